/*
 * Personal settings screen: it shows the account id, nickname, avatar and sound switch, and
 * handles changing the nickname, changing the avatar and logging out. Network work runs on worker
 * threads that report to SettingHandler, which applies results on the UI thread. Nickname flow:
 * the input screen returns request 1, NicknameUpdateTask updates the server, then applyNickname
 * updates the view, the member and friend tables and AppConfig. Avatar flow: the camera writes
 * tmp.jpg and returns request 8, which starts a crop returning request 7, while the album picker
 * returns request 7 directly. Request 7 stores the bitmap in tmp.jpg and AvatarUploadTask uploads
 * it and keeps it at avatarPath.
 */
package com.drarivia.huijiakk.ui;

import android.os.Handler;
import android.os.Message;
import com.drarivia.huijiakk.service.RoomInfoProvider;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarivia.huijiakk.service.AppConfig;
import com.drarivia.huijiakk.service.ChatServiceManager;
import com.drarivia.huijiakk.service.ConnectionUtil;
import com.drarivia.huijiakk.service.ImageBlurer;
import com.drarivia.huijiakk.service.ImageFiles;
import com.drarivia.huijiakk.service.ProfileSync;
import com.umeng.analytics.MobclickAgent;
import com.calnonor.qlauncher.R;
import com.calnonor.qlauncher.database.MemberProvider;
import com.calnonor.qlauncher.subactivity.RuyiCommonInputActivity;
import com.calnonor.qlauncher.subactivity.ToastUtils;
import com.calnonor.qlauncher.subactivity.ThemeUtils;
import com.calnonor.qlauncher.subactivity.ThemeResources;

