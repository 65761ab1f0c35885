package com.drarivia.huijiakk.service;

import android.content.Context;

/** Time of the newest room message stored for an account (history is asked from then on). */
public class ChatPreferences {
	public static String getLastMessageTime(Context context, String account) {
		long time = AppConfig.prefs(context).getLong("last_message_time_" + account, 0L);
		return time == 0L ? null : String.valueOf(time);
	}

	public static void setLastMessageTime(Context context, String account, long time) {
		AppConfig.prefs(context).edit().putLong("last_message_time_" + account, time).commit();
	}
}
