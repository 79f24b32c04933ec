/*
 * A Dialog with no title bar whose message text can be changed after it is built.
 */
package com.library.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.quatator.fengrenyuan.R;

/**
 * Small waiting dialog: a spinner and a message.
 */
public class LoadDialog extends Dialog {
	private TextView mMessage;

	public LoadDialog(Context context) {
		super(context);
		init();
	}

	public LoadDialog(Context context, int theme) {
		super(context, theme);
		init();
	}

	/**
	 * Both constructors call this; the title feature must be requested before setContentView, and
	 * setMessage depends on mMessage being found here.
	 */
	private void init() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.load_dialog);
		mMessage = findViewById(R.id.load_dialog_message);
	}

	public void setMessage(String message) {
		mMessage.setText(message);
	}
}
