package com.calnonor.qlauncher.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.util.Log;

import com.calnonor.qlauncher.subactivity.ThemeUtils;

public class SMSReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		
		Log.e("SMSReceiver", "isOrderedBroadcast()="+isOrderedBroadcast());
		
		Bundle bundle = intent.getExtras();
		// "pdus" holds one byte[] per message part.
		Object messages[] = (Object[]) bundle.get("pdus");
		SmsMessage smsMessage[] = new SmsMessage[messages.length];
		
		for (int n = 0; n < messages.length; n++) {
			smsMessage[n] = SmsMessage.createFromPdu((byte[]) messages[n]);
			
			// One broadcast per part, so a multi-part SMS sends several. The parsed messages are
			// not attached.
			Intent actionIntent = new Intent();
			actionIntent.setAction(ThemeUtils.smsReceivedAction);
			context.sendBroadcast(actionIntent);
		}
	}
}
