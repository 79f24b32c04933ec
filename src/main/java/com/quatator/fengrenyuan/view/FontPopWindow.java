/*
 * Shows a small popup for choosing one of three text sizes and for setting screen brightness. The
 * size choice is an index 0, 1 or 2 into mfontBtn and mfontIv; it is read from and written back to
 * AppContent and passed to the listener. Brightness moves between the system setting, on a 0–255
 * scale, and a seek bar running 0–100. Both kinds of change are reported through
 * OnFontChangeListener when one is set.
 */
package com.quatator.fengrenyuan.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import com.quatator.fengrenyuan.R;
import com.common.AppContent;
import com.library.util.DensityUtil;

public class FontPopWindow extends PopupWindow implements View.OnClickListener, SeekBar.OnSeekBarChangeListener{
	/**字体的选择器*/
	private LinearLayout[] mfontBtn = new LinearLayout[3];
	/**默认选中小字体*/
	private int mSelect = 0;
	private ImageView[] mfontIv = new ImageView[3];
	private Context mContext;
	/**设置亮度的进度条*/
	private SeekBar mSeekBar;
	/**application的设置属性*/
	private AppContent mAppContent;
	private OnFontChangeListener mListener;
	/**
	 * fontSize receives the chosen index 0–2; brightness receives the 0–255 value just written to
	 * the system setting.
	 */
	public interface OnFontChangeListener{
		void onFontChange(int fontSize);
		
		void changeScreen(int brightness);
	}
	@SuppressWarnings("deprecation")
	public FontPopWindow(Context context) {
		super(context);
		this.mContext = context;
		View v = LayoutInflater.from(context).inflate(R.layout.font_view_popup, null);
		mfontBtn[0] = v.findViewById(R.id.ll_small);
		mfontBtn[1]  = v.findViewById(R.id.ll_middle);
		mfontBtn[2]  = v.findViewById(R.id.ll_big);
		mfontIv[0] = v.findViewById(R.id.iv_font_small);
		mfontIv[1]  = v.findViewById(R.id.iv_font_middle);
		mfontIv[2]  = v.findViewById(R.id.iv_font_big);
		// Clears every size marker so that only the stored choice is highlighted below.
		for (int i = 0; i < mfontBtn.length; i++) {
			mfontBtn[i].setOnClickListener(this);
			mfontIv[i].setBackgroundResource(R.drawable.trans);
		}
		mSeekBar = v.findViewById(R.id.seek);
		mAppContent = AppContent.getInstance(context);
		// The stored size index is used directly as an array position, so it must be 0, 1 or 2.
		mSelect = mAppContent.getTextSize();
		//默认选中
		mfontIv[mSelect].setBackgroundResource(R.drawable.font_size_btn_selected);
		//获取亮度
		int progress = (int) (getScreenBrightness() * 100/255f);
		// The listener is attached after this, so showing the current brightness writes nothing back.
		mSeekBar.setProgress(progress);
		mSeekBar.setOnSeekBarChangeListener(this);
		
		this.setWidth(DensityUtil.dp2px(context, 232));
		this.setHeight(DensityUtil.dp2px(context, 124));
		this.setBackgroundDrawable(new BitmapDrawable());
		this.setOutsideTouchable(true);
		this.setFocusable(true);
		this.setContentView(v);
	}

	@Override
	public void onClick(View v) {
		// Tapping the size already chosen does nothing; otherwise the old marker is cleared before
		// changeFont highlights the new one.
		switch (v.getId()) {
		case R.id.ll_small:
			if (mSelect != 0) {
				mfontIv[mSelect].setBackgroundResource(R.drawable.trans);
				mSelect = 0;
				changeFont();
			}
			break;
		case R.id.ll_middle:
			if (mSelect != 1) {
				mfontIv[mSelect].setBackgroundResource(R.drawable.trans);
				mSelect = 1;
				changeFont();
			}
			break;
		case R.id.ll_big:
			if (mSelect != 2) {
				mfontIv[mSelect].setBackgroundResource(R.drawable.trans);
				mSelect = 2;
				changeFont();
			}
			break;
		}
	}
	/**
	 * Highlights mSelect, stores it as the app's text size, then notifies the listener; callers
	 * set mSelect first.
	 */
	private void changeFont() {
		mfontIv[mSelect].setBackgroundResource(R.drawable.font_size_btn_selected);
		mAppContent.putTextSize(mSelect);
		if (mListener != null) {
			mListener.onFontChange(mSelect);
		}
	}
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
	        boolean fromUser) {
		// Maps progress back to 0–255 with integer math: progress 50 gives 127, so a system value
		// of 128 shows as 50 and would be written back as 127.
		saveScreenBrightness(progress*255/100);
	}
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		
	}
	/**
	 * 获得屏幕亮度
	 * 
	 * @return
	 */
	private int getScreenBrightness() {
		// 255 is returned when the system value cannot be read, which fills the seek bar to 100.
		int screenBrightness = 255;
		try {
			screenBrightness = Settings.System.getInt(
			        mContext.getContentResolver(),
			        Settings.System.SCREEN_BRIGHTNESS);
		} catch (Exception localException) {
			
		}
		return screenBrightness;
	}

	/**
	 * 保存亮度设置状态
	 * 
	 * @param brightness
	 */
	private void saveScreenBrightness(int brightness) {
		try {
			Settings.System.putInt(mContext.getContentResolver(),
			        Settings.System.SCREEN_BRIGHTNESS, brightness);
			// The listener hears of a change only after putInt returns; if it throws, the trace is
			// printed and nothing is reported.
			if (mListener != null) {
				mListener.changeScreen(brightness);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setmListener(OnFontChangeListener mListener) {
		this.mListener = mListener;
	}
}
