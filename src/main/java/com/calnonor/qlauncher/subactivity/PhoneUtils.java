package com.calnonor.qlauncher.subactivity;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.telephony.SubscriptionManager;

/** Telephony and SMS threads for the message screens. */
public class PhoneUtils {
	/** Kept for the screens' onCreate calls; nothing to set up. */
	public static void init() {
	}

	/** True when this phone may send SMS (it has a ready SIM). */
	public static boolean isSmsEnabled(Context context) {
		return AppInitializer2.isSimReady(context);
	}

	/** MTK Gemini dual-SIM phones send through the Gemini SMS manager. */
	public static boolean isGeminiPhone() {
		try {
			Class.forName("com.mediatek.telephony.gemini.GeminiSmsManager");
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	/** TD phones send on either slot through SmsManager. */
	public static boolean isTdPhone() {
		return AppInitializer2.isDualSim() && !isGeminiPhone();
	}

	public static int getSimCount() {
		return AppInitializer2.isDualSim() ? 2 : 1;
	}

	public static boolean isContactNumber(Context context, String number) {
		return AppInitializer2.getContactName(context, number) != null;
	}

	public static String getContactName(Context context, String number) { return AppInitializer2.getContactName(context, number); }
	public static int getContactId(Context context, String name) { return AppInitializer2.getContactId(context, name); }
	public static int getRawContactId(Context context, int contactId) { return AppInitializer2.getRawContactId(context, contactId); }
	public static long getThreadId(Context context, String number) { return AppInitializer2.getThreadId(context, number); }

	/** The address of the most recent message. */
	public static String getLastThreadNumber(Context context) {
		Cursor c = null;
		try {
			c = context.getContentResolver().query(Uri.parse("content://sms"), new String[] { "address" }, null, null, "date DESC");
			return c != null && c.moveToFirst() ? c.getString(0) : null;
		} catch (Exception e) {
			return null;
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}
}
