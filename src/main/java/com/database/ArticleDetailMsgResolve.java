/*
 * Maps the payload onto an ArticleDetailMode. Null data sets mStatus false and leaves detail null.
 * A mapping failure also leaves detail null but does not change mStatus.
 */
package com.database;

import com.jsonresolve.resolve.DataPackage;
import com.jalretix.ArticleDetailMode;

public class ArticleDetailMsgResolve extends ResolveBaseData {
	public String content;
	public ArticleDetailMode detail;

	public ArticleDetailMsgResolve(String allData) {
		super(allData);
		if (data == null) {
			mStatus=false;
		} else {
			try {
				detail=(ArticleDetailMode) DataPackage.data2Object(ArticleDetailMode.class, data);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
	}
}
