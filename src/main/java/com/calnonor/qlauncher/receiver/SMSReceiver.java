package com.calnonor.qlauncher.receiver;

import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Handler;

/**
 * Watches the SMS provider and tells the conversation list ("action_sms_unread") whenever the
 * messages change.
 */
public class SMSReceiver extends ContentObserver {
	private final Context mContext;

	public SMSReceiver(Context context, Handler handler) {
		super(handler);
		mContext = context;
	}

	@Override
	public void onChange(boolean selfChange) {
		mContext.sendBroadcast(new Intent("action_sms_unread"));
	}
}
