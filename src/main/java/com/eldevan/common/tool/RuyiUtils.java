package com.eldevan.common.tool;

import android.content.Context;

/** Screen and phone facts for the market and message screens. */
public class RuyiUtils {
	/**
	 * A third of the screen width in pixels: the market sizes its grids from it (a theme or
	 * wallpaper cell of two columns is (3 * this - 5 gaps) / 2, a category cell of three columns
	 * 3/2 of (this - a gap) high). The whole width made those cells wider than their columns.
	 */
	public static int getDisplay(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels / 3;
	}

	/** Half the screen width in pixels (two columns). */
	public static int getDisplayForTwo(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels / 2;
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
