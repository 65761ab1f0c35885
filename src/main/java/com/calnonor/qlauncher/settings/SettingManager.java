/*
 * Stores the launcher's user settings and answers queries about them. Most values are strings in
 * the launcher's settings content provider: saveData inserts or updates a row by setting name, and
 * getData reads it back, returning null when nothing is stored. A few app choices live in a
 * private SharedPreferences file instead. Each on/off setting has an int cache where -1 means not
 * yet loaded. Save methods set the cache and then write; getters fill the cache from the stored
 * string, falling back to the customer configuration or a fixed default when nothing is stored.
 */
package com.calnonor.qlauncher.settings;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.AudioManager;

import com.calnonor.qlauncher.R;
import com.calnonor.qlauncher.customer.BaseConfig;
import com.calnonor.qlauncher.customer.CustomerManager;
import com.calnonor.qlauncher.database.ColumDef;
import com.calnonor.qlauncher.database.LauncherProvider;
import com.eldevan.common.downloadmgr.tool.DownloadUtils;

import java.util.ArrayList;
import java.util.List;

public class SettingManager {
    /**
     * Five string resources that label the choices offered for the keyup function.
     */
    public static int[] keyupInfo = new int[]{
            R.string.settings_keyup_time,
            R.string.settings_keyup_flashlight,
            R.string.settings_keyup_sos,
            R.string.settings_keyup_normal,
            R.string.settings_keyup_tp
    };
    public static int KEYUP_FlashLight = 1;
    public static int KEYUP_CALCULATOR = 2;
    public static int KEYUP_TIME = 0;
    public static int KEYUP_NORMAL = 3;
    public static int KEYUP_TP = 4;
    /**
     * Values of the incoming-call screen setting; getCallScreen returns OFF or FULL when nothing
     * is stored.
     */
    public static int PHONECOVER_STATE_OFF = 0;
    public static int PHONECOVER_STATE_FULL = 1;
    /**
     * Created on the first getInstance call and kept for the life of the process, together with
     * the context it captured.
     */
    private static SettingManager SInstance;
    private Context mContext;
    private BaseConfig mCustomer;
    private CustomerManager mCustomerManager;
    /**
     * Cache for hasDefaultScreen. Like the other int caches further down, -1 means not yet read
     * from storage, 0 is off and 1 is on.
     */
    private int mLeftScreenDefault;

    private SharedPreferences mSharedPreferences;

    private SettingManager(Context context) {
        mContext = null;
        mLeftScreenDefault = -1;
        mSaftyLock = -1;
        mSpeech = -1;
        mVibrate = -1;
        mPermissions = -1;
        mLockScreen = -1;
        mCallSpeech = -1;
        mCallScreen = -1;
        mShowToutiao = -1;
        mShowLeftTwoScreen = -1;
        mGundongNews = -1;

        // Uses the application context when there is one and the given context otherwise. The
        // customer config is fetched once here and later supplies defaults to several getters.
        if (mContext == null) {
            Context applicationContext = context.getApplicationContext();
            if (applicationContext != null) {
                mContext = applicationContext;
            } else {
                mContext = context;
            }
            mCustomerManager = CustomerManager.getInstance(mContext);
            mCustomer = mCustomerManager.getCustomerConfiguration();
            // The preferences file is opened through the passed context, not through mContext.
            mSharedPreferences = context.getSharedPreferences("ruyiui_preference", Context.MODE_PRIVATE);
        }
    }

    /**
     * Synchronized so that concurrent first calls create only one instance; the context passed on
     * any later call is ignored.
     */
    public static synchronized SettingManager getInstance(Context context) {
        if (SInstance == null) {
            SInstance = new SettingManager(context);
        }
        return SInstance;
    }

    //private attributes
    private int mCallScreen;
    private int mCallSpeech;
    private int mSaftyLock;
    private int mSpeech;

    private int mVibrate;
    private int mPermissions;
    private int mLockScreen;

    private int mShowToutiao;
    private int mShowLeftTwoScreen;
    private int mGundongNews;

    /**
     * Any int is accepted and cached without a range check, so getCallScreen returns it unchanged.
     */
    public void saveCallScreen(int flag) {
        mCallScreen = flag;
        saveData(ColumDef.SETTINGS_INCOMING, flag + "");

    }

