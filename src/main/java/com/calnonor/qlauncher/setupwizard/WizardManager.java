/*
 * Holds the setup wizard's intent extra keys, its step, mode and SOS constants, and a lazily
 * created process-wide singleton that keeps a context. getInstance is synchronized, so concurrent
 * first calls create only one instance. The constructor keeps the application context when there
 * is one and falls back to the given context.
 */
package com.calnonor.qlauncher.setupwizard;

import android.content.Context;

public class WizardManager {
    public static String EXTRA_WIZARD_START = "extra_wizard_start";
    public static String EXTRA_WIZARD_END = "extra_wizard_end";
    //state for whether we change setting
    public static String EXTRA_WIZARD_STATE = "extra_wizard_state";

    /**
     * Step codes for the wizard range extras; WelcomeActivitySub passes 2 and 3 for pads.
     */
    public static int SETTING_TYPE_READ_CELL = 0;
    public static int SETTING_TYPE_READ_INCOMMING= 1;
    public static int SETTING_TYPE_LOCKSCREEN = 2;
    public static int SETTING_TYPE_PHONECOVER = 3;

    public static int MODE_WIZARD = 0;
    public static int MODE_NORMAL = 1;  

    public static final int SOS_MODE_PHONE = 0;
    public static final int SOS_MODE_MMS = 1;
    public static final int SOS_MODE_MESSAGE = 2;
    private static WizardManager SInstance;
    private Context mContext = null;

    private WizardManager(Context context) {
        if (SInstance == null) {
            Context applicationContext = context.getApplicationContext();
            if (null != applicationContext) {
                mContext = applicationContext;
            } else {
                mContext = context;
            }
        }
    }

    public static synchronized WizardManager getInstance(Context context) {
        if (SInstance == null) {
            SInstance = new WizardManager(context);
        }
        return SInstance;
    }
}
