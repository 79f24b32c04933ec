package com.common;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

public class FileUtil {
	/**
	 * Size with one decimal in KB, MB or GB, e.g. 0 → "0.0KB", 1572864 → "1.5MB".
	 */
	public static String formatFileSize(long size) {
		if (size < 1024 * 1024) {
			return String.format(Locale.US, "%.1fKB", size / 1024f);
		} else if (size < 1024 * 1024 * 1024) {
			return String.format(Locale.US, "%.1fMB", size / (1024f * 1024));
		}
		return String.format(Locale.US, "%.1fGB", size / (1024f * 1024 * 1024));
	}

	/**
	 * Total size of the files under dir; 0 when it does not exist.
	 */
	public static long getDirSize(File dir) {
		long size = 0;
		File[] files = dir.listFiles();
		if (files == null) {
			return dir.length();
		}
		for (File f : files) {
			size += getDirSize(f);
		}
		return size;
	}

	/**
	 * Writes what the stream holds to the file, then closes both.
	 */
	public static void copy(InputStream in, File file) throws IOException {
		FileOutputStream out = new FileOutputStream(file);
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
		out.close();
		in.close();
	}

	/**
	 * Deletes everything inside the directory; the directory itself stays.
	 */
	public static void clearDir(String path) {
		File[] files = new File(path).listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			if (f.isDirectory()) {
				clearDir(f.getAbsolutePath());
			}
			f.delete();
		}
	}
}
