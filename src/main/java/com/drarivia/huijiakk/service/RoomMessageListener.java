/*
 * Turns incoming room packets into stored messages. processPacket takes the room jid and sender
 * from the from address, and the id and body from between their marker pairs. storeMessage then
 * inserts a row, first downloading pictures and voice to the SD card, or, when the id is already
 * stored, only marks the account's pending copy as sent. A new row triggers the group-chat
 * broadcast and, unless the room is open or the account sent it, a notification that opens
 * RoomChatActivity. storeMessage is synchronized so that two listeners cannot both miss a row and
 * insert it twice.
 */
package com.drarivia.huijiakk.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;

import com.calnonor.qlauncher.database.DatabaseUris;
import com.drarivia.huijiakk.ui.RoomChatActivity;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;

/**
 * Stores the group messages of a room as they arrive (history included), once per message id, then
 * tells the screens; when the room is not open, posts notification 4387.
 */
public class RoomMessageListener implements PacketListener {
	/**
	 * One fixed id, so a newer message replaces the previous notification instead of adding
	 * another.
	 */
	public static final int NOTIFICATION_ID = 4387;
	private final Context context;

	public RoomMessageListener(Context context) {
		// Holding the application context keeps no activity alive through a listener that stays
		// attached to a room.
		this.context = context.getApplicationContext();
	}

	/** The text between the first two markers, or null. */
	static String between(String content, String marker) {
		int start = content.indexOf(marker);
		if (start < 0) {
			return null;
		}
		// The search for the closing marker starts after the opening one: with marker "|",
		// "a|12|b" gives "12", while "a|12" gives null.
		int end = content.indexOf(marker, start + marker.length());
		return end < 0 ? null : content.substring(start + marker.length(), end);
	}

	@Override
	public void processPacket(Packet packet) {
		if (!(packet instanceof Message)) {
			return;
		}
		Message message = (Message) packet;
		String content = message.getBody();
		String from = message.getFrom();
		// Room messages come as room@server/nick; a from without '/' has no sender and is skipped.
		if (content == null || from == null || from.indexOf('/') < 0) {
			return;
		}
		// The room is the part before '@', the bare jid the store keys on; the sender is the
		// nickname after '/', which joinRooms sets to the account.
		String roomJid = from.substring(0, from.indexOf('@'));
		String sender = from.substring(from.indexOf('/') + 1);
		String messageId = between(content, AppConfig.MESSAGE_ID_DELIMITER);
		String body = between(content, AppConfig.MESSAGE_BODY_DELIMITER);
		if (messageId == null || body == null) {
			return;
		}
		// Only a newly added row broadcasts and notifies, so a message seen again as history or as
		// the own echo stays silent.
		if (storeMessage(context, roomJid, sender, messageId, content, body, message.getPacketID())) {
			context.sendBroadcast(new Intent("com.android.ACTION_NEW_GROUP_CHAT").putExtra(AppConfig.EXTRA_ROOM_JID, roomJid));
			// There is no notification for the room equal to getCurrentRoom, nor for messages
			// whose sender is the account itself.
			if (!roomJid.equals(AppConfig.getCurrentRoom(context)) && !sender.equals(AppConfig.getAccount(context))) {
				notifyMessage(roomJid, body);
			}
		}
	}

	/**
	 * Stores one room message unless a row with its id is there (an own message coming back, or
	 * history already held); the own copy is then marked sent. True when a row was added.
	 */
	static synchronized boolean storeMessage(Context context, String roomJid, String sender, String messageId, String content, String body,
			String packetId) {
		// The lookup matches both id and room, so the same id in two rooms counts as two messages.
		Cursor cursor = context.getContentResolver().query(DatabaseUris.ROOM_MESSAGE_URI, new String[] { "_id" },
				"room_message_id = ? and room_jid = ?", new String[] { messageId, roomJid }, null);
		boolean known = cursor != null && cursor.getCount() > 0;
		if (cursor != null) {
			cursor.close();
		}
		long now = System.currentTimeMillis();
		// The time is saved even for known messages; joinRooms asks for history since this time on
		// its next join.
		ChatPreferences.setLastMessageTime(context, AppConfig.getAccount(context), now);
		if (known) {
			ContentValues sent = new ContentValues();
			sent.put("sender_state", 4);
			// sender_state 1 marks an own message still pending; its echo sets it to 4, the same
			// value new rows get.
			context.getContentResolver().update(DatabaseUris.ROOM_MESSAGE_URI, sent, "room_message_id = ? and sender_state = 1",
					new String[] { messageId });
			return false;
		}
		String type = "message_type_text";
		String local = body;
		// The body prefix decides the type and is cut off, leaving the file's remote location.
		if (body.startsWith(AppConfig.PICTURE_PREFIX)) {
			type = "message_type_image";
			local = body.substring(AppConfig.PICTURE_PREFIX.length());
		} else if (body.startsWith(AppConfig.VOICE_PREFIX)) {
			type = "message_type_voice";
			local = body.substring(AppConfig.VOICE_PREFIX.length());
		}
		if (!type.equals("message_type_text")) {
			// pictures and voice are kept on the SD card, as the sender's own copy is
			byte[] bytes = ConnectionUtil.load(local, null);
			// The file name is what follows the last '=' and then the last '/': "x/get?f=a/b.jpg"
			// gives "a/b.jpg", then "b.jpg".
			String name = local.substring(local.lastIndexOf('=') + 1);
			name = name.substring(name.lastIndexOf('/') + 1);
			String path = AppConfig.SDCARD_ROOT + roomJid + "/" + name;
			// If there are no bytes, the name is "..", or the save fails, local keeps the remote
			// location, so the row still points at the file.
			if (bytes != null && !name.equals("..") && ImageFiles.save(bytes, path)) {
				local = path;
			}
		}
		ContentValues values = new ContentValues();
		values.put("room_message_packet_id", packetId);
		values.put("room_message_id", messageId);
		values.put("room_jid", roomJid);
		values.put("sender", sender);
		values.put("time", now);
		values.put("sender_state", 4);
		values.put("content", content);
		values.put("room_messsage_content_local", local);
		values.put("room_message_type", type);
		// The account's own messages are stored as already read.
		values.put("read_state", sender.equals(AppConfig.getAccount(context)) ? 1 : 0);
		values.put("message_attachment_id", "-1");
		context.getContentResolver().insert(DatabaseUris.ROOM_MESSAGE_URI, values);
		return true;
	}

	private void notifyMessage(String roomJid, String body) {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Notification channels are required from API 26 on, and the builder below names the same
		// channel.
		if (Build.VERSION.SDK_INT >= 26) {
			manager.createNotificationChannel(new NotificationChannel("huijiakk", "huijiakk", NotificationManager.IMPORTANCE_DEFAULT));
		}
		Intent open = new Intent(context, RoomChatActivity.class).putExtra(AppConfig.EXTRA_ROOM_JID, roomJid)
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Notification.Builder builder = Build.VERSION.SDK_INT >= 26 ? new Notification.Builder(context, "huijiakk")
				: new Notification.Builder(context);
		String subject = RoomInfoProvider.getRoomSubject(context, roomJid);
		// The room subject is the title when stored, else the bare room jid.
		builder.setSmallIcon(android.R.drawable.stat_notify_chat).setContentTitle(subject == null ? roomJid : subject).setContentText(body)
				.setAutoCancel(true)
				.setContentIntent(PendingIntent.getActivity(context, 0, open, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
		manager.notify(NOTIFICATION_ID, builder.build());
	}
}
