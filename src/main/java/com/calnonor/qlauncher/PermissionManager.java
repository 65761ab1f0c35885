/*
 * Process-wide singleton that tells whether the app holds groups of permissions, keeps a few flags
 * in preferences, and opens a screen where the user can grant permissions. Each has...Permission
 * method checks every permission in its group with checkCallingOrSelfPermission. It returns false
 * if any permission is denied or the check throws. launchPermissionCenter picks its target by
 * device: a vendor security app if installed, a settings page on one brand, another vendor app, or
 * the system's app-details page. The model and brand checks are plain string tests on Build
 * fields.
 */
package com.calnonor.qlauncher;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;

import com.calnonor.qlauncher.appmanager.AppManager;

public class PermissionManager {

	private static final String TAG = "PerMgr";

	/**
	 * Created on the first getInstance call and never replaced, so it keeps the context from the
	 * first caller.
	 */
	private static PermissionManager SInstance = null;
	private Context mContext = null;

	private static final int PERMISSION_CHECK_TYPE_NORMAL = 0x01;
	private static final int PERMISSION_CHECK_TYPE_DB = 0x02;
	private static final int PERMISSION_CHECK_TYPE_MODEL = 0X03;
	private static final int PERMISSION_CHECK_TYPE_TRY_API = 0X04;

	/**
	 * Name of the private preferences file that holds the two learned flags. The system-SMS flag
	 * lives in the default preferences instead.
	 */
	private final String PERMISSION_SHARED_PREFERENCE = "PERMISSION";
	private final String PREFERENCE_KEY_SMS_PERMISSION_NOTIFY = "pkey_sms_permission";
	private final String PREFERENCE_KEY_PREFER_RUYI_SMS = "pkey_prefer_ruyi_sms";

	private final String PREFERENCE_KEY_DUAL_SIM_CARD_LEARNED = "pkey_dual_sim_card_dlg_learned";
	/**
	 * Stores the application context when available, so the singleton does not hold an Activity.
	 * It falls back to the given context if getApplicationContext returns null.
	 */
	private PermissionManager(Context context) {
		if (mContext == null) {
			Context appContext = context.getApplicationContext();
			if (appContext != null) {
				mContext = appContext;
			} else {
				mContext = context;
			}
		}
	}

	/**
	 * Synchronized so that concurrent first calls cannot create two instances. Later calls ignore
	 * their context argument.
	 */
	public static synchronized PermissionManager getInstance(Context context) {
		if (SInstance == null) {
			SInstance = new PermissionManager(context);
		}
		return SInstance;
	}

