/*
 * Keeps the old line's theme index, text size level and other settings in one private preferences
 * file and turns them into drawables, text sizes and window setup. Every getter opens that file
 * through prefs and reads one key. The theme and size getters clamp what they read, so a bad
 * stored value falls back to a default instead of indexing past a table. The four resource tables
 * are parallel, indexed by theme 0..3, and the many alias fields and getters lead to those same
 * arrays and the same two keys. Static lists hold launcher data shared across classes.
 */
package com.calnonor.qlauncher.subactivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Window;
import android.view.WindowManager;

import com.calnonor.qlauncher.R;

/**
 * Theme tables, text sizes and the lists the old launcher line shares. Every theme, text size and
 * setting of the old line is kept in one preferences file ({@link #PREFS}); AppSettings, ThemeResources,
 * LauncherUtils, SettingsUtil, SettingsHelper, LauncherConfig and DialogThemeUtils read the same keys
 * and the same tables.
 */
public class ThemeUtils {
	/**
	 * File name passed to getSharedPreferences; every key in this class, including the literal
	 * ones further down, lives in this one file.
	 */
	public static final String PREFS = "ruyi_settings";
	/**
	 * Holds the current theme as an int in 0..THEME_COUNT-1; the next key holds the index that was
	 * current before the last setThemeIndex.
	 */
	public static final String KEY_THEME = "theme_index";
	public static final String KEY_LAST_THEME = "last_theme";
	/**
	 * An int level that indexes TEXT_SIZES; KEY_VERSION and KEY_LAYOUT_MODE hold strings and read
	 * as null until written.
	 */
	public static final String KEY_TEXT_SIZE = "text_size_level";
	public static final String KEY_VERSION = "selected_version";
	public static final String KEY_LAYOUT_MODE = "layout_mode";

	/** Number of themes; every table below has one entry a theme. */
	public static final int THEME_COUNT = 4;

	/** Screen backgrounds, one a theme. */
	public static final int[] rootBackgrounds = { R.drawable.ruyi_bg_0, R.drawable.ruyi_bg_1, R.drawable.ruyi_bg_2, R.drawable.ruyi_bg_3 };
	/** Title, header and bar backgrounds, one a theme. */
	public static final int[] titleBackgrounds = { R.drawable.ruyi_bar_0, R.drawable.ruyi_bar_1, R.drawable.ruyi_bar_2, R.drawable.ruyi_bar_3 };
	/** Button, item and panel backgrounds, one a theme. */
	public static final int[] buttonBackgrounds = { R.drawable.ruyi_button_0, R.drawable.ruyi_button_1, R.drawable.ruyi_button_2, R.drawable.ruyi_button_3 };
	/** Dialog backgrounds, one a theme. */
	public static final int[] dialogBackgrounds = { R.drawable.ruyi_dialog_0, R.drawable.ruyi_dialog_1, R.drawable.ruyi_dialog_2, R.drawable.ruyi_dialog_3 };
	/** Theme preview icons. */
	public static final int[] themeIcons = { R.drawable.ruyi_theme_icon_0, R.drawable.ruyi_theme_icon_1, R.drawable.ruyi_theme_icon_2, R.drawable.ruyi_theme_icon_3 };
	/** Theme names, shown in the theme list. */
	public static final int[] themeNames = { R.string.ruyi_theme_name_0, R.string.ruyi_theme_name_1, R.string.ruyi_theme_name_2, R.string.ruyi_theme_name_3 };

	/**
	 * Each alias in this block holds the same array object as rootBackgrounds, titleBackgrounds or
	 * buttonBackgrounds, so an element written through one name shows under every other.
	 */
	public static final int[] BACKGROUNDS = rootBackgrounds;
	public static final int[] LAYOUT_BACKGROUNDS = rootBackgrounds;
	public static final int[] THEME_BACKGROUNDS = rootBackgrounds;
	public static final int[] backgroundRes = rootBackgrounds;
	public static final int[] backgrounds = rootBackgrounds;
	public static final int[] bodyBackgrounds = rootBackgrounds;
	public static final int[] contentBackgrounds = rootBackgrounds;
	public static final int[] themeBackgrounds = rootBackgrounds;
	public static final int[] HEADER_BACKGROUNDS = titleBackgrounds;
	public static final int[] TITLE_BACKGROUNDS = titleBackgrounds;
	public static final int[] TOP_BACKGROUNDS = titleBackgrounds;
	public static final int[] headerBackgrounds = titleBackgrounds;
	public static final int[] headerRes = titleBackgrounds;
	public static final int[] titleBarBackgrounds = titleBackgrounds;
	public static final int[] topBackgrounds = titleBackgrounds;
	public static final int[] bottomBarBackgrounds = titleBackgrounds;
	public static final int[] themeTabBackgrounds = titleBackgrounds;
	public static final int[] BUTTON_BACKGROUNDS = buttonBackgrounds;
	public static final int[] THEME_BUTTON_BACKGROUNDS = buttonBackgrounds;
	public static final int[] checkBoxBackgrounds = buttonBackgrounds;
	public static final int[] panelBackgrounds = buttonBackgrounds;

