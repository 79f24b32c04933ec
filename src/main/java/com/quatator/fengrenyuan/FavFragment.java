/*
 * Shows the signed-in user's favourites as a paged, pull-to-refresh article list. onCreateView
 * builds the views, wires the pulls to network and loads the current page. network asks
 * HttpUtil.netFavList for one page with the user token, and its callback merges the result into
 * mData, the list the adapter shows. A pull down reloads from page Frist and replaces the list, a
 * pull up appends the next page, and the pull directions allowed follow the page count sent back
 * by the server.
 */
package com.quatator.fengrenyuan;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quatator.fengrenyuan.adapter.ArticleSummaryAdapter;
import com.database.WebMsgListResolve;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.http.HttpUtil;
import com.jalretix.WebSummaryMode;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxCallBack;

public class FavFragment extends BaseFragment {
	private ImageView mLeftBtn;
	private TextView mTitle;
	private PullToRefreshListView mRefresh;
	private ListView mListView;
	private ArticleSummaryAdapter mAdapter;
	private int mPage = 1;
	private int mCountPage = 1;
	private LinearLayout mNoDatalayout;
	private ArrayList<WebSummaryMode> mData = new ArrayList<WebSummaryMode>();
	private MainActivity mActivity;
	private Handler mHandler;
	private final static int Frist = 1;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a MainActivity; any other activity makes this cast throw
		// ClassCastException.
		mActivity = (MainActivity) activity;
	}

	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.favourite, container, false);
		mRefresh = v.findViewById(R.id.lv_favourite);
		mTitle = v.findViewById(R.id.tv_title);
		mLeftBtn = v.findViewById(R.id.iv_back);
		mNoDatalayout = v.findViewById(R.id.ll_background);

		mListView = mRefresh.getRefreshableView();
		mRefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// A return of 1 from network ends the pull at once instead of leaving it to the
				// callback.
				if (network(Frist) == 1)
					mRefresh.onRefreshComplete();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Asks for the page after the last one loaded; mPage only moves in onSuccess, so a
				// failed request leaves it unchanged and the next pull asks for the same page
				// again.
				if (network(mPage + 1) == 1)
					mRefresh.onRefreshComplete();
			}

		});

		mAdapter = new ArticleSummaryAdapter(mActivity, mData);
		mListView.setAdapter(mAdapter);

		mLeftBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mActivity.changeSlide();
			}
		});
		network(mPage);
		return v;
	}

	private int network(final int page) {
		return HttpUtil.netFavList(MyApplication.getUserToken(mActivity),
				page, new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						WebMsgListResolve resolve = new WebMsgListResolve(t);
						if (resolve.mStatus) {
							// Page Frist replaces the list, so a pull down does not duplicate
							// items; later pages are appended.
							if (page == Frist) {
								mData.clear();
							}

							mData.addAll(mData.size(), resolve.mList);
							mCountPage = resolve.lm.page_count;
							mPage = page;

							if (mRefresh == null)
								return;
							// Pull up stays on only while pages remain: with page_count 3, loading
							// page 2 gives BOTH, and loading page 3 leaves only pull-from-start.
							if (mCountPage > mPage)
								mRefresh.setMode(PullToRefreshBase.Mode.BOTH);
							else
								mRefresh.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

							mAdapter.notifyDataSetChanged();
						}

						// 没有收藏显示背景
						if (mData.size() > 0)
							mNoDatalayout.setVisibility(View.GONE);
						else
							mNoDatalayout.setVisibility(View.VISIBLE);

						mRefresh.onRefreshComplete();
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						if (mData.size() > 0)
							mNoDatalayout.setVisibility(View.GONE);
						else
							mNoDatalayout.setVisibility(View.VISIBLE);
						mRefresh.onRefreshComplete();
					}
				});
	}
}
