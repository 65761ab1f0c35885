package com.drarivia.huijiakk.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.IBinder;

import com.calnonor.qlauncher.database.DatabaseUris;

import org.jivesoftware.smackx.muc.DiscussionHistory;
import org.jivesoftware.smackx.muc.MultiUserChat;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the account logged in and sitting in each of its rooms, so their messages are stored even
 * while no chat screen is open.
 */
public class NetWorkConnectService extends Service {
	private static final Map<String, MultiUserChat> joined = new HashMap<String, MultiUserChat>();

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		final Context context = getApplicationContext();
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (ConnectionUtil.isNetworkAvailable(context) && ChatServiceManager.getInstance(context).login()) {
					joinRooms(context);
				}
			}
		}).start();
		return START_STICKY;
	}

	/** Joins every stored room not joined yet on the current connection. */
	public static synchronized void joinRooms(Context context) {
		String account = AppConfig.getAccount(context);
		Cursor cursor = context.getContentResolver().query(DatabaseUris.ROOM_URI, new String[] { "room_jid" }, null, null, null);
		if (cursor == null) {
			return;
		}
		try {
			while (cursor.moveToNext()) {
				String roomJid = cursor.getString(0);
				MultiUserChat chat = joined.get(roomJid);
				if (chat != null && chat.isJoined()) {
					continue;
				}
				chat = new MultiUserChat(ChatServiceManager.getConnection(), roomJid + AppConfig.CONFERENCE_SUFFIX);
				DiscussionHistory history = new DiscussionHistory();
				String last = ChatPreferences.getLastMessageTime(context, account);
				history.setSince(last == null ? new Date(0) : new Date(Long.parseLong(last)));
				RoomMessageListener listener = new RoomMessageListener(context);
				chat.addMessageListener(listener);
				try {
					chat.join(account, null, history, 10000);
					joined.put(roomJid, chat);
				} catch (Exception e) {
					chat.removeMessageListener(listener);
					LogUtil.e("NetWorkConnectService", "join " + roomJid + ": " + e);
				}
			}
		} finally {
			cursor.close();
		}
	}

	/** Leaves a room the account quit or deleted. */
	public static synchronized void leaveRoom(String roomJid) {
		MultiUserChat chat = joined.remove(roomJid);
		if (chat != null && chat.isJoined()) {
			chat.leave();
		}
	}

	/** Sends a message to a stored room, joining the rooms first if need be; true when it left. */
	public static boolean sendMessage(Context context, String roomJid, String content) {
		ConnectionHelper.prepare(context);
		if (!XmppConnectionHolder.isConnected()) {
			return false;
		}
		joinRooms(context);
		MultiUserChat chat;
		synchronized (NetWorkConnectService.class) {
			chat = joined.get(roomJid);
		}
		if (chat == null) {
			return false;
		}
		try {
			chat.sendMessage(content);
			return true;
		} catch (Exception e) {
			LogUtil.e("NetWorkConnectService", "send to " + roomJid + ": " + e);
			return false;
		}
	}

	/** Forgets the joined rooms of a connection that was closed. */
	public static synchronized void reset() {
		joined.clear();
	}
}
