/*
 * Drives the app's browser activities under Robolectric. Each browser must load the address passed
 * as extra_url, step back through WebView history before closing, keep its page across a stop and
 * restart, and stay open after a mailto link that no app handles. The bookmark home is checked for
 * opening presets and for adding bookmarks through WebNew. A portal article is laid out with and
 * without its player against the stub server. findWebView locates the shown WebView in a decor
 * tree, pressBack sends a full back key press, and the icon database shadow lets WebView setup
 * run.
 */
package com.calnonor.qlauncher.browser;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebIconDatabase;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;

import com.calnonor.qlauncher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import com.calnonor.qlauncher.fumubang.config.FumubangAPI;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = BrowserTest.ShadowWebIconDatabase.class)
public class BrowserTest {
	/** The device's WebView provider gives the icon database; Robolectric has none. */
	@Implements(WebIconDatabase.class)
	public static class ShadowWebIconDatabase {
		/**
		 * Returns a new instance whose methods all do nothing, so any icon database call a browser
		 * makes has no effect.
		 */
		@Implementation
		protected static WebIconDatabase getInstance() {
			return new WebIconDatabase() {
				public void open(String path) {}
				public void close() {}
				public void removeAllIcons() {}
				public void requestIconForPageUrl(String url, IconListener listener) {}
				public void bulkRequestIconForPageUrl(ContentResolver cr, String where, IconListener listener) {}
				public void retainIconForPageUrl(String url) {}
				public void releaseIconForPageUrl(String url) {}
			};
		}
	}

