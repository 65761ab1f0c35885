/*
 * Sends multipart SMS and lists inserted SIM cards on dual-SIM phones whose vendor telephony APIs
 * are hidden, reaching them through reflection on vendor classes and system properties. Both
 * getSimList and sendSMS check the vendor families in the same order: MTK, Qualcomm, Spreadtrum,
 * Marvell, then RuyiUtils.isTD. So a simId taken from the list reaches the matching sendSms_*
 * method, and when none match, the default SmsManager is used. Each sender splits the text and
 * attaches a sent PendingIntent to every part. Only the last part's intent carries SMS_SEND_ACTION
 * and the message extras, so the app gets one broadcast per message. A failed vendor send falls
 * back down a chain that ends at sendSmsNormal.
 */
package com.calnonor.qlauncher.mms;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.calnonor.qlauncher.subactivity.RuyiUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Every member is static and the class holds no state besides the log tag, so each call runs
 * vendor detection again through reflection.
 */
public class MessageSender {

    public static String TAG = "MMSMessageSender";

    /**
     * One entry per detected card, as built by getSimList. Which fields are filled depends on the
     * vendor branch that matched; the others keep their defaults of null or 0.
     */
    public static class SimInfo {
        /**
         * Filled only by the MTK branch, from SIMInfo.mDisplayName.
         */
        public String displayName;
        /** the id of the sim */
        public int simId;
        /**
         * Filled only by the MTK branch; every other branch leaves it at 0 and uses simId itself
         * as the slot index 0 or 1.
         */
        int simSlot;
        /** the IMSI */
        public String simImsi;

        /** the number of the sim */
        public String simNumber;
        /** the state of the sim */
        int simState;
    }

    /**
     * Picks the first vendor check that succeeds and asks that vendor's API which slots hold a
     * card. The result is never null; it is empty when no check matches or no slot reports a card.
     */
    public static List<SimInfo> getSimList(Context context) {
        List<SimInfo> simInfoList = new ArrayList<SimInfo>();
        // After each add, a new SimInfo replaces this one so every list entry is a separate
        // object. Reusing a single instance would make all entries show the last card's values.
        SimInfo simInfo = new SimInfo();

        if (isMtkDoubleSimPhone(context)) {
            List<SIMInfo> insertedSimInfoList = SIMInfo.getInsertedSIMList(context);
            if (insertedSimInfoList != null && insertedSimInfoList.size() != 0) {
                for (SIMInfo siminfo : insertedSimInfoList) {
                    // Here simId is the SIMInfo id, not a slot; sendSms_MTK turns it back into a
                    // slot with SIMInfo.getSlotById. simImsi takes the mICCId value as it stands.
                    simInfo.simId = (int) siminfo.mSimId;
                    simInfo.simSlot = siminfo.mSlot;
                    simInfo.simImsi = siminfo.mICCId;
                    simInfo.simNumber = siminfo.mNumber;
                    simInfo.displayName = siminfo.mDisplayName;
                    simInfoList.add(simInfo);
                    simInfo = new SimInfo();
                }
            }
        } else {
            if (isQualcommDoubleSimPhone(context)) {
                // Only slots 0 and 1 are probed. The loop index becomes simId, which sendSms_Qual
                // passes on as its SIM selector, and only this branch also records number,
                // subscriber id and state.
                for (int i = 0; i < 2; i++) {
                    if (hasIccCard_Qualcomm(context, i)) {
                        String numb = getLine1Number_Qualcomm(context, i);
                        String imsi = getImsi_Qualcomm(context, i);
                        int simState = getSimState_Qualcomm(context, i);
                        simInfo.simImsi = imsi;
                        simInfo.simId = i;
                        simInfo.simNumber = numb;
                        simInfo.simState = simState;
                        simInfoList.add(simInfo);
                        simInfo = new SimInfo();
                    }
                }
            } else {
                // Only the slot index is recorded here; sendSms_Spreadtrum uses it to get a
                // per-slot SmsManager.
                if (isSpreadtrumDoubleSimPhone(context)) {
                    for (int i = 0; i < 2; i++) {
                        if (hasIccCard_Spreadtrum(context, i)) {
                            simInfo.simId = i;
                            simInfoList.add(simInfo);
                            simInfo = new SimInfo();
                        }
                    }
                } else {
                    // Marvell slots count as present when a subscriber id is returned; simId is
                    // the slot index that sendSms_Marvell passes first to its reflective send.
                    if (isMarvellDoubleSimPhone(context)) {
                        for (int i = 0; i < 2; i++) {
                            if (hasIccCard_Marvell(context, i)) {
                                simInfo.simId = i;
                                simInfoList.add(simInfo);
                                simInfo = new SimInfo();
                            }
                        }
                    } else {
                        // Probes with the Spreadtrum card check, in line with sendSMS, which also
                        // routes this case to sendSms_Spreadtrum.
                        if (RuyiUtils.isTD(context)) {
                            for (int i = 0; i < 2; i++) {
                                if (hasIccCard_Spreadtrum(context, i)) {
                                    simInfo.simId = i;
                                    simInfoList.add(simInfo);
                                    simInfo = new SimInfo();
                                }
                            }
                        }
                    }
                }
            }
        }
        return simInfoList;
    }

