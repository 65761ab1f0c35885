/*
 * Starts the launch activity of one fixed package when AppManager reports it installed, then
 * finishes. Unlike its siblings it has no fallback, so when the package is missing the activity
 * simply closes with nothing shown.
 */
package com.calnonor.qlauncher.subactivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.calnonor.qlauncher.BaseActivity;
import com.calnonor.qlauncher.appmanager.AppManager;

public class MyGupiao extends BaseActivity {
	private Context mContext = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		if (AppManager.getInstance(this).getInstalledState("com.icaikee.xrzgp")) {
			try {
				Intent intent = mContext.getPackageManager().getLaunchIntentForPackage("com.icaikee.xrzgp");
				intent.setAction("android.intent.action.MAIN");
				mContext.startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Reached on every path, including a launch that threw, so this activity never lingers.
		finish();
	}
}
