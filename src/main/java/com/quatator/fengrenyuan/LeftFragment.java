/*
 * Builds the sliding menu's left panel. It has a four-row list whose taps ask MainActivity to
 * switch the content fragment, and a header that shows either the login and register buttons or
 * the logged-in avatar and nickname. onResume picks the header from the stored login state and,
 * when logged in, fetches the message count into mMsgCount. The avatar opens a popup: picking a
 * photo writes it to tempFile, then onActivityResult shows it and postPic uploads it. The popup's
 * logout choice clears the login state and reruns onResume to swap the header back.
 */
package com.quatator.fengrenyuan;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.BounceInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quatator.fengrenyuan.view.CircleImageView;
import com.common.AppContent;
import com.common.BadgeView;
import com.common.FileUtil;
import com.common.ImageUtil;
import com.database.MsgResolve;
import com.database.PostPicResolve;
import com.http.HttpUtil;
import com.library.util.CustomToast;
import com.library.util.DensityUtil;
import com.library.view.LoadDialog;
import com.jalretix.MsgusMode;
import com.jalretix.PostPicMode;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;

import net.tsz.afinal.http.AjaxCallBack;

// 左侧界面
public class LeftFragment extends BaseFragment implements OnClickListener {
	/**
	 * Public and empty so the framework can re-create the fragment on restore.
	 */
	public LeftFragment() {}
	private MainActivity 		mActivity;
	private ListView    		mListView;							// 列表
	private CircleImageView 	mAvatar;					// 头像
	private TextView    		mName;						// 笔名
	private RelativeLayout 		mLogin_reg_layout;			// 登录注册布局
	private TextView    		mLoginBut;					// 登录
	private Button      		mRegBut;						// 注册
	private LinearLayout 		mPersonLayout;				// 已登录布局
	private ArrayList<PostPicMode> mData = new ArrayList<PostPicMode>();
	
	/**
	 * Holds the last parsed message data from getMsg; null until a response with a true status
	 * arrives.
	 */
	private MsgusMode mMod;
	/**
	 * Starts at 0 and is written only by getMsg.
	 */
	private int mMsgCount = 0;  //消息数量
	
	/**
	 * Set to a new file on each photo pick, then read by onActivityResult and postPic, so a pick
	 * must come before either of them uses it.
	 */
	private File tempFile;
	/**
	 * The names and icons are parallel by index and must keep the same length: getCount uses the
	 * icon array, while getItem and getView index both arrays. Their order matches the positions 0
	 * to 3 that MainActivity.switchFragment handles.
	 */
	private String[]    mMenuString = {"首页","消息","设置","收藏"};		  // 菜单名称
	private int[]       mMenuIcon = {R.drawable.new_home,R.drawable.new_messsage,R.drawable.new_setting,R.drawable.toolbar_fav};   // 菜单图标
	/**
	 * Position of the highlighted row; 0 matches the home fragment that MainActivity shows first.
	 */
	private int         mSelect = 0;						// 当前切片

	private SelectPicPopupWindow menuWindow; // 弹出菜单

	private Button button1;
	/**
	 * Created on the first showMsgBadge call and reused after that, so it stays bound to the view
	 * passed that first time.
	 */
	private BadgeView badge;
	
	/**
	 * Created in onCreateView; postPic shows it and its callbacks dismiss it.
	 */
	private LoadDialog  mDialog;           
	private ImageLoader mImgLoad = ImageLoader.getInstance();
    /**
     * Display options built from profile_default, used for every avatar load in onResume and
     * postPic.
     */
    private DisplayImageOptions mImgDio = ImageUtil.getDefaultDio(R.drawable.profile_default);
    
