/*
 * Parses one program entry from JSON into public string fields. The playback URL is taken from the
 * "load" value of the first element of the streams array. compareTo orders programs by their start
 * strings, latest first.
 */
package com.eldevan.newscenterlib.model;

import android.os.Parcel;

import com.eldevan.common.model.BaseModel;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CNRProgramModel implements BaseModel {

	public String programId; //节目ID
	public String programName; //节目名称
	public String start; //开始时间
	public String end; //结束时间
	public String imgURL; //图片URL
	public String playerURL; //播放URL
	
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
		end = json.optString("end");
		imgURL = json.optString("imgURL");
		// streams is read as text and parsed again. A missing key (empty string), an empty array
		// or a first element without "load" all throw inside the try, which leaves playerURL
		// unset.
		String streams = json.optString("streams");
		try {
			JSONArray arrayStreams = new JSONArray(streams);
			playerURL = arrayStreams.optJSONObject(0).getString("load");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public int compareTo(BaseModel model) {
		// Compares the other program's start with this one, which reverses the order. With starts
		// "0800" and "0900", a sort places "0900" first.
		return ((CNRProgramModel)model).start.compareTo(this.start);
	}

	@Override
	public int describeContents() {
		return 0;
	}

}
