/*
 * Placeholder that shows either a progress bar while content loads or an error message, never both
 * at once. loading and the two loadNull overloads switch between these and toggle the enabled
 * state, so the view is enabled only while the error is shown. init leaves it in the loading look.
 */
package com.quatator.fengrenyuan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quatator.fengrenyuan.MyApplication;
import com.quatator.fengrenyuan.R;
import com.library.util.DensityUtil;

public class LoadErrorRelativeLayout extends RelativeLayout {
	public RelativeLayout mLoadtvlayout;
	public TextView mShowTv;
	public ProgressBar mProgress;
	public LoadErrorRelativeLayout(Context context, AttributeSet attrs) {
		super(context,attrs);
		init(context);
	}
	public LoadErrorRelativeLayout(Context context) {
		super(context);
		init(context);
	}
	/**
	 * 拉伸整个整个
	 * */
	public void setHeight() {
		int height = MyApplication.HEIGHT - DensityUtil.dp2px(getContext(), 275f);
		// The height is MyApplication.HEIGHT minus 275dp; LinearLayout params suit only a parent
		// that is a LinearLayout.
		setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, height));
	}
	/**
	 * 开始加载
	 * */
	public void loading() {
		// Disabled while loading, so a click listener set by a caller does not fire until an error
		// is shown.
		setEnabled(false);
		this.setVisibility(VISIBLE);
		mLoadtvlayout.setVisibility(GONE);
		mProgress.setVisibility(VISIBLE);
	}
	/**
	 * 可以不必調用此方法，view初始化自動隱藏
	 * */
	public void init(Context context) {
		LayoutInflater.from(context).inflate(R.layout.load_error_layout,this,true);
		mProgress = findViewById(R.id.load_init);
		mLoadtvlayout = findViewById(R.id.load_error_layout);
		mShowTv = findViewById(R.id.load_error_text);
		mLoadtvlayout.setVisibility(GONE);
		mProgress.setVisibility(VISIBLE);
	}
	/**
	 * 加载错误提示信息
	 * @param errtv
	 * */
	public void loadNull(String errtv) {
		setEnabled(true);
		setVisibility(VISIBLE);
		mProgress.setVisibility(GONE);
		mLoadtvlayout.setVisibility(VISIBLE);
		mShowTv.setText(errtv);
	}
	/**
	 * 加载错误提示信息
	 * @param errId 错误提示的字串id
	 * */
	public void loadNull(int errId) {
		setEnabled(true);
		setVisibility(VISIBLE);
		mProgress.setVisibility(GONE);
		mLoadtvlayout.setVisibility(VISIBLE);
		mShowTv.setText(errId);
	} 
}
