package com.calnonor.qlauncher.subactivity;

import java.io.File;
import java.util.ArrayList;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.Settings;

import com.calnonor.qlauncher.R;

/** Contacts, calls, storage and small dialogs of the old line's screens (AppInitializer2 underneath). */
public class AppUtils {
	/** Kept for the screens' onCreate calls; the tables are static and need no set-up. */
	public static void init() {
	}

	public static void initialize() {
	}

	// ---- screen usage: the event counters of AppInitializer2 ----

	public static void setCurrentPage(Context context, int event) { AppInitializer2.recordEvent(context, event); }
	public static void setCurrentScreen(Context context, int event) { AppInitializer2.recordEvent(context, event); }
	public static void setPortalIndex(Context context, int event) { AppInitializer2.recordEvent(context, event); }
	public static void setScreenMode(Context context, int event) { AppInitializer2.recordEvent(context, event); }
	public static void setState(Context context, int event) { AppInitializer2.recordEvent(context, event); }
	public static void sendCommand(Context context, int event) { AppInitializer2.recordEvent(context, event); }

	// ---- contacts ----

	public static String getContactName(Context context, int rawContactId) { return AppInitializer2.getContactName(context, rawContactId); }
	public static String getContactNumber(Context context, String rawContactId) { return AppInitializer2.getContactNumber(context, rawContactId); }
	public static Bitmap getContactPhoto(Context context, int rawContactId, String name) { return AppInitializer2.getContactBitmap(context, rawContactId, name); }
	public static String getPhoneNumber(Context context, String rawContactId) { return AppInitializer2.getContactNumber(context, rawContactId); }
	public static String getPhoneNumbers(Context context, String rawContactId) { return AppInitializer2.getPhoneNumbers(context, rawContactId); }
	public static int getRawContactId(Context context, int contactId) { return AppInitializer2.getRawContactId(context, contactId); }
	public static String findContactNameOrNull(Context context, String number) { return AppInitializer2.getContactName(context, number); }
	/** The contact name of a number, or the number itself when no contact has it. */
	public static String findContactName(Context context, String number) {
		String name = findContactNameOrNull(context, number);
		return name != null && name.length() != 0 ? name : number;
	}
	public static boolean hasContact(Context context, String number) { return AppInitializer2.findContactIdByNumber(context, number) != -1; }

	/** Opens the contact that holds the number, or the "add contact" screen with it. */
	public static void openContactDetail(Context context, long callId, String number) {
		int raw = AppInitializer2.findContactIdByNumber(context, number);
		Intent intent;
		if (raw == -1) {
			intent = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
			intent.putExtra(ContactsContract.Intents.Insert.PHONE, number);
		} else {
			intent = new Intent(Intent.ACTION_VIEW, ContentUris.withAppendedId(ContactsContract.RawContacts.CONTENT_URI, raw));
		}
		AppInitializer2.start(context, intent);
	}

