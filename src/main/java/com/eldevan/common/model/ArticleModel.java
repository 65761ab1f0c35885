/*
 * Represents one article entry in a channel listing: text fields, a numeric read count and four
 * integer flags. fillWithJSONObject fills it by key, and writeToParcel and CREATOR copy it field
 * by field in a fixed order. compareTo orders articles by their createDate strings, newest first,
 * treating a missing date as today.
 */
package com.eldevan.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ArticleModel implements BaseModel {

	private String id;
	private String channelDesc;
	private String name;
	private String mp3;
	private String attentionCount;
	private String bizAccountId;
	private String backColor;
	private String channelId;
	private String articleLogo;
	private String articleIcon;
	private String createDate;
	/**
	 * Held as an int, unlike the string readCount in ArticleContentModel; optInt turns a missing
	 * or non-numeric value into 0.
	 */
	private int readCount;
	private String favorites;
	private String title;
	private String isvalidate;
	private String choose;
	private String articleDesc;
	private String author;
	private String isRecommend;
	private String priority;
	private String link;
	private String channelIcon;
	/**
	 * These four flags come from optInt, so an absent key reads as 0.
	 */
	private int isHot;
	private int isTop;
	private int isGeneralize;
	private int isShowTag;
	
	
	public int getIsHot() {
		return isHot;
	}

	public void setIsHot(int isHot) {
		this.isHot = isHot;
	}

	public int getIsTop() {
		return isTop;
	}

	public void setIsTop(int isTop) {
		this.isTop = isTop;
	}

	public int getIsShowTag() {
		return isShowTag;
	}

	public void setIsShowTag(int isShowTag) {
		this.isShowTag = isShowTag;
	}
	
	public int getIsGeneralize() {
		return isGeneralize;
	}

	public void setIsGeneralize(int isGeneralize) {
		this.isGeneralize = isGeneralize;
	}

	public String getChannelIcon() {
		return channelIcon;
	}

	public void setChannelIcon(String channelIcon) {
		this.channelIcon = channelIcon;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getPriority() {
		return priority;
	}

	public void setPriority(String priority) {
		this.priority = priority;
	}

	public String getIsRecommend() {
		return isRecommend;
	}

	public void setIsRecommend(String isRecommend) {
		this.isRecommend = isRecommend;
	}

	public String getChannelDesc() {
		return channelDesc;
	}

	public void setChannelDesc(String channelDesc) {
		this.channelDesc = channelDesc;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMp3() {
		return mp3;
	}

	public void setMp3(String mp3) {
		this.mp3 = mp3;
	}

	public String getAttentionCount() {
		return attentionCount;
	}

	public void setAttentionCount(String attentionCount) {
		this.attentionCount = attentionCount;
	}

	public String getBackColor() {
		return backColor;
	}

	public void setBackColor(String backColor) {
		this.backColor = backColor;
	}

	public String getArticleLogo() {
		return articleLogo;
	}

	public void setArticleLogo(String articleLogo) {
		this.articleLogo = articleLogo;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public String getIsvalidate() {
		return isvalidate;
	}

	public void setIsvalidate(String isvalidate) {
		this.isvalidate = isvalidate;
	}

	public String getChoose() {
		return choose;
	}

	public void setChoose(String choose) {
		this.choose = choose;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getArticleDesc() {
		return articleDesc;
	}

	public void setArticleDesc(String articleDesc) {
		this.articleDesc = articleDesc;
	}

	public String getBizAccountId() {
		return bizAccountId;
	}

	public void setBizAccountId(String bizAccountId) {
		this.bizAccountId = bizAccountId;
	}

	public String getChannelId() {
		return channelId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public String getArticleIcon() {
		return articleIcon;
	}

	public void setArticleIcon(String articleIcon) {
		this.articleIcon = articleIcon;
	}

	/**
	 * Reads and writes the same createDate field as getCreateDate and setCreateDate;
	 * createFromParcel and compareTo go through this pair, so either pair may be used with the
	 * same effect.
	 */
	public String getCreateDete() {
		return createDate;
	}

	public void setCreateDete(String creteDate) {
		this.createDate = creteDate;
	}

	public int getReadCount() {
		return readCount;
	}

	public void setReadCount(int readCount) {
		this.readCount = readCount;
	}

	public String getFavorites() {
		return favorites;
	}

	public void setFavorites(String favorites) {
		this.favorites = favorites;
	}
	
	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order must match createFromParcel slot for slot. readCount is the twelfth value and
		// is written as an int, and the four flags at the end are ints in the order isHot, isTop,
		// isGeneralize, isShowTag. Mixing writeString and writeInt positions would corrupt every
		// later field on read.
		dest.writeString(id);
		dest.writeString(channelDesc);
		dest.writeString(name);
		dest.writeString(mp3);
		dest.writeString(attentionCount);
		dest.writeString(bizAccountId);
		dest.writeString(backColor);
		dest.writeString(channelId);
		dest.writeString(articleLogo);
		dest.writeString(articleIcon);
		dest.writeString(createDate);
		dest.writeInt(readCount);
		dest.writeString(favorites);
		dest.writeString(title);
		dest.writeString(isvalidate);
		dest.writeString(choose);
		dest.writeString(articleDesc);
		dest.writeString(author);
		dest.writeString(isRecommend);
		dest.writeString(priority);
		dest.writeString(link);
		dest.writeString(channelIcon);
		dest.writeInt(isHot);
		dest.writeInt(isTop);
		dest.writeInt(isGeneralize);
		dest.writeInt(isShowTag);
	}

	public static final Parcelable.Creator<ArticleModel> CREATOR = new Creator<ArticleModel>() {

		@Override
		public ArticleModel[] newArray(int size) {
			return new ArticleModel[size];
		}

		@Override
		public ArticleModel createFromParcel(Parcel source) {
			ArticleModel articleModel = new ArticleModel();
			articleModel.setId(source.readString());
			articleModel.setChannelDesc(source.readString());
			articleModel.setName(source.readString());
			articleModel.setMp3(source.readString());
			articleModel.setAttentionCount(source.readString());
			articleModel.setBizAccountId(source.readString());
			articleModel.setBackColor(source.readString());
			articleModel.setChannelId(source.readString());
			articleModel.setArticleLogo(source.readString());
			articleModel.setArticleIcon(source.readString());
			// This read fills the createDate slot, the eleventh value written.
			articleModel.setCreateDete(source.readString());
			articleModel.setReadCount(source.readInt());
			articleModel.setFavorites(source.readString());
			articleModel.setTitle(source.readString());
			articleModel.setIsvalidate(source.readString());
			articleModel.setChoose(source.readString());
			articleModel.setArticleDesc(source.readString());
			articleModel.setAuthor(source.readString());
			articleModel.setIsRecommend(source.readString());
			articleModel.setPriority(source.readString());
			articleModel.setLink(source.readString());
			articleModel.setChannelIcon(source.readString());
			// The flags are read back in the order they were written; this order differs from the
			// one in fillWithJSONObject, which only matters here because the JSON is looked up by
			// key.
			articleModel.setIsHot(source.readInt());
			articleModel.setIsTop(source.readInt());
			articleModel.setIsGeneralize(source.readInt());
			articleModel.setIsShowTag(source.readInt());
			return articleModel;
		}
	};

	@Override
	public void fillWithJSONArray(JSONArray jsonArray, Class<?> cls) {
	}

	@Override
	public void fillWithJSONObject(JSONObject jsonObject) {
		id = jsonObject.optString("id");
		channelDesc = jsonObject.optString("channelDesc");
		name = jsonObject.optString("name");
		mp3 = jsonObject.optString("mp3");
		attentionCount = jsonObject.optString("attentionCount");
		bizAccountId = jsonObject.optString("bizAccountId");
		backColor = jsonObject.optString("backColor");
		channelId = jsonObject.optString("channelId");
		articleLogo = jsonObject.optString("articleLogo");
		articleIcon = jsonObject.optString("articleIcon");
		createDate = jsonObject.optString("createDate");
		// optInt accepts a JSON number or a numeric string and falls back to 0 otherwise.
		readCount = jsonObject.optInt("readCount");
		favorites = jsonObject.optString("favorites");
		title = jsonObject.optString("title");
		isvalidate = jsonObject.optString("isvalidate");
		choose = jsonObject.optString("choose");
		articleDesc = jsonObject.optString("articleDesc");
		author = jsonObject.optString("author");
		isRecommend = jsonObject.optString("isRecommend");
		priority = jsonObject.optString("priority");
		link = jsonObject.optString("link");
		channelIcon = jsonObject.optString("channelIcon");
		isHot = jsonObject.optInt("isHot");
		isGeneralize = jsonObject.optInt("isGeneralize");
		isShowTag = jsonObject.optInt("isShowTag");
		isTop = jsonObject.optInt("isTop");

	}

	@Override
	public void fillWithJSONArray(JSONArray jsonArray, Class<?> cls,
			String content) {
	}

	@Override
	public Map<String, BaseModel> toMap(JSONArray jsonArray) {
		return null;
	}
	/**
	 * Static and shared by all instances; getCurrentDate is its only user, and it formats dates as
	 * year-month-day with no time part.
	 */
	private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	@Override
	public int compareTo(BaseModel another) {
		// The cast throws ClassCastException when another is not an ArticleModel, so only lists of
		// ArticleModel can be sorted with this.
		ArticleModel articleModel = (ArticleModel) another;
		
		
		// An empty or null date on either side is replaced by today's date, so undated articles
		// sort as if created today.
		String creatDate = getCurrentDate();//当前系统时间
		String anotherDate =articleModel.getCreateDete();
		if(anotherDate == null || anotherDate.length() == 0)
			anotherDate = creatDate;
		String thisDate = createDate;
		if(thisDate == null || thisDate.length() <= 0)
			thisDate = creatDate;
		// Compares the strings lexically with the other article first, which gives newest-first
		// order. For example, this "2016-01-02" and another "2016-03-05" give a positive result,
		// so this article sorts after the other. This works only while both dates share one
		// zero-padded format: a full timestamp compares greater than its bare date.
		return  anotherDate.compareTo(thisDate);
	}
	private static String getCurrentDate()
    {
	    // Formats the current time as a year-month-day string, with no hour.
	    return dateFormat.format(new Date());
    }
}
