/*
 * Drives ContactCreateActivity under Robolectric against fake contacts and call-log providers,
 * then reads the fake contacts database with SQL to check what was saved. save fills the name and
 * up to two number fields, taps save and waits for the activity to finish. edit builds an edit
 * intent by hand, while editFromCard gets one the way ContactDetailActivity's option menu starts
 * it. setUp installs fresh providers before each test.
 */
package com.calnonor.qlauncher.contact;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.widget.EditText;
import android.widget.ListView;

import com.calnonor.qlauncher.R;
import com.calnonor.qlauncher.comm.CommTestUtil;
import com.calnonor.qlauncher.comm.FakeCallLogProvider;
import com.calnonor.qlauncher.comm.FakeContactsProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ContactCreateTest {
	/**
	 * Kept so that tests can seed rows with add and query its db directly.
	 */
	private FakeContactsProvider contacts;

	@Before
	public void setUp() {
		contacts = FakeContactsProvider.install();
		FakeCallLogProvider.install();
	}

	/**
	 * Takes at most two numbers, one for each field in fields. An empty string clears a field.
	 */
	private Activity save(Intent intent, String name, String... numbers) {
		final Activity activity = Robolectric.buildActivity(ContactCreateActivity.class, intent).setup().get();
		((EditText) activity.findViewById(R.id.edit_name)).setText(name);
		int[] fields = { R.id.edit_phoneNumber, R.id.edit_phoneNumber2 };
		for (int i = 0; i < numbers.length; i++) {
			((EditText) activity.findViewById(fields[i])).setText(numbers[i]);
		}
		activity.findViewById(R.id.saveCoverLayout).performClick();
		CommTestUtil.waitFor(new CommTestUtil.Condition() {
			public boolean met() {
				return activity.isFinishing();
			}
		});
		return activity;
	}

	private String numberOf(String name) {
		// Takes the first phone row for that display name, or null when there is none. The query
		// has no ORDER BY, so a contact with several numbers can give any one of them.
		Cursor c = contacts.db.rawQuery("SELECT data1 FROM v_data WHERE display_name=? AND mimetype=?",
				new String[] { name, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE });
		try {
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			c.close();
		}
	}

	@Test
	public void createsAContactWithNameAndNumber() {
		save(new Intent(), "Alice", "13800000001");
		assertEquals("13800000001", numberOf("Alice"));
	}

	private static Intent edit(long raw, String name, String number) {
		Intent intent = new Intent();
		// The raw contact id stands for both the contact id and the raw id, cast to int.
		intent.putExtra(ContactManager.EXTRA_CONTACT_ID, (int) raw);
		intent.putExtra(ContactManager.EXTRA_CONTACT_RAW_ID, (int) raw);
		intent.putExtra(ContactManager.EXTRA_NAME, name);
		intent.putExtra(ContactManager.EXTRA_NUMBER, number);
		return intent;
	}

	@Test
	public void editsAContactsNumber() {
		long raw = contacts.add("Bob", "13800000002");
		save(edit(raw, "Bob", "13800000002"), "Bob", "13800000009");
		assertEquals("13800000009", numberOf("Bob"));
	}

	@Test
	public void savingKeepsANumberStoredAsHome() {
		long raw = contacts.add("Dan", "13800000003");
		// Marks the stored number as TYPE_HOME, to check that an unchanged save keeps it.
		contacts.db.execSQL("UPDATE data SET data2 = ? WHERE data1 = ?", new Object[] { Phone.TYPE_HOME, "13800000003" });
		save(edit(raw, "Dan", "13800000003"), "Dan", "13800000003");
		assertEquals("13800000003", numberOf("Dan"));
	}

	/** A number stored as work, changed on the edit screen, is replaced: the card lists the new number once. */
	@Test
	public void editingANumberStoredAsWorkReplacesIt() {
		long raw = contacts.add("Eve", "13800000004");
		contacts.db.execSQL("UPDATE data SET data2 = ? WHERE data1 = ?", new Object[] { Phone.TYPE_WORK, "13800000004" });
		save(edit(raw, "Eve", "13800000004"), "Eve", "13800000005");
		// group_concat runs over every phone row in the table, so if the old row were left behind
		// the result would be "13800000004,13800000005".
		assertEquals("13800000005", DatabaseUtils.stringForQuery(contacts.db,
				"SELECT group_concat(data1) FROM data WHERE mimetype = ?", new String[] { Phone.CONTENT_ITEM_TYPE }));
	}

	/** The contact card's 编辑 screen, as the card opens it. */
	private static Intent editFromCard(long raw) {
		ContactDetailActivity card = Robolectric.buildActivity(ContactDetailActivity.class,
				new Intent().putExtra(ContactManager.EXTRA_CONTACT_ID, (int) raw)).setup().get();
		// Opens the card's option menu and clicks its item at position 1. The edit intent then
		// comes out exactly as the card builds it.
		card.findViewById(R.id.titleView).findViewById(R.id.optionLayout).performClick();
		((ListView) ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.commondialog_list)).performItemClick(null, 1, 1);
		return shadowOf(card).getNextStartedActivityForResult().intent;
	}

	private String numbersOf(long raw) {
		return DatabaseUtils.stringForQuery(contacts.db, "SELECT group_concat(data1) FROM data WHERE mimetype = ? AND raw_contact_id = ?",
				new String[] { Phone.CONTENT_ITEM_TYPE, String.valueOf(raw) });
	}

	/** Each field saves back to the row the card showed it from, whatever the rows' types and order. */
	@Test
	public void editingFromTheCardKeepsEachNumberInItsOwnRow() {
		long fay = contacts.add("Fay", "13700000011", "13700000012");
		// Only Fay's first number becomes TYPE_WORK, so her two rows differ in type.
		contacts.db.execSQL("UPDATE data SET data2 = ? WHERE data1 = ?", new Object[] { Phone.TYPE_WORK, "13700000011" });
		save(editFromCard(fay), "Fay", "13700000011");
		assertEquals("13700000011,13700000012", numbersOf(fay));
		// The empty second field must remove the second row and leave the first untouched.
		save(editFromCard(fay), "Fay", "13700000011", "");
		assertEquals("13700000011", numbersOf(fay));
		long gus = contacts.add("Gus", "13700000021", "13700000022");
		// Gus changes only his second field, so only that row's number may change.
		save(editFromCard(gus), "Gus", "13700000021", "13700000023");
		assertEquals("13700000021,13700000023", numbersOf(gus));
	}

	@Test
	public void refusesAContactWithoutNumber() {
		// No number is entered, so the test does not wait: the activity should stay open and save
		// nothing.
		Activity activity = Robolectric.buildActivity(ContactCreateActivity.class, new Intent()).setup().get();
		((EditText) activity.findViewById(R.id.edit_name)).setText("Carol");
		activity.findViewById(R.id.saveCoverLayout).performClick();
		assertFalse(activity.isFinishing());
		assertNull(numberOf("Carol"));
	}
}
