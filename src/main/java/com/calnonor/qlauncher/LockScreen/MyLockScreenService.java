/*
 * Keeps a started and bound service running that listens for screen-off and screen-on broadcasts
 * and opens MyLockScreenActivity on each one. It does not lock when locking is off in settings,
 * when the boot is flagged as an alarm boot, when a call is ringing or active, or on two excluded
 * device models. The call state comes from TeleListener, which writes the static
 * disableLockscreen_flag that the receiver reads. onCreate registers both the receiver and the
 * listener, and onDestroy removes both, so the flag only follows calls while the service exists.
 * The static model checks at the end let other classes choose behaviour per device.
 */
package com.calnonor.qlauncher.LockScreen;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.calnonor.qlauncher.Launcher;
import com.calnonor.qlauncher.appmanager.AppManager;
import com.calnonor.qlauncher.customer.BaseConfig;
import com.calnonor.qlauncher.customer.CustomerManager;
import com.calnonor.qlauncher.customer.Lewa;
import com.calnonor.qlauncher.customer.Nuoyaxin;
import com.calnonor.qlauncher.settings.SettingManager;

public class MyLockScreenService extends Service {
	/**
	 * Both screen events follow the same path. The receiver returns on an alarm boot, when locking
	 * is disabled or during a call. On some devices it first brings Launcher forward, then it
	 * starts the lock screen through toLauncherLock.
	 */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// 先判断是否为闹钟开机
			if (MyLockScreenService.this.isAlarmBoot(context)) {
				// 闹钟开机跳出广播接收器
				return;
			}

			// A "finish_sos" broadcast always returns here, matched case-insensitively, so that
			// action never opens the lock screen.
			if (SettingManager.getInstance(context).getLockScreen() == false
					|| intent.getAction().equalsIgnoreCase("finish_sos")) {
				// 此时不需要锁屏
				// 锁屏后又做了紧急联系人拨号的情况下
				return;
			}
			if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
				// 如果是来电或电话通讯中则不弹出锁屏
				if (disableLockscreen_flag)
					return;
				// 如果是从闹钟开机进入的便返回
				if (MyLockScreenService.this.isAlarmBoot(context)) {
					return;
				}

