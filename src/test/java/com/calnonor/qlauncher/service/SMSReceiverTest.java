/*
 * Sends SMS broadcasts built from a hex GSM PDU and checks how the app reacts. Without default-SMS
 * status, each part is re-sent under the app's own action. As the default SMS app, the message is
 * stored once in a fake SMS provider and appears as one thread in the conversation list. Before
 * that second test sends anything, it grants phone permissions and installs fake contacts,
 * call-log and SMS providers, so the receiver's writes and the list's queries hit test data.
 */
package com.calnonor.qlauncher.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Telephony;
import android.widget.ListView;

import com.calnonor.qlauncher.R;
import com.calnonor.qlauncher.comm.CommTestUtil;
import com.calnonor.qlauncher.comm.FakeCallLogProvider;
import com.calnonor.qlauncher.comm.FakeContactsProvider;
import com.calnonor.qlauncher.comm.FakeSmsProvider;
import com.calnonor.qlauncher.mms.ConversationList;
import com.calnonor.qlauncher.mms.ConversationListNew;
import com.calnonor.qlauncher.subactivity.ThemeUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephony;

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
		// Two identical parts go in the pdus extra with the 3gpp format, the shape the platform
		// uses for a multi-part message.
		sms.putExtra("pdus", new Object[] { hex(PDU), hex(PDU) });
		sms.putExtra("format", "3gpp");
		app.sendBroadcast(sms);
		shadowOf(Looper.getMainLooper()).idle();

		List<String> actions = new ArrayList<String>();
		for (Intent i : shadowOf(app).getBroadcastIntents()) {
			actions.add(i.getAction());
		}
		// remove(Object) drops only the first matching entry, which is the test's own broadcast,
		// leaving just what the app sent; two parts give two re-sent intents.
		actions.remove(Telephony.Sms.Intents.SMS_RECEIVED_ACTION);
		assertEquals(2, actions.size());
		assertEquals(ThemeUtils.smsReceivedAction, actions.get(0));
		assertEquals(ThemeUtils.smsReceivedAction, actions.get(1));
	}

	/**
	 * As the default SMS app, the platform sends the message both as SMS_RECEIVED and as SMS_DELIVER:
	 * only SMS_DELIVER is handled; it stores one unread inbox row with the joined parts, and the
	 * conversation list shows its thread.
	 */
	@Test
	public void asDefaultSmsAppTheDeliveredSmsIsStoredOnceAndListed() {
		Application app = RuntimeEnvironment.getApplication();
		CommTestUtil.grantPhonePermissions();
		FakeContactsProvider.install();
		FakeCallLogProvider.install();
		FakeSmsProvider sms = FakeSmsProvider.install();
		ShadowTelephony.ShadowSms.setDefaultSmsPackage(app.getPackageName());
		// Both actions carry the same two-part message, as the platform sends them to a default
		// SMS app.
		for (String action : new String[] { Telephony.Sms.Intents.SMS_RECEIVED_ACTION, Telephony.Sms.Intents.SMS_DELIVER_ACTION }) {
			Intent incoming = new Intent(action);
			incoming.putExtra("pdus", new Object[] { hex(PDU), hex(PDU) });
			incoming.putExtra("format", "3gpp");
			app.sendBroadcast(incoming);
		}
		shadowOf(Looper.getMainLooper()).idle();

		// Exactly one inbox row, type 1 and read 0, whose body is both parts joined, shows the two
		// broadcasts together stored the message only once.
		assertEquals(1, android.database.DatabaseUtils.queryNumEntries(sms.db, "sms",
				"type=1 AND read=0 AND address='+31641600986' AND body='hellohellohellohello'"));
		int rebroadcasts = 0;
		for (Intent i : shadowOf(app).getBroadcastIntents()) {
			rebroadcasts += ThemeUtils.smsReceivedAction.equals(i.getAction()) ? 1 : 0;
		}
		// Two re-sent intents for two parts: the extra SMS_DELIVER broadcast did not double the
		// count.
		assertEquals(2, rebroadcasts);

		// the SMS screen forwards to the live list, which shows the new thread
		ConversationList trampoline = Robolectric.buildActivity(ConversationList.class).create().get();
		Intent open = shadowOf(trampoline).getNextStartedActivity();
		assertNotNull(open);
		ConversationListNew list = Robolectric.buildActivity(ConversationListNew.class, open).setup().get();
		final ListView listView = (ListView) list.findViewById(R.id.calllog_listview);
		// The list fills in the background, so this polls until its adapter shows one thread.
		CommTestUtil.waitFor(new CommTestUtil.Condition() {
			public boolean met() {
				return listView.getAdapter() != null && listView.getAdapter().getCount() == 1;
			}
		});
	}

	/**
	 * Each pair of hex digits becomes one byte, so an odd final digit is ignored; "F0" parses to
	 * 240 and casts to byte -16. A non-hex digit throws NumberFormatException.
	 */
	private static byte[] hex(String s) {
		byte[] b = new byte[s.length() / 2];
		for (int i = 0; i < b.length; i++) {
			b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
		}
		return b;
	}
}
