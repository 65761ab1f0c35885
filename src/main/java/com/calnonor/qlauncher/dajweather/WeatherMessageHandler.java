package com.calnonor.qlauncher.dajweather;

import android.os.Handler;
import android.os.Message;

/** First message of the old weather screen: titles the pages that have a stored city. */
class WeatherMessageHandler extends Handler {
	private final WeatherActivity2 mActivity;

	WeatherMessageHandler(WeatherActivity2 activity) {
		mActivity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		CityRepository repository = new CityRepository();
		for (int page = mActivity.pageTitles.length - 1; page >= 0; page--) {
			String city = repository.getCity(mActivity.context, page);
			if (city != null) {
				WeatherActivity2.updatePageTitle(mActivity, city, page);
				WeatherActivity2.updateButtonVisible(mActivity, true, page);
			}
		}
		mActivity.titleText.setText(mActivity.pageTitles[mActivity.currentPage]);
	}
}
