/*
 * Stores ad display state in one private SharedPreferences file named by PREFERENCE_NAME, which
 * the constructor reads once. Three key groups, plain Chaping, Chaping in Fmb and Chaping in
 * Weather, plus a reward-video pair, each hold ints that callers write with save methods and read
 * back through matching get or is methods. The is methods compare the stored day number with the
 * argument. A caller marks an event done for a day by saving that day and checks it later by
 * passing the current day, so a new day no longer matches. Every save commits before returning.
 */
package com.eldevan.common.data;

import android.content.Context;
import android.content.SharedPreferences;

public class CommonSharedPreference {
    
    private static final String TAG = "LocalSharedPreference";

    
    /**
     * Public and non-final: changing it affects only instances constructed afterwards, because the
     * name is resolved once in the constructor.
     */
    public static String PREFERENCE_NAME = "ruyiui_preference";

    public static final String TIME_GET_FROM_SERVER_CHAPING = "common_time_getfromserver_chaping"; 

    public static final String TODAY_GET_FROM_SERVER_CHAPING = "common_today_getfromserver_chaping"; 

    public static final String GET_AD_STATE_CHAPING = "common_get_adshow_pingtaistate_chaping"; 
    
    public static final String GET_AD_JIANGETIME_CHAPING = "common_get_adshow_jiange_chaping"; 
    
    public static final String TODAY_FIRST_SHOW_CHAPING_FMB = "common_today_fistshow_chaping_fmb"; 
    public static final String TODAY_FIRST_ASK_SHOW_CHAPING_FMB = "common_today_fist_ask_chaping_fmb"; 

    public static final String TODAY_GET_FROM_SERVER_CHAPING_WEATHER= "common_today_getfromserver_chaping_weather"; 

    public static final String GET_AD_SHOW_TIME_CHAPING_WEATHER = "common_get_adshowtime_chaping_weather"; 

    public static final String GET_AD_SHOW_TIME_CHAPING_FMB = "common_get_adshowtime_chaping_fmb"; 

    public static final String TIME_GET_FROM_SERVER_CHAPING_WEATHER = "common_time_getfromserver_chaping_weather"; 

    public static final String TODAY_FIRST_SHOW_CHAPING_WEATHER = "common_today_fistshow_chaping_weather"; 
    
    public static final String TODAY_FIRST_ASK_SHOW_CHAPING_WEATHER = "common_today_fistaskshow_chaping_weather"; 

    public static final String GET_AD_STATE_CHAPING_WEATHER = "common_get_adshow_pingtaistate_chaping_weather"; 

    public static final String GET_AD_JIANGETIME_CHAPING_WEATHER = "common_get_adshow_jiange_chaping_weather"; 
    
    //抖音 - 视屏广告
    public static final String TODAY_FIRST_SHOW_RewardVideo_DOUYIN = "common_today_show_rewardvideo_douyin";
    public static final String TODAY_FIRST_ASK_RewardVideo_DOUYIN = "common_today_ask_rewardvideo_douyin";

    /**
     * Bound once in the constructor and used by every method, so all instances opened with the
     * same name share the same stored values.
     */
    private SharedPreferences mSharedPref = null;

