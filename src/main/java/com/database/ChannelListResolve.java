/*
 * Reads the payload as a JSON object and maps the string under "first" into a list of ChannelMode.
 */
package com.database;

import com.jsonresolve.resolve.DataPackage;
import com.jalretix.ChannelMode;

import java.util.ArrayList;

import org.json.JSONObject;

public class ChannelListResolve extends ResolveBaseData {
	public ArrayList<ChannelMode> mList;

	public ChannelListResolve(String allData) {
		super(allData);
		try {
			// mList is left null on empty input, and also on any parse error, including a missing
			// "first" key.
			if (data == null || "".equals(data) || "[]".equals(data)) {
				mStatus = false;
			} else {
				JSONObject json=new JSONObject(data);
				mList =  DataPackage.dataResult(ChannelMode.class, json.getString("first"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
