/*
 * Opens another app's screen, or installs that app first. When one fixed package is installed at
 * version 17 or above, it starts a named activity in that package, or opens the system settings
 * screen if that activity does not resolve. Otherwise it installs a bundled APK from assets on a
 * background thread. In both cases the activity finishes inside onCreate and never shows content.
 */
package com.calnonor.qlauncher.subactivity;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;

import com.eldevan.common.downloadmgr.tool.DownloadUtils;
import com.eldevan.common.widget.InstallFromAssets;
import com.calnonor.qlauncher.BaseActivity;

import java.util.List;

public class MyCnrLiveMain extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        int versionCode = DownloadUtils.getVersionCode(this, "com.eldevan.newscenter");
        // Both the installed check and the version threshold must pass. The version is read even
        // when the package is absent.
        if (getInstalledState("com.eldevan.newscenter") && versionCode >= 17) {
            final String packageName = "com.eldevan.newscenter";
            final String className = "com.eldevan.com.family.newscenterlib.cnr.CNRLiveMain";

            Intent intent = new Intent();
            // Targets the component directly when the package has that activity. Otherwise the
            // system settings screen opens.
            if (getPackageManager().resolveActivity(new Intent().setClassName(packageName, className), 0) != null) {
                intent.setComponent(new ComponentName(packageName, className));
            } else {
                intent.setAction("android.settings.SETTINGS");
            }
            // The intent is started from this activity's context, so no NEW_TASK flag is needed.
            startActivity(intent);
        } else {
            // The install runs on its own thread, and finish is called without waiting for it. The
            // thread keeps a reference to this activity until the install call returns.
            new Thread(new Runnable() {

                @Override
                public void run() {
                    InstallFromAssets.getInstance(MyCnrLiveMain.this).installApk("NewsCenter.apk");
                }

            }).start();
        }

        finish();
    }

    /**
     * Returns true when the package manager has a record of the package. A null or empty name
     * returns false without a lookup, and NameNotFoundException also gives false.
     */
    public boolean getInstalledState(String packageName) {
        boolean ret = false;
        if (packageName == null || packageName.length() == 0) {
            return ret;
        }
        final PackageManager packageManager = getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName,
                    PackageManager.GET_ACTIVITIES);
            if (packageInfo != null) {
                ret = true;
            }
        } catch (NameNotFoundException e) {
            ret = false;
        }
        return ret;
    }
    /**
     * Scans the running processes for an exact process-name match. A null name never matches, so
     * the method returns false.
     */
    private static boolean isRunning(Context context, String processName) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();

        for (RunningAppProcessInfo processInfo: processes) {
            if (processName != null) {
                if (processName.equals(processInfo.processName)) {
                    return true;
                }
            }
        }
        return false;
    }
}
