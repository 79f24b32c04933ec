/*
 * Shows the signed-in user's comments in a pull-to-refresh list that is fetched one page at a time
 * from HttpUtil.netSendcomment, using the token from the attached MainActivity. Pulling down
 * resets curPage to 1 and reloads. Reaching the last visible row moves curPage on by one and
 * fetches that page. The adapter is built over mCommentList, so each response changes that list in
 * place and then notifies the adapter.
 */
package com.quatator.fengrenyuan;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.quatator.fengrenyuan.adapter.SendcommentAdapter;
import com.common.CommonResolve;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.http.HttpUtil;
import com.jalretix.CommentItemMode;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxCallBack;

public class SendComment extends Fragment {

	/**
	 * Set in onAttach and used for the user token. The cast throws if the host activity is not a
	 * MainActivity.
	 */
	private MainActivity mActivity;

	private PullToRefreshListView pullFreshView_sendComment;
	private ListView listView_sendComment;

	private SendcommentAdapter adapter;

	/**
	 * Handed to the adapter in onCreateView. It is only changed inside the network callback, which
	 * always calls notifyDataSetChanged afterwards.
	 */
	private ArrayList<CommentItemMode> mCommentList = new ArrayList<CommentItemMode>();

	/** pull to freshView of curPage */
	private int curPage = 1;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = (MainActivity) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.msgcomment, container, false);

		pullFreshView_sendComment = view
				.findViewById(R.id.lv_msgcomment);
		pullFreshView_sendComment
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						// A pull-down asks for page one again, so the response replaces the rows
						// already shown.
						curPage = 1;
						getAllContent();
					}
				});
		pullFreshView_sendComment
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

					@Override
					public void onLastItemVisible() {
						// For example, after page 1 has loaded, showing the last row sets curPage
						// to 2 and the new rows are appended.
						curPage = curPage + 1;
						getAllContent();
					}
				});

		listView_sendComment = pullFreshView_sendComment.getRefreshableView();
		adapter = new SendcommentAdapter(getActivity(), mCommentList);
		listView_sendComment.setAdapter(adapter);
		// Loads page one as soon as the view exists, because curPage starts at 1.
		getAllContent();
		return view;
	}

	/**
	 * A successful response with a true status for page one replaces the whole list, and one for a
	 * later page is added to its end.
	 */
	private void getAllContent() {
		// The page is captured at request time, so the callback decides between clear and append
		// by the page it asked for, even if curPage changes before the reply arrives.
		final int page = curPage;
		HttpUtil.netSendcomment(MyApplication.getUserToken(mActivity), page,
				new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);

						CommonResolve<CommentItemMode> util = new CommonResolve<CommentItemMode>(
								t, "comlist", CommentItemMode.class);
						// A false status leaves the list as it was; the refresh animation ends
						// either way.
						if (util.mStatus) {
							if (page == 1) {
								mCommentList.clear();
							}
							mCommentList.addAll(util.mList);
							adapter.notifyDataSetChanged();
						}
						pullFreshView_sendComment.onRefreshComplete();
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);

						// On failure the list keeps its current rows, and only the refresh
						// indicator is stopped.
						pullFreshView_sendComment.onRefreshComplete();
					}
				});
	}

}
