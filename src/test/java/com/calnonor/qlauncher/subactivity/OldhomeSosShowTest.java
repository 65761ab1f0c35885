/*
 * Robolectric tests that raise the SOS screen and drive its countdown by moving the paused main
 * looper's clock forward. They then read what left the app: the call activity, multipart SMS sends
 * recorded by the SmsManager shadow, toasts, keyguard state and registered receivers. setUp stores
 * one SOS phone and two SMS numbers and marks the SIM ready, so each raised screen has something
 * to call and text. Static state on SosShowActivity, AppSettings and OneSimSmsManager is read
 * directly, so the tests that count sends clear the OneSimSmsManager lists first.
 */
package com.calnonor.qlauncher.subactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import android.app.Activity;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.calnonor.qlauncher.R;
import com.calnonor.qlauncher.comm.OneSimSmsManager;

/** The old SOS screen, raised as the fall detector raises it: siren, then after the countdown the call and the SMS; stop ends it all. */
@RunWith(RobolectricTestRunner.class)
public class OldhomeSosShowTest {
	/**
	 * The Robolectric application, set fresh in setUp before each test.
	 */
	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		AppSettings.setSosPhone(app, "10086");
		AppSettings.setSosSmsNumbers(app, "13800000001,13800000002");
		// The SIM state is set to ready in the telephony shadow before any screen is raised.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimState(TelephonyManager.SIM_STATE_READY);
		// The SmsManager shadow keeps the last send on the default instance. Clearing it first
		// makes the assertNull checks below mean that no send happened in this test.
		shadowOf(SmsManager.getDefault()).clearLastSentMultipartTextMessageParams();
		// Every data source the MediaPlayer shadow opens reports a duration of 1000 and no
		// preparation delay, so the siren can prepare and play without a real media file.
		ShadowMediaPlayer.setMediaInfoProvider((DataSource ds) -> new ShadowMediaPlayer.MediaInfo(1000, 0));
	}

	/**
	 * Builds the screen as the fall detector raises it: named by class, in a new task, with
	 * sosModeExtra true. setup() runs create, start and resume.
	 */
	private SosShowActivity raise() {
		Intent sos = new Intent().setClassName(app, SosShowActivity.class.getName());
		sos.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		sos.putExtra(SosShowActivity.sosModeExtra, true);
		return Robolectric.buildActivity(SosShowActivity.class, sos).setup().get();
	}

	@Test
	public void countdownCallsAndTextsTheSosNumbers() {
		SosShowActivity screen = raise();
		// The siren is already playing right after setup, before any looper time passes.
		assertTrue(SosShowActivity.isPlaying);
		assertEquals(app.getString(com.calnonor.qlauncher.R.string.turn_on_flash),
				((android.widget.TextView) screen.findViewById(com.calnonor.qlauncher.R.id.sos_siren_text)).getText().toString());

		// Moving the main looper clock forward by sosCountdown plus one second runs every callback
		// due by then, including the countdown's end.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(AppSettings.sosCountdown + 1));
		Intent call = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The call goes to the stored phone as a tel: URI. The last multipart send went to the
		// second of the two stored numbers.
		assertEquals("tel:10086", call.getDataString());
		assertEquals("13800000002", shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams().getDestinationAddress());
		assertEquals(app.getString(com.calnonor.qlauncher.R.string.sos_sending),
				((android.widget.TextView) screen.findViewById(com.calnonor.qlauncher.R.id.sos_sms_label)).getText().toString());
		// The siren lasts as long as the countdown.
		assertFalse(SosShowActivity.isPlaying);
	}

	/** Each SOS text has its own sent report: the toast of each names its own number. */
	@Test
	public void eachSosTextReportsItsOwnNumber() {
		// sentTo and sentReports are static lists, cleared so they hold only this screen's sends:
		// one entry per stored number, two in all.
		OneSimSmsManager.sentTo.clear();
		OneSimSmsManager.sentReports.clear();
		raise();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(AppSettings.sosCountdown + 1));
		assertEquals(2, OneSimSmsManager.sentReports.size());
		for (int i = 0; i < 2; i++) {
			// Each saved sent report is fired as an ordered broadcast with RESULT_OK, as the
			// system reports a sent SMS. Idling then runs the receiver, which shows a toast.
			app.sendOrderedBroadcast(shadowOf(OneSimSmsManager.sentReports.get(i)).getSavedIntent(), null, null, null,
					Activity.RESULT_OK, null, null);
			shadowOf(Looper.getMainLooper()).idle();
			String toast = ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_body)).getText().toString();
			// The toast at step i must contain the number sent at index i.
			assertTrue(toast, toast.contains(OneSimSmsManager.sentTo.get(i)));
		}
		// The two numbers must differ, so that one shared report naming a single number cannot
		// pass the loop above.
		assertNotEquals(OneSimSmsManager.sentTo.get(0), OneSimSmsManager.sentTo.get(1));
	}

	@Test
	public void stopEndsTheCountdownAndTheSiren() {
		SosShowActivity screen = raise();
		// Stop is pressed before any looper time passes, so the countdown has not yet run out.
		screen.findViewById(com.calnonor.qlauncher.R.id.stop_button).performClick();
		assertTrue(screen.isFinishing());
		assertTrue(AppSettings.sosStopped);
		assertFalse(SosShowActivity.isPlaying);
		// Moving the clock past the countdown afterwards must produce neither a call nor an SMS.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(AppSettings.sosCountdown + 1));
		assertNull(shadowOf(screen).getNextStartedActivity());
		assertNull(shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams());
	}

	/** The screen lifts the keyguard while it shows, and gives it back when it ends. */
	@Test
	public void endingTheScreenGivesTheKeyguardBack() {
		// Raised without sosModeExtra, yet the keyguard is still expected to be lifted after
		// setup.
		Intent sos = new Intent().setClassName(app, SosShowActivity.class.getName()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ActivityController<SosShowActivity> controller = Robolectric.buildActivity(SosShowActivity.class, sos).setup();
		KeyguardManager keyguard = (KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE);
		// Enabled reads false while the screen shows.
		assertFalse(shadowOf(keyguard.newKeyguardLock("test")).isEnabled());
		controller.get().findViewById(R.id.stop_button).performClick();
		// The keyguard is read back only after the full pause, stop and destroy teardown.
		controller.pause().stop().destroy();
		assertTrue(shadowOf(keyguard.newKeyguardLock("test")).isEnabled());
	}

	/** A rotation during the countdown recreates the screen: the call and each text still go out once. */
	@Test
	public void recreatedCountdownCallsAndTextsOnce() {
		OneSimSmsManager.sentTo.clear();
		Intent sos = new Intent().setClassName(app, SosShowActivity.class.getName()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ActivityController<SosShowActivity> controller = Robolectric.buildActivity(SosShowActivity.class, sos).setup();
		// One second into the countdown, recreate() destroys the activity and builds a new one
		// from the same intent, as a rotation would.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		controller.recreate();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(AppSettings.sosCountdown + 1));
		int calls = 0;
		// Drains every activity started on the application shadow and counts only ACTION_CALL
		// intents, so other starts do not change the count.
		for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null;) {
			if (Intent.ACTION_CALL.equals(next.getAction())) {
				calls++;
			}
		}
		assertEquals(1, calls);
		// Two entries, one per stored number, show the texts also went out only once across both
		// instances.
		assertEquals(2, OneSimSmsManager.sentTo.size());
	}

	/** Opened without the automatic call and text, the SMS button still texts the SOS message. */
	@Test
	public void smsButtonTextsTheMessageWithoutTheCountdown() {
		Intent sos = new Intent().setClassName(app, SosShowActivity.class.getName()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
				.putExtra(SosShowActivity.noSosExtra, true);
		Robolectric.buildActivity(SosShowActivity.class, sos).setup().get().findViewById(R.id.sos_sms_btn).performClick();
		// The message may be split into several parts. Joined back with no separator, the parts
		// must equal the stored SOS message exactly.
		assertEquals(AppSettings.getSosMessage(app),
				String.join("", shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams().getParts()));
	}

	/** The system may end the screen before the countdown does: no call or text follows, and it listens no more. */
	@Test
	public void screenEndedByTheSystemCallsAndTextsNoMore() {
		Intent sos = new Intent().setClassName(app, SosShowActivity.class.getName()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
				.putExtra(SosShowActivity.sosModeExtra, true);
		// The screen is torn down before any time passes, so the countdown's pending work comes
		// due only after destroy.
		Robolectric.buildActivity(SosShowActivity.class, sos).setup().pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(AppSettings.sosCountdown + 1));
		assertNull(shadowOf(app).getNextStartedActivity());
		assertNull(shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams());
		// No receiver for sosStopAction is left registered once the screen is destroyed.
		assertFalse(shadowOf(app).hasReceiverForIntent(new Intent(AppSettings.sosStopAction)));
	}
}
