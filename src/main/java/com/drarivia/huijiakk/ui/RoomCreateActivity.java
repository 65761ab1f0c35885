/*
 * Lets a user create a chat room from a typed subject. The create button's listener builds a room
 * id from the username and the current time, records it in the activity and its intent, and sends
 * the request on a worker thread. The reply is posted to RoomCreateHandler, which runs on the
 * thread that built the activity. The handler stores the room, the creator as its member and a
 * welcome message in the provider, starts WelcomeMessageTask to send that message, then opens the
 * success screen. The invite button proceeds only once a subject for the room can be read back
 * from storage.
 */
package com.drarivia.huijiakk.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import com.eldevan.common.widget.RuyiToast;
import com.drarivia.huijiakk.service.ConnectionUtil;
import com.drarivia.huijiakk.service.NetWorkConnectService;
import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.text.InputFilter;
import android.util.Xml;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarivia.huijiakk.parser.RoomInfo;
import com.drarivia.huijiakk.parser.RoomXmlHandler;
import com.drarivia.huijiakk.service.AppConfig;
import com.drarivia.huijiakk.service.LogUtil;
import com.drarivia.huijiakk.service.RoomInfoProvider;
import com.umeng.analytics.MobclickAgent;
import com.calnonor.qlauncher.R;
import com.calnonor.qlauncher.database.DatabaseUris;
import com.calnonor.qlauncher.subactivity.ThemeUtils;

import org.xml.sax.SAXException;

@SuppressLint("HandlerLeak")
public class RoomCreateActivity extends BaseActivity {

	/**
	 * Set to the activity itself in onCreate; the nested listeners and tasks read it for provider,
	 * string and broadcast access.
	 */
	Context activityContext;

	/**
	 * Capped at AppConfig.MAX_SUBJECT_LENGTH characters in onCreate, and read again after the
	 * server reply to fill the stored room row and the success screen's subject extra.
	 */
	EditText subjectInput;

	LinearLayout bottomLayout;

	private Button createButton;
	private ImageButton backButton;
	private Button inviteButton;

	String logTag = "RoomCreateActivity";

	/**
	 * Built during field initialisation, so it is bound to the looper of the thread creating the
	 * activity; handleMessage runs there and may touch views, while worker threads only post to
	 * it.
	 */
	RoomCreateHandler handler = new RoomCreateHandler(this, Looper.myLooper());

	private ContentResolver contentResolver;

	/**
	 * Null until the first create tap; each tap replaces it with a fresh id, so a retry after a
	 * failed reply uses a new id.
	 */
	String roomJid;

