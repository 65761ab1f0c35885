/*
 * Opens the news center app directly only when it is installed with version code 19 or higher. An
 * older copy, or no copy, sends the user to MyJinritoutiao, whose channel item installs the
 * bundled APK. The activity finishes on every path.
 */
package com.calnonor.qlauncher.subactivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.eldevan.common.downloadmgr.tool.DownloadUtils;
import com.calnonor.qlauncher.BaseActivity;
import com.calnonor.qlauncher.appmanager.AppManager;

public class MyNews extends BaseActivity {
	private Context mContext = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		if (AppManager.getInstance(this).getInstalledState("com.eldevan.newscenter")) {
			try {
				// For example, version code 18 routes to MyJinritoutiao, while 19 launches the app
				// itself.
				if (DownloadUtils.getVersionCode(mContext,"com.eldevan.newscenter") < 19) {
					Intent intent = new Intent();
					intent.setClass(mContext, MyJinritoutiao.class);
					mContext.startActivity(intent);
				} else {
					Intent intent = mContext.getPackageManager().getLaunchIntentForPackage("com.eldevan.newscenter");
					// A null launch intent makes setAction throw; the catch logs it, and finish
					// still runs.
					intent.setAction("android.intent.action.MAIN");
					mContext.startActivity(intent);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Intent intent = new Intent();
			intent.setClass(mContext, MyJinritoutiao.class);
			mContext.startActivity(intent);
		}
		finish();
	}
}
