/*
 * Maps a weather description string to a background drawable resource id. One exact match is tried
 * first, then an ordered chain of substring searches where the first hit decides, and the sunny
 * and overcast cases choose a night image from the current hour. The method is static and keeps no
 * state.
 */
package com.eldevan.newscenterlib.weather;

import android.content.Context;

import com.eldevan.common.tool.TimeUtil;
import com.eldevan.newscenterlib.R;

import java.util.regex.Pattern;

public class UpdateImage {
	/******************** 数据成员 ***********************/
	Context mcontext;

	/******************** 工具方法 ***********************/

	public static int getCurrentWeather(String info) {
		// Fallback image, also used when no term matches.
		int resId = R.drawable.weather_bg_cloud;
		// Only the exact text "晴" reaches the sunny branch; a longer text containing it goes
		// through the substring checks. info must be non-null, since equals is called on it.
		if (info.equals("晴")) {
			// From hour 17 of TimeUtil.getHour() on the night image is used; every earlier hour,
			// early morning included, gets the day image.
			if (TimeUtil.getHour() >= 17) {
				resId = R.drawable.weather_bg_clearnight;
			} else {
				resId = R.drawable.weather_bg_sunny;
			}
		} else if (Pattern.compile("云晴").matcher(info).find()) {
			resId = R.drawable.weather_bg_cloud;
		} else if (Pattern.compile("雷雨").matcher(info).find()) {
			resId = R.drawable.weather_bg_moderate_rain;
		} else if (Pattern.compile("大雪").matcher(info).find()) {
			resId = R.drawable.weather_bg_moderate_snow;
		} else if (Pattern.compile("中雪").matcher(info).find()) {
			resId = R.drawable.weather_bg_moderate_snow;
		} else if (Pattern.compile("雨夹雪").matcher(info).find()) {
			resId = R.drawable.weather_bg_moderate_snow;
		} else if (Pattern.compile("雪").matcher(info).find()) {
			resId = R.drawable.weather_bg_moderate_snow;
		} else if (Pattern.compile("大雨").matcher(info).find()) {
			resId = R.drawable.weather_bg_heavy_rain;
		} else if (Pattern.compile("中雨").matcher(info).find()) {
			resId = R.drawable.weather_bg_moderate_rain;
		} else if (Pattern.compile("阵雨").matcher(info).find()) {
			resId = R.drawable.weather_bg_moderate_rain;
		} else if (Pattern.compile("小雨").matcher(info).find()) {
			resId = R.drawable.weather_bg_light_rain;
		} else if (Pattern.compile("雨").matcher(info).find()) {
			resId = R.drawable.weather_bg_moderate_rain;
		} else if (Pattern.compile("沙尘暴").matcher(info).find()) {
			resId = R.drawable.weather_bg_dust;
		} else if (Pattern.compile("大雾").matcher(info).find()) {
			resId = R.drawable.weather_bg_fog;
		} else if (Pattern.compile("雾").matcher(info).find()) {
			resId = R.drawable.weather_bg_fog;
		} else if (Pattern.compile("阴").matcher(info).find()) {
			// Same hour-17 cut as the sunny case.
			if (TimeUtil.getHour() >= 17) {
				resId = R.drawable.weather_bg_cloud_night;
			} else {
				resId = R.drawable.weather_bg_cloud;
			}
		} else if (Pattern.compile("多云").matcher(info).find()) {
			resId = R.drawable.weather_bg_overcast;
		} else if (Pattern.compile("霾").matcher(info).find()) {
			resId = R.drawable.weather_bg_haze;
		} else {
			resId = R.drawable.weather_bg_cloud;
		}

		return resId;
	}
}
