/*
 * Shows a full-screen dimmed popup whose framed panel holds a ViewPager of two-column grids, six
 * mData entries per page, with a row of dots marking the current page. CategoryAdatper builds one
 * GridView per page, each backed by a TypeAdapter that maps its cells to mData offsets and records
 * itself in mTypeAdapter. Every page shares mSelect, the mData index drawn as selected, and a cell
 * click asks mlistener whether to move it there. The panel slides in from the top when shown, and
 * closing runs the slide-out first, dismissing the window when that animation ends. The dots exist
 * only after notifyDataSetChanged has run.
 */
package com.quatator.fengrenyuan.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quatator.fengrenyuan.MyApplication;
import com.quatator.fengrenyuan.R;
import com.library.util.DensityUtil;
import com.jalretix.ColumnMode;

import java.util.ArrayList;

public class CategoryPopupView extends PopupWindow implements ViewPager.OnPageChangeListener {
	private Context mContext;
	private LinearLayout mDotLayout;
	private ImageView mdotImg[];// 图片导航点
	private ViewPager mPager;
	private PagerAdapter mAdatper;
	private ArrayList<ColumnMode> mData = new ArrayList<ColumnMode>();
	private FrameLayout mFrame;
	private AnimationController anima = new AnimationController();
	/**
	 * Decides on each click whether the selection moves; while it is null, clicks change nothing.
	 */
	private OnPopupItemClickListener mlistener;

	public void setMlistener(OnPopupItemClickListener mlistener) {
		this.mlistener = mlistener;
	}

	public interface OnPopupItemClickListener {
		/**
		 * 
		 * @param index
		 *            点击的索引
		 * @return 是否改变选中状态
		 */
		boolean onPopupItem(int index);
	}

	/**
	 * Adapter for one page's grid: page is the zero-based page index, and cell position p shows
	 * mData entry page*6 + p.
	 */
	public class TypeAdapter extends BaseAdapter {
		private int page = 1;

		public TypeAdapter(int page) {
			this.page = page;
		}

