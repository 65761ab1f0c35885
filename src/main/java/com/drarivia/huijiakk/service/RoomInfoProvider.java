/*
 * Reads single values about one room from the chat content provider, and the signed-in user's
 * details from the app settings. Every provider query goes through first, which returns the first
 * column of the first row as a string. It returns null when there is no row, when the cursor is
 * null or when any exception occurs. Counts and the latest time are asked as SQL aggregate
 * expressions in the projection, so each query gives one row, and callers turn null into 0 for
 * counts or keep it for times.
 */
package com.drarivia.huijiakk.service;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.calnonor.qlauncher.database.DatabaseUris;

/** Queries of the chat store about one room, and about the signed-in user. */
public class RoomInfoProvider {
	private static String first(Context context, Uri uri, String column, String selection, String[] args, String order) {
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri, new String[] { column }, selection, args, order);
			return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
		} catch (Exception e) {
			return null;
		} finally {
			// Closing in finally releases the cursor on the return inside try as well as after an
			// exception.
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	public static String getRoomSubject(Context context, String roomJid) {
		// "" + roomJid turns a null jid into the text "null", not a null argument, so the query
		// simply finds no row.
		return first(context, DatabaseUris.ROOM_URI, "room_subject", "room_jid = ?", new String[] { "" + roomJid }, null);
	}

	/** The room's number as people see and type it. */
	public static String getRoomName(Context context, String roomJid) {
		// The room_id column, not the jid, is what this returns.
		return first(context, DatabaseUris.ROOM_URI, "room_id", "room_jid = ?", new String[] { "" + roomJid }, null);
	}

	/** The family's name for the room (its subject). */
	public static String getHomeName(Context context, String roomJid) {
		return getRoomSubject(context, roomJid);
	}

	public static int getMemberCount(Context context, String roomJid) {
		// DISTINCT counts a member once even when rows repeat; a room with no rows still gives
		// "0", so the null branch only covers a failed query.
		String count = first(context, DatabaseUris.ROOM_MEMBER_URI, "count(DISTINCT MEMBER_jid)", "room_jid = ?", new String[] { "" + roomJid }, null);
		return count == null ? 0 : Integer.parseInt(count);
	}

	public static Long getLastMessageTime(Context context, String roomJid) {
		// max(time) over no rows gives one row holding NULL, which getString returns as null, so a
		// room without messages yields null rather than 0.
		String time = first(context, DatabaseUris.ROOM_MESSAGE_URI, "max(time)", "room_jid = ?", new String[] { "" + roomJid }, null);
		return time == null ? null : Long.valueOf(time);
	}

	public static Long getLastTime(Context context, String roomJid) {
		return getLastMessageTime(context, roomJid);
	}

	public static int getUnreadCount(Context context, String roomJid) {
		// Unread means read_state 0; RoomMessageListener stores others' messages with 0 and the
		// account's own with 1.
		String count = first(context, DatabaseUris.ROOM_MESSAGE_URI, "count(*)", "room_jid = ? and read_state = 0", new String[] { "" + roomJid }, null);
		return count == null ? 0 : Integer.parseInt(count);
	}

	public static int getUnreadSystemMessageCount(Context context) {
		String count = first(context, DatabaseUris.MESSAGE_URI, "count(*)", "read_state = 0", null, null);
		return count == null ? 0 : Integer.parseInt(count);
	}

	public static boolean isRoomMember(Context context, String number, String roomJid) {
		return first(context, DatabaseUris.ROOM_MEMBER_URI, "MEMBER_jid", "room_jid = ? and MEMBER_jid = ?", new String[] { "" + roomJid, "" + number }, null) != null;
	}

	/** URL of the user's avatar on the picture server, once uploaded; else null. */
	public static String getAvatarPath(Context context) {
		return AppConfig.prefs(context).getString("avatar_url", null);
	}

	public static String getUserName(Context context) {
		return AppConfig.getNickname(context);
	}

	public static String getUserDetail(Context context) {
		return AppConfig.getAccount(context);
	}
}
