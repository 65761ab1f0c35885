/*
 * A Robolectric test gives the location service a last known GPS fix, opens LocationOverlayDemo
 * and presses locate, then checks the stored location, the map centre and the shown popup. Sharing
 * by SMS is tried first with no owner name and number in ThemeUtils' preferences, when nothing
 * starts, and then with them set, when the composer is started with the share number and a body
 * ending in the coordinates. The composer built from that intent must show the body unchanged.
 */
package com.calnonor.qlauncher.subactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.EditText;

import com.calnonor.qlauncher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The old line's map screen finds the own place and shares it by SMS, only with the owner's name and number set. */
@RunWith(RobolectricTestRunner.class)
public class OldmmsLocationTest {
	@Test
	public void placeIsLocatedAndShared() {
		Context app = RuntimeEnvironment.getApplication();
		// The fix must be set before the activity is built and locate is pressed.
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(39.9);
		fix.setLongitude(116.4);
		fix.setTime(1700000000000L);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

		LocationOverlayDemo activity = Robolectric.buildActivity(LocationOverlayDemo.class).setup().get();
		activity.findViewById(R.id.btn_location_action_locate).performClick();
		assertEquals(39.9, activity.locationData.latitude, 1e-9);
		// Latitude in millionths of a degree: 39.9 × 1,000,000 = 39,900,000.
		assertEquals(39900000, activity.mapView.getMapCenter().getLatitudeE6());
		assertTrue(activity.popupOverlay.isShowing());

		// without the owner's name and number nothing is sent
		activity.findViewById(R.id.layout_location_sms_sub_title).performClick();
		assertNull(shadowOf(activity).getNextStartedActivity());

		// commit() writes the preferences at once, so the next click reads them.
		ThemeUtils.prefs(app).edit().putString("personal_name", "Anna").putString("personal_phone", "5551234")
				.putString("share_number", "5559876").commit();
		activity.findViewById(R.id.layout_location_sms_sub_title).performClick();
		Intent compose = shadowOf(activity).getNextStartedActivity();
		assertEquals(MmsCreateActivity.class.getName(), compose.getComponent().getClassName());
		assertEquals("5559876", compose.getStringExtra(MmsCreateActivity.EXTRA_NUMBER));
		// The body ends with latitude and longitude joined by a comma.
		assertTrue(compose.getStringExtra(MmsCreateActivity.EXTRA_BODY).endsWith("39.9,116.4"));
		// the composer opens with that text: no draft is kept for the number
		MmsCreateActivity sms = Robolectric.buildActivity(MmsCreateActivity.class, compose).setup().get();
		assertEquals(compose.getStringExtra(MmsCreateActivity.EXTRA_BODY),
				((EditText) sms.findViewById(R.id.id_edit_body)).getText().toString());
	}
}
