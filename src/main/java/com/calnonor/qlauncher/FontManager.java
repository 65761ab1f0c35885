/*
 * Turns a saved font level into text sizes in sp for eight text categories. getFontLevel reads the
 * level from SettingManager, falling back on a default chosen from the ModeManager mode; each
 * category getter picks one of five dimension resources by that level, divides out a system font
 * scale above 1 and, for most categories, adds a fixed margin, then converts the pixel result to
 * sp with px2sp. getAlltextSize and the role-named wrappers route callers to those getters by
 * TEXT_SIZE_* id, and saveFontLevel stores a new level that every later size call reads again.
 */
package com.calnonor.qlauncher;

import android.content.Context;
import android.content.res.Configuration;

import com.calnonor.qlauncher.database.ColumDef;
import com.calnonor.qlauncher.settings.SettingManager;

public class FontManager {
    /**
     * Category ids for getAlltextSize, counted from 1; they are a separate scale from the font
     * level, which the getters match from 0 to 4.
     */
    public final static int TEXT_SIZE_FIRST = 1;
    public final static int TEXT_SIZE_SECOND = 2;
    public final static int TEXT_SIZE_THIRD = 3;
    public final static int TEXT_SIZE_FOURTH = 4;
    public final static int TEXT_SIZE_FIFTH = 5;
    public final static int TEXT_SIZE_SIXTH = 6;
    public final static int TEXT_SIZE_SEVENTH = 7;
    public final static int TEXT_SIZE_CALL = 8;
    public static String EXTRA_SIZE = "extra_size";
    
    /**
     * Returns 1 for modes 3 and 4 when nothing is saved, and 2 for any other mode, or when the
     * saved text is not an integer. A parsed value is returned as is even outside 0 to 4; the size
     * getters then match no case and start from 0.
     */
    public static int getFontLevel(Context context) {
        int size = 2;
        String level = SettingManager.getInstance(context).getData(ColumDef.SETTINGS_FONTLEVEL);
        if (level == null || level.length() == 0){
            // No saved level: default depends on the current mode
            int mode = ModeManager.getInstance(context).getModeSetting();
            if (mode == 1 || mode == 2) {
                size = 2;
            } else if (mode == 3 || mode == 4) {
                size = 1;
            }
        } else {
            try {
                size = Integer.parseInt(level);
            } catch (Exception e){
                // keep the default level
            }
        }
        return size;
    }

    /**
     * Sends an analytics event with id 6 and the level through UmengManager before saving; the
     * level is stored as its decimal string, which getFontLevel parses back.
     */
    public static void saveFontLevel(Context context, int level) {
        UmengManager.onEvent(context, 6, level+"");
        SettingManager.getInstance(context).saveData(ColumDef.SETTINGS_FONTLEVEL, level+"");
    }

    /**
     * Levels 0 to 4 pick first_scale_size_1 to _5; getDimension gives pixels, truncated to int.
     * Example: 48px with fontScale 1.2 and a 5dp margin of 15px gives 48/1.2 = 40, plus 15 = 55px,
     * then px2sp with scaledDensity 3.6 gives (int)(15.28 + 0.5) = 15.
     */
    public static int getFirstTextSize(Context context) {
        int result = 0;
        int level = getFontLevel(context);
        switch (level) {
        case 0:
            result = (int) context.getResources().getDimension(R.dimen.first_scale_size_1);
            break;
        case 1:
            result = (int) context.getResources().getDimension(R.dimen.first_scale_size_2);
            break;
        case 2:
            result = (int) context.getResources().getDimension(R.dimen.first_scale_size_3);
            break;
        case 3:
            result = (int) context.getResources().getDimension(R.dimen.first_scale_size_4);
            break;
        case 4:
            result = (int) context.getResources().getDimension(R.dimen.first_scale_size_5);
            break;

        }
        Configuration configuration = context.getResources().getConfiguration();
        // Above 1, the system font scale is divided out of the pixel size and the 5dp margin is
        // added back in pixels; at or below 1 the pixel size goes to px2sp unchanged.
        if (configuration.fontScale > 1) {
            result = (int) (result / configuration.fontScale) + (int) context.getResources().getDimension(R.dimen.public_margin_5_dp);
        }
        // px2sp divides by scaledDensity, so the returned number is in sp, not pixels.
        result = px2sp(context, result);
        return result;
    }

