/*
 * Maps the payload onto a WebMsgList and exposes its wsm items as mList. lm is never null once
 * construction finishes.
 */
package com.database;

import com.jsonresolve.resolve.DataPackage;
import com.jalretix.WebMsgList;
import com.jalretix.WebSummaryMode;

import java.util.ArrayList;

public class WebMsgListResolve extends ResolveBaseData {
	public WebMsgList lm;
	public ArrayList<WebSummaryMode> mList = new ArrayList<WebSummaryMode>();

	public WebMsgListResolve(String allData) {
		super(allData);
		try {
			if (data == null || "[]".equals(data) || "".equals(data)) {
				mStatus = false;
			}
			// Empty input only sets mStatus false, and mapping still runs. If mapping throws or
			// yields null, the exception is caught, mList keeps its initial empty list, and lm
			// becomes an empty WebMsgList.
			lm = (WebMsgList) DataPackage.data2Object(WebMsgList.class, data);
			mList = lm.wsm;

		} catch (Exception e) {
			e.printStackTrace();
		}
		if (lm == null) {
			lm = new WebMsgList();
		}
	}

}