	/**
	 * The cast means this fragment can only attach to MainActivity; any other host throws
	 * ClassCastException here. mActivity is then the context for dialogs, intents and AppContent.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = (MainActivity) activity;
	}

	/**
	 * Wires the list and the header buttons, and sends the device info through postmsg each time
	 * the view is built, so re-creating the view sends it again.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.digit, container, false);
				 
		mDialog = new LoadDialog(mActivity, R.style.Theme_Dialog);
		mDialog.setMessage(getString(R.string.loading_label));
		
		mListView    = v.findViewById(R.id.lv_menus);
		mAvatar      = v.findViewById(R.id.iv_head);
		mName        = v.findViewById(R.id.tv_name);
		mLogin_reg_layout = v.findViewById(R.id.rl_nologin);
		mLoginBut  = v.findViewById(R.id.btn_login);
		mRegBut    = v.findViewById(R.id.btn_register);
		mPersonLayout = v.findViewById(R.id.ll_personal);
	
		
		// The adapter reads mSelect, so the highlight follows each notifyDataSetChanged.
		mListView.setAdapter(new LeftAdapter());
		mRegBut.setOnClickListener(this);
		mLoginBut.setOnClickListener(this);
		
		/*手机信息统计*/
		postmsg();
		
		// Tapping the row already selected does nothing. Positions 1 (消息) and 3 (收藏) need a login,
		// so a logged-out tap opens LoginActivity and leaves the selection unchanged.
		mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				// Rows 0 and 2 switch whatever the login state.
				if(position != mSelect){
					if((position==1||position==3)&&!AppContent.getInstance(mActivity).getLoginState())
					{
						startActivity(new Intent(mActivity, LoginActivity.class));
					}else{
						// The rows are redrawn, and getView marks the row of mSelect selected.
						mActivity.switchFragment(position);
						mSelect = position;
						((BaseAdapter) mListView.getAdapter()).notifyDataSetChanged();
					}
				}
			}
		});
	
		// Handled in onClick, which opens the photo popup.
		mAvatar.setOnClickListener(this);
		return v;
	}
	
	/*获取消息*/
	public void getMsg(){
		// Only a successful parse updates mMod and mMsgCount. A failure or a false status keeps
		// the previous count, which showMsgBadge shows.
		HttpUtil.netMsgAbout(MyApplication
						.getUserToken(mActivity),
						new AjaxCallBack<String>() {
							// MsgResolve parses the raw response, and its comment field becomes
							// the badge count. Example: a parsed comment of 3 makes showMsgBadge
							// read 你有3条新消息.
							public void onSuccess(final String t) {
								super.onSuccess(t);
								MsgResolve resolve = new MsgResolve(
										t);
								if (resolve.mStatus) {
									mMod=resolve.mod;	
									mMsgCount=mMod.comment;
									
								} else {
									
								}

							};

							public void onFailure(Throwable t,
									int errorNo, String strMsg) {
								super.onFailure(t, errorNo, strMsg);
							
							};

						});
		}
	
	

	/**
	 * Shows the count as a centered white badge on a blue background over the given view. The text
	 * is rebuilt from mMsgCount on every call, but the badge object is created only once.
	 */
	public void showMsgBadge(View view)
	{		
		if (badge == null) {
			badge = new BadgeView(mActivity, view);
		}
		badge.setText("你有"+mMsgCount+"条新消息");
		badge.setBadgePosition(BadgeView.POSITION_CENTER);
		badge.setTextColor(Color.WHITE);
		badge.setBadgeBackgroundColor(0xFF48A0DC);
		badge.setTextSize(16);
        // Offsets are in pixels: the badge starts 200 px left of its place and ends there, with no
        // vertical move, over one second with a bouncing finish.
        TranslateAnimation anim = new TranslateAnimation(-200, 0, 0, 0);
        anim.setInterpolator(new BounceInterpolator());
        anim.setDuration(1000);
        badge.toggle(anim, null);
		
	}
	/**
	 * Runs on every resume and also directly from logout, so the header always follows the stored
	 * login state. When logged in, getMsg starts each time. The avatar and nickname are replaced
	 * only when non-empty values are stored; otherwise the previous ones stay.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (AppContent.getInstance(mActivity).getLoginState()) {
			mLogin_reg_layout.setVisibility(View.GONE);
			mPersonLayout.setVisibility(View.VISIBLE);
			getMsg();
		
		
			String face = MyApplication.getFace(mActivity);
			if(face != null && !TextUtils.isEmpty(face)){
				mImgLoad.displayImage(face, mAvatar ,mImgDio);
			}
			String name = MyApplication.getNickname(mActivity);
			if(name != null && !TextUtils.isEmpty(name)){// 设置昵称
				mName.setText(name); 
			}
		} else {
			mPersonLayout.setVisibility(View.GONE);
			mLogin_reg_layout.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Register and login both open LoginActivity with different request codes. Neither code has a
	 * case in onActivityResult, so the header is refreshed through onResume when this fragment
	 * comes back.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_head:
			menuWindow = new SelectPicPopupWindow(mActivity, itemsOnClick);
			// findViewById on the clicked view returns the view itself when the id matches, so the
			// avatar supplies the window and the gravity places the popup at the bottom center.
			menuWindow.showAtLocation((View) v.findViewById(R.id.iv_head),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.btn_register://注册
			Intent intent = new Intent(mActivity,LoginActivity.class);
			startActivityForResult(intent, 0xca);
			break;
		case R.id.btn_login://登录
			intent = new Intent(mActivity,LoginActivity.class);
			startActivityForResult(intent, 0xc9);
			break;
		}
	}
	
	
	// 为弹出窗口实现监听类
		private OnClickListener itemsOnClick = new OnClickListener() {
			// Dismisses the popup before acting, so it closes on any button, including ids with no
			// case.
			public void onClick(View v) {
				menuWindow.dismiss();
				switch (v.getId()) {
				case R.id.btn_pick_photo:
					Intent intent = new Intent();
					/* 开启Pictures画面Type设定为image */
					intent.setType("image/*");
					// Asks for a square 1:1 crop scaled to 150 by 150 px; a picker may ignore
					// these extras.
					intent.putExtra("crop", "true");
					intent.putExtra("aspectX", 1);
					intent.putExtra("aspectY", 1);
					intent.putExtra("outputX", 150);
					intent.putExtra("outputY", 150);
					
					intent.setAction(Intent.ACTION_GET_CONTENT);
					// Each pick gets a new name from the current time in ms, so earlier picks are
					// not overwritten. mkdir below creates only the last directory level, so its
					// parent must already exist.
					tempFile = new File("/sdcard/jinbu/"+Calendar.getInstance().getTimeInMillis()+".jpg");
					File temp = new File("/sdcard/jinbu/");
					if(!temp.exists()){
						temp.mkdir();
					}
					// The picker is asked to write its result to tempFile, which onActivityResult
					// reads.
					intent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(tempFile));
					intent.putExtra("outputFormat","png");
					Intent i = Intent.createChooser(intent, "选择图片");
					// Request code 1 is the one case onActivityResult handles.
					startActivityForResult(i,1);
					break;
				case R.id.btn_loginout:
					logout();
					break;
				default:
					break;
				}
			}
		};
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			switch (requestCode) {
			case 1:
				// 取消选择时不更新头像
				if (resultCode == Activity.RESULT_OK) {
					// Reads the file the picker wrote to tempFile, which was set by the pick step
					// above. A picker that ignores that extra hands the image back in data, which is
					// copied there first. If nothing was written, decodeFile returns null and the
					// avatar is cleared before the upload.
					if (!tempFile.exists() && data != null && data.getData() != null) {
						try {
							// An IOException is only logged; the flow goes on and still uploads.
							FileUtil.copy(mActivity.getContentResolver().openInputStream(data.getData()), tempFile);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					Bitmap bitmap = BitmapFactory.decodeFile(tempFile.getAbsolutePath());
					mAvatar.setImageBitmap(bitmap);
					postPic();
				}
				break;
			}
		}
		
		
		
		
		// 左侧切片适配器
		public class LeftAdapter extends BaseAdapter{
			/**
			 * Renders one row per menu entry from the parallel name and icon arrays and highlights
			 * the row at mSelect.
			 */
			public LeftAdapter(){}
			@Override
			public int getCount() {
				return mMenuIcon.length;
			}
			@Override
			public Object getItem(int position) {
				return mMenuString[position];
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View v, ViewGroup parent) {
				// Reuses a recycled row when one is given. Every call still sets the icon, text,
				// background and height, so a reused row never keeps old content.
				if (v == null) {
					v = LayoutInflater.from(mActivity).inflate(R.layout.digit_item, null);
				}
				ImageView iv = v.findViewById(R.id.iv_icon);
				TextView tv = v.findViewById(R.id.tv_name);
				LinearLayout layout = v.findViewById(R.id.digit_layout);
				iv.setImageResource(mMenuIcon[position]);
				tv.setText(mMenuString[position]);
				layout.setBackgroundResource(R.drawable.digit_item_selector);
				// Every row is fixed at 120 dp high.
				v.setLayoutParams(new ListView.LayoutParams(ListView.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(mActivity, 120)));
				// setSelected drives the digit_item_selector background, so only the row at
				// mSelect shows as selected.
				if(position == mSelect){
					layout.setSelected(true);
				}else{
					layout.setSelected(false);
				}
				v.setTag(layout);
				return v;
			}
		}
		
		/**
		 * 获取各种设备信息
		 */
		private void postmsg() {
			String androidId = Settings.System.getString(mActivity.getContentResolver(), 
	                android.provider.Settings.Secure.ANDROID_ID);
			
			// Stays null if the package lookup fails, and the request is still sent with the null
			// value.
			String appno=null;
			
			try {
				appno=mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), 0).versionName;
			} catch (PackageManager.NameNotFoundException e) {
			
				e.printStackTrace();
			}
			// The callback overrides nothing, so the response is ignored.
			HttpUtil.netCollectmsg(androidId, appno, new AjaxCallBack<String>() {
			});
		}
		
		
		// 上传图片
		public void postPic() {
			// Uploads tempFile with the user's token in two steps. On success, the returned URL is
			// stored as the face and shown at once, then netChangUser links image_id to the user.
			// The loading dialog shows only when netuploadImgwl returns 0. Errors toast for 5
			// seconds: errMsg on a false status, or strMsg on a network failure.
			int result = HttpUtil.netuploadImgwl(MyApplication.getUserToken(mActivity),tempFile.getAbsolutePath(), new AjaxCallBack<String>() {

				@Override
				public void onSuccess(String t) {
					super.onSuccess(t);
					if (mDialog.isShowing())
						mDialog.dismiss();
					PostPicResolve resolve = new PostPicResolve(t);
					if(resolve.mStatus){
						AppContent appcontent=AppContent.getInstance(getActivity());
	                    appcontent.putFace(resolve.mode.url);
	                    mImgLoad.displayImage(resolve.mode.url, mAvatar, mImgDio);
	                    
	                    // 更新用户头像
	                    HttpUtil.netChangUser(MyApplication.getUserToken(mActivity), resolve.mode.image_id, new AjaxCallBack<String>() {
							public void onSuccess(String t) {
								super.onSuccess(t);
								if (mDialog.isShowing())
									mDialog.dismiss();
								PostPicResolve resolve = new PostPicResolve(t);
								// A true status needs no action, because the face was already
								// saved and shown.
								if(resolve.mStatus){
			                    }else{
			                    	CustomToast.showToast(mActivity, resolve.errMsg, 5000);
			                    }
							}
	                    });
	                    
					}else{
						CustomToast.showToast(mActivity, resolve.errMsg, 5000);
					}
				}
				
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					if (mDialog.isShowing())
						mDialog.dismiss();
					CustomToast.showToast(mActivity, strMsg, 5000);
				}
			});
			if(result == 0){
				mDialog.show();
			}
		}

		/**
		 * Asks for confirmation first; cancel only closes the dialog.
		 */
		private void logout(){
			AlertDialog.Builder b = new AlertDialog.Builder(mActivity);
			b.setMessage("确定退出？");
			b.setTitle("注意");
			b.setPositiveButton("确认", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Clears the stored login state, then calls onResume directly so the header
					// swaps to the login and register buttons without leaving the screen.
					AppContent.getInstance(mActivity).putLoginState(false);
					onResume();
				}
			});
			b.setNegativeButton("取消", null);
			b.create().show();
		}
}
