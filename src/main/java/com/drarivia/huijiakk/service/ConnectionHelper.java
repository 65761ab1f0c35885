package com.drarivia.huijiakk.service;

import android.content.Context;

/** Makes sure the signed-in account is connected before a screen talks to the server. */
public class ConnectionHelper {
	public static void prepare(Context context) {
		if (!XmppConnectionHolder.isConnected() && ConnectionUtil.isNetworkAvailable(context)) {
			ChatServiceManager.getInstance(context).login();
		}
	}
}
