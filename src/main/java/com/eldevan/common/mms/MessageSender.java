/*
 * Sends SMS text and lists SIM cards on single- and dual-SIM Android devices, choosing a vendor
 * path at runtime by probing for platform classes through reflection. sendSMS tries an MTK route
 * first, then a Qualcomm route, then the standard SmsManager. Each vendor sender falls back on
 * failure: MTK goes to a second MTK API and then to the standard send, and Qualcomm goes straight
 * to the standard send. Every sender splits the text with SmsManager.divideMessage and attaches
 * one sent-status PendingIntent per part. Only the last part's intent carries SMS_SEND_ACTION and
 * the MmsReceiver extras. getSimList builds SimInfo records using the same two vendor probes.
 */
package com.eldevan.common.mms;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.calnonor.qlauncher.mms.SIMInfo;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class MessageSender {
	/**
	 * Log tag used by getSimList and by sendSmsNormal's error log; the send paths log their
	 * progress under "MMS".
	 */
	public static String TAG = "AccountMsgSender";

	/**
	 * Returns true only when the default TelephonyManager reports SIM_STATE_READY; every other
	 * state, including any not listed in the switch, leaves the result false.
	 */
	public static boolean readSIMCard(Context ctx) {
		boolean flag = false;

		TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);

		StringBuffer sb = new StringBuffer();

		switch (tm.getSimState()) { // getSimState()取得sim的状态 有下面6中状态
		case TelephonyManager.SIM_STATE_ABSENT:
			sb.append("无卡");
			break;
		case TelephonyManager.SIM_STATE_UNKNOWN:
			sb.append("未知状态");
			break;
		case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
			sb.append("需要NetworkPIN解锁");
			break;
		case TelephonyManager.SIM_STATE_PIN_REQUIRED:
			sb.append("需要PIN解锁");
			break;
		case TelephonyManager.SIM_STATE_PUK_REQUIRED:
			sb.append("需要PUK解锁");
			break;
		case TelephonyManager.SIM_STATE_READY:
			flag = true;
			break;
		}

		return flag;
	}

	/**
	 * Returns one SimInfo per detected card, or an empty list when neither dual-SIM probe matches.
	 * The MTK probe is checked first, so the Qualcomm branch runs only on devices where it fails.
	 * A fresh SimInfo is created after each add, so list entries are distinct objects.
	 */
	public static List<SimInfo> getSimList(Context context) {
		List<SimInfo> simList = new ArrayList<SimInfo>();
		SimInfo sim = new SimInfo();
		Log.e(TAG, "***isMtkDoubleSimPhone()=" + isMtkDoubleSimPhone());
		Log.e(TAG, "***isQualcommDoubleSimPhone(context)=" + isQualcommDoubleSimPhone(context));
		// - does not validate mtk2
		if (isMtkDoubleSimPhone()) {
			// On the MTK path the card list comes from SIMInfo; a null or empty list returns the
			// empty result at once.
			List<SIMInfo> insertedSimLists = SIMInfo.getInsertedSIMList(context);
			if (insertedSimLists == null || insertedSimLists.size() == 0) {
				return simList;
			}
			for (SIMInfo tempSim : insertedSimLists) {
				// mSimId is narrowed to int, and simImsi receives the ICC id field.
				sim.simId = (int) tempSim.mSimId;
				sim.simSlot = tempSim.mSlot;
				sim.simImsi = tempSim.mICCId;
				sim.simNumber = tempSim.mNumber;
				simList.add(sim);
				sim = new SimInfo();
			}
		} else if (isQualcommDoubleSimPhone(context)) {
			// The Qualcomm path probes exactly slots 0 and 1, skips a slot without a card, and
			// uses the slot index as simId; a card only in the second slot yields one entry with
			// simId 1.
			for (int slot = 0; slot < 2; slot++) {
				if (hasIccCard_Qualcomm(context, slot)) {
					String number = getLine1Number_Qualcomm(context, slot);
					String imsi = getImsi_Qualcomm(context, slot);
					int state = getSimState_Qualcomm(context, slot);
					sim.simImsi = imsi;
					sim.simId = slot;
					sim.simNumber = number;
					sim.simState = state;
					simList.add(sim);
					sim = new SimInfo();
				}

			}
		}

		return simList;
	}

	/**
	 * Dispatch order matters: a device matching the MTK probe never reaches the Qualcomm check,
	 * and the standard send runs only when both probes fail. simId reaches only the vendor paths,
	 * while mid goes to every path for the receiver's extras. The result reports whether a send
	 * call was issued without an exception, not whether the message was delivered.
	 */
	public static boolean sendSMS(Context context, String phoneNumber, String message, int simId, long mid, int type) {

		if (MessageSender.isMtkDoubleSimPhone()) {
			return sendSms_MTK(context, phoneNumber, message, simId, mid);
		}
		if (MessageSender.isQualcommDoubleSimPhone(context)) {
			return sendSms_Qual(context, phoneNumber, message, simId, mid);
		}
		return sendSmsNormal(context, phoneNumber, message, mid);
	}

	/**
	 * Sends through the default SmsManager with no SIM choice; any exception, including one from
	 * building the intents, is logged and yields false.
	 */
	public static boolean sendSmsNormal(Context context, String phoneNumber, String message, long mid) {
		Log.d("MMS", "sendSmsNormal, no simid, mid=" + mid);

		boolean b = false;
		try {
			SmsManager smsManager = SmsManager.getDefault();
			ArrayList<String> texts = smsManager.divideMessage(message);

			// If division yields no parts, a run of spaces is divided instead, so
			// sendMultipartTextMessage always gets at least one part and one PendingIntent.
			int num = texts.size();
			if (num == 0) {
				texts = smsManager.divideMessage("     ");
				num = texts.size();
			}

			ArrayList<PendingIntent> sentIntents = new ArrayList<PendingIntent>(num);
			Intent intent = new Intent();
			Random rnd = new Random();
			// One random request code is shared by every part's PendingIntent in this call.
			int requestCode = rnd.nextInt();
			// The save flag is true only when checkKitkatSms reports this app as the default SMS
			// package (result 1); results 0, 2 and -1 all give false.
			boolean doSave = MmsUtils.checkKitkatSms(context, true) == 1;

			int i = 0;

			// The same Intent object is reused across parts, and its action and extras are set
			// only on the last iteration. For three parts, parts 0 and 1 get PendingIntents for
			// the bare intent, and part 2 gets the one carrying SMS_SEND_ACTION.
			while (i < num) {

				if (i == num - 1) {
					intent.setAction(MmsReceiver.SMS_SEND_ACTION);
					intent.putExtra(MmsReceiver.EXTRA_MID, mid);

					// These two model checks leave the intent flag off; other models above API 10
					// get it.
					if (Build.MODEL.startsWith("SCH-I6") || Build.MODEL.contains("A390t")) {
						// do nothing
					} else if (Build.VERSION.SDK_INT > 10) {
						intent.setFlags(134217728);
					}

					intent.putExtra(MmsReceiver.TAG_NUMBER, phoneNumber);
					intent.putExtra(MmsReceiver.TAG_BODY, message);
					intent.putExtra(MmsReceiver.TAG_SAVE, doSave);
				}
				PendingIntent sentIntent = PendingIntent.getBroadcast(context, requestCode, intent, 0);
				sentIntents.add(sentIntent);
				i++;
			}

			// Delivery intents are null, so only sent-status broadcasts are requested.
			smsManager.sendMultipartTextMessage(phoneNumber, null, texts, sentIntents, null);
			b = true;
		} catch (Exception e) {
			Log.d(TAG, "e=" + e.toString());
		}

		return b;
	}

	/**
	 * Detects the MTK path solely by whether GeminiSmsManager can be loaded; any exception leaves
	 * the result false.
	 */
	public static boolean isMtkDoubleSimPhone() {
		boolean result = false;
		try {
			Class.forName("android.telephony.gemini.GeminiSmsManager");
			result = true;
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * First calls isMultiSimEnabled on the regular TelephonyManager. Only if that lookup or call
	 * throws does it try MSimTelephonyManager through the "phone_msim" service. A false from the
	 * first call is returned without trying the second, and if both throw the result is false.
	 */
	public static boolean isQualcommDoubleSimPhone(Context context) {
		boolean result = false;
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			Method mt = tm.getClass().getMethod("isMultiSimEnabled"); // 高通双卡手机
			result = ((Boolean) mt.invoke(tm)).booleanValue();
		} catch (Exception ex) {
			try {
				Class<?> MSimTelephonyManager = Class.forName("android.telephony.MSimTelephonyManager");
				Object targetObject = context.getSystemService("phone_msim");
				Method method = MSimTelephonyManager.getMethod("isMultiSimEnabled", new Class[0]);
				result = ((Boolean) method.invoke(targetObject, new Object[0])).booleanValue();
			} catch (Exception e) {
				return result;
			}
		}
		return result;
	}

	/**
	 * Each Qualcomm helper below reflectively calls a per-slot MSimTelephonyManager method on the
	 * "phone_msim" service. On any exception it prints the stack trace and returns its default:
	 * false, null or -1.
	 */
	public static boolean hasIccCard_Qualcomm(Context context, int slotId) {
		boolean result = false;
		try {
			Class<?> MSimTelephonyManager = Class.forName("android.telephony.MSimTelephonyManager");
			Object targetObject = context.getSystemService("phone_msim");
			Method method = MSimTelephonyManager.getMethod("hasIccCard", new Class[] { int.class });
			result = ((Boolean) method.invoke(targetObject, new Object[] { slotId })).booleanValue();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public static String getLine1Number_Qualcomm(Context context, int slotId) {
		String number = null;
		try {
			Class<?> MSimTelephonyManager = Class.forName("android.telephony.MSimTelephonyManager");
			Object targetObject = context.getSystemService("phone_msim");
			Method method = MSimTelephonyManager.getMethod("getLine1Number", new Class[] { int.class });
			number = (String) method.invoke(targetObject, new Object[] { slotId });
		} catch (Exception e) {
			e.printStackTrace();
		}
		return number;
	}

	public static String getImsi_Qualcomm(Context context, int slotId) {
		String imsi = null;
		try {
			Class<?> MSimTelephonyManager = Class.forName("android.telephony.MSimTelephonyManager");
			Object targetObject = context.getSystemService("phone_msim");
			Method method = MSimTelephonyManager.getMethod("getSubscriberId", new Class[] { int.class });
			imsi = (String) method.invoke(targetObject, new Object[] { slotId });
		} catch (Exception e) {
			e.printStackTrace();
		}
		return imsi;
	}

	/**
	 * The -1 default is the result whenever reflection fails; otherwise the platform's state code
	 * for the slot is returned.
	 */
	public static int getSimState_Qualcomm(Context context, int slotId) {
		int result = -1;
		try {
			Class<?> MSimTelephonyManager = Class.forName("android.telephony.MSimTelephonyManager");
			Object targetObject = context.getSystemService("phone_msim");
			Method method = MSimTelephonyManager.getMethod("getSimState", new Class[] { int.class });
			result = (Integer) method.invoke(targetObject, new Object[] { slotId });
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Sends through MSimSmsManager, whose sendMultipartTextMessage takes the subscription as a
	 * trailing int; simId is passed unchanged as that index. Any exception, including a failed
	 * method lookup, falls back to sendSmsNormal and returns its result.
	 */
	public static boolean sendSms_Qual(Context context, String phoneNumber, String message, int simId, long mid) {

		boolean b = false;
		Log.i("MMS", "sendSms_Qual, simId=" + simId);

		try {
			Class<?> class_msimSmsManager = Class.forName("android.telephony.MSimSmsManager");
			Class<?>[] param = new Class[6];
			param[0] = String.class;
			param[1] = String.class;
			param[2] = ArrayList.class;
			param[3] = ArrayList.class;
			param[4] = ArrayList.class;
			param[5] = int.class;

			Method getDefault = class_msimSmsManager.getMethod("getDefault", new Class[0]);
			Method sendMultipartTextMessage = class_msimSmsManager.getMethod("sendMultipartTextMessage", param);

			SmsManager smsManager = SmsManager.getDefault();
			ArrayList<String> texts = smsManager.divideMessage(message);
			int msgCount = texts.size();
			if (msgCount == 0) {
				texts = smsManager.divideMessage("     ");
				msgCount = texts.size();
			}
			ArrayList<PendingIntent> messageIntent = new ArrayList<PendingIntent>(msgCount);

			// Stays 0 except on Lenovo models. There the numeric flag goes to
			// PendingIntent.getBroadcast instead of onto the intent, and since it is set only on
			// the last part, earlier parts still use 0.
			int flag = 0;

			for (int j = 0; j < msgCount; j++) {
				// Unlike the other senders, each part gets a new Intent, and every PendingIntent
				// uses request code 0.
				Intent intent = new Intent();

				if (j == msgCount - 1) {
					intent.setAction(MmsReceiver.SMS_SEND_ACTION);
					intent.putExtra(MmsReceiver.EXTRA_MID, mid);
					if (Build.MODEL.contains("Lenovo")) {
						flag = 134217728;

					} else if (Build.VERSION.SDK_INT > 10) {

						intent.setFlags(134217728);

					}
					intent.putExtra(MmsReceiver.TAG_NUMBER, phoneNumber);
					intent.putExtra(MmsReceiver.TAG_BODY, message);

				}

				PendingIntent sentIntent = PendingIntent.getBroadcast(context, 0, intent, flag);
				messageIntent.add(sentIntent);
			}

			// final argument: 0-sim_1, 1-sim_2
			sendMultipartTextMessage.invoke(getDefault.invoke(null), phoneNumber, null, texts, messageIntent, null, simId);

			b = true;
		} catch (Exception e) {
			e.printStackTrace();
			Log.d("MMS", "sendSms_Qual fail=" + e.toString());
			b = sendSmsNormal(context, phoneNumber, message, mid);
		}

		return b;
	}

	/**
	 * Converts simId to a slot with SIMInfo.getSlotById, then calls GeminiSmsManager's static
	 * sendMultipartTextMessageGemini, where the slot comes before the intent lists. Any exception
	 * hands off to sendSms_MTK2 with the original simId, which in turn falls back to
	 * sendSmsNormal.
	 */
	public static boolean sendSms_MTK(Context context, String phoneNumber, String message, int simId, long mid) {

		boolean b = false;
		Log.d("MMS", "sendSms_MTK, simId=" + simId);
		// The lookup sits outside the try, so an exception thrown here is not caught by this
		// method's fallback.
		int slotId = SIMInfo.getSlotById(context, simId);// 0-sim_1, 1-sim_2

		try {
			Class<?> class_GeminiSmsManager = Class.forName("android.telephony.gemini.GeminiSmsManager");

			Method sendSms = class_GeminiSmsManager.getMethod("sendMultipartTextMessageGemini", String.class,
					String.class, ArrayList.class, int.class, ArrayList.class, ArrayList.class);
			SmsManager smsManager = SmsManager.getDefault();
			ArrayList<String> texts = smsManager.divideMessage(message);
			int msgCount = texts.size();
			if (msgCount == 0) {
				texts = smsManager.divideMessage("     ");
				msgCount = texts.size();
			}
			ArrayList<PendingIntent> messageIntent = new ArrayList<PendingIntent>(msgCount);

			// As in sendSmsNormal, one Intent and one random request code serve all parts. Here
			// the intent flag is set unconditionally, and a SIM id extra is added for the
			// receiver.
			Intent intent = new Intent();
			Random rnd = new Random();
			int requestCode = rnd.nextInt();
			for (int j = 0; j < msgCount; j++) {

				if (j == msgCount - 1) {
					intent.setAction(MmsReceiver.SMS_SEND_ACTION);
					intent.setFlags(134217728);
					intent.putExtra(MmsReceiver.EXTRA_MID, mid);
					intent.putExtra(MmsReceiver.TAG_NUMBER, phoneNumber);
					intent.putExtra(MmsReceiver.TAG_BODY, message);
					intent.putExtra(MmsReceiver.SIM_ID, simId);

				}

				PendingIntent sentIntent = PendingIntent.getBroadcast(context, requestCode, intent, 0);
				messageIntent.add(sentIntent);
			}
			// Invoked statically with a null receiver; the arguments follow the looked-up
			// signature: destination, service center, parts, slot, sent intents, delivery intents.
			sendSms.invoke(null, phoneNumber, null, texts, slotId, messageIntent, null);

			b = true;
		} catch (Exception e) {
			e.printStackTrace();
			b = sendSms_MTK2(context, phoneNumber, message, simId, mid);
		}

		return b;
	}

	/**
	 * Second MTK attempt, through SmsManagerEx, with the slot passed as a trailing int as on the
	 * Qualcomm path; any exception falls back to sendSmsNormal.
	 */
	public static boolean sendSms_MTK2(Context context, String phoneNumber, String message, int simId, long mid) {

		boolean b = false;
		Log.d("MMS", "sendSms_MTK2, simId=" + simId);
		int slotId = SIMInfo.getSlotById(context, simId);// 0-sim_1, 1-sim_2

		try {
			Class<?> class_SmsManagerEx = Class.forName("com.mediatek.telephony.SmsManagerEx");
			Class<?>[] param = new Class[6];
			param[0] = String.class;
			param[1] = String.class;
			param[2] = ArrayList.class;
			param[3] = ArrayList.class;
			param[4] = ArrayList.class;
			param[5] = int.class;

			Method getDefault = class_SmsManagerEx.getMethod("getDefault", new Class[] { null });

			Method sendMultipartTextMessage = class_SmsManagerEx.getMethod("sendMultipartTextMessage", param);

			SmsManager smsManager = SmsManager.getDefault();
			ArrayList<String> texts = smsManager.divideMessage(message);
			int msgCount = texts.size();
			if (msgCount == 0) {
				texts = smsManager.divideMessage("     ");
				msgCount = texts.size();
			}
			ArrayList<PendingIntent> messageIntent = new ArrayList<PendingIntent>(msgCount);

			Intent intent = new Intent();
			Random rnd = new Random();
			int requestCode = rnd.nextInt();
			for (int j = 0; j < msgCount; j++) {

				if (j == msgCount - 1) {
					intent.setAction(MmsReceiver.SMS_SEND_ACTION);
					intent.setFlags(134217728);
					intent.putExtra(MmsReceiver.EXTRA_MID, mid);
					intent.putExtra(MmsReceiver.TAG_NUMBER, phoneNumber);
					intent.putExtra(MmsReceiver.TAG_BODY, message);
					intent.putExtra(MmsReceiver.SIM_ID, simId);

				}

				PendingIntent sentIntent = PendingIntent.getBroadcast(context, requestCode, intent, 0);
				messageIntent.add(sentIntent);
			}

			// final argument: 0-sim_1, 1-sim_2
			sendMultipartTextMessage.invoke(getDefault.invoke(null), phoneNumber, null, texts, messageIntent, null, slotId);

			b = true;
		} catch (Exception e) {
			e.printStackTrace();
			b = sendSmsNormal(context, phoneNumber, message, mid);
		}

		return b;
	}

	/**
	 * Holder filled by getSimList; only simId is public. simSlot is set only on the MTK path and
	 * simState only on the Qualcomm path, so each keeps its default 0 on the other path.
	 */
	public static class SimInfo {
		public int simId;
		String simImsi;
		int simSlot;
		String simNumber;
		// SIM卡的状态
		int simState;
	}

}
