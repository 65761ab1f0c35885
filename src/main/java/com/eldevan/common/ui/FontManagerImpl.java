/*
 * Computes pixel text sizes by reading a dimension resource for a text level and multiplying it by
 * a factor chosen from the user's stored font-size level. A single shared instance holds the
 * application context and caches that level in mCurrentLevel. The cache is filled by saveLevel or
 * by the first getFontSize(int, boolean) call, which reads it through getFontLevel from
 * SharedPreferences (default SIZE_LEVEL_ARGER). Most public getters only fix a text level and pick
 * the plain or flow scale table; the Lele getters pick the text level from a LELE_MODE.
 * getCellGeneralSize, getFontSize(int) and the news-center path skip the user's level.
 */
package com.eldevan.common.ui;

import android.content.Context;
import android.content.SharedPreferences;

import com.eldevan.common.R;
import com.eldevan.common.ui.HeightManager.LELE_MODE;

public class FontManagerImpl {

    /**
     * User font-size levels; they index mScale and mScaleFlow5 directly, so any stored level must
     * stay within 0..4.
     */
    public static final int SIZE_LEVEL_NORMAL = 0;
    public static final int SIZE_LEVEL_LARGER = 1;
    public static final int SIZE_LEVEL_ARGER = 2;
    public static final int SIZE_LEVEL_EXTRALARGER = 3;
    public static final int SIZE_LEVEL_LARGEST = 4;

    // Indexes into mFontSize
    public static int TEXT_LEVEL_A_5 = 0;
    /**
     * Each value must equal the position of its dimension in mFontSize, so inserting an entry into
     * that array shifts every later index and every getter that uses it.
     */
    public static int TEXT_LEVEL_A_7 = 1;
    public static int TEXT_LEVEL_0 = 2;
    public static int TEXT_LEVEL_0_3 = 3;
    public static int TEXT_LEVEL_0_5 = 4;
    public static int TEXT_LEVEL_0_8 = 5;
    public static int TEXT_LEVEL_1 = 6;
    public static int TEXT_LEVEL_1_2 = 7;
    public static int TEXT_LEVEL_1_4 = 8;
    public static int TEXT_LEVEL_1_6 = 9;
    public static int TEXT_LEVEL_1_8 = 10;
    public static int TEXT_LEVEL_2 = 11;
    public static int TEXT_LEVEL_2_4 = 12;
    public static int TEXT_LEVEL_2_8 = 13;
    public static int TEXT_LEVEL_3 = 14;
    public static int TEXT_LEVEL_3_4 = 15;
    public static int TEXT_LEVEL_3_6 = 16;
    public static int TEXT_LEVEL_4 = 17;
    public static int TEXT_LEVEL_5 = 18;
    public static int TEXT_LEVEL_6 = 19;
    public static int TEXT_LEVEL_7 = 20;
    public static int TEXT_LEVEL_8 = 21;
    public static int TEXT_LEVEL_9 = 22;
    public static int TEXT_LEVEL_10 = 23;
    public static int TEXT_LEVEL_11 = 24;
    public static int TEXT_LEVEL_12 = 25;
    public static int TEXT_LEVEL_13 = 26;
    public static int TEXT_LEVEL_14 = 27;





    /**
     * The one shared instance, created lazily inside getInstance under the class lock.
     */
    private static FontManagerImpl SInstance;

    /**
     * Holds the application context where one exists, so the static instance does not keep a
     * short-lived context such as an Activity reachable.
     */
    private Context mContext = null;

    // The current level : [0,1,2,3,4], -1 until loaded
    private int mCurrentLevel = -1;

