package com.quatator.fengrenyuan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The body of base_layout, into which each screen's layout is inflated.
 */
public class SlideFrameLayout extends FrameLayout {

	public SlideFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
