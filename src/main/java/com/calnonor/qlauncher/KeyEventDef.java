/*
 * Turns hardware key presses into launcher actions. Digit keys, the letter P and S keys, and the
 * call key open the dialer, while the message key opens the conversation list or, in the MMS
 * variant, the compose screen. A long press on digits 1 to 9 places a call directly to a number
 * looked up for that key. Every dispatch method and onKeyLongPress do nothing while the static
 * sTypeNicai flag is false; getKeyStr is not gated.
 */
package com.calnonor.qlauncher;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;

import com.calnonor.qlauncher.contact.ContactManager;
import com.calnonor.qlauncher.mms.ConversationList;
import com.calnonor.qlauncher.mms.MessageCompose;
import com.calnonor.qlauncher.phone.PhoneDailActivity;

public class KeyEventDef {

	/**
	 * Global mutable switch shared by all callers; clearing it disables every key action below at
	 * once.
	 */
	public static boolean sTypeNicai = true;

	public static String TAG = "KeyEventDef";

	public static String KEY_P = "#";
	public static String KEY_S = "*";
	public static String KEY_0 = "0";
	public static String KEY_1 = "1";
	public static String KEY_2 = "2";
	public static String KEY_3 = "3";
	public static String KEY_4 = "4";
	public static String KEY_5 = "5";
	public static String KEY_6 = "6";
	public static String KEY_7 = "7";
	public static String KEY_8 = "8";
	public static String KEY_9 = "9";

	public static final int LONG_PRESS_DURA = 20;
	public static final int REPEAT_COUNT = 3;

	public final static int SHORT_PRESS_DURA = 120;
	public final static int SHORT_PRESS_DURA_2 = 100;
	public final static int SHORT_PRESS_DURA_3 = 250;

	/**
	 * Pound maps to "#" and digits 0 to 9 map to their characters. Star and every other code
	 * return null, so callers must handle null.
	 */
	public static String getKeyStr(int keyCode) {
		if (keyCode == NiCaiD.KEYCODE_P) {
			return KEY_P;
		} else {
			if (keyCode == KeyEvent.KEYCODE_0) {
				return KEY_0;
			} else if (keyCode == KeyEvent.KEYCODE_1) {
				return KEY_1;
			} else if (keyCode == KeyEvent.KEYCODE_2) {
				return KEY_2;
			} else if (keyCode == KeyEvent.KEYCODE_3) {
				return KEY_3;
			} else if (keyCode == KeyEvent.KEYCODE_4) {
				return KEY_4;
			} else if (keyCode == KeyEvent.KEYCODE_5) {
				return KEY_5;
			} else if (keyCode == KeyEvent.KEYCODE_6) {
				return KEY_6;
			} else if (keyCode == KeyEvent.KEYCODE_7) {
				return KEY_7;
			} else if (keyCode == KeyEvent.KEYCODE_8) {
				return KEY_8;
			} else if (keyCode == KeyEvent.KEYCODE_9) {
				return KEY_9;
			}
			return null;
		}
	}

	public static void dispatchKeyEvent(Context context, KeyEvent event) {
		if (!sTypeNicai)
			return;
		int keyCode = event.getKeyCode();
		// Pound and star are matched first with empty branches, so they are consumed without
		// action. The KeyEvent.KEYCODE_P and KEYCODE_S tested further down are the letter keys,
		// not pound and star.
		if (keyCode == NiCaiD.KEYCODE_P) {

		} else if (keyCode == NiCaiD.KEYCODE_S) {

		} else if (keyCode == KeyEvent.KEYCODE_0
				|| keyCode == KeyEvent.KEYCODE_1
				|| keyCode == KeyEvent.KEYCODE_2
				|| keyCode == KeyEvent.KEYCODE_3
				|| keyCode == KeyEvent.KEYCODE_4
				|| keyCode == KeyEvent.KEYCODE_5
				|| keyCode == KeyEvent.KEYCODE_6
				|| keyCode == KeyEvent.KEYCODE_7
				|| keyCode == KeyEvent.KEYCODE_8
				|| keyCode == KeyEvent.KEYCODE_9
				|| keyCode == KeyEvent.KEYCODE_P
				|| keyCode == KeyEvent.KEYCODE_S) {

			Intent i = new Intent();
			i.setClass(context, PhoneDailActivity.class);
			context.startActivity(i);
		} else if (keyCode == NiCaiD.KEYCODE_CALL) {
			Intent i = new Intent();
			i.setClass(context, PhoneDailActivity.class);
			context.startActivity(i);
		} else if (keyCode == NiCaiD.KEYCODE_MMS) {
			Intent i = new Intent();
			i.setClass(context, ConversationList.class);
			context.startActivity(i);
		}

	}