    /**
     * Same steps as getFirstTextSize, reading second_scale_size_1 to _5 and adding the 5dp margin.
     */
    public static int getSecondTextSize(Context context) {
        int result = 0;
        int level = getFontLevel(context);
        switch (level) {
        case 0:
            result = (int) context.getResources().getDimension(R.dimen.second_scale_size_1);
            break;
        case 1:
            result = (int) context.getResources().getDimension(R.dimen.second_scale_size_2);
            break;
        case 2:
            result = (int) context.getResources().getDimension(R.dimen.second_scale_size_3);
            break;
        case 3:
            result = (int) context.getResources().getDimension(R.dimen.second_scale_size_4);
            break;
        case 4:
            result = (int) context.getResources().getDimension(R.dimen.second_scale_size_5);
            break;

        }
        Configuration configuration = context.getResources().getConfiguration();
        if (configuration.fontScale > 1) {
            result = (int) (result / configuration.fontScale) + (int) context.getResources().getDimension(R.dimen.public_margin_5_dp);
        }
        result = px2sp(context, result);
        return result;
    }

    /**
     * Same steps as getFirstTextSize with the third_scale_size dimensions; category 3 is the one
     * most role wrappers below use.
     */
    public static int getThirdTextSize(Context context) {
        int result = 0;
        int level = getFontLevel(context);
        switch (level) {
        case 0:
            result = (int) context.getResources().getDimension(R.dimen.third_scale_size_1);
            break;
        case 1:
            result = (int) context.getResources().getDimension(R.dimen.third_scale_size_2);
            break;
        case 2:
            result = (int) context.getResources().getDimension(R.dimen.third_scale_size_3);
            break;
        case 3:
            result = (int) context.getResources().getDimension(R.dimen.third_scale_size_4);
            break;
        case 4:
            result = (int) context.getResources().getDimension(R.dimen.third_scale_size_5);
            break;
        }
        Configuration configuration = context.getResources().getConfiguration();
        if (configuration.fontScale > 1) {
            result = (int) (result / configuration.fontScale) + (int) context.getResources().getDimension(R.dimen.public_margin_5_dp);
        }
        result = px2sp(context, result);
        return result;
    }

	/**
	 * Levels 0 to 2 match getThirdTextSize, but levels 3 and 4 reuse third_scale_size_3 and add 5
	 * and 10 raw pixels instead of reading the _4 and _5 dimensions, so that step does not follow
	 * screen density.
	 */
	public static int getThirdTextSize_Speciall(Context context) {
        int result = 0;
        int level = getFontLevel(context);
        switch (level) {
        case 0:
            result = (int) context.getResources().getDimension(R.dimen.third_scale_size_1);
            break;
        case 1:
            result = (int) context.getResources().getDimension(R.dimen.third_scale_size_2);
            break;
        case 2:
            result = (int) context.getResources().getDimension(R.dimen.third_scale_size_3);
            break;
        case 3:
            result = (int) context.getResources().getDimension(R.dimen.third_scale_size_3)+5;
            break;
        case 4:
            result = (int) context.getResources().getDimension(R.dimen.third_scale_size_3)+10;
            break;
        }
        Configuration configuration = context.getResources().getConfiguration();
        if (configuration.fontScale > 1) {
            result = (int) (result / configuration.fontScale) + (int) context.getResources().getDimension(R.dimen.public_margin_5_dp);
        }
        result = px2sp(context, result);
        return result;
    }

    /**
     * Differs from the other category getters only in the margin added above font scale 1, which
     * is 3dp here instead of 5dp.
     */
    public static int getFourthTextSize(Context context) {
        int result = 0;
        int level = getFontLevel(context);
        switch (level) {
        case 0:
            result = (int) context.getResources().getDimension(R.dimen.fourth_scale_size_1);
            break;
        case 1:
            result = (int) context.getResources().getDimension(R.dimen.fourth_scale_size_2);
            break;
        case 2:
            result = (int) context.getResources().getDimension(R.dimen.fourth_scale_size_3);
            break;
        case 3:
            result = (int) context.getResources().getDimension(R.dimen.fourth_scale_size_4);
            break;
        case 4:
            result = (int) context.getResources().getDimension(R.dimen.fourth_scale_size_5);
            break;
        }
        Configuration configuration = context.getResources().getConfiguration();
        if (configuration.fontScale > 1) {
            result = (int) (result / configuration.fontScale) + (int) context.getResources().getDimension(R.dimen.public_margin_3_dp);
        }
        result = px2sp(context, result);
        return result;
    }

