package com.calnonor.qlauncher.subactivity;

import android.content.Context;

/** Names and numbers of message threads. */
public class ThreadUtils {
	public static String getThreadNumber(Context context, String number) {
		return number;
	}

	/** The contact name of the thread's number, or the number itself. */
	public static String getThreadName(Context context, String number) {
		String name = AppInitializer2.getContactName(context, number);
		return name != null ? name : number;
	}

	/** True when the thread's number is not a saved contact. */
	public static boolean isNewThreadContact(Context context, String number) {
		return AppInitializer2.getContactName(context, number) == null;
	}

	public static boolean isNewContact(Context context, String number) {
		return isNewThreadContact(context, number);
	}
}
