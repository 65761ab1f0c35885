/*
 * Keeps a few launcher settings in one private SharedPreferences file behind a lazily built,
 * process-wide instance. Each save writes through one shared editor and commits at once, so the
 * value is stored before the call returns. Reads go straight to the preferences.
 */
package com.calnonor.qlauncher.fumubang;

import android.content.Context;
import android.content.SharedPreferences;

/**
 *  保存一些常用参数
 */
public class FumubangSharedPreference {
	
	/**
	 * This name is read only when the single instance is first built, so changing it later does
	 * not move an existing instance to another file.
	 */
	public static String PREFERENCE_NAME = "launcher_preference";
	
	public static final String APP_UPDATE_STATE = "app_update_state";
	public static final String WIFI_AUTO_DOWN = "WifiAutoDown";
	public static final String PLAYING_ARTICLE_URL = "playing_article_url";
	public static final String PLAYING_ARTICLE_TITLE = "playing_article_title";
	public static final String USER_LEARNED_UDPATE = "userlearn_update";
	public static final String UPDATE_NEWSLIST_TIME = "update_newslist_time";
	

	private static FumubangSharedPreference mSharedPreference;
	private SharedPreferences mSharedPref = null;
	private SharedPreferences.Editor mEditor;
	
	private FumubangSharedPreference(Context context) {
		mSharedPref = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
		mEditor = mSharedPref.edit();
	}
	
	/**
	 * Only the first caller's context opens the file, and later calls get the same object whatever
	 * context they pass. The method is synchronized so two threads cannot build two instances.
	 */
	public static synchronized FumubangSharedPreference getInstance(Context context) {
		if (mSharedPreference == null) {
			mSharedPreference = new FumubangSharedPreference(context);
		}
		return mSharedPreference;
	}
		
	
	public void saveAppUpdateToday(int day) {
		mEditor.putInt(APP_UPDATE_STATE, day);
		mEditor.commit();
	}
	
	/**
	 * Returns false until a day is saved, because the default -1 never equals a real day number.
	 * After saveAppUpdateToday(15), today 15 gives true and 16 gives false.
	 */
	public boolean isAppUpdateToday(int today) {
		int day = mSharedPref.getInt(APP_UPDATE_STATE, -1);
		return (day == today);
	}
	
	public void savePlayingArticleUrl(String url) {
		mEditor.putString(PLAYING_ARTICLE_URL, url);
		mEditor.commit();
	}
	
	public String getPlayingArticleUrl() {
		
		// Returns null when no URL has been saved.
		return mSharedPref.getString(PLAYING_ARTICLE_URL, null);
	}
	
	public void savePlayingArticleTitle(String title) {
		
		mEditor.putString(PLAYING_ARTICLE_TITLE, title);
		mEditor.commit();
	} 
	
	public String getPlayingArticleTitle() {
		
		return mSharedPref.getString(PLAYING_ARTICLE_TITLE, null);
	} 
	
	
}
