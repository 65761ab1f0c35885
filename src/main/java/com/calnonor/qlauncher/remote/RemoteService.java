/*
 * Keeps a receiver for ACTION_CANCEL and ACTION_REFUSE alive for as long as the service runs,
 * registered in onCreate and unregistered in onDestroy. Each broadcast is handed to the matching
 * static listener on RemoteMember. Binding is not supported and start commands get the default
 * handling.
 */
package com.calnonor.qlauncher.remote;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

public class RemoteService extends Service {
	private String TAG = "RemoteService";
	Context context;

	private BroadcastReceiver receiver = new RemoteActionReceiver(this);
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() {
		context = this;
		
		IntentFilter filter = new IntentFilter();
		filter.addAction(RemoteMember.ACTION_CANCEL);
		filter.addAction(RemoteMember.ACTION_REFUSE);
		// From API 33 the receiver is registered as not exported, so only this app's broadcasts
		// reach it.
		if (android.os.Build.VERSION.SDK_INT >= 33) registerReceiver(receiver, filter, RECEIVER_NOT_EXPORTED); else registerReceiver(receiver, filter);
		
		super.onCreate();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate, so the receiver does not outlive the service.
		unregisterReceiver(receiver);
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		return super.onStartCommand(intent, flags, startId);
	}

	/** Hands a cancel or refuse broadcast to the listener RemoteMember keeps for it. */
	static class RemoteActionReceiver extends BroadcastReceiver {
		private final RemoteService mService;

		RemoteActionReceiver(RemoteService service) {
			mService = service;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// Stays null for any other action, and for a listener RemoteMember has not set, so
			// such broadcasts are ignored.
			RemoteMember.RemoteListener listener = null;
			if (RemoteMember.ACTION_CANCEL.equals(intent.getAction())) {
				listener = RemoteMember.cancelListener;
			} else if (RemoteMember.ACTION_REFUSE.equals(intent.getAction())) {
				listener = RemoteMember.refuseListener;
			}
			if (listener != null) {
				listener.onRemoteAction(intent);
			}
		}
	}
}
