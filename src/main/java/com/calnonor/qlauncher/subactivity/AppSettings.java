/*
 * Gathers the old launcher line's constants and a flat set of static getters and setters over the
 * one SharedPreferences file that ThemeUtils.prefs returns. Most string and boolean access goes
 * through four small helpers, get, put, flag and setFlag, and every write here commits
 * synchronously. Many public methods are alternate names that forward to the same ThemeUtils call
 * or preference key, so changing one changes all its aliases. Bitmaps are stored as Base64 PNG
 * strings, and savePrefer and removePrefer broadcast ThemeResources.refreshAction so the home
 * screen repaints. Static lists and flags hold process-wide state shared by the screens.
 */
package com.calnonor.qlauncher.subactivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Base64;
import android.view.Window;

import com.calnonor.qlauncher.R;

/**
 * Settings of the old launcher line: the preferred contacts, SOS, saved lists, toggles and the
 * shared action names. Kept in ThemeUtils' preferences file; the theme tables are ThemeUtils'.
 */
public class AppSettings {
	/**
	 * smsSentAction below is the same string as ACTION_SMS_SENT, so senders and receivers can use
	 * either name and still match.
	 */
	public static final String ACTION_MMS_REFRESH = "com.calnonor.qlauncher.action.MMS_REFRESH";
	public static final String ACTION_SMS_SENT = "com.calnonor.qlauncher.action.SMS_SENT";
	public static final String ACTION_SMS_DELIVERED = "com.calnonor.qlauncher.action.SMS_DELIVERED";
	public static final String ACTION_SMS_NOT_DELIVERED = "com.calnonor.qlauncher.action.SMS_NOT_DELIVERED";
	public static final String smsSentAction = ACTION_SMS_SENT;
	public static final String sosStopAction = "com.calnonor.qlauncher.action.SOS_STOP";
	/**
	 * Unlike the other actions, this one is a bare name with no package prefix.
	 */
	public static final String sosFinishAction = "finish_sos";

	public static final String APP_NAME = "QLauncher";
	/** Folder under the storage root where downloaded APKs go. */
	public static final String APK_DIR = "/ruyiui/";
	/**
	 * The APK file names are read from ThemeUtils when this class loads.
	 */
	public static final String CARE_APK_FILE = ThemeUtils.huijiakkApkName;
	public static final String MUSIC_APK_FILE = ThemeUtils.musicApkName;
	public static final String ASSISTANT_APK_FILE = ThemeUtils.assistantApkName;
	public static final String INSTRUCTION_APK_FILE = ThemeUtils.instructionApkName;
	/** Where the self-update APK is downloaded. */
	public static String apkPath = Environment.getExternalStorageDirectory().getPath() + APK_DIR + "update.apk";

	public static final int CUSTOM_ICON = -1;
	public static final int DEFAULT_AVATAR_TYPE = 0;
	public static final int CONTACT_STYLE_ONE = 1;
	public static final int CONTACT_STYLE_TWO = 2;
	public static final int CONTACT_STYLE_THREE = 3;
	/**
	 * OPTION_ONE to OPTION_FIVE are the plain values 1 to 5; the volume-key modes below reuse
	 * them, so VOLUME_KEY_HOLD is 4.
	 */
	public static final int OPTION_ONE = 1;
	public static final int OPTION_TWO = 2;
	public static final int OPTION_THREE = 3;
	public static final int OPTION_FOUR = 4;
	public static final int OPTION_FIVE = 5;
	/** Volume-key modes of the lock screen; the same values as the keyup options. */
	public static final int VOLUME_KEY_SPEAK_TIME = OPTION_ONE;
	public static final int VOLUME_KEY_FLASHLIGHT = OPTION_TWO;
	public static final int VOLUME_KEY_QUICK_ACTION = OPTION_THREE;
	public static final int VOLUME_KEY_HOLD = OPTION_FOUR;

