/*
 * Tests the weather screen: a chosen city's forecast is stored and shown, an unknown city gets a
 * failure toast and no record, and a new phone locates its city. open builds WeatherMain with the
 * same cityName and pageIndex extras the city pickers return, then polls up to 100 rounds, about 5
 * s, until a toast appears, since each fetch ends in a success or a failure toast. The location
 * test reuses NewsPagerTest's geocoder shadow and GPS fix.
 */
package com.eldevan.newscenterlib.weather;

import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.TextView;

import com.eldevan.newscenterlib.NewsPagerTest;
import com.eldevan.newscenterlib.NewsServer;
import com.eldevan.newscenterlib.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WeatherMainTest {

	@BeforeClass
	public static void server() throws Exception {
		NewsServer.start();
	}

	/** Opens the weather screen the way the city pickers return to it. */
	static WeatherMain open(String city, int page) throws Exception {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), WeatherMain.class).putExtra("cityName", city).putExtra("pageIndex", page);
		WeatherMain w = Robolectric.buildActivity(WeatherMain.class, i).setup().get();
		// Stops at the first toast, whether success or failure, and then idles once more so work
		// queued after the toast runs as well.
		for (int n = 0; n < 100 && ShadowToast.getLatestToast() == null; n++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		ShadowLooper.idleMainLooper();
		return w;
	}

	@Test
	public void chosenCityShowsItsForecast() throws Exception {
		WeatherMain w = open("北京", 0);
		WeatherAttribute stored = WeatherManager.getInstance(w).queryWeatherRecord(0);
		assertEquals("北京", stored.cityName);
		TextView today = (TextView) w.findViewById(R.id.weatherInfo1_1);
		// The text shown for today must match code2char applied to the stored code0.
		assertEquals(WeatherManager.getInstance(w).code2char(stored.code0), today.getText().toString());
		assertTrue(((TextView) w.findViewById(R.id.weatherTemp1_1)).getText().toString().endsWith("℃"));
		// On success the latest toast carries the success string.
		assertEquals(w.getString(R.string.weather_getinfo_sucess), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void unknownCityIsReported() throws Exception {
		WeatherMain w = open("火星", 1);
		// This toast uses a custom view, so its message is read from the message TextView in that
		// view.
		TextView message = (TextView) ShadowToast.getLatestToast().getView().findViewById(com.calnonor.qlauncher.R.id.message);
		assertEquals(w.getString(R.string.weather_getinfo_failed), message.getText().toString());
		// A failed fetch must leave no record for page 1.
		assertNull(WeatherManager.getInstance(w).queryWeatherRecord(1));
	}

	/** On a new phone (location switch never touched) the weather screen, opened as the home cell opens it, locates its city. */
	@Test
	@Config(shadows = NewsPagerTest.GuangzhouGeocoder.class)
	public void newPhoneLocatesItsCity() throws Exception {
		NewsPagerTest.fixInGuangzhou();
		// A null city and page -1 match how the home cell opens the screen. open may wait its full
		// 5 s if no toast appears, and the record is then polled separately.
		WeatherMain w = open(null, -1);
		for (int n = 0; n < 100 && WeatherManager.getInstance(w).queryWeatherRecord(0) == null; n++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		assertEquals("广州", WeatherManager.getInstance(w).queryWeatherRecord(0).cityName);
	}
}
