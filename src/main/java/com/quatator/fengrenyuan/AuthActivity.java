/*
 * Runs an OAuth2 authorization page in a WebView and turns the returned code into a logged-in app
 * user. onCreate wipes cookies and loads the authorize URL, and MyWebClient watches each
 * navigation. When a URL carries the redirect URI and a code= parameter, MyWebClient exchanges the
 * code for an access token through HttpUtil.netSinaToken. With that token it fires two requests,
 * netThirdlogin and netRegThirdParty, and each success handler stores the server's user token and
 * profile in AppContent and MyApplication, then finishes with RESULT_OK. The loading dialog
 * mDialog is shared by all these callbacks.
 */
package com.quatator.fengrenyuan;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.common.AppContent;
import com.database.LoginRegistResolve;
import com.http.HttpUtil;
import com.jsonresolve.resolve.Core;
import com.library.util.CustomToast;
import com.library.view.LoadDialog;
import com.jalretix.UserInfoMode;

import java.util.HashMap;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class AuthActivity extends BaseActivity {
	private static final int Auth_Show = 0;
    private ImageView mBack; 
    private boolean isShowAccount = true;
    private WebView mWv;
    
    /**
     * Loading dialog shown when a navigation starts and dismissed by each callback or plain page
     * load; every use checks isShowing first, so repeated dismisses are harmless.
     */
    private LoadDialog mDialog;
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 兼容低版本Cookie机制
		CookieSyncManager.createInstance(this);// 保证cookie同步接口顺畅
		CookieSyncManager.getInstance().startSync();// 开启同步接口
		CookieManager.getInstance().removeAllCookie();// 解除任何已存在的cookie,
		// The wipe happens before any view is built, so the authorize page opens with no earlier
		// login session.
		super.onCreate(savedInstanceState);
		setMainView(R.layout.login_sina);
        mBack = findViewById(R.id.btn_back);
        mBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        
        mDialog = new LoadDialog(this, R.style.Theme_Dialog);
        mDialog.setMessage(getString(R.string.loading_label));
        
		// Query for the authorize request; the redirect_uri value is the prefix MyWebClient later
		// matches to catch the code, so the two must stay equal.
		AjaxParams params = new AjaxParams();
		params.put("display", "mobile");
		params.put("client_id", "YOUR_WEIBO_CLIENT_ID");
		params.put("redirect_uri", "http://www.sharesdk.cn");
		
		mWv = findViewById(R.id.wv_web);
		mWv.loadUrl("https://open.weibo.cn/oauth2/authorize".concat("?").concat(
				params.toString()));
		mWv.setWebViewClient(new MyWebClient());
		
		WebSettings ws = mWv.getSettings();
		ws.setDomStorageEnabled(true);
		// JavaScript and DOM storage are on for the authorize page, and LOAD_NO_CACHE makes each
		// visit fetch a fresh page.
		ws.setJavaScriptEnabled(true);
		ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(mDialog != null && mDialog.isShowing()){
			mDialog.dismiss();
		}
		// Cookies are wiped again on exit and the WebView's history, form data and cache are
		// cleared, so the next sign-in starts empty.
		CookieSyncManager.createInstance(this);  
		CookieSyncManager.getInstance().startSync();  
		CookieManager.getInstance().removeAllCookie();
		mWv.clearHistory();
		mWv.clearFormData();
		mWv.clearView();
		mWv.clearCache(true);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
    	// Any result from a child activity, whatever its code, ends this screen with RESULT_OK.
    	setResult(RESULT_OK);
        finish();
	}
	class MyWebClient extends WebViewClient {

        /**
         * Handles every in-page navigation itself and always returns true, so the WebView never
         * loads a URL on its own; a normal URL is reloaded explicitly at the end.
         */
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
        	// Skipped once the activity is finishing, since showing a dialog on a finishing
        	// activity's window can fail.
        	if(mDialog != null && !mDialog.isShowing() && !isFinishing()) {
        		mDialog.show();
        	}
        	if (url.contains("http://www.sharesdk.cn") && url.contains("code=")) {
				// Everything after the first "code=" up to any later "code=" is taken as the code:
				// a redirect ending "?code=abc" splits into ["...?", "abc"] and yields "abc".
				String[] parse_url = url.split("code=");
				// A URL ending in "code=" splits into a single part, because split drops trailing
				// empty strings, and is then loaded like any other page.
				if (parse_url.length >= 2) {
					String code = parse_url[1];
					HttpUtil.netSinaToken(code, new AjaxCallBack<String>(){

						@Override
						public void onSuccess(String t) {
							super.onSuccess(t);
							
							final HashMap<String, Object> map = Core.readjson2ObjMap(t);
							// Both fields must be present; otherwise the exchange counts as failed
							// and the screen closes with RESULT_CANCELED.
							if(map.containsKey("access_token")&&map.containsKey("expires_in")){
								String token = (String) map.get("access_token");
								// This login and the registration below are sent together without
								// waiting for each other, and each success handler stores the user
								// and finishes the activity.
								HttpUtil.netThirdlogin(token, new AjaxCallBack<String>(){

									@Override
									public void onSuccess(String t) {
										super.onSuccess(t);
										LoginRegistResolve resolve = new LoginRegistResolve(t);
										if(mDialog != null && mDialog.isShowing()) {
							        		mDialog.dismiss();
							        	}
										if(resolve.mStatus){
											AppContent app = AppContent.getInstance(AuthActivity.this);
											app.putToken(resolve.user.token);
											
								            UserInfoMode info = resolve.user;
								            
								            MyApplication.setToken(resolve.user.token);
											MyApplication.Face = info.avatar;
											MyApplication.Name = info.uname;
											MyApplication.UserId = info.uid;
											
								            // Signature is not set from the response, so whatever
								            // MyApplication already holds is stored with the new
								            // id, avatar and name.
								            app.putUserInfo(MyApplication.UserId, MyApplication.Face, MyApplication.Signature, 
								            		MyApplication.Name);
								            
								            setResult(RESULT_OK);
								            finish();
										}else{
											if(mDialog != null && mDialog.isShowing()) {
								        		mDialog.dismiss();
								        	}
										}
									}
									@Override
									public void onFailure(Throwable t, int errorNo, String strMsg) {
										super.onFailure(t, errorNo, strMsg);
										Log.e("TAG", strMsg+"");
										if(mDialog != null && mDialog.isShowing()) {
							        		mDialog.dismiss();
							        	}
										CustomToast.showToast(AuthActivity.this, R.string.network_err, 5000);
									}
								});
								
								String expires = String.valueOf(map.get("expires_in"));
								// The raw access token is also kept under the "sina" key,
								// independently of either server response.
								AppContent.getInstance(AuthActivity.this).putThridPartyToken(
										"sina", token);
								CustomToast.showToast(AuthActivity.this, R.string.auth_ok, 5000);
								// Unlike the login call, this one also sends the token lifetime
								// from expires_in, turned into text by String.valueOf.
								HttpUtil.netRegThirdParty("sina", token,expires, new AjaxCallBack<String>(){
									
									@Override
									public void onSuccess(String t) {
										super.onSuccess(t);
										LoginRegistResolve resolve = new LoginRegistResolve(t);
										if(mDialog != null && mDialog.isShowing()) {
							        		mDialog.dismiss();
							        	}
										if(resolve.mStatus){
											AppContent app = AppContent.getInstance(AuthActivity.this);
											app.putToken(resolve.user.token);
											
								            UserInfoMode info = resolve.user;
								            
								            MyApplication.setToken(resolve.user.token);
											MyApplication.Face = info.avatar;
											MyApplication.Name = info.uname;
											MyApplication.UserId = info.uid;
								            app.putUserInfo(MyApplication.UserId, MyApplication.Face, MyApplication.Signature, 
								            		MyApplication.Name);
								            setResult(RESULT_OK);
								            finish();
										}else{
											if(mDialog != null && mDialog.isShowing()) {
								        		mDialog.dismiss();
								        	}
										}
									}
									@Override
									public void onFailure(Throwable t, int errorNo, String strMsg) {
										super.onFailure(t, errorNo, strMsg);
										Log.e("TAG", strMsg+"");
										if(mDialog != null && mDialog.isShowing()) {
							        		mDialog.dismiss();
							        	}
										CustomToast.showToast(AuthActivity.this, R.string.network_err, 5000);
									}
								});
							}else{
								setResult(RESULT_CANCELED);
								finish();
								CustomToast.showToast(AuthActivity.this, R.string.auth_error, 5000);
							}
						}
						@Override
						public void onFailure(Throwable t, int errorNo, String strMsg) {
							super.onFailure(t, errorNo, strMsg);
							setResult(RESULT_CANCELED);
							finish();
							CustomToast.showToast(AuthActivity.this, R.string.auth_error, 5000);
						}
					});
					return true;
				}
			}
        	
        	// Any other URL, including a redirect without a usable code, is loaded in this same
        	// WebView after the dialog is dismissed.
        	if(mDialog != null && mDialog.isShowing()) {
        		mDialog.dismiss();
        	}
        	view.loadUrl(url);
        	return true;
        }
	}
}
