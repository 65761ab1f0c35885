/*
 * Chooses among five fixed home-screen layouts and restarts the main activity when one is picked.
 * The chosen mode number is stored as text through SettingManager and cached in mCurrentMode,
 * which the constructor fills from getModeSetting. updateModeState saves a new choice and can call
 * launchMainUI. launchMainUI posts a message to MyHandler, which starts Launcher with extras
 * saying whether the mode changed and which mode is current.
 */
package com.calnonor.qlauncher;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.calnonor.qlauncher.database.ColumDef;
import com.calnonor.qlauncher.settings.SettingManager;

public class ModeManager {
    public static String TAG = "ModeManager";
    public static final String MODE_CHANGED = "mode_changed";
    public static final String MODE_SETTING = "mode_setting";
    
    public static final int MODE_UNSET = -1;
    public static final int MODE_TYPE_JIJIAN = 0;
    public static final int MODE_TYPE_JINGDIAN_01 = 1;
    public static final int MODE_TYPE_JINGDIAN_02 = 2;
    public static final int MODE_TYPE_YOUNG_01 = 3;
    public static final int MODE_TYPE_YOUNG_02 = 4;
    public static final int MODE_TYPE_COUNT = 5;
    
    private static ModeManager instance;
    private static Context mContext;
    /**
     * The arguments are index, columns, rows, default screen, hotseat flag and hotseat size. Mode
     * 0 is 1 x 4 with no hotseat, and modes 3 and 4 add a 2 x 1 hotseat. These presets are static
     * and shared, so a setter call on one changes it for every caller.
     */
    private static ModeInfo mModeL_00 = new ModeInfo(MODE_TYPE_JIJIAN, 1, 4, 2, false, 0, 0);
    private static ModeInfo mModeL_01 = new ModeInfo(MODE_TYPE_JINGDIAN_01, 2, 3, 2, false, 0, 0);
    private static ModeInfo mModeL_02 = new ModeInfo(MODE_TYPE_JINGDIAN_02, 2, 4, 2, false, 0, 0);
    private static ModeInfo mModeL_03 = new ModeInfo(MODE_TYPE_YOUNG_01, 2, 3, 2, true, 2, 1);
    private static ModeInfo mModeL_04 = new ModeInfo(MODE_TYPE_YOUNG_02, 3, 3, 2, true, 2, 1);

    private int mCurrentMode = MODE_UNSET;
    /**
     * Built with Handler's no-argument constructor, so it binds to the Looper of the thread that
     * constructs the ModeManager. That thread must have a Looper, and launches run on it.
     */
    private MyHandler mHandler = new MyHandler();
    
    public ModeManager(Context context) {
        mContext = context.getApplicationContext();
        mCurrentMode = getModeSetting();
    }

    public static ModeManager getInstance(Context context) {
        if (instance == null) {
            instance = new ModeManager(context);
        }
        return instance;
    }
    
    /**
     * Any other number, including MODE_UNSET, falls back to the preset for mode 0.
     */
    public ModeInfo getMode(int state) {
        switch (state) {
            case MODE_TYPE_JIJIAN:
                return mModeL_00;
            case MODE_TYPE_JINGDIAN_01:
                return mModeL_01;
            case MODE_TYPE_JINGDIAN_02:
                return mModeL_02;
            case MODE_TYPE_YOUNG_01:
                return mModeL_03;
            case MODE_TYPE_YOUNG_02:
                return mModeL_04;
            default:
                return mModeL_00;
        }
    }

    public ModeInfo getCurrentMode() {
        return getMode(mCurrentMode);
    }
    
    public void launchMainUI(boolean modeChanged) {
        Message m = new Message();
        m.arg1 = modeChanged?1:0;
        mHandler.sendMessage(m);
    }
    
    public void updateModeState(int state, boolean launchUI) {
        boolean change = false;
        // Only a change from the stored mode is logged and persisted (before the first choice none
        // is stored, while mCurrentMode already holds the default 2). mCurrentMode is assigned
        // either way, and the launch is flagged as changed only in that case.
        if (!String.valueOf(state).equals(SettingManager.getInstance(mContext).getData(ColumDef.SETTINGS_MODE_STATE))) {
            // umeng statistics event
            UmengManager.onEvent(mContext, 7, String.valueOf(state));
            // save into database
            SettingManager.getInstance(mContext).saveData(ColumDef.SETTINGS_MODE_STATE, String.valueOf(state));
            change = true;
        }
        // Assigned before launchMainUI because the handler reads mCurrentMode when it runs and
        // places that value in the intent.
        mCurrentMode = state;
        if (launchUI) {
            launchMainUI(change);
        }
    }
    
    /**
     * Reads the store only while mCurrentMode is MODE_UNSET, which is the case at construction;
     * after that it returns the cached value. Nothing stored gives 2, and text that fails to parse
     * gives MODE_UNSET, neither being cached. A stored "4" is cached and returned as 4.
     */
    public int getModeSetting() {
        if (mCurrentMode == MODE_UNSET) {
            String stateStr = SettingManager.getInstance(mContext).getData(ColumDef.SETTINGS_MODE_STATE);
            if (stateStr == null || stateStr.length() == 0) {
                return 2;
            } else {
                try {
                    mCurrentMode = Integer.parseInt(stateStr);
                } catch (Exception e) {
                    return MODE_UNSET;
                }
            }
        } 
        return mCurrentMode;
    }
    
    private class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            Intent intent = new Intent();
            intent.setClass(mContext, Launcher.class);
            // NEW_TASK is needed because the activity is started from the application context
            // rather than from an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            boolean modeChanged = false;
            if (msg.arg1 == 1) {
                modeChanged = true;
            }
            intent.putExtra(MODE_CHANGED, modeChanged);
            intent.putExtra(MODE_SETTING, mCurrentMode);
            mContext.startActivity(intent);
        }
    }
    
}
