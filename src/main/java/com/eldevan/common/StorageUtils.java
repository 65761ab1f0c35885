/*
 * Finds a readable external storage root and builds .apk save paths under it. It also stores small
 * integer settings in one private SharedPreferences file. getSdcardLoadList asks StorageManager
 * for its volume paths through reflection. When that method cannot be found or called, it falls
 * back to the primary external storage if that is mounted. getSDcardPath and hasSdcard rescan on
 * every call, and each getter returns -1 for a key that was never saved.
 */
package com.eldevan.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Environment;
import android.os.storage.StorageManager;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class StorageUtils {

	/**
	 * Has slashes on both sides so it can sit between the storage root and a file name.
	 */
	public static String LOCALFILE_RUYIUI = "/ruyiui/";
	public static int MODE_OLDER=1;
	public static int MODE_AGE_YOUNG=0;
	public static int MODE_AGE_MIDDLE=1;
	public static int MODE_AGE_OLD=2;
	
	/**
	 * Every save and get below uses this file name; renaming it loses the values stored under the
	 * old one.
	 */
	public static String PREFERENCE_NAME="lele_prference";
	public static String DEFAULT_MODE="defult_mode";
	public static int MODE_YOUNG=0;
	
	public static String MODE_TAB="mode_tab";
	
	/**
	 * Five age modes, 0 to 4; their values overlap MODE_AGE_* and MODE_OLDER, so an int alone does
	 * not say which set it came from.
	 */
	public static final int MODE_YOUNG_20 = 0; //20age mode
	public static final int MODE_YOUNG_40 = 1; //40age mode
	public static final int MODE_OLDER_50 = 2; //50age mode 
	public static final int MODE_OLDER_60 = 3; //60age mode
	public static final int MODE_OLDER_70=4;//70age mode
	
	public static int MODE_SEX_MAN=0; 
	public static int MODE_SEX_WOMAN=1;
	public static String MODE_SEX="mode_sex";
	
	public static String MODE_AGE="mode_age";
	
	/**
	 * A null scan result or an empty list gives "". With two or more readable volumes the primary
	 * external directory is returned rather than any list entry; with exactly one, that entry is
	 * returned.
	 */
	public static String getSDcardPath(Context context) {
		ArrayList<String> mountList = getSdcardLoadList(context);
		if (mountList == null) {
			return "";
		}
		
		// more than one readable volume: use the primary external storage
		if(mountList.size() > 1){
			return Environment.getExternalStorageDirectory().getPath();
		}
		else if(mountList.size() > 0){
			return mountList.get(0);
		}
		else
			return "";	
	}
	
	/**
	 * Example: "app" gives root + "/ruyiui/app.apk", "app.apk" is kept as is, and "APP.APK"
	 * becomes "APP.APK.apk" because the check is case-sensitive. With no storage the root is "",
	 * giving "/ruyiui/app.apk".
	 */
	public static String generateSavePath(Context context, String fileName) {
		if (fileName.endsWith(".apk")) {
			return getSDcardPath(context) + LOCALFILE_RUYIUI + fileName;
		} else {
			return getSDcardPath(context) + LOCALFILE_RUYIUI + fileName + ".apk";
		}
	}
	
	/**
	 * scan usb-disk or other storage devices
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static ArrayList<String> getSdcardLoadList(Context context) {
		StorageManager sm = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);

		Method getVolumePathsMethod = null;
		ArrayList<String> volumeList = new ArrayList<String>();
		try {
			getVolumePathsMethod = sm.getClass().getMethod("getVolumePaths");
		} catch (Exception e) {
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				volumeList.add(android.os.Environment.getExternalStorageDirectory().getAbsolutePath());
				return volumeList;
			} else {
				return null;
			}
		}

		String[] paths = null;
		try {
			// The same fallback applies when the method exists but throws when invoked.
			paths = (String[]) getVolumePathsMethod.invoke(sm);
		} catch (Exception e) {
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				volumeList.add(android.os.Environment.getExternalStorageDirectory().getAbsolutePath());
				return volumeList;
			} else {
				return null;
			}
		}

		if (paths == null) {
			return null;
		}

		for (int i = 0; i < paths.length; i++) {
			File file = new File(paths[i]);
			// Paths that don't exist or can't be read are dropped, so the list may be empty even
			// though the call returned paths.
			if (file.exists() && file.canRead()) {
				volumeList.add(paths[i]);
			}
		}
		return volumeList;
	}

	public static boolean hasSdcard(Context context) {
		List<String> sdcardAvalibles = getSdcardLoadList(context);
		// False both for a null scan (no storage) and for a list with no readable volume.
		if (sdcardAvalibles != null && sdcardAvalibles.size() > 0) {
			return true;
		} else {
			return false;
		}
	}
	
	public static void saveDefaultMode(Context context,int mode){
		SharedPreferences pref=context.getSharedPreferences(PREFERENCE_NAME,Context.MODE_PRIVATE);
		Editor editor = pref.edit();
		editor.putInt(DEFAULT_MODE, mode);
		// commit writes synchronously before returning, unlike apply.
		editor.commit();
	}
	
	public static int getDefaultMode(Context context){
		return MODE_YOUNG;
	}
	
	public static void saveModeSex(Context context,int sex){
		SharedPreferences pref=context.getSharedPreferences(PREFERENCE_NAME,Context.MODE_PRIVATE);
		Editor editor = pref.edit();
		editor.putInt(MODE_SEX, sex);
		editor.commit();
	}
	
	public static int getModeSex(Context context){
		SharedPreferences pref=context.getSharedPreferences(PREFERENCE_NAME,Context.MODE_PRIVATE);
		// -1 marks a value that was never saved, outside the 0 and 1 sex values.
		return pref.getInt(MODE_SEX, -1);
	}
	
	public static void saveModeAge(Context context,int age){
		SharedPreferences pref=context.getSharedPreferences(PREFERENCE_NAME,Context.MODE_PRIVATE);
		Editor editor = pref.edit();
		editor.putInt(MODE_AGE, age);
		editor.commit();
	}
	
	public static int getModeAge(Context context){
		SharedPreferences pref=context.getSharedPreferences(PREFERENCE_NAME,Context.MODE_PRIVATE);
		return pref.getInt(MODE_AGE, -1);
	}
	
	public static void saveModeTab(Context context,int tab){
		SharedPreferences pref=context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
		Editor editor = pref.edit();
		editor.putInt(MODE_TAB, tab);
		editor.commit();
	}
	
	public static int getModeTab(Context context){
		SharedPreferences pref=context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
		return pref.getInt(MODE_TAB, -1);
	}
}
