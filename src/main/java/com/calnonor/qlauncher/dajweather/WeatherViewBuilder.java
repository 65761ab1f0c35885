package com.calnonor.qlauncher.dajweather;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calnonor.qlauncher.R;

/** Puts a forecast into the old weather screen's page content (layout weather_not_listview). */
public class WeatherViewBuilder {
	public static FrameLayout fillWeatherView(Context context, FrameLayout content, WeatherInfo weather) {
		((TextView) content.findViewById(R.id.old_weather_city)).setText(weather.cityName);
		((TextView) content.findViewById(R.id.old_weather_today)).setText(weather.text[0]);
		((TextView) content.findViewById(R.id.old_weather_temp)).setText(weather.temp[0]);
		StringBuilder days = new StringBuilder();
		for (int i = 1; i < weather.text.length; i++) {
			days.append(weather.week[i]).append("  ").append(weather.text[i]).append("  ").append(weather.temp[i]).append('\n');
		}
		((TextView) content.findViewById(R.id.old_weather_days)).setText(days.toString().trim());
		return content;
	}
}
