/*
 * Robolectric test for the volume-key setting screen: it clicks rows and radio buttons, reads the
 * stored mode back from AppSettings, and checks each radio by the drawable resource its background
 * was created from. The controller is kept so the screen can be paused and resumed after a mode is
 * written straight into AppSettings.
 */
package com.calnonor.qlauncher.subactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import android.view.View;

import com.calnonor.qlauncher.R;

/** The old volume-key setting: a row or its radio stores its mode, which the lock screen reads; one radio is lit. */
@RunWith(RobolectricTestRunner.class)
public class OldlockKeyupTest {
	/**
	 * Returns the drawable resource id the view's background was created from, so btn_radio_on or
	 * btn_radio_off gives the radio's state.
	 */
	private static int radio(RuyiSettingKeyup activity, int id) {
		return shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId();
	}

	@Test
	public void rowsStoreTheirModeAndLightOneRadio() {
		ActivityController<RuyiSettingKeyup> controller = Robolectric.buildActivity(RuyiSettingKeyup.class).setup();
		RuyiSettingKeyup activity = controller.get();
		// default mode is speaking the time
		assertEquals(R.drawable.btn_radio_on, radio(activity, R.id.key_up_option_one_radio));

		// A row click stores VOLUME_KEY_FLASHLIGHT, lights radio two and turns radio one off.
		activity.findViewById(R.id.key_up_option_two_layout).performClick();
		assertEquals(AppSettings.VOLUME_KEY_FLASHLIGHT, AppSettings.getVolumeKeyMode(activity));
		assertEquals(R.drawable.btn_radio_on, radio(activity, R.id.key_up_option_two_radio));
		assertEquals(R.drawable.btn_radio_off, radio(activity, R.id.key_up_option_one_radio));

		// The radio button itself, not only its row, stores the mode.
		activity.findViewById(R.id.key_up_option_four_radio).performClick();
		assertEquals(AppSettings.VOLUME_KEY_HOLD, AppSettings.getKeyupMode(activity));
		activity.findViewById(R.id.key_up_option_five_layout).performClick();
		assertEquals(AppSettings.OPTION_FIVE, AppSettings.getKeyupMode(activity));
		assertEquals(R.drawable.btn_radio_on, radio(activity, R.id.key_up_option_five_radio));

		// an unknown stored mode lights option five after a resume
		AppSettings.setKeyupMode(activity, 9);
		controller.pause().resume();
		assertEquals(R.drawable.btn_radio_on, radio(activity, R.id.key_up_option_five_radio));
		assertEquals(R.drawable.btn_radio_off, radio(activity, R.id.key_up_option_four_radio));

		// The shared back button finishes the screen.
		activity.findViewById(R.id.common_back_button).performClick();
		assertTrue(activity.isFinishing());
	}
}
