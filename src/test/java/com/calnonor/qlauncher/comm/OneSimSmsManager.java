package com.calnonor.qlauncher.comm;

import android.app.PendingIntent;
import android.telephony.SmsManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSmsManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The phone's SMS service for all tests (robolectric.properties): one SIM, whose subscription the
 * default SmsManager sends on; every number a text goes to is recorded.
 */
@Implements(SmsManager.class)
public class OneSimSmsManager extends ShadowSmsManager {
	public static final List<String> sentTo = Collections.synchronizedList(new ArrayList<String>());
	/** Each text's last sent PendingIntent, the one that reports it sent. */
	public static final List<PendingIntent> sentReports = Collections.synchronizedList(new ArrayList<PendingIntent>());

	@Implementation
	protected int getSubscriptionId() {
		return 1;
	}

	@Implementation
	protected void sendMultipartTextMessage(String destination, String sc, ArrayList<String> parts,
			ArrayList<PendingIntent> sent, ArrayList<PendingIntent> delivered) {
		sentTo.add(destination);
		sentReports.add(sent.get(sent.size() - 1));
		super.sendMultipartTextMessage(destination, sc, parts, sent, delivered);
	}
}
