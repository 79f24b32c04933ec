package com.library.util;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Formats the server's dates, which are unix seconds as text (e.g. "1765900000"), in the local
 * time zone. A date that is not a number is returned as it is.
 */
public class DateUtil {
	/**
	 * MyApplication makes one at start; the formatting is static and keeps no state.
	 */
	public DateUtil(Context context) {
	}

	/**
	 * e.g. "2025-12-16".
	 */
	public static String formatYMDDate(String seconds) {
		return formatSeconds(seconds, "yyyy-MM-dd");
	}

	/**
	 * e.g. "2025-12-16 23:46".
	 */
	public static String formatYMDHMDate(String seconds) {
		return formatSeconds(seconds, "yyyy-MM-dd HH:mm");
	}

	/**
	 * Short form for list rows, e.g. "12-16 23:46".
	 */
	public static String formatDate(String seconds) {
		return formatSeconds(seconds, "MM-dd HH:mm");
	}

	public static String formatDate(long ms, String pattern) {
		return new SimpleDateFormat(pattern).format(new Date(ms));
	}

	private static String formatSeconds(String seconds, String pattern) {
		try {
			return formatDate(Long.parseLong(seconds.trim()) * 1000, pattern);
		} catch (NumberFormatException e) {
			return seconds;
		}
	}
}
