/*
 * Exercises the older contact screens against a SQLite-backed fake contacts provider: list,
 * detail, create, group, quick-set and contact home. setUp installs Contacts under
 * ContactsContract.AUTHORITY and People under the "contacts" authority. People writes through the
 * Contacts instance held in the static field, so rows made through either authority land in one
 * database, which the tests query directly with DatabaseUtils. Robolectric does not launch started
 * activities, so each test builds the next activity from the captured intent and feeds a child's
 * result back with receiveResult.
 */
package com.calnonor.qlauncher.subactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calnonor.qlauncher.R;
import com.calnonor.qlauncher.comm.CommTestUtil;
import com.calnonor.qlauncher.comm.FakeContactsProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The old line's contact screens on the phone's contacts provider. */
@RunWith(RobolectricTestRunner.class)
public class OldcontactTest {
	/** The contacts provider with its groups table. */
	public static class Contacts extends FakeContactsProvider {
		@Override
		public boolean onCreate() {
			// super.onCreate runs first, then the groups table is added for the group queries and
			// inserts routed below.
			super.onCreate();
			db.execSQL("CREATE TABLE groups (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT)");
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			// Routing uses the first path segment: groups URIs go to the groups table with no
			// grouping or having clause, and all other URIs go to the parent.
			if (uri.getPathSegments().get(0).equals("groups")) {
				return db.query("groups", projection, selection, args, null, null, sortOrder);
			}
			return super.query(uri, projection, selection, args, sortOrder);
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			if (uri.getPathSegments().get(0).equals("groups")) {
				// The new row id is appended to Groups.CONTENT_URI, so callers can parse the group
				// id back out of the returned URI.
				return ContentUris.withAppendedId(ContactsContract.Groups.CONTENT_URI, db.insert("groups", null, values));
			}
			return super.insert(uri, values);
		}
	}