    /**
     * Adds no margin above font scale 1: the pixel size is only divided by the scale, e.g. 36px at
     * 1.2 gives 30px before px2sp.
     */
    public static int getFifthTextSize(Context context) {
        int result = 0;
        int level = getFontLevel(context);
        switch (level) {
        case 0:
            result = (int) context.getResources().getDimension(R.dimen.fifth_scale_size_1);
            break;
        case 1:
            result = (int) context.getResources().getDimension(R.dimen.fifth_scale_size_2);
            break;
        case 2:
            result = (int) context.getResources().getDimension(R.dimen.fifth_scale_size_3);
            break;
        case 3:
            result = (int) context.getResources().getDimension(R.dimen.fifth_scale_size_4);
            break;
        case 4:
            result = (int) context.getResources().getDimension(R.dimen.fifth_scale_size_5);
            break;
        }
        Configuration configuration = context.getResources().getConfiguration();
        if (configuration.fontScale > 1) {
            result = (int) (result / configuration.fontScale);
        }
        result = px2sp(context, result);
        return result;
    }

    /**
     * Same pattern with sixth_scale_size_1 to _5 and the 5dp margin.
     */
    public static int getSixthTextSize(Context context) {
        int result = 0;
        int level = getFontLevel(context);
        switch (level) {
        case 0:
            result = (int) context.getResources().getDimension(R.dimen.sixth_scale_size_1);
            break;
        case 1:
            result = (int) context.getResources().getDimension(R.dimen.sixth_scale_size_2);
            break;
        case 2:
            result = (int) context.getResources().getDimension(R.dimen.sixth_scale_size_3);
            break;
        case 3:
            result = (int) context.getResources().getDimension(R.dimen.sixth_scale_size_4);
            break;
        case 4:
            result = (int) context.getResources().getDimension(R.dimen.sixth_scale_size_5);
            break;
        }
        Configuration configuration = context.getResources().getConfiguration();
        if (configuration.fontScale > 1) {
            result = (int) (result / configuration.fontScale) + (int) context.getResources().getDimension(R.dimen.public_margin_5_dp);
        }
        result = px2sp(context, result);
        return result;
    }

    /**
     * Same pattern with seventh_scale_size_1 to _5 and the 5dp margin.
     */
    public static int getSeventhTextSize(Context context) {
        int result = 0;
        int level = getFontLevel(context);
        switch (level) {
        case 0:
            result = (int) context.getResources().getDimension(R.dimen.seventh_scale_size_1);
            break;
        case 1:
            result = (int) context.getResources().getDimension(R.dimen.seventh_scale_size_2);
            break;
        case 2:
            result = (int) context.getResources().getDimension(R.dimen.seventh_scale_size_3);
            break;
        case 3:
            result = (int) context.getResources().getDimension(R.dimen.seventh_scale_size_4);
            break;
        case 4:
            result = (int) context.getResources().getDimension(R.dimen.seventh_scale_size_5);
            break;
        }
        Configuration configuration = context.getResources().getConfiguration();
        if (configuration.fontScale > 1) {
            result = (int) (result / configuration.fontScale) + (int) context.getResources().getDimension(R.dimen.public_margin_5_dp);
        }
        result = px2sp(context, result);
        return result;
    }

    /**
     * Same pattern for the call category, reading call_scale_size_1 to _5.
     */
    public static int getCallTextSize(Context context) {
        int result = 0;
        int level = getFontLevel(context);
        switch (level) {
        case 0:
            result = (int) context.getResources().getDimension(R.dimen.call_scale_size_1);
            break;
        case 1:
            result = (int) context.getResources().getDimension(R.dimen.call_scale_size_2);
            break;
        case 2:
            result = (int) context.getResources().getDimension(R.dimen.call_scale_size_3);
            break;
        case 3:
            result = (int) context.getResources().getDimension(R.dimen.call_scale_size_4);
            break;
        case 4:
            result = (int) context.getResources().getDimension(R.dimen.call_scale_size_5);
            break;

        }
        Configuration configuration = context.getResources().getConfiguration();
        if (configuration.fontScale > 1) {
            result = (int) (result / configuration.fontScale) + (int) context.getResources().getDimension(R.dimen.public_margin_5_dp);
        }
        result = px2sp(context, result);
        return result;
    }

    /**
     * These role getters map each UI role to a category id through getAlltextSize; four roles
     * share category 3 and two share category 5, so changing a category's dimensions changes all
     * of them.
     */
    public static int getMainNameTextSize(Context context) {
        return getAlltextSize(context, TEXT_SIZE_THIRD);
    }

    public static int getListMainTextSize(Context context) {
        return getAlltextSize(context, TEXT_SIZE_FOURTH);
    }

