package com.library.util;

import android.content.Context;
import android.widget.Toast;

public class CustomToast {
	/**
	 * Shows a toast: the long one when ms is over 2000, else the short one.
	 */
	public static void showToast(Context context, String text, int ms) {
		Toast.makeText(context, text, ms > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
	}

	public static void showToast(Context context, int resId, int ms) {
		showToast(context, context.getString(resId), ms);
	}
}
