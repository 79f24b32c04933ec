/*
 * Posts one piece of text, with the request chosen by the integer extra ctype. Ctype 0 comments on
 * topic tid, 1 replies to comment cid of topic tid and shows the passed quote, and 2 sends a web
 * message tagged with the device's ANDROID_ID. The send button rejects empty input and calls
 * sendMsg, which picks the HttpUtil request and passes one shared callback. That callback
 * dismisses the loading dialog, finishes with RESULT_OK on success, and otherwise shows the
 * server's error text or a network error.
 */
package com.quatator.fengrenyuan;

import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.database.ResolveBaseData;
import com.http.HttpUtil;
import com.library.util.CustomToast;
import com.library.view.LoadDialog;

import net.tsz.afinal.http.AjaxCallBack;

public class CommentActivity extends BaseActivity {
	private ImageView mBack;
    private TextView mTitle;
    private TextView mSend;
    private ImageView mImgBtn;
    private EditText mInput;
    private LinearLayout mQoutelayout;
    private TextView mQouteContent;
    /**
     * Value of the ctype extra, 0 when absent; decides both whether the quote box shows and which
     * request sendMsg sends.
     */
    private int mFlag = 0;
    private String mTid;
    private String mCid;
    private LoadDialog mDialog;
    private String androidId;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mFlag = getIntent().getIntExtra("ctype", 0);
		mDialog = new LoadDialog(this, R.style.Theme_Dialog);
        mDialog.setMessage(getString(R.string.loading_label));
		setMainView(R.layout.reply);
		mBack = findViewById(R.id.iv_back_wl);
		mSend = findViewById(R.id.tv_send_wl);
		mTitle = findViewById(R.id.tv_title_wl);
		mImgBtn = findViewById(R.id.iv_photo);
		mInput = findViewById(R.id.ed_comment_wl);
		mQouteContent = findViewById(R.id.tv_quote_wl);
		mQoutelayout = findViewById(R.id.ll_quote_wl);
		
		mImgBtn.setVisibility(View.GONE);
		mImgBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		mBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String detail = mInput.getText().toString();
				if(!TextUtils.isEmpty(detail)){
					// The dialog is shown only when sendMsg returns 0, the value this code treats
					// as a request having gone out.
					if(0 == sendMsg(detail)){
						mDialog.show();
					}
				}else{
					CustomToast.showToast(CommentActivity.this, "评论内容不能为空", 5000);
				}
			}
		});
		mTitle.setText("评论");
		// Only ctype 1 shows the quote box, and its text is set only when a non-empty quote was
		// passed.
		switch (mFlag) {
		case 0:
		case 2:
			mQoutelayout.setVisibility(View.GONE);
			break;
		case 1:
			String qoute = getIntent().getStringExtra("qoute");
			if(qoute != null && qoute.length() > 0) {
				mQouteContent.setText(qoute);
			}
			mQoutelayout.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Reads ANDROID_ID into the field on every send, though only ctype 2 passes it on.
	 */
	private void getAndroidId() {
		androidId = Settings.System.getString(getContentResolver(),   
			    Settings.System.ANDROID_ID);  
		Log.e("ANDROID_ID", androidId+"");
	}
	
	/**
	 * Returns the HttpUtil result, or 0 when ctype is outside 0 to 2 and no request is made.
	 */
	private int sendMsg(String detail) {
		int result = 0;
		getAndroidId();
		AjaxCallBack<String> call = new AjaxCallBack<String>(){
   			
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				if(mDialog.isShowing()){
					mDialog.dismiss();
				}
				ResolveBaseData resolve = new ResolveBaseData(t);
				if(resolve.mStatus){
					CustomToast.showToast(CommentActivity.this, "评论成功", 5000);
					setResult(RESULT_OK);
					finish();
				}else{
					CustomToast.showToast(CommentActivity.this, resolve.errMsg, 5000);
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				if(mDialog.isShowing()){
					mDialog.dismiss();
				}
				CustomToast.showToast(CommentActivity.this, R.string.network_err, 5000);
			}
   		};
        switch (mFlag) {
		// The trailing "1" and "2" arguments tell a topic comment from a reply, which also passes
		// cid.
		case 0:
			mTid = getIntent().getStringExtra("tid");
			result = HttpUtil.netSubmitComment(MyApplication.getUserToken(CommentActivity.this), mTid, detail,
        			"1", call);
			break;
		case 1:
			mTid = getIntent().getStringExtra("tid");
			mCid = getIntent().getStringExtra("cid");
			result = HttpUtil.netSubmitComment(MyApplication.getUserToken(CommentActivity.this), mTid,
					mCid, detail, "2", call);
			break;
		case 2:
			result = HttpUtil.netAddWebMsg(detail, androidId, call);
			break;
		default:
			break;
		}
		return result;
	}
}
