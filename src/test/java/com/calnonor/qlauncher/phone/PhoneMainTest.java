/*
 * Tests for the main call-log screen: one row per number, deleting all of a number's calls after a
 * confirmation, and merging rows across loaded pages. Phone permissions are granted and the fake
 * providers installed before the activity is built. Results are checked both in the list and in
 * the fake call-log database.
 */
package com.calnonor.qlauncher.phone;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.database.DatabaseUtils;
import android.provider.CallLog;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calnonor.qlauncher.R;
import com.calnonor.qlauncher.comm.CommTestUtil;
import com.calnonor.qlauncher.comm.FakeCallLogProvider;
import com.calnonor.qlauncher.comm.FakeContactsProvider;
import com.calnonor.qlauncher.comm.FakeSmsProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PhoneMainTest {
	@Test
	public void showsTheCallLogOneRowPerNumberAndDeletesANumbersCalls() {
		CommTestUtil.grantPhonePermissions();
		FakeContactsProvider.install();
		FakeSmsProvider.install();
		final FakeCallLogProvider calls = FakeCallLogProvider.install();
		// Three calls over two numbers, so the list should hold two rows; the third call has no
		// cached name.
		calls.add("13800000001", "Alice", CallLog.Calls.INCOMING_TYPE, 1000);
		calls.add("13800000001", "Alice", CallLog.Calls.MISSED_TYPE, 2000);
		calls.add("13900000000", null, CallLog.Calls.OUTGOING_TYPE, 3000);

		PhoneMain activity = Robolectric.buildActivity(PhoneMain.class).setup().get();
		final ListView list = (ListView) activity.findViewById(R.id.calllog_listview);
		CommTestUtil.waitFor(new CommTestUtil.Condition() {
			public boolean met() {
				// The adapter is null until the first load finishes, so it is checked before its
				// count is read.
				return list.getAdapter() != null && list.getAdapter().getCount() == 2;
			}
		});

		// newest first: the row of 13900000000; a long press asks, and no contact card opens over the question
		CommTestUtil.longPress(list.getChildAt(0).findViewById(R.id.basicInfoLayout));
		// A null result means the long press started no activity, so no contact card opened.
		assertNull(shadowOf(activity).getNextStartedActivity());
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertTrue(confirm.isShowing());
		// Confirming deletes every call for that number, and the deletion finishes asynchronously.
		confirm.findViewById(R.id.confirmDlg_btn).performClick();
		CommTestUtil.waitFor(new CommTestUtil.Condition() {
			public boolean met() {
				return DatabaseUtils.queryNumEntries(calls.db, "calls", "number='13900000000'") == 0;
			}
		});
		// Three calls minus the one deleted leaves Alice's two.
		assertEquals(2, DatabaseUtils.queryNumEntries(calls.db, "calls"));
	}

	@Test
	public void aNumberCalledOnTwoPagesIsListedOnceAndSelectAllReadsAsAll() {
		CommTestUtil.grantPhonePermissions();
		FakeContactsProvider.install();
		FakeSmsProvider.install();
		FakeCallLogProvider calls = FakeCallLogProvider.install();
		// oldest first: 13700000000, 13600000000 twice (its older call falls on the second page), nine others
		calls.add("13700000000", null, CallLog.Calls.INCOMING_TYPE, 1000);
		calls.add("13600000000", null, CallLog.Calls.INCOMING_TYPE, 2000);
		for (int i = 1; i <= 9; i++) {
			calls.add("1380000000" + i, null, CallLog.Calls.INCOMING_TYPE, 2000 + i * 1000);
		}
		calls.add("13600000000", null, CallLog.Calls.OUTGOING_TYPE, 20000);

		PhoneMain activity = Robolectric.buildActivity(PhoneMain.class).setup().get();
		final ListView list = (ListView) activity.findViewById(R.id.calllog_listview);
		CommTestUtil.waitFor(new CommTestUtil.Condition() {
			public boolean met() {
				// Waits past ten rows so that the later page has been merged in.
				return list.getAdapter() != null && list.getAdapter().getCount() > 10;
			}
		});
		// Eleven rows for twelve calls: the repeated number is listed once.
		assertEquals(11, list.getAdapter().getCount());

		// 选项 → 批量删除, then the title's select-all key
		activity.findViewById(R.id.optionLayout).performClick();
		((ListView) ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.commondialog_list)).performItemClick(null, 1, 1);
		// In batch mode the same title key acts as select-all.
		activity.findViewById(R.id.optionLayout).performClick();
		// The count is of selected rows, eleven, not of the twelve calls behind them.
		assertEquals("删除(11)", ((TextView) activity.findViewById(R.id.delete_text)).getText().toString());
		// `getCreatedFromResId` gives the resource the shown drawable was loaded from.
		assertEquals(R.drawable.icon_select_ok,
				shadowOf(((ImageView) activity.findViewById(R.id.optionImgBtn)).getDrawable()).getCreatedFromResId());
	}
}
