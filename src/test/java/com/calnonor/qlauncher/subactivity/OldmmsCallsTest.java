/*
 * Robolectric tests drive the dial pad and the call log screens through their views and read what
 * those screens start from the activity shadow. The dial pad cases type by clicking key buttons,
 * then check the ACTION_CALL intent's tel: data and the compose intent handed to
 * MmsCreateActivity. The call log cases register the nested Calls provider under the call log
 * authority before building the activity, so the list reads three fixed rows and the provider
 * records what the list writes back. Each getNextStartedActivity call takes one started intent off
 * the queue, so the asserts follow the order of the clicks.
 */
package com.calnonor.qlauncher.subactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.CallLog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calnonor.qlauncher.R;
import com.calnonor.qlauncher.comm.CommTestUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The old line's dial pad dials a typed number; its call log lists one row per number. */
@RunWith(RobolectricTestRunner.class)
public class OldmmsCallsTest {
	/** The call log, as far as the list reads and marks it. */
	public static class Calls extends ContentProvider {
		/**
		 * Values from the last update call; static so a test can read them after the activity has
		 * written, and never reset between cases.
		 */
		static ContentValues marked;
		@Override public boolean onCreate() { return true; }
		/**
		 * Returns the same three rows for any query, ignoring projection, selection and sort
		 * order; 5551234 appears twice (missed, then incoming), and the date values fall from row
		 * to row, so the first row is the newest.
		 */
		@Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
			MatrixCursor c = new MatrixCursor(new String[] {"number", "type", "date"});
			c.addRow(new Object[] {"5551234", CallLog.Calls.MISSED_TYPE, 1700000000000L});
			c.addRow(new Object[] {"5559876", CallLog.Calls.OUTGOING_TYPE, 1699000000000L});
			c.addRow(new Object[] {"5551234", CallLog.Calls.INCOMING_TYPE, 1698000000000L});
			return c;
		}
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues v) { return null; }
		@Override public int delete(Uri uri, String s, String[] a) { return 0; }
		/**
		 * Keeps the values the list writes and reports three rows changed, one for each row the
		 * query returns.
		 */
		@Override public int update(Uri uri, ContentValues v, String s, String[] a) { marked = v; return 3; }
	}

	@Test
	public void typedNumberIsDialled() {
		CallDailActivity activity = Robolectric.buildActivity(CallDailActivity.class).setup().get();
		EditText number = (EditText) activity.findViewById(R.id.number_input);
		View delete = activity.findViewById(R.id.delete_button);
		// With the input still empty the delete key is hidden.
		assertEquals(View.GONE, delete.getVisibility());
		activity.findViewById(R.id.call_button).performClick();
		assertNull(shadowOf(activity).getNextStartedActivity()); // nothing typed, nothing dialled

		// Keys 5, 5, 9, 1 give "5591"; the delete below drops the last digit to "559" and key 2
		// makes "5592".
		for (int id : new int[] {R.id.key_5_button, R.id.key_5_button, R.id.key_9_button, R.id.key_1_button}) {
			activity.findViewById(id).performClick();
		}
		// Once there is input the delete key shows.
		assertEquals(View.VISIBLE, delete.getVisibility());
		delete.performClick();
		activity.findViewById(R.id.key_2_button).performClick();
		assertEquals("5592", number.getText().toString());

		activity.findViewById(R.id.call_button).performClick();
		Intent call = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:5592", call.getDataString());

		// The message button hands the same typed number to the composer as an extra.
		activity.findViewById(R.id.message_button).performClick();
		Intent sms = shadowOf(activity).getNextStartedActivity();
		assertEquals(MmsCreateActivity.class.getName(), sms.getComponent().getClassName());
		assertEquals("5592", sms.getStringExtra(MmsCreateActivity.EXTRA_NUMBER));
	}

	/** A service code such as *100# is dialled whole, its closing # included. */
	@Test
	public void serviceCodeIsDialledWithItsHash() {
		CallDailActivity activity = Robolectric.buildActivity(CallDailActivity.class).setup().get();
		// Star, 1, 0, 0 and hash type "*100#".
		for (int id : new int[] {R.id.key_star_button, R.id.key_1_button, R.id.key_0_button, R.id.key_0_button, R.id.key_hash_button}) {
			activity.findViewById(id).performClick();
		}
		activity.findViewById(R.id.call_button).performClick();
		// The decoded scheme-specific part is compared, so the check holds whether the # was
		// percent-encoded in the tel: URI or not.
		assertEquals("*100#", shadowOf(activity).getNextStartedActivity().getData().getSchemeSpecificPart());
	}

	/** A finger held on a call row asks to delete it; no detail screen opens beneath the question. */
	@Test
	public void longPressOnACallOnlyAsksToDelete() {
		// The provider must be registered before the activity is built, because the list reads the
		// call log during setup.
		Robolectric.buildContentProvider(Calls.class).create(CallLog.AUTHORITY);
		// visible() attaches the window so the list lays out real children; child 0 is the header
		// row and child 1 the first number.
		CallMainActivity activity = Robolectric.buildActivity(CallMainActivity.class).setup().visible().get();
		ListView list = (ListView) activity.findViewById(R.id.listView1);
		CommTestUtil.longPress(list.getChildAt(1));
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		// An empty queue shows the long press opened only the dialog.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void callLogListsOneRowPerNumber() {
		Robolectric.buildContentProvider(Calls.class).create(CallLog.AUTHORITY);
		CallMainActivity activity = Robolectric.buildActivity(CallMainActivity.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.listView1);
		// Three call rows over two distinct numbers plus the header give 3.
		assertEquals(3, list.getAdapter().getCount()); // header and two numbers
		// Position 1 is 5551234, whose newest row is the missed call, so its second line reads the
		// missed label.
		View first = list.getAdapter().getView(1, null, list);
		assertEquals("5551234", ((TextView) first.findViewById(android.R.id.text1)).getText().toString());
		assertEquals(activity.getString(R.string.calllog_type_missed), ((TextView) first.findViewById(android.R.id.text2)).getText().toString());
		// Opening the list marks calls as seen by writing "new" as 0 through the provider's
		// update.
		assertEquals("0", Calls.marked.getAsString("new"));

		// Position 2, after the header and 5551234, is the second number, 5559876.
		list.performItemClick(null, 2, 2);
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(CalllogDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("5559876", detail.getStringExtra(CalllogDetailActivity.numberExtra));

		// The header panel, reached through the activity's headerView field, opens the dial pad.
		activity.headerView.findViewById(R.id.main_panel_id).performClick();
		assertEquals(CallDailActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
