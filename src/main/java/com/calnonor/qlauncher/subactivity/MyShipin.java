/*
 * Picks one of two video app packages by comparing the build's channel string resource with a
 * fixed channel name. It launches that package if installed and finishes at once. Otherwise it
 * shows a CommonDownloadDialog for the package and finishes only when the dialog reports finish.
 */
package com.calnonor.qlauncher.subactivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.eldevan.common.widget.CommonDownloadDialog;
import com.calnonor.qlauncher.BaseActivity;
import com.calnonor.qlauncher.R;
import com.calnonor.qlauncher.appmanager.AppManager;

public class MyShipin extends BaseActivity {
	private Context mContext = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		String mPackageName = "";
		// This is an exact, case-sensitive match on the whole string. Any other channel value
		// selects the second package.
		boolean isTvChannel = mContext.getString(R.string.umeng_channel).equals("多维视界平板");
		if (isTvChannel) {
			mPackageName = "net.myvst.v2";
		} else {
			mPackageName = "com.youku.phone";
		}
		if (AppManager.getInstance(this).getInstalledState(mPackageName)) {
			try {
				Intent intent = mContext.getPackageManager().getLaunchIntentForPackage(mPackageName);
				// A null intent means the chosen package has no launch activity, so the launch is
				// skipped and the activity still finishes.
				if (intent != null) {
					intent.setAction("android.intent.action.MAIN");
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(intent);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			finish();
		} else {
			CommonDownloadDialog mDownloadDialog = new CommonDownloadDialog(this,mPackageName);
			mDownloadDialog.setTipStr(AppManager.getDownloadAppInfo(this,mPackageName));
			// Until this callback fires, the activity stays open as the dialog's host.
			mDownloadDialog.setOnFinishListener(new CommonDownloadDialog.OnFinishListener() {
				@Override
				public void onFinish() {
					finish();
				}
			});
			mDownloadDialog.show();
		}
	}
}
