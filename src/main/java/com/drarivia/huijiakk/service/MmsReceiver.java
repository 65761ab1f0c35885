package com.drarivia.huijiakk.service;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the sent-state of an invite SMS and hands it on as SMS_SEND_RESULT_ACTION with
 * "result" true when the SMS left.
 */
public class MmsReceiver extends BroadcastReceiver {
	public static final String SMS_SEND_ACTION = "com.drarivia.huijiakk.SMS_SEND";
	public static final String SMS_SEND_RESULT_ACTION = "com.drarivia.huijiakk.SMS_SEND_RESULT";
	public static final String SEND_ADDRESS_KEY = "address";
	public static final String SEND_BODY_KEY = "body";
	public static final String SEND_RESULT_KEY = "result";

	@Override
	public void onReceive(Context context, Intent intent) {
		if (SMS_SEND_ACTION.equals(intent.getAction())) {
			Intent result = new Intent(SMS_SEND_RESULT_ACTION);
			result.putExtra(SEND_ADDRESS_KEY, intent.getStringExtra(SEND_ADDRESS_KEY));
			result.putExtra(SEND_RESULT_KEY, getResultCode() == Activity.RESULT_OK);
			context.sendBroadcast(result);
		}
	}
}