    /**
     * Dispatches on the same vendor order as getSimList, so simId must come from that list for the
     * same device. Returns true once some path has handed the parts to the platform. Returns false
     * only when the last path tried, sendSmsNormal, throws. A true result says nothing about
     * delivery.
     */
    public static boolean sendSMS(Context context, String number, String msg, int simId, long mid,
            int unreadCount, String groupReceiver) {
        if (isMtkDoubleSimPhone(context)) {
            return sendSms_MTK(context, number, msg, simId, mid, groupReceiver);
        } else if (isQualcommDoubleSimPhone(context)) {
            return sendSms_Qual(context, number, msg, simId, mid, groupReceiver);
        } else if (isSpreadtrumDoubleSimPhone(context)) {
            return sendSms_Spreadtrum(context, number, msg, simId, mid, groupReceiver);
        } else if (isMarvellDoubleSimPhone(context)) {
            return sendSms_Marvell(context, number, msg, simId, mid, groupReceiver);
        } else if (RuyiUtils.isTD(context)) {
            return sendSms_Spreadtrum(context, number, msg, simId, mid, groupReceiver);
        } else {
            return sendSmsNormal(context, number, msg, mid, groupReceiver);
        }
    }

    /**
     * Sends through the default SmsManager with no SIM choice; this is also the final fallback for
     * every vendor sender. Any exception is logged and turned into false.
     */
    public static boolean sendSmsNormal(Context context, String number, String msg, long mid,
            String groupReceiver) {
        Log.d("MMS", "sendSmsNormal, no simid, mid=" + mid);

        try {
            SmsManager smsManager = SmsManager.getDefault();
            ArrayList<String> divideMsg = smsManager.divideMessage(msg);
            int nSms = divideMsg.size();

            // An empty message yields no parts, which would mean no sent broadcast at all. For
            // example, "" gives 0 parts, so five spaces are split instead, giving 1 part and one
            // callback.
            if (nSms == 0) {
                divideMsg = smsManager.divideMessage("     ");
                nSms = divideMsg.size();
            }

            ArrayList<PendingIntent> arrayPIs = new ArrayList<PendingIntent>(nSms);
            int isSave = MmsUtils.checkKitkatSms(context, true);
            Intent itSend = new Intent();
            // PendingIntents are matched by request code plus action, data and component, not by
            // extras. A fixed code would let a second message reuse or overwrite the first
            // message's pending intent, while a random code keeps each send apart.
            int reqCode = new Random().nextInt();
            int flag = 0;
            // Group sends get one-shot intents; single sends use FLAG_UPDATE_CURRENT. Both are
            // immutable, so the platform cannot add extras when it fires them.
            if (groupReceiver != null) {
                flag = PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE;
            } else {
                flag = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
            }
            // The same Intent object is used for every part, but the action and extras are only
            // set before the last getBroadcast call. The earlier parts get a PendingIntent over
            // the bare intent, and only the final one targets this package with SMS_SEND_ACTION.
            for (int i = 0; i < nSms; i++) {
                if (i == nSms - 1) {
                    itSend.setAction(MmsManager.SMS_SEND_ACTION).setPackage(context.getPackageName());
                    itSend.putExtra(MmsManager.EXTRA_MID, mid);
                    itSend.putExtra(MmsManager.EXTRA_NUMBER, number);
                    itSend.putExtra(MmsManager.EXTRA_GROUP_RECEIVER, groupReceiver);
                    itSend.putExtra(MmsManager.EXTRA_CONTENT, msg);
                    // The receiver gets mms_send_save as true only when
                    // MmsUtils.checkKitkatSms(context, true) returns exactly 1.
                    itSend.putExtra("mms_send_save", (isSave == 1));
                }
                arrayPIs.add(PendingIntent.getBroadcast(context, reqCode, itSend, flag));
            }

            // A null service-centre address uses the default one, and passing null delivery
            // intents means only send results come back, not delivery reports.
            smsManager.sendMultipartTextMessage(number, null, divideMsg, arrayPIs, null);
            return true;

        } catch (Exception e) {
            Log.d(TAG, "e=" + e.toString());
            return false;
        }
    }

