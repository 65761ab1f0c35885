package com.eldevan.common.model;

import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;

/**
 * A model filled from the server's JSON and passed between screens as a Parcelable; models sort
 * against each other.
 */
public interface BaseModel extends Parcelable, Comparable<BaseModel> {
	void fillWithJSONObject(JSONObject json);

	void fillWithJSONArray(JSONArray jsonArray, Class<?> cls);

	void fillWithJSONArray(JSONArray jsonArray, Class<?> cls, String id);

	Map<String, BaseModel> toMap(JSONArray jsonArray);
}
