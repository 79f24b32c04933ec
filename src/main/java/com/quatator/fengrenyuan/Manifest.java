/*
 * Holds the app's custom push-message permission name as a string constant.
 */
package com.quatator.fengrenyuan;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.quatator.fengrenyuan.permission.JPUSH_MESSAGE";
    }
}
