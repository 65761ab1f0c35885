/*
 * Covers the SOS number screen in its two modes. With settingMode true it edits the single call
 * number; without it, it edits the message numbers and offers a multi-choice contact picker. The
 * input field drops non-digits both when text is set and when it is pasted. Saved values are read
 * back through SettingsUtil and AppSettings. An emptied call number is checked end to end by
 * running SosShowActivity past its countdown and expecting nothing to be started.
 */
package com.calnonor.qlauncher.subactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.calnonor.qlauncher.R;

/** The SOS number screens store the call number and the message numbers the SOS screen reads. */
@RunWith(RobolectricTestRunner.class)
public class SubactSosNumbersTest {
	@Test
	public void callNumberIsTypedAndMessageNumbersAreChosen() {
		Intent call = new Intent(RuntimeEnvironment.getApplication(), SosNumberSettingActivity.class);
		// settingMode true selects the call number mode; this same intent is reused to build the
		// second screen below.
		call.putExtra(SosNumberSettingActivity.settingMode, true);
		SosNumberSettingActivity screen = Robolectric.buildActivity(SosNumberSettingActivity.class, call).setup().get();
		((EditText) screen.findViewById(R.id.number_input)).setText("120");
		screen.findViewById(R.id.save_button).performClick();
		assertEquals("120", SettingsUtil.getSosNumber(screen));
		assertTrue(screen.isFinishing());

		// Letters are kept out of the number; an emptied number is unset, so the SOS screen calls nobody.
		screen = Robolectric.buildActivity(SosNumberSettingActivity.class, call).setup().get();
		EditText number = (EditText) screen.findViewById(R.id.number_input);
		// Set as one string, "1a2b0" loses the letters a and b, leaving 120.
		number.setText("1a2b0");
		assertEquals("120", number.getText().toString());
		number.setText("");
		screen.findViewById(R.id.save_button).performClick();
		assertNull(AppSettings.getSosPhone(screen));
		Intent sos = new Intent().putExtra(SosShowActivity.sosModeExtra, true).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		SosShowActivity sosScreen = Robolectric.buildActivity(SosShowActivity.class, sos).setup().get();
		// Idling one second beyond sosCountdown lets the countdown run out; with no number stored,
		// no activity may be started.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(AppSettings.sosCountdown + 1));
		assertNull(shadowOf(sosScreen).getNextStartedActivity());

		// The message numbers come from the multi-choice contact picker as raw contact ids.
		SosNumberSettingActivity sms = Robolectric.buildActivity(SosNumberSettingActivity.class).setup().get();
		sms.findViewById(R.id.contacts_button).performClick();
		Intent pick = shadowOf(sms).getNextStartedActivityForResult().intent;
		assertTrue(pick.getBooleanExtra(ContactsChooseActivity.EXTRA_CHOOSE_MODE_MULTI, false));
		ContactsChooseActivity chooser = Robolectric.buildActivity(ContactsChooseActivity.class, pick).setup().get();
		// Saving with no contact ticked still returns RESULT_OK, with an empty string of raw ids
		// rather than a missing extra.
		chooser.findViewById(R.id.imagebutton_save).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
		assertEquals("", shadowOf(chooser).getResultIntent().getStringExtra(ContactsChooseActivity.EXTRA_CHOOSE_RAWIDS));
	}

	@Test
	public void pastedFamilyNumbersKeepOnlyDigits() {
		// The SOS settings' family row opens the number screen; "12-0ab" is pasted in one edit.
		Application app = RuntimeEnvironment.getApplication();
		RuyiSettingMainSos settings = Robolectric.buildActivity(RuyiSettingMainSos.class, new Intent(app, RuyiSettingMainSos.class)).setup().get();
		// The family row is the view with id layout_wifi; it starts the number screen for a
		// result, and that intent builds the screen.
		settings.findViewById(R.id.layout_wifi).performClick();
		SosNumberSettingActivity family = Robolectric.buildActivity(SosNumberSettingActivity.class,
				shadowOf(settings).getNextStartedActivityForResult().intent).setup().get();
		EditText numbers = (EditText) family.findViewById(R.id.number_input);
		((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText(null, "12-0ab"));
		// Paste through the context menu is filtered too: of "12-0ab" only 1, 2 and 0 remain.
		numbers.onTextContextMenuItem(android.R.id.paste);
		assertEquals("120", numbers.getText().toString());
		family.findViewById(R.id.save_button).performClick();
		// Saving in this mode writes the message numbers, read here through AppSettings.
		assertEquals("120", AppSettings.getSosSmsNumbers(app));
	}
}
