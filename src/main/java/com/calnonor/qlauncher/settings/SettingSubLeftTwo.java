/*
 * Settings screen with three switches: one shows or hides an extra leftmost workspace screen
 * (screen 0 in the favorites table), and two mutually exclusive switches pick which widget layout
 * fills that screen. Each switch change is saved to SettingManager at once, but the favorites
 * table is only changed in onDestroy, which compares the current states with those read in
 * onCreate. onCreate also records the highest screen number of each of the modes 0 to 4, which the
 * hide path uses to delete rows. When the screen is shown, loadFavorites reads the chosen XML
 * layout and inserts its rows. Tapping a switch speaks its label and may vibrate.
 */
package com.calnonor.qlauncher.settings;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Xml;
import android.view.View;
import android.widget.CompoundButton;

import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.widget.TopBarView;
import com.eldevan.common.widget.setting.SettingViewCheckbox;
import com.calnonor.qlauncher.BaseActivity;
import com.calnonor.qlauncher.LauncherApplication;
import com.calnonor.qlauncher.LauncherSharedPreference;
import com.calnonor.qlauncher.ModeManager;
import com.calnonor.qlauncher.R;
import com.calnonor.qlauncher.baiduyuyin.tts.sample.control.MySyntherizer;
import com.calnonor.qlauncher.customer.CustomerManager;
import com.calnonor.qlauncher.database.LauncherProvider;
import com.calnonor.qlauncher.database.LauncherSettings;
import com.calnonor.qlauncher.service.InitializeService;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SettingSubLeftTwo extends BaseActivity implements View.OnClickListener {

    /**
     * Used as the log tag when loadFavorites skips a bad element.
     */
    private String TAG = SettingSubLeftTwo.class.getSimpleName();
    private TopBarView mTitleLayoutView;
    private SettingViewCheckbox mShowLeftTwoScreenView, mToutiaoShowOrHideView, mTuijianShowOrHideView;
    /**
     * The Old copy keeps the value read in onCreate; onDestroy only touches the database when the
     * two differ, so turning the switch on and off again changes nothing.
     */
    private boolean mShowLeftTwoScreenState, mShowLeftTwoScreenStateOld;//false 隐藏 ，true 显示
    /**
     * One flag backs two switches: the tuijian switch always shows the inverse of this value.
     */
    private boolean mToutiaoShowOrHideState, mToutiaoShowOrHideStateOld;//true 头条，false 推荐
    private FontManagerImpl mFontManager;
    private SettingManager mSettingManager;

    /*-- 设置完成后，记录下之前的最大屏幕号，根据之前的屏幕号进行删除，并添加左2屏 --*/
    private ArrayList<Integer> mMaxMode = new ArrayList<Integer>();
    // favorite 中item 标识
    private static final String TAG_SHOPPING_0 = "shopping0";
    /**
     * Compared with XML element names in loadFavorites to choose itemType; any other element name
     * keeps the fumubang item type.
     */
    private static final String TAG_SHOPPING_1 = "shopping1";
    private static final String TAG_SHOPPING_2 = "shopping2";
    private static final String TAG_SHOPPING_3 = "shopping3";
    private static final String TAG_SHOPPING_4 = "shopping4";
    private static final String TAG_SHOPPING_5 = "shopping5";
    private static final String TAG_SHOPPING_6 = "shopping6";
    private static final String TAG_SHOPPING_7 = "shopping7";
    private static final String TAG_SHOPPING_8 = "shopping8";
    private static final String TAG_FUMUBANG = "fumubang";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_sub_lefttwo);
        mFontManager = FontManagerImpl.getInstance(this);
        mSettingManager = SettingManager.getInstance(this);

        mShowLeftTwoScreenState = mSettingManager.getLeftTwoScreenShowOrHide();
        mShowLeftTwoScreenStateOld = mShowLeftTwoScreenState;

        mToutiaoShowOrHideState = mSettingManager.hasShowToutiao();
        mToutiaoShowOrHideStateOld = mToutiaoShowOrHideState;

        initTopView();
        initView();

        /*-- 设置完成后，记录下之前的最大屏幕号，根据之前的屏幕号进行删除，并添加左2屏 --*/
        for (int i = 0; i < 5; i++) {
            // Index i is the mode id, so mMaxMode.get(2) is the highest screen of mode 2. The
            // values are read once here, before onDestroy shifts any screen numbers. A failed
            // query gives -1; an empty mode gives 0.
            mMaxMode.add(getMaxScreen(i));
        }
        // Sets the same enabled state as the main switch's listener, so the two dependent switches
        // start out matching the saved visibility.
        if (!mShowLeftTwoScreenState) {//如果关闭左2屏，则关闭其他两个开关
            mToutiaoShowOrHideView.setEnableds(false);
            mTuijianShowOrHideView.setEnableds(false);
        } else {
            mToutiaoShowOrHideView.setEnableds(true);
            mTuijianShowOrHideView.setEnableds(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initTopView() {
        mTitleLayoutView = (TopBarView) findViewById(R.id.titleView);
        mTitleLayoutView.setTitleSize();
        mTitleLayoutView.setOptionLayoutVisible(false);
        mTitleLayoutView.setTitle(getString(R.string.settings_desktop_leftscreenTwoshoworhideTitle));
        // Cancel only finishes the activity; the database work then runs in onDestroy.
        mTitleLayoutView.setOnCancelListener(new TopBarView.OnCancelClickListener() {
            @Override
            public void onCancelClickListener() {
                finish();
            }
        });
        mTitleLayoutView.setCanceLayoutVisible(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs only when the visibility really changed during this visit to the screen.
        if (mShowLeftTwoScreenState != mShowLeftTwoScreenStateOld) {
            // Showing: every workspace item (container -100) moves up one screen so screen 0 is
            // free, then screen 0 is cleared and filled from the chosen layout. The delete runs
            // after the shift, so items that were on screen 0 are now on screen 1 and survive it.
            if (mShowLeftTwoScreenState) {
                //如果显示，则更新其他面板的屏幕号（+1）
                String update = "UPDATE favorites set screen=screen+1 where " +
                        "container = -100";
                LauncherProvider.DatabaseHelper dbHelperWriteable = new LauncherProvider.DatabaseHelper(this);
                SQLiteDatabase sqlDataWriteable = dbHelperWriteable.getReadableDatabase();
                sqlDataWriteable.execSQL(update);
                sqlDataWriteable.close();
                /*-- 删除左2屏下原有的item --*/
                getContentResolver().delete(LauncherProvider.CONTENT_FAVORITES_URI, "screen = 0 and container = -100", null);
                // A true toutiao flag loads the fumubang layout; false loads the shopping layout.
                if (mToutiaoShowOrHideState) {//插入头条部件
                    loadFavorites(R.xml.default_workspace_leftscreen_fumubangview);
                } else {//插入福利商城部件
                    loadFavorites(R.xml.default_workspace_leftscreen_shoppingview);
                }
            } else {
                // Hiding: screen 0 is cleared first, then every workspace screen moves down one.
                // For example, items on screens 0, 1 and 2 become items on screens 0 and 1,
                // holding what was on 1 and 2. Any exception in this branch is printed and stops
                // the later steps; changes already made stay in place.
                try {
                    /*-- 删除左2屏下原有的item --*/
                    getContentResolver().delete(LauncherProvider.CONTENT_FAVORITES_URI, "screen = 0 and container = -100", null);
                    //不显示时，更新其他屏幕号，-1
                    String update = "UPDATE favorites set screen=screen-1 where " + "container = -100";
                    LauncherProvider.DatabaseHelper dbHelperWriteable = new LauncherProvider.DatabaseHelper(this);
                    SQLiteDatabase sqlDataWriteable = dbHelperWriteable.getReadableDatabase();
                    sqlDataWriteable.execSQL(update);

                    /*-- 根据之前的屏幕号，删除该item --*/
                    for (int i = 0; i < 5; i++) {
                        // For example, if mode 1 had a highest screen of 4, mode 1 workspace rows
                        // still on screen 4 after the shift are deleted. Values of 1 or less are
                        // skipped, which covers failed queries (-1) and empty modes (0).
                        int screen = mMaxMode.get(i);
                        if (screen > 1) {//不删除原来的中心屏
                            String where = "screen =  " + screen + " and container = -100" + " and mode = " + i;
                            getContentResolver().delete(LauncherProvider.CONTENT_FAVORITES_URI, where, null);
                        }
                    }
                    // Reloads the main launcher UI so it shows the new screen numbering. The
                    // database handle is closed after this call.
                    ModeManager.getInstance(this).launchMainUI(true);
                    sqlDataWriteable.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /*-- 在打开左2屏时，选择头条或推荐部件 --*/
        if (mShowLeftTwoScreenState && (mToutiaoShowOrHideState != mToutiaoShowOrHideStateOld)) {
            /*-- 删除左2屏下原有的item --*/
            getContentResolver().delete(LauncherProvider.CONTENT_FAVORITES_URI, "screen = 0 and container = -100", null);
            if (mToutiaoShowOrHideState) {//插入头条部件
                loadFavorites(R.xml.default_workspace_leftscreen_fumubangview);
            } else {//插入福利商城部件
                loadFavorites(R.xml.default_workspace_leftscreen_shoppingview);
            }
        }
    }


    /**
     * Returns MAX(screen) over all rows of the given mode, not only workspace rows. It returns -1
     * when the query throws.
     */
    private int getMaxScreen(int modeId) {
        int max = -1;
        SQLiteDatabase db = null;
        Cursor c = null;
        try {
            LauncherProvider.DatabaseHelper dbHelper = new LauncherProvider.DatabaseHelper(this);
            db = dbHelper.getReadableDatabase();
            c = db.rawQuery("SELECT MAX(screen) FROM favorites where mode=" + modeId, null);
            // get the result

            if (c != null && c.moveToNext()) {
                max = c.getInt(0);
            } // else max stays -1

        } catch (Exception e) {
            e.printStackTrace();
            return max;
        }
        try {
            if (c != null) {
                c.close();
            }
            db.close();
            // The exception thrown here is caught by the catch just below, so it only prints a
            // trace and the method still returns -1.
            if (max == -1) {
                throw new RuntimeException("Error: could not query max screen");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return max;
    }

    /**
     * Sorts all favorites by _id in descending order and returns the first _id plus one. For
     * example, a highest _id of 41 gives 42. An empty table, a null cursor or a failure gives 0
     * (-1 + 1). Each call queries the table again, so it sees rows inserted just before.
     */
    public int getFavoriteId() {
        int ID = -1;
        final Cursor c = getContentResolver().query(LauncherProvider.CONTENT_FAVORITES_URI, null, null, null, "_id desc", null);
        try {
            if (c != null) {
                if (c.moveToFirst()) {
                    int idIndex = c.getColumnIndex("_id");
                    ID = c.getInt(idIndex);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return ID + 1;
    }

    /**
     * Inserts a single 2x4 fumubang item at cell 0,0 of screen 0, in the workspace container, for
     * mode 1 with theme key 55. If the activity cannot be found, getActivityInfo throws and
     * nothing is inserted; the exception is printed.
     */
    public void addFumubangView() {
        try {
            Intent i = new Intent();
            ComponentName cn = new ComponentName("com.calnonor.qlauncher", "com.calnonor.qlauncher.shopping.FumubangActivity");
            ActivityInfo activityInfo = getPackageManager().getActivityInfo(cn, 0);
            i.setComponent(cn);
            i.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
                    | Intent.FLAG_ACTIVITY_NEW_TASK);
            final ContentValues values = new ContentValues();
            values.put("intent", i.toUri(0));
            String title = activityInfo.loadLabel(getPackageManager()).toString();
            values.put("title", title);
            values.put("itemType", LauncherSettings.Favorites.ITEM_TYPE_FUMUBANG);
            values.put("spanX", "2");
            values.put("spanY", "4");
            values.put("screen", "0");
            values.put("cellX", "0");
            values.put("cellY", "0");
            values.put("_id", getFavoriteId());
            values.put("container", -100L);
            values.put("theme_key", 55);
            values.put("mode", 1);
            getContentResolver().insert(LauncherProvider.CONTENT_FAVORITES_URI, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        mShowLeftTwoScreenView = (SettingViewCheckbox) findViewById(R.id.settings_showLeftTwoScreenView);
        mShowLeftTwoScreenView.setText(R.string.settings_desktop_leftscreenTwoshoworhide);
        mShowLeftTwoScreenView.setEnableds(true);
        mShowLeftTwoScreenView.setSwitchState(mShowLeftTwoScreenState);
        mShowLeftTwoScreenView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The choice is saved at once; the screen change in the database waits until
                // onDestroy.
                mShowLeftTwoScreenState = isChecked;
                mSettingManager.saveLeftTwoScreenShowOrHide(mShowLeftTwoScreenState);
                // Turning the screen off only disables the two layout switches; their checked
                // states and the saved choice stay as they were.
                if (!mShowLeftTwoScreenState) {//如果关闭左2屏，则关闭其他两个开关
                    mToutiaoShowOrHideView.setEnableds(false);
                    mTuijianShowOrHideView.setEnableds(false);
                } else {
                    mToutiaoShowOrHideView.setEnableds(true);
                    mTuijianShowOrHideView.setEnableds(true);
                }
            }
        });
        // Besides its check listener, each switch also gets this activity as click listener, so
        // onClick speaks its label.
        mShowLeftTwoScreenView.setOnClickListener(this);

        mToutiaoShowOrHideView = (SettingViewCheckbox) findViewById(R.id.settings_toutiaoShowOrHide);
        mToutiaoShowOrHideView.setText(R.string.settings_desktop_toutiaoshoworhide);
        mToutiaoShowOrHideView.setEnableds(true);
        mToutiaoShowOrHideView.setSwitchState(mToutiaoShowOrHideState);
        mToutiaoShowOrHideView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mToutiaoShowOrHideState = isChecked;
                mSettingManager.saveShowToutiao(mToutiaoShowOrHideState);
                // Sets the other switch to the inverse, so exactly one of the two layout choices
                // shows as on.
                mTuijianShowOrHideView.setSwitchState(!mToutiaoShowOrHideState);
            }
        });
        mToutiaoShowOrHideView.setOnClickListener(this);

        mTuijianShowOrHideView = (SettingViewCheckbox) findViewById(R.id.settings_tuijianShowOrHide);
        mTuijianShowOrHideView.setText(R.string.settings_desktop_tuijianshoworhide);
        mTuijianShowOrHideView.setEnableds(true);
        mTuijianShowOrHideView.setSwitchState(!mToutiaoShowOrHideState);
        mTuijianShowOrHideView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Turning tuijian on means toutiao off, so the shared flag stores the inverse of
                // isChecked.
                mToutiaoShowOrHideState = !isChecked;
                mSettingManager.saveShowToutiao(mToutiaoShowOrHideState);
                mToutiaoShowOrHideView.setSwitchState(mToutiaoShowOrHideState);
            }
        });
        mTuijianShowOrHideView.setOnClickListener(this);

        setTextSize();
    }

    /**
     * Gives all three rows the same general settings font size and item height from
     * FontManagerImpl.
     */
    private void setTextSize() {
        int screenSettingsSize = mFontManager.getSettingGeneralSize();
        mShowLeftTwoScreenView.setTextSize(screenSettingsSize, 0);
        mShowLeftTwoScreenView.setItemHeight(true);
        mToutiaoShowOrHideView.setTextSize(screenSettingsSize, 0);
        mToutiaoShowOrHideView.setItemHeight(true);
        mTuijianShowOrHideView.setTextSize(screenSettingsSize, 0);
        mTuijianShowOrHideView.setItemHeight(true);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        String message = null;
        switch (v.getId()) {
            case R.id.settings_showLeftTwoScreenView:
                message = getString(R.string.settings_desktop_leftscreenTwoshoworhide);
                break;
            case R.id.settings_toutiaoShowOrHide:
                message = getString(R.string.settings_desktop_toutiaoshoworhide);
                break;
            case R.id.settings_tuijianShowOrHide:
                message = getString(R.string.settings_desktop_tuijianshoworhide);
                break;
            default:
                break;
        }
        if (message != null && message.length() != 0) {
            playSound(message);
        }
    }

    /**
     * Parses an XML resource whose root is <favorites> and inserts one favorites row for each
     * start tag inside it, at any depth. It always returns 0; the last _id used is not returned.
     */
    private int loadFavorites(int resID) {
        int ID = -1;
        final Intent intent = new Intent();
        CustomerManager.getInstance(this).getReConfiguredCells().size();
        PackageManager packageManager = getPackageManager();
        XmlResourceParser parser = null;
        try {
            parser = getResources().getXml(resID);
            AttributeSet attrs = Xml.asAttributeSet(parser);
            beginDocument(parser, "favorites");

            // Depth of the root element. The loop stops at the root's end tag or at the end of the
            // document; deeper end tags, text and other events are skipped.
            final int depth = parser.getDepth();

            int type;
            while (((type = parser.next()) != XmlPullParser.END_TAG
                    || parser.getDepth() > depth) && type != XmlPullParser.END_DOCUMENT) {
                if (type != XmlPullParser.START_TAG)
                    continue;
                String name = parser.getName();
                // Attributes are read by index from the Favorite styleable: 1 container, 5 screen,
                // 11 and 12 cell, 3 mode, 8 theme key, 4 package, 0 class, 6 and 7 span.
                TypedArray a = obtainStyledAttributes(attrs, R.styleable.Favorite);

                // Without a container attribute the item goes to container -100, the workspace
                // container that the screen updates in onDestroy also match.
                long container = -100L;
                if (a.hasValue(1)) {
                    container = Long.valueOf(a.getString(1));
                }

                String screen = a.getString(5);
                String x = a.getString(11);
                String y = a.getString(12);
                String mode = a.getString(3);
                int theme_key = a.getInt(8, 0);

                final ContentValues values = new ContentValues();
                values.clear();
                values.put("container", container);
                values.put("screen", screen);
                values.put("cellX", x);
                values.put("cellY", y);
                values.put("mode", mode);
                values.put("theme_key", theme_key);

                String packageName = a.getString(4);
                String className = a.getString(0);
                try {
                    // Only elements with a class name get an intent and title. The one Intent
                    // object is reused, and toUri stores its current component for each row. A
                    // package or class that cannot be found throws, which skips this element only;
                    // the typed array is still recycled.
                    if (className != null) {
                        ComponentName cn;
                        ActivityInfo info;
                        cn = new ComponentName(packageName, className);
                        info = packageManager.getActivityInfo(cn, 0);
                        intent.setComponent(cn);
                        values.put("intent", intent.toUri(0));
                        String title = info.loadLabel(packageManager).toString();
                        values.put("title", title);
                    }
                    // A fresh id is taken for each element from the current highest _id, so rows
                    // inserted one after another get ids that keep going up.
                    ID = getFavoriteId();
                    String spanX = a.getString(6);
                    String spanY = a.getString(7);

                    // An element name not in the tag list keeps the fumubang type.
                    int itemType = LauncherSettings.Favorites.ITEM_TYPE_FUMUBANG;
                    if (TAG_SHOPPING_0.equals(name)) {
                        itemType = LauncherSettings.Favorites.ITEM_TYPE_SHOPPING_0;
                    } else if (TAG_SHOPPING_1.equals(name)) {
                        itemType = LauncherSettings.Favorites.ITEM_TYPE_SHOPPING_1;
                    } else if (TAG_SHOPPING_2.equals(name)) {
                        itemType = LauncherSettings.Favorites.ITEM_TYPE_SHOPPING_2;
                    } else if (TAG_SHOPPING_3.equals(name)) {
                        itemType = LauncherSettings.Favorites.ITEM_TYPE_SHOPPING_3;
                    } else if (TAG_SHOPPING_4.equals(name)) {
                        itemType = LauncherSettings.Favorites.ITEM_TYPE_SHOPPING_4;
                    } else if (TAG_SHOPPING_5.equals(name)) {
                        itemType = LauncherSettings.Favorites.ITEM_TYPE_SHOPPING_5;
                    } else if (TAG_SHOPPING_6.equals(name)) {
                        itemType = LauncherSettings.Favorites.ITEM_TYPE_SHOPPING_6;
                    } else if (TAG_SHOPPING_7.equals(name)) {
                        itemType = LauncherSettings.Favorites.ITEM_TYPE_SHOPPING_7;
                    } else if (TAG_SHOPPING_8.equals(name)) {
                        itemType = LauncherSettings.Favorites.ITEM_TYPE_SHOPPING_8;
                    } else if (TAG_FUMUBANG.equals(name)) {
                        itemType = LauncherSettings.Favorites.ITEM_TYPE_FUMUBANG;
                    }

                    values.put("itemType", itemType);
                    values.put("spanX", spanX);
                    values.put("spanY", spanY);

                    values.put("_id", ID);

                    getContentResolver().insert(
                            LauncherProvider.CONTENT_FAVORITES_URI, values);
                } catch (Exception e) {
                    Log.w(TAG, "Got exception parsing favorites.", e);
                } finally {
                    a.recycle();
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (parser != null) {
                parser.close();
            }
        }

        return 0;
    }

    /**
     * Inserts a single 1x1 shopping item at cell 0,0 of screen 0, in the workspace container, for
     * mode 1 with theme key 60. A missing activity makes getActivityInfo throw, and nothing is
     * inserted.
     */
    public void addShopping0() {
        try {
            Intent i = new Intent();
            ComponentName cn = new ComponentName("com.calnonor.qlauncher", "com.calnonor.qlauncher.subactivity.MyShopping");
            ActivityInfo activityInfo = getPackageManager().getActivityInfo(cn, 0);
            i.setComponent(cn);
            i.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
                    | Intent.FLAG_ACTIVITY_NEW_TASK);
            final ContentValues values = new ContentValues();
            values.put("intent", i.toUri(0));
            String title = activityInfo.loadLabel(getPackageManager()).toString();
            values.put("title", title);
            values.put("itemType", LauncherSettings.Favorites.ITEM_TYPE_SHOPPING_0);
            values.put("spanX", "1");
            values.put("spanY", "1");
            values.put("screen", "0");
            values.put("cellX", "0");
            values.put("cellY", "0");
            values.put("_id", getFavoriteId());
            values.put("container", -100L);
            values.put("theme_key", 60);
            values.put("mode", 1);
            getContentResolver().insert(LauncherProvider.CONTENT_FAVORITES_URI, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves the parser to the first start tag and checks that its name is firstElementName. Either
     * failure throws XmlPullParserException, which loadFavorites's outer catch prints, so nothing
     * is inserted.
     */
    private static final void beginDocument(XmlPullParser parser, String firstElementName) throws XmlPullParserException, IOException {
        int type;
        while ((type = parser.next()) != XmlPullParser.START_TAG
                && type != XmlPullParser.END_DOCUMENT) {
            ;
        }

        if (type != XmlPullParser.START_TAG) {
            throw new XmlPullParserException("No start tag found");
        }

        if (!parser.getName().equals(firstElementName)) {
            throw new XmlPullParserException("Unexpected start tag: found " + parser.getName() + ", expected " + firstElementName);
        }
    }

    //TTS
    private MySyntherizer synthesizer;

    /**
     * Speech needs both the speech setting and the normal ringer mode. Position 0 sends a
     * broadcast with the message and index 0 for InitializeService to speak; any other position
     * speaks through the in-process synthesizer. Vibration is checked on its own, so a 100 ms
     * vibration can happen even when nothing is spoken.
     */
    private void playSound(String message) {
        if (SettingManager.getInstance(this).openSpeech()) {
            if (SettingManager.getInstance(this).isRingerModeNormal()) {
                if (message != null) {
                    int value = LauncherSharedPreference.getInstance(this).getBaoduPositon();
                    if (value == 0) {
                        Intent intent = new Intent();
                        intent.setAction(InitializeService.ACTION_SPEAK_START);
                        intent.putExtra(InitializeService.EXTRA_WEATHER_INDEX, 0);
                        intent.putExtra(InitializeService.EXTRA_MESSAGE, message);
                        sendBroadcast(intent);
                    } else {
                        speak(message);
                    }
                }
            }
        }

        if (SettingManager.getInstance(this).isVibrate()) {
            Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(100);
        }
    }

    /**
     * Gets the synthesizer shared by the application; speak fetches it itself if it is still null.
     */
    protected void initialTts() {
        synthesizer = LauncherApplication.getInstance().getBaiduSynthesizer();
    }

    private void checkResult(int result, String method) {
    }

    private void speak(String message) {
        int result;
        try {
            if (synthesizer == null) {
                synthesizer = LauncherApplication.getInstance().getBaiduSynthesizer();
            }
            // Any exception, including one from a synthesizer that is still null, is caught and
            // printed, so a failed speech never stops the click.
            result = synthesizer.speak(message); //合成，播放
            checkResult(result, "speak");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
