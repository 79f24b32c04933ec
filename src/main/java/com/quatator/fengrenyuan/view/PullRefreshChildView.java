/*
 * Base for pull-to-refresh header views: a RelativeLayout whose subclasses redraw themselves for
 * each pull state, from pulling below the threshold to passing it, releasing, loading and
 * finishing.
 */
package com.quatator.fengrenyuan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public abstract class PullRefreshChildView extends RelativeLayout {

	public PullRefreshChildView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullRefreshChildView(Context context) {
		super(context);
	}

	/**
	 * 加载完成
	 * */
	public abstract void loadOver();
	/**
	 * 等待加载，显示上次更新时间
	 * */
	public abstract void loading();
	/**
	 * 拉动下拉刷新时，未超过界限
	 * */
	public abstract void loadpull();
	/**
	 * 超过界限后，手指起来事件
	 * */
	public abstract void loadrealsetopull();
	/**
	 * 超过界限后，手指未起来
	 * */
	public abstract void loadrelease();
	/**
	 * 设置头部高度
	 * @param height
	 * */
	public abstract void setHeight(int height);
	/**
	 * 设置最大高度
	 * @param maxHeight
	 * */
	public abstract void setMaxHeight(int maxHeight);
}
