package com.calnonor.qlauncher.dajweather;

import android.view.View;

/** The page's refresh button: loads its city again. */
class ReloadClickListener implements View.OnClickListener {
	private final WeatherActivity2 mActivity;
	private final String mCity;

	ReloadClickListener(WeatherActivity2 activity, String city) {
		mActivity = activity;
		mCity = city;
	}

	public void onClick(View v) {
		WeatherActivity2.startLoadWeather(mActivity, true, mCity);
	}
}
