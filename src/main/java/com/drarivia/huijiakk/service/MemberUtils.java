package com.drarivia.huijiakk.service;

import android.content.Context;
import android.database.Cursor;

import com.calnonor.qlauncher.database.DatabaseUris;

/** Names of members. */
public class MemberUtils {
	/** The nickname stored for a member's jid, or the jid itself when none is stored. */
	public static String getNameByJid(Context context, String jid) {
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(DatabaseUris.MEMBER_URI, new String[] { "MEMBER_name" },
					"MEMBER_jid = ? and MEMBER_name is not null", new String[] { "" + jid }, null);
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getString(0);
			}
		} catch (Exception e) {
			// the jid stands for the name
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return jid;
	}
}
