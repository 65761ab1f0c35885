package com.calnonor.qlauncher.subactivity;

import java.net.NetworkInterface;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;

/** Device, date, thread-recipient and location facts. */
public class ContactHelper {
	/** A message date in milliseconds, as month-day hour:minute. */
	public static String formatDate(String millis) {
		try {
			return new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(new Date(Long.parseLong(millis)));
		} catch (Exception e) {
			return millis;
		}
	}

	/** The address of a thread's recipient id (mms-sms canonical addresses). */
	public static String getPhoneNumber(Context context, String recipientId) {
		return AppInitializer2.queryString(context, Uri.parse("content://mms-sms/canonical-addresses"), "address", "_id=?",
				new String[] { recipientId });
	}

	/** The contact name of a thread's recipient, or its number. */
	public static String getDisplayName(Context context, String recipientId) {
		return ThreadUtils.getThreadName(context, getPhoneNumber(context, recipientId));
	}

	/** True when the thread's recipient is not a saved contact. */
	public static boolean getContactNew(Context context, String recipientId) {
		return ThreadUtils.isNewThreadContact(context, getPhoneNumber(context, recipientId));
	}

	public static String getImei(Context context) {
		return AppInitializer2.getImei(0, context);
	}

	public static String getMacAddress(Context context) {
		try {
			List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
			for (NetworkInterface nif : all) {
				byte[] mac = nif.getHardwareAddress();
				if (mac == null || mac.length == 0) {
					continue;
				}
				StringBuilder sb = new StringBuilder();
				for (byte b : mac) {
					if (sb.length() != 0) {
						sb.append(':');
					}
					sb.append(String.format("%02X", b));
				}
				return sb.toString();
			}
		} catch (Exception e) {
		}
		return "";
	}

	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return "";
		}
	}

	/** The last known position as " latitude,longitude", or "" when none is known. */
	public static String getLocationText(Context context) {
		try {
			LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			Location best = null;
			for (String provider : lm.getProviders(true)) {
				Location l = lm.getLastKnownLocation(provider);
				if (l != null && (best == null || l.getTime() > best.getTime())) {
					best = l;
				}
			}
			return best == null ? "" : " " + best.getLatitude() + "," + best.getLongitude();
		} catch (Exception e) {
			return "";
		}
	}
}
