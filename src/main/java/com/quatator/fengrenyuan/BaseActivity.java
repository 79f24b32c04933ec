/*
 * Base activity that wraps each screen's layout in a shared frame. setMainView sets base_layout as
 * the content, calls MyApplication.setDisplay, then inflates the subclass layout into the
 * SlideFrameLayout with id body.
 */
package com.quatator.fengrenyuan;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quatator.fengrenyuan.view.SlideFrameLayout;

public class BaseActivity extends Activity {
	protected ImageView mLeftBtn;
	protected ImageView mImgTitle;
	protected TextView mTitle;
	protected TextView mRightTxtBtn;
	protected ImageView mRightBtn;
	protected ImageView mNextRight;
	protected RelativeLayout mTopLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	protected void back() {
		finish();
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	/**
	 * Subclasses call this instead of setContentView so their page sits inside body; inflate with
	 * attachToRoot true adds it directly to that frame.
	 */
	public void setMainView(int resId) {
		super.setContentView(R.layout.base_layout);
		MyApplication.setDisplay(this);
		SlideFrameLayout body = findViewById(R.id.body);
		LayoutInflater.from(this).inflate(resId, body, true);
	}
}
