package com.jalretix;

import com.library.mode.BaseMode;

import java.util.ArrayList;

public class ArticleRelevantList extends BaseMode {
	public ArrayList<ArticleRelevantItemMode> wsm;
}