	/**
	 * Editor variant: digits, pound and star are ignored, and only the call and message keys act.
	 */
	public static void dispatchKeyEvent_Editor(Context context, KeyEvent event) {
		if (!sTypeNicai) {
			return;
		}
		int keyCode = event.getKeyCode();
		if (keyCode == NiCaiD.KEYCODE_CALL) {
			Intent i = new Intent();
			i.setClass(context, PhoneDailActivity.class);
			context.startActivity(i);
		} else if (keyCode == NiCaiD.KEYCODE_MMS) {
			Intent i = new Intent();
			i.setClass(context, ConversationList.class);
			context.startActivity(i);
		}
	}

	/**
	 * Identical to dispatchKeyEvent except that the message key opens MessageCompose instead of
	 * ConversationList.
	 */
	public static void dispatchKeyEvent_MMS(Context context, KeyEvent event) {
		if (!sTypeNicai) {
			return;
		}
		int keyCode = event.getKeyCode();
		if (keyCode == NiCaiD.KEYCODE_P) {

		} else if (keyCode == NiCaiD.KEYCODE_S) {

		} else if (keyCode == KeyEvent.KEYCODE_0
				|| keyCode == KeyEvent.KEYCODE_1
				|| keyCode == KeyEvent.KEYCODE_2
				|| keyCode == KeyEvent.KEYCODE_3
				|| keyCode == KeyEvent.KEYCODE_4
				|| keyCode == KeyEvent.KEYCODE_5
				|| keyCode == KeyEvent.KEYCODE_6
				|| keyCode == KeyEvent.KEYCODE_7
				|| keyCode == KeyEvent.KEYCODE_8
				|| keyCode == KeyEvent.KEYCODE_9
				|| keyCode == KeyEvent.KEYCODE_P
				|| keyCode == KeyEvent.KEYCODE_S) {
			Intent i = new Intent();
			i.setClass(context, PhoneDailActivity.class);
			context.startActivity(i);
		} else if (keyCode == NiCaiD.KEYCODE_CALL) {
			Intent i = new Intent();
			i.setClass(context, PhoneDailActivity.class);
			context.startActivity(i);
		} else if (keyCode == NiCaiD.KEYCODE_MMS) {
			Intent i = new Intent();
			i.setClass(context, MessageCompose.class);
			context.startActivity(i);
		}
	}

	// 电话
	public static void onKeyLongPress(final Context context, KeyEvent event) {
		if (!sTypeNicai) {
			return;
		}
		int keyCode = event.getKeyCode();
		// Only 1 to 9 are handled; 0 is excluded. A null or empty lookup result does nothing.
		// ACTION_CALL dials immediately with no confirmation and requires the CALL_PHONE
		// permission.
		if (keyCode == KeyEvent.KEYCODE_9
				|| keyCode == KeyEvent.KEYCODE_8
				|| keyCode == KeyEvent.KEYCODE_7
				|| keyCode == KeyEvent.KEYCODE_6
				|| keyCode == KeyEvent.KEYCODE_5
				|| keyCode == KeyEvent.KEYCODE_4
				|| keyCode == KeyEvent.KEYCODE_3
				|| keyCode == KeyEvent.KEYCODE_2
				|| keyCode == KeyEvent.KEYCODE_1) {
			String num = ContactManager
					.getContactNumberFromKeyCode(context, keyCode);
			if(num!=null && num.length()!=0){
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
					+ num));
				context.startActivity(intent);
			}
			
		}

	}

	/**
	 * Key codes used by the dispatch methods: platform codes under local names, plus two numeric
	 * codes for message and music keys.
	 */
	public static class NiCaiD {

		public static final int KEYCODE_MENU = KeyEvent.KEYCODE_MENU;
		public static final int KEYCODE_CALL = KeyEvent.KEYCODE_CALL;
		public static final int KEYCODE_MIDDLE = KeyEvent.KEYCODE_DPAD_CENTER;
		public static final int KEYCODE_S = KeyEvent.KEYCODE_STAR;
		public static final int KEYCODE_P = KeyEvent.KEYCODE_POUND;
		public static final int KEYCODE_MMS = 141;
		public static final int KEYCODE_MUSIC = 142;
	}

	/**
	 * Star and pound share the same code here, so the two keys cannot be told apart by key code.
	 */
	public static class BirdV90 {

		public static final int KEYCODE_S = 59;
		public static final int KEYCODE_P = 59;

	}

}
