/*
 * Tests for the dialer screen. Each test installs fake contacts, call-log and SMS providers before
 * building the activity. Input comes from on-screen key clicks, a long press and hardware key
 * events, and the results are read from the editor text and the action button's label. The action
 * test depends on how many stored contacts match the typed prefix.
 */
package com.calnonor.qlauncher.phone;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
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

@RunWith(RobolectricTestRunner.class)
public class PhoneDialTest {
	@Test
	public void keysDialANumberAndCallStartsTheCall() {
		FakeContactsProvider.install();
		FakeCallLogProvider.install();
		FakeSmsProvider.install();
		PhoneDailActivity activity = Robolectric.buildActivity(PhoneDailActivity.class).setup().get();
		// Traced: 1, 3, 8, 0, 0, 9 gives "138009", del removes the 9 to leave "13800", and 1 gives
		// "138001".
		int[] keys = { R.id.one, R.id.three, R.id.eight, R.id.zero, R.id.zero, R.id.nine, R.id.del, R.id.one };
		for (int key : keys) {
			activity.findViewById(key).performClick();
		}
		assertEquals("138001", ((TextView) activity.findViewById(R.id.dail_editor)).getText().toString());
		activity.findViewById(R.id.dail_call).performClick();
		Intent call = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The call's data is "tel:" followed by the editor text.
		assertEquals("tel:138001", call.getDataString());
	}

	@Test
	public void aLongPressOnZeroTypesAPlusOnly() {
		FakeContactsProvider.install();
		FakeCallLogProvider.install();
		FakeSmsProvider.install();
		PhoneDailActivity activity = Robolectric.buildActivity(PhoneDailActivity.class).setup().get();
		// The editor must read "+" alone, so a long press must not also type the key's "0".
		CommTestUtil.longPress(activity.findViewById(R.id.zero));
		assertEquals("+", ((TextView) activity.findViewById(R.id.dail_editor)).getText().toString());
	}

	/** A phone's own keypad types into the number, and its delete key takes the last digit off. */
	@Test
	public void keypadDeleteKeyRemovesTheLastDigit() {
		FakeContactsProvider.install();
		FakeCallLogProvider.install();
		FakeSmsProvider.install();
		PhoneDailActivity activity = Robolectric.buildActivity(PhoneDailActivity.class).setup().get();
		for (int key : new int[] { KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_3, KeyEvent.KEYCODE_8, KeyEvent.KEYCODE_DEL }) {
			// Each key is sent as a down event and then an up event. 1, 3, 8 and then DEL leave
			// "13".
			activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
			activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
		}
		assertEquals("13", ((TextView) activity.findViewById(R.id.dail_editor)).getText().toString());
	}

	@Test
	public void actionKeyReadsSaveOnlyAtOneMatchAndGoesBackAtTwo() {
		FakeContactsProvider contacts = FakeContactsProvider.install();
		FakeCallLogProvider.install();
		FakeSmsProvider.install();
		// Both numbers begin with "13", but only Alice's begins with "138".
		contacts.add("Alice", "13800000001");
		contacts.add("Bob", "13900000000");
		final PhoneDailActivity activity = Robolectric.buildActivity(PhoneDailActivity.class).setup().get();
		final TextView action = (TextView) activity.findViewById(R.id.actionBtn);
		int[] keys = { R.id.one, R.id.three, R.id.eight };
		for (int key : keys) {
			activity.findViewById(key).performClick();
		}
		CommTestUtil.waitFor(new CommTestUtil.Condition() { // 138: Alice only
			public boolean met() {
				return action.getText().toString().equals(activity.getString(R.string.phonedail_save));
			}
		});
		// Removing the 8 leaves "13", which both contacts match.
		activity.findViewById(R.id.del).performClick();
		CommTestUtil.waitFor(new CommTestUtil.Condition() { // 13: both
			public boolean met() {
				return action.getText().toString().equals(activity.getString(R.string.phonedail_back));
			}
		});
		// With the back label showing, a click finishes the activity.
		action.performClick();
		assertTrue(activity.isFinishing());
	}
}
