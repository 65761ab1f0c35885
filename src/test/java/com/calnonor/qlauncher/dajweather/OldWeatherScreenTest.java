package com.calnonor.qlauncher.dajweather;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calnonor.qlauncher.R;
import com.eldevan.newscenterlib.NewsServer;
import com.eldevan.newscenterlib.weather.WeatherAttribute;
import com.eldevan.newscenterlib.weather.WeatherManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class OldWeatherScreenTest {

	@BeforeClass
	public static void server() throws Exception {
		NewsServer.start();
	}

	/** Chooses 上海 for page 0 and swipes to page 1 before its weather comes; returns once it came. */
	private static WeatherActivity2 chooseShanghaiAndSwipeOn() throws Exception {
		WeatherActivity2 old = Robolectric.buildActivity(WeatherActivity2.class).setup().get();
		((View) old.pageViews.get(0)).findViewById(R.id.button_add).performClick();
		Intent search = shadowOf(old).getNextStartedActivityForResult().intent;
		shadowOf(old).receiveResult(search, 2, new Intent().putExtra("cityName", "上海"));
		for (int n = 0; n < 100 && shadowOf(Looper.getMainLooper()).isIdle(); n++) {
			Thread.sleep(50); // until the weather is in
		}
		((ViewPager) old.findViewById(R.id.viewpager)).setCurrentItem(1);
		ShadowLooper.idleMainLooper();
		return old;
	}

	/** A city chosen for a page is shown and kept on that page even when the user swiped on before its weather came. */
	@Test
	public void chosenCityStaysOnItsPageAfterASwipe() throws Exception {
		WeatherActivity2 old = chooseShanghaiAndSwipeOn();
		assertEquals("上海", new CityRepository().getCity(old, 0));
		assertNotNull(((View) old.pageViews.get(0)).findViewById(R.id.old_weather_today));
	}

	/** The title bar and its refresh key stay those of the empty page swiped to; page 0 gets its city's back. */
	@Test
	public void aCityThatComesAfterASwipeTitlesOnlyItsOwnPage() throws Exception {
		WeatherActivity2 old = chooseShanghaiAndSwipeOn();
		assertEquals("如意天气", old.titleText.getText().toString());
		assertEquals(View.GONE, old.refreshButton.getVisibility());
		((ViewPager) old.findViewById(R.id.viewpager)).setCurrentItem(0);
		assertEquals("上海", old.titleText.getText().toString());
		assertEquals(View.VISIBLE, old.refreshButton.getVisibility());
	}

	/** 删除城市 → 确定 takes the refresh key off the emptied page's title bar, as a swipe to it would. */
	@Test
	public void removingACityHidesTheRefreshKey() throws Exception {
		WeatherActivity2 old = chooseShanghaiAndSwipeOn();
		((ViewPager) old.findViewById(R.id.viewpager)).setCurrentItem(0);
		old.openOptionsMenu(); // the menu key
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		assertEquals("如意天气", old.titleText.getText().toString());
		assertEquals(View.GONE, old.refreshButton.getVisibility());
	}

	@Test
	public void oldScreenShowsTheSameCitysWeatherAsTheWeatherScreen() throws Exception {
		WeatherActivity2 old = Robolectric.buildActivity(WeatherActivity2.class).setup().get();
		WeatherManager.getInstance(old).initDB(old);
		((View) old.pageViews.get(0)).findViewById(R.id.button_add).performClick();
		Intent search = shadowOf(old).getNextStartedActivityForResult().intent;

		QueryCityActivity query = Robolectric.buildActivity(QueryCityActivity.class, search).setup().get();
		((EditText) query.findViewById(R.id.editText)).setText("上海");
		ShadowLooper.idleMainLooper();
		ListView cities = (ListView) query.findViewById(R.id.cityListview);
		assertTrue(cities.getAdapter().getCount() >= 1);
		assertEquals("上海", cities.getAdapter().getItem(0));
		cities.performItemClick(null, 0, 0);
		assertEquals(2, shadowOf(query).getResultCode());
		shadowOf(old).receiveResult(search, 2, shadowOf(query).getResultIntent());

		TextView today = null;
		for (int n = 0; n < 100 && today == null; n++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
			today = (TextView) ((View) old.pageViews.get(0)).findViewById(R.id.old_weather_today);
		}
		assertNotNull(today);
		assertEquals("上海", old.titleText.getText().toString());
		assertEquals("上海", new CityRepository().getCity(old, 0));

		// the weather screen's forecast of the same city says the same
		WeatherManager manager = WeatherManager.getInstance(old);
		WeatherAttribute fresh = manager.getRemoteWeater("上海", 1);
		assertEquals(manager.code2char(fresh.code0), today.getText().toString());
		assertEquals(fresh.temp0, ((TextView) ((View) old.pageViews.get(0)).findViewById(R.id.old_weather_temp)).getText().toString());
	}
}
