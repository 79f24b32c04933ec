/*
 * Home screen that shows a pull-to-refresh list of article summaries, optionally topped by a
 * header carousel of slide images with a row of dot indicators and a title line. A category popup
 * filters the list, and categories fall back to a file cache when the server does not supply them.
 * onAttach stores the activity and onCreateView builds the views, then starts loading categories,
 * page 1 of articles and the slides. network(page) chooses between an all-channel request and a
 * tag-filtered request; its callback replaces or appends to mData and switches the refresh mode by
 * page count. mSelect is shared by the pager, the dot adapter and the title text, and the static
 * menu must be set through setSlidMenu before any menu-related handler runs.
 */
package com.quatator.fengrenyuan;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ListView;
import android.widget.TextView;

import com.quatator.fengrenyuan.adapter.ArticleSummaryAdapter;
import com.quatator.fengrenyuan.view.CategoryPopupView;
import com.cache.FileCache;
import com.common.ImageUtil;
import com.database.ColumnListResolve;
import com.database.HomeSlideResolve;
import com.database.WebMsgListResolve;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.http.HttpUtil;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.library.image.DownImageUtil;
import com.library.image.ImageCallBack;
import com.library.image.ImageInfo;
import com.library.util.DensityUtil;
import com.library.util.ShareListener;
import com.library.util.ShareUtil;
import com.library.view.LoadDialog;
import com.library.view.SharePopupView;
import com.jalretix.ColumnMode;
import com.jalretix.HomeSlideMode;
import com.jalretix.WebSummaryMode;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * 主页
 */