import java.io.File;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ChatManager;
import org.jivesoftware.smack.XMPPConnection;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

	String tag = "SubSettingPersonalActivity";
	Context context;

	XMPPConnection connection;

	/**
	 * Used by LogoutTask to disconnect.
	 */
	ChatServiceManager chatServiceManager;

	/**
	 * Set by showTipDialog. The avatar dialog in onClick uses its own local variable instead.
	 */
	AlertDialog dialog;
	/** 退出登录按钮 */
	Button logoutButton;

	ImageButton backButton;
	/** 头像 */
	ImageView avatarView;

	/**
	 * The icon folder plus the account jid plus ".png", set in onCreate. onResume shows this file
	 * or fetches it, and the upload writes it.
	 */
	String avatarPath;

	TextView nicknameView;

	String jid;

	TextView accountJidView;

	TextView accountLabel;

	/**
	 * Looper.myLooper() at field setup is the creating thread's looper, which is the main thread
	 * for an activity, so task results are handled on the UI thread.
	 */
	SettingHandler handler = new SettingHandler(this, Looper.myLooper());

	private RelativeLayout avatarRow;

	private RelativeLayout nicknameRow;

	private TextView nicknameLabel;

	RelativeLayout soundRow;

	ImageButton soundToggle;

	/**
	 * 更新昵称：界面、本地数据库和配置
	 */
	static void applyNickname(SettingActivity activity, String nickname) {
		// Runs on the UI thread through the handler, only after the server accepted the name. Both
		// tables are updated only on rows whose MEMBER_jid is this account.
		activity.nicknameView.setText(nickname);
		String[] args = { "" + AppConfig.getJid(activity.context) };
		ContentValues values = new ContentValues();
		values.put("MEMBER_name", nickname);
		activity.context.getContentResolver().update(MemberProvider.MEMBER_URI,
				values, "MEMBER_jid = ?", args);
		activity.context.getContentResolver().update(MemberProvider.FRIEND_URI,
				values, "MEMBER_jid = ?", args);
		AppConfig.setNickname(activity.context, nickname);
	}

	/**
	 * 显示提示对话框
	 */
	static void showTipDialog(SettingActivity activity) {
		// As in the avatar dialog, the window content is replaced after show() and the text view
		// is looked up in the window.
		activity.dialog = new AlertDialog.Builder(activity.context).create();
		View view = LayoutInflater.from(activity.context).inflate(2130903214,
				null);
		activity.dialog.setView(view);
		activity.dialog.show();
		activity.dialog.setCanceledOnTouchOutside(true);
		Window window = activity.dialog.getWindow();
		window.setContentView(2130903214);
		((TextView) window.findViewById(2131165299)).setText(activity.context
				.getString(2131493864));
	}

	/**
	 * 通知所有的联系人，自己已经上线
	 */
	final void notifyContactsOnline() {
		// Sends the online notice to every row of the friend table. For each friend jid the
		// address is the jid, then AppConfig.DOMAIN, "/" and AppConfig.RESOURCE.
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(MemberProvider.FRIEND_URI,
					null, null, null, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					do {
						String jid = cursor.getString(cursor
								.getColumnIndex("MEMBER_jid"));

						// Read on each row. If there is no connection, the resulting exception is
						// caught by the outer catch and ends the loop silently.
						ChatManager chatManager = ChatServiceManager
								.getConnection().getChatManager();
						Chat newChat = chatManager.createChat(
								new StringBuilder(String.valueOf(jid)).append(
										AppConfig.DOMAIN).append("/")
										.append(AppConfig.RESOURCE).toString(),
								null);

						// 发送通知消息
						try {
							// A failed send for one friend is printed and the loop moves to the
							// next friend.
							newChat.sendMessage(AppConfig.NOTIFY_ONLINE_MESSAGE);
						} catch (Exception e) {

							e.printStackTrace();
						}
					} while (cursor.moveToNext());
					// The cursor is closed here and set to null so the finally block does not
					// close it twice.
					cursor.close();
					cursor = null;
				}
			}
		} catch (Exception e) {
			// 查询失败时忽略
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}
	}

	/**
	 * 通知所有的已添加的好友
	 */
	final void notifyContactsOffline() {
		// Same loop as notifyContactsOnline, but it sends the offline notice. LogoutTask calls it
		// before disconnecting, while the connection still exists.
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(MemberProvider.FRIEND_URI,
					null, null, null, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					do {
						String jid = cursor.getString(cursor
								.getColumnIndex("MEMBER_jid"));

						ChatManager chatManager = ChatServiceManager
								.getConnection().getChatManager();
						Chat newChat = chatManager.createChat(
								new StringBuilder(String.valueOf(jid)).append(
										AppConfig.DOMAIN).append("/")
										.append(AppConfig.RESOURCE).toString(),
								null);

						// 发送通知消息
						try {
							newChat.sendMessage(AppConfig.NOTIFY_OFFLINE_MESSAGE);
						} catch (Exception e) {

							e.printStackTrace();
						}
					} while (cursor.moveToNext());
					cursor.close();
					cursor = null;
				}
			}
		} catch (Exception e) {
			// 查询失败时忽略
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent i) {
		super.onActivityResult(requestCode, resultCode, i);
		// Any non-OK result, such as a cancelled crop or picker, is ignored for every request
		// code.
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		// 设置昵称
		case 1:
			if (resultCode == RESULT_OK && i != null) {
				String nickname = i
						.getStringExtra(RuyiCommonInputActivity.KEY_RESULT_BODY);
				// An empty name gets a toast and no server call.
				if (nickname == null || nickname.length() == 0) {
					ToastUtils.show(context, context
							.getString(R.string.info_nullname)
							+ "!");
				} else {

					if (ConnectionUtil
							.isConnected(context)) {
						// The server is updated off the UI thread, and the handler applies the
						// name only on success.
						Thread updateThread = new Thread(
								new NicknameUpdateTask(this,
										nickname));
						updateThread.start();
					} else {
						ToastUtils.show(context, context
								.getString(R.string.info_network_exp));
					}
				}
			}
			break;
		// 设置头像--小图标
		case 7:
			// Request 7 comes from the crop started by request 8 or from the album picker.
			if (!ConnectionUtil.isConnected(context)) {
				ToastUtils.show(context, context
						.getString(R.string.info_network_exp));
				return;

			}
			// 同步资料
			ProfileSync.syncProfile(context);
			// 保存头像
			Bitmap photo = i.getParcelableExtra("data");
			byte[] bytes = ImageFiles.toBytes(photo);

			// Written to tmp.jpg because AvatarUploadTask reads the image back from that file.
			ImageFiles.save(bytes,
					"/mnt/sdcard/ruyiui/icon/tmp.jpg");
			// 上传头像
			new AvatarUploadTask(this).start();
			break;
		case 8:
			// 1. 调用系统剪切程序
			Uri uri = Uri.fromFile(new File("/mnt/sdcard/ruyiui/icon/tmp.jpg"));

			// The camera wrote tmp.jpg through EXTRA_OUTPUT. This crop cuts it square to 160x160
			// and its result comes back as request 7.
			final Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(uri, "image/*");
			// 设置裁剪

			intent.putExtra("crop", "true");
			// aspectX aspectY 是宽高的比例

			intent.putExtra("aspectX", 1);

			intent.putExtra("aspectY", 1);
			// outputX outputY 是裁剪图片宽高

			intent.putExtra("outputX", 160);
			intent.putExtra("outputY", 160);

			intent.putExtra("return-data", true);

			startActivityForResult(intent, 7);
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed already finishes the activity, so the finish after it only repeats
		// that.
		super.onBackPressed();
		this.finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			this.finish();
			break;
		// 更改头像
		case R.id.iv_head_icon:
		case R.id.tr_avatar:
			// Built fresh on each tap: a full-width, centred dialog offering the camera or the
			// album.
			AlertDialog dialog = new AlertDialog.Builder(context).create();
			View view = LayoutInflater.from(context).inflate(
					R.layout.dialog_avatar, null);
			dialog.setView(view);
			dialog.show();
			dialog.setCanceledOnTouchOutside(true);
			Window window = dialog.getWindow();
			// 设置窗口的内容页面
			window.setContentView(R.layout.dialog_avatar);
			Display defaultDisplay = ((Activity) context).getWindowManager()
					.getDefaultDisplay();
			// 获得窗口的属性
			WindowManager.LayoutParams dLayoutParams = window.getAttributes();
			dLayoutParams.width = defaultDisplay.getWidth();
			dLayoutParams.gravity = Gravity.CENTER;
			// The margin is a fraction of the width, e.g. a 20-pixel dimension on a 480-pixel
			// display gives about 0.042.
			dLayoutParams.horizontalMargin = context.getResources()
					.getDimension(R.dimen.dialog_dli) / defaultDisplay.getWidth();

			window.setAttributes(dLayoutParams);

			Button camerButton = (Button) window
					.findViewById(R.id.btn_take_photo);
			Button albumButton = (Button) window
					.findViewById(R.id.btn_pick_photo);
			TextView mTitleView = (TextView) window
					.findViewById(R.id.main_tab_name);
			mTitleView.setTextSize(ThemeUtils.getTextSize(context));
			camerButton.setTextSize(ThemeUtils.getTextSize(context));
			albumButton.setTextSize(ThemeUtils.getTextSize(context));
			camerButton.setText(context.getResources().getString(
					R.string.player_share_choice));
			albumButton.setText(context.getResources().getString(
					R.string.player_share_album));

			/** 换肤 */
			LinearLayout llContentLayout = (LinearLayout) window
					.findViewById(R.id.ll_content_layout);

			// The panel theme index selects the dialog's background from DIALOG_BACKGROUNDS.
			int themeIndex = ThemeUtils.getPanelThemeIndex(context);

			llContentLayout
					.setBackgroundResource(ThemeResources.DIALOG_BACKGROUNDS[themeIndex]);
			/** 换肤 */

			camerButton.setOnClickListener(new ShareOptionListener(this,
					dialog, defaultDisplay));
			albumButton.setOnClickListener(new ShareCancelListener(this,
					dialog));

			break;
		case R.id.tr_nickname:
			Intent intent = new Intent();
			intent.setClass(context, RuyiCommonInputActivity.class);
			// The current nickname is passed as the hint, and the entered text comes back as
			// request 1.
			intent.putExtra(RuyiCommonInputActivity.KEY_TAG_MODE,
					RuyiCommonInputActivity.MODE_TAGGED);
			// 取得当前显示的昵称
			String currentNickname = nicknameView.getText().toString();
			intent.putExtra(RuyiCommonInputActivity.KEY_TAG_HINT,
					currentNickname);

			startActivityForResult(intent, 1);

			break;
		case R.id.tr_sound:
		case R.id.bt_sound:

			// The setting is saved first and the toggle image then shows the new state.
			if (AppConfig.isSoundEnabled(context)) {
				// 禁用声音
				AppConfig.setSoundEnabled(context, false);
				soundToggle.setBackgroundResource(R.drawable.button_off);
			} else {
				// 启用声音
				AppConfig.setSoundEnabled(context, true);
				soundToggle.setBackgroundResource(R.drawable.button_on);
			}
			break;
		case R.id.logout_button:
			// The logout task disconnects after the offline notices are sent.
			Thread thread = new Thread(new LogoutTask(this));
			thread.start();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_setting);
		context = this;
		chatServiceManager = ChatServiceManager.getInstance(context);
		connection = ChatServiceManager.getConnection();

		RelativeLayout themeBackground = (RelativeLayout) findViewById(R.id.theme_background);

		int themeIndex = ThemeUtils.getThemeIndex(context);

		themeBackground
				.setBackgroundResource(ThemeUtils.THEME_BACKGROUNDS[themeIndex]);

		TextView mTitleView = (TextView) findViewById(R.id.main_tab_name);
		mTitleView.setText(context.getString(R.string.title_setting));
		mTitleView.setTextSize(ThemeUtils.getTextSize(context));

		backButton = (ImageButton) this.findViewById(R.id.btn_back);
		backButton.setOnClickListener(this);

		nicknameRow = (RelativeLayout) findViewById(R.id.tr_nickname);
		nicknameRow.setOnClickListener(this);
		nicknameLabel = (TextView) findViewById(R.id.info_nickname_tag);
		nicknameView = (TextView) findViewById(R.id.info_nickname);
		nicknameView
				.setText(AppConfig.getNickname(context));

		avatarRow = (RelativeLayout) findViewById(R.id.tr_avatar);
		avatarRow.setOnClickListener(this);
		avatarView = (ImageView) findViewById(R.id.iv_head_icon);

		accountLabel = (TextView) findViewById(R.id.tv_account_tag);
		accountJidView = (TextView) findViewById(R.id.account_jid);
		jid = AppConfig.getJid(context);
		// Built from the jid, so it is rebuilt if the account changes.
		avatarPath = "/mnt/sdcard/ruyiui/icon/" + jid + ".png";
		
		accountJidView.setText(jid);

		logoutButton = (Button) findViewById(R.id.logout_button);
		logoutButton.setOnClickListener(this);
		logoutButton.setBackgroundResource(ThemeUtils.THEME_BUTTON_BACKGROUNDS[themeIndex]);

		soundRow = (RelativeLayout) findViewById(R.id.tr_sound);

		soundToggle = (ImageButton) findViewById(R.id.bt_sound);

		soundRow.setOnClickListener(this);
		soundToggle.setOnClickListener(this);

		// The toggle image matches the saved sound setting when the screen opens.
		if (AppConfig.isSoundEnabled(context)) {
			soundToggle.setBackgroundResource(R.drawable.button_on);
		} else {
			soundToggle.setBackgroundResource(R.drawable.button_off);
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
		// 显示头像
		if (avatarPath != null) {
			// An existing file is shown with a blur of 6. Otherwise it is fetched, and the handler
			// shows it when it arrives.
			if (new File(avatarPath).exists()) {
				Bitmap bitmap = BitmapFactory.decodeFile(avatarPath);
				avatarView.setImageBitmap(ImageBlurer.blur(bitmap, 6));
			} else {
				new AvatarDownloadTask(this).start();
			}
		} else {
			// With no path the default head icon is shown with a stronger blur of 10.
			avatarView.setImageDrawable(new BitmapDrawable(ImageBlurer.blur(
					BitmapFactory.decodeResource(context.getResources(),
							R.drawable.default_head_icon), 10)));
		}

	}

	/** Results of the tasks: 1 nickname taken, 2 avatar there, 3 logged out, 4 failed. */
	static class SettingHandler extends Handler {
		/**
		 * The message codes used in what: each task sends one of these, and the switch below
		 * handles them.
		 */
		static final int NICKNAME = 1, AVATAR = 2, LOGOUT = 3, FAILED = 4;
		private final SettingActivity activity;

		SettingHandler(SettingActivity activity, Looper looper) {
			// Bound to the given looper, so messages posted from worker threads run there.
			super(looper);
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case NICKNAME:
				applyNickname(activity, (String) msg.obj);
				break;
			case AVATAR:
				// The file is read again at this point. A missing or undecodable file leaves the
				// current image.
				Bitmap bitmap = BitmapFactory.decodeFile(activity.avatarPath);
				if (bitmap != null) {
					activity.avatarView.setImageBitmap(ImageBlurer.blur(bitmap, 6));
				}
				break;
			case LOGOUT:
				Intent intent = new Intent(activity, LoginActivity.class);
				// CLEAR_TOP removes the activities above an existing login screen instead of
				// stacking a new one.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				activity.startActivity(intent);
				activity.finish();
				break;
			case FAILED:
				ToastUtils.show(activity, activity.getString(R.string.info_network_exp));
				break;
			}
		}
	}

	/** Gives the account a new nickname on the room server, then on the phone. */
	static class NicknameUpdateTask implements Runnable {
		private final SettingActivity activity;
		private final String nickname;

		NicknameUpdateTask(SettingActivity activity, String nickname) {
			this.activity = activity;
			this.nickname = nickname;
		}

		@Override
		public void run() {
			// Sends the jid and the new name url-encoded. A null reply counts as failure and leads
			// to the network toast.
			String reply = ConnectionUtil.request("/profile/set", "jid=" + ConnectionUtil.encode(AppConfig.getJid(activity.context)) + "&name="
					+ ConnectionUtil.encode(nickname), null);
			if (reply == null) {
				activity.handler.sendEmptyMessage(SettingHandler.FAILED);
			} else {
				// The nickname travels as the message object to applyNickname.
				activity.handler.sendMessage(activity.handler.obtainMessage(SettingHandler.NICKNAME, nickname));
			}
		}
	}

	/** Uploads the cropped avatar and keeps it as the account's avatar file. */
	static class AvatarUploadTask extends Thread {
		private final SettingActivity activity;

		AvatarUploadTask(SettingActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			File tmp = new File("/mnt/sdcard/ruyiui/icon/tmp.jpg");
			// An unreadable tmp.jpg ends the task without a message.
			Bitmap bitmap = BitmapFactory.decodeFile(tmp.getPath());
			if (bitmap == null) {
				return;
			}
			byte[] bytes = ImageFiles.toBytes(bitmap);
			// The image bytes are the request body, and the reply is taken as the stored picture's
			// URL.
			String url = ConnectionUtil.request("/picture/upload", "room=avatar&sender=" + ConnectionUtil.encode(activity.jid) + "&name="
					+ ConnectionUtil.encode(activity.jid + ".png"), bytes);
			if (url == null) {
				activity.handler.sendEmptyMessage(SettingHandler.FAILED);
				return;
			}
			// The URL is saved and the bytes are written to avatarPath before AVATAR is sent,
			// because the handler decodes that file.
			AppConfig.setAvatarUrl(activity.context, url);
			ImageFiles.save(bytes, activity.avatarPath);
			activity.handler.sendEmptyMessage(SettingHandler.AVATAR);
		}
	}

	/** Fetches the account's avatar when the phone has none. */
	static class AvatarDownloadTask extends Thread {
		private final SettingActivity activity;

		AvatarDownloadTask(SettingActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			// No URL, a failed load or a failed save ends the task without a message, leaving the
			// current image.
			String url = RoomInfoProvider.getAvatarPath(activity.context);
			byte[] bytes = url == null ? null : ConnectionUtil.load(url, null);
			if (bytes != null && ImageFiles.save(bytes, activity.avatarPath)) {
				activity.handler.sendEmptyMessage(SettingHandler.AVATAR);
			}
		}
	}

	/** Tells the friends the account went off, forgets the account and goes to the login. */
	static class LogoutTask implements Runnable {
		private final SettingActivity activity;

		LogoutTask(SettingActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			// Offline notices need the connection, so they go out before disconnect and are
			// skipped when there is none.
			if (ChatServiceManager.getConnection() != null) {
				activity.notifyContactsOffline();
			}
			activity.chatServiceManager.disconnect();
			// The account is forgotten before the login screen is opened.
			AppConfig.clearAccount(activity.context);
			activity.handler.sendEmptyMessage(SettingHandler.LOGOUT);
		}
	}

	/** Takes the avatar with the camera (to tmp.jpg, request 8, which crops it). */
	static class ShareOptionListener implements View.OnClickListener {
		private final SettingActivity activity;
		private final AlertDialog dialog;

		ShareOptionListener(SettingActivity activity, AlertDialog dialog, Display display) {
			this.activity = activity;
			this.dialog = dialog;
		}

		@Override
		public void onClick(View v) {
			dialog.dismiss();
			// mkdirs creates the icon folder for the capture. The camera writes to the file, so
			// request 8 reads tmp.jpg rather than intent data.
			File tmp = new File("/mnt/sdcard/ruyiui/icon/tmp.jpg");
			tmp.getParentFile().mkdirs();
			Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, Uri.fromFile(tmp));
			activity.startActivityForResult(intent, 8);
		}
	}

	/** Picks the avatar from the album, cropped to 160x160 (request 7). */
	static class ShareCancelListener implements View.OnClickListener {
		private final SettingActivity activity;
		private final AlertDialog dialog;

		ShareCancelListener(SettingActivity activity, AlertDialog dialog) {
			this.activity = activity;
			this.dialog = dialog;
		}

		@Override
		public void onClick(View v) {
			dialog.dismiss();
			// The crop extras ask the picker to return a square 160x160 bitmap in "data".
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			intent.putExtra("crop", "true");
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("outputX", 160);
			intent.putExtra("outputY", 160);
			intent.putExtra("return-data", true);
			activity.startActivityForResult(intent, 7);
		}
	}
}
