/*
 * Keeps a single ongoing status-bar notification for all active downloads under one fixed id.
 * Callers register each download name with addNotice and drop it with removeNotice, and the shared
 * name list decides what the notification shows. With exactly one name, updateNoticeProgress draws
 * the progress bar, percentage and speed. With several names, the view shows them joined by "、"
 * and progress updates are skipped. The notification is cancelled when the last name is removed,
 * or through cancelNoticeDownload.
 */
package com.eldevan.common.downloadmgr;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.eldevan.common.R;
import com.eldevan.common.downloadmgr.tool.DownloadUtils;

import java.util.ArrayList;
import java.util.List;

public class MyNotice {
	private Context mContext;

	/**
	 * Every method posts or cancels under this id, so all downloads share one notification.
	 */
	private final int NOTIFICATION_ID = 0;
	// 下载通知层
	private NotificationManager mNotificationManager;

	private PendingIntent contentIntent; // PendingIntent
	private Notification notif; // notification
	private RemoteViews mRemoteView; // 进度条View

	public static final int apk_mode = 0;

	public static final int download_mode = 4;

	private List<String> mAppNameList = new ArrayList<String>();

	public String mStrAppsDownloading;

	public MyNotice(Context context) {
		// 初始化
		mContext = context;

		mNotificationManager = (NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);

		notif = new Notification();

		notif.icon = R.drawable.setting_icon_download;
		// The ongoing flag stops the user from clearing the notification; the lights flag requests
		// the notification light.
		notif.flags = Notification.FLAG_SHOW_LIGHTS|Notification.FLAG_ONGOING_EVENT;
		
		//无论是哪个应用启动时,判断是否装在qLauncher,
		//如果安装,则:点击跳转到qLauncher下的DownloadMgrUI
		//如果未安装了,没动作：（不设置Notification的contenIntent即可）
		if (DownloadUtils.isPackageInstalled(mContext,
				"com.calnonor.qlauncher")) {
			Intent intent = new Intent();
			intent.setClassName(
					"com.calnonor.qlauncher",
					"com.eldevan.common.downloadmgr.DownloadMgrUI");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			contentIntent = PendingIntent.getActivity(context, 0, intent, 0);
			notif.contentIntent = contentIntent;
		}
		// 设置自定义View
		mRemoteView = new RemoteViews(mContext.getApplicationContext().getPackageName(), R.layout.notification_progress);

		mStrAppsDownloading = mContext.getString(R.string.notif_FewAppsDownloading);
	}

	public void updateNoticeProgress(int Progress_num,int speed) {

		// Nothing is posted unless exactly one name is registered. For example, "App" with
		// progress 40 and speed 120 shows "App-40%" and "120K/s".
		if (mAppNameList.size() == 1) {

			String name1 = mAppNameList.get(0);
			
			notif.contentView = mRemoteView;
			notif.contentView.setProgressBar(R.id.notice_pBar,
					100, Progress_num, false);
			
			notif.contentView.setTextViewText(R.id.notice_appName, name1 + "-"
					+ Progress_num + "%");
			
			notif.contentView.setTextViewText(R.id.downloadSpeed,
					speed + "K/s");
			
			mNotificationManager.notify(NOTIFICATION_ID, notif);
		}
	}

	public synchronized void addNotice(String name) {

		mAppNameList.add(name);

		// The first name is not posted here; the first updateNoticeProgress call shows it.
		if (mAppNameList.size() == 1) {
			return;
		} else if (mAppNameList.size() > 1) {
			String app = mAppNameList.get(0);
			for (int i = 1; i < mAppNameList.size(); i++) {
				// Names are joined in insertion order, so A then B gives "A、B", and the timestamp
				// is reset to now.
				app += "、" + mAppNameList.get(i);
			}

			notif.contentView = mRemoteView;
			notif.contentView.setTextViewText(R.id.notice_appName, app);
			notif.when = System.currentTimeMillis();
			mNotificationManager.notify(NOTIFICATION_ID, notif);
		}

	}

	//指定将要删除的mAppNameList的指定对象.		
	public  synchronized void removeNotice(String name) {
		// Only the first equal entry is removed, and an unknown name leaves the notification
		// untouched.
		boolean removeFlag=mAppNameList.remove(name);
		if (!removeFlag) {
			return ;
		}
		
		int size=mAppNameList.size();
		
		if (size<=0) {
			mNotificationManager.cancel(NOTIFICATION_ID);
			return ;
		}
		
		// With one name left, the old joined text stays until the next progress update redraws the
		// view.
		if (size ==1) {
			return;
		} else if (size > 1) {
			String app = mAppNameList.get(0);
			for (int i = 1; i < mAppNameList.size(); i++) {
				app += "、" + mAppNameList.get(i);
			}			
			
			notif.contentView = mRemoteView;
			notif.contentView.setTextViewText(R.id.notice_appName, app);
			notif.when = System.currentTimeMillis();
			mNotificationManager.notify(NOTIFICATION_ID, notif);
		}			
	}

	/**
	 * Reposts the notification under the shared id with its current content view.
	 */
	public void Update(String rank, String version) {

		// 将Notification通知给通知层
		mNotificationManager.notify(NOTIFICATION_ID, notif);
	}

	public void cancelNoticeDownload() {
		mNotificationManager.cancel(NOTIFICATION_ID);
	}
}
