package com.common;

import android.content.Context;

import java.io.File;

/**
 * The app's own directory for saved files: its external files dir, or its internal files dir
 * when there is no external storage.
 */
public class AppDirHelper {
	private static AppDirHelper mInstance;
	private Context mContext;

	private AppDirHelper(Context context) {
		mContext = context.getApplicationContext();
	}

	public static synchronized AppDirHelper getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new AppDirHelper(context);
		}
		return mInstance;
	}

	public File getAppDir() {
		File dir = mContext.getExternalFilesDir(null);
		if (dir == null) {
			dir = mContext.getFilesDir();
		}
		dir.mkdirs();
		return dir;
	}
}
