/*
 * Maps the payload onto an ArticleCommentList and exposes its items as mList. Each item's type is
 * set to 2 when it quotes a user name, else 0. Null, empty or "[]" payloads set mStatus false, and
 * lm is never null afterwards.
 */
package com.database;

import com.jsonresolve.resolve.DataPackage;
import com.jalretix.ArticleCommentItemMode;
import com.jalretix.ArticleCommentList;

import java.util.ArrayList;

public class ArticleCommentListResolve extends ResolveBaseData {
	public ArticleCommentList lm;
	public ArrayList<ArticleCommentItemMode> mList = new ArrayList<ArticleCommentItemMode>();

	public ArticleCommentListResolve(String allData) {
		super(allData);
		try {
			if (data == null || "[]".equals(data) || "".equals(data)) {
				mStatus = false;
			} else {
				lm = (ArticleCommentList) DataPackage.data2Object(ArticleCommentList.class, data);
				// mList takes lm.cim as is, so it becomes null when cim is null.
				mList = lm.cim;
				if (mList!=null && mList.size()>0) {
					for (ArticleCommentItemMode cm : lm.cim) {
						cm.type=0;
						// An item with a null quot throws here. The catch then ends the loop, so
						// later items keep their parsed type.
						if (cm.quot.uname!=null) {
							cm.type=2;
						}
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		if (lm == null) {
			lm = new ArticleCommentList();
		}
	}

}
