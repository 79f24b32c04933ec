package com.library.image;

/**
 * What DownImageUtil does with an image: with a path it saves the file there, else it hands back a
 * bitmap no larger than the rect (a rect of 0 keeps the image's own size).
 */
public class ImageInfo {
	int width, height;
	String path;

	public void setRect(int w, int h) {
		width = w;
		height = h;
	}

	public void setPath(String path) {
		this.path = path;
	}
}
