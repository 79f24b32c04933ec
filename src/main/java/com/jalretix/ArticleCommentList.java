package com.jalretix;

import com.library.mode.BaseMode;

import java.util.ArrayList;

public class ArticleCommentList extends BaseMode {
	public ArrayList<ArticleCommentItemMode> cim;
}
