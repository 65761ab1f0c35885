package com.calnonor.qlauncher.database;

import android.net.Uri;

/**
 * Content URIs of the family chat store kept by MemberProvider. Rooms, room members and room
 * messages each answer under two or three names the chat screens use.
 */
public class DatabaseUris {
	public static final String AUTHORITY = "com.calnonor.qlauncher.huijiakk";

	/** rooms: room_id, room_jid, room_subject */
	public static final Uri ROOM_URI = Uri.parse("content://" + AUTHORITY + "/rooms");
	public static final Uri ROOMS_URI = ROOM_URI;

	/** room members: room_jid, MEMBER_jid, MEMBER_name */
	public static final Uri ROOM_MEMBER_URI = Uri.parse("content://" + AUTHORITY + "/room_members");
	public static final Uri MEMBERS_URI = ROOM_MEMBER_URI;
	public static final Uri MEMBER_URI = ROOM_MEMBER_URI;

	/** room messages, one row a message of a room */
	public static final Uri ROOM_MESSAGE_URI = Uri.parse("content://" + AUTHORITY + "/room_messages");

	/** system messages: content, time, read_state */
	public static final Uri MESSAGE_URI = Uri.parse("content://" + AUTHORITY + "/messages");

	/** friends: MEMBER_jid, MEMBER_name (people on the roster) */
	public static final Uri FRIEND_URI = Uri.parse("content://" + AUTHORITY + "/friends");
}
