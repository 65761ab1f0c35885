package com.calnonor.qlauncher.dajweather;

/** Fetches the current page's stored city again and shows it (without storing). */
class WeatherRefreshTask implements Runnable {
	private final WeatherActivity2 mActivity;

	WeatherRefreshTask(WeatherActivity2 activity) {
		mActivity = activity;
	}

	public void run() {
		int page = mActivity.currentPage;
		String city = new CityRepository().getCity(mActivity.context, page);
		if (city != null) {
			WeatherInfo weather = WeatherActivity2.fetchWeather(mActivity, city, page);
			mActivity.messageHandler.obtainMessage(0, 0, page, weather).sendToTarget();
		}
	}
}