    public CommonSharedPreference(Context context) {
        mSharedPref = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The stored default is -1, so before any save this is true only for an argument of -1.
     * Example: after saveAdStateUpdateTodayOfChaping(45), an argument of 45 gives true and 46
     * gives false.
     */
    public boolean isAdStateUpdateTodayOfChaping(int mnubmer) {
        if(mSharedPref.getInt(TODAY_GET_FROM_SERVER_CHAPING, -1)==mnubmer)
            return true;
        return false;
    }
    public void saveAdStateUpdateTodayOfChaping(int mnubmer) {
        // commit() writes to disk before returning, so the calling thread waits; every save method
        // in the class follows this same edit-put-commit pattern.
        SharedPreferences.Editor editor = mSharedPref.edit();
        editor.putInt(TODAY_GET_FROM_SERVER_CHAPING, mnubmer);
        editor.commit();
    }

    
    /**
     * Returns -1 until a value has been saved under this key.
     */
    public int getAdStateUpdateHourOfChaping() {
        return mSharedPref.getInt(TIME_GET_FROM_SERVER_CHAPING, -1);
    }
    public void saveAdStateUpdateHourOfChaping(int mnubmer) {
        SharedPreferences.Editor editor = mSharedPref.edit();
        editor.putInt(TIME_GET_FROM_SERVER_CHAPING, mnubmer);
        editor.commit();
    }

    public void saveAdPingtaiStateOfChaping(int mnubmer) {
        SharedPreferences.Editor editor = mSharedPref.edit();
        editor.putInt(GET_AD_STATE_CHAPING, mnubmer);
        editor.commit();
    }
    
    
    /**
     * Defaults to 0 when nothing has been saved.
     */
    public int getAdPingtaiStateOfChaping() {
        return mSharedPref.getInt(GET_AD_STATE_CHAPING, 0);
    }

    public void saveAdShowJiangeOfChaping(int mnubmer) {
        SharedPreferences.Editor editor = mSharedPref.edit();
        editor.putInt(GET_AD_JIANGETIME_CHAPING, mnubmer);
        editor.commit();
    }

    /**
     * Defaults to 4 when nothing has been saved; the Weather variant uses the same default but its
     * own key.
     */
    public int getAdShowJinageOfChaping() {
        return mSharedPref.getInt(GET_AD_JIANGETIME_CHAPING, 4);
    }

    /**
     * Ask and show flags use separate keys, so recording one of them for a day leaves the other
     * false for that day.
     */
    public boolean isFirstAskShowOfChapingInFmb(int day) {
        if(mSharedPref.getInt(TODAY_FIRST_ASK_SHOW_CHAPING_FMB, -1) == day){
            return true;
        }
        return false;
     }

    public void saveFirstAskShowOfChapingInFmb(int day) {
        SharedPreferences.Editor editor = mSharedPref.edit();
        editor.putInt(TODAY_FIRST_ASK_SHOW_CHAPING_FMB, day);
        editor.commit();
     }
     
    public boolean isToadyShowOfChapingInFmb(int day) {
        if(mSharedPref.getInt(TODAY_FIRST_SHOW_CHAPING_FMB, -1) == day){
            return true;
        }
        return false;
     }

    public void saveToadyShowOfChapingInFmb(int day) {
        SharedPreferences.Editor editor = mSharedPref.edit();
        editor.putInt(TODAY_FIRST_SHOW_CHAPING_FMB, day);
        editor.commit();
     }

    /**
     * Returns -1 until saveAdShowTimeOfChapingInFmb stores a value.
     */
    public int getAdShowTimeOfChapingInFmb(){
        return mSharedPref.getInt(GET_AD_SHOW_TIME_CHAPING_FMB, -1);
    }
    public void saveAdShowTimeOfChapingInFmb(int mnubmer) {
        SharedPreferences.Editor editor = mSharedPref.edit();
        editor.putInt(GET_AD_SHOW_TIME_CHAPING_FMB, mnubmer);
        editor.commit();
    }

    /**
     * The Weather methods mirror the plain Chaping ones with the same defaults (-1, 0 and 4) but
     * separate keys, so the two groups never overwrite each other.
     */
    public boolean isAdStateUpdateTodayOfChapingInWeather(int mnubmer) {
        if(mSharedPref.getInt(TODAY_GET_FROM_SERVER_CHAPING_WEATHER, -1)==mnubmer)
            return true;
        return false;
    }
    public void saveAdStateUpdateTodayOfChapingInWeather(int mnubmer) {
        SharedPreferences.Editor editor = mSharedPref.edit();
        editor.putInt(TODAY_GET_FROM_SERVER_CHAPING_WEATHER, mnubmer);
        editor.commit();
    }

    
    public int getAdStateUpdateHourOfChapingInWeather() {
        return mSharedPref.getInt(TIME_GET_FROM_SERVER_CHAPING_WEATHER, -1);
    }
    public void saveAdStateUpdateHourOfChapingInWeather(int mnubmer) {
        SharedPreferences.Editor editor = mSharedPref.edit();
        editor.putInt(TIME_GET_FROM_SERVER_CHAPING_WEATHER, mnubmer);
        editor.commit();
    }
    
    public void saveAdPingtaiStateOfChapingInWeather(int mnubmer) {
        SharedPreferences.Editor editor = mSharedPref.edit();
        editor.putInt(GET_AD_STATE_CHAPING_WEATHER, mnubmer);
        editor.commit();
    }
    
    
    public int getAdPingtaiStateOfChapingInWeather() {
        return mSharedPref.getInt(GET_AD_STATE_CHAPING_WEATHER, 0);
    }

    public void saveAdShowJiangeOfChapingInWeather(int mnubmer) {
        SharedPreferences.Editor editor = mSharedPref.edit();
        editor.putInt(GET_AD_JIANGETIME_CHAPING_WEATHER, mnubmer);
        editor.commit();
    }

    public int getAdShowJinageOfChapingInWeather() {
        return mSharedPref.getInt(GET_AD_JIANGETIME_CHAPING_WEATHER, 4);
    }
    
    
    public boolean isFirstAskShowOfChapingInWeather(int day) {
        if(mSharedPref.getInt(TODAY_FIRST_ASK_SHOW_CHAPING_WEATHER, -1) == day){
            return true;
        }
        return false;
     }

    public void saveFirstAskShowOfChapingInWeather(int day) {
        SharedPreferences.Editor editor = mSharedPref.edit();
        editor.putInt(TODAY_FIRST_ASK_SHOW_CHAPING_WEATHER, day);
        editor.commit();
     }

    
    public boolean isToadyShowOfChapingInWeather(int day) {
        if(mSharedPref.getInt(TODAY_FIRST_SHOW_CHAPING_WEATHER, -1) == day){
            return true;
        }
        return false;
     }

    public void saveToadyShowOfChapingInWeather(int day) {
        SharedPreferences.Editor editor = mSharedPref.edit();
        editor.putInt(TODAY_FIRST_SHOW_CHAPING_WEATHER, day);
        editor.commit();
     }
    
    
    public int getAdShowTimeOfChapingInWeather(){
        return mSharedPref.getInt(GET_AD_SHOW_TIME_CHAPING_WEATHER, -1);
    }
    public void saveAdShowTimeOfChapingInWeather(int mnubmer) {
        SharedPreferences.Editor editor = mSharedPref.edit();
        editor.putInt(GET_AD_SHOW_TIME_CHAPING_WEATHER, mnubmer);
        editor.commit();
    }
    
    /**
     * Same day-match rule as the other is methods, on its own key with default -1.
     */
    public boolean isFirstAskRewardVideoInDouyin(int day) {
        if (mSharedPref.getInt(TODAY_FIRST_ASK_RewardVideo_DOUYIN, -1) == day) {
            return true;
        }
        return false;
    }

    public void saveFirstAskRewardVideoInDouyin(int day) {
        SharedPreferences.Editor editor = mSharedPref.edit();
        editor.putInt(TODAY_FIRST_ASK_RewardVideo_DOUYIN, day);
        editor.commit();
    }

    public boolean isToadyShowRewardVideoInDouyin(int day) {
        if(mSharedPref.getInt(TODAY_FIRST_SHOW_RewardVideo_DOUYIN, -1) == day){
            return true;
        }
        return false;
    }

    /**
     * Stores the day under TODAY_FIRST_SHOW_RewardVideo_DOUYIN; isToadyShowRewardVideoInDouyin
     * then returns true for that same day only.
     */
    public void saveToadyShowRewardVideoInDouyin(int day) {
        SharedPreferences.Editor editor = mSharedPref.edit();
        editor.putInt(TODAY_FIRST_SHOW_RewardVideo_DOUYIN, day);
        editor.commit();
    }
    
}
