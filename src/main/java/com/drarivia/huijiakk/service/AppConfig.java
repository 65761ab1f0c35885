package com.drarivia.huijiakk.service;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Settings of the family chat: the XMPP and room servers, the markers of the message format, the
 * intent extras the screens pass, and the signed-in account (a phone number) kept in preferences.
 */
public class AppConfig {
	/** XMPP server (prosody in the tests) and the room server's HTTP host, both under this name. */
	public static final String HOST = "huijiakk.example";
	public static final int PORT = 5222;
	public static final String ROOM_SERVER = "http://" + HOST;

	public static final String DOMAIN = "@" + HOST;
	public static final String SERVER_SUFFIX = DOMAIN;
	public static final String RESOURCE = "huijiakk";
	public static final String CONFERENCE_SUFFIX = "@conference." + HOST;
	public static final String roomServiceSuffix = CONFERENCE_SUFFIX;
	public static final String ROSTER_GROUP = "family";

	/** A member notice is the room jid between two of these. */
	public static final String ROOM_NOTIFY_DELIMITER = "#ROOM#";
	public static final String NOTIFY_ONLINE_MESSAGE = "#ONLINE#";
	public static final String NOTIFY_OFFLINE_MESSAGE = "#OFFLINE#";
	/** A room message is marker+id+marker followed by marker+body+marker. */
	public static final String MESSAGE_ID_DELIMITER = "#MID#";
	public static final String messageIdMarker = MESSAGE_ID_DELIMITER;
	public static final String MESSAGE_BODY_DELIMITER = "#MBD#";
	public static final String messageBodyMarker = MESSAGE_BODY_DELIMITER;
	/** Bodies of picture and voice messages: this prefix and the file's URL. */
	public static final String PICTURE_PREFIX = "[picture]";
	public static final String VOICE_PREFIX = "[voice]";

	/** Room numbers shown to people are the server's room id plus this. */
	public static final int ROOM_ID_OFFSET = 10000;
	public static final int MAX_SUBJECT_LENGTH = 12;

	public static final String EXTRA_ROOM_JID = "room_jid";
	public static final String extraRoomName = EXTRA_ROOM_JID;
	public static final String EXTRA_ROOM_ID = EXTRA_ROOM_JID;
	public static final String EXTRA_ROOM_SUBJECT = "room_subject";
	public static final String extraRoomSubject = EXTRA_ROOM_SUBJECT;
	public static final String EXTRA_ROOM_NAME = "room_name";
	public static final String EXTRA_TITLE = "title";

	/** The chat's folder on the SD card, and its avatar folder. */
	public static final String SDCARD_ROOT = android.os.Environment.getExternalStorageDirectory().getPath() + "/ruyiui/huijiakk/";
	public static final String IMAGE_PATH_PREFIX = android.os.Environment.getExternalStorageDirectory().getPath() + "/ruyiui/icon/";

	/** Set when a screen stops the audio player. */
	public static boolean audioStopped = false;

	private static final String PREFS = "huijiakk_config";

	static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/** Stores a signed-in account: its phone number, password (token) and server user id. */
	public static void setAccount(Context context, String account, String token, String userId) {
		prefs(context).edit().putString("account", account).putString("token", token).putString("user_id", userId).commit();
	}

	/** Forgets the signed-in account. */
	public static void clearAccount(Context context) {
		prefs(context).edit().remove("account").remove("token").remove("user_id").commit();
	}

	public static String getAccount(Context context) {
		return prefs(context).getString("account", null);
	}

	public static String getUsername(Context context) {
		return getAccount(context);
	}

	public static String getJid(Context context) {
		return getAccount(context);
	}

	public static String getUserJid(Context context) {
		return getAccount(context);
	}

	public static String getUserId(Context context) {
		return prefs(context).getString("user_id", null);
	}

	public static String getToken(Context context) {
		return prefs(context).getString("token", null);
	}

	public static String getNickname(Context context) {
		return prefs(context).getString("nickname", getAccount(context));
	}

	public static void setNickname(Context context, String nickname) {
		prefs(context).edit().putString("nickname", nickname).commit();
	}

	public static boolean isSoundEnabled(Context context) {
		return prefs(context).getBoolean("sound", true);
	}

	public static void setSoundEnabled(Context context, boolean enabled) {
		prefs(context).edit().putBoolean("sound", enabled).commit();
	}

	public static String getCurrentRoom(Context context) {
		return prefs(context).getString("current_room", null);
	}

	public static void setCurrentRoom(Context context, String roomJid) {
		prefs(context).edit().putString("current_room", roomJid).commit();
	}

	public static void setLastOpenTime(Context context, long time) {
		prefs(context).edit().putLong("last_open_time", time).commit();
	}

	public static void setAvatarUrl(Context context, String url) {
		prefs(context).edit().putString("avatar_url", url).commit();
	}

	/** The account's settings when one is signed in, else null. */
	public static SharedPreferences getConfig(Context context) {
		return getToken(context) == null ? null : prefs(context);
	}

	/** The index-th part of a "/"-separated token or path, or null when there are fewer parts. */
	public static String parseSegment(String token, int index) {
		if (token == null) {
			return null;
		}
		String[] parts = token.split("/");
		return index < parts.length ? parts[index] : null;
	}
}