	public boolean hasRecordingPermission() {
		boolean granted = false;

		try {
			String permission = "android.permission.RECORD_AUDIO";
			if (mContext.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
				granted = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return granted;
	}

	public boolean hasContactsPermission() {
		boolean granted = false;

		try {
			String readPermission = "android.permission.READ_CONTACTS";
			String writePermission = "android.permission.WRITE_CONTACTS";

			// Both read and write must be granted, and && stops at the first denial.
			if (mContext.checkCallingOrSelfPermission(readPermission) == PackageManager.PERMISSION_GRANTED
					&& mContext.checkCallingOrSelfPermission(writePermission) == PackageManager.PERMISSION_GRANTED) {

				granted = true;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return granted;
	}

	public boolean hasCallLogPermission() {
		boolean granted = false;

		try {
			String readPermission = "android.permission.READ_CALL_LOG";
			String writePermission = "android.permission.WRITE_CALL_LOG";

			if (mContext.checkCallingOrSelfPermission(readPermission) == PackageManager.PERMISSION_GRANTED
					&& mContext.checkCallingOrSelfPermission(writePermission) == PackageManager.PERMISSION_GRANTED) {

				granted = true;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return granted;
	}

	public boolean hasMmsPermission() {
		boolean granted = false;

		try {
			String writeSmsPermission = "android.permission.WRITE_SMS";
			String readSmsPermission = "android.permission.READ_SMS";
			String sendSmsPermission = "android.permission.SEND_SMS";
			String receiveSmsPermission = "android.permission.RECEIVE_SMS";

			// All four SMS permissions must be granted for true.
			if (mContext.checkCallingOrSelfPermission(writeSmsPermission) == PackageManager.PERMISSION_GRANTED
					&& mContext.checkCallingOrSelfPermission(readSmsPermission) == PackageManager.PERMISSION_GRANTED
					&& mContext.checkCallingOrSelfPermission(sendSmsPermission) == PackageManager.PERMISSION_GRANTED
					&& mContext.checkCallingOrSelfPermission(receiveSmsPermission) == PackageManager.PERMISSION_GRANTED) {
				granted = true;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return granted;
	}

	public boolean hasPhonePermission() {
		// Always returns false and checks nothing.
		return false;
	}

	/**
	 * Return true if user learned SMS notification dialog.
	 * 
	 * @return Return true if user learned SMS notification dialog.
	 */
	public boolean isUserLearnSmsNotification() {
		// Returns false when the flag was never written.
		return mContext.getSharedPreferences(PERMISSION_SHARED_PREFERENCE, Context.MODE_PRIVATE)
				.getBoolean(PREFERENCE_KEY_SMS_PERMISSION_NOTIFY, false);
	}

	/**
	 * Mark whether user learned SMS notification dialog.
	 * 
	 * @param learned
	 *            Mark whether user learned SMS notification dialog.
	 */
	public void setUserLearnSmsNotification(boolean learned) {
		// apply writes to disk in the background, but the getter sees the new value at once.
		mContext.getSharedPreferences(PERMISSION_SHARED_PREFERENCE, Context.MODE_PRIVATE).edit()
				.putBoolean(PREFERENCE_KEY_SMS_PERMISSION_NOTIFY, learned).apply();
	}

	public boolean isSystemSmsEnabled() {
		// Reads from the default preferences, not the PERMISSION file, and returns false when
		// unset.
		return PreferenceManager.getDefaultSharedPreferences(mContext).getBoolean(PREFERENCE_KEY_PREFER_RUYI_SMS,
				false);
	}

	public void setSystemSmsEnable(boolean enable){
		PreferenceManager.getDefaultSharedPreferences(mContext).edit()
		.putBoolean(PREFERENCE_KEY_PREFER_RUYI_SMS, enable).apply();
	}
	
	/**
	 * Branches are tried in order and the first that applies wins. Only the vendor-app and
	 * brand-settings branches return true. The fallback starts the app-details page but returns
	 * false.
	 */
	public boolean launchPermissionCenter() {
		if (isNokiaX()) {
			AppManager am = AppManager.getInstance(mContext);
			// If neither app is installed, control falls through to the checks below.
			if (am.getInstalledState(AppManager.PN_NOKIA_SAFECENTER)) {
				am.launchAppOnly(AppManager.PN_NOKIA_SAFECENTER);
				return true;
			} else if (am.getInstalledState(AppManager.PN_NOKIA_SAFECENTER2)) {
				am.launchAppOnly(AppManager.PN_NOKIA_SAFECENTER2);
				return true;
			}
		}
		if(isMeizu()){
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_MAIN);
			intent.setClassName("com.android.settings",
					"com.android.settings.Settings");
			// The package name is written out here under the "pkg" extra instead of being taken
			// from getPackageName.
			intent.putExtra("pkg", "com.calnonor.qlauncher");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(intent);
			return true;
		} else if (AppManager.getInstance(mContext).getInstalledState(AppManager.PN_LEWA_SAFECENTER)) {
			AppManager.getInstance(mContext).launchApp(mContext, AppManager.PN_LEWA_SAFECENTER);
			return true;
		}
		else {
			Intent intent = new Intent();
			String packageName = mContext.getPackageName();

			final int apiLevel = android.os.Build.VERSION.SDK_INT;

			// API 9 and later open the standard application-details screen through a package: URI.
			// Older versions target the settings activity by class name, with an extra key that
			// differs between API 8 and earlier versions.
			if (apiLevel >= 9) {
				intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
				Uri uri = Uri.fromParts("package", packageName, null);
				intent.setData(uri);
			} else {
				String appPkgName = (android.os.Build.VERSION.SDK_INT == 8 ? "pkg"
						: "com.android.settings.ApplicationPkgName");
				intent.setAction(Intent.ACTION_VIEW);
				intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
				intent.putExtra(appPkgName, packageName);
			}


			// NEW_TASK is needed because mContext is normally the application context, not an
			// Activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(intent);
			
		}

		return false;
	}

	public boolean isNokiaX() {
		if (Build.MODEL.contains("Nokia_X") || Build.MODEL.contains("NokiaX")) {
			return true;
		}

		return false;
	}

	public boolean isXiaoMI() {
		// The match string has a trailing space, so a model must contain "MI " to match.
		if (Build.MODEL.contains("MI ")) {
			return true;
		}
		return false;
	}
	
	public boolean isMeizu(){
		// Both must hold: the brand must equal the exact string and the model must start with a
		// capital M.
		if(Build.BRAND.equals("Meizu") && (Build.MODEL.startsWith("M"))){
			return true;
		}
		return false;
	}
	
	public boolean isUserLearnDualSimCardNotification() {
		return mContext.getSharedPreferences(PERMISSION_SHARED_PREFERENCE, Context.MODE_PRIVATE).getBoolean(
				PREFERENCE_KEY_DUAL_SIM_CARD_LEARNED, false);
	}
	
	public void setUserLearnDualSimCardNotification(boolean learned) {
		mContext.getSharedPreferences(PERMISSION_SHARED_PREFERENCE, Context.MODE_PRIVATE)
				.edit().putBoolean(PREFERENCE_KEY_DUAL_SIM_CARD_LEARNED, learned).apply();
	}

}
