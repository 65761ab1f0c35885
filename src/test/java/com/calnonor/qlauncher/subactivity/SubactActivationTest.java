/*
 * Runs the activation flow of RuyiSettingAuth. Tapping the activate row opens
 * RuyiCommonInputActivity for a result, the typed code is fed back as that result, and the screen
 * then waits for an answer. StubServer.start() runs before the screen is built. The test polls the
 * main looper until a toast appears, then checks that the refusal leaves no saved code and keeps
 * the unauthorized layout showing.
 */
package com.calnonor.qlauncher.subactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.calnonor.qlauncher.R;

import stubserver.StubServer;

/** The old line's activation screen sends the typed code; the activation server refuses it. */
@RunWith(RobolectricTestRunner.class)
public class SubactActivationTest {
	@Test
	public void activationIsRefused() throws Exception {
		StubServer.start();
		RuyiSettingAuth auth = Robolectric.buildActivity(RuyiSettingAuth.class).setup().get();
		// An unactivated launcher starts on the unauthorized layout.
		assertEquals(View.VISIBLE, auth.findViewById(R.id.unauthorized_layout).getVisibility());
		auth.findViewById(R.id.auth_activate_layout).performClick();
		// The input screen is started for a result, and its intent is needed to route the reply
		// back through receiveResult.
		Intent input = shadowOf(auth).getNextStartedActivityForResult().intent;
		assertEquals(RuyiCommonInputActivity.class.getName(), input.getComponent().getClassName());

		Intent typed = new Intent().putExtra(RuyiCommonInputActivity.KEY_RESULT_BODY, "ABCD1234EFGH5678");
		shadowOf(auth).receiveResult(input, Activity.RESULT_OK, typed);
		// Up to 250 passes of 20 ms, about five seconds, idling the main looper each time so the
		// answer can reach the UI and show its toast.
		for (int i = 0; i < 250 && ShadowToast.getLatestToast() == null; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(auth.getString(R.string.ruyi_auth_refused), ShadowToast.getTextOfLatestToast());
		// A refused code is not saved, so getAuthCode stays null.
		assertNull(AppSettings.getAuthCode(auth));
		assertEquals(View.VISIBLE, auth.findViewById(R.id.unauthorized_layout).getVisibility());
		assertEquals(View.GONE, auth.findViewById(R.id.authorized_layout).getVisibility());
	}
}
