/*
 * Launches a fixed package when AppManager reports it installed, and finishes right away.
 * Otherwise it shows a CommonDownloadDialog for that package, with tip text from
 * AppManager.getDownloadAppInfo. On the download path the activity stays open until the dialog's
 * finish callback calls finish.
 */
package com.calnonor.qlauncher.subactivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.eldevan.common.widget.CommonDownloadDialog;
import com.calnonor.qlauncher.BaseActivity;
import com.calnonor.qlauncher.appmanager.AppManager;

public class MyMianfeidianhua extends BaseActivity {
	private Context mContext = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;

		String mPackageName = "com.cootek.smartdialer";
		if (AppManager.getInstance(this).getInstalledState(mPackageName)){
			try {
				Intent intent = mContext.getPackageManager().getLaunchIntentForPackage(mPackageName);
				// A null intent means the package has no launch activity, so the launch is skipped
				// and the activity still finishes.
				if (intent != null) {
					intent.setAction("android.intent.action.MAIN");
					// FLAG_ACTIVITY_NEW_TASK places the target in its own task rather than this
					// activity's.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(intent);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			finish();
		} else {
			final CommonDownloadDialog mDownloadDialog = new CommonDownloadDialog(this,mPackageName);
			mDownloadDialog.setTipStr(AppManager.getDownloadAppInfo(this,mPackageName));
			// Deferring finish to the dialog callback keeps this activity alive as the dialog's
			// host.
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
