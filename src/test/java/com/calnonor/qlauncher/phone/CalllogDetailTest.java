package com.calnonor.qlauncher.phone;

import static org.junit.Assert.*;

import android.content.Intent;
import android.database.DatabaseUtils;
import android.provider.CallLog;
import android.widget.ListView;

import com.calnonor.qlauncher.R;
import com.calnonor.qlauncher.comm.CommTestUtil;
import com.calnonor.qlauncher.comm.FakeCallLogProvider;
import com.calnonor.qlauncher.comm.FakeContactsProvider;
import com.calnonor.qlauncher.contact.ContactManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CalllogDetailTest {
	@Test
	public void showsOneContactsCallsAndDeletesOne() {
		FakeContactsProvider.install();
		final FakeCallLogProvider calls = FakeCallLogProvider.install();
		calls.add("13800000001", "Alice", CallLog.Calls.INCOMING_TYPE, 1000);
		calls.add("13800000001", "Alice", CallLog.Calls.OUTGOING_TYPE, 2000);
		calls.add("13900000000", "Bob", CallLog.Calls.MISSED_TYPE, 3000);

		Intent intent = new Intent();
		intent.putExtra(ContactManager.EXTRA_NUMBER, "13800000001");
		intent.putExtra(ContactManager.EXTRA_NAME, "Alice");
		CalllogDetailMain activity = Robolectric.buildActivity(CalllogDetailMain.class, intent).setup().get();
		final ListView list = (ListView) activity.findViewById(R.id.calllog_listview);
		CommTestUtil.waitFor(new CommTestUtil.Condition() {
			public boolean met() {
				return list.getAdapter().getCount() == 2;
			}
		});

		list.getAdapter().getView(0, null, list).findViewById(R.id.deleteLayout).performClick();
		assertEquals(1, DatabaseUtils.queryNumEntries(calls.db, "calls", "number='13800000001'"));
		assertEquals(1, DatabaseUtils.queryNumEntries(calls.db, "calls", "number='13900000000'"));
		CommTestUtil.waitFor(new CommTestUtil.Condition() {
			public boolean met() {
				return list.getAdapter().getCount() == 1;
			}
		});
	}
}