    /**
     * Same send as sendSmsNormal, except the SmsManager is bound to the first active subscription
     * rather than the default one.
     */
    public static boolean sendSmsNormalAbove7(Context context, String number, String msg, long mid,
            String groupReceiver) {

        SubscriptionManager subscriptionManager = SubscriptionManager.from(context);
        List<SubscriptionInfo> mSubscriptionInfoList = subscriptionManager
                .getActiveSubscriptionInfoList();

        for (int i = 0; mSubscriptionInfoList != null && i < mSubscriptionInfoList.size(); i++) {
        }
        int SubId = 0;
        // Null or empty subscription lists both give 0, so get(0) is only reached when at least
        // one subscription exists.
        int phoneCount = (mSubscriptionInfoList == null) ? 0 : (mSubscriptionInfoList.isEmpty() ? 0
                        : mSubscriptionInfoList.size());
        if (phoneCount != 0) {
            SubId = mSubscriptionInfoList.get(0)
                    .getSubscriptionId();
        }

        try {
            // With no active subscription, SubId stays 0 and is passed here as it stands. A
            // failure from this call or from the send is caught below and returns false.
            SmsManager smsManager = SmsManager.getSmsManagerForSubscriptionId(SubId);
            ArrayList<String> divideMsg = smsManager.divideMessage(msg);
            int nSms = divideMsg.size();

            if (nSms == 0) {
                divideMsg = smsManager.divideMessage("     ");
                nSms = divideMsg.size();
            }

            ArrayList<PendingIntent> arrayPIs = new ArrayList<PendingIntent>(nSms);
            int isSave = MmsUtils.checkKitkatSms(context, true);
            boolean bisSave = true;
            Intent itSend = new Intent();
            int reqCode = new Random().nextInt();
            int flag = 0;
            if (groupReceiver != null) {
                flag = PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE;
            } else {
                flag = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
            }
            for (int i = 0; i < nSms; i++) {
                if (i == nSms - 1) {
                    itSend.setAction(MmsManager.SMS_SEND_ACTION).setPackage(context.getPackageName());
                    itSend.putExtra(MmsManager.EXTRA_MID, mid);
                    itSend.putExtra(MmsManager.EXTRA_NUMBER, number);
                    itSend.putExtra(MmsManager.EXTRA_GROUP_RECEIVER, groupReceiver);
                    itSend.putExtra(MmsManager.EXTRA_CONTENT, msg);
                    // Mirrors sendSmsNormal: the extra is true only when checkKitkatSms returned
                    // 1.
                    if (isSave == 1) {
                        bisSave = true;
                    } else {
                        bisSave = false;
                    }
                    itSend.putExtra("mms_send_save", (bisSave));
                }
                arrayPIs.add(PendingIntent.getBroadcast(context, reqCode, itSend, flag));
            }

            smsManager.sendMultipartTextMessage(number, null, divideMsg, arrayPIs, null);
            return true;

        } catch (Exception e) {
            Log.d(TAG, "e=" + e.toString());
            return false;
        }

    }

    /**
     * Reads the static boolean MTK_GEMINI_SUPPORT from the MediaTek feature-option class. A
     * missing class or field, or any other reflection error, gives false.
     */
    public static boolean isMtkDoubleSimPhone3(Context context) {
        boolean ret = false;
        try {
            Class<?> cls = Class.forName("com.mediatek.common.featureoption.FeatureOption");
            Field field = cls.getField("MTK_GEMINI_SUPPORT");
            // For a static field the object argument of getBoolean is ignored, so passing the
            // Class object works.
            ret = field.getBoolean(cls);
        } catch (Exception e) {
            return ret;
        }
        return ret;
    }

    /**
     * Treats the phone as MTK dual-SIM as soon as GeminiSmsManager can be loaded, without calling
     * anything on it. Only when loading fails does it fall back to the feature-option check.
     */
    public static boolean isMtkDoubleSimPhone(Context context) {
        boolean ret = false;
        try {
            Class.forName("android.telephony.gemini.GeminiSmsManager");
            ret = true;
        } catch (Exception e) {
            return isMtkDoubleSimPhone3(context);
        }
        return ret;
    }