@SuppressLint("ValidFragment")
public class HomeFragment extends BaseFragment implements OnScrollListener,
		OnPageChangeListener {

	/**
	 * Set in onAttach; the cast means this fragment can only attach to a MainActivity.
	 */
	private MainActivity mActivity;
	private View mParentView;
	private View mHeadView;
	private ListView mListView;
	private GridView mDotGridView;
	private TextView mTopText;
	private DotGridAdapter mDotAdapter;
	private PullToRefreshListView mRefresh;
	private ArticleSummaryAdapter mAdapter;
	private ViewPager mSlidPage;
	private DisplayImageOptions mImgDio = ImageUtil
			.getDefaultDio(R.drawable.article_default);
	private ImageLoader mImgLoad;
	private TopPage mTopAdapter;
	/**
	 * Shared with TopPage and DotGridAdapter; it is changed in place and then the adapters are
	 * notified.
	 */
	private ArrayList<HomeSlideMode> mSlideData = new ArrayList<HomeSlideMode>();
	/**
	 * Backs mAdapter; network() clears it for page 1 and appends for later pages.
	 */
	private ArrayList<WebSummaryMode> mData = new ArrayList<WebSummaryMode>();
	/**
	 * Static, so every instance uses the menu last passed to setSlidMenu.
	 */
	private static SlidingMenu mSlidmenu;
	/**
	 * Page number of the first page; requesting it also clears mData.
	 */
	private static final int Frist = 1;
	/**
	 * Last page loaded with a good status; pull-up asks for mPage + 1.
	 */
	private int mPage = 1;
	private ViewGroup container;
	/**
	 * Total page count from the last good response; compared with mPage to decide whether pull-up
	 * stays enabled.
	 */
	private int mCountPage = 1;
	// 顶部滑动图片选中
	private int mSelect = 0;
	private ImageView mLeftBtn, mRightBtn;
	private SharePopupView mPop;
	private CategoryPopupView mCategoryPop;
	private FileCache mCache;
	/**
	 * False, through the one-argument constructor, keeps the carousel header off the list.
	 */
	private boolean hasHeadView = true;
	private ArrayList<ColumnMode> mTypeData = new ArrayList<ColumnMode>();
	// 分类标识
	private String mTag = "";
	/**
	 * True lists all channels; false filters by mTag, which holds the pid of the chosen category.
	 */
	private boolean mShowAll = true;
	private TextView mLogoBtn;
	private LoadDialog mLoadDialog;
	/**
	 * Read by share() for the title, summary, cover and tid it sends.
	 */
	private WebSummaryMode mDetail = new WebSummaryMode();

	public HomeFragment() {
	}

	public HomeFragment(boolean state) {
		hasHeadView = state;
	}

	/**
	 * 设置滑动菜单，进行忽略
	 * 
	 * */
	public static void setSlidMenu(SlidingMenu menu) {
		mSlidmenu = menu;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.mActivity = (MainActivity) activity;
	}

	private void getTypeData() {
		// On a good status the raw response is saved to the cache as well as shown; on a bad
		// status or a failure the cached list is shown. A return of 1 from the request loads the
		// cache at once.
		if (HttpUtil.netColumnList(new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				ColumnListResolve resolve = new ColumnListResolve(t);
				if (resolve.mStatus) {
					loadTypeList(resolve.mList);
					mCache.saveTypeList(t);
				} else {
					loadTypeList(mCache.loadTypeList());
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				loadTypeList(mCache.loadTypeList());
			}
		}) == 1) {
			loadTypeList(mCache.loadTypeList());
		}
	}

	/**
	 * Prepends a "全部" entry with pid "-1", so popup position 0 means "all" and position n maps to
	 * server item n-1.
	 */
	private void loadTypeList(ArrayList<ColumnMode> list) {
		mTypeData.clear();
		ColumnMode home = new ColumnMode();
		home.pname = "全部";
		home.pid = "-1";
		mTypeData.add(home);
		mTypeData.addAll(list);
		mCategoryPop.notifyDataSetChanged();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mImgLoad = ImageLoader.getInstance();
		mCache = new FileCache(mActivity, "duanzi ");
		// Runs before the views are inflated; mCategoryPop must exist before loadTypeList can run,
		// which may happen right away when the cache is used.
		initCategory();
		mParentView = inflater.inflate(R.layout.home, container, false);
		mRefresh = mParentView
				.findViewById(R.id.lv_list);
		mLeftBtn = mParentView.findViewById(R.id.btn_back);
		mRightBtn = mParentView.findViewById(R.id.btn_column);
		mListView = mRefresh.getRefreshableView();
		mHeadView = inflater.inflate(R.layout.top_viewpage_layout, null);
		mSlidPage = mHeadView.findViewById(R.id.home_slid_page);
		mDotGridView = mHeadView.findViewById(R.id.dot_grid);
		mTopText = mHeadView.findViewById(R.id.tv_title);
		mAdapter = new ArticleSummaryAdapter(getActivity(), mData);
		// showCategoryPop treats a header count of 1 as carousel absent and more than 1 as
		// present.
		if (hasHeadView) {
			mListView.addHeaderView(mHeadView);
		}
		mListView.setAdapter(mAdapter);
		mTopAdapter = new TopPage();
		mDotAdapter = new DotGridAdapter(getActivity());
		mSlidPage.setOnPageChangeListener(this);
		mSlidPage.setAdapter(mTopAdapter);
		mDotGridView.setAdapter(mDotAdapter);

		mRefresh.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down reloads page 1 and the slides; a return of 1 closes the refresh
				// indicator at once.
				if (network(Frist) == 1) {
					mRefresh.onRefreshComplete();
				}
				netSlidImg();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-up asks for the page after the last one loaded.
				if (network(mPage + 1) == 1) {
					mRefresh.onRefreshComplete();
				}
			}
		});

		mLeftBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mSlidmenu.toggle();
			}
		});

		mRightBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showCategoryPop();
			}
		});
		network(Frist);
		netSlidImg();
		return mParentView;
	}

	/**
	 * [请求网络]
	 * 
	 * @param page
	 *            [第几页]
	 * */
	private int network(final int page) {
		// Example: page 1 clears mData and then adds the results; page 3 appends. With page_count
		// 5 and page 3 loaded, the mode is BOTH so pull-up stays on; at page 5 only pull-down
		// remains.
		AjaxCallBack<String> call = new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				WebMsgListResolve resolve = new WebMsgListResolve(t);

				if (resolve.mStatus) {
					if (page == Frist) {
						mData.clear();
					}
					// mPage advances only on a good status, so a failed page can be requested
					// again.
					mData.addAll(mData.size(), resolve.mList);
					mCountPage = resolve.lm.page_count;
					mPage = page;
					if (mRefresh == null) {
						return;
					}
					if (mCountPage > mPage) {
						mRefresh.setMode(Mode.BOTH);
					} else {
						mRefresh.setMode(Mode.PULL_FROM_START);
					}
					mAdapter.notifyDataSetChanged();
				}
				// Runs on a bad status too, so the refresh indicator does not stay open.
				mRefresh.onRefreshComplete();
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				mRefresh.onRefreshComplete();
			}

		};

		// Returns the request call's int result; the all-channel call also sends the current Unix
		// time in seconds.
		return mShowAll ? HttpUtil.netChanneInfo(page,
				String.valueOf(System.currentTimeMillis() / 1000), call)
				: HttpUtil.netChanInfo(page, mTag, call);
	}

	/**
	 * 网络获取精选图
	 * */
	public void netSlidImg() {
		HttpUtil.netGetSlide(new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				HomeSlideResolve resolve = new HomeSlideResolve(t);
				// The grid gets one column per slide so the dots sit in a single row.
				if (resolve.mStatus && resolve.mlist != null) {
					mSlideData.clear();
					mSlideData.addAll(resolve.mlist);
					mTopAdapter.notifyDataSetChanged();
					mDotGridView.setNumColumns(mSlideData.size());
					mDotAdapter.notifyDataSetChanged();
					// With fewer slides than the one shown, the pager starts again from the first
					// slide; with none, no title shows.
					if (mSelect >= mSlideData.size()) {
						// Setting the adapter again puts the pager back on its first page, where
						// the menu may be swiped open, so the header is no longer ignored.
						mSlidPage.setAdapter(mTopAdapter);
						mSlidmenu.removeIgnoredView(mHeadView);
						mSelect = 0;
					}
					mTopText.setText(mSlideData.isEmpty() ? "" : mSlideData.get(mSelect).desc);
					changeSlidGridWidth(mSlideData.size());
				}
			}
		});
	}

	/**
	 * 改变指示器宽度
	 * */
	private void changeSlidGridWidth(int slideNum) {
		LayoutParams layoutParams = mDotGridView.getLayoutParams();
		// Example: 4 slides give a 60dp-wide grid, so each 7dp dot sits in a 15dp column.
		layoutParams.width = slideNum * DensityUtil.dp2px(mActivity, 15);
		mDotGridView.setLayoutParams(layoutParams);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onPageScrollStateChanged(int position) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// On the first slide, swipes over the header may open the sliding menu; on later slides
		// the header is ignored by the menu so horizontal swipes page the carousel.
		switch (position) {
		case 0:
			mSlidmenu.removeIgnoredView(mHeadView);
			break;
		default:
			mSlidmenu.addIgnoredView(mHeadView);
			break;
		}
		// A disabled dot marks the selected slide. The new dot is disabled before the old one is
		// enabled, and mSelect must still hold the previous position until after both calls.
		mDotGridView.getChildAt(position).setEnabled(false);
		mDotGridView.getChildAt(mSelect).setEnabled(true);
		mSelect = position;
		mTopText.setText(mSlideData.get(position).desc);
	}

	/**
	 * Creates a fresh ImageView for each slide and returns the view itself as the key, which is
	 * why isViewFromObject compares by identity.
	 */
	class TopPage extends PagerAdapter {

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getCount() {
			return mSlideData.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			ImageView iv = new ImageView(getActivity());
			iv.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			// The default drawable shows until the image loader fills in the slide's src.
			iv.setImageResource(R.drawable.article_default);
			iv.setScaleType(ScaleType.CENTER_CROP);
			if (mSlideData.size() > 0) {
				mImgLoad.displayImage(mSlideData.get(position).src, iv,
						mImgDio);
			}
			// position is captured here, so the click opens the detail screen for the tid of the
			// slide at that index when clicked.
			iv.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(mActivity,
							ArticleDetailActivity.class);
					intent.putExtra("tid", mSlideData.get(position).tid);
					mActivity.startActivity(intent);
				}
			});
			container.addView(iv);
			return iv;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}

	/**
	 * Dot count follows mSlideData; each dot's enabled state is recomputed from mSelect whenever
	 * getView runs, including on reused views.
	 */
	public class DotGridAdapter extends BaseAdapter {

		private Context context;

		public DotGridAdapter(Context context) {
			this.context = context;
		}

		public int getCount() {
			return mSlideData.size();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// New dots are 7dp square with centered content; reused views keep these settings.
				convertView = new ImageView(context);
				int size = DensityUtil.dp2px(context, 7);
				((ImageView) convertView).setScaleType(ScaleType.CENTER);
				convertView.setLayoutParams(new GridView.LayoutParams(size,
						size));
			}
			convertView.setBackgroundResource(R.drawable.selector_btn_dot);
			if (mSelect == position) {
				convertView.setEnabled(false);
			} else {
				convertView.setEnabled(true);
			}
			return convertView;
		}
	}


	private void initCategory() {
		mCategoryPop = new CategoryPopupView(getActivity(), mTypeData);
		getTypeData();
	}

	private void showCategoryPop() {
		if (mCategoryPop != null) {
			mCategoryPop
					.setMlistener(new CategoryPopupView.OnPopupItemClickListener() {

						@Override
						public boolean onPopupItem(int position) {
							// Position 0 is the "全部" entry added in loadTypeList. The header is
							// added again only if this fragment uses one and it is not already
							// present.
							if (position == 0) {
								mShowAll = true;
								if(hasHeadView&&mListView.getHeaderViewsCount()==1){
									mListView.addHeaderView(mHeadView);
								}
							} else {
								// Filtered lists drop the carousel header.
								if(mListView.getHeaderViewsCount()>1){
									mListView.removeHeaderView(mHeadView);
								}
								mShowAll = false;
								// pid of the chosen category, sent as the filter tag by network().
								mTag = mTypeData.get(position).pid;
							}
							mCategoryPop.animadismiss();
							// Reloads from the first page under the new filter. A return of 0
							// is reported to the popup as true.
							return network(Frist) == 0;
						}
					});
			mCategoryPop.showAtLocation(mParentView, Gravity.BOTTOM, 0, 0);
		}
	}

	private void share() {
		mPop = new SharePopupView(mActivity, mParentView);
		mPop.goneFavBtn();
		mPop.setOnClickListener(new SharePopupView.OnShareItemClickListener() {
			@Override
			public void itemListener(final String target) {
				// Closes the share popup before sharing.
				if (mPop != null && mPop.isShowing()) {
					mPop.dismiss();
				}
				// Without a cover, sharing goes ahead at once with no image.
				if (mDetail.cover == null
						|| TextUtils.isEmpty(mDetail.cover)) {
					ShareUtil.share(mDetail.summary, mDetail.title,
							"http://content.example/index.php?m=mobile&c=index&a=content&aid="+mDetail.tid,
							target, null, mActivity, new ShareListener(
									mActivity, null));
					return;
				}
				ImageInfo info = new ImageInfo();
				// The cover is fetched sized to the stored screen dimensions, and the bitmap is
				// passed both to the share call and to its listener.
				info.setRect(MyApplication.WIDTH, MyApplication.HEIGHT);
				DownImageUtil.getInstance().getBitmap(mDetail.cover,
						new ImageCallBack() {

							@Override
							public void getBitMap(Bitmap bit) {
								super.getBitMap(bit);
								if (mLoadDialog.isShowing()) {
									mLoadDialog.dismiss();
								}
								ShareUtil.share(mDetail.summary, mDetail.title,
										"http://content.example/index.php?m=mobile&c=index&a=content&aid="+mDetail.tid,
										target, bit, mActivity,
										new ShareListener(mActivity, bit));
							}
						}, info, mActivity);
				// Shown after the download starts; the callback dismisses it if it is still
				// showing before sharing.
				mLoadDialog.show();
			}

			@Override
			public void favListener() {

			}
		});
		mPop.show();
	}
}
