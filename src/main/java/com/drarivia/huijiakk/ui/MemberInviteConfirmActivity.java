/*
 * Shows an editable invite text for one phone number, sends it as an SMS and reports the outcome
 * through a toast. onCreate fills the text from a template with the home and room names looked up
 * by the room id in the intent. The send button calls sendInviteMessage, which checks the number
 * and hands it to sendSms. Failures found here and results broadcast under SMS_SEND_RESULT_ACTION
 * both reach SendResultHandler as message 1 carrying a Boolean. The result receiver is registered
 * only between onResume and onPause.
 */
package com.drarivia.huijiakk.ui;

import android.os.Handler;
import android.view.View;
import com.eldevan.common.widget.RuyiToast;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.telephony.PhoneNumberUtils;
import android.telephony.SmsManager;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarivia.huijiakk.service.AppConfig;
import com.drarivia.huijiakk.service.LogUtil;
import com.drarivia.huijiakk.service.MmsReceiver;
import com.drarivia.huijiakk.service.RoomInfoProvider;
import com.umeng.analytics.MobclickAgent;
import com.calnonor.qlauncher.R;
import com.calnonor.qlauncher.subactivity.ThemeUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/** 编辑并发送邀请短信
 */
@SuppressLint("NewApi")
public class MemberInviteConfirmActivity extends Activity {
	String TAG = "InviteContactActivity";
	Context context;

	/**
	 * Extra keys shared with the two invite screens, which put the number and a true inside flag
	 * under them.
	 */
	public static String EXTRA_NUMBER = "number";
	public static String EXTRA_INSIDE = "inside";

	EditText messageInput;
	/**
	 * Number as received; spaces are removed only at send time.
	 */
	String inviteNumber;

	private LinearLayout titleLayout;
	LinearLayout bodyLayout;

	private Button sendButton, cancelButton;

