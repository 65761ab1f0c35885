/*
 * Opens the market app when its package is installed and otherwise offers to download it. If the
 * installed package matches AppManager.PN_PARENTSCREET, a category activity is started directly
 * for version codes above 13, and older versions are handed to justDownloadApp. Any other
 * installed case uses the package's launch intent. When the package is missing, a
 * CommonDownloadDialog is shown instead.
 */
package com.calnonor.qlauncher.appmanager;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.eldevan.common.downloadmgr.tool.DownloadUtils;
import com.eldevan.common.widget.CommonDownloadDialog;
import com.calnonor.qlauncher.BaseActivity;

public class AppDownloadActivity extends BaseActivity {
	private Context mContext = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 mContext = this;
		 if (AppManager.getInstance(this).getInstalledState("com.eldevan.market")) {
			 if ("com.eldevan.market".equals(AppManager.PN_PARENTSCREET)) {
				 ComponentName component = new ComponentName(AppManager.PN_PARENTSCREET, "com.eldevan.market.activity.main.AppCategoryActivity");
				 // Only version codes strictly above 13 get the direct start; a version code of 13
				 // or lower goes to justDownloadApp.
				 if(DownloadUtils.getVersionCode(this,
					AppManager.PN_PARENTSCREET) > 13){
					try {
						Intent detailIntent = new Intent();
						// CLEAR_TASK is paired with NEW_TASK as Android requires, so any existing
						// task of the target is cleared and the category screen starts at the root
						// of a fresh task.
						detailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TASK);
						detailIntent.setComponent(component);
						startActivity(detailIntent);
					} catch (Exception e) {
						e.printStackTrace();
					}
				 }else{
					AppManager.getInstance(this).justDownloadApp(this, AppManager.PN_PARENTSCREET);
				 }
				 finish();
			} else {
				 try {
					 Intent LaunchIntent = mContext.getPackageManager().getLaunchIntentForPackage("com.eldevan.market");
					 // getLaunchIntentForPackage gives null when the package has no launchable
					 // activity; nothing is started then, but the activity still finishes.
					 if(LaunchIntent != null) {
						 LaunchIntent.setAction(Intent.ACTION_MAIN);
						 LaunchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						 mContext.startActivity(LaunchIntent);
					 }
				 } catch (Exception e) {
					 e.printStackTrace();
				 }
				// Both installed branches finish right away; the download dialog finishes the activity
				// through its listener.
				finish();
			}
		} else {
			 // This branch does not call finish, so the activity stays open behind the dialog
			 // until the dialog's finish listener runs.
			 CommonDownloadDialog d = new CommonDownloadDialog(this, "com.eldevan.market");
			 d.setTipStr(AppManager.getDownloadAppInfo(this, "com.eldevan.market"));
			 d.setOnFinishListener(new CommonDownloadDialog.OnFinishListener() {
				@Override
				public void onFinish() {
					finish(); 
				}
			 });
			 d.show();
		 }
	}
}
