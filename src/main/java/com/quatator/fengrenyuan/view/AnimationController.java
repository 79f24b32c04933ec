package com.quatator.fengrenyuan.view;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Slides a view in from one side of itself and out to the same side. The listeners get the
 * animation events; slideOut leaves the view GONE before its listener hears the end.
 */
public class AnimationController {
	public static final int DIRECTION_LEFT = 0;
	public static final int DIRECTION_RIGHT = 1;
	public static final int DIRECTION_TOP = 2;
	public static final int DIRECTION_BOTTOM = 3;

	private int mDirection = DIRECTION_LEFT;
	private Animation.AnimationListener mInListener;
	private Animation.AnimationListener mOutListener;

	public void setDirection(int direction) {
		mDirection = direction;
	}

	public void setmInListener(Animation.AnimationListener listener) {
		mInListener = listener;
	}

	public void setmOutListener(Animation.AnimationListener listener) {
		mOutListener = listener;
	}

	/**
	 * Shows view and moves it from just off its side into place.
	 */
	public void slideIn(View view, long durationMillis, long delayMillis) {
		view.setVisibility(View.VISIBLE);
		Animation anim = translate(true);
		anim.setDuration(durationMillis);
		anim.setStartOffset(delayMillis);
		anim.setAnimationListener(mInListener);
		view.startAnimation(anim);
	}

	/**
	 * Moves view off its side, then makes it GONE.
	 */
	public void slideOut(final View view, long durationMillis, long delayMillis) {
		Animation anim = translate(false);
		anim.setDuration(durationMillis);
		anim.setStartOffset(delayMillis);
		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				if (mOutListener != null)
					mOutListener.onAnimationStart(animation);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				if (mOutListener != null)
					mOutListener.onAnimationRepeat(animation);
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				view.setVisibility(View.GONE);
				if (mOutListener != null)
					mOutListener.onAnimationEnd(animation);
			}
		});
		view.startAnimation(anim);
	}

	/**
	 * Translation between the view's place and one view-size off toward mDirection; in runs from
	 * off to place, out the other way.
	 */
	private Animation translate(boolean in) {
		float x = 0, y = 0;
		switch (mDirection) {
		case DIRECTION_LEFT:
			x = -1;
			break;
		case DIRECTION_RIGHT:
			x = 1;
			break;
		case DIRECTION_TOP:
			y = -1;
			break;
		default:
			y = 1;
			break;
		}
		float fromX = in ? x : 0, toX = in ? 0 : x;
		float fromY = in ? y : 0, toY = in ? 0 : y;
		return new TranslateAnimation(Animation.RELATIVE_TO_SELF, fromX,
				Animation.RELATIVE_TO_SELF, toX, Animation.RELATIVE_TO_SELF, fromY,
				Animation.RELATIVE_TO_SELF, toY);
	}
}
