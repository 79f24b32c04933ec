/*
 * Binds CommentItemMode records to comment_item rows showing author name, avatar, text, formatted
 * date and an optional quote banner, without a like count. Rows are recycled through a Viewholde
 * kept in the view's tag, and every shown field is rewritten on each bind. setData swaps the
 * backing list; the list view redraws only after notifyDataSetChanged. A row click passes its
 * position to the onChildClickListener given to setOnItemClickListener, if one is set.
 */
package com.quatator.fengrenyuan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quatator.fengrenyuan.R;
import com.common.ImageUtil;
import com.library.util.DateUtil;
import com.jalretix.CommentItemMode;
import com.jalretix.CommentQuot;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class ReceivedCommentAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private ArrayList<CommentItemMode> mList;
	private ImageLoader mImgLoad;
	private onChildClickListener mListener;
	private int mPage = 1;
	private DisplayImageOptions mImgDio = ImageUtil
			.getDefaultDio(R.drawable.user_default);

	public ReceivedCommentAdapter(Context context, ArrayList<CommentItemMode> l) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		mList = l;
		mImgLoad = ImageLoader.getInstance();
	}

	public void setOnItemClickListener(onChildClickListener l) {
		mListener = l;
	}

	/**
	 * Replaces the list reference only; notifyDataSetChanged must follow for rows to redraw.
	 */
	public void setData(ArrayList<CommentItemMode> l) {
		mList = l;
	}

	public void setmPage(int mPage) {
		this.mPage = mPage;
	}

	@Override
	public int getCount() {
		// mList must be non-null; the count equals its size.
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Viewholde holde;
		// A holder is built only when a fresh row is inflated; recycled rows read it back from the
		// tag.
		if (convertView == null) {
			holde = new Viewholde();
			convertView = mInflater.inflate(R.layout.comment_item, null);
			holde.avatar = convertView.findViewById(R.id.iv_icon);
			holde.userName = convertView.findViewById(R.id.tv_title);
			holde.time = convertView.findViewById(R.id.tv_time);
			holde.content = convertView.findViewById(R.id.tv_content);
			holde.quote = convertView.findViewById(R.id.ll_quote);
			holde.quote_content = convertView.findViewById(R.id.tv_quote_content);

			holde.image = convertView
					.findViewById(R.id.ll_images);
			convertView.setTag(holde);
		} else {
			holde = (Viewholde) convertView.getTag();
		}
		CommentItemMode mod = mList.get(position);
		String title = mod.uname;
		// Null and empty names both clear the text so recycled rows don't show a previous author.
		if (title != null && title.length() > 0)
			holde.userName.setText(title);
		else
			holde.userName.setText("");
		String face = mod.avatar; // URL对象
		// displayImage runs in both branches so the recycled avatar view is rebound even without a
		// URL.
		if (face != null && face.length() > 0)
			mImgLoad.displayImage(face, holde.avatar, mImgDio);
		else
			mImgLoad.displayImage(null, holde.avatar, mImgDio);

		String content = mod.detail;
		if (content != null && content.length() > 0) {
			holde.content.setText(content);
		} else {
			holde.content.setText("");
		}
		String time = mod.date;
		if (time != null && time.length() > 0)
			holde.time.setText(DateUtil.formatDate(time));
		else
			holde.time.setText("");
		CommentQuot quot = mod.quot;
		// The banner appears only when quot and its detail are both non-null; the text is built
		// from the quoted name with a char colon appended, e.g. uname "li" gives "@li:".
		if (quot != null) {
			if (quot.detail != null) {
				String str = "@" + quot.uname + ':';
				holde.quote_content.setText(str);
				holde.quote.setVisibility(View.VISIBLE);
			} else {
				holde.quote.setVisibility(View.GONE);
			}
		} else {
			holde.quote.setVisibility(View.GONE);
		}

		// Rebinding sets a fresh listener, so the captured position matches the item now in this
		// row.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onItemClick(position);
				}
			}
		});
		return convertView;
	}

	class Viewholde {
		ImageView avatar;
		TextView userName;
		TextView time;
		TextView content;
		LinearLayout image;
		LinearLayout quote;
		TextView quote_content;
		TextView position;
	}

}
