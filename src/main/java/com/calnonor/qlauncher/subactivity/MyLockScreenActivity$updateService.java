/*
 * Forwards battery state to the lock screen as a broadcast with the action
 * com.calnonor.qlauncher.subactivity.MyLockScreenActivity.Battery, carrying the system's battery
 * extras. Each start registers a receiver for the system's battery changes and starts a thread.
 * That thread re-reads the sticky battery intent once a minute while
 * MyLockScreenActivity.isRunning is true. Both paths go through the same receiver, and onDestroy
 * unregisters it.
 */
package com.calnonor.qlauncher.subactivity;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

public class MyLockScreenActivity$updateService extends Service {
	/**
	 * Built along with the service, so onStart, onDestroy and UpdateThread all use this one
	 * receiver instance.
	 */
	private BroadcastReceiver batteryReceiver = new BatteryChangedReceiver(this);

	@Override
	public void onStart(Intent intent, int startId){
		registerReceiver(batteryReceiver, 
				new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		new UpdateThread(this).start();
		super.onStart(intent, startId);
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(batteryReceiver);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent arg0) {
		// Returns null, so the service can only be started, not bound.
		return null;
	}

	/** Passes each battery change on to the lock screen under its own action. */
	static final class BatteryChangedReceiver extends BroadcastReceiver {
		private final MyLockScreenActivity$updateService service;

		BatteryChangedReceiver(MyLockScreenActivity$updateService service) {
			this.service = service;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			Intent battery = new Intent("com.calnonor.qlauncher.subactivity.MyLockScreenActivity.Battery");
			if (intent.getExtras() != null) {
				battery.putExtras(intent.getExtras());
			}
			service.sendBroadcast(battery);
		}
	}

	/** While the lock screen is up, passes the current battery state on to it once a minute. */
	static final class UpdateThread extends Thread {
		private final MyLockScreenActivity$updateService service;

		UpdateThread(MyLockScreenActivity$updateService service) {
			this.service = service;
		}

		@Override
		public void run() {
			while (MyLockScreenActivity.isRunning) {
				// With a null receiver, registerReceiver registers nothing and returns the last
				// sticky battery intent, or null if there is none.
				Intent sticky = service.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
				if (sticky != null) {
					service.batteryReceiver.onReceive(service, sticky);
				}
				try {
					// isRunning is checked only after each 60000 ms sleep, so the thread can
					// outlive the lock screen by up to a minute.
					Thread.sleep(60000);
				} catch (InterruptedException e) {
					return;
				}
			}
		}
	}
}
