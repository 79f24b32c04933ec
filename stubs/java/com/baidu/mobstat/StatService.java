// Stand-in for the Baidu Mobile Stat SDK's StatService: analytics is not rebuilt, so its calls do nothing.
package com.baidu.mobstat;

import android.content.Context;

/**
 * Page and session statistics; nothing is recorded or sent.
 */
public final class StatService {

	private StatService() {
	}

	public static void setSessionTimeOut(int seconds) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
