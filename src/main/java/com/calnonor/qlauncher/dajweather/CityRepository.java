package com.calnonor.qlauncher.dajweather;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.widget.ArrayAdapter;

import com.calnonor.qlauncher.database.LauncherProvider;
import com.eldevan.newscenterlib.weather.WeatherManager;

import java.util.ArrayList;

/**
 * The old weather screen's cities: one row per page slot (column type) in the launcher's city
 * table; the city names to choose from come from the news center's city list.
 */
public class CityRepository {

	/** Fills the adapter with the known cities whose name contains letter (all for null). */
	public ArrayAdapter queryCities(Context context, ArrayAdapter adapter, String letter) {
		ArrayList<String> cities = WeatherManager.getInstance(context).getCityByKeyword(new ArrayList<String>(), letter);
		adapter.clear();
		adapter.addAll(cities);
		return adapter;
	}

	/** Stores the weather's city as the city of page slot page. */
	public void saveWeather(Context context, WeatherInfo weather, int page) {
		clearCity(context, page);
		ContentValues values = new ContentValues();
		values.put("city_name", weather.cityName);
		values.put("type", page);
		context.getContentResolver().insert(LauncherProvider.CITY_URI, values);
	}

	/** The city stored for page slot page, or null. */
	public String getCity(Context context, int page) {
		Cursor c = context.getContentResolver().query(LauncherProvider.CITY_URI, new String[] {"city_name"}, "type=?",
				new String[] {String.valueOf(page)}, null);
		try {
			return c != null && c.moveToFirst() ? c.getString(0) : null;
		} finally {
			if (c != null) c.close();
		}
	}

	public static void clearCity(Context context, int page) {
		context.getContentResolver().delete(LauncherProvider.CITY_URI, "type=?", new String[] {String.valueOf(page)});
	}
}