    /**
     * Dimension resource ids in the same order as TEXT_LEVEL_*, 28 entries at indexes 0..27; a
     * level outside that range throws ArrayIndexOutOfBoundsException in every getFontSize variant
     * that reads this array.
     */
    private final int[] mFontSize = {
            R.dimen.fontsize_level_A_5,
            R.dimen.fontsize_level_A_7,
            R.dimen.fontsize_level_0,
            R.dimen.fontsize_level_0_3,
            R.dimen.fontsize_level_0_5,
            R.dimen.fontsize_level_0_8,
            R.dimen.fontsize_level_1,
            R.dimen.fontsize_level_1_2,
            R.dimen.fontsize_level_1_4,
            R.dimen.fontsize_level_1_6,
            R.dimen.fontsize_level_1_8,
            R.dimen.fontsize_level_2,
            R.dimen.fontsize_level_2_4,
            R.dimen.fontsize_level_2_8,
            R.dimen.fontsize_level_3,
            R.dimen.fontsize_level_3_4,
            R.dimen.fontsize_level_3_6,
            R.dimen.fontsize_level_4,
            R.dimen.fontsize_level_5,
            R.dimen.fontsize_level_6,
            R.dimen.fontsize_level_7,
            R.dimen.fontsize_level_8,
            R.dimen.fontsize_level_9,
            R.dimen.fontsize_level_10,
            R.dimen.fontsize_level_11,
            R.dimen.fontsize_level_12,
            R.dimen.fontsize_level_13,
            R.dimen.fontsize_level_14,

    };

    /**
     * Five message sizes read only by getFontSize(int), which indexes this array with the caller's
     * value, so only 0..4 are valid, and the sizes are returned without scaling.
     */
    private final int[] mMsgFontSize = {

            R.dimen.fontsize_level_1,
            R.dimen.fontsize_level_2,

            R.dimen.fontsize_level_4,

            R.dimen.fontsize_level_6,
            R.dimen.fontsize_level_8,
    };

    // Scale per font level; the flow variant keeps growing at the larger levels
    private final double[] mScale = {
            0.7,
            0.8,
            1.0,
            1.0,
            1.0,
    };

    /**
     * Used when isFlowFont is true; for a 30px dimension, level 3 gives 30 * 1.2 = 36px here but
     * 30px from mScale, and level 4 gives 48px here against 30px.
     */
    private final double[] mScaleFlow5 = {
            0.7, 0.8, 1.0, 1.2, 1.6
    };

    /**
     * On a new instance mContext is still null, so the check always passes; if
     * getApplicationContext returns null the caller's context is kept instead.
     */
    private FontManagerImpl(Context context) {

        if (null == mContext) {

            Context appContext = context.getApplicationContext();
            if (null != appContext) {

                mContext = appContext;
            } else {

                mContext = context;
            }
        }
    }

    /**
     * Synchronized so concurrent first calls create only one instance; the context passed on any
     * later call is ignored.
     */
    public static synchronized FontManagerImpl getInstance(Context context) {

        if (null == SInstance) {

            SInstance = new FontManagerImpl(context);
        }

        return SInstance;
    }

    /**
     * Updates the cache before writing, so later size lookups use the new level at once; commit
     * writes synchronously, and mode 0 equals Context.MODE_PRIVATE. The level is not
     * range-checked, and a value outside 0..4 makes later getFontSize(int, boolean) calls fail
     * when indexing the scale tables.
     */
    public void saveLevel(int level) {

        mCurrentLevel = level;

        SharedPreferences.Editor editor = mContext.getSharedPreferences(
                "com.eldevan.common", 0).edit();

        editor.putInt("font_setting_level", level);
        editor.commit();

    }

    /**
     * Returns the cached level if set; otherwise it reads the preference on every call without
     * storing it, giving SIZE_LEVEL_ARGER (2) when nothing was saved. Caching happens in
     * getFontSize(int, boolean).
     */
    public int getFontLevel() {

        int level = mCurrentLevel;

        if (-1 == level) {

            level = mContext.getSharedPreferences("com.eldevan.common", Context.MODE_PRIVATE)
                    .getInt("font_setting_level", SIZE_LEVEL_ARGER);

        }
        return level;
    }

    public int getTitleSize() {

        return getFontSize(TEXT_LEVEL_8, false);
    }

    public int getTitleButtonSize() {

        return getFontSize(TEXT_LEVEL_4, false);
    }

