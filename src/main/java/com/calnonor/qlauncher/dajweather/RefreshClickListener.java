package com.calnonor.qlauncher.dajweather;

import android.view.View;

/** Fetches the shown city again. */
class RefreshClickListener implements View.OnClickListener {
	private final WeatherActivity2 mActivity;

	RefreshClickListener(WeatherActivity2 activity) {
		mActivity = activity;
	}

	public void onClick(View v) {
		new Thread(new WeatherRefreshTask(mActivity)).start();
	}
}
