/*
 * Holds one comment: its ids, author, title, text, date, like count, status, type and an optional
 * quoted comment, plus a view-mode number that starts at 0.
 */
package com.jalretix;

import com.library.mode.BaseMode;

import java.io.Serializable;

public class CommentItemMode extends BaseMode implements Serializable, Cloneable{

	private static final long serialVersionUID = 1L;
	public String cid;
	public String tid;
	public String uid;
	public String uname;
	public String avatar;
	public String title;
	public String date;
	public String detail;
	public int likes;
	
	public int modeview = 0;
	public String status;
	public int type;
	public CommentQuot quot;
	@Override  
    public Object clone() throws CloneNotSupportedException {
        // Object.clone makes a shallow copy, so the copy shares the same quot object and a change
        // made through one is seen by the other.
        return super.clone();      
    }
	
}
