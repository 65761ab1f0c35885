package com.calnonor.qlauncher.dajweather;

import android.content.Intent;
import android.view.View;

import com.eldevan.newscenterlib.cache.NewsSharedPreference;

/** Takes the city last located by the weather screen, if there is one, as the chosen city. */
class LocateClickListener implements View.OnClickListener {
	private final QueryCityActivity mActivity;

	LocateClickListener(QueryCityActivity activity) {
		mActivity = activity;
	}

	public void onClick(View v) {
		String city = NewsSharedPreference.getInstance(mActivity).getWeatherLocation();
		if (city != null && city.length() > 0) {
			mActivity.setResult(2, new Intent().putExtra("cityName", city));
			mActivity.finish();
		}
	}
}
