/*
 * Keeps a few launcher settings in a private preferences file through one lazily created,
 * process-wide instance. It holds an app-update state integer that callers compare against a value
 * of their own, plus the URL and title of the article being listened to. Each save goes through
 * one shared editor and commits at once. Reads go straight to the preferences, returning -1 or
 * null when nothing has been stored.
 */
package com.calnonor.qlauncher.shopping;

import android.content.Context;
import android.content.SharedPreferences;

public class FumubangSharedPreference {
	public static String PREFERENCE_NAME = "launcher_preference";
	public static final String UPDATE_NEWSLIST_TIME = "update_newslist_time";
	public static final String USER_LEARNED_UDPATE = "userlearn_update";
	public static final String WIFI_AUTO_DOWN = "WifiAutoDown";
	public static final String APP_UPDATE_STATE = "app_update_state";

	private static FumubangSharedPreference mSharedPreference;
	private SharedPreferences mSharedPref = null;
	/**
	 * Created once in the constructor and reused by every save method.
	 */
	private SharedPreferences.Editor mEditor;

	private FumubangSharedPreference(Context context) {
		super();
		mSharedPref = context.getSharedPreferences(PREFERENCE_NAME,
				Context.MODE_PRIVATE);
		mEditor = mSharedPref.edit();
	}

	/**
	 * The instance keeps only the first caller's context; contexts passed on later calls are
	 * ignored.
	 */
	public synchronized static FumubangSharedPreference getInstance(
			Context context) {
		if (mSharedPreference == null) {
			mSharedPreference = new FumubangSharedPreference(context);
		}
		return mSharedPreference;
	}

	/**
	 * 智能更新判断
	 * 
	 * @param isUpdate
	 */
	public void saveAppUpdateToday(int isUpdate) {
		mEditor.putInt(APP_UPDATE_STATE, isUpdate);
		mEditor.commit();
	}

	/**
	 * 读取上次智能更新时存储的值
	 */
	public boolean isAppUpdateToday(int currentState) {
		// -1 stands for nothing saved. If 3 was saved, a currentState of 3 gives true and 4 gives
		// false; before any save, only -1 matches.
		int lastState = mSharedPref.getInt(APP_UPDATE_STATE, -1);
		if (lastState == currentState) {
			return true;
		} else {
			return false;
		}
	}

	// 收听文章的地址
	public static final String PLAYING_ARTICLE_URL = "playing_article_url";

	public void savePlayingArticleUrl(String articleUrl) {
		mEditor.putString(PLAYING_ARTICLE_URL, articleUrl);
		mEditor.commit();
	}

	public String getPlayingArticleUrl() {
		return mSharedPref.getString(PLAYING_ARTICLE_URL, null);
	}

	// 收听文章的标题
	public static final String PLAYING_ARTICLE_TITLE = "playing_article_title";

	public void savePlayingArticleTitle(String articleUrl) {
		mEditor.putString(PLAYING_ARTICLE_TITLE, articleUrl);
		mEditor.commit();
	}

	public String getPlayingArticleTitle() {
		return mSharedPref.getString(PLAYING_ARTICLE_TITLE, null);
	}

}
