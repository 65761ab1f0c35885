/*
 * A Robolectric test stores a preferred contact in a slot with AppSettings, opens
 * ContactPreferMain on that slot and checks the shown name, the dial intent's tel: data and the
 * composer intent's number. It then opens the hidden settings panel and removes the slot, after
 * which the slot's number is gone and the old home screen is started.
 */
package com.calnonor.qlauncher.subactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.calnonor.qlauncher.LauncherNew;
import com.calnonor.qlauncher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A preferred-contact slot of the old line is called, messaged and removed. */
@RunWith(RobolectricTestRunner.class)
public class OldmmsPreferTest {
	@Test
	public void slotIsCalledMessagedAndRemoved() {
		Context app = RuntimeEnvironment.getApplication();
		// The slot tag used for storage is prefer_two_tag, and the screen is opened with index 1
		// for that same slot.
		String slot = app.getString(R.string.prefer_two_tag);
		AppSettings.setPrefer(app, slot, "Anna", "5551234", null);
		Intent start = new Intent().putExtra(ContactPreferMain.PREFER_INDEX_TAG, 1);
		ContactPreferMain activity = Robolectric.buildActivity(ContactPreferMain.class, start).setup().get();
		assertEquals("Anna", ((TextView) activity.findViewById(R.id.textview_name)).getText().toString());

		activity.findViewById(R.id.layout_dial).performClick();
		assertEquals("tel:5551234", shadowOf(activity).getNextStartedActivity().getDataString());
		activity.findViewById(R.id.layout_message).performClick();
		Intent sms = shadowOf(activity).getNextStartedActivity();
		assertEquals(MmsCreateActivity.class.getName(), sms.getComponent().getClassName());
		assertEquals("5551234", sms.getStringExtra(MmsCreateActivity.EXTRA_NUMBER));

		// The hide button shows the settings panel that holds the remove button.
		activity.findViewById(R.id.imagebutton_hide).performClick();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.linearlayout_set_b).getVisibility());
		activity.findViewById(R.id.button_remove).performClick();
		// Removing clears the slot's number and returns to LauncherNew.
		assertNull(AppSettings.getPreferNumber(app, slot));
		assertEquals(LauncherNew.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
