package com.calnonor.qlauncher.dajweather;

import android.content.Context;

import com.eldevan.newscenterlib.weather.WeatherAttribute;
import com.eldevan.newscenterlib.weather.WeatherHttp;
import com.eldevan.newscenterlib.weather.WeatherManager;

/** Fetches a city's forecast from the weather server (the news center's WeatherHttp) for the old screens. */
public class WeatherFetcher {

	private final Context mContext;

	public WeatherFetcher(Context context) {
		mContext = context;
	}

	public static WeatherInfo getWeatherInfo(Context context, String cityName, int type) {
		return new WeatherFetcher(context).fetch(cityName, type);
	}

	/** The forecast of cityName for page index, or null when the server has none. */
	public WeatherInfo fetch(String cityName, int index) {
		WeatherAttribute a = WeatherHttp.getInstance(mContext).getWeatherInfo(null, cityName);
		if (a == null) {
			return null;
		}
		WeatherInfo w = new WeatherInfo();
		w.cityName = cityName;
		w.updateTime = WeatherManager.getFormatDate();
		String[][] days = {
				{a.weak0, a.date0, a.code0, a.temp0}, {a.weak1, a.date1, a.code1, a.temp1}, {a.weak2, a.date2, a.code2, a.temp2},
				{a.weak3, a.date3, a.code3, a.temp3}, {a.weak4, a.date4, a.code4, a.temp4}};
		WeatherManager manager = WeatherManager.getInstance(mContext);
		for (int i = 0; i < 5; i++) {
			w.week[i] = days[i][0];
			w.date[i] = days[i][1];
			w.code[i] = days[i][2];
			w.text[i] = manager.code2char(days[i][2]);
			w.temp[i] = days[i][3];
		}
		return w;
	}
}
