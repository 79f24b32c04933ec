/*
 * Shows an about screen. onCreate binds the logo, URL and info views and fills the info text from
 * a string resource, then calls network() to fetch the about data. A parsed reply with a true
 * status replaces the logo, the URL line and the info text. A failed request changes nothing, so
 * the bundled text stays on screen.
 */
package com.quatator.fengrenyuan;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.ImageUtil;
import com.database.AboutResolve;
import com.http.HttpUtil;
import com.jalretix.AboutMode;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import net.tsz.afinal.http.AjaxCallBack;

public class AboutActivity extends BaseActivity implements View.OnClickListener {

	private ImageLoader mImgLoad;
	/**
	 * Display options built around the bundled logo drawable, used when the remote icon is loaded
	 * into mAboutImg.
	 */
	private DisplayImageOptions mImgDio = ImageUtil
			.getDefaultDio(R.drawable.about_logo);
	private ImageView mAboutImg;
	private TextView mUrlTv , mAboutInfoTv;
	private AboutMode mMod;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		mImgLoad = ImageLoader.getInstance();
		mAboutImg=findViewById(R.id.about_img);
		mUrlTv=findViewById(R.id.url_tv);
		mAboutInfoTv = findViewById(R.id.about_info_tv);
		mAboutInfoTv.setText(R.string.about_info_tv);
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	
		network();
	}
	
	private void network() {
		HttpUtil.netAbout(new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				AboutResolve resolve = new AboutResolve(t);
				// Only a true status touches the views; otherwise the resource text set in
				// onCreate stays visible and mMod stays null.
				if (resolve.mStatus) {
					mMod = resolve.mod;
					mImgLoad.displayImage(mMod.icon_path, mAboutImg, mImgDio);
					mUrlTv.setText("网址：" + mMod.offical_url);
					mAboutInfoTv.setText(mMod.offical_info);
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
			}

		});
	}
	
	@Override
	public void onClick(View v) {
	}
	
	/**
	 * Builds a one-button alert titled with the app name; the button has no listener, so tapping
	 * it only closes the dialog.
	 */
	public void showDialog(String info){
		AlertDialog.Builder b=new AlertDialog.Builder(AboutActivity.this);
		b.setTitle(getString(R.string.app_name));
		b.setMessage(info);
		b.setNegativeButton(getString(R.string.ok), null);
		b.create().show();
	}
}
