/*
 * Parses one comment from JSON, mapping "id", "createDate" and "content" to its fields. It derives
 * a display name from the "imei" value. compareTo sorts comments by time string in descending
 * order. Nothing is written to a parcel.
 */
package com.eldevan.newscenterlib.model;

import android.os.Parcel;

import com.eldevan.common.model.BaseModel;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommentModel implements BaseModel {
	private String userID;

	private String commentId;

	private String commentContent;

	private String time;

	public String getUserId() {
		return userID;
	}

	public void setUserId(String userID) {
		this.userID = userID;
	}

	public String getCommentId() {
		return commentId;
	}

	public void setCommentId(String commentId) {
		this.commentId = commentId;
	}

	public String getCommentContent() {
		return commentContent;
	}

	public void setCommentContent(String commentContent) {
		this.commentContent = commentContent;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	@Override
	public int compareTo(BaseModel model) {
		// Comparing the other comment's time with this one reverses the natural order. Later
		// strings, such as "2" against "1", sort first.
		return ((CommentModel)model).getTime().compareTo(this.time);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void fillWithJSONObject(JSONObject json) {
		commentId = json.optString("id");
		time = json.optString("createDate");
		commentContent = json.optString("content");
		
		// Display name: "手机用户" plus the last five IMEI digits
		String imei = json.optString("imei");
		// Only values longer than five characters get a suffix. "123456789" becomes "手机用户56789",
		// while a value of exactly five characters, or an empty one, gives plain "手机用户".
		if (imei != null && imei.length()>5) {
			imei = imei.substring(imei.length()-5);
			userID = "手机用户"+imei;
		}else {
			userID = "手机用户";
		}
		
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
	}
	
	@Override
	public Map<String, BaseModel> toMap(JSONArray jsonArray) {
		return null;
	}
	
	@Override
	public void fillWithJSONArray(JSONArray jsonArray, Class<?> cls) {
		
	}

	@Override
	public void fillWithJSONArray(JSONArray jsonArray,
			Class<?> cls, String id) {
		
	}
}
