/*
 * Tests the news browser activities: WebBrowserMain, the FumubangRecommand popup it opens and
 * SoftwareUpdateMain. Tests read the loaded URL and the CustomWebViewClient from the shadow
 * WebView, and call the client's callbacks directly. They then check the intents started and the
 * broadcasts sent. NoIconDatabase answers every WebIconDatabase.getInstance call in the class.
 * Tests that reach NewsServer poll the main looper with sleeps, since its replies arrive from
 * other threads.
 */
package com.eldevan.common.news.browser;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import com.calnonor.qlauncher.shopping.FumubangActivity;
import com.eldevan.common.R;
import com.eldevan.common.constants.URLConfig;
import com.eldevan.common.news.ApiConfig;
import com.eldevan.newscenterlib.NewsServer;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Registers the WebIconDatabase shadow for every test in the class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WebBrowserTest.NoIconDatabase.class)
public class WebBrowserTest {

	/** The host has no WebView provider; a device's keeps no icons either. */
	@Implements(android.webkit.WebIconDatabase.class)
	public static class NoIconDatabase {
		/**
		 * Replaces the static getInstance. It returns a new anonymous subclass on each call whose
		 * methods all return without doing anything.
		 */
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
		// Idling runs the load that creating the activity posted, so getLastLoadedUrl has a value.
		ShadowLooper.idleMainLooper();
		CustomWebView web = b.mCurrentWebView;
		assertEquals("http://news.example/", shadowOf(web).getLastLoadedUrl());
		CustomWebViewClient client = (CustomWebViewClient) shadowOf(web).getWebViewClient();
		// The client's callbacks are called directly. Starting a page marks the view as loading,
		// and finishing it clears the flag and sets progress to 100.
		client.onPageStarted(web, "http://news.example/", null);
		assertTrue(web.isLoading());
		client.onPageFinished(web, "http://news.example/");
		assertFalse(web.isLoading());
		assertEquals(100, web.getProgress());
		// links to other apps leave the page alone and go to the system
		assertTrue(client.shouldOverrideUrlLoading(web, "tel:10086"));
		assertEquals("tel:10086", shadowOf(b).getNextStartedActivity().getData().toString());
		// Ordinary http links return false, so the WebView loads them itself.
		assertFalse(client.shouldOverrideUrlLoading(web, "http://news.example/a.html"));
	}

