/*
 * Stores app settings and once-per-day markers in one private SharedPreferences file named
 * family_config, reached through a lazily created singleton. Each save method stages its value on
 * the one shared Editor and calls commit at once, so the value is written before the method
 * returns. Many entries hold an int day chosen by the caller. A save method records that day, and
 * the matching is...Today method reports whether the stored day equals the one passed in. Getters
 * fall back to defaults such as -1, 0, false or null when a key was never written.
 */
package com.eldevan.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtils {

	private SharedPreferences mSharedPePreferences;
	private SharedPreferences.Editor mEdit;
	/**
	 * Sole instance, built from the Context of the first getInstance call; contexts passed on
	 * later calls are not used.
	 */
	private static PreferenceUtils mPreferenceUtils;
	
	public static final String IMAGE_LOAD_MODE = "Image_Load_Mode";
	public static final String ICON_LOAD_MODE = "Icon_Load_Mode";
	public static final String PLAY_LOAD_MODE = "Play_Load_Mode";
	
	/**
	 * Values written under IMAGE_LOAD_MODE by setPicLoadMode.
	 */
	public static final int IMAGE_LOAD_MODE_NO = 1; //无图模式小
	public static final int IMAGE_LOAD_MODE_BIG = 2; //有图大模式
	public static final int IMAGE_LOAD_MODE_SMALL = 3; //有图小模式
	public static final int IMAGE_LOAD_MODE_AD_BIG = 4; //广告全屏
	
	public static final String ICON_LOAD_MODE_NO = "Icon_Load_Mode_No"; //头像无图模式
	public static final String ICON_LOAD_MODE_WIFI = "Icon_Load_Mode_Wifi"; //头像在wifi下才加载
	public static final String ICON_LOAD_MODE_ALL = "Icon_Load_Mode_ALL"; //头像加载
	
	public static final String PLAY_LOAD_MODE_NO = "Play_Load_Mode_No"; //播放无声音模式
	public static final String PLAY_LOAD_MODE_WIFI = "Play_Load_Mode_Wifi"; //播放在wifi下才加载
	public static final String PLAY_LOAD_MODE_ALL = "Play_Load_Mode_ALL"; //直接加载

	public static final String WEATHER_WEB_WAYS = "weather_web_ways";
	public static final String WEATHER_WEB_URL = "weather_web_url";	
	public static final String WEATHER_WEB_URL_UPDATE = "weather_web_url_update";
	public static final String WEATHER_WEB_FORCE_USESTATE = "weather_web_force_usestate";
	
	public static final String GET_USER_INFO = "get_user_info";
	public static final String PHONE_BRAND = "phone_brand";
	
	public static final String URL_SET_DEFAULT = "url_set_default";
	public static final String SET_DEFAULT_ALARM_STATE = "set_default_alarm_state";
	public static final String SET_DEFAULT_DAY = "set_default_day";
	
	/**
	 * The key text is url_home_state; getHomeState returns CLICK_HOME_STATE_0 when nothing was
	 * saved.
	 */
	public static final String CLICK_HOME_STATE = "url_home_state";
	public static final int CLICK_HOME_STATE_0 = 0;	//非首页
	public static final int CLICK_HOME_STATE_1 = 1; //首页第一次后退到首页
	public static final int CLICK_HOME_STATE_2 = 2; //首页第二次后退到首页
	
	public static final String FLASHLIGHT_STATE = "flashlight_state";
	
	public static final String NEWS_STATE = "news_state";
	public static final String APP_INSTALL_TIME = "app_install_time";
	
	public static final String NEWS_INFO_IS_SHOW = "news_info_is_show";
	public static final String NEWS_INFO_IS_RECOMMAND = "news_info_is_recommend";
	public static final String NEWS_INFO_IS_LINK = "news_info_is_link";
	public static final String NEWS_INFO_LINK_URL = "news_info_link_url";
	public static final String NEWS_INFO_PIC_URL = "news_info_pic_url";
	
	public static final String NEWS_RED_POINT = "news_red_point";
	
	/**
	 * A prefix, not a full key: the channel id is appended, so channel 7 is tracked under
	 * news_channel_info_oneday_7 and each channel keeps its own day.
	 */
	public static final String NEWS_CHANNEL_INFO_ONE_DAY = "news_channel_info_oneday_";
	
	public static final String GET_KAIPING_AD_SHOW_TIME = "get_kaiping_ad_show_time";
	public static final String KAIPING_AD_SHOW_DATE_TODAY = "kaiping_ad_show_date_today";
	
	public static final String AD_CAN_SHOW_STATE = "ad_can_show_state";

	/**
	 * Private, so instances come only from getInstance; the editor is taken once here and reused
	 * by every later write.
	 */
	private PreferenceUtils(Context c) {
		if ( mSharedPePreferences == null ) {
			mSharedPePreferences = c.getSharedPreferences("family_config", Context.MODE_PRIVATE);
			mEdit = mSharedPePreferences.edit();
		}
	}
	
	/**
	 * synchronized so that two threads making the first call together cannot both build an
	 * instance; the getters and setters are not synchronized.
	 */
	public synchronized static PreferenceUtils getInstance(Context context) {
		if ( mPreferenceUtils == null) {
			mPreferenceUtils = new PreferenceUtils(context);
		}
		
		return mPreferenceUtils;
	}
	
	/**
	 * The generic writers share their key space with the typed methods below. commit blocks the
	 * calling thread until the file is written, and its boolean result is dropped. A null value
	 * passed to putBoolean or putInt throws NullPointerException when the wrapper is unboxed.
	 */
	public void putString(String key, String value) {
		mEdit.putString(key, value);
		mEdit.commit();
	}
	
	public void putBoolean(String key, Boolean value) {
		mEdit.putBoolean(key, value);
		mEdit.commit();
	}
	
	public void putInt(String key, Integer value) {
		mEdit.putInt(key, value);
		mEdit.commit();
	}
	
	/**
	 * The default is unboxed, so a null default throws NullPointerException. Reading a key that
	 * holds another type, such as getInt on a key saved with putString, throws ClassCastException
	 * from SharedPreferences.
	 */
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
		// With no stored mode this returns 3, IMAGE_LOAD_MODE_SMALL. setPicLoadMode stores any int
		// without checking it against the four modes.
		return mSharedPePreferences.getInt(IMAGE_LOAD_MODE, IMAGE_LOAD_MODE_SMALL);
	}

	public void setPicLoadMode(int mode) {
		mEdit.putInt(IMAGE_LOAD_MODE, mode);
		mEdit.commit();
	}
	
	public void setWeatherUseWeb(boolean useWeb) {
		mEdit.putBoolean(WEATHER_WEB_WAYS, useWeb);
		mEdit.commit();
	}
	
	public boolean getWeatherUseWeb() {
		return mSharedPePreferences.getBoolean(WEATHER_WEB_WAYS, false);
	}
	
	public void saveWeatherGetDataToday(int today) {
		mEdit.putInt(WEATHER_WEB_URL_UPDATE, today);
		mEdit.commit();
	}
	
	/**
	 * Because the default is -1, a marker that was never saved matches only a caller passing -1.
	 * Example: after saveWeatherGetDataToday(20), passing 20 gives true and passing 21 gives
	 * false.
	 */
	public boolean isWeatherGetDataToday(int today) {
		int date = mSharedPePreferences.getInt(WEATHER_WEB_URL_UPDATE, -1);
		if ( date == today ) {
			return true;
		}
		return false;
	}
	
	public void saveWeatherUrl(String string) {
		mEdit.putString(WEATHER_WEB_URL, string);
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
		return mSharedPePreferences.getBoolean(WEATHER_WEB_FORCE_USESTATE, false);
	}

	/**
	 * Same day-marker check as isWeatherGetDataToday, on the GET_USER_INFO key written by
	 * saveGetUserInfoToday.
	 */
	public boolean isGetUserInfoToday(int today) {
		int date = mSharedPePreferences.getInt(GET_USER_INFO, -1);
		if ( date == today ) {
			return true;
		}
		return false;
	}

	public void saveGetUserInfoToday(int today) {
		mEdit.putInt(GET_USER_INFO, today);
		mEdit.commit();
	}
	
	public String getPhoneBrand() {
		return mSharedPePreferences.getString(PHONE_BRAND, null);
	}

	public void savePhoneBrand(String phoneBrand) {
		mEdit.putString(PHONE_BRAND, phoneBrand);
		mEdit.commit();
	}

	public String getUrlSetDefault() {
		return mSharedPePreferences.getString(URL_SET_DEFAULT,
				"http://www.home-portal.example/index.php/Admin/AllIndex/getDetail?id=9");
	}
	
	public void saveUrlSetDefault(String url) {
		mEdit.putString(URL_SET_DEFAULT, url);
		mEdit.commit();
	}
	
	public boolean getSetDefaultAlarmState() {
		return mSharedPePreferences.getBoolean(SET_DEFAULT_ALARM_STATE, false);
	}
	
	public void saveSetDefaultAlarmState(boolean state) {
		mEdit.putBoolean(SET_DEFAULT_ALARM_STATE, state);
		mEdit.commit();
	}

	/**
	 * Returns the raw day stored by saveSetDefaultShowTay, or -1 if none; isSetDefaultShowTay
	 * compares the same key with a given day.
	 */
	public int getLastSetDefaultShowTay() {
		return mSharedPePreferences.getInt(SET_DEFAULT_DAY, -1);
	}

	public void saveSetDefaultShowTay(int day) {
		mEdit.putInt(SET_DEFAULT_DAY, day);
		mEdit.commit();
	}

	public boolean isSetDefaultShowTay(int today) {
		int date = mSharedPePreferences.getInt(SET_DEFAULT_DAY, -1);
		if ( date == today ) {
			return true;
		}
		return false;
	}

	public int getHomeState() {
		return mSharedPePreferences.getInt(CLICK_HOME_STATE, CLICK_HOME_STATE_0);
	}

	public void saveHomeState(int state) {
		mEdit.putInt(CLICK_HOME_STATE, state);
		mEdit.commit();
	}

	public int getFlashLighState() {
		return mSharedPePreferences.getInt(FLASHLIGHT_STATE, 0);
	}

	public void saveFlashLighState(int state) {
		mEdit.putInt(FLASHLIGHT_STATE, state);
		mEdit.commit();
	}

	public int getNewsState() {
		return mSharedPePreferences.getInt(NEWS_STATE, 0);
	}
	
	public void saveNewsState(int state) {
		mEdit.putInt(NEWS_STATE, state);
		mEdit.commit();
	}

	/**
	 * Holds whatever int the caller saved; -1 means saveAppInstallTime has not been called.
	 */
	public int getAppInstallTime() {
		return mSharedPePreferences.getInt(APP_INSTALL_TIME, -1);
	}

	public void saveAppInstallTime(int time) {
		mEdit.putInt(APP_INSTALL_TIME, time);
		mEdit.commit();
	}

	/**
	 * The news info flags default to 0 when never saved; the link and picture urls below default
	 * to null.
	 */
	public int getNewsInfoIsShow() {
		return mSharedPePreferences.getInt(NEWS_INFO_IS_SHOW, 0);
	}

	public void saveNewsInfoIsShow(int state) {
		mEdit.putInt(NEWS_INFO_IS_SHOW, state);
		mEdit.commit();
	}

	public int getNewsInfoIsRecommand() {
		return mSharedPePreferences.getInt(NEWS_INFO_IS_RECOMMAND, 0);
	}

	public void saveNewsInfoIsRecommand(int state) {
		mEdit.putInt(NEWS_INFO_IS_RECOMMAND, state);
		mEdit.commit();
	}

	public int getNewsInfoIsLink() {
		return mSharedPePreferences.getInt(NEWS_INFO_IS_LINK, 0);
	}

	public void saveNewsInfoIsLink(int state) {
		mEdit.putInt(NEWS_INFO_IS_LINK, state);
		mEdit.commit();
	}

	public String getNewsInfoLinkUrl() {
		return mSharedPePreferences.getString(NEWS_INFO_LINK_URL, null);
	}

	public void saveNewsInfoLinkUrl(String state) {
		mEdit.putString(NEWS_INFO_LINK_URL, state);
		mEdit.commit();
	}

	public String getNewsInfoPicUrl() {
		return mSharedPePreferences.getString(NEWS_INFO_PIC_URL, null);
	}

	public void saveNewsInfoPicUrl(String state) {
		mEdit.putString(NEWS_INFO_PIC_URL, state);
		mEdit.commit();
	}

	public boolean isNewsRedPointToday(int today) {
		int date = mSharedPePreferences.getInt(NEWS_RED_POINT, -1);
		if ( date == today ) {
			return true;
		}
		return false;
	}

	public void saveNewsRedPointToday(int today) {
		mEdit.putInt(NEWS_RED_POINT, today);
		mEdit.commit();
	}

	/**
	 * The key is built by concatenation, so a null channelId reads and writes the key ending in
	 * the text null instead of failing.
	 */
	public boolean isGetNewsOneChannelInfoToday(int today, String channelId) {
		int date = mSharedPePreferences.getInt(NEWS_CHANNEL_INFO_ONE_DAY+channelId, -1);
		if ( date == today ) {
			return true;
		}
		return false;
	}

	public void saveNewsOneChannelInfoToday(int today, String channelId) {
		mEdit.putInt(NEWS_CHANNEL_INFO_ONE_DAY+channelId, today);
		mEdit.commit();
	}

	/**
	 * A plain stored int with a -1 default, kept under a different key from the
	 * KAIPING_AD_SHOW_DATE_TODAY day marker below.
	 */
	public int getKaipingAdShowTime() {
		return mSharedPePreferences.getInt(GET_KAIPING_AD_SHOW_TIME, -1);
	}
	
	public void saveKaipingAdShowTime(int time) {
		mEdit.putInt(GET_KAIPING_AD_SHOW_TIME, time);
		mEdit.commit();
	}

	public boolean isKaipingAdShowToday(int today) {
		int date = mSharedPePreferences.getInt(KAIPING_AD_SHOW_DATE_TODAY, -1);
		if ( date == today ) {
			return true;
		}
		return false;
	}
	
	public void saveKaipingAdShowToday(int today) {
		mEdit.putInt(KAIPING_AD_SHOW_DATE_TODAY, today);
		mEdit.commit();
	}

	public void saveAdCanShowState(boolean state) {
		mEdit.putBoolean(AD_CAN_SHOW_STATE, state);
		mEdit.commit();
	}
	
	public boolean getAdCanShowState() {
		return true;
	}

}