	/** Text size levels 0..4 (SetTextSizeActivity); the body size of each level in sp. */
	private static final int[] TEXT_SIZES = { 18, 20, 22, 25, 28 };
	/**
	 * Level used when nothing is stored or the stored level is outside 0..4; it gives 20 sp body
	 * text.
	 */
	public static final int DEFAULT_TEXT_SIZE_LEVEL = 1;

	public static final String LAYOUT_MODE_LARGE = "large";
	public static final String MENU_THEME = "menu";
	public static final String THEME_CLASSIC = "classic";
	public static final String THEME_MODERN = "modern";
	public static final String phoneThemeName = "phone";
	/**
	 * The same string ThemeResources exposes as its launcher, own and excluded package names;
	 * getThemePackageName returns it whatever theme is chosen.
	 */
	public static final String ruyiPackageName = "com.calnonor.qlauncher";
	public static final String versionLauncher = "launcher";
	public static final String versionLauncherSecondary = "launcher_secondary";
	public static final String versionPreview = "preview";

	public static final String huijiakkApkName = "huijiakk.apk";
	public static final String musicApkName = "music.apk";
	public static final String assistantApkName = "assistant.apk";
	public static final String instructionApkName = "instruction.apk";
	/**
	 * Each suffix is the apk name with a leading slash, e.g. SUFFIX_MUSIC is "/music.apk".
	 */
	public static final String SUFFIX_HUIJIA = "/" + huijiakkApkName;
	public static final String SUFFIX_MUSIC = "/" + musicApkName;
	public static final String SUFFIX_ASSISTANT = "/" + assistantApkName;
	public static final String SUFFIX_INSTRUCTION = "/" + instructionApkName;

	public static final String refreshAction = "com.calnonor.qlauncher.action.REFRESH";
	public static final String smsReceivedAction = "com.calnonor.qlauncher.action.SMS_RECEIVED";

	/** True on dual-SIM phones (read once from the telephony service by init). */
	public static boolean dualSimSupported = false;
	public static boolean isFunctionalDesktop = false;

	/** Ids of entries the user removed from the bar. */
	public static List hiddenKeys = new ArrayList();
	/** Bookmarks: the built-in ones and the ones the user added, of BookmarkItem. */
	public static List customBookmarks = new ArrayList();
	public static List defaultBookmarks = new ArrayList();
	/** Recent contacts, of String[] {name, number}. */
	public static List recentContacts = new ArrayList();
	/** Lists and maps DataCacheService fills for the old home's pages, of AppEntry. */
	public static List launcherItems = new ArrayList();
	/** Entries of the bar grid (HyyMain): the old home's launcher page itself, rebuilt from the bar rows by loadLauncherItems. */
	public static List appEntries = launcherItems;
	public static HashMap launcherItemMap = new HashMap();
	public static List appStorageItems = new ArrayList();
	public static HashMap appStorageItemMap = new HashMap();
	public static List externalStorageItems = new ArrayList();
	public static HashMap externalStorageItemMap = new HashMap();
	public static List systemPathItems = new ArrayList();
	public static HashMap systemPathItemMap = new HashMap();
	public static List settingItems = new ArrayList();

	/**
	 * Opens the MODE_PRIVATE file named by PREFS; every getter and setter here goes through this
	 * call on each use rather than keeping the preferences in a field.
	 */
	static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	// ---- theme index: one key for every name ----

	public static int getThemeIndex(Context context) {
		// Defaults to theme 0 when no index is saved.
		int index = prefs(context).getInt(KEY_THEME, 0);
		// Clamps to 0 any stored value outside 0..3, e.g. a stored 7 or -1 reads back as 0, so
		// callers can index the four-entry tables with the result directly.
		return index >= 0 && index < THEME_COUNT ? index : 0;
	}

	public static void setThemeIndex(Context context, int index) {
		// Reads the old index before writing, already clamped, so KEY_LAST_THEME gets a value in
		// 0..3 even when the current key held something else.
		int last = getThemeIndex(context);
		// The new index is stored as given and clamped only on read. commit writes synchronously
		// before the broadcast goes out, so receivers that call getThemeIndex see the new value.
		// Example: from theme 1, setThemeIndex(3) stores 3 and last 1.
		prefs(context).edit().putInt(KEY_THEME, index).putInt(KEY_LAST_THEME, last).commit();
		// Same action string ThemeResources.refreshTheme sends; TipsReceiver restyles its panel on
		// it.
		context.sendBroadcast(new Intent(ThemeResources.ACTION_THEME_CHANGED));
	}

