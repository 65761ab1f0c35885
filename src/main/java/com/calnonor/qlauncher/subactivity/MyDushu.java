/*
 * Launches one fixed package if it is installed and then finishes. Otherwise it shows a download
 * dialog for that package and closes only when the dialog's finish listener fires.
 */
package com.calnonor.qlauncher.subactivity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.eldevan.common.widget.CommonDownloadDialog;
import com.calnonor.qlauncher.BaseActivity;
import com.calnonor.qlauncher.appmanager.AppManager;

public class MyDushu extends BaseActivity {
	private Context mContext = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = MyDushu.this;

		// If the package is installed but has no launch intent, or starting it throws, nothing is
		// shown and the activity still finishes.
		if (AppManager.getInstance(this).getInstalledState("com.aikan")) {
			try {
				final PackageManager pManager = mContext.getPackageManager();
				Intent intent = pManager
						.getLaunchIntentForPackage("com.aikan");
				if (intent != null) {
					intent.setAction(Intent.ACTION_MAIN);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(intent);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			MyDushu.this.finish();
		} else {
			// The activity stays open behind the dialog. This listener is the only path that
			// finishes it in this branch.
			CommonDownloadDialog mDialog = new CommonDownloadDialog(MyDushu.this, "com.aikan");
			mDialog.setTipStr(AppManager.getDownloadAppInfo(MyDushu.this, "com.aikan"));
			mDialog.setOnFinishListener(new CommonDownloadDialog.OnFinishListener() {

				@Override
				public void onFinish() {
					MyDushu.this.finish();
				}

			});
			mDialog.show();
		}
	}
}
