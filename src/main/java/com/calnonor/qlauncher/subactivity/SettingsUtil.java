/*
 * Gives the settings screens named getters and setters over AppSettings and ThemeUtils: language
 * mode, text size, theme, the SOS number and family numbers, and the SOS switches. Values live in
 * preferences; the SOS countdown is also copied into the static AppSettings.sosCountdown so code
 * reading that field sees a new value without reading preferences again.
 */
package com.calnonor.qlauncher.subactivity;

import android.content.Context;
import android.os.Environment;

import com.calnonor.qlauncher.R;

/** Settings that RuyiSettingMain and RuyiSettingMainSos show: mode, text size, theme and SOS (AppSettings' keys). */
public class SettingsUtil {
	public static final String APK_FILE_PATH = AppSettings.apkPath;
	/**
	 * The two values setMode stores under "language_mode".
	 */
	public static final String MODE_HANS = "hans";
	public static final String MODE_PAIGU = "paigu";
	/** Set once the user has made this launcher the default home. */
	public static boolean isDefaultLauncher = false;
	/**
	 * Label resources for text size levels, indexed by the level getTextSizeIndex returns.
	 */
	public static final int[] textSizeLabels = { R.string.ruyi_text_size_0, R.string.ruyi_text_size_1,
			R.string.ruyi_text_size_2, R.string.ruyi_text_size_3, R.string.ruyi_text_size_4 };
	public static final int[] themeIcons = ThemeUtils.themeIcons;
	public static final int[] topBackgrounds = ThemeUtils.titleBackgrounds;

	public static String getMode(Context context) { return AppSettings.get(context, "language_mode"); }
	public static void setMode(Context context, String mode) { AppSettings.put(context, "language_mode", mode); }
	public static int getThemeIndex(Context context) { return ThemeUtils.getThemeIndex(context); }
	public static int getTextSizeIndex(Context context) { return ThemeUtils.getTextSizeLevel(context); }
	public static float getTextSize(Context context) { return ThemeUtils.getTextSize(context); }

	public static String getSosNumber(Context context) { return AppSettings.getSosPhone(context); }
	public static String getFamilyNumbers(Context context) { return AppSettings.getSosSmsNumbers(context); }
	public static boolean isSosSmsEnabled(Context context) { return AppSettings.isSosSmsEnabled(context); }
	/**
	 * The SOS delay and vibrate switches read as on when never set.
	 */
	public static boolean isSosDelayEnabled(Context context) { return AppSettings.flag(context, "sos_delay_on", true); }
	public static void setSosDelayEnabled(Context context, boolean on) { AppSettings.setFlag(context, "sos_delay_on", on); }
	public static boolean isSosVibrateEnabled(Context context) { return AppSettings.flag(context, "sos_vibrate", true); }
	public static void setSosVibrateEnabled(Context context, boolean on) { AppSettings.setFlag(context, "sos_vibrate", on); }

	/** The SOS countdown in seconds, as text. */
	public static String getSosDelay(Context context) {
		// With no saved delay, the current AppSettings.sosCountdown is shown as the default.
		return ThemeUtils.prefs(context).getString("sos_delay", String.valueOf(AppSettings.sosCountdown));
	}

	public static void setSosDelay(Context context, String seconds) {
		AppSettings.put(context, "sos_delay", seconds);
		// The text is saved first; the static countdown changes only when it parses, e.g. " 10 "
		// sets 10 while "abc" keeps the old value.
		try {
			AppSettings.sosCountdown = Integer.parseInt(seconds.trim());
		} catch (Exception e) {
		}
	}
}