	@Test
	public void refreshAfterTheNetworkReturnsReopensTheSamePage() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// The browser is created with no network. After the network returns, the refresh button
		// starts WebBrowserMain again with the same EXTRA_URL.
		shadowOf(cm).setActiveNetworkInfo(null);
		Intent i = new Intent(RuntimeEnvironment.getApplication(), WebBrowserMain.class).putExtra(WebBrowserMain.EXTRA_URL, "http://news.example/article/1.html");
		WebBrowserMain b = Robolectric.buildActivity(WebBrowserMain.class, i).setup().get();
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		b.findViewById(R.id.refreshNetwork).performClick();
		Intent again = shadowOf(b).getNextStartedActivity();
		assertEquals(WebBrowserMain.class.getName(), again.getComponent().getClassName());
		assertEquals("http://news.example/article/1.html", again.getStringExtra(WebBrowserMain.EXTRA_URL));
	}

	/** The family help cell opens the browser, which pops up the app its server recommends. */
	private static FumubangRecommand recommendPopup() throws Exception {
		// FumubangActivity starts the browser as soon as it is set up. Its intent is reused to
		// build WebBrowserMain.
		NewsServer.start();
		Activity cell = Robolectric.buildActivity(FumubangActivity.class).setup().get();
		WebBrowserMain b = Robolectric.buildActivity(WebBrowserMain.class, shadowOf(cell).getNextStartedActivity()).setup().get();
		Intent popup = null;
		// getNextStartedActivity removes each intent it returns, so intents other than the popup
		// are passed over. Polling goes on for up to 300 passes of 100 ms until the popup's intent
		// appears.
		for (int i = 0; i < 300 && (popup == null || !popup.getComponent().getClassName().equals(FumubangRecommand.class.getName())); i++) {
			Thread.sleep(100);
			ShadowLooper.idleMainLooper();
			popup = shadowOf(b).getNextStartedActivity();
		}
		return Robolectric.buildActivity(FumubangRecommand.class, popup).setup().get();
	}

	@Test
	public void familyHelpCellOpensTheRecommendedAppPopupWithItsPage() throws Exception {
		FumubangRecommand r = recommendPopup();
		// The popup loads the page given by URLConfig.getFumubangInfoHtml().
		assertEquals(URLConfig.getFumubangInfoHtml(), shadowOf(r.mCurrentWebView).getLastLoadedUrl());
		r.findViewById(R.id.appDownloadBtn).performClick();
		List<Intent> sent = shadowOf(r.getApplication()).getBroadcastIntents();
		// Only the last broadcast is checked. The download button sends ACTION_DOWNLOAD and closes
		// the popup.
		assertEquals(WebBrowserMain.ACTION_DOWNLOAD, sent.get(sent.size() - 1).getAction());
		assertTrue(r.isFinishing());
	}

	@Test
	public void theRecommendedAppPopupDownloadsTheAppItNames() throws Exception {
		// The download needs a connected network, set before the popup is built.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		recommendPopup().findViewById(R.id.appDownloadBtn).performClick();
		ShadowLooper.idleMainLooper();
		// the browser asks to download; on confirming, the store is asked for the notepad the popup names
		ShadowDialog.getLatestDialog().findViewById(R.id.confirmDlg_btn).performClick();
		TextView title = null;
		// Polls until the latest dialog holds a title view, which is the download dialog.
		for (int i = 0; i < 300 && title == null; i++) {
			Thread.sleep(100);
			ShadowLooper.idleMainLooper();
			title = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title);
		}
		assertEquals("正在下载[记事本]", title.getText().toString());
		// the download runs to its end here, so that none of its progress reaches the next test
		for (int i = 0; i < 300 && ShadowDialog.getLatestDialog().isShowing(); i++) {
			Thread.sleep(100);
			ShadowLooper.idleMainLooper();
		}
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void softwareUpdatePopupLoadsItsPageAndStartsTheDownload() {
		// nothing in the program calls ApiConfig.toSoftwareUpdate; it still makes the popup's intent
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// toSoftwareUpdate starts an intent on the host. That intent is used to build the popup.
		ApiConfig.toSoftwareUpdate(host, URLConfig.getSoftwareUrl(), "com.calnonor.qlauncher", "http://market.vendor.example/launcher.apk");
		SoftwareUpdateMain u = Robolectric.buildActivity(SoftwareUpdateMain.class, shadowOf(host).getNextStartedActivity()).setup().get();
		assertEquals(URLConfig.getSoftwareUrl(), shadowOf(u.mCurrentWebView).getLastLoadedUrl());
		u.findViewById(R.id.appDownloadBtn).performClick();
		List<Intent> sent = shadowOf(u.getApplication()).getBroadcastIntents();
		// The update popup's button broadcasts ACTION_DOWNLOAD_LAUNCHER and finishes.
		assertEquals(WebBrowserMain.ACTION_DOWNLOAD_LAUNCHER, sent.get(sent.size() - 1).getAction());
		assertTrue(u.isFinishing());
	}

	@Test
	public void aMailLinkInTheUpdatePopupWithoutAMailAppLeavesItOpen() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		ApiConfig.toSoftwareUpdate(host, URLConfig.getSoftwareUrl(), "com.calnonor.qlauncher", "http://market.vendor.example/launcher.apk");
		SoftwareUpdateMain u = Robolectric.buildActivity(SoftwareUpdateMain.class, shadowOf(host).getNextStartedActivity()).setup().get();
		CustomWebView web = u.mCurrentWebView;
		// no app on the device handles mailto:
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "mailto:family@example.com"));
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
		assertFalse(u.isFinishing());
	}
}