	/**
	 * Every background alias refers to the same ThemeUtils array object, not a copy, so writing
	 * into one element changes what all the aliases see.
	 */
	public static final int[] MAIN_BACKGROUNDS = ThemeUtils.rootBackgrounds;
	public static final int[] LAYOUT_BACKGROUNDS = ThemeUtils.rootBackgrounds;
	public static final int[] mainBackgrounds = ThemeUtils.rootBackgrounds;
	public static final int[] rootBackgrounds = ThemeUtils.rootBackgrounds;
	public static final int[] themeBackgrounds = ThemeUtils.rootBackgrounds;
	public static final int[] contentBackgrounds = ThemeUtils.rootBackgrounds;
	public static final int[] lockScreenBackgrounds = ThemeUtils.rootBackgrounds;
	public static final int[] TOP_BACKGROUNDS = ThemeUtils.titleBackgrounds;
	public static final int[] SETTING_TITLE_BACKGROUNDS = ThemeUtils.titleBackgrounds;
	public static final int[] headerBackgrounds = ThemeUtils.titleBackgrounds;
	public static final int[] titleBackgrounds = ThemeUtils.titleBackgrounds;
	public static final int[] titleBarBackgrounds = ThemeUtils.titleBackgrounds;
	/**
	 * Button, item, letter, panel and name-panel backgrounds all share
	 * ThemeUtils.buttonBackgrounds.
	 */
	public static final int[] BUTTON_BACKGROUNDS = ThemeUtils.buttonBackgrounds;
	public static final int[] buttonBackgrounds = ThemeUtils.buttonBackgrounds;
	public static final int[] itemBackgrounds = ThemeUtils.buttonBackgrounds;
	public static final int[] letterButtonBackgrounds = ThemeUtils.buttonBackgrounds;
	public static final int[] panelBackgrounds = ThemeUtils.buttonBackgrounds;
	public static final int[] namePanelBackgrounds = ThemeUtils.buttonBackgrounds;
	public static final int[] themeIcons = ThemeUtils.themeIcons;
	/** Labels of the ellipsoid (home shape) choices. */
	public static final int[] ellipsoidLabels = { R.string.ruyi_option_off, R.string.ruyi_option_on };

	/** Shared lists of the file, media and tool grids, of FileItem, keyed by FileItem.getKey(). */
	public static List fileItems = new ArrayList();
	/**
	 * The lists and maps are raw types, so nothing checks that they hold FileItem; a lookup by key
	 * finds only what was also put into the map.
	 */
	public static HashMap fileItemMap = new HashMap();
	public static List mediaItems = new ArrayList();
	public static HashMap mediaItemMap = new HashMap();
	public static List toolItems = new ArrayList();
	public static HashMap toolItemMap = new HashMap();
	/** Items of the contacts home grid. */
	public static List gridItems = new ArrayList();

	/**
	 * These flags live only in memory and start from these defaults each time the process starts.
	 */
	public static boolean customVersion = false;
	public static boolean defaultHomeChosen = false;
	public static boolean isRegistered = false;
	public static boolean sosStopped = false;
	/** Seconds the SOS screen counts down before it calls and sends. */
	public static int sosCountdown = 10;
	public static int underScreenAnimation = 0;

	/**
	 * The preferences file is shared with ThemeUtils, so a key name used here must not be used
	 * there for another value.
	 */
	static SharedPreferences prefs(Context context) {
		return ThemeUtils.prefs(context);
	}

	/**
	 * Returns null for a key that was never written, and callers here treat null as unset.
	 */
	static String get(Context context, String key) {
		return prefs(context).getString(key, null);
	}

	static void put(Context context, String key, String value) {
		// commit writes synchronously, so the value is on disk when this returns, at the cost of
		// blocking the calling thread.
		prefs(context).edit().putString(key, value).commit();
	}

	static boolean flag(Context context, String key, boolean def) {
		return prefs(context).getBoolean(key, def);
	}

	static void setFlag(Context context, String key, boolean value) {
		prefs(context).edit().putBoolean(key, value).commit();
	}

	// ---- theme and text sizes: ThemeUtils' ----

	public static int getThemeIndex(Context context) { return ThemeUtils.getThemeIndex(context); }
	/**
	 * Mode and type are aliases of the theme index, not separate settings.
	 */
	public static int getThemeMode(Context context) { return ThemeUtils.getThemeIndex(context); }
	public static int getThemeType(Context context) { return ThemeUtils.getThemeIndex(context); }
	public static int getTextSizeLevel(Context context) { return ThemeUtils.getTextSizeLevel(context); }
	public static float getTextSize(Context context) { return ThemeUtils.getTextSize(context); }
	public static float getContentTextSize(Context context) { return ThemeUtils.getContentTextSize(context); }
	public static float getButtonTextSize(Context context) { return ThemeUtils.getButtonTextSize(context); }
	public static float getDialogTextSize(Context context) { return ThemeUtils.getDialogTextSize(context); }
	public static float getFontSize(Context context) { return ThemeUtils.getTextSize(context); }
	/**
	 * The only size here that asks ThemeUtils.size for a level directly, with level 2; the others
	 * use named ThemeUtils getters.
	 */
	public static float getMediumTextSize(Context context) { return ThemeUtils.size(context, 2); }
	public static float getTitleTextSize(Context context) { return ThemeUtils.getTitleTextSize(context); }
	public static float getTitleFontSize(Context context) { return ThemeUtils.getTitleTextSize(context); }
	public static float getGridTitleTextSize(Context context) { return ThemeUtils.getTitleTextSize(context); }
	public static float getLargeTextSize(Context context) { return ThemeUtils.getLargeTextSize(context); }
	/**
	 * Hint, detail and subtitle sizes all use the small size.
	 */
	public static float getHintTextSize(Context context) { return ThemeUtils.getSmallTextSize(context); }
	public static float getDetailFontSize(Context context) { return ThemeUtils.getSmallTextSize(context); }
	public static float getSubtitleTextSize(Context context) { return ThemeUtils.getSmallTextSize(context); }

