/*
 * Wraps the package manager and activity launching for a home-screen app, behind one process-wide
 * instance built from the first context passed to getInstance. Launch helpers build an Intent and
 * start it from the stored context, and most swallow failures. The gallery, camera and settings
 * helpers scan the launcher activity list by package name or visible label, then fall back to a
 * fixed package or a generic intent. Other helpers check whether a package is installed, read
 * labels and version codes from apk files, and look up finished downloads in a download provider.
 * Each instance method depends on the context stored at construction.
 */
package com.calnonor.qlauncher.common;

import android.content.ComponentName;
import android.content.ContentResolver;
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

import com.eldevan.common.downloadmgr.DownloadModel;
import com.eldevan.common.downloadmgr.db.DownloadProvider;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class AppManager {
    public static String TAG = "AppManager";
    /**
     * Created lazily by getInstance and never replaced, so every later caller shares the context
     * chosen on the first call.
     */
    private static AppManager SInstance;
    public static final String EXTRA_APPLICATION = "application";
    public static final String EXTRA_UNINSTALL = "uninstall";
    public static final String EXTRA_CHOOSE = "choose";
    public static final String EXTRA_EDIT = "edit";
    public static final String EXTRA_CELLXY = "cellxy";
    public static final String EXTRA_REPLACE = "replace";
    /**
     * Package names used in installed checks, launches and the download-name mapping below; they
     * are public and non-final, so any caller can reassign them.
     */
    public static String PN_VOICEPLAER = "com.iflytek.vflynote";
    public static String PN_VOICEHELP = "com.iflytek.cmcc";
    public static String PN_WCHAT = "com.tencent.mm"; //微信
    public static String PN_UC = "com.UCMobile"; //UC
    public static String PN_PHONE_HOUSEKEEPER = "com.tencent.qqpimsecure"; //手机管家
    public static String PN_HW_PHONE_HOUSEKEEPER = "com.huawei.systemmanager"; //华为手机管家

    public static String PN_PARENTSCREET = "com.eldevan.market"; //父母街
    public static String PN_PLAYER = "com.eldevan.player"; //播放器
    public static String PN_HEALTH = "me.chunyu.ChunyuDoctor"; //春雨医生
    public static String PN_GAODE = "com.autonavi.minimap"; //高德地图
    public static String PN_ALARM = "com.eldevan.healthalarm";
    private static String PN_SOUNDRECORDER = "com.android.soundrecorder"; //录音机
    public static String PN_CALENDAR = "com.eldevan.calendar"; //日历
    public static String PN_XIMALAYATING = "com.ximalaya.ting.android"; //ximalaya.ting
    public static String PN_CHUNYU = "me.chunyu.CYElder"; //春雨医生
    public static String PN_AUTHORIZATION_MANAGEMENT = "com.dianxinos.superuser"; // 权限管理
    public static String PN_APP_MANAGEMENT = "com.android.gionee.clean"; // 应用管理
    public static String PN_CALCULATOR = "com.eldevan.calculator"; // 计算器
    public static String PN_SOHUNEWS = "com.sohu.newsclient";
    public static String PN_NOTEPAD = "com.eldevan.notepad"; // 笔记
    public static String PN_SHUQI = "com.shuqi.controller"; // 书旗
    public static String PN_ANDROID_SETTINGS = "com.android.settings";
    public static String PN_DMI_SAFECENTER = "com.aliyun.SecurityCente";
    public static String PN_LEWA_SAFECENTER = "com.lewa.security";
    public static String PN_GMI_AUTHORIZATION_MANAGEMENT = "com.miui.securitycenter"; // MIUI安全中心
    public static String PN_COOLPAD_SECURITY = "com.yulong.android.seccenter";
    public static String PN_HISENSE_SAFESYSTEM = "com.android.hmct.safe";
    public static String PN_LBE_SECURITY_MASTER = "com.lbe.security";
    public static String PN_MEIZU_SECURITY_CENTER = "com.meizu.safe";
    public static String PN_NOKIA_SAFECENTER = "com.nokia.safecenter";
    public static String PN_LE_SECURITY = "com.lenovo.safecenter";
    public static String PN_NOKIA_SAFECENTER2 = "com.byd.bydsafecenter";
    public static String PN_PALM_HOUSEKEEPER = "com.zte.heartyservice";
    /**
     * Intent action strings passed to setAction in launchDateSettings and launchRingSettings.
     */
    private String ACTION_DATE_SETTINGS = "android.settings.DATE_SETTINGS";
    private String ACTION_SOUND_SETTINGS = "android.settings.SOUND_SETTINGS";

    /**
     * Set once in the constructor and used by every instance method to reach the package manager
     * and start activities.
     */
    private Context mContext = null;

    private AppManager(Context context) {
        super();
        // Prefers the application context, so the shared instance does not hold on to an Activity;
        // the passed context is kept only when getApplicationContext returns null.
        if (mContext == null) {
            Context app = context.getApplicationContext();
            if (app != null) {
                mContext = app;
            } else {
                mContext = context;
            }
        }
    }

    /**
     * Synchronized so two threads racing on the first call cannot build two instances; later calls
     * ignore their context argument.
     */
    public synchronized static AppManager getInstance(Context context) {
        if (SInstance == null) {
            SInstance = new AppManager(context);
        }
        return SInstance;
    }

    /**
     * Returns null for an empty package name or when no label is found. It first asks for the
     * exact component's label; if that lookup throws, it returns the label of the first launcher
     * activity with the same package, whatever its class.
     */
    public String getAppName(ComponentName component) {
        String appLabel = null;
        final String packageName = component.getPackageName();
        if (packageName != null && packageName.length() != 0) {
            try {
                // 根据包名和主类名获得ActivityInfo(ActivityInfo中含有资源id)
                ActivityInfo activityInfo = mContext.getPackageManager().getActivityInfo(component, 0);
                // 根据activityInfo加载应用名
                String appName = activityInfo.loadLabel(mContext.getPackageManager()).toString();
                appLabel = appName;
            } catch (Exception e) {
                e.printStackTrace();
                // 取不到该组件时，在启动器应用中按包名查找第一个匹配的应用名
                Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
                mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);// 加载过滤条件，去获取应用程序的lanuchactivity
                List<ResolveInfo> apps = mContext.getPackageManager().queryIntentActivities(mainIntent, 0);
                for (int i = 0; i < apps.size(); i++) {
                    ResolveInfo app = apps.get(i);
                    if (app.activityInfo.packageName.equals(packageName)) {
                        String appLabel_ = app.activityInfo.loadLabel(mContext.getPackageManager()).toString();
                        appLabel = appLabel_;
                        break;
                    }
                }
            }

        }
        return appLabel;

    }

    public void launchApp(Context context, String packageName, String className) {
        // Nothing happens when the package is not installed. The className argument plays no part;
        // the package's own launch intent decides which activity opens.
        if (getInstalledState(packageName)) {
            try {
                Intent intent = mContext.getPackageManager().getLaunchIntentForPackage(packageName);

                if (intent != null) {

                    // The launch intent's action is forced to MAIN, and NEW_TASK is needed because
                    // the stored context may not be an Activity.
                    intent.setAction(Intent.ACTION_MAIN);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /***
     * 获取apk本地apk的版本号
     *
     * @param context
     * @param path
     * @return
     */
    public static int getLocalApkCode(Context context, String path) {
        // Stays 0 when the archive cannot be parsed or any exception occurs, so callers cannot
        // tell a failed read from a real version code of 0.
        int code = 0;
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES);
            if (packageInfo != null) {
                code = packageInfo.versionCode;
            }
        } catch (Exception e) {

        }
        return code;
    }

    /**
     * Starts the exact component. NEW_TASK is always set, and for packages other than this app
     * RESET_TASK_IF_NEEDED is added, for example so that an external app's existing task is
     * brought up in its root state. The package compare ignores case. Failures are only printed.
     */
    public void launchApp(Context context, ComponentName component) {

        String packageName = component.getPackageName();
        String className = component.getClassName();
        try {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            intent.setComponent(component);
            if (!packageName.equalsIgnoreCase(mContext.getPackageName())) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            }

            mContext.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 卸载应用
     * 
     * @param packageName
     */
    public void uninstallApp(String packageName) {
        // Opens the system uninstall screen through ACTION_DELETE with a package: URI. There is no
        // try block here, so a start failure reaches the caller.
        Uri packageURI = Uri.parse("package:" + packageName);
        Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
        uninstallIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(uninstallIntent);
    }

    /**
     * 判断当前的apk是否本地的file
     * 
     * @param file
     * @return
     */
    public boolean isApkLocalFile(File file) {
        // Returns true only when the reflective chain below yields a non-null icon, name and
        // package name for the apk at this path. Any exception, including one from a missing
        // hidden class or method, as well as an OutOfMemoryError, leaves it false.
        boolean t = false;
        String filePath = file.getPath();
        try {
            // Builds a platform PackageParser by reflection with a one-String constructor. It then
            // calls its four-argument parsePackage(File, String, DisplayMetrics, int) with flags 0
            // to get the parsed package's ApplicationInfo.
            Class<?> packageParserClass = Class.forName("android.content.pm.PackageParser");
            Class<?>[] typeArgs = new Class<?>[1];
            typeArgs[0] = String.class;
            Constructor<?> packageParserConstructor = packageParserClass.getConstructor(typeArgs);
            Object[] valueArgs = new Object[1];
            valueArgs[0] = filePath;
            Object packageParser = packageParserConstructor.newInstance(valueArgs);
            DisplayMetrics metrics = new DisplayMetrics();
            metrics.setToDefaults();

            typeArgs = new Class<?>[4];
            typeArgs[0] = File.class;
            typeArgs[1] = String.class;
            typeArgs[2] = DisplayMetrics.class;
            typeArgs[3] = Integer.TYPE;
            Method pkgParser_parsePackageMethod = packageParserClass.getDeclaredMethod("parsePackage", typeArgs);

            valueArgs = new Object[4];
            valueArgs[0] = new File(filePath);
            valueArgs[1] = filePath;
            valueArgs[2] = metrics;
            valueArgs[3] = 0;
            // 执行pkgParser_parsePackageMethod方法并返回
            Object pkgParser_Package = pkgParser_parsePackageMethod.invoke(packageParser, valueArgs);
            ApplicationInfo info = (ApplicationInfo) pkgParser_Package.getClass().getDeclaredField("applicationInfo")
                    .get(pkgParser_Package);

            // A null parameter array is treated by reflection as an empty one, so this selects and
            // calls AssetManager's no-argument constructor.
            typeArgs = null;
            Class<?> assetManagerClass = Class.forName("android.content.res.AssetManager");
            Constructor<?> assetMagCon = assetManagerClass.getConstructor(typeArgs);
            Object assetMag = assetMagCon.newInstance(typeArgs);

            typeArgs = new Class<?>[1];
            typeArgs[0] = String.class;
            // addAssetPath points the new AssetManager at the apk, so resource ids from the apk's
            // ApplicationInfo can be resolved against it.
            Method assetMag_addAssetPath = assetManagerClass.getDeclaredMethod("addAssetPath", typeArgs);

            valueArgs = new Object[1];
            valueArgs[0] = filePath;
            assetMag_addAssetPath.invoke(assetMag, valueArgs);

            Class<Resources> resClass = Resources.class;

            Resources res = mContext.getResources();
            typeArgs = new Class<?>[3];

            // The constructor is looked up by the runtime classes of the asset manager and of this
            // app's metrics and configuration, so a Resources object is built for the apk with
            // this app's display settings.
            typeArgs[0] = assetMag.getClass();
            typeArgs[1] = res.getDisplayMetrics().getClass();
            typeArgs[2] = res.getConfiguration().getClass();

            Constructor<?> resCon = resClass.getConstructor(typeArgs);
            Object resObject = resCon.newInstance(assetMag, res.getDisplayMetrics(), res.getConfiguration());

            CharSequence lableName = null;
            // A label resource id wins; a plain nonLocalizedLabel is used only when labelRes is 0.
            // An icon is loaded only for a non-zero icon id.
            if (info.labelRes != 0) {
                Method resObject_getTextMethod = resClass.getDeclaredMethod("getText", Integer.TYPE);
                lableName = (CharSequence) resObject_getTextMethod.invoke(resObject, info.labelRes);
            } else if (info.nonLocalizedLabel != null) {
                lableName = info.nonLocalizedLabel;
            }
            Drawable icon = null;
            if (info.icon != 0) {
                Method resObject_getDrawableMethod = resClass.getDeclaredMethod("getDrawable", Integer.TYPE);
                icon = (Drawable) resObject_getDrawableMethod.invoke(resObject, info.icon);
            }
            // 应用名称
            String appName = lableName.toString().replaceAll("\\s*", "");
            // 包名称
            String packageName = info.packageName;
            if (icon != null && appName != null && packageName != null) {
                t = true;
            }
        } catch (Exception e) {

        } catch (OutOfMemoryError e) {

        }
        return t;
    }

    /**
     * Returns true when two or more activities answer a MAIN/HOME intent; a query failure returns
     * false.
     */
    public boolean checkHasOtherLauncher() {
        try {
            PackageManager packageManager = mContext.getPackageManager();
            Intent intent = new Intent(Intent.ACTION_MAIN, null);
            intent.addCategory(Intent.CATEGORY_HOME);
            List<ResolveInfo> apps = packageManager.queryIntentActivities(intent, 0);
            if (apps != null && apps.size() >= 2) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Reads the preferred HOME activities registered under this app's package. If there are any,
     * it clears the preferred activities of the package of the passed context, then fires a HOME
     * intent so the system resolves home again without that default.
     */
    public void launchDefaultLauncher(Context context) {
        try {
            PackageManager packageManager = mContext.getPackageManager();
            List<ComponentName> preferredHomeActivities = new ArrayList<ComponentName>();
            List<IntentFilter> filters = new ArrayList<IntentFilter>();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_MAIN);
            intentFilter.addCategory(Intent.CATEGORY_HOME);
            filters.add(intentFilter);
            // The filter list limits the result to MAIN/HOME preferences, and the package argument
            // limits it to those owned by this app.
            packageManager.getPreferredActivities(filters, preferredHomeActivities, mContext.getPackageName());
            if (preferredHomeActivities.size() > 0) {

                packageManager.clearPackagePreferredActivities(context.getPackageName());
            }
            Intent intent1 = new Intent(Intent.ACTION_MAIN, null);
            intent1.addCategory(Intent.CATEGORY_HOME);
            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            mContext.startActivity(intent1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 打开系统设置
     */
    public void launcheAndroidSettings() {
        ComponentName component = null;
        PackageManager pckMan = mContext.getPackageManager();
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);// 加载过滤条件，去获取应用程序的lanuchactivity
        List<ResolveInfo> apps = mContext.getPackageManager().queryIntentActivities(mainIntent, 0);
        int count = apps.size();

        for (int i = 0; i < count; i++) {

            try {
                ResolveInfo app = apps.get(i);
                String pn = app.activityInfo.packageName;
                // This app's own launcher entries are skipped so they are never picked.
                if (pn.equals("com.calnonor.qlauncher")) {
                    continue;
                }
                int flags = app.activityInfo.applicationInfo.flags;

                String appName = app.activityInfo.loadLabel(mContext.getPackageManager()).toString();
                if (appName == null) {
                    continue;
                } else if (appName.equals("设置")) {
                    if (pn.equals(PN_ANDROID_SETTINGS)) {
                        component = new ComponentName(app.activityInfo.packageName, app.activityInfo.name);
                        break;
                    } else
                        continue;
                }
            } catch (Exception e) {

            }

        }

        if (component != null) {
            launchApp(mContext, component);
        } else {
            if (getInstalledState(PN_ANDROID_SETTINGS)) {
                launchAppOnly(PN_ANDROID_SETTINGS);
            }
        }
    }

    /**
     * Unlike launchRingSettings, this has no try block, so if no activity handles the date
     * settings action the exception reaches the caller.
     */
    public void launchDateSettings() {
        Intent intent = new Intent();
        intent.setAction(ACTION_DATE_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    public void launchRingSettings() {
        try {
            Intent intent = new Intent();
            intent.setAction(ACTION_SOUND_SETTINGS);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据包名来进行应用的加载，如果未安装的话跳转到应用市场
     * 
     * @param packageName 要加载的应用的包名
     */
    public void launchApp(Context context, String packageName) {

        // 首先判断是否已经安装
        if (getInstalledState(packageName)) {
            try {
                Intent intent = mContext.getPackageManager().getLaunchIntentForPackage(packageName);

                if (intent != null) {

                    intent.setAction(Intent.ACTION_MAIN);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            // 如果有华为的市场则利用华为的市场
            if (getInstance(context).getInstalledState("com.huawei.appmarket")) {
                getInstance(context).launchAppOnly("com.huawei.appmarket");
            } else if (getInstance(context).getInstalledState("com.xiaomi.market")) {
                getInstance(context).launchAppOnly("com.xiaomi.market");
            } else {
                try {
                    // This VIEW intent is started from the caller's context without NEW_TASK, so
                    // it depends on that context being able to start activities without one.
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri
                            .parse("https://sj.qq.com/myapp/detail.htm?apkName=com.tencent.android.qqdownloader");
                    intent.setData(content_url);
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Scans the download provider's rows in order and returns the name of the first row whose
     * trimmed package name equals the trimmed argument and whose state is 11. It returns null when
     * nothing matches or the query returns no cursor.
     */
    public static String getModelByPn(Context context, String packageName) {
        ContentResolver cResolver = context.getContentResolver();
        Uri uri = DownloadProvider.getUriFileDown(context);
        Cursor cursor = cResolver.query(uri, null, null, null, null);
        if (cursor != null) {
            // One model object is reused for every row, so only the current row's values are ever
            // held.
            DownloadModel model = new DownloadModel();
            while (cursor.moveToNext()) {
                model.name = cursor.getString(cursor.getColumnIndex("name"));
                model.packageName = cursor.getString(cursor.getColumnIndex("packagename"));
                model.down_state = cursor.getInt(cursor.getColumnIndex("state"));
                if ((model.packageName != null) && model.packageName.trim().equals(packageName.trim())) {
                    if (model.down_state == 11) {
                        // The cursor is closed on the early return as well as after the loop.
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
     * Depth-first search under rootPath for the first file whose name starts with fileName,
     * returning its absolute path. A directory that cannot be listed, or no match, gives an empty
     * string, and a match deep in an earlier subdirectory is returned before files later in the
     * parent.
     */
    private String searchPath(String rootPath, String fileName) {
        File rootFile = new File(rootPath);
        File files[] = rootFile.listFiles();
        if (files == null) {
            return "";
        }
        for (File temp : files) {
            if (temp.isDirectory()) {
                String found = searchPath(temp.getAbsolutePath(), fileName);
                if (found.length() != 0) {
                    return found;
                }
            } else {
                if (temp.getName().startsWith(fileName)) {
                    return temp.getAbsolutePath();
                }
            }
        }
        return "";
    }

    /**
     * 只进行应用action的加载
     * 
     * @param packageName
     */
    public void launchAppOnly(String packageName) {
        try {
            Intent intent = mContext.getPackageManager().getLaunchIntentForPackage(packageName);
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
     * 判断指定包名的app是否安装
     * 
     * @param packageName
     * @return true : 已安装 false : 未安装
     */
    public boolean getInstalledState(String packageName) {
        // A null or empty package name, or one the package manager does not know, gives false;
        // only NameNotFoundException is caught.
        boolean state = false;
        if (packageName != null && packageName.length() != 0) {
            try {
                PackageInfo packageInfo = mContext.getPackageManager().getPackageInfo(packageName,
                        PackageManager.GET_ACTIVITIES);
                if (packageInfo != null) {
                    state = true;
                }

            } catch (PackageManager.NameNotFoundException e) {

            }
        }
        return state;
    }

    public void launchGallery() {
        boolean tryother = false;
        PackageManager pckMan = mContext.getPackageManager();
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);// 加载过滤条件，去获取应用程序的lanuchactivity
        List<ResolveInfo> apps = mContext.getPackageManager().queryIntentActivities(mainIntent, 0);
        boolean special = isSpeciallGalleryExits(apps);
        if (getInstalledState("com.aliyun.image")) {
            launchApp(mContext, "com.aliyun.image");
            return;
        }
        if (special) {
            try {
                Intent intent = mContext.getPackageManager().getLaunchIntentForPackage("com.cooliris.media");

                if (intent != null) {

                    intent.setAction(Intent.ACTION_MAIN);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }
            } catch (Exception e) {
                // Only an exception moves on to the fallbacks; a null launch intent for the
                // special package ends silently.
                tryother = true;
            }
        } else {
            tryother = !launchByFindName(pckMan, apps);
        }
        if (tryother) {
            // 再按名称查找图库，仍找不到则按图片类型打开
            boolean cangetgallery = launchByFindName(pckMan, apps);
            if (!cangetgallery) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setType("image/*");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                } catch (Exception e) {
                }
            }

        }

    }

    /**
     * Returns true only when a launcher entry with one of five fixed gallery labels is found and
     * its exact activity starts. The loop leaves i equal to count exactly when no label matched,
     * for example i reaches 3 with 3 entries, which returns false.
     */
    private boolean launchByFindName(PackageManager pckMan, List<ResolveInfo> apps) {
        String packageName = null;
        String name = null;
        int count = apps.size();
        int i = 0;
        for (; i < count; i++) {
            ActivityInfo activityInfo = apps.get(i).activityInfo;
            if (activityInfo.loadLabel(pckMan).equals("图库") || activityInfo.loadLabel(pckMan).equals("相册")
                    || activityInfo.loadLabel(pckMan).equals("多媒体资料") || activityInfo.loadLabel(pckMan).equals("云相册")
                    || activityInfo.loadLabel(pckMan).equals("照片")) {
                packageName = apps.get(i).activityInfo.packageName;
                name = apps.get(i).activityInfo.name;
                break;
            }
        }
        if (i == count) {
            return false;
        }
        try {
            Intent intent = new Intent("android.intent.action.MAIN");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            intent.setClassName(packageName, name);
            mContext.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Each launcher entry is checked in list order, and the first one that passes any of the three
     * tests wins. For example, with entries a.camera then com.android.camera, a.camera is chosen,
     * because the exact-package test does not run across the list first.
     */
    public void launchCamera() {
        try {
            PackageManager pckMan = mContext.getPackageManager();
            Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
            mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);// 加载过滤条件，去获取应用程序的lanuchactivity
            List<ResolveInfo> apps = pckMan.queryIntentActivities(mainIntent, 0);
            int count = apps.size();
            String packageName = null;
            String name = null;
            for (int i = 0; i < count; i++) {
                ActivityInfo activityInfo = apps.get(i).activityInfo;
                if (activityInfo.packageName.equalsIgnoreCase("com.android.camera")) {
                    packageName = apps.get(i).activityInfo.packageName;
                    name = apps.get(i).activityInfo.name;
                    break;
                } else if (activityInfo.packageName.contains("camera")) {
                    packageName = apps.get(i).activityInfo.packageName;
                    name = apps.get(i).activityInfo.name;
                    break;
                } else if (activityInfo.loadLabel(pckMan).equals("相机")) {
                    packageName = apps.get(i).activityInfo.packageName;
                    name = apps.get(i).activityInfo.name;
                    break;
                }
            }
            // With no match, a fixed camera class in a fixed package is tried. If that throws, it
            // falls back to the image-capture action, whose own failure is caught by the outer
            // block.
            if (packageName == null) {
                try {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_MAIN);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    intent.setClassName("com.android.gallery3d", "com.android.camera.CameraLauncher");
                    mContext.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }
                return;
            } else {
                // The query intent is reused for the launch, so it keeps its MAIN action and
                // LAUNCHER category and gains the chosen class and task flags.
                mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                mainIntent.setClassName(packageName, name);
                mContext.startActivity(mainIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true as soon as one entry's package equals the fixed gallery package. An exception
     * on any entry stops the scan, so later entries are never checked.
     */
    public boolean isSpeciallGalleryExits(List<ResolveInfo> apps) {
        boolean exist = false;
        int count = apps.size();
        for (int i = 0; i < count; i++) {
            try {
                ResolveInfo app = apps.get(i);
                String packageName = app.activityInfo.packageName;
                if (packageName.equals("com.cooliris.media")) {
                    exist = true;
                    break;
                }
            } catch (Exception e) {
                break;
            }
        }

        return exist;
    }

    /**
     * Maps a fixed set of package constants to download names and returns null for any other
     * package. Only the last mapping includes an .apk suffix. It compares against the current
     * values of the public fields, so reassigning one changes which package matches.
     */
    public static String getDownloadAppName(String pn) {
        String name = null;

        if (pn.equals(PN_VOICEHELP))
            name = "Lingxi";
        else if (pn.equals(PN_NOTEPAD))
            name = "Notepad";
        else if (pn.equals(PN_CALENDAR))
            name = "Calendar";
        else if (pn.equals(PN_PARENTSCREET))
            name = "ParentStreet";
        else if (pn.equals(PN_HEALTH)) { // 健康
            name = "Health";
        } else if (pn.equals(PN_ALARM)) { // 闹钟
            name = "Alarm";
        } else if (pn.equals(PN_CALCULATOR)) {
            name = "Calculator";
        } else if (pn.equals(PN_VOICEPLAER)) { // 科大讯飞
            name = "Xunfeibaodu"; // 讯飞宝读
        } else if (pn.equals(PN_CHUNYU)) {
            name = "SpringRainDoctor";
        } else if (pn.equals(PN_XIMALAYATING)) {
            name = "TingPhone";
        } else if (pn.equals(PN_PLAYER)) {
            name = "Player"; // 播放器
        } else if (pn.equals(PN_GAODE)) {
            name = "MiniMap"; // 高德地图
        } else if (pn.equals(PN_WCHAT)) { // 微信
            name = "Wechat.apk";
        }
        return name;
    }
}
