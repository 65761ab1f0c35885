package com.calnonor.qlauncher;

import android.content.Context;
import android.view.WindowManager;

import java.lang.reflect.Field;

/**
 * Caches heights computed from the display height minus the status bar height. -1 means not
 * yet computed. A computed value is kept for the life of the process, so a later rotation or
 * display change does not update it.
 */
public class CustomerViewManager {
    public static int sMenuOptionTitleH = -1;
    public static int sMenuOptionActionH = -1;
    private static int sTitleBarH = -1;

    /**
     * Keeps its own cached value, separate from getMenuOptionTitleHeight. For example, display
     * 1920 with status bar 60 gives 1860; 1860/9.1 gives 204
     * here, while 1860*65/540 gives 223 there.
     */
    public static int getTitleBarHeight(Context context){
        if (sTitleBarH != -1){
            return sTitleBarH;
        }
        int displayHeight = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight() - getStatusBarHeight(context);
        int menuOptionTitleBarH = (int)(displayHeight/9.1);
        if (menuOptionTitleBarH != -1) {
            sTitleBarH = menuOptionTitleBarH;
        }
        return sTitleBarH;
    }
    public static int getOptionLayoutHeight(Context context){
        if (sMenuOptionActionH != -1){
            return sMenuOptionActionH;
        }
        int displayHeight = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight() - getStatusBarHeight(context);
        // Multiplying before dividing keeps integer precision. For example, 1860*80/540 = 275.
        // getMenuOptionActionHeight uses the same formula and the same cache field.
        int layoutH = ((displayHeight * 80)/540);
        if (layoutH != -1) {
            sMenuOptionActionH = layoutH;
        }

        return sMenuOptionActionH;
    }
    public static int getMenuOptionTitleHeight(Context context){
        if (sMenuOptionTitleH != -1){
            return sMenuOptionTitleH;
        }
        int displayHeight = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight() - getStatusBarHeight(context);
        int layoutH = ((displayHeight * 65)/540);
        if (layoutH != -1) {
            sMenuOptionTitleH = layoutH;
        }
        return sMenuOptionTitleH;
    }
    public static int getMenuOptionActionHeight(Context context){
        if (sMenuOptionActionH != -1){
            return sMenuOptionActionH;
        }
        int displayHeight = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight() - getStatusBarHeight(context);
        int layoutH = ((displayHeight * 80)/540);
        if (layoutH != -1) {
            sMenuOptionActionH = layoutH;
        }
        return sMenuOptionActionH;
    }

    /**
     * To get the height of status bar
     */
    public static int getStatusBarHeight(Context context) {
        // Reads the platform's internal status_bar_height resource id by reflection. Any failure,
        // such as a missing class or field, is logged and yields 0, so callers then use the full
        // display height.
        Class<?> dimenClass = null;
        Object dimenObject = null;
        Field field = null;
        int dimenId = 0, statusBarHeight = 0;
        try {
            dimenClass = Class.forName("com.android.internal.R$dimen");
            dimenObject = dimenClass.newInstance();
            field = dimenClass.getField("status_bar_height");
            // The static field holds a resource id, which is read as an int through its string
            // form.
            dimenId = Integer.parseInt(field.get(dimenObject).toString());
            statusBarHeight = context.getResources().getDimensionPixelSize(dimenId);
            return statusBarHeight;
        } catch (Exception e2) {
            e2.printStackTrace();
        }

        return 0;

    }
}
