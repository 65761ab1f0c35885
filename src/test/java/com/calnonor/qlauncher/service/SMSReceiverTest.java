package com.calnonor.qlauncher.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Telephony;

import com.calnonor.qlauncher.subactivity.ThemeUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SMSReceiverTest {
	/** A GSM SMS-DELIVER PDU: "hellohello" from +31641600986. */
	private static final String PDU = "07911326040000F0040B911346610089F60000208062917314080AE8329BFD4697D9EC37";

	@Test
	public void eachPartOfAnIncomingSmsIsRebroadcast() {
		Application app = RuntimeEnvironment.getApplication();
		Intent sms = new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION);
		sms.putExtra("pdus", new Object[] { hex(PDU), hex(PDU) });
		sms.putExtra("format", "3gpp");
		app.sendBroadcast(sms);
		shadowOf(Looper.getMainLooper()).idle();

		List<String> actions = new ArrayList<String>();
		for (Intent i : shadowOf(app).getBroadcastIntents()) {
			actions.add(i.getAction());
		}
		actions.remove(Telephony.Sms.Intents.SMS_RECEIVED_ACTION);
		assertEquals(2, actions.size());
		assertEquals(ThemeUtils.smsReceivedAction, actions.get(0));
		assertEquals(ThemeUtils.smsReceivedAction, actions.get(1));
	}

	private static byte[] hex(String s) {
		byte[] b = new byte[s.length() / 2];
		for (int i = 0; i < b.length; i++) {
			b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
		}
		return b;
	}
}
