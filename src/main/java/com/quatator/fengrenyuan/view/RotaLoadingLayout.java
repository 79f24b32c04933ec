/*
 * Pull-to-refresh header that shows an arrow and a status text. The arrow turns 180 degrees when
 * the pull passes the release threshold and turns back when it falls below it. While loading, the
 * arrow is replaced by a spinning ring and an update time is shown. Each state method clears the
 * current animation before starting its own, and loadOver restores the arrow.
 */
package com.quatator.fengrenyuan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.quatator.fengrenyuan.R;
import com.library.util.DateUtil;

import java.util.Calendar;

public class RotaLoadingLayout extends PullRefreshChildView {
	private ImageView mImg;
	private TextView mDesc,mTime;
	private Animation mOperatingAnimation;
	private RotateAnimation reverseFlipAnimation;
	private RotateAnimation flipAnimation;

	public RotaLoadingLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public RotaLoadingLayout(Context context) {
		super(context);
		init(context);
	}

	public void init(Context c) {
		mOperatingAnimation = AnimationUtils
				.loadAnimation(c, R.anim.upload_img);
		mOperatingAnimation.setInterpolator(new LinearInterpolator());
		// Turns the arrow from 0 to 180 degrees about its center in 250 ms; fill-after holds it at
		// 180 once done.
		flipAnimation = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF,
				0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		flipAnimation.setInterpolator(new LinearInterpolator());
		flipAnimation.setDuration(250);
		flipAnimation.setFillAfter(true);
		// Turns from -180 back to 0, which undoes the flip visually and ends at rest.
		reverseFlipAnimation = new RotateAnimation(-180, 0,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		reverseFlipAnimation.setInterpolator(new LinearInterpolator());
		reverseFlipAnimation.setDuration(250);
		reverseFlipAnimation.setFillAfter(true);
		this.setGravity(Gravity.CENTER);
		LayoutInflater.from(c).inflate(R.layout.rota_refresh_loading, this,
				true);
		mImg = findViewById(R.id.rota_img);
		mDesc = findViewById(R.id.rota_desc);
		mTime = findViewById(R.id.rota_time);
	}

	@Override
	public void loadOver() {
		mImg.setImageResource(R.drawable.down_arrow);
		// Clearing the animation also drops the held rotation, so the arrow is drawn unrotated
		// again.
		mImg.clearAnimation();
		mTime.setVisibility(GONE);
		mDesc.setText("下拉刷新");

	}

	@Override
	public void loading() {
		mImg.setImageResource(R.drawable.ring);
		mImg.clearAnimation();
		mImg.startAnimation(mOperatingAnimation);
		mTime.setVisibility(VISIBLE);
		mDesc.setText("加载中");
		// The time of this call, formatted as month-day hour:minute, is shown as the update time.
		mTime.setText("更新于"
				+ DateUtil.formatDate(Calendar.getInstance().getTimeInMillis(),
						"MM-dd HH:mm"));

	}

	@Override
	public void loadpull() {
		// Leaves the arrow image and any held rotation as they are, unlike the other state
		// methods.
		mTime.setVisibility(GONE);
		mDesc.setText("下拉刷新");
	}

	@Override
	public void loadrealsetopull() {
		mImg.clearAnimation();
		mImg.startAnimation(reverseFlipAnimation);
		mTime.setVisibility(GONE);
		mDesc.setText("下拉刷新");
	}

	@Override
	public void loadrelease() {
		mImg.clearAnimation();
		mImg.startAnimation(flipAnimation);
		mTime.setVisibility(GONE);
		mDesc.setText("释放更新");
	}

	@Override
	public void setMaxHeight(int maxHeight) {

	}

	@Override
	public void setHeight(int height) {

	}

}
