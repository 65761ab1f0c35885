/*
 * Parses one schedule entry from JSON into public string fields. Only programId, programName,
 * start, duration, imgURL and playerURL are filled from JSON. The playback URL is the "load" value
 * of the first element of the streams array. compareTo sorts entries by start string in descending
 * order.
 */
package com.eldevan.newscenterlib.model;

import android.os.Parcel;

import com.eldevan.common.model.BaseModel;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CNRSchedulesModel implements BaseModel {

	public String programId; //节目ID
	public String programName; //节目名称
	public String start; //开始时间
	public String duration; //时长
	public String imgURL; //图片URL
	public String playerURL; //播放URL
	public String anchor; //主播
	public String description; //描述
	public String categoryId; //分类编号
	public String categoryName; //分类名称
	public String scheduleProgramID; //  节目单编号
	public String keyword; //关键字
	public String strategyId; //策略ID
	public String param;
	
	@Override
	public void fillWithJSONArray(JSONArray jsonArray, Class<?> cls) {
	}
	
	@Override
	public void fillWithJSONArray(JSONArray jsonArray,
			Class<?> cls, String id) {
	}
	
	@Override
	public Map<String, BaseModel> toMap(JSONArray jsonArray) {
		return null;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}

	@Override
	public void fillWithJSONObject(JSONObject json) {
		programId = json.optString("programId");
		programName = json.optString("programName");
		start = json.optString("start");
		duration = json.optString("duration");
		imgURL = json.optString("imgURL");
		// The streams value is taken as text and parsed again as an array. An absent key gives an
		// empty string, which fails to parse and is caught below.
		String streams = json.optString("streams");
		try {
			JSONArray arrayStreams = new JSONArray(streams);
			// The guard skips an empty array or a first element that is not an object. Only a
			// parse failure or a missing "load" key reaches the catch, and each of those leaves
			// playerURL unchanged.
			if (arrayStreams.length() > 0 && arrayStreams.optJSONObject(0) != null) {
				playerURL = arrayStreams.optJSONObject(0).getString("load");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public int compareTo(BaseModel model) {
		// Comparing the other entry's start with this one gives descending order: start "10:00"
		// sorts ahead of "09:00".
		return ((CNRSchedulesModel)model).start.compareTo(this.start);
	}

	@Override
	public int describeContents() {
		return 0;
	}

}