	private List messageList = new ArrayList();

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_invite_contact_confirm);
		context = this;

		titleLayout = (LinearLayout) findViewById(R.id.invite_top_layout);
		bodyLayout = (LinearLayout) findViewById(R.id.footer_layout);
		messageInput = (EditText) findViewById(R.id.invite_edit);

		/* 设置背景 */
		RelativeLayout titlerelay = (RelativeLayout) findViewById(R.id.title_layout);
		   /*获取配置的tag */
        int tag = ThemeUtils.getThemeIndex(this);
        titlerelay.setBackgroundResource(ThemeUtils.titleBackgrounds[tag]);
		TextView titleView = (TextView) findViewById(R.id.setting_description);
		
        //增大字体
    		titleView.setTextSize(ThemeUtils.getTextSize(this));
		titleView.setText(context.getString(R.string.invite_message));
		
		ImageButton backButton = (ImageButton) findViewById(R.id.setting_back);
		backButton.setOnClickListener(new BackClickListener2(this));

	   /*获取被邀请人的号码 */
	    inviteNumber = getIntent().getStringExtra(EXTRA_NUMBER);
		String roomId = getIntent().getStringExtra(AppConfig.EXTRA_ROOM_ID);

	    /*获取住房名	*/
	    String homeName = RoomInfoProvider.getHomeName( context, roomId );
	    String roomName = RoomInfoProvider.getRoomName( context, roomId );
	
	    /*短信内容 */
	    String msgTips = String.format( getResources().getString( R.string.invite_message_template ),
	    			homeName, roomName );
	
		// The user may edit the template text, and the send button sends whatever the field holds
		// at that moment.
		messageInput.setText(msgTips);
		messageInput.setTextSize(ThemeUtils.getTextSize(context));

		cancelButton = (Button) findViewById(R.id.invite_cancel);
		cancelButton.setOnClickListener(new CancelClickListener3(this));

		sendButton= (Button) findViewById(R.id.invite_next);
		sendButton.setOnClickListener(new SendClickListener(this));
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pairs with the registration in onResume; unregistering a receiver that is not registered
		// throws, so the two calls must stay balanced.
		unregisterReceiver(smsReceiver);
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		IntentFilter filter = new IntentFilter();
		filter.addAction(MmsReceiver.SMS_SEND_RESULT_ACTION);
		// RECEIVER_NOT_EXPORTED limits the receiver to broadcasts sent by this app.
		registerReceiver(smsReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		MobclickAgent.onResume(this);
	}

	// the broadcast of sending sms status
	private BroadcastReceiver smsReceiver = new SmsStatusReceiver(this);

	// the handler of sending sms result
	SendResultHandler handler = new SendResultHandler(this,
			Looper.myLooper());

	/**
	 * Only spaces are removed, and the number must pass PhoneNumberUtils.isGlobalPhoneNumber and
	 * be exactly 11 characters. Example: "138 1234 5678" becomes "13812345678" and is sent, while
	 * a 10-digit number posts a false result and shows the failure toast.
	 */
	public final void sendInviteMessage(String messageBody, String inviteUser) {
		LogUtil.debug(TAG, "sendInviteMessageMMS:messageBody="
				+ messageBody + ",inviteUser:" + inviteUser);
		inviteUser = inviteUser.replace(" ", "").trim();
		if (PhoneNumberUtils.isGlobalPhoneNumber(inviteUser)
				&& inviteUser.length() == 11) {// only an 11-digit number is sent to
			sendSms(inviteUser, messageBody);
		} else {
			// 手机号码非法，不能发送
			Message msg = new Message();
			msg.obj = false;
			msg.what = 1;
			handler.sendMessage(msg);
		}

	}

	// send the message as a multipart sms
	private void sendSms(String number, String messageBody) {
		LogUtil.debug(TAG, "sendSMS=>");
		try {
			SmsManager manager = SmsManager.getDefault();
			ArrayList<String> parties = manager.divideMessage(messageBody);
			int partsCount = parties.size();
			// If the body divides into no parts, five spaces are divided instead so that at least
			// one part goes out.
			if (partsCount == 0) {
				parties = manager.divideMessage("     ");
				partsCount = parties.size();
			}

			ArrayList<PendingIntent> sentIntentList = new ArrayList<PendingIntent>(
					partsCount);
			// One sent intent per part, as sendMultipartTextMessage expects; only the last carries
			// the action, receiver class and address and body extras, so only the final part's
			// send state is aimed at MmsReceiver.
			for (int i = 0; i < partsCount; ++i) {
				Intent sentIntent = new Intent();
				if (i == partsCount - 1) {
					sentIntent.setAction(MmsReceiver.SMS_SEND_ACTION);
					// explicit, as a manifest receiver gets no implicit broadcast since Android 8
					sentIntent.setClass(context, MmsReceiver.class);
					sentIntent.putExtra(MmsReceiver.SEND_ADDRESS_KEY,
							number);
					sentIntent.putExtra(MmsReceiver.SEND_BODY_KEY,
							messageBody);
				}
				// A random request code keeps each PendingIntent distinct; with a fixed code,
				// equal intents would share one PendingIntent and its extras.
				PendingIntent item = PendingIntent.getBroadcast(context, new Random().nextInt(),
						sentIntent, PendingIntent.FLAG_IMMUTABLE);
				sentIntentList.add(item);
			}

			// No delivery intents are passed, so only the sent state is reported.
			manager.sendMultipartTextMessage(number, null, parties,
					sentIntentList, null);
		} catch (Exception e) {
			// Any exception while dividing or sending becomes a false result for the handler.
			e.printStackTrace();
			// fail to send message, notify to user
			Message msg = new Message();
			msg.obj = false;
			msg.what = 1;
			handler.sendMessage(msg);
		}
	}

	static class SendClickListener implements View.OnClickListener {
		private final MemberInviteConfirmActivity activity;

		SendClickListener(MemberInviteConfirmActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Sends the field's current text to the number from the intent.
			activity.sendInviteMessage(activity.messageInput.getText().toString(), activity.inviteNumber);
		}
	}

	static class BackClickListener2 implements View.OnClickListener {
		private final MemberInviteConfirmActivity activity;

		BackClickListener2(MemberInviteConfirmActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.finish();
		}
	}

	static class CancelClickListener3 implements View.OnClickListener {
		private final MemberInviteConfirmActivity activity;

		CancelClickListener3(MemberInviteConfirmActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.finish();
		}
	}

	/** The sent-state of the invite SMS, handed on by MmsReceiver. */
	static class SmsStatusReceiver extends BroadcastReceiver {
		private final MemberInviteConfirmActivity activity;

		SmsStatusReceiver(MemberInviteConfirmActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing result extra counts as a failure.
			Message msg = activity.handler.obtainMessage(1, intent.getBooleanExtra(MmsReceiver.SEND_RESULT_KEY, false));
			activity.handler.sendMessage(msg);
		}
	}

	/** Message 1: the invite was sent (obj true) or not; the screen closes once it was. */
	static class SendResultHandler extends Handler {
		private final MemberInviteConfirmActivity activity;

		/**
		 * Built during field initialisation, on the thread that creates the activity, which is the
		 * main thread, so the toasts and finish run there.
		 */
		SendResultHandler(MemberInviteConfirmActivity activity, Looper looper) {
			super(looper);
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			if (msg.what != 1) {
				return;
			}
			// Any obj other than Boolean.TRUE, including null, counts as failure, and the screen
			// then stays open so the text can be sent again.
			if (Boolean.TRUE.equals(msg.obj)) {
				RuyiToast.show(activity, activity.getString(R.string.invite_send_success));
				activity.finish();
			} else {
				RuyiToast.show(activity, activity.getString(R.string.invite_send_failed));
			}
		}
	}
}
