/*
 * Wraps a private SharedPreferences file named "family_config" in a lazily created, process-wide
 * instance. Generic typed getters and setters take any key, while named methods cover the image
 * load mode, the message state and the weather URL with its last-fetch day. Every setter commits
 * at once through one shared editor, so the value is stored before the call returns.
 */
package com.calnonor.qlauncher.fumubang.config;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtils {
	
	public static final String SET_MESSAGE_STATE = "message_state";
	public static final String WEATHER_WEB_URL = "weather_web_url";
	public static final String WEATHER_WEB_URL_UPDATE = "weather_web_url_update";
	public static final String WEATHER_WEB_FORCE_USESTATE = "weather_web_force_usestate";

	
	
	/**
	 * Stored as an int. getPicLoadMode falls back to IMAGE_LOAD_MODE_SMALL when nothing has been
	 * saved.
	 */
	public static final String IMAGE_LOAD_MODE = "Image_Load_Mode";
	public static final int IMAGE_LOAD_MODE_NO = 1;
	public static final int IMAGE_LOAD_MODE_BIG = 2;
	public static final int IMAGE_LOAD_MODE_SMALL = 3;
	
	/**
	 * These modes are string values, so they are stored with putString and getString under this
	 * key rather than an int accessor.
	 */
	public static final String PLAY_LOAD_MODE = "Play_Load_Mode";
	public static final String PLAY_LOAD_MODE_ALL = "Play_Load_Mode_ALL";
	public static final String PLAY_LOAD_MODE_WIFI = "Play_Load_Mode_Wifi";
	public static final String PLAY_LOAD_MODE_NO = "Play_Load_Mode_No";
	
	public static final String ICON_LOAD_MODE = "Icon_Load_Mode";
	public static final String ICON_LOAD_MODE_ALL = "Icon_Load_Mode_ALL";
	public static final String ICON_LOAD_MODE_WIFI = "Icon_Load_Mode_Wifi";
	public static final String ICON_LOAD_MODE_NO = "Icon_Load_Mode_No";
	
	
					
	private SharedPreferences mSharedPePreferences;
	private SharedPreferences.Editor mEdit;
	private static PreferenceUtils mPreferenceUtils;	
	
	
	private PreferenceUtils(Context context) {
		if (mSharedPePreferences == null) {
			mSharedPePreferences = context.getSharedPreferences("family_config", Context.MODE_PRIVATE);
			mEdit = mSharedPePreferences.edit();
		}
	}
	
	/**
	 * Only the first caller's context opens the file; the contexts of later calls are ignored.
	 */
	public static synchronized PreferenceUtils getInstance(Context context) {
		if (mPreferenceUtils == null) {
			mPreferenceUtils = new PreferenceUtils(context);
		}
		return mPreferenceUtils;
	}
	
	public void putString(String key, String value) {
		mEdit.putString(key, value);
		mEdit.commit();
	}
	
	public void putBoolean(String key, Boolean value) {
		mEdit.putBoolean(key, value);
		mEdit.commit();
	}
	
	/**
	 * The value is unboxed, so passing null throws NullPointerException. The same holds for
	 * putBoolean's value and for the boxed defaults of getInt and getBoolean.
	 */
	public void putInt(String key, Integer value) {
		mEdit.putInt(key, value);
		mEdit.commit();
	}
	
	public int getInt(String key, Integer value) {
		return mSharedPePreferences.getInt(key, value);
	}
	
	public String getString(String key, String value) {
		return mSharedPePreferences.getString(key, value);
	}
	
	public boolean getBoolean(String key, Boolean value) {
		return mSharedPePreferences.getBoolean(key, value);
	}

	public int getPicLoadMode() {	
		return mSharedPePreferences.getInt(IMAGE_LOAD_MODE, IMAGE_LOAD_MODE_SMALL);
	}
	
	public void setPicLoadMode(int mode) {
		mEdit.putInt(IMAGE_LOAD_MODE, mode);
		mEdit.commit();
	}
	
	public void setMessageState(boolean state) {
		mEdit.putBoolean(SET_MESSAGE_STATE, state);
		mEdit.commit();
	}
	
	public boolean getMessageState() {	
		return mSharedPePreferences.getBoolean(SET_MESSAGE_STATE, false);
	}
	
	public void saveWeatherGetDataToday(int day) {
		mEdit.putInt(WEATHER_WEB_URL_UPDATE, day);
		mEdit.commit();
	}
	
	/**
	 * Works like the app-update day check: the default -1 gives false until a day is saved, and a
	 * saved 20 asked for 20 gives true.
	 */
	public boolean isWeatherGetDataToday(int today) {
		int day = mSharedPePreferences.getInt(WEATHER_WEB_URL_UPDATE, -1);
		return (day == today);
	}
	
	public void saveWeatherUrl(String url) {
		
		mEdit.putString(WEATHER_WEB_URL, url);
		mEdit.commit();
	}
	
	public String getWeatherUrl() {
		
		// Returns null until saveWeatherUrl has stored a value.
		return mSharedPePreferences.getString(WEATHER_WEB_URL, null);
	}
	
	public void setWeatherForceUseState(boolean state) {
		mEdit.putBoolean(WEATHER_WEB_FORCE_USESTATE, state);
		mEdit.commit();
	}
	
	public boolean getWeatherForceUseState() {	
		// Returns false when never set, as getMessageState does.
		return mSharedPePreferences.getBoolean(WEATHER_WEB_FORCE_USESTATE, false);
	}

}
