/*
 * Holds process-wide state and sets up the libraries in onCreate. onCreate records the singleton,
 * starts JPush, builds the date, HTTP and database helpers and starts the guide-slide request. It
 * then configures the image loader. Static fields hold the user profile, a cached login token and
 * the screen size used by getTitleDisplayMode. The token is read lazily from AppContent, setToken
 * writes it to both places, and clearData finishes tracked activities and drops the cached copy.
 */
package com.quatator.fengrenyuan;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;

import cn.jpush.android.api.JPushInterface;

import com.quatator.fengrenyuan.sql.DBHelper;
import com.common.AppContent;
import com.common.CrashHandler;
import com.database.HomeSlideResolve;
import com.http.HttpUtil;
import com.jsonresolve.resolve.DataPackage;
import com.library.util.DateUtil;
import com.jalretix.HomeSlideMode;
import com.jalretix.WebContentMap;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONObject;

public class MyApplication extends Application {

	/**
	 * RegistActivity fills these profile fields after a successful registration.
	 */
	public static String Name = null;
	public static String Face = null;
	public static String UserId = null;
	public static String Signature = null;
	
	/**
	 * This stays null until onCreate runs, and setToken depends on it.
	 */
	private static MyApplication mApplication;
	/**
	 * Cache of the token kept by AppContent; null until getUserToken or setToken fills it.
	 */
	private static String Token = null;
	private static ArrayList<Activity> mActivities = new ArrayList<Activity>();
	/**
	 * Empty until the guide request succeeds, then replaced as a whole by the parsed list.
	 */
	private static ArrayList<HomeSlideMode> mGuideData = new ArrayList<HomeSlideMode>();
	
	public ArrayList<HomeSlideMode> getGuideData(){
		return mGuideData;
	}
	
	public static MyApplication getInstance() {
		return mApplication;
	}

	/**
	 * These stay 0 until setDisplay runs, so getTitleDisplayMode returns 0 before then.
	 */
	public static int WIDTH = 0, HEIGHT = 0, DENSITY_DPI = 0;

	/**
	 * Returns JSON with "mac" and "device_id", or null if any step throws, for example a
	 * SecurityException when the phone-state permission is missing.
	 */
	public static String getDeviceInfo(Context context) {
		try {
			JSONObject json = new JSONObject();
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			String device_id = tm.getDeviceId();
			WifiManager wifi = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);

			String mac = wifi.getConnectionInfo().getMacAddress();
			json.put("mac", mac);

			// device_id falls back first to the MAC and then to ANDROID_ID when the earlier value
			// is empty.
			if (TextUtils.isEmpty(device_id)) {
				device_id = mac;
			}

			if (TextUtils.isEmpty(device_id)) {
				device_id = Settings.Secure.getString(
						context.getContentResolver(),
						Settings.Secure.ANDROID_ID);
			}

			json.put("device_id", device_id);

			return json.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public void netGuideData(){
		HttpUtil.netGuidePage(new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				HomeSlideResolve resolve = new HomeSlideResolve(t);
				// A reply with a false status leaves the previous list in place, and no onFailure
				// override exists, so network errors also leave it in place.
				if(resolve.mStatus){
					mGuideData = resolve.mlist;
				}
			}
		});
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mApplication = this;
		
		//初始化JPush
		JPushInterface.setDebugMode(true);
		JPushInterface.init(this);
		
		// These constructors are called only for their side effects and the objects are discarded.
		new DateUtil(this);
		new HttpUtil(getApplicationContext());
		new DBHelper(getApplicationContext());
		
		// The guide request is sent only after the HttpUtil constructor above has run.
		netGuideData();
		
		DataPackage.putKeyConfig(WebContentMap.map);
		
		CrashHandler.getInstance();
		
		ImageLoaderConfiguration ilcf = new ImageLoaderConfiguration.Builder(this)
		.memoryCacheSize((int)Runtime.getRuntime().maxMemory()/10)
		.threadPoolSize(3)
		.threadPriority(Thread.NORM_PRIORITY-1)
		.discCacheFileNameGenerator(new Md5FileNameGenerator())
		.build();
		ImageLoader.getInstance().init(ilcf);
	}

	public static String getNickname(Context c) {
		return AppContent.getInstance(c).getNickname();
	}

	public static String getFace(Context c) {
		return AppContent.getInstance(c).getFace();
	}
	
	public static String getUid(Context c) {
		return AppContent.getInstance(c).getUid();
	}
	
	public static String getUserToken(Context c) {
		// An empty cached value is treated like null, so an empty stored token is read again from
		// AppContent on every call.
		if (Token == null || TextUtils.isEmpty(Token))
			Token = AppContent.getInstance(c).getToken();
		return Token;
	}

	/**
	 * Writes both the store and the cache so getUserToken returns the new token at once; needs
	 * onCreate to have set mApplication.
	 */
	public static void setToken(String token) {
		AppContent ac = AppContent.getInstance(mApplication);
		ac.putToken(token);
		Token = token;
	}
	
	//清除登陆信息
	public static void clearData(){
		Activity act;
		// Only activities not already finishing are finished. The token kept by AppContent is not
		// cleared here, so the next getUserToken reads it back.
		for (int i = 0; i < mActivities.size(); i++) {
			act = mActivities.get(i);
			if (act.isFinishing() == false) {
				act.finish();
			}
		}
		Token = null;
	}
	
	//设置分辨率
	public static void setDisplay(Activity activity) {

		DisplayMetrics localDisplayMetrics = new DisplayMetrics();
		Display localDisplay = activity.getWindowManager().getDefaultDisplay();
		localDisplay.getMetrics(localDisplayMetrics);

		int width = localDisplayMetrics.widthPixels;
		int height = localDisplayMetrics.heightPixels;
		int dpi = localDisplayMetrics.densityDpi;

		setDisplay(width, height, dpi);
	}
	
	public static void setDisplay(int w, int h, int dpi) {
		HEIGHT = h;
		WIDTH = w;
		DENSITY_DPI = dpi;
	}
	
	//title 分辨率适配
	public static int getTitleDisplayMode() {

		int h = HEIGHT;
		int w = WIDTH;
		int mode;

		// The first check to pass picks the mode. For example, 480x854 gives 2 because the height
		// is at least 800, 320x480 gives 1, and 240x320 gives 0 because the width is not above
		// 240.
		if (w >= 800 || h >= 800) {

			mode = 2;

		} else if (w > 240 && h > 320) {

			mode = 1;

		} else {

			mode = 0;
		}

		return mode;
	}

}
