/*
 * Acts as a process-wide helper for a home-screen launcher: it lists launcher activities as
 * ItemData entries, starts apps and built-in shortcut activities, and falls back to store, details
 * or install screens when a package is missing. Obtain it through getInstance, which keeps one
 * instance holding the application context and a CustomerManager that every instance method reads.
 * Launch requests for placeholder classes such as MyCalculator are mapped to real package names in
 * launchApp(Context, ComponentName). That mapping then goes through launchApp(Context, String),
 * which checks getInstalledState before choosing between a launch intent and a store fallback.
 * Gallery and camera have their own discovery chains that match package names and visible labels.
 */
package com.calnonor.qlauncher.appmanager;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import com.eldevan.common.downloadmgr.DownloadModel;
import com.eldevan.common.downloadmgr.db.DownloadProvider;
import com.eldevan.common.downloadmgr.tool.DownloadUtils;
import com.eldevan.common.widget.CommonConfirmDialog;
import com.eldevan.common.widget.CommonConfirmDialog.OnCancelListener;
import com.eldevan.common.widget.CommonConfirmDialog.OnConfirmListener;
import com.eldevan.common.widget.InstallFromAssets;
import com.calnonor.qlauncher.R;
import com.calnonor.qlauncher.UmengManager;
import com.calnonor.qlauncher.appmanager.AppListAdapter.ItemData;
import com.calnonor.qlauncher.browser.WebMain;
import com.calnonor.qlauncher.customer.BaseConfig;
import com.calnonor.qlauncher.customer.CustomerManager;
import com.calnonor.qlauncher.database.LauncherSettings;
import com.calnonor.qlauncher.help.SosMainActivity;
import com.calnonor.qlauncher.ruyiMarket.AppDetails;
import com.calnonor.qlauncher.settings.alarm.activity.AlarmMain;
import com.calnonor.qlauncher.shopping.GiftActivity;
import com.calnonor.qlauncher.subactivity.MyAlarm;
import com.calnonor.qlauncher.subactivity.MyCalculator;
import com.calnonor.qlauncher.subactivity.MyCalendar;
import com.calnonor.qlauncher.subactivity.MyCamera;
import com.calnonor.qlauncher.subactivity.MyFlashlight;
import com.calnonor.qlauncher.subactivity.MyGallery;
import com.calnonor.qlauncher.subactivity.MyHealth;
import com.calnonor.qlauncher.subactivity.MyNews;
import com.calnonor.qlauncher.subactivity.MyNotepad;
import com.calnonor.qlauncher.subactivity.MyParentStreet;
import com.calnonor.qlauncher.subactivity.MyShopping;
import com.calnonor.qlauncher.subactivity.MyVideoApp;
import com.calnonor.qlauncher.subactivity.MyVoiceHelp;
import com.calnonor.qlauncher.subactivity.MyWechat;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AppManager {

	public static String TAG = "AppManager";

	public static final String EXTRA_CELLXY = "cellxy";
	public static final String EXTRA_APPLICATION = "application";
	public static final String EXTRA_CHOOSE = "choose";
	public static final String EXTRA_EDIT = "edit";
	public static final String EXTRA_REPLACE = "replace";
	public static final String EXTRA_UNINSTALL = "uninstall";

	/**
	 * Package names used as lookup keys by the launch methods, getDownloadAppName and
	 * getDownloadAppInfo. They are mutable statics, so reassigning one changes every comparison
	 * made against it from then on.
	 */
	public static String PN_JIUYOU = "cn.ninegame.gamemanager";
	public static String PN_WCHAT = "com.tencent.mm";
	public static String PN_VOICEHELP = "com.iflytek.cmcc";
	public static String PN_CALENDAR = "com.eldevan.calendar";
	public static String PN_NOTEPAD = "com.eldevan.notepad";
	public static String PN_PARENTSCREET = "com.eldevan.market";
	public static String PN_HEALTH = "me.chunyu.ChunyuDoctor";
	public static String PN_CHUNYU = "me.chunyu.CYElder";
	public static String PN_ALARM = "com.eldevan.healthalarm";
	public static String PN_INPUT = "com.iflytek.inputmethod";
	public static String PN_PHONE_HOUSEKEEPER = "com.tencent.qqpimsecure";
	public static String PN_APP_MANAGEMENT = "com.android.gionee.clean";
	public static String PN_AUTHORIZATION_MANAGEMENT = "com.dianxinos.superuser";
	public static String PN_ANDROID_SETTINGS = "com.android.settings";
	public static String PN_CALCULATOR = "com.eldevan.calculator";
	public static String PN_GAODE = "com.autonavi.minimap";
	public static String PN_SOHUNEWS = "com.sohu.newsclient";
	public static String PN_PALM_HOUSEKEEPER = "com.zte.heartyservice";
	public static String PN_PLAYER = "com.eldevan.player";
	public static String PN_DMI_SAFECENTER = "com.aliyun.SecurityCente";

	public static String PN_COOLPAD_SECURITY = "com.yulong.android.seccenter";
	public static String PN_LE_SECURITY = "com.lenovo.safecenter";
	public static String PN_LBE_SECURITY_MASTER = "com.lbe.security";
	public static String PN_GMI_AUTHORIZATION_MANAGEMENT = "com.miui.securitycenter";
	public static String PN_LEWA_SAFECENTER = "com.lewa.security";
	public static String PN_HISENSE_SAFESYSTEM = "com.android.hmct.safe";
	public static String PN_NOKIA_SAFECENTER2 = "com.byd.bydsafecenter";
	public static String PN_NOKIA_SAFECENTER = "com.nokia.safecenter";
	public static String PN_MEIZU_SECURITY_CENTER = "com.meizu.safe";
	public static String PN_HW_PHONE_HOUSEKEEPER = "com.huawei.systemmanager";

	public static String PN_UC = "com.UCMobile";

	/**
	 * Only read by the sound-recorder branch of launchApp(Context, ComponentName), which starts
	 * this package through its launch intent.
	 */
	private static String PN_SOUNDRECORDER = "com.android.soundrecorder";

	public static String PN_SHUQI = "com.shuqi.controller";

	public static String PN_XIMALAYATING = "com.ximalaya.ting.android";
	public static String PN_VOICEPLAER = "com.iflytek.vflynote";

	/**
	 * Parallel to BASEAPPRESOURCES: index i pairs a built-in activity class with {label string
	 * resource, themeKey}. getRuyiApp reads BASEAPPRESOURCES[i] for every i below BASEAPPS.length,
	 * so adding a class without a matching row throws ArrayIndexOutOfBoundsException.
	 */
	public static String[] BASEAPPS = new String[] {
			WebMain.class.getName(), SosMainActivity.class.getName(),
			MyVideoApp.class.getName() };

	public static int[][] BASEAPPRESOURCES = new int[][] {
			{ R.string.cell_title_browser, 2008 },
			{ R.string.cell_title_location_where, 2005 },
			{ R.string.cell_title_douyin, 4001 } };

	/**
	 * Parallel to ADDITIONALSOURCES in the same way as the base arrays. For example, index 1 pairs
	 * MyGallery with cell_title_gallery and key 2001, so the order of both arrays must change
	 * together.
	 */
	public static String[] ADDITIONALAPPS = new String[] {
			MyFlashlight.class.getName(), MyGallery.class.getName(),
			MyCamera.class.getName(), MyWechat.class.getName(), };

	public static int[][] ADDITIONALSOURCES = new int[][] {
			{ R.string.cell_title_flashlight, 2006 },
			{ R.string.cell_title_gallery, 2001 },
			{ R.string.cell_title_camera, 2002 },
			{ R.string.cell_title_wechat, 2007 }, };

	private String ACTION_DATE_SETTINGS = "android.settings.DATE_SETTINGS";
	private String ACTION_SOUND_SETTINGS = "android.settings.SOUND_SETTINGS";
	/**
	 * Single shared instance, created lazily by getInstance and never replaced.
	 */
	private static AppManager SInstance = null;

	private Context mContext = null;

	private CustomerManager mCustomerManager; // 定制管理类

	/**
	 * Stores the application context rather than the caller's context, so the long-lived singleton
	 * never keeps an Activity alive. It falls back to the given context only when
	 * getApplicationContext returns null.
	 */
	private AppManager(Context context) {
		if (SInstance == null) {
			Context newContext = context.getApplicationContext();
			if (newContext != null) {
				mContext = newContext;
			} else {
				mContext = context;
			}

			// Every later use of the customer configuration, such as the calculator redirect and
			// the preset APK folder, goes through this reference.
			mCustomerManager = CustomerManager.getInstance(mContext);

		}
	}

	/**
	 * Synchronized so that two threads racing on the first call still create a single instance.
	 * The context passed on any later call is ignored.
	 */
	public synchronized static AppManager getInstance(Context context) {

		if (SInstance == null) {
			SInstance = new AppManager(context);
		}
		return SInstance;
	}

	/**
	 * Returns null for an empty package name, without querying PackageManager.
	 */
	public String getAppName(ComponentName componentName) {
		if (componentName.getPackageName() == null
				|| componentName.getPackageName().length() == 0) {
			return null;
		}

		// Asks for the exact activity's label first. If that activity no longer resolves, the
		// catch block below uses another launcher activity from the same package.
		try {
			return mContext.getPackageManager()
					.getActivityInfo(componentName, 0)
					.loadLabel(mContext.getPackageManager()).toString();
		} catch (Exception e) {
			e.printStackTrace();

			// Fallback: scans all launcher activities and returns the label of the first one whose
			// package matches, ignoring the class name. It returns null when the package has no
			// launcher activity.
			Intent intent = new Intent(Intent.ACTION_MAIN, null);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			List<ResolveInfo> apps = mContext.getPackageManager()
					.queryIntentActivities(intent, 0);
			for (int j = 0; j < apps.size(); j++) {
				ResolveInfo info = apps.get(j);
				if (info.activityInfo.packageName.equals(componentName
						.getPackageName())) {
					return info.activityInfo.loadLabel(
							mContext.getPackageManager()).toString();
				}
			}
		}

		return null;
	}

	/**
	 * Resolves the icon in three tiers: the exact activity, then the first launcher activity of
	 * the same package, then the bundled icon_apk_72 drawable. It returns null only when those
	 * lookups throw or run out of memory.
	 */
	public Drawable getAppIcon(ComponentName componentName) {
		try {
			if (componentName != null) {
				return mContext.getPackageManager()
						.getActivityInfo(componentName, 0)
						.loadIcon(mContext.getPackageManager());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached after a null componentName or a failed exact lookup. Matching by package name
		// lets a component whose class has changed still get its app's icon.
		try {
			Intent intent = new Intent(Intent.ACTION_MAIN, null);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			List<ResolveInfo> apps = mContext.getPackageManager()
					.queryIntentActivities(intent, 0);
			for (int j = 0; j < apps.size(); j++) {
				ResolveInfo info = apps.get(j);
				if (info.activityInfo.packageName.equals(componentName
						.getPackageName())) {
					return info.activityInfo.loadIcon(mContext
							.getPackageManager());
				}
			}

			return mContext.getResources().getDrawable(R.drawable.icon_apk_72);

		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError o) {
			o.printStackTrace();
		}
		return null;
	}

	/**
	 * Installed packages start through their launch intent. Missing ones open the internal
	 * AppDetails screen with a "packageName" extra instead of a store. The context and title
	 * parameters are not read; everything is started from the application context.
	 */
	public void launchApp(Context context, String data, String title) {
		if (getInstalledState(data)) {
			try {
				Intent intent = mContext.getPackageManager()
						.getLaunchIntentForPackage(data);
				if (intent != null) {
					intent.setAction(Intent.ACTION_MAIN);
					// FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the
					// application context, not from an Activity.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(intent);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Intent intent = new Intent();
			intent.setClass(mContext, AppDetails.class);
			intent.putExtra("packageName", data);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(intent);
		}
	}

	/**
	 * Opens AppDetails for the package whether or not it is installed, unlike launchApp, which
	 * first checks the install state.
	 */
	public void justDownloadApp(Context context, String data) {
		Intent intent = new Intent();
		intent.setClass(mContext, AppDetails.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("packageName", data);
		mContext.startActivity(intent);
	}

	/**
	 * Shows an install dialog only when pn has a download name, a finished download record, and an
	 * archive on disk with versionCode 13 or more. For example, a saved archive reporting
	 * versionCode 12, or one that cannot be parsed (which reports 0), returns false and shows
	 * nothing. Returns true once the dialog is displayed, regardless of the user's choice.
	 */
	private boolean justnstallPresetApk(final Context context, String pn) {
		String appName = getDownloadAppName(pn);
		String name = getModelByPn(context, pn);
		if (appName != null) {
			if (name != null) {
				// The save path is derived from the record name returned by getModelByPn, so it
				// depends on the same naming scheme that DownloadUtils used when saving.
				String path = DownloadUtils.generateSavePath(mContext, name);
				final File apkfile = new File(path);
				int code = 0;
				if (apkfile.exists()) {
					code = getLocalApkCode(mContext, path);
					if (code < 13) {
						return false;
					}

					CommonConfirmDialog dialog = new CommonConfirmDialog(
							context);
					dialog.setTitleTip(context.getString(R.string.app_install));
					// Reuses the download description for this package, swapping the download
					// wording for install wording. Every package that getDownloadAppName knows
					// also has a description in getDownloadAppInfo, so keep the two tables in step
					// when adding packages.
					dialog.setContent(getDownloadAppInfo(context, pn).replace(
							context.getString(R.string.app_state_download),
							context.getString(R.string.app_state_install)));
					dialog.setBtnStr(context
							.getString(R.string.app_install_confirm));
					dialog.setOnConfirmListener(new OnConfirmListener() {

						@Override
						public void onConfirm() {
							// On confirm, hands the archive to the system package installer by
							// viewing its file URI with the APK MIME type.
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setDataAndType(Uri.fromFile(apkfile),
									"application/vnd.android.package-archive");
							context.startActivity(intent);
						}

					});

					dialog.setOnCancelListener(new OnCancelListener() {

						@Override
						public void onCancel() {

						}

					});

					dialog.display();
					return true;
				}

			}
		}
		return false;
	}

	/**
	 * Reads versionCode from an APK file without installing it. It returns 0 when the file is
	 * missing or cannot be parsed, and any exception is swallowed into that 0.
	 */
	public static int getLocalApkCode(Context context, String localFilePath) {
		int localVersionCode = 0;
		try {
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageArchiveInfo(localFilePath,
							PackageManager.GET_ACTIVITIES);
			if (packageInfo != null) {
				localVersionCode = packageInfo.versionCode;
			}
		} catch (Exception e) {
		}
		return localVersionCode;
	}

	/**
	 * Dispatches on the component's class name: built-in placeholder classes map to fixed packages
	 * or internal screens, and anything else is started as the exact component. Every call first
	 * records an analytics event keyed by the class name.
	 */
	public void launchApp(Context context, ComponentName cn) {
		String data = cn.getPackageName();
		String className = cn.getClassName();
		UmengManager.onEvent(mContext, 1, className);
		if (className.equals(MyVoiceHelp.class.getName())) {
			launchApp(context, PN_VOICEHELP);
		} else if (className.equals(MyCalculator.class.getName())) {
			// The customer configuration may redirect the calculator to another package. That
			// target is used only when it is configured and installed; otherwise the default
			// PN_CALCULATOR package goes through the usual installed-or-store path.
			BaseConfig.AppInfo info = mCustomerManager.getReConfiguredApp("Calcultor");
			if (info != null && info.target != null
					&& getInstance(mContext).getInstalledState(info.target.getPackageName())) {
				launchApp(context, info.target.getPackageName());
			} else {
				launchApp(context, PN_CALCULATOR);
			}
		} else if (className.equals(MyCalendar.class.getName())) {
			launchApp(context, PN_CALENDAR);
		} else if (className.equals(MyParentStreet.class.getName())) {
			launchApp(context, PN_PARENTSCREET);
		} else if (className.equals(MyHealth.class.getName())) {
			launchApp(context, PN_HEALTH);
		} else if (className.equals(MyNotepad.class.getName())) {
			launchApp(context, PN_NOTEPAD);
		} else if (className.equals(MyAlarm.class.getName())) {
			launchApp(context, PN_ALARM);
		} else if (className.equals(MyGallery.class.getName())) {
			launchGallery();
		} else if (className.equals(MyCamera.class.getName())) {
			launchCamera();
		} else if (className.equals(MyWechat.class.getName())) {
			launchApp(context, PN_WCHAT);
		} else if (className.equals(MyNews.class.getName())) {
			// Passes -1 as the "index" extra that launcherNews forwards to the news app.
			launcherNews(-1);
		} else if (className.equals(MyShopping.class.getName())) {
			Intent intent = new Intent();
			intent.setClass(mContext, GiftActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(intent);
		} else if (className.equals(AppListMain.class.getName())) {
			// Reopens the app list screen in edit mode through the EXTRA_EDIT flag.
			Intent intent = new Intent();
			intent.setClass(mContext, AppListMain.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra(EXTRA_EDIT, true);
			mContext.startActivity(intent);

		} else if (cn != null && cn.getPackageName() != null
				&& AppManager.PN_SOUNDRECORDER.equals(cn.getPackageName())) {

			// The sound recorder starts through its package's launch intent, so the stored class
			// name is not used. Nothing happens if the package has no launch intent.
			Intent intent = mContext.getPackageManager()
					.getLaunchIntentForPackage(
							AppManager.PN_SOUNDRECORDER);
			if (intent != null) {
				intent.setAction(Intent.ACTION_MAIN);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);
			}
		} else {
			try {
				// Default path: start the exact stored component in a new task. Failures such as a
				// removed activity are only logged.
				Intent msgIntent = new Intent();
				msgIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				msgIntent.setComponent(cn);
				// 判断是否是桌面
				if (!data.equalsIgnoreCase(mContext.getPackageName())) {
					// Only components from other packages also get RESET_TASK_IF_NEEDED, so this
					// launcher's own activities are brought forward without resetting their task.
					msgIntent
							.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
									| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				}
				mContext.startActivity(msgIntent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 获取应用
	 */
	public List<List<ItemData>> getAllApp(List<ItemData> allApp,
			List<ItemData> launchApp) {

		// Fills allApp with the built-in entries from getRuyiApp, then with every launcher
		// activity except this launcher. Each non-system entry is also added to launchApp as the
		// same object. It always returns null; callers read the results from the two lists they
		// passed in.
		Intent intent = new Intent(Intent.ACTION_MAIN, null);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		List<ItemData> baseApps = getRuyiApp();
		Iterator it = baseApps.iterator();
		while (it.hasNext()) {
			allApp.add((ItemData) it.next());
		}
		ItemData appdata = new ItemData();
		List<ResolveInfo> apps = mContext.getPackageManager()
				.queryIntentActivities(intent, 0);
		for (int j = 0; j < apps.size(); j++) {
			try {
				ResolveInfo info = apps.get(j);
			
				// Skips this launcher by a fixed package string, unlike getInstallApp, which
				// compares against mContext.getPackageName().
				if (info.activityInfo.packageName.equals("com.calnonor.qlauncher")) {
					continue;
				}
				int flags = info.activityInfo.applicationInfo.flags;
					appdata.mComponentName = new ComponentName(
							info.activityInfo.packageName,
							info.activityInfo.name);
					appdata.mLabel = info.activityInfo.loadLabel(
							mContext.getPackageManager()).toString();
				
					appdata.themeKey = 2031;
					// getPackageInfo can throw for a package removed since the query. The catch
					// then skips that entry before it is added to either list.
					appdata.appVersionName = mContext.getPackageManager()
							.getPackageInfo(info.activityInfo.packageName, 0).versionName;
					allApp.add(appdata);

					if ((ApplicationInfo.FLAG_SYSTEM & flags) == 0) {
						launchApp.add(appdata);

					}
					// A fresh ItemData is made only after a successful add. An entry that throws
					// halfway leaves its partly filled object to be overwritten by the next
					// iteration.
					appdata = new ItemData();
			} catch (Exception e) {
				continue;
			}
		}

		return null;
	}

	/**
	 * Builds one entry per BASEAPPS class, each pointing at this app's package with the label and
	 * themeKey from the matching BASEAPPRESOURCES row.
	 */
	public List<ItemData> getRuyiApp() {
		List<ItemData> list = new ArrayList<ItemData>();

		int baseCount = BASEAPPS.length;
		String packageName = mContext.getPackageName();

		for (int i = 0; i < baseCount; i++) {
			ItemData appdata = new ItemData();

			appdata.mComponentName = new ComponentName(packageName,
					BASEAPPS[i]);
			appdata.mLabel = mContext.getString(BASEAPPRESOURCES[i][0]);
			appdata.themeKey = BASEAPPRESOURCES[i][1];
			list.add(appdata);
		}
		return list;
	}

	/**
	 * Lists every launcher activity outside this package, with component and label only; themeKey,
	 * version and uninstall flag are left unset. An activity whose label fails to load is skipped.
	 */
	public List<ItemData> getInstallApp() {

		List<ItemData> installList = new ArrayList<ItemData>();
		Intent intent = new Intent(Intent.ACTION_MAIN, null);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		List<ResolveInfo> apps = mContext.getPackageManager()
				.queryIntentActivities(intent, 0);
		ItemData appdata = new ItemData();
		for (int j = 0; j < apps.size(); j++) {
			try {
				ResolveInfo info = apps.get(j);
				if (info.activityInfo.packageName.equals(mContext
						.getPackageName())) {
					continue;
				}
				
				appdata.mComponentName = new ComponentName(
						info.activityInfo.packageName, info.activityInfo.name);
				appdata.mLabel = info.activityInfo.loadLabel(
						mContext.getPackageManager()).toString();
			
				installList.add(appdata);
				appdata = new ItemData();
			} catch (Exception e) {
				continue;
			}

		}
		return installList;
	}

	/**
	 * Lists launcher activities of non-system packages other than this one. It reads the flags
	 * through a separate getApplicationInfo call, so a package that disappears mid-scan throws and
	 * is skipped.
	 */
	public List<ItemData> getUninstallApp() {
		List<ItemData> uninstallList = new ArrayList<ItemData>();
		Intent intent = new Intent(Intent.ACTION_MAIN, null);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		List<ResolveInfo> apps = mContext.getPackageManager()
				.queryIntentActivities(intent, 0);
		ItemData appdata = new ItemData();
		for (int j = 0; j < apps.size(); j++) {
			try {
				ResolveInfo info = apps.get(j);
				int flags = mContext.getPackageManager().getApplicationInfo(
						info.activityInfo.packageName, 0).flags;
				if ((flags & ApplicationInfo.FLAG_SYSTEM) == 0
						&& !info.activityInfo.packageName.equals(mContext
								.getPackageName())) {
					appdata.mComponentName = new ComponentName(
							info.activityInfo.packageName,
							info.activityInfo.name);
					appdata.mLabel = info.activityInfo.loadLabel(
							mContext.getPackageManager()).toString();
				
					uninstallList.add(appdata);
					appdata = new ItemData();
				}

			} catch (Exception e) {
				continue;
			}
		}
		return uninstallList;
	}

	/**
	 * The caller's selection must be a complete SQL predicate, because " and intent like ?" is
	 * appended to it. componentName is bound inside % wildcards as a substring match; for example
	 * "com.x/.Main" matches any favorite whose intent text contains it. The result is true when at
	 * least one row matches and false on any Exception.
	 */
	public boolean getAppState(String componentName, String selection) {
		boolean state = false;
		String where = selection + " and intent like ?";
		Cursor cursor = null;
		try {
			cursor = mContext.getContentResolver().query(LauncherSettings.Favorites.CONTENT_URI,
					new String[] { "_id" }, where,
					new String[] { "%" + componentName + "%" }, null);
			if (cursor != null && cursor.getCount() > 0) {
				state = true;
			}
			cursor.close();
		} catch (Exception e) {
			if (cursor != null) {
				cursor.close();
			}

		} catch (Throwable e) {
			if (cursor != null) {
				cursor.close();
			}
			throw e;
		}

		return state;
	}

	/**
	 * Hands the package to the system uninstall screen through ACTION_DELETE with a "package:"
	 * URI. It returns at once and reports no outcome.
	 */
	public void uninstallApp(String packageName) {
		Uri packageURI = Uri.parse("package:" + packageName);
		Intent intent = new Intent(Intent.ACTION_DELETE, packageURI);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}

	/**
	 * 判断是否是APK文件
	 * 
	 * @param file
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public boolean isApkLocalFile(File file) {
		// Parses the archive through hidden platform classes found by reflection. If this platform
		// lacks the PackageParser constructor, the parsePackage(File, String, DisplayMetrics, int)
		// signature or the AssetManager methods, the lookup throws and the method returns false.
		String archiveFilePath = file.getPath();
		String PATH_PackageParser = "android.content.pm.PackageParser";
		String PATH_AssetManager = "android.content.res.AssetManager";
		try {
			// 这是一个Package 解释器, 是隐藏的
			// 构造函数的参数只有一个, apk文件的路径
			Class pkgParserCls = Class.forName(PATH_PackageParser);
			Class[] typeArgs = new Class[1];
			typeArgs[0] = String.class;
			Constructor pkgParserCt = pkgParserCls.getConstructor(typeArgs);
			Object[] valueArgs = new Object[1];
			valueArgs[0] = archiveFilePath;
			Object pkgParser = pkgParserCt.newInstance(valueArgs);
			DisplayMetrics metrics = new DisplayMetrics();
			metrics.setToDefaults();
			// 这个是与显示有关的, 这里随便用一个默认的
			// pkgParser.parsePackage 获取apk包的信息
			typeArgs = new Class[4];
			typeArgs[0] = File.class;
			typeArgs[1] = String.class;
			typeArgs[2] = DisplayMetrics.class;
			typeArgs[3] = Integer.TYPE;
			Method pkgParser_parsePackageMtd = pkgParserCls.getDeclaredMethod(
					"parsePackage", typeArgs);
			valueArgs = new Object[4];
			valueArgs[0] = new File(archiveFilePath);
			valueArgs[1] = archiveFilePath;
			valueArgs[2] = metrics;
			valueArgs[3] = 0;
			Object pkgParserPkg = pkgParser_parsePackageMtd.invoke(pkgParser,
					valueArgs);
			// 应用程序信息包, 这个公开的, 不过有些函数, 变量没公开
			Field appInfoFld = pkgParserPkg.getClass().getDeclaredField(
					"applicationInfo");
			ApplicationInfo info = (ApplicationInfo) appInfoFld
					.get(pkgParserPkg);
			// 得到应用程序的资源
			Class assetMagCls = Class.forName(PATH_AssetManager);
			// A separate AssetManager pointed at the archive lets the Resources built below read
			// the archive's own strings and drawables instead of this app's.
			Constructor assetMagCt = assetMagCls.getConstructor((Class[]) null);
			Object assetMag = assetMagCt.newInstance((Object[]) null);
			typeArgs = new Class[1];
			typeArgs[0] = String.class;
			Method assetMag_addAssetPathMtd = assetMagCls.getDeclaredMethod(
					"addAssetPath", typeArgs);
			valueArgs = new Object[1];
			valueArgs[0] = archiveFilePath;
			assetMag_addAssetPathMtd.invoke(assetMag, valueArgs);
			@SuppressWarnings("deprecation")
			Resources res = mContext.getResources();
			typeArgs = new Class[3];
			typeArgs[0] = assetMag.getClass();
			typeArgs[1] = res.getDisplayMetrics().getClass();
			typeArgs[2] = res.getConfiguration().getClass();
			// The new Resources copies this app's display metrics and configuration, so the label
			// is resolved for the current locale and density.
			Constructor resCt = Resources.class.getConstructor(typeArgs);
			valueArgs = new Object[3];
			valueArgs[0] = assetMag;
			valueArgs[1] = res.getDisplayMetrics();
			valueArgs[2] = res.getConfiguration();
			res = (Resources) resCt.newInstance(valueArgs);
			CharSequence label = null;
			Drawable icon = null;
			// 这里就是读取一个apk程序的图标和label了
			if (info.labelRes != 0) {
				label = res.getText(info.labelRes);
			} else if (info.nonLocalizedLabel != null) {
				label = info.nonLocalizedLabel;
			}
			if (info.icon != 0) {
				icon = res.getDrawable(info.icon);
			}
			// A missing label makes this toString throw, which becomes false. So the result is
			// true only when parsing succeeded, a label exists, the icon resolved and a package
			// name was read.
			String appName = label.toString().replaceAll("\\s*", ""); // 应用程序名称
			String pkgName = info.packageName; // 应用程序的包名
			return icon != null && appName != null && pkgName != null;
		} catch (Exception e) {
			return false;
		} catch (OutOfMemoryError o) {
			return false;
		}
	}

	/**
	 * 判断是否存在双Launcher；
	 */
	public boolean checkHasOtherLauncher() {
		// Counts activities that answer the HOME intent; two or more resolvers give true. A query
		// failure is logged and reported as false.
		try {
			PackageManager pm = mContext.getPackageManager();
			Intent intent = new Intent(Intent.ACTION_MAIN, null);
			intent.addCategory(Intent.CATEGORY_HOME);
			List<ResolveInfo> apps = pm.queryIntentActivities(intent, 0);
			if (apps != null && apps.size() >= 2) {
				return true;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * 唤起默认的Launcher；
	 */
	public void launchDefaultLauncher(Context contexts) {
		// Looks up preferred HOME activities recorded for this app's package. Only when one exists
		// does it clear the preferences of the given context's package before starting the HOME
		// intent.
		try {
			PackageManager pm = mContext.getPackageManager();
			// clean the default launcher setting first
			List<ComponentName> set = new ArrayList<ComponentName>();
			List<IntentFilter> filters = new ArrayList<IntentFilter>();
			IntentFilter filter = new IntentFilter();
			filter.addAction(Intent.ACTION_MAIN);
			filter.addCategory(Intent.CATEGORY_HOME);
			filters.add(filter);
			pm.getPreferredActivities(filters, set, mContext.getPackageName());

			if (set.size() > 0) {
				// clean preferrer activity
				pm.clearPackagePreferredActivities(contexts.getPackageName());
			}

			// Launch the home screen.
			Intent i = new Intent(Intent.ACTION_MAIN, null);
			i.addCategory(Intent.CATEGORY_HOME);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			mContext.startActivity(i);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Searches launcher activities for one in the system settings package whose label equals a
	 * fixed Chinese string. A match is started through launchApp(Context, ComponentName), which
	 * also logs the analytics event. On a device with a different label, for example another
	 * locale, the scan finds nothing and the package's launch intent is used if it is installed.
	 */
	public void launcheAndroidSettings() {
		PackageManager pm = mContext.getPackageManager();
		ComponentName mComponentName = null;
		Intent intent = new Intent(Intent.ACTION_MAIN, null);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		List<ResolveInfo> apps = mContext.getPackageManager()
				.queryIntentActivities(intent, 0);
		for (int j = 0; j < apps.size(); j++) {
			try {
				ResolveInfo info = apps.get(j);
				String packageNames = info.activityInfo.packageName;
				if (packageNames.equals("com.calnonor.qlauncher")) {
					continue;
				}
				int flags = info.activityInfo.applicationInfo.flags;
				
				String label = info.activityInfo.loadLabel(
						mContext.getPackageManager()).toString();
				if (label != null && label.equals("设置")
						&& packageNames.equals(PN_ANDROID_SETTINGS)) {
					mComponentName = new ComponentName(
							info.activityInfo.packageName,
							info.activityInfo.name);
					break;
				}
			} catch (Exception e) {
				continue;
			}

		}
		if (mComponentName != null) {
			launchApp(mContext, mComponentName);
		} else {
			if (getInstalledState(PN_ANDROID_SETTINGS)) {
				launchAppOnly(PN_ANDROID_SETTINGS);
			}
		}

	}

	/**
	 * Opens the system date settings screen by its action string.
	 */
	public void launchDateSettings() {
		Intent mIntent = new Intent();
		mIntent.setAction(ACTION_DATE_SETTINGS);
		mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(mIntent);
	}

	/**
	 * Opens the internal AlarmMain screen, not a system sound settings screen.
	 */
	public void launchRingSettings() {
		Intent mIntent = new Intent();
		mIntent.setClass(mContext, AlarmMain.class);
		mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(mIntent);
	}

	/**
	 * The messaging package is routed to the internal MyWechat activity instead of its own launch
	 * intent; other installed packages use their launch intent. For a missing package, the build's
	 * channel string chooses the fallback: a market: details URI for one channel, otherwise the
	 * first installed of two fixed store packages, and otherwise a web page.
	 */
	public void launchApp(Context context, String pn) {
		if (getInstalledState(pn)) {
			if (pn != null && pn.equals(PN_WCHAT)) {
				Intent intent = new Intent();
				intent.setClass(context, MyWechat.class);
				intent.setAction(Intent.ACTION_MAIN);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			} else {
				try {
					Intent intent = context.getPackageManager()
							.getLaunchIntentForPackage(pn);
					if (intent != null) {
						intent.setAction(Intent.ACTION_MAIN);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		} else {
			// If no app handles the market: URI, startActivity throws and the user sees a short
			// toast instead of a crash.
			if (context.getString(R.string.umeng_channel).contains("小米")) {
				try {
					Uri uri = Uri.parse("market://details?id=" + pn);
					Intent xiaomi_intent = new Intent(Intent.ACTION_VIEW, uri);
					xiaomi_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(xiaomi_intent);
				} catch (Exception e) {
					Toast.makeText(mContext, "您没有安装应用市场", Toast.LENGTH_SHORT)
							.show();
				}
			} else {

				// Opens the store's home screen through launchAppOnly, not the details page for
				// pn.
				if (getInstalledState("com.huawei.appmarket")) {
					launchAppOnly("com.huawei.appmarket");
				} else if (getInstalledState("com.xiaomi.market")) {
					launchAppOnly("com.xiaomi.market");
				} else {
					try {
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_VIEW);
						intent.setData(Uri
								.parse("https://sj.qq.com/myapp/detail.htm?apkName=com.tencent.android.qqdownloader"));
						context.startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			}

		}

	}

	/**
	 * An installed news package below versionCode 15 starts through its launch intent; 15 or above
	 * starts a fixed activity inside it. For example, version 14 takes the launch-intent path.
	 * Either way, type is passed as the "index" extra.
	 */
	public void launcherNews(int type) {
		if (getInstalledState("com.eldevan.newscenter")) {
			try {
				Intent intent = null;
				int code = DownloadUtils.getVersionCode(mContext,
						"com.eldevan.newscenter");
				if (code < 15) {
					intent = mContext
							.getPackageManager()
							.getLaunchIntentForPackage(
									"com.eldevan.newscenter");
					intent.setAction(Intent.ACTION_MAIN);

				} else if (code >= 15) {
					intent = new Intent();
					ComponentName cn = new ComponentName(
							"com.eldevan.newscenter",
							"com.eldevan.com.family.newscenterlib.NewsPagerActivity");
					intent.setComponent(cn);
					intent.setAction(Intent.ACTION_MAIN);
				}

				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("index", type);
				if (intent != null) {
					mContext.startActivity(intent);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else
			new Thread(new Runnable() {
				@Override
				public void run() {
					InstallFromAssets f = InstallFromAssets
							.getInstance(mContext);
					f.installApk("NewsCenter.apk");
				}

			}).start();
	}

	/**
	 * Returns the record name of the first download row whose trimmed package name equals trimmed
	 * pn and whose state is 11. Trimming lets a stored " com.a " match "com.a". It returns null
	 * when the provider gives no cursor or no row qualifies, and one DownloadModel is reused for
	 * every row.
	 */
	public static String getModelByPn(Context context, String pn) {
		Uri uri = DownloadProvider.getUriFileDown(context);
		Cursor cursor = context.getContentResolver().query(uri, null, null,
				null, null);
		if (cursor != null) {

			DownloadModel model = new DownloadModel();

			while (cursor.moveToNext()) {
				model.name = cursor.getString(cursor.getColumnIndex("name"));
				model.packageName = cursor.getString(cursor
						.getColumnIndex("packagename"));
				model.down_state = cursor.getInt(cursor
						.getColumnIndex("state"));
				if (model.packageName != null
						&& model.packageName.trim().equals(pn.trim())) {
					// 11: download finished
					if (model.down_state == 11) {
						cursor.close();
						return model.name;
					}
				}
			}
			cursor.close();
		}
		return null;
	}

	/**
	 * 安装内部应用
	 */
	private boolean installPresetApk(final Context context, String pn) {
		// When the customer configuration provides a preset folder, that folder is searched by
		// download name and any finished download record is ignored. Otherwise the finished
		// download's save path is used. Unlike justnstallPresetApk, no version check is made
		// before the dialog is shown.
		String appName = getDownloadAppName(pn);
		boolean isLocalExit = false;
		if (mCustomerManager.getPresetPath() != null) {
			isLocalExit = true;
		}
		String name = getModelByPn(context, pn);
		if (appName != null) {
			if (isLocalExit || name != null) {
				// If the preset folder holds no match, searchPath returns "", and new File("")
				// does not exist, so the method returns false without showing a dialog.
				String path = isLocalExit ? searchPath(
						mCustomerManager.getPresetPath(), appName)
						: DownloadUtils.generateSavePath(mContext, name);// 拼接安装包路径

				final File apkfile = new File(path);
				if (apkfile.exists()) {

					CommonConfirmDialog dialog = new CommonConfirmDialog(
							context);
					dialog.setTitleTip(context.getString(R.string.app_install));
					dialog.setContent(getDownloadAppInfo(context, pn).replace(
							context.getString(R.string.app_state_download),
							context.getString(R.string.app_state_install)));
					dialog.setBtnStr(context
							.getString(R.string.app_install_confirm));
					dialog.setOnConfirmListener(new OnConfirmListener() {

						@Override
						public void onConfirm() {
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setDataAndType(Uri.fromFile(apkfile),
									"application/vnd.android.package-archive");
							context.startActivity(intent);

						}

					});

					dialog.setOnCancelListener(new OnCancelListener() {

						@Override
						public void onCancel() {

						}

					});

					dialog.display();
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 遍历目录
	 * 
	 * @param folderPath
	 *            文件路径
	 * @param name
	 *            文件名
	 */
	private String searchPath(String folderPath, String name) {
		// Depth-first search that returns the absolute path of the first regular file whose name
		// starts with name. For example, "Calendar" matches "Calendar_v2.apk". Order follows
		// listFiles, which is unspecified. A folder that cannot be listed, or a search with no
		// match, gives "".
		File dir = new File(folderPath);
		File[] files = dir.listFiles();// 文件数组
		if (files != null) {
			for (File file : files) {
				if (file.isDirectory()) {
					String found = searchPath(file.getAbsolutePath(), name);
					if (found.length() > 0) {
						return found;
					}
				} else {
					if (file.getName().startsWith(name)) {
						return file.getAbsolutePath();
					}
				}
			}
		}

		return "";
	}

	/**
	 * Starts a package through its launch intent without checking the install state or offering
	 * any fallback. Nothing happens when the package has no launch intent.
	 */
	public void launchAppOnly(String data) {
		try {
			Intent intent = mContext.getPackageManager()
					.getLaunchIntentForPackage(data);
			if (intent != null) {
				intent.setAction(Intent.ACTION_MAIN);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A null or empty name is never installed. The package is looked up with GET_ACTIVITIES, and
	 * any exception triggers a second lookup with GET_SIGNATURES; true is returned if either
	 * lookup yields info.
	 */
	public boolean getInstalledState(String data) {
		if (data == null || data.length() == 0) {
			return false;
		}
		boolean installed = false;

		try {
			PackageInfo info = mContext.getPackageManager().getPackageInfo(
					data, PackageManager.GET_ACTIVITIES);
			if (info != null) {
				installed = true;
			}

		} catch (Exception e) {
			e.printStackTrace();

			try {
				PackageInfo info = mContext.getPackageManager().getPackageInfo(
						data, PackageManager.GET_SIGNATURES);
				if (info != null) {
					installed = true;
				}

			} catch (Exception e1) {
				e1.printStackTrace();
				return false;
			}
		}

		return installed;
	}

	public void launchGallery() {
		PackageManager pm = mContext.getPackageManager();
		Intent intent = new Intent(Intent.ACTION_MAIN, null);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		List<ResolveInfo> apps = pm.queryIntentActivities(intent, 0);

		if (getInstalledState("com.aliyun.image")) {
			launchApp(mContext, "com.aliyun.image");
		} else {

			boolean hasSpecialGallery = isSpeciallGalleryExits(apps);
			if (hasSpecialGallery) {
				try {
					Intent i = mContext.getPackageManager()
							.getLaunchIntentForPackage("com.cooliris.media");
					if (i != null) {
						i.setAction(Intent.ACTION_MAIN);
						i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						mContext.startActivity(i);
					}
					hasSpecialGallery = true;

				} catch (Exception e) {
					hasSpecialGallery = false;
				}

			} else {
				hasSpecialGallery = launchByFindName(pm, apps);
			}

			if (hasSpecialGallery == false) {
				hasSpecialGallery = launchByFindName(pm, apps);
				if (hasSpecialGallery == false) {
					try {
						Intent intent2 = new Intent(Intent.ACTION_VIEW);
						intent2.setType("image/*");
						intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						mContext.startActivity(intent2);
					} catch (Exception e) {
					}
				}
			}
		}
	}

	private boolean launchByFindName(PackageManager pm,
			List<ResolveInfo> apps) {
		// Each activity's label is compared in turn with five fixed Chinese gallery labels, and
		// the first activity matching any of them wins. Reaching i == appSize means no break
		// happened, so no match was found.
		int appSize = apps.size();
		String packageName = null;
		String activityName = null;

		int i = 0;
		for (i = 0; i < appSize; i++) {
			ActivityInfo ai = apps.get(i).activityInfo;
			if (ai.loadLabel(pm).equals("图库")) {
				packageName = apps.get(i).activityInfo.packageName;
				activityName = apps.get(i).activityInfo.name;
				break;
			} else if (ai.loadLabel(pm).equals("相册")) {
				packageName = apps.get(i).activityInfo.packageName;
				activityName = apps.get(i).activityInfo.name;
				break;
			} else if (ai.loadLabel(pm).equals("多媒体资料")) {
				packageName = apps.get(i).activityInfo.packageName;
				activityName = apps.get(i).activityInfo.name;
				break;
			} else if (ai.loadLabel(pm).equals("云相册")) {
				packageName = apps.get(i).activityInfo.packageName;
				activityName = apps.get(i).activityInfo.name;
				break;
			} else if (ai.loadLabel(pm).equals("照片")) {
				packageName = apps.get(i).activityInfo.packageName;
				activityName = apps.get(i).activityInfo.name;
				break;
			}
		}

		if (i == appSize) {
			return false;
		}

		try {
			Intent mComponentNameIntent = new Intent(Intent.ACTION_MAIN);
			mComponentNameIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

			mComponentNameIntent.setClassName(packageName,
					activityName);

			mContext.startActivity(mComponentNameIntent);
		} catch (Exception e) {

			return false;
		}

		return true;
	}

	/**
	 * Scans launcher activities in query order and takes the first whose package equals
	 * com.android.camera, contains "camera", or has a fixed camera label. The test runs per
	 * activity, so an earlier "x.camera" package wins over a later exact com.android.camera.
	 */
	public void launchCamera() {
		try {
			PackageManager pm = mContext.getPackageManager();
			String packageName = null;
			String activityName = null;
			Intent intent = new Intent(Intent.ACTION_MAIN, null);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			List<ResolveInfo> apps = pm.queryIntentActivities(intent, 0);

			int appSize = apps.size();

			int i = 0;
			for (i = 0; i < appSize; i++) {
				ActivityInfo ai = apps.get(i).activityInfo;
				if (ai.packageName.equalsIgnoreCase("com.android.camera")) {
					packageName = apps.get(i).activityInfo.packageName;
					activityName = apps.get(i).activityInfo.name;
					break;
				} else if (ai.packageName.contains("camera")) {
					packageName = apps.get(i).activityInfo.packageName;
					activityName = apps.get(i).activityInfo.name;
					break;
				} else if (ai.loadLabel(pm).equals("相机")) {
					packageName = apps.get(i).activityInfo.packageName;
					activityName = apps.get(i).activityInfo.name;
					break;
				}
			}

			if (packageName == null) {

				// With no match, it tries a fixed camera component inside com.android.gallery3d,
				// then the generic image-capture action. Failure of that last attempt is caught by
				// the outer handler.
				try {
					Intent mComponentNameIntent = new Intent();
					mComponentNameIntent.setAction(Intent.ACTION_MAIN);
					mComponentNameIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
					mComponentNameIntent.setClassName(
							"com.android.gallery3d",
							"com.android.camera.CameraLauncher");
					mContext.startActivity(mComponentNameIntent);

				} catch (Exception e) {
					e.printStackTrace();
					intent = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(intent);
				}

			} else {
				// Reuses the launcher query intent, so the chosen activity is started with MAIN
				// and the LAUNCHER category.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				intent.setClassName(packageName, activityName);
				mContext.startActivity(intent);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns true as soon as any launcher activity belongs to com.cooliris.media. An exception
	 * stops the scan and gives false.
	 */
	public boolean isSpeciallGalleryExits(List<ResolveInfo> apps) {
		int appSize = apps.size();
		ResolveInfo info = null;
		String pkg = null;
		for (int i = 0; i < appSize; i++) {
			info = apps.get(i);
			try {
				pkg = info.activityInfo.packageName;
				if (pkg.equals("com.cooliris.media")) {
					return true;
				}
			} catch (Exception e) {
				break;
			}

		}

		return false;
	}

	/**
	 * Maps a package to the base name that searchPath matches as a file-name prefix in the preset
	 * folder. It returns null for unknown packages, which makes both install helpers return false.
	 * A null pn throws.
	 */
	public static String getDownloadAppName(String pn) {
		if (pn.equals(PN_VOICEHELP)) {
			return "Lingxi";
		} else if (pn.equals(PN_NOTEPAD)) {
			return "Notepad";
		} else if (pn.equals(PN_CALENDAR)) {
			return "Calendar";
		} else if (pn.equals(PN_PARENTSCREET)) {
			return "ParentStreet";
		} else if (pn.equals(PN_HEALTH)) {
			return "Health";
		} else if (pn.equals(PN_ALARM)) {
			return "Alarm";
		} else if (pn.equals(PN_CALCULATOR)) {
			return "Calculator";
		} else if (pn.equals(PN_VOICEPLAER)) {
			return "Xunfeibaodu";
		} else if (pn.equals(PN_CHUNYU)) {
			return "SpringRainDoctor";
		} else if (pn.equals(PN_XIMALAYATING)) {
			return "TingPhone";
		} else if (pn.equals(PN_PLAYER)) {
			return "Player";
		} else if (pn.equals(PN_GAODE)) {
			return "MiniMap";
		} else if (pn.equals(PN_WCHAT)) {
			return "Wechat.apk";
		}

		return null;
	}

	/**
	 * Returns the dialog description for a package, from string resources or fixed text. It
	 * returns null for packages not listed.
	 */
	public static String getDownloadAppInfo(Context context, String pn) {
		if (pn.equals(PN_VOICEHELP)) {
			return context.getResources().getString(
					R.string.appdownload_info_voicehelp);
		} else if (pn.equals(PN_GAODE)) {
			return context.getResources()
					.getString(R.string.appdownload_info_gaode);
		} else if (pn.equals(PN_CHUNYU)) {
			return context.getResources().getString(
					R.string.appdownload_info_chunyu);
		} else if (pn.equals(PN_VOICEPLAER)) {
			return context.getResources().getString(
					R.string.appdownload_info_yyy);
		} else if (pn.equals(PN_WCHAT)) {
			return context.getResources().getString(
					R.string.appdownload_info_wchat);
		} else if (pn.equals(PN_CALCULATOR)) {
			return context.getResources()
					.getString(R.string.appdownload_info_cal);
		} else if (pn.equals(PN_NOTEPAD)) {
			return context.getResources().getString(
					R.string.appdownload_info_notepad);
		} else if (pn.equals(PN_CALENDAR)) {
			return context.getResources().getString(
					R.string.appdownload_info_calendar);
		} else if (pn.equals(PN_HEALTH)) {
			return context.getResources().getString(
					R.string.appdownload_info_chunyu);
		} else if (pn.equals(PN_SOHUNEWS)) {
			return context.getResources().getString(
					R.string.appdownload_info_sohunews);
		} else if (pn.equals(PN_PLAYER)) {
			return context.getResources().getString(
					R.string.appdownload_info_play);
		} else if (pn.equals(PN_PARENTSCREET)) {
			return context.getResources().getString(
					R.string.appdownload_info_parentscreet);
		} else if (pn.equals(PN_UC)) {
			return context.getResources().getString(
					R.string.appdownload_info_uc);
		} else if (pn.equals(PN_ALARM)) {
			return context.getResources().getString(
					R.string.appdownload_info_alarm);
		} else if (pn.equals(PN_SHUQI)) {
			return context.getResources()
					.getString(R.string.appdownload_info_shuqi);
		} else if (pn.equals(PN_XIMALAYATING)) {
			return context.getResources().getString(
					R.string.appdownload_info_ximalayating);
		} else if (pn.equals("com.cootek.smartdialer")) {
			return  "下载触宝电话，电话免费打";
		}else if (pn.equals("com.aikan")) {
			return  "下载免费小说,经典小说样样俱全任你阅读";
		}else if(pn.equals("com.youku.phone")){
			return "下载优酷视频,追剧好生活";
		}else if(pn.equals("com.eldevan.lele")){
			return "更多内容点击下载礼物宝";
		}else if(pn.equals(PN_JIUYOU)){
			return "即将下载九游中心，开启游戏世界";
		}else if(pn.equals(PN_INPUT)){
			return "下载讯飞输入法体验语音输入的便捷";
		}
		return null;

	}

	/**
	 * 获取版本号
	 * 
	 * @return 指定应用的版本号，未安装时为0
	 */
	public static int getVersionCode(Context context, String packageName) {
		// Only NameNotFoundException is caught; an empty or null name gives 0 without a lookup.
		if (packageName == null || packageName.length() == 0) {
			return 0;
		}
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(
					packageName, PackageManager.GET_ACTIVITIES);
			if (info != null) {
				return info.versionCode;
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
		return 0;
	}

	/**
	 * Returns the package of the first launcher activity, outside this launcher, whose label
	 * equals a fixed Chinese label. It returns null if none matches.
	 */
	public static String getLocalFlashLightPn(Context mContext) {
		PackageManager pm = mContext.getPackageManager();

		Intent intent = new Intent(Intent.ACTION_MAIN, null);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		List<ResolveInfo> apps = mContext.getPackageManager()
				.queryIntentActivities(intent, 0);
		for (int j = 0; j < apps.size(); j++) {
			try {
				ResolveInfo info = apps.get(j);
				String packageNames = info.activityInfo.packageName;
				if (packageNames.equals("com.calnonor.qlauncher")) {
					continue;
				}
				int flags = info.activityInfo.applicationInfo.flags;
				
				String label = info.activityInfo.loadLabel(
						mContext.getPackageManager()).toString();
				if (label != null && label.equals("手电筒")) {
					return packageNames;
				}
			} catch (Exception e) {
				continue;
			}

		}

		return null;
	}

	/**
	 * Builds the same entries as getAllApp, but marks non-system packages with canUninstall
	 * instead of copying them into a second list. It leaves out built-in shortcuts and this
	 * launcher, and skips any entry whose lookups throw.
	 */
	public List<ItemData> getAllApps(Context context) {
		List<ItemData> mApps = new ArrayList<ItemData>();

		Intent intent = new Intent(Intent.ACTION_MAIN, null);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		ItemData app = new ItemData();
		List<ResolveInfo> apps = mContext.getPackageManager()
				.queryIntentActivities(intent, 0);
		for (int j = 0; j < apps.size(); j++) {
			try {
				ResolveInfo info = apps.get(j);
				if (info.activityInfo.packageName
						.equals("com.calnonor.qlauncher")) {
					continue;
				}

				int flags = info.activityInfo.applicationInfo.flags;
				
				app.mComponentName = new ComponentName(
						info.activityInfo.packageName, info.activityInfo.name);
				app.mLabel = info.activityInfo.loadLabel(
						mContext.getPackageManager()).toString();
				
				app.themeKey = 2031;
				app.appVersionName = mContext.getPackageManager()
						.getPackageInfo(info.activityInfo.packageName, 0).versionName;
				if ((ApplicationInfo.FLAG_SYSTEM & flags) == 0) {
					app.canUninstall = true;
				} else {
					app.canUninstall = false;
				}
				mApps.add(app);
				app = new ItemData();
			} catch (Exception e) {
				continue;
			}

		}

		return mApps;

	}

	public List<ItemData> getRecentApps(Context context) {
		List<ItemData> recentApps = new ArrayList<ItemData>();
		ItemData itemData = new ItemData();
		PackageManager pm = context.getPackageManager();
		final ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Asks for at most 16 recent tasks and leaves out unavailable ones. Each task's base
		// intent is resolved to an activity; unresolvable tasks and this launcher's own tasks are
		// skipped.
		List<ActivityManager.RecentTaskInfo> appList = am.getRecentTasks(
				16, ActivityManager.RECENT_IGNORE_UNAVAILABLE);
		for (ActivityManager.RecentTaskInfo appInfo : appList) {
			Log.e("recentdebug", "getRecentApps for=" );
			ResolveInfo packageInfo = pm.resolveActivity(
					appInfo.baseIntent, 0);
			Log.e("recentdebug", "getRecentApps packageInfo=" + packageInfo);
			if (packageInfo == null
					|| packageInfo.activityInfo.packageName
							.equals("com.calnonor.qlauncher")) {
				continue;
			}
	
			int flags = packageInfo.activityInfo.applicationInfo.flags;
			itemData.mComponentName = new ComponentName(
					packageInfo.activityInfo.packageName,
					packageInfo.activityInfo.name);
			itemData.mLabel = packageInfo.activityInfo.loadLabel(
					mContext.getPackageManager()).toString();
			
			itemData.themeKey = 2031;
			recentApps.add(itemData);
			// A new ItemData after each add keeps every list entry a distinct object.
			itemData = new ItemData();
		}
		// Any reflection failure in this call is logged and does not escape getRecentApps.
		getLollipopRecentTask(context);
		return recentApps;
	}

	/**
	 * Reads the hidden processState field of RunningAppProcessInfo by reflection. For each
	 * foreground process with an unknown importance reason and state 2, it logs the size of its
	 * package list. The returned string stays "".
	 */
	private String getLollipopRecentTask(Context context) {
		String packname = "";
		try {
			Field field = ActivityManager.RunningAppProcessInfo.class
					.getDeclaredField("processState");

			ActivityManager activityManager = (ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE);

			List<ActivityManager.RunningAppProcessInfo> appProcList = activityManager
					.getRunningAppProcesses();

			for (ActivityManager.RunningAppProcessInfo appProc : appProcList) {
				if (appProc.importance > ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
						|| appProc.importanceReasonCode != ActivityManager.RunningAppProcessInfo.REASON_UNKNOWN) {
					continue;
				}
				int state = field.getInt(appProc);

				if (state == 2) {
					int pkgStrings = appProc.pkgList.length;
					Log.e("recentdebug", "packname=" + pkgStrings);

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return packname;
	}
}
