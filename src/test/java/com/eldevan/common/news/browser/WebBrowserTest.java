package com.eldevan.common.news.browser;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WebBrowserTest.NoIconDatabase.class)
public class WebBrowserTest {

	/** The host has no WebView provider; a device's keeps no icons either. */
	@Implements(android.webkit.WebIconDatabase.class)
	public static class NoIconDatabase {
		@Implementation
		protected static android.webkit.WebIconDatabase getInstance() {
			return new android.webkit.WebIconDatabase() {
				public void open(String path) {}
				public void close() {}
				public void removeAllIcons() {}
				public void requestIconForPageUrl(String url, IconListener listener) {}
				public void bulkRequestIconForPageUrl(android.content.ContentResolver cr, String where, IconListener listener) {}
				public void retainIconForPageUrl(String url) {}
				public void releaseIconForPageUrl(String url) {}
			};
		}
	}

	@Test
	public void browserLoadsThePageAndFollowsItsLoadState() throws Exception {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), WebBrowserMain.class).putExtra(WebBrowserMain.EXTRA_URL, "http://news.example/");
		WebBrowserMain b = Robolectric.buildActivity(WebBrowserMain.class, i).setup().get();
		ShadowLooper.idleMainLooper();
		CustomWebView web = b.mCurrentWebView;
		assertEquals("http://news.example/", shadowOf(web).getLastLoadedUrl());
		CustomWebViewClient client = (CustomWebViewClient) shadowOf(web).getWebViewClient();
		client.onPageStarted(web, "http://news.example/", null);
		assertTrue(web.isLoading());
		client.onPageFinished(web, "http://news.example/");
		assertFalse(web.isLoading());
		assertEquals(100, web.getProgress());
		// links to other apps leave the page alone and go to the system
		assertTrue(client.shouldOverrideUrlLoading(web, "tel:10086"));
		assertEquals("tel:10086", shadowOf(b).getNextStartedActivity().getData().toString());
		assertFalse(client.shouldOverrideUrlLoading(web, "http://news.example/a.html"));
	}
}
