/*
 * Opens MyLockScreenActivity in a new task whenever the screen turns off or on, as long as the
 * lock screen setting is on and no call is active. A phone state listener keeps the static
 * isRunning flag true during a ringing or answered call, and the screen receiver does nothing
 * while it is true. onDestroy unregisters both, and START_STICKY asks the system to restart the
 * service after it is killed.
 */
package com.calnonor.qlauncher.subactivity;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

public class MyLockScreenService extends Service {
	/**
	 * Separate from MyLockScreenActivity.isRunning; here it means a call is active. It is null
	 * until onCreate sets it false, and Boolean.TRUE.equals treats null as no call.
	 */
	protected static Boolean isRunning;
	private String logTag = "MyLockScreenService";

	/**
	 * Receiver of screen on/off and finish_sos events.
	 */
	private BroadcastReceiver screenReceiver = new ScreenStateReceiver(this);


	private final IBinder binder = new LocalBinder(this);
	private CallStateListener callStateListener;

	@Override
	public void onCreate() {
		IntentFilter lockFilter = new IntentFilter();
		lockFilter.addAction(Intent.ACTION_SCREEN_OFF);
		lockFilter.addAction(Intent.ACTION_SCREEN_ON);
		lockFilter.setPriority(Integer.MAX_VALUE);
		lockFilter.addAction("finish_sos");
		registerReceiver(screenReceiver, lockFilter);

		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		callStateListener = new CallStateListener(this);
		telephonyManager.listen(callStateListener,
				PhoneStateListener.LISTEN_CALL_STATE);

		isRunning = false;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(screenReceiver);
		if (callStateListener != null) {
			TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
			telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_NONE);
			callStateListener = null;
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.i("LocalService", "Received start id " + startId + ": " + intent);
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	/**
	 * Screen off or on starts the old line's lock screen while its setting is on, except during a
	 * call; "finish_sos" (an SOS call was made from the lock screen) shows nothing.
	 */
	static final class ScreenStateReceiver extends BroadcastReceiver {
		private final MyLockScreenService service;

		ScreenStateReceiver(MyLockScreenService service) {
			this.service = service;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// An intent whose action equals AppSettings.sosFinishAction, or any event while the
			// setting is off, starts nothing.
			if (AppSettings.sosFinishAction.equals(action) || !AppSettings.isLockScreenEnabled(context)) {
				return;
			}
			if (Boolean.TRUE.equals(isRunning)) {
				return;
			}
			Intent lock = new Intent(context, MyLockScreenActivity.class);
			// Needed because the start comes from a receiver's context, not an activity.
			lock.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				context.startActivity(lock);
			} catch (Exception e) {
				Log.e(service.logTag, "lock screen not started", e);
			}
		}
	}

	/** A ringing or answered call holds the lock screen back (isRunning); idle lets it show again. */
	static final class CallStateListener extends PhoneStateListener {
		CallStateListener(MyLockScreenService service) {
		}

		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			// Ringing and off-hook both count as in a call.
			isRunning = state != TelephonyManager.CALL_STATE_IDLE;
		}
	}

	static final class LocalBinder extends Binder {
		private final MyLockScreenService service;

		LocalBinder(MyLockScreenService service) {
			this.service = service;
		}

		/**
		 * Lets a client bound in this process reach the service.
		 */
		MyLockScreenService getService() {
			return service;
		}
	}
}