	/**
	 * These getters all read the one theme index; there is no separate dialog, title, colour or
	 * panel key.
	 */
	public static int getCurrentTheme(Context context) { return getThemeIndex(context); }
	public static int getSavedThemeIndex(Context context) { return getThemeIndex(context); }
	public static int getBackgroundIndex(Context context) { return getThemeIndex(context); }
	public static int getColorIndex(Context context) { return getThemeIndex(context); }
	public static int getDialogBackgroundIndex(Context context) { return getThemeIndex(context); }
	public static int getDialogStyleIndex(Context context) { return getThemeIndex(context); }
	public static int getDialogThemeIndex(Context context) { return getThemeIndex(context); }
	public static int getPanelThemeIndex(Context context) { return getThemeIndex(context); }
	public static int getTitleStyleIndex(Context context) { return getThemeIndex(context); }
	public static int getTitleTheme(Context context) { return getThemeIndex(context); }

	/** Name of the theme before the last change. */
	public static String getLastTheme(Context context) {
		// A stored -1 means setThemeIndex has never run. The index comes back as its decimal
		// string, e.g. 2 gives "2", not a name from themeNames.
		int last = prefs(context).getInt(KEY_LAST_THEME, -1);
		return last < 0 ? null : String.valueOf(last);
	}

	public static String getThemeName(Context context) {
		// The clamped index always falls inside themeNames, which has THEME_COUNT entries.
		return context.getString(themeNames[getThemeIndex(context)]);
	}

	public static String getThemePackageName(Context context) {
		// Returns the fixed package string regardless of theme; the context is not read.
		return ruyiPackageName;
	}

	public static void switchToNextTheme(Context context) {
		// Wraps past the last theme: from 3, (3 + 1) % 4 gives 0. Going through setThemeIndex
		// means the last-theme key and the broadcast follow too.
		setThemeIndex(context, (getThemeIndex(context) + 1) % THEME_COUNT);
	}

	public static boolean isAutoThemeSwitch(Context context) {
		// Key is a literal here, not one of the KEY_ constants; default off.
		return prefs(context).getBoolean("auto_theme_switch", false);
	}

	/** The home version chosen in the launcher preview, or null before the first choice. */
	public static String getSelectedVersion(Context context) {
		return prefs(context).getString(KEY_VERSION, null);
	}

	public static String getLayoutMode(Context context) {
		// Null until some code writes the key.
		return prefs(context).getString(KEY_LAYOUT_MODE, null);
	}

	// ---- text sizes: one level, offsets by role ----

	public static int getTextSizeLevel(Context context) {
		// A missing key gives DEFAULT_TEXT_SIZE_LEVEL.
		int level = prefs(context).getInt(KEY_TEXT_SIZE, DEFAULT_TEXT_SIZE_LEVEL);
		// Levels outside 0..4 also fall back to the default, e.g. a stored 9 reads as level 1, 20
		// sp.
		return level >= 0 && level < TEXT_SIZES.length ? level : DEFAULT_TEXT_SIZE_LEVEL;
	}

	public static void setTextSizeLevel(Context context, int level) {
		// Stores the level as given; getTextSizeLevel replaces out-of-range values on read. No
		// broadcast is sent, unlike setThemeIndex.
		prefs(context).edit().putInt(KEY_TEXT_SIZE, level).commit();
	}

	static float size(Context context, int offset) {
		// Base size of the current level plus a role offset, in sp. Example: level 3 is 25, so
		// title text (offset 4) is 29, small text (offset -4) is 21 and time text (offset 20) is
		// 45.
		return TEXT_SIZES[getTextSizeLevel(context)] + offset;
	}

	public static float getTextSize(Context context) { return size(context, 0); }
	public static float getBodyTextSize(Context context) { return size(context, 0); }
	public static float getContentTextSize(Context context) { return size(context, 0); }
	public static float getLabelTextSize(Context context) { return size(context, 0); }
	public static float getButtonTextSize(Context context) { return size(context, 0); }
	public static float getDialogTextSize(Context context) { return size(context, 0); }
	public static float getTitleTextSize(Context context) { return size(context, 4); }
	public static float getLargeTextSize(Context context) { return size(context, 8); }
	public static float getTimeTextSize(Context context) { return size(context, 20); }
	/**
	 * At level 0 (18 sp) the -4 roles give 14 sp and the time text 38 sp.
	 */
	public static float getSmallTextSize(Context context) { return size(context, -4); }
	public static float getSubTextSize(Context context) { return size(context, -4); }
	public static float getDescriptionTextSize(Context context) { return size(context, -4); }
	public static float getDescTextSize(Context context) { return size(context, -4); }
	public static float getInfoTextSize(Context context) { return size(context, -4); }
	public static float getTipTextSize(Context context) { return size(context, -4); }

