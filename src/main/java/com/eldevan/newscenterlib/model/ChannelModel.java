/*
 * Holds one channel's descriptive fields as strings, plus an article list and a selection flag.
 * The string fields are filled from a JSON object and carried across parcels. After
 * fillWithJSONObject, priority is never empty, because a default is chosen by channel id.
 * compareTo uses that priority as an integer and sorts lowest first. The parcel carries the
 * thirteen string fields but neither articles nor bAddChannel.
 */
package com.eldevan.newscenterlib.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.eldevan.common.model.BaseModel;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChannelModel implements BaseModel {
	private String id;
	
	private String name;
	
	private String bizAccountId;
	
	private String attenticonCount;
	
	private String channelIcon;
	
	private String channelDesc;
	
	private String backColor;
	
	private String channelBigIcon;
	
	private String accountDesc;
	
	private String isRecommend;
	
	private String isThirdChannel;
	
	private String priority;
	
	/**
	 * Neither fillWithJSONObject nor the parcel sets this list, so only setArticles supplies it,
	 * and a parceled copy has it null.
	 */
	private List<BaseModel> articles;
	
	private String isvalid;
	
	/**
	 * Not written to the parcel, so a copy made by CREATOR always starts with this false.
	 */
	public boolean bAddChannel = false;

	public String getAccountDesc() {
		return accountDesc;
	}
	
	public void setAccountDesc(String accountDesc) {
		this.accountDesc = accountDesc;
	}

	public List<BaseModel> getArticles() {
		return articles;
	}

	public void setArticles(List<BaseModel> articles) {
		this.articles = articles;
	}
	
	public String getIsvalid() {
		return isvalid;
	}

	public void setIsvalid(String isvalid) {
		this.isvalid = isvalid;
	}

	public String getPriority() {
		return priority;
	}

	public void setPriority(String priority) {
		this.priority = priority;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getBizAccountId() {
		return bizAccountId;
	}

	public void setBizAccountId(String bizAccountId) {
		this.bizAccountId = bizAccountId;
	}

	public String getAttenticonCount() {
		return attenticonCount;
	}

	public void setAttenticonCount(String attenticonCount) {
		this.attenticonCount = attenticonCount;
	}

	public String getChannelIcon() {
		return channelIcon;
	}

	public void setChannelIcon(String channelIcon) {
		this.channelIcon = channelIcon;
	}
	
	public String getChannelBigIcon() {
		return channelBigIcon;
	}

	public void setChannelBigIcon(String channelBigIcon) {
		this.channelBigIcon = channelBigIcon;
	}

	public String getChannelDesc() {
		return channelDesc;
	}

	public void setChannelDesc(String channelDesc) {
		this.channelDesc = channelDesc;
	}
	
	public String getBackColor() {
		return backColor;
	}

	public void setBackColor(String backColor) {
		this.backColor = backColor;
	}

	public String getIsRecommend() {
		return isRecommend;
	}

	public void setIsRecommend(String isRecommend) {
		this.isRecommend = isRecommend;
	}
	
	public String getIsThirdChannel() {
		return isThirdChannel;
	}

	public void setIsThirdChannel(String isThirdChannel) {
		this.isThirdChannel = isThirdChannel;
	}
	
	@Override
	public int compareTo(BaseModel arg0) {
		// Subtracts the parsed priorities, so lower values sort first; for example, "0" against
		// "10000" gives -10000. Both priorities must be decimal integers, or parseInt throws
		// NumberFormatException.
		return Integer.parseInt(priority) - Integer.parseInt(((ChannelModel)arg0).getPriority());
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order must match createFromParcel exactly. Note that channelBigIcon comes before
		// channelDesc, and that isvalid and accountDesc come after priority, which differs from
		// the field declaration order.
		dest.writeString(id);
		dest.writeString(name);
		dest.writeString(bizAccountId);
		dest.writeString(attenticonCount);
		dest.writeString(channelIcon);
		dest.writeString(channelBigIcon);
		dest.writeString(channelDesc);
		dest.writeString(backColor);
		dest.writeString(isRecommend);
		dest.writeString(isThirdChannel);
		dest.writeString(priority);
		
		dest.writeString(isvalid);
		dest.writeString(accountDesc);
		
	}

	public static final Parcelable.Creator<ChannelModel> CREATOR = new Parcelable.Creator<ChannelModel>() {
		public ChannelModel[] newArray(int size) {
			return new ChannelModel[size];
		}

		public ChannelModel createFromParcel(Parcel in) {
			ChannelModel channel = new ChannelModel();
			channel.setId(in.readString());
			channel.setName(in.readString());
			channel.setBizAccountId(in.readString());
			channel.setAttenticonCount(in.readString());
			channel.setChannelIcon(in.readString());
			channel.setChannelBigIcon(in.readString());
			channel.setChannelDesc(in.readString());
			channel.setBackColor(in.readString());
			channel.setIsRecommend(in.readString());
			channel.setIsThirdChannel(in.readString());
			channel.setPriority(in.readString());
			channel.setIsvalid(in.readString());
			channel.setAccountDesc(in.readString());

			return channel;
		}
	};

	@Override
	public void fillWithJSONObject(JSONObject json) {
		id = json.optString("id");
		name = json.optString("name");
		bizAccountId = json.optString("bizAccountId");
		attenticonCount = json.optString("attenticonCount");
		channelIcon = json.optString("channelIcon");
		// The big icon is read from the JSON key "newChannelIcon", not from a key named after the
		// field.
		channelBigIcon = json.optString("newChannelIcon");
		channelDesc = json.optString("channelDesc");
		backColor = json.optString("backColor");
		isRecommend = json.optString("isRecommend");
		isThirdChannel = json.optString("isThirdChannel");
		isvalid = json.optString("isvalid");
		accountDesc = json.optString("accountDesc");
		// optString returns an empty string for an absent key, and that is what the default below
		// tests for.
		priority = json.optString("priority");
		// Default priority: channel "43" first, all others last
		if (priority.equals("")) {
			// id is non-null here because optString above never returns null.
			if (id.equals("43")) {
				priority = "0";
			}else {
				priority = "10000";
			}
		}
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
