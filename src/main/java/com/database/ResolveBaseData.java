package com.database;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the reply envelope {"code":200,"msg":"...","data":...}.
 */
public class ResolveBaseData {
	public int errCode;
	public String errMsg;
	/**
	 * The payload as JSON text (a string payload as itself); null when absent or JSON null.
	 */
	public String data;
	/**
	 * True when errCode is 200.
	 */
	public boolean mStatus;

	public ResolveBaseData(String allData) {
		try {
			JSONObject json = new JSONObject(allData);
			errCode = json.optInt("code");
			errMsg = json.optString("msg");
			if (!json.isNull("data")) {
				data = json.get("data").toString();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		mStatus = errCode == 200;
	}

	/**
	 * The payload on success, otherwise the message to show.
	 */
	public String getData() {
		return mStatus ? data : errMsg;
	}
}
