/*
 * If AppManager says the fixed target package is installed, this starts its launch activity.
 * Otherwise it opens MyJinritoutiao. It finishes on every path, leaving no screen of its own
 * behind.
 */
package com.calnonor.qlauncher.subactivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.calnonor.qlauncher.BaseActivity;
import com.calnonor.qlauncher.appmanager.AppManager;

public class MyMarket extends BaseActivity {
	private Context mContext = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		if (AppManager.getInstance(this).getInstalledState("com.wandoujia.phoenix2")) {
			try {
				// A missing launch activity yields a null intent, so setAction throws; the catch
				// logs it and finish below still runs.
				Intent intent = mContext.getPackageManager().getLaunchIntentForPackage("com.wandoujia.phoenix2");
				intent.setAction("android.intent.action.MAIN");
				mContext.startActivity(intent);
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
