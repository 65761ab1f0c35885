package com.calnonor.qlauncher.sos;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import com.calnonor.qlauncher.comm.CommTestUtil;
import com.calnonor.qlauncher.comm.FakeCallLogProvider;
import com.calnonor.qlauncher.comm.FakeContactsProvider;
import com.calnonor.qlauncher.comm.FakeSmsProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSmsManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = SosShowTest.RecordingSmsManager.class)
public class SosShowTest {
	static final List<String> sentTo = Collections.synchronizedList(new ArrayList<String>());

	/** The phone's SMS service with one SIM; records every number a text goes to. */
	@Implements(SmsManager.class)
	public static class RecordingSmsManager extends ShadowSmsManager {
		@Implementation
		protected int getSubscriptionId() {
			return 1;
		}

		@Implementation
		protected void sendMultipartTextMessage(String destination, String sc, ArrayList<String> parts,
				ArrayList<android.app.PendingIntent> sent, ArrayList<android.app.PendingIntent> delivered) {
			sentTo.add(destination);
			super.sendMultipartTextMessage(destination, sc, parts, sent, delivered);
		}
	}

	@Test
	public void countdownTextsTheSosContactsThenCallsThePhoneContact() {
		Application app = RuntimeEnvironment.getApplication();
		CommTestUtil.grantPhonePermissions();
		FakeContactsProvider contacts = FakeContactsProvider.install();
		FakeCallLogProvider.install();
		FakeSmsProvider.install();
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimState(TelephonyManager.SIM_STATE_READY);
		int son = (int) contacts.add("Son", "13800000001");
		int daughter = (int) contacts.add("Daughter", "13800000002");
		SosManager.getInstance(app).saveContactAsSOS(son, true, "Son", "13800000001");
		SosManager.getInstance(app).saveContactAsSOS(daughter, false, "Daughter", "13800000002");
		sentTo.clear();

		SosShow sos = Robolectric.buildActivity(SosShow.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
		CommTestUtil.waitFor(new CommTestUtil.Condition() {
			public boolean met() {
				return sentTo.size() == 2;
			}
		});
		assertTrue(sentTo.contains("13800000001"));
		assertTrue(sentTo.contains("13800000002"));
		assertNull(shadowOf(sos).getNextStartedActivity());

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
		Intent call = shadowOf(sos).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13800000001", call.getDataString());
		assertTrue(sos.isFinishing());
	}
}
