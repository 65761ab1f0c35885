/*
 * Wraps one named SharedPreferences file with typed getters and setters. It covers weather loading
 * and location-use states, a location string, a channel recommendation string, a first
 * channel-initialization flag, the day channels were last updated, a Wi-Fi auto-download flag, and
 * news JSON stored under keys the caller chooses. getInstance creates one process-wide instance
 * that keeps a single Editor. Each save puts a value and then calls commit, which writes
 * synchronously before returning.
 */
package com.eldevan.newscenterlib.cache;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * This is a preference tool class. It accesses and stores data based on
 * SharedPreferences. You need call getInstance first, then call related methods
 * to update or get preference data.
 */

public class NewsSharedPreference {
    private SharedPreferences mSharedPref = null;
    /**
     * One editor is reused for every save rather than created per write.
     */
    private SharedPreferences.Editor mEditor;
    private static NewsSharedPreference mChildSharedPreference = null;

    /**
     * Not final, but it is read only in the constructor, so a change after the first getInstance
     * does not move the file in use.
     */
    public static String PREFERENCE_NAME = "launcher_preference";
    public static final String WEATHER_LOADING = "weather_loading";
    public static final String WEATHER_LOCATION_USED = "weather_location_used";
    public static final String LOCATION = "location";
    public static final String INIT_CHANNEL_STATE = "Init_Channel_State";
    public static final String CHANNEL_RECOMMEND = "channel_recommend";
    public static final String CHANNEL_UDPATE = "channel_update";
    public static final String USER_LEARNED_UDPATE = "userlearn_update";
    public static final String WIFI_AUTO_DOWN = "WifiAutoDown";

    private NewsSharedPreference(Context context) {
        mSharedPref = context.getSharedPreferences(PREFERENCE_NAME,
                Context.MODE_PRIVATE);
        mEditor = mSharedPref.edit();
    }

    /**
     * Use lock for multi-thread invoke scenario
     *
     * @param context
     * @return NewsSharedPreference object
     */
    public synchronized static NewsSharedPreference getInstance(Context context) {
        // The first caller's context decides which file is opened; later context arguments are
        // ignored.
        if (mChildSharedPreference == null) {
            mChildSharedPreference = new NewsSharedPreference(context);
        }
        return mChildSharedPreference;
    }

    /**
     * 是否开启wifi环境下自动下载安装apk
     */
    public void saveDownApk(boolean state) {
        mEditor.putBoolean(WIFI_AUTO_DOWN, state);
        mEditor.commit();
    }

    /**
     * 获取是否开启wifi自动下载安装apk
     */
    public boolean getDownApk() {
        // Defaults to true when nothing has been saved.
        return mSharedPref.getBoolean(WIFI_AUTO_DOWN, true);
    }

    /**
     * The caller picks the key, and it shares this file with the constant keys above, so a key
     * equal to one of them overwrites that setting.
     */
    public void saveNewsList(String key, String json) {
        mEditor.putString(key, json);
        mEditor.commit();
    }

    public String getNewsList(String key) {
        String ret = null;
        try {
            // Returns null when the key is missing. The catch covers a key that holds a non-string
            // value, where getString throws ClassCastException.
            ret = mSharedPref.getString(key, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 存储地址位置信息
     *
     * @param string
     */
    public void saveWeatherLocation(String string) {
        mEditor.putString(LOCATION, string);
        mEditor.commit();
        return;
    }

    /**
     * 获取地址位置信息
     */
    public String getWeatherLocation() {
        return mSharedPref.getString(LOCATION, null);
    }

    /**
     * 天气加载完成后存储状态
     *
     * @param state
     */
    public void saveWeatherLoadingFinishState(int state) {
        mEditor.putInt(WEATHER_LOADING, state);
        mEditor.commit();
        return;
    }

    /**
     * 获取天气加载完成后存储的状态，未存储时为-1
     */
    public int getWeatherLoadingFinishState() {
        // -1 means no state has been saved yet.
        return mSharedPref.getInt(WEATHER_LOADING, -1);
    }

    /**
     * 存储天气位置使用状态
     *
     * @param state
     */
    public void saveWeatherLocationUsedState(int state) {
        mEditor.putInt(WEATHER_LOCATION_USED, state);
        mEditor.commit();
        return;
    }

    /**
     * 获取天气位置使用状态
     */
    public int getWeatherLocationUsedState() {
        // -1 means no state has been saved yet.
        return mSharedPref.getInt(WEATHER_LOCATION_USED, -1);
    }

	/*
     * 存储频道推荐字符串
	 */
    public void saveChannelRecommend(String string) {
        mEditor.putString(CHANNEL_RECOMMEND, string);
        mEditor.commit();
        return;
    }

    /**
     * 获取频道推荐
     */
    public String getChannelRecommend() {
        return mSharedPref.getString(CHANNEL_RECOMMEND, null);
    }

    /**
     * 第一次初始化频道标志位
     */
    public void saveInitChannelState() {
        mEditor.putBoolean(INIT_CHANNEL_STATE, true);
        mEditor.commit();
        return;
    }

    /**
     * 获取第一次频道初始化标志位的状态
     */
    public boolean isChannelStateInitialized() {
        // False until saveInitChannelState runs; nothing in this class clears the flag again.
        return mSharedPref.getBoolean(INIT_CHANNEL_STATE, false);
    }

    /**
     * 保存当前订阅频道更新的日期
     */
    public void saveChannelUpdateInToday(int day) {
        mEditor.putInt(CHANNEL_UDPATE, day);
        mEditor.commit();
    }

    /**
     * 判断是否在当天更新订阅频道，本地保存日期
     *
     * @param day 当前日期
     */
    public boolean isChannelUpdateInToday(int day) {
        // With 15 saved, day 15 gives true and day 16 gives false. If nothing was saved, the
        // stored value reads as -1, so any real day gives false.
        if (mSharedPref.getInt(CHANNEL_UDPATE, -1) == day) {
            return true;
        }
        return false;
    }

}
