/*
 * Robolectric tests that drive the old sub-settings screen, its SOS settings screen and the
 * lock-screen service through clicks, dialogs and broadcasts. After each action they read back the
 * stored setting, the started or stopped service, or the started activity. Results are checked
 * through the shadow queues of started activities and services. Within a test the order matters,
 * because each "next started" or "next stopped" read takes the entry left by the click just before
 * it.
 */
package com.calnonor.qlauncher.subactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import android.app.Application;
import android.content.Intent;
import android.provider.Settings;
import android.widget.TextView;

import com.calnonor.qlauncher.R;
import com.calnonor.qlauncher.service.FallDownService;

/** Each row of the old sub-settings screen (opened on its third mode, as the SOS menu opens it) changes what it names. */
@RunWith(RobolectricTestRunner.class)
public class OldhomeSettingsSubTest {
	/**
	 * Pops the next activity the screen started and names it by its component class, or by its
	 * action when the intent has no component (as with the system settings intent). If nothing was
	 * started, next is null and the call throws a NullPointerException.
	 */
	private static String started(RuyiSettingMainSub screen) {
		Intent next = shadowOf(screen).getNextStartedActivity();
		return next.getComponent() != null ? next.getComponent().getClassName() : next.getAction();
	}

	@Test
	public void rowsChangeWhatTheyName() {
		Application app = RuntimeEnvironment.getApplication();
		// The mode extra is on the intent before setup() runs create, start and resume, so the
		// screen opens straight on its third mode.
		Intent intent = new Intent(app, RuyiSettingMainSub.class).putExtra(RuyiSettingMainSub.modeExtra, RuyiSettingMainSub.modeThird);
		RuyiSettingMainSub screen = Robolectric.buildActivity(RuyiSettingMainSub.class, intent).setup().get();
		// Starting the screen may itself start or stop services. Clearing the started list and
		// draining the stopped queue makes every later read see only what the clicks below cause.
		shadowOf(app).clearStartedServices();
		// The loop has no body because each getNextStoppedService call removes one entry, until
		// none remain.
		while (shadowOf(app).getNextStoppedService() != null) {
		}

		// Switches: fall-down and lock screen start their services; the caller switches flip.
		screen.findViewById(R.id.layout11).performClick();
		// The row itself, not only a switch button, toggles its setting, and turning fall-down on
		// starts FallDownService.
		assertTrue(AppSettings.isFallDownEnabled(app));
		assertEquals(FallDownService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		// The switch button acts like its row: this click turns the lock screen on, and the
		// layout6 click right after turns it off again.
		screen.findViewById(R.id.btn_switch6).performClick();
		assertTrue(AppSettings.isLockScreenEnabled(app));
		assertEquals(MyLockScreenService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		screen.findViewById(R.id.layout6).performClick();
		assertFalse(AppSettings.isLockScreenEnabled(app));
		// The second toggle, made through the row, shows up as a stop of the same service in the
		// stopped-service queue.
		assertEquals(MyLockScreenService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		screen.findViewById(R.id.layout7).performClick();
		assertTrue(AppSettings.isIncomingSwitchOn(app));
		screen.findViewById(R.id.btn_switch9).performClick();
		assertTrue(AppSettings.isCloseSwitchOn(app));
		screen.findViewById(R.id.layout_X).performClick();
		assertTrue(AppSettings.isUnknownSwitchOn(app));
		screen.findViewById(R.id.layout_screens).performClick();
		// Flags without their own getter are read by key with false as the default, so true proves
		// that the click stored the value.
		assertTrue(AppSettings.flag(app, "screens", false));
		screen.findViewById(R.id.btn_switch_Two).performClick();
		assertTrue(AppSettings.flag(app, "two", false));

		screen.findViewById(R.id.layout_Ellipsoid).performClick();
		// After one click the stored index is 1, and the row's text is ellipsoidLabels[1] resolved
		// to a string.
		assertEquals(1, AppSettings.getEllipsoidIndex(app));
		assertEquals(app.getString(AppSettings.ellipsoidLabels[1]), ((TextView) screen.findViewById(R.id.settings_Ellipsoid_image)).getText().toString());

		// Split screen: the dialog's OK sets it and the row says so.
		screen.findViewById(R.id.layout2).performClick();
		// The latest dialog is the one the layout2 click just opened. Its btn_dongtai button
		// stores the split-screen value "1" and relabels text15.
		ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.btn_dongtai).performClick();
		assertEquals("1", AppSettings.getSplitScreenSetting(app));
		assertEquals(app.getString(R.string.ami_splitscreen_settings2), ((TextView) screen.findViewById(R.id.text15)).getText().toString());

		// Not the default home: the prompt's button opens the home chooser for request 1.
		screen.findViewById(R.id.layout14).performClick();
		// The prompt opened by layout14 is the latest dialog. Its btnlogin button starts an
		// activity for result, read next from the shadow.
		ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.btnlogin).performClick();
		Intent chooser = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps an inner intent in EXTRA_INTENT, and that inner intent must carry
		// CATEGORY_HOME.
		assertTrue(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).hasCategory(Intent.CATEGORY_HOME));

		// Screens behind the rows.
		screen.findViewById(R.id.layout_admin_touming).performClick();
		assertEquals(RuyiSettingAuth.class.getName(), started(screen));
		screen.findViewById(R.id.layout_admin).performClick();
		assertEquals(RuyiSettingAbout.class.getName(), started(screen));
		screen.findViewById(R.id.layout_quick).performClick();
		// The system settings intent has no component, so started() returns its action here.
		assertEquals(Settings.ACTION_SETTINGS, started(screen));
		screen.findViewById(R.id.layout1).performClick();
		assertEquals(RuyiSettingMainSos.class.getName(), started(screen));
		// isFinishing is checked only after the SOS row, which opens RuyiSettingMainSos.
		assertTrue(screen.isFinishing());
	}

