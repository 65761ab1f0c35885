package com.calnonor.qlauncher.phone;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.calnonor.qlauncher.R;
import com.calnonor.qlauncher.comm.FakeCallLogProvider;
import com.calnonor.qlauncher.comm.FakeContactsProvider;
import com.calnonor.qlauncher.comm.FakeSmsProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PhoneDialTest {
	@Test
	public void keysDialANumberAndCallStartsTheCall() {
		FakeContactsProvider.install();
		FakeCallLogProvider.install();
		FakeSmsProvider.install();
		PhoneDailActivity activity = Robolectric.buildActivity(PhoneDailActivity.class).setup().get();
		int[] keys = { R.id.one, R.id.three, R.id.eight, R.id.zero, R.id.zero, R.id.nine, R.id.del, R.id.one };
		for (int key : keys) {
			activity.findViewById(key).performClick();
		}
		assertEquals("138001", ((TextView) activity.findViewById(R.id.dail_editor)).getText().toString());
		activity.findViewById(R.id.dail_call).performClick();
		Intent call = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:138001", call.getDataString());
	}
}
