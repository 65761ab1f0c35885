/*
 * Builds one SIMInfo per active subscription from SubscriptionManager, fresh on each call;
 * getSlotById walks that list to map a subscription id to its slot index.
 */
package com.calnonor.qlauncher.subactivity;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;

/** The inserted SIM cards, from the platform's subscription list. */
public class SIMInfo {
	/**
	 * The subscription id, which getSlotById compares against.
	 */
	public int mSimId;
	public int mSlot = -1;
	public String mICCId;
	public String mNumber = "";
	public String mDisplayName = "";

	public static List<SIMInfo> getInsertedSIMList(Context context) {
		List<SIMInfo> list = new ArrayList<SIMInfo>();
		// A SecurityException, thrown when the app lacks the needed phone permission, leaves the
		// list empty.
		try {
			SubscriptionManager sm = (SubscriptionManager) context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
			List<SubscriptionInfo> subs = sm.getActiveSubscriptionInfoList();
			if (subs != null) {
				for (SubscriptionInfo sub : subs) {
					SIMInfo info = new SIMInfo();
					info.mSimId = sub.getSubscriptionId();
					info.mSlot = sub.getSimSlotIndex();
					info.mICCId = sub.getIccId();
					info.mNumber = sub.getNumber();
					// String.valueOf turns a null display name into the text "null".
					info.mDisplayName = String.valueOf(sub.getDisplayName());
					list.add(info);
				}
			}
		} catch (SecurityException e) {
		}
		return list;
	}

	/** The slot (0 or 1) of a SIM id, or -1. */
	public static int getSlotById(Context context, long simId) {
		for (SIMInfo info : getInsertedSIMList(context)) {
			if (info.mSimId == simId) {
				return info.mSlot;
			}
		}
		// Also -1 when no SIM is listed.
		return -1;
	}
}
