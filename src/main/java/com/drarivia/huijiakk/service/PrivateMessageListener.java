/*
 * Handles one-to-one packets in two ways. A body with a room jid between two ROOM_NOTIFY_DELIMITER
 * markers is stored as an unread system message from the sender's user part, and two broadcasts
 * announce it. The online and offline notices only ask the screens to refresh, and any other body
 * is dropped.
 */
package com.drarivia.huijiakk.service;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;

import com.calnonor.qlauncher.database.DatabaseUris;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;

/**
 * One-to-one notes between members: a room notice (the room was deleted or changed) becomes a
 * system message, and the room list is read again.
 */
public class PrivateMessageListener implements PacketListener {
	private final Context context;

	public PrivateMessageListener(Context context) {
		this.context = context;
	}

	@Override
	public void processPacket(Packet packet) {
		// The packet is cast without a type check, so this listener may only receive Message
		// packets; any other packet would throw ClassCastException.
		String body = ((Message) packet).getBody();
		if (body == null) {
			return;
		}
		String from = packet.getFrom() == null ? "" : packet.getFrom();
		// Keeps the part before '@', so "123@host/pad" gives "123"; a from with no '@', or with
		// '@' first, is kept whole.
		String sender = from.indexOf('@') > 0 ? from.substring(0, from.indexOf('@')) : from;
		String roomJid = RoomMessageListener.between(body, AppConfig.ROOM_NOTIFY_DELIMITER);
		if (roomJid != null) {
			ContentValues values = new ContentValues();
			// Only the room jid found between the markers is stored, not the whole body;
			// read_state 0 makes getUnreadSystemMessageCount count it.
			values.put("content", roomJid);
			values.put("sender", sender);
			values.put("time", System.currentTimeMillis());
			values.put("read_state", 0);
			context.getContentResolver().insert(DatabaseUris.MESSAGE_URI, values);
			context.sendBroadcast(new Intent("com.android.ACTION_SYSTEM_MESSAGE_NEW"));
			context.sendBroadcast(new Intent("com.android.ACTION_ROOM_UPDATE"));
		} else if (body.equals(AppConfig.NOTIFY_ONLINE_MESSAGE) || body.equals(AppConfig.NOTIFY_OFFLINE_MESSAGE)) {
			context.sendBroadcast(new Intent("com.android.ACTION_PRIVATE_REFRESH"));
		}
	}
}
