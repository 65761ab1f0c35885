/*
 * Handles incoming SMS broadcasts. It joins the parts of a message into one body and writes it to
 * the inbox when the broadcast is SMS_DELIVER. It then sends the launcher's smsReceivedAction
 * broadcast so its screens can refresh.
 */
package com.calnonor.qlauncher.service;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Telephony;
import android.telephony.SmsMessage;
import android.util.Log;

import com.calnonor.qlauncher.mms.MmsUtils;
import com.calnonor.qlauncher.subactivity.ThemeUtils;

public class SMSReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		
		Log.e("SMSReceiver", "isOrderedBroadcast()="+isOrderedBroadcast());
		// As the default SMS app the same message also comes as SMS_DELIVER, which is handled.
		if (Telephony.Sms.Intents.SMS_RECEIVED_ACTION.equals(intent.getAction()) && MmsUtils.checkKitkatSms(context, true) == 1) {
			return;
		}
		
		Bundle bundle = intent.getExtras();
		// Each PDU is one part of a message, possibly one of several; the parts are appended in
		// array order to form one body.
		Object messages[] = (Object[]) bundle.get("pdus");
		SmsMessage smsMessage[] = new SmsMessage[messages.length];
		StringBuilder body = new StringBuilder();
		
		for (int n = 0; n < messages.length; n++) {
			smsMessage[n] = SmsMessage.createFromPdu((byte[]) messages[n]);
			body.append(smsMessage[n].getMessageBody());
		}
		// Only the default SMS app gets SMS_DELIVER, and it must store the message itself.
		if (Telephony.Sms.Intents.SMS_DELIVER_ACTION.equals(intent.getAction())) {
			ContentValues values = new ContentValues();
			// The sender comes from the first part. read 0 stores the message as unread, and date
			// is the handling time in milliseconds.
			values.put("address", smsMessage[0].getOriginatingAddress());
			values.put("body", body.toString());
			values.put("date", System.currentTimeMillis());
			values.put("read", 0);
			context.getContentResolver().insert(Uri.parse("content://sms/inbox"), values);
		}
		// One broadcast is sent per part, so a three-part message notifies listeners three times.
		for (int n = 0; n < messages.length; n++) {
			
			Intent actionIntent = new Intent();
			actionIntent.setAction(ThemeUtils.smsReceivedAction);
			context.sendBroadcast(actionIntent);
		}
	}
}