	/** The phone's older "contacts" authority (people and their phones), kept on the same tables. */
	public static class People extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			List<String> p = uri.getPathSegments();
			// A single path segment means a new person: its name becomes a raw contact and that id
			// is appended to People.CONTENT_URI. Otherwise the second segment is the person id,
			// and the values describe a phone number.
			if (p.size() == 1) {
				long raw = contacts.add(values.getAsString("name"));
				return ContentUris.withAppendedId(android.provider.Contacts.People.CONTENT_URI, raw);
			}
			// The old phone values become a Data row: the number goes to data1 and the type to
			// data2 under the Phone mimetype. The returned URI always ends in 1, whatever row was
			// made.
			ContentValues phone = new ContentValues();
			phone.put("raw_contact_id", Long.parseLong(p.get(1)));
			phone.put("mimetype", ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
			phone.put("data1", values.getAsString("number"));
			phone.put("data2", values.getAsInteger("type"));
			contacts.insert(ContactsContract.Data.CONTENT_URI, phone);
			return Uri.withAppendedPath(uri, "1");
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			// Projection aside, the query arguments are ignored; the raw contact is looked up by
			// the id parsed from the last path segment.
			return contacts.db.query("raw_contacts", projection, "_id = " + Long.parseLong(uri.getLastPathSegment()), null,
					null, null, null);
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}
	}

	/**
	 * Static, so the separate People provider can reach the same database; setUp replaces it
	 * before every test.
	 */
	static Contacts contacts;

	@Before
	public void setUp() {
		CommTestUtil.grantPhonePermissions();
		// setupContentProvider returns the created instance, which is kept for add and for direct
		// database reads.
		contacts = Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		Robolectric.setupContentProvider(People.class, "contacts");
	}

	/**
	 * Lists fill after a load, so this polls until there is an adapter with exactly the given
	 * count; any other count keeps it waiting.
	 */
	private static void waitForRows(final ListView list, final int rows) {
		CommTestUtil.waitFor(new CommTestUtil.Condition() {
			public boolean met() {
				return list.getAdapter() != null && list.getAdapter().getCount() == rows;
			}
		});
	}

	@Test
	public void listShowsContactsAndOpensOne() {
		// Anna has two numbers. Bob and Berta share the letter B, so the B filter leaves 2 of the
		// 3 rows.
		contacts.add("Anna", "13800000001", "13800000002");
		contacts.add("Bob", "13900000000");
		contacts.add("Berta", "13700000000");
		ContactsListActivity activity = Robolectric.buildActivity(ContactsListActivity.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.list);
		waitForRows(list, 3);

		// letter mode: the grid of first letters, then "B" lists Bob and Berta
		activity.findViewById(R.id.letter).performClick();
		((EditText) activity.findViewById(R.id.serach_input)).setText("B");
		waitForRows(list, 2);
		// The letter button is pressed again before the input is cleared, and the full three rows
		// must return.
		activity.findViewById(R.id.letter).performClick();
		((EditText) activity.findViewById(R.id.serach_input)).setText("");
		waitForRows(list, 3);

		// Row 0 is Anna, and the detail intent carries her name under contact_name.
		shadowOf(list).performItemClick(0);
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(ContactDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("Anna", detail.getStringExtra("contact_name"));

		ContactDetailActivity shown = Robolectric.buildActivity(ContactDetailActivity.class, detail).setup().get();
		LinearLayout phones = (LinearLayout) shown.findViewById(R.id.phone_container_layout);
		// The detail screen shows one child per number, in the order added, so child 1 shows
		// Anna's second number.
		assertEquals(2, phones.getChildCount());
		assertEquals("13800000002",
				((TextView) phones.getChildAt(1).findViewById(R.id.call_phone_String)).getText().toString());
		// The call button in the first row dials the first number.
		phones.getChildAt(0).findViewById(R.id.detail_call_button).performClick();
		assertEquals("tel:13800000001", shadowOf(shown).getNextStartedActivity().getDataString());
	}

	@Test
	public void createsContactFromList() {
		ContactsListActivity list = Robolectric.buildActivity(ContactsListActivity.class).setup().get();
		list.findViewById(R.id.add).performClick();
		Intent create = shadowOf(list).getNextStartedActivity();
		assertEquals(ContactCreateActivity.class.getName(), create.getComponent().getClassName());

		ContactCreateActivity activity = Robolectric.buildActivity(ContactCreateActivity.class, create).setup().get();
		// no number: refused
		((EditText) activity.findViewById(R.id.contact_edit_name)).setText("Carl");
		activity.findViewById(R.id.contact_create_save_btn).performClick();
		// The count is read straight from raw_contacts, so a refused save leaves no row at all.
		assertEquals(0, DatabaseUtils.queryNumEntries(contacts.db, "raw_contacts"));

		// group menu: the second group
		activity.findViewById(R.id.contact_choose_icon_layout).performClick();
		android.app.Dialog menu = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		// This dialog button stands for the group whose title comes from group_name_one, which is
		// checked at the end.
		menu.getWindow().findViewById(R.id.avatar_dialog_btn_add_location).performClick();

		((EditText) activity.findViewById(R.id.contact_edit_phone)).setText("13600000000");
		activity.findViewById(R.id.contact_create_save_btn).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		// A successful save returns OK with tagResultExtra set to true.
		assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra(ContactsListActivity.tagResultExtra, false));
		// v_data pairs the display name with each data row; the query reads the name and number of
		// the phone row.
		assertEquals("Carl 13600000000", DatabaseUtils.stringForQuery(contacts.db,
				"SELECT display_name || ' ' || data1 FROM v_data WHERE mimetype = '"
						+ ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE + "'", null));
		String group = activity.getString(R.string.group_name_one);
		// Membership rows hold the group id in data1. Joining that to groups._id by title shows
		// that one membership exists, in a group titled group_name_one.
		assertEquals(1, DatabaseUtils.longForQuery(contacts.db, "SELECT COUNT(*) FROM data d JOIN groups g ON d.data1 = g._id"
				+ " WHERE g.title = ? AND d.mimetype = '" + ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE + "'",
				new String[] { group }));
	}

	/** A contact saved without a group joins none, and no group is made for it. */
	@Test
	public void contactWithoutAGroupJoinsNone() {
		ContactsListActivity list = Robolectric.buildActivity(ContactsListActivity.class).setup().get();
		list.findViewById(R.id.add).performClick();
		ContactCreateActivity activity = Robolectric.buildActivity(ContactCreateActivity.class,
				shadowOf(list).getNextStartedActivity()).setup().get();
		((EditText) activity.findViewById(R.id.contact_edit_name)).setText("Gina");
		((EditText) activity.findViewById(R.id.contact_edit_phone)).setText("13200000000");
		activity.findViewById(R.id.contact_create_save_btn).performClick();
		// After this save there is one raw contact, no group rows and no membership rows.
		assertEquals(1, DatabaseUtils.queryNumEntries(contacts.db, "raw_contacts"));
		assertEquals(0, DatabaseUtils.queryNumEntries(contacts.db, "groups"));
		assertEquals(0, DatabaseUtils.longForQuery(contacts.db, "SELECT COUNT(*) FROM data WHERE mimetype = '"
				+ ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE + "'", null));
	}

	@Test
	public void makesGroupAndAddsMembers() {
		contacts.add("Dora", "13500000000");
		Intent start = new Intent().putExtra(ContactsGroupActivity.tagModeGroup, ContactsGroupActivity.modeFamily);
		ContactsGroupActivity group = Robolectric.buildActivity(ContactsGroupActivity.class, start).setup().get();
		String family = group.getString(R.string.menu_group_family);
		// The groups table starts empty here, so the group screen must create the family group on
		// start and keep its id in groupId.
		assertEquals(group.groupId, DatabaseUtils.longForQuery(contacts.db, "SELECT _id FROM groups WHERE title = ?", new String[] { family }));
		TextView title = (TextView) group.findViewById(R.id.titletext);
		// The title is the family label with the member count in parentheses, 0 at first.
		assertEquals(group.getString(R.string.label_category_lovers_family) + "(0)", title.getText().toString());

		// menu: pick Dora from the list
		group.findViewById(R.id.menu).performClick();
		org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btn_take_photo).performClick();
		Intent pick = shadowOf(group).getNextStartedActivity();
		// The pick intent opens the list in MODE_SELECT; receiveResult hands the list's result
		// back, which raises the count to 1.
		assertEquals(ContactsListActivity.MODE_SELECT, pick.getIntExtra(ContactsListActivity.modeExtra, 0));
		ContactsListActivity list = Robolectric.buildActivity(ContactsListActivity.class, pick).setup().get();
		waitForRows((ListView) list.findViewById(R.id.list), 1);
		shadowOf((ListView) list.findViewById(R.id.list)).performItemClick(0);
		shadowOf(group).receiveResult(pick, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
		assertEquals(group.getString(R.string.label_category_lovers_family) + "(1)", title.getText().toString());

		// menu: a new contact made in the group joins it once
		group.findViewById(R.id.menu).performClick();
		// This menu button opens the create screen. After the save and its result, the count
		// becomes 2, and exactly two membership rows carry groupId: Dora's and Emil's.
		org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btn_pick_photo).performClick();
		Intent create = shadowOf(group).getNextStartedActivity();
		ContactCreateActivity made = Robolectric.buildActivity(ContactCreateActivity.class, create).setup().get();
		((EditText) made.findViewById(R.id.contact_edit_name)).setText("Emil");
		((EditText) made.findViewById(R.id.contact_edit_phone)).setText("13400000000");
		made.findViewById(R.id.contact_create_save_btn).performClick();
		shadowOf(group).receiveResult(create, shadowOf(made).getResultCode(), shadowOf(made).getResultIntent());
		assertEquals(group.getString(R.string.label_category_lovers_family) + "(2)", title.getText().toString());
		assertEquals(2, DatabaseUtils.longForQuery(contacts.db, "SELECT COUNT(*) FROM data WHERE mimetype = '"
				+ ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE + "' AND data1 = " + group.groupId, null));
	}

	@Test
	public void quickSetFillsAndEditsPreferredSlot() {
		contacts.add("Fritz", "13300000000");
		// Index 1 maps to the slot named by prefer_two_tag, read further down.
		Intent start = new Intent().putExtra(ContactQuickSet.PREFER_INDEX_TAG, 1);
		ContactQuickSet quick = Robolectric.buildActivity(ContactQuickSet.class, start).setup().get();
		quick.findViewById(R.id.show_pref_contact).performClick();
		Intent choose = shadowOf(quick).getNextStartedActivity();
		// The list opens in MODE_CONTACT for choosing a quick-set contact.
		assertEquals(ContactsListActivity.MODE_CONTACT, choose.getIntExtra(ContactsListActivity.modeExtra, 0));
		ContactsListActivity list = Robolectric.buildActivity(ContactsListActivity.class, choose).setup().get();
		waitForRows((ListView) list.findViewById(R.id.list), 1);
		shadowOf((ListView) list.findViewById(R.id.list)).performItemClick(0);
		shadowOf(quick).receiveResult(choose, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
		String slot = quick.getString(R.string.prefer_two_tag);
		// AppSettings keeps both the name and the number under the slot key.
		assertEquals("Fritz", AppSettings.getPreferName(quick, slot));
		assertEquals("13300000000", AppSettings.getPreferNumber(quick, slot));
		assertTrue(quick.isFinishing());

		// the same contact again is refused for another slot
		ContactQuickSet other = Robolectric.buildActivity(ContactQuickSet.class,
				new Intent().putExtra(ContactQuickSet.PREFER_INDEX_TAG, 2)).setup().get();
		other.findViewById(R.id.show_pref_contact).performClick();
		Intent again = shadowOf(other).getNextStartedActivity();
		// The first list's result, Fritz, is replayed for index 2, the prefer_three_tag slot. It
		// is refused with the highlight_msg toast, and that slot stays null.
		shadowOf(other).receiveResult(again, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
		assertEquals(other.getString(R.string.highlight_msg), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		assertEquals(null, AppSettings.getPreferName(other, other.getString(R.string.prefer_three_tag)));

		// edit the slot: a new number is kept
		ContactQuickSet edit = Robolectric.buildActivity(ContactQuickSet.class, start).setup().get();
		edit.findViewById(R.id.layout_quickset_action).performClick();
		Intent editor = shadowOf(edit).getNextStartedActivity();
		ContactEditActivity editing = Robolectric.buildActivity(ContactEditActivity.class, editor).setup().get();
		assertEquals("Fritz", ((EditText) editing.findViewById(R.id.edit_name)).getText().toString());
		((EditText) editing.findViewById(R.id.edit_phone)).setText("13300000001");
		editing.findViewById(R.id.btn_save).performClick();
		// The edit screen writes the new number to the slot itself before its result reaches quick
		// set. A null result intent is enough for quick set to end with OK.
		assertEquals("13300000001", AppSettings.getPreferNumber(edit, slot));
		shadowOf(edit).receiveResult(editor, shadowOf(editing).getResultCode(), null);
		assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
	}

	@Test
	public void contactHomeShowsGridItems() {
		// The grid shows each AppEntry in gridItems; clicking one starts the activity class named
		// in its verCode.
		AppEntry groups = new AppEntry();
		groups.setTitle("Groups");
		groups.verCode = ContactsGroupActivity.class.getName();
		AppSettings.gridItems.add(groups);
		try {
			ContactMain home = Robolectric.buildActivity(ContactMain.class).setup().get();
			android.widget.GridView grid = (android.widget.GridView) home.findViewById(R.id.grid_contact);
			assertEquals(home.getString(R.string.menu_contact), ((TextView) home.findViewById(R.id.textview_title)).getText().toString());
			assertEquals(1, grid.getAdapter().getCount());
			shadowOf(grid).performItemClick(0);
			assertEquals(ContactsGroupActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		} finally {
			// gridItems is static, so it is emptied even when an assertion fails; otherwise the
			// entry would leak into other tests.
			AppSettings.gridItems.clear();
		}
	}
}