		@Override
		public int getCount() {
			// Entries left from this page's start, capped at six: with 14 entries, page 0 gives 14
			// and is capped to 6, while page 2 gives 14 - 12 = 2.
			int size = mData.size() - page * 6;
			if (size > 6)
				size = 6;
			return size;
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
		public View getView(int position, View v, ViewGroup parent) {
			// Converts the grid cell to an mData index, e.g. cell 3 on page 1 is entry 9; the
			// click handler below captures this value.
			final int pos = position + page * 6;
			if (v == null) {
				v = LayoutInflater.from(mContext).inflate(
						R.layout.column_popup_item, null);
			}
			TextView tv = v.findViewById(R.id.category_text);
			ColumnMode mode = mData.get(pos);
			tv.setText(mode.pname);
			// Sets or clears the frame on every bind, since a recycled view may still carry the
			// frame of an earlier entry.
			if (mSelect == pos) {
				tv.setBackgroundResource(R.drawable.category_item_frame);
			} else {
				tv.setBackgroundResource(R.drawable.trans);
			}
			v.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mlistener != null) {
						// Only a true answer moves the selection, and only this page's grid is
						// redrawn here; other pages catch up in onPageSelected.
						if (mlistener.onPopupItem(pos)) {
							// 改变选中状态
							mSelect = pos;
							TypeAdapter.this.notifyDataSetChanged();
						}
					}
				}
			});
			// Each cell is half of MyApplication.WIDTH wide, matching the two grid columns, and
			// 60dp tall.
			v.setLayoutParams(new AbsListView.LayoutParams(MyApplication.WIDTH/2, DensityUtil.dp2px(mContext, 60f)));
			return v;
		}

	}

	/**
	 * The adapter of each page at its page index, set on each instantiateItem call; onPageSelected
	 * looks one up by page index.
	 */
	private ArrayList<TypeAdapter> mTypeAdapter = new ArrayList<TypeAdapter>();

	/**
	 * mData index of the highlighted entry, shared by every page; entry 0 is highlighted until a
	 * click moves it.
	 */
	private int mSelect = 0;

	public CategoryPopupView(Context context) {
		super(context);
		anima.setDirection(AnimationController.DIRECTION_TOP);
		anima.setmInListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {

			}
		});
		// Dismissal happens when the slide-out ends, so animadismiss closes the popup only after
		// the panel has left the screen.
		anima.setmOutListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				dismiss();
			}
		});
		this.mContext = context;
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setWidth(MyApplication.WIDTH);
		this.setOutsideTouchable(true);
		this.setFocusable(true);

		View v = LayoutInflater.from(context).inflate(
				R.layout.home_column_popup, null);
		mPager = v.findViewById(R.id.viewPager);
		mDotLayout = v.findViewById(R.id.viewGroup);
		mFrame = v.findViewById(R.id.fr_menu);
		mAdatper = new CategoryAdatper();
		mPager.setAdapter(mAdatper);
		mPager.setOnPageChangeListener(this);

		// Half-transparent black, alpha 122 of 255, dims whatever lies behind the popup.
		this.setBackgroundDrawable(new ColorDrawable(Color.argb(122, 0, 0, 0)));
		// A tap on the content view outside the grid cells animates the panel out rather than
		// dismissing at once.
		v.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				animadismiss();
			}
		});
		this.setContentView(v);
	}

	public CategoryPopupView(Context context, ArrayList<ColumnMode> l) {
		this(context);
		// Keeps the caller's list itself, not a copy, so later changes to it appear once
		// notifyDataSetChanged is called.
		mData = l;
	}

	public class CategoryAdatper extends PagerAdapter {
		/**
		 * Page count recorded by the latest getCount call; notifyDataSetChanged builds that many
		 * dots.
		 */
		private int mPage = 0;

		@Override
		public int getCount() {
			int len = mData.size();
			// Rounds up to whole pages of six: 14 entries give 2 full pages plus 1 for the
			// remainder of 2, so 3 pages.
			len = len / 6 + ((len % 6) > 0 ? 1 : 0);
			mPage = len;
			return len;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			GridView gridview = new GridView(mContext);
			gridview.setNumColumns(2);
			TypeAdapter ta = new TypeAdapter(position);
			// Pads with nulls so set() can store this page's adapter at its index; for example,
			// position 2 on an empty list adds three slots.
			while (mTypeAdapter.size() <= position)
				mTypeAdapter.add(null);
			mTypeAdapter.set(position, ta);
			gridview.setAdapter(ta);
			gridview.setSelector(R.color.transparent);
			container.addView(gridview);
			return gridview;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
			// Rebuilds the dots after the pager update, using the page count from the last
			// getCount call.
			initImageView(mPage);
		}

		@Override
		public int getItemPosition(Object object) {
			// Existing page views are kept on a data change; their TypeAdapter re-reads mData
			// whenever it redraws.
			return POSITION_UNCHANGED;
		}
	}

	/**
	 * Replaces the dots with num 8dp dots with 4dp margins; the first is dark because page 0 is shown.
	 */
	private void initImageView(int num) {
		mDotLayout.removeAllViews();
		mdotImg = new ImageView[num];
		// 设置导航点
		for (int i = 0; i < num; i++) {
			mdotImg[i] = new ImageView(mContext);
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
					DensityUtil.dp2px(mContext, 8.0f),
					DensityUtil.dp2px(mContext, 8.0f));
			param.gravity = Gravity.CENTER_VERTICAL;
			param.setMargins(
					DensityUtil.dp2px(mContext, 4.0f),
					DensityUtil.dp2px(mContext, 4.0f),
					DensityUtil.dp2px(mContext, 4.0f),
					DensityUtil.dp2px(mContext, 4.0f));

			mDotLayout.addView(mdotImg[i], param);
			mdotImg[i].setImageResource(R.drawable.guide_dot_white2);
			if (i == 0) {
				mdotImg[i].setImageResource(R.drawable.guide_dot_black2);
			}
		}
	}

	/**
	 * Call after mData changes to refresh the pages and rebuild the dots.
	 */
	public void notifyDataSetChanged() {
		mAdatper.notifyDataSetChanged();
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int index) {
		// Redraws the grid of the page now shown so it reflects a selection made on another page,
		// then darkens only that page's dot.
		mTypeAdapter.get(index).notifyDataSetChanged();
		for (int i = 0; i < mdotImg.length; i++) {
			if (index == i) {
				mdotImg[index].setImageResource(R.drawable.guide_dot_black2);
			} else {
				mdotImg[i].setImageResource(R.drawable.guide_dot_white2);
			}
		}
	}

	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		super.showAtLocation(parent, gravity, x, y);
		anima.slideIn(mFrame, 500, 0);
	}

	/**
	 * Use this instead of dismiss to close with the slide-out; the out-listener calls dismiss when
	 * the animation ends.
	 */
	public void animadismiss() {
		anima.slideOut(mFrame, 500, 0);
	}
}
