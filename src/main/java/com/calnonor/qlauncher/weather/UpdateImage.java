/*
 * Maps a weather description to a background drawable id through one static method. Checks run in
 * a fixed order, and the first match wins. An exact match on "晴" comes first, then substring
 * searches in which longer patterns come before the shorter ones they contain, such as "大雪" before
 * "雪" and "小雨" before "雨". From hour 17 on, the exact "晴" case and the "阴" case choose night
 * pictures. Fog matches keep the initial fog picture, and text matching nothing gets the cloud
 * picture.
 */
package com.calnonor.qlauncher.weather;

import android.content.Context;

import com.calnonor.qlauncher.R;
import com.calnonor.qlauncher.tool.TimeUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UpdateImage  {
	Context mcontext;
	
	/**
	 * A null argument throws from the first equals call.
	 */
	public static int getCurrentWeather(String WeatherForecast) {
		int imgSrc = R.drawable.weather_bg_fog;
		if (WeatherForecast.equals("晴")) {
			if (TimeUtil.getHour() >= 17) {
				imgSrc = R.drawable.weather_bg_clearnight;
			}else {
				imgSrc = R.drawable.weather_bg_sunny;
			}
			return imgSrc;
		}
		else {
			// None of these patterns contains special characters, so find() is a plain substring
			// test; "小雨转中雨" reaches "中雨" before "小雨" and returns the moderate-rain picture.
			Pattern p = Pattern.compile("云晴");
			Matcher m = p.matcher(WeatherForecast);
			if (m.find())
				return R.drawable.weather_bg_cloud;
			p = Pattern.compile("雷雨");
			m = p.matcher(WeatherForecast);
			if (m.find())
				return R.drawable.weather_bg_moderate_rain;
			p = Pattern.compile("大雪");
			m = p.matcher(WeatherForecast);
			if (m.find()) {
				return R.drawable.weather_bg_moderate_snow;
			}
			p = Pattern.compile("中雪");
			m = p.matcher(WeatherForecast);
			if (m.find()) {
				return R.drawable.weather_bg_moderate_snow;
			}
			p = Pattern.compile("雨夹雪");
			m = p.matcher(WeatherForecast);
			if (m.find()) {
				return R.drawable.weather_bg_moderate_snow;
			}
			p = Pattern.compile("雪");
			m = p.matcher(WeatherForecast);
			if (m.find()) {
				return R.drawable.weather_bg_moderate_snow;
			}
			p = Pattern.compile("大雨");
			m = p.matcher(WeatherForecast);
			if (m.find()) {
				return R.drawable.weather_bg_heavy_rain;
			}
			p = Pattern.compile("中雨");
			m = p.matcher(WeatherForecast);
			if (m.find()) {
				return R.drawable.weather_bg_moderate_rain;
			}
			p = Pattern.compile("阵雨");
			m = p.matcher(WeatherForecast);
			if (m.find()) {
				return R.drawable.weather_bg_moderate_rain;
			}
			p = Pattern.compile("小雨");
			m = p.matcher(WeatherForecast);
			if (m.find()) {
				return R.drawable.weather_bg_light_rain;
			}
			p = Pattern.compile("雨");
			m = p.matcher(WeatherForecast);
			if (m.find()) {
				return R.drawable.weather_bg_moderate_rain;
			}
			p = Pattern.compile("沙尘暴");
			m = p.matcher(WeatherForecast);
			if (m.find()) {
				return R.drawable.weather_bg_dust;
			}
			p = Pattern.compile("大雾");
			m = p.matcher(WeatherForecast);
			if (m.find()) {
				return imgSrc;
			}
			p = Pattern.compile("雾");
			m = p.matcher(WeatherForecast);
			if (m.find()) {
				return imgSrc;
			}
			// Checked before "多云", so text containing both gets a cloud picture chosen by hour
			// rather than the overcast one.
			p = Pattern.compile("阴");
			m = p.matcher(WeatherForecast);
			if (m.find()) {
				if (TimeUtil.getHour() >= 17) {
					imgSrc = R.drawable.weather_bg_cloud_night;
				} else {
					imgSrc = R.drawable.weather_bg_cloud;
				}
				return imgSrc;
			}
			p = Pattern.compile("多云");
			m = p.matcher(WeatherForecast);
			if (m.find()) {
				return R.drawable.weather_bg_overcast;
			}
			p = Pattern.compile("霾");
			m = p.matcher(WeatherForecast);
			if (m.find()) {
				return R.drawable.weather_bg_haze;
			} else {
				return R.drawable.weather_bg_cloud;
			}
		}
	}
}