	// ---- windows and dialogs ----

	/** Full-screen window with the theme's background, for the old line's screens. */
	public static void applyTheme(Activity activity, Window window) {
		// Sets only the window background, with the Activity serving as the Context for the theme
		// lookup; nothing here changes window flags or size.
		window.setBackgroundDrawableResource(rootBackgrounds[getThemeIndex(activity)]);
	}

	public static void applyWindowTheme(Context context, Window window) {
		// Same as applyTheme for any Context; setupWindow is a further alias.
		window.setBackgroundDrawableResource(rootBackgrounds[getThemeIndex(context)]);
	}

	public static void setupWindow(Context context, Window window) {
		applyWindowTheme(context, window);
	}

	/** A dialog window as wide as the screen, with the theme's dialog background. */
	public static void applyDialogTheme(Context context, Window window) {
		// Size is set before the background; both read the current theme and display only at call
		// time.
		applyDialogSize(context, window);
		window.setBackgroundDrawableResource(dialogBackgrounds[getThemeIndex(context)]);
	}

	public static void applyDialogSize(Context context, Window window) {
		// getAttributes returns the window's params; the changes take effect only through the
		// setAttributes call below.
		WindowManager.LayoutParams lp = window.getAttributes();
		// Full display width in pixels, e.g. 720 on a 720-pixel-wide screen; the height follows
		// the dialog's content.
		lp.width = context.getResources().getDisplayMetrics().widthPixels;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);
	}

	public static void setupDialogWindow(Context context, Window window) {
		applyDialogTheme(context, window);
	}

	// ---- other settings ----

	public static boolean isSoundEnabled(Context context) {
		// Sound defaults on and the memory monitor below defaults off; both keys are literals in
		// this same file.
		return prefs(context).getBoolean("sound_enabled", true);
	}

	public static boolean isMemoryMonitorEnabled(Context context) {
		return prefs(context).getBoolean("memory_monitor", false);
	}

	public static String getAppStorageConfig(Context context) {
		// The three storage configs are raw strings, null when never saved; this class does not
		// parse them.
		return prefs(context).getString("app_storage_config", null);
	}

	public static String getExternalStorageConfig(Context context) {
		return prefs(context).getString("external_storage_config", null);
	}

	public static String getSystemPathConfig(Context context) {
		return prefs(context).getString("system_path_config", null);
	}

	// ---- emergency contacts, by title ----

	public static String getEmergencyName(Context context, String title) {
		// Each title gets its own set of three keys, e.g. title "Son" gives emergency_name_Son; a
		// null title becomes the text "null" in the key through string concatenation.
		return prefs(context).getString("emergency_name_" + title, null);
	}

	public static String getEmergencyNumber(Context context, String title) {
		return prefs(context).getString("emergency_number_" + title, null);
	}

	public static Bitmap getEmergencyPhoto(Context context, String title) {
		// The photo is stored as a string and turned back into a Bitmap by
		// AppSettings.decodeBitmap; a missing key passes null to it.
		return AppSettings.decodeBitmap(prefs(context).getString("emergency_photo_" + title, null));
	}

	public static void saveEmergency(Context context, String title, String name, String number, byte[] photo) {
		// Writes name, number and encoded photo in one commit, so the three keys change together;
		// the photo bytes pass through AppSettings.encodeBytes first.
		prefs(context).edit().putString("emergency_name_" + title, name)
				.putString("emergency_number_" + title, number)
				.putString("emergency_photo_" + title, AppSettings.encodeBytes(photo)).commit();
	}

	// ---- personal information (PersonalInfoActivity) ----

	public static String getPersonalName(Context context) { return prefs(context).getString("personal_name", ""); }
	/**
	 * Like getPersonalName above, each personal field defaults to an empty string rather than
	 * null.
	 */
	public static String getPersonalPhone(Context context) { return prefs(context).getString("personal_phone", ""); }
	public static String getPersonalAddress(Context context) { return prefs(context).getString("personal_address", ""); }
	public static String getPersonalBirthday(Context context) { return prefs(context).getString("personal_birthday", ""); }
	public static String getPersonalGender(Context context) { return prefs(context).getString("personal_gender", ""); }
	public static String getPersonalEmail(Context context) { return prefs(context).getString("personal_email", ""); }
}
