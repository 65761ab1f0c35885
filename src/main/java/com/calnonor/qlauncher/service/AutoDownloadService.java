/*
 * Keeps a started, sticky service that holds the shared DownloadController and can queue an APK
 * download for a package. onStartCommand fetches the controller. downloadApp creates an
 * UpdateManager, passes version code 0, and asks it to check the package. Only a needUpdate result
 * with update info turns into a queued download; network failures and no-update results are
 * ignored.
 */
package com.calnonor.qlauncher.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.eldevan.common.downloadmgr.ApkUpdateInfo;
import com.eldevan.common.downloadmgr.DownloadController;
import com.eldevan.common.downloadmgr.DownloadModel;
import com.eldevan.common.network.UpdateManager;

public class AutoDownloadService extends Service {

	public static String TAG = "AutoDownloadService";
	private DownloadController mDownCtrl = null;
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// downloadApp relies on mDownCtrl, so a start command must have run before a download is
		// queued.
		mDownCtrl = DownloadController.getInstance(this);
		// START_STICKY has the system restart the service after it is killed and call
		// onStartCommand again with a null intent, which fetches the controller again.
		return START_STICKY;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
	
	@Override
	public void onLowMemory() {
		
	}

	@Override
	public void onTrimMemory(int level) {
		
	}

	
	public void downloadApp(final String packageName) {
		final UpdateManager mUpdateManager = new UpdateManager(this);
		mUpdateManager.setVersionCode(this, 0);
		mUpdateManager.checkUpdate(packageName);
		mUpdateManager.setCheckFinishListener(new UpdateManager.OnCheckFinishListener() {
			
			@Override
			public void onNetworkFailure() {
				
			}
			
			@Override
			public void notNeedUpdate() {
				
			}
			
			@Override
			public void needUpdate(String info) {
				// Copies name, size, icon and URL from the update info into the model; without
				// update info, nothing is queued.
				DownloadModel model = new DownloadModel();
				ApkUpdateInfo update = mUpdateManager.getDownloadApkInfo();
				if (update == null) {
					return;
				}
				model.packageName = packageName;
				model.name = update.displayName;
				model.filesize = update.size;
				model.icon = update.iconUrl;
				model.url = update.url;
				model.type = 0;
				mDownCtrl.addDownloadThread(model, null);
			}
		});
	}
	
}
