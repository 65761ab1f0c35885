/*
 * Sends quick SMS replies to calls and watches each sent message until its delivery result arrives
 * or the wait runs out. An IntentService runs each intent on its worker thread, one at a time. For
 * the platform's respond-via-message action it stores the message as sending and sends it on the
 * first listed SIM. It then either queues its own watch action or deletes the stored row. The
 * watcher saves the message to shared preferences and polls each second until another component
 * clears that entry, or moves the message to box 5 after 15 polls.
 */
package com.calnonor.qlauncher.mms;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.List;

public class MessageService extends IntentService {

	private static final String ACTION_SEND_SMS = "com.calnonor.qlauncher.mms.action.sending.listener";
	public static final String EXTRA_NUMBER = "com.calnonor.qlauncher.mms.extra.number";
	public static final String EXTRA_BODY = "com.calnonor.qlauncher.mms.extra.body";
	public static final String EXTRA_MID = "com.calnonor.qlauncher.mms.extra.messageid";

	/**
	 * Queues the watch action for messageid; because intents run one after another, a running
	 * watch delays any later intent by up to about 15 seconds.
	 */
	public static void startListenSendingSms(Context context, String number,
			String body, long messageid) {
		Intent intent = new Intent(context, MessageService.class);
		intent.setAction(ACTION_SEND_SMS);
		intent.putExtra(EXTRA_NUMBER, number);
		intent.putExtra(EXTRA_BODY, body);
		intent.putExtra(EXTRA_MID, messageid);
		context.startService(intent);
	}

	public MessageService() {
		super("MyIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null) {
			final String action = intent.getAction();
			if (ACTION_SEND_SMS.equals(action)) {
				final String number = intent.getStringExtra(EXTRA_NUMBER);
				final String body = intent.getStringExtra(EXTRA_BODY);
				// A missing id extra yields -1, which is still passed on to the watcher.
				final long messageid = intent.getLongExtra(EXTRA_MID, -1);
				handleActionFoo(number, body, messageid);
			} else if (TelephonyManager.ACTION_RESPOND_VIA_MESSAGE.equals(action)) {
				// A quick reply to a call: it is sent as the composer sends to one recipient.
				final String number = intent.getData().getSchemeSpecificPart();
				final String body = intent.getStringExtra(Intent.EXTRA_TEXT);
				List<MessageSender.SimInfo> sims = MessageSender.getSimList(this);
				// With an empty SIM list the slot is -1, and sendSMS still receives the list size
				// of 0.
				int slotId = sims.size() > 0 ? sims.get(0).simId : -1;
				long mid = MmsManager.insertSendingMessage2DB(this, number, body, slotId);
				boolean needListen = MessageSender.sendSMS(this, number, body, slotId, mid, sims.size(), null);
				// Only a positive mid is watched or deleted; for any other value both steps are
				// skipped, though the SMS was already handed to sendSMS.
				if (mid > 0) {
					if (needListen) {
						startListenSendingSms(this, number, body, mid);
					} else {
						MmsManager.delMessageFromDB(this, mid);
					}
				}
			}
		}
	}

	/**
	 * The entry saved first is the one the loop reads back, so saving must come before polling.
	 * Example: the entry is cleared after 3 seconds and the loop breaks at i = 3; if it is never
	 * cleared, i reaches 15 after about 15 seconds and the message is moved to box 5.
	 */
	private void handleActionFoo(String number, String body, long messageid) {
		MmsManager.saveSendingMessage2SharedPreference(this, number,
				body, messageid);
		int i = 0;
		try {
			// poll once a second, max is 15 seconds
			while (true) {
				Thread.sleep(1000);
				i++;
				String mSendingState = MmsManager
						.getSendingMessageInSharedPreference(this, messageid);
				if (mSendingState == null || mSendingState.equals("")) {
					// already received!
					Log.w("MMS", "success send out message, and success got received result.");
					break;
				} else if (i == 15) {
					// 真正发送失败
					// move to failbox (type 5 = failed)
					MmsManager.updateSendingMessage2AnotherBox(this, messageid,
							5);
					break;
				}
				Log.i("MMS", "waiting:" + i);
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
			Log.w("MMS", "SLEEP FAILED");
		}
	}
}
