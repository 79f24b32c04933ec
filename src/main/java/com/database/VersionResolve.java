/*
 * Reads version_code, download_url and version_name from the payload JSON object. Null data sets
 * mStatus false and returns, leaving the defaults 0 and null.
 */
package com.database;

import org.json.JSONException;
import org.json.JSONObject;

public class VersionResolve extends ResolveBaseData {
	public int version_code;
	public String download_url;
	public String version_name;
	
	public VersionResolve(String allData) {
		super(allData);
		if (data == null) {
			mStatus=false;
			return;
		}
		try {
			JSONObject json = new JSONObject(data);
			// Keys are read in order. If download_url is missing, version_code keeps its value
			// while download_url and version_name stay null.
			version_code = json.getInt("version_code");
			download_url = json.getString("download_url");
			version_name = json.getString("version_name");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
