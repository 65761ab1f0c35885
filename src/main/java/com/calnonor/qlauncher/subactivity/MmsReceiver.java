/*
 * Receives the sent and delivered reports for outgoing SMS. On a sent report, successful or not,
 * it inserts the message into the sent box, filling in number and body from
 * MmsDetailActivity.draftItem where the report lacks them, and broadcasts ACTION_MMS_REFRESH so
 * open conversation lists re-read. A success also shows a centered toast naming the recipient and
 * calls AppSettings.onMessageSent. On a delivery report it shows a success or failure toast, and a
 * failure also broadcasts ACTION_SMS_NOT_DELIVERED.
 */
package com.calnonor.qlauncher.subactivity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Set;

import com.calnonor.qlauncher.R;

public class MmsReceiver extends BroadcastReceiver {

	/**
	 * Extra keys that the refresh broadcast carries, and that a failed-send report is read with.
	 */
	public static String sendBodyKey="mms_send_body";
	public static String sendAddressKey="mms_send_address";
	/**
	 * Extra key for the SIM id; reports without it give -1.
	 */
	public static String simIdKey="mms_sim_id";
	
	/**
	 * Inserts one row marked read (1) with type 2, the provider's sent type, and the current time;
	 * sim_id is written only on dual-SIM devices.
	 */
	private static void saveSentMessage(Context context,String address,String body,int simId){
		ContentValues out = new ContentValues();
		out.put("address",address);
		out.put("body", body);
		out.put("date", Long.valueOf(System.currentTimeMillis()));
        out.put("read",Integer.valueOf(1));
        out.put("type",Integer.valueOf(2));
        if(AppUtils.isDualSim()){
        	out.put("sim_id",Integer.valueOf(simId));
        }
        context.getContentResolver().insert(Uri.parse("content://sms/sent"), out);
			
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		
		String action=intent.getAction();
		if (action.equals(AppSettings.ACTION_SMS_SENT)) {

			switch (getResultCode()) {
			case Activity.RESULT_OK:
				
				
				Set<String> keys;
				Bundle extra;
				String keyAddressStr=null;
				String keyBodyStr=null;
				
				// find the extras keys holding the address and the body
				extra = intent.getExtras();
				// Keys are matched by substring and "address" is checked first; for example, the
				// keys mms_send_address and mms_send_body are both found. When several keys match,
				// the last one in the key set's order wins.
				if (!extra.isEmpty()) {
					keys = extra.keySet();
					for (String tkey : keys) {
						if (tkey.contains("address")) {
							keyAddressStr = tkey;
						} else if (tkey.contains("body")) {
							keyBodyStr = tkey;
						}
					}
				}
				// Without both keys nothing is saved, no toast shows and no refresh is sent.
				if (keyAddressStr == null || keyBodyStr == null) {
					break;
				}
				String messageSender = intent
						.getStringExtra(keyAddressStr);
				String messageBody = intent
						.getStringExtra(keyBodyStr);
				Log.e("MmsReceiver", "messageBody="+messageBody);
				Log.e("MmsReceiver", "messageSender="+messageSender);
				int simId = intent.getIntExtra(simIdKey,-1);
				// The report keeps its own number and body. The message being sent (draftItem) stands
				// in only for what a report to its number lacks, and that report clears it; a report
				// to another number leaves it to its own report.
				if(MmsDetailActivity.draftItem!=null&&(messageSender==null||messageSender.equals(MmsDetailActivity.draftItem.address))){
					if(messageBody==null) messageBody = MmsDetailActivity.draftItem.body;
					messageSender = MmsDetailActivity.draftItem.address;
					MmsDetailActivity.draftItem = null;
				}
				saveSentMessage(context,messageSender,messageBody,simId);

				Resources resources = context.getResources();
				String msgSendedStr = resources
						.getString(R.string.message_has_been_sended);
				LayoutInflater factory = LayoutInflater.from(context);
				View view=factory.inflate(R.layout.layout_toast_view, null);
				TextView tv= (TextView)view.findViewById(R.id.toast_body);
				// The recipient is formatted into message_has_been_sended; the toast sits
				// centered, 10 pixels below the middle.
				tv.setText(String.format(msgSendedStr, messageSender));
				Toast t=new Toast(context);  
				t.setGravity(Gravity.CENTER, 0, 10);  
				t.setDuration(Toast.LENGTH_SHORT);  
					t.setView(view);  
					t.show();  
				// Unlike the failure branch, this refresh carries the body and number under
				// sendBodyKey and sendAddressKey.
				Intent refreshIntent = new Intent();
				refreshIntent.setAction(AppSettings.ACTION_MMS_REFRESH);
				refreshIntent.putExtra(sendBodyKey, messageBody);
				refreshIntent.putExtra(sendAddressKey, messageSender);
				context.sendBroadcast(refreshIntent);
				
				AppSettings.onMessageSent(context, messageSender, null);
				break;
			// Any result other than RESULT_OK: the extras are read by the fixed keys instead of
			// searched, and the message is still stored in the sent box, without a toast.
			default:
				
				String messageBody_unsent = intent.getStringExtra(sendBodyKey);
				String messageSender_unsent = intent.getStringExtra(sendAddressKey);
				Log.e("MmsReceiver", "messageBody="+messageBody_unsent);
				Log.e("MmsReceiver", "messageSender="+messageSender_unsent);
				
				int simId_unsent = intent.getIntExtra(simIdKey,-1);
				if(MmsDetailActivity.draftItem!=null&&(messageSender_unsent==null||messageSender_unsent.equals(MmsDetailActivity.draftItem.address))){
					if(messageBody_unsent==null) messageBody_unsent = MmsDetailActivity.draftItem.body;
					messageSender_unsent = MmsDetailActivity.draftItem.address;
					MmsDetailActivity.draftItem = null;
				}
				
				saveSentMessage(context,messageSender_unsent,messageBody_unsent,simId_unsent);
				
				Intent refreshIntent_unsent = new Intent();
				refreshIntent_unsent.setAction(AppSettings.ACTION_MMS_REFRESH);
				// This refresh carries no extras.
				context.sendBroadcast(refreshIntent_unsent);
				
				break;
			}

		}else if(action.equals(AppSettings.ACTION_SMS_DELIVERED)){
			switch(getResultCode()){
			case Activity.RESULT_OK:
	
				Resources resources = context.getResources();
				String msgHasSendedStr = resources.getString(R.string.message_has_been_sended);
				String msgHasSendedDeliveredStr = resources.getString(R.string.message_has_been_sended_successfully);
				LayoutInflater factory = LayoutInflater.from(context);
				View view=factory.inflate(R.layout.layout_toast_view, null);
				TextView tv= (TextView)view.findViewById(R.id.toast_body);
				tv.setText(msgHasSendedDeliveredStr);
				Toast t=new Toast(context);  
				t.setGravity(Gravity.CENTER, 0, 10);  
				t.setDuration(Toast.LENGTH_SHORT);  
					t.setView(view);  
					t.show();  
				break;
			// A failed delivery broadcasts ACTION_SMS_NOT_DELIVERED before showing the failure
			// toast.
			default:
				Intent refreshIntent = new Intent();
				refreshIntent.setAction(AppSettings.ACTION_SMS_NOT_DELIVERED);
				context.sendBroadcast(refreshIntent);
				
				resources = context.getResources();
				String msgNotDelivered = resources.getString(R.string.message_has_been_sended_failed);
				LayoutInflater factory0 = LayoutInflater.from(context);
				View view0=factory0.inflate(R.layout.layout_toast_view, null);
				TextView tv0= (TextView)view0.findViewById(R.id.toast_body);
				tv0.setText(msgNotDelivered);
				Toast t0=new Toast(context);  
				t0.setGravity(Gravity.CENTER, 0, 10);  
				t0.setDuration(Toast.LENGTH_SHORT);  
					t0.setView(view0);  
					t0.show();  
				break;
			}
		}
	}
}
