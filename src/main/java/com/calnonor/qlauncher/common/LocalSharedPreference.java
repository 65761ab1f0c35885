/*
 * Keeps the app's small persisted settings and cached server values in one private
 * SharedPreferences file named by PREFERENCE_NAME, with a typed save/get pair for each key.
 * Instance methods all go through mSharedPref, opened once by the constructor, while the static
 * theme and wallpaper methods open the file by the same name on each call, so both paths share
 * entries while PREFERENCE_NAME stays unchanged. The plain getters fall back to a fixed default
 * when their key is absent. Many features keep a day pair: a save method stores the caller's day
 * number and a matching is...Today method reports whether a later number equals it. Writes use
 * commit, which blocks until the file is written, or apply, which updates memory at once and
 * writes to disk in the background.
 */
package com.calnonor.qlauncher.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.util.Log;

/**
 * Holds no state of its own beyond mSharedPref, so instances made from different Contexts of the
 * same app read and write the same stored values.
 */
public class LocalSharedPreference {

    private static final String TAG = "LocalSharedPreference";

    /**
     * Public and not final: reassigning it changes the file used by instances built afterwards and
     * by every static method, while instances already built keep the file they opened.
     */
    public static String PREFERENCE_NAME = "ruyiui_preference";
    /**
     * Assigned once in the constructor and read by every instance method; nothing here reassigns
     * it, so the target file is fixed per instance.
     */
    private SharedPreferences mSharedPref = null;
    private static final String PR_BATTERY_LEFT = "batteryLeft";
    private static final String PR_BOOT_TIME = "boottime";
    private static final String PR_PHONE_OPEN_TIME = "phoneopen";

    private static final String ENTER_TIME = "EnterTime";

    public static final String MY_PROPERTY_TEXT = "my_property_text";
    public static final String MY_PROPERTY = "my_property";
    public static final String MY_GENDER = "my_gender";
    private static final String MY_OCCATIONID = "my_occation_id";
    private static final String MY_OCCATION = "my_occation";
    public static final String MY_AGE = "my_age";
    private static final String GIFT_INTESRES = "Intesres";
    public static final String MODE_ALREADY_SET = "mode_already_set";
    private static final String PREFERENCE_REGISTER_ICON_STATE = "registericon_state";
    private static final String PREFERENCE_GETUI_CLIENT_ID = "gt_clientid";
    private static final String PREFERENCE_ACCOUNT_RUYI_ID = "acc_ruyiid";
    private static final String PREFERENCE_ACCOUNT_QQ_NICKNAME = "acc_nickname";
    private static final String PREFERENCE_ACCOUNT_OPEN_ID = "acc_openid";
    private static final String PREFERENCE_ACCOUNT_EXPIRE_IN = "acc_expire_in";
    private static final String PREFERENCE_ACCOUNT_ACCESS_TOKEN = "acc_access_token";

    private static final String PREF_KEY_USER_LEARN_SET_PWD_MOBILE = "user_learn_set_pwd_mobile";

    public static final String BIND_WECHAT = "bind_wchat";

    private static final String MY_GENDERID = "my_sex_id";


