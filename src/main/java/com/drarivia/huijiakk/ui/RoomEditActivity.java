/*
 * Shows a room's settings and carries out changes to it. onCreate wires every control to onClick
 * and decides from the room id whether the user owns the room; onResume fills name, subject and
 * member count from the intent or RoomInfoProvider. Subject edits return through onActivityResult,
 * and leaving or deleting is confirmed in a themed dialog. Each change runs as a worker thread
 * task that calls the room server, updates the provider and posts SUBJECT, GONE or FAILED to
 * RoomEditHandler, which updates the view or returns to the room list on the UI thread.
 */
package com.drarivia.huijiakk.ui;

import android.content.ContentValues;
import android.os.Handler;
import android.os.Message;
import com.drarivia.huijiakk.service.ConnectionHelper;
import com.drarivia.huijiakk.service.NetWorkConnectService;
import com.drarivia.huijiakk.service.LogUtil;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Looper;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarivia.huijiakk.service.AppConfig;
import com.drarivia.huijiakk.service.ChatServiceManager;
import com.drarivia.huijiakk.service.ConnectionUtil;
import com.drarivia.huijiakk.service.ProfileSync;
import com.drarivia.huijiakk.service.RoomInfoProvider;
import com.drarivia.huijiakk.service.RosterHelper;
import com.umeng.analytics.MobclickAgent;
import com.calnonor.qlauncher.R;
import com.calnonor.qlauncher.database.DatabaseUris;
import com.calnonor.qlauncher.subactivity.RuyiCommonInputActivity;
import com.calnonor.qlauncher.subactivity.ToastUtils;
import com.calnonor.qlauncher.subactivity.ThemeUtils;
import com.calnonor.qlauncher.subactivity.ThemeResources;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.XMPPException;

