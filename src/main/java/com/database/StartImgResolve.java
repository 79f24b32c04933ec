package com.database;

import org.json.JSONException;
import org.json.JSONObject;

public class StartImgResolve extends ResolveBaseData {
	public String img;

	public StartImgResolve(String allData) {
		super(allData);
		// data is {"img":"<url>"}; without it mStatus is false.
		if (data == null) {
			mStatus = false;
		} else {
			try {
				img = new JSONObject(data).getString("img");
			} catch (JSONException e) {
				mStatus = false;
			}
		}
	}
}
