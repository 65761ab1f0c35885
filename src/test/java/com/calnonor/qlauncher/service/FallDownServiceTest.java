/*
 * Feeds accelerometer readings to FallDownService through Robolectric's shadow sensor manager and
 * checks when it opens its SOS screen. Setup registers an accelerometer and then creates and
 * starts the service. Each sample call delivers one reading and drains the main looper, so any
 * activity start it causes is recorded before the test looks.
 */
package com.calnonor.qlauncher.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;



import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class FallDownServiceTest {
	private Application app;
	private SensorManager sensorManager;
	private Sensor accelerometer;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		sensorManager = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		// The sensor is added before the service is created, so it exists when the service asks
		// the manager for an accelerometer.
		shadowOf(sensorManager).addSensor(accelerometer);
		Robolectric.buildService(FallDownService.class).create().startCommand(0, 1);
	}

	private void sample(float x, float y, float z) {
		shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(accelerometer).setValues(new float[] { x, y, z }).setTimestamp(1).build());
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void aFreeFallThenAnImpactRaisesTheSosScreen() {
		// Vector lengths of the three readings: about 9.8 at rest, about 0.62 in the fall (root of
		// 0.38) and about 36.7 at impact (root of 1349).
		sample(0f, 0f, 9.8f);   // lying still
		sample(0.3f, 0.2f, 0.5f); // falling
		sample(20f, 18f, 25f);  // hitting the floor
		Intent sos = shadowOf(app).getNextStartedActivity();
		assertEquals(FallDownService.SOS_ACTIVITY, sos.getComponent().getClassName());
		assertTrue(sos.getBooleanExtra(FallDownService.EXTRA_SOS_MODE, false));

		// A second impact right after is the same fall.
		sample(0.3f, 0.2f, 0.5f);
		sample(20f, 18f, 25f);
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void aHardKnockWithoutAFallIsNotReported() {
		// A high reading straight after rest, with no low reading between, starts nothing.
		sample(0f, 0f, 9.8f);
		sample(20f, 18f, 25f);
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
