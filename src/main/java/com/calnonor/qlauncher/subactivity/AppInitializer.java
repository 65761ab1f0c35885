package com.calnonor.qlauncher.subactivity;

import java.util.HashSet;

import android.content.Context;
import android.database.Cursor;
import android.provider.CallLog;
import android.telephony.TelephonyManager;

/** Start-up of the old line: reads the device facts and saved lists the screens keep in static fields. */
public class AppInitializer {
	public static void init(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		ThemeUtils.dualSimSupported = tm != null && tm.getPhoneCount() > 1;
		SettingsUtil.setSosDelay(context, SettingsUtil.getSosDelay(context));
		BookmarkItem.load(context);
		loadRecentContacts(context);
	}

	public static void initialize(Context context) {
		init(context);
	}

	/** Refills ThemeUtils.recentContacts from the call log's numbers that belong to a contact: {name, number}, newest first, one per number. */
	static void loadRecentContacts(Context context) {
		ThemeUtils.recentContacts.clear();
		HashSet<String> seen = new HashSet<String>();
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(CallLog.Calls.CONTENT_URI, null, null, null, CallLog.Calls.DATE + " DESC");
			while (cursor != null && cursor.moveToNext()) {
				String number = cursor.getString(cursor.getColumnIndex(CallLog.Calls.NUMBER));
				if (seen.add(number)) {
					String name = AppInitializer2.getContactName(context, number);
					if (name != null) {
						ThemeUtils.recentContacts.add(new String[] { name, number });
					}
				}
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
}
