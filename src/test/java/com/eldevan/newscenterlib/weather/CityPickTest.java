/*
 * Walks the weather city pickers: Provincial to CityList to County, whose result reopens
 * WeatherMain, together with the CityQuery search and removal in CityRemove. next pops the intent
 * the last click started and fails if there was none; row finds a list row by its rendered
 * city_name text. initDB seeds the city table before each search screen is built, and a local
 * settle waits for background queries.
 */
package com.eldevan.newscenterlib.weather;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.eldevan.newscenterlib.NewsServer;
import com.eldevan.newscenterlib.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CityPickTest {

	@BeforeClass
	public static void server() throws Exception {
		NewsServer.start();
	}

	/**
	 * Removes the intent from the shadow, so each started activity can be read only once.
	 */
	private static Intent next(Activity a) {
		Intent i = shadowOf(a).getNextStartedActivity();
		assertNotNull(i);
		return i;
	}

	/** Position of the row showing name in a city list. */
	private static int row(ListView list, String name) {
		// Builds each row anew with getView so even off-screen rows are checked.
		ListAdapter a = list.getAdapter();
		for (int i = 0; i < a.getCount(); i++) {
			View v = a.getView(i, null, list);
			if (name.equals(((TextView) v.findViewById(R.id.city_name)).getText().toString())) return i;
		}
		// fail throws, so the return below only satisfies the compiler.
		fail(name + " not listed");
		return -1;
	}

	private static void settle(int rounds) throws InterruptedException {
		for (int n = 0; n < rounds; n++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
	}

	@Test
	@org.robolectric.annotation.Config(qualifiers = "xhdpi")
	public void searchListsEachCityOnceAndAnUnknownCityAtTheRowsSize() throws Exception {
		// Seeds the city table that CityQuery searches.
		WeatherManager.getInstance(RuntimeEnvironment.getApplication()).initDB(RuntimeEnvironment.getApplication());
		Provincial prov = Robolectric.buildActivity(Provincial.class).setup().get();
		prov.findViewById(R.id.search).performClick();
		CityQuery query = Robolectric.buildActivity(CityQuery.class, next(prov)).setup().get();
		// Ten rounds, about 0.5 s, for the full list to load.
		settle(10);
		ListView found = (ListView) query.findViewById(R.id.cityquery);
		// assets/city.json names 28 cities and districts
		assertEquals(28, found.getAdapter().getCount());
		EditText text = (EditText) query.findViewById(R.id.query_text);
		text.setText("州");
		// Checked straight after setText with no settle, so the filter must apply as the text
		// changes. "州" matches exactly 广州 and 杭州, in that order.
		assertEquals(2, found.getAdapter().getCount());
		assertEquals(0, row(found, "广州"));
		assertEquals(1, row(found, "杭州"));
		// The text size of a normal row, kept for comparison with the "no city" row.
		float rowSize = ((TextView) found.getAdapter().getView(0, null, found).findViewById(R.id.city_name)).getTextSize();

		text.setText("火星");
		query.findViewById(R.id.searchBtn).performClick();
		// The "no city" message appears in the separate search_item row, not in the list.
		TextView none = (TextView) query.findViewById(R.id.search_item).findViewById(R.id.city_name);
		for (int n = 0; n < 100 && query.findViewById(R.id.search_item).getVisibility() != View.VISIBLE; n++) settle(1);
		assertEquals(query.getString(R.string.weather_no_city), none.getText().toString());
		// A delta of 0 requires the two text sizes to be exactly equal.
		assertEquals(rowSize, none.getTextSize(), 0);
	}

	@Test
	public void theLocationSwitchLeavesTheCitySearchItsList() throws Exception {
		WeatherManager.getInstance(RuntimeEnvironment.getApplication()).initDB(RuntimeEnvironment.getApplication());
		CityRemove remove = Robolectric.buildActivity(CityRemove.class).setup().get();
		// Toggles the location switch before opening the search, which must still list all 28
		// entries.
		remove.findViewById(R.id.on_off).performClick();
		CityQuery query = Robolectric.buildActivity(CityQuery.class).setup().get();
		settle(10);
		assertEquals(28, ((ListView) query.findViewById(R.id.cityquery)).getAdapter().getCount());
	}

	@Test
	public void theSearchFromTheCityAndDistrictListsKeepsThePageBeingAdded() throws Exception {
		// the weather screen's menu adds a second city through the province list
		WeatherMain main = Robolectric.buildActivity(WeatherMain.class).setup().get();
		// pageIndex 1 together with EXTRA_ADD marks that a second page is being added.
		Intent add = new Intent(main, Provincial.class)
				.putExtra("pageIndex", 1).putExtra(WeatherManager.EXTRA_ADD, true);
		Provincial prov = Robolectric.buildActivity(Provincial.class, add).setup().get();
		ListView provinces = (ListView) prov.findViewById(R.id.cityquery);
		provinces.getAdapter().getView(row(provinces, "广东"), null, provinces).findViewById(R.id.provincial_capital_item).performClick();
		CityList cities = Robolectric.buildActivity(CityList.class, next(prov)).setup().get();
		cities.findViewById(R.id.search).performClick();
		// getIntExtra falls back to 0, so a missing pageIndex would fail this check.
		assertEquals(1, next(cities).getIntExtra("pageIndex", 0));
		ListView cityList = (ListView) cities.findViewById(R.id.cityquery);
		int shenzhen = row(cityList, "深圳");
		// performItemClick with a null view, using the row position as both position and id.
		cityList.performItemClick(null, shenzhen, shenzhen);
		County county = Robolectric.buildActivity(County.class, next(cities)).setup().get();
		county.findViewById(R.id.search).performClick();
		assertEquals(1, next(county).getIntExtra("pageIndex", 0));
	}

	@Test
	public void cityIsAddedThroughProvinceCityAndDistrictFoundByNameAndRemoved() throws Exception {
		// an empty weather screen offers to add a city
		WeatherMain main = Robolectric.buildActivity(WeatherMain.class).setup().get();
		main.findViewById(R.id.addWeather).performClick();
		Provincial prov = Robolectric.buildActivity(Provincial.class, next(main)).setup().get();
		ListView provinces = (ListView) prov.findViewById(R.id.cityquery);
		provinces.getAdapter().getView(row(provinces, "广东"), null, provinces).findViewById(R.id.provincial_capital_item).performClick();

		CityList cities = Robolectric.buildActivity(CityList.class, next(prov)).setup().get();
		ListView cityList = (ListView) cities.findViewById(R.id.cityquery);
		int shenzhen = row(cityList, "深圳");
		cityList.performItemClick(null, shenzhen, shenzhen);
		Intent toCounty = next(cities);
		assertEquals(County.class.getName(), toCounty.getComponent().getClassName());

		County county = Robolectric.buildActivity(County.class, toCounty).setup().get();
		ListView areas = (ListView) county.findViewById(R.id.cityquery);
		int futian = row(areas, "福田");
		areas.performItemClick(null, futian, futian);
		Intent back = next(county);
		assertEquals("福田", back.getStringExtra("cityName"));
		// Reopens WeatherMain with the county's result; a missing pageIndex would come through as
		// -1.
		WeatherMainTest.open(back.getStringExtra("cityName"), back.getIntExtra("pageIndex", -1));
		WeatherManager manager = WeatherManager.getInstance(RuntimeEnvironment.getApplication());
		// Page 0 is where the first added city is stored.
		assertEquals("福田", manager.queryWeatherRecord(0).cityName);

		// the search screen finds cities by part of their name in the seeded city table
		manager.initDB(RuntimeEnvironment.getApplication());
		CityQuery query = Robolectric.buildActivity(CityQuery.class).setup().get();
		settle(10);
		((EditText) query.findViewById(R.id.query_text)).setText("南");
		ListView found = (ListView) query.findViewById(R.id.cityquery);
		assertTrue(found.getAdapter().getCount() > 0);
		// row fails the test if 南山 is not among the matches.
		row(found, "南山");

		// the remove screen deletes the stored city after confirmation
		CityRemove remove = Robolectric.buildActivity(CityRemove.class).setup().get();
		ListView stored = (ListView) remove.findViewById(R.id.list_city);
		stored.getAdapter().getView(row(stored, "福田"), null, stored).findViewById(R.id.remove).performClick();
		// The confirm button's id comes from another package's R class.
		View confirm = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(com.calnonor.qlauncher.R.id.confirmDlg_btn);
		confirm.performClick();
		// After confirmation no record remains for page 0.
		assertNull(manager.queryWeatherRecord(0));
	}
}
