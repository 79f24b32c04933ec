/*
 * Holds the quoted part of a comment: its date, text, title and author name.
 */
package com.jalretix;

import com.library.mode.BaseMode;

public class CommentQuot extends BaseMode{

	public String date;
	public String detail;
	public String title;
	public String uname;
}
