package com.eldevan.common.tool;

import android.content.Context;

/** Screen and phone facts for the market and message screens. */
public class RuyiUtils {
	/** Screen width in pixels. */
	public static int getDisplay(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/** Half the screen width in pixels (two columns). */
	public static int getDisplayForTwo(Context context) {
		return getDisplay(context) / 2;
	}

	/** An MTK dual-SIM phone has the Gemini SMS manager class. */
	public static boolean isMtkDoubleSimPhone() {
		try {
			Class.forName("android.telephony.gemini.GeminiSmsManager");
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
