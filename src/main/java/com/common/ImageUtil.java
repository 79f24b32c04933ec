package com.common;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class ImageUtil {
	/**
	 * Options showing the given drawable while loading, on failure and for an empty uri, and
	 * caching the image in memory and on disc.
	 */
	public static DisplayImageOptions getDefaultDio(int placeholderRes) {
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(placeholderRes)
				.showImageOnFail(placeholderRes)
				.showImageForEmptyUri(placeholderRes)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
	}
}
