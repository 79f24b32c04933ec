package com.library.util;

import android.text.Html;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Core {
	private static final Pattern IMG_SRC = Pattern.compile("src\\s*=\\s*[\"']?([^\"'\\s>]+)",
			Pattern.CASE_INSENSITIVE);

	/**
	 * The src URL of an <img> tag, e.g. "<img src=\"a.jpg\" />" → "a.jpg"; null when it has none.
	 */
	public static String resolveImgHtml(String imgTag) {
		Matcher m = IMG_SRC.matcher(imgTag);
		return m.find() ? m.group(1) : null;
	}

	/**
	 * The plain text of HTML: tags dropped, entities decoded.
	 */
	public static String resolveAllHtml(String html) {
		return Html.fromHtml(html).toString();
	}
}
