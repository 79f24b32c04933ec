/*
 * Wraps an inflated icon-and-text layout and switches both between a normal and a light look.
 * Focus changes and touches drive the switch. The colors and image resources come from
 * setSelector, so it should be called first, since all four values start at 0. setenable turns off
 * only the touch highlighting, not the view itself.
 */
package com.quatator.fengrenyuan.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quatator.fengrenyuan.MyApplication;
import com.quatator.fengrenyuan.R;
import com.library.util.DensityUtil;

public class IconButtonView extends LinearLayout{

	public IconButtonView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		init();
	}
	private TextView mText;
	private ImageView mIcon;
	private Context mContext;
	/**
	 * Text colors and image resource ids for the two looks, filled by setSelector.
	 */
	private int textnormal,textlight,iconnormal,iconlight;
	private boolean enable = true;
	private LinearLayout ll_contain;
	public IconButtonView(Context context) {
		super(context);
		this.mContext = context;
		init();
	}
	/**
	 * tvnomal text color
	 * tvlight text color
	 * ivnormal imgResId
	 * ivlight imgResId
	 * */
	public void setSelector(int tvnomal,int tvlight,int ivnormal,int ivlight){
		textnormal = tvnomal;
		textlight = tvlight;
		iconlight = ivlight;
		iconnormal = ivnormal;
	}
	public void setText(String text){
		mText.setText(text);
	}
	private void init(){
		View v = LayoutInflater.from(mContext).inflate(R.layout.my_image_button, null);
		mText = v.findViewById(R.id.tv_text);
		mIcon = v.findViewById(R.id.iv_icon);
		ll_contain = v.findViewById(R.id.ll_container);
		addView(v, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// The inner container is a third of MyApplication.WIDTH wide and 75dp tall.
		ll_contain.setLayoutParams(new LinearLayout.LayoutParams(MyApplication.WIDTH/3, DensityUtil.dp2px(mContext, 75f)));
	}
	public void setenable(boolean selected){
		enable = selected;
	}
	@Override
	protected void onFocusChanged(boolean gainFocus, int direction,
			Rect previouslyFocusedRect) {
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
		// Gaining focus lights the button and losing it restores the normal look, which also
		// undoes a light look left by a touch.
		if(gainFocus){
			
			setLight();
		}else{
			setNormal();
		}
	}
	/**
	 * Touch down lights the button and cancel restores it, but release leaves it lit. The event
	 * always goes on to super, so click handling is unaffected, and with enable false the look
	 * never changes here.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(enable){
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if(enable){
					setLight();
				}
				break;
	
			case MotionEvent.ACTION_CANCEL:
				setNormal();
				break;
	
			}
		}
		return super.onTouchEvent(event);
	}
	public void setLight(){
		mText.setTextColor(textlight);
		mIcon.setImageResource(iconlight);
	}
	public void setNormal(){
		mText.setTextColor(textnormal);
		mIcon.setImageResource(iconnormal);
	}
	

}