	/** On a family member's settings the close switch is a setting of its own, apart from the unknown-caller switch. */
	@Test
	public void remoteCloseSwitchLeavesTheUnknownCallerSwitch() {
		Application app = RuntimeEnvironment.getApplication();
		// REMOTE_CHANNEL set to true makes the screen act on a family member's settings instead of
		// local ones.
		Intent intent = new Intent(app, RuyiSettingMainSub.class).putExtra(RuyiSettingMainSub.modeExtra, RuyiSettingMainSub.modeThird)
				.putExtra(com.calnonor.qlauncher.remote.RemoteMember.REMOTE_CHANNEL, true);
		// The controller is kept so the screen can be paused and resumed after the click.
		org.robolectric.android.controller.ActivityController<RuyiSettingMainSub> controller = Robolectric.buildActivity(RuyiSettingMainSub.class, intent).setup();
		RuyiSettingMainSub screen = controller.get();
		screen.findViewById(R.id.btn_switch9).performClick();
		// Pause and resume redraw the switches from the stored values, so the checks below test
		// storage and not just the click's own redraw.
		controller.pause().resume();
		// A switch shows its state through the drawable resource its background was created from:
		// btn_switch9 reads on while btn_switch_X still reads off.
		assertEquals(R.drawable.btn_switch_on, shadowOf(screen.findViewById(R.id.btn_switch9).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.btn_switch_off, shadowOf(screen.findViewById(R.id.btn_switch_X).getBackground()).getCreatedFromResId());
		// A second click toggles the close switch back; nothing is asserted after it.
		screen.findViewById(R.id.btn_switch9).performClick();
	}

	@Test
	public void lockServiceShowsTheOldLockScreenOnScreenOffUnlessInACall() {
		Application app = RuntimeEnvironment.getApplication();
		// The lock screen is enabled before the service exists, so the service's first screen-off
		// already finds it on.
		AppSettings.setLockScreenEnabled(app, true);
		MyLockScreenService service = Robolectric.buildService(MyLockScreenService.class).create().get();
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		// Broadcasts are delivered on the main looper, so idling it runs the service's receiver
		// before the started activity is read.
		ShadowLooper.idleMainLooper();
		assertEquals(MyLockScreenActivity.class.getName(),
				shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		// With the static isRunning flag set, the same screen-off broadcast starts no activity.
		MyLockScreenService.isRunning = true;
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		ShadowLooper.idleMainLooper();
		assertEquals(null, shadowOf(app).getNextStartedActivity());
		// onDestroy is called by hand because no controller was kept for the service.
		service.onDestroy();
	}

	@Test
	public void sosSettingsRowsChangeWhatTheyName() {
		Application app = RuntimeEnvironment.getApplication();
		// Built from a plain intent, without the mode extra the sub screen uses.
		RuyiSettingMainSos screen = Robolectric.buildActivity(RuyiSettingMainSos.class, new Intent(app, RuyiSettingMainSos.class)).setup().get();

		// Each off button clears its own setting: SMS, then delay, then vibrate.
		screen.findViewById(R.id.theme_imageButton_off).performClick();
		assertFalse(SettingsUtil.isSosSmsEnabled(app));
		screen.findViewById(R.id.wifi_imageButton_off).performClick();
		assertFalse(SettingsUtil.isSosDelayEnabled(app));
		screen.findViewById(R.id.asound_sost_imageButton_off).performClick();
		assertFalse(SettingsUtil.isSosVibrateEnabled(app));
		// The vibrate row turns vibrate back on right after its off button cleared it.
		screen.findViewById(R.id.layout_asound_sost).performClick();
		assertTrue(SettingsUtil.isSosVibrateEnabled(app));
		screen.findViewById(R.id.layout_network).performClick();
		assertTrue(AppSettings.isSosLocationEnabled(app));

		screen.findViewById(R.id.layout_theme_icon).performClick();
		// The theme_icon row asks for a result from SosNumberSettingActivity with settingMode
		// true.
		Intent number = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(SosNumberSettingActivity.class.getName(), number.getComponent().getClassName());
		assertTrue(number.getBooleanExtra(SosNumberSettingActivity.settingMode, false));
		screen.findViewById(R.id.layout_wifi).performClick();
		org.robolectric.shadows.ShadowActivity.IntentForResult family = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(1, family.requestCode);
		// The wifi row uses request code 1, and settingMode is false or absent, since
		// getBooleanExtra falls back to false.
		assertFalse(family.intent.getBooleanExtra(SosNumberSettingActivity.settingMode, false));

		// The countdown's seconds come back from the input screen.
		screen.findViewById(R.id.layout_autoupdata).performClick();
		org.robolectric.shadows.ShadowActivity.IntentForResult delay = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(RuyiCommonInputActivity.class.getName(), delay.intent.getComponent().getClassName());
		// receiveResult feeds the intent back to the screen's result handling for the request it
		// made. The returned body "15" is stored as text and also sets the static countdown to the
		// number 15.
		shadowOf(screen).receiveResult(delay.intent, android.app.Activity.RESULT_OK,
				new Intent().putExtra(RuyiCommonInputActivity.KEY_RESULT_BODY, "15"));
		assertEquals("15", SettingsUtil.getSosDelay(app));
		assertEquals(15, AppSettings.sosCountdown);

		// Back returns to the sub-settings on their third mode.
		screen.findViewById(R.id.back_button).performClick();
		// Back starts the sub screen again, with modeThird in modeExtra; -1 as the default would
		// expose a missing extra.
		Intent back = shadowOf(screen).getNextStartedActivity();
		assertEquals(RuyiSettingMainSub.class.getName(), back.getComponent().getClassName());
		assertEquals(RuyiSettingMainSub.modeThird, back.getIntExtra(RuyiSettingMainSub.modeExtra, -1));
		assertTrue(screen.isFinishing());
	}
}
