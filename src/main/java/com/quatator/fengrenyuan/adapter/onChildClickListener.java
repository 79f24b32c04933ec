/*
 * Click callback base class whose three hooks do nothing unless overridden.
 */
package com.quatator.fengrenyuan.adapter;

public class onChildClickListener {

	public void onItemClick(int position) {

	}

	public void onAttenClick(int position) {

	}
	public void onSendMsgClick(int position){
		
	}

}