    /**
     * Sends through the Gemini API on the slot mapped from simId. Unlike sendSms_MTK, it adds no
     * message id or group-receiver extras, returns nothing and has no fallback. A failure is only
     * printed, so the caller cannot tell that nothing was sent.
     */
    public static void sendMessageForDoubleSim(Context context, String target, String body,
            int simId, String groupReceiver) {
        int slot = SIMInfo.getSlotById(context, simId);
        try {
            Class<?> cl = Class.forName("android.telephony.gemini.GeminiSmsManager");
            Method m = cl.getMethod("sendMultipartTextMessageGemini",
                    new Class[] {
                            String.class, String.class, java.util.ArrayList.class, int.class,
                            java.util.ArrayList.class, java.util.ArrayList.class
                    });

            SmsManager smsManager = SmsManager.getDefault();
            ArrayList<String> divideMsg = smsManager.divideMessage(body);
            int nSms = divideMsg.size();
            if (nSms == 0) {
                divideMsg = smsManager.divideMessage("     ");
                nSms = divideMsg.size();
            }

            ArrayList<PendingIntent> deliveryIntents = new ArrayList<PendingIntent>(nSms);
            int flag = 0;
            if (groupReceiver != null) {
                flag = PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE;
            } else {
                flag = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
            }
            for (int i = 0; i < nSms; i++) {
                // Each part gets its own Intent and, below, its own random request code. So every
                // part has a distinct PendingIntent, and only the last one carries the action and
                // extras.
                Intent sendIntent = new Intent(); // Intent for deliver sms to
                                                  // telephony

                if (i == nSms - 1) {
                    sendIntent.setAction(MmsManager.SMS_SEND_ACTION).setPackage(context.getPackageName());
                    sendIntent.putExtra(MmsManager.EXTRA_NUMBER, target);
                    sendIntent.putExtra(MmsManager.EXTRA_CONTENT, body);

                    // The SIM_ID extra is added only when MTK is detected again at this point; on
                    // other phones the receiver gets no SIM id.
                    if (isMtkDoubleSimPhone(context)) {
                        sendIntent.putExtra(MmsReceiver.SIM_ID, simId);
                    }
                }
                deliveryIntents.add(PendingIntent.getBroadcast(context, new Random().nextInt(), sendIntent, flag));
            }
            // A null receiver fits the static Gemini method. The arguments are destination, null
            // service centre, parts, slot, sent intents and null delivery intents, in the order of
            // the signature looked up above.
            m.invoke(null, target, null, divideMsg, slot, deliveryIntents, null);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * First asks TelephonyManager for a hidden isMultiSimEnabled method. If that call fails, it
     * tries the same query on MSimTelephonyManager, and it gives false when both fail. Because
     * this check runs before the Spreadtrum and Marvell ones, any phone whose TelephonyManager
     * reports multi-SIM is routed down the Qualcomm paths.
     */
    public static boolean isQualcommDoubleSimPhone(Context context) {
        boolean bDoubleSimPhone = false;
        try {
            TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            bDoubleSimPhone = (Boolean) tm.getClass().getMethod("isMultiSimEnabled")
                    .invoke(tm);
        } catch (Exception e1) {
            Class<?> mthodClass = null;
            try {
                mthodClass = Class.forName("android.telephony.MSimTelephonyManager");
                Method mthod = mthodClass.getMethod("getDefault");
                // The phone_msim system service is used when present. Otherwise the static
                // getDefault is called; its receiver argument is ignored because the method is
                // static.
                Object msimManager = context.getSystemService("phone_msim");
                if (msimManager == null) {
                    msimManager = mthod.invoke(mthodClass);
                }
                bDoubleSimPhone = (Boolean) mthodClass.getMethod("isMultiSimEnabled").invoke(
                        msimManager, new Object[] {});
            } catch (Exception e2) {
            }
        }
        return bDoubleSimPhone;
    }

    /**
     * The property is read through the hidden SystemProperties.get(String), reached by reflection.
     */
    public static boolean isSpreadtrumDoubleSimPhone(Context context) {
        boolean bDoubleSimPhone = false;
        try {
            Class<?> mclass = Class.forName("android.os.SystemProperties");
            Method getMethod = mclass.getMethod("get", String.class);
            // Only a phone count of exactly 2 counts as dual-SIM. A missing property or any error
            // yields false.
            if ("2".equals(getMethod.invoke(null, "persist.msms.phone_count"))) {
                bDoubleSimPhone = true;
            }
        } catch (Exception e1) {
        }
        return bDoubleSimPhone;
    }

    /**
     * Gets a per-slot TelephonyManager from a static getDefault(int) and asks it hasIccCard. Any
     * reflection failure, including an unknown slot, is printed and gives false.
     */
    public static boolean hasIccCard_Spreadtrum(Context context, int slotId) {
        boolean hasIccCard = false;
        try {
            Class<?> mClass = Class.forName("android.telephony.TelephonyManager");
            Method getTmMethod = mClass.getMethod("getDefault", int.class);
            Object telephonyManager = getTmMethod.invoke(null, slotId);
            Method hasIccCardMethod = mClass.getMethod("hasIccCard");
            hasIccCard = (Boolean) hasIccCardMethod.invoke(telephonyManager);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hasIccCard;
    }

    /**
     * Reads the boolean system property ro.cmd.DUAL_SIMCARD with a default of false; reflection
     * errors also give false.
     */
    public static boolean isMarvellDoubleSimPhone(Context context) {
        boolean bDoubleSimPhone = false;
        try {
            Class<?> cls = Class.forName("android.os.SystemProperties");
            Method getBooleanMethod = cls.getMethod("getBoolean", String.class, boolean.class);
            bDoubleSimPhone = (Boolean) getBooleanMethod.invoke(null, "ro.cmd.DUAL_SIMCARD", false);
        } catch (Exception e) {
        }
        return bDoubleSimPhone;
    }

    /**
     * A slot counts as holding a card when getSubscriberIdDs returns a non-empty string. A null or
     * empty id, or a reflection failure (which leaves suberId null), gives false.
     */
    public static boolean hasIccCard_Marvell(Context context, int slotId) {
        String suberId = null;
        try {
            Class<?> mClass = Class.forName("android.telephony.TelephonyManager");
            Method getsubMethod = mClass.getMethod("getSubscriberIdDs", int.class);
            TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            suberId = (String) getsubMethod.invoke(tm, slotId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (suberId == null || suberId.length() == 0) {
            return false;
        }
        return true;
    }

    /**
     * Calls a SmsManager overload whose first argument is the SIM id. The last part's intent
     * carries SIM_ID as well as the usual extras, but no mms_send_save flag. Any failure re-sends
     * through sendSmsNormal on the default SIM.
     */
    public static boolean sendSms_Marvell(Context context, String number, String msg, int simId,
            long mid, String groupReceiver) {
        Log.i("MMS", "sendSms_Marvell, simId=" + simId);
        try {
            Class<?> cls = Class.forName("android.telephony.SmsManager");
            Method m = cls.getMethod("sendMultipartTextMessage", int.class, String.class,
                    String.class, ArrayList.class, ArrayList.class, ArrayList.class);
            SmsManager smsManager = SmsManager.getDefault();
            ArrayList<String> divideMsg = smsManager.divideMessage(msg);
            int nSms = divideMsg.size();
            if (nSms == 0) {
                divideMsg = smsManager.divideMessage("     ");
                nSms = divideMsg.size();
            }

            ArrayList<PendingIntent> arrayPIs = new ArrayList<PendingIntent>(nSms);

            Intent itSend = new Intent();
            int reqCode = new Random().nextInt();
            int flag = 0;
            if (groupReceiver != null) {
                flag = PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE;
            } else {
                flag = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
            }
            for (int i = 0; i < nSms; i++) {
                if (i == nSms - 1) {
                    itSend.setAction(MmsManager.SMS_SEND_ACTION).setPackage(context.getPackageName());
                    itSend.putExtra(MmsManager.EXTRA_MID, mid);
                    itSend.putExtra(MmsManager.EXTRA_NUMBER, number);
                    itSend.putExtra(MmsManager.EXTRA_GROUP_RECEIVER, groupReceiver);
                    itSend.putExtra(MmsManager.EXTRA_CONTENT, msg);
                    itSend.putExtra(MmsReceiver.SIM_ID, simId);
                }
                arrayPIs.add(PendingIntent.getBroadcast(context, reqCode, itSend, flag));
            }
            // The vendor overload is an instance method, so it is invoked on the default
            // SmsManager obtained by reflection. The argument order is simId, destination, null
            // service centre, parts, sent intents and null delivery intents.
            Object defaultSmsManager = cls.getMethod("getDefault").invoke(null);
            Object[] o = {
                    simId, number, null, divideMsg, arrayPIs, null
            };
            m.invoke(defaultSmsManager, o);
        } catch (Exception e) {
            e.printStackTrace();
            return sendSmsNormal(context, number, msg, mid, groupReceiver);
        }
        return true;
    }

    /**
     * Resolves MSimTelephonyManager the same way as isQualcommDoubleSimPhone and asks hasIccCard
     * for the slot. Failures are printed and give false, so a phone without that class lists no
     * cards.
     */
    public static boolean hasIccCard_Qualcomm(Context context, int slotId) {
        boolean hasIccCard = false;
        try {
            Class<?> mclass = Class.forName("android.telephony.MSimTelephonyManager");
            Method mthod = mclass.getMethod("getDefault");
            Object msimManager = context.getSystemService("phone_msim");
            if (msimManager == null) {
                msimManager = mthod.invoke(mclass);
            }
            hasIccCard = (Boolean) mclass.getMethod("hasIccCard", new Class[] {
                int.class
            }).invoke(msimManager, slotId);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return hasIccCard;
    }

    /**
     * Same manager lookup; returns the slot's line-1 number, or null on any failure.
     */
    public static String getLine1Number_Qualcomm(Context context, int slotId) {
        String number = null;
        try {
            Class<?> mclass = Class.forName("android.telephony.MSimTelephonyManager");
            Method mthod = mclass.getMethod("getDefault");
            Object msimManager = context.getSystemService("phone_msim");
            if (msimManager == null) {
                msimManager = mthod.invoke(mclass);
            }
            number = (String) mclass.getMethod("getLine1Number", new Class[] {
                int.class
            }).invoke(msimManager, slotId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return number;
    }

    /**
     * Same manager lookup; returns getSubscriberId for the slot, or null on any failure.
     */
    public static String getImsi_Qualcomm(Context context, int slotId) {
        String mImsi = null;
        try {
            Class<?> mclass = Class.forName("android.telephony.MSimTelephonyManager");
            Method mthod = mclass.getMethod("getDefault");
            Object msimManager = context.getSystemService("phone_msim");
            if (msimManager == null) {
                msimManager = mthod.invoke(mclass);
            }
            mImsi = (String) mclass.getMethod("getSubscriberId", new Class[] {
                int.class
            }).invoke(msimManager, slotId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mImsi;
    }

    /**
     * Same manager lookup; returns the slot's SIM state, or -1 when the call fails. A null result
     * also fails here, when it is unboxed.
     */
    public static int getSimState_Qualcomm(Context context, int slotId) {
        int state = -1;
        try {
            Class<?> mclass = Class.forName("android.telephony.MSimTelephonyManager");
            Method mthod = mclass.getMethod("getDefault");
            Object msimManager = context.getSystemService("phone_msim");
            if (msimManager == null) {
                msimManager = mthod.invoke(mclass);
            }
            state = (Integer) mclass.getMethod("getSimState", new Class[] {
                int.class
            }).invoke(msimManager, slotId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return state;
    }

    /**
     * Sends through MSimSmsManager.sendMultipartTextMessage, whose last int argument selects the
     * SIM; simId is passed there unchanged. On any failure it logs and re-sends through
     * sendSmsNormal.
     */
    public static boolean sendSms_Qual(Context context, String number, String msg, int simId,
            long mid, String groupReceiver) {
        Log.i("jinhuan", "MessageSender:sendSms_Qual, simId=" + simId);
        try {
            Class<?> mclass = Class.forName("android.telephony.MSimSmsManager");
            Method mthod = mclass.getMethod("getDefault");
            Method msSMS = mclass.getMethod("sendMultipartTextMessage", new Class[] {
                    String.class,
                    String.class, java.util.ArrayList.class, java.util.ArrayList.class,
                    java.util.ArrayList.class, int.class
            });

            SmsManager smsManager = SmsManager.getDefault();
            ArrayList<String> divideMsg = smsManager.divideMessage(msg);
            int nSms = divideMsg.size();
            if (nSms == 0) {
                divideMsg = smsManager.divideMessage("     ");
                nSms = divideMsg.size();
            }

            ArrayList<PendingIntent> deliveryIntents = new ArrayList<PendingIntent>(nSms);
            int flag = 0;
            if (groupReceiver != null) {
                flag = PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE;
            } else {
                flag = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
            }
            for (int i = 0; i < nSms; i++) {
                Intent sendIntent = new Intent(); // Intent for deliver sms to
                                                  // telephony
                if (i == nSms - 1) {
                    sendIntent.setAction(MmsManager.SMS_SEND_ACTION).setPackage(context.getPackageName());
                    sendIntent.putExtra(MmsManager.EXTRA_MID, mid);
                    sendIntent.putExtra(MmsManager.EXTRA_NUMBER, number);
                    sendIntent.putExtra(MmsManager.EXTRA_GROUP_RECEIVER, groupReceiver);
                    sendIntent.putExtra(MmsManager.EXTRA_CONTENT, msg);
                }
                deliveryIntents.add(PendingIntent.getBroadcast(context, new Random().nextInt(), sendIntent, flag));
            }

            // Gets the MSimSmsManager instance from its static getDefault. The parameter array
            // must follow the signature looked up above, with simId last.
            Object msimSmsManager = mthod.invoke(null);
            Object[] params = {
                    number, null, divideMsg, deliveryIntents, null, simId
            };
            msSMS.invoke(msimSmsManager, params);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("jinhuan", "MessageSender:sendSms_Qual fail=" + e.toString());
            return sendSmsNormal(context, number, msg, mid, groupReceiver);
        }
        return true;
    }

    /**
     * Gets a SmsManager bound to simId through a hidden static getDefault(int) and calls the
     * standard five-argument multipart send on it. If either step throws, the message goes through
     * sendSmsNormal on the default SIM.
     */
    public static boolean sendSms_Spreadtrum(Context context, String number, String msg,
            int simId, long mid, String groupReceiver) {
        Log.i("MMS", "sendSms_Spreadtrum, simId=" + simId);
        try {
            Class<?> mclass = Class.forName("android.telephony.SmsManager");
            Method mthod = mclass.getMethod("getDefault", int.class);
            Object slotSmsManager = mthod.invoke(null, simId);

            Method msSMS = mclass.getMethod("sendMultipartTextMessage", new Class[] {
                    String.class, String.class, java.util.ArrayList.class,
                    java.util.ArrayList.class, java.util.ArrayList.class
            });

            // Splitting uses the default SmsManager, not the per-slot one; only the send itself
            // goes through slotSmsManager.
            SmsManager smsManager = SmsManager.getDefault();
            ArrayList<String> divideMsg = smsManager.divideMessage(msg);
            int nSms = divideMsg.size();
            if (nSms == 0) {
                divideMsg = smsManager.divideMessage("     ");
                nSms = divideMsg.size();
            }

            ArrayList<PendingIntent> deliveryIntents = new ArrayList<PendingIntent>(nSms);
            int flag = 0;
            if (groupReceiver != null) {
                flag = PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE;
            } else {
                flag = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
            }
            for (int i = 0; i < nSms; i++) {
                Intent sendIntent = new Intent(); // Intent for deliver sms to
                                                  // telephony
                if (i == nSms - 1) {
                    sendIntent.setAction(MmsManager.SMS_SEND_ACTION).setPackage(context.getPackageName());
                    sendIntent.putExtra(MmsManager.EXTRA_MID, mid);
                    sendIntent.putExtra(MmsManager.EXTRA_NUMBER, number);
                    sendIntent.putExtra(MmsManager.EXTRA_CONTENT, msg);
                    sendIntent.putExtra(MmsManager.EXTRA_GROUP_RECEIVER, groupReceiver);
                }
                deliveryIntents.add(PendingIntent.getBroadcast(context, new Random().nextInt(), sendIntent, flag));
            }
            Object[] params = {
                    number, null, divideMsg, deliveryIntents, null
            };
            msSMS.invoke(slotSmsManager, params);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("MMS", "sendSms_Spreadtrum fail=" + e.toString());
            return sendSmsNormal(context, number, msg, mid, groupReceiver);
        }
        return true;
    }

    /**
     * Sends through the static Gemini multipart method on the slot mapped from simId. It returns
     * true only when that call completes. On failure it tries sendSms_MTK2, which in turn falls
     * back to sendSmsNormal.
     */
    public static boolean sendSms_MTK(Context context, String number, String msg, int simId,
            long mid, String groupReceiver) {

        Log.d("MMS", "sendSms_MTK, simId=" + simId);
        // The slot is looked up before the try block, so an exception from getSlotById is not
        // caught here and reaches the caller.
        int slot = SIMInfo.getSlotById(context, simId);

        try {
            Class<?> cl = Class.forName("android.telephony.gemini.GeminiSmsManager");
            Method m = cl.getMethod("sendMultipartTextMessageGemini",
                    new Class[] {
                            String.class, String.class, java.util.ArrayList.class, int.class,
                            java.util.ArrayList.class, java.util.ArrayList.class
                    });

            SmsManager smsManager = SmsManager.getDefault();
            ArrayList<String> divideMsg = smsManager.divideMessage(msg);
            int nSms = divideMsg.size();

            if (nSms == 0) {
                divideMsg = smsManager.divideMessage("     ");
                nSms = divideMsg.size();
            }

            ArrayList<PendingIntent> arrayPIs = new ArrayList<PendingIntent>(nSms);

            Intent itSend = new Intent();
            int reqCode = new Random().nextInt();
            int flag = 0;
            if (groupReceiver != null) {
                flag = PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE;
            } else {
                flag = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
            }
            for (int i = 0; i < nSms; i++) {
                if (i == nSms - 1) {
                    itSend.setAction(MmsManager.SMS_SEND_ACTION).setPackage(context.getPackageName());
                    itSend.putExtra(MmsManager.EXTRA_MID, mid);
                    itSend.putExtra(MmsManager.EXTRA_NUMBER, number);
                    itSend.putExtra(MmsManager.EXTRA_GROUP_RECEIVER, groupReceiver);
                    itSend.putExtra(MmsManager.EXTRA_CONTENT, msg);
                    itSend.putExtra(MmsReceiver.SIM_ID, simId);
                }
                arrayPIs.add(PendingIntent.getBroadcast(context, reqCode, itSend, flag));
            }

            // A null receiver fits the static Gemini method; the slot goes in the fourth position,
            // before the sent intents.
            m.invoke(null, number, null, divideMsg, slot, arrayPIs, null);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sendSms_MTK2(context, number, msg, simId, mid, groupReceiver);
    }

    /**
     * Second MTK attempt, using SmsManagerEx, with the slot as the last argument of an instance
     * method. A failure here falls back to sendSmsNormal.
     */
    public static boolean sendSms_MTK2(Context context, String number, String msg, int simId,
            long mid, String groupReceiver) {
        Log.d("MMS", "sendSms_MTK2, simId=" + simId);
        int slot = SIMInfo.getSlotById(context, simId);

        try {
            Class<?> cl = Class.forName("com.mediatek.telephony.SmsManagerEx");
            Method m = cl.getMethod("sendMultipartTextMessage", new Class[] {
                    String.class, String.class, java.util.ArrayList.class,
                    java.util.ArrayList.class, java.util.ArrayList.class, int.class
            });

            Method mdf = cl.getMethod("getDefault", new Class[] {});

            SmsManager smsManager = SmsManager.getDefault();
            ArrayList<String> divideMsg = smsManager.divideMessage(msg);
            int nSms = divideMsg.size();

            if (nSms == 0) {
                divideMsg = smsManager.divideMessage("     ");
                nSms = divideMsg.size();
            }

            ArrayList<PendingIntent> arrayPIs = new ArrayList<PendingIntent>(nSms);

            Intent itSend = new Intent();
            int reqCode = new Random().nextInt();
            int flag = 0;
            if (groupReceiver != null) {
                flag = PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE;
            } else {
                flag = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
            }
            for (int i = 0; i < nSms; i++) {
                if (i == nSms - 1) {
                    itSend.setAction(MmsManager.SMS_SEND_ACTION).setPackage(context.getPackageName());
                    itSend.putExtra(MmsManager.EXTRA_MID, mid);
                    itSend.putExtra(MmsManager.EXTRA_NUMBER, number);
                    itSend.putExtra(MmsManager.EXTRA_CONTENT, msg);
                    itSend.putExtra(MmsManager.EXTRA_GROUP_RECEIVER, groupReceiver);
                    itSend.putExtra(MmsReceiver.SIM_ID, simId);
                }
                arrayPIs.add(PendingIntent.getBroadcast(context, reqCode, itSend, flag));
            }

            // The SmsManagerEx instance comes from its no-argument static getDefault; the send is
            // then invoked on that instance.
            Object smsManagerEx = mdf.invoke(null);
            Object[] params = {
                    number, null, divideMsg, arrayPIs, null, slot
            };
            m.invoke(smsManagerEx, params);

            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only after the reflective send threw, so the message goes out on the default SIM
        // rather than the requested slot.
        return sendSmsNormal(context, number, msg, mid, groupReceiver);
    }
}
