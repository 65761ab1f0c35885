/*
 * Opens the package named by AppManager.PN_XIMALAYATING directly when this class's own installed
 * check finds it, and finishes after a successful launch. When the package is absent, it hands the
 * name to AppManager.launchApp instead.
 */
package com.calnonor.qlauncher.subactivity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.calnonor.qlauncher.BaseActivity;
import com.calnonor.qlauncher.appmanager.AppManager;

public class MyListenNews extends BaseActivity{

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String mPackageName = AppManager.PN_XIMALAYATING;
		if (getInstalledState(mPackageName)){
			try {
				Intent intent = getPackageManager().getLaunchIntentForPackage(mPackageName);
				// finish runs only after startActivity, so a null intent or a thrown exception
				// leaves this activity open.
				if (intent != null) {
					intent.setAction("android.intent.action.MAIN");
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
					finish();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// This path does not call finish here, unlike the direct launch path.
			AppManager.getInstance(this).launchApp(this,mPackageName);
		}
	}

	/**
	 * Null or empty names give false without a lookup. An unknown package throws
	 * NameNotFoundException, which is swallowed and also yields false.
	 */
	public boolean getInstalledState(String packageName) {
		if (packageName != null && packageName.length() != 0) {
			try {
				PackageInfo mPackageInfo = getPackageManager().getPackageInfo(packageName,
						PackageManager.GET_ACTIVITIES);
				if (mPackageInfo != null) {
					return true;
				} else {
					return false;
				}
			} catch (PackageManager.NameNotFoundException e) {
			}
		}
		return false;
	}
}
