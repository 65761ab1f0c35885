/*
 * Stores launcher settings and cached content in one private SharedPreferences file through a
 * lazily created singleton. Each save method writes one key through a shared editor and commits at
 * once, and each getter reads the same key with its own fallback. The per-day checks store an int
 * supplied by the caller and later compare another value against it. Some keys are built by
 * appending an index or the day of year to a prefix. Picture getters put the uploads base from
 * FumubangHttp in front of stored names, and desktop-tile getters fall back to the built-in arrays
 * below.
 */
package com.calnonor.qlauncher;

import android.content.Context;
import android.content.SharedPreferences;

import com.calnonor.qlauncher.config.FumubangHttp;

import java.util.Calendar;

public class LauncherSharedPreference {
    /**
     * Read only in the constructor, so changing it after the first getInstance call has no effect
     * on the file already opened.
     */
    public static String PREFERENCE_NAME = "launcher_preference";
    /**
     * Key for the flag behind saveDownApk and getDownApk, which reads true until something is
     * saved.
     */
    public static final String WIFI_AUTO_DOWN = "WifiAutoDown";
    private static LauncherSharedPreference mSharedPreference;
    private SharedPreferences.Editor mEditor;
    private SharedPreferences mSharedPref = null;
    public static final String USER_LEARNED_UDPATE = "userlearn_update";
    public static final String SHOPPING_UPDATE = "shopping_update";
    public static final String WEATHER_UPDATE_STATE = "weather_update_state";
    public static final String HUAWEI_STATE = "huawei_state";
    public static final String WELCOME_PAGE_STATE = "welcome_page_state";
    public static final String BAODU_TOOL_POSITION = "baodu_tool_position";
    public static final String APP_UPDATE_STATE = "app_update_state";
    public static final String APP_UPDATE_STATE_INSTALL_LOCAL = "app_update_state_install_local";
    /**
     * Prefix completed by an int index in saveSoftwareDisplayName, e.g. index 3 gives
     * "software_update_local_displayname_days_3".
     */
    public static final String SOFTWARE_UPDATE_LOCAL_DISPLAYNAME = "software_update_local_displayname_days_";
    public static final String SOFTWARE_UPDATE_LOCAL_CODE = "software_update_local_code_days_";
    public static final String FUMUBANBG_UPDATE_STATE = "fumubang_update_state";
    public static final String FUMUBANG_TILTE = "fumubang_title";
    public static final String FUMUBANG_PIC_URL = "fumubang_pic_url";
    public static final String FUMUBANG_DETAIL_URL = "fumubang_detail_url";
    public static final String FUMUBANG_OPENAPP_STATE = "fumubang_openapp_state";
    /**
     * Prefix completed by a tile index, e.g. tile 3 gives "fmb_desktop_title_3". The pic, color
     * and main-url keys below get the index appended with no separator, e.g.
     * "fmb_desktop_pic_url3".
     */
    public static final String FUMUBANG_DESKTOP_TILTE = "fmb_desktop_title_";
    public static final String FUMUBANG_DESKTOP_PIC_URL = "fmb_desktop_pic_url";
    public static final String FUMUBANG_DESKTOP_BGCOLOR = "fmb_desktop_bg_color";
    public static final String FUMUBANG_DESKTOP_MAIN_URL = "fmb_desktop_main_url";
    /**
     * Prefix completed by an index in saveRuyikefuState and getRuyikefuState.
     */
    public static final String RUYIKEFU_STATE = "ruyikefu_state_";
    public static final String FUMUBANG_MAIN_URL = "fumubang_main_url";
    public static final String SOS_TILTE = "sos_title";
    public static final String SOS_PIC_URL = "sos_pic_url";
    public static final String SOS_DETAIL_URL = "sos_detail_url";
    /**
     * Defaults for the nine desktop tiles. Index i here, in DESKTOP_BG_COLOR and in
     * DESKTOP_MAIN_URL describes the same tile, so the three arrays must keep the same length and
     * order.
     */
    public static String[] DESKTOP_TITLE = {"如意老年大学", "微信热门", "医生问诊", "养生堂", "天下奇闻", "搜索一下", "地图公交", "查看全部", "开心一刻"};
    public static String[] DESKTOP_BG_COLOR = {"#c352e6", "#30cd00", "#fa3322", "#2782ff", "#fb9200", "#30cd00", "#2782ff", "#fa3322", "#30cd00"};
    public static String[] DESKTOP_MAIN_URL = {"http://www.launcher-portal.example/index.php/Admin/Study", "http://www.launcher-portal.example/index.php/Admin/Study/digest",
            "http://www.launcher-portal.example/index.php/Admin/AllIndex/launchChunyuH5UseNativeBrowser", "http://www.launcher-portal.example/index.php/Admin/AllIndex/videoShowByBrowser",
            "http://wap.shop-portal.example/41/", "http://m.yz.sm.cn/s?from=PARTNER_ID&q=", "http://map.baidu.com/mobile/webapp/index/index/foo=bar/vt=map&=ByBrowser",
            "http://www.launcher-portal.example/index.php/Admin/AllIndex/downloadApp", "http://m.jokes-portal.example/04/"};
    public static final String SOS_MAIN_URL = "sos_main_url";
    public static final String SOS_GETDATA_STATE = "sos_getdata_state";
    public static final String SOS_VIEW_UPDATE_STATE = "sosview_update_state";
    public static final String NEWS_USE_NEW_ORIGINAL_STATE = "news_use_new_origianl_state";
    public static final String NEWS_USE_NEW_ORIGINAL = "news_use_new_origianl";
    public static final String DESKTOP_GETDATA_STATE = "desktop_getdata_state";
    public static final String NEWS_CHANNEL_UPDATW_ONEDAY = "news_channel_update_oneday";
    public static final String DESKTOP_WEB_URL = "desktop_browser_web_url";
    public static final String TOP_NEWS_CACHE = "topnews_cache";
    public static final String TOP_NEWS_URL = "topnews_url";
    public static final String TOP_NEWS_ACTIVITY = "topnews_activity";
    /**
     * Daily cap used by isTodayUpdateOver: once the tenth update of a day is recorded, that day
     * counts as over.
     */
    public final int UPDATE_SHOPPING_COUNT = 10;
    /**
     * One hour in milliseconds (60 * 60 * 1000), compared against differences of
     * System.currentTimeMillis values.
     */
    public final long ONE_HOUR = 3600000;
    public static final String UPDATE_NEWSLIST_TIME = "update_newslist_time";
    public final String CLEAN_STATE = "clean_state";
    public final String Liwugood_cache_Tag = "liwugood_cache_tag";
    public final String Liwugood_cache_Strategy = "liwugood_cache_Strategy";
    public final String Liwugood_cache_AD = "liwugood_cache_AD";