    /**
     * Ignores the user's level and returns unscaled dimensions: lev 0 maps to TEXT_LEVEL_10, down
     * to lev 4 mapping to TEXT_LEVEL_4; any other lev keeps the TEXT_LEVEL_7 value set before the
     * switch, the same result as case 2.
     */
    public int getCellGeneralSize(int lev) {
        int size = mContext.getResources().getDimensionPixelSize(mFontSize[TEXT_LEVEL_7]);
        switch (lev) {
            case 0:
                size = mContext.getResources().getDimensionPixelSize(mFontSize[TEXT_LEVEL_10]);
                break;

            case 1:
                size = mContext.getResources().getDimensionPixelSize(mFontSize[TEXT_LEVEL_9]);
                break;

            case 2:
                size = mContext.getResources().getDimensionPixelSize(mFontSize[TEXT_LEVEL_7]);
                break;

            case 3:
                size = mContext.getResources().getDimensionPixelSize(mFontSize[TEXT_LEVEL_5]);
                break;

            case 4:
                size = mContext.getResources().getDimensionPixelSize(mFontSize[TEXT_LEVEL_4]);
                break;
        }
        return size;
    }

    public int getDialHeadViewNameSize() {

        return getFontSize(TEXT_LEVEL_7, false);
    }

    public int getListGeneralSize() {

        return getFontSize(TEXT_LEVEL_7, true);
    }

    public int getListHintSize() {

        return getFontSize(TEXT_LEVEL_4, false);
    }

    public int getSettingGeneralSize() {

        return getFontSize(TEXT_LEVEL_7, true);
    }

    public int getSettingHintSize() {

        return getFontSize(TEXT_LEVEL_4, false);
    }

    public int getGeneralSize() {

        return getFontSize(TEXT_LEVEL_7, false);
    }

    public int getGeneralHintSize() {

        return getFontSize(TEXT_LEVEL_4, false);
    }

    /**
     * The argument is a TEXT_LEVEL_* index into mFontSize, not a SIZE_LEVEL_*, and the plain scale
     * table is applied.
     */
    public int getGeneralSize(int level) {

        return getFontSize(level, false);
    }

    public int getGeneralSizeNewsCenter(int level) {

        return getFontSizeNewsCenter(level, false);
    }

    /**
     * Computes exactly the same value as getGeneralSize(int).
     */
    public int getGeneralHintSize(int level) {

        return getFontSize(level, false);
    }

    public int getButtonGeneralSize() {

        return getFontSize(TEXT_LEVEL_7, false);
    }

    public int getDialogTitleSize() {

        return getFontSize(TEXT_LEVEL_8, false);
    }

    public int getDialogGeneralSize() {

        return getFontSize(TEXT_LEVEL_7, false);
    }

    public int getMessageSize() {

        return getFontSize(TEXT_LEVEL_7, true);
    }

    /**
     * The argument indexes mMsgFontSize (0..4), not mFontSize, and the result is not scaled by the
     * user's level.
     */
    public int getMessageSizeLele(int level) {

        return getFontSize(level);
    }

    public int getApplistSize() {
        return getFontSize(TEXT_LEVEL_7, true);
    }

    public int getNewsHintSize() {

        return getFontSize(TEXT_LEVEL_3, false);
    }

    /**
     * Both branches make the same call, so the mode does not change the result.
     */
    public int getLeleGeneralSize(int level, LELE_MODE lele_mode) {

        int fontSize = 0;

        if (lele_mode == LELE_MODE.Parent) {
            fontSize = getFontSize(level, false);
        } else {
            fontSize = getFontSize(level, false);
        }
        return fontSize;
    }

    /**
     * Both branches make the same call, so this returns the same value as getLeleGeneralSize for
     * the same level.
     */
    public int getLeleHintSize(int level, LELE_MODE lele_mode) {

        int fontSize = 0;
        if (lele_mode == LELE_MODE.Parent) {
            fontSize = getFontSize(level, false);
        } else {
            fontSize = getFontSize(level, false);
        }
        return fontSize;
    }

