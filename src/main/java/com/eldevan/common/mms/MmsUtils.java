/*
 * Telephony helpers for the account SMS flow: SIM presence checks, Qualcomm dual-SIM queries by
 * reflection on MSimTelephonyManager, and a default-SMS-app check for API 19 and above. It also
 * has a background sender that builds account request texts and passes them to
 * MessageSender.sendSMS. The Qualcomm helpers return false, -1 or null when any reflective step
 * throws.
 */
package com.eldevan.common.mms;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.lang.reflect.Method;

public class MmsUtils {

    private static final String TAG = "AccountMmsUtils";

    /**
     * Request types for sendSms; any other value sends nothing.
     */
    public final static int TYPE_REGISTER = 1;
    public final static int TYPE_FORGETPWD = 2;
    public final static int TYPE_REBIND = 3;

    public static String APK_DOWNLOAD_PATH = "/ruyiui/";

    public static String PREFERENCE_NAME = "ruyiui_preference";

    /**
     * SDK type codes; getSdkType returns SDK_DEFAULT for every context.
     */
    public static final int SDK_DEFAULT = 0;
    public static final int SDK_MTK = 1;
    public static final int SDK_ZHANXU = 2;
    public static final int SDK_GAOTONG = 3;

    /**
     * True when the default SIM is ready. Otherwise true only on a Qualcomm dual-SIM device that
     * reports a card in slot 0 or 1.
     */
    public static boolean checkHasSim(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm.getSimState() != TelephonyManager.SIM_STATE_READY) {
            return isQualcommDoubleSimPhone(context) && (hasIccCard_Qualcomm(context, 0) || hasIccCard_Qualcomm(context, 1));
        }
        return true;
    }

    /**
     * Unlike the MessageSender version, this has no MSimTelephonyManager fallback. A
     * TelephonyManager without isMultiSimEnabled therefore gives false here.
     */
    public static boolean isQualcommDoubleSimPhone(Context context) {
        boolean result = false;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            Method mt = tm.getClass().getMethod("isMultiSimEnabled"); // 高通双卡手机
            result = ((Boolean) mt.invoke(tm)).booleanValue();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    public static boolean hasIccCard_Qualcomm(Context context, int slotId) {
        boolean result = false;
        try {
            Class<?> MSimTelephonyManager = Class.forName("android.telephony.MSimTelephonyManager");
            Object targetObject = context.getSystemService("phone_msim");
            Method method = MSimTelephonyManager.getMethod("hasIccCard", new Class[]{int.class});
            result = ((Boolean) method.invoke(targetObject, slotId)).booleanValue();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static int getSimState_Qualcomm(Context context, int slotId) {
        int result = -1;
        try {
            Class<?> MSimTelephonyManager = Class.forName("android.telephony.MSimTelephonyManager");
            Object targetObject = context.getSystemService("phone_msim");
            Method method = MSimTelephonyManager.getMethod("getSimState", new Class[]{int.class});
            result = ((Integer) method.invoke(targetObject, slotId)).intValue();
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
            Method method = MSimTelephonyManager.getMethod("getLine1Number", new Class[]{int.class});
            number = (String) method.invoke(targetObject, slotId);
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
            Method method = MSimTelephonyManager.getMethod("getSubscriberId", new Class[]{int.class});
            imsi = (String) method.invoke(targetObject, slotId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imsi;
    }

    /**
     * check if this app is the default sms application
     *
     * @param ctx         context of this app
     * @param isCheckOnly if true, only check if is default application
     * @return -1 means fail, 1 means yes, 0 means no, 2 means try to set
     */
    public static int checkKitkatSms(Context ctx, boolean isCheckOnly) {

        // Below API 19 the result is -1 without any lookup.
        if (Build.VERSION.SDK_INT >= 19) {

            try {
                Class<?> sms = Class.forName("android.provider.Telephony");
                Class[] innerClasses = sms.getClasses();
                boolean isDefault = false;
                // Finds the public nested class whose simple name is Sms and calls its static
                // getDefaultSmsPackage reflectively.
                for (int i = 0; i < innerClasses.length; i++) {
                    Class innerClass = innerClasses[i];
                    if (innerClass.getSimpleName().equals("Sms")) {
                        Method get = innerClass.getMethod("getDefaultSmsPackage", Context.class);
                        String pckgName = ctx.getPackageName();
                        String curPname = (String) get.invoke(null, ctx);

                        // A null default package throws here, and the catch turns that into -1.
                        isDefault = curPname.equals(pckgName);
                        if (isCheckOnly) {
                            return isDefault ? 1 : 0;
                        }

                        // When not check-only, the change-default activity starts only if this app
                        // is not already the default, yet 2 is returned in both cases.
                        if (!isDefault) {
                            Intent intent = new Intent(
                                    "android.provider.Telephony.ACTION_CHANGE_DEFAULT");
                            intent.putExtra("package",
                                    pckgName);
                            ctx.startActivity(intent);
                        }

                        return 2;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reached when no nested class named Sms exists, or when any reflective step throws.
            return -1;
        }

        return -1;
    }

    /**
     * Returns at once: each call starts a new thread, so results and exceptions never reach the
     * caller. Every request goes to the same fixed number with message id -1 and type 0.
     * Registration texts carry clientid, while forgotten-password and rebind texts carry userjid.
     */
    public static void sendSms(final Context ctx, final int type, final String clientid, final int simId, final String userjid) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "sendSms->type=" + type);
                if (type == TYPE_REGISTER) {
                    //send sms to register
                    MessageSender.sendSMS(ctx,
                            "12114",
                            "多爱家如意#" + clientid + ";APP_KEY_PLACEHOLDER",
                            simId,
                            -1,
                            0);
                } else if (type == TYPE_FORGETPWD) {
                    //send sms to fetch forget pwd
                    MessageSender.sendSMS(ctx,
                            "12114",
                            "多爱家如意#forgetpwd2;" + userjid + ";50002",
                            simId,
                            -1,
                            0);
                } else if (type == TYPE_REBIND) {
                    //send sms to rebind
                    MessageSender.sendSMS(ctx,
                            "12114",
                            "多爱家如意#reBind2;" + userjid + ";50002",
                            simId,
                            -1,
                            0);
                }
            }
        }).start();
    }

    /**
     * Ignores its context argument.
     */
    public static int getSdkType(Context context) {
        return SDK_DEFAULT;
    }

}
