/*
 * Static helpers that store a location string and a group icon string in a preferences file
 * separate from NewsSharedPreference's. The file is looked up by name on every call. The getters
 * return an empty string when nothing was saved, and the setters commit synchronously.
 */
package com.eldevan.newscenterlib.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class SharedPreferenceControl {
    /**
     * Not final and read on every call, so changing it redirects all later reads and writes to
     * another file.
     */
    public static String PREFERENCE_NAME = "lele_prference";
    /**
     * Same key text as NewsSharedPreference.LOCATION, but it lives in a different file, so the two
     * stored locations are independent.
     */
    public static String LOCATION = "location";
    public static String GROUPICON = "groupicon";

    /**
     * 存储地址位置信息
     *
     * @param string
     */
    public static void saveLocation(Context context, String string) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        Editor editor = preferences.edit();
        editor.putString(LOCATION, string).commit();
    }

    /**
     * 获取地址位置信息
     */
    public static String getLocation(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        return preferences.getString(LOCATION, "");
    }
    /**
     * 存储组图标信息
     *
     * @param string
     */
    public static void saveGroupIcon(Context context, String string) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        Editor editor = preferences.edit();
        editor.putString(GROUPICON, string).commit();
    }

    /**
     * 获取组图标信息
     */
    public static String getGroupIcon(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        return preferences.getString(GROUPICON, "");
    }

}
