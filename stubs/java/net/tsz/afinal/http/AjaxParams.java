// Stand-in for afinal's AjaxParams: the parameters of a request, and at most one file to upload.
package net.tsz.afinal.http;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class AjaxParams {
	private final LinkedHashMap<String, String> mParams = new LinkedHashMap<String, String>();
	private File mFile;

	/**
	 * A null value is left out.
	 */
	public void put(String key, String value) {
		if (value != null) {
			mParams.put(key, value);
		}
	}

	/**
	 * The file goes as the request body; its key is not sent.
	 */
	public void put(String key, File file) {
		mFile = file;
	}

	public File getFile() {
		return mFile;
	}

	/**
	 * The URL-encoded query, e.g. "a=1&b=x%2Fy", in the order put.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		try {
			for (Map.Entry<String, String> e : mParams.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(e.getValue(), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return sb.toString();
	}
}
