/*
 * Shows one page of comments on topic tid, with previous/next paging, pull-down reload, writing a
 * comment, and replying to or liking a comment. network(page) fetches a page and, only on success,
 * replaces mData, sets mPage and the page limit mPageCount, then refreshes the adapter. The write
 * button and the reply choice both open CommentActivity with request code 203, and
 * onActivityResult reloads the current page on RESULT_OK. Likes are sent once per comment id, with
 * ids recorded in DBHelper after the server answers errCode 200.
 */
package com.quatator.fengrenyuan;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quatator.fengrenyuan.adapter.CommentListAdapter;
import com.quatator.fengrenyuan.adapter.onChildClickListener;
import com.quatator.fengrenyuan.sql.DBHelper;
import com.common.AppContent;
import com.database.CommentListResolve;
import com.database.ResolveBaseData;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.http.HttpUtil;
import com.library.util.CustomToast;
import com.library.util.DateUtil;
import com.jalretix.CommentItemMode;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxCallBack;

public class CommentListActivity extends BaseActivity {
	/**
	 * Number of the first page; mPage starts at it.
	 */
	private static final int Frist = 1;
	private PullToRefreshListView mRefresh;
	private ListView mListView;
	private LinearLayout mInputBtn;
	private LinearLayout mPageUp;
	private LinearLayout mPageDown;
	private LinearLayout mPageNumLayout;
	private ImageView mBack;
	private TextView mPageNum;
	private TextView mCommentNum;
	private CommentListAdapter mAdapter;
	private ArrayList<CommentItemMode> mData = new ArrayList<CommentItemMode>();
	private String mTid;
	private int mCommentCount;
	/**
	 * Current page, changed only by a successful network call, so a failed page switch keeps the
	 * old page.
	 */
	private int mPage = 1;
	/**
	 * Upper bound for the next button, taken from resolve.lm.total; it stays 1 until a page loads.
	 */
	private int mPageCount = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setMainView(R.layout.comments);
		mTid = getIntent().getStringExtra("tid");
		// Count passed in by the caller; it is shown as given and not refreshed by later loads.
		mCommentCount = getIntent().getIntExtra("cnum", 0);
		initView();
	}
	protected void initView() {
		mRefresh = findViewById(R.id.lv_list);
		mListView = mRefresh.getRefreshableView();
		mBack = findViewById(R.id.iv_back);
		mCommentNum = findViewById(R.id.tv_comment_num);
		mCommentNum.setText(mCommentCount+"");
		mInputBtn = findViewById(R.id.ll_write_comment);
		mPageUp = findViewById(R.id.ll_page_up);
		mPageDown = findViewById(R.id.ll_page_down);
		mPageNumLayout = findViewById(R.id.ll_page);
		mPageNum = findViewById(R.id.tv_current_page);
		// Only pull-from-start is enabled, so the pull-up callback below stays empty.
		mRefresh.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mRefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// A return of 1 is treated as the request not having been sent; no callback will
				// end the refresh then, so the spinner is stopped here.
				if(1 == network(mPage)){
					mRefresh.onRefreshComplete();
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				
			}
		});
        mBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        mInputBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// When the user is not logged in, checkLogin opens the login screen instead and
				// the comment screen is not started.
				if(checkLogin()){
					Intent i = new Intent(CommentListActivity.this, CommentActivity.class);
					i.putExtra("ctype", 0);
					i.putExtra("tid", mTid);
					startActivityForResult(i, 203);
				}
			}
		});
        mPageUp.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Example: on page 1 the user is told it is the first page; on page 4 page 3 is
				// requested, and mPage becomes 3 only when it arrives.
				if(mPage == Frist){
					CustomToast.showToast(CommentListActivity.this, "已是第一页", 5000);
				}else{
					network(mPage-1);
				}				
			}
		});
        mPageDown.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With mPage 3 and mPageCount 3 the last-page toast shows; with mPageCount 5 page
				// 4 is requested.
				if(mPage < mPageCount){
					network(mPage+1);
				}else{
					CustomToast.showToast(CommentListActivity.this, "已是最后一页", 5000);
				}	
			}
		});
        mPageNumLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
        
		mAdapter = new CommentListAdapter(this, mData);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
			}
		});
		mAdapter.setOnItemClickListener(new onChildClickListener() {
			@Override
			public void onItemClick(final int position) {
				super.onItemClick(position);
				new AlertDialog.Builder(CommentListActivity.this).setTitle("请选择")
				.setItems(R.array.Dialog, new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int which) {
		            	final String[] items = getResources().getStringArray(R.array.Dialog);
		            	// The chosen entry is matched by its text: the reply entry opens
		            	// CommentActivity in ctype 1 mode, and any other entry is treated as a
		            	// like.
		            	if(items[which].equals("回复")){
		            		Intent i = new Intent(CommentListActivity.this, CommentActivity.class);
		            		i.putExtra("ctype", 1);
		            		CommentItemMode mod = mData.get(position);
		            		i.putExtra("cid", mod.cid);
		            		i.putExtra("tid", mod.tid);  
		            		// The quote carries the author, the formatted date and the comment
		            		// body, separated by a blank line.
		            		String qoute = mod.uname+" 发表于 "+DateUtil.formatYMDHMDate(mod.date)
		            				+"\n\n"+ mod.detail;
		            		i.putExtra("qoute", qoute);
		            		startActivityForResult(i, 203);
		            	}else{
		            		final CommentItemMode mod = mData.get(position);
		            		// A cid already stored in DBHelper is not sent again; the cid is added
		            		// only after a reply with errCode 200, so a failed like can be
		            		// retried.
		            		if(DBHelper.checkCid(mod.cid)){
		            			CustomToast.showToast(getApplicationContext(), R.string.has_laud, 5000);
		            		}else{
		            			AjaxCallBack<String> call = new AjaxCallBack<String>(){
		            	   			
		            				@Override
		            				public void onSuccess(String t) {
		            					super.onSuccess(t);
		            					ResolveBaseData resolve = new ResolveBaseData(t);
		            					if(resolve.errCode == 200){
		            						CustomToast.showToast(getApplicationContext(), R.string.laud_ok, 5000);
		            						DBHelper.addCid(mod.cid);
		            					}else{
		            						CustomToast.showToast(getApplicationContext(), R.string.laud_error, 5000);
		            					}
		            				}

		            				@Override
		            				public void onFailure(Throwable t, int errorNo, String strMsg) {
		            					super.onFailure(t, errorNo, strMsg);
		            					CustomToast.showToast(getApplicationContext(), R.string.laud_error, 5000);
		            				}
		            	   		};
		            	   		// Both login states send the same request; a return of 1 is taken
		            	   		// as not sent and reported as a like error at once.
		            	   		if(AppContent.getInstance(getApplicationContext()).getLoginState()){
				            		if(HttpUtil.commentLaud(MyApplication.getUserToken(CommentListActivity.this), 
				       		        	mod.cid, call) == 1){
				       		        	CustomToast.showToast(getApplicationContext(), R.string.laud_error, 5000);
				       		        }
		    					}else{
		            	   			if(HttpUtil.commentLaud(MyApplication.getUserToken(CommentListActivity.this), 
				       		        	mod.cid, call) == 1){
				       		        	CustomToast.showToast(getApplicationContext(), R.string.laud_error, 5000);
				       		        }
		            	   		}
		            		}
		            	}
		            }
		        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int which) {
		                /* 关闭Dialog */
		                dialog.dismiss();
		            }
		        }).show();
			}
		});
        mListView.setAdapter(mAdapter);
		// Loads the first page once the adapter is attached.
		network(mPage);
	}

	/**
	 * The page argument is captured so the success handler can commit it to mPage; HttpUtil's
	 * return value is passed straight back so callers can see 1 for not sent.
	 */
	protected int network(final int page) {
		return HttpUtil.netGetCommentList(mTid, page,  new AjaxCallBack<String>(){
   			
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				CommentListResolve resolve = new CommentListResolve(t);
				// On a failed status the list is left as it was, but the adapter is still notified
				// and the refresh ended.
				if(resolve.mStatus){
					mData.clear();
					mPageCount = resolve.lm.total;
					mData.addAll(resolve.mList);
					mPage = page;
					mAdapter.setmPage(mPage);
				}
				mAdapter.notifyDataSetChanged();
				mRefresh.onRefreshComplete();
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				mRefresh.onRefreshComplete();
			}
   		});
	}
	/**
	 * Returns true when logged in; otherwise starts LoginActivity and returns false, so the user
	 * must repeat the action after logging in.
	 */
	private boolean checkLogin(){
		if(AppContent.getInstance(this).getLoginState()){
			return true;
		} else {
			startActivity(new Intent(CommentListActivity.this, LoginActivity.class));
			return false;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, 
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 203 is the code used for both new comments and replies; a successful post reloads the
		// current page, not page 1.
		if(requestCode == 203){
			if(resultCode == RESULT_OK){
				network(mPage);
			}
		}
	}
}
