/*
 * Reads and writes app settings and cached JSON in one private SharedPreferences file named by
 * PREFERENCE_NAME. Static methods open the file from a passed Context for the theme-install and
 * wallpaper keys. An instance opens it once in its constructor and keeps it in mSharedPref for the
 * other getters and setters, so both paths share one store. String getters fall back to "" and
 * number getters to 0, except theme install and wallpaper, which fall back to "current_normal".
 * Local theme ids are kept as one ";"-joined string that addToLocalThemeJson appends to and
 * getLocalThemeIdFromPn searches.
 */
package com.eldevan.common.tool;

import android.content.Context;
import android.content.SharedPreferences;

public class CommonLocalSharedPreference {

	private static final String TAG = "CommonLocalSharedPreference";

	/**
	 * Used by the static helpers and the constructor alike; changing it moves every key in this
	 * class to a different file.
	 */
	public static String PREFERENCE_NAME = "ruyiui_preference";

	public static String THEME_INSTALL = "themeInstall";

	public static String WALLPAPER_SETTING = "wallpaperSetting";

	/**
	 * commit writes synchronously and returns whether it succeeded; that result is discarded here
	 * and in the other commit-based setters.
	 */
	public static void saveThemeInstall(Context context, String key) {
		SharedPreferences settings = context.getSharedPreferences(
				PREFERENCE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(THEME_INSTALL, key);
		editor.commit();
	}

	public static String getThemeInstall(Context context) {
		SharedPreferences settings = context.getSharedPreferences(
				PREFERENCE_NAME, Context.MODE_PRIVATE);
		// Returns "current_normal" until saveThemeInstall has stored a value.
		return settings.getString(THEME_INSTALL, "current_normal");
	}

	public static void saveWallPaper(Context context, String key) {
		SharedPreferences settings = context.getSharedPreferences(
				PREFERENCE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(WALLPAPER_SETTING, key);
		editor.commit();
	}

	public static String getWallPaper(Context context) {
		SharedPreferences settings = context.getSharedPreferences(
				PREFERENCE_NAME, Context.MODE_PRIVATE);
		return settings.getString(WALLPAPER_SETTING, "current_normal");
	}

	private static final String PREF_KEY_USER_LEARN_SET_PWD_MOBILE = "user_learn_set_pwd_mobile";

	/**
	 * Assigned only in the constructor, so an instance works on the same file for its whole
	 * lifetime.
	 */
	private SharedPreferences mSharedPref = null;

	public CommonLocalSharedPreference(Context context) {

		mSharedPref = context.getSharedPreferences(PREFERENCE_NAME,
				Context.MODE_PRIVATE);

	}

	private static final String ENTER_TIME = "EnterTime";

	private static final String PREFERENCE_GETUI_CLIENT_ID = "gt_clientid";
	private static final String PREFERENCE_ACCOUNT_ACCESS_TOKEN = "acc_access_token";
	private static final String PREFERENCE_ACCOUNT_EXPIRE_IN = "acc_expire_in";
	private static final String PREFERENCE_ACCOUNT_OPEN_ID = "acc_openid";
	private static final String PREFERENCE_ACCOUNT_RUYI_ID = "acc_ruyiid";
	// KEY_CHANNELLIST_JSON
	public static String KEY_CHANNELLIST_JSON_DINGYUE = "key_channel_json_dingyue";
	public static String KEY_CHANNELLIST_JSON_NO_DINGYUE = "key_channel_json_no_dingyue";
	// catid 的频道
	public static String KEY_ONE_CHANNEL_JSON_NO_DINGYUE = "key_onechannel_json_";
	// 主题、壁纸分类
	public static String KEY_THEME_CATEGORY_JSON = "key_theme_category_json";
	public static String KEY_WALLPAPER_CATEGORY_JSON = "key_wallpaper_category_json";
	/**
	 * Prefixes for per-id entries: the id is appended directly, so id "7" is stored under the
	 * prefix followed by "7", and each id keeps its own key.
	 */
	public static String KEY_ONE_CATEGORY_THEME_JSON = "key_one_category_theme_json_";
	public static String KEY_ONE_CATEGORY_WALLPAPER_JSON = "key_one_category_wallpaper_json_";
	//本地皮真实id对应保存
	public static String KEY_LOCAL_THEME_JSON = "key_local_theme_json";


	// ---------------------- 电量检测 --------------------

	private static final String PR_BATTERY_LEFT = "batteryLeft";
	private static final String PR_BOOT_TIME = "boottime";
	private static final String PR_PHONE_OPEN_TIME = "phoneopen";

	/**
	 * The phone-report values use apply, which updates memory at once and writes to disk in the
	 * background, unlike the commit used by the other setters.
	 */
	public void saveBatteryLeft_PhoneReport(int batteryLeft) {
		SharedPreferences.Editor editor = mSharedPref.edit();
		editor.putInt(PR_BATTERY_LEFT, batteryLeft);
		editor.apply();
	}

	public int getBatteryLeft_PhoneReport() {
		// Returns 0 when nothing was saved, which a caller cannot tell apart from a stored 0.
		return mSharedPref.getInt(PR_BATTERY_LEFT, 0);
	}

	public void saveBoot_PhoneReport(long boottime) {
		SharedPreferences.Editor editor = mSharedPref.edit();
		editor.putLong(PR_BOOT_TIME, boottime);
		editor.apply();
	}

	public long getBoot_PhoneReport() {
		return mSharedPref.getLong(PR_BOOT_TIME, 0);
	}

	public void saveTotalPowerOnTime_PhoneReport(long phoneopen) {
		SharedPreferences.Editor editor = mSharedPref.edit();
		editor.putLong(PR_PHONE_OPEN_TIME, phoneopen);
		editor.apply();
	}

	public long getTotalPowerOnTime_PhoneReport() {
		return mSharedPref.getLong(PR_PHONE_OPEN_TIME, 0);
	}

	/**
	 * Stores the int synchronously under ENTER_TIME.
	 */
	public void saveEnterTime(int keyString) {
		SharedPreferences.Editor editor = mSharedPref.edit();
		editor.putInt(ENTER_TIME, keyString);
		editor.commit();
	}

	public void saveChannelJsonDingyue(String json) {
		SharedPreferences.Editor editor = mSharedPref.edit();
		editor.putString(KEY_CHANNELLIST_JSON_DINGYUE, json);
		editor.commit();
	}
	public String getChannelJsonDingyue() {
		return mSharedPref.getString(KEY_CHANNELLIST_JSON_DINGYUE, "");
	}

	public void saveChannelJsonNoDingyue(String json) {
		SharedPreferences.Editor editor = mSharedPref.edit();
		editor.putString( KEY_CHANNELLIST_JSON_NO_DINGYUE, json);
		editor.commit();
	}
	public String getChannelJsonNoDingyue() {
		return mSharedPref.getString( KEY_CHANNELLIST_JSON_NO_DINGYUE, "");
	}
	// 保存单个catid的频道json
	public void saveOneChanelJson(String id,String json) {
		SharedPreferences.Editor editor = mSharedPref.edit();
		// Saving one catid's JSON leaves every other catid's entry untouched.
		editor.putString( KEY_ONE_CHANNEL_JSON_NO_DINGYUE+id, json);
		editor.commit();
	}
	public String getOneChannelJson(String id) {
		return mSharedPref.getString( KEY_ONE_CHANNEL_JSON_NO_DINGYUE+id, "");
	}

	// ----theme category
	public void saveThemeCategoryJson(String json) {
		SharedPreferences.Editor editor = mSharedPref.edit();
		editor.putString( KEY_THEME_CATEGORY_JSON, json);
		editor.commit();
	}
	public String getThemeCategoryJson() {
		return mSharedPref.getString( KEY_THEME_CATEGORY_JSON, "");
	}

	public void saveOneThemeCategoryJson(String id,String json) {
		SharedPreferences.Editor editor = mSharedPref.edit();
		editor.putString( KEY_ONE_CATEGORY_THEME_JSON+id, json);
		editor.commit();
	}
	public String getOneThemeCategoryJson(String id) {
		return mSharedPref.getString( KEY_ONE_CATEGORY_THEME_JSON+id, "");
	}

	// ----wallpaper category
	public void saveWallpaperCategoryJson(String json) {
		SharedPreferences.Editor editor = mSharedPref.edit();
		editor.putString( KEY_WALLPAPER_CATEGORY_JSON, json);
		editor.commit();
	}
	public String getWallpaperCategoryJson() {
		return mSharedPref.getString( KEY_WALLPAPER_CATEGORY_JSON, "");
	}

	public void saveOneWallpaperCategoryJson(String id,String json) {
		SharedPreferences.Editor editor = mSharedPref.edit();
		editor.putString( KEY_ONE_CATEGORY_WALLPAPER_JSON+id, json);
		editor.commit();
	}
	public String getOneWallpaperCategoryJson(String id) {
		return mSharedPref.getString( KEY_ONE_CATEGORY_WALLPAPER_JSON+id, "");
	}
	// 追加保存本地主题id，以";"分隔
	public void addToLocalThemeJson(String id){
		// Appends without checking for duplicates, so adding the same id twice stores it twice;
		// the first id is written without a separator.
		String json=mSharedPref.getString(KEY_LOCAL_THEME_JSON, "");
		if (json==null||json.length()==0) {
			SharedPreferences.Editor editor = mSharedPref.edit();
			editor.putString( KEY_LOCAL_THEME_JSON, id);
			editor.commit();
		}else {
			SharedPreferences.Editor editor = mSharedPref.edit();
			editor.putString( KEY_LOCAL_THEME_JSON, json+";"+id);
			editor.commit();
		}

	}
	/**
	 * Returns the first ";"-separated entry that contains pn as a substring, not one equal to it:
	 * with "a.b;c.d" stored, pn "c" returns "c.d". Returns null when the stored string lacks pn;
	 * an empty pn returns the first entry, or "" when nothing is stored.
	 */
	public String getLocalThemeIdFromPn(String pn){
		String json=mSharedPref.getString(KEY_LOCAL_THEME_JSON, "");
		if (json!=null&&json.contains(pn)) {
			String[] ids=json.split(";");
			for (int i = 0; i < ids.length; i++) {
				if (ids[i].contains(pn)) {
					return ids[i];
				}
			}
		}else {
			return null;
		}
		return null;
	}

}
