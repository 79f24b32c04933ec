/*
 * Runs a timed guide slideshow of images taken from the application, then opens MainActivity.
 * onCreate marks the guide as shown, fills a ViewPager and a row of dots from the same list, and
 * posts a message. Each message handled turns one page and posts the next after 2000 ms; on the
 * last page the home screen starts instead and this activity finishes. mSelect, the current page
 * index, is shared by the timer, the page listener and the dot adapter.
 */
package com.quatator.fengrenyuan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.quatator.fengrenyuan.view.NoViewPage;
import com.common.AppContent;
import com.common.ImageUtil;
import com.library.util.DensityUtil;
import com.jalretix.HomeSlideMode;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class GuideActivity extends Activity implements ViewPager.OnPageChangeListener {
	private NoViewPage mGuidePage; // 导航栏
	private GuidePage mAdapter;
	private GridView mDotGridView;
	private DotGridAdapter mDotAdapter;
	private ArrayList<HomeSlideMode> mGuideData = new ArrayList<HomeSlideMode>();
	private ImageLoader mImgLoad;
	private DisplayImageOptions mImgDio = ImageUtil.getDefaultDio(R.drawable.newgo_720);
	private int mSelect = 0;
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// With 3 pages the turns come at 2 s and 4 s and MainActivity starts at 6 s; with an
			// empty list 0 < -1 fails, so home starts after the first delay.
			if (mSelect < mGuideData.size() - 1) {
				mSelect++;
				mGuidePage.setCurrentItem(mSelect);
				mHandler.sendEmptyMessageDelayed(0, 2000);
			} else {
				startActivity(new Intent(GuideActivity.this, MainActivity.class));
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				finish();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide);
		mImgLoad = ImageLoader.getInstance();
		mGuidePage = findViewById(R.id.guide);
		mDotGridView = findViewById(R.id.dot_grid);

		mDotAdapter = new DotGridAdapter(this);
		mAdapter = new GuidePage();
		// Both adapters read the mGuideData field on each call, so they see this list rather than
		// the empty one made at construction.
		mGuideData = ((MyApplication) getApplication()).getGuideData();
		mDotGridView.setNumColumns(mGuideData.size());
		mGuidePage.setAdapter(mAdapter);
		mGuidePage.setOnPageChangeListener(this);
		mDotGridView.setAdapter(mDotAdapter);
		changeSlidGridWidth(mGuideData.size());
		// The guide state is stored as soon as the guide opens, not when it ends, so leaving early
		// still records it.
		AppContent.getInstance(this).putGuideState(true);
		mHandler.sendEmptyMessageDelayed(0, 2000);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Left before the last page: the pending page turn and the start of home are dropped.
		mHandler.removeMessages(0);
	}

	// 设置圆点宽度
	private void changeSlidGridWidth(int num_slid) {
		ViewGroup.LayoutParams laParams = mDotGridView.getLayoutParams();
		// Each dot gets a 15 dp column, so 4 pages give a 60 dp wide grid around 7 dp dots.
		laParams.width = DensityUtil.dp2px(this, 15.0F) * num_slid;
		mDotGridView.setLayoutParams(laParams);
	}

	private class DotGridAdapter extends BaseAdapter {
		private Context context;

		public DotGridAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return mGuideData.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = new ImageView(context);
				int iconSize = DensityUtil.dp2px(context, 7.0F);
				((ImageView) convertView).setScaleType(ImageView.ScaleType.CENTER);
				convertView.setLayoutParams(new AbsListView.LayoutParams(iconSize, iconSize));
			}

			convertView.setBackgroundResource(R.drawable.selector_btn_dot);
			// Only the dot at mSelect is left disabled; every other dot is enabled.
			if (mSelect == position)
				convertView.setEnabled(false);
			else
				convertView.setEnabled(true);
			return convertView;
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// The old dot is found through mSelect, so mSelect must change only after both calls; a
		// swipe by hand also moves the point the timer continues from.
		mDotGridView.getChildAt(position).setEnabled(false);
		mDotGridView.getChildAt(mSelect).setEnabled(true);
		mSelect = position;
	}

	/**
	 * 导航引导页面
	 * 
	 */
	class GuidePage extends PagerAdapter {
		// 把当前View返回给框架
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView iv = new ImageView(GuideActivity.this);
			iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
			iv.setImageResource(R.drawable.article_default);
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);

			// The article_default placeholder stays when the list is empty; otherwise the image at
			// src is loaded into the same view.
			if (mGuideData.size() > 0)
				mImgLoad.displayImage(mGuideData.get(position).src, iv, mImgDio);

			container.addView(iv);

			return iv;
		}

		// 判断当前View与返回的Object是否是同一对象
		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Works because instantiateItem returns the ImageView itself as the page key.
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getCount() {
			return mGuideData.size();
		}
	}
}
