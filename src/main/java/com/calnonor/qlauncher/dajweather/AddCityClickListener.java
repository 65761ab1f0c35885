package com.calnonor.qlauncher.dajweather;

import android.content.Intent;
import android.view.View;

/** Opens the city search; its result (request 1, result 2, "cityName") comes back to the screen. */
class AddCityClickListener implements View.OnClickListener {
	private final WeatherActivity2 mActivity;

	AddCityClickListener(WeatherActivity2 activity) {
		mActivity = activity;
	}

	public void onClick(View v) {
		mActivity.startActivityForResult(new Intent(mActivity, QueryCityActivity.class), 1);
	}
}
