/*
 * Robolectric tests of the home screen. Each test builds Launcher with a mode extra and then acts
 * the way the system or the user would: broadcasts, taps, long presses with a drop over a bar,
 * activity results, and settings screens. It checks the items, pages and started intents that
 * follow. Cells are located by their ItemInfo themeKey across all pages. The reset before each
 * test clears the listed singletons, so state left by one test cannot reach the next.
 */
package com.calnonor.qlauncher;

import static org.junit.Assert.*;

import android.content.ComponentName;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnonor.qlauncher.appmanager.AppListMain;
import com.calnonor.qlauncher.appmanager.AppManager;
import com.calnonor.qlauncher.browser.fumubang.WebSite;
import com.calnonor.qlauncher.comm.FakeContactsProvider;
import com.calnonor.qlauncher.contact.ContactDetailActivity;
import com.calnonor.qlauncher.contact.ContactManager;
import com.calnonor.qlauncher.contact.ContactQuickSet;
import com.calnonor.qlauncher.database.LauncherSettings;
import com.calnonor.qlauncher.news.NewsView;
import com.calnonor.qlauncher.phone.PhoneDailActivity;
import com.calnonor.qlauncher.service.ApkChangedReceiver;
import com.calnonor.qlauncher.service.SMSReceiver;
import com.calnonor.qlauncher.settings.SettingManager;
import com.calnonor.qlauncher.settings.SettingSubLeftTwo;
import com.eldevan.common.widget.setting.SettingViewCheckbox;
import com.calnonor.qlauncher.shopping.FumubangView;
import com.calnonor.qlauncher.weather.WeatherView;
import com.calnonor.qlauncher.widget.ControlCenter;
import com.calnonor.qlauncher.shopping.ShoppingView0;
import com.calnonor.qlauncher.model.ItemInfo;
import com.calnonor.qlauncher.model.ShortcutInfo;
import com.eldevan.newscenterlib.weather.WeatherMain;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

	/** The managers are process singletons holding the previous test's application and values. */
	@Before
	public void resetManagers() throws Exception {
		// Each pair is a class name and one of its static fields. The field names differ in case
		// (SInstance, instance) and must match exactly, or getDeclaredField throws and every test
		// fails before it starts.
		String[][] fields = { { "com.calnonor.qlauncher.settings.SettingManager", "SInstance" },
				{ "com.calnonor.qlauncher.ModeManager", "instance" }, { "com.calnonor.qlauncher.CellManager", "instance" },
				{ "com.calnonor.qlauncher.theme.ThemeManager", "instance" },
				{ "com.calnonor.qlauncher.customer.CustomerManager", "instance" },
				{ "com.calnonor.qlauncher.appmanager.AppManager", "SInstance" } };
		for (String[] f : fields) {
			Field field = Class.forName(f[0]).getDeclaredField(f[1]);
			// This lets the reset reach fields that are not public.
			field.setAccessible(true);
			// The target is null because the fields are static.
			field.set(null, null);
		}
	}

	private Launcher start(Intent intent) {
		// setup() takes the activity through create, start, postCreate, resume and visible, so the
		// workspace is laid out before any check.
		return Robolectric.buildActivity(Launcher.class, intent).setup().get();
	}

	private int count(Launcher l, int itemType) {
		// Counts the launcher's items of one type. The tests count ITEM_TYPE_FUMUBANG to tell
		// whether the left page is present.
		int n = 0;
		for (ItemInfo item : l.getItems()) {
			if (item.itemType == itemType) n++;
		}
		return n;
	}

	@Test
	public void showsTheCellsOfEachModeOnItsGrid() {
		// The grids are indexed by mode as {countX, countY}. Mode 0 is 1 column by 4 rows, and
		// mode 4 is 3 by 3.
		int[][] grids = { { 1, 4 }, { 2, 3 }, { 2, 4 }, { 2, 3 }, { 3, 3 } };
		for (int mode = 0; mode < 5; mode++) {
			Launcher l = start(new Intent().putExtra(Launcher.EXTRA_MODE_SETTING, mode));
			assertEquals(mode, l.getCurrentMode());
			// With default settings, every mode opens on page 2, the centre page.
			assertEquals(2, l.getWorkspace().getCurrentScreen());
			CellLayout centre = l.getWorkspace().getPage(2);
			assertEquals(grids[mode][0], centre.getCountX());
			assertEquals(grids[mode][1], centre.getCountY());
			// the weather cell tops the centre page; the left page holds the headline panel
			assertEquals(LauncherSettings.Favorites.ITEM_TYPE_WEATHER, ((ItemInfo) centre.getChildAt(0, 0).getTag()).itemType);
			assertTrue(centre.getChildAt(0, 0) instanceof WeatherView);
			assertTrue(l.getWorkspace().getPage(1).getChildAt(0, 0) instanceof NewsView);
			assertTrue(l.getWorkspace().getPage(1).getChildAt(0, 2) instanceof ControlCenter);
			assertTrue(l.getWorkspace().getPage(0).getChildAt(0, 0) instanceof FumubangView);
			assertEquals(1, count(l, LauncherSettings.Favorites.ITEM_TYPE_FUMUBANG));
			// Modes 3 and 4 show a hotseat with two children. Modes 0 to 2 leave it empty and
			// GONE.
			assertEquals(mode >= 3 ? 2 : 0, l.getHotseatLayout().getChildCount());
			assertEquals(mode >= 3 ? View.VISIBLE : View.GONE, l.getHotseatLayout().getVisibility());
		}
	}

	@Test
	public void addedAppTakesAFreeCellAndRemovedAppClearsIt() {
		Launcher l = start(new Intent().putExtra(Launcher.EXTRA_MODE_SETTING, 2));
		int before = l.getItems().size();
		// The order is activity class, package, themeKey as text, label. The asserts below expect
		// the text 2031 to come back as the int themeKey.
		String[] app = { "com.example.Main", "com.example", "2031", "Example" };
		l.sendBroadcast(new Intent(Launcher.ACTION_APP_ADDED).putExtra(Launcher.EXTRA_APPLICATION, app));
		// The broadcast is delivered only when the main looper runs. Without idling, the item list
		// would still be unchanged.
		ShadowLooper.idleMainLooper();
		assertEquals(before + 1, l.getItems().size());
		ItemInfo added = l.getItems().get(l.getItems().size() - 1);
		assertEquals(2031, added.themeKey);
		// the centre and the next page are full in mode 2: the app opens page 4
		assertEquals(4, added.screen);
		// assertSame checks that the view holds the very ItemInfo object added to the list, not an
		// equal copy.
		assertSame(added, l.getWorkspace().getPage(4).getChildAt(0, 0).getTag());

		l.sendBroadcast(new Intent(Launcher.ACTION_APP_REMOVED).putExtra(Launcher.EXTRA_APPLICATION,
				new String[] { "com.example.Main", "com.example", "2031" }));
		ShadowLooper.idleMainLooper();
		assertEquals(before, l.getItems().size());
		// The app had opened page 4, the fifth page. Once that page is emptied it is dropped,
		// which leaves four pages.
		assertEquals(4, l.getWorkspace().getPageCount());
	}

	private View cellOf(Launcher l, int themeKey) {
		// Scans every page and child and returns the first view whose tag has the themeKey, or
		// null. Every child's tag is cast to ItemInfo, so any other tag throws ClassCastException.
		for (int p = 0; p < l.getWorkspace().getPageCount(); p++) {
			CellLayout page = l.getWorkspace().getPage(p);
			for (int i = 0; i < page.getChildCount(); i++) {
				if (((ItemInfo) page.getChildAt(i).getTag()).themeKey == themeKey) return page.getChildAt(i);
			}
		}
		return null;
	}

	private void releaseOver(Launcher l, View target) {
		int[] loc = new int[2];
		target.getLocationOnScreen(loc);
		// The point is the target's centre in screen coordinates. A target at (100, 40) that is
		// 200 by 60 gives (200, 70).
		float x = loc[0] + target.getWidth() / 2f, y = loc[1] + target.getHeight() / 2f;
		// The move brings the drag over the target before the up releases it there. Both events
		// use downTime and eventTime 0 and metaState 0.
		l.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x, y, 0));
		l.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
	}

	@Test
	public void cellDraggedOntoTheRemoveBarIsRemoved() {
		Launcher l = start(new Intent().putExtra(Launcher.EXTRA_MODE_SETTING, 2));
		int before = l.getItems().size();
		View gallery = cellOf(l, 2001);
		// The long press starts the drag. Idling runs the work it posts, so the drag is in
		// progress before the release.
		assertTrue(gallery.performLongClick());
		ShadowLooper.idleMainLooper();
		// The release lands on the text inside the delete bar, which is where the centre point
		// must fall.
		releaseOver(l, l.findViewById(R.id.delete_target_bar).findViewById(R.id.delete_target_text));
		assertEquals(before - 1, l.getItems().size());
		assertNull(cellOf(l, 2001));
		// the phone cell cannot be removed: the bar stays shut to it
		View phone = cellOf(l, 2003);
		assertTrue(phone.performLongClick());
		ShadowLooper.idleMainLooper();
		// The same release over the delete bar is repeated for the phone cell, and this time
		// nothing is removed.
		releaseOver(l, l.findViewById(R.id.delete_target_bar).findViewById(R.id.delete_target_text));
		assertNotNull(cellOf(l, 2003));
	}

	@Test
	public void leftScreenWebTilesOpenTheirPages() {
		// left screen shown with the web tiles: page 0 holds them, a tile opens its page
		SettingManager settings = SettingManager.getInstance(RuntimeEnvironment.getApplication());
		// Both settings are saved before the launcher is built, so the first layout reads them.
		settings.saveLeftTwoScreenShowOrHide(true);
		settings.saveShowToutiao(false);
		Launcher l = start(new Intent().putExtra(Launcher.EXTRA_MODE_SETTING, 2));
		assertEquals(2, l.getWorkspace().getCurrentScreen());
		CellLayout left = l.getWorkspace().getPage(0);
		// With the web tiles shown, page 0 holds eight children, and its top-left tile is
		// ShoppingView0.
		assertEquals(8, left.getChildCount());
		assertTrue(left.getChildAt(0, 0) instanceof ShoppingView0);
		left.getChildAt(0, 0).performClick();
		// The started intent is read from the application's shadow, so it is found whichever
		// context the tile used to start it.
		Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(WebSite.class.getName(), page.getComponent().getClassName());
		// The tile at (0,0) opens the URL stored at index 0 of the desktop URL preferences.
		assertEquals(LauncherSharedPreference.getInstance(l).getDesktopMainUrl(0), page.getStringExtra(WebSite.EXTRA_HTML));
	}

	@Test
	public void defaultsLeaveOutTheHiddenLeftScreen() {
		SettingManager.getInstance(RuntimeEnvironment.getApplication()).saveLeftTwoScreenShowOrHide(false);
		Launcher l = start(new Intent().putExtra(Launcher.EXTRA_MODE_SETTING, 2));
		// Without the left page, every page moves down one, so the centre is page 1 and no
		// fumubang item exists.
		assertEquals(1, l.getWorkspace().getCurrentScreen());
		assertEquals(0, count(l, LauncherSettings.Favorites.ITEM_TYPE_FUMUBANG));
	}

	@Test
	public void tapOnAnAppCellOpensItsTarget() {
		Launcher l = start(new Intent().putExtra(Launcher.EXTRA_MODE_SETTING, 2));
		cellOf(l, 2003).performClick();
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// The phone cell, themeKey 2003, opens PhoneMain.
		assertEquals("com.calnonor.qlauncher.phone.PhoneMain", started.getComponent().getClassName());
	}

	@Test
	public void cellDraggedOntoTheReplaceBarIsReplacedByTheChosenApp() {
		Launcher l = start(new Intent().putExtra(Launcher.EXTRA_MODE_SETTING, 2));
		View gallery = cellOf(l, 2001);
		ItemInfo item = (ItemInfo) gallery.getTag();
		assertTrue(gallery.performLongClick());
		ShadowLooper.idleMainLooper();
		// Both bars label their text with the same id, so the search starts from
		// replace_target_bar to reach the replace bar rather than the delete bar.
		releaseOver(l, l.findViewById(R.id.replace_target_bar).findViewById(R.id.delete_target_text));
		Intent choose = shadowOf(l).getNextStartedActivity();
		assertEquals(AppListMain.class.getName(), choose.getComponent().getClassName());
		assertTrue(choose.getBooleanExtra(AppManager.EXTRA_REPLACE, false));
		int[] cellXY = choose.getIntArrayExtra(AppManager.EXTRA_CELLXY);
		// The request carries the dragged cell's place in the order screen, cellX, cellY.
		assertArrayEquals(new int[] { item.screen, item.cellX, item.cellY }, cellXY);
		// the all-apps list answers with the chosen app for that cell
		l.sendBroadcast(new Intent(Launcher.ACTION_APP_REPLACE).putExtra(AppManager.EXTRA_CELLXY, cellXY)
				.putExtra(Launcher.EXTRA_APPLICATION, new String[] { "com.example.Main", "com.example", "2031", "Example" }));
		ShadowLooper.idleMainLooper();
		// The new item sits at the gallery's old place, and the gallery cell is gone from every
		// page.
		ItemInfo replaced = (ItemInfo) l.getWorkspace().getPage(item.screen).getChildAt(item.cellX, item.cellY).getTag();
		assertEquals(2031, replaced.themeKey);
		assertNull(cellOf(l, 2001));
	}

	@Test
	public void switchingModeRelaunchesWithThatModesGrid() {
		ActivityController<Launcher> c = Robolectric.buildActivity(Launcher.class, new Intent()).setup();
		// With no mode extra, the launcher starts in mode 2.
		assertEquals(2, c.get().getCurrentMode());
		// Switching to mode 4 is expected to start the launcher again, with MODE_CHANGED set to
		// true.
		ModeManager.getInstance(c.get()).updateModeState(4, true);
		ShadowLooper.idleMainLooper();
		Intent relaunch = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Launcher.class.getName(), relaunch.getComponent().getClassName());
		assertTrue(relaunch.getBooleanExtra(ModeManager.MODE_CHANGED, false));
		// newIntent hands the relaunch to the existing activity instance rather than building a
		// new one. The mode-4 grid must then appear on that same instance.
		c.newIntent(relaunch);
		assertEquals(4, c.get().getCurrentMode());
		assertEquals(3, c.get().getWorkspace().getPage(2).getCountX());
		assertEquals(2, c.get().getHotseatLayout().getChildCount());
		// The new mode is also kept in the application object, not only in the activity.
		assertEquals(4, ((LauncherApplication) RuntimeEnvironment.getApplication()).getModeSetting());
	}

	@Test
	public void contactCellAsksForItsContactAndThenShowsIt() {
		Launcher l = start(new Intent().putExtra(Launcher.EXTRA_MODE_SETTING, 2));
		cellOf(l, 1201).performClick();
		// A contact cell without a contact asks ContactQuickSet for one, for a result, and passes
		// the cell's screen, 2 here.
		ShadowActivity.IntentForResult pick = shadowOf(l).getNextStartedActivityForResult();
		assertEquals(ContactQuickSet.class.getName(), pick.intent.getComponent().getClassName());
		assertEquals(2, pick.intent.getIntExtra("screen", -1));
		// the quick set answers with the chosen raw contact and the cell's place
		Intent result = new Intent(pick.intent).putExtra("contact_raw_id", 7).putExtra("name", "Mother");
		// receiveResult delivers the result through the activity's onActivityResult as if the
		// picker had finished.
		shadowOf(l).receiveResult(pick.intent, Activity.RESULT_OK, result);
		assertEquals(7, ((ShortcutInfo) cellOf(l, 1201).getTag()).contactRaw);
		// Exactly one shortcut is linked to raw contact 7 in the model.
		assertEquals(1, LauncherModel.getShortcutByRawContactID(l, 7).size());
	}

	@Test
	public void folderCellOpensItsFolder() {
		Launcher l = start(new Intent().putExtra(Launcher.EXTRA_MODE_SETTING, 2));
		// the music folder starts the player; while it is missing, the app store's page opens
		cellOf(l, 6).performClick();
		Intent started = shadowOf(l).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		// The app store page is reached through a VIEW intent whose data names the package in an
		// apkName= parameter.
		assertTrue(started.getDataString().contains("apkName="));
	}

	@Test
	public void networkBroadcastsReachTheControlCentre() {
		Launcher l = start(new Intent().putExtra(Launcher.EXTRA_MODE_SETTING, 2));
		// The control centre sits on page 1 at cell (0, 2), under the headline panel.
		ControlCenter control = (ControlCenter) l.getWorkspace().getPage(1).getChildAt(0, 2);
		ImageView state = (ImageView) control.findViewById(R.id.network_state);
		l.sendBroadcast(new Intent(Launcher.ACTION_WIRELESS_CONNECTED));
		ShadowLooper.idleMainLooper();
		// getCreatedFromResId gives the drawable resource the background was loaded from, so the
		// tile's state can be compared by id.
		assertEquals(R.drawable.wifi_open, shadowOf(state.getBackground()).getCreatedFromResId());
		l.sendBroadcast(new Intent(Launcher.ACTION_NO_NETWORK));
		ShadowLooper.idleMainLooper();
		assertEquals(R.drawable.closed, shadowOf(state.getBackground()).getCreatedFromResId());
	}

	@Test
	public void withWifiAndMobileBothUpTheNetworkTileShowsWifi() {
		android.net.ConnectivityManager cm = (android.net.ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		for (int type : new int[] { android.net.ConnectivityManager.TYPE_WIFI, android.net.ConnectivityManager.TYPE_MOBILE }) {
			// Wi-Fi and mobile are both marked connected before the launcher starts, so the first
			// layout already sees both.
			shadowOf(cm).setNetworkInfo(type, org.robolectric.shadows.ShadowNetworkInfo.newInstance(
					android.net.NetworkInfo.DetailedState.CONNECTED, type, 0, true, android.net.NetworkInfo.State.CONNECTED));
		}
		Launcher l = start(new Intent().putExtra(Launcher.EXTRA_MODE_SETTING, 2));
		ImageView state = (ImageView) l.getWorkspace().getPage(1).getChildAt(0, 2).findViewById(R.id.network_state);
		assertEquals(R.drawable.wifi_open, shadowOf(state.getBackground()).getCreatedFromResId());
		// the service passes the next network change on to the tile
		Robolectric.buildService(com.calnonor.qlauncher.service.InitializeService.class).create().startCommand(0, 1);
		l.sendBroadcast(new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
		ShadowLooper.idleMainLooper();
		// The tile still shows Wi-Fi after the change, with both networks up.
		assertEquals(R.drawable.wifi_open, shadowOf(state.getBackground()).getCreatedFromResId());
	}

	@Test
	public void brightnessDragShowsTheBrightnessItSaves() {
		Launcher l = start(new Intent().putExtra(Launcher.EXTRA_MODE_SETTING, 2));
		// The tile's tap starts MyControlCenter, which is then built from the exact intent it
		// sent.
		l.getWorkspace().getPage(1).getChildAt(0, 2).findViewById(R.id.ctrl_network_state).performClick();
		Activity centre = Robolectric.buildActivity(com.calnonor.qlauncher.subactivity.MyControlCenter.class,
				shadowOf(l).getNextStartedActivity()).setup().get();
		android.widget.SeekBar bar = (android.widget.SeekBar) centre.findViewById(R.id.brightness_seekbar);
		bar.setProgress(100);
		// Setting the progress alone saves nothing. The save is expected when tracking stops,
		// which is called here by hand because no touch runs.
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
		// Progress 100 is stored as system brightness 130. The window gets 130/255, about 0.51.
		assertEquals(130, android.provider.Settings.System.getInt(centre.getContentResolver(),
				android.provider.Settings.System.SCREEN_BRIGHTNESS, -1));
		assertEquals(130 / 255f, centre.getWindow().getAttributes().screenBrightness, 0.001f);
	}

	@Test
	public void volumeTouchWithoutMoveKeepsTheVolume() {
		android.media.AudioManager audio = (android.media.AudioManager) RuntimeEnvironment.getApplication()
				.getSystemService(android.content.Context.AUDIO_SERVICE);
		int max = audio.getStreamMaxVolume(android.media.AudioManager.STREAM_VOICE_CALL);
		// The call volume starts at its maximum. A touch that starts and stops with no move must
		// leave it there.
		audio.setStreamVolume(android.media.AudioManager.STREAM_VOICE_CALL, max, 0);
		Activity centre = Robolectric.buildActivity(com.calnonor.qlauncher.subactivity.MyControlCenter.class).setup().get();
		android.widget.SeekBar bar = (android.widget.SeekBar) centre.findViewById(R.id.call_volume_seekbar);
		shadowOf(bar).getOnSeekBarChangeListener().onStartTrackingTouch(bar);
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
		assertEquals(max, audio.getStreamVolume(android.media.AudioManager.STREAM_VOICE_CALL));
	}

	@Test
	public void digitKeyOpensTheDialer() {
		Launcher l = start(new Intent().putExtra(Launcher.EXTRA_MODE_SETTING, 0));
		// In mode 0, pressing and releasing the 5 key opens the dialer.
		l.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_5));
		l.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_5));
		assertEquals(PhoneDailActivity.class.getName(), shadowOf(l).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void leftScreenSettingHidesAndShowsTheLeftPage() {
		// The controller is kept, so the same launcher instance can be paused, handed an intent
		// and resumed.
		ActivityController<Launcher> c = Robolectric.buildActivity(Launcher.class,
				new Intent().putExtra(Launcher.EXTRA_MODE_SETTING, 2)).setup();
		assertEquals(1, count(c.get(), LauncherSettings.Favorites.ITEM_TYPE_FUMUBANG));
		// hide: the pages move down one, the home screen is relaunched on its new centre page
		ActivityController<SettingSubLeftTwo> s = Robolectric.buildActivity(SettingSubLeftTwo.class).setup();
		((SettingViewCheckbox) s.get().findViewById(R.id.settings_showLeftTwoScreenView)).setSwitchState(false);
		// The launcher is paused first, then the settings screen is stopped and destroyed, as when
		// the user leaves settings. Idling runs what that posts.
		c.pause();
		s.pause().stop().destroy();
		ShadowLooper.idleMainLooper();
		Intent relaunch = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// The relaunch goes to the paused instance, and resume rebuilds it without the left page.
		c.newIntent(relaunch).resume();
		assertEquals(0, count(c.get(), LauncherSettings.Favorites.ITEM_TYPE_FUMUBANG));
		assertEquals(1, c.get().getWorkspace().getCurrentScreen());
		// After the shift down, the weather cell tops page 1.
		assertTrue(c.get().getWorkspace().getPage(1).getChildAt(0, 0) instanceof WeatherView);
		// show again: the left page comes back when the home screen returns
		s = Robolectric.buildActivity(SettingSubLeftTwo.class).setup();
		((SettingViewCheckbox) s.get().findViewById(R.id.settings_showLeftTwoScreenView)).setSwitchState(true);
		c.pause();
		s.pause().stop().destroy();
		ShadowLooper.idleMainLooper();
		// When the page is shown again, no relaunch intent is taken: a plain resume brings the
		// left page back, and the default screen returns to 2.
		c.resume();
		assertEquals(1, count(c.get(), LauncherSettings.Favorites.ITEM_TYPE_FUMUBANG));
		assertEquals(2, c.get().getDefaultScreen());
	}

	@Test
	public void defaultCellsShowTheNamesOfTheirActivities() {
		Launcher l = start(new Intent().putExtra(Launcher.EXTRA_MODE_SETTING, 2));
		// Each default cell's text is the string resource for its activity: phone, all apps and
		// gallery.
		assertEquals(l.getString(R.string.cell_title_phone), ((TextView) cellOf(l, 2003)).getText().toString());
		assertEquals(l.getString(R.string.cell_title_all_apps), ((TextView) cellOf(l, 2016)).getText().toString());
		assertEquals(l.getString(R.string.cell_title_gallery), ((TextView) cellOf(l, 2001)).getText().toString());
	}

	@Test
	public void tapOnTheWeatherLineOpensTheWeather() {
		Launcher l = start(new Intent().putExtra(Launcher.EXTRA_MODE_SETTING, 2));
		// The tap goes to the weatherDetail view inside the weather cell, not to the cell itself.
		l.getWorkspace().getPage(2).getChildAt(0, 0).findViewById(R.id.weatherDetail).performClick();
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(WeatherMain.class.getName(), started.getComponent().getClassName());
	}

	@Test
	public void contactCellOpensItsContactByName() {
		// The fake provider returns the new raw contact id as a long, which is cast to an int for
		// the result extra.
		int raw = (int) FakeContactsProvider.install().add("Mother", "13800000000");
		Launcher l = start(new Intent().putExtra(Launcher.EXTRA_MODE_SETTING, 2));
		cellOf(l, 1201).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(l).getNextStartedActivityForResult();
		// This time the result carries only the raw id, with no name. The name asserted below has
		// to come from the contacts provider.
		shadowOf(l).receiveResult(pick.intent, Activity.RESULT_OK, new Intent(pick.intent).putExtra("contact_raw_id", raw));
		cellOf(l, 1201).performClick();
		// Once a contact is set, a second tap opens ContactDetailActivity for a result instead of
		// the picker.
		Intent detail = shadowOf(l).getNextStartedActivityForResult().intent;
		assertEquals(ContactDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("Mother", detail.getStringExtra(ContactManager.EXTRA_NAME));
	}

	@Test
	public void replacingWithAnAppAlreadyOnTheDesktopKeepsTheCell() {
		Launcher l = start(new Intent().putExtra(Launcher.EXTRA_MODE_SETTING, 2));
		int before = l.getItems().size();
		ItemInfo gallery = (ItemInfo) cellOf(l, 2001).getTag();
		l.sendBroadcast(new Intent(Launcher.ACTION_APP_REPLACE)
				.putExtra(AppManager.EXTRA_CELLXY, new int[] { gallery.screen, gallery.cellX, gallery.cellY })
				.putExtra(Launcher.EXTRA_APPLICATION, new String[] { "com.calnonor.qlauncher.phone.PhoneMain", "com.calnonor.qlauncher", "2003" }));
		ShadowLooper.idleMainLooper();
		assertEquals(before, l.getItems().size());
		assertNotNull(cellOf(l, 2001));
	}

	@Test
	public void uninstalledAppLosesItsCell() {
		Launcher l = start(new Intent().putExtra(Launcher.EXTRA_MODE_SETTING, 2));
		int before = l.getItems().size();
		l.sendBroadcast(new Intent(Launcher.ACTION_APP_ADDED).putExtra(Launcher.EXTRA_APPLICATION,
				new String[] { "com.example.Main", "com.example", "2031", "Example" }));
		ShadowLooper.idleMainLooper();
		assertEquals(before + 1, l.getItems().size());
		// an update removes the old package first: its cell stays
		new ApkChangedReceiver().onReceive(l, new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example"))
				.putExtra(Intent.EXTRA_REPLACING, true));
		ShadowLooper.idleMainLooper();
		assertEquals(before + 1, l.getItems().size());
		// the system tells the manifest's receiver of the removal (Robolectric drops that filter's
		// package scheme, so it is handed over here); the receiver passes it on to the home screen
		new ApkChangedReceiver().onReceive(l, new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example")));
		ShadowLooper.idleMainLooper();
		assertEquals(before, l.getItems().size());
		assertNull(cellOf(l, 2031));
	}

	@Test
	public void manifestDeclaresEachComponentOnce() throws Exception {
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		PackageInfo info = pm.getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(),
				PackageManager.GET_ACTIVITIES | PackageManager.GET_RECEIVERS);
		HashSet<String> names = new HashSet<String>();
		// One set is shared by activities and receivers. add returns false for a name seen before,
		// so a component declared twice, or as both kinds, fails with its name as the message.
		for (ActivityInfo a : info.activities) assertTrue(a.name, names.add(a.name));
		for (ActivityInfo r : info.receivers) assertTrue(r.name, names.add(r.name));
		// the SMS receiver keeps both its actions in its one declaration
		for (String action : new String[] { "android.provider.Telephony.SMS_RECEIVED", "android.provider.Telephony.SMS_DELIVER" }) {
			// Each SMS action must resolve to exactly one receiver, and that receiver must be
			// SMSReceiver.
			List<ResolveInfo> found = pm.queryBroadcastReceivers(new Intent(action), 0);
			assertEquals(1, found.size());
			assertEquals(SMSReceiver.class.getName(), found.get(0).activityInfo.name);
		}
	}
}
