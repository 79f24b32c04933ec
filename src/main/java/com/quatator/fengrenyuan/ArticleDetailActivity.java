/*
 * Shows one article, named by the "tid" intent extra, as a list with a header (title, date,
 * category line, cover) and a footer link to all comments. getContent renders any cached copy
 * first, then always asks the server; a good reply is written to the cache and re-rendered.
 * initData splits the HTML body into text and image rows in mData and mImgList, the same list
 * objects the adapter was given, so they are refilled in place and followed by
 * notifyDataSetChanged. Toolbar buttons drive like, favourite, share, comment and font or
 * brightness popups, and the fav flag carries favourite state between taps.
 */
package com.quatator.fengrenyuan;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.quatator.fengrenyuan.adapter.ArticleDetailAdapter;
import com.quatator.fengrenyuan.sql.DBHelper;
import com.quatator.fengrenyuan.view.FontPopWindow;
import com.cache.FileCache;
import com.common.AppContent;
import com.common.ImageUtil;
import com.database.ArticleDetailMsgResolve;
import com.database.ResolveBaseData;
import com.http.HttpUtil;
import com.library.image.DownImageUtil;
import com.library.image.ImageCallBack;
import com.library.image.ImageInfo;
import com.library.util.Core;
import com.library.util.CustomToast;
import com.library.util.DateUtil;
import com.library.util.ShareListener;
import com.library.util.ShareUtil;
import com.library.view.LoadDialog;
import com.library.view.SharePopupView;
import com.jalretix.ArticleCommentItemMode;
import com.jalretix.ArticleDetailContentMode;
import com.jalretix.ArticleDetailMode;
import com.jalretix.ArticleMode;
import com.jalretix.ArticleRelevantItemMode;
import com.jalretix.ImageListMode;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.tsz.afinal.http.AjaxCallBack;

public class ArticleDetailActivity extends BaseActivity {
	public String getPid;
	public int getFloorNum;
	private int page = 1;
	private int countpage = 1;
	
	/**
	 * Row type values written into each content row built by checkStringContent and initData.
	 */
	private static final int Text=0;
	private static final int Image=1;
	
	private DisplayImageOptions mImgDio=ImageUtil.getDefaultDio(R.drawable.article_default);
	private LayoutInflater mInflater;
	
	private View mFootView , mHeadView;
	//评论输入框
	private LinearLayout mInput;
	private ArticleDetailAdapter mAdapter;
	//查看全部评论
	private TextView mToAllComment;
	private String mTid;
	private ImageLoader mImgLoad;
	private TextView mCategory,mArticleTitle,mDatewl,mCommentNumBtn;
	private ArticleDetailMode mDetail;
	/**
	 * Both lists are handed to the adapter in onCreate and are only cleared and refilled
	 * afterwards, never replaced, so the adapter keeps seeing the current rows.
	 */
	private ArrayList<ArticleMode> mData = new ArrayList<ArticleMode>();
	private ArrayList<ImageListMode> mImgList = new ArrayList<ImageListMode>();
	private ImageView mBack, mShareBtn,mCommentBtn,mGreatBtn,mCover, mSettingFont,mFavBtn;
	private FileCache mCache;
	private LoadDialog mLoadDialog;
	private int mPostPosition;
	private FontPopWindow mPopWindow;
	private SharePopupView mPop;
	private Toast toast;
	/**
	 * Local favourite state, false at start. Any success callback of fav sets it true and any
	 * success callback of canclefav sets it false, before the parsed status is checked.
	 */
	private boolean fav;
	public ListView mListView;
	
