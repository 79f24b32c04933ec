/*
 * Holds the same article fields as ArticleDetailMode, including the image list, but without
 * Serializable or a version id.
 */
package com.jalretix;

import com.library.mode.BaseMode;

import java.util.ArrayList;

public class PostDetailMode extends BaseMode implements Cloneable{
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
	 * Null until assigned, so readers must check it before iterating.
	 */
	public ArrayList<ImageListMode> image;
}
