/*
 * Gives the diary and editor screens theme tables and text sizes by forwarding to ThemeUtils, and
 * stores six string values under the keys "book1" to "book6". Reads go straight to
 * ThemeUtils.prefs while writes go through AppSettings.put, so a written value is read back only
 * if both address the same preferences.
 */
package com.calnonor.qlauncher.subactivity;

import android.content.Context;

/** Diary and editor styling, and the six "book" values of EditorInfoActivity. */
public class SettingsHelper {
	/**
	 * childBackgrounds reuses the button table, globalBackgrounds the root table and
	 * operateBackgrounds the title table.
	 */
	public static final int[] childBackgrounds = ThemeUtils.buttonBackgrounds;
	public static final int[] globalBackgrounds = ThemeUtils.rootBackgrounds;
	public static final int[] operateBackgrounds = ThemeUtils.titleBackgrounds;

	public static int getSkinIndex(Context context) { return ThemeUtils.getThemeIndex(context); }
	public static int getTextSizeLevel(Context context) { return ThemeUtils.getTextSizeLevel(context); }
	public static float getBodyTextSize(Context context) { return ThemeUtils.getBodyTextSize(context); }
	public static float getItemTextSize(Context context) { return ThemeUtils.getTextSize(context); }
	/**
	 * Header and title sizes both come from ThemeUtils.getTitleTextSize.
	 */
	public static float getHeaderTextSize(Context context) { return ThemeUtils.getTitleTextSize(context); }
	public static float getTitleTextSize(Context context) { return ThemeUtils.getTitleTextSize(context); }
	public static float getSmallTextSize(Context context) { return ThemeUtils.getSmallTextSize(context); }

	/**
	 * Example: n = 3 reads key "book3"; a value never saved reads as empty text.
	 */
	private static String book(Context context, int n) { return ThemeUtils.prefs(context).getString("book" + n, ""); }
	private static void setBook(Context context, int n, String value) { AppSettings.put(context, "book" + n, value); }

	/**
	 * Each numbered getter and setter only fixes n for book and setBook.
	 */
	public static String getBook1(Context context) { return book(context, 1); }
	public static String getBook2(Context context) { return book(context, 2); }
	public static String getBook3(Context context) { return book(context, 3); }
	public static String getBook4(Context context) { return book(context, 4); }
	public static String getBook5(Context context) { return book(context, 5); }
	public static String getBook6(Context context) { return book(context, 6); }
	public static void setBook1(Context context, String v) { setBook(context, 1, v); }
	public static void setBook2(Context context, String v) { setBook(context, 2, v); }
	public static void setBook3(Context context, String v) { setBook(context, 3, v); }
	public static void setBook4(Context context, String v) { setBook(context, 4, v); }
	public static void setBook5(Context context, String v) { setBook(context, 5, v); }
	public static void setBook6(Context context, String v) { setBook(context, 6, v); }
}