	/** Lets the user pick one of a contact's numbers; the pick is returned as the activity's result. */
	public static void showNumberChooser(final Context context, final String[] numbers, final String name, final int contactId) {
		new AlertDialog.Builder(context).setTitle(name).setItems(numbers, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (context instanceof Activity) {
					Intent data = new Intent();
					data.putExtra("name", name);
					data.putExtra("number", numbers[which]);
					data.putExtra("contact_id", contactId);
					((Activity) context).setResult(Activity.RESULT_OK, data);
					((Activity) context).finish();
				}
			}
		}).show();
	}

	// ---- calls and SMS ----

	/** Asks, then deletes every call-log row of the number. */
	public static void confirmDeleteCall(final Context context, final String number) {
		new AlertDialog.Builder(context).setMessage(R.string.ruyi_delete_calls_confirm)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						context.getContentResolver().delete(CallLog.Calls.CONTENT_URI, CallLog.Calls.NUMBER + "=?", new String[] { number });
						context.sendBroadcast(new Intent(ThemeResources.CALL_LOG_UPDATE_ACTION));
					}
				}).setNegativeButton(android.R.string.cancel, null).show();
	}

	/** True when the call log should hide the rows that belong to messages. */
	public static boolean shouldFilterMessages(Context context) {
		return ThemeUtils.prefs(context).getBoolean("filter_messages", false);
	}

	public static boolean hasSimCard(Context context) {
		return AppInitializer2.isSimReady(context);
	}

	public static boolean isDualSim() {
		return AppInitializer2.isDualSim();
	}

	// ---- storage and downloads ----

	/** Mounted storage roots. */
	public static ArrayList getStoragePaths(Context context) {
		ArrayList paths = new ArrayList();
		if (AppInitializer2.isStorageReady(context)) {
			paths.add(Environment.getExternalStorageDirectory().getPath());
		}
		return paths;
	}

	public static String getDownloadDir(Context context) { return AppInitializer2.getDownloadDir(context); }
	public static String sdcardRootPath(Context context) { return AppInitializer2.getStoragePath(context); }
	public static boolean isStorageAvailable(Context context) { return AppInitializer2.isStorageAvailable(context); }
	public static boolean isApkValid(Context context, File file, String packageName) { return AppInitializer2.isApkValid(context, file, packageName); }

	/** Downloads go ahead on Wi-Fi, or on mobile data when the user allowed it. */
	public static boolean isDownloadAllowed(Context context) {
		return NetworkState.isWifiConnected(context) || ThemeUtils.prefs(context).getBoolean("download_on_mobile", false);
	}

	// ---- devices and apps ----

	public static boolean isCameraAvailable(Context context) {
		return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
	}

	/** True on the customer's own devices (the build's manufacturer is the customer). */
	public static boolean isCustomDevice() {
		return "calnonor".equalsIgnoreCase(Build.MANUFACTURER);
	}

	/** Opens the app a grid item names. */
	public static void launchApp(Context context, FileItem item) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(item.getPackageName());
		if (intent == null) {
			ToastUtils.show(context, context.getString(R.string.ruyi_app_not_found));
			return;
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		AppInitializer2.start(context, intent);
	}

	/** Opens the weather screen of the news centre library. */
	public static void openWeather(Context context) {
		Intent intent = new Intent();
		intent.setClassName(context, "com.eldevan.newscenterlib.weather.WeatherMain");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		AppInitializer2.start(context, intent);
	}

	/** Writes a feedback mail. */
	public static void openFeedback(Context context) {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
		intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.ruyi_feedback_subject));
		AppInitializer2.start(context, intent);
	}

	// ---- small notices ----

	public static void showAlreadyAdded(Context context) {
		ToastUtils.show(context, context.getString(R.string.ruyi_already_added));
	}

	public static void showDuplicateFileNotice(Context context) {
		ToastUtils.show(context, context.getString(R.string.ruyi_already_added));
	}

	public static void notifyConfigMissing(Context context) {
		ToastUtils.show(context, context.getString(R.string.ruyi_config_missing));
	}

	/** Asks whether to remove a user-added tool from the tool grid. */
	public static void showItemOptions(final Context context, final int position) {
		new AlertDialog.Builder(context).setMessage(R.string.ruyi_remove_item_confirm)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						removeItem(context, AppSettings.toolItems, AppSettings.toolItemMap, position);
						AppSettings.setToolPackages(context, joinPackages(AppSettings.toolItems));
						context.sendBroadcast(new Intent(ThemeResources.RECEIVER_ACTION));
					}
				}).setNegativeButton(android.R.string.cancel, null).show();
	}

	/** Removes a user-added app from the media grid and saves the list. */
	public static void removeMediaItem(Context context, int position) {
		removeItem(context, AppSettings.mediaItems, AppSettings.mediaItemMap, position);
		AppSettings.saveMediaPackages(context, joinPackages(AppSettings.mediaItems));
		context.sendBroadcast(new Intent(ThemeResources.ACTION_THEME_CHANGED));
	}

	static void removeItem(Context context, java.util.List items, java.util.HashMap map, int position) {
		if (position >= 0 && position < items.size()) {
			FileItem item = (FileItem) items.remove(position);
			map.remove(item.getPackageName());
			map.remove(item.getName());
		}
	}

	/** The package names of the user-added apps of a list, ';'-separated as the grids save them. */
	static String joinPackages(java.util.List items) {
		StringBuilder sb = new StringBuilder();
		for (Object o : items) {
			FileItem item = (FileItem) o;
			if (FileItem.TYPE_APP.equals(item.getType())) {
				sb.append(item.getPackageName()).append(';');
			}
		}
		return sb.toString();
	}
}