    /**
     * Parent mode reads TEXT_LEVEL_1_2 (index 7); every other mode, including any non-Parent
     * value, reads TEXT_LEVEL_A_7 (index 1).
     */
    public int getLeleHintSize(LELE_MODE lele_mode) {

        int fontSize = 0;
        if (lele_mode == LELE_MODE.Parent) {
            fontSize = getFontSize(TEXT_LEVEL_1_2, false);
        } else {
            fontSize = getFontSize(TEXT_LEVEL_A_7, false);
        }
        return fontSize;
    }

    public int getLeleTitleSize(LELE_MODE lele_mode) {

        int fontSize = 0;

        if (lele_mode == LELE_MODE.Parent) {
            fontSize = getFontSize(TEXT_LEVEL_2_4, false);
        } else {
            fontSize = getFontSize(TEXT_LEVEL_1_8, false);
        }

        return fontSize;
    }

    public int getLeleTitleBottomSize(LELE_MODE lele_mode) {

        int fontSize = 0;
        if (lele_mode == LELE_MODE.Parent) {
            fontSize = getFontSize(TEXT_LEVEL_1_2, false);
        } else {
            fontSize = getFontSize(TEXT_LEVEL_0_5, false);
        }

        return fontSize;
    }

    public int getLeleButtonSize(LELE_MODE lele_mode) {

        int fontSize = 0;
        if (lele_mode == LELE_MODE.Parent) {
            fontSize = getFontSize(TEXT_LEVEL_3_6, false);
        } else {
            fontSize = getFontSize(TEXT_LEVEL_1_4, false);
        }
        return fontSize;
    }

    public int getLeleLabelsSize(LELE_MODE lele_mode) {

        int fontSize = 0;
        if (lele_mode == LELE_MODE.Parent) {
            fontSize = getFontSize(TEXT_LEVEL_1_6, false);
        } else {
            fontSize = getFontSize(TEXT_LEVEL_0_5, false);
        }

        return fontSize;
    }

    public int getLeleChildLabelsSize(LELE_MODE lele_mode) {
        int fontSize = 0;
        if (lele_mode == LELE_MODE.Parent) {
            fontSize = getFontSize(TEXT_LEVEL_0_5, false);
        } else {
            fontSize = getFontSize(TEXT_LEVEL_0, false);
        }
        return fontSize;
    }

    public int getLeleBottomSize(LELE_MODE lele_mode) {
        int fontSize = 0;
        if (lele_mode == LELE_MODE.Parent) {
            fontSize = getFontSize(TEXT_LEVEL_0_5, false);
        } else {
            fontSize = getFontSize(TEXT_LEVEL_0, false);
        }
        return fontSize;
    }

    public int getLelePopuPSize(LELE_MODE lele_mode) {

        int fontSize = 0;
        if (lele_mode == LELE_MODE.Parent) {
            fontSize = getFontSize(TEXT_LEVEL_3_4, false);
        } else {
            fontSize = getFontSize(TEXT_LEVEL_0_8, false);
        }
        return fontSize;
    }

    public int getLeleDialogTitleSize(LELE_MODE lele_mode) {

        int fontSize = 0;
        if (lele_mode == LELE_MODE.Parent) {
            fontSize = getFontSize(TEXT_LEVEL_6, false);
        } else {
            fontSize = getFontSize(TEXT_LEVEL_1_8, false);
        }
        return fontSize;
    }

    public int getLeleDialogGeneralSize(LELE_MODE lele_mode) {

        int fontSize = 0;
        if (lele_mode == LELE_MODE.Parent) {
            fontSize = getFontSize(TEXT_LEVEL_3_4, false);
        } else {
            fontSize = getFontSize(TEXT_LEVEL_1, false);
        }
        return fontSize;
    }

    public int getLeleListTitleSize(LELE_MODE lele_mode) {

        int fontSize = 0;
        if (lele_mode == LELE_MODE.Parent) {
            fontSize = getFontSize(TEXT_LEVEL_3_6, false);
        } else {
            fontSize = getFontSize(TEXT_LEVEL_1, false);
        }
        return fontSize;
    }

    public int getLeleListHintSize(LELE_MODE lele_mode) {

        int fontSize = 0;
        if (lele_mode == LELE_MODE.Parent) {
            fontSize = getFontSize(TEXT_LEVEL_2_8, false);
        } else {
            fontSize = getFontSize(TEXT_LEVEL_0_3, false);
        }
        return fontSize;
    }

