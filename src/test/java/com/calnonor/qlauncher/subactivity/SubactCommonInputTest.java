/*
 * Checks RuyiCommonInputActivity in two setups chosen by intent extras. With MODE_STORED, the
 * typed text comes back under EXTRA_RESULT and appears again when the screen is built anew with
 * the same intent. With a maximum length of TEXT_LENGHT_FOR_AUTH, the text returned under
 * KEY_RESULT_BODY has exactly that length. Confirming finishes the screen with RESULT_OK.
 */
package com.calnonor.qlauncher.subactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.calnonor.qlauncher.R;

/** The old line's one-line input screen returns what was typed. */
@RunWith(RobolectricTestRunner.class)
public class SubactCommonInputTest {
	@Test
	public void returnsTypedTextAndRemembersStoredInput() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RuyiCommonInputActivity.class);
		// Stored mode keeps the confirmed text, so the next screen in this mode starts with it.
		intent.putExtra(RuyiCommonInputActivity.KEY_TAG_MODE, RuyiCommonInputActivity.MODE_STORED);
		RuyiCommonInputActivity activity = Robolectric.buildActivity(RuyiCommonInputActivity.class, intent).setup().get();
		((EditText) activity.findViewById(R.id.simple_input)).setText("garden party");
		activity.findViewById(R.id.confirm_btn).performClick();
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		// In this setup the text comes back under EXTRA_RESULT, while the auth test reads
		// KEY_RESULT_BODY.
		assertEquals("garden party", shadowOf(activity).getResultIntent().getStringExtra(RuyiCommonInputActivity.EXTRA_RESULT));

		// The stored mode shows the saved text next time.
		activity = Robolectric.buildActivity(RuyiCommonInputActivity.class, intent).setup().get();
		// A new activity built with the same intent shows the text saved by the first one.
		assertEquals("garden party", ((EditText) activity.findViewById(R.id.simple_input)).getText().toString());
	}

	@Test
	public void authInputIsCutToItsLength() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RuyiCommonInputActivity.class);
		// Only the maximum length is set here, with no tag mode.
		intent.putExtra(RuyiCommonInputActivity.KEY_TEXT_MAX_LENGHT, RuyiCommonInputActivity.TEXT_LENGHT_FOR_AUTH);
		RuyiCommonInputActivity activity = Robolectric.buildActivity(RuyiCommonInputActivity.class, intent).setup().get();
		((EditText) activity.findViewById(R.id.simple_input)).setText("12345678901234567890");
		activity.findViewById(R.id.confirm_btn).performClick();
		// Twenty characters are typed, so the result is cut to TEXT_LENGHT_FOR_AUTH. The equality
		// holds only while that limit is at most twenty.
		assertEquals(RuyiCommonInputActivity.TEXT_LENGHT_FOR_AUTH,
				shadowOf(activity).getResultIntent().getStringExtra(RuyiCommonInputActivity.KEY_RESULT_BODY).length());
	}
}
