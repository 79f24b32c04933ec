/*
 * Hosts a sliding menu: LeftFragment is the panel behind, in menu_frame, and one of four content
 * fragments sits in content_fragment. onCreate sets up the menu, sends the phone info when the
 * stored post flag is false, checks for a newer version and shows the home fragment. LeftFragment
 * calls switchFragment with a row position; the menu closes and the swap is committed 200 ms
 * later. Resume and pause are forwarded to JPushInterface and StatService, and two quick back
 * presses exit.
 */
package com.quatator.fengrenyuan;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mobstat.StatService;
import com.common.AppContent;
import com.database.VersionResolve;
import com.http.HttpUtil;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.library.util.DensityUtil;

import net.tsz.afinal.http.AjaxCallBack;

public class MainActivity extends SlidingFragmentActivity {
	private FragmentManager		mFm;
	/**
	 * Restored from the saved state in onCreate, then replaced there by the home fragment.
	 */
	private BaseFragment		mContent; 			// 当前切换的界面
	private HomeFragment		mHomeFragment; 		// 首页界面
	private MsgFragment			mMsgFragment;		// 消息界面
	private SettingFragment		mSettingFragment;	// 设置界面
	private FavFragment			mFavFragment;		// 收藏界面
	private LeftFragment		mLeftFragment; 		// 左侧界面
	private SlidingMenu			mSlidingMenu;
	private String androidId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		StatService.setSessionTimeOut(100); // 多长时间开始记录新的启动
		// Must run before the offset below reads MyApplication.WIDTH.
		MyApplication.setDisplay(this); // 计算屏幕宽高
		mFm = getSupportFragmentManager();

		mSlidingMenu = getSlidingMenu();
		mSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN); // 切换画面响应范围
		// Example for the offset below: on a 1080 px wide screen where 120 dp comes to 360 px, the
		// behind offset is 720 px.
		mSlidingMenu.setMode(SlidingMenu.LEFT); // 菜单的模式
		// 屏幕左侧偏移量
		mSlidingMenu.setBehindOffset(MyApplication.WIDTH - DensityUtil.dp2px(this, 120));
		
		setBehindContentView(R.layout.menu_frame); // 菜单视图
		
		// Both requests start here, before any fragment exists; their callbacks run later.
		postUserInfo();
		checkVersion();
		
		// 存储当前内容界面
		if (savedInstanceState != null) {
			mContent = (BaseFragment) getSupportFragmentManager().getFragment(
					savedInstanceState, "mContent");
		}
		
		// Passes the menu through a static setter before the HomeFragment instance is built.
		HomeFragment.setSlidMenu(mSlidingMenu); // 设置侧滑菜单
		mHomeFragment 		= new HomeFragment();
		mMsgFragment 		= new MsgFragment();
		mSettingFragment 	= new SettingFragment();
		mFavFragment 		= new FavFragment();
		mLeftFragment 		= new LeftFragment();
		// Home is always shown first here, even after a restore, which matches LeftFragment's
		// initial mSelect of 0.
		mContent = mHomeFragment;
		// Two separate transactions: one for the home content and one for the left menu.
		mFm.beginTransaction().replace(R.id.content_fragment, mHomeFragment).commit();
		mFm.beginTransaction().replace(R.id.menu_frame, mLeftFragment).commit();
	
	}
	
	private void getAndroidId(){
		androidId = Settings.System.getString(getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
		Log.e("ANDROID_ID", androidId+"");
	}
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// 保存内容界面; one whose switch waits for its commit is not in the manager yet.
		if (mContent.isAdded()) {
			getSupportFragmentManager().putFragment(outState, "mContent", mContent);
		}
	}

	// 按切片位置进行界面切换
	public void switchFragment(final int position) {
		// A position outside 0 to 3 matches no case, so an empty transaction is committed and
		// mContent is unchanged.
		final FragmentTransaction ft = mFm.beginTransaction();
		
		switch (position) {
		case 0:  //首页
			mContent = mHomeFragment;
			ft.replace(R.id.content_fragment, mContent);
		
			break;
		case 1:  //消息
			mContent = mMsgFragment;
			ft.replace(R.id.content_fragment, mContent);
			break;
		case 2:
			mContent = mSettingFragment;
			ft.replace(R.id.content_fragment, mContent);
			break;
		case 3:  //收藏
			mContent = mFavFragment;
			ft.replace(R.id.content_fragment, mContent);
			break;
		}
		// The menu closes at once; the commit waits 200 ms on a Handler created on the calling
		// thread.
		mSlidingMenu.showContent();
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// The state may have been saved in the meantime; onCreate shows 首页 again anyway.
				ft.commitAllowingStateLoss();
			}
		}, 200);
	}

	// 开启 左侧切片
	public void changeSlide() {
		mSlidingMenu.toggle();
	}

	// 检测版本
	public void checkVersion() {
		// Compares the server's version_code with the installed versionCode and offers the update
		// only when the server's is higher. Example: server 12 against installed 11 shows the
		// dialog, while server 11 or lower shows nothing. Only onSuccess is overridden.
		HttpUtil.netAppVersion(new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				VersionResolve resolve = new VersionResolve(t);
				int localCode = 0;
				try {
					localCode =getPackageManager().getPackageInfo(MainActivity.this.getPackageName(), 0).versionCode;
					if (resolve.version_code > localCode) {
						showUpdateDialog(resolve.download_url);
					}
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}

			}
		});
	}
	
	/**
	 * Sends the phone info only while getUserInfoPostState is false. Both callbacks only call
	 * super, so the response is not read and the flag is not changed here.
	 */
	private void postUserInfo(){
		if(!AppContent.getInstance(this).getUserInfoPostState()){
			HttpUtil.getPhoneInfo(this, MyApplication.getUserToken(this),new AjaxCallBack<String>() {

				@Override
				public void onSuccess(String t) {
					super.onSuccess(t);
					
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
				}
			});
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Every resume and pause is forwarded to both libraries, in mirrored order in onPause.
		JPushInterface.onResume(this);
		StatService.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
        StatService.onPause(this);
		JPushInterface.onPause(this);
	}
	
	// 弹出提示框
	private void showUpdateDialog(final String url) {
		// The positive button starts UpdateService with the URL under the updateurl extra; cancel
		// only closes. The isFinishing check skips the dialog when the version reply arrives after
		// this activity has started closing.
		AlertDialog.Builder b = new AlertDialog.Builder(this);
		b.setTitle(R.string.prompt);
		b.setMessage(R.string.update_version_lable);
		b.setPositiveButton(R.string.update,new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								Intent i = new Intent(MainActivity.this,UpdateService.class);
								i.putExtra("updateurl", url);
								MainActivity.this.startService(i);
							}
						});
		b.setNegativeButton(R.string.cancle, null);
		if (!this.isFinishing())
			b.create().show();
	}

	/**
	 * True for 2 seconds after the first back press.
	 */
	private boolean isTwoCallBack = false;
    //连续两次按返回键则退出
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first back press arms a 2-second window. A second press inside it finishes and kills
		// the process. Back returns true; other keys get the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!isTwoCallBack) {
				isTwoCallBack = true;
				Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_LONG).show();
				// Example: presses at 0 s and 1.5 s exit; presses at 0 s and 2.5 s only show the
				// toast twice.
				new Handler().postDelayed(new Runnable() {
							public void run() {
								isTwoCallBack = false;
							}
						}, 2000);
			} else {
				this.finish();
				// The process is killed right after finish, so nothing more runs in it.
				android.os.Process.killProcess(android.os.Process.myPid());
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
