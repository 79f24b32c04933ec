package com.common;

import com.database.ResolveBaseData;
import com.jsonresolve.resolve.DataPackage;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the list under listKey of the payload into models of the given class.
 */
public class CommonResolve<T> extends ResolveBaseData {
	public ArrayList<T> mList = new ArrayList<T>();

	public CommonResolve(String allData, String listKey, Class<T> cls) {
		super(allData);
		if (data == null) {
			mStatus = false;
		} else {
			try {
				mList = DataPackage.dataResult(cls, new JSONObject(data).getString(listKey));
			} catch (JSONException e) {
				mStatus = false;
			}
		}
	}
}
