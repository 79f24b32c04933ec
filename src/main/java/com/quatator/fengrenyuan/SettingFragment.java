/*
 * Builds a settings screen of four rows that are found by the view tags "tag_0" to "tag_3" and
 * share one click handler. That handler reads the index from the tag and opens CommentActivity
 * with ctype 2, clears caches, opens AboutActivity, or checks for an update. When the view is
 * built, it fills in the cache size label from the FileCache directory and the version label from
 * PackageInfo. The update check shows a LoadDialog and compares the server's version_code with the
 * installed versionCode. When the server's code is higher, it offers an UpdateService download.
 */
package com.quatator.fengrenyuan;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cache.FileCache;
import com.common.AppContent;
import com.common.FileUtil;
import com.database.VersionResolve;
import com.http.HttpUtil;
import com.library.util.CustomToast;
import com.library.view.LoadDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

import net.tsz.afinal.http.AjaxCallBack;

public class SettingFragment extends BaseFragment implements View.OnClickListener {

	private MainActivity mActivity;
	/**
	 * Slot i holds the row tagged tag + i. Each lookup is used at once, so the layout must contain
	 * a row for every index from 0 to 3.
	 */
	private LinearLayout[] mSettingLayout = new LinearLayout[4];
	private ImageView mLeftBtn;
	private TextView mCacheTv;
	private TextView mVersionTv;

	private FileCache mCache;
	/**
	 * Prefix of every row tag. onClick removes it to get back the row index.
	 */
	private String tag = "tag_";
	private LoadDialog mDialog;
	/**
	 * Must be true for the clear-cache and version-check rows to act. The version success callback
	 * sets it to true.
	 */
	private boolean mCheckState = true;
	/**
	 * False while a background clear is running, so confirming again does not start a second
	 * deletion thread. The thread sets it back when it finishes.
	 */
	private boolean mClearState = true;
	private AppContent mAppContent;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = (MainActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mDialog = new LoadDialog(mActivity);
		// Its directory is measured for the size label and emptied by the clear-cache action.
		mCache = new FileCache(mActivity, "duanzi ");
		mDialog.setMessage(getString(R.string.loading_label));
		View v = inflater.inflate(R.layout.setting, container, false);
		for (int i = 0; i < mSettingLayout.length; i++) {
			mSettingLayout[i] = (LinearLayout) v.findViewWithTag(tag + i);
			mSettingLayout[i].setOnClickListener(this);
		}
		mCacheTv = v.findViewById(R.id.tv_cache_size);
		mVersionTv = v.findViewById(R.id.tv_update);
		mLeftBtn = v.findViewById(R.id.iv_back);
		mLeftBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mActivity.changeSlide();
			}
		});

		// Measured once when the view is built. After that, the label only changes when a clear
		// sets it to "0.0KB".
		String cachesize = FileUtil.formatFileSize(FileUtil.getDirSize(new File(
				mCache.getCachePath())));
		mCacheTv.setText(cachesize);
		// If the package lookup fails, the error is swallowed and the version label keeps its
		// layout text.
		try {
			PackageInfo appInfo = mActivity.getPackageManager().getPackageInfo(
					mActivity.getPackageName(), 0);
			mVersionTv.setText("软件更新（当前版本" + appInfo.versionName + ")");
		} catch (Exception e) {
		}

		return v;
	}

	@Override
	public void onClick(View v) {
		if (v.getTag() != null) {
			String tagName = (String) v.getTag();
			// For example, the tag "tag_3" becomes "3" and then 3, which runs the version check. A
			// tag that is not a number after the prefix throws NumberFormatException.
			int i = Integer.parseInt(tagName.replace(tag, ""));
			switch (i) {
			case 0:
				Intent intent = new Intent(mActivity, CommentActivity.class);
				intent.putExtra("ctype", 2);
				mActivity.startActivity(intent);
				break;
			case 1:
				if (mCheckState) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							mActivity);
					builder.setTitle(R.string.prompt);
					builder.setMessage(R.string.clear_cache_tv);
					builder.setPositiveButton(R.string.ok,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									if (mClearState) {
										mClearState = false;
										// Deleting the image-loader disc cache and the FileCache
										// directory runs off the UI thread. The label below is
										// reset right away, without waiting for the deletion to
										// finish.
										new Thread(new Runnable() {

											@Override
											public void run() {

												ImageLoader.getInstance()
														.clearDiscCache();
												FileUtil.clearDir(mCache
														.getCachePath());
												mClearState = true;
											}
										}).start();
										mCacheTv.setText("0.0KB");
									}
									// The success toast appears even when a clear was already
									// running and no new one was started.
									CustomToast.showToast(mActivity,
											R.string.clear_cache_ok, 5000);
								}
							});
					builder.setNegativeButton(R.string.cancle, null);
					builder.create().show();
				}
				break;
			case 2:
				mActivity.startActivity(new Intent(mActivity,
						AboutActivity.class));
				break;
			case 3:
				if (mCheckState) {
					checkVersion();
				}
				break;

			default:
				break;
			}
		}
	}

	public void checkVersion() {
		// The dialog is only shown if it is not already on screen, so repeated checks don't stack
		// it.
		if (mDialog != null && !mDialog.isShowing()) {
			mDialog.show();
		}
		HttpUtil.netAppVersion(new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				VersionResolve resolve = new VersionResolve(t);
				try {
					// For example, a server code of 12 against an installed 11 opens the update
					// dialog. A server code equal to or lower than the installed one only shows a
					// toast.
					if (resolve.version_code > mActivity.getPackageManager()
							.getPackageInfo(mActivity.getPackageName(), 0).versionCode) {
						showUpdateDialog(resolve.download_url);
					} else {
						CustomToast.showToast(mActivity,
								R.string.check_new_version, 5000);
					}
					mCheckState = true;
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				CustomToast.showToast(mActivity, R.string.network_err, 5000);
			}
		});
	}

	/**
	 * Confirming starts UpdateService with the download address in the "updateurl" extra.
	 */
	private void showUpdateDialog(final String url) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setTitle(R.string.prompt);
		builder.setMessage(R.string.update_version_lable);
		builder.setPositiveButton(R.string.update, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent i = new Intent(mActivity, UpdateService.class);
				i.putExtra("updateurl", url);
				mActivity.startService(i);
			}
		});
		builder.setNegativeButton(R.string.cancle, null);
		// Shown only while the fragment is visible, so a reply that arrives after the user has
		// left this screen shows nothing.
		if (isVisible()) {
			builder.create().show();
		}
	}

}
