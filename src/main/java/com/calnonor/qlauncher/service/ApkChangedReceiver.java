package com.calnonor.qlauncher.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.calnonor.qlauncher.LauncherNew;

/**
 * 功能：监听“应用软件”的安装与卸载事件
 */

public class ApkChangedReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		
		String action = intent.getAction();
		// Only removals are forwarded (not the removal an update sends first); an added package is received but nothing is done with it.
		if(action.equals(Intent.ACTION_PACKAGE_ADDED)) {													// 增加了新的“应用软件”
			
		
		} else if(action.equals(Intent.ACTION_PACKAGE_REMOVED)
				&& !intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {							// 删除了一个“应用软件”（更新不算）
			
			// Package broadcasts carry a "package:" data URI, so the scheme-specific part is the
			// bare package name.
			String packageName = intent.getData().getSchemeSpecificPart();
			
			Intent apkIntent = new Intent();
			apkIntent.setAction(LauncherNew.apkChangedAction);
			apkIntent.putExtra(LauncherNew.apkPackageExtra, packageName);
			context.sendBroadcast(apkIntent);
		}
	}
}