	/**
	 * Both names apply the same activity theme to the window.
	 */
	public static void setupWindow(Activity activity, Window window) { ThemeUtils.applyTheme(activity, window); }
	public static void applyWindowStyle(Activity activity, Window window) { ThemeUtils.applyTheme(activity, window); }
	public static void applyDialogStyle(Context context, Window window) { ThemeUtils.applyDialogTheme(context, window); }

	// ---- bitmaps kept in preferences as Base64 PNG ----

	public static byte[] encodeBitmap(Bitmap bitmap) {
		// A null bitmap encodes to null, and encodeBytes and decodeBitmap pass null through; a
		// null string given to putString removes the key, so clearing a picture deletes its entry.
		if (bitmap == null) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// PNG is lossless and ignores the quality argument, so the round trip keeps the pixels
		// exactly.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	static String encodeBytes(byte[] bytes) {
		// NO_WRAP keeps the text on one line, and decodeBitmap decodes with the same flag.
		return bytes == null ? null : Base64.encodeToString(bytes, Base64.NO_WRAP);
	}

	static Bitmap decodeBitmap(String data) {
		if (data == null) {
			return null;
		}
		byte[] bytes = Base64.decode(data, Base64.NO_WRAP);
		// decodeByteArray returns null for bytes that are not an image, so callers get null for
		// such a value.
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}

	// ---- preferred contacts, one a slot tag (R.string.prefer_one_tag ...) ----

	public static String getPreferName(Context context, String slot) { return get(context, "prefer_name_" + slot); }
	public static String getPreferNumber(Context context, String slot) { return get(context, "prefer_number_" + slot); }
	public static Bitmap getPreferPhoto(Context context, String slot) { return decodeBitmap(get(context, "prefer_photo_" + slot)); }

	/**
	 * Keys are built as prefix plus slot tag, so a slot tag s uses prefer_name_s, prefer_number_s
	 * and prefer_photo_s. All three go in one commit, and a null photo removes the photo key. No
	 * refresh broadcast is sent here; savePrefer sends it.
	 */
	public static void setPrefer(Context context, String slot, String name, String number, byte[] photo) {
		prefs(context).edit().putString("prefer_name_" + slot, name).putString("prefer_number_" + slot, number)
				.putString("prefer_photo_" + slot, encodeBytes(photo)).commit();
	}

	/** Marks the slot index as the last one saved and tells the home screen to repaint its contact cells. */
	public static void savePrefer(Context context, int index, String extra) {
		// Stores only the index; the broadcast that follows makes the home screen read the slots
		// again.
		prefs(context).edit().putInt("prefer_last_slot", index).commit();
		context.sendBroadcast(new Intent(ThemeResources.refreshAction));
	}

	public static void removePrefer(Context context, String slot) {
		// Removing all three keys makes the slot's getters return null, as if it was never set.
		prefs(context).edit().remove("prefer_name_" + slot).remove("prefer_number_" + slot)
				.remove("prefer_photo_" + slot).commit();
		context.sendBroadcast(new Intent(ThemeResources.refreshAction));
	}

	/** True when a slot already holds this name and number. */
	public static boolean isPreferContact(Context context, String name, String number) {
		// Checks the three slots in order. A null number never matches; a null name matches on the
		// number alone, otherwise both name and number must be equal.
		for (int id : new int[] { R.string.prefer_one_tag, R.string.prefer_two_tag, R.string.prefer_three_tag }) {
			String slot = context.getString(id);
			if (number != null && number.equals(getPreferNumber(context, slot))
					&& (name == null || name.equals(getPreferName(context, slot)))) {
				return true;
			}
		}
		return false;
	}

	// ---- SOS (SettingsUtil reads the same keys) ----

