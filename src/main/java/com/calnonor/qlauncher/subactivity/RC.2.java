package com.calnonor.qlauncher.subactivity;

import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import com.calnonor.qlauncher.R;
import com.calnonor.qlauncher.browser.WebBean;
import com.calnonor.qlauncher.settings.SettingManager;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * this class:RC
 * function: Reusable resource of some common tools
 */
public class RC {
    
    /**
     * A static list shared by every caller in the process. Its contents last only as long as the
     * process does.
     */
    public static List<WebBean> gBoolmarkList = new ArrayList<WebBean>();
        
    /**
     * This is the preference key for the saved bookmark. Renaming it makes getBookmark() stop
     * finding previously saved data.
     */
    public static String PREFERENCE_BOOKMARK ="added_bookmark";
    
    /**
     * Centres the window at 90% of the display width, using integer math. For example, 1080 px
     * gives 972 px.
     */
    public static void setWindowForActivity(Context context, Window window){
        WindowManager m= (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display d= m.getDefaultDisplay();
        LayoutParams p= window.getAttributes();
        p.width= d.getWidth() * 90 / 100;
        p.gravity = Gravity.CENTER;
        window.setAttributes(p);
    }
    /**
     * Centred window spanning the full display width, with the horizontal margin taken from
     * dialog_horizontal_margin.
     */
    public static void setWindowForHyyActivity(Context context, Window window){
        WindowManager m= (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display d= m.getDefaultDisplay();
        LayoutParams p= window.getAttributes();
        p.width= d.getWidth();
        p.gravity = Gravity.CENTER;
        p.horizontalMargin = context.getResources().getDimension(R.dimen.dialog_horizontal_margin);
        window.setAttributes(p);
    }
    /**
     * The width leaves dialog_margin on both sides. For example, 1080 px with a 32 px margin gives
     * 1080 - 64 = 1016 px.
     */
    public static void setWindowForActivity2(Context context, Window window){
        WindowManager m= (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display d= m.getDefaultDisplay();
        LayoutParams p= window.getAttributes();
        int margin = (int) context.getResources().getDimension(R.dimen.dialog_margin);
        p.width= d.getWidth() - margin * 2;
        p.gravity = Gravity.CENTER;
        window.setAttributes(p);
    }       
    /**
     * Full-width window anchored to the bottom of the screen.
     */
    public static void setWindowForActivityBottom(Context context, Window window){
        WindowManager m= (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display d= m.getDefaultDisplay();
        LayoutParams p= window.getAttributes();
        p.width= d.getWidth();
        p.gravity = Gravity.BOTTOM;
        p.horizontalMargin = context.getResources().getDimension(R.dimen.dialog_horizontal_margin);
        window.setAttributes(p);
    }
    /**
     * Sets the same attributes as setWindowForActivityBottom: full width, bottom gravity and the
     * same horizontal margin.
     */
    public static void setWindowForDialog(Context context, Window window){
        WindowManager m= (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display d= m.getDefaultDisplay();
        LayoutParams p= window.getAttributes();
        p.width= d.getWidth();
        p.gravity = Gravity.BOTTOM;
        p.horizontalMargin = context.getResources().getDimension(R.dimen.dialog_horizontal_margin);
        window.setAttributes(p);
    }
    
    
    
    
    public static void saveBookmark(Context context,String bookmark){
        SettingManager.getInstance(context).saveData(PREFERENCE_BOOKMARK, bookmark);
    }
    
    public static String getBookmark(Context context){
        return SettingManager.getInstance(context).getData(PREFERENCE_BOOKMARK);
    }
    
    /**
     * Null gives false. An empty string gives true, because * allows zero digits. Only ASCII 0-9
     * match, so signs, spaces and decimal points fail.
     */
    public static boolean isNumeric(String str) {
        if(str==null)
            return false;
        // The pattern is compiled anew on every call.
        Pattern pattern = Pattern.compile("[0-9]*"); 
        return pattern.matcher(str).matches();   
   }   
}
