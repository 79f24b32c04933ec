/*
 * Holds one article's full record as public fields: ids, author name and avatar, title, summary,
 * body text, date, counters, cover, source, tag and a list of images. It is Serializable with a
 * fixed version id, so it can travel through Java serialization.
 */
package com.jalretix;

import com.library.mode.BaseMode;

import java.io.Serializable;
import java.util.ArrayList;

public class ArticleDetailMode extends BaseMode implements Cloneable, Serializable{
	private static final long serialVersionUID = 1L;
	public String tid;
	public String uid;
	public String uname;
	public String avatar;
	public String title;
	public String summary;
	public String date;
	public String detail;
	public int reply;
	public int forward;
	public int like;
	public int model;
	public int views;
	
	public String cover;
	public String source;
	
	public int allow_comment;
	public String author;
	
	public String tag;
	
	/**
	 * Null until assigned; each entry carries an image path, thumbnail, extension and size
	 * strings.
	 */
	public ArrayList<ImageListMode> image;
}
