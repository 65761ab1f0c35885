/*
 * Starts TopNewsMain with a URL in EXTRA_HTML and inspects its WebView through Robolectric
 * shadows. One test checks that the given address is the one loaded. The other asks the installed
 * WebViewClient directly whether it intercepts two URLs that both contain the same page name: one
 * built from FumubangAPI.URL_MAIN_2 and one on another host.
 */
package com.calnonor.qlauncher.topNews;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.calnonor.qlauncher.R;
import com.calnonor.qlauncher.fumubang.config.FumubangAPI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class TopNewsTest {

	@Test
	public void dailyPageOpensTheGivenAddress() {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), TopNewsMain.class).putExtra(TopNewsMain.EXTRA_HTML, "http://portal.example/daily");
		TopNewsMain t = Robolectric.buildActivity(TopNewsMain.class, i).setup().get();
		// Runs anything the activity posted to the main looper, so a load that was posted rather
		// than made in onCreate has already happened before the URL is read.
		ShadowLooper.idleMainLooper();
		WebView web = (WebView) t.findViewById(R.id.webview);
		assertEquals("http://portal.example/daily", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void onlyThePortalsOwnChunyuPageGetsThePhonesId() {
		// Granted first so that a page needing the phone's id is not turned away for lack of the
		// permission.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
		Intent i = new Intent(RuntimeEnvironment.getApplication(), TopNewsMain.class).putExtra(TopNewsMain.EXTRA_HTML, FumubangAPI.URL_MAIN);
		TopNewsMain t = Robolectric.buildActivity(TopNewsMain.class, i).setup().get();
		WebView web = (WebView) t.findViewById(R.id.webview);
		// the portal's Chunyu page is posted the phone's id; another site's page just loads
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, FumubangAPI.URL_MAIN_2 + "launchChunyuH5"));
		// Same page name on a different host: false lets the WebView load it as usual.
		assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://www.health.example/Chunyu/index"));
	}
}
