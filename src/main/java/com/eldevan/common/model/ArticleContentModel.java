/*
 * Holds one article's body text and metadata as strings, filled from a JSON object and copied
 * through an Android Parcel. fillWithJSONObject reads every field. It then writes the content to a
 * file under the content cache root, in a directory per channel, with a file name that is the MD5
 * of the article id. It writes only when external storage is mounted, the channel directory
 * resolves inside that root, and no file is found there yet. The remaining BaseModel methods do
 * nothing: both array fills are empty, toMap returns null, and compareTo calls every pair equal.
 */
package com.eldevan.common.model;

import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ArticleContentModel implements BaseModel{

	private String id;
	private String channelId;
	private String title;
	private String bizAccountId;
	private String articleIcon;
	private String createDate;
	private String readCount;
	private String favorites;
	private String content;

	public String getChannelId() {
		return channelId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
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

	public String getBizAccountId() {
		return bizAccountId;
	}

	public void setBizAccountId(String bizAccountId) {
		this.bizAccountId = bizAccountId;
	}

	public String getArticleIcon() {
		return articleIcon;
	}

	public void setArticleIcon(String articleIcon) {
		this.articleIcon = articleIcon;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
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

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Parcel strings carry no names, so this write order must stay identical to the read order
		// in createFromParcel; adding a field means adding it at the same position in both places.
		dest.writeString(id);
		dest.writeString(channelId);
		dest.writeString(title);
		dest.writeString(bizAccountId);
		dest.writeString(articleIcon);
		dest.writeString(createDate);
		dest.writeString(readCount);
		dest.writeString(favorites);
		dest.writeString(content);
	}

	public static final Parcelable.Creator<ArticleContentModel> CREATOR = new Creator<ArticleContentModel>() {

		@Override
		public ArticleContentModel[] newArray(int size) {
			return new ArticleContentModel[size];
		}

		@Override
		public ArticleContentModel createFromParcel(Parcel source) {
			ArticleContentModel articleContentModel = new ArticleContentModel();
			articleContentModel.setId(source.readString());
			articleContentModel.setChannelId(source.readString());
			articleContentModel.setTitle(source.readString());
			articleContentModel.setBizAccountId(source.readString());
			articleContentModel.setArticleIcon(source.readString());
			articleContentModel.setCreateDate(source.readString());
			articleContentModel.setReadCount(source.readString());
			articleContentModel.setFavorites(source.readString());
			articleContentModel.setContent(source.readString());

			return articleContentModel;
		}
	};

	@Override
	public void fillWithJSONArray(JSONArray jsonArray, Class<?> cls) {
		
	}

	@Override
	public void fillWithJSONObject(JSONObject jsonObject) {

		// optString gives an empty string for a missing key, so fields are never left null by a
		// key that is absent from the JSON.
		id = jsonObject.optString("id");
		channelId = jsonObject.optString("channelId");
		title = jsonObject.optString("title");
		bizAccountId = jsonObject.optString("bizAccountId");
		articleIcon = jsonObject.optString("articleIcon");
		createDate = jsonObject.optString("createDate");
		readCount = jsonObject.optString("readCount");
		favorites = jsonObject.optString("favorites");
		content = jsonObject.optString("content");
		
		//将content写入文件
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED) && isInsideContentCache(channelId)) {
			// The write is skipped whenever FileUtils.isExist returns non-null for this channel
			// directory and MD5 name, so a body already on disk is not written again.
			if (FileUtils.isExist(Config.CHANNELSCACHE_CONTENT + "/"
					+ channelId, MD5Lock.getMD5(id)) == null) {
				// Cache root, then channel id, then MD5 of the article id: the same location the
				// existence check above tests, and the one BodyModel checks when choosing uncached
				// articles.
				String IDPATH = Config.CHANNELSCACHE_CONTENT + "/" + channelId
						+ "/" + MD5Lock.getMD5(id);
				DownloadManager.writeToFile(content, IDPATH);
			}
		}
	}

	/**
	 * Canonicalizes both paths so that ".." segments and links are resolved before comparing; a
	 * channelId such as "../x" lands outside the root and yields false. Appending the separator
	 * stops a sibling like "content2" from passing as a child of "content". Any IOException also
	 * yields false, which skips the write.
	 */
	private static boolean isInsideContentCache(String channelId) {
		try {
			String base = new File(Config.CHANNELSCACHE_CONTENT).getCanonicalPath();
			String dir = new File(Config.CHANNELSCACHE_CONTENT + "/" + channelId)
					.getCanonicalPath();
			return dir.equals(base) || dir.startsWith(base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	@Override
	public void fillWithJSONArray(JSONArray jsonArray, Class<?> cls,
			String content) {
		
	}

	@Override
	public Map<String, BaseModel> toMap(JSONArray jsonArray) {
		return null;
	}

	@Override
	public int compareTo(BaseModel another) {
		return 0;
	}

}
