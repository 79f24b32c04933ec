package com.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Settings and user data kept in the app's SharedPreferences. There is one instance for the
 * application; a null context gets the one there is.
 */
public class AppContent {
	private static AppContent mInstance;
	private Context mApp;
	private SharedPreferences mPref;

	private AppContent(Context context) {
		mApp = context.getApplicationContext();
		mPref = PreferenceManager.getDefaultSharedPreferences(mApp);
	}

	public static synchronized AppContent getInstance(Context context) {
		if (mInstance == null || context != null && context.getApplicationContext() != mInstance.mApp) {
			mInstance = new AppContent(context);
		}
		return mInstance;
	}

	public void putLoginState(boolean state) {
		mPref.edit().putBoolean("login_state", state).apply();
	}

	public boolean getLoginState() {
		return mPref.getBoolean("login_state", false);
	}

	public void putToken(String token) {
		mPref.edit().putString("token", token).apply();
	}

	public String getToken() {
		return mPref.getString("token", "");
	}

	/**
	 * Every login path stores its user here, so this also marks the app as logged in.
	 */
	public void putUserInfo(String uid, String face, String sign, String name) {
		mPref.edit().putBoolean("login_state", true).putString("uid", uid).putString("face", face).putString("sign", sign)
				.putString("nickname", name).apply();
	}

	public String getUid() {
		return mPref.getString("uid", "");
	}

	public String getFace() {
		return mPref.getString("face", "");
	}

	public void putFace(String face) {
		mPref.edit().putString("face", face).apply();
	}

	public String getNickname() {
		return mPref.getString("nickname", "");
	}

	/**
	 * True once the guide pages have been shown.
	 */
	public void putGuideState(boolean state) {
		mPref.edit().putBoolean("guide_state", state).apply();
	}

	public boolean getGuideState() {
		return mPref.getBoolean("guide_state", false);
	}

	public void putStartImg(String url) {
		mPref.edit().putString("start_img", url).apply();
	}

	/**
	 * True once the phone info has been posted to the server.
	 */
	public boolean getUserInfoPostState() {
		return mPref.getBoolean("userinfo_post_state", false);
	}

	/**
	 * Article text size: 0 small, 1 middle (the default), 2 big.
	 */
	public void putTextSize(int size) {
		mPref.edit().putInt("text_size", size).apply();
	}

	public int getTextSize() {
		return mPref.getInt("text_size", 1);
	}

	/**
	 * Token of a sign-in platform, e.g. "sina".
	 */
	public void putThridPartyToken(String platform, String token) {
		mPref.edit().putString("token_" + platform, token).apply();
	}
}
