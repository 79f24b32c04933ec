package com.quatator.fengrenyuan;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * Avatar menu of the left fragment: pick a new photo or log out, both handed to the listener; cancel
 * just closes it.
 */
public class SelectPicPopupWindow extends PopupWindow {

	public SelectPicPopupWindow(Activity context, OnClickListener itemsOnClick) {
		super(context);
		View v = LayoutInflater.from(context).inflate(R.layout.select_pic_popup, null);
		v.findViewById(R.id.btn_pick_photo).setOnClickListener(itemsOnClick);
		v.findViewById(R.id.btn_loginout).setOnClickListener(itemsOnClick);
		v.findViewById(R.id.btn_cancel).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		setContentView(v);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(Color.WHITE));
	}
}
