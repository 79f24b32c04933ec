package com.cache;

import android.content.Context;

import com.database.ArticleDetailMsgResolve;
import com.database.ColumnListResolve;
import com.jalretix.ArticleDetailMode;
import com.jalretix.ColumnMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Keeps raw server replies as files under the app's cache dir / dirName, so screens can draw
 * them before (or without) the network.
 */
public class FileCache {
	private static final String TYPE_LIST = "typelist";
	private static final String ARTICLE_DETAIL = "detail_";
	private File mDir;

	public FileCache(Context context, String dirName) {
		mDir = new File(context.getCacheDir(), dirName);
	}

	public String getCachePath() {
		return mDir.getAbsolutePath();
	}

	public void saveTypeList(String body) {
		write(TYPE_LIST, body);
	}

	/**
	 * The saved column list; empty when nothing usable is saved.
	 */
	public ArrayList<ColumnMode> loadTypeList() {
		String body = read(TYPE_LIST);
		if (body != null) {
			ColumnListResolve resolve = new ColumnListResolve(body);
			if (resolve.mStatus && resolve.mList != null) {
				return resolve.mList;
			}
		}
		return new ArrayList<ColumnMode>();
	}

	public void saveArticleDetail(String tid, String body) {
		write(ARTICLE_DETAIL + tid, body);
	}

	/**
	 * The saved article, or null when there is none.
	 */
	public ArticleDetailMode loadArticleDetail(String tid) {
		String body = read(ARTICLE_DETAIL + tid);
		if (body == null) {
			return null;
		}
		return new ArticleDetailMsgResolve(body).detail;
	}

	private void write(String name, String body) {
		mDir.mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(new File(mDir, name));
			try {
				out.write(body.getBytes("UTF-8"));
			} finally {
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The file's text, or null when it cannot be read.
	 */
	private String read(String name) {
		File file = new File(mDir, name);
		if (!file.exists()) {
			return null;
		}
		try {
			FileInputStream in = new FileInputStream(file);
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				int len;
				while ((len = in.read(buf)) != -1) {
					out.write(buf, 0, len);
				}
				return out.toString("UTF-8");
			} finally {
				in.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
