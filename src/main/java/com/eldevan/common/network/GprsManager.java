package com.eldevan.common.network;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.lang.reflect.Method;

/**
 * Mobile data on and off. Switching goes through TelephonyManager.setDataEnabled, which the system
 * grants only to system apps; the outcome is broadcast as ACTION_START (data on) or ACTION_STOP
 * (data off, or the switch was refused).
 */
public class GprsManager {
	private static final String TAG = "GprsManager";
	public static final String ACTION_START = "com.eldevan.common.network.GPRS_START";
	public static final String ACTION_STOP = "com.eldevan.common.network.GPRS_STOP";

	private static GprsManager sInstance;
	private final Context mContext;

	private GprsManager(Context context) {
		mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public static synchronized GprsManager getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new GprsManager(context);
		}
		return sInstance;
	}

	private TelephonyManager telephony() {
		return (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
	}

	public boolean checkHasSim() {
		TelephonyManager tm = telephony();
		return tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY;
	}

	/** Whether mobile data is switched on. */
	public boolean getGprsEnableState() {
		TelephonyManager tm = telephony();
		try {
			return tm != null && tm.isDataEnabled();
		} catch (Exception e) {
			return false;
		}
	}

	/** Whether the active connection is mobile data. */
	public boolean isNetworkGprs() {
		ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
	}

	public void setMobileNetEnable() {
		mContext.sendBroadcast(new Intent(setDataEnabled(true) ? ACTION_START : ACTION_STOP));
	}

	public void setMobileNetUnable() {
		setDataEnabled(false);
		mContext.sendBroadcast(new Intent(ACTION_STOP));
	}

	private boolean setDataEnabled(boolean enable) {
		try {
			Method m = TelephonyManager.class.getMethod("setDataEnabled", boolean.class);
			m.invoke(telephony(), enable);
			return getGprsEnableState() == enable;
		} catch (Exception e) {
			Log.e(TAG, "setDataEnabled(" + enable + "): " + e);
			return false;
		}
	}
}
