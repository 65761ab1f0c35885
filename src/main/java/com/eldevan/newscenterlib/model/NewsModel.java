/*
 * Holds one news article as flat string fields. fillWithJSONObject fills those fields from a JSON
 * object, and the Parcelable methods carry them between Android components. writeToParcel and
 * CREATOR.createFromParcel walk the same 22 fields in the same order, so the parcel layout depends
 * on the two lists matching position for position. compareTo orders models by their createDate
 * strings in descending order. The fields are public and also have accessors, and both routes read
 * and write the same storage.
 */
package com.eldevan.newscenterlib.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.eldevan.common.model.BaseModel;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewsModel implements BaseModel {

    /**
     * Every field, counts and flags included, holds text exactly as the JSON gave it. For example,
     * a numeric readCount of 12 is stored as "12", and a missing key is stored as an empty string.
     */
    public String id; //文章id
    public String channelDesc;
    public String name;
    public String mp3;
    public String attentionCount;
    public String bizAccountId;
    public String backColor;
    public String channelId;
    public String articleLogo;
    public String articleIcon;
    public String createDate;
    public String readCount;
    public String favorites;
    public String title;
    public String isvalidate;
    public String choose;
    public String articleDesc;
    public String author;
    public String isRecommend;
    public String priority;
    public String link;
    public String channelIcon;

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
     * getCreateDete and setCreateDete read and write the same createDate field as getCreateDate
     * and setCreateDate, so either pair can be used interchangeably.
     */
    public String getCreateDete() {
        return createDate;
    }

    public void setCreateDete(String createDete) {
        this.createDate = createDete;
    }

    public String getReadCount() {
        return readCount;
    }

    public void setReadCount(String readCount) {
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

    /**
     * Overwrites every field on each call, so no value from an earlier fill survives. optString
     * returns "" for an absent key and the string form of a non-string value, so after this call
     * no field is null.
     */
    @Override
    public void fillWithJSONObject(JSONObject object) {
        id = object.optString("id");
        channelDesc = object.optString("channelDesc");
        name = object.optString("name");
        mp3 = object.optString("mp3");
        attentionCount = object.optString("attentionCount");
        bizAccountId = object.optString("bizAccountId");
        backColor = object.optString("backColor");
        channelId = object.optString("channelId");
        articleLogo = object.optString("articleLogo");
        articleIcon = object.optString("articleIcon");
        createDate = object.optString("createDate");
        readCount = object.optString("readCount");
        favorites = object.optString("favorites");
        title = object.optString("title");
        isvalidate = object.optString("isvalidate");
        choose = object.optString("choose");
        articleDesc = object.optString("articleDesc");
        author = object.optString("author");
        isRecommend = object.optString("isRecommend");
        priority = object.optString("priority");
        link = object.optString("link");
        channelIcon = object.optString("channelIcon");
    }

    @Override
    public void fillWithJSONArray(JSONArray array, Class<?> cls) {

    }

    @Override
    public void fillWithJSONArray(JSONArray array, Class<?> cls, String channelId) {

    }

    @Override
    public Map<String, BaseModel> toMap(JSONArray array) {
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here is the parcel format. A field added or moved must go to the same
     * position in createFromParcel, or every later field is read into the wrong slot. Null fields
     * are written as null strings and come back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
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
        dest.writeString(readCount);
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
    }

    /**
     * Android looks up this static field by the name CREATOR to rebuild NewsModel instances from a
     * Parcel.
     */
    public static final Parcelable.Creator<NewsModel>CREATOR = new Parcelable.Creator<NewsModel>(){
        @Override
        public NewsModel[] newArray(int size) {
            return new NewsModel[size];
        }

        // Reads the strings back in exactly the order writeToParcel wrote them. Each one goes
        // through its setter, which only assigns the field.
        @Override
        public NewsModel createFromParcel(Parcel source) {
            NewsModel model = new NewsModel();
            model.setId(source.readString());
            model.setChannelDesc(source.readString());
            model.setName(source.readString());
            model.setMp3(source.readString());
            model.setAttentionCount(source.readString());
            model.setBizAccountId(source.readString());
            model.setBackColor(source.readString());
            model.setChannelId(source.readString());
            model.setArticleLogo(source.readString());
            model.setArticleIcon(source.readString());
            model.setCreateDate(source.readString());
            model.setReadCount(source.readString());
            model.setFavorites(source.readString());
            model.setTitle(source.readString());
            model.setIsvalidate(source.readString());
            model.setChoose(source.readString());
            model.setArticleDesc(source.readString());
            model.setAuthor(source.readString());
            model.setIsRecommend(source.readString());
            model.setPriority(source.readString());
            model.setLink(source.readString());
            model.setChannelIcon(source.readString());
            return model;
        }
    };


    /**
     * The comparison is reversed: it asks the argument's date to compare itself with this one's.
     * If this createDate is "A" and the argument's is "B", the result is positive, so this model
     * sorts after the argument and "B" comes first. The argument must be a NewsModel, or the cast
     * throws ClassCastException. Both createDate values must be non-null.
     */
    @Override
    public int compareTo(BaseModel model) {
        return ((NewsModel)model).getCreateDete().compareTo(this.createDate);
    }
}
