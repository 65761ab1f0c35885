package com.calnonor.qlauncher.dajweather;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** On WeatherActivity2.updateAction the shown city is fetched again. */
class WeatherUpdateReceiver extends BroadcastReceiver {
	private final WeatherActivity2 mActivity;

	WeatherUpdateReceiver(WeatherActivity2 activity) {
		mActivity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		new Thread(new WeatherRefreshTask(mActivity)).start();
	}
}
