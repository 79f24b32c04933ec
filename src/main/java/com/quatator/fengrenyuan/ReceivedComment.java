/*
 * Shows received comments in a paged pull-to-refresh list. A pull-down resets to page 1 and
 * reloads, and reaching the last item advances the page and appends it. getAllContent sends the
 * request with the user's token and merges the reply into mData, which the adapter reads from.
 * Tapping a comment opens CommentActivity with ctype 1, the comment and topic ids and a quote
 * built from the comment.
 */
package com.quatator.fengrenyuan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quatator.fengrenyuan.adapter.ReceivedCommentAdapter;
import com.quatator.fengrenyuan.adapter.onChildClickListener;
import com.common.CommonResolve;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.http.HttpUtil;
import com.library.util.DateUtil;
import com.jalretix.CommentItemMode;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxCallBack;

public class ReceivedComment extends Fragment{

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = (MainActivity) activity;
	}

	private MainActivity mActivity;
	private PullToRefreshListView pullFreshView_receivedComment;
	private ListView listView_receivedComment;
	private ReceivedCommentAdapter mAdapter;
	private ArrayList<CommentItemMode> mData = new ArrayList<CommentItemMode>();
	/**
	 * This is the 1-based number of the latest requested page, shared by both list listeners.
	 */
	private int curPage = 1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.msgcomment,container,false);
		pullFreshView_receivedComment = view.findViewById(R.id.lv_msgcomment);
		
		pullFreshView_receivedComment.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				curPage = 1;
				getAllContent();
			}
		});
		
		pullFreshView_receivedComment.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				// The counter advances before the request is sent, whatever its outcome.
				curPage++;
				getAllContent();
			}
		});
		
		listView_receivedComment = pullFreshView_receivedComment.getRefreshableView();
		mAdapter = new ReceivedCommentAdapter(getActivity(),mData);
		listView_receivedComment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView,
					int position, long id) {
			}
		});
		mAdapter.setOnItemClickListener(new onChildClickListener() {
			@Override
			public void onItemClick(int position) {
				super.onItemClick(position);
				Intent i = new Intent(mActivity, CommentActivity.class);
				i.putExtra("ctype", 1);
				// position indexes mData directly, because the adapter was built on this same
				// list.
				CommentItemMode mod = mData.get(position);
				i.putExtra("cid", mod.cid);
				i.putExtra("tid", mod.tid);
				// This builds "<uname> 发表于 <date>", a blank line and the detail text.
				// String.valueOf turns a null uname into "null".
				String qoute=new StringBuilder(String.valueOf(mod.uname)).append(" 发表于 ").append(DateUtil.formatYMDHMDate(mod.date)).append("\n\n").append(mod.detail).toString();
				i.putExtra("qoute", qoute);
				startActivityForResult(i, 203);
			}
		});
		listView_receivedComment.setAdapter(mAdapter);
		// The first load runs at page 1 when the view is created.
		getAllContent();
		return view;
	}
	
	private void getAllContent(){
		// The callback decides between clearing and appending from this snapshot, not from
		// curPage, which another pull or scroll may have changed.
		final int page = curPage;
		HttpUtil.netReceivecomment(MyApplication.getUserToken(mActivity), page, new AjaxCallBack<String>(){
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				CommonResolve<CommentItemMode> resolver = new CommonResolve<CommentItemMode>(t,"comlist",CommentItemMode.class);
				if(resolver.mStatus){
					// Page one replaces the list and a later page is added to its end; a response
					// with mStatus false leaves the current list as it is.
					if (page == 1) {
						mData.clear();
					}
					mData.addAll(resolver.mList);
					mAdapter.notifyDataSetChanged();
				}
				// The spinner stops on success whatever the status, and also in onFailure.
				pullFreshView_receivedComment.onRefreshComplete();
			}
			
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				pullFreshView_receivedComment.onRefreshComplete();
			}
		});
	}
}