    public int getCallScreen() {
        if (mCallScreen != -1) {
            return this.mCallScreen;
        }

        // With nothing stored, the customer config picks OFF or FULL. A stored value is parsed as
        // is, so a non-numeric string makes parseInt throw NumberFormatException here.
        String value = this.getData(ColumDef.SETTINGS_INCOMING);
        if (value == null || value.length() == 0) {
            if (!mCustomer.openCallScreen()) {
                mCallScreen = PHONECOVER_STATE_OFF;
            } else {
                mCallScreen = PHONECOVER_STATE_FULL; //使用全屏来电

            }
        } else {
            mCallScreen = Integer.parseInt(value);
        }
        return mCallScreen;
    }

    /**
     * 来电报号控制
     *
     * @param flag
     */
    public void saveCallSpeech(boolean flag) {
        mCallSpeech = flag ? 1 : 0;
        saveData(ColumDef.SETTINGS_REPORT_CALLER, flag ? "1" : "0");
    }

    public boolean getCallSpeech() {

        if (mCallSpeech != -1) {
            return this.mCallSpeech == 1;
        }

        String value = this.getData(ColumDef.SETTINGS_REPORT_CALLER);
        if (value == null || value.length() == 0) {
            if (!mCustomer.openCallSpeech()) {
                mCallSpeech = 0;
            } else {
                mCallSpeech = 1;
            }
        } else {
            // Any stored value other than "0" counts as on, so "1" and "2" both cache 1.
            mCallSpeech = !value.equals("0") ? 1 : 0;
        }

        return (mCallSpeech == 1);
    }

    public void saveSpeech(boolean flag) {
        mSpeech = flag ? 1 : 0;
        saveData(ColumDef.SETTINGS_BOBAO, flag ? "1" : "0");
    }

    public boolean openSpeech() {

        if (mSpeech != -1) {
            return this.mSpeech == 1;
        }
        mContext.getString(R.string.umeng_channel);

        // A stored "0" always turns speech off. Otherwise, even with a stored "1", the customer
        // config decides. Example: stored "1" with openSpeech() false on the config gives off.
        String value = this.getData(ColumDef.SETTINGS_BOBAO);
        if (value != null && value.equals("0")) {
            mSpeech = 0;
        } else if (!mCustomer.openSpeech()) {
            mSpeech = 0;
        } else {
            mSpeech = 1;
        }

        return (mSpeech == 1);
    }

    public void saveVibrateState(boolean flag) {
        mVibrate = flag ? 1 : 0;
        saveData(ColumDef.SETTINGS_SETTINGS_VIBTATE, flag ? "1" : "0");
    }

    public boolean isVibrate() {
        if (mVibrate != -1) {
            return mVibrate == 1;
        }
        // On by default: only a stored "0" turns vibration off.
        String value = this.getData(ColumDef.SETTINGS_SETTINGS_VIBTATE);
        if (value != null && value.equals("0")) {
            mVibrate = 0;
        } else {
            mVibrate = 1;
        }
        return mVibrate == 1;
    }

    public void savePermissionsState(boolean flag) {
        mPermissions = flag ? 1 : 0;
        saveData(ColumDef.SETTINGS_PERMISSIONS, flag ? "1" : "0");
    }

    public boolean isPermissions() {
        if (mPermissions != -1) {
            return mPermissions == 1;
        }
        // Same default-on rule as isVibrate: only a stored "0" gives false.
        String value = this.getData(ColumDef.SETTINGS_PERMISSIONS);
        if (value != null && value.equals("0")) {
            mPermissions = 0;
        } else {
            mPermissions = 1;
        }
        return mPermissions == 1;
    }

    public void saveLockScreen(boolean flag) {
        mLockScreen = flag ? 1 : 0;
        saveData(ColumDef.SETTINGS_LOCKSCREEN, flag ? "1" : "0");
    }

    public boolean getLockScreen() {
        if (mLockScreen != -1) {
            return mLockScreen == 1;
        }
        // Off by default: only a stored "1" turns it on, the opposite rule from isVibrate.
        String value = this.getData(ColumDef.SETTINGS_LOCKSCREEN);
        if (value != null && value.equals("1")) {
            mLockScreen = 1;
        } else {
            mLockScreen = 0;
        }
        return mLockScreen == 1;
    }

    /**
     * Not cached, so each getKeyupId call queries the provider again.
     */
    public void saveKeyupId(int keyupId) {
        saveData(ColumDef.SETTINGS_SlIDEKEY, keyupId + "");
    }

