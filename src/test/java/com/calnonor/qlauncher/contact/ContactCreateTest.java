package com.calnonor.qlauncher.contact;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.widget.EditText;

import com.calnonor.qlauncher.R;
import com.calnonor.qlauncher.comm.CommTestUtil;
import com.calnonor.qlauncher.comm.FakeCallLogProvider;
import com.calnonor.qlauncher.comm.FakeContactsProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ContactCreateTest {
	private FakeContactsProvider contacts;

	@Before
	public void setUp() {
		contacts = FakeContactsProvider.install();
		FakeCallLogProvider.install();
	}

	private Activity save(Intent intent, String name, String number) {
		final Activity activity = Robolectric.buildActivity(ContactCreateActivity.class, intent).setup().get();
		((EditText) activity.findViewById(R.id.edit_name)).setText(name);
		((EditText) activity.findViewById(R.id.edit_phoneNumber)).setText(number);
		activity.findViewById(R.id.saveCoverLayout).performClick();
		CommTestUtil.waitFor(new CommTestUtil.Condition() {
			public boolean met() {
				return activity.isFinishing();
			}
		});
		return activity;
	}

	private String numberOf(String name) {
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
		assertEquals("13800000005", DatabaseUtils.stringForQuery(contacts.db,
				"SELECT group_concat(data1) FROM data WHERE mimetype = ?", new String[] { Phone.CONTENT_ITEM_TYPE }));
	}

	@Test
	public void refusesAContactWithoutNumber() {
		Activity activity = Robolectric.buildActivity(ContactCreateActivity.class, new Intent()).setup().get();
		((EditText) activity.findViewById(R.id.edit_name)).setText("Carol");
		activity.findViewById(R.id.saveCoverLayout).performClick();
		assertFalse(activity.isFinishing());
		assertNull(numberOf("Carol"));
	}
}
