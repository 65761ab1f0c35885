/*
 * Exercises the SMS screens against a fake SMS provider: both thread lists, a thread's
 * MessageList, the MessageCompose composer and the MessageService quick reply. setUp installs fake
 * contacts, call log and SMS providers and readies one SIM. receive inserts unread inbox rows
 * through the content resolver, and typeOf reads a message's type straight from the fake
 * provider's database. Together they let tests follow a message from outbox to sent or failed.
 * Lists fill asynchronously, so tests poll with CommTestUtil.waitFor until the adapter or row
 * count they need is present before clicking. send and radioReports split a send into the composer
 * step and the radio's later result broadcast.
 */
package com.calnonor.qlauncher.mms;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calnonor.qlauncher.R;
import com.calnonor.qlauncher.comm.CommTestUtil;
import com.calnonor.qlauncher.comm.FakeCallLogProvider;
import com.calnonor.qlauncher.comm.FakeContactsProvider;
import com.calnonor.qlauncher.comm.FakeSmsProvider;
import com.calnonor.qlauncher.comm.OneSimSmsManager;
import com.calnonor.qlauncher.contact.ContactsListActivity;
import com.calnonor.qlauncher.service.InitializeService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SmsTest {
	/**
	 * The fake provider; tests query its db field directly to check types, read flags and
	 * deletions.
	 */
	private FakeSmsProvider sms;
	private FakeContactsProvider contacts;
	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		CommTestUtil.grantPhonePermissions();
		// Kept so a test can add a contact before opening the contact picker.
		contacts = FakeContactsProvider.install();
		FakeCallLogProvider.install();
		sms = FakeSmsProvider.install();
		// a phone with one SIM, ready
		TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_READY);
	}

	/**
	 * Every row is inserted unread (read=0), so opening a thread has something to mark read; date
	 * sets the order of messages and threads.
	 */
	private void receive(String address, String body, long date) {
		ContentValues v = new ContentValues();
		v.put("address", address);
		v.put("body", body);
		v.put("date", date);
		v.put("read", 0);
		app.getContentResolver().insert(Uri.parse("content://sms/inbox"), v);
	}

	/**
	 * Only the first row with the body is read and -1 means no row, so each test uses bodies that
	 * are unique within it.
	 */
	private int typeOf(String body) {
		android.database.Cursor c = sms.db.rawQuery("SELECT type FROM sms WHERE body=?", new String[] { body });
		try {
			return c.moveToFirst() ? c.getInt(0) : -1;
		} finally {
			c.close();
		}
	}

	/** The message list, once its two threads are listed. */
	private static ConversationListNew openThreadsList() {
		ConversationListNew list = Robolectric.buildActivity(ConversationListNew.class).setup().get();
		final ListView listView = (ListView) list.findViewById(R.id.calllog_listview);
		CommTestUtil.waitFor(new CommTestUtil.Condition() {
			public boolean met() {
				// Exactly two rows are awaited, so each caller must insert messages for two
				// different addresses first.
				return listView.getAdapter() != null && listView.getAdapter().getCount() == 2;
			}
		});
		return list;
	}

	@Test
	public void conversationsListThreadsAndOpenOne() {
		receive("13800000001", "hello", 1000);
		receive("13800000001", "are you there", 2000);
		receive("13900000000", "dinner at six", 3000);
		ConversationListNew list = openThreadsList();
		ListView listView = (ListView) list.findViewById(R.id.calllog_listview);

		// newest thread first: 13800000001's thread has the older messages, so it is row 1
		listView.getAdapter().getView(1, null, listView).performClick();
		Intent open = shadowOf(app).getNextStartedActivity();
		// A row click can start other activities before MessageList, so started intents are
		// skipped until one names MessageList.
		while (open != null && !MessageList.class.getName().equals(open.getComponent().getClassName())) {
			open = shadowOf(app).getNextStartedActivity();
		}
		// open is null here if no started activity was MessageList.
		assertNotNull(open);
		MessageList thread = Robolectric.buildActivity(MessageList.class, open).setup().get();
		final ListView messages = thread.getListView();
		CommTestUtil.waitFor(new CommTestUtil.Condition() {
			public boolean met() {
				// Both messages inserted for that number must be listed before the read flags are
				// checked.
				return messages.getAdapter() != null && messages.getAdapter().getCount() == 2;
			}
		});
		// opening the thread marks its messages read
		assertEquals(0, android.database.DatabaseUtils.queryNumEntries(sms.db, "sms", "read=0 AND address='13800000001'"));
	}

	@Test
	public void selectAllCountsEveryThreadOnTheDeleteButton() {
		receive("13800000001", "hello", 1000);
		receive("13900000000", "dinner at six", 2000);
		ConversationListNew list = openThreadsList();
		ListView listView = (ListView) list.findViewById(R.id.calllog_listview);
		// menu, "delete some", then the title's select-all
		View option = list.findViewById(R.id.titleView).findViewById(R.id.optionLayout);
		option.performClick();
		((ListView) ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.commondialog_list)).performItemClick(null, 2, 2);
		option.performClick();
		// button_delete is a format string that takes the selected count; with both threads
		// selected it must render with 2.
		assertEquals(list.getString(R.string.button_delete, 2), ((TextView) list.findViewById(R.id.action_text)).getText().toString());
	}

	/** With no message both thread lists show the no-SMS note; a message that then arrives is listed. */
	@Test
	public void emptyThreadListsShowTheNoSmsNoteAndListAMessageThatArrives() {
		ConversationListNew list = Robolectric.buildActivity(ConversationListNew.class).setup().get();
		final ConversionListNew older = Robolectric.buildActivity(ConversionListNew.class).setup().get();
		// Both list screens start with no message at all, so each must hide its list view and show
		// the no-data layout with the no-SMS string.
		for (final Activity screen : new Activity[] { list, older }) {
			CommTestUtil.waitFor(new CommTestUtil.Condition() {
				public boolean met() {
					return screen.findViewById(R.id.calllog_listview).getVisibility() == View.GONE;
				}
			});
			assertEquals(View.VISIBLE, screen.findViewById(R.id.noLayout).getVisibility());
			assertEquals(app.getString(R.string.mms_list_nodata), ((TextView) screen.findViewById(R.id.noData)).getText().toString());
		}
		// The message is inserted after both screens are up, so the older list must pick up the
		// provider change without being rebuilt.
		receive("13800000001", "hello", 1000);
		CommTestUtil.waitFor(new CommTestUtil.Condition() {
			public boolean met() {
				return ((ListView) older.findViewById(R.id.calllog_listview)).getAdapter().getCount() == 1
						&& older.findViewById(R.id.noLayout).getVisibility() == View.GONE;
			}
		});
	}

	/** In the older thread list a thread ticked while deleting is counted and is the one deleted. */
	@Test
	public void theOlderThreadListDeletesTheTickedThread() {
		ConversationList.mSelectMap.clear(); // the ticks are shared with the newer list, which an earlier case leaves deleting
		receive("13800000001", "hello", 1000);
		receive("13900000000", "dinner at six", 2000);
		ConversionListNew list = Robolectric.buildActivity(ConversionListNew.class).setup().get();
		final ListView listView = (ListView) list.findViewById(R.id.calllog_listview);
		CommTestUtil.waitFor(new CommTestUtil.Condition() {
			public boolean met() {
				return listView.getAdapter().getCount() == 2;
			}
		});
		// menu, "delete some", then tick the first row
		list.findViewById(R.id.titleView).findViewById(R.id.optionLayout).performClick();
		((ListView) ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.commondialog_list)).performItemClick(null, 1, 1);
		View row = listView.getAdapter().getView(0, null, listView);
		// No contacts are added, so the row's name text is the sender's number, and the final
		// check uses it as the address.
		String ticked = ((TextView) row.findViewById(R.id.mms_name)).getText().toString();
		row.performClick();
		assertEquals(list.getString(R.string.button_delete, 1), ((TextView) list.findViewById(R.id.delete_text)).getText().toString());
		// The delete button opens a confirm dialog, and only its confirm button runs the deletion.
		list.findViewById(R.id.delete_text).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.confirmDlg_btn).performClick();
		CommTestUtil.waitFor(new CommTestUtil.Condition() {
			public boolean met() {
				// Deletion runs asynchronously, so this waits until one of the two rows is left.
				return android.database.DatabaseUtils.queryNumEntries(sms.db, "sms") == 1;
			}
		});
		// The remaining row must belong to the other number, proving the ticked thread and not
		// another one was deleted.
		assertEquals(0, android.database.DatabaseUtils.queryNumEntries(sms.db, "sms", "address=?", new String[] { ticked }));
	}

	@Test
	public void aLongPressOnAMessageOpensItsMenuAndNothingBehind() {
		receive("13800000001", "hello", 1000);
		Intent open = new Intent(app, MessageList.class);
		// threadOf gives the thread id, so MessageList opens straight on the thread without going
		// through a thread list.
		open.putExtra(MmsManager.EXTRA_TID, sms.threadOf("13800000001"));
		MessageList thread = Robolectric.buildActivity(MessageList.class, open).setup().get();
		final ListView messages = thread.getListView();
		CommTestUtil.waitFor(new CommTestUtil.Condition() {
			public boolean met() {
				// The child count is awaited rather than the adapter count, because a long press
				// needs a laid-out row view.
				return messages.getChildCount() == 1;
			}
		});
		CommTestUtil.longPress(messages.getChildAt(0));
		assertTrue(ShadowDialog.getLatestDialog().isShowing()); // 播放, 转发, 复制, 删除
		// No activity may start, so the row's ordinary click does not also fire along with the
		// menu.
		assertNull(shadowOf(thread).getNextStartedActivity());
	}

	/** Scrolled back up, each incoming message's read-aloud key reads it, also on a row an outgoing message had. */
	@Test
	public void readAloudKeysWorkAfterScrollingUpAThread() {
		// Twelve incoming messages at dates 1000 to 1011 and twelve sent ones at 2000 to 2011 give
		// 24 rows, positions 0 to 23.
		for (int k = 0; k < 12; k++) {
			receive("13800000001", "in " + k, 1000 + k);
		}
		for (int k = 0; k < 12; k++) {
			ContentValues v = new ContentValues();
			v.put("address", "13800000001");
			v.put("body", "out " + k);
			v.put("date", 2000 + k);
			app.getContentResolver().insert(Uri.parse("content://sms/sent"), v);
		}
		Intent open = new Intent(app, MessageList.class);
		open.putExtra(MmsManager.EXTRA_TID, sms.threadOf("13800000001"));
		final ListView messages = Robolectric.buildActivity(MessageList.class, open).setup().get().getListView();
		CommTestUtil.waitFor(new CommTestUtil.Condition() {
			public boolean met() {
				return messages.getChildCount() > 0;
			}
		});
		// Jumping to the last row (23) and scrolling back up 30 px at a time, idling after each
		// step, recycles row views, so rows that showed outgoing messages get rebound to incoming
		// ones.
		messages.setSelection(23);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		while (messages.getFirstVisiblePosition() > 0) {
			messages.scrollListBy(-30);
			shadowOf(android.os.Looper.getMainLooper()).idle();
		}
		// Earlier broadcasts are cleared, so only those caused by the tts clicks below are
		// counted.
		shadowOf(app).clearBroadcastIntents();
		for (int k = 0; k < messages.getChildCount(); k++) {
			messages.getChildAt(k).findViewById(R.id.tts).performClick();
		}
		int reads = 0;
		for (Intent b : shadowOf(app).getBroadcastIntents()) {
			reads += InitializeService.ACTION_SPEAK_START.equals(b.getAction()) ? 1 : 0;
		}
		// One speak-start broadcast is expected for each visible row, so a rebound row whose key
		// does nothing lowers the count and fails.
		assertEquals(messages.getChildCount(), reads);
	}

	/**
	 * Opens the composer on an smsto intent, types the body and sends it. It checks that the
	 * composer finishes and that the message is stored as outbox before any radio answer.
	 */
	private PendingIntent send(String body) {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:13800000001"));
		Activity compose = Robolectric.buildActivity(MessageCompose.class, intent).setup().get();
		((EditText) compose.findViewById(R.id.message_editor)).setText(body);
		compose.findViewById(R.id.sendCoverLayout1).performClick();
		assertTrue(compose.isFinishing());
		assertEquals(MmsManager.TYPE_OUTBOX, typeOf(body));
		List<PendingIntent> sent = shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams().getSentIntents();
		assertEquals("13800000001", shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams().getDestinationAddress());
		// The last sent intent of the multipart send is returned; a short body gives a list of
		// one.
		return sent.get(sent.size() - 1);
	}

	/** The radio's answer to a send: the sent PendingIntent's broadcast with its result code. */
	private void radioReports(PendingIntent sentIntent, int resultCode) {
		// The saved intent is sent as an ordered broadcast whose initial result code is
		// resultCode, so the receiver reads it as the radio's result; idling delivers it.
		app.sendOrderedBroadcast(shadowOf(sentIntent).getSavedIntent(), null, null, null, resultCode, null, null);
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	@Test
	public void aSentMessageEndsInTheSentBox() {
		radioReports(send("see you soon"), Activity.RESULT_OK);
		assertEquals(MmsManager.TYPE_SENT, typeOf("see you soon"));
		// After a successful send, the pending-send preference read with argument 1 must be empty.
		assertEquals("", MmsManager.getSendingMessageInSharedPreference(app, 1));
	}

	/** Digits typed by keys in the message box stay in it; the reply goes to its one number. */
	@Test
	public void digitKeysInTheMessageBoxStayInIt() {
		// sentTo is a static list that other tests also fill, so it is cleared first.
		OneSimSmsManager.sentTo.clear();
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:13800000001"));
		Activity compose = Robolectric.buildActivity(MessageCompose.class, intent).setup().get();
		EditText box = (EditText) compose.findViewById(R.id.message_editor);
		box.setText("Room ");
		box.requestFocus();
		box.setSelection(box.length());
		// Each digit is dispatched as a down then an up event. With the cursor at the end of "Room
		// ", the keys 3, 0, 2 give "Room 302".
		for (int key : new int[] { KeyEvent.KEYCODE_3, KeyEvent.KEYCODE_0, KeyEvent.KEYCODE_2 }) {
			compose.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
			compose.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
		}
		assertEquals("Room 302", box.getText().toString());
		compose.findViewById(R.id.sendCoverLayout1).performClick();
		assertEquals(Arrays.asList("13800000001"), OneSimSmsManager.sentTo);
	}

	/** On 新短信 from the message list, digits typed by keys fill the recipient, no field focused yet. */
	@Test
	public void digitKeysOnANewMessageFillTheRecipient() {
		ConversationListNew list = Robolectric.buildActivity(ConversationListNew.class).setup().get();
		// The new-message button starts the composer, and the keys below are dispatched before any
		// field is given focus.
		list.findViewById(R.id.actionLayout).performClick();
		Activity compose = Robolectric.buildActivity(MessageCompose.class, shadowOf(list).getNextStartedActivity()).setup().get();
		for (int key : new int[] { KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_3, KeyEvent.KEYCODE_8 }) {
			compose.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
			compose.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
		}
		assertEquals("138", ((EditText) compose.findViewById(R.id.receiver_editor)).getText().toString());
	}

	/** A new message to a number, a contact picked beside it and removed again: only the number gets the text. */
	@Test
	public void aRecipientRemovedFromTheListGetsNoText() {
		OneSimSmsManager.sentTo.clear();
		// A second contact, whose number must not receive the text once removed.
		contacts.add("Alice", "13900000000");
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:13800000001"));
		Activity compose = Robolectric.buildActivity(MessageCompose.class, intent).setup().get();
		// chooseLayout starts the contact picker for a result. The picker's intent is used to
		// build it, and its result is handed back with receiveResult under that same request
		// intent.
		compose.findViewById(R.id.chooseLayout).performClick();
		Intent pick = shadowOf(compose).getNextStartedActivityForResult().intent;
		ContactsListActivity contactsList = Robolectric.buildActivity(ContactsListActivity.class, pick).setup().get();
		final ListView rows = (ListView) contactsList.findViewById(R.id.contacts_listview);
		CommTestUtil.waitFor(new CommTestUtil.Condition() {
			public boolean met() {
				return rows.getAdapter() != null && rows.getAdapter().getCount() == 3; // two headers, then Alice
			}
		});
		// populateItems lays out the rows as children, so getChildAt(2) returns the contact's row
		// after the two headers.
		shadowOf(rows).populateItems();
		rows.performItemClick(rows.getChildAt(2), 2, 0);
		contactsList.findViewById(R.id.rightCoverLayout).performClick();
		shadowOf(compose).receiveResult(pick, Activity.RESULT_OK, shadowOf(contactsList).getResultIntent());

		// the recipients list: Alice's remove key
		compose.findViewById(R.id.contactsListText).performClick();
		ListView recipients = (ListView) compose.findViewById(R.id.contacts_listview);
		shadowOf(recipients).populateItems();
		// Rows are searched by name, since the order of entries in the recipients list is not
		// assumed.
		for (int k = 0; k < recipients.getChildCount(); k++) {
			View row = recipients.getChildAt(k);
			if ("Alice".equals(((TextView) row.findViewById(R.id.apk_name)).getText().toString())) {
				row.findViewById(R.id.icon).performClick();
				break;
			}
		}
		((EditText) compose.findViewById(R.id.message_editor)).setText("see you");
		compose.findViewById(R.id.sendCoverLayout1).performClick();
		assertEquals(Arrays.asList("13800000001"), OneSimSmsManager.sentTo);
	}

	@Test
	public void aQuickReplyToACallIsSent() {
		Intent reply = new Intent(TelephonyManager.ACTION_RESPOND_VIA_MESSAGE, Uri.parse("smsto:13900000000"));
		reply.putExtra(Intent.EXTRA_TEXT, "I will call you back");
		// resolveService checks that the manifest routes RESPOND_VIA_MESSAGE intents to
		// MessageService.
		assertEquals(MessageService.class.getName(), app.getPackageManager().resolveService(reply, 0).serviceInfo.name);
		// create() then handleIntent() runs the service's intent handling synchronously on the
		// test thread.
		Robolectric.buildIntentService(MessageService.class, reply).create().handleIntent();
		assertEquals("13900000000", shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams().getDestinationAddress());
		// No radio result is sent, so the quick reply must still be in the outbox.
		assertEquals(MmsManager.TYPE_OUTBOX, typeOf("I will call you back"));
	}

	@Test
	public void aFailedSendIsMarkedFailed() {
		// A generic failure result code from the radio must turn the stored type from outbox to
		// failed.
		radioReports(send("are you home"), SmsManager.RESULT_ERROR_GENERIC_FAILURE);
		assertEquals(MmsManager.TYPE_FAILED, typeOf("are you home"));
	}
}
