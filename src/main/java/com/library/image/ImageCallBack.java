package com.library.image;

import android.graphics.Bitmap;

/**
 * Result of a DownImageUtil request, called on the main thread. Callers override the one they need.
 */
public class ImageCallBack {

	/**
	 * The image was asked to be saved to a file: true when it was written.
	 */
	public void saveBitmap(boolean success) {
	}

	/**
	 * The image was asked as a bitmap: the bitmap, or null when it could not be had.
	 */
	public void getBitMap(Bitmap bitmap) {
	}
}
