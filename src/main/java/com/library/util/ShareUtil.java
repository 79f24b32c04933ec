package com.library.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

public class ShareUtil {
	/**
	 * Hands the text, link and picture (when not null) to Android's share chooser. target, the
	 * platform picked in SharePopupView, is not needed: the chooser lists the apps that can take
	 * the share. The listener hears whether the chooser opened.
	 */
	public static void share(String content, String title, String url, String target, Bitmap bitmap,
			Activity activity, ShareListener listener) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TEXT, content == null ? url : content + " " + url);
		if (bitmap != null) {
			// The picture goes out through the media store; without it the share is text only.
			String uri = MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap,
					title, content);
			if (uri != null) {
				intent.setType("image/*");
				intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(uri));
			}
		}
		try {
			activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share_chooser)));
			listener.onComplete(true);
		} catch (ActivityNotFoundException e) {
			listener.onComplete(false);
		}
	}
}
