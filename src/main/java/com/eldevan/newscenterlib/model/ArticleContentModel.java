/*
 * Holds one article's fields as strings, fills them from a JSON object and carries them across
 * Android parcels. Filling from JSON also writes the article content to a per-channel cache file,
 * but only when external storage is mounted and no file exists yet. Before writing, it checks that
 * the file path resolves under the content cache directory. writeToParcel and CREATOR must handle
 * the nine fields in the same order. compareTo returns 0 for every pair.
 */
package com.eldevan.newscenterlib.model;

import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;

import com.eldevan.common.model.BaseModel;
import com.eldevan.common.utils.FileUtils;
import com.eldevan.newscenterlib.Config;
import com.eldevan.newscenterlib.cache.MD5Lock;
import com.eldevan.newscenterlib.network.DownloadManager;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ArticleContentModel implements BaseModel {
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
	public int compareTo(BaseModel arg0) {
		// Every article compares equal, so a stable sort such as Collections.sort leaves articles
		// in their existing order.
		return 0;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This write order is the parcel format. CREATOR.createFromParcel reads the strings back
		// in exactly this sequence, so adding or reordering a field needs the same change in both
		// places.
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

	public static final Parcelable.Creator<ArticleContentModel> CREATOR = new Parcelable.Creator<ArticleContentModel>() {
		public ArticleContentModel[] newArray(int size) {
			return new ArticleContentModel[size];
		}

		public ArticleContentModel createFromParcel(Parcel in) {
			ArticleContentModel article = new ArticleContentModel();
			article.setId(in.readString());
			article.setChannelId(in.readString());
			article.setTitle(in.readString());
			article.setBizAccountId(in.readString());
			article.setArticleIcon(in.readString());
			article.setCreateDate(in.readString());
			article.setReadCount(in.readString());
			article.setFavorites(in.readString());
			article.setContent(in.readString());

			return article;
		}
	};

	@Override
	public void fillWithJSONObject(JSONObject json) {
		// optString yields an empty string rather than null for a missing key, so each field is
		// set to some string after this method runs.
		id = json.optString("id");
		channelId = json.optString("channelId");
		title = json.optString("title");
		bizAccountId = json.optString("bizAccountId");
		articleIcon = json.optString("articleIcon");
		createDate = json.optString("createDate");
		readCount = json.optString("readCount");
		favorites = json.optString("favorites");
		content = json.optString("content");
		// Cache the article content on external storage if not cached yet
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
					// The cache file is named by the MD5 of the article id and sits in a
					// subdirectory named by channelId. A null result from FileUtils.isExist counts
					// as not cached, so an existing file is left untouched.
					if (FileUtils.isExist(Config.CHANNELSCACHE_CONTENT+"/"+channelId, MD5Lock.getMD5(id)) == null) {
						String filePath = Config.CHANNELSCACHE_CONTENT +"/" + channelId + "/"
								+ MD5Lock.getMD5(id);
						// channelId and id come straight from the JSON, so the resolved path is
						// checked before writing. For example, channelId "../x" resolves outside
						// the cache directory, and nothing is written.
						if (isInsideContentCache(filePath)) {
							DownloadManager.writeToFile(content, filePath);
						}
					}
		}
	}

	/**
	 * Resolves both paths canonically, which collapses ".." segments, and requires the target to
	 * lie strictly below the base. Appending File.separator stops a sibling directory such as
	 * "content2" from matching a base of "content". An IOException while resolving is treated as
	 * outside.
	 */
	private static boolean isInsideContentCache(String filePath) {
		try {
			String base = new File(Config.CHANNELSCACHE_CONTENT).getCanonicalPath();
			String target = new File(filePath).getCanonicalPath();
			return target.startsWith(base + File.separator);
		} catch (IOException e) {
			return false;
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
