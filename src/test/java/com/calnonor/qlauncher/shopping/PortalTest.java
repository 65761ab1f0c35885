/*
 * Robolectric tests for the web portal screens reached from the home screen. They cover the nine
 * web tiles and the desktop list that feeds them, the article audio player and its notification,
 * and both FmbMainActivity classes (this package's and the fumubang one) with their link handling.
 * They also cover the QR scanner, push-message dialogs and the portal's font setting. Pages are
 * not rendered: tests call the WebView's client through its shadow and then read the started
 * intent or poll views with waitFor. Audio lengths are registered with ShadowMediaPlayer before
 * playback so prepare succeeds.
 */
package com.calnonor.qlauncher.shopping;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Intent;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.calnonor.qlauncher.CellLayout;
import com.calnonor.qlauncher.Launcher;
import com.calnonor.qlauncher.R;
import com.calnonor.qlauncher.browser.fumubang.WebBrowserMain;
import com.calnonor.qlauncher.browser.fumubang.WebSite;
import com.calnonor.qlauncher.config.FumubangHttp;
import com.calnonor.qlauncher.fumubang.FmbMainActivityOriginal;
import com.calnonor.qlauncher.database.ColumDef;
import com.calnonor.qlauncher.fumubang.config.FumubangAPI;
import com.calnonor.qlauncher.fumubang.popPlaying.PlayerService;
import com.calnonor.qlauncher.fumubang.scanQrCode.CaptureActivity;
import com.calnonor.qlauncher.fumubang.set.FontActivity;
import com.calnonor.qlauncher.fumubang.set.SetActivity;
import com.eldevan.common.ui.FontManagerImpl;
import com.calnonor.qlauncher.settings.SettingManager;
import com.calnonor.qlauncher.umengPush.MessageDialogActivity;
import com.calnonor.qlauncher.umengPush.PushMessageModel;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PortalTest {
	/**
	 * Polls up to 400 times, sleeping 25 ms and advancing the main looper 25 ms per round, about
	 * 10 seconds in all.
	 */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 400 && !condition.call(); i++) {
			Thread.sleep(25);
			// Moves the clock too, so view frames (measure and layout) run.
			ShadowLooper.idleMainLooper(25, TimeUnit.MILLISECONDS);
		}
		// Fails with "timed out" if the condition is still false; otherwise another 100 ms of
		// looper time lets work posted after the change settle.
		assertTrue("timed out", condition.call());
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
	}

	@Test
	public void webTilesShowThePortalsTilesAndATapOpensItsPage() throws Exception {
		// The first tile's page is Page/show?id=1 under URL_MAIN_ADMIN.
		Intent page = openFirstTile();
		assertEquals(WebSite.class.getName(), page.getComponent().getClassName());
		assertEquals(FumubangAPI.URL_MAIN_ADMIN + "Page/show?id=1", page.getStringExtra(WebSite.EXTRA_HTML));
	}

	@Test
	public void aTilesArticleWithAudioShowsAPlayerThatPlaysAndOneWithoutHidesIt() throws Exception {
		// Wi-Fi, so the player starts without asking about mobile data
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
						NetworkInfo.State.CONNECTED));
		WebSite site = Robolectric.buildActivity(WebSite.class, openFirstTile()).setup().get();
		WebView web = (WebView) site.findViewById(R.id.webview);
		View player = site.findViewById(R.id.playerLayout);
		Uri audio = Uri.parse(FumubangAPI.URL_UPLOADS + "audio/article_1.wav");
		// Registers 60000 ms of audio at the article's upload URL so ShadowMediaPlayer can prepare
		// it; 60000 ms is what the length label shows as 01:00.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(site, audio), new ShadowMediaPlayer.MediaInfo(60000, 0));

		// the page's link opens an article with audio: the player shows below it and plays
		shadowOf(web).getWebViewClient().onPageFinished(web, FumubangAPI.URL_MAIN_ADMIN + "Study/digest?aid=1");
		// onPageFinished for aid=1 starts the audio lookup, and the visibility changes only once
		// that result reaches the main thread.
		waitFor(() -> player.getVisibility() == View.VISIBLE);
		// The length label fills only after play is pressed and the player has prepared.
		site.findViewById(R.id.play).performClick();
		TextView length = (TextView) site.findViewById(R.id.rightInfo);
		waitFor(() -> "01:00".contentEquals(length.getText()));

		// an article without audio hides it
		shadowOf(web).getWebViewClient().onPageFinished(web, FumubangAPI.URL_MAIN_ADMIN + "Study/digest?aid=2");
		// aid=2 has no audio, so the same player view must become GONE, not just INVISIBLE.
		waitFor(() -> player.getVisibility() == View.GONE);
	}

	@Test
	public void theFullDesktopListSavesThePortalsTiles() throws Exception {
		StubServer.start();
		// Fetches the desktop list for the "default" key; the asserts read slot 0 right after the
		// call with no wait, so the titles and URLs are saved by the time it returns.
		FumubangHttp.getFumubangAllDesktopList(RuntimeEnvironment.getApplication(), "default");
		com.calnonor.qlauncher.LauncherSharedPreference tiles = com.calnonor.qlauncher.LauncherSharedPreference
				.getInstance(RuntimeEnvironment.getApplication());
		assertEquals("健康", tiles.getDesktopTitle(0));
		assertEquals(FumubangAPI.URL_MAIN_ADMIN + "Page/show?id=1", tiles.getDesktopMainUrl(0));
	}

	/** Taps the home screen's first web tile and returns the page it opens. */
	private static Intent openFirstTile() throws Exception {
		// The tile titles come from the server's desktop data.
		StubServer.start();
		// the left screen shows the nine web tiles instead of the headline panel
		SettingManager.getInstance(RuntimeEnvironment.getApplication()).saveData(ColumDef.SETTINGS_SHOWTOUTIAO, "0");
		// The launcher is built in mode 2, where cell (0,0) of page 0 is expected to become the
		// first web tile.
		Launcher launcher = Robolectric.buildActivity(Launcher.class, new Intent().putExtra(Launcher.EXTRA_MODE_SETTING, 2))
				.setup().get();
		View tile = null;
		// Up to 100 rounds of idling and a 50 ms sleep, about 5 seconds, until cell (0,0) shows
		// 健康, the first title from the server.
		for (int i = 0; i < 100 && tile == null; i++) {
			ShadowLooper.idleMainLooper();
			View cell = ((CellLayout) launcher.getWorkspace().getPage(0)).getChildAt(0, 0);
			if ("健康".contentEquals(((TextView) cell.findViewById(R.id.bottomInfo)).getText())) {
				tile = cell;
			}
			Thread.sleep(50);
		}
		assertNotNull("the first tile shows the portal's first title", tile);
		// The first cell must be a ShoppingView0, whose click opens its page.
		assertTrue(tile instanceof ShoppingView0);

		tile.performClick();
		return shadowOf(launcher).getNextStartedActivity();
	}

	@Test
	@Config(shadows = com.eldevan.common.news.browser.WebBrowserTest.NoIconDatabase.class)
	public void backFromAPortalPushPageOpensThePortal() throws Exception {
		StubServer.start();
		String article = FumubangAPI.URL_MAIN_ADMIN + "Study/digest?aid=1";
		// A push page opened with EXTRA_IS_LAUNCH_APP true: back from it must start the portal.
		Intent push = new Intent().putExtra(com.calnonor.qlauncher.fumubang.browser.WebBrowserMain.EXTRA_URL, article)
				.putExtra(com.calnonor.qlauncher.fumubang.browser.WebBrowserMain.EXTRA_IS_LAUNCH_APP, true);
		com.calnonor.qlauncher.fumubang.browser.WebBrowserMain page = Robolectric.buildActivity(
				com.calnonor.qlauncher.fumubang.browser.WebBrowserMain.class, push).setup().get();
		WebView web = (WebView) page.findViewById(R.id.webview);
		shadowOf(web).getWebViewClient().onPageFinished(web, article);
		waitFor(() -> page.findViewById(R.id.playerLayout).getVisibility() == View.VISIBLE);

		// onKeyUp is called directly with a back key-up event.
		page.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		Intent main = shadowOf(page).getNextStartedActivity();
		assertEquals(FmbMainActivityOriginal.class.getName(), main.getComponent().getClassName());
		FmbMainActivityOriginal portal = Robolectric.buildActivity(FmbMainActivityOriginal.class, main).setup().get();
		// The portal built from that intent loads URL_MAIN in mainWebView.
		assertEquals(FumubangAPI.URL_MAIN, shadowOf((WebView) portal.findViewById(R.id.mainWebView)).getLastLoadedUrl());
		// the welcome pictures are sized and laid out over the page
		waitFor(() -> portal.findViewById(R.id.topImage).getWidth() > 0);
	}

	@Test
	public void thePortalCellOpensTheShoppingPortalWhoseArticleShowsItsPlayer() throws Exception {
		StubServer.start();
		// its caller is the home screen, an activity
		android.app.Activity home = Robolectric.buildActivity(android.app.Activity.class).setup().get();
		// Starts this package's FmbMainActivity from the given activity.
		FumubangHttp.showFumubangMain(home);
		Intent open = shadowOf(home).getNextStartedActivity();
		assertEquals(FmbMainActivity.class.getName(), open.getComponent().getClassName());
		FmbMainActivity portal = Robolectric.buildActivity(FmbMainActivity.class, open).setup().get();
		WebView web = (WebView) portal.findViewById(R.id.webview);
		shadowOf(web).getWebViewClient().onPageFinished(web, FumubangAPI.URL_MAIN_ADMIN + "Study/digest?aid=1");
		waitFor(() -> portal.findViewById(R.id.playerLayout).getVisibility() == View.VISIBLE);
	}

	@Test
	public void theShoppingPortalHandsItsPageOnToThePortal() {
		android.app.Activity home = Robolectric.buildActivity(android.app.Activity.class).setup().get();
		FumubangHttp.showFumubangMain(home);
		// Only create runs, which is enough for the shopping activity to start the fumubang
		// FmbMainActivity with URL_SHOPPING_MAIN in EXTRA_HTML and finish itself.
		FmbMainActivity shop = Robolectric.buildActivity(FmbMainActivity.class, shadowOf(home).getNextStartedActivity())
				.create().get();
		Intent portal = shadowOf(shop).getNextStartedActivity();
		assertEquals(com.calnonor.qlauncher.fumubang.FmbMainActivity.class.getName(), portal.getComponent().getClassName());
		assertEquals(FumubangHttp.URL_SHOPPING_MAIN, portal.getStringExtra(com.calnonor.qlauncher.fumubang.FmbMainActivity.EXTRA_HTML));
		assertTrue(shop.isFinishing());
	}

	@Test
	public void theShoppingPortalStopsWatchingTheNetworkWhenItCloses() {
		android.app.Activity home = Robolectric.buildActivity(android.app.Activity.class).setup().get();
		FumubangHttp.showFumubangMain(home);
		// Runs the full lifecycle to destroy; afterwards no receiver for CONNECTIVITY_ACTION may
		// be a class nested in FmbMainActivity.
		Robolectric.buildActivity(FmbMainActivity.class, shadowOf(home).getNextStartedActivity()).setup().pause().stop()
				.destroy();
		for (android.content.BroadcastReceiver r : shadowOf(RuntimeEnvironment.getApplication())
				.getReceiversForIntent(new Intent(ConnectivityManager.CONNECTIVITY_ACTION))) {
			// Compares the enclosing class, so an inner or anonymous receiver of the activity is
			// caught.
			assertNotSame(FmbMainActivity.class, r.getClass().getEnclosingClass());
		}
	}

	@Test
	public void aPushMessageShowsItsDialogAndItsButtonOpensThePage() {
		PushMessageModel message = new PushMessageModel();
		message.title = "新消息";
		message.text = "今天有新的活动";
		// NOTIFICATION_GO_ACTIVITY, together with the detail URL in the extras, makes the confirm
		// button open that URL in WebBrowserMain.
		message.after_open = MessageDialogActivity.NOTIFICATION_GO_ACTIVITY;
		message.getExtra().put(PushMessageModel.KEY_AD_Detail_Url, "http://www.family-portal.example/activity");
		MessageDialogActivity activity = Robolectric.buildActivity(MessageDialogActivity.class,
				new Intent().putExtra(MessageDialogActivity.EXTRA_MESSAGE, message)).setup().get();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("新消息", ((TextView) dialog.findViewById(R.id.dialog_head_title)).getText().toString());
		assertEquals("今天有新的活动", ((TextView) dialog.findViewById(R.id.dialog_body_message)).getText().toString());

		dialog.findViewById(R.id.dialog_confirm).performClick();
		Intent page = shadowOf(activity).getNextStartedActivity();
		assertEquals(WebBrowserMain.class.getName(), page.getComponent().getClassName());
		assertEquals("http://www.family-portal.example/activity", page.getStringExtra(WebBrowserMain.EXTRA_URL));
		// The dialog activity finishes once it has started the page.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void thePlayerPlaysAnArticlesAudioWithItsBubbleAndStops() {
		Uri audio = Uri.parse("http://www.family-portal.example/audio/1.mp3");
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), audio),
				new ShadowMediaPlayer.MediaInfo(60000, 0));
		// getInstance is static, so this player can outlive the test; the later playback test
		// resets mInstance around its use.
		PlayerService player = PlayerService.getInstance();
		player.setDataSourceAndPrepare(audio);
		// Prepare completes on the main looper; idling lets playback start.
		ShadowLooper.idleMainLooper();
		assertTrue(player.isPlaying(audio));
		assertEquals(60000, player.getDuration(audio));
		// Playing shows one notification, and pausing must remove it.
		assertEquals(1, shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class))
				.getAllNotifications().size());

		player.pause(audio);
		assertFalse(player.isPlaying(audio));
		assertEquals(0, shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class))
				.getAllNotifications().size());
	}

	@Test
	public void aPortalsPhoneLinkOpensTheDialerAndItsAppLinkTheAppsDetails() throws Exception {
		// StubServer is started because the portal's page is fetched.
		StubServer.start();
		// GiftActivity starts the fumubang FmbMainActivity at once, and that intent builds the
		// portal.
		GiftActivity gift = Robolectric.buildActivity(GiftActivity.class).setup().get();
		com.calnonor.qlauncher.fumubang.FmbMainActivity portal = Robolectric.buildActivity(
				com.calnonor.qlauncher.fumubang.FmbMainActivity.class, shadowOf(gift).getNextStartedActivity()).setup().get();
		WebView web = (WebView) portal.findViewById(R.id.webview);

		// the page's phone number opens the dialer with it; the user places the call
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:4000000000"));
		Intent dial = shadowOf(portal).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:4000000000", dial.getDataString());

		// an app link with more parameters opens the details of that app
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
				FumubangAPI.URL_MAIN_ADMIN + "App/show?packageName=com.example.app&from=portal");
		Intent details = shadowOf(portal).getNextStartedActivity();
		assertEquals(com.calnonor.qlauncher.ruyiMarket.AppDetails.class.getName(), details.getComponent().getClassName());
		assertEquals("com.example.app", details.getStringExtra("packageName"));

		// the shopping portal does the same with its phone numbers
		android.app.Activity home = Robolectric.buildActivity(android.app.Activity.class).setup().get();
		FumubangHttp.showFumubangMain(home);
		FmbMainActivity shop = Robolectric.buildActivity(FmbMainActivity.class, shadowOf(home).getNextStartedActivity())
				.setup().get();
		WebView shopWeb = (WebView) shop.findViewById(R.id.webview);
		// The same tel: handling is checked on the shopping portal's own WebView.
		assertTrue(shadowOf(shopWeb).getWebViewClient().shouldOverrideUrlLoading(shopWeb, "tel:4000000000"));
		assertEquals(Intent.ACTION_DIAL, shadowOf(shop).getNextStartedActivity().getAction());
	}

	@Test
	public void thePortalsScanLinkOpensAScannerWhosePreviewDrawsOnItsScreenAndReadsAPagesCode() throws Exception {
		GiftActivity gift = Robolectric.buildActivity(GiftActivity.class).setup().get();
		com.calnonor.qlauncher.fumubang.FmbMainActivity portal = Robolectric.buildActivity(
				com.calnonor.qlauncher.fumubang.FmbMainActivity.class, shadowOf(gift).getNextStartedActivity()).setup().get();
		WebView web = (WebView) portal.findViewById(R.id.webview);
		// URL_MAIN plus scanQrCode is handled, returning true, by starting CaptureActivity.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, FumubangAPI.URL_MAIN + "scanQrCode"));
		CaptureActivity scan = Robolectric.buildActivity(CaptureActivity.class, shadowOf(portal).getNextStartedActivity())
				.setup().get();

		// the screen's surface comes up, as on a device, and the camera's preview draws on it
		SurfaceView screen = (SurfaceView) ((ViewGroup) scan.findViewById(android.R.id.content)).getChildAt(0);
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(screen).getFakeSurfaceHolder();
		// Each callback registered on the holder gets surfaceCreated, which is when the activity
		// attaches the camera preview.
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		// mCamera is read by reflection from the activity's private field.
		Camera camera = ReflectionHelpers.getField(scan, "mCamera");
		assertSame(holder, shadowOf(camera).getPreviewDisplay());
		assertTrue(shadowOf(camera).isPreviewing());

		// a frame that shows a page's code opens that page
		Camera.Size size = camera.getParameters().getPreviewSize();
		// The code is drawn at the preview's own size, so one matrix cell maps to one luma byte.
		BitMatrix code = new QRCodeWriter().encode("https://www.example.com/a", BarcodeFormat.QR_CODE, size.width, size.height);
		// A YUV 4:2:0 frame is width times height luma bytes plus half as many for chroma; for a
		// 640 by 480 preview that is 307200 plus 153600, 460800 bytes.
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		for (int y = 0; y < size.height; y++) {
			for (int x = 0; x < size.width; x++) {
				// Dark modules become luma 0 and light ones 255, and the chroma part stays zero.
				frame[y * size.width + x] = code.get(x, y) ? 0 : (byte) 255;
			}
		}
		// The frame goes through the preview callback; the scanner decodes it, starts WebSite with
		// the URL in EXTRA_HTML and finishes.
		shadowOf(camera).invokePreviewCallback(frame);
		assertEquals("https://www.example.com/a", shadowOf(scan).getNextStartedActivity().getStringExtra(WebSite.EXTRA_HTML));
		assertTrue(scan.isFinishing());
	}

	@Test
	public void onlyThePortalsOwnChunyuPageGetsThePhonesId() throws Exception {
		StubServer.start();
		// READ_PHONE_STATE is granted so the phone id can be read.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
		GiftActivity gift = Robolectric.buildActivity(GiftActivity.class).setup().get();
		com.calnonor.qlauncher.fumubang.FmbMainActivity portal = Robolectric.buildActivity(
				com.calnonor.qlauncher.fumubang.FmbMainActivity.class, shadowOf(gift).getNextStartedActivity()).setup().get();
		WebView web = (WebView) portal.findViewById(R.id.webview);
		// the portal's Chunyu page is posted the phone's id; another site's page just loads
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, FumubangAPI.URL_MAIN_2 + "launchChunyuH5"));
		// false means the WebView loads that other site's URL itself.
		assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://www.health.example/Chunyu/index"));

		// the shopping portal does the same
		android.app.Activity home = Robolectric.buildActivity(android.app.Activity.class).setup().get();
		// The same two checks follow on the shopping portal's WebView.
		FumubangHttp.showFumubangMain(home);
		FmbMainActivity shop = Robolectric.buildActivity(FmbMainActivity.class, shadowOf(home).getNextStartedActivity())
				.setup().get();
		WebView shopWeb = (WebView) shop.findViewById(R.id.webview);
		assertTrue(shadowOf(shopWeb).getWebViewClient().shouldOverrideUrlLoading(shopWeb, FumubangAPI.URL_MAIN_2 + "launchChunyuH5"));
		assertFalse(shadowOf(shopWeb).getWebViewClient().shouldOverrideUrlLoading(shopWeb, "http://www.health.example/Chunyu/index"));
	}

	@Test
	public void anArticlesAudioPlayedToTheEndTakesItsBubbleAndNotificationAway() {
		Uri audio = Uri.parse("http://www.family-portal.example/audio/2.mp3");
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), audio),
				new ShadowMediaPlayer.MediaInfo(60000, 0));
		// a player on this test's application
		PlayerService.mInstance = null;
		PlayerService player = PlayerService.getInstance();
		try {
			player.setDataSourceAndPrepare(audio);
			ShadowLooper.idleMainLooper();
			assertTrue(player.isPlaying(audio));
			NotificationManager notifications = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
			assertEquals(1, shadowOf(notifications).getAllNotifications().size());

			// Advancing 61 seconds passes the 60-second length, so completion stops playback and
			// removes the notification.
			ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
			assertFalse(player.isPlaying(audio));
			assertEquals(0, shadowOf(notifications).getAllNotifications().size());
		} finally {
			// Cleared again so later tests do not reuse a player tied to this test's application.
			PlayerService.mInstance = null;
		}
	}

	@Test
	public void thePortalOpensAndItsSettingsChangeTheFont() {
		GiftActivity gift = Robolectric.buildActivity(GiftActivity.class).setup().get();
		Intent open = shadowOf(gift).getNextStartedActivity();
		assertEquals(com.calnonor.qlauncher.fumubang.FmbMainActivity.class.getName(), open.getComponent().getClassName());
		com.calnonor.qlauncher.fumubang.FmbMainActivity portal = Robolectric.buildActivity(
				com.calnonor.qlauncher.fumubang.FmbMainActivity.class, open).setup().get();
		WebView web = (WebView) portal.findViewById(R.id.webview);
		// startsWith accepts anything after URL_MAIN in the loaded address.
		assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(FumubangAPI.URL_MAIN));

		// the portal's settings link opens the settings screen
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, FumubangAPI.URL_SET);
		// URL_SET is handled by starting SetActivity; it is kept as a controller so it can be
		// paused and resumed later.
		Intent settings = shadowOf(portal).getNextStartedActivity();
		assertEquals(SetActivity.class.getName(), settings.getComponent().getClassName());
		ActivityController<SetActivity> set = Robolectric.buildActivity(SetActivity.class, settings).setup();

		// FontActivity is built on its own; the xlarge pick saves the level and finishes the
		// activity.
		FontActivity font = Robolectric.buildActivity(FontActivity.class).setup().get();
		font.findViewById(R.id.font_xlarge).performClick();
		assertTrue(font.isFinishing());
		// Pause then resume makes the settings screen reread the saved font level.
		set.pause().resume();
		// The expected size is FontManagerImpl's news-center size for TEXT_LEVEL_7 at the stored
		// level, and the state label must read 大.
		int size = FontManagerImpl.getInstance(portal).getGeneralSizeNewsCenter(FontManagerImpl.TEXT_LEVEL_7);
		TextView update = (TextView) set.get().findViewById(R.id.appUpdate).findViewById(R.id.settingsview_titleTv);
		assertEquals(size, (int) update.getTextSize());
		assertEquals("大", ((TextView) set.get().findViewById(R.id.font_size_set).findViewById(R.id.settingsview_stateTv))
				.getText().toString());
	}
}