	/**
	 * Depth-first search that returns the first visible WebView, so hidden WebViews in the layout
	 * are skipped. It returns null when the tree has none.
	 */
	private static WebView findWebView(View view) {
		if (view instanceof WebView && view.getVisibility() == View.VISIBLE) return (WebView) view;
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				WebView found = findWebView(((ViewGroup) view).getChildAt(i));
				if (found != null) return found;
			}
		}
		return null;
	}

	/**
	 * Sends both the down and the up event so back handling on either one is reached. It then
	 * idles the main looper so work posted by the handler runs before the caller asserts.
	 */
	private static void pressBack(Activity activity) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void eachBrowserLoadsTheGivenAddressAndGoesBack() {
		// Five activity classes from two packages go through the same scenario. Each assertion
		// uses the class name as its message, so a failure names the browser.
		Class<?>[] browsers = { com.calnonor.qlauncher.browser.fumubang.WebBrowserMain.class,
				com.calnonor.qlauncher.browser.fumubang.WebSite.class,
				com.calnonor.qlauncher.fumubang.browser.WebBrowserMain.class,
				com.calnonor.qlauncher.fumubang.browser.WebSite.class,
				com.calnonor.qlauncher.fumubang.browser.WebSiteSub.class };
		for (Class<?> type : browsers) {
			String first = "http://www.family-portal.example/page/1";
			Activity browser = (Activity) Robolectric.buildActivity(type.asSubclass(Activity.class),
					new Intent().putExtra("extra_url", first)).setup().get();
			// Idling lets a load posted to the main looper happen before the last loaded URL is
			// read.
			ShadowLooper.idleMainLooper();
			WebView web = findWebView(browser.getWindow().getDecorView());
			assertEquals(type.getName(), first, shadowOf(web).getLastLoadedUrl());
			// a link opens a second page: the WebView's history holds both
			shadowOf(web).pushEntryToHistory(first);
			web.loadUrl("http://www.family-portal.example/page/2");
			shadowOf(web).pushEntryToHistory("http://www.family-portal.example/page/2");
			// With two history entries, the first back press should go back inside the WebView,
			// which the shadow counts once, instead of closing the activity. The second press is
			// expected to finish it.
			pressBack(browser);
			assertFalse(type.getName(), browser.isFinishing());
			assertEquals(type.getName(), 1, shadowOf(web).getGoBackInvocations());
			pressBack(browser);
			assertTrue(type.getName(), browser.isFinishing());
		}
	}

	@Test
	public void theBrowserHomeOpensASiteAndKeepsAnAddedBookmark() {
		WebMain home = Robolectric.buildActivity(WebMain.class).setup().get();
		GridView grid = (GridView) home.findViewById(R.id.bookmark_grid);
		// the preset sites of web_url_local, then "add"
		assertEquals(3, grid.getAdapter().getCount());
		// Item 0 is the first preset. Clicking it starts the browser with that site's address as
		// EXTRA_URL.
		shadowOf(grid).performItemClick(0);
		Intent site = shadowOf(home).getNextStartedActivity();
		assertEquals("https://m.baidu.com",
				site.getStringExtra(com.calnonor.qlauncher.browser.fumubang.WebBrowserMain.EXTRA_URL));

		// Position 2 is the last item, the add entry, and its click starts WebNew. The captured
		// intent is used both to build WebNew and to return its result.
		shadowOf(grid).performItemClick(2);
		Intent add = shadowOf(home).getNextStartedActivity();
		WebNew create = Robolectric.buildActivity(WebNew.class, add).setup().get();
		((EditText) create.findViewById(R.id.bookmark_createNameEditor)).setText("天气");
		((EditText) create.findViewById(R.id.bookmark_createUrlEditor)).setText("weather.example/today");
		// Clicking optionLayout saves the bookmark and finishes WebNew. The RESULT_OK is then
		// handed to the home by hand with receiveResult.
		create.findViewById(R.id.optionLayout).performClick();
		assertTrue(create.isFinishing());
		shadowOf(home).receiveResult(add, Activity.RESULT_OK, new Intent());

		assertEquals(4, grid.getAdapter().getCount());
		shadowOf(grid).performItemClick(2);
		assertEquals("http://weather.example/today", shadowOf(home).getNextStartedActivity()
				.getStringExtra(com.calnonor.qlauncher.browser.fumubang.WebBrowserMain.EXTRA_URL));
	}

	@Test
	public void anAddedBookmarkWithACommaInItsNameReadsBackWhole() {
		WebMain home = Robolectric.buildActivity(WebMain.class).setup().get();
		GridView grid = (GridView) home.findViewById(R.id.bookmark_grid);
		shadowOf(grid).performItemClick(2);
		Intent add = shadowOf(home).getNextStartedActivity();
		WebNew create = Robolectric.buildActivity(WebNew.class, add).setup().get();
		((EditText) create.findViewById(R.id.bookmark_createNameEditor)).setText("早报, 晚报");
		((EditText) create.findViewById(R.id.bookmark_createUrlEditor)).setText("news.example/daily");
		create.findViewById(R.id.optionLayout).performClick();
		shadowOf(home).receiveResult(add, Activity.RESULT_OK, new Intent());

		// getView builds the cell for position 2 directly, so its name text can be read without
		// laying out the grid.
		android.widget.TextView name = (android.widget.TextView) grid.getAdapter().getView(2, null, grid).findViewById(R.id.bookmark_name);
		assertEquals("早报, 晚报", name.getText().toString());
		shadowOf(grid).performItemClick(2);
		assertEquals("http://news.example/daily", shadowOf(home).getNextStartedActivity()
				.getStringExtra(com.calnonor.qlauncher.browser.fumubang.WebBrowserMain.EXTRA_URL));
	}

	@Test
	public void aBookmarkedPortalArticleLaysOutItsPageWithAndWithoutThePlayer() throws Exception {
		// The stub server answers the article requests this test provokes.
		StubServer.start();
		WebMain home = Robolectric.buildActivity(WebMain.class).setup().get();
		shadowOf((GridView) home.findViewById(R.id.bookmark_grid)).performItemClick(0);
		Activity browser = Robolectric.buildActivity(com.calnonor.qlauncher.browser.fumubang.WebBrowserMain.class,
				shadowOf(home).getNextStartedActivity()).setup().get();
		WebView web = findWebView(browser.getWindow().getDecorView());
		View player = browser.findViewById(R.id.playerLayout);
		// the page's link opens a portal article with audio, then one without: each answer is laid out
		for (String aid : new String[] { "1", "2" }) {
			// Calls the browser's WebViewClient.onPageFinished directly with a portal digest URL
			// for article aid.
			shadowOf(web).getWebViewClient().onPageFinished(web, FumubangAPI.URL_MAIN_ADMIN + "Study/digest?aid=" + aid);
			boolean withAudio = aid.equals("1");
			// Waits up to 200 passes of 25 ms, about 5 s of real time, and advances the looper
			// clock 25 ms per pass. It stops once the player's visibility matches whether this
			// article has audio: aid 1 has audio, aid 2 has none.
			for (int i = 0; i < 200 && (player.getVisibility() == View.VISIBLE) != withAudio; i++) {
				Thread.sleep(25);
				ShadowLooper.idleMainLooper(25, TimeUnit.MILLISECONDS);
			}
			// Another 100 ms of looper time lets layout settle after the visibility change, before
			// sizes are read.
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			assertEquals(withAudio, player.getVisibility() == View.VISIBLE);
			// the page fills the screen below the title bar, less the player at its foot (the shadow WebView keeps no frame)
			int page = ((View) web.getParent()).getHeight();
			// The page must take more than half the decor height, which rules out a collapsed
			// layout.
			assertTrue(page > browser.getWindow().getDecorView().getHeight() / 2);
			// Worked case: with a 900 px page and a 120 px player, the WebView must measure 780
			// px. Without audio it must measure the full 900, and a shown player must sit flush
			// with the page bottom.
			assertEquals(withAudio ? page - player.getHeight() : page, web.getMeasuredHeight());
			if (withAudio) assertTrue(player.getHeight() > 0 && player.getBottom() == page);
		}
	}

	@Test
	public void theFamilyBrowsersKeepTheOpenedPageWhenTheUserComesBack() {
		// Only the two browsers in browser.fumubang are checked for keeping the page.
		Class<?>[] browsers = { com.calnonor.qlauncher.browser.fumubang.WebBrowserMain.class,
				com.calnonor.qlauncher.browser.fumubang.WebSite.class };
		for (Class<?> type : browsers) {
			ActivityController<? extends Activity> c = Robolectric.buildActivity(type.asSubclass(Activity.class),
					new Intent().putExtra("extra_url", "http://www.family-portal.example/page/1")).setup();
			ShadowLooper.idleMainLooper();
			WebView web = findWebView(c.get().getWindow().getDecorView());
			web.loadUrl("http://www.family-portal.example/page/2");
			// the user goes to the home screen and comes back
			c.pause().stop().restart().start().resume();
			ShadowLooper.idleMainLooper();
			// The last loaded URL must still be page 2, so coming back must not reload the
			// intent's extra_url.
			assertEquals(type.getName(), "http://www.family-portal.example/page/2", shadowOf(web).getLastLoadedUrl());
		}
	}

	@Test
	public void aMailLinkWithoutAMailAppLeavesTheBrowsersOpen() {
		Class<?>[] browsers = { com.calnonor.qlauncher.browser.fumubang.WebBrowserMain.class,
				com.eldevan.common.news.browser.WebBrowserMain.class };
		for (Class<?> type : browsers) {
			Activity browser = Robolectric.buildActivity(type.asSubclass(Activity.class),
					new Intent().putExtra("extra_url", "http://www.family-portal.example/page/1")).setup().get();
			ShadowLooper.idleMainLooper();
			WebView web = findWebView(browser.getWindow().getDecorView());
			// no app on the device handles mailto:
			shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
			// True means the browser took the link itself rather than letting the WebView load it,
			// and the activity must also stay open.
			assertTrue(type.getName(), shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "mailto:family@example.com"));
			shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
			assertFalse(type.getName(), browser.isFinishing());
		}
	}
}
