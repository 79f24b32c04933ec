/*
 * Overlay that switches between a loading indicator and a message layout, never showing both, and
 * records whether it is in the loading state. Each show method makes the view visible again if it
 * was gone, while hide only hides it.
 */
package com.quatator.fengrenyuan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quatator.fengrenyuan.R;

/**
 * 提示加載狀態
 */
public class LoadingStateView extends FrameLayout {

	private View mCustomLayout;
	private ProgressBar mLoadingView;
	private View mLoadingLayout;
	/** full screen state layout */
	private View mStateLayout;
	private TextView mCustomTv;
	private LayoutInflater mInflater;
	private Context mContext;
	// loading
	private boolean isLoading = false;

	public LoadingStateView(Context context) {
		super(context);
		init(context);
	}

	public LoadingStateView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public LoadingStateView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		initView();
	}

	private void initView() {
		// With this view as root, the layout is attached here and inflate returns this view, so
		// mStateLayout is the whole LoadingStateView.
		mStateLayout = mInflater.inflate(R.layout.load_state_layout, this);
		mLoadingLayout = mStateLayout.findViewById(R.id.state_loading_layout);
		mLoadingView = mStateLayout.findViewById(R.id.loading_bar);
		mCustomLayout = mStateLayout.findViewById(R.id.state_custom_null_layout);
		mCustomTv = mStateLayout.findViewById(R.id.state_custom_data_null_tv);
	}

	/**
	 * Because mStateLayout is this view, the listener receives taps anywhere on the overlay.
	 */
	public void setFullScreenListener(OnClickListener l) {
		mStateLayout.setOnClickListener(l);
	}

	public void showLoadingView() {

		if (this.getVisibility() == View.GONE) {
			this.setVisibility(VISIBLE);
		}
		mLoadingLayout.setVisibility(View.VISIBLE);
		isLoading = true;
		mCustomLayout.setVisibility(View.GONE);
	}

	/**
	 * True from showLoadingView until showErrorView; hide leaves it unchanged, so it can stay true
	 * while the view is gone.
	 */
	public boolean isLoading() {
		return isLoading;
	}
	/**
	 * 显示加载失败
	 * @param resourceId 提示文字的资源id
	 * */
	public void showErrorView(int resourceId) {

		if (this.getVisibility() == View.GONE) {
			this.setVisibility(VISIBLE);
		}
		isLoading = false;
		mCustomLayout.setVisibility(View.VISIBLE);
		// resourceId must name a string resource, because TextView.setText(int) looks it up.
		mCustomTv.setText(resourceId);
		mLoadingLayout.setVisibility(View.GONE);
	}

	public void hide() {
		this.setVisibility(View.GONE);
	}
}