    public static int getTitleTextSize(Context context) {
        return getAlltextSize(context, TEXT_SIZE_SECOND);
    }

    public static int getPopupWindowTitleTextSize(Context context) {
        return getAlltextSize(context, TEXT_SIZE_THIRD);
    }

    public static int getPopupWindowContenTextSize(Context context) {
        return getAlltextSize(context, TEXT_SIZE_FIFTH);
    }

    public static int getOptionTitleTextSize(Context context) {
        return getAlltextSize(context, TEXT_SIZE_THIRD);
    }

    public static int getOptionButtonTextSize(Context context) {
        return getAlltextSize(context, TEXT_SIZE_THIRD);
    }

    public static int getDialogMessageTextSize(Context context) {
        return getAlltextSize(context, TEXT_SIZE_FIFTH);
    }

    /**
     * Dispatches category ids 1 to 8 to their getters; any other id returns 0 without reading the
     * font level.
     */
    public static int getAlltextSize(Context context, int type) {
        int result = 0;

        switch (type) {
        case TEXT_SIZE_FIRST:
            result = getFirstTextSize(context);
            break;
        case TEXT_SIZE_SECOND:
            result = getSecondTextSize(context);
            break;
        case TEXT_SIZE_THIRD:
            result = getThirdTextSize(context);
            break;
        case TEXT_SIZE_FOURTH:
            result = getFourthTextSize(context);
            break;
        case TEXT_SIZE_FIFTH:
            result = getFifthTextSize(context);
            break;
        case TEXT_SIZE_SIXTH:
            result = getSixthTextSize(context);
            break;
        case TEXT_SIZE_SEVENTH:
            result = getSeventhTextSize(context);
            break;
        case TEXT_SIZE_CALL:
            result = getCallTextSize(context);
            break;
        }
        return result;
    }

    /**
     * 480X320 style textSize
     */
    public static int get480_320textSize(Context context, int width) {
        // The width argument is matched only against 22, 26, 30 and 40, each mapped to one fixed
        // dimension whatever the font level; any other width leaves 0, which becomes the 5dp
        // margin alone when fontScale exceeds 1.
        int result = 0;
        switch (width) {
        case 22:
            result = (int) context.getResources().getDimension(R.dimen.seventh_scale_size_2);
            break;
        case 26:
            result = (int) context.getResources().getDimension(R.dimen.seventh_scale_size_4);
            break;
        case 30:
            result = (int) context.getResources().getDimension(R.dimen.third_scale_size_4);
            break;
        case 40:
            result = (int) context.getResources().getDimension(R.dimen.call_scale_size_1);
            break;

        }
        Configuration configuration = context.getResources().getConfiguration();
        if (configuration.fontScale > 1) {
            result = (int) (result / configuration.fontScale) + (int) context.getResources().getDimension(R.dimen.public_margin_5_dp);
        }
        result = px2sp(context, result);
        return result;
    }

    /**
     * convert pixel to sp
     */
    public static int px2sp(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().scaledDensity;
        // Adding 0.5 before the int cast rounds positive values to nearest: 56px at scaledDensity
        // 3 is 18.67, plus 0.5 gives 19.17, cast to 19.
        return (int) (pxValue/scale + 0.5f);
    }

    /**
     * convert dip to pixel
     */
    public static int dip2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Example: 10dp at density 2.75 is 27.5, plus 0.5 gives 28.
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * convert pixel to dip
     */
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Uses density, not scaledDensity, so unlike px2sp the system font scale does not change
        // the result.
        return (int) (pxValue / scale + 0.5f);
    }
    
    public static int getWeatherInfo(Context context) {
        int text_size;
        // With LauncherApplication.sChangedByLevel set, the size follows the font level like
        // category 3; otherwise it is fixed at the third_scale_size_3 dimension with the same font
        // scale adjustment.
        if(LauncherApplication.sChangedByLevel) {
            text_size = getAlltextSize(context, TEXT_SIZE_THIRD);
        } else {
            int result = (int) context.getResources().getDimension(R.dimen.third_scale_size_3);
            Configuration configuration = context.getResources().getConfiguration();
            if (configuration.fontScale > 1) {
                result = (int) (result / configuration.fontScale) + (int) context.getResources().getDimension(R.dimen.public_margin_5_dp);
            }
            result = px2sp(context, result);
            text_size = result;
        }
        // Both branches end 5 sp below their category-3 value, e.g. 18 becomes 13.
        return text_size-5;
    }
}
