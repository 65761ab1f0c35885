/*
 * A Robolectric test checks that clear empties SendTextActivity's input and that send returns the
 * typed text as the "body" extra with RESULT_OK and finishes the screen.
 */
package com.calnonor.qlauncher.subactivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.calnonor.qlauncher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The old line's text screen hands the typed text back; clear empties it. */
@RunWith(RobolectricTestRunner.class)
public class OldmmsSendTextTest {
	@Test
	public void typedTextIsHandedBack() {
		SendTextActivity activity = Robolectric.buildActivity(SendTextActivity.class).setup().get();
		EditText input = (EditText) activity.findViewById(R.id.sendtext_text);
		input.setText("gone");
		// The cleared field must be empty before the text is typed again.
		activity.findViewById(R.id.sendtext_button_clear).performClick();
		assertEquals("", input.getText().toString());
		input.setText("see you at six");
		// Send sets the result and calls finish, so isFinishing is true after the click.
		activity.findViewById(R.id.sendtext_button_send).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals("see you at six", shadowOf(activity).getResultIntent().getStringExtra("body"));
		assertEquals(true, activity.isFinishing());
	}
}
