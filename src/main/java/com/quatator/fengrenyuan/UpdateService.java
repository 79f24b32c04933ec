/*
 * A started service that runs the download on a one-off thread and posts the outcome back to the
 * main looper. There it offers the install only on success, then stops in every case.
 */
package com.quatator.fengrenyuan;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;

import com.common.AppDirHelper;
import com.common.FileUtil;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the new version named by the "updateurl" extra into the app's dir on a background
 * thread, offers it for install, then stops.
 */
public class UpdateService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent or a missing extra leaves url null, so the download is skipped and the
		// service just stops.
		final String url = intent == null ? null : intent.getStringExtra("updateurl");
		final File apk = new File(AppDirHelper.getInstance(this).getAppDir(), "update.apk");
		// Bound to the main looper so install and stopSelf run on the main thread after the
		// background work ends.
		final Handler handler = new Handler(getMainLooper());
		new Thread() {
			@Override
			public void run() {
				final boolean ok = url != null && download(url, apk);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (ok) {
							install(apk);
						}
						stopSelf();
					}
				});
			}
		}.start();
		return START_NOT_STICKY;
	}

	private void install(File apk) {
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		// Needed because the activity is started from a service context, which has no task of its
		// own.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(i);
	}

	private static boolean download(String url, File file) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			try {
				// Any status other than 200 counts as failure before anything is copied.
				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
					return false;
				}
				FileUtil.copy(conn.getInputStream(), file);
				return true;
			} finally {
				conn.disconnect();
			}
		} catch (Exception e) {
			return false;
		}
	}
}
