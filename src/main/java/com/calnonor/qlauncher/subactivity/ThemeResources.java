/*
 * Gives the screens a second set of names for ThemeUtils' broadcast actions, background tables and
 * package name, plus one call that broadcasts a theme change. Each table field holds the very
 * array ThemeUtils holds. A lookup by theme index therefore gives the same drawable whichever name
 * is used, with the index coming from ThemeUtils.getThemeIndex.
 */
package com.calnonor.qlauncher.subactivity;

import android.content.Context;
import android.content.Intent;

/** Broadcast action names and the theme tables under the names the screens use (ThemeUtils' tables). */
public class ThemeResources {
	public static final String ACTION_PACKAGE_CHANGED = "com.calnonor.qlauncher.action.PACKAGE_CHANGED";
	/**
	 * A bare action string, not package-qualified like the others; ThemeUtils.setThemeIndex sends
	 * it and TipsReceiver matches it, so a receiver must register for exactly this string.
	 */
	public static final String ACTION_THEME_CHANGED = "theme_update";
	public static final String CALL_LOG_ACTION = "com.calnonor.qlauncher.action.CALL_LOG";
	public static final String CALL_LOG_UPDATE_ACTION = "com.calnonor.qlauncher.action.CALL_LOG_UPDATE";
	public static final String DETAIL_ACTION = "com.calnonor.qlauncher.action.CALL_DETAIL";
	public static final String FILE_MANAGER_ACTION = "com.calnonor.qlauncher.action.FILE_MANAGER";
	public static final String RECEIVER_ACTION = "com.calnonor.qlauncher.action.TOOL_REFRESH";
	public static final String refreshAction = ThemeUtils.refreshAction;

	/**
	 * Every array below is the same object as its ThemeUtils table, not a copy, so writing into
	 * any element changes it under all the alias names at once.
	 */
	public static final int[] DIALOG_BACKGROUNDS = ThemeUtils.dialogBackgrounds;
	public static final int[] dialogBackgrounds = ThemeUtils.dialogBackgrounds;
	public static final int[] popupBackgrounds = ThemeUtils.dialogBackgrounds;
	public static final int[] FRAME_BACKGROUNDS = ThemeUtils.rootBackgrounds;
	public static final int[] LIST_BACKGROUNDS = ThemeUtils.rootBackgrounds;
	public static final int[] PAGE_BACKGROUNDS = ThemeUtils.rootBackgrounds;
	public static final int[] bodyBackgrounds = ThemeUtils.rootBackgrounds;
	public static final int[] preferBackgrounds = ThemeUtils.rootBackgrounds;
	public static final int[] settingBackgrounds = ThemeUtils.rootBackgrounds;
	public static final int[] TITLE_BACKGROUNDS = ThemeUtils.titleBackgrounds;
	public static final int[] bottomBarBackgrounds = ThemeUtils.titleBackgrounds;
	public static final int[] headerBackgrounds = ThemeUtils.titleBackgrounds;
	public static final int[] topBarBackgrounds = ThemeUtils.titleBackgrounds;
	public static final int[] panelBackgrounds = ThemeUtils.buttonBackgrounds;

	/**
	 * All three names hold the same package string.
	 */
	public static final String launcherPackage = ThemeUtils.ruyiPackageName;
	public static final String ownPackageName = ThemeUtils.ruyiPackageName;
	public static final String excludedPackageName = ThemeUtils.ruyiPackageName;

	/** Tells the open screens that the theme or its lists changed. */
	public static void refreshTheme(Context context) {
		// Sends the broadcast without writing any preference, so receivers read whatever index is
		// already saved; ThemeUtils.setThemeIndex saves first and then sends this same action.
		context.sendBroadcast(new Intent(ACTION_THEME_CHANGED));
	}
}
