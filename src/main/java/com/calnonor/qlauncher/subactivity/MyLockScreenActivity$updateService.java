package com.calnonor.qlauncher.subactivity;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

public class MyLockScreenActivity$updateService extends Service {
	private BroadcastReceiver batteryReceiver = new BatteryChangedReceiver(this);

	@Override
	public void onStart(Intent intent, int startId){
		registerReceiver(batteryReceiver, 
				new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		// Each start registers the battery receiver again and launches another UpdateThread.
		new UpdateThread(this).start();
		super.onStart(intent, startId);
	}

	@Override
	public IBinder onBind(Intent arg0) {
		// Returning null means the service can only be started, not bound.
		return null;
	}
}
