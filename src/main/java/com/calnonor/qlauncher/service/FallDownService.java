package com.calnonor.qlauncher.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.SensorListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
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
		registerReceiver(screenReceiver, filter);
		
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
}
