/*
 * Collects a name, password, repeated password and email, each with its own error label. Focus
 * listeners show a label when its field loses focus while empty, or when the repeat differs from
 * the password. regist checks the fields in order, stops at the first failure and then sends the
 * registration. On success it stores the profile in MyApplication statics and AppContent, saves
 * the token, returns RESULT_OK and opens MainActivity; on failure it shows a toast. The loading
 * dialog is shown only when netRegister returns 0.
 */
package com.quatator.fengrenyuan;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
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

public class RegistActivity extends BaseActivity implements View.OnClickListener {
	
	private ImageView mBack;
	private EditText mNameEt, mPwdEt, mPwdAgainEt, mEmailEt;
	private TextView mNameError, mPwdError, mPwdAgainError, mEmailError;
	private Button mRegBtn;
	
	/**
	 * These hold the latest field text, refreshed when a field loses focus and again in regist.
	 */
	private String mName, mPwd, mPwdAgain, mEmail;
	private LoadDialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setMainView(R.layout.register);
		
		mDialog = new LoadDialog(this, R.style.Theme_Dialog);
		mDialog.setMessage(getString(R.string.loading_label));

		mBack = findViewById(R.id.iv_back);
		mNameEt = findViewById(R.id.tv_username);
		mPwdEt = findViewById(R.id.tv_password);
		mPwdAgainEt = findViewById(R.id.tv_password2);
		mEmailEt = findViewById(R.id.tv_email);
		
		mNameError = findViewById(R.id.tv_username_error);
		mPwdError = findViewById(R.id.tv_password_error);
		mPwdAgainError = findViewById(R.id.tv_password2_error);
		mEmailError = findViewById(R.id.tv_email_error);
		
		mRegBtn = findViewById(R.id.btn_registerer);
		
		mBack.setOnClickListener(this);
		mRegBtn.setOnClickListener(this);
		
		// INVISIBLE rather than GONE keeps the labels' space in the layout.
		mNameError.setVisibility(View.INVISIBLE);
		mPwdError.setVisibility(View.INVISIBLE);
		mPwdAgainError.setVisibility(View.INVISIBLE);
		mEmailError.setVisibility(View.INVISIBLE);
		
		mNameEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					mNameError.setVisibility(View.INVISIBLE);
				} else {
					mName = mNameEt.getText().toString();
					if (TextUtils.isEmpty(mName))
						mNameError.setVisibility(View.VISIBLE);
				}
			}
		});
		
		mPwdEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					mPwdError.setVisibility(View.INVISIBLE);
				} else {
					mPwd = mPwdEt.getText().toString();
					if (TextUtils.isEmpty(mPwd))
						mPwdError.setVisibility(View.VISIBLE);
				}
			}
		});
		
		mPwdAgainEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					mPwdAgainError.setVisibility(View.INVISIBLE);
				} else {
					mPwdAgain = mPwdAgainEt.getText().toString();
					// mPwd is the text captured when the password field last lost focus; if that
					// never happened, mPwd is null and the check shows the error.
					if (TextUtils.isEmpty(mPwdAgain) || !(mPwdAgain.equals(mPwd)))
						mPwdAgainError.setVisibility(View.VISIBLE);
				}
			}
		});
		
		mEmailEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					mEmailError.setVisibility(View.INVISIBLE);
				} else {
					mEmail = mEmailEt.getText().toString();
					if (TextUtils.isEmpty(mEmail))
						mEmailError.setVisibility(View.VISIBLE);
				}
			}
		});
		
		// Any editor action on the email field, whatever its actionId, starts registration, and
		// returning true consumes the action.
		mEmailEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				regist();
				return true;
			}
		});
		
		mNameEt.setFocusableInTouchMode(true);
		mNameEt.requestFocus();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_back:
			finish();
			break;
		
		case R.id.btn_registerer:
			regist();
			break;

		default:
			break;
		}
	}
	
	/**
	 * Checks run in form order and stop at the first failure, so only the failing field's label is
	 * shown.
	 */
	private void regist(){
		mName = mNameEt.getText().toString();
		if (!checkText(mName, mNameError))
			return;
		
		mPwd = mPwdEt.getText().toString();
		if (!checkText(mPwd, mPwdError))
			return;
		
		mPwdAgain = mPwdAgainEt.getText().toString();
		if (!checkText(mPwdAgain, mPwdAgainError))
			return;
		
		// The comparison is exact: case-sensitive and without trimming.
		if (!(mPwd.equals(mPwdAgain))) {
			mPwdAgainError.setVisibility(View.VISIBLE);
			return;
		}
		
		mEmail = mEmailEt.getText().toString();
		if (!checkText(mEmail, mEmailError))
			return;
		
		// The meaning of a nonzero result is not shown here; such a value only leaves the dialog
		// hidden.
		int result = HttpUtil.netRegister(mName, mPwd, mEmail, new AjaxCallBack<String>() {
			
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				// The isShowing check covers the case where the dialog was never shown because
				// result was not 0.
				if (mDialog.isShowing())
					mDialog.dismiss();
				
				LoginRegistResolve resolve = new LoginRegistResolve(t);
				if (resolve.mStatus) {
					UserInfoMode mod = resolve.user;
					
					MyApplication.Face = mod.avatar;
					MyApplication.Name = mod.uname;
					MyApplication.UserId = mod.uid;
					
					AppContent appcontent = AppContent.getInstance(RegistActivity.this);
					appcontent.putUserInfo(mod.uid, mod.avatar, mod.sign, mod.uname);
					// setToken also refreshes MyApplication's cached token, so later getUserToken
					// calls return the new one.
					MyApplication.setToken(mod.token);
					
					setResult(RESULT_OK);
					Intent i = new Intent(RegistActivity.this,MainActivity.class);
					// A negative request code makes startActivityForResult act like startActivity,
					// so no result comes back.
					startActivityForResult(i, -1);
					finish();
				} else {
					CustomToast.showToast(RegistActivity.this, resolve.errMsg, 5000);
				}
			}
			
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				if (mDialog.isShowing())
					mDialog.dismiss();
				
				CustomToast.showToast(RegistActivity.this, strMsg, 5000);
			}
		});
		
		if (result == 0)
			mDialog.show();
	}
	
	/**
	 * Null or empty text shows the label and returns false; any other text, even only spaces,
	 * hides the label and returns true.
	 */
	private boolean checkText(String text, View v) {
		boolean falg = false;
		
		if (text == null || TextUtils.isEmpty(text)) {
			v.setVisibility(View.VISIBLE);
		} else {
			v.setVisibility(View.INVISIBLE);
			falg = true;
		}
		
		return falg;
	}
}
