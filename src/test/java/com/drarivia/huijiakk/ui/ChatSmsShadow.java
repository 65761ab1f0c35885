package com.drarivia.huijiakk.ui;

import android.telephony.SmsManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSmsManager;

import java.util.ArrayList;

/**
 * SmsManager for the chat tests: Robolectric's, plus divideMessage, which on the platform asks the
 * phone's SMS service (absent here); texts are cut in parts of 70 characters, as UCS-2 SMS take.
 */
@Implements(SmsManager.class)
public class ChatSmsShadow extends ShadowSmsManager {
	@Implementation
	protected ArrayList<String> divideMessage(String text) {
		ArrayList<String> parts = new ArrayList<String>();
		for (int i = 0; i < text.length(); i += 70) {
			parts.add(text.substring(i, Math.min(text.length(), i + 70)));
		}
		return parts;
	}
}
