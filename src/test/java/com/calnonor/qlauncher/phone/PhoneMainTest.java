package com.calnonor.qlauncher.phone;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.database.DatabaseUtils;
import android.provider.CallLog;
import android.widget.ListView;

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
		calls.add("13800000001", "Alice", CallLog.Calls.INCOMING_TYPE, 1000);
		calls.add("13800000001", "Alice", CallLog.Calls.MISSED_TYPE, 2000);
		calls.add("13900000000", null, CallLog.Calls.OUTGOING_TYPE, 3000);

		PhoneMain activity = Robolectric.buildActivity(PhoneMain.class).setup().get();
		final ListView list = (ListView) activity.findViewById(R.id.calllog_listview);
		CommTestUtil.waitFor(new CommTestUtil.Condition() {
			public boolean met() {
				return list.getAdapter() != null && list.getAdapter().getCount() == 2;
			}
		});

		// newest first: the row of 13900000000; a long press asks, the confirm deletes its calls
		list.getAdapter().getView(0, null, list).findViewById(R.id.basicInfoLayout).performLongClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		confirm.findViewById(R.id.confirmDlg_btn).performClick();
		CommTestUtil.waitFor(new CommTestUtil.Condition() {
			public boolean met() {
				return DatabaseUtils.queryNumEntries(calls.db, "calls", "number='13900000000'") == 0;
			}
		});
		assertEquals(2, DatabaseUtils.queryNumEntries(calls.db, "calls"));
	}
}