public class RoomEditActivity extends BaseActivity implements
		View.OnClickListener {

	Context activityContext;

	String logTag = "RoomEditActivity";

	/**
	 * Created at field initialisation, so it is bound to the constructing thread's looper; the
	 * worker tasks reach the views only through its messages.
	 */
	RoomEditHandler handler = new RoomEditHandler(this, Looper.myLooper());

	ContentResolver contentResolver;

	private TextView roomNameView;

	private RelativeLayout subjectLayout;

	TextView subjectText;

	private TextView memberCountView;

	private Button actionButton;

	private ImageButton backButton;

	private RelativeLayout memberListLayout;

	private RelativeLayout inviteLayout;

	LinearLayout extraLayout;

	/**
	 * Read from EXTRA_ROOM_JID in onCreate and used by every task and click; onCreate calls
	 * startsWith on it, so the extra must be supplied.
	 */
	String roomJid;

	/**
	 * Null until joinChat builds it; only DeleteRoomTask uses it, to destroy the room.
	 */
	org.jivesoftware.smackx.muc.MultiUserChat multiUserChat;

	/**
	 * Syncs the profile, then, only when no chat object exists yet, builds one for roomJid plus
	 * CONFERENCE_SUFFIX on the shared connection and joins with the username as nickname; a
	 * failure while building leaves the field null, a failed join leaves the unjoined object in
	 * place, and both are only printed.
	 */
	public final void joinChat() {
		ProfileSync.sync(activityContext);

		if (multiUserChat == null) {
			String username = AppConfig
					.getUsername(activityContext);
			try {
				// Create a MultiUserChat using a Connection for a room
				multiUserChat = new org.jivesoftware.smackx.muc.MultiUserChat(
						ChatServiceManager
								.getConnection(),
						roomJid + AppConfig.CONFERENCE_SUFFIX);
				multiUserChat.join(username);

			} catch (XMPPException xmppe) {
				xmppe.printStackTrace();

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

	/**
	 * Leaves the room on a background thread.
	 */
	final void exitRoom() {
		Thread myThread = new Thread(new ExitRoomTask(this));
		myThread.start();
	}

	/**
	 * Deletes the room on a background thread.
	 */
	final void deleteRoom() {
		Thread myThread = new Thread(new DeleteRoomTask(this));
		myThread.start();
	}

	/**
	 * Sends the room notification to every other member of the room.
	 */
	final void notifyMembers() {
		// Runs on DeleteRoomTask's worker thread and uses the chat connection synchronously for
		// each member.
		Cursor memdbCursor = null;
		try {
			String[] selectionArgs = { "" + roomJid };
			// Selects all member rows of this room; the user's own row is skipped below.
			memdbCursor = activityContext.getContentResolver().query(DatabaseUris.ROOM_MEMBER_URI, null,
					"room_jid = ? ", selectionArgs, null);

			if (memdbCursor != null && memdbCursor.moveToFirst()) {
				do {
					String jid = memdbCursor.getString(memdbCursor
							.getColumnIndex("MEMBER_jid"));

					if (!jid.equals(AppConfig
							.getUsername(activityContext))) {
						// The notice is the room id wrapped in ROOM_NOTIFY_DELIMITER on both
						// sides.
						String roomnotify = AppConfig.ROOM_NOTIFY_DELIMITER + roomJid
								+ AppConfig.ROOM_NOTIFY_DELIMITER;
						// 订阅该成员
						try {
							// Before messaging, the member is added to the ROSTER_GROUP roster
							// group, created if absent, with subscriptions set to accept_all; any
							// error here is ignored so the notice is still sent.
							Roster roster = ChatServiceManager
									.getConnection().getRoster();
							roster.setSubscriptionMode(Roster.SubscriptionMode.accept_all);
							if (roster.getGroup(AppConfig.ROSTER_GROUP) == null) {
								roster.createGroup(AppConfig.ROSTER_GROUP);
							}
							RosterHelper.addEntry(roster, jid
									+ AppConfig.SERVER_SUFFIX, jid,
									AppConfig.ROSTER_GROUP);
						} catch (Exception e2) {

						}

						// A one-to-one chat to member + SERVER_SUFFIX + "/" + RESOURCE; a failed
						// send is ignored and the loop moves on to the next member.
						Chat mChat = ChatServiceManager
								.getConnection()
								.getChatManager()
								.createChat(
										jid
												+ AppConfig.SERVER_SUFFIX
												+ "/"
												+ AppConfig.RESOURCE,
										null);
						try {
							mChat.sendMessage(roomnotify);
						} catch (Exception e2) {

						}

					}

				} while (memdbCursor.moveToNext());
				memdbCursor.close();
			}
		} catch (Exception e) {
			// Any other exception ends the loop, so later members get no notice; the finally block
			// also closes the cursor.
			if (memdbCursor != null) {
				memdbCursor.close();
			}
		} finally {
			if (memdbCursor != null) {
				memdbCursor.close();
			}
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only request code 1, the subject editor started from onClick, is handled; a cancelled
		// result is ignored.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 1:
				if (resultCode == Activity.RESULT_OK && data != null) {

					String value = data
							.getStringExtra(RuyiCommonInputActivity.EXTRA_RESULT);
					// An empty returned subject is refused with a toast and nothing is sent.
					if (value == null || value.length() == 0) {
						ToastUtils.showToast(activityContext,
								activityContext.getString(R.string.subject_null));
					} else {
						if (ConnectionUtil.isNetworkAvailable(activityContext)) {
							// The task sends the new subject to the room server and, on success,
							// updates storage and posts SUBJECT.
							Thread myThread2 = new Thread(
									new InviteMembersTask(this, value));
							myThread2.start();
						} else {
							ToastUtils.showToast(activityContext,
									activityContext.getString(R.string.no_network));
						}

					}
				}
				break;
			}
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		Intent backAction = new Intent();
		backAction.setClass(activityContext,
				RoomChatActivity.class);
		backAction.putExtra(AppConfig.EXTRA_ROOM_JID,
				roomJid);
		backAction.putExtra(AppConfig.EXTRA_ROOM_SUBJECT, subjectText
				.getText().toString());
		backAction.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		finish();
	}

	@Override
	public void onClick(View view) {

		Intent inputIntent = null;

		// Dispatches on the view id; every control registered in onCreate routes here.
		switch (view.getId()) {

		// The title back button only finishes this screen.
		case R.id.title_back:
			finish();

			break;
		case R.id.edit_subject_layout:
			inputIntent = new Intent();

			inputIntent.setClass(activityContext,
					RuyiCommonInputActivity.class);

			inputIntent.putExtra(RuyiCommonInputActivity.EXTRA_INPUT_TYPE,
					RuyiCommonInputActivity.INPUT_TYPE_ROOM_SUBJECT);

			inputIntent.putExtra(RuyiCommonInputActivity.EXTRA_DEFAULT_TEXT,
					subjectText.getText().toString());

			// Request code 1 is the one matched in onActivityResult.
			startActivityForResult(inputIntent, 1);

			break;
		case R.id.room_member_action_layout:
			Intent memberListIntent = new Intent();
			memberListIntent.setClass(activityContext,
					RoomMemberListActivity.class);

			// The member list gets the room id from this screen's intent and the subject as
			// currently shown.
			memberListIntent.putExtra(AppConfig.EXTRA_ROOM_JID,
					getIntent().getStringExtra(AppConfig.EXTRA_ROOM_JID));
			memberListIntent.putExtra(AppConfig.EXTRA_ROOM_SUBJECT,
					subjectText.getText().toString());

			startActivity(memberListIntent);
			break;
		case R.id.room_invite_action_layout:

			Intent inviteIntent = new Intent();
			inviteIntent.setClass(activityContext,
					MemberInviteActivity.class);

			inviteIntent.putExtra(AppConfig.EXTRA_ROOM_JID, roomJid);
			startActivity(inviteIntent);

			break;

		case R.id.room_edit_action:
			// Both leaving and deleting need the network; offline only a toast is shown.
			if (ConnectionUtil.isNetworkAvailable(activityContext)) {
				String username = AppConfig.getUsername(activityContext);

				// Same ownership test as onCreate: a room id that starts with the username is
				// owned, so the dialog offers deletion; otherwise it offers leaving.
				if (roomJid.startsWith(username)) {
					final AlertDialog dialog = new AlertDialog.Builder(
							activityContext).create();
					dialog.setView(LayoutInflater.from(activityContext).inflate(
							R.layout.change_password_dialog_theme, null));
					dialog.show();
					dialog.setCanceledOnTouchOutside(true);
					dialog.setCancelable(true);
					/*
					 * 通过手机的宽度设置对话框的宽度
					 */
					Window window = dialog.getWindow();
					// 设置窗口的内容页面
					window.setContentView(R.layout.change_password_dialog_theme);

					Display display = ((Activity) activityContext)
							.getWindowManager().getDefaultDisplay();

					/*
					 * 获取对话框当前的参数值
					 */
					WindowManager.LayoutParams p = window.getAttributes();
					// The dialog window takes the full display width; horizontalMargin is a
					// fraction of that width, e.g. a 36 px margin on a 720 px display gives 0.05.
					p.width = display.getWidth();
					// 宽度设置为屏幕大小
					p.gravity = Gravity.CENTER;
					// 居中显示
					p.horizontalMargin = activityContext.getResources().getDimension(
							R.dimen.dialog_horizontal_margin) / display.getWidth();
					window.setAttributes(p);

					// 设置主题
					LinearLayout dialogML = (LinearLayout) window
							.findViewById(R.id.dialog_manin_layout);
					int currentTheme = ThemeUtils.getCurrentTheme(activityContext);
					// The dialog background comes from ThemeResources.dialogBackgrounds by the
					// current theme index.
					dialogML.setBackgroundResource(ThemeResources.dialogBackgrounds[currentTheme]);

					TextView myTitle = (TextView) window
							.findViewById(R.id.title_name);

					TextView messageText = (TextView) window
							.findViewById(R.id.message_content);

					Button btnback = (Button) window
							.findViewById(R.id.title_back);

					Button btndongtai = (Button) window
							.findViewById(R.id.btn_dongtai);

					myTitle.setTextSize(ThemeUtils.getTextSize(activityContext));
					messageText.setTextSize(ThemeUtils.getTextSize(activityContext));

					btnback.setTextSize(ThemeUtils.getTextSize(activityContext));
					btndongtai.setTextSize(ThemeUtils.getTextSize(activityContext));

					myTitle.setText(activityContext.getString(R.string.room_delete));
					// The question ends with the room's stored subject, read from
					// RoomInfoProvider.
					messageText.setText(activityContext
							.getString(R.string.ruyi_delete_room)
							+ RoomInfoProvider.getRoomSubject(
									activityContext, roomJid) + "?");
					// In this layout title_back serves as the confirm button and btn_dongtai as
					// the cancel button.
					btnback.setText(activityContext.getString(R.string.ruyi_ok));

					btndongtai.setText(activityContext
							.getString(R.string.ruyi_cancel));

					// Confirm dismisses the dialog and starts DeleteRoomTask.
					btnback.setOnClickListener(new ActionClickListener(
							this, dialog));

					btndongtai.setOnClickListener(new CallClickListener(
							this, dialog));

				} else {

					// Non-owner: the same dialog layout and sizing, but with the leave texts.
					final AlertDialog dialog = new AlertDialog.Builder(
							activityContext).create();
					dialog.setView(LayoutInflater.from(activityContext).inflate(
							R.layout.change_password_dialog_theme, null));
					dialog.show();
					dialog.setCanceledOnTouchOutside(true);
					dialog.setCancelable(true);
					/*
					 * 通过手机的宽度设置对话框的宽度
					 */
					Window window = dialog.getWindow();
					// 设置窗口的内容页面
					window.setContentView(R.layout.change_password_dialog_theme);

					Display display = ((Activity) activityContext)
							.getWindowManager().getDefaultDisplay();

					/*
					 * 获取对话框当前的参数值
					 */
					WindowManager.LayoutParams p = window.getAttributes();
					p.width = display.getWidth();
					// 宽度设置为屏幕大小
					p.gravity = Gravity.CENTER;
					// 居中显示
					p.horizontalMargin = activityContext.getResources().getDimension(
							R.dimen.dialog_horizontal_margin) / display.getWidth();
					window.setAttributes(p);

					// 设置主题
					LinearLayout dialogML = (LinearLayout) window
							.findViewById(R.id.dialog_manin_layout);
					int currentTheme = ThemeUtils.getCurrentTheme(activityContext);
					dialogML.setBackgroundResource(ThemeResources.dialogBackgrounds[currentTheme]);

					TextView myTitle = (TextView) window
							.findViewById(R.id.title_name);

					TextView messageText = (TextView) window
							.findViewById(R.id.message_content);

					Button btnback = (Button) window
							.findViewById(R.id.title_back);

					Button btndongtai = (Button) window
							.findViewById(R.id.btn_dongtai);

					myTitle.setTextSize(ThemeUtils.getTextSize(activityContext));
					messageText.setTextSize(ThemeUtils.getTextSize(activityContext));

					btnback.setTextSize(ThemeUtils.getTextSize(activityContext));
					btndongtai.setTextSize(ThemeUtils.getTextSize(activityContext));

					myTitle.setText(activityContext.getString(R.string.room_back));
					messageText.setText(activityContext
							.getString(R.string.ruyi_quit_room)
							+ RoomInfoProvider.getRoomSubject(
									activityContext, roomJid) + "?");
					btnback.setText(activityContext.getString(R.string.ruyi_ok));

					btndongtai.setText(activityContext
							.getString(R.string.ruyi_cancel));

					// Confirm here dismisses the dialog and starts ExitRoomTask.
					btnback.setOnClickListener(new CloseClickListener(
							this, dialog));

					btndongtai.setOnClickListener(new CancelDeleteListener(
							this, dialog));

				}

			} else {
				ToastUtils.showToast(activityContext,
						activityContext.getString(R.string.no_network));
			}
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_room_edit);
		this.activityContext = RoomEditActivity.this;
		contentResolver = this.activityContext
				.getContentResolver();
		roomNameView = (TextView) findViewById(R.id.room_name_tip);
		subjectLayout = ((RelativeLayout) findViewById(R.id.edit_subject_layout));

		subjectLayout.setOnClickListener(this);

		subjectText = (TextView) findViewById(R.id.room_subject_text);

		memberCountView = (TextView) findViewById(R.id.room_member_count);

		actionButton = (Button) findViewById(R.id.room_edit_action);

		// One theme index styles both the action button and the title bar.
		int currentTheme = ThemeUtils.getCurrentTheme(activityContext);
		actionButton.setBackgroundResource(ThemeUtils.buttonBackgrounds[currentTheme]);
		actionButton.setOnClickListener(this);

		RelativeLayout titleCity = (RelativeLayout) findViewById(R.id.title_city);

		titleCity.setBackgroundResource(ThemeUtils.titleBackgrounds[currentTheme]);
		TextView titleText = (TextView) findViewById(R.id.title_name);
		titleText.setText(activityContext.getString(R.string.room_edit));
		titleText.setTextSize(ThemeUtils.getTextSize(activityContext));

		backButton = (ImageButton) findViewById(R.id.title_back);
		backButton.setOnClickListener(this);

		memberListLayout = (RelativeLayout) this
				.findViewById(R.id.room_member_action_layout);

		memberListLayout.setOnClickListener(this);

		inviteLayout = (RelativeLayout) this
				.findViewById(R.id.room_invite_action_layout);
		inviteLayout.setOnClickListener(this);

		extraLayout = (LinearLayout) this
				.findViewById(R.id.extra_layout);

		roomJid = getIntent().getStringExtra(AppConfig.EXTRA_ROOM_JID);

		String username = AppConfig.getUsername(activityContext);
		// Ownership sets the action button text; onClick repeats the test to pick the matching
		// dialog.
		if (roomJid.startsWith(username)) {
			actionButton.setText(getString(R.string.room_delete));
		} else {
			actionButton.setText(getString(R.string.room_back));
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();

		MobclickAgent.onResume(this);

		// Re-read on every resume; intent extras take precedence over stored values, and the
		// SUBJECT handler case writes the new subject into the intent so it is what shows here.
		String roomName = getIntent().getStringExtra(
				AppConfig.EXTRA_ROOM_NAME);
		if (roomName != null) {
			roomNameView.setText((roomName));
		} else {
			roomNameView.setText(RoomInfoProvider.getRoomName(
					activityContext, roomJid));
		}

		String sbjTxt = getIntent().getStringExtra(
				AppConfig.EXTRA_ROOM_SUBJECT);
		if (sbjTxt != null) {
			subjectText.setText(sbjTxt);
		} else {
			subjectText.setText(RoomInfoProvider.getRoomSubject(
					activityContext, roomJid));
		}

		int memberCount = RoomInfoProvider.getMemberCount(
				activityContext, roomJid);

		// E.g. 3 members shows as 3人.
		memberCountView.setText(memberCount + "人");

	}

	/** Removes a room and everything stored about it from the phone. */
	static void removeRoomRows(Context context, String roomJid) {
		// Messages and member rows are deleted before the room row; the broadcast then lets room
		// views refresh. Called from the worker tasks.
		String[] args = { roomJid };
		context.getContentResolver().delete(DatabaseUris.ROOM_MESSAGE_URI, "room_jid = ?", args);
		context.getContentResolver().delete(DatabaseUris.ROOM_MEMBER_URI, "room_jid = ?", args);
		context.getContentResolver().delete(DatabaseUris.ROOM_URI, "room_jid = ?", args);
		context.sendBroadcast(new Intent("com.android.ACTION_UPDATE_ROOM"));
	}

	/** Results of the tasks: a new subject, or the room left/deleted (back to the room list). */
	static class RoomEditHandler extends Handler {
		/**
		 * SUBJECT carries the new subject in obj; GONE and FAILED carry nothing.
		 */
		static final int SUBJECT = 1, GONE = 2, FAILED = 3;
		private final RoomEditActivity activity;

		RoomEditHandler(RoomEditActivity activity, Looper looper) {
			super(looper);
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SUBJECT:
				activity.subjectText.setText((String) msg.obj);
				// Also stored in the intent so onResume shows the new subject rather than the one
				// the screen started with.
				activity.getIntent().putExtra(AppConfig.EXTRA_ROOM_SUBJECT, (String) msg.obj);
				break;
			case GONE:
				Intent intent = new Intent(activity, RoomListActivity.class);
				// CLEAR_TOP brings an existing room list forward and clears the activities above
				// it.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				activity.startActivity(intent);
				activity.finish();
				break;
			case FAILED:
				// Any failed request or missing connection shows the no-network toast and the
				// screen stays as it is.
				ToastUtils.showToast(activity, activity.getString(R.string.no_network));
				break;
			}
		}
	}

	/** Leaves the room: the room server drops the member, then the phone forgets the room. */
	static class ExitRoomTask implements Runnable {
		private final RoomEditActivity activity;

		ExitRoomTask(RoomEditActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			Context context = activity.activityContext;
			// Only a null reply counts as failure; any non-null reply goes on to leave the chat
			// room and delete the local rows.
			String reply = ConnectionUtil.request("/room/exit", "jid=" + ConnectionUtil.encode(activity.roomJid) + "&member="
					+ ConnectionUtil.encode(AppConfig.getUsername(context)), null);
			if (reply == null) {
				activity.handler.sendEmptyMessage(RoomEditHandler.FAILED);
				return;
			}
			// Local cleanup follows the server call, so a failed request keeps the room on the
			// phone.
			NetWorkConnectService.leaveRoom(activity.roomJid);
			removeRoomRows(context, activity.roomJid);
			activity.handler.sendEmptyMessage(RoomEditHandler.GONE);
		}
	}

	/** Deletes the owner's room: members are told, the room server and the chat room drop it. */
	static class DeleteRoomTask implements Runnable {
		private final RoomEditActivity activity;

		DeleteRoomTask(RoomEditActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			Context context = activity.activityContext;
			// Readies the chat connection before the request; a missing connection afterwards
			// counts as failure.
			ConnectionHelper.prepare(context);
			String reply = ConnectionUtil.request("/room/delete", "jid=" + ConnectionUtil.encode(activity.roomJid) + "&owner="
					+ ConnectionUtil.encode(AppConfig.getUsername(context)), null);
			if (reply == null || ChatServiceManager.getConnection() == null) {
				activity.handler.sendEmptyMessage(RoomEditHandler.FAILED);
				return;
			}
			// Members are notified while their rows still exist, because removeRoomRows deletes
			// them at the end.
			activity.notifyMembers();
			NetWorkConnectService.leaveRoom(activity.roomJid);
			// joinChat builds and joins the chat object that destroy needs; if building failed the
			// field is null, and the exception from destroy is logged while cleanup continues.
			activity.joinChat();
			try {
				activity.multiUserChat.destroy(activity.getString(R.string.room_delete), null);
			} catch (Exception e) {
				LogUtil.e(activity.logTag, "destroy: " + e);
			}
			// Local rows are removed even if destroy failed.
			removeRoomRows(context, activity.roomJid);
			activity.handler.sendEmptyMessage(RoomEditHandler.GONE);
		}
	}

	/** Gives the room a new subject, on the room server and on the phone. */
	static class InviteMembersTask implements Runnable {
		private final RoomEditActivity activity;
		private final String subject;

		InviteMembersTask(RoomEditActivity activity, String subject) {
			this.activity = activity;
			this.subject = subject;
		}

		@Override
		public void run() {
			// Only a null reply counts as failure; then neither storage nor the view changes.
			String reply = ConnectionUtil.request("/room/subject", "jid=" + ConnectionUtil.encode(activity.roomJid) + "&subject="
					+ ConnectionUtil.encode(subject), null);
			if (reply == null) {
				activity.handler.sendEmptyMessage(RoomEditHandler.FAILED);
				return;
			}
			ContentValues values = new ContentValues();
			values.put("room_subject", subject);
			// Updates the stored subject for this room only, broadcasts so room views refresh, and
			// last posts SUBJECT for this screen.
			activity.contentResolver.update(DatabaseUris.ROOM_URI, values, "room_jid = ?", new String[] { activity.roomJid });
			activity.activityContext.sendBroadcast(new Intent("com.android.ACTION_UPDATE_ROOM"));
			activity.handler.sendMessage(activity.handler.obtainMessage(RoomEditHandler.SUBJECT, subject));
		}
	}

	/** Owner's confirm: delete the room. */
	static class ActionClickListener implements View.OnClickListener {
		private final RoomEditActivity activity;
		private final AlertDialog dialog;

		ActionClickListener(RoomEditActivity activity, AlertDialog dialog) {
			this.activity = activity;
			this.dialog = dialog;
		}

		@Override
		public void onClick(View v) {
			dialog.dismiss();
			activity.deleteRoom();
		}
	}

	/** Member's confirm: leave the room. */
	static class CloseClickListener implements View.OnClickListener {
		private final RoomEditActivity activity;
		private final AlertDialog dialog;

		CloseClickListener(RoomEditActivity activity, AlertDialog dialog) {
			this.activity = activity;
			this.dialog = dialog;
		}

		@Override
		public void onClick(View v) {
			dialog.dismiss();
			activity.exitRoom();
		}
	}

	/**
	 * Cancel in the owner's delete dialog: only dismisses, the room is kept.
	 */
	static class CallClickListener implements View.OnClickListener {
		private final AlertDialog dialog;

		CallClickListener(RoomEditActivity activity, AlertDialog dialog) {
			this.dialog = dialog;
		}

		@Override
		public void onClick(View v) {
			dialog.dismiss();
		}
	}

	/**
	 * Cancel in the member's leave dialog: only dismisses.
	 */
	static class CancelDeleteListener implements View.OnClickListener {
		private final AlertDialog dialog;

		CancelDeleteListener(RoomEditActivity activity, AlertDialog dialog) {
			this.dialog = dialog;
		}

		@Override
		public void onClick(View v) {
			dialog.dismiss();
		}
	}
}
