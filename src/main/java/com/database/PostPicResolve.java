/*
 * Maps the payload onto a PostPicMode held in mode. Null, empty or "[]" payloads set mStatus false
 * first.
 */
package com.database;

import com.jsonresolve.resolve.DataPackage;
import com.jalretix.PostPicMode;

public class PostPicResolve extends ResolveBaseData {
	public PostPicMode mode;

	public PostPicResolve(String allData) {
		super(allData);
		try {
			if (data == null || "[]".equals(data) || "".equals(data)) {
				mStatus = false;
			}
			// Runs even after empty input has set mStatus false. An exception here leaves mode
			// null.
			mode = (PostPicMode) DataPackage.data2Object(PostPicMode.class, data);
		} catch (Exception e) {
			e.printStackTrace();

		}
	}

}
