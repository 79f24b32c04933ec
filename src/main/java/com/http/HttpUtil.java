package com.http;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.common.Utils;
import com.quatator.fengrenyuan.R;

import java.io.File;
import java.util.Map;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * Every request the app sends. The server's address and the sign-in token address are settings
 * (res/values/config.xml). Each call returns 0 when the request went out and 1 when there is no
 * network (then the callback is not called); the reply body goes to the callback on the main
 * thread.
 */
public class HttpUtil {
	private static Context mContext;
	private static String mServer;
	private static String mSinaTokenUrl;
	private static final FinalHttp mHttp = new FinalHttp();

	/**
	 * Made once by the application before the first request.
	 */
	public HttpUtil(Context context) {
		mContext = context;
		mServer = context.getString(R.string.server_url);
		mSinaTokenUrl = context.getString(R.string.sina_token_url);
	}

	private static boolean isConnected() {
		ConnectivityManager cm = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * Parameters from name, value pairs; null values are left out.
	 */
	private static AjaxParams params(String... pairs) {
		AjaxParams params = new AjaxParams();
		for (int i = 0; i < pairs.length; i += 2) {
			params.put(pairs[i], pairs[i + 1]);
		}
		return params;
	}

	private static int get(String path, AjaxParams params, AjaxCallBack<String> call) {
		if (!isConnected()) {
			return 1;
		}
		mHttp.get(mServer + path, params, call);
		return 0;
	}

	private static int post(String url, AjaxParams params, AjaxCallBack<String> call) {
		if (!isConnected()) {
			return 1;
		}
		mHttp.post(url, params, call);
		return 0;
	}

	private static int post(String path, AjaxCallBack<String> call, String... pairs) {
		return post(mServer + path, params(pairs), call);
	}

	// Start screens

	public static int netGuidePage(AjaxCallBack<String> call) {
		return get("guide", params(), call);
	}

	public static int netGetStartImg(AjaxCallBack<String> call) {
		return get("startimg", params(), call);
	}

	public static int netGetSlide(AjaxCallBack<String> call) {
		return get("slide", params(), call);
	}

	public static int netColumnList(AjaxCallBack<String> call) {
		return get("columns", params(), call);
	}

	// Articles

	/**
	 * A page of all articles published up to time (seconds).
	 */
	public static int netChanneInfo(int page, String time, AjaxCallBack<String> call) {
		return get("articles", params("page", String.valueOf(page), "time", time), call);
	}

	/**
	 * A page of the articles of one column.
	 */
	public static int netChanInfo(int page, String pid, AjaxCallBack<String> call) {
		return get("articles", params("page", String.valueOf(page), "pid", pid), call);
	}

	public static int netShowWebMsg(String tid, AjaxCallBack<String> call) {
		return get("article", params("tid", tid), call);
	}

	public static int netLaud(String tid, AjaxCallBack<String> call) {
		return post("laud", call, "tid", tid);
	}

	public static int netAddFav(String token, String tid, AjaxCallBack<String> call) {
		return post("fav/add", call, "token", token, "tid", tid);
	}

	public static int netDelFav(String token, String tid, AjaxCallBack<String> call) {
		return post("fav/del", call, "token", token, "tid", tid);
	}

	public static int netFavList(String token, int page, AjaxCallBack<String> call) {
		return get("fav/list", params("token", token, "page", String.valueOf(page)), call);
	}

	// Comments

	public static int netGetCommentList(String tid, int page, AjaxCallBack<String> call) {
		return get("comments", params("tid", tid, "page", String.valueOf(page)), call);
	}

	/**
	 * A comment on an article; type is "1".
	 */
	public static int netSubmitComment(String token, String tid, String detail, String type,
			AjaxCallBack<String> call) {
		return post("comment", call, "token", token, "tid", tid, "detail", detail, "type", type);
	}

	/**
	 * A reply quoting comment cid; type is "2".
	 */
	public static int netSubmitComment(String token, String tid, String cid, String detail,
			String type, AjaxCallBack<String> call) {
		return post("comment", call, "token", token, "tid", tid, "cid", cid, "detail", detail,
				"type", type);
	}

	public static int commentLaud(String token, String cid, AjaxCallBack<String> call) {
		return post("comment/laud", call, "token", token, "cid", cid);
	}

	/**
	 * A page of the comments the user wrote.
	 */
	public static int netSendcomment(String token, int page, AjaxCallBack<String> call) {
		return get("comments/sent", params("token", token, "page", String.valueOf(page)), call);
	}

	/**
	 * A page of the replies others wrote to the user's comments.
	 */
	public static int netReceivecomment(String token, int page, AjaxCallBack<String> call) {
		return get("comments/received", params("token", token, "page", String.valueOf(page)), call);
	}

	/**
	 * Feedback, from the device's ANDROID_ID.
	 */
	public static int netAddWebMsg(String detail, String androidId, AjaxCallBack<String> call) {
		return post("feedback", call, "detail", detail, "did", androidId);
	}

	// Users

	public static int netLogin(String name, String pwd, AjaxCallBack<String> call) {
		return post("login", call, "name", name, "pwd", pwd);
	}

	public static int netRegister(String name, String pwd, String email, AjaxCallBack<String> call) {
		return post("register", call, "name", name, "pwd", pwd, "email", email);
	}

	/**
	 * Exchanges the Weibo sign-in code for an access token; the reply is the token object itself.
	 */
	public static int netSinaToken(String code, AjaxCallBack<String> call) {
		return post(mSinaTokenUrl, params("grant_type", "authorization_code", "code", code), call);
	}

	/**
	 * Logs in the user bound to a Weibo access token.
	 */
	public static int netThirdlogin(String token, AjaxCallBack<String> call) {
		return post("thirdlogin", call, "token", token);
	}

	/**
	 * Binds a Weibo access token to a user, made for it if new.
	 */
	public static int netRegThirdParty(String platform, String token, String expires,
			AjaxCallBack<String> call) {
		return post("thirdreg", call, "platform", platform, "token", token, "expires", expires);
	}

	public static int netMsgAbout(String token, AjaxCallBack<String> call) {
		return get("msg", params("token", token), call);
	}

	/**
	 * Uploads an image file as the request body.
	 */
	public static int netuploadImgwl(String token, String filePath, AjaxCallBack<String> call) {
		AjaxParams params = params("token", token);
		params.put("file", new File(filePath));
		return post(mServer + "upload", params, call);
	}

	/**
	 * Makes an uploaded image the user's avatar.
	 */
	public static int netChangUser(String token, int imageId, AjaxCallBack<String> call) {
		return post("user/avatar", call, "token", token, "image_id", String.valueOf(imageId));
	}

	// Device and app

	public static int netCollectmsg(String androidId, String appno, AjaxCallBack<String> call) {
		return post("device", call, "did", androidId, "appno", appno);
	}

	/**
	 * Sends the values of Utils.getPhoneInfo.
	 */
	public static int getPhoneInfo(Context context, String token, AjaxCallBack<String> call) {
		AjaxParams params = params("token", token);
		try {
			for (Map.Entry<String, String> e : Utils.getPhoneInfo(context).entrySet()) {
				params.put(e.getKey(), e.getValue());
			}
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException(e);
		}
		return post(mServer + "device", params, call);
	}

	public static int netAppVersion(AjaxCallBack<String> call) {
		return get("version", params(), call);
	}

	public static int netAbout(AjaxCallBack<String> call) {
		return get("about", params(), call);
	}
}
