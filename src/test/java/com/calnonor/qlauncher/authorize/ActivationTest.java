/*
 * Checks that the activation screen turns down every code it is given. Each attempt must end in
 * the failure toast with the screen still open, and afterwards the authorization state must hold
 * no code. setUp resets shared singletons and gives the phone a fixed identity before each test.
 */
package com.calnonor.qlauncher.authorize;

import static org.junit.Assert.*;

import android.Manifest;
import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.TextView;

import com.calnonor.qlauncher.R;
import com.calnonor.qlauncher.settings.SettingManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ActivationTest {

	@Before
	public void setUp() throws Exception {
		StubServer.start();
		// Both managers keep a static SInstance. Clearing it by reflection makes each test build
		// fresh managers rather than reuse state left by an earlier test.
		for (Class<?> c : new Class<?>[] { SettingManager.class, AuthorizeManager.class }) {
			Field f = c.getDeclaredField("SInstance");
			f.setAccessible(true);
			f.set(null, null);
		}
		Context app = RuntimeEnvironment.getApplication();
		// Grants READ_PHONE_STATE and sets a fixed device id on the shadow telephony service, so
		// the screen sees a device identity without hardware.
		Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		Shadows.shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000017");
	}

	@Test
	public void anyCodeIsRefusedAndTheDeviceStaysUnactivated() throws Exception {
		AuthorizeInput input = Robolectric.setupActivity(AuthorizeInput.class);
		for (String code : new String[] { "9000", "123456", "AB12-CD34" }) {
			// Reset for each code so that the wait and the assertions below see only the toast
			// from this attempt.
			ShadowToast.reset();
			((EditText) input.findViewById(R.id.acodeEditor)).setText(code);
			input.findViewById(R.id.authorizeInputCofirmBtn).performClick();
			// the check runs on its own thread against the activation server, then posts its result
			for (int i = 0; i < 250 && ShadowToast.getLatestToast() == null && !input.isFinishing(); i++) {
				// The loop runs at most 250 passes of 20 ms, about 5 s. Each pass idles the main
				// looper so the posted result can run, and the loop stops early once a toast
				// appears or the screen finishes.
				Thread.sleep(20);
				Shadows.shadowOf(Looper.getMainLooper()).idle();
			}
			assertFalse(code, input.isFinishing());
			// The toast uses a custom view, so its text is read from the message TextView inside
			// it.
			TextView shown = (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.message);
			assertEquals(input.getString(R.string.authorize_failed_message), shown.getText().toString());
		}
		assertFalse(AuthorizeManager.getInstance(input).isAuthorized());
		assertNull(AuthorizeManager.getInstance(input).getCode());
	}
}
