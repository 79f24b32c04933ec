package com.jsonresolve.resolve;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Top-level members of a JSON object as a map; a body that is no JSON object gives an empty map.
 */
public class Core {

	public static HashMap<String, String> readjson2Map(String json) {
		HashMap<String, String> map = new HashMap<String, String>();
		try {
			JSONObject obj = new JSONObject(json);
			Iterator<String> keys = obj.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				map.put(key, obj.getString(key));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return map;
	}

	public static HashMap<String, Object> readjson2ObjMap(String json) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		try {
			JSONObject obj = new JSONObject(json);
			Iterator<String> keys = obj.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				map.put(key, obj.get(key));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return map;
	}
}