    public int getKeyupId() {
        // A missing, empty or non-numeric value falls back to KEYUP_TIME. A numeric value is
        // returned without checking that it matches one of the KEYUP ids.
        String value = this.getData(ColumDef.SETTINGS_SlIDEKEY);
        if (value == null || value.length() == 0) {
            return KEYUP_TIME;
        }
        try {
            return Integer.parseInt(value);
        } catch (Exception e) {
            return KEYUP_TIME;
        }
    }

    /**
     * Works as an upsert. It queries the _id of rows whose key matches; if any exist, every
     * matching row gets the new value, otherwise one row with key and value is inserted. Any
     * exception is printed and dropped, so callers are not told of a failed write, and their cache
     * was already updated before this call. The cursor is closed in finally on every path.
     */
    public void saveData(String key, String value) {
        String selection = ColumDef.SETTINGS_KEY + " = ?";
        String[] selectionArgs = new String[]{key};
        Cursor c = null;
        try {
            c = mContext.getContentResolver().query(LauncherProvider.SETTINGS_CONTENT_URI,
                    new String[]{"_id"}, selection, selectionArgs, null);
            // A null cursor is handled like an empty result and leads to an insert.
            if (c != null && c.getCount() > 0) {
                ContentValues values = new ContentValues();
                values.put(ColumDef.SETTINGS_VALUE, value);
                mContext.getContentResolver().update(LauncherProvider.SETTINGS_CONTENT_URI,
                        values, selection, selectionArgs);
            } else {
                ContentValues values = new ContentValues();
                values.put(ColumDef.SETTINGS_VALUE, value);
                values.put(ColumDef.SETTINGS_KEY, key);
                mContext.getContentResolver().insert(LauncherProvider.SETTINGS_CONTENT_URI, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * Returns the value of the first matching row. It returns null when there is no row, the
     * cursor is null or the query throws, and the getters treat null as never saved and apply
     * their defaults.
     */
    public String getData(String key) {
        String selection = ColumDef.SETTINGS_KEY + " = ?";
        String[] selectionArgs = new String[]{key};
        Cursor c = null;
        String value = null;
        try {
            c = mContext.getContentResolver().query(LauncherProvider.SETTINGS_CONTENT_URI,
                    new String[]{ColumDef.SETTINGS_VALUE}, selection, selectionArgs, null);
            if (c != null && c.moveToFirst()) {
                value = c.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return value;

    }

    /**
     * 按键功能是否第一次使用
     */
    public boolean getKeyupFirstState() {
        // True until saveKeyupFirstState stores "1"; after that, any non-empty stored value makes
        // it false.
        String value = this.getData(ColumDef.SETTINGS_KEYUP_FIRST);
        return value == null || value.length() == 0;
    }

    public void saveKeyupFirstState() {
        saveData(ColumDef.SETTINGS_KEYUP_FIRST, "1");
    }

    /**
     * 是否最左面屏默认
     *
     * @param leftScreenDefaultState
     */
    public void saveDefaultScreen(boolean leftScreenDefaultState) {
        mLeftScreenDefault = leftScreenDefaultState ? 1 : 0;
        saveData(ColumDef.SETTINGS_DEFAULTSCREEN, leftScreenDefaultState ? "1" : "0");
    }

    /**
     * 最左面屏是否默认
     */
    public boolean hasDefaultScreen() {
        if (mLeftScreenDefault != -1) {
            return mLeftScreenDefault == 1;
        }
        // A stored "1" gives on and a stored "0" gives off. Without a stored choice the customer
        // default decides.
        String value = this.getData(ColumDef.SETTINGS_DEFAULTSCREEN);
        // Example: with nothing stored, openLeftScreenDefault() returning true caches 1 and
        // returning false caches 0.
        if (value != null && value.equals("1")) {
            mLeftScreenDefault = 1;
        } else if (!"0".equals(value) && mCustomer.openLeftScreenDefault()) {
            mLeftScreenDefault = 1;
        } else {
            mLeftScreenDefault = 0;
        }

        return mLeftScreenDefault == 1;
    }

    /**
     * 保存是否显示今日头条界面
     */
    public void saveShowToutiao(boolean showToutiaoState) {
        mShowToutiao = showToutiaoState ? 1 : 0;
        saveData(ColumDef.SETTINGS_SHOWTOUTIAO, showToutiaoState ? "1" : "0");
    }

    /**
     * 是否显示今日头条界面
     */
    public boolean hasShowToutiao() {
        if (mShowToutiao != -1) {
            return mShowToutiao == 1;
        }
        String value = this.getData(ColumDef.SETTINGS_SHOWTOUTIAO);
        try {
            // If the channel string contains either of two markers, the setting is opt-in and only
            // a stored "1" shows it. For any other channel it is opt-out and only a stored "0"
            // hides it. Example: with nothing stored, the first case gives off and the second
            // gives on.
            if (mContext.getString(R.string.umeng_channel).contains("小米")
                    || mContext.getString(R.string.umeng_channel).contains("vivo")) {
                if (value != null && value.equals("1")) {
                    mShowToutiao = 1;
                } else {
                    mShowToutiao = 0;
                }
            } else {
                if (value != null && value.equals("0")) {
                    mShowToutiao = 0;
                } else {
                    mShowToutiao = 1;
                }
            }
        } catch (Exception e) {
            // If reading the channel string throws, the opt-out rule applies.
            e.printStackTrace();
            if (value != null && value.equals("0")) {
                mShowToutiao = 0;
            } else {
                mShowToutiao = 1;
            }
        }
        return mShowToutiao == 1;
    }

    /**
     * 最左边两屏切换板块，是否隐藏
     */
    public void saveLeftTwoScreenShowOrHide(boolean showOrHide) {
        mShowLeftTwoScreen = showOrHide ? 1 : 0;
        saveData(ColumDef.SETTINGS_TOUTIAOSHOWORHIDE, showOrHide ? "1" : "0");
    }

    //获取最左面两屏是否显示
    public boolean getLeftTwoScreenShowOrHide() {
        if (mShowLeftTwoScreen != -1) {
            return mShowLeftTwoScreen == 1;
        }
        // Shown by default; only a stored "0" hides the two left screens.
        String value = getData(ColumDef.SETTINGS_TOUTIAOSHOWORHIDE);
        if (value != null && value.equals("0")) {
            mShowLeftTwoScreen = 0;
        } else {
            mShowLeftTwoScreen = 1;
        }

        return mShowLeftTwoScreen == 1;
    }

    public void saveSaftyLock(boolean flag) {
        mSaftyLock = flag ? 1 : 0;
        saveData(ColumDef.SETTINGS_SAFTYLOCK, flag ? "1" : "0");
    }

    public boolean isSaftyLocked() {
        if (mSaftyLock != -1) {
            return mSaftyLock == 1;
        }
        // Same precedence as hasDefaultScreen: a stored choice wins, otherwise the customer config
        // decides.
        String value = this.getData(ColumDef.SETTINGS_SAFTYLOCK);
        // Example: a stored "0" caches 0 even when openSaftyLock() on the config is true.
        if (value != null && value.equals("1")) {
            mSaftyLock = 1;
        } else if (!"0".equals(value) && mCustomer.openSaftyLock()) {
            mSaftyLock = 1;
        } else {
            mSaftyLock = 0;
        }

        return mSaftyLock == 1;
    }

    //GPRS management
    public void saveGprsPwd(String pwd) {
        saveData(ColumDef.SETTINGS_GPRS_PWD, pwd);
    }

    public String getGprsPwd() {
        String value = this.getData(ColumDef.SETTINGS_GPRS_PWD);

        // 默认密码
        if (null == value) {
            value = "123456";
        }
        return value;
    }

    public void saveGprsPwdState(boolean flag) {
        saveData(ColumDef.SETTINGS_GPRS_PWD_STATE, flag ? "1" : "0");
    }

    public boolean getGprsPwdState() {
        String value = this.getData(ColumDef.SETTINGS_GPRS_PWD_STATE);
        // Off unless "1" is stored, and not cached.
        return value != null && value.equals("1");
    }

    //主题使用
    public void saveThemeName(String name) {
        saveData(ColumDef.SETTINGS_THEME_NAME, name);
    }

    public String getThemeName() {
        // Null when no theme name has been saved.
        return this.getData(ColumDef.SETTINGS_THEME_NAME);
    }

    /**
     * SOS倒数计时是否开启
     */
    public void saveSosCountDownState(boolean flag) {
        saveData(ColumDef.SETTINGS_SOS_STATE, flag ? "1" : "0");
    }

    public boolean getSosCountDownState() {
        String value = this.getData(ColumDef.SETTINGS_SOS_STATE);

        // Unlike most flags this one is not cached. It is on unless "0" is stored, including when
        // nothing is stored.
        return null == value || !value.equals("0");
    }

    /**
     * 检查默认桌面
     */
    public boolean isDefaultLauncher() {
        // Asks PackageManager for this package's preferred activities matching a MAIN plus HOME
        // filter. It returns true only when one of them is the setup wizard's WelcomeActivity
        // class, so a preferred home set to any other class still gives false.
        PackageManager pm = mContext.getPackageManager();
        List<ComponentName> prefActList = new ArrayList<ComponentName>();

        List<IntentFilter> intentList = new ArrayList<IntentFilter>();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addCategory(Intent.CATEGORY_HOME);
        intentFilter.addAction(Intent.ACTION_MAIN);
        intentList.add(intentFilter);

        pm.getPreferredActivities(intentList, prefActList, mContext.getPackageName());

        if (prefActList.size() > 0) {
            for (ComponentName componentName : prefActList) {
                if (componentName.getClassName().equals("com.calnonor.qlauncher.setupwizard.WelcomeActivity")) {
                    return true;
                }
            }
        }

        return false;
    }

    public boolean isRingerModeNormal() {
        AudioManager audioManager = (AudioManager) mContext
                .getSystemService(Context.AUDIO_SERVICE);
        // Only RINGER_MODE_NORMAL gives true; silent, vibrate and any other mode give false.
        switch (audioManager.getRingerMode()) {
            case AudioManager.RINGER_MODE_SILENT:
                return false;
            case AudioManager.RINGER_MODE_VIBRATE:
                return false;
            case AudioManager.RINGER_MODE_NORMAL:
                return true;
            default:
                return false;

        }
    }

    /**
     * These three choices are kept in SharedPreferences rather than the settings provider and have
     * no cache. Each getter returns its own default constant when nothing has been saved.
     */
    private final static String SMS_KEY = "sms_key";
    private final static String SMS_VALUE = "com.calnonor.qlauncher/com.calnonor.qlauncher.mms.ConversationListNew";

    private final static String PHONE_KEY = "phone_key";
    private final static String PHONE_VALUE = "";

    private final static String CONTACT_KEY = "contact_key";
    private final static String CONTACT_VALUE = "";

    //sms
    public void setSmsSettings(String className) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(SMS_KEY, className);
        // commit writes synchronously on the calling thread before returning.
        editor.commit();
    }

    public String getSmsSettings() {

        return mSharedPreferences.getString(SMS_KEY, SMS_VALUE);
    }

    //phone
    public void setPhoneSettings(String className) {

        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(PHONE_KEY, className);
        editor.commit();

    }

    public String getPhoneSettings() {

        return mSharedPreferences.getString(PHONE_KEY, PHONE_VALUE);
    }

    //contact
    public void setContactSettings(String className) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(CONTACT_KEY, className);
        editor.commit();
    }

    public String getContactSettings() {
        return mSharedPreferences.getString(CONTACT_KEY, CONTACT_VALUE);
    }

    public boolean isHuaweiPhone(Context ctx) {
        // Checks whether one fixed system package is installed, using the passed context rather
        // than mContext.
        String phoneUpgrade = "com.huawei.android.hwouc";
        boolean isHuawei = DownloadUtils.isPackageInstalled(ctx, phoneUpgrade);
        if (isHuawei) {
            return true;
        }
        return false;
    }


    public void setDefaultForAliyun() {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        // A one-way flag: false until this call, and nothing in this class clears it.
        editor.putBoolean("aliyun_default_set", true);
        editor.commit();
    }

    public boolean isSetDefaultForAliyun() {
        return mSharedPreferences.getBoolean("aliyun_default_set", false);
    }

    /**
     * 滚动新闻开启关闭
     *
     * @param gundongNews
     */
    public void saveGundongNewsState(boolean gundongNews) {
        mGundongNews = gundongNews ? 1 : 0;
        saveData(ColumDef.SETTINGS_GUNDONGNEWS, gundongNews ? "1" : "0");
    }

    /**
     * 滚动新闻是否开启
     */
    public boolean getGundongNewsState() {
        if (mGundongNews != -1) {
            return mGundongNews == 1;
        }
        // On by default; only a stored "0" turns the scrolling news off.
        String value = this.getData(ColumDef.SETTINGS_GUNDONGNEWS);
        if (value != null && value.equals("0")) {
            mGundongNews = 0;
        } else {
            mGundongNews = 1;
        }
        return mGundongNews == 1;
    }
}
