/*
 * Tests the contact card shown for an unknown number and the per-number call-log detail screen.
 * Fake contacts and call-log providers are installed before each activity is built, so the screens
 * read rows the test controls. The card's option dialog is driven by item position. The detail
 * list is checked against direct queries of the fake call-log database.
 */
package com.calnonor.qlauncher.phone;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.provider.CallLog;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.ListView;

import com.calnonor.qlauncher.R;
import com.calnonor.qlauncher.comm.CommTestUtil;
import com.calnonor.qlauncher.comm.FakeCallLogProvider;
import com.calnonor.qlauncher.comm.FakeContactsProvider;
import com.calnonor.qlauncher.contact.ContactDetailActivity;
import com.calnonor.qlauncher.contact.ContactManager;
import com.calnonor.qlauncher.mms.MmsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class CalllogDetailTest {
	@Test
	public void strangersCardCopiesAndSharesTheNumberWithoutAName() {
		FakeContactsProvider.install();
		FakeCallLogProvider.install();
		// as a call-log row of an unknown number opens it: no cached name
		Intent intent = new Intent().putExtra(ContactManager.EXTRA_NUMBER, "13900000000");
		// Only a number is passed and no name, as a call-log row of an unknown number opens the
		// card.
		ContactDetailActivity card = Robolectric.buildActivity(ContactDetailActivity.class, intent).setup().get();
		View option = card.findViewById(R.id.titleView).findViewById(R.id.optionLayout);
		// Opens the option dialog; its list is then found inside the latest alert dialog's window.
		option.performClick();
		((ListView) ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.commondialog_list)).performItemClick(null, 2, 2);
		assertEquals("13900000000\n", ((ClipboardManager) card.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
		// The option key is pressed again so the latest dialog is a fresh one before the next item
		// is clicked.
		option.performClick();
		((ListView) ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.commondialog_list)).performItemClick(null, 3, 3);
		// Position 3 shares through the messaging screen. The content is the label resource, a
		// colon, a newline, then the number and a newline.
		assertEquals(card.getString(R.string.contact_create_number) + ":\n13900000000\n",
				shadowOf(card).getNextStartedActivity().getStringExtra(MmsManager.EXTRA_CONTENT));
	}

	@Test
	public void showsOneContactsCallsAndDeletesOne() {
		FakeContactsProvider.install();
		final FakeCallLogProvider calls = FakeCallLogProvider.install();
		// Alice's number has two calls and Bob's has one, so a screen limited to Alice's number
		// should list two rows.
		calls.add("13800000001", "Alice", CallLog.Calls.INCOMING_TYPE, 1000);
		calls.add("13800000001", "Alice", CallLog.Calls.OUTGOING_TYPE, 2000);
		calls.add("13900000000", "Bob", CallLog.Calls.MISSED_TYPE, 3000);

		Intent intent = new Intent();
		intent.putExtra(ContactManager.EXTRA_NUMBER, "13800000001");
		intent.putExtra(ContactManager.EXTRA_NAME, "Alice");
		CalllogDetailMain activity = Robolectric.buildActivity(CalllogDetailMain.class, intent).setup().get();
		final ListView list = (ListView) activity.findViewById(R.id.calllog_listview);
		// The list fills asynchronously, so the test polls for the count rather than reading it
		// right away.
		CommTestUtil.waitFor(new CommTestUtil.Condition() {
			public boolean met() {
				return list.getAdapter().getCount() == 2;
			}
		});

		// `getView(0, null, list)` builds a fresh row with its listeners attached, so clicking its
		// delete area acts on the first call.
		list.getAdapter().getView(0, null, list).findViewById(R.id.deleteLayout).performClick();
		// Exactly one of Alice's two calls is gone, and Bob's call is untouched.
		assertEquals(1, DatabaseUtils.queryNumEntries(calls.db, "calls", "number='13800000001'"));
		assertEquals(1, DatabaseUtils.queryNumEntries(calls.db, "calls", "number='13900000000'"));
		// The list then reloads and drops to one row.
		CommTestUtil.waitFor(new CommTestUtil.Condition() {
			public boolean met() {
				return list.getAdapter().getCount() == 1;
			}
		});
	}
}
