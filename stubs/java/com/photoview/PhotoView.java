// Stand-in for the PhotoView library's com.photoview.PhotoView: hands on to PhotoView 1.2.3 (uk.co.senab.photoview).
package com.photoview;

import android.content.Context;

/**
 * A zoomable ImageView; all of its work is done by the PhotoView it extends.
 */
public class PhotoView extends uk.co.senab.photoview.PhotoView {

	public PhotoView(Context context) {
		super(context);
	}
}
