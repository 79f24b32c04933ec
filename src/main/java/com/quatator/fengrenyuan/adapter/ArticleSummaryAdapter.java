/*
 * Binds article summaries into feed rows that show a cover, summary, date, column name, like count
 * and reply count. Each bind attaches three click handlers that capture the row's item. The
 * comment handler opens CommentListActivity for the item's tid. The share handler shows a
 * SharePopupView and, once the user picks a target, fetches the cover bitmap before sharing. The
 * like handler posts a laud request unless DBHelper already holds the tid. The popup and its
 * parent view live in adapter fields, so each share tap replaces the previous ones. network
 * requests one page of an article's comments and returns the HTTP helper's code.
 */
package com.quatator.fengrenyuan.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quatator.fengrenyuan.CommentListActivity;
import com.quatator.fengrenyuan.MyApplication;
import com.quatator.fengrenyuan.R;
import com.quatator.fengrenyuan.sql.DBHelper;
import com.common.AppContent;
import com.common.ImageUtil;
import com.database.CommentListResolve;
import com.database.ResolveBaseData;
import com.http.HttpUtil;
import com.library.image.DownImageUtil;
import com.library.image.ImageCallBack;
import com.library.image.ImageInfo;
import com.library.util.CustomToast;
import com.library.util.DateUtil;
import com.library.util.ShareListener;
import com.library.util.ShareUtil;
import com.library.view.LoadDialog;
import com.library.view.SharePopupView;
import com.jalretix.WebSummaryMode;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxCallBack;

