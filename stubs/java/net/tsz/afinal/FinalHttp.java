// Stand-in for afinal's FinalHttp: plain HTTP requests on a background thread, replies on the main thread.
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

public class FinalHttp {
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	/**
	 * GET with the parameters in the query.
	 */
	public void get(String url, AjaxParams params, AjaxCallBack<String> callBack) {
		send(withQuery(url, params), null, null, callBack);
	}

	/**
	 * POST: the parameters as a form body, or, with a file, the file as the body and the
	 * parameters in the query.
	 */
	public void post(String url, AjaxParams params, AjaxCallBack<String> callBack) {
		File file = params.getFile();
		if (file == null) {
			send(url, "application/x-www-form-urlencoded; charset=UTF-8", params.toString(), callBack);
		} else {
			// A file goes here as a raw octet-stream body, with the parameters moved into the
			// query, unlike afinal, which sends files and parameters together as a multipart form.
			send(withQuery(url, params), "application/octet-stream", file, callBack);
		}
	}

	private static String withQuery(String url, AjaxParams params) {
		String query = params.toString();
		return query.length() == 0 ? url : url + (url.contains("?") ? "&" : "?") + query;
	}

	/**
	 * body is null (GET), a String or a File.
	 */
	private void send(final String url, final String type, final Object body,
			final AjaxCallBack<String> callBack) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				int status = 0;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(15000);
					conn.setReadTimeout(30000);
					if (body != null) {
						conn.setRequestMethod("POST");
						conn.setDoOutput(true);
						conn.setRequestProperty("Content-Type", type);
						OutputStream out = conn.getOutputStream();
						out.write(body instanceof File ? Files.readAllBytes(((File) body).toPath())
								: ((String) body).getBytes("UTF-8"));
						out.close();
					}
					status = conn.getResponseCode();
					InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
					ByteArrayOutputStream bytes = new ByteArrayOutputStream();
					byte[] buf = new byte[8192];
					for (int n; in != null && (n = in.read(buf)) > 0;) {
						bytes.write(buf, 0, n);
					}
					conn.disconnect();
					final String text = bytes.toString("UTF-8");
					if (status >= 200 && status < 300) {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								callBack.onSuccess(text);
							}
						});
					} else {
						fail(callBack, new Exception("HTTP " + status), status, text);
					}
				} catch (Exception e) {
					fail(callBack, e, status, e.toString());
				}
			}
		}).start();
	}

	private void fail(final AjaxCallBack<String> callBack, final Throwable t, final int status,
			final String msg) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				callBack.onFailure(t, status, msg);
			}
		});
	}
}
