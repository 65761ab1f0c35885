package com.eldevan.common.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Turns JSON text into maps and lists: an object into a Map of its keys, an array into a List of
 * such maps. Nested objects and arrays stay JSONObject/JSONArray; JSON null becomes null.
 */
public class JsonUtil {
	public static Map<String, Object> getMap(String jsonString) {
		try {
			return toMap(new JSONObject(jsonString));
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static List<Map<String, Object>> getList(String jsonString) {
		try {
			JSONArray array = new JSONArray(jsonString);
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.optJSONObject(i);
				if (item != null) {
					list.add(toMap(item));
				}
			}
			return list;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	private static Map<String, Object> toMap(JSONObject object) throws JSONException {
		Map<String, Object> map = new HashMap<String, Object>();
		Iterator<String> keys = object.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			map.put(key, toValue(object.get(key)));
		}
		return map;
	}

	private static Object toValue(Object value) {
		return value == JSONObject.NULL ? null : value;
	}
}
