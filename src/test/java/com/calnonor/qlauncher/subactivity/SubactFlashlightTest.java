/*
 * Opens the flashlight activity and follows the camera's flash mode and the static isRunning flag
 * through four steps: open, tap, tap again and pause. The test polls for the camera field, then
 * idles the main looper so posted work is done before the parameters are read.
 */
package com.calnonor.qlauncher.subactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import android.hardware.Camera;
import android.os.Looper;

import com.calnonor.qlauncher.R;

/** The old line's light screen: the torch lights on open, a tap turns it off and on again. */
@RunWith(RobolectricTestRunner.class)
public class SubactFlashlightTest {
	@Test
	public void torchTurnsOnAndOff() throws Exception {
		ActivityController<FlashlightA> controller = Robolectric.buildActivity(FlashlightA.class).setup();
		FlashlightA activity = controller.get();
		// Waits at most 100 × 20 ms, about two seconds, for the activity to set its camera field.
		for (int i = 0; i < 100 && activity.camera == null; i++) {
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, activity.camera.getParameters().getFlashMode());
		assertTrue(FlashlightA.isRunning);

		activity.findViewById(R.id.flashlight_layout_content).performClick();
		assertEquals(Camera.Parameters.FLASH_MODE_OFF, activity.camera.getParameters().getFlashMode());
		assertFalse(FlashlightA.isRunning);
		activity.findViewById(R.id.flashlight_layout_content).performClick();
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, activity.camera.getParameters().getFlashMode());
		// Pausing must clear isRunning even though the last tap left the torch on.
		controller.pause();
		assertFalse(FlashlightA.isRunning);
	}
}
