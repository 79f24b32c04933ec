package com.jsonresolve.resolve;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fills the public fields of a model from JSON. The key map gives a field's JSON key, or several
 * keys split by commas of which the first present wins; a field not in it is read under its own
 * name. Fields whose key is absent keep their default.
 */
public class DataPackage {
	private static HashMap<String, String> mKeys = new HashMap<String, String>();

	public static void putKeyConfig(HashMap<String, String> keys) {
		mKeys = keys;
	}

	public static Object data2Object(Class cls, String json) throws JSONException {
		return fill(cls, new JSONObject(json));
	}

	/**
	 * The models of a JSON array; on a parse error the ones read before it.
	 */
	public static <T> ArrayList<T> dataResult(Class<T> cls, String json) {
		ArrayList<T> list = new ArrayList<T>();
		try {
			JSONArray array = new JSONArray(json);
			for (int i = 0; i < array.length(); i++) {
				list.add(cls.cast(fill(cls, array.getJSONObject(i))));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	private static Object fill(Class cls, JSONObject json) throws JSONException {
		Object mod;
		try {
			mod = cls.getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
		for (Field field : cls.getFields()) {
			if (Modifier.isStatic(field.getModifiers()) || Modifier.isFinal(field.getModifiers())) {
				continue;
			}
			String key = findKey(field.getName(), json);
			if (key == null) {
				continue;
			}
			try {
				field.set(mod, readValue(field, json, key));
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		}
		return mod;
	}

	private static String findKey(String name, JSONObject json) {
		String keys = mKeys.get(name);
		for (String key : (keys == null ? name : keys).split(",")) {
			if (!json.isNull(key.trim())) {
				return key.trim();
			}
		}
		return null;
	}

	private static Object readValue(Field field, JSONObject json, String key) throws JSONException {
		Class type = field.getType();
		if (type == String.class) {
			return json.getString(key);
		}
		if (type == int.class || type == Integer.class) {
			return json.getInt(key);
		}
		if (type == ArrayList.class) {
			Class item = (Class) ((ParameterizedType) field.getGenericType()).getActualTypeArguments()[0];
			JSONArray array = json.getJSONArray(key);
			ArrayList<Object> list = new ArrayList<Object>();
			for (int i = 0; i < array.length(); i++) {
				list.add(item == String.class ? array.getString(i) : fill(item, array.getJSONObject(i)));
			}
			return list;
		}
		return fill(type, json.getJSONObject(key));
	}
}