    /**
     * Opens the file in MODE_PRIVATE, so only this app can read it; a null context throws
     * NullPointerException here before any getter can be used.
     */
    public LocalSharedPreference(Context context) {
        mSharedPref = context.getSharedPreferences(
                PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public boolean getIsUserLearnedSecureWarning(){
        // Defaults to false, so a fresh install reports that the warning has not been learned
        // until the setter stores true.
        return mSharedPref.getBoolean(PREF_KEY_USER_LEARN_SET_PWD_MOBILE, false);
    }

    public void  setIsUserLearnedSecureWarning(boolean set){
        Editor edit = mSharedPref.edit();
        // commit blocks until the write reaches disk; its boolean result is dropped, so a failed
        // write goes unnoticed by the caller.
        edit.putBoolean(PREF_KEY_USER_LEARN_SET_PWD_MOBILE, set).commit();
    }

    /**
     * Uses commit rather than apply, so the id is on disk before the method returns.
     */
    public void saveGetuiClientId(String rid) {
        Log.d(TAG, "SAVE CLIENT ID");
        Editor edit = mSharedPref.edit();
        edit.putString(PREFERENCE_GETUI_CLIENT_ID, rid);
        edit.commit();
    }

    public String getGetuiClientId() {
        return mSharedPref.getString(PREFERENCE_GETUI_CLIENT_ID, "");
    }

    /**
     * apply updates the in-memory map at once, so getRuyiId in the same process sees the new value
     * immediately even before the disk write finishes.
     */
    public void saveRuyiId(String rid) {
        Log.d(TAG, "SAVE rid:" + rid);
        Editor edit = mSharedPref.edit();
        edit.putString(PREFERENCE_ACCOUNT_RUYI_ID, rid);
        edit.apply();
    }

    public String getRuyiId() {
        return mSharedPref.getString(PREFERENCE_ACCOUNT_RUYI_ID, "");
    }

    public void saveOpenId_QQ(String rid) {
        Log.d(TAG, "SAVE oid:");
        Editor edit = mSharedPref.edit();
        edit.putString(PREFERENCE_ACCOUNT_OPEN_ID, rid);
        edit.apply();
    }

    /**
     * The value is stored as the String given, with no parsing; getExpires_in_QQ hands back that
     * same text, or "" when nothing was saved.
     */
    public void saveExpires_in_QQ(String rid) {
        Log.d(TAG, "SAVE expires_in:");
        Editor edit = mSharedPref.edit();
        edit.putString(PREFERENCE_ACCOUNT_EXPIRE_IN, rid);
        edit.apply();
    }

    public void saveAccess_token_QQ(String rid) {
        Log.d(TAG, "SAVE access_token:");
        Editor edit = mSharedPref.edit();
        edit.putString(PREFERENCE_ACCOUNT_ACCESS_TOKEN, rid);
        edit.apply();
    }

    public void saveNickName_QQ(String rid) {
        Log.d(TAG, "SAVE nickName:");
        Editor edit = mSharedPref.edit();
        edit.putString(PREFERENCE_ACCOUNT_QQ_NICKNAME, rid);
        edit.apply();
    }

    public String getNickName_QQ() {
        Log.d(TAG, "get exp:");
        return mSharedPref.getString(PREFERENCE_ACCOUNT_QQ_NICKNAME, "");
    }

    public String getExpires_in_QQ() {
        Log.d(TAG, "get exp:");
        return mSharedPref.getString(PREFERENCE_ACCOUNT_EXPIRE_IN, "");
    }

    public String getAccess_token_QQ() {
        Log.d(TAG, "get token:");
        return mSharedPref.getString(PREFERENCE_ACCOUNT_ACCESS_TOKEN, "");
    }

    public String getOpenId_QQ() {
        Log.d(TAG, "get oid:");
        return mSharedPref.getString(PREFERENCE_ACCOUNT_OPEN_ID, "");
    }


    /**
     * Key shared by saveThemeInstall and getThemeInstall; being public and not final, changing it
     * makes earlier saved themes unreachable through these methods.
     */
    public static String THEME_INSTALL = "themeInstall";

    /**
     * Static, so it can be used without an instance; it opens the file by PREFERENCE_NAME on each
     * call and therefore writes into the same entries the instance methods use.
     */
    public static void saveThemeInstall(Context context, String theme) {
        SharedPreferences settings = context.getSharedPreferences(
                PREFERENCE_NAME, Context.MODE_PRIVATE);
        Editor editor = settings.edit();
        editor.putString(THEME_INSTALL, theme);

        editor.commit();
    }

    public static String getThemeInstall(Context context) {
        SharedPreferences settings = context.getSharedPreferences(
                PREFERENCE_NAME, Context.MODE_PRIVATE);
        // Returns "current_normal" when no theme has ever been saved, so callers always get a
        // non-empty value unless an empty string was stored.
        return settings.getString(THEME_INSTALL, "current_normal");
    }

    public static String WALLPAPER_SETTING = "wallpaperSetting";

    public static void saveWallPaper(Context context, String paper) {
        SharedPreferences settings = context.getSharedPreferences(
                PREFERENCE_NAME, Context.MODE_PRIVATE);
        Editor editor = settings.edit();
        editor.putString(WALLPAPER_SETTING, paper);

        editor.commit();
    }

    /**
     * Mirrors getThemeInstall: same file, own key, same "current_normal" default when nothing was
     * saved.
     */
    public static String getWallPaper(Context context) {
        SharedPreferences settings = context.getSharedPreferences(
                PREFERENCE_NAME, Context.MODE_PRIVATE);
        return settings.getString(WALLPAPER_SETTING, "current_normal");
    }

    public void saveBatteryLeft_PhoneReport(int batteryLevel) {
        Editor editor = mSharedPref.edit();
        editor.putInt(PR_BATTERY_LEFT, batteryLevel);
        editor.apply();
    }

    public int getBatteryLeft_PhoneReport() {
        // Default 0 cannot be told apart from a stored level of 0; a caller that needs to know
        // whether a level was ever saved cannot learn it from this getter.
        return mSharedPref.getInt(PR_BATTERY_LEFT, 0);
    }

    public void saveBoot_PhoneReport(long bootUpTime) {
        Editor editor = mSharedPref.edit();
        editor.putLong(PR_BOOT_TIME, bootUpTime);
        editor.apply();
    }

    public long getBoot_PhoneReport() {
        // Returns 0 when no boot time was stored, the same value a stored 0 gives.
        return mSharedPref.getLong(PR_BOOT_TIME, 0);
    }


    public void saveTotalPowerOnTime_PhoneReport(long total_power_on_time) {
        Editor editor = mSharedPref.edit();
        editor.putLong(PR_PHONE_OPEN_TIME, total_power_on_time);
        editor.apply();
    }

    public long getTotalPowerOnTime_PhoneReport() {
        return mSharedPref.getLong(PR_PHONE_OPEN_TIME, 0);
    }


    /**
     * The key comes from the caller and shares the file's namespace with every fixed key, so
     * passing "my_age" here would overwrite the value saveMyAge stored.
     */
    public void saveEnterTime(String key, int time) {
        Editor edit = mSharedPref.edit();
        edit.putInt(key, time);
        edit.commit();
    }

    public int getEnterTime(String key) {
        // getInt throws ClassCastException if the key already holds a non-int, for example when
        // the caller passes "my_property_text", which holds a String.
        return mSharedPref.getInt(key, 0);
    }


    //保存注册按钮点击状态
    public void saveRegisterIconState(boolean enable) {
        Editor edit = mSharedPref.edit();
        edit.putBoolean(PREFERENCE_REGISTER_ICON_STATE, enable);
        edit.commit();
    }

    //获取注册按钮状态
    public boolean getRegisterIconState() {
        return mSharedPref.getBoolean(PREFERENCE_REGISTER_ICON_STATE, false);
    }


    public void saveMyProperty(int myproperty) {
        Editor edit = mSharedPref.edit();
        edit.putInt(MY_PROPERTY, myproperty);
        edit.commit();
    }

    /**
     * Returns 0 when unset; the text counterpart is stored separately under MY_PROPERTY_TEXT and
     * is not kept in step by this class.
     */
    public int getMyProperty() {
        return mSharedPref.getInt(MY_PROPERTY, 0);
    }

    public void saveMyPropertyText(String mypropertytext) {
        Editor edit = mSharedPref.edit();
        edit.putString(MY_PROPERTY_TEXT, mypropertytext);
        edit.commit();
    }

    public String getMyPropertyText() {
        return mSharedPref.getString(MY_PROPERTY_TEXT, "");
    }

    //性别
    public void saveMyGender(int mygender) {
        Editor edit = mSharedPref.edit();
        edit.putInt(MY_GENDER, mygender);
        edit.commit();
    }

    /**
     * The int kept here under MY_GENDER and the String kept under MY_GENDERID by saveMyGenderId
     * are separate entries; saving one does not update the other.
     */
    public int getMyGender() {
        return mSharedPref.getInt(MY_GENDER, 0);
    }

    //职业
    public void saveMyOccationId(String myoccation) {
        Editor edit = mSharedPref.edit();
        edit.putString(MY_OCCATIONID, myoccation);
        edit.commit();
    }

    public String getMyOccationId() {
        return mSharedPref.getString(MY_OCCATIONID, "");
    }

    /**
     * Returns "" when no id was saved.
     */
    public String getMyGenderId() {
        return mSharedPref.getString(MY_GENDERID, "");
    }

    public void saveMyGenderId(String myoccation) {
        Editor edit = mSharedPref.edit();
        edit.putString(MY_GENDERID, myoccation);
        edit.commit();
    }


    public void saveMyOccation(String myoccation) {
        Editor edit = mSharedPref.edit();
        edit.putString(MY_OCCATION, myoccation);
        edit.commit();
    }

    /**
     * Separate from the id stored by saveMyOccationId; each has its own key and its own ""
     * default.
     */
    public String getMyOccation() {
        return mSharedPref.getString(MY_OCCATION, "");
    }

    //年龄
    public void saveMyAge(int myage) {
        Editor edit = mSharedPref.edit();
        edit.putInt(MY_AGE, myage);
        edit.commit();
    }

    /**
     * Default 0 stands for an age that was never saved.
     */
    public int getMyAge() {
        return mSharedPref.getInt(MY_AGE, 0);
    }

    //模式是否已经设置
    public void saveAlreadySet() {
        Editor edit = mSharedPref.edit();
        edit.putBoolean(MODE_ALREADY_SET, true);
        edit.commit();
    }

    public boolean getAlreadySet() {
        return mSharedPref.getBoolean(MODE_ALREADY_SET, false);
    }


    //兴趣，以下划线分隔
    public void saveIntresting(String nirge) {
        Editor edit = mSharedPref.edit();
        edit.putString(GIFT_INTESRES, nirge);
        edit.commit();
    }

    /**
     * Splits the stored string on "_": "a_b_c" gives {"a","b","c"}, "a_b_" gives {"a","b"} because
     * split drops trailing empty strings, and a stored "" gives {""}.
     */
    public String[] getIntresting() {

        String tempString = mSharedPref.getString(GIFT_INTESRES, null);
        if (tempString != null) {
            return tempString.split("_");
        }
        // Reached only when nothing was ever saved, so callers must handle a null array as well as
        // an array holding one empty string.
        return null;
    }

    public String getIntresting_() {

        // Same entry as getIntresting but unsplit, with null rather than "" when nothing was
        // saved.
        return mSharedPref.getString(GIFT_INTESRES, null);
    }

    public void saveBindStateToday(int date) {
        Editor edit = mSharedPref.edit();
        edit.putInt(BIND_WECHAT, date);
        edit.commit();
    }

    public boolean isBindStateToday(int date) {
        // Default -1 means the check is false until a day is saved, unless the caller itself
        // passes -1.
        int today = mSharedPref.getInt(BIND_WECHAT, -1);
        return today == date;
    }

    public static final String SP_WX_OPEN_ID = "wx_open_id";
    public static final String SP_WX_ACCESS_TOKEN = "wx_access_token";
    public static final String SP_WX_REFRESH_TOKEN = "wx_refresh_token";

    //微信获取的个人信息
    public static final String SP_WX_NICKNAME = "wx_nickname";


    /**
     * 网络主题、壁纸
     **/

    public static String KEY_THEME_CATEGORY_JSON = "key_theme_category_json";
    /**
     * Stores the JSON text as given without parsing it; getThemeCategoryJson returns it unchanged
     * or "" when nothing was cached.
     */
    public void saveThemeCategoryJson(String json){
        Editor edit = mSharedPref.edit();
        edit.putString(KEY_THEME_CATEGORY_JSON, json);
        edit.commit();

    }
    public String getThemeCategoryJson(){
        return mSharedPref.getString(KEY_THEME_CATEGORY_JSON, "");
    }

    public static String KEY_ONE_CATEGORY_THEME_JSON = "key_one_category_theme_json_";
    /**
     * Each category gets its own entry: cateId "12" is stored under
     * "key_one_category_theme_json_12"; a null cateId becomes the suffix "null" through string
     * concatenation.
     */
    public void saveOneThemeCategoryJson( String cateId, String json){
        Editor edit = mSharedPref.edit();
        edit.putString(KEY_ONE_CATEGORY_THEME_JSON + cateId, json);
        edit.commit();

    }
    public String getOneThemeCategoryJson(String cateId){
        // Must be called with the same cateId text used when saving, since the key is rebuilt the
        // same way.
        return mSharedPref.getString(KEY_ONE_CATEGORY_THEME_JSON + cateId, "");
    }

    public static String KEY_WALLPAPER_CATEGORY_JSON = "key_wallpaper_category_json";
    public void saveWallpaperCategoryJson(String json){
        Editor edit = mSharedPref.edit();
        edit.putString(KEY_WALLPAPER_CATEGORY_JSON, json);
        edit.commit();

    }
    public String getWallpaperCategoryJson(){
        return mSharedPref.getString(KEY_WALLPAPER_CATEGORY_JSON, "");
    }

    public static String KEY_ONE_CATEGORY_WALLPAPER_JSON = "key_one_category_wallpaper_json_";
    /**
     * Same per-category scheme as the theme cache but with its own prefix, so a theme and a
     * wallpaper category sharing an id do not overwrite each other.
     */
    public void saveOneWallpaperCategoryJson( String cateId, String json){
        Editor edit = mSharedPref.edit();
        edit.putString(KEY_ONE_CATEGORY_WALLPAPER_JSON + cateId, json);
        edit.commit();

    }
    public String getOneWallpaperCategoryJson(String cateId){
        return mSharedPref.getString(KEY_ONE_CATEGORY_WALLPAPER_JSON + cateId, "");
    }

    /**
     * 本地主题记录，多条之间以分号分隔
     */
  public static String KEY_LOCAL_THEME_JSON = "key_local_theme_json";
    /**
     * Appends the id to a ";"-separated list with no duplicate check: starting empty, adding "A"
     * stores "A", then adding "B" stores "A;B", and adding "A" again stores "A;B;A".
     */
    public void addToLocalThemeJson(String id){
        String themeJason =  mSharedPref.getString(KEY_LOCAL_THEME_JSON, "");

        // The first entry is stored without a separator so the list never starts with ";", which
        // keeps split(";") in getLocalThemeIdFromPn from producing an empty first element.
        if (themeJason == null || themeJason.length() == 0){
            Editor edit = mSharedPref.edit();
            edit.putString(KEY_LOCAL_THEME_JSON, id);
            edit.commit();

        } else{
            Editor edit = mSharedPref.edit();
            edit.putString(KEY_LOCAL_THEME_JSON, themeJason + ";" + id);
            edit.commit();
        }
    }
    /**
     * Returns the first stored entry whose packageName field equals packageName, or null when none
     * does or nothing has been stored.
     */
    public String getLocalThemeIdFromPn(String packageName){
        String themeJason =  mSharedPref.getString(KEY_LOCAL_THEME_JSON, "");
        // This checks the whole stored string before splitting. A null packageName throws
        // NullPointerException here.
        if (themeJason != null && themeJason.contains(packageName)) {
            // Example: with "(1,com.b,u1);(2,com.bb,u2)" stored and packageName "com.bb", the
            // substring check passes, the split gives two entries, and only the second contains
            // ",com.bb,", so "(2,com.bb,u2)" is returned; for "com.b" only the first matches,
            // though "com.b" is also a substring of the second.
            String[] ids = themeJason.split(";");
            for (int i =0;i< ids.length;i++){
                // Entries have the form "(appId,packageName,picUrl)" (ThemeDetailsNew); the
                // entry whose packageName field equals packageName is returned.
                if (ids[i].contains("," + packageName + ",")){
                    return ids[i];
                }
            }
        }
        return null;
    }

    /**
     * 保存umeng设备信息
     */
    public void saveUmengDeviceToken(String umengDeviceToken){
        // Uses the literal key "deviceToken"; any other code writing that key to this file shares
        // the same entry.
        Editor edit = mSharedPref.edit();
        edit.putString("deviceToken", umengDeviceToken);
        edit.apply();
    }
    public String getUmengDeviceToken(){
        return mSharedPref.getString("deviceToken", "");
    }


    /**
     * 标记umeng设备信息或用户代码是否已经上传服务器
     */
    public void saveSetUmengCodeState(boolean state) {
        // Written with apply, so the flag is visible in memory at once but may not be on disk if
        // the process dies straight away.
        Editor edit = mSharedPref.edit();
        edit.putBoolean("setUmengCodeState", state);
        edit.apply();
    }
    public boolean getSetUmengCodeState(){
        return mSharedPref.getBoolean("setUmengCodeState",false);
    }


    /**
     * 配置屏蔽广告列表
      */
    public void saveGetNotShowAdToday(int date) {
        // The int day is stored under "not_show_ad_list_state" and read back by
        // isGetNotShowAdToday with a -1 default.
        Editor edit = mSharedPref.edit();
        edit.putInt("not_show_ad_list_state", date);
        edit.commit();
    }

    public boolean isGetNotShowAdToday(int date) {
        int today = mSharedPref.getInt("not_show_ad_list_state", -1);
        return today == date;
    }

    /**
     * The list is stored as one raw string; this class does not split or check its format.
     */
    public void saveNotShowAdListStr(String title) {
        Editor edit = mSharedPref.edit();
        edit.putString("not_show_ad_list_str", title);
        edit.commit();
    }

    public String getNotShowAdListStr() {
        return mSharedPref.getString("not_show_ad_list_str", "");
    }



    /**
     * 开平广告
     */
    //今天是否从服务器获取到数据并处理
    public void saveGetKaipingAdStateToday(int date) {
        // Stores the caller's day number; isGetKaipingAdStateToday then returns true only for that
        // same number, and false before anything is saved unless -1 is passed.
        Editor edit = mSharedPref.edit();
        edit.putInt("kaiping_ad_state_date", date);
        edit.commit();
    }

    public boolean isGetKaipingAdStateToday(int date) {
        int today = mSharedPref.getInt("kaiping_ad_state_date", -1);
        return today == date;
    }

    //标记是否显示开平广告
    public void saveKaipingAdOptions(int state) {
        Editor edit = mSharedPref.edit();
        edit.putInt("kaiping_ad_state", state);
        edit.commit();
    }

    public int getKaipingAdOptions() {
        // Returns 0 when no option was stored.
        return mSharedPref.getInt("kaiping_ad_state", 0);
    }
    //广告展示时间间隔
    public void saveKaipingAdShowTimejiange(int timejiange) {
        Editor edit = mSharedPref.edit();
        edit.putInt("kaiping_ad_show_time_jiange", timejiange);
        edit.commit();
    }

    public int getKaipingAdShowTimejiange() {
        // Defaults to 4 rather than 0 when nothing was stored.
        return mSharedPref.getInt("kaiping_ad_show_time_jiange", 4);
    }


    public final static String TODAY_GET_FROM_SERVER_CHAPING = "today_getfromserver_chaping";
    public final static String TIME_GET_FROM_SERVER_CHAPING = "time_getfromserver_chaping";
    /**
     * Compares against -1 by default, so it reads false until saveAdStateUpdateTodayOfChaping has
     * stored a day.
     */
    public boolean isAdStateUpdateTodayOfChaping(int day) {
        int today = mSharedPref.getInt(TODAY_GET_FROM_SERVER_CHAPING, -1);
        return today == day;
    }
    public void saveAdStateUpdateTodayOfChaping(int day) {
        Editor edit = mSharedPref.edit();
        edit.putInt(TODAY_GET_FROM_SERVER_CHAPING, day);
        edit.commit();
    }

    public int getAdStateUpdateHourOfChaping() {
        // Default -1 lets callers tell "never recorded" from a recorded hour of 0, which a 0
        // default could not.
        return mSharedPref.getInt(TIME_GET_FROM_SERVER_CHAPING, -1);
    }
    public void saveAdStateUpdateHourOfChaping(int hour) {
        Editor edit = mSharedPref.edit();
        edit.putInt(TIME_GET_FROM_SERVER_CHAPING, hour);
        edit.commit();
    }


    public final static String GET_AD_SHOW_TIME_CHAPING = "get_adshowtime_chaping";
    //上次显示时间
    public int getAdShowTimeOfChaping() {
        // Returns -1 until a show time has been saved, again distinct from a stored 0.
        return mSharedPref.getInt(GET_AD_SHOW_TIME_CHAPING, -1);
    }

    public void saveAdShowTimeOfChaping(int hour) {
        Editor edit = mSharedPref.edit();
        edit.putInt(GET_AD_SHOW_TIME_CHAPING, hour);
        edit.commit();
    }

    public final static String TODAY_GET_FROM_SERVER_FUMUBANG = "today_getfromserver_fumubang";
    public final static String TIME_GET_FROM_SERVER_FUMUBANG = "time_getfromserver_fumubang";
    /**
     * Same day-check pattern as the chaping pair, kept under its own keys so updating one
     * feature's day does not mark another as done.
     */
    public boolean isUpdateTodayOfFumubang(int day) {
        int today = mSharedPref.getInt(TODAY_GET_FROM_SERVER_FUMUBANG, -1);
        return today == day;
    }
    public void saveUpdateTodayOfFumubang(int day) {
        Editor edit = mSharedPref.edit();
        edit.putInt(TODAY_GET_FROM_SERVER_FUMUBANG, day);
        edit.commit();
    }

    public int getUpdateHourOfFumubang() {
        // -1 when no hour has been saved.
        return mSharedPref.getInt(TIME_GET_FROM_SERVER_FUMUBANG, -1);
    }
    public void saveUpdateHourOfFumubang(int hour) {
        Editor edit = mSharedPref.edit();
        edit.putInt(TIME_GET_FROM_SERVER_FUMUBANG, hour);
        edit.commit();
    }

    public final static String TODAY_GET_FROM_SERVER_TOP_NEWS = "today_getfromserver_topnews";
    public final static String TIME_GET_FROM_SERVER_TOP_NEWS = "time_getfromserver_topnews";
    /**
     * Day check for its own key; false until saveUpdateTodayOfTopNews stores a matching day.
     */
    public boolean isUpdateTodayOfTopNews(int day) {
        int today = mSharedPref.getInt(TODAY_GET_FROM_SERVER_TOP_NEWS, -1);
        return today == day;
    }
    public void saveUpdateTodayOfTopNews(int day) {
        Editor edit = mSharedPref.edit();
        edit.putInt(TODAY_GET_FROM_SERVER_TOP_NEWS, day);
        edit.commit();
    }

    public int getUpdateHourOfTopNews() {
        return mSharedPref.getInt(TIME_GET_FROM_SERVER_TOP_NEWS, -1);
    }
    public void saveUpdateHourOfTopNews(int hour) {
        Editor edit = mSharedPref.edit();
        edit.putInt(TIME_GET_FROM_SERVER_TOP_NEWS, hour);
        edit.commit();
    }



    public final static String TODAY_GET_FROM_SERVER_SOFTWAREUPDATE = "today_getfromserver_softwareupdate";
    public final static String TIME_GET_FROM_SERVER_SOFTWAREUPDATE = "time_getfromserver_softwareupdate";
    /**
     * Reads false until a day is saved, because the stored default is -1.
     */
    public boolean isStateUpdateTodayOfSoftwareUpdate(int day) {
        int today = mSharedPref.getInt(TODAY_GET_FROM_SERVER_SOFTWAREUPDATE, -1);
        return today == day;
    }
    public void saveStateUpdateTodayOfSoftwareUpdate(int day) {
        Editor edit = mSharedPref.edit();
        edit.putInt(TODAY_GET_FROM_SERVER_SOFTWAREUPDATE, day);
        edit.commit();
    }
    /**
     * Reads TIME_GET_FROM_SERVER_SOFTWAREUPDATE, the same key
     * saveAdStateUpdateHourOfSoftwareUpdate writes; -1 when unset.
     */
    public int getAdStateUpdateHourOfSoftwareUpdate() {
        return mSharedPref.getInt(TIME_GET_FROM_SERVER_SOFTWAREUPDATE, -1);
    }
    public void saveAdStateUpdateHourOfSoftwareUpdate(int hour) {
        Editor edit = mSharedPref.edit();
        edit.putInt(TIME_GET_FROM_SERVER_SOFTWAREUPDATE, hour);
        edit.commit();
    }
    public final static String GET_STATE_SOFTWAREUPDATE = "get_state_softwareupdate";
    /**
     * The int is stored under GET_STATE_SOFTWAREUPDATE and read back by getStateOfSoftwareUpdate
     * with a 0 default.
     */
    public void saveStateOfSoftwareUpdate(int hour) {
        Editor edit = mSharedPref.edit();
        edit.putInt(GET_STATE_SOFTWAREUPDATE, hour);
        edit.commit();
    }
    public int getStateOfSoftwareUpdate() {
        return mSharedPref.getInt(GET_STATE_SOFTWAREUPDATE, 0);
    }


    public final static String TODAY_FIRST_ASK_SHOW_CHAPING_TopNews = "today_fistaskshow_chaping_TopNews";
    /**
     * Kept apart from TODAY_FIRST_SHOW_CHAPING_TopNews; saving one day does not set the other.
     */
    public boolean isFirstAskShowOfChapingOfTopNews(int day) {
        int today = mSharedPref.getInt(TODAY_FIRST_ASK_SHOW_CHAPING_TopNews, -1);
        return today == day;
    }
    public void saveFirstAskShowOfChapingOfTopNews(int day) {
        Editor edit = mSharedPref.edit();
        edit.putInt(TODAY_FIRST_ASK_SHOW_CHAPING_TopNews, day);
        edit.commit();
    }
    public final static String TODAY_FIRST_SHOW_CHAPING_TopNews = "today_fistshow_chaping_TopNews";
    /**
     * Compares with -1 by default, so false until saveToadyShowOfChapingOfTopNews stores a day.
     */
    public boolean isToadyShowOfChapingOfTopNews(int day) {
        int today = mSharedPref.getInt(TODAY_FIRST_SHOW_CHAPING_TopNews, -1);
        return today == day;
    }
    public void saveToadyShowOfChapingOfTopNews(int day) {
        Editor edit = mSharedPref.edit();
        edit.putInt(TODAY_FIRST_SHOW_CHAPING_TopNews, day);
        edit.commit();
    }
    public final static String GET_AD_SHOW_TIME_CHAPING_TopNews = "get_adshowtime_chaping_TopNews";
    /**
     * -1 means no show time has been recorded for this key.
     */
    public int getAdShowTimeOfChapingOfTopNews() {
        return mSharedPref.getInt(GET_AD_SHOW_TIME_CHAPING_TopNews, -1);
    }
    public void saveAdShowTimeOfChapingOfTopNews(int hour) {
        Editor edit = mSharedPref.edit();
        edit.putInt(GET_AD_SHOW_TIME_CHAPING_TopNews, hour);
        edit.commit();
    }

    /**
     * 启动微信时的开平广告
     */
    //今天是否从服务器获取到数据
    public void  saveKaipingAdStateOfLaunchWechatFromServerToday(int date){
        Editor edit = mSharedPref.edit();
        edit.putInt("kaiping_ad_state_date_launchwechat" , date);
        edit.commit();
    }
    /**
     * False until a matching day is saved under "kaiping_ad_state_date_launchwechat", since the
     * default is -1.
     */
    public boolean isGetKaipingAdStateOfLaunchWechatFromServerToday(int date){
        int today = mSharedPref.getInt("kaiping_ad_state_date_launchwechat", -1);
        return today == date;
    }
    public void saveKaipingAdOptionsOfLaunchWechat(int state){
        Editor edit = mSharedPref.edit();
        edit.putInt("kaiping_ad_state_wechat" , state);
        edit.commit();
    }
    public int getKaipingAdOptionsOfLaunchWechat(){
        // Default 0 when unset, matching getKaipingAdOptions but under a separate key.
        return mSharedPref.getInt("kaiping_ad_state_wechat",0);
    }
    public void saveKaipingAdShowTimejiangeOfLaunchWechat(int timejiange){
        Editor edit = mSharedPref.edit();
        edit.putInt("kaiping_ad_show_time_jiange_wechat" , timejiange);
        edit.commit();
    }
    public int getKaipingAdShowTimejiangeOfLaunchWechat(){
        // Defaults to 4 when nothing was stored, like getKaipingAdShowTimejiange.
        return  mSharedPref.getInt("kaiping_ad_show_time_jiange_wechat",4);
    }
    public void saveKaipingTitleOfLaunchWechat(String title){
        Editor edit = mSharedPref.edit();
        edit.putString("kaiping_ad_title_wechat" , title);
        edit.commit();
    }
    public String getKaipingTitleOfLaunchWechat(){
        // Unlike most string getters here this returns null, not "", when nothing was saved, so
        // callers must check for null.
        return  mSharedPref.getString("kaiping_ad_title_wechat",null);
    }
    public void saveKaipingUrlOfLaunchWechat(String url){
        Editor edit = mSharedPref.edit();
        edit.putString("kaiping_ad_url_wechat" , url);
        edit.commit();
    }
    public String getKaipingUrlOfLaunchWechat(){
        // Also defaults to null rather than "" when no url was saved.
        return  mSharedPref.getString("kaiping_ad_url_wechat",null);
    }
    public void saveTryAaginStateOfLaunchWechat(boolean tryagain){
        Editor edit = mSharedPref.edit();
        edit.putBoolean("kaiping_ad_tryagain_wechat" , tryagain);
        edit.commit();
    }
    public boolean isTryAaginStateOfLaunchWechat(){
        // False until saveTryAaginStateOfLaunchWechat stores true.
        return  mSharedPref.getBoolean("kaiping_ad_tryagain_wechat",false);
    }
    //开平广告显示日期、时间
    public final static String KAIPING_AD_SHOW_DATE_TODAY_WECHAT = "kaiping_ad_show_date_today_wechat";
    /**
     * Day check with a -1 default; separate from isGetKaipingAdStateOfLaunchWechatFromServerToday,
     * which uses its own key.
     */
    public boolean isTodayOfLaunchWechatKaiping(int day) {
        int today = mSharedPref.getInt(KAIPING_AD_SHOW_DATE_TODAY_WECHAT, -1);
        return today == day;
    }
    public void saveTodayfLaunchWechatKaiping(int day) {
        Editor edit = mSharedPref.edit();
        edit.putInt(KAIPING_AD_SHOW_DATE_TODAY_WECHAT, day);
        edit.commit();
    }
    public final static String GET_KAIPING_AD_SHOW_TIME_WECHAT = "get_kaiping_ad_show_time_wechat";
    //上次显示时间
    public int getLastShowHourOfLaunchWechatKaiping() {
        // Returns -1 until an hour has been saved.
        return mSharedPref.getInt(GET_KAIPING_AD_SHOW_TIME_WECHAT, -1);
    }

    public void saveLastShowHourOfLaunchWechatKaiping(int hour) {
        Editor edit = mSharedPref.edit();
        edit.putInt(GET_KAIPING_AD_SHOW_TIME_WECHAT, hour);
        edit.commit();
    }

    public void saveLongClickFeedBackState(boolean state) {
        Editor edit = mSharedPref.edit();
        edit.putBoolean("kaiping_state_longclick_feedback" , state);
        edit.commit();
    }
    public boolean isLongClickFeedBackState(){
        // Defaults to false when the state was never stored.
        return  mSharedPref.getBoolean("kaiping_state_longclick_feedback",false);
    }


    /**
     * 用于抖音短视频广告显示状态记录
     */

    //今天是否从服务器获取到数据并处理
    public void saveGetDouyinVideoAdStateToday(int date) {
        Editor edit = mSharedPref.edit();
        edit.putInt("douyin_video_ad_state_date", date);
        edit.commit();
    }

    /**
     * False until saveGetDouyinVideoAdStateToday stores the same day number, since the stored
     * default is -1.
     */
    public boolean isGetDouyinVideoAdStateToday(int date) {
        int today = mSharedPref.getInt("douyin_video_ad_state_date", -1);
        return today == date;
    }

    //标记是否显示抖音视频广告
    public void saveDouyinVideoAdOptions(int state) {
        Editor edit = mSharedPref.edit();
        edit.putInt("douyin_video_ad_state", state);
        edit.commit();
    }

    public int getDouyinVideoAdOptions() {
        // Returns 0 when no option was saved.
        return mSharedPref.getInt("douyin_video_ad_state", 0);
    }
    //广告展示时间间隔
    public void saveDouyinVideoAdShowTimejiange(int timejiange) {
        Editor edit = mSharedPref.edit();
        edit.putInt("douyin_ad_show_time_jiange", timejiange);
        edit.commit();
    }

    public int getDouyinVideoAdShowTimejiange() {
        // Defaults to 4 when no value was stored, like the other interval getters.
        return mSharedPref.getInt("douyin_ad_show_time_jiange", 4);
    }


    /**
     * 标记用户协议及隐私政策是否已经同意
     */
    public void saveUserAgareementPrivacyState(boolean state) {
        Editor edit = mSharedPref.edit();
        edit.putBoolean("UserAgareementPrivacy", state);
        edit.commit();
    }
    public boolean getUserAgareementPrivacyState(){
        // Defaults to false, so the state reads as not agreed until true is saved.
        return mSharedPref.getBoolean("UserAgareementPrivacy",false);
    }


    /**
     * 百度语音合成配置信息
     */

    //今天是否从服务器获取到数据并处理
    public void saveGetBaiduTtsInfoToday(int date) {
        Editor edit = mSharedPref.edit();
        edit.putInt("baidutts_state_date", date);
        edit.commit();
    }

    /**
     * Compares against -1 by default, so false until a day is saved.
     */
    public boolean isGetBaiduTtsInfoToday(int date) {
        int today = mSharedPref.getInt("baidutts_state_date", -1);
        return today == date;
    }

    //百度语音appid
    public void saveBaiduTtsAppId(String appId) {
        Editor edit = mSharedPref.edit();
        edit.putString("baidutts_appid", appId);
        edit.commit();
    }

    public String getBaiduTtsAppId() {
        // Returns "" when no app id was saved; callers cannot distinguish that from a saved empty
        // string.
        return mSharedPref.getString("baidutts_appid", "");
    }
        //百度语音appkey
    public void saveBaiduTtsAppKey(String appKey) {
        Editor edit = mSharedPref.edit();
        edit.putString("baidutts_appkey",appKey );
        edit.commit();
    }

    public String getBaiduTtsAppKey() {
        // "" when no app key was saved.
        return mSharedPref.getString("baidutts_appkey", "");
    }

    //百度语音secretkey
    public void saveBaiduTtsSecretKey(String timejiange) {
        Editor edit = mSharedPref.edit();
        edit.putString("baidutts_secretkey", timejiange);
        edit.commit();
    }

    public String getBaiduTtsSecretKey() {
        // Reads "baidutts_secretkey", the key saveBaiduTtsSecretKey writes; "" when unset.
        return mSharedPref.getString("baidutts_secretkey", "");
    }


    /**
     * 标记贝兹开平广告失败次数
     */
    public void saveKaipingAdBeiziFailedTimes(int id ,int times) {
        // One counter per id: id 3 is stored under "kaiping_ad_beizi_failed_times_3" and id -1
        // under "kaiping_ad_beizi_failed_times_-1"; the value given replaces the old count rather
        // than being added to it.
        Editor edit = mSharedPref.edit();
        edit.putInt("kaiping_ad_beizi_failed_times_" + id, times);
        edit.commit();
    }
    public int getKaipingAdBeiziFailedTimes(int id){
        // Returns 0 for an id never saved, so a caller that reads, adds one and saves back starts
        // counting from 0.
        return mSharedPref.getInt("kaiping_ad_beizi_failed_times_"+ id,0);
    }
}