    /**
     * Opens the file in MODE_PRIVATE and keeps a single editor that every save method shares. Each
     * save puts one value and commits, so nothing is left pending on the shared editor between
     * calls.
     */
    private LauncherSharedPreference(Context c) {
        mSharedPref = c.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        mEditor = mSharedPref.edit();
    }

    /**
     * Synchronized so that concurrent first calls build only one instance. The context of the
     * first call opens the file, and contexts passed later are ignored.
     */
    public static synchronized LauncherSharedPreference getInstance(Context context) {
        if (mSharedPreference == null)
            mSharedPreference = new LauncherSharedPreference(context);
        return mSharedPreference;
    }

    public void saveDownApk(boolean b) {
        mEditor.putBoolean(WIFI_AUTO_DOWN, b);
        // commit writes synchronously, and its boolean result is dropped here and in every other
        // save method.
        mEditor.commit();
    }

    public boolean getDownApk() {
        return mSharedPref.getBoolean(WIFI_AUTO_DOWN, true);
    }

    public void saveUserLearnedTodaysUpdatePrompt(int state) {
        mEditor.putInt(USER_LEARNED_UDPATE, state);
        mEditor.commit();
    }

    /**
     * Returns true only when the argument equals the last int saved with
     * saveUserLearnedTodaysUpdatePrompt, and the stored value reads -1 when nothing was saved. For
     * example, after saving 45, passing 45 gives true and 46 gives false. Every is...Today(int)
     * check below follows the same pattern on its own key.
     */
    public boolean isUserLearnedTodaysUpdatePrompt(int state) {
        int saved = mSharedPref.getInt(USER_LEARNED_UDPATE, -1);
        if (saved == state) {
            return true;
        } else {
            return false;
        }
    }

