/*
 * Holds one news channel's fields as strings, fills them from a JSON object, carries them across
 * Android parcels and sorts channels by numeric priority. The CREATOR reads the parcel in the same
 * order writeToParcel writes it, so both lists must change together. fillWithJSONObject supplies a
 * default priority when the server sends none, which keeps compareTo able to parse the priority of
 * every JSON-filled channel.
 */
package com.eldevan.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChannelModel implements BaseModel {

	/**
	 * Rebuilds a channel by reading twelve strings in exactly the order writeToParcel writes them;
	 * any mismatch would put each value into the wrong field. The articles list is not in the
	 * parcel, so a rebuilt channel has null articles.
	 */
	public static final Parcelable.Creator<ChannelModel> CREATOR = new Parcelable.Creator<ChannelModel>() {

		@Override
		public ChannelModel[] newArray(int size) {
			return new ChannelModel[size];
		}

		@Override
		public ChannelModel createFromParcel(Parcel source) {
			ChannelModel model = new ChannelModel();
			model.setId(source.readString());
			model.setName(source.readString());
			model.setBizAccountId(source.readString());
			model.setAttenticonCount(source.readString());
			model.setChannelIcon(source.readString());
			model.setChannelDesc(source.readString());
			model.setBackColor(source.readString());
			model.setIsRecommend(source.readString());
			model.setIsThirdChannel(source.readString());
			model.setPriority(source.readString());
			model.setIsvalid(source.readString());
			model.setAccountDesc(source.readString());
			return model;
		}
	};

	/**
	 * 频道id
	 */
	private String id;
	/**
	 * 频道名称
	 */
	private String name;
	/**
	 * 频道的bizAccountId
	 */
	private String bizAccountId;
	/**
	 * 关注频道的人数
	 */
	private String attenticonCount;
	/**
	 * 频道的icon图片
	 */
	private String channelIcon;
	/**
	 * 频道描述
	 */
	private String channelDesc;
	/**
	 * 频道的背景颜色值
	 */
	private String backColor;
	/**
	 * 是否推荐
	 */
	private String isRecommend;
	/**
	 * 是否为第三方的资讯
	 */
	private String isThirdChannel;
	/**
	 * 频道的优先级
	 */
	private String priority;
	/**
	 * 是否有效
	 */
	private String isvalid;

	/**
	 * 账号描述
	 */
	private String accountDesc;
	/**
	 * @return 账号描述
	 */
	public String getAccountDesc() {
		return accountDesc;
	}

	/**
	 * @param accountDesc 
	 * 				账号描述
	 */
	public void setAccountDesc(String accountDesc) {
		this.accountDesc = accountDesc;
	}

	/**
	 * 文章列表
	 */
	private List<BaseModel> articles;

	/**
	 * @return articles 文章列表
	 */
	public List<BaseModel> getArticles() {
		return articles;
	}

	/**
	 * @param articles
	 *            要设置的 文章列表
	 */
	public void setArticles(List<BaseModel> articles) {
		this.articles = articles;
	}

	/**
	 * @return isvalid 是否有效
	 */
	public String getIsvalid() {
		return isvalid;
	}

	/**
	 * @param isvalid
	 *            要设置的 是否有效
	 */
	public void setIsvalid(String isvalid) {
		this.isvalid = isvalid;
	}

	/**
	 * @return priority 频道的优先级
	 */
	public String getPriority() {
		return priority;
	}

	/**
	 * @param priority
	 *            要设置的 频道的优先级
	 */
	public void setPriority(String priority) {
		this.priority = priority;
	}

	/**
	 * @return id 频道id
	 */
	public String getId() {
		return id;
	}

	/**
	 * @param id
	 *            要设置的 频道id
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * @return name 频道名称
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name
	 *            要设置的 频道名称
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return bizAccountId 频道的bizAccountId
	 */
	public String getBizAccountId() {
		return bizAccountId;
	}

	/**
	 * @param bizAccountId
	 *            要设置的 频道的bizAccountId
	 */
	public void setBizAccountId(String bizAccountId) {
		this.bizAccountId = bizAccountId;
	}

	/**
	 * @return attenticonCount 关注频道的人数
	 */
	public String getAttenticonCount() {
		return attenticonCount;
	}

	/**
	 * @param attenticonCount
	 *            要设置的 关注频道的人数
	 */
	public void setAttenticonCount(String attenticonCount) {
		this.attenticonCount = attenticonCount;
	}

	/**
	 * @return channelIcon 频道的icon图片
	 */
	public String getChannelIcon() {
		return channelIcon;
	}

	/**
	 * @param channelIcon
	 *            要设置的 频道的icon图片
	 */
	public void setChannelIcon(String channelIcon) {
		this.channelIcon = channelIcon;
	}

	/**
	 * @return channelDesc 频道描述
	 */
	public String getChannelDesc() {
		return channelDesc;
	}

	/**
	 * @param channelDesc
	 *            要设置的 频道描述
	 */
	public void setChannelDesc(String channelDesc) {
		this.channelDesc = channelDesc;
	}

	/**
	 * @return backColor 频道的背景颜色值
	 */
	public String getBackColor() {
		return backColor;
	}

	/**
	 * @param backColor
	 *            要设置的 频道的背景颜色值
	 */
	public void setBackColor(String backColor) {
		this.backColor = backColor;
	}

	/**
	 * @return isRecommend 是否推荐
	 */
	public String getIsRecommend() {
		return isRecommend;
	}

	/**
	 * @param isRecommend
	 *            要设置的 是否推荐
	 */
	public void setIsRecommend(String isRecommend) {
		this.isRecommend = isRecommend;
	}

	/**
	 * @return isThirdChannel 是否为第三方的资讯
	 */
	public String getIsThirdChannel() {
		return isThirdChannel;
	}

	/**
	 * @param isThirdChannel
	 *            要设置的 是否为第三方的资讯
	 */
	public void setIsThirdChannel(String isThirdChannel) {
		this.isThirdChannel = isThirdChannel;
	}

	/**
	 * No special objects such as file descriptors are written, so the content flags are 0.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes every field except articles, in the order CREATOR reads them back; writeString
	 * accepts null, so unset fields come back as null.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(name);
		dest.writeString(bizAccountId);
		dest.writeString(attenticonCount);
		dest.writeString(channelIcon);
		dest.writeString(channelDesc);
		dest.writeString(backColor);
		dest.writeString(isRecommend);
		dest.writeString(isThirdChannel);
		dest.writeString(priority);
		dest.writeString(isvalid);
		dest.writeString(accountDesc);
	}

	/**
	 * optString returns an empty string for a missing key, so after this method none of the string
	 * fields it sets is null.
	 */
	@Override
	public void fillWithJSONObject(JSONObject jsonObject) {
		id = jsonObject.optString("id");
		name = jsonObject.optString("name");
		bizAccountId = jsonObject.optString("bizAccountId");
		attenticonCount = jsonObject.optString("attenticonCount");
		channelIcon = jsonObject.optString("channelIcon");
		channelDesc = jsonObject.optString("channelDesc");
		backColor = jsonObject.optString("backColor");
		isRecommend = jsonObject.optString("isRecommend");
		isThirdChannel = jsonObject.optString("isThirdChannel");
		isvalid = jsonObject.optString("isvalid");
		accountDesc = jsonObject.optString("accountDesc");
		priority = jsonObject.optString("priority");
		// An empty priority gets a default so compareTo can parse it: a channel with id "43" gets
		// "0" and any other id gets "10000", so the first sorts before the second.
		if(priority.equals("")){
			if(id.equals("43")){
				priority = "0";
			}else{
				priority = "10000";
			}
		}
	}

	@Override
	public void fillWithJSONArray(JSONArray array, Class<?> cls) {
	}

	@Override
	public void fillWithJSONArray(JSONArray array, Class<?> cls,
			String userphon) {
	}

	@Override
	public Map<String, BaseModel> toMap(JSONArray array) {
		return null;
	}

	/**
	 * Orders channels by the difference of their integer priorities, so lower values come first:
	 * priorities "0" and "10000" give -10000 and the first sorts ahead. The argument must be a
	 * ChannelModel and both priorities must be numeric strings, or the cast or parseInt throws.
	 */
	@Override
	public int compareTo(BaseModel another) {
		ChannelModel anotherChannel = (ChannelModel) another;
		return (Integer.parseInt(priority) - Integer.parseInt(anotherChannel.getPriority()));
	}

}
