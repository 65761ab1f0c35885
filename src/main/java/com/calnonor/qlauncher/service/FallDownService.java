package com.calnonor.qlauncher.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.SensorListener;
import android.hardware.SensorManager;
import android.content.Context;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;

/**
 * Samples the accelerometer at the fastest rate, listens for screen on/off and "ACTION_STOP", and
 * holds a wake lock from creation until destruction.
 */
public class FallDownService extends Service {

	private SensorManager sensorManager;
	private String logTag = "FallDownService";
	long lastFallTime = 0;
	private PowerManager.WakeLock wakeLock;
	
	PowerManager powerManager;

	private BroadcastReceiver screenReceiver = new FallDownReceiver(this);

	Handler handler = new FallDownHandler(this, Looper.myLooper());

	long lastSampleTime = 0;
	private final SensorListener sensorListener = new FallDownSensorListener(this);

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onCreate() {

		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);

		sensorManager.registerListener(sensorListener, SensorManager.SENSOR_ACCELEROMETER,
				SensorManager.SENSOR_DELAY_FASTEST);

		IntentFilter filter = new IntentFilter();
		filter.addAction("ACTION_STOP");
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_SCREEN_ON);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(screenReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(screenReceiver, filter);
		}
		
		powerManager = (PowerManager)getSystemService("power");
		wakeLock = powerManager.newWakeLock(1, "ACME");
		// Acquired once here and released only in onDestroy.
		wakeLock.acquire();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Mirrors the registrations in onCreate; a listener left registered would keep receiving
		// samples.
		sensorManager.unregisterListener(sensorListener);
		unregisterReceiver(screenReceiver);
		// release() throws if the lock is no longer held; the exception is only printed so
		// teardown completes.
		try {
			if (wakeLock != null)
				wakeLock.release();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.i("LocalService", "Received start id " + startId + ": " + intent);
		return START_STICKY;
	}

	private final IBinder binder = new FallDownBinder(this);

	/** Below this total acceleration (m/s²) the phone is falling freely. */
	static final float FREE_FALL_LIMIT = 3.0f;
	/** Above this total acceleration (m/s²) the phone has hit something. */
	static final float IMPACT_LIMIT = 25.0f;
	/** The impact must follow the free fall within this time. */
	static final long IMPACT_WINDOW = 1000;
	/** After a fall is reported, further ones are ignored for this time. */
	static final long FALL_INTERVAL = 10 * 1000;
	static final int MSG_FALL_DOWN = 1;
	/** The SOS screen of this settings line, and its extra that turns the siren on. */
	static final String SOS_ACTIVITY = "com.calnonor.qlauncher.subactivity.SosShowActivity";
	static final String EXTRA_SOS_MODE = "sos_mode";

	/**
	 * Watches the total acceleration: a free fall (lastSampleTime = when it was last seen)
	 * followed by an impact within IMPACT_WINDOW is a fall, reported to the handler at most once
	 * per FALL_INTERVAL (lastFallTime).
	 */
	static class FallDownSensorListener implements SensorListener {
		private final FallDownService service;

		FallDownSensorListener(FallDownService service) {
			this.service = service;
		}

		@Override
		public void onSensorChanged(int sensor, float[] values) {
			if (sensor != SensorManager.SENSOR_ACCELEROMETER || values == null || values.length < 3) {
				return;
			}
			double g = Math.sqrt(values[0] * values[0] + values[1] * values[1] + values[2] * values[2]);
			long now = System.currentTimeMillis();
			if (g < FREE_FALL_LIMIT) {
				service.lastSampleTime = now;
			} else if (g > IMPACT_LIMIT && service.lastSampleTime > 0
					&& now - service.lastSampleTime <= IMPACT_WINDOW) {
				service.lastSampleTime = 0;
				if (now - service.lastFallTime > FALL_INTERVAL) {
					service.lastFallTime = now;
					Log.i(service.logTag, "fall down, impact " + g);
					service.handler.sendEmptyMessage(MSG_FALL_DOWN);
				}
			}
		}

		@Override
		public void onAccuracyChanged(int sensor, int accuracy) {
		}
	}

	/** A fall raises the SOS screen with its siren, above the lock screen. */
	static class FallDownHandler extends Handler {
		private final FallDownService service;

		FallDownHandler(FallDownService service, Looper looper) {
			super(looper);
			this.service = service;
		}

		@Override
		public void handleMessage(Message msg) {
			if (msg.what != MSG_FALL_DOWN) {
				return;
			}
			Intent sos = new Intent().setClassName(service, SOS_ACTIVITY);
			sos.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			sos.putExtra(EXTRA_SOS_MODE, true);
			sos.putExtra("screen_off", service.powerManager != null && !service.powerManager.isInteractive());
			service.startActivity(sos);
		}
	}

	/**
	 * Screen off/on: registers the listener again, as many devices stop sending samples to a
	 * listener registered while the screen was on. "ACTION_STOP" ends the service.
	 */
	static class FallDownReceiver extends BroadcastReceiver {
		private final FallDownService service;

		FallDownReceiver(FallDownService service) {
			this.service = service;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("ACTION_STOP".equals(action)) {
				service.stopSelf();
			} else if (Intent.ACTION_SCREEN_OFF.equals(action) || Intent.ACTION_SCREEN_ON.equals(action)) {
				service.sensorManager.unregisterListener(service.sensorListener);
				service.sensorManager.registerListener(service.sensorListener, SensorManager.SENSOR_ACCELEROMETER,
						SensorManager.SENSOR_DELAY_FASTEST);
			}
		}
	}

	public static class FallDownBinder extends Binder {
		private final FallDownService service;

		FallDownBinder(FallDownService service) {
			this.service = service;
		}

		public FallDownService getService() {
			return service;
		}
	}
}