    public int getLeleListTimeSize(LELE_MODE lele_mode) {

        int fontSize = 0;
        if (lele_mode == LELE_MODE.Parent) {
            fontSize = getFontSize(TEXT_LEVEL_1_8, false);
        } else {
            fontSize = getFontSize(TEXT_LEVEL_0, false);
        }
        return fontSize;
    }

    /**
     * Takes no mode and always uses TEXT_LEVEL_1_2 with the plain scale.
     */
    public int getLeleFestvalDetailsSize() {

        return getFontSize(TEXT_LEVEL_1_2, false);
    }

    /**
     * Parent mode uses TEXT_LEVEL_5 and every other mode TEXT_LEVEL_4, both scaled by the user's
     * level through mScale.
     */
    public int getLeleCalendarDaySize(LELE_MODE lele_mode) {

        int fontSize = 0;
        if (lele_mode == LELE_MODE.Parent) {
            fontSize = getFontSize(TEXT_LEVEL_5, false);
        } else {
            fontSize = getFontSize(TEXT_LEVEL_4, false);
        }
        return fontSize;
    }

    public int getLeleIconDescSize(LELE_MODE lele_mode) {

        int fontSize = 0;
        if (lele_mode == LELE_MODE.Parent) {
            fontSize = getFontSize(TEXT_LEVEL_3, false);
        } else {
            fontSize = getFontSize(TEXT_LEVEL_2_8, false);
        }
        return fontSize;
    }

    /**
     * Stores the level from getFontLevel into mCurrentLevel, so the first call fixes the cache; a
     * later preference change made outside saveLevel is then not seen. Example: stored level 0,
     * plain table, 42px dimension gives 42 * 0.7 = 29.4, and the int cast truncates it to 29. The
     * -1 check only applies if -1 was saved as the level.
     */
    public int getFontSize(int level, boolean isFlowFont) {

        mCurrentLevel = getFontLevel();
        if (-1 == mCurrentLevel) {
            mCurrentLevel = SIZE_LEVEL_ARGER;
        }

        double scale = 1.0;
        if (isFlowFont) {
            scale = mScaleFlow5[mCurrentLevel];
        } else {
            scale = mScale[mCurrentLevel];
        }

        int dimen = mContext.getResources().getDimensionPixelSize(
                mFontSize[level]);

        int fontSize = (int) (dimen * scale);
        mContext.getResources().getConfiguration();
        return fontSize;
    }

    /**
     * Always uses the factor for SIZE_LEVEL_ARGER, which is 1.0 in both tables, so the result
     * equals the unscaled dimension whatever the user's level or isFlowFont.
     */
    public int getFontSizeNewsCenter(int level, boolean isFlowFont) {

        double scale = 1.0;
        if (isFlowFont) {
            scale = mScaleFlow5[SIZE_LEVEL_ARGER];
        } else {
            scale = mScale[SIZE_LEVEL_ARGER];
        }

        int dimen = mContext.getResources().getDimensionPixelSize(
                mFontSize[level]);

        int fontSize = (int) (dimen * scale);
        mContext.getResources().getConfiguration();

        return fontSize;
    }

    /**
     * Here scale is an index into mScaleFlow5, not a factor, and the flow table is used whatever
     * the stored level; for example scale 4 with a 25px dimension gives 25 * 1.6 = 40px.
     */
    public int getFontSize(int level, int scale) {

        int fontSize = 0;

        int dimen = mContext.getResources().getDimensionPixelSize(
                mFontSize[level]);

        fontSize = (int) (dimen * mScaleFlow5[scale]);
        mContext.getResources().getConfiguration();
        return fontSize;
    }

    /**
     * Level indexes mMsgFontSize rather than mFontSize, so TEXT_LEVEL_* values above 4 throw; the
     * dimension is returned without any scale.
     */
    public int getFontSize(int level) {

        int fontSize = 0;

        fontSize = mContext.getResources().getDimensionPixelSize(
                mMsgFontSize[level]);
        return fontSize;
    }
}
