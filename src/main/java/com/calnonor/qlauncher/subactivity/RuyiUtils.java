/*
 * Static helpers for a launcher. They cover telephony queries for each SIM slot, which mostly go
 * through reflection on platform methods that may not exist, so each falls back to a default
 * (false, -1, 0 or null) when it fails. They also cover storage volume detection, contact lookups
 * by number or name, checks on installed packages and APK files, saving and loading bitmaps in
 * app-private storage, a dialog for choosing a phone number, and comparators that sort newest
 * first. None of the helpers share mutable state, so they can be called in any order.
 */
package com.calnonor.qlauncher.subactivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldevan.common.ui.FontManagerImpl;
import com.calnonor.qlauncher.R;
import com.calnonor.qlauncher.contact.ContactsListActivity;
import com.calnonor.qlauncher.contact.RecentContactInfo;
import com.calnonor.qlauncher.mms.Conversation;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Never instantiated for its static helpers; only the inner comparator types carry instances.
 */
public class RuyiUtils {
	private static String TAG = "RuyiUtils";

	/**
	 * Counts slots 0 and 1 that report an ICC card through hasIccCardMSMS_TD, so the result is 0,
	 * 1 or 2; a failed reflective lookup counts as an empty slot.
	 */
	public static int getSimInsertCount_TD(Context context) {
		int result = 0;
		for (int i = 0; i < 2; i++) {
			if (hasIccCardMSMS_TD(context, i)) {
				result++;
			}
		}
		return result;
	}

	public static int getSimInsertCount_TD_2(Context context) {
		int deviceId = 0;
		int count = getPhoneCount();
		if (count != -1) {
			for (int i = 0; i < count; i++) {
				SimInfoTD simInfoTD = new SimInfoTD();
				getLine1Number(i, context);
			}
		}
		return deviceId;
	}

	/**
	 * Plain holder filled by getSimInfoList_TD; simState is -1 and the strings are null when the
	 * matching reflective call failed.
	 */
	public static class SimInfoTD {
		String simNumber;
		String simImsi;
		int simIndex;
		int simState;
	}

	/**
	 * Builds one entry per occupied slot among 0 and 1, so an empty slot 0 with a card in slot 1
	 * yields a single entry whose simIndex is 1.
	 */
	public static List<SimInfoTD> getSimInfoList_TD(Context context) {
		List<SimInfoTD> result = new ArrayList<SimInfoTD>();
		result.clear();
		for (int i = 0; i < 2; i++) {
			if (hasIccCardMSMS_TD(context, i)) {
				SimInfoTD info = new SimInfoTD();
				String number = getLine1NumberMSMS_TD(context, i);
				String imsi = getSubscriberIdMSMS_TD(context, i);
				int state = getSimStateMSMS_TD(context, i);
				info.simImsi = imsi;
				info.simIndex = i;
				info.simNumber = number;
				info.simState = state;
				result.add(info);
			}
		}
		return result;
	}

