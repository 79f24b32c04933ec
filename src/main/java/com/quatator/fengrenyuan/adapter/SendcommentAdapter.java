/*
 * Lists comments as rows of the sendcomment_item layout, showing only each comment's text and
 * formatted date. Rows are recycled through a Viewholde kept in the view's tag. Tapping a row
 * opens the article the comment belongs to, using the comment's tid.
 */
package com.quatator.fengrenyuan.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quatator.fengrenyuan.ArticleDetailActivity;
import com.quatator.fengrenyuan.R;
import com.library.util.DateUtil;
import com.jalretix.CommentItemMode;

import java.util.ArrayList;

public class SendcommentAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * The constructor replaces this empty list with its argument, so a null argument leaves mData
	 * null and getCount fails.
	 */
	private ArrayList<CommentItemMode> mData = new ArrayList<CommentItemMode>();
	private onChildClickListener mListener;

	public SendcommentAdapter(Context context, ArrayList<CommentItemMode> l) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		mData = l;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Viewholde holde;
		// Child views are looked up only when a row is inflated; recycled rows reuse the tagged
		// holder.
		if (convertView == null) {
			holde = new Viewholde();
			convertView = mInflater
					.inflate(R.layout.sendcomment_item, null);
			holde.tv_data = convertView.findViewById(R.id.tv_data);
			holde.tv_content = convertView.findViewById(R.id.tv_content);
			holde.ll_quote = convertView.findViewById(R.id.ll_quote);

			convertView.setTag(holde);
		} else {
			holde = (Viewholde) convertView.getTag();
		}

		// Kept final so the click listener captures this exact item; each rebind installs a new
		// listener for the new item.
		final CommentItemMode mod = mData.get(position);
		String content = mod.detail;
		// Null or empty text sets an empty string so a recycled row doesn't keep old text.
		if (content != null && content.length() > 0) {
			holde.tv_content.setText(content);
		} else {
			holde.tv_content.setText("");
		}
		String time = mod.date;
		if (time != null && time.length() > 0)
			holde.tv_data.setText(DateUtil.formatDate(time));
		else
			holde.tv_data.setText("");

		// Opens ArticleDetailActivity with this comment's tid under the key "tid".
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// mContext should be an Activity, since Android refuses to start an activity from
				// other contexts unless FLAG_ACTIVITY_NEW_TASK is set, and it isn't here.
				Intent i = new Intent(mContext, ArticleDetailActivity.class);
				i.putExtra("tid", mod.tid);
				mContext.startActivity(i);
			}
		});
		return convertView;
	}

	class Viewholde {
		TextView tv_data;
		TextView tv_content;
		LinearLayout ll_quote;
	}

}
