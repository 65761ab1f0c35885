/*
 * When AppManager reports a fixed string key as installed, this launches the app for it and
 * finishes. Otherwise it shows a CommonDownloadDialog built from the same key, with tip text from
 * AppManager.getDownloadAppInfo. On the download path the activity stays alive until the dialog's
 * finish callback closes it.
 */
package com.calnonor.qlauncher.subactivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.eldevan.common.widget.CommonDownloadDialog;
import com.calnonor.qlauncher.BaseActivity;
import com.calnonor.qlauncher.appmanager.AppManager;

public class MyInput extends BaseActivity {
	private Context mContext = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;

		if (AppManager.getInstance(this).getInstalledState("\u8baf\u98de\u8f93\u5165\u6cd5")){
			try {
				Intent intent = mContext.getPackageManager().getLaunchIntentForPackage("\u8baf\u98de\u8f93\u5165\u6cd5");
				// A null intent means nothing matched the key, so the launch is skipped instead of
				// throwing, and finish still runs.
				if (intent != null){
					intent.setAction("android.intent.action.MAIN");
					// FLAG_ACTIVITY_NEW_TASK starts the target in its own task rather than in this
					// activity's task.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(intent);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			finish();
		} else {
			final CommonDownloadDialog mDownloadDialog = new CommonDownloadDialog(this,"\u8baf\u98de\u8f93\u5165\u6cd5");
			mDownloadDialog.setTipStr(AppManager.getDownloadAppInfo(this,"\u8baf\u98de\u8f93\u5165\u6cd5"));
			// Tying finish to the dialog keeps this activity as the dialog's host until the user
			// is done with it.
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