				// On devices matched by isAliyunOS, Launcher is started before the lock screen so
				// the lock screen opens above it. FLAG_ACTIVITY_NEW_TASK is needed because the
				// context here is the service, not an Activity.
				if (isAliyunOS(MyLockScreenService.this)) {// 对于定制机锁屏时切换到原始拉出锁屏
					Intent intentLaunce = new Intent();
					intentLaunce.setClass(context, Launcher.class);

					intentLaunce.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intentLaunce);
				}

				toLauncherLock(context);
			} else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
				if (disableLockscreen_flag) {
					return;
				}
				// 如果是从闹钟开机进入的便返回
				if (MyLockScreenService.this.isAlarmBoot(context)) {
					return;
				}
				if (isAliyunOS(MyLockScreenService.this)) {// 对于定制机锁屏时切换到原始拉出锁屏
					Intent intentLaunce = new Intent();
					intentLaunce.setClass(context, Launcher.class);

					intentLaunce.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intentLaunce);
				}

				toLauncherLock(context);
			}
		}
	};
	// 通话状态监听
	protected static Boolean disableLockscreen_flag;
	private final IBinder mBinder = new LocalBinder();
	/**
	 * Kept so onDestroy can pass the same listener with LISTEN_NONE to stop call-state callbacks.
	 */
	private TeleListener teleListener;

	@Override
	public void onCreate() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.setPriority(Integer.MAX_VALUE);
		filter.addAction("finish_sos");
		this.registerReceiver(broadcastReceiver, filter);

		// 监听来电状态
		TelephonyManager telMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		teleListener = new TeleListener();
		telMgr.listen(teleListener, PhoneStateListener.LISTEN_CALL_STATE);
		// Until the listener reports RINGING or OFFHOOK, screen events lock the device.
		disableLockscreen_flag = false;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.i("LocalService", "Received start id " + startId + ": " + intent);
		// We want this service to continue running until it is explicitly
		// stopped, so return sticky.
		return START_STICKY;
	}

	
	 @Override public void onDestroy() { super.onDestroy();
	  // Releases both registrations made in onCreate. Listening with LISTEN_NONE detaches the
	  // call-state listener.
	  unregisterReceiver(broadcastReceiver);
	  if (teleListener != null) {
	   TelephonyManager telMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
	   telMgr.listen(teleListener, PhoneStateListener.LISTEN_NONE);
	   teleListener = null;
	  } }
	 

	@Override
	public IBinder onBind(Intent intent) {
		// Select the interface to return. If your service only implements
		// a single interface, you can just return it here without checking
		// the Intent.
		return mBinder;
	}

	public class LocalBinder extends Binder {
		/**
		 * Clients in the same process cast the IBinder returned by onBind to LocalBinder and call
		 * this to reach the running service directly.
		 */
		MyLockScreenService getService() {
			return MyLockScreenService.this;
		}
	}

	/**
	 * Reads the integer system setting "sys.boot.reason" and treats the value 1 as an alarm boot.
	 * A missing setting defaults to 0, and any exception also yields false, so in those cases the
	 * lock screen is shown.
	 */
	public boolean isAlarmBoot(Context context) {
		boolean isAlarm = false;
		try {
			int iBootReason = Settings.System.getInt(
					context.getContentResolver(), "sys.boot.reason", 0);
			if (iBootReason == 1) {
				isAlarm = true;
			}
		} catch (Exception e) {
		}

		return isAlarm;
	}

	/**
	 * 判断是否为默认的裸机并且是否应该开启锁屏
	 * 
	 * @return
	 */
	private boolean isDefaultLauncher() {
		// One specific model returns true whatever the settings say. Every other model needs the
		// lock-screen setting on, and either the app set as default launcher or a customer
		// configuration of one of two BaseConfig subclasses.
		String model = android.os.Build.MODEL;
		if (model.equals("S-2")) {
			return true;
		}
		BaseConfig config = CustomerManager
				.getInstance(getApplicationContext()).getCustomerConfiguration();
		boolean result = (SettingManager.getInstance(this)
				.isDefaultLauncher()
				|| config instanceof Lewa || config instanceof Nuoyaxin)
				&& SettingManager
						.getInstance(this).getLockScreen();
		return result;
	}

	/**
	 * 调到锁屏
	 * 
	 * @param context
	 */
	private void toLauncherLock(Context context) {
		String model = android.os.Build.MODEL;

		// These two models never get the lock screen from this service, because every screen event
		// ends here for them.
		if (model.equals("小米M2") || model.equals("vivo")) {
			// 针对小米和vivo机器做特殊处理
			return;
		}

		Intent i = new Intent();
		i.setClass(context, MyLockScreenActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(i);
	}

	class TeleListener extends PhoneStateListener {
		private static final String TAG = "TELEPHONE";

		@Override
		public void onCallStateChanged(int state, String phoneNumber) {
			super.onCallStateChanged(state, phoneNumber);
			// Ringing and off-hook both suppress locking, and idle turns it back on. Any other
			// state value leaves the flag unchanged.
			switch (state) {
			case TelephonyManager.CALL_STATE_IDLE:
				disableLockscreen_flag = false;
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK:
				disableLockscreen_flag = true;
				break;
			case TelephonyManager.CALL_STATE_RINGING:
				disableLockscreen_flag = true;
				break;
			}
		}
	}

	/**
	 * 是否是阿里的OS
	 * @param context
	 * @return
	 */
	public static boolean isAliyunOS(Context context) {
		String model = android.os.Build.MODEL;
		// True for two exact model names, or on any device where AppManager reports a certain
		// contacts package as installed.
		return model.equals("S-2") || model.equals("W5")  ||  AppManager.getInstance(context).getInstalledState("com.yunos.alicontacts");
	}
	public static boolean isCannotSetDefault() {
		if(Build.MODEL.equals("ZTE S2014")){
			return true;
		}
		return false;
	}
	/**
	 * 是否为需要使用原始锁屏的机型
	 * @param context
	 * @return
	 */
	public static boolean isShouldToOrginalPad(Context context) {
		// Exact, case-sensitive model comparisons, so any other model returns false.
		return   Build.MODEL.equals("HUAWEI TAG-TL00") || Build.MODEL.equals("HUAWEI TAG-AL00") || Build.MODEL.equals("HUAWEI P7-L07")  || Build.MODEL.equals("HUAWEI TIT-AL00")  || Build.MODEL.equals("CUN-AL00");
	}
	
	public static boolean isNoRingSetting(Context context){
		return   Build.MODEL.equals("Lenovo A3900");
	}
}
