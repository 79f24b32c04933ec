/*
 * Lets the user log in by name and password, or hands off to AuthActivity or RegistActivity. login
 * checks both fields and posts them through HttpUtil.netLogin. On a true status it copies the user
 * data into MyApplication's static fields, stores it through AppContent, saves the token and
 * finishes with RESULT_OK. A successful AuthActivity result also closes this screen.
 */
package com.quatator.fengrenyuan;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.AppContent;
import com.database.LoginRegistResolve;
import com.http.HttpUtil;
import com.library.util.CustomToast;
import com.library.view.LoadDialog;
import com.jalretix.UserInfoMode;

import net.tsz.afinal.http.AjaxCallBack;

// 登录和注册界面
public class LoginActivity extends BaseActivity {
	/**
	 * Request code for AuthActivity, checked again in onActivityResult.
	 */
	private static final int REQUEST_AUTH = 0;
	private ImageView  mBack;
	private EditText   mNameInput;
	private EditText   mPwdInput;
	private Button     mLoginBtn;
	private ImageView mSinaLoginBtn;
	private TextView tv_registwl_wl;
	private LoadDialog  mDialog;
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setMainView(R.layout.login);
		// Shown by login while the request runs and dismissed by either callback.
		mDialog = new LoadDialog(this, R.style.Theme_Dialog);
		mDialog.setMessage(getString(R.string.loading_label));
		
		mBack        = findViewById(R.id.iv_back_wl);
		mNameInput   = findViewById(R.id.tv_username_wl);
		mPwdInput    = findViewById(R.id.tv_password_wl);
		mLoginBtn    = findViewById(R.id.btn_login_wl);
		mSinaLoginBtn = findViewById(R.id.img_login_sina);
		tv_registwl_wl=findViewById(R.id.tv_registwl_wl);
		mBack.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mLoginBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				login();
			}
		});
		mSinaLoginBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
                startActivityForResult(new Intent(LoginActivity.this, AuthActivity.class), REQUEST_AUTH);				
			}
		});
		tv_registwl_wl.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
                // Started without a request code, so this screen stays open under RegistActivity.
                startActivity(new Intent(LoginActivity.this, RegistActivity.class));				
			}
		});
	}

	/**
	 * The name is checked before the password, so with both empty only the name toast appears.
	 * Only empty strings are rejected; a value of spaces passes.
	 */
	private void login(){
		String name = mNameInput.getText().toString();
		String pwd = mPwdInput.getText().toString();
		if(TextUtils.isEmpty(name)){
			CustomToast.showToast(LoginActivity.this, "用户名不能为空", 5000);
		}else if(TextUtils.isEmpty(pwd)){
			CustomToast.showToast(LoginActivity.this, "密码不能为空", 5000);
		}else{
			// The dialog is shown only when netLogin returns 0.
			int result = HttpUtil.netLogin(name, pwd, new AjaxCallBack<String>() {

				@Override
				public void onSuccess(String t) {
					super.onSuccess(t);
					if (mDialog.isShowing())
						mDialog.dismiss();
					LoginRegistResolve resolve = new LoginRegistResolve(t);
					// The static fields, the AppContent copy and the token are all filled before
					// setResult, so the data is in place before the screen closes.
					if(resolve.mStatus){
						UserInfoMode mod = resolve.user;
						MyApplication.Face = mod.avatar;
						MyApplication.Name = mod.uname;
						MyApplication.UserId = mod.uid;
						AppContent appcontent=AppContent.getInstance(LoginActivity.this);
						appcontent.putUserInfo(mod.uid,mod.avatar,mod.sign,mod.uname);
						MyApplication.setToken(mod.token);
						setResult(RESULT_OK);
						finish();
				    }else{
				    	// A false status shows a fixed message and keeps the form open for another
				    	// try.
				    	CustomToast.showToast(LoginActivity.this, "登录失败", 5000);
				    }
				}
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					if (mDialog.isShowing())
						mDialog.dismiss();
					// A network failure shows the library's message text instead.
					CustomToast.showToast(LoginActivity.this, strMsg, 5000);
				}
			});
			if(result == 0){
				mDialog.show();
			}
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other result from AuthActivity, including a cancel, leaves the login form open.
		if(requestCode == REQUEST_AUTH && resultCode == RESULT_OK)
			finish();
	}
}