	// An emptied number reads as unset (null), as the SOS screen checks.
	public static String getSosPhone(Context context) { return emptyAsNull(get(context, "sos_phone")); }
	public static void setSosPhone(Context context, String number) { put(context, "sos_phone", number); }
	public static String getSosSmsNumbers(Context context) { return emptyAsNull(get(context, "sos_sms_numbers")); }
	/**
	 * Only the exact empty string becomes null; a value of spaces is returned as it is.
	 */
	private static String emptyAsNull(String value) { return "".equals(value) ? null : value; }
	public static void setSosSmsNumbers(Context context, String numbers) { put(context, "sos_sms_numbers", numbers); }
	/**
	 * An unset message falls back to the resource text, but a saved empty message is returned as
	 * empty.
	 */
	public static String getSosMessage(Context context) {
		String message = get(context, "sos_message");
		return message != null ? message : context.getString(R.string.ruyi_sos_message);
	}
	/**
	 * Call and SMS default to on when never set, while location defaults to off.
	 */
	public static boolean isSosCallEnabled(Context context) { return flag(context, "sos_call", true); }
	public static boolean isSosSmsEnabled(Context context) { return flag(context, "sos_sms", true); }
	public static void setSosSmsEnabled(Context context, boolean on) { setFlag(context, "sos_sms", on); }
	public static boolean isSosLocationEnabled(Context context) { return flag(context, "sos_location", false); }

	// ---- owner ----

	public static String getOwnerName(Context context) { return ThemeUtils.getPersonalName(context); }
	/**
	 * Owner number and own number are the same ThemeUtils value.
	 */
	public static String getOwnerNumber(Context context) { return ThemeUtils.getPersonalPhone(context); }
	public static String getOwnNumber(Context context) { return ThemeUtils.getPersonalPhone(context); }
	public static String getShareNumber(Context context) { return get(context, "share_number"); }

	// ---- saved lists (comma-separated) ----

	public static String getFileList(Context context) { return get(context, "file_list"); }
	public static void saveFileList(Context context, String list) { put(context, "file_list", list); }
	public static String getMediaPackages(Context context) { return get(context, "media_packages"); }
	public static void saveMediaPackages(Context context, String list) { put(context, "media_packages", list); }
	public static String getToolPackages(Context context) { return get(context, "tool_packages"); }
	public static void setToolPackages(Context context, String list) { put(context, "tool_packages", list); }

	// ---- icon, avatar and contact style ----

	public static int getIconIndex(Context context) { return prefs(context).getInt("icon_index", -1); }
	public static void setIconIndex(Context context, int index) { prefs(context).edit().putInt("icon_index", index).commit(); }
	/**
	 * The avatar index is the icon index. Its default of -1 is also CUSTOM_ICON, so an index that
	 * was never set reads the same as a custom icon.
	 */
	public static int getAvatarDrawableIndex(Context context) { return getIconIndex(context); }

	/** Stores the icon of the single gallery block: a chosen index, or a custom picture's bytes. */
	public static void saveIcon(Context context, int index, String name, String number, byte[] icon) {
		// Index, name, number and picture are written in one commit; a null icon removes
		// icon_custom, and loadDefaultAvatar then returns null.
		prefs(context).edit().putInt("icon_index", index).putString("icon_name", name)
				.putString("icon_number", number).putString("icon_custom", encodeBytes(icon)).commit();
	}

	/** The custom avatar picture saved by saveIcon, or null. */
	public static Bitmap loadDefaultAvatar(Context context, int type) {
		// type is not consulted; every call decodes the same saved picture.
		return decodeBitmap(get(context, "icon_custom"));
	}

	/**
	 * Returns -1 when no style was ever saved.
	 */
	public static int getContactStyle(Context context) { return prefs(context).getInt("contact_style", -1); }
	public static void setContactStyle(Context context, int style) { prefs(context).edit().putInt("contact_style", style).commit(); }

	// ---- toggles ----

