package com.jalretix;

import com.library.mode.BaseMode;

import java.util.ArrayList;

/**
 * One page of comments; total is the number of pages.
 */
public class CommentList extends BaseMode {
	public ArrayList<CommentItemMode> cim;
	public int total;
}
