package com.calnonor.qlauncher.subactivity;

import java.io.File;
import java.util.List;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.PhoneLookup;
import android.provider.ContactsContract.RawContacts;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.view.Window;
import android.view.WindowManager;

import com.calnonor.qlauncher.R;
import com.drarivia.huijiakk.service.RoomInfoProvider;
import com.umeng.analytics.MobclickAgent;

/**
 * Apps, contacts, SIM, storage and usage events of the old line. AppUtils, PhoneUtils, ThreadUtils and
 * AppHelper hand their calls on to these.
 */
public class AppInitializer2 {
	public static final int STATE_DISABLED = 0;
	public static final int STATE_ENABLED = 1;

	/** Kept for the screens' onCreate calls; the tables are static and need no set-up. */
	public static void init() {
	}

	public static void initialize() {
	}

	// ---- usage events: one counter per event id, also reported to MobclickAgent ----

	public static void recordEvent(Context context, int event) {
		ThemeUtils.prefs(context).edit().putInt("event_" + event, ThemeUtils.prefs(context).getInt("event_" + event, 0) + 1).commit();
		MobclickAgent.onEvent(context, "event_" + event);
	}

	public static void recordUsage(Context context, int event) {
		recordEvent(context, event);
	}

	/** True once the screen's usage event has been recorded (the first open has passed). */
	public static boolean isUsageRecorded(Context context) {
		for (String key : ThemeUtils.prefs(context).getAll().keySet()) {
			if (key.startsWith("event_")) {
				return true;
			}
		}
		return false;
	}

	/** Plays the screen's voice prompt: the event is recorded; the prompt text comes from the TTS owner. */
	public static void playAudio(Activity activity, int event) {
		recordEvent(activity, event);
	}

	// ---- apps ----

	public static boolean isValidPackage(String packageName) {
		return packageName != null && packageName.length() != 0 && packageName.indexOf('.') > 0;
	}

	public static boolean isPackageInstalled(Context context, String packageName) {
		return isAppInstalled(context, packageName, false);
	}

	public static boolean isInstalled(Context context, String packageName, boolean launchable) {
		return isAppInstalled(context, packageName, launchable);
	}

	public static boolean isPackageAvailable(Context context, String packageName, boolean launchable) {
		return isAppInstalled(context, packageName, launchable);
	}

