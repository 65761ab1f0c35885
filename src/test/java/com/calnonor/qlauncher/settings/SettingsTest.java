/*
 * Drives the launcher's settings screens through Robolectric and checks what they write through
 * SettingManager and other stores, the services and activities they start and the dialogs they
 * open. Before each test, static singletons in four classes are nulled so the next getInstance
 * binds to the current test's application; one test calls the same reset mid-test to read stored
 * values afresh. Two kinds of input are used. performClick calls a view's click listener directly.
 * touch sends real down and up events through the window root, so touch handling and switch
 * widgets react as they would to a finger.
 */
package com.calnonor.qlauncher.settings;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;

import com.calnonor.qlauncher.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	@Before
	public void freshSettings() throws Exception {
		// these keep the first context they are given; each test has its own application
		Object[][] fields = { { SettingManager.class, "SInstance" }, { com.calnonor.qlauncher.ModeManager.class, "instance" },
				{ com.calnonor.qlauncher.customer.CustomerManager.class, "instance" },
				{ com.calnonor.qlauncher.LauncherSharedPreference.class, "mSharedPreference" } };
		// Each entry pairs a class with the name of its static field; a renamed field throws
		// NoSuchFieldException and fails setup.
		for (Object[] o : fields) {
			Field f = ((Class<?>) o[0]).getDeclaredField((String) o[1]);
			f.setAccessible(true);
			f.set(null, null);
		}
	}

	/**
	 * getInstance is called on every use, so after a reset the rebuilt instance is read rather
	 * than a stale one.
	 */
	private SettingManager settings() {
		return SettingManager.getInstance(RuntimeEnvironment.getApplication());
	}

	/**
	 * Fills the password field and its confirmation, then presses the left button.
	 */
	private static void type(Activity a, String pwd, String again) {
		((EditText) a.findViewById(R.id.pwd)).setText(pwd);
		((EditText) a.findViewById(R.id.pwd_again)).setText(again);
		a.findViewById(R.id.btn_left).performClick();
	}

	@Test
	public void passwordIsSetOnlyWhenBothFieldsAgree() {
		PwdSetMain set = Robolectric.setupActivity(PwdSetMain.class);
		// Mismatched entries keep the screen open and leave the default password "123456".
		type(set, "2468", "2469");
		assertFalse(set.isFinishing());
		assertEquals("123456", settings().getGprsPwd());
		// Matching 13-digit entries are refused too, so the fields agreeing is not enough.
		type(set, "1234567890123", "1234567890123");
		assertFalse(set.isFinishing());
		type(set, "2468", "2468");
		assertTrue(set.isFinishing());
		assertEquals("2468", settings().getGprsPwd());
		assertTrue(settings().getGprsPwdState());
	}

	@Test
	public void passwordChangeRefusesAWrongOldPassword() {
		PwdChangeMain change = Robolectric.setupActivity(PwdChangeMain.class);
		// On the change screen the first field is checked against the current password; "000000"
		// is wrong, so nothing changes, while "123456" matches the default and the second field is
		// stored.
		type(change, "000000", "7777");
		assertFalse(change.isFinishing());
		assertEquals("123456", settings().getGprsPwd());
		type(change, "123456", "7777");
		assertTrue(change.isFinishing());
		assertEquals("7777", settings().getGprsPwd());
	}

	/** A finger on the middle of a view, through its window as the screen delivers it. */
	private static void touch(android.view.View v) {
		// The view is scrolled into view and layout settled first, so its window position is
		// final; a 100x50 view at window (0, 200) is pressed at (50, 225).
		v.requestRectangleOnScreen(new android.graphics.Rect(0, 0, v.getWidth(), v.getHeight()));
		Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
		int[] at = new int[2];
		v.getLocationInWindow(at);
		float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
		long t = android.os.SystemClock.uptimeMillis();
		v.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
		// The up event comes 100 ms after the down; the looper is then run for up to one second so
		// any click work posted with a delay also runs.
		v.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 100, android.view.MotionEvent.ACTION_UP, x, y, 0));
		org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
	}

	@Test
	public void dualSimRowStoresTheChosenDialer() {
		// Registers one activity for a dial intent with a tel URI and the default category, so a
		// package query for that intent returns exactly this dialer.
		Intent dial = new Intent(Intent.ACTION_DIAL, Uri.parse("tel://")).addCategory(Intent.CATEGORY_DEFAULT);
		ResolveInfo dialer = new ResolveInfo();
		dialer.activityInfo = new ActivityInfo();
		dialer.activityInfo.packageName = "com.example.dialer";
		dialer.activityInfo.name = "com.example.dialer.Dial";
		dialer.activityInfo.applicationInfo = new ApplicationInfo();
		dialer.activityInfo.applicationInfo.packageName = "com.example.dialer";
		dialer.nonLocalizedLabel = "Dialer";
		Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(dial, dialer);

		SettingsDualSim screen = Robolectric.setupActivity(SettingsDualSim.class);
		touch(screen.findViewById(R.id.settings_call));
		// Touching the row opens a chooser dialog with one entry; touching that entry stores the
		// dialer as package/class and closes the dialog.
		Dialog chooser = ShadowDialog.getLatestDialog();
		ListView list = (ListView) chooser.getWindow().findViewById(R.id.commondialog_list);
		assertEquals(1, list.getAdapter().getCount());
		touch(list.getChildAt(0));
		assertEquals("com.example.dialer/com.example.dialer.Dial", settings().getPhoneSettings());
		assertFalse(chooser.isShowing());
	}

	@Test
	public void settingSwitchTurnsOffAndOnUnderAFinger() {
		SettingCommon screen = Robolectric.setupActivity(SettingCommon.class);
		// Vibration starts on by default; each touch on the switch knob flips it.
		assertTrue(settings().isVibrate());
		android.view.View knob = screen.findViewById(R.id.settings_desktopVibrate).findViewById(R.id.settingsview_cbx_switch);
		touch(knob);
		assertFalse(settings().isVibrate());
		touch(knob);
		assertTrue(settings().isVibrate());
	}

	@Test
	public void desktopReaderWithoutItsVoiceAppIsSwitchedOffWithNoTool() {
		com.calnonor.qlauncher.LauncherSharedPreference prefs =
				com.calnonor.qlauncher.LauncherSharedPreference.getInstance(RuntimeEnvironment.getApplication());
		// Speech is on and tool 0 is chosen while tool 0's voice app is absent; opening the screen
		// must uncheck the reader row and reset the chosen position to -1.
		settings().saveSpeech(true);
		prefs.saveBaoduPositon(0);
		// tool 0's voice app is not installed
		SettingCommon screen = Robolectric.setupActivity(SettingCommon.class);
		assertFalse(((com.eldevan.common.widget.setting.SettingViewCheckbox) screen.findViewById(R.id.settings_desktopDesktopReader)).isChecked());
		assertEquals(-1, prefs.getBaoduPositon());
	}

	@Test
	public void mobileDataSwitchTurnsDataOff() {
		android.telephony.TelephonyManager phone = (android.telephony.TelephonyManager) RuntimeEnvironment.getApplication()
				.getSystemService(android.content.Context.TELEPHONY_SERVICE);
		// A ready SIM with data already on; one click on the state row must turn data off.
		Shadows.shadowOf(phone).setSimState(android.telephony.TelephonyManager.SIM_STATE_READY);
		phone.setDataEnabled(true);
		SettingGprsMain screen = Robolectric.setupActivity(SettingGprsMain.class);
		screen.findViewById(R.id.settings_gprsMainState).performClick();
		assertFalse(phone.isDataEnabled());
	}

	@Test
	public void permissionPromptKeepsTouchVibrationAsItWas() throws Exception {
		touch(Robolectric.setupActivity(SettingCommon.class).findViewById(R.id.settings_Permissions_prompt)
				.findViewById(R.id.settingsview_cbx_switch));
		assertFalse(settings().isPermissions());
		// the screen opened again, in a process that reads the stored values afresh
		freshSettings();
		SettingCommon again = Robolectric.setupActivity(SettingCommon.class);
		assertTrue(((com.eldevan.common.widget.setting.SettingViewCheckbox) again.findViewById(R.id.settings_desktopVibrate)).isChecked());
		assertFalse(((com.eldevan.common.widget.setting.SettingViewCheckbox) again.findViewById(R.id.settings_Permissions_prompt)).isChecked());
	}

	@Test
	public void desktopRowsSwitchLockScreenSpeechAndVibration() {
		// Current values are recorded first, because each click inverts its setting whatever it
		// was.
		boolean lock = settings().getLockScreen();
		boolean speech = settings().openSpeech();
		boolean vibrate = settings().isVibrate();
		org.robolectric.android.controller.ActivityController<SettingCommon> controller =
				Robolectric.buildActivity(SettingCommon.class).setup();
		SettingCommon screen = controller.get();
		screen.findViewById(R.id.settings_desktopLockscreen).performClick();
		screen.findViewById(R.id.settings_desktopDesktopReader).performClick();
		screen.findViewById(R.id.settings_desktopVibrate).performClick();
		assertEquals(!lock, settings().getLockScreen());
		assertEquals(!speech, settings().openSpeech());
		assertEquals(!vibrate, settings().isVibrate());

		// leaving the screen starts or stops the lock-screen service to match the switch
		controller.pause();
		boolean lockServiceStarted = false;
		for (Intent i; (i = Shadows.shadowOf(screen).getNextStartedService()) != null; ) {
			lockServiceStarted |= i.getComponent().getClassName().equals(com.calnonor.qlauncher.LockScreen.MyLockScreenService.class.getName());
		}
		assertEquals(!lock, lockServiceStarted);
	}

	/**
	 * Counts the favourites rows of the headline item type; the cursor is closed before returning.
	 */
	private static int headlinePanels() {
		android.database.Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
				com.calnonor.qlauncher.database.LauncherProvider.CONTENT_FAVORITES_URI, null,
				com.calnonor.qlauncher.database.LauncherSettings.Favorites.ITEM_TYPE + " = "
						+ com.calnonor.qlauncher.database.LauncherSettings.Favorites.ITEM_TYPE_FUMUBANG, null, null);
		int n = c.getCount();
		c.close();
		return n;
	}

	@Test
	public void leftScreenRowHidesAndShowsTheHeadlinePage() {
		((com.calnonor.qlauncher.LauncherApplication) RuntimeEnvironment.getApplication()).getLauncherProvider()
				.loadDefaultFavoritesIfNecessary(0);
		assertTrue(settings().getLeftTwoScreenShowOrHide());
		assertTrue(headlinePanels() > 0);

		org.robolectric.android.controller.ActivityController<SettingSubLeftTwo> hide =
				Robolectric.buildActivity(SettingSubLeftTwo.class).setup();
		hide.get().findViewById(R.id.settings_showLeftTwoScreenView).performClick();
		// The asserts follow the full teardown, so the setting and the provider rows are checked
		// only after the screen has been left.
		hide.pause().stop().destroy();
		assertFalse(settings().getLeftTwoScreenShowOrHide());
		assertEquals(0, headlinePanels());

		org.robolectric.android.controller.ActivityController<SettingSubLeftTwo> show =
				Robolectric.buildActivity(SettingSubLeftTwo.class).setup();
		show.get().findViewById(R.id.settings_showLeftTwoScreenView).performClick();
		show.pause().stop().destroy();
		assertTrue(settings().getLeftTwoScreenShowOrHide());
		assertTrue(headlinePanels() > 0);
	}

	/**
	 * Clicks a row on the skin screen, checks that it started SetupWizard, and builds the wizard
	 * from that intent.
	 */
	private static com.calnonor.qlauncher.setupwizard.SetupWizard openFromSkin(int row) {
		SettingSkin skin = Robolectric.setupActivity(SettingSkin.class);
		skin.findViewById(row).performClick();
		Intent wizard = Shadows.shadowOf(skin).getNextStartedActivity();
		assertEquals(com.calnonor.qlauncher.setupwizard.SetupWizard.class.getName(), wizard.getComponent().getClassName());
		return Robolectric.buildActivity(com.calnonor.qlauncher.setupwizard.SetupWizard.class, wizard).setup().get();
	}

	/**
	 * Clicks the inner row of an item view, then drains the main looper so handlers it posted run.
	 */
	private static void tap(Activity a, int itemView, int row) {
		a.findViewById(itemView).findViewById(row).performClick();
		Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	@Test
	public void skinRowsChangeFontSizeAndMode() {
		com.calnonor.qlauncher.setupwizard.SetupWizard font = openFromSkin(R.id.settings_skinFontsize);
		// The largest font choice must store level 4 and close the wizard.
		tap(font, R.id.fontsize_largestView, R.id.fontsize_itemLayout);
		assertEquals(4, com.calnonor.qlauncher.FontManager.getFontLevel(RuntimeEnvironment.getApplication()));
		assertTrue(font.isFinishing());

		com.calnonor.qlauncher.setupwizard.SetupWizard mode = openFromSkin(R.id.settings_skinModeselect);
		// Mode selection takes a main choice, a sub choice and Next; the home screen is then
		// restarted with the new mode in its extra.
		tap(mode, R.id.modeselect_jingdian, R.id.modeselect_itemLayout);
		tap(mode, R.id.modeselect_sub_left, R.id.modeselect_subitemLayout);
		mode.findViewById(R.id.setupwizard_next).performClick();
		Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
		com.calnonor.qlauncher.LauncherApplication app = (com.calnonor.qlauncher.LauncherApplication) RuntimeEnvironment.getApplication();
		assertEquals(com.calnonor.qlauncher.ModeManager.MODE_TYPE_JINGDIAN_01, app.getModeSetting());
		// the home screen is opened again in the new mode
		Intent home = Shadows.shadowOf(app).getNextStartedActivity();
		assertEquals(com.calnonor.qlauncher.Launcher.class.getName(), home.getComponent().getClassName());
		assertEquals(com.calnonor.qlauncher.ModeManager.MODE_TYPE_JINGDIAN_01, home.getIntExtra(com.calnonor.qlauncher.Launcher.EXTRA_MODE_SETTING, -1));
	}

	@Test
	public void slideKeyRowFromDesktopSettingsChoosesFlashlight() {
		SettingCommon desktop = Robolectric.setupActivity(SettingCommon.class);
		// The lock-screen key row opens the key screen; the flashlight switch there must store
		// KEYUP_FlashLight.
		desktop.findViewById(R.id.settings_desktopLockscreenKey).performClick();
		Intent next = Shadows.shadowOf(desktop).getNextStartedActivity();
		RuyiSettingKeyup keyup = (RuyiSettingKeyup) Robolectric.buildActivity(RuyiSettingKeyup.class, next).setup().get();
		keyup.findViewById(R.id.keyup_fl_switch).performClick();
		assertEquals(SettingManager.KEYUP_FlashLight, settings().getKeyupId());
	}

	/**
	 * Joins the text of every TextView in the tree, depth first; a TextView subclass counts as
	 * text and its children are not walked, and any other leaf adds "".
	 */
	private static String shownText(android.view.View v) {
		if (v instanceof android.widget.TextView) return ((android.widget.TextView) v).getText().toString();
		String all = "";
		if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) all += shownText(((android.view.ViewGroup) v).getChildAt(i));
		}
		return all;
	}

	@Test
	public void agreementAndPrivacyRowsShowTheirText() {
		SettingMain main = Robolectric.setupActivity(SettingMain.class);
		main.findViewById(R.id.settings_yinsi).performClick();
		// The privacy page is matched against a literal phrase, the agreement page against its
		// string resource.
		Activity privacy = Robolectric.buildActivity(SettingYinsizhengce.class, Shadows.shadowOf(main).getNextStartedActivity()).setup().get();
		assertTrue(shownText(privacy.getWindow().getDecorView()).contains("我们可能会申请您的位置权限"));
		main.findViewById(R.id.settings_yonghuxieyi).performClick();
		Activity agreement = Robolectric.buildActivity(SettingYonghuxieyi.class, Shadows.shadowOf(main).getNextStartedActivity()).setup().get();
		assertTrue(shownText(agreement.getWindow().getDecorView()).contains(agreement.getString(R.string.user_agreement_text)));
	}

	@Test
	public void localThemeSaveRestartsTheHomeScreen() {
		SettingSkinThemeLocal themes = Robolectric.setupActivity(SettingSkinThemeLocal.class);
		// Choosing the normal layout and saving must restart the home screen with mode_changed set
		// and close the theme screen.
		themes.findViewById(R.id.normalLayout).performClick();
		themes.findViewById(R.id.saveBtn).performClick();
		Intent home = Shadows.shadowOf(themes).getNextStartedActivity();
		assertEquals(com.calnonor.qlauncher.Launcher.class.getName(), home.getComponent().getClassName());
		assertTrue(home.getBooleanExtra("mode_changed", false));
		assertTrue(themes.isFinishing());
	}
}
