/*
 * Computes cached UI heights as fixed fractions of the usable screen height, which is the display
 * height minus the status bar, and reads the status bar height through reflection. Results go into
 * public static fields that start at -1 and are filled on first use, so later calls return the
 * first value even if the display changes.
 */
package com.eldevan.common.widget;

import android.content.Context;
import android.view.WindowManager;

import com.eldevan.common.ui.HeightManager;

import java.lang.reflect.Field;

/**
 * 控件管理类
 */
public class ViewManager {

    /**
     * -1 means the value has not been computed yet; any other value is returned as is.
     */
    public static int sMenuOptionTitleH = -1;
    public static int sMenuOptionActionH = -1;

    public static int getTopBarHeight(Context context) {
        return HeightManager.getInstance(context).getTopBarHeight();
    }

    /**
     * 根据分辨率获取高度
     */
    public static int getOptionLayoutHeight(Context context) {
        // Shares sMenuOptionActionH with getMenuOptionActionHeight, so whichever of the two runs
        // first sets the value both return. With a 1920 px display and a 72 px status bar, this
        // gives 1848*80/540 = 273 and the other gives 1848*140/960 = 269.
        if (sMenuOptionActionH != -1) {
            return sMenuOptionActionH;
        }
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int height = wm.getDefaultDisplay().getHeight()-getStatusBarHeight(context);  // 屏幕高度减去状态栏高度
        sMenuOptionActionH = height*80/540;
        if (sMenuOptionActionH != -1) {
            sMenuOptionActionH = height*80/540;
        }
        return sMenuOptionActionH;
    }

    /**
     * 获取选项标题区域高度
     */
    public static int getMenuOptionTitleHeight(Context context) {
        if (sMenuOptionTitleH != -1) {
            return sMenuOptionTitleH;
        }
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int height = wm.getDefaultDisplay().getHeight() - getStatusBarHeight(context);  // 屏幕高度减去状态栏高度
        // Integer math truncates: 1848*65/540 = 222.
        sMenuOptionTitleH = height*65/540;
        if (sMenuOptionTitleH != -1) {
            sMenuOptionTitleH = height*65/540;
        }
        return sMenuOptionTitleH;
    }
    /**
     * 获取选项操作区域高度
     */
    public static int getMenuOptionActionHeight(Context context) {
        if (sMenuOptionActionH != -1) {
            return sMenuOptionActionH;
        }
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int height = wm.getDefaultDisplay().getHeight() - getStatusBarHeight(context);  // 屏幕高度减去状态栏高度
        sMenuOptionActionH = height*140/960;
        if (sMenuOptionActionH != -1) {
            sMenuOptionActionH = height*140/960;
        }
        return sMenuOptionActionH;
    }

    /**
     * 获取statusbar 高度
     */
    public static int getStatusBarHeight(Context context) {
        int statusBarHeight=0;
        try {
            // Looks up the internal status_bar_height dimen id by reflection and resolves it to
            // pixels. Any exception is caught and 0 is returned, so the heights above then use the
            // full display height.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            statusBarHeight = context.getResources().getDimensionPixelSize(x);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return statusBarHeight;
    }


}