    public void saveShoppingUpdateTime(long time) {
        mEditor.putLong(SHOPPING_UPDATE, time);
        mEditor.commit();
    }

    /**
     * The stored value is multiplied by 1000 on the way out, e.g. stored 1700 returns 1700000,
     * while the unset marker -1 is returned unscaled. saveShoppingUpdateTime stores its argument
     * unscaled.
     */
    public long getShoppingUpdateTime() {
        long old = mSharedPref.getLong(SHOPPING_UPDATE, -1);
        if (old == -1) {
            return -1;
        } else {
            return old * 1000l;
        }
    }

    public void recordOneUpdateOfShopping() {
        // The counter key is the day of year as plain text with no prefix, e.g. "45" on day 45, so
        // each day keeps a separate count.
        int day = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        int count = mSharedPref.getInt(day + "", 0);
        count++;
        mEditor.putInt(day + "", count);
        mEditor.commit();
    }

    /**
     * Compares today's counter from recordOneUpdateOfShopping with UPDATE_SHOPPING_COUNT: a count
     * of 9 returns false, and 10 or more returns true. Any exception while reading yields false.
     */
    public boolean isTodayUpdateOver() {
        try {
            int day = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
            int count = mSharedPref.getInt(day + "", 0);
            if (count >= UPDATE_SHOPPING_COUNT) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public void saveUpdateNewsListTime() {
        mEditor.putLong(UPDATE_NEWSLIST_TIME, System.currentTimeMillis());
        mEditor.commit();
    }

    /**
     * Returns true whenever the hour of day is 6 through 23, whatever time was saved. From hour 0
     * through 5 it needs more than ONE_HOUR since saveUpdateNewsListTime, e.g. saved at 02:00
     * gives false at 02:30 and true at 03:05. With nothing saved, oldTime is -1, so the difference
     * exceeds an hour and the result is true.
     */
    public boolean isCanUpdateNewsList() {
        long oldTime = mSharedPref.getLong(UPDATE_NEWSLIST_TIME, -1);
        long nowTime = System.currentTimeMillis();
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        if ((nowTime - oldTime > ONE_HOUR) || (hour >= 6 && hour <= 23)) {
            return true;
        } else {
            return false;
        }
    }

    public void saveCleanState(boolean clean) {
        mEditor.putBoolean(CLEAN_STATE, clean);
        mEditor.commit();
    }

    public boolean getCleanState() {
        return mSharedPref.getBoolean(CLEAN_STATE, false);
    }

    public void saveLiwugoodTags(String s) {
        mEditor.putString(Liwugood_cache_Tag, s);
        mEditor.commit();
    }

    public String getLiwugoodTags() {
        // Null until saveLiwugoodTags runs, like every other string getter here that passes null
        // as its default.
        return mSharedPref.getString(Liwugood_cache_Tag, null);
    }

    public void saveLiwugoodStrategy(String s) {
        mEditor.putString(Liwugood_cache_Strategy, s);
        mEditor.commit();
    }

    public String getLiwugoodStrategy() {
        return mSharedPref.getString(Liwugood_cache_Strategy, null);
    }

    public void saveLiwugoodAD(String s) {
        mEditor.putString(Liwugood_cache_AD, s);
        mEditor.commit();
    }

    public String getLiwugoodAD() {
        return mSharedPref.getString(Liwugood_cache_AD, null);
    }

    public void saveWeatherUpdateToday(int state) {
        mEditor.putInt(WEATHER_UPDATE_STATE, state);
        mEditor.commit();
    }

    public boolean isWeatherUpdateToday(int state) {
        int saved = mSharedPref.getInt(WEATHER_UPDATE_STATE, -1);
        if (saved == state) {
            return true;
        } else {
            return false;
        }
    }

    public void saveShowWelcomePageState(boolean show) {
        mEditor.putBoolean(WELCOME_PAGE_STATE, show);
        mEditor.commit();
    }

    public boolean getShowWelcomePageState() {
        return mSharedPref.getBoolean(WELCOME_PAGE_STATE, false);
    }

    public void saveBaoduPositon(int position) {
        mEditor.putInt(BAODU_TOOL_POSITION, position);
        mEditor.commit();
    }

    public int getBaoduPositon() {
        // Defaults to position 1 when nothing was saved.
        return mSharedPref.getInt(BAODU_TOOL_POSITION, 1);
    }

    public void saveAppUpdateToday(int state) {
        mEditor.putInt(APP_UPDATE_STATE, state);
        mEditor.commit();
    }

    public boolean isAppUpdateToday(int state) {
        int saved = mSharedPref.getInt(APP_UPDATE_STATE, -1);
        if (saved == state) {
            return true;
        } else {
            return false;
        }
    }

    public void saveFumubangUpdateToday(int state) {
        mEditor.putInt(FUMUBANBG_UPDATE_STATE, state);
        mEditor.commit();
    }

    public boolean isFumubangUpdateToday(int state) {
        int saved = mSharedPref.getInt(FUMUBANBG_UPDATE_STATE, -1);
        if (saved == state) {
            return true;
        } else {
            return false;
        }
    }

    public void saveFumubangTitle(String s) {
        mEditor.putString(FUMUBANG_TILTE, s);
        mEditor.commit();
    }

    public String getFumubangTitle() {
        return mSharedPref.getString(FUMUBANG_TILTE, null);
    }

    public void saveFumubangPicUrl(String u) {
        mEditor.putString(FUMUBANG_PIC_URL, u);
        mEditor.commit();
    }

    public String getFumubangPicUrl() {
        // Reads the stored name up to three times. Null or empty gives null; otherwise the uploads
        // base is put in front, e.g. stored "a.png" returns URL_UPLOADS + "a.png". getSosPicUrl
        // and getDesktopPicUrl build their results the same way.
        if (mSharedPref.getString(FUMUBANG_PIC_URL, null) != null && mSharedPref.getString(FUMUBANG_PIC_URL, null).length() != 0)
            return FumubangHttp.URL_UPLOADS
                    + mSharedPref.getString(FUMUBANG_PIC_URL, null);
        else
            return null;
    }

    public void saveFumubangOpenappState(boolean b) {
        mEditor.putBoolean(FUMUBANG_OPENAPP_STATE, b);
        mEditor.commit();
    }

    public boolean getFumubangOpenappState() {
        return mSharedPref.getBoolean(FUMUBANG_OPENAPP_STATE, false);
    }

    public void saveFumubangDetailUrl(String u) {
        mEditor.putString(FUMUBANG_DETAIL_URL, u);
        mEditor.commit();
    }

    public String getFumubangDetailUrl() {
        return mSharedPref.getString(FUMUBANG_DETAIL_URL, null);
    }

    public void saveFumubangMainUrl(String u) {
        mEditor.putString(FUMUBANG_MAIN_URL, u);
        mEditor.commit();
    }

    public String getFumubangMainUrl() {
        return mSharedPref.getString(FUMUBANG_MAIN_URL, null);
    }

    public void saveSosTitle(String s) {
        mEditor.putString(SOS_TILTE, s);
        mEditor.commit();
    }

    public String getSosTitle() {
        return mSharedPref.getString(SOS_TILTE, null);
    }

    public void saveSosPicUrl(String u) {
        mEditor.putString(SOS_PIC_URL, u);
        mEditor.commit();
    }

    public String getSosPicUrl() {
        if (mSharedPref.getString(SOS_PIC_URL, null) != null && mSharedPref.getString(SOS_PIC_URL, null).length() != 0)
            return FumubangHttp.URL_UPLOADS
                    + mSharedPref.getString(SOS_PIC_URL, null);
        else
            return null;
    }

    public void saveSosDetailUrl(String u) {
        mEditor.putString(SOS_DETAIL_URL, u);
        mEditor.commit();
    }

    public String getSosDetailUrl() {
        return mSharedPref.getString(SOS_DETAIL_URL, null);
    }

    public void saveSosMainUrl(String u) {
        mEditor.putString(SOS_MAIN_URL, u);
        mEditor.commit();
    }

    public String getSosMainUrl() {
        return mSharedPref.getString(SOS_MAIN_URL, null);
    }

    public void saveSosGetDataToday(int state) {
        mEditor.putInt(SOS_GETDATA_STATE, state);
        mEditor.commit();
    }

    public boolean isSosGetDataToday(int state) {
        int saved = mSharedPref.getInt(SOS_GETDATA_STATE, -1);
        if (saved == state) {
            return true;
        } else {
            return false;
        }
    }

    public void saveSosViewUpdateToday(int state) {
        mEditor.putInt(SOS_VIEW_UPDATE_STATE, state);
        mEditor.commit();
    }

    public boolean isSosViewUpdateToday(int state) {
        int saved = mSharedPref.getInt(SOS_VIEW_UPDATE_STATE, -1);
        if (saved == state) {
            return true;
        } else {
            return false;
        }
    }

    public void saveNewsUseNewOrigianlState(boolean b) {
        mEditor.putBoolean(NEWS_USE_NEW_ORIGINAL_STATE, b);
        mEditor.commit();
    }

    /**
     * Returns a boxed Boolean, which is false until something is saved.
     */
    public Boolean geNewsUseNewOrigianlState() {
        return mSharedPref.getBoolean(NEWS_USE_NEW_ORIGINAL_STATE, false);
    }

    public void saveGetNewsUseNewOrigianlToday(int state) {
        mEditor.putInt(NEWS_USE_NEW_ORIGINAL, state);
        mEditor.commit();
    }

    public boolean isGetNewsUseNewOrigianlToday(int state) {
        int saved = mSharedPref.getInt(NEWS_USE_NEW_ORIGINAL, -1);
        if (saved == state) {
            return true;
        } else {
            return false;
        }
    }

    public void saveDesktopTitle(String s, int i) {
        mEditor.putString(FUMUBANG_DESKTOP_TILTE + i, s);
        mEditor.commit();
    }

    public String getDesktopTitle(int i) {
        // The default DESKTOP_TITLE[i] is evaluated before the lookup, so an i outside 0..8 throws
        // ArrayIndexOutOfBoundsException even when a saved title exists. The same holds for
        // getDesktopBgColor and getDesktopMainUrl.
        return mSharedPref.getString(FUMUBANG_DESKTOP_TILTE + i, DESKTOP_TITLE[i]);
    }

    public void saveDesktopPicUrl(String u, int i) {
        mEditor.putString(FUMUBANG_DESKTOP_PIC_URL + i, u);
        mEditor.commit();
    }

    public String getDesktopPicUrl(int i) {
        // Uses the same null-or-empty check as getFumubangPicUrl on the indexed key. No default
        // array is read here, so any index is accepted.
        if (mSharedPref.getString(FUMUBANG_DESKTOP_PIC_URL + i, null) != null && mSharedPref.getString(FUMUBANG_DESKTOP_PIC_URL + i, null).length() != 0)
            return FumubangHttp.URL_UPLOADS
                    + mSharedPref.getString(FUMUBANG_DESKTOP_PIC_URL + i, null);
        else
            return null;
    }

    public void saveDesktopBgColor(String s, int i) {
        mEditor.putString(FUMUBANG_DESKTOP_BGCOLOR + i, s);
        mEditor.commit();
    }

    public String getDesktopBgColor(int i) {
        return mSharedPref.getString(FUMUBANG_DESKTOP_BGCOLOR + i, DESKTOP_BG_COLOR[i]);
    }

    public void saveDesktopMainUrl(String u, int i) {
        mEditor.putString(FUMUBANG_DESKTOP_MAIN_URL + i, u);
        mEditor.commit();
    }

    public String getDesktopMainUrl(int i) {
        // Returns the built-in URL for tile i until saveDesktopMainUrl stores one.
        return mSharedPref.getString(FUMUBANG_DESKTOP_MAIN_URL + i, DESKTOP_MAIN_URL[i]);
    }

    public void saveDesktopGetDataToday(int state) {
        mEditor.putInt(DESKTOP_GETDATA_STATE, state);
        mEditor.commit();
    }

    public boolean isDesktopGetDataToday(int state) {
        int saved = mSharedPref.getInt(DESKTOP_GETDATA_STATE, -1);
        if (saved == state) {
            return true;
        } else {
            return false;
        }
    }

    public void saveNewsChannelUpdateToday(int state) {
        mEditor.putInt(NEWS_CHANNEL_UPDATW_ONEDAY, state);
        mEditor.commit();
    }

    public boolean isNewsChannelUpdateToday(int state) {
        int saved = mSharedPref.getInt(NEWS_CHANNEL_UPDATW_ONEDAY, -1);
        if (saved == state) {
            return true;
        } else {
            return false;
        }
    }

    public void saveDesktopWebUrl(String u) {
        mEditor.putString(DESKTOP_WEB_URL, u);
        mEditor.commit();
    }

    public String getDesktopWebUrl() {
        return mSharedPref.getString(DESKTOP_WEB_URL, null);
    }

    public void saveSoftwareDisplayName(int i, String s) {
        mEditor.putString(SOFTWARE_UPDATE_LOCAL_DISPLAYNAME + i, s);
        mEditor.commit();
    }

    public String getSoftwareDisplayName(int i) {
        return mSharedPref.getString(SOFTWARE_UPDATE_LOCAL_DISPLAYNAME + i, null);
    }

    public void saveSoftwareCode(int i, int c) {
        mEditor.putInt(SOFTWARE_UPDATE_LOCAL_CODE + i, c);
        mEditor.commit();
    }

    public int getSoftwareCode(int i) {
        // Returns 0 when no code was saved for index i.
        return mSharedPref.getInt(SOFTWARE_UPDATE_LOCAL_CODE + i, 0);
    }

    public void saveAppUpdateTodayByLocal(int state) {
        mEditor.putInt(APP_UPDATE_STATE_INSTALL_LOCAL, state);
        mEditor.commit();
    }

    /**
     * Uses a key separate from isAppUpdateToday, so the two checks track their last saved values
     * independently.
     */
    public boolean isAppUpdateTodayByLocal(int state) {
        int saved = mSharedPref.getInt(APP_UPDATE_STATE_INSTALL_LOCAL, -1);
        if (saved == state) {
            return true;
        } else {
            return false;
        }
    }

    public void saveHuaweiState(boolean b) {
        mEditor.putBoolean(HUAWEI_STATE, b);
        mEditor.commit();
    }

    public boolean getHuaweiState() {
        return mSharedPref.getBoolean(HUAWEI_STATE, false);
    }

    public void saveRuyikefuState(boolean b, int i) {
        // Each index gets its own boolean key, which getRuyikefuState reads as false until it is
        // saved.
        mEditor.putBoolean(RUYIKEFU_STATE + i, b);
        mEditor.commit();
    }

    public boolean getRuyikefuState(int i) {
        return mSharedPref.getBoolean(RUYIKEFU_STATE + i, false);
    }

    /**
     * Returns the raw cached string, or null until saveTopNewsCache is called.
     */
    public String getTopNewsCache() {
        return mSharedPref.getString(TOP_NEWS_CACHE, null);
    }

    public void saveTopNewsCache(String s) {
        mEditor.putString(TOP_NEWS_CACHE, s);
        mEditor.commit();
    }

    public String getTopNewsUrl() {
        return mSharedPref.getString(TOP_NEWS_URL, null);
    }

    public void saveTopNewsUrl(String s) {
        mEditor.putString(TOP_NEWS_URL, s);
        mEditor.commit();
    }

    public String getTopNewsActivity() {
        return mSharedPref.getString(TOP_NEWS_ACTIVITY, null);
    }

    public void saveTopNewsActivity(String s) {
        mEditor.putString(TOP_NEWS_ACTIVITY, s);
        mEditor.commit();
    }
}
