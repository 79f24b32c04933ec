// Stand-in for the PhotoView library's com.photoview.PhotoViewAttacher: its listener is PhotoView 1.2.3's own.
package com.photoview;

/**
 * Holds the tap listener type that callers implement.
 */
public final class PhotoViewAttacher {

	private PhotoViewAttacher() {
	}

	/**
	 * Told of a tap anywhere on the view (x, y in view pixels). Being the real listener type, it is
	 * handed straight to the real attacher by PhotoView.setOnViewTapListener.
	 */
	public interface OnViewTapListener extends uk.co.senab.photoview.PhotoViewAttacher.OnViewTapListener {
	}
}