public class ArticleSummaryAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	/**
	 * Overwritten by the constructor argument, which must be non-null because getCount reads its
	 * size.
	 */
	private ArrayList<WebSummaryMode> mData = new ArrayList<WebSummaryMode>();

	/**
	 * UniversalImageLoader
	 */
	private ImageLoader mImgLoad;

	private DisplayImageOptions mImgDio = ImageUtil.getDefaultDio(R.drawable.article_default);

	private Context mContext;

	private WebSummaryMode mDetail;
	
	private LoadDialog mLoadDialog;

	public ArticleSummaryAdapter(Context context,
			ArrayList<WebSummaryMode> data) {
		this.mContext = context;
		this.mInflater = LayoutInflater.from(context);
		this.mData = data;
		mImgLoad = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public WebSummaryMode getItem(int position) {
    	return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	

    /**
     * 分享弹出框
     */
    private SharePopupView mPop;
    
    /**
     * Inflated again on each share tap and passed to the SharePopupView it creates.
     */
    private View mParentView;

    private ViewGroup container;
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Viewholde holde = null;
		// Reuse assumes that every convertView was inflated here and tagged with a Viewholde.
		if (convertView == null) {
			holde = new Viewholde();
			convertView = mInflater.inflate(R.layout.home_itemone, null);
			holde.tv_shenghuifu =  convertView.findViewById(R.id.tv_shenghuifu);
			holde.ll_comment = convertView.findViewById(R.id.ll_comment);
			holde.ll_share = convertView.findViewById(R.id.ll_share);
			holde.ll_zanluad = convertView.findViewById(R.id.ll_zanluad);
			holde.iv_column = convertView.findViewById(R.id.iv_column);
			holde.like = convertView.findViewById(R.id.tv_articlelaudnum);
			holde.img = convertView.findViewById(R.id.iv_suonuetu);
			holde.time = convertView.findViewById(R.id.tv_time);
			holde.summary = convertView.findViewById(R.id.tv_summary);
			holde.reply = convertView.findViewById(R.id.tv_comment);
			holde.source = convertView.findViewById(R.id.tv_column);

			convertView.setTag(holde);
		} else {
			holde = (Viewholde) convertView.getTag();
		}
		final WebSummaryMode mod = mData.get(position);
		if (mod.like >= 0) {
			holde.like.setText("" + mod.like);
		}

		// A cover loads into both the thumbnail and the column icon. Without a cover, the
		// thumbnail is hidden and the icon falls back to the logo, so a recycled row keeps no old
		// image.
		if (mod.cover != null && mod.cover.length() > 0) {
			holde.img.setVisibility(View.VISIBLE);
			mImgLoad.displayImage(mod.cover, holde.img, mImgDio);
			mImgLoad.displayImage(mod.cover, holde.iv_column, mImgDio);
		} else {
			holde.img.setVisibility(View.GONE);
			holde.iv_column.setImageResource(R.drawable.logo);
		}

		if (mod.summary != null && mod.summary.length() > 0) {
			holde.summary.setVisibility(View.VISIBLE);
            // Six spaces indent the first line. Concatenating the result of Html.fromHtml with a
            // String turns it into plain text, so only the markup's text remains.
            holde.summary.setText("      " + Html.fromHtml(mod.summary));
		} else {
			holde.summary.setVisibility(View.GONE);
		}

		// Missing values set an empty string, so a recycled row does not show the previous item's
		// date or column.
		if (mod.date != null && mod.date.length() > 0) {
			holde.time.setText(DateUtil.formatDate(mod.date));
		} else {
			holde.time.setText("");
		}

		if (mod.column_name != null) {
			holde.source.setText(mod.column_name);
		} else {
			holde.source.setText("");
		}

		if (mod.reply >= 0) {
			holde.reply.setText("" + mod.reply);
		}

		holde.ll_comment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(mContext,	CommentListActivity.class);
				i.putExtra("tid", mod.tid);
				// Passes the reply count as it stood when this row was bound.
				i.putExtra("cnum", mod.reply);
				mContext.startActivity(i);
			}
		});

		holde.ll_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				share();
			}

			private void share() {
				// Inflated from the home layout with attachToRoot false, so container is used only
				// for layout parameters.
				mParentView = mInflater.inflate(R.layout.home, container, false);
				mPop = new SharePopupView(mContext, mParentView);
				mPop.goneFavBtn();
				mPop.setOnClickListener(new SharePopupView.OnShareItemClickListener() {
					@Override
					public void itemListener(String name) {
						// The popup closes before the bitmap request, which may take time.
						if (mPop != null && mPop.isShowing()) {
							mPop.dismiss();
						}
						// With a cover, the bitmap is fetched and the share runs in its callback.
						// Without a cover, the share goes out at once with no image and the
						// summary as it is, possibly null.
						if (mod.cover != null && !TextUtils.isEmpty(mod.cover)) {
							final ImageInfo mInfo = new ImageInfo();
							// The bitmap is requested at the screen size held by MyApplication.
							mInfo.setRect(MyApplication.WIDTH, MyApplication.HEIGHT);
							if (mod.summary != null && !TextUtils.isEmpty(mod.summary)) {
								final String content = mod.summary;
								DownImageUtil.getInstance().getBitmap(mod.cover, new ImageCallBack() {
									public void getBitMap(Bitmap bm) {
										super.getBitMap(bm);
										// Passes the summary, a fixed title, a link ending in the
										// item's tid, the picked target name and the bitmap. The
										// cast requires mContext to be an Activity.
										ShareUtil.share(content, "来自疯人院", "http://share.example/index.php?m=mobile&c=index&a=content&aid=" + mod.tid, name, bm, (Activity) mContext,  new ShareListener(mContext, bm));
									}
								}, mInfo, mContext);
							}else {
								// The fallback text is written into the item itself, so the row
								// shows it as its summary when it is next bound.
								mod.summary = "来自疯人院";
								final String content = mod.summary;
								DownImageUtil.getInstance().getBitmap(mod.cover, new ImageCallBack() {
									public void getBitMap(Bitmap bm) {
										super.getBitMap(bm);
										ShareUtil.share(content, "来自疯人院", "http://share.example/index.php?m=mobile&c=index&a=content&aid=" + mod.tid, name,  bm, (Activity) mContext,  new ShareListener(mContext, bm));
									}
								}, mInfo, mContext);
							}
						}else {
							ShareUtil.share(mod.summary, "来自疯人院", "http://share.example/index.php?m=mobile&c=index&a=content&aid=" + mod.tid, name, null, (Activity) mContext, new ShareListener(mContext, null));
						}

					}

					@Override
					public void favListener() {
					}
				});
				mPop.show();
			}
		});

		holde.ll_zanluad.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				laud();
			}
			private void laud() {
				 // DBHelper holds tids added after earlier successful lauds; a match shows a toast
				 // and sends no request.
				 if (DBHelper.checkTid(mod.tid)) {
					 CustomToast.showToast(mContext, R.string.has_laud,
		                            5000);
			     } else {
			    	 AjaxCallBack<String> call = new AjaxCallBack<String>() {
			    		 @Override
			    		 public void onSuccess(String t) {
			    			 super.onSuccess(t);
			    			 ResolveBaseData mResolve = new ResolveBaseData(t);
			    			 // Only errCode 200 counts as success, and only then is the tid
			    			 // recorded, so a failed laud can be tried again.
			    			 if (mResolve.errCode == 200) {
			    				 CustomToast.showToast(mContext, R.string.laud_ok,
			    						 5000);
			    				 DBHelper.addTid(mod.tid);
			    			 } else {
			    				 CustomToast.showToast(mContext, R.string.laud_error,
			    						 5000);
			    			 }
			    		 }
			    		 @Override
			    		 public void onFailure(Throwable t, int errorNo,
			    				 String strMsg) {
			    			 super.onFailure(t, errorNo, strMsg);
			    			 CustomToast.showToast(mContext, R.string.laud_error,
			    					 5000);
			    		 }
			    	 };
			    	 // Both login states send the same request; a return value of 1 from netLaud
			    	 // is reported at once as a failure.
			    	 if (AppContent.getInstance(mContext).getLoginState()) {
			    		 int res = HttpUtil.netLaud(mod.tid, call);
			    		 if (res == 1) {
			    			 CustomToast.showToast(mContext, R.string.laud_error,
			    					 5000);
			    		 }
			    	 } else {
			    		 int res = HttpUtil.netLaud(mod.tid, call);
			    		 if (res == 1) {
			    			 CustomToast.showToast(mContext, R.string.laud_error,
			    					 5000);
			    		 }
			    	 }
			      }
			}
		});

		return convertView;
	}

    /**
     * 获取评论列表
     */
    protected int network(String tid, int page) {
        // The callback parses the response with CommentListResolve. The caller gets only the code
        // that netGetCommentList returns for this tid and page.
        AjaxCallBack<String> call = new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                CommentListResolve mResolve = new CommentListResolve(t);
                boolean mStatus = mResolve.mStatus;
            }
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
               
            }
        };
        return HttpUtil.netGetCommentList(tid, page, call);
    }

	/**
	 * Caches each row's views so that getView looks them up only when a row is inflated.
	 */
	class Viewholde {
		TextView tv_shenghuifu;
		LinearLayout ll_comment;
		LinearLayout ll_share;
		LinearLayout ll_zanluad;
		ImageView iv_column;
		TextView like;
		TextView time;
		TextView summary;
		TextView reply;
		TextView source;

		ImageView img;
	}

}
