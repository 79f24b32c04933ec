/*
 * Maps the payload onto a PostDetailMode. detail stays null if mapping throws, and mStatus is not
 * changed by that failure.
 */
package com.database;

import com.jsonresolve.resolve.DataPackage;
import com.jalretix.PostDetailMode;

public class PostDetailMsgResolve extends ResolveBaseData {
	public String content;
	public PostDetailMode detail;

	public PostDetailMsgResolve(String allData) {
		super(allData);
		if (data == null) {
			mStatus=false;
		}
		// Mapping is attempted even after null data has set mStatus false.
		try {
			detail=(PostDetailMode) DataPackage.data2Object(PostDetailMode.class, data);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
