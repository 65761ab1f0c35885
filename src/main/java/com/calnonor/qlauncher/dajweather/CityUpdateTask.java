package com.calnonor.qlauncher.dajweather;

/** Fetches a newly chosen city for the current page; the handler shows and stores it. */
class CityUpdateTask implements Runnable {
	private final WeatherActivity2 mActivity;
	private final String mCity;

	CityUpdateTask(WeatherActivity2 activity, String city) {
		mActivity = activity;
		mCity = city;
	}

	public void run() {
		int page = mActivity.currentPage;
		WeatherInfo weather = WeatherActivity2.fetchWeather(mActivity, mCity, page);
		mActivity.messageHandler.obtainMessage(0, 1, page, weather).sendToTarget();
	}
}
