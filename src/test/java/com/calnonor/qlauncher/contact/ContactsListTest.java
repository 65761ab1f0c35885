/*
 * Checks ContactsListActivity over fake contacts, call-log and SMS providers. It covers listing,
 * search, bulk delete and the long press, plus the picker mode that MessageCompose opens, where
 * recent callers come first under their own header. The list fills later than setup returns, so
 * each test waits through waitForRows before reading rows. Each test grants phone permissions and
 * installs its providers before the activity starts.
 */
package com.calnonor.qlauncher.contact;

import static org.junit.Assert.*;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.provider.CallLog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calnonor.qlauncher.R;
import com.calnonor.qlauncher.comm.CommTestUtil;
import com.calnonor.qlauncher.comm.FakeCallLogProvider;
import com.calnonor.qlauncher.comm.FakeContactsProvider;
import com.calnonor.qlauncher.comm.FakeSmsProvider;
import com.calnonor.qlauncher.mms.MessageCompose;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ContactsListTest {
	/**
	 * Waits for an exact count, so a list with too few rows or too many rows both keep it waiting.
	 */
	private static void waitForRows(final ListView list, final int rows) {
		CommTestUtil.waitFor(new CommTestUtil.Condition() {
			public boolean met() {
				return list.getAdapter() != null && list.getAdapter().getCount() == rows;
			}
		});
	}

	@Test
	public void listsSearchesAndDeletesContacts() {
		CommTestUtil.grantPhonePermissions();
		final FakeContactsProvider contacts = FakeContactsProvider.install();
		FakeCallLogProvider.install();
		FakeSmsProvider.install();
		contacts.add("Alice", "13800000001");
		contacts.add("Albert", "13800000002");
		contacts.add("Bob", "13900000000");

		ContactsListActivity activity = Robolectric.buildActivity(ContactsListActivity.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.contacts_listview);
		waitForRows(list, 3);

		EditText search = (EditText) activity.findViewById(R.id.search_editor);
		// "Al" matches Alice and Albert only; clearing the search brings back all three.
		search.setText("Al");
		waitForRows(list, 2);
		search.setText("");
		waitForRows(list, 3);

		// menu, "delete some", select all, delete, confirm
		View option = activity.findViewById(R.id.titleView).findViewById(R.id.optionLayout);
		option.performClick();
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		ListView items = (ListView) menu.getWindow().findViewById(R.id.commondialog_list);
		items.performItemClick(null, 1, 1);
		option.performClick();
		activity.findViewById(R.id.deleteLayout).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.confirmDlg_btn).performClick();
		// The delete counts as done only once the fake provider's raw_contacts table is empty.
		CommTestUtil.waitFor(new CommTestUtil.Condition() {
			public boolean met() {
				return DatabaseUtils.queryNumEntries(contacts.db, "raw_contacts") == 0;
			}
		});
	}

	/** A long press on a contact asks to delete it, and no contact card opens over the question. */
	@Test
	public void aLongPressOnAContactAsksAndOpensNothingBehind() {
		CommTestUtil.grantPhonePermissions();
		FakeContactsProvider.install().add("Alice", "13800000001");
		FakeCallLogProvider.install();
		FakeSmsProvider.install();
		ContactsListActivity activity = Robolectric.buildActivity(ContactsListActivity.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.contacts_listview);
		waitForRows(list, 1);
		// Long-presses the name view of the first row, the only contact.
		CommTestUtil.longPress(list.getChildAt(0).findViewById(R.id.contact_name_one));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// A null here means no contact card was started behind the dialog.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	/**
	 * Taps chooseLayout on the compose screen, then starts the list with the very intent that
	 * screen sent for a result, so the list runs as a picker.
	 */
	private static ContactsListActivity pickFromCompose() {
		MessageCompose compose = Robolectric.buildActivity(MessageCompose.class).setup().get();
		compose.findViewById(R.id.chooseLayout).performClick();
		Intent pick = shadowOf(compose).getNextStartedActivityForResult().intent;
		return Robolectric.buildActivity(ContactsListActivity.class, pick).setup().get();
	}

	@Test
	public void allContactsHeaderCountsTheContactsOnly() {
		CommTestUtil.grantPhonePermissions();
		FakeContactsProvider contacts = FakeContactsProvider.install();
		contacts.add("Alice", "13800000001");
		contacts.add("Albert", "13800000002");
		contacts.add("Bob", "13900000000");
		FakeCallLogProvider calls = FakeCallLogProvider.install();
		// Only Alice and Bob are in the call log, so the recent section has two rows.
		calls.add("13800000001", "Alice", CallLog.Calls.OUTGOING_TYPE, 1000);
		calls.add("13900000000", "Bob", CallLog.Calls.INCOMING_TYPE, 2000);
		FakeSmsProvider.install();
		ContactsListActivity activity = pickFromCompose();
		ListView list = (ListView) activity.findViewById(R.id.contacts_listview);
		waitForRows(list, 7); // two headers, 2 recent, 3 contacts
		// Position 0 is the recent header and positions 1 and 2 are the two recent rows, so
		// position 3 is the all-contacts header. Its count must be 3, not 5 with the recent rows
		// added.
		TextView all = (TextView) list.getAdapter().getView(3, null, list);
		assertEquals(activity.getString(R.string.contact_all, 3), all.getText().toString());
	}

	@Test
	public void recentContactsAreTheNewestTen() {
		CommTestUtil.grantPhonePermissions();
		FakeContactsProvider contacts = FakeContactsProvider.install();
		FakeCallLogProvider calls = FakeCallLogProvider.install();
		// Adds C10 to C21, called at 10000 to 21000 ms, so C21 is the newest call and C10 the
		// oldest.
		for (int i = 10; i < 22; i++) {
			contacts.add("C" + i, "138000000" + i);
			calls.add("138000000" + i, "C" + i, CallLog.Calls.INCOMING_TYPE, i * 1000);
		}
		FakeSmsProvider.install();
		ListView list = (ListView) pickFromCompose().findViewById(R.id.contacts_listview);
		waitForRows(list, 24); // two headers, 10 recent, 12 contacts
		for (int i = 1; i <= 10; i++) {
			// Positions 1 to 10 must read C21 down to C12; the two oldest, C10 and C11, drop out
			// of the recent section.
			assertEquals("C" + (22 - i), ((RecentContactInfo) list.getAdapter().getItem(i)).name);
		}
	}

	@Test
	public void smsComposePicksRecipientsFromTheList() {
		CommTestUtil.grantPhonePermissions();
		FakeContactsProvider.install().add("Alice", "13800000001");
		FakeCallLogProvider.install();
		FakeSmsProvider.install();
		ContactsListActivity activity = pickFromCompose();
		ListView list = (ListView) activity.findViewById(R.id.contacts_listview);
		waitForRows(list, 3); // the recent and all-contacts headers, then Alice
		// Lays out the rows so that getChildAt(2) returns a view.
		shadowOf(list).populateItems();
		// With no calls there are no recent rows, so Alice sits at position 2, after the two
		// headers.
		list.performItemClick(list.getChildAt(2), 2, 0);
		activity.findViewById(R.id.rightCoverLayout).performClick();
		// The picked numbers come back as a string list under EXTRA_NUMBER in the activity's
		// result.
		assertEquals("13800000001", shadowOf(activity).getResultIntent().getStringArrayListExtra(ContactManager.EXTRA_NUMBER).get(0));
	}
}
