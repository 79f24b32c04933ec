/*
 * Takes the raw_content entry of the payload map as content. Null data gives an empty string and
 * sets mStatus false.
 */
package com.database;

import com.jsonresolve.resolve.Core;

public class DetailMsgResolve extends ResolveBaseData {
	public String content;

	public DetailMsgResolve(String allData) {
		super(allData);
		if (data == null) {
			content = "";
			mStatus=false;
		} else {
			content = Core.readjson2Map(data).get("raw_content");
		}
	}

}