	/**
	 * Stores the created room and its owner, then posts the welcome message.
	 */
	final void handleCreateRoomResponse(String sresult) {
		// A null or empty reply marks creation as failed, but a local room row is still written
		// below.
		boolean succ = true;
		if (sresult == null || sresult.length() == 0) {
			succ = false;
		}

		RoomXmlHandler xmlHandler = new RoomXmlHandler();

		try {
			Xml.parse(sresult, xmlHandler);
		} catch (SAXException e1) {
			e1.printStackTrace();
			succ = false;
		}

		// The server's NotFoundRoom result code also counts as failure.
		if (xmlHandler.getResultCode() != null
				&& xmlHandler.getResultCode().equals("NotFoundRoom")) {
			succ = false;
		}

		RoomInfo pRoomInfo = xmlHandler.getRoomInfo();
		// Only a parsed success stores a room_id: the server's id parsed as an int plus
		// AppConfig.ROOM_ID_OFFSET, saved as text; a non-numeric id throws NumberFormatException
		// out of this method.
		if (succ && pRoomInfo != null) {

			ContentValues values = new ContentValues();
			values.put(
					"room_id",
					""
							+ (Integer.parseInt(pRoomInfo.getRoomId()) + AppConfig.ROOM_ID_OFFSET));

			values.put("room_jid", roomJid);
			values.put("room_subject", subjectInput.getText().toString());

			try {
				activityContext.getContentResolver().insert(
						DatabaseUris.ROOM_URI, values);
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {
			// Without a usable reply the row is stored with only the jid and the subject.
			ContentValues values = new ContentValues();
			values.put("room_jid", roomJid);
			values.put("room_subject", subjectInput.getText().toString());

			try {
				activityContext.getContentResolver().insert(
						DatabaseUris.ROOM_URI, values);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// 添加聊天组成员
		ContentValues values = new ContentValues();
		// The creator becomes the room's first member row.
		values.put(
				"MEMBER_jid",
				AppConfig.getUsername(activityContext));
		values.put("room_jid", roomJid);

		contentResolver.insert(DatabaseUris.ROOM_MEMBER_URI,
				values);

		// 发送 欢迎语
		LogUtil.debug(logTag, "sendWelcomeMessage");
		String welcomeText = activityContext.getString(R.string.room_welcome_message);
		// The message id is the username directly followed by the current milliseconds, e.g. user
		// u1 at 1000 ms gives u11000.
		String messageId = AppConfig.getUsername(
				activityContext) + "" + System.currentTimeMillis();
		String packetId = AppConfig.MESSAGE_ID_DELIMITER + messageId
				+ AppConfig.MESSAGE_ID_DELIMITER;
		// The sent body is the id wrapped in MESSAGE_ID_DELIMITER, then the text wrapped in
		// MESSAGE_BODY_DELIMITER; the plain text is kept separately in
		// room_messsage_content_local.
		String content = packetId + AppConfig.MESSAGE_BODY_DELIMITER + welcomeText
				+ AppConfig.MESSAGE_BODY_DELIMITER;

		ContentValues messageValues = new ContentValues();
		messageValues.put("room_message_id", messageId);
		// Reads the id the create listener put into the intent, which equals roomJid.
		messageValues.put("room_jid",
				getIntent().getStringExtra(AppConfig.EXTRA_ROOM_JID));
		messageValues.put("sender", AppConfig.getUsername(activityContext));
		messageValues.put("time", System.currentTimeMillis());

		// Inserted with sender_state 3; WelcomeMessageTask changes it to 4 only after a successful
		// send, matching on room_message_id.
		messageValues.put("sender_state", 3);
		messageValues.put("content", content);
		messageValues.put("room_messsage_content_local", welcomeText);
		messageValues.put("room_message_type", "message_type_text");
		messageValues.put("read_state", 1);
		messageValues.put("message_attachment_id", "-1");

		activityContext.getContentResolver().insert(
				DatabaseUris.ROOM_MESSAGE_URI, messageValues);

		// Sending runs off the UI thread because this method is called from the handler.
		Thread myThread = new Thread(new WelcomeMessageTask(this, content, messageId));
		myThread.start();

	}

	@Override
	public void onBackPressed() {
		// After the default back handling, RoomListActivity is started with CLEAR_TOP, so an
		// existing room list instance comes forward and the activities above it are cleared.
		super.onBackPressed();
		Intent backAction = new Intent();
		backAction.setClass(activityContext,
				RoomListActivity.class);
		backAction.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(backAction);
		this.finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// ADJUST_RESIZE shrinks the layout when the keyboard opens, so the input and the bottom
		// buttons stay visible.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		setContentView(R.layout.activity_room_create);

		this.activityContext = RoomCreateActivity.this;

		contentResolver = getContentResolver();

		subjectInput = ((EditText) findViewById(R.id.room_subject_input));
		subjectInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				AppConfig.MAX_SUBJECT_LENGTH) });

		bottomLayout = (LinearLayout) findViewById(R.id.room_create_bottom);

		createButton = ((Button) findViewById(R.id.create_room_action));
		createButton
				.setOnClickListener(new CreateRoomClickListener(this));

		backButton = (ImageButton) findViewById(R.id.title_back);
		backButton.setOnClickListener(new BackClickListener(this));

		inviteButton = ((Button) findViewById(R.id.invite_action));
		inviteButton.setOnClickListener(new InviteClickListener(
				this));

		// 设置主题
		RelativeLayout titleCity = (RelativeLayout) findViewById(R.id.title_city);
		// The theme index selects the title background from ThemeUtils.titleBackgrounds.
		int currentTheme = ThemeUtils.getTitleTheme(activityContext);
		titleCity.setBackgroundResource(ThemeUtils.titleBackgrounds[currentTheme]);
		TextView titleText = (TextView) findViewById(R.id.title_name);
		titleText.setText(R.string.room_create);
		titleText.setTextSize(ThemeUtils.getTextSize(activityContext));

		createButton.setTextSize(ThemeUtils.getTextSize(activityContext));
		subjectInput.setTextSize(ThemeUtils.getTextSize(activityContext));

	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	/** Asks the room server for a new room named by the typed subject. */
	static class CreateRoomClickListener implements View.OnClickListener {
		private final RoomCreateActivity activity;

		CreateRoomClickListener(RoomCreateActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Leading and trailing spaces are trimmed, so a subject of only spaces is refused with
			// a toast.
			final String subject = activity.subjectInput.getText().toString().trim();
			if (subject.length() == 0) {
				RuyiToast.show(activity, activity.getString(R.string.subject_null));
				return;
			}
			if (!ConnectionUtil.isNetworkAvailable(activity)) {
				RuyiToast.show(activity, activity.getString(R.string.hint_no_network));
				return;
			}
			// the owner's rooms start with the owner's name
			final String username = AppConfig.getUsername(activity);
			// E.g. user u1 at 1000 ms gives u1_1000; RoomEditActivity treats a room id starting
			// with the username as owned.
			activity.roomJid = username + "_" + System.currentTimeMillis();
			// Also stored in the intent so handleCreateRoomResponse can read it back for the
			// welcome message.
			activity.getIntent().putExtra(AppConfig.EXTRA_ROOM_JID, activity.roomJid);
			final String roomJid = activity.roomJid;
			// Disabled until the handler answers, so one tap sends one request.
			v.setEnabled(false);
			new Thread(new Runnable() {
				@Override
				public void run() {
					// Each parameter goes through ConnectionUtil.encode; the reply, possibly null,
					// is passed to the handler as message 0.
					String reply = ConnectionUtil.request("/room/create", "jid=" + ConnectionUtil.encode(roomJid) + "&subject="
							+ ConnectionUtil.encode(subject) + "&owner=" + ConnectionUtil.encode(username) + "&name="
							+ ConnectionUtil.encode(AppConfig.getNickname(activity)), null);
					activity.handler.sendMessage(activity.handler.obtainMessage(0, reply));
				}
			}).start();
		}
	}

	/** The room server's answer: store the room, then show the success screen. */
	static class RoomCreateHandler extends Handler {
		private final RoomCreateActivity activity;

		RoomCreateHandler(RoomCreateActivity activity, Looper looper) {
			super(looper);
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			// Re-enabled on every reply, so a failed create can be retried.
			activity.createButton.setEnabled(true);
			String reply = (String) msg.obj;
			// A null reply is treated as a network failure and leaves the user on this screen with
			// the subject intact.
			if (reply == null) {
				RuyiToast.show(activity, activity.getString(R.string.hint_no_network));
				return;
			}
			// Storage happens before the success screen opens, so the new room is already in the
			// provider when it shows.
			activity.handleCreateRoomResponse(reply);
			Intent intent = new Intent(activity, RoomCreateSucessActivity.class);
			intent.putExtra(AppConfig.EXTRA_ROOM_JID, activity.roomJid);
			intent.putExtra(AppConfig.EXTRA_ROOM_SUBJECT, activity.subjectInput.getText().toString());
			activity.startActivity(intent);
			activity.finish();
		}
	}

	/** Sends the welcome message into the new room. */
	static class WelcomeMessageTask implements Runnable {
		private final RoomCreateActivity activity;
		private final String body;
		private final String messageId;

		WelcomeMessageTask(RoomCreateActivity activity, String body, String messageId) {
			this.activity = activity;
			this.body = body;
			this.messageId = messageId;
		}

		@Override
		public void run() {
			if (NetWorkConnectService.sendMessage(activity.activityContext, activity.roomJid, body)) {
				ContentValues values = new ContentValues();
				values.put("sender_state", 4);
				activity.activityContext.getContentResolver().update(DatabaseUris.ROOM_MESSAGE_URI, values, "room_message_id = ?",
						new String[] { messageId });
			}
			// The broadcast is sent whether or not the send succeeded, so room views refresh
			// either way.
			activity.activityContext.sendBroadcast(new Intent("com.android.ACTION_UPDATE_ROOM"));
		}
	}

	static class BackClickListener implements View.OnClickListener {
		private final RoomCreateActivity activity;

		BackClickListener(RoomCreateActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Same behaviour as hardware back: return to the room list.
			activity.onBackPressed();
		}
	}

	static class InviteClickListener implements View.OnClickListener {
		private final RoomCreateActivity activity;

		InviteClickListener(RoomCreateActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// the invite reads the stored room, which exists only once the server has answered
			if (RoomInfoProvider.getRoomSubject(activity, activity.roomJid) == null) {
				RuyiToast.show(activity, activity.getString(R.string.invite_create_room_first));
				return;
			}
			Intent intent = new Intent(activity, MemberInviteActivity.class);
			intent.putExtra(AppConfig.EXTRA_ROOM_ID, activity.roomJid);
			activity.startActivity(intent);
		}
	}
}