	private final static String Reg="\\[image\\][0-9]*\\[\\/image\\]";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setMainView(R.layout.article_detail_layout);
		// Cache keyed by article tid: getContent reads from it and network() writes the raw
		// response text into it.
		mCache = new FileCache(this, "duanzi ");
		mInflater = LayoutInflater.from(this);
		mImgLoad = ImageLoader.getInstance();
		mTid = getIntent().getStringExtra("tid");
		mLoadDialog=new LoadDialog(this, R.style.Theme_Dialog);
		mLoadDialog.setMessage(getString(R.string.loading_label));
		findView();
		// findView must run first because it adds the header and footer to the list, which on
		// older platform versions has to happen before setAdapter.
		mAdapter = new ArticleDetailAdapter(this, mData, mImgList);
		mListView.setAdapter(mAdapter);
		getContent();
	}


	protected String onePid;
	protected PopupWindow popupWindow;


	/**
	 * initFontWindow runs first so mPopWindow exists before the font button can be tapped.
	 */
	public void findView() {	
		initFontWindow();
		mListView = findViewById(R.id.detail_list);
		mInput = findViewById(R.id.ll_write_comment);
		mBack = findViewById(R.id.iv_back);
		mShareBtn = findViewById(R.id.iv_share);
		mCommentBtn = findViewById(R.id.img_comment);
		mSettingFont = findViewById(R.id.iv_font_setting);
		mCommentNumBtn = findViewById(R.id.tv_comment_num);
		mFavBtn = findViewById(R.id.iv_faverite);
		mGreatBtn = findViewById(R.id.iv_great);
		mHeadView = mInflater.inflate(R.layout.content_hd, null);
		mHeadView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT));
		mFootView = mInflater.inflate(R.layout.content_foot, null);
		mFootView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT));
		mToAllComment = mFootView.findViewById(R.id.to_all_comment);
		// Header and footer are added as not selectable, so they take no item clicks.
		mListView.addHeaderView(mHeadView, null, false);
		mListView.addFooterView(mFootView, null, false);
		mCategory = mHeadView.findViewById(R.id.tv_category);
		mArticleTitle = mHeadView.findViewById(R.id.tv_title);
		mDatewl = mHeadView.findViewById(R.id.tv_datewl);
		mCover = mHeadView.findViewById(R.id.iv_image);
		mListView.setVisibility(View.VISIBLE);
		mFavBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Signed-in users toggle the favourite according to the local flag; everyone else
				// is sent to the login screen instead.
				if(AppContent.getInstance(ArticleDetailActivity.this).getLoginState()){
					if(fav)canclefav(mTid);
					else fav(mTid);
				}else{
					Intent i=new Intent(ArticleDetailActivity.this, LoginActivity.class);
					startActivity(i);
				}
			}
		});
		
		mGreatBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				laud();
			}
		});

		mToAllComment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Ignored until detail data has loaded from cache or network, because the extras
				// are read from mDetail.
				if (mDetail == null)
					return;
				Intent i = new Intent(ArticleDetailActivity.this,
						CommentListActivity.class);
				i.putExtra("tid", mDetail.tid);
				i.putExtra("cnum", mDetail.reply);
				startActivity(i);
			}
		});
		mBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mShareBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				share();
			}
		});
		mCommentBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toCommentListPage();
			}
		});
		mSettingFont.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showFontPop();
			}
		});
		
		mInput.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				toCommentPage();
			}
		});
	}
	
	public void share(){
		if (mDetail == null)
			return;
		mPop=new SharePopupView(this, findViewById(android.R.id.content));
		mPop.goneFavBtn();
		mPop.setOnClickListener(new SharePopupView.OnShareItemClickListener() {
			
			@Override
			public void itemListener(final String target) {
				if(mPop!=null&&mPop.isShowing()){
					mPop.dismiss();
				}
				// With a cover URL the cover bitmap is downloaded first and the share goes out
				// from the callback; without one it is sent at once with no bitmap.
				if(mDetail.cover!=null&&!TextUtils.isEmpty(mDetail.cover)){
				ImageInfo info=new ImageInfo();
				info.setRect(MyApplication.WIDTH, MyApplication.HEIGHT);
				DownImageUtil.getInstance().getBitmap(mDetail.cover, new ImageCallBack(){
					@Override
					public void getBitMap(Bitmap bit) {
						super.getBitMap(bit);
						if(mLoadDialog.isShowing()){
							mLoadDialog.dismiss();
						}
						ShareUtil.share(mDetail.summary, mDetail.title,
								"http://duanzi.example/index.php?m=mobile&c=index&a=content&aid=" + mDetail.tid,
								target,bit,ArticleDetailActivity.this,new ShareListener(ArticleDetailActivity.this,bit));

					}}, info, ArticleDetailActivity.this);
					// The load dialog is shown after the download starts, and the callback closes
					// it before sharing.
					mLoadDialog.show();
				}else{
					ShareUtil.share(mDetail.summary, mDetail.title,
							"http://duanzi.example/index.php?m=mobile&c=index&a=content&aid=" + mDetail.tid,
							target,null,ArticleDetailActivity.this,new ShareListener(ArticleDetailActivity.this,null));
				}
			}
			@Override
			public void favListener() {
				
			}
		});
		mPop.show();
	}
	
	
	/**
	 * A tid already recorded in DBHelper is refused with a toast. A reply with errCode 200 swaps
	 * the icon and records the tid, so later taps stop at this first check.
	 */
	public void laud(){
		if(DBHelper.checkTid(mTid)){
			CustomToast.showToast(this, R.string.has_laud, 5000);
			return;
		}
		AjaxCallBack<String> call=new AjaxCallBack<String>(){

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				if(mLoadDialog.isShowing()){
					mLoadDialog.dismiss();
				}
				ResolveBaseData resolve=new ResolveBaseData(t);
				if(resolve.errCode==200){
					CustomToast.showToast(ArticleDetailActivity.this, R.string.laud_ok, 5000);
					mGreatBtn.setImageResource(R.drawable.toolbar_good_active);
					DBHelper.addTid(mTid);
				}else{
					CustomToast.showToast(ArticleDetailActivity.this, R.string.laud_error, 5000);
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				if(mLoadDialog.isShowing()){
					mLoadDialog.dismiss();
				}
				CustomToast.showToast(ArticleDetailActivity.this, R.string.laud_error, 5000);
			}
			
		};
		// Login state does not change the request: both branches call netLaud the same way. A
		// return value of 1 is shown as an error; any other value shows the load dialog until the
		// callback closes it.
		if(AppContent.getInstance(this).getLoginState()){
			if(HttpUtil.netLaud(mTid, call)==1){
				CustomToast.showToast(this, R.string.laud_error, 5000);
			}else{
				mLoadDialog.show();
			}}else{
				if(HttpUtil.netLaud(mTid, call)==1){
					CustomToast.showToast(this, R.string.laud_error, 5000);
				}else{
					mLoadDialog.show();
				}
			}
		}
	
	/**
	 * Returns whatever netAddFav returns; the result of the request itself arrives only through
	 * the callback.
	 */
	public int fav (String tid){
		return HttpUtil.netAddFav(MyApplication.getUserToken(this),
				tid, new AjaxCallBack<String>() {
			
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				fav = true;
				if (mLoadDialog.isShowing())
					mLoadDialog.dismiss();
				ResolveBaseData resolve = new ResolveBaseData(t);
				if(resolve.mStatus) {
					toast = Toast.makeText(getApplicationContext(), "收藏成功", Toast.LENGTH_LONG);
		  			toast.setGravity(Gravity.BOTTOM, 0, 0);
		  			toast.show();
					mFavBtn.setImageResource(R.drawable.toolbar_fav_active);
				} else {
					CustomToast.showToast(ArticleDetailActivity.this, resolve.errMsg,5000);
					mFavBtn.setImageResource(R.drawable.toolbar_fav_active);
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				if (mLoadDialog.isShowing()) {
					mLoadDialog.dismiss();
				}
				CustomToast.showToast(ArticleDetailActivity.this, R.string.network_err, 5000);
			}
		});
	}
	
	/**
	 * This is the counterpart of fav. Its reply clears the flag, so the next tap adds the
	 * favourite again.
	 */
	public int canclefav(String tid) {
		return HttpUtil.netDelFav(MyApplication.getUserToken(this), tid,
				new AjaxCallBack<String>() {
			
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
					fav=false;
				if (mLoadDialog.isShowing())
					mLoadDialog.dismiss();
				ResolveBaseData resolve = new ResolveBaseData(t);
				
				if(resolve.mStatus){
					toast = Toast.makeText(getApplicationContext(), "取消收藏", Toast.LENGTH_LONG);
		  			toast.setGravity(Gravity.BOTTOM, 0, 0);
		  			toast.show();
		  			mFavBtn.setImageResource(R.drawable.toolbar_fav);
				}else{
					CustomToast.showToast(ArticleDetailActivity.this, resolve.errMsg,5000);
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
		  		toast = Toast.makeText(getApplicationContext(), R.string.network_err, Toast.LENGTH_LONG);
	  			toast.setGravity(Gravity.BOTTOM, 0, 0);
	  			toast.show();
			}
		});
	}
	
	/**
	 * Needs only mTid, so unlike the comment list it opens even before detail data has loaded.
	 */
	public void toCommentPage(){
		Intent i=new Intent(this , CommentActivity.class);
		i.putExtra("tid", mTid);
		i.putExtra("ctype", 0);
		startActivity(i);
	}
	
	public void toCommentListPage(){
		if (mDetail == null)
			return;
		Intent i=new Intent(ArticleDetailActivity.this, CommentListActivity.class);
		i.putExtra("tid",mDetail.tid);
		i.putExtra("cnum", mDetail.reply);
		startActivity(i);
	}

	/**
	 * 获取内容
	 */

	public int network() {
		return HttpUtil.netShowWebMsg(mTid,
				new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						ArticleDetailMsgResolve resolve = new ArticleDetailMsgResolve(t);
						// Only a successful parse with detail present replaces mDetail. The raw
						// response text t is what gets cached under the detail's tid.
						if (resolve.mStatus && resolve.detail != null) {
							mDetail = resolve.detail;
							mCache.saveArticleDetail(mDetail.tid, t);
							loadDetailData();
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						CustomToast.showToast(ArticleDetailActivity.this, R.string.network_err, 5000);
					}
				});
	}

	public void getContent() {
		// The cached copy renders first so the page is not blank while the request runs. network()
		// is then called regardless and re-renders on success.
		mDetail = mCache.loadArticleDetail(mTid);
		if (mDetail != null) {
			loadDetailData();
		}
		network();
	}

	private void loadDetailData() {
		// Rebuilds the body rows before the header fields are set.
		initData(mDetail.detail);
		if (mDetail.title != null && !TextUtils.isEmpty(mDetail.title))
			mArticleTitle.setText(mDetail.title);
		if (mDetail.date != null)
			mDatewl.setText(DateUtil.formatYMDDate(mDetail.date));
		mCategory.setText(appenArticleInfo());
		String summary = mDetail.summary;
		if (summary.length() > 20) {
			summary = summary.substring(0, 20);
		}
		// Reply badge: 0 or less leaves its current text, 1 to 99 shows the number, and for
		// example 150 shows 99+.
		if (mDetail.reply > 0) {
			if (mDetail.reply > 99) {
				mCommentNumBtn.setText("99+");
			} else {
				mCommentNumBtn.setText("" + mDetail.reply);
			}
		}
		mImgLoad.displayImage(mDetail.cover, mCover, mImgDio);
		mAdapter.setmDetail(mDetail);
	}
	
	/**
	 * Category line is the first comma-separated tag, or 全部 when tag is null, plus a space and the
	 * author if present; tag "a,b" with author "x" gives "a x".
	 */
	private String appenArticleInfo(){
		StringBuffer articleinfo = new StringBuffer("");
		if (mDetail.tag != null)
			articleinfo.append(mDetail.tag.split(",")[0]);
		else
			articleinfo.append("全部");
		if (mDetail.author != null) {
			articleinfo.append(" ");
			articleinfo.append(mDetail.author);
		}
		return articleinfo.toString();
	}

	/**
	 * Splits the HTML at each img tag. Text before a tag becomes a Text row, skipped when empty.
	 * Each tag becomes an Image row whose message is Core.resolveImgHtml's result and is also
	 * added to mImgList. The tail left after the last tag always becomes a final Text row, even
	 * when empty. For example, "a<img x>b" yields Text "a", Image, Text "b".
	 */
	public void checkStringContent(String str,ArrayList<ArticleMode> l) throws CloneNotSupportedException{
	        String reg = "<img[^>]+>";  
	        ArrayList<String> list = new ArrayList<String>();  
	        Pattern p = Pattern.compile(reg);  
	        Matcher m = p.matcher(str);  
	        while(m.find()){  
	            list.add(m.group());  
	        }  
	        int len=list.size();
	        String split;
	        String[] value;
	        ArticleDetailContentMode mod=new ArticleDetailContentMode();
	        for(int pos=0;pos<len;pos++){
	        	split=list.get(pos);
	        	// A limit of 2 splits off only the first remaining tag each pass, so passes follow
	        	// the order of the matches collected above, and str shrinks to the part after that
	        	// tag.
	        	value=str.split(reg,2);
	        	str=value[1];
	        	if(!value[0].equals("")){
	        		mod.message=value[0];
	        		mod.type=ArticleDetailActivity.Text;
	        		l.add(mod);
	                // The next row is written into the clone returned here, not into the row just
	                // added to the list.
	                mod=(ArticleDetailContentMode) mod.clone();
	        	}
	        	mod.message=Core.resolveImgHtml(split);
	        	mod.type=ArticleDetailActivity.Image;
	        	
	        	mImgList.add(new ImageListMode(mod.message));
	        	l.add(mod);
	        	mod=(ArticleDetailContentMode) mod.clone();
	        }
	        mod.message=str;
	        mod.type=ArticleDetailActivity.Text;
	        l.add(mod);
	}

	/**
	 * Both shared lists are cleared first, so calling this again (cached data, then network data)
	 * replaces the rows instead of adding to them.
	 */
	public void initData(String c) {
		mData.clear();
		mImgList.clear();
		try {
			checkStringContent(c,mData);
		} catch (CloneNotSupportedException e1) {
			e1.printStackTrace();
		}
		// Images from the detail's own image list are appended after the body rows, and after the
		// inline images in mImgList.
		if(mDetail.image!=null&&mDetail.image.size()>0){
			try {
				mImgList.addAll(mImgList.size(), mDetail.image);
				ArrayList<ImageListMode> imgmod=mDetail.image;
				ArticleDetailContentMode mod=new ArticleDetailContentMode();
				if(imgmod!=null&&imgmod.size()>0){
					int len=imgmod.size();
					for(int i=0;i<len;i++){
						mod.message=imgmod.get(i).path;
						mod.type=Image;
						// position is raised before each add, and the next row starts from the
						// clone, so successive image rows get consecutive positions.
						mod.position++;					
						mData.add(mod);
						mod=(ArticleDetailContentMode) mod.clone();
					}
				}
			} catch (CloneNotSupportedException e) {
				e.printStackTrace();
			}
		}
		// The lists were changed in place, so the adapter must be told to redraw.
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Adds five rows that share count 5, with positions 0 to 4; it does not notify the adapter.
	 */
	public void addRelevantList() {
		ArticleRelevantItemMode mod = new ArticleRelevantItemMode();
		for (int i = 0; i < 5; i++) {
			mod.count = 5;
			mod.position = i;
			mData.add(mod);
			try {
				mod = (ArticleRelevantItemMode) mod.clone();
			} catch (CloneNotSupportedException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Adds five new comment rows with positions 0 to 4; like addRelevantList, it does not notify
	 * the adapter.
	 */
	public void addCommentList() {
		ArticleCommentItemMode mod;
		for (int i = 0; i < 5; i++) {
			mod = new ArticleCommentItemMode();
			mod.position = i;
			mData.add(mod);
			try {
				mod = (ArticleCommentItemMode) mod.clone();
			} catch (CloneNotSupportedException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onBackPressed() {
		// The result must be set before super.onBackPressed finishes the activity, or the caller
		// would not receive RESULT_OK.
		setResult(RESULT_OK);
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// stop is called on the ImageLoader instance obtained through getInstance, the same
		// instance AboutActivity uses.
		mImgLoad.stop();
	}


	protected boolean isPopToShow = true;


	private void showFontPop() {
		// Shows the font popup below the font button, shifted left by a fixed pixel offset.
		mPopWindow.showAsDropDown(mSettingFont, -184, 0);
		
	}
	
	public void initFontWindow(){
		mPopWindow = new FontPopWindow(this);
		mPopWindow.setmListener(new FontPopWindow.OnFontChangeListener() {
			
			@Override
			public void onFontChange(int size) {
				// A new size goes to the adapter, and every row is redrawn so the text picks it
				// up.
				mAdapter.setFontSize(size);
				mAdapter.notifyDataSetChanged();
			}

			@Override
			public void changeScreen(int progress) {
				setScreenBrightness(progress);
			}
		});
	}
	

	/**
	 * Maps a 0 to 255 progress value onto the window's 0 to 1 brightness; 128 gives about 0.5.
	 * Only this window changes, not the system setting.
	 */
	private void setScreenBrightness(int brightness) {
		Window window = getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		params.screenBrightness = brightness / 255f;
		window.setAttributes(params);
	}
}