	/**
	 * Returns false both when the slot has no card and when the running TelephonyManager class has
	 * no hasIccCardMSMS(int) method.
	 */
	public static boolean hasIccCardMSMS_TD(Context context, int simId) {
		boolean result = false;
		try {
			TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// getMethod searches the runtime class of the manager, which may be a device-specific
			// subclass, so public methods it inherits are found too.
			Method method = manager.getClass().getMethod("hasIccCardMSMS", new Class[] { int.class });
			result = (Boolean) method.invoke(manager, new Object[] { simId });
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Ends the call on the given slot in two reflective steps: fetch the internal telephony object
	 * from the hidden getITelephony, then call endCallMSMS(int) on it; every failure is printed
	 * and swallowed.
	 */
	public static void endCall_TD(Context context, int simId) {
		Method getITelephony = null;
		try {
			// getITelephony is not public, so it has to be looked up as a declared method and made
			// accessible before invoke.
			getITelephony = TelephonyManager.class.getDeclaredMethod("getITelephony");
			getITelephony.setAccessible(true);
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		if (getITelephony == null) {
			return;
		}
		try {
			TelephonyManager telephonyManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			Class[] pramerType = new Class[] {int.class};
			Object[] pramer = new Object[] {simId};
			Object ITelephony = getITelephony
					.invoke(telephonyManager, (Object[]) null);
			// getDeclaredMethod only sees methods declared directly on the returned object's
			// class, not inherited ones.
			Method method = ITelephony.getClass().getDeclaredMethod("endCallMSMS",pramerType);
			method.invoke(ITelephony,pramer);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns -1 when the reflective getSimStateMSMS(int) is missing or fails, a value distinct
	 * from the platform SIM_STATE constants.
	 */
	public static int getSimStateMSMS_TD(Context context, int simId) {
		int result = -1;
		
		Class[] param = new Class[] { int.class };
		
		try {
			TelephonyManager manager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			Method method = manager.getClass().getMethod("getSimStateMSMS",
					param);
			result = (Integer) method.invoke(manager, new Object[] { simId });
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Returns null when the reflective lookup fails, and also when the platform itself reports no
	 * line number for the slot.
	 */
	public static String getLine1NumberMSMS_TD(Context context, int simId) {
		String result = null;
		Class[] param = new Class[] { int.class };
		try {
			TelephonyManager manager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			Method method = manager.getClass().getMethod("getLine1NumberMSMS",
					param);
			result = (String) method.invoke(manager, new Object[] { simId });
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Same reflective pattern as getLine1NumberMSMS_TD, but reads the subscriber id for the slot;
	 * null on any failure.
	 */
	public static String getSubscriberIdMSMS_TD(Context context, int simId) {
		String result = null;
		Class[] param = new Class[] { int.class };
		try {
			TelephonyManager manager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			Method method = manager.getClass().getMethod(
					"getSubscriberIdMSMS", param);
			result = (String) method.invoke(manager, new Object[] { simId });
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Returns the full display height in pixels of the current orientation, with no offset taken
	 * away.
	 */
	public static int getCellBottomHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * Matches only the exact 320 by 480 portrait size; the same screen in landscape reports 480 by
	 * 320 and gives false.
	 */
	public static boolean is320480(Context context) {
		boolean result = context.getResources().getDisplayMetrics().heightPixels == 480
				&& context.getResources().getDisplayMetrics().widthPixels == 320;
		return result;
	}

	/**
	 * Calls the static PhoneFactory.getServiceName("phone", serviceId), which is passed to
	 * getSystemService so each slot gets its own TelephonyManager; returns null if the class or
	 * method is absent.
	 */
	public static String PhoneFactory_getServiceName(int serviceId){
		String serviceName=null;
		try {
			Class<?> clazz=Class.forName("com.android.internal.telephony.PhoneFactory");
			// The target passed to invoke is ignored for a static method, so passing the Class
			// object works.
			serviceName=(String) clazz.getMethod("getServiceName", new Class[]{String.class,	int.class}).invoke(clazz,"phone",serviceId);
		} catch (Exception e) {
		}
		return serviceName;
	}
	
	/**
	 * Reads the call state through the TelephonyManager of one slot; returns 0 if any step fails.
	 */
	public static int getCallState_TD(int simId,Context context){
		int callState=0;
		try {
			Class<?> clazz=Class.forName("android.telephony.TelephonyManager");
			TelephonyManager telephonyManager =null;
				// For any simId other than 0 or 1 the manager stays null, so invoking getCallState
				// throws and the catch leaves callState at 0.
				if(0 == simId){
					telephonyManager =(TelephonyManager)context.getSystemService(PhoneFactory_getServiceName(simId));
				}else if(1 == simId){
					telephonyManager =(TelephonyManager)context.getSystemService(PhoneFactory_getServiceName(simId));
				}
			callState = (Integer) clazz.getMethod("getCallState").invoke(telephonyManager);
		} catch (Exception e) {
		}
		return callState;
	}
	
	/**
	 * Same per-slot pattern as getCallState_TD, reading the SIM serial number; null for an unknown
	 * slot or any failure.
	 */
	public static String getSimSerialNumber(int simId,Context context){
		String serialNumber=null;
		try {
			Class<?> clazz=Class.forName("android.telephony.TelephonyManager");
			TelephonyManager telephonyManager =null;
			if(0 == simId){
				telephonyManager =(TelephonyManager)context.getSystemService(PhoneFactory_getServiceName(simId));
			}else if(1 == simId){
				telephonyManager =(TelephonyManager)context.getSystemService(PhoneFactory_getServiceName(simId));
			}
			serialNumber = (String) clazz.getMethod("getSimSerialNumber").invoke(telephonyManager);
		} catch (Exception e) {
		}
		return serialNumber;
	}
	
	/**
	 * Per-slot line number through the slot's service name; null when the slot is not 0 or 1, when
	 * the service name lookup fails, or when no number is stored.
	 */
	public static String getLine1Number(int simId,Context context){
		String str=null;
		try {
			Class<?> clazz=Class.forName("android.telephony.TelephonyManager");
			TelephonyManager telephonyManager =null;
			if(0 == simId){
				telephonyManager =(TelephonyManager)context.getSystemService(PhoneFactory_getServiceName(simId));
			}else if(1 == simId){
				telephonyManager =(TelephonyManager)context.getSystemService(PhoneFactory_getServiceName(simId));
			}
			str = (String) clazz.getMethod("getLine1Number").invoke(telephonyManager);
		} catch (Exception e) {
		}
		return str;
	}
	
	/**
	 * Gets the TelephonyManager from its static getDefault() and calls getPhoneCount on it; -1
	 * signals that either method is unavailable.
	 */
	public static int getPhoneCount(){
		int phoneCount=-1;
		try {
			Class<?> clazz=Class.forName("android.telephony.TelephonyManager");
			phoneCount = (Integer) clazz.getMethod("getPhoneCount").invoke(clazz.getMethod("getDefault").invoke(null));
		} catch (Exception e) {
		}
		return phoneCount;
	}
     /**
      * 判断是否为MTK双卡手机
      * @param context
      * @return
      */
	public static boolean isMtkDoubleSimPhone() {
		boolean flg = false;
		try {
			// Only loading the class matters: if it resolves, the method reports true; any failure
			// leaves false.
			Class<?> smsManagerClass = Class.forName("android.telephony.gemini.GeminiSmsManager");
			flg = true;
		} catch (Exception e) {

		}
        return flg;
	}

	/**
	 * Chooses a single root among the readable volumes: one volume gives that path, two give the
	 * primary external storage directory, and none or three or more give null.
	 */
	public static String sdcardRootPath(Context context) {
		String result = null;
		List<String> list = getSdcardLoadList(context);
		if (list == null || list.size() == 0) {
			return result;
		} else if (list.size() == 1) {
			result = list.get(0);
		} else if (list.size() == 2) {
			result = Environment.getExternalStorageDirectory()
					.getAbsolutePath();
		}
		return result;
	}

	/**
	 * Starts logcat as a separate process that writes timestamped lines to launcher/log.txt on
	 * external storage; when storage is not mounted nothing happens.
	 */
	public static void writeLogToSdcard(boolean needResetLogFile) {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			String path = Environment.getExternalStorageDirectory()
					.getAbsolutePath();
			// Example: with storage at /sdcard the target file is /sdcard/launcher/log.txt.
			String fullPath = path + "/launcher" + "/log.txt";
			// Deleting first makes the new logcat session start with an empty file rather than add
			// to the old one.
			if (needResetLogFile) {
				File file = new File(fullPath);
				if (file.exists()) {
					file.delete();
				}
			}
			ArrayList<String> listCommand = new ArrayList<String>();
			listCommand.add("logcat");
			listCommand.add("-v");
			listCommand.add("time");
			listCommand.add("-f");
			listCommand.add(fullPath);
			String[] commandLine;
			commandLine = listCommand
					.toArray(new String[listCommand.size()]);
			try {
				// exec is not waited on; the method returns at once and logcat keeps writing after
				// that.
				Runtime.getRuntime().exec(commandLine);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {

		}
	}

	/**
	 * Opens a fixed web address with ACTION_VIEW; no FLAG_ACTIVITY_NEW_TASK is set, so callers
	 * should pass an Activity context.
	 */
	public static void visitRuyi(Context context) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		Uri content_url = Uri
				.parse("http://www.launcher.example");
		intent.setData(content_url);
		context.startActivity(intent);
	}

	/**
	 * Lists mount paths through StorageManager's hidden getVolumePaths, keeping only those that
	 * exist and can be read; if the reflection fails, it falls back to the primary external
	 * storage path when that is mounted, otherwise null.
	 */
	public static ArrayList<String> getSdcardLoadList(Context context) {
		StorageManager mStorageManager = (StorageManager) context
				.getSystemService(Context.STORAGE_SERVICE);
		Class<?> volumeClz = null;
		Method getPath = null;
		try {
			volumeClz = mStorageManager.getClass();
			getPath = volumeClz.getMethod("getVolumePaths");
		} catch (Exception e) {
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				ArrayList<String> list = new ArrayList<String>();
				list.add(Environment.getExternalStorageDirectory()
						.getAbsolutePath());
				return list;
			}
			return null;
		}
		String[] sdcardList = null;
		try {
			sdcardList = (String[]) getPath.invoke(mStorageManager);
		} catch (Exception e) {
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				ArrayList<String> list = new ArrayList<String>();
				list.add(Environment.getExternalStorageDirectory()
						.getAbsolutePath());
				return list;
			}
			return null;
		}
		// A null array from the platform yields null rather than an empty list, so callers must
		// check for both, as sdcardRootPath does.
		if (sdcardList == null) {
			return null;
		}
		ArrayList<String> sdcardRightWay = new ArrayList<String>();
		// Listed volumes that are unmounted or unreadable are dropped here, so the returned size
		// reflects only usable storage.
		for (int i = 0; i < sdcardList.length; i++) {
			File dir = new File(sdcardList[i]);
			if (dir.exists() && dir.canRead()) {
				sdcardRightWay.add(sdcardList[i]);
			}
		}
		return sdcardRightWay;
	}

	/**
	 * Raw Comparator over File objects ordering them oldest first by lastModified; passing
	 * anything that is not a File throws ClassCastException.
	 */
	static class CompratorByLastModified implements Comparator {

		@Override
		public boolean equals(Object o) {
			return true;
		}

		/**
		 * The sign of the difference is mapped to -1, 0 or 1, so a large gap in milliseconds is
		 * never cast to int.
		 */
		@Override
		public int compare(Object o1, Object o2) {
			long diff = ((File) o1).lastModified()
					- ((File) o2).lastModified();
			if (diff > 0)
				return 1;
			else if (diff == 0)
				return 0;
			else
				return -1;
		}
	}

	/**
	 * Result codes of getSdcardLoadState; they are plain public statics, not constants.
	 */
	public static int SDCARD_STATE_NO_SDCARD = 3;
	public static int SDCARD_STATE_SINGLE_SDCARD = 2;
	public static int SDCARD_STATE_SINGLE_MOBILE = 1;
	public static int SDCARD_STATE_DOUBLE = 0;

	/**
	 * Same volume discovery as getSdcardLoadList, but it maps the count of readable volumes to a
	 * state code: one volume is SINGLE_SDCARD if the primary storage is removable, otherwise
	 * SINGLE_MOBILE; two is DOUBLE; zero or three or more is NO_SDCARD.
	 */
	public static int getSdcardLoadState(Context context) {
		StorageManager mStorageManager = (StorageManager) context
				.getSystemService(Context.STORAGE_SERVICE);
		Class<?> volumeClz = null;
		Method getPath = null;
		try {
			volumeClz = mStorageManager.getClass();
			getPath = volumeClz.getMethod("getVolumePaths");
		} catch (Exception e) {
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				return SDCARD_STATE_SINGLE_SDCARD;
			}
			return SDCARD_STATE_NO_SDCARD;
		}
		String[] sdcardList = null;
		try {
			sdcardList = (String[]) getPath.invoke(mStorageManager);
		} catch (Exception e) {
			e.printStackTrace();
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				return SDCARD_STATE_SINGLE_SDCARD;
			}
			return SDCARD_STATE_NO_SDCARD;
		}
		if (sdcardList == null) {
			return SDCARD_STATE_NO_SDCARD;
		}
		ArrayList<String> sdcardRightWay = new ArrayList<String>();
		for (int i = 0; i < sdcardList.length; i++) {
			File dir = new File(sdcardList[i]);
			if (dir.exists() && dir.canRead()) {
				sdcardRightWay.add(sdcardList[i]);
			}
		}
		// isExternalStorageRemovable describes the primary storage, and is used here to tell a
		// removable card from built-in storage when only one volume is readable.
		if (sdcardRightWay.size() == 1) {
			if (Environment.isExternalStorageRemovable()) {
				return SDCARD_STATE_SINGLE_SDCARD;
			} else {
				return SDCARD_STATE_SINGLE_MOBILE;
			}
		} else if (sdcardRightWay.size() == 0) {
			return SDCARD_STATE_NO_SDCARD;
		} else if (sdcardRightWay.size() == 2) {
			return SDCARD_STATE_DOUBLE;
		} else {
			return SDCARD_STATE_NO_SDCARD;
		}
	}

	/**
	 * Decides this by counting '/' characters in the path as given, not the absolute path:
	 * "/sdcard/a.txt" has two and gives true, while "/sdcard/dir/a.txt" has three and gives false.
	 */
	public static boolean isFileInRootPath(File file) {
		String absPath = file.getPath();
		char[] chs = absPath.toCharArray();
		int count = 0;
		for (int i = 0; i < chs.length; i++) {
			if (chs[i] == '/') {
				count++;
			}
		}
		if (count == 2) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns null for a null or empty body; otherwise it runs Linkify with every pattern type
	 * (web, email, phone, map) on a copy of the text and returns the found URLs behind a fixed
	 * label.
	 */
	public static ArrayList<String> getMessageBodyLinkList(String body) {
		if (TextUtils.isEmpty(body)) {
			return null;
		}
		SpannableString spannableString = new SpannableString(body);
		Linkify.addLinks(spannableString, Linkify.ALL);
		ArrayList<String> urlStrings = null;
		URLSpan[] urls = spannableString.getSpans(0,
				spannableString.length(), URLSpan.class);
		urlStrings = extractUris(urls);
		return urlStrings;
	}

	/**
	 * The result always starts with one fixed label entry, so it has spans.length + 1 items; an
	 * empty span array gives a list holding only the label.
	 */
	public static ArrayList<String> extractUris(URLSpan[] spans) {
		int size = spans.length;
		ArrayList<String> uris = new ArrayList<String>();
		uris.add("语音报读:");
		for (int i = 0; i < size; i++) {
			String uriString = spans[i].getURL();

			uris.add(uriString);
		}

		return uris;
	}

	/**
	 * Orders Integers in descending order: compare(5, 3) gives -1, so 5 sorts before 3.
	 */
	public static class DateComp implements Comparator<Integer> {
		@Override
		public int compare(Integer arg0, Integer arg1) {
			if (arg0 - arg1 > 0) {
				return -1;
			} else if (arg0 - arg1 < 0) {
				return 1;
			} else {
				return 0;
			}
		}
	}

	/**
	 * Sorts conversations newest first by mDate; equal dates compare as 0, so the sort keeps their
	 * existing order.
	 */
	public static class ConversationComparator implements
			Comparator<Conversation> {
		@Override
		public int compare(Conversation arg0, Conversation arg1) {
			if (arg0.mDate - arg1.mDate > 0) {
				return -1;
			} else if (arg0.mDate - arg1.mDate < 0) {
				return 1;
			} else {
				return 0;
			}

		}
	}

	/**
	 * Parses each time string as a long and sorts newest first; a time that is not a decimal
	 * number throws NumberFormatException. Being an inner class, it needs a RuyiUtils instance to
	 * be created.
	 */
	public class RecentContactComp implements Comparator<RecentContactInfo> {
		@Override
		public int compare(RecentContactInfo arg0, RecentContactInfo arg1) {
			if (Long.parseLong(arg0.time) - Long.parseLong(arg1.time) > 0) {
				return -1;
			} else if (Long.parseLong(arg0.time) - Long.parseLong(arg1.time) < 0) {
				return 1;
			} else {
				return 0;
			}
		}
	}

	/**
	 * Shows a dialog with one button per number; tapping one returns the name, number and raw
	 * contact id as the result of the calling Activity and finishes it, so context must be an
	 * Activity.
	 */
	public static void chooseNumberDialog(final Context context,
			String[] numbers, final String displayName, final int contactRawId) {
		AlertDialog dialog = new AlertDialog.Builder(context).create();
		final FontManagerImpl fm = FontManagerImpl.getInstance(context);
		View contentView = LayoutInflater.from(context).inflate(
				R.layout.dialog_select_toplayout, null);
		dialog.setView(contentView);
		dialog.show();
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		Window window = dialog.getWindow();
		// The layout is set again directly on the window after show(), which makes the window's
		// own content, not the builder view, the one searched by the findViewById calls below.
		window.setContentView(R.layout.dialog_select_toplayout);
		RC.setWindowForDialog(context, window);
		LinearLayout linearlayout = (LinearLayout) window
				.findViewById(R.id.whole_layout);
		LinearLayout editLayout = (LinearLayout) window
				.findViewById(R.id.edit_layout);
		TextView title = (TextView) window.findViewById(R.id.title);
		title.setText(context.getString(R.string.dail_number_choose_info));
		title.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				fm.getDialogTitleSize());
		// editLayout is cleared, but the option rows below are added to whole_layout.
		editLayout.removeAllViews();
		final LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		for (int i = 0; i < numbers.length; i++) {
			final String number = numbers[i];
			// editLayout is passed only to resolve the row's layout params; attachToRoot is false,
			// so the row is attached later by addView.
			LinearLayout layout = (LinearLayout) inflater.inflate(
					R.layout.dialog_select_one_option, editLayout, false);
			Button numberBtn = (Button) layout.findViewById(R.id.numberBtn);
			numberBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					fm.getDialogGeneralSize());
			numberBtn.setText("" + number);
			numberBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent it = new Intent();
					it.putExtra(ContactsListActivity.CONTACE_NAME_TAG,
							displayName);
					it.putExtra(ContactsListActivity.CONTACE_NUMBER_TAG, number);
					it.putExtra(ContactsListActivity.CONTACE_ID_TAG,
							contactRawId);
					((Activity) context).setResult(Activity.RESULT_OK, it);
					((Activity) context).finish();
				}
			});
			// Rows are added in array order, so the first number appears first; an empty array
			// leaves only the title.
			linearlayout.addView(layout);
		}
	}

	/**
	 * Exact text match on Phone.NUMBER, so "123 456" and "123456" are different; returns the raw
	 * contact id of the first matching row, or -1 when there is no match or the query fails.
	 */
	public static int getRawContactIdFromNumber(Context context, String number) {
		Cursor cursor = null;
		int contactId = -1;
		try {
			cursor = context.getContentResolver().query(
					Phone.CONTENT_URI,
					new String[] { ContactsContract.Contacts.Data.RAW_CONTACT_ID, },
					Phone.NUMBER + " = ?", new String[] { number }, null);
			if (cursor != null && cursor.moveToFirst()) {
				contactId = cursor.getInt(0);
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return contactId;
	}

	/**
	 * PhoneLookup's filter URI matches numbers the way the contacts provider normalizes them,
	 * unlike the exact match in getRawContactIdFromNumber; returns the display name of the first
	 * match, or null.
	 */
	public static String getContactNameFromNumber(Context context, String number) {
		Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, number);
		Cursor cursor = null;
		String name = null;
		try {
			cursor = context.getContentResolver().query(uri,
					new String[] { ContactsContract.PhoneLookup.DISPLAY_NAME }, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				name = cursor.getString(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return name;
	}

	/**
	 * Same lookup and result as getContactNameFromNumber.
	 */
	public static String getContactNameFromNumber3(Context context, String number) {
		Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, number);
		Cursor cursor = null;
		String name = null;
		try {
			cursor = context.getContentResolver().query(uri,
					new String[] { ContactsContract.PhoneLookup.DISPLAY_NAME }, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				name = cursor.getString(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return name;
	}

	// 找不到联系人名字时返回号码本身
	public static String getContactNameFromNumber2(Context context, String number) {
		Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, number);
		Cursor cursor = null;
		String name = null;
		try {
			cursor = context.getContentResolver().query(uri,
					new String[] { ContactsContract.PhoneLookup.DISPLAY_NAME }, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				name = cursor.getString(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// Example: an unknown "10010" comes back as "10010", so callers always get a string to
		// show unless number itself was null.
		return name != null ? name : number;
	}

	// 号码是否属于某个联系人
	public static boolean getContactRawIdFromNumber(Context context, String number) {
		Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, number);
		Cursor cursor = null;
		String name = null;
		try {
			cursor = context.getContentResolver().query(uri,
					new String[] { ContactsContract.PhoneLookup.DISPLAY_NAME }, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				name = cursor.getString(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// The name is fetched only to test that a row existed; any matching contact gives true,
		// including when the lookup fails partway.
		return name != null;
	}

	/**
	 * Reports true only when SmsManager has a public static getDefault(int) that can be called
	 * with slot 0; if the method is missing or the call throws, the result is false.
	 */
	public static boolean isTD(Context context) {
		boolean isTDPhone = true;
		Method method = null;
		SmsManager smsManager = null;
		try {
			Class<?> clazz = Class.forName("android.telephony.SmsManager");
			method = clazz.getMethod("getDefault", int.class);
			smsManager = (SmsManager) method.invoke(clazz, 0);
		} catch (Exception e) {
			isTDPhone = false;
		}
		return isTDPhone;
	}

	/**
	 * ACTION_CALL places the call directly instead of opening the dialer, which requires the
	 * CALL_PHONE permission; no FLAG_ACTIVITY_NEW_TASK is set.
	 */
	public static void dailNumber(Context context, String number) {
		Uri uri = Uri.parse("tel:" + number);
		Intent it = new Intent(Intent.ACTION_CALL, uri);
		context.startActivity(it);
	}

	/**
	 * Only packages with a launcher activity are seen, so a package installed without one reports
	 * false.
	 */
	public static boolean isApkInstalled(Context context, String pkgName) {
		boolean isInstall = false;
		Intent intent = new Intent(Intent.ACTION_MAIN, null);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		List<ResolveInfo> infoLists = context.getPackageManager()
				.queryIntentActivities(intent, 0);

		for (int i = 0; i < infoLists.size(); i++) {
			ResolveInfo appInfo = infoLists.get(i);
			String packageName = "";
			try {
				packageName = appInfo.activityInfo.packageName;
				if (packageName.equals(pkgName)) {
					return true;
				}
			} catch (Exception e) {
				// An exception on any entry stops the scan and returns false, even if a later
				// entry would have matched.
				break;
			}
		}
		return isInstall;
	}

	/**
	 * Returns null instead of throwing when the resource is missing or decoding runs out of
	 * memory.
	 */
	public static Drawable getDrawable(Context context, int resourceId) {
		Drawable drawable = null;
		try {
			drawable = context.getResources().getDrawable(resourceId);
		} catch (Exception e) {
		} catch (OutOfMemoryError e) {
		}
		return drawable;
	}

	/**
	 * Reads from the app's private files directory, so filename must include the extension that
	 * SaveBitmapToData appended; returns null when the file is absent or the bytes do not decode.
	 */
	public static Bitmap GetBitmapFromData(Context context, String filename) {
		FileInputStream fis = null;
		try {
			fis = context.openFileInput(filename);
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
			return null;
		}
		BufferedInputStream bis = new BufferedInputStream(fis);

		Bitmap bitmap = BitmapFactory.decodeStream(bis);

		try {
			bis.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			fis.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * Returns the icon of the first launcher activity in the package, or the bundled generic APK
	 * icon when no such activity exists; null on any exception or out-of-memory error.
	 */
	public static Drawable getApkIcon(Context context, String pkgName) {
		try {
			Intent intent = new Intent(Intent.ACTION_MAIN, null);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			List<ResolveInfo> infoLists = context.getPackageManager()
					.queryIntentActivities(intent, 0);

			for (int i = 0; i < infoLists.size(); i++) {
				ResolveInfo appInfo = infoLists.get(i);
				String packageName = appInfo.activityInfo.packageName;
				if (packageName.equals(pkgName)) {
					return appInfo.activityInfo.loadIcon(context
							.getPackageManager());
				}
			}
			return context.getResources().getDrawable(R.drawable.icon_apk_72);
		} catch (Exception e) {
			return null;
		} catch (OutOfMemoryError e) {
			return null;
		}
	}

	public enum Extension {
		png, jpeg
	}

	/**
	 * Writes the bitmap into app-private storage as tempFileName plus "." plus the enum name, for
	 * example "avatar.jpeg", and replaces any file of that name; returns true only if compressing,
	 * flushing and closing all succeed.
	 */
	public static boolean SaveBitmapToData(Context context, Bitmap bitmap,
			String tempFileName, Extension extension, int quality) {

		// Clamps quality into 1 to 100: 150 becomes 100 and 0 becomes 1.
		if (quality > 100) {
			quality = 100;
		} else if (quality < 1) {
			quality = 1;
		}

		FileOutputStream fos = null;
		try {
			fos = context.openFileOutput(tempFileName + "."
					+ extension.toString(), Context.MODE_PRIVATE);
			if (extension == Extension.png) {
				bitmap.compress(Bitmap.CompressFormat.PNG, quality, fos);
			} else if (extension == Extension.jpeg) {
				bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
			}
			fos.flush();
			fos.close();
			return true;
		} catch (Exception e) {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e2) {
				}
			}

			if (e.getMessage() != null) {
				Log.w("huanfu", e.getMessage());
			} else {
				e.printStackTrace();
			}
			return false;
		}

	}

	/**
	 * Truncates toward zero: at density 1.5, 10 dp is 15 px and 7 dp is 10.5, which becomes 10.
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale);
	}

	/**
	 * Rounds to nearest by adding 0.5 before truncating: at density 1.5, 16 px is 10.67 dp, and
	 * with 0.5 added it becomes 11.
	 */
	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * True only when an installed package with this exact name lacks FLAG_SYSTEM; system apps,
	 * unknown names, and a null or empty name give false.
	 */
	public static boolean canUninstall(Context context, String packageName) {
		if (packageName == null || packageName.length() == 0) {
			return false;
		}
		ApplicationInfo ai;
		List<ApplicationInfo> packages = context.getPackageManager()
				.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
		for (int i = 0; i < packages.size(); i++) {
			ai = packages.get(i);
			// GET_UNINSTALLED_PACKAGES also lists packages removed with their data kept, so such
			// packages can match here too.
			if ((((packages.get(i)).flags & ApplicationInfo.FLAG_SYSTEM) == 0)
					&& packageName.equals((packages.get(i)).packageName)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns the label of the first launcher activity whose package matches, which may differ
	 * from the application label; null if none matches. isApkInSdcard does not affect the result.
	 */
	public static String getApkName(Context context, String pkgName,
			boolean isApkInSdcard) {
		String apkName = null;
		Intent intent = new Intent(Intent.ACTION_MAIN, null);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		List<ResolveInfo> infoLists = context.getPackageManager()
				.queryIntentActivities(intent, 0);

		for (int i = 0; i < infoLists.size(); i++) {
			ResolveInfo appInfo = infoLists.get(i);
			String packageName = appInfo.activityInfo.packageName;
			if (packageName.equals(pkgName)) {
				CharSequence name = appInfo.activityInfo.loadLabel(context
						.getPackageManager());
				apkName = name.toString();
				return apkName;
			}
		}
		return apkName;
	}

	/**
	 * Parses the APK at file's path through hidden PackageParser, then builds a Resources over its
	 * own assets to load its label and icon; true only when the icon resource is set and the
	 * parsed package name equals pkgName.
	 */
	public static boolean isApkFile(Context context, File file, String pkgName) {
		boolean result = false;
		String PATH = file.getPath();
		try {
			Class<?> packageParserClz = Class
					.forName("android.content.pm.PackageParser");
			// Uses the PackageParser(String) constructor and the four-argument parsePackage; a
			// runtime without these signatures throws, which gives false.
			Object packageParser = packageParserClz.getConstructor(
					new Class[] { String.class }).newInstance(PATH);
			DisplayMetrics mDisplayMetrics = new DisplayMetrics();
			mDisplayMetrics.setToDefaults();
			Method method = packageParserClz.getDeclaredMethod(
					"parsePackage",
					new Class[] { File.class, String.class,
							DisplayMetrics.class, int.class });
			Object packageObj = method.invoke(packageParser,
					new Object[] { new File(PATH), PATH, mDisplayMetrics, 0 });
			Field appInfoFld = packageObj.getClass().getDeclaredField(
					"applicationInfo");
			ApplicationInfo mApkInfo = (ApplicationInfo) appInfoFld
					.get(packageObj);
			Class<?> assetManagerClz = Class
					.forName("android.content.res.AssetManager");
			// A fresh AssetManager with the APK path added lets the Resources below resolve the
			// APK's own resource ids instead of this app's ones.
			Object assetObj = assetManagerClz.getConstructor(
					(Class[]) null).newInstance((Object[]) null);
			Method assetMthd = assetManagerClz.getDeclaredMethod(
					"addAssetPath", new Class[] { String.class });
			assetMthd.invoke(assetObj, PATH);
			Class<?> resClz = Resources.class;
			Resources mResources = context.getResources();
			Constructor resCtt = resClz.getConstructor(new Class[] {
					assetObj.getClass(),
					mResources.getDisplayMetrics().getClass(),
					mResources.getConfiguration().getClass() });
			mResources = (Resources) resCtt.newInstance(new Object[] {
					assetObj, mResources.getDisplayMetrics(),
					mResources.getConfiguration() });
			// The loaded label and icon are discarded; they serve only as checks, since a resource
			// id that cannot be resolved throws and so the result is false.
			if (mApkInfo.labelRes != 0) {
				mResources.getText(mApkInfo.labelRes);
			}
			if (mApkInfo.icon != 0) {
				mResources.getDrawable(mApkInfo.icon);
				if (mApkInfo.packageName != null
						&& mApkInfo.packageName.equals(pkgName)) {
					return true;
				}
			}
		} catch (Exception e) {
			result = false;
		} catch (OutOfMemoryError e) {
			result = false;
		}
		return result;
	}


	/**
	 * Returns true only when the installed package's application meta-data holds the int
	 * "vendor_id" equal to a fixed value; missing meta-data reads as 0, and an unknown package
	 * gives false.
	 */
	public static boolean getPackageState_Chunyu(Context context,String packageName) {
		if (packageName == null || packageName.length() == 0) {
			return false;
		}
		PackageInfo packageInfo = null;
		try {
			packageInfo = context.getPackageManager().getPackageInfo(packageName,PackageManager.GET_ACTIVITIES);
			if (packageInfo != null) {
				ApplicationInfo appInfo = null;
				appInfo = context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
				// getInt returns 0 when the key is missing or is not an int, so both cases fail
				// the check.
				int value = appInfo.metaData == null ? 0 : appInfo.metaData.getInt("vendor_id", 0);
				Log.d("META", "" + value);
				if (value == 188) {
					return true;
				}
			}
		} catch (PackageManager.NameNotFoundException e) {

		}
		return false;
	}

	/**
	 * Same check as getPackageState_Chunyu against a different fixed vendor_id value.
	 */
	public static boolean getPackageState_Lingxi(Context context, String packageName) {
		if (packageName == null || packageName.length() == 0) {
			return false;
		}
		PackageInfo packageInfo = null;
		try {
			packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
			if (packageInfo != null) {
				ApplicationInfo appInfo = null;
				appInfo = context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
				// Here metaData is not checked for null; a package without meta-data throws, which
				// the broad catch turns into false.
				int value = appInfo.metaData.getInt("vendor_id", 0);
				Log.d("META", "" + value);
				if (value == 16015460) {
					return true;
				}
			}
		} catch (Exception e) {

		}
		return false;
	}

	public static void disableLaunchHome(Context context) {
	}

	public static void enableLaunchHome(Context context) {
	}

	/**
	 * Finds the first contact whose display name exactly equals name and returns its _ID; -1 when
	 * there is no match, when the query returns no cursor, or when it fails.
	 */
	public static int getContactIdFromName(Context c, String name) {
		String Id = null;
		Cursor cursor = null;
		try {
			cursor = c.getContentResolver().query(
					ContactsContract.Contacts.CONTENT_URI,
					new String[] { ContactsContract.Contacts._ID }, Phone.DISPLAY_NAME + " = ?",
					new String[] { name }, null);
			if (cursor == null) {
				return -1;
			}
			if (!cursor.moveToFirst()) {
				return -1;
			}
			// The finally block closes the cursor on every path, including the early returns
			// above.
			Id = cursor.getInt(0) + "";
			cursor.close();
			return Integer.valueOf(Id);
		} catch (Exception ex) {
			ex.printStackTrace();
			return -1;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

	}

	/**
	 * Per-slot device id through the slot's service name; null for slots other than 0 or 1, or
	 * when any reflective step fails.
	 */
	public static String getDeviceId(int simId, Context context) {
		String deviceId = null;
		try {
			Class<?> clazz = Class.forName("android.telephony.TelephonyManager");
			TelephonyManager telephonyManager = null;
			if (0 == simId) {
				telephonyManager = (TelephonyManager) context.getSystemService(PhoneFactory_getServiceName(simId));
			} else if (1 == simId) {
				telephonyManager = (TelephonyManager) context.getSystemService(PhoneFactory_getServiceName(simId));
			}

			deviceId = (String) clazz.getMethod("getDeviceId").invoke(telephonyManager);
		} catch (Exception e) {
		}
		return deviceId;
	}

	/**
	 * Checks only the default SIM: any state other than READY, such as absent or locked behind a
	 * PIN, gives false.
	 */
	public static boolean checkHasSim(Context c) {
		TelephonyManager tm = (TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getSimState() == TelephonyManager.SIM_STATE_READY;
	}

	/**
	 * Includes meta-data in the result; returns null when the component is unknown or the lookup
	 * throws.
	 */
	public static ActivityInfo getActivityInfo(Context c, ComponentName cn) {
		PackageManager pm = c.getPackageManager();
		try {
			return pm.getActivityInfo(cn, PackageManager.GET_META_DATA);
		} catch (Exception ex) {
			return null;
		}
	}

	// 检查特殊版本的图库是否安装
	public static boolean isSpeciallGalleryExits(Context context) {
		Intent intent = new Intent(Intent.ACTION_MAIN, null);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		List<ResolveInfo> infoLists = context.getPackageManager()
				.queryIntentActivities(intent, 0);

		for (int i = 0; i < infoLists.size(); i++) {
			ResolveInfo appInfo = infoLists.get(i);
			String packageName = "";
			try {
				packageName = appInfo.activityInfo.packageName;
				// Only a launcher activity in this one fixed package counts, and an exception on
				// any entry ends the scan with false.
				if (packageName.equals("com.cooliris.media")) {
					return true;
				}
			} catch (Exception e) {
				return false;
			}
		}
		return false;
	}

}
