/*
 * A Robolectric test registers the nested MmsSms provider under the "mms-sms" authority, builds
 * the conversation list and checks its rows, a tap that opens a thread, the new-message button and
 * a long press that leads to deleting the thread. The provider answers canonical-address queries
 * with one address and any other query with one thread row, and it records every delete uri in a
 * static list. A second case clicks the header row and expects nothing to start.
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
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.calnonor.qlauncher.R;
import com.calnonor.qlauncher.comm.CommTestUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** The old line's conversation list shows the threads, opens one and deletes one. */
@RunWith(RobolectricTestRunner.class)
public class OldmmsConversationsTest {
	/** The SMS/MMS provider, as far as the list reads it. */
	public static class MmsSms extends ContentProvider {
		/**
		 * Static and never cleared, so the first entry is the first delete since the class was
		 * loaded.
		 */
		static List<String> deleted = new ArrayList<String>();
		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
			// Any canonical-addresses query returns 5551234, which is how the thread's recipient
			// id "3" becomes a number.
			if (uri.getPath().startsWith("/canonical-addresses")) {
				MatrixCursor c = new MatrixCursor(new String[] {"address"});
				c.addRow(new Object[] {"5551234"});
				return c;
			}
			MatrixCursor c = new MatrixCursor(new String[] {"_id", "date", "message_count", "recipient_ids", "snippet",
					"snippet_cs", "read", "error", "has_attachment", "type"});
			// One thread, id 7, with two messages and the newest message as its snippet.
			c.addRow(new Object[] {7, 1690000060000L, 2, "3", "yes, come over", "0", 1, 0, 0, 0});
			return c;
		}
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues v) { return null; }
		@Override public int delete(Uri uri, String s, String[] a) { deleted.add(uri.toString()); return 1; }
		@Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	@Test
	public void threadsAreListedOpenedAndDeleted() {
		Robolectric.buildContentProvider(MmsSms.class).create("mms-sms");
		MmsMainActivity activity = Robolectric.buildActivity(MmsMainActivity.class).setup().get();
		// Runs work the list posts to the main looper while loading, before its adapter is read.
		ShadowLooper.idleMainLooper();
		ListView list = (ListView) activity.findViewById(R.id.mms_list);
		assertEquals(2, list.getAdapter().getCount()); // header and one conversation
		assertEquals(View.GONE, activity.findViewById(R.id.empty_layout).getVisibility());

		// The tap goes through real down and up touch events at a point 10 pixels inside the row's
		// window position, so it reaches the list through normal touch dispatch instead of
		// performItemClick.
		int[] at = new int[2];
		list.getChildAt(1).getLocationInWindow(at); // a finger's tap on the row
		for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP})
			list.getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0] + 10, at[1] + 10, 0));
		// Advancing the main looper a second lets work posted by the touch run before the started
		// intent is read.
		ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
		Intent open = shadowOf(activity).getNextStartedActivity();
		assertEquals(MmsDetailActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(7L, open.getLongExtra("thread_id", 0));
		assertEquals("5551234", open.getStringExtra("thread_number"));

		activity.headerView.findViewById(R.id.new_message).performClick();
		assertEquals(MmsCreateActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		// a finger held on the row reaches the list's handler, which reports it done, so no tap follows
		CommTestUtil.longPress(list.getChildAt(1));
		assertNull(shadowOf(activity).getNextStartedActivity());
		// Confirming the dialog deletes the whole thread by its id, 7.
		ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.sms_dialog_ok).performClick();
		assertEquals("content://mms-sms/conversations/7", MmsSms.deleted.get(0));
	}

	/** A tap on the list's header row, beside its buttons, opens nothing and does not crash the list. */
	@Test
	public void tapOnHeaderBesideItsButtonsOpensNothing() {
		Robolectric.buildContentProvider(MmsSms.class).create("mms-sms");
		MmsMainActivity activity = Robolectric.buildActivity(MmsMainActivity.class).setup().get();
		ShadowLooper.idleMainLooper();
		ListView list = (ListView) activity.findViewById(R.id.mms_list);
		// Position 0 is the header row.
		shadowOf(list).performItemClick(0);
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
