/*
 * Robolectric tests that drive the news screen against a local news server started once for the
 * class. `open()` builds the screen and then drains the main looper for a few seconds, so the
 * server's answers reach the views. `row()` scrolls the list until the row tagged with a given
 * article index is laid out. Some tests save a channel layout or an image setting before calling
 * `open()`, so the screen reads them as it builds. The weather card and the button grid are also
 * tested on their own, inside a plain activity.
 */
package com.calnonor.qlauncher.news;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.eldevan.common.model.ArticleModel;
import com.eldevan.common.tool.CommonLocalSharedPreference;
import com.calnonor.qlauncher.fumubang.FmbMainActivity;
import com.eldevan.common.news.ToutiaoNewsAdapter;
import com.eldevan.common.news.browser.WebBrowserMain;
import com.eldevan.common.news.browser.WebBrowserTest;
import com.eldevan.common.utils.PreferenceUtils;
import com.eldevan.newscenterlib.NewsServer;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ToutiaoTest {

	/**
	 * Runs once before all tests; each test's `open()` fetches its channels and headlines from
	 * this server.
	 */
	@BeforeClass
	public static void server() throws Exception {
		NewsServer.start();
	}

	/**
	 * `setup()` runs the activity through create, start and resume. The loop then sleeps 50 ms and
	 * drains the main looper 100 times, about five seconds in all, so results posted by background
	 * fetches are applied. It returns after the fixed time even if nothing arrived, so a slow
	 * server shows up as a failed assertion, not a hang.
	 */
	private static ToutiaoActivity open() throws Exception {
		ToutiaoActivity t = Robolectric.buildActivity(ToutiaoActivity.class).setup().get();
		for (int n = 0; n < 100; n++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		return t;
	}

	private static UltimateRecyclerView list(ToutiaoActivity t) {
		// The cast fails with `ClassCastException` if this id names another kind of view in the
		// layout.
		return (UltimateRecyclerView) t.findViewById(com.calnonor.qlauncher.R.id.allrecom_acricle);
	}

	/** Scrolls the list until the row that shows the given article is on screen (the weather card fills the first screen). */
	private static View row(UltimateRecyclerView list, int index) {
		// `mRecyclerView` is the wrapper's inner `RecyclerView`; scrolling and child lookup work
		// on it, not on the wrapper.
		RecyclerView rv = list.mRecyclerView;
		// Tries each adapter position in turn. Draining the looper after each scroll lets the
		// children reflect the new position. Only laid-out children are searched, which is why
		// scrolling is needed at all.
		for (int p = 0; p < rv.getAdapter().getItemCount(); p++) {
			rv.scrollToPosition(p);
			ShadowLooper.idleMainLooper();
			for (int i = 0; i < rv.getChildCount(); i++) {
				View w = rv.getChildAt(i).findViewById(com.calnonor.qlauncher.R.id.itemWholeLayout);
				// The tag must be an `Integer` of the same value, because `Integer.equals` is
				// false for a `String` tag such as "0".
				if (w != null && Integer.valueOf(index).equals(w.getTag())) return w;
			}
		}
		throw new AssertionError("no row for article " + index);
	}

	@Test
	public void newsScreenShowsTheChannelTabsAndTheFirstChannelsNews() throws Exception {
		ToutiaoActivity t = open();
		// before any channel is chosen, one tab per channel the server lists
		android.widget.LinearLayout tabs = (android.widget.LinearLayout) t.findViewById(com.calnonor.qlauncher.R.id.mRadioGroup_content);
		// Nine is the number of channels the test server lists.
		assertEquals(9, tabs.getChildCount());
		// the first channel's page lists its headlines from the server, newest first, each once
		UltimateRecyclerView list = list(t);
		ToutiaoNewsAdapter adapter = (ToutiaoNewsAdapter) list.getAdapter();
		assertTrue(adapter.getAdapterItemCount() > 0);
		Set<String> ids = new HashSet<String>();
		// `HashSet.add` returns false for an id already seen, so the failure message names the
		// first repeated id.
		for (Object o : adapter.getmArticles()) assertTrue("listed twice: " + ((ArticleModel) o).getId(), ids.add(((ArticleModel) o).getId()));
		// the end of the list asks the server for the next page
		int before = adapter.getAdapterItemCount();
		// The listener is a private field, read by reflection. Calling `loadMore` directly stands
		// in for scrolling to the end, with the current count passed as both arguments.
		java.lang.reflect.Field f = UltimateRecyclerView.class.getDeclaredField("onLoadMoreListener");
		f.setAccessible(true);
		((UltimateRecyclerView.OnLoadMoreListener) f.get(list)).loadMore(before, before);
		// Polls for up to five seconds and stops as soon as the item count grows.
		for (int n = 0; n < 100 && adapter.getAdapterItemCount() == before; n++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		assertTrue(adapter.getAdapterItemCount() > before);
	}

	@Test
	@Config(shadows = WebBrowserTest.NoIconDatabase.class)
	public void articleTapOpensItsLinkPage() throws Exception {
		ToutiaoActivity t = open();
		UltimateRecyclerView list = list(t);
		// The first article is read before the click so that the expected address can be built
		// from its id.
		ArticleModel first = (ArticleModel) ((ToutiaoNewsAdapter) list.getAdapter()).getmArticles().get(0);
		row(list, 0).performClick();
		Intent opened = shadowOf(t).getNextStartedActivity();
		assertEquals(WebBrowserMain.class.getName(), opened.getComponent().getClassName());
		// The recorded intent is replayed into a real browser activity, whose web view shadow
		// records the last address it was asked to load.
		WebBrowserMain page = Robolectric.buildActivity(WebBrowserMain.class, opened).setup().get();
		ShadowLooper.idleMainLooper();
		assertEquals("http://news.example/article/" + first.getId() + ".html", shadowOf(page.mCurrentWebView).getLastLoadedUrl());
	}

	@Test
	public void noPictureModeShowsPictureArticlesAsText() throws Exception {
		// the image setting's "no pictures" choice, off Wi-Fi
		PreferenceUtils.getInstance(RuntimeEnvironment.getApplication()).setPicLoadMode(PreferenceUtils.IMAGE_LOAD_MODE_NO);
		// The mode is stored before the screen is built, so the rows are bound with it already in
		// effect.
		ToutiaoActivity t = open();
		UltimateRecyclerView list = list(t);
		ArticleModel first = (ArticleModel) ((ToutiaoNewsAdapter) list.getAdapter()).getmArticles().get(0);
		// The article does have an http picture address, so the hidden icon layout comes from the
		// mode and not from missing data.
		assertTrue(first.getArticleLogo().startsWith("http://"));
		View row = row(list, 0);
		assertEquals(View.VISIBLE, row.findViewById(com.calnonor.qlauncher.R.id.normalLayout).getVisibility());
		assertEquals(View.GONE, row.findViewById(com.calnonor.qlauncher.R.id.aricleIconLayout).getVisibility());
	}

	/**
	 * Walks the tree depth first and collects every view with the id, the root included. A
	 * duplicated module therefore shows up as a count above one.
	 */
	private static void findAll(View view, int id, List<View> found) {
		if (view.getId() == id) found.add(view);
		if (view instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) findAll(((android.view.ViewGroup) view).getChildAt(i), id, found);
		}
	}

	@Test
	public void aSavedChannelLayoutShowsOneSearchBarThatSearchesTheShownKeyword() throws Exception {
		// the first channel's layout as an earlier visit saved it: the weather, a search bar and the news
		new CommonLocalSharedPreference(RuntimeEnvironment.getApplication()).saveOneChanelJson("101",
				"{\"body\":[{\"mod\":\"weather\"},{\"mod\":\"search\",\"data\":{\"keyword\":[\"养生 食谱\"],"
						+ "\"url\":\"http://search.example/s?q={searchTerms}\"}},"
						+ "{\"mod\":\"news\",\"next\":{\"channel\":\"头条\",\"source\":\"stub\"}}]}");
		// The channel "101" layout is saved before `open()`, so the screen builds its modules from
		// that saved JSON.
		ToutiaoActivity t = open();
		List<View> editors = new ArrayList<View>();
		findAll(t.getWindow().getDecorView(), com.calnonor.qlauncher.R.id.searchEditor, editors);
		// Exactly one editor: a search module built twice would give two.
		assertEquals(1, editors.size());
		// with nothing typed, the icon searches the keyword the bar shows
		t.findViewById(com.calnonor.qlauncher.R.id.searchImg).performClick();
		Intent search = shadowOf(t).getNextStartedActivity();
		while (search != null && !FmbMainActivity.class.getName().equals(search.getComponent().getClassName())) search = shadowOf(t).getNextStartedActivity();
		// The `{searchTerms}` placeholder is replaced by the URL-encoded keyword, and `URLEncoder`
		// turns the space into '+'.
		assertEquals("http://search.example/s?q=" + URLEncoder.encode("养生 食谱", "UTF-8"), search.getStringExtra(FmbMainActivity.EXTRA_HTML));
	}

	@Test
	public void aSavedChannelLayoutShowsItsButtonGridAndAButtonOpensItsPage() throws Exception {
		// the first channel's layout as an earlier visit saved it: the weather, a row of buttons and the news
		new CommonLocalSharedPreference(RuntimeEnvironment.getApplication()).saveOneChanelJson("101",
				"{\"body\":[{\"mod\":\"weather\"},{\"mod\":\"btn\",\"data\":[{\"btnname\":\"养生\","
						+ "\"url\":\"http://news.example/health.html\",\"pic\":\"http://news.example/public/Uploads/news/1.jpg\"}]},"
						+ "{\"mod\":\"news\",\"next\":{\"channel\":\"头条\",\"source\":\"stub\"}}]}");
		ToutiaoActivity t = open();
		android.widget.GridView grid = (android.widget.GridView) t.findViewById(com.calnonor.qlauncher.R.id.btnGridView);
		// The saved data holds one button, so the grid has exactly one child.
		assertEquals(1, grid.getChildCount());
		assertTrue(grid.getChildAt(0).findViewById(com.calnonor.qlauncher.R.id.thumbnail) instanceof android.widget.ImageView);
		// The shadow's `performItemClick` calls the grid's item click listener for position 0.
		shadowOf(grid).performItemClick(0);
		Intent page = shadowOf(t).getNextStartedActivity();
		while (page != null && !FmbMainActivity.class.getName().equals(page.getComponent().getClassName())) page = shadowOf(t).getNextStartedActivity();
		assertEquals("http://news.example/health.html", page.getStringExtra(FmbMainActivity.EXTRA_HTML));
	}

	@Test
	public void theWeatherCardFirstShownWithoutWeatherFetchesItOnceTheCityIsStored() throws Exception {
		// A bare activity serves as context, so the card is tested apart from the news screen.
		android.app.Activity a = Robolectric.setupActivity(android.app.Activity.class);
		com.calnonor.qlauncher.news.customerview.CustomerWeatherView card = new com.calnonor.qlauncher.news.customerview.CustomerWeatherView(a);
		card.updateWeatherData(); // a first run: nothing stored, the placeholder
		// Gives the card's background lookup time to finish before the record is written.
		Thread.sleep(500);
		// the screen's location then stores the city, with a forecast since outdated
		com.eldevan.newscenterlib.weather.WeatherManager manager = com.eldevan.newscenterlib.weather.WeatherManager.getInstance(a);
		com.eldevan.newscenterlib.weather.WeatherAttribute weather = manager.getRemoteWeater("上海", 1);
		// The server's real temperature is kept, and the stored record is then overwritten with a
		// different value.
		String today = weather.temp0;
		weather.temp0 = "0~1℃";
		manager.updateWeatherRecord(weather, 0);
		// on the screen's next resume the card fetches the city's weather and shows it
		card.updateWeatherAuto();
		android.widget.TextView temperature = (android.widget.TextView) card.findViewById(com.calnonor.qlauncher.R.id.weather_temperature);
		for (int n = 0; n < 100 && !temperature.getText().toString().equals("上海 " + today); n++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		assertEquals("上海 " + today, temperature.getText().toString());
	}

	@Test
	public void theOlderButtonGridShowsEachButtonsName() {
		android.app.Activity a = Robolectric.setupActivity(android.app.Activity.class);
		com.calnonor.qlauncher.news.customerview.BtnGridView view = new com.calnonor.qlauncher.news.customerview.BtnGridView(a);
		com.calnonor.qlauncher.news.model.BtnModel button = new com.calnonor.qlauncher.news.model.BtnModel();
		button.setBtnname("养生");
		button.setPic("http://news.example/public/Uploads/news/1.jpg");
		List<com.calnonor.qlauncher.news.model.BtnModel> buttons = new ArrayList<com.calnonor.qlauncher.news.model.BtnModel>();
		buttons.add(button);
		view.updateBtnListData(buttons);
		// The view is attached after its data is set, so the grid lays out with the one button
		// already in its adapter.
		a.setContentView(view);
		ShadowLooper.idleMainLooper();
		android.widget.GridView grid = (android.widget.GridView) view.findViewById(com.calnonor.qlauncher.R.id.btnGridView);
		assertEquals("养生", ((android.widget.TextView) grid.getChildAt(0).findViewById(com.calnonor.qlauncher.R.id.name)).getText().toString());
	}
}
