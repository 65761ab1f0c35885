package com.calnonor.qlauncher.mms;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;

/**
 * Takes the send result of each message MessageSender sent: the outbox row goes to the sent or
 * the failed box, and the pending-send record MessageService waits on is ended.
 */
public class MmsReceiver extends BroadcastReceiver {
	/** Extra carrying the SIM a message went out on. */
	public static final String SIM_ID = "mms_sim_id";

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!MmsManager.SMS_SEND_ACTION.equals(intent.getAction())) {
			return;
		}
		boolean ok = getResultCode() == Activity.RESULT_OK;
		long mid = intent.getLongExtra(MmsManager.EXTRA_MID, -1);
		if (mid > 0) {
			MmsManager.updateSendingMessage2AnotherBox(context, mid,
					ok ? MmsManager.TYPE_SENT : MmsManager.TYPE_FAILED);
			return;
		}
		// Messages sent without a row of their own (group and SOS sends) are written only when
		// this app, as the default SMS app, has to keep them itself.
		if (intent.getBooleanExtra("mms_send_save", false)) {
			ContentValues values = new ContentValues();
			values.put("address", intent.getStringExtra(MmsManager.EXTRA_NUMBER));
			values.put("body", intent.getStringExtra(MmsManager.EXTRA_CONTENT));
			values.put("date", System.currentTimeMillis());
			values.put("read", 1);
			values.put("type", ok ? MmsManager.TYPE_SENT : MmsManager.TYPE_FAILED);
			try {
				context.getContentResolver().insert(MmsManager.SMS_URI, values);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		context.sendBroadcast(new Intent(MmsManager.ACTION_FRESH));
	}

	/**
	 * The WAP_PUSH_DELIVER receiver the system asks of a default SMS app. The app shows SMS only,
	 * so MMS notifications are left alone.
	 */
	public static class WapPush extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
		}
	}
}
