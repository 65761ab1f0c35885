/*
 * Drives the SOS screen under Robolectric with fake contacts, call log and SMS providers and a
 * ready SIM, then moves the main looper's clock forward to watch the countdown act. Each test
 * clears the SosManager singleton before calling getInstance, saves SOS contacts through it,
 * builds SosShow and idles the looper. The first test checks that texts go to both saved contacts
 * before any call starts, and that the call then goes to the contact saved with the flag set. The
 * second checks that a recreate mid-countdown still leads to exactly one call.
 */
package com.calnonor.qlauncher.sos;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.calnonor.qlauncher.comm.CommTestUtil;
import com.calnonor.qlauncher.comm.FakeCallLogProvider;
import com.calnonor.qlauncher.comm.FakeContactsProvider;
import com.calnonor.qlauncher.comm.FakeSmsProvider;
import com.calnonor.qlauncher.comm.OneSimSmsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SosShowTest {
	@Test
	public void countdownTextsTheSosContactsThenCallsThePhoneContact() {
		Application app = RuntimeEnvironment.getApplication();
		SosManager.SInstance = null; // the singleton keeps the context of the test that made it
		CommTestUtil.grantPhonePermissions();
		FakeContactsProvider contacts = FakeContactsProvider.install();
		FakeCallLogProvider.install();
		FakeSmsProvider.install();
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimState(TelephonyManager.SIM_STATE_READY);
		int son = (int) contacts.add("Son", "13800000001");
		int daughter = (int) contacts.add("Daughter", "13800000002");
		SosManager.getInstance(app).saveContactAsSOS(son, true, "Son", "13800000001");
		SosManager.getInstance(app).saveContactAsSOS(daughter, false, "Daughter", "13800000002");
		// sentTo is a static list, so it is cleared here; otherwise numbers from earlier tests
		// would spoil the size check of 2.
		OneSimSmsManager.sentTo.clear();

		SosShow sos = Robolectric.buildActivity(SosShow.class).setup().get();
		// 4000 ms of looper time leaves the countdown running, so the regex requires digits
		// followed by the fixed suffix, and no call intent exists yet.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
		// the countdown line names the seconds left before the call
		assertTrue(((android.widget.TextView) sos.findViewById(com.calnonor.qlauncher.R.id.dailInfo)).getText().toString().matches("\\d+秒后呼救"));
		// The sends are polled for rather than asserted at once, so the test does not depend on
		// exactly when both texts are recorded.
		CommTestUtil.waitFor(new CommTestUtil.Condition() {
			public boolean met() {
				return OneSimSmsManager.sentTo.size() == 2;
			}
		});
		assertTrue(OneSimSmsManager.sentTo.contains("13800000001"));
		assertTrue(OneSimSmsManager.sentTo.contains("13800000002"));
		// Null here shows the call is still pending after the texts went out.
		assertNull(shadowOf(sos).getNextStartedActivity());

		// Another 3000 ms, 7000 ms in total, carries the countdown past its end, so the call
		// intent must be queued now and the screen finishing.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
		Intent call = shadowOf(sos).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13800000001", call.getDataString());
		assertTrue(sos.isFinishing());
	}

	/** A rotation during the countdown recreates the screen: the call is still placed once. */
	@Test
	public void recreatedCountdownCallsOnce() {
		Application app = RuntimeEnvironment.getApplication();
		SosManager.SInstance = null;
		CommTestUtil.grantPhonePermissions();
		FakeContactsProvider contacts = FakeContactsProvider.install();
		FakeCallLogProvider.install();
		FakeSmsProvider.install();
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimState(TelephonyManager.SIM_STATE_READY);
		int son = (int) contacts.add("Son", "13800000001");
		SosManager.getInstance(app).saveContactAsSOS(son, true, "Son", "13800000001");

		ActivityController<SosShow> controller = Robolectric.buildActivity(SosShow.class).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		// The recreate comes 1000 ms into the countdown; the 8000 ms idle that follows outlasts
		// any countdown started by either the old or the new instance.
		controller.recreate();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(8000));
		int calls = 0;
		// The intents are read from the application shadow rather than an activity shadow, because
		// recreate swaps the activity instance. Every queued intent is drained and only
		// ACTION_CALL ones are counted.
		for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null;) {
			if (Intent.ACTION_CALL.equals(next.getAction())) {
				calls++;
			}
		}
		assertEquals(1, calls);
	}
}
