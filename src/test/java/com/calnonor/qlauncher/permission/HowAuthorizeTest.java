package com.calnonor.qlauncher.permission;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.calnonor.qlauncher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The permission help screen (nothing in the program opens it) opens, and its button opens the app's details page. */
@RunWith(RobolectricTestRunner.class)
public class HowAuthorizeTest {
	@Test
	public void authorizeButtonOpensTheAppDetailsPage() {
		HowAuthorize screen = Robolectric.setupActivity(HowAuthorize.class);
		screen.findViewById(R.id.authorize_bt).performClick();
		Intent details = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", details.getAction());
		assertEquals("package:" + screen.getPackageName(), details.getDataString());
	}
}
