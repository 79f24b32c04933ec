/*
 * Serializable summary of a list item: ids, author name, title, summary, date, cover, reply and
 * like counts, a special flag as an int, tags, a model number and a column name.
 */
package com.jalretix;

import com.library.mode.BaseMode;

import java.io.Serializable;
import java.util.ArrayList;

public class WebSummaryMode extends BaseMode implements Serializable {

	private static final long serialVersionUID = 1L;
	public String tid;
	public String uid;
	public String uname;
	public String title;
	public String summary;
	public String date;
	public String cover;
	public int reply;
	public int like;
	public int is_special;
	/**
	 * Null until assigned.
	 */
	public ArrayList<String> tag;

	public int model;
	public String column_name;
}
