/*
 * Handles the reply to an AjaxCallBack HTTP request. onSuccess wraps the body in ResolveBaseData,
 * copies its code and data into the public fields, and sets mStatus true only for code 200. Any
 * other code shows the data as a toast. Code 13 also opens the login activity registered through
 * setmLogin and clears the stored login state and token. Transport failures only show a network
 * error toast.
 */
package com.common;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import java.util.List;

import com.database.ResolveBaseData;
import com.library.util.CustomToast;
import com.library.util.R;

import net.tsz.afinal.http.AjaxCallBack;

public class ResultCallBack extends AjaxCallBack<String> {
	private Context mContext;
	/**
	 * Shared by every instance. While it is null, code 13 still shows the toast but opens no
	 * screen and leaves the login state as it is.
	 */
	private static Class mLogin = null;

	public static void setmLogin(Class cls) {
		
		mLogin = cls;
	}

	public int errCode = 0;
	public String alldata;
	public boolean mStatus=false;

	public ResultCallBack(Context context) {
		mContext = context;
	}

	public void onSuccess(String result) {
		super.onSuccess(result);
		ResolveBaseData data = new ResolveBaseData(result);
		errCode=data.errCode;
		alldata=data.getData();
		if (errCode!=200){
			mStatus=false;
			CustomToast.showToast(mContext, alldata, 5000);
			if (data.errCode == 13) {			
				  ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);  
				  // getRunningTasks(1) returns at most the front task. An empty list gives a null
				  // top activity, which counts as the login screen not being on top.
				  List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
				  ComponentName cn = tasks.isEmpty() ? null : tasks.get(0).topActivity;
				  // Open the login screen unless it is already on top
				  if (mLogin!=null && (cn == null || !cn.getClassName().equals(mLogin.getName()))) {
				    	Intent intent = new Intent(mContext, mLogin);
						// mContext need not be an Activity, and starting an activity from a
						// non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						mContext.startActivity(intent);
						AppContent appContent = AppContent.getInstance(mContext);
						appContent.putLoginState(false);
						appContent.putToken("");
				  }
			}  
			}else{			
			mStatus=true;
		}
	}

	public void onFailure(Throwable t, int errorNo, String strMsg) {
		super.onFailure(t, errorNo, strMsg);
		CustomToast.showToast(mContext, R.string.network_err, 2000);
	}
}
