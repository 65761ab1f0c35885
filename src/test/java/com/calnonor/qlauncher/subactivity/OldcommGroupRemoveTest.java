/*
 * Tests the group removal screen against a stub contacts provider. The stub answers every query
 * with two members, Anna as raw contact 11 and Bob as 12, and records each delete as its URI plus
 * selection. The activity starts with group id 7. The test waits for the member list's adapter to
 * appear, selects the second member and presses delete. It then checks for a single delete of that
 * membership row, an OK result and a finishing screen.
 */
package com.calnonor.qlauncher.subactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;

import com.calnonor.qlauncher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The old line's group screen lists a group's members and takes the selected one out of the group. */
@RunWith(RobolectricTestRunner.class)
public class OldcommGroupRemoveTest {
	/** The contacts provider, as far as this screen uses it. */
	public static class Contacts extends ContentProvider {
		/**
		 * Static and never cleared, so it keeps entries across tests in this class; each entry is
		 * a URI and a selection joined by a space.
		 */
		static List<String> deletes = new ArrayList<>();
		static String querySelection;
		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
			querySelection = s;
			MatrixCursor c = new MatrixCursor(new String[] {"raw_contact_id", "display_name"});
			c.addRow(new Object[] {11, "Anna"});
			c.addRow(new Object[] {12, "Bob"});
			return c;
		}
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues v) { return null; }
		@Override public int delete(Uri uri, String s, String[] a) { deletes.add(uri + " " + s); return 1; }
		@Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	@Test
	public void removesSelectedMember() throws Exception {
		Robolectric.buildContentProvider(Contacts.class).create(ContactsContract.AUTHORITY);
		Intent start = new Intent().putExtra(ContactsDeleteActivity.EXTRA_GROUP_ID, 7);
		ContactsDeleteActivity activity = Robolectric.buildActivity(ContactsDeleteActivity.class, start).setup().get();
		// The adapter appears only once the member load finishes. The loop sleeps 20 ms and idles
		// the looper up to 200 times, about four seconds, before the assertions run.
		for (int i = 0; i < 200 && activity.memberListView.getAdapter() == null; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// The group id is matched against data1 in the member query.
		assertTrue(Contacts.querySelection.endsWith("data1=7"));
		assertEquals(2, activity.memberListView.getAdapter().getCount());

		// Item 1 is Bob, so the delete must name raw contact 12 within group 7, both values quoted
		// in the selection.
		shadowOf(activity.memberListView).performItemClick(1);
		activity.findViewById(R.id.imagebutton_delete).performClick();
		assertEquals(1, Contacts.deletes.size());
		assertTrue(Contacts.deletes.get(0).startsWith(ContactsContract.Data.CONTENT_URI.toString()));
		assertTrue(Contacts.deletes.get(0).endsWith("data1 = '7' AND raw_contact_id = '12'"));
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertTrue(activity.isFinishing());
	}
}
