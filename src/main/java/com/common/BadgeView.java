package com.common;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A small text badge drawn over a target view. The target is wrapped in a FrameLayout at its
 * place in its parent, and the badge sits in that frame at the chosen position. It starts hidden.
 */
public class BadgeView extends TextView {
	public static final int POSITION_TOP_LEFT = 1;
	public static final int POSITION_TOP_RIGHT = 2;
	public static final int POSITION_BOTTOM_LEFT = 3;
	public static final int POSITION_BOTTOM_RIGHT = 4;
	public static final int POSITION_CENTER = 5;

	private int mPosition = POSITION_TOP_RIGHT;
	private GradientDrawable mBackground = new GradientDrawable();

	public BadgeView(Context context, View target) {
		super(context);
		int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5,
				getResources().getDisplayMetrics());
		setPadding(pad, 0, pad, 0);
		setTextColor(Color.WHITE);
		mBackground.setCornerRadius(pad * 2);
		mBackground.setColor(Color.RED);
		setBackgroundDrawable(mBackground);
		setVisibility(View.GONE);

		ViewGroup parent = (ViewGroup) target.getParent();
		if (parent != null) {
			int index = parent.indexOfChild(target);
			ViewGroup.LayoutParams lp = target.getLayoutParams();
			parent.removeView(target);
			FrameLayout frame = new FrameLayout(context);
			parent.addView(frame, index, lp);
			frame.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			frame.addView(this, layoutParams());
		}
	}

	/**
	 * One of the POSITION_ values.
	 */
	public void setBadgePosition(int position) {
		mPosition = position;
		if (getParent() != null) {
			setLayoutParams(layoutParams());
		}
	}

	public void setBadgeBackgroundColor(int color) {
		mBackground.setColor(color);
		invalidate();
	}

	/**
	 * Shows the badge when hidden and hides it when shown, running the matching animation when
	 * it is not null.
	 */
	public void toggle(Animation animIn, Animation animOut) {
		if (getVisibility() == View.VISIBLE) {
			// Started first, so the parent keeps drawing the badge until the animation ends.
			if (animOut != null) {
				startAnimation(animOut);
			}
			setVisibility(View.GONE);
		} else {
			setVisibility(View.VISIBLE);
			if (animIn != null) {
				startAnimation(animIn);
			}
		}
	}

	private FrameLayout.LayoutParams layoutParams() {
		int gravity;
		switch (mPosition) {
		case POSITION_TOP_LEFT:
			gravity = Gravity.LEFT | Gravity.TOP;
			break;
		case POSITION_BOTTOM_LEFT:
			gravity = Gravity.LEFT | Gravity.BOTTOM;
			break;
		case POSITION_BOTTOM_RIGHT:
			gravity = Gravity.RIGHT | Gravity.BOTTOM;
			break;
		case POSITION_CENTER:
			gravity = Gravity.CENTER;
			break;
		default:
			gravity = Gravity.RIGHT | Gravity.TOP;
			break;
		}
		return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, gravity);
	}
}
