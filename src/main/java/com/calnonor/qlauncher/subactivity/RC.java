/*
 * Static helpers shared by activities and dialogs: resizing and positioning a Window relative to
 * the default display width, storing one bookmark string through SettingManager, escaping bookmark
 * fields for a "name,url;" list, and a digits-only check.
 */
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
	 * One static list shared by every caller in the process.
	 */
	public static List<WebBean> gBoolmarkList = new ArrayList<WebBean>();
	public static String PREFERENCE_BOOKMARK = "added_bookmark";

	public static void setWindowForActivity(Context context, Window window) {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display d = wm.getDefaultDisplay(); // 为获取屏幕宽、高
		LayoutParams p = window.getAttributes(); // 获取对话框当前的参数值
		// Multiplies before dividing so integer math keeps precision: a 1080-pixel display gives
		// 972; dividing first would give 90 / 100 = 0.
		int width = d.getWidth() * 90 / 100;
		p.width = width; // 宽度设置为屏幕的0.9
		p.gravity = Gravity.CENTER; // 让Activity显示在布局中心
		window.setAttributes(p);
	}

	public static void setWindowForHyyActivity(Context context, Window window) {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display d = wm.getDefaultDisplay(); // 为获取屏幕宽、高
		LayoutParams p = window.getAttributes(); // 获取对话框当前的参数值
		int width = d.getWidth();
		p.width = width; // 宽度设置为屏幕宽度
		p.gravity = Gravity.CENTER; // 让Activity显示在布局中心
		// horizontalMargin is a fraction of the screen width, so the pixel dimension is divided by
		// it: 54 px on a 1080-pixel display gives 0.05.
		p.horizontalMargin = context.getResources().getDimension(R.dimen.dialog_horizontal_margin) / d.getWidth();
		window.setAttributes(p);
	}

	public static void setWindowForActivity2(Context context, Window window) {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display d = wm.getDefaultDisplay(); // 为获取屏幕宽、高
		LayoutParams p = window.getAttributes(); // 获取对话框当前的参数值
		int dialogMargin = (int) context.getResources().getDimension(R.dimen.dialog_margin);
		// Subtracts the margin once per side: 1080 minus 40 and 40 gives 1000.
		int width = (d.getWidth() - dialogMargin - dialogMargin);
		p.width = width; // 宽度设置为屏幕宽度减去两侧边距
		p.gravity = Gravity.CENTER; // 让Activity显示在布局中心
		window.setAttributes(p);
	}
	
	public static void setWindowForActivityBottom(Context context, Window window) {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display d = wm.getDefaultDisplay(); // 为获取屏幕宽、高
		LayoutParams p = window.getAttributes(); // 获取对话框当前的参数值
		int width = d.getWidth();
		p.width = width; // 宽度设置为屏幕宽度
		p.gravity = Gravity.BOTTOM; // 让Activity显示在布局底部
		p.horizontalMargin = context.getResources().getDimension(R.dimen.dialog_horizontal_margin) / d.getWidth();
		window.setAttributes(p);
	}
	
	/**
	 * Applies the same full width, bottom gravity and fractional margin as
	 * setWindowForActivityBottom.
	 */
	public static void setWindowForDialog(Context context, Window window){
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display d = wm.getDefaultDisplay(); // 为获取屏幕宽、高
		LayoutParams p = window.getAttributes(); // 获取对话框当前的参数值
		int width = d.getWidth();
		p.width = width; // 宽度设置为屏幕宽度
		p.gravity = Gravity.BOTTOM; // 让Activity显示在布局底部
		p.horizontalMargin = context.getResources().getDimension(R.dimen.dialog_horizontal_margin) / d.getWidth();
		window.setAttributes(p);
	}

	public static void saveBookmark(Context context, String url) {
		// Stores a single string under one key, replacing any earlier value.
		SettingManager.getInstance(context).saveData(PREFERENCE_BOOKMARK, url);
	}
	
	public static String getBookmark(Context context) {
		return SettingManager.getInstance(context).getData(PREFERENCE_BOOKMARK);
	}

	/**
	 * A bookmark's name or URL as it goes into the "name,url;" list: a backslash becomes "\b",
	 * "," "\c" and ";" "\s", so the list splits right. Saved text without a backslash reads back
	 * as it is.
	 */
	public static String escapeBookmark(String text) {
		// Backslashes go first so the ones added for "," and ";" are not escaped again: ","
		// becomes "\c", not "\bc".
		return text.replace("\\", "\\b").replace(",", "\\c").replace(";", "\\s");
	}

	public static String unescapeBookmark(String text) {
		// "\b" is restored last: the text "\c" is saved as "\bc", and restoring "\b" first would
		// give "\c" and then ",".
		return text.replace("\\c", ",").replace("\\s", ";").replace("\\b", "\\");
	}
	
	public static boolean isNumeric(String str){ 
		if(str == null) return false;
		
		// The * allows zero digits, so an empty string counts as numeric, while "-1" and "1.5" do
		// not.
		Pattern pattern = Pattern.compile("[0-9]*"); 
		return pattern.matcher(str).matches();    
	} 
}
