/*
 * Tests the news home screen: headlines without duplicates, the channel grid and its once-a-day
 * refresh, navigation to and back from the settings, and the weather card's city found from the
 * phone's location. GuangzhouGeocoder is a Robolectric shadow that only tests naming it in
 * @Config(shadows) get. fixInGuangzhou must run before the activity is built so that the
 * permission, the enabled provider and the fix are already in place. WeatherMainTest reuses both.
 */
package com.eldevan.newscenterlib;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.widget.TextView;

import com.eldevan.newscenterlib.setting.SetActivity;
import com.eldevan.newscenterlib.setting.SetLoadImageActivity;
import com.eldevan.newscenterlib.weather.WeatherManager;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@RunWith(RobolectricTestRunner.class)
public class NewsPagerTest {

	/** The platform's geocoder places every fix in Guangzhou, naming the city as it does ("广州市"). */
	@Implements(Geocoder.class)
	public static class GuangzhouGeocoder {
		@Implementation
		protected static boolean isPresent() {
			// Reports a geocoder as present, so code that checks isPresent goes on to geocode.
			return true;
		}

		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int max) {
			Address address = new Address(Locale.CHINA);
			address.setAdminArea("广东省");
			address.setLocality("广州市");
			address.setSubLocality("天河区");
			return Collections.singletonList(address);
		}
	}

	@BeforeClass
	public static void server() throws Exception {
		NewsServer.start();
	}

	@Test
	public void newsHomeShowsHeadlinesAndChannels() throws Exception {
		NewsPagerActivity p = Robolectric.buildActivity(NewsPagerActivity.class).setup().get();
		// A fixed wait of 100 rounds, about 5 s, with no stop condition, for the headlines and
		// channels to load.
		ArticleListTest.settle(100);
		// the headline page lists the server's newest articles under the weather card, each once
		com.marshalchen.ultimaterecyclerview.UltimateRecyclerView headlines =
				(com.marshalchen.ultimaterecyclerview.UltimateRecyclerView) p.findViewById(R.id.allrecom_acricle);
		RecomArticleAdapterNew adapter = (RecomArticleAdapterNew) headlines.getAdapter();
		assertTrue(adapter.getAdapterItemCount() >= 5);
		Set<String> ids = new HashSet<String>();
		for (Object o : adapter.getmArticles()) {
			com.eldevan.common.model.ArticleModel a = (com.eldevan.common.model.ArticleModel) o;
			// parseInt throws on a non-numeric id. The id is the failure message, so a bad article
			// is named.
			assertTrue(a.getId(), Integer.parseInt(a.getId()) > 1000 && a.getTitle().length() > 0);
			// Set.add returns false for an id already seen, which fails with "listed twice".
			assertTrue("listed twice: " + a.getId(), ids.add(a.getId()));
		}
		// the channel page shows the recommended channels and the "add" cell
		android.widget.GridView channels = (android.widget.GridView) p.findViewById(R.id.channels_grid);
		// More than one cell means at least one channel besides the "add" cell.
		assertTrue(channels.getAdapter().getCount() > 1);
	}

	/**
	 * Builds a new NewsPagerActivity on each call and waits up to 200 rounds, about 10 s, for more
	 * than one cell.
	 */
	private static int channelCells() throws Exception {
		NewsPagerActivity p = Robolectric.buildActivity(NewsPagerActivity.class).setup().get();
		android.widget.GridView grid = (android.widget.GridView) p.findViewById(R.id.channels_grid);
		for (int n = 0; n < 200 && grid.getAdapter().getCount() < 2; n++) ArticleListTest.settle(1);
		return grid.getAdapter().getCount();
	}

	@Test
	public void channelsFetchedAgainNextDayAreShownOnceLaterThatDay() throws Exception {
		com.eldevan.newscenterlib.cache.NewsSharedPreference pref =
				com.eldevan.newscenterlib.cache.NewsSharedPreference.getInstance(RuntimeEnvironment.getApplication());
		// The same value is stored before the first and second visits but not before the third, so
		// the cell count is compared across all three visits.
		pref.saveChannelUpdateInToday(-2);
		int cells = channelCells();
		// the next day the channels are fetched again; a later visit that day shows the stored ones
		pref.saveChannelUpdateInToday(-2);
		assertEquals(cells, channelCells());
		assertEquals(cells, channelCells());
	}

	@Test
	public void titleOpensTheNewsSettings() throws Exception {
		NewsPagerActivity p = Robolectric.buildActivity(NewsPagerActivity.class).setup().get();
		// The operation area of the top bar is the control that opens SetActivity.
		p.findViewById(R.id.pager_topbar).findViewById(R.id.gift_common_title_operation_layout).performClick();
		Intent opened = shadowOf(p).getNextStartedActivity();
		assertEquals(SetActivity.class.getName(), opened.getComponent().getClassName());
		SetActivity set = Robolectric.buildActivity(SetActivity.class, opened).setup().get();
		assertEquals("设置", ((TextView) set.findViewById(R.id.set_topbar).findViewById(R.id.gift_common_title_middle_text)).getText().toString());
		// its picture row opens the picture setting
		set.findViewById(R.id.wifi_load_image).performClick();
		// Only the started intent's target is checked; SetLoadImageActivity is not launched.
		assertEquals(SetLoadImageActivity.class.getName(), shadowOf(set).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void backFromTheNewsSettingsBringsBackTheNewsScreenItCameFrom() throws Exception {
		NewsPagerActivity p = Robolectric.buildActivity(NewsPagerActivity.class).setup().get();
		p.findViewById(R.id.pager_topbar).findViewById(R.id.gift_common_title_operation_layout).performClick();
		SetActivity set = Robolectric.buildActivity(SetActivity.class, shadowOf(p).getNextStartedActivity()).setup().get();
		// leftLayout is the top bar's back control; the test expects it to start an activity
		// rather than only finish.
		set.findViewById(R.id.set_topbar).findViewById(R.id.leftLayout).performClick();
		Intent back = shadowOf(set).getNextStartedActivity();
		assertEquals(NewsPagerActivity.class.getName(), back.getComponent().getClassName());
		// the news screen below is brought back, not a second one stacked on it
		assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
	}

	/** The phone's location is a GPS fix in Guangzhou (with GuangzhouGeocoder, its address). */
	public static void fixInGuangzhou() {
		Application app = RuntimeEnvironment.getApplication();
		// Both location permissions are granted before any location request is made.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		// With the GPS provider enabled, the simulated fix below is accepted for that provider.
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		android.location.Location fix = new android.location.Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(23.13);
		fix.setLongitude(113.26);
		// The fix carries the current time.
		fix.setTime(System.currentTimeMillis());
		// Hands the fix to the shadow LocationManager, which reports it to registered listeners
		// and as the last known location.
		shadowOf(manager).simulateLocation(fix);
	}

	@Test
	@Config(shadows = GuangzhouGeocoder.class)
	public void headlinePageLocatesItsCity() throws Exception {
		fixInGuangzhou();
		NewsPagerActivity p = Robolectric.buildActivity(NewsPagerActivity.class).setup().get();
		WeatherManager weather = WeatherManager.getInstance(p);
		// Waits until a weather record exists for page 0, then runs two more rounds so the card's
		// text is updated before it is read.
		for (int n = 0; n < 100 && weather.queryWeatherRecord(0) == null; n++) ArticleListTest.settle(1);
		ArticleListTest.settle(2);
		// "广州市" loses its suffix and is found by the weather server; the card shows the city
		assertEquals("广州", weather.queryWeatherRecord(0).cityName);
		assertEquals("广州", ((TextView) p.findViewById(R.id.weather_address)).getText().toString());
	}
}
