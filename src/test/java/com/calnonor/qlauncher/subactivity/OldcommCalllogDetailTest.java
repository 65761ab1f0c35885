/*
 * Checks the call detail screen against a stub call-log provider registered under
 * CallLog.AUTHORITY. The stub returns two fixed rows and keeps the selection arguments of its last
 * query. That lets the tests verify three things: the number from the start intent reaches the
 * query, the list shows a header plus one row per call, and the call button and a long press start
 * the expected intents. The provider must be created before the activity is built, because setup
 * runs the query.
 */
package com.calnonor.qlauncher.subactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.widget.ListView;
import android.widget.TextView;

import com.calnonor.qlauncher.R;
import com.calnonor.qlauncher.comm.CommTestUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The old line's call detail lists the calls of one number, newest first, and calls it back. */
@RunWith(RobolectricTestRunner.class)
public class OldcommCalllogDetailTest {
	/** The call log, as far as this screen reads it. */
	public static class Calls extends ContentProvider {
		/**
		 * Static, so a test can read it after the activity has queried; each query overwrites it.
		 */
		static String[] args;
		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
			args = a;
			// Only the columns the screen reads are given, with date and duration as strings. The
			// rows are already in newest-first order: 1700000000000 comes before 1690000000000.
			MatrixCursor c = new MatrixCursor(new String[] {"_id", "type", "date", "duration"});
			c.addRow(new Object[] {5, CallLog.Calls.MISSED_TYPE, "1700000000000", "0"});
			c.addRow(new Object[] {4, CallLog.Calls.OUTGOING_TYPE, "1690000000000", "75"});
			return c;
		}
		/**
		 * These four methods go unused by this screen and return null or 0.
		 */
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues v) { return null; }
		@Override public int delete(Uri uri, String s, String[] a) { return 0; }
		@Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	/** A finger held on a call opens the caller's contact once; lifting it opens no second copy. */
	@Test
	public void longPressOpensTheContactOnce() {
		Robolectric.buildContentProvider(Calls.class).create(CallLog.AUTHORITY);
		Intent start = new Intent().putExtra(CalllogDetailActivity.numberExtra, "5551234");
		// visible() lays out the list, so getChildAt returns real row views below.
		CalllogDetailActivity activity = Robolectric.buildActivity(CalllogDetailActivity.class, start).setup().visible().get();
		ListView list = (ListView) activity.findViewById(R.id.listView1);
		// Child 0 is the header, so child 1 is the first call row.
		CommTestUtil.longPress(list.getChildAt(1));
		assertEquals("5551234", shadowOf(activity).getNextStartedActivity().getStringExtra(ContactsContract.Intents.Insert.PHONE));
		// A second null intent shows that lifting the finger started nothing more.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void listsCallsAndCallsBack() {
		Robolectric.buildContentProvider(Calls.class).create(CallLog.AUTHORITY);
		Intent start = new Intent().putExtra(CalllogDetailActivity.numberExtra, "5551234")
				.putExtra(CalllogDetailActivity.nameExtra, "Anna");
		CalllogDetailActivity activity = Robolectric.buildActivity(CalllogDetailActivity.class, start).setup().get();
		// The number arrives as the first selection argument rather than being written into the
		// selection text.
		assertEquals("5551234", Calls.args[0]);
		ListView list = (ListView) activity.findViewById(R.id.listView1);
		assertEquals(3, list.getAdapter().getCount()); // header and two calls
		// Position 1 holds the first call, the missed one at 1700000000000, so its text must start
		// with the missed-type label.
		TextView first = (TextView) list.getAdapter().getView(1, null, list).findViewById(android.R.id.text1);
		assertEquals(true, first.getText().toString().startsWith(activity.getString(R.string.calllog_type_missed)));

		// The call button lives in the header view, read here as a field of the activity.
		activity.headerView.findViewById(R.id.detail_call_button).performClick();
		Intent call = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:5551234", call.getDataString());
	}
}
