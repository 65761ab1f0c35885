/*
 * Receives the sent-status broadcast that MessageSender attaches to the last part of a text, and
 * reads the number, body and SIM id back from its extras. Those extras are read only when
 * RuyiUtils.isMtkDoubleSimPhone() is true or the sender set the save flag.
 */
package com.eldevan.common.mms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.eldevan.common.tool.RuyiUtils;

public class MmsReceiver extends BroadcastReceiver {

	/**
	 * Extra keys and action shared with MessageSender, which writes them, so a change here applies
	 * to both sides.
	 */
	public static String EXTRA_MID = "mms_id";
	public static String TAG_NUMBER = "mms_send_address";
	public static String TAG_BODY = "mms_send_body";
	public static final String TAG_SAVE = "mms_send_save";
	public static String SIM_ID = "mms_sim_id";

	public static String SMS_SEND_ACTION = "yaoo_sms_send_action";

	private static final String TAG = "MmsReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {

		String action = intent.getAction();
		Log.e(TAG, "***action=" + action + ",getResultCode()=" + this.getResultCode());
		if (action.equals(SMS_SEND_ACTION)) {
			// The literal equals TAG_SAVE; it defaults to false when absent, as on the MTK and
			// Qualcomm paths, which never set it.
			boolean doSave = intent.getBooleanExtra("mms_send_save", false);
			Log.e(TAG, "***messageId=null,doSave=" + doSave);
			if (RuyiUtils.isMtkDoubleSimPhone() || doSave){
				String number = intent.getStringExtra(TAG_NUMBER);
				String body = intent.getStringExtra(TAG_BODY);
				// Defaults to -1 when the sender added no SIM id, as on the standard and Qualcomm
				// paths.
				int simId = intent.getIntExtra(SIM_ID, -1);
				
			}
		}
	}
}
