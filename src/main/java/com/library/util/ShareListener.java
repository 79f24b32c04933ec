package com.library.util;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Told by ShareUtil how a share went: it frees the shared picture, which nothing needs after the
 * share, and toasts a failure.
 */
public class ShareListener {
	private Context mContext;
	private Bitmap mBitmap;

	public ShareListener(Context context, Bitmap bitmap) {
		mContext = context;
		mBitmap = bitmap;
	}

	public void onComplete(boolean sent) {
		if (mBitmap != null) {
			mBitmap.recycle();
		}
		if (!sent) {
			CustomToast.showToast(mContext, R.string.share_error, 2000);
		}
	}
}
