/*
 * Robolectric tests drive the message composer, the thread screen and the stored-message screen,
 * checking what reaches SmsManager, the SMS provider and the draft store. The compose helper sets
 * the SIM ready, fills number and body and clicks send; sending is then finished by replaying the
 * sent PendingIntent's saved intent as an ordered broadcast with RESULT_OK and idling the main
 * looper, after which the sent box insert, the cleared draftItem and the toast are checked.
 * Screens chained through activity results are completed by passing each result intent back with
 * receiveResult, innermost first. The nested Sms provider holds static lists that outlive a single
 * case.
 */
package com.calnonor.qlauncher.subactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.app.AlertDialog;
import android.net.Uri;
import android.provider.CallLog;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calnonor.qlauncher.R;
import com.calnonor.qlauncher.comm.FakeCallLogProvider;
import com.calnonor.qlauncher.comm.FakeContactsProvider;
import com.calnonor.qlauncher.comm.FakeSmsProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The old line composes a message, sends it through SmsManager and files it in the sent box. */
@RunWith(RobolectricTestRunner.class)
public class OldmmsComposeTest {
	/** The SMS provider, as far as sending writes to it. */
	public static class Sms extends ContentProvider {
		/**
		 * Rows inserted into the sent box; onCreate clears this list each time the provider is
		 * created, but the deleted list is never cleared.
		 */
		static List<ContentValues> sent = new ArrayList<ContentValues>();
		static List<String> deleted = new ArrayList<String>();
		@Override public boolean onCreate() { sent.clear(); return true; }
		@Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
			MatrixCursor c = new MatrixCursor(new String[] {"_id", "body", "date", "type"});
			// Only thread "7" has messages: the first selection argument must be present, and the
			// older row has type 1 (inbox) and the newer type 2 (sent).
			if ("7".equals(a[0])) {
				c.addRow(new Object[] {"40", "are you home?", "1690000000000", 1});
				c.addRow(new Object[] {"41", "yes, come over", "1690000060000", 2});
			}
			return c;
		}
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues v) {
			if (uri.toString().equals("content://sms/sent")) sent.add(v);
			return uri;
		}
		/**
		 * Each delete records its uri and reports one row gone.
		 */
		@Override public int delete(Uri uri, String s, String[] a) { deleted.add(uri.toString()); return 1; }
		@Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	/**
	 * Sets the SIM to ready before the activity is built, then fills number and body and clicks
	 * send; the activity is returned so its started intents can be read.
	 */
	private MmsCreateActivity compose(String number, String body) {
		Context app = RuntimeEnvironment.getApplication();
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimState(TelephonyManager.SIM_STATE_READY);
		MmsCreateActivity activity = Robolectric.buildActivity(MmsCreateActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.id_edit_number)).setText(number);
		((EditText) activity.findViewById(R.id.id_edit_body)).setText(body);
		activity.findViewById(R.id.mms_send).performClick();
		return activity;
	}

	@Test
	public void messageIsSentAndFiled() throws Exception {
		Robolectric.buildContentProvider(Sms.class).create("sms");
		// The number field holds "Anna<555-12 34>"; the asserts below expect "5551234", the digits
		// inside the brackets without the dash and space.
		MmsCreateActivity activity = compose("Anna<555-12 34>", "see you at six");

		// The last multipart call to the shadow SmsManager holds the destination, the parts and
		// one sent intent per part.
		ShadowSmsManager.TextMultipartParams params = shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams();
		assertEquals("5551234", params.getDestinationAddress());
		assertEquals("see you at six", params.getParts().get(0));
		// the screen moves on to the thread, which shows the message being sent
		Intent thread = shadowOf(activity).getNextStartedActivity();
		assertEquals(MmsDetailActivity.class.getName(), thread.getComponent().getClassName());
		assertEquals("5551234", thread.getStringExtra("thread_number"));
		MmsDetailActivity detail = Robolectric.buildActivity(MmsDetailActivity.class, thread).setup().get();
		ListView rows = (ListView) detail.findViewById(R.id.message_detail_body);
		assertEquals(1, rows.getAdapter().getCount());
		TextView text = (TextView) rows.getAdapter().getView(0, null, rows).findViewById(android.R.id.text1);
		assertEquals("see you at six", text.getText().toString());

		// the radio reports the last part sent: MmsReceiver files it in the sent box
		PendingIntent sentIntent = params.getSentIntents().get(params.getSentIntents().size() - 1);
		Intent report = shadowOf(sentIntent).getSavedIntent();
		// Sent as an ordered broadcast whose initial result code is RESULT_OK, so the receiver
		// sees a successful send.
		activity.sendOrderedBroadcast(report, null, null, null, Activity.RESULT_OK, null, null);
		// Idling the main looper runs the receiver before the provider is checked.
		ShadowLooper.idleMainLooper();
		assertEquals(1, Sms.sent.size());
		assertEquals("5551234", Sms.sent.get(0).getAsString("address"));
		assertEquals("see you at six", Sms.sent.get(0).getAsString("body"));
		// Type 2 marks the row as sent in the SMS provider's type column.
		assertEquals(Integer.valueOf(2), Sms.sent.get(0).getAsInteger("type"));
		assertNull(MmsDetailActivity.draftItem);
		// the sent toast names the number
		String toast = ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_body)).getText().toString();
		assertTrue(toast, toast.contains("5551234"));
	}

	/** Two texts sent before either report comes: each report files its own text under its own number and its toast names it. */
	@Test
	public void twoSendsFileEachUnderItsOwnNumber() {
		Robolectric.buildContentProvider(Sms.class).create("sms");
		// Both texts are composed before any report arrives, so each report must carry its own
		// number and body rather than the last composed ones.
		String[][] sends = {{"13800000001", "first text"}, {"13900000002", "second text"}};
		List<Intent> reports = new ArrayList<Intent>();
		for (String[] send : sends) {
			compose(send[0], send[1]);
			// Read after every compose, since the shadow keeps only the last multipart send.
			List<PendingIntent> sent = shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams().getSentIntents();
			reports.add(shadowOf(sent.get(sent.size() - 1)).getSavedIntent());
		}
		// the radio reports after both sends
		for (int i = 0; i < 2; i++) {
			// Reports are replayed in send order, so the sent row at index i belongs to send i.
			RuntimeEnvironment.getApplication().sendOrderedBroadcast(reports.get(i), null, null, null, Activity.RESULT_OK, null, null);
			ShadowLooper.idleMainLooper();
			assertEquals(sends[i][0], Sms.sent.get(i).getAsString("address"));
			assertEquals(sends[i][1], Sms.sent.get(i).getAsString("body"));
			String toast = ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_body)).getText().toString();
			assertTrue(toast, toast.contains(sends[i][0]));
		}
		assertNull(MmsDetailActivity.draftItem);
	}

	/** The composer's contact list offers the recent contacts: the call log's numbers that belong to a contact, once each; the one picked fills the composer. */
	@Test
	public void recentContactsComeFromTheCallLog() {
		// Three calls over two numbers; only 5551234 is given a contact, so the recent list should
		// show one row even though that number has two calls.
		FakeCallLogProvider calls = FakeCallLogProvider.install();
		calls.add("5559876", null, CallLog.Calls.OUTGOING_TYPE, 1699000000000L);
		calls.add("5551234", null, CallLog.Calls.MISSED_TYPE, 1700000000000L);
		calls.add("5551234", null, CallLog.Calls.INCOMING_TYPE, 1698000000000L);
		FakeContactsProvider.install().add("Anna", "5551234");
		MmsCreateActivity compose = Robolectric.buildActivity(MmsCreateActivity.class).setup().get();
		// The contact button leads through ContactsListActivity to RecentContactActivity; the
		// picked result is passed back up the chain with receiveResult, innermost first.
		compose.findViewById(R.id.contact_select).performClick();
		Intent pick = shadowOf(compose).getNextStartedActivity();
		ContactsListActivity list = Robolectric.buildActivity(ContactsListActivity.class, pick).setup().get();
		list.findViewById(R.id.add).performClick();
		Intent open = shadowOf(list).getNextStartedActivity();
		assertEquals(RecentContactActivity.class.getName(), open.getComponent().getClassName());

		RecentContactActivity recent = Robolectric.buildActivity(RecentContactActivity.class, open).setup().get();
		ListView rows = (ListView) recent.findViewById(R.id.contactList);
		assertEquals(1, rows.getAdapter().getCount());
		assertEquals("Anna", ((TextView) rows.getAdapter().getView(0, null, rows).findViewById(android.R.id.text1)).getText().toString());
		shadowOf(rows).performItemClick(0);
		shadowOf(list).receiveResult(open, Activity.RESULT_OK, shadowOf(recent).getResultIntent());
		shadowOf(compose).receiveResult(pick, Activity.RESULT_OK, shadowOf(list).getResultIntent());
		// The picked contact fills the number field as name followed by the number in angle
		// brackets.
		assertEquals("Anna<5551234>", ((EditText) compose.findViewById(R.id.id_edit_number)).getText().toString());
	}

	@Test
	public void badInputIsNotSent() {
		// The last send before these cases; assertSame below proves none of the three inputs
		// reached SmsManager.
		Object before = shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams();
		compose("", "hello");
		// Letters and a hash in the number are rejected, as are an empty number and an empty body.
		compose("12ab#", "hello");
		MmsCreateActivity activity = compose("5551234", "");
		assertSame(before, shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void withoutSimTheTextIsKeptAsDraft() {
		Context app = RuntimeEnvironment.getApplication();
		Object before = shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams();
		MmsCreateActivity activity = Robolectric.buildActivity(MmsCreateActivity.class).setup().get();
		// The SIM is set absent after the activity is built but before send is clicked, so only
		// the state at send time matters here.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimState(TelephonyManager.SIM_STATE_ABSENT);
		((EditText) activity.findViewById(R.id.id_edit_number)).setText("5551234");
		((EditText) activity.findViewById(R.id.id_edit_body)).setText("later");
		activity.findViewById(R.id.mms_send).performClick();
		assertSame(before, shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams());
		// The unsent body is kept as the draft for that number.
		assertEquals("later", LauncherUtils.getDraft(app, "5551234"));
	}

	/** The old line's screen of thread 7, Anna's at 5551234, as the thread list opens it. */
	private static MmsDetailActivity openAnnasThread() {
		// The thread id is a long extra; the Sms provider returns rows for thread "7" only.
		Intent thread = new Intent().putExtra("thread_id", 7L).putExtra("thread_number", "5551234").putExtra("thread_name", "Anna");
		return Robolectric.buildActivity(MmsDetailActivity.class, thread).setup().get();
	}

	/** A reply that goes out clears the draft kept for its number, so the next reply opens empty. */
	@Test
	public void aSentReplyClearsItsDraft() {
		Context app = RuntimeEnvironment.getApplication();
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimState(TelephonyManager.SIM_STATE_READY);
		FakeSmsProvider.install();
		// A draft saved before the thread opens is prefilled into the reply composer.
		LauncherUtils.saveDraft(app, "5551234", "see you at six");
		MmsDetailActivity detail = openAnnasThread();
		detail.findViewById(R.id.message_detail_bottom_smsbutton).performClick();
		Intent reply = shadowOf(detail).getNextStartedActivity();
		MmsCreateActivity compose = Robolectric.buildActivity(MmsCreateActivity.class, reply).setup().get();
		assertEquals("see you at six", ((EditText) compose.findViewById(R.id.id_edit_body)).getText().toString());
		compose.findViewById(R.id.mms_send).performClick();
		List<PendingIntent> sent = shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams().getSentIntents();
		// The sent report for the reply is replayed before the draft store is checked.
		app.sendOrderedBroadcast(shadowOf(sent.get(sent.size() - 1)).getSavedIntent(), null, null, null, Activity.RESULT_OK, null, null);
		ShadowLooper.idleMainLooper();
		assertNull(LauncherUtils.getDraft(app, "5551234"));
		// The same reply intent, opened again, now finds no draft and starts empty.
		compose = Robolectric.buildActivity(MmsCreateActivity.class, reply).setup().get();
		assertEquals("", ((EditText) compose.findViewById(R.id.id_edit_body)).getText().toString());
	}

	/** The thread's first (oldest) message opens on a long press too. */
	@Test
	public void oldestMessageOpensOnLongPress() {
		Robolectric.buildContentProvider(Sms.class).create("sms");
		MmsDetailActivity detail = openAnnasThread();
		ListView rows = (ListView) detail.findViewById(R.id.message_detail_body);
		// The long-click listener is called directly with no view; position 0 is the first cursor
		// row, the older message, since this list has no header row.
		rows.getOnItemLongClickListener().onItemLongClick(rows, null, 0, 0);
		assertEquals("are you home?", shadowOf(detail).getNextStartedActivity().getStringExtra("message_body"));
	}

	@Test
	public void storedMessageIsOpenedAndDeleted() {
		Robolectric.buildContentProvider(Sms.class).create("sms");
		MmsDetailActivity detail = openAnnasThread();
		ListView rows = (ListView) detail.findViewById(R.id.message_detail_body);
		assertEquals(2, rows.getAdapter().getCount());
		// Position 1 is the row with _id 41.
		rows.getOnItemLongClickListener().onItemLongClick(rows, null, 1, 1);
		Intent open = shadowOf(detail).getNextStartedActivity();
		assertEquals(MmsDetailSubActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("yes, come over", open.getStringExtra("message_body"));

		MmsDetailSubActivity sub = Robolectric.buildActivity(MmsDetailSubActivity.class, open).setup().get();
		// The right button opens a popup, its secondary button opens a confirmation, and that
		// dialog's message button confirms the delete.
		sub.findViewById(R.id.message_button_right).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.button_popup_secondary).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		ask.getWindow().findViewById(R.id.message_button).performClick();
		// The delete uri is built from the message's _id, 41.
		assertEquals("content://sms/41", Sms.deleted.get(0));
		assertTrue(sub.isFinishing());
	}

	/** Replying to a number that is no saved contact: the contact button opens contact creation with that number. */
	@Test
	public void replyToUnsavedNumberOffersToSaveIt() {
		// Create mode with a number that this case adds to no contact.
		Intent reply = new Intent(RuntimeEnvironment.getApplication(), MmsCreateActivity.class)
				.putExtra(MmsCreateActivity.EXTRA_CREATE_MODE, true).putExtra(MmsCreateActivity.EXTRA_NUMBER, "5559876");
		MmsCreateActivity compose = Robolectric.buildActivity(MmsCreateActivity.class, reply).setup().get();
		compose.findViewById(R.id.contact_select).performClick();
		Intent create = shadowOf(compose).getNextStartedActivity();
		assertEquals(ContactCreateActivity.class.getName(), create.getComponent().getClassName());
		assertEquals("5559876", create.getStringExtra(ContactCreateActivity.extraNumber));
	}
}
