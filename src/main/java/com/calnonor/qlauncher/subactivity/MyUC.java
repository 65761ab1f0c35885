/*
 * Opens a video app whose package depends on the build's channel string, or shows a download
 * dialog for it when it is not installed; either way the activity then closes itself.
 */
package com.calnonor.qlauncher.subactivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.eldevan.common.widget.CommonDownloadDialog;
import com.calnonor.qlauncher.BaseActivity;
import com.calnonor.qlauncher.R;
import com.calnonor.qlauncher.appmanager.AppManager;

public class MyUC extends BaseActivity {
	private Context mContext = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		String strPN = "com.youku.phone";
		// 视频app
		if ("\u591a\u7ef4\u89c6\u754c\u5e73\u677f".equals(this.getString(R.string.umeng_channel))) {
			// This channel uses a different video package.
			strPN = "net.myvst.v2";
		}
		if (AppManager.getInstance(this).getInstalledState(strPN)) {
			try {
				Intent intent = mContext.getPackageManager()
						.getLaunchIntentForPackage(strPN);
				if (intent != null) {
					intent.setAction(Intent.ACTION_MAIN);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(intent);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Finishes even when no launch intent was found or launching threw, so this blank
			// screen does not stay open.
			finish();
		} else {
			CommonDownloadDialog mCommonDownloadDialog = new CommonDownloadDialog(
					this, strPN);

			mCommonDownloadDialog.setTipStr(AppManager.getDownloadAppInfo(this,
					strPN));
			mCommonDownloadDialog
					.setOnFinishListener(new CommonDownloadDialog.OnFinishListener() {

						@Override
						public void onFinish() {
							// The activity stays behind the download dialog and closes only when
							// the dialog reports it has finished.
							MyUC.this.finish();
						}
					});
			mCommonDownloadDialog.show();
		}
	}
}
