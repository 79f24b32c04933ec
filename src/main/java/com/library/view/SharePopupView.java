package com.library.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.quatator.fengrenyuan.R;

/**
 * Bottom popup of share targets and a favourite button. Each target button carries its target name
 * as its tag, which goes to itemListener.
 */
public class SharePopupView extends PopupWindow implements View.OnClickListener {
	private Context mContext;
	private View mParent;
	private View mFavBtn;
	private OnShareItemClickListener mListener;

	public interface OnShareItemClickListener {
		void itemListener(String target);

		void favListener();
	}

	public SharePopupView(Context context, View parent) {
		super(context);
		mContext = context;
		mParent = parent;
		View v = LayoutInflater.from(context).inflate(R.layout.share_popup, null);
		for (int id : new int[] { R.id.share_weibo, R.id.share_wechat,
				R.id.share_moments, R.id.share_qq, R.id.share_fav,
				R.id.share_cancel }) {
			v.findViewById(id).setOnClickListener(this);
		}
		mFavBtn = v.findViewById(R.id.share_fav);
		setContentView(v);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(Color.WHITE));
	}

	public void goneFavBtn() {
		mFavBtn.setVisibility(View.GONE);
	}

	public void setOnClickListener(OnShareItemClickListener listener) {
		mListener = listener;
	}

	/**
	 * Shows at the bottom of the parent's window; a parent that is in no window is replaced by the
	 * decor view of the context's activity.
	 */
	public void show() {
		View anchor = mParent;
		if (anchor.getWindowToken() == null && mContext instanceof Activity) {
			anchor = ((Activity) mContext).getWindow().getDecorView();
		}
		showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.share_cancel) {
			dismiss();
		} else if (mListener == null) {
			return;
		} else if (v.getId() == R.id.share_fav) {
			mListener.favListener();
		} else {
			mListener.itemListener((String) v.getTag());
		}
	}
}
