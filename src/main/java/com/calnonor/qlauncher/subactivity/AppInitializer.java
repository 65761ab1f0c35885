package com.calnonor.qlauncher.subactivity;

import android.content.Context;
import android.telephony.TelephonyManager;

/** Start-up of the old line: reads the device facts and saved lists the screens keep in static fields. */
public class AppInitializer {
	public static void init(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		ThemeUtils.dualSimSupported = tm != null && tm.getPhoneCount() > 1;
		SettingsUtil.setSosDelay(context, SettingsUtil.getSosDelay(context));
		BookmarkItem.load(context);
	}

	public static void initialize(Context context) {
		init(context);
	}
}
