package com.quatator.fengrenyuan;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