	public static boolean isToggleEnabled(Context context) { return flag(context, "toggle", false); }
	public static void setToggleEnabled(Context context, boolean on) { setFlag(context, "toggle", on); }
	/**
	 * Key sound and key tone read the same ThemeUtils setting and have no setter here.
	 */
	public static boolean isKeySoundEnabled(Context context) { return ThemeUtils.isSoundEnabled(context); }
	public static boolean isKeyToneEnabled(Context context) { return ThemeUtils.isSoundEnabled(context); }
	/**
	 * Each toggle in this group defaults to off when never set.
	 */
	public static boolean isFallDownEnabled(Context context) { return flag(context, "fall_down", false); }
	public static void setFallDownEnabled(Context context, boolean on) { setFlag(context, "fall_down", on); }
	public static boolean isLockScreenEnabled(Context context) { return flag(context, "lock_screen", false); }
	public static void setLockScreenEnabled(Context context, boolean on) { setFlag(context, "lock_screen", on); }
	public static boolean isIncomingSwitchOn(Context context) { return flag(context, "incoming_switch", false); }
	public static void setIncomingSwitchOn(Context context, boolean on) { setFlag(context, "incoming_switch", on); }
	public static boolean isUnknownSwitchOn(Context context) { return flag(context, "unknown_switch", false); }
	public static void setUnknownSwitchOn(Context context, boolean on) { setFlag(context, "unknown_switch", on); }
	public static boolean isCloseSwitchOn(Context context) { return flag(context, "close_switch", false); }
	public static void setCloseSwitchOn(Context context, boolean on) { setFlag(context, "close_switch", on); }
	public static boolean isOptionOneEnabled(Context context) { return flag(context, "option_one", false); }
	public static void setOptionOneEnabled(Context context, boolean on) { setFlag(context, "option_one", on); }
	public static boolean isOptionTwoEnabled(Context context) { return flag(context, "option_two", false); }
	public static void setOptionTwoEnabled(Context context, boolean on) { setFlag(context, "option_two", on); }
	public static boolean isLoggedIn(Context context) { return flag(context, "logged_in", false); }

	// ---- keys and lock screen ----

	public static int getKeyupMode(Context context) { return prefs(context).getInt("keyup_mode", OPTION_ONE); }
	public static void setKeyupMode(Context context, int mode) { prefs(context).edit().putInt("keyup_mode", mode).commit(); }
	/**
	 * Volume-key mode is the keyup mode under another name; its default, OPTION_ONE, equals
	 * VOLUME_KEY_SPEAK_TIME.
	 */
	public static int getVolumeKeyMode(Context context) { return getKeyupMode(context); }

	/** Tips shown under the lock screen's slider; the index moves on with advanceTip. */
	public static String getUnlockTip(Context context) {
		String[] tips = context.getResources().getStringArray(R.array.ruyi_unlock_tips);
		// The stored index only counts up and is reduced modulo the array length; for example,
		// with 3 tips an index of 7 shows tips[1]. An empty tip array makes the modulo throw
		// ArithmeticException.
		return tips[prefs(context).getInt("tip_index", 0) % tips.length];
	}

	public static String getAlternateUnlockTip(Context context) {
		String[] tips = context.getResources().getStringArray(R.array.ruyi_unlock_tips);
		// Shows the tip after the current one, wrapping around: with 3 tips and index 2 it shows
		// tips[0].
		return tips[(prefs(context).getInt("tip_index", 0) + 1) % tips.length];
	}

	public static void advanceTip(Context context) {
		// Adds one to the stored index without wrapping it; both getters apply the modulo when
		// they read it.
		prefs(context).edit().putInt("tip_index", prefs(context).getInt("tip_index", 0) + 1).commit();
	}

	// ---- activation ----

	public static String getAuthCode(Context context) { return get(context, "auth_code"); }
	public static void setAuthCode(Context context, String code) { put(context, "auth_code", code); }

	// ---- other ----

	public static String getSavedInput(Context context) { return get(context, "saved_input"); }
	public static void setSavedInput(Context context, String input) { put(context, "saved_input", input); }
	/**
	 * Defaults to 0, the first of ellipsoidLabels.
	 */
	public static int getEllipsoidIndex(Context context) { return prefs(context).getInt("ellipsoid_index", 0); }
	public static void setEllipsoidIndex(Context context, int index) { prefs(context).edit().putInt("ellipsoid_index", index).commit(); }
	public static String getSplitScreenSetting(Context context) { return get(context, "split_screen"); }
	public static void setSplitScreenSetting(Context context, String value) { put(context, "split_screen", value); }
	public static void setLastUpdateCheckTime(Context context, Long time) {
		// The Long is unboxed, so a null argument throws NullPointerException.
		prefs(context).edit().putLong("last_update_check", time.longValue()).commit();
	}

	/** Makes sure the folder that apkPath names exists before a download into it. */
	public static void prepareInstall(Context context) {
		// Creates only the parent folder of apkPath; the file itself is left to the download.
		File dir = new File(apkPath).getParentFile();
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
	}

	/** A message to the number went out: its draft is dropped. */
	public static void onMessageSent(Context context, String number, String body) {
		// The draft for the number is replaced with an empty string; the sent body is not stored.
		LauncherUtils.saveDraft(context, number, "");
	}
}
