package com.calnonor.qlauncher.dajweather;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** Shows a fetched forecast (msg.obj) on the old weather screen; arg1 1 also stores the city, on page arg2. */
class WeatherHandler extends Handler {
	private final WeatherActivity2 mActivity;

	WeatherHandler(WeatherActivity2 activity, Looper looper) {
		super(looper);
		mActivity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		WeatherActivity2.showWeather(mActivity, (WeatherInfo) msg.obj, msg.arg1 == 1, msg.arg2);
	}
}
