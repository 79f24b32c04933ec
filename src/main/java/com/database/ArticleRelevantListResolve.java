/*
 * Maps the payload onto an ArticleRelevantList and exposes its wsm items as mList. Null, empty,
 * "[]" or the text "null" set mStatus false. lm falls back to an empty list object, so it is never
 * null, but mList is null whenever wsm is.
 */
package com.database;

import com.jsonresolve.resolve.DataPackage;
import com.jalretix.ArticleRelevantItemMode;
import com.jalretix.ArticleRelevantList;

import java.util.ArrayList;

public class ArticleRelevantListResolve extends ResolveBaseData {
	public ArticleRelevantList lm;
	public ArrayList<ArticleRelevantItemMode> mList = new ArrayList<ArticleRelevantItemMode>();

	public ArticleRelevantListResolve(String allData) {
		super(allData);
		try {
			if (data == null || "[]".equals(data) || "".equals(data) || "null".equals(data) ) {
				mStatus = false;
			}else{
				lm = (ArticleRelevantList) DataPackage.data2Object(ArticleRelevantList.class, data);
				mList = lm.wsm; 
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (lm == null) {
			lm = new ArticleRelevantList();
		}
	}

}
