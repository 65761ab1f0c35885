package com.calnonor.qlauncher.dajweather;

import android.content.Context;

import com.calnonor.qlauncher.tool.CalendarUtil;
import com.eldevan.newscenterlib.weather.WeatherAttribute;
import com.eldevan.newscenterlib.weather.WeatherManager;

/**
 * Clock and weather texts for the old lock screen. Items are the calendar fields of CalendarUtil
 * (3 weekday, 5 day of month, 6 year and month); values are 0 the time and 2 today's weather of
 * the first weather city, as the weather screens stored it (empty until a fetch stored one).
 */
public class WeatherHelper {
	private final Context mContext;
	private final CalendarUtil mCalendar;

	public WeatherHelper(Context context) {
		mContext = context;
		mCalendar = new CalendarUtil(context);
	}

	public String getItem(int field) {
		String item = mCalendar.getFormatTime(field);
		return item == null ? "" : item;
	}

	public String getValue(int index) {
		switch (index) {
		case 0:
			return getItem(CalendarUtil.TIME);
		case 2:
			WeatherManager manager = WeatherManager.getInstance(mContext);
			WeatherAttribute today = manager.queryWeatherRecord(0);
			if (today == null) {
				return "";
			}
			return today.cityName + " " + manager.code2char(today.code0) + " " + today.temp0;
		default:
			return "";
		}
	}
}
