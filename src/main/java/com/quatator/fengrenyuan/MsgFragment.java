/*
 * Shows a two-tab panel whose tabs are two text views, with the chosen tab's content nested below
 * them. Tapping a tab puts a fresh SendComment or ReceivedComment into the container through the
 * child fragment manager, then recolours both tabs so only the chosen one is highlighted. initView
 * must run before either initFragment method, because those methods use the fragment manager and
 * tab array that initView sets. The back image asks the host MainActivity to change its slide.
 */
package com.quatator.fengrenyuan;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public class MsgFragment extends BaseFragment implements View.OnClickListener{

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException if the host activity is not a MainActivity.
		mActivity = (MainActivity) activity;
	}

	private MainActivity mActivity;
	
	private TextView textView_fragment_find_column = null;
	private TextView textView_fragment_find_subject = null;
	private FragmentManager fragmentManager = null;
	private TextView[] textViewArray;
	private ImageView iv_back;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.msg_fragment, container, false);
		initView(v);
		// This must follow initView, which sets fragmentManager and textViewArray; the first tab
		// is shown when the view is created.
		initFragment0();
		
		iv_back = v.findViewById(R.id.iv_back);
		iv_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mActivity.changeSlide();
			}
		});
		
		return v;
	}

	public void initView(View view) {
		// The child manager keeps the tab fragments nested inside this fragment.
		fragmentManager = getChildFragmentManager();
		textView_fragment_find_column = view
				.findViewById(R.id.textView_fragment_find_column);
		textView_fragment_find_subject = view
				.findViewById(R.id.textView_fragment_find_subject);
		// The array order fixes the index that initTextColor takes: 0 is the column tab and 1 is
		// the subject tab.
		textViewArray = new TextView[] {
				textView_fragment_find_column,
				textView_fragment_find_subject };
		textView_fragment_find_column.setOnClickListener(this);
		textView_fragment_find_subject.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.textView_fragment_find_column:
			initFragment0();
			break;
		case R.id.textView_fragment_find_subject:
			initFragment1();
			break;
		}
	}

	public void initFragment0() {
		// Each tap builds a new instance, so replace drops the old tab's state and tapping the
		// active tab reloads it.
		SendComment sendComment = new SendComment();
		fragmentManager.beginTransaction()
				.replace(R.id.layout_fragment_find_containter, sendComment)
				.commit();
		initTextColor(0);

	}

	public void initFragment1() {
		ReceivedComment receivedComment = new ReceivedComment();
		fragmentManager.beginTransaction()
				.replace(R.id.layout_fragment_find_containter, receivedComment)
				.commit();
		initTextColor(1);
	}

	public void initTextColor(int index) {

		// The loop bound 2 matches the array length, so index must be 0 or 1 or the highlight step
		// throws.
		for (int i = 0; i < 2; i++) {
			textViewArray[i].setBackgroundColor(getResources().getColor(
					R.color.gray));
			textViewArray[i].setTextColor(getResources().getColor(
					android.R.color.white));
		}
		// 将选中的选项卡设置为白色背景，字体为蓝色
		textViewArray[index].setBackgroundColor(getResources().getColor(
				android.R.color.white));
		textViewArray[index].setTextColor(getResources().getColor(
				R.color.doublue));
	}

}
