package com.drarivia.huijiakk.service;

import android.content.Context;

/** Keeps the account's profile (nickname) on the room server in step with the phone. */
public class ProfileSync {
	public static String sync(Context context) {
		String account = AppConfig.getAccount(context);
		if (account == null) {
			return null;
		}
		return ConnectionUtil.request("/profile/set", "jid=" + ConnectionUtil.encode(account) + "&name="
				+ ConnectionUtil.encode(AppConfig.getNickname(context)), null);
	}

	public static String syncProfile(Context context) {
		return sync(context);
	}
}
