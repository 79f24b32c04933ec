// Stand-in for the SlidingMenu library's SlidingMenu: a left menu behind the content, opened and closed without animation.
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;

/**
 * Holds the menu (behind) and the content (above). The menu is as wide as this view less the
 * behind offset; when open, the content is shifted right by that width and the menu shows.
 */
public class SlidingMenu extends FrameLayout {
	public static final int LEFT = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;

	private final FrameLayout mBehind;
	private final FrameLayout mAbove;
	private final ArrayList<View> mIgnoredViews = new ArrayList<View>();
	private final int mTouchSlop;
	private int mBehindOffset;
	private boolean mOpen;
	// Until the touch mode is set, a swipe on the closed content does not open the menu.
	private boolean mFullScreenTouch;
	// Whether the current gesture may still open or close the menu.
	private boolean mTracking;
	private float mDownX, mDownY;

	public SlidingMenu(Context context) {
		super(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mBehind = new FrameLayout(context);
		mAbove = new FrameLayout(context);
		addView(mBehind, new LayoutParams(0, LayoutParams.MATCH_PARENT));
		addView(mAbove, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		apply();
	}

	/** Fills the content with the given layout. */
	public void setContent(int layoutResId) {
		setFrame(mAbove, layoutResId);
	}

	/** Fills the menu with the given layout. */
	public void setMenu(int layoutResId) {
		setFrame(mBehind, layoutResId);
	}

	private void setFrame(FrameLayout frame, int layoutResId) {
		frame.removeAllViews();
		LayoutInflater.from(getContext()).inflate(layoutResId, frame, true);
	}

	/** The menu is always on the left, the one mode the app asks for. */
	public void setMode(int mode) {
	}

	/** With TOUCHMODE_FULLSCREEN a rightward swipe anywhere on the content opens the menu. */
	public void setTouchModeAbove(int mode) {
		mFullScreenTouch = mode == TOUCHMODE_FULLSCREEN;
	}

	/** The width of the content left in view when the menu is open. */
	public void setBehindOffset(int offset) {
		mBehindOffset = offset;
		requestLayout();
	}

	/** Swipes that start on this view never open the menu. */
	public void addIgnoredView(View v) {
		if (!mIgnoredViews.contains(v)) {
			mIgnoredViews.add(v);
		}
	}

	public void removeIgnoredView(View v) {
		mIgnoredViews.remove(v);
	}

	public void toggle() {
		mOpen = !mOpen;
		apply();
	}

	public void showContent() {
		mOpen = false;
		apply();
	}

	// Shows or hides the menu and places the content to match mOpen.
	private void apply() {
		mBehind.setVisibility(mOpen ? VISIBLE : INVISIBLE);
		mAbove.setTranslationX(mOpen ? mBehind.getWidth() : 0);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		mBehind.getLayoutParams().width = Math.max(0, MeasureSpec.getSize(widthMeasureSpec) - mBehindOffset);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		apply();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mDownX = ev.getX();
			mDownY = ev.getY();
			mTracking = mOpen || (mFullScreenTouch && !isInIgnoredView(ev));
			return false;
		}
		return ev.getActionMasked() == MotionEvent.ACTION_MOVE && swiped(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Reached when no child took the touch, or for the rest of a swipe this view took.
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			return mTracking;
		}
		if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
			swiped(ev);
		}
		return true;
	}

	// A rightward swipe opens the closed menu, a leftward one closes the open menu; true if taken.
	// Other swipes are left to the children (a pager under the finger, for one).
	private boolean swiped(MotionEvent ev) {
		float dx = ev.getX() - mDownX;
		if (!mTracking || Math.abs(dx) < mTouchSlop || Math.abs(dx) < Math.abs(ev.getY() - mDownY)
				|| (dx > 0) == mOpen) {
			return false;
		}
		mTracking = false;
		toggle();
		return true;
	}

	private boolean isInIgnoredView(MotionEvent ev) {
		int[] origin = new int[2];
		int[] loc = new int[2];
		getLocationInWindow(origin);
		float x = ev.getX() + origin[0];
		float y = ev.getY() + origin[1];
		for (View v : mIgnoredViews) {
			v.getLocationInWindow(loc);
			if (v.isShown() && x >= loc[0] && x < loc[0] + v.getWidth() && y >= loc[1] && y < loc[1] + v.getHeight()) {
				return true;
			}
		}
		return false;
	}
}