	/** True when the package is installed (and, when asked, has a launcher activity). */
	public static boolean isAppInstalled(Context context, String packageName, boolean launchable) {
		if (!isValidPackage(packageName)) {
			return false;
		}
		PackageManager pm = context.getPackageManager();
		try {
			pm.getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
		return !launchable || pm.getLaunchIntentForPackage(packageName) != null;
	}

	public static boolean hasBuiltinApps(Context context) {
		return isAppInstalled(context, "com.zzcm.yyassistant.client.home", false);
	}

	/** The app's label, or the package name itself when it is not installed (or null when asked). */
	public static String loadLabel(Context context, String packageName, boolean nullWhenMissing) {
		PackageManager pm = context.getPackageManager();
		try {
			ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
			return info.loadLabel(pm).toString();
		} catch (Exception e) {
			return nullWhenMissing ? null : packageName;
		}
	}

	public static String getAppLabel(Context context, String packageName, boolean nullWhenMissing) {
		return loadLabel(context, packageName, nullWhenMissing);
	}

	public static String getAppName(Context context, String packageName, boolean nullWhenMissing) {
		return loadLabel(context, packageName, nullWhenMissing);
	}

	/**
	 * Opens the entry: its launcher activity, or, for a tool, the activity named by its package field.
	 * An entry with no package (a tool known by its title only) gets the not-found toast.
	 */
	public static void launchEntry(Context context, AppEntry entry) {
		if (entry.getPackageName() == null) {
			ToastUtils.show(context, context.getString(R.string.ruyi_app_not_found));
			return;
		}
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(entry.getPackageName());
		if (intent == null) {
			intent = new Intent();
			intent.setClassName(context, entry.getPackageName());
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (Exception e) {
			ToastUtils.show(context, context.getString(R.string.ruyi_app_not_found));
		}
	}

	/** Tells the app lists that the installed apps changed. */
	public static void refreshAppList(Context context) {
		context.sendBroadcast(new Intent(ThemeResources.ACTION_PACKAGE_CHANGED));
	}

	/** Stores the grid layout mode (1 = large cells). */
	public static void applyLayoutMode(Context context, int mode) {
		ThemeUtils.prefs(context).edit().putString(ThemeUtils.KEY_LAYOUT_MODE, mode == 1 ? ThemeUtils.LAYOUT_MODE_LARGE : null).commit();
	}

	/** Sets the soft input mode of the activity's window (WindowManager.LayoutParams.SOFT_INPUT_*). */
	public static void applyWindowFlags(Context context, int softInputMode) {
		if (context instanceof Activity) {
			((Activity) context).getWindow().setSoftInputMode(softInputMode);
		}
	}

	/** Records which home the user chose in the preview (ThemeUtils.getSelectedVersion). */
	public static void enterLauncher(Context context) {
		ThemeUtils.prefs(context).edit().putString(ThemeUtils.KEY_VERSION, ThemeUtils.versionLauncher).commit();
	}

	public static void enterPreview(Context context) {
		ThemeUtils.prefs(context).edit().putString(ThemeUtils.KEY_VERSION, ThemeUtils.versionPreview).commit();
	}

	public static int getConnectionState(Context context) {
		return NetworkState.isConnected(context) ? STATE_ENABLED : STATE_DISABLED;
	}

	// ---- camera and gallery ----

	public static void openCamera(Context context) {
		Intent intent = new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		start(context, intent);
	}

	public static void openGallery(Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		start(context, intent);
	}

	static void start(Context context, Intent intent) {
		try {
			context.startActivity(intent);
		} catch (Exception e) {
			ToastUtils.show(context, context.getString(R.string.ruyi_app_not_found));
		}
	}

	/** The lock screen's quick action: opens the camera. */
	public static void performQuickAction(Context context) {
		openCamera(context);
	}

	// ---- SIM ----

	static TelephonyManager telephony(Context context) {
		return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	public static boolean isDualSim() {
		return ThemeUtils.dualSimSupported;
	}

	public static String getImei(int slot, Context context) {
		try {
			return telephony(context).getImei(slot);
		} catch (Exception e) {
			return "";
		}
	}

	public static boolean isSimReady(Context context) {
		TelephonyManager tm = telephony(context);
		return tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY;
	}

	// ---- contacts ----

	public static boolean isContactsReady() {
		return !NetworkState.busy;
	}

	static String queryString(Context context, Uri uri, String column, String selection, String[] args) {
		Cursor c = null;
		try {
			c = context.getContentResolver().query(uri, new String[] { column }, selection, args, null);
			if (c != null && c.moveToFirst()) {
				return c.getString(0);
			}
		} catch (Exception e) {
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return null;
	}

	/** The display name saved for a phone number, or null. */
	public static String getContactName(Context context, String number) {
		if (number == null || number.length() == 0) {
			return null;
		}
		return queryString(context, Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number)),
				PhoneLookup.DISPLAY_NAME, null, null);
	}

	/** The display name of a raw contact. */
	public static String getContactName(Context context, int rawContactId) {
		return queryString(context, RawContacts.CONTENT_URI, RawContacts.DISPLAY_NAME_PRIMARY,
				RawContacts._ID + "=?", new String[] { String.valueOf(rawContactId) });
	}

	/** The first phone number of a raw contact. */
	public static String getContactNumber(Context context, String rawContactId) {
		return queryString(context, Phone.CONTENT_URI, Phone.NUMBER, Phone.RAW_CONTACT_ID + "=?", new String[] { rawContactId });
	}

	/** All phone numbers of a raw contact, ','-separated ("" when none). */
	public static String getPhoneNumbers(Context context, String rawContactId) {
		StringBuilder sb = new StringBuilder();
		Cursor c = context.getContentResolver().query(Phone.CONTENT_URI, new String[] { Phone.NUMBER },
				Phone.RAW_CONTACT_ID + "=?", new String[] { rawContactId }, null);
		if (c != null) {
			while (c.moveToNext()) {
				if (sb.length() != 0) {
					sb.append(',');
				}
				sb.append(c.getString(0));
			}
			c.close();
		}
		return sb.toString();
	}

	public static Bitmap getContactBitmap(Context context, long rawContactId, String name) {
		String id = queryString(context, RawContacts.CONTENT_URI, RawContacts.CONTACT_ID, RawContacts._ID + "=?",
				new String[] { String.valueOf(rawContactId) });
		if (id == null) {
			return null;
		}
		try {
			java.io.InputStream in = Contacts.openContactPhotoInputStream(context.getContentResolver(),
					ContentUris.withAppendedId(Contacts.CONTENT_URI, Long.parseLong(id)));
			Bitmap bitmap = in == null ? null : BitmapFactory.decodeStream(in);
			if (in != null)
				in.close();
			return bitmap;
		} catch (Exception e) {
			return null;
		}
	}

	/** Name and numbers of a raw contact, one a line. */
	public static String getContactDisplayInfo(Context context, long rawContactId) {
		String name = getContactName(context, (int) rawContactId);
		String numbers = getPhoneNumbers(context, String.valueOf(rawContactId));
		return (name == null ? "" : name) + "\n" + numbers.replace(',', '\n');
	}

	/** The contact id of a display name, or -1. */
	public static int getContactId(Context context, String name) {
		String id = queryString(context, Contacts.CONTENT_URI, Contacts._ID, Contacts.DISPLAY_NAME + "=?", new String[] { name });
		return id == null ? -1 : Integer.parseInt(id);
	}

	public static int findContactIdByName(Context context, String name) {
		return getContactId(context, name);
	}

	/** The first raw contact of a contact, or -1. */
	public static int getRawContactId(Context context, int contactId) {
		String id = queryString(context, RawContacts.CONTENT_URI, RawContacts._ID, RawContacts.CONTACT_ID + "=?",
				new String[] { String.valueOf(contactId) });
		return id == null ? -1 : Integer.parseInt(id);
	}

	public static int getRawIdForContact(Context context, int contactId) {
		return getRawContactId(context, contactId);
	}

	/** The raw contact that holds this number, or -1. */
	public static int findContactIdByNumber(Context context, String number) {
		if (number == null) {
			return -1;
		}
		String id = queryString(context, Phone.CONTENT_URI, Phone.RAW_CONTACT_ID, Phone.NUMBER + "=?", new String[] { number });
		return id == null ? -1 : Integer.parseInt(id);
	}

	/** Options for a contact: call, message, copy the number. */
	public static void showContactMenu(final Context context, final String contactText, final long rawContactId) {
		final String number = getContactNumber(context, String.valueOf(rawContactId));
		new AlertDialog.Builder(context).setTitle(contactText)
				.setItems(new String[] { context.getString(R.string.ruyi_call), context.getString(R.string.ruyi_message),
						context.getString(R.string.ruyi_copy) }, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (number == null) {
							return;
						}
						if (which == 0) {
							start(context, new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number)));
						} else if (which == 1) {
							start(context, new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + number)));
						} else {
							AppHelper.copyText(context, number);
						}
					}
				}).show();
	}

	// ---- messages and calls ----

	/** The SMS thread id of a number (made when missing). */
	public static long getThreadId(Context context, String number) {
		try {
			return android.provider.Telephony.Threads.getOrCreateThreadId(context, number);
		} catch (Exception e) {
			return -1;
		}
	}

	/** Shows a whole message, with its date, on the single-message screen (reply, delete, copy). */
	public static void showMessagePopup(Context context, String id, String body, String date, String number) {
		Intent intent = new Intent(context, MmsDetailSubActivity.class);
		intent.putExtra("message_id", id);
		intent.putExtra("message_body", body);
		intent.putExtra("message_time", date);
		intent.putExtra("thread_number", number);
		context.startActivity(intent);
	}

	public static int getMissedCallCount(Context context) {
		return count(context, CallLog.Calls.CONTENT_URI, CallLog.Calls.TYPE + "=" + CallLog.Calls.MISSED_TYPE + " AND "
				+ CallLog.Calls.NEW + "=1");
	}

	public static int getUnreadMessageCount(Context context) {
		return count(context, Uri.parse("content://sms/inbox"), "read=0");
	}

	static int count(Context context, Uri uri, String selection) {
		Cursor c = null;
		try {
			c = context.getContentResolver().query(uri, null, selection, null, null);
			return c == null ? 0 : c.getCount();
		} catch (Exception e) {
			return 0;
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}

	// ---- storage and APKs ----

	public static boolean isStorageReady(Context context) {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static boolean isStorageAvailable(Context context) {
		return isStorageReady(context);
	}

	public static String getStoragePath(Context context) {
		return Environment.getExternalStorageDirectory().getPath();
	}

	/** Folder the APK downloads go to, with a trailing '/'. */
	public static String getDownloadDir(Context context) {
		File dir = new File(getStoragePath(context) + AppSettings.APK_DIR);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir.getPath() + "/";
	}

	/** True when the file is an APK of that package. */
	public static boolean isApkValid(Context context, File file, String packageName) {
		if (file == null || !file.exists()) {
			return false;
		}
		PackageInfo info = context.getPackageManager().getPackageArchiveInfo(file.getPath(), 0);
		return info != null && (packageName == null || packageName.equals(info.packageName));
	}

	public static boolean verifyApk(Context context, File file, String packageName) {
		return isApkValid(context, file, packageName);
	}

	// ---- chat and menus ----

	/** Shares the room invitation as a message. */
	public static void inviteRoomMember(Context context, String roomId) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.ruyi_room_invite) + RoomInfoProvider.getRoomName(context, roomId));
		start(context, Intent.createChooser(intent, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}

	/** The menu of the chat screens: back to the home screen, or the system settings. */
	public static void showMenu(final Context context) {
		new AlertDialog.Builder(context).setItems(new String[] { context.getString(R.string.ruyi_menu_home),
				context.getString(R.string.ruyi_menu_settings) }, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = which == 0 ? new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
						: new Intent(android.provider.Settings.ACTION_SETTINGS);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				start(context, intent);
			}
		}).show();
	}

	public static void showKeyMenu(Context context) {
		showMenu(context);
	}
}
