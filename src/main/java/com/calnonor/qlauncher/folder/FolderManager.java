/*
 * Turns a numeric folder type into one launch action. Some types open another installed app
 * through AppManager, some start the in-app market, wallpaper or theme screens with a title extra
 * taken from string resources, and one opens a web address with a VIEW intent. startActivity is
 * the single entry point and reports whether the type is one it handles; the class keeps no state
 * of its own.
 */
package com.calnonor.qlauncher.folder;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.calnonor.qlauncher.R;
import com.calnonor.qlauncher.UmengManager;
import com.calnonor.qlauncher.appmanager.AppManager;
import com.calnonor.qlauncher.ruyiMarket.MarketMainActivity;
import com.calnonor.qlauncher.ruyiMarket.ThemeMainActivity;
import com.calnonor.qlauncher.ruyiMarket.WallpaperMainActivity;

public class FolderManager {

	public static String WALLPAPER_L_CN = "com.calnonor.qlauncher.folder.WallPaperActivity";

	public static final int MUSIC = 0;
	public static final int WALLPAPER = 1;
	public static final int DOWNLOAD_APP = 2;
	public static final int SHOPPING = 3;
	public static final int READING_BOOK = 4;
	public static final int RINGTONE = 5;
	public static final int XIMALAYA = 6;
	public static final int THEME = 7;
	/**
	 * No case in startActivity handles 13, so passing PARENTSCREET_CODE falls to default and
	 * returns false.
	 */
	public static final int PARENTSCREET_CODE = 13;

	public static String MUSIC_L_CN = "com.calnonor.qlauncher.folder.Music";
	public static String DOWNLOAD_APP_L_CN = "com.eldevan.market.activity.main.AppCategoryActivity";
	public static String SHOPPING_L_CN = "com.calnonor.qlauncher.folder.Shopping";
	public static String READING_BOOK_L_CN = "com.calnonor.qlauncher.folder.ReadingBook";
	public static String RINGTONE_L_CN = "com.calnonor.qlauncher.folder.Ringtone";
	public static String XIMALAYA_L_CN = "com.calnonor.qlauncher.folder.XiMaLaYa";
	public static String THEME_L_CN = "com.calnonor.qlauncher.folder.ThemeActivity";

	public static String RINGTONE_URL = "http://api.openspeech.cn/kyls/NTNjYzcxOGE=";
	public static String READING_BOOK_URL = "http://union.uc.cn";
	public static String SHOPPING_URL = "http://ai.m.taobao.com/?pid=YOUR_PID";

	/**
	 * Returns true for each of the eight types 0 to 7 whether or not the launch works, and false
	 * for any other value. None of the intents set FLAG_ACTIVITY_NEW_TASK, which Android requires
	 * when starting an activity from a non-Activity context, so callers should pass an Activity.
	 */
	public static boolean startActivity(Context context, int type) {
		boolean isStartActivity = false;
		switch (type) {
		case MUSIC:
			isStartActivity = true;
			UmengManager.onEvent(context, 2, "6032");
			AppManager.getInstance(context).launchApp(context, AppManager.PN_PLAYER);
			break;
		case DOWNLOAD_APP:
			isStartActivity = true;
			Intent downloadIntent = new Intent();
			downloadIntent.setClass(context, MarketMainActivity.class);
			context.startActivity(downloadIntent);
			break;
		case SHOPPING:
			// SHOPPING only sets the flag; no intent is sent here.
			isStartActivity = true;
			break;
		case RINGTONE:
			isStartActivity = true;
			// Only this branch is guarded. If nothing can handle the web URI, the exception is
			// printed and true is still returned, while context.startActivity failures in the
			// DOWNLOAD_APP, WALLPAPER and THEME branches reach the caller.
			try {
				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");
				intent.setData(Uri.parse(RINGTONE_URL));
				context.startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case READING_BOOK:
			isStartActivity = true;
			AppManager.getInstance(context).launchApp(context, "com.shuqi.controller");
			break;
		case WALLPAPER:
			isStartActivity = true;
			Intent WallpaperIntent = new Intent();
			WallpaperIntent.setClass(context, WallpaperMainActivity.class);
			WallpaperIntent.putExtra(WallpaperMainActivity.EXTRA_TITLE,
					context.getString(R.string.cell_title_WingPaper));
			context.startActivity(WallpaperIntent);
			break;
		case XIMALAYA:
			isStartActivity = true;
			UmengManager.onEvent(context, 2, "2026");
			AppManager.getInstance(context).launchApp(context, AppManager.PN_XIMALAYATING);
			break;
		case THEME:
			isStartActivity = true;
			Intent ThemeIntent = new Intent();
			ThemeIntent.setClass(context, ThemeMainActivity.class);
			ThemeIntent.putExtra(ThemeMainActivity.EXTRA_TITLE, context.getString(R.string.cell_title_theme));
			context.startActivity(ThemeIntent);
			break;
		default:
			break;
		}

		return isStartActivity;
	}
}
