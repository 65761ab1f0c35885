/*
 * Acts on incoming launcher messages: each one is stored, then routed by its action code to a
 * handler that shares an app, shows a miss-you dialog, applies or reports settings, or tells the
 * launcher to refresh. Miss-you and settings messages get an automatic reply with sender and
 * receiver swapped, sent through MsgHttpUtility and then stored as well. Settings are read and
 * written through SettingManager, FontManagerImpl and ModeManager. Incoming and outgoing payloads
 * use the semicolon-separated name=value labels that MsgModel.parseContent reads.
 */
package com.calnonor.qlauncher.receiver.extramsg;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.eldevan.common.BindRequestDialog;
import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.widget.RuyiToast;
import com.calnonor.qlauncher.ModeManager;
import com.calnonor.qlauncher.R;
import com.calnonor.qlauncher.settings.SettingCommon;
import com.calnonor.qlauncher.settings.SettingManager;

import java.util.List;

public class MsgLooperReceiver {
    private static final String TAG = "MsgLooperRecvLauncher";

    /**
     * Stores the message before dispatch, so it is kept even when no branch matches; actions
     * outside the listed ones are stored and otherwise ignored.
     */
    protected void handleMsg(Context context, MsgModel msgModel) {
        MessageProvider.insertMessage(context, msgModel);
        if (msgModel.action == MsgModel.ACTION_LAUNCHER_APP) {
            // A payload such as "pn=com.example.app;ap=Clock" splits into the two labels that
            // remoteShareapp searches for.
            String[] labels = msgModel.rawData.split(";");
            remoteShareapp(context, msgModel.sender, labels);
        } else if (msgModel.action == MsgModel.ACTION_LAUNCHER_MISS_YOU) {
            remoteMiss(context, msgModel.rawData);

            /* 回复我们想你 */
            MsgModel replyMsg = new MsgModel();
            replyMsg.action = MsgModel.ACTION_LAUNCHER_MISS_YOU_REPLY;
            // Swapping the two addresses sends the reply back to whoever sent the request.
            replyMsg.receiver = msgModel.sender;
            replyMsg.sender = msgModel.receiver;
            replyMsg.rawData = MsgModel.displayConst
                    + context.getString(R.string.takearest);
            // generateMessage runs before insertMessage, so the model passed for storage already
            // has status STATUS_HANDLE.
            MsgHttpUtility.getInstance(context).generateMessage(replyMsg);
            MessageProvider.insertMessage(context, replyMsg);
        } else if (msgModel.action == MsgModel.ACTION_LAUNCHER_SYSTEM_SETTING) {
            // Relies on key and value having been filled by MsgModel.parseContent when the message
            // was parsed; the returned label becomes the reply's display text.
            String result = remoteSystemSettings(context, msgModel);

            /* 回复系统设置 */
            MsgModel replyMsg = new MsgModel();
            replyMsg.action = MsgModel.ACTION_LAUNCHER_SYSTEM_SETTING_REPLY;
            replyMsg.receiver = msgModel.sender;
            replyMsg.sender = msgModel.receiver;
            // For key Vibrate this builds "display=<vibrate label>;key=Vibrate;value=1"; the value
            // part is the literal 1 whatever setting was applied.
            replyMsg.rawData = MsgModel.displayConst + result
                    + ";" + MsgModel.keyConst + msgModel.key + ";" + MsgModel.valueConst
                    + "1";
            MsgHttpUtility.getInstance(context).generateMessage(replyMsg);
            MessageProvider.insertMessage(context, replyMsg);
        } else if (msgModel.action == MsgModel.ACTION_LAUNCHER_CHAT) {
            updateLauncherNotification(context, msgModel);
        } else if (msgModel.action >= MsgModel.ACTION_LAUNCHER_BIND_FAMILY_REQUEST && 
        		msgModel.action <= MsgModel.ACTION_LAUNCHER_BIND_FAMILY_REFUSE) {
            updateLauncherNotification(context, msgModel);
        } 
        else if (msgModel.action == MsgModel.ACTION_LAUNCHER_REMOTE_VALUE_GETTING) {
            String result = loadingRemoteSystemSettings(context);

            /* 回复系统设置 */
            MsgModel replyMsg = new MsgModel();
            replyMsg.action = MsgModel.ACTION_LAUNCHER_REMOTE_VALUE_GETTING_REPLY;
            replyMsg.receiver = msgModel.sender;
            replyMsg.sender = msgModel.receiver;
            // result already ends with ";", so the reply reads "...;mode_state=<mode>;display=Sync
            // Success." and parses into the settings labels plus a separate display label.
            replyMsg.rawData = result + MsgModel.displayConst + "Sync Success.";
            MsgHttpUtility.getInstance(context).generateMessage(replyMsg);
            MessageProvider.insertMessage(context, replyMsg);
        }
    }
    /**
     * msg is not read; the broadcast only carries EXTRA_MSG_CENTER set to true for whatever
     * listens for that action.
     */
    private void updateLauncherNotification(final Context c, MsgModel msg) {
    	Intent intent = new Intent();
    	intent.setAction("com.calnonor.qlauncher.weatherupdate.sucess");
    	intent.putExtra(MsgModel.EXTRA_MSG_CENTER, true);
    	c.sendBroadcast(intent);
    }
    /**
     * Opens BindRequestDialog with action 1003, the value of ACTION_LAUNCHER_MISS_YOU, and the raw
     * payload as data. FLAG_ACTIVITY_NEW_TASK is needed because the context here need not be an
     * Activity.
     */
    private void remoteMiss(final Context c, String msg) {
        Intent intent = new Intent();
        intent.setClass(c, BindRequestDialog.class);
        intent.putExtra("action", 1003);
        intent.putExtra("data", msg);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        c.startActivity(intent);
    }

    /**
     * Returns the index of the first element that contains key anywhere, or -1 when none does or
     * the array is empty; after a full miss index holds the last indexOf result, which is -1.
     */
    private int getArrayIndex(String[] sArray, String key) {
        int index = -1;

        for (int i = 0; i < sArray.length; i++) {
            index = sArray[i].indexOf(key);
            if (index != -1) {
                return i;
            }
        }

        return index;
    }

    /**
     * 远端分享应用，将被分享应用抛给allapplist，添加到桌面
     * 
     * @param context
     * @param sender
     * @param labels
     */
    private void remoteShareapp(Context context, String sender, String[] labels) {
        /* 获取被分享包名 */
        String packageName = null;
        int index = getArrayIndex(labels, "pn=");
        if (index >= 0) {
            // substring(3) drops the three characters of "pn=": "pn=com.example.app" gives
            // "com.example.app".
            packageName = labels[index].substring(3);
        } else {
            Log.e(TAG, "no packageName");
            // Without a package name nothing is broadcast; the same holds below for a missing app
            // name.
            return;
        }

        /* 获取被分享的应用名称 */
        String apName = null;
        index = getArrayIndex(labels, "ap=");
        if (index >= 0) {
            apName = labels[index].substring(3);
        } else {
            Log.e(TAG, "no apName");
            return;
        }

        /* 将被分享应用抛给allapplist，添加到桌面 */
        final Intent intent = new Intent();
        intent.setAction("allapplist.application.added.remote");

        // Elements in order: the literal "cls", the package name, 2031 as text, the app name and
        // the sender.
        String[] appProps = {"cls", packageName, String.valueOf(2031), apName, sender};

        intent.putExtra("shared_jump", true);
        intent.putExtra("application", appProps);

        context.sendBroadcast(intent);
    }

    /**
     * Builds a snapshot of six settings as
     * "SaftyLock=on;Vibrate=off;Bobao=on;LockScreen=off;font_level=<level>;mode_state=<mode>;",
     * with booleans written as on or off and each pair ending in ";".
     */
    private String loadingRemoteSystemSettings(Context context) {
        StringBuffer buff = new StringBuffer();
        SettingManager settingManager = SettingManager.getInstance(context);

        buff.append("SaftyLock=");
        buff.append(settingManager.isSaftyLocked() ? "on" : "off");
        buff.append(";");

        buff.append("Vibrate=");
        buff.append(settingManager.isVibrate() ? "on" : "off");
        buff.append(";");

        buff.append("Bobao=");
        buff.append(settingManager.openSpeech() ? "on" : "off");
        buff.append(";");

        buff.append("LockScreen=");
        buff.append(settingManager.getLockScreen() ? "on" : "off");
        buff.append(";");

        buff.append("font_level=");
        buff.append(FontManagerImpl.getInstance(context).getFontLevel());
        buff.append(";");

        buff.append("mode_state=");
        buff.append(ModeManager.getInstance(context).getModeSetting());
        buff.append(";");

        return buff.toString();
    }

    /**
     * Applies the one setting named by msgModel.key and returns its localized label, or null when
     * the key matches none of the nine names. Boolean settings treat exactly "on" as true and any
     * other value as false. Numeric settings parse value with Integer.valueOf; a parse failure is
     * swallowed, leaving the setting unchanged while the label is still shown and returned.
     */
    private String remoteSystemSettings(Context context, MsgModel msgModel) {
        String resultString = null;
        String key = msgModel.key;
        String value = msgModel.value;

        SettingManager settingManager = SettingManager.getInstance(context);

        if (key.equals("SaftyLock")) {
            resultString = context.getString(R.string.settingSaftyLock);
            settingManager.saveSaftyLock(value.equals("on") ? true : false);
        } else if (key.equals("ReportCaller")) {
            resultString = context.getString(R.string.settingCallSpeech);
            settingManager.saveCallSpeech(value.equals("on") ? true : false);
        } else if (key.equals("Vibrate")) {
            resultString = context.getString(R.string.settingVibrate);
            settingManager.saveVibrateState(value.equals("on") ? true : false);
        } else if (key.equals("Bobao")) {
            resultString = context.getString(R.string.settingSpeech);
            settingManager.saveSpeech(value.equals("on") ? true : false);
        } else if (key.equals("DefaultScreen")) {
            resultString = context.getString(R.string.settingLeftScreenDefault);
            settingManager.saveDefaultScreen(value.equals("on") ? true : false);
        } else if (key.equals("LockScreen")) {
            resultString = context.getString(R.string.settingLockScreen);
            settingManager.saveLockScreen(value.equals("on") ? true : false);
        } else if (key.equals("IncomingCover")) {
            resultString = context.getString(R.string.settingCallSreen);
            try {
                settingManager.saveCallScreen(Integer.valueOf(value));
            } catch (Exception e) {
            }
        } else if (key.equals("font_level")) {
            resultString = context.getString(R.string.settingFontLevel);
            try {
                FontManagerImpl.getInstance(context).saveLevel(
                        Integer.valueOf(value));
            } catch (Exception e) {
            }
        }else if (key.equals("mode_state")){
        	resultString = context.getString(R.string.settingMode);
        	try {
				ModeManager.getInstance(context).updateModeState(
						Integer.valueOf(value), true);
			} catch (Exception e) {
			}
        }
        // A toast appears only for a recognized key.
        if (resultString != null) {
            RuyiToast.show(context, resultString);
        }
        /* 判断是否为设置界面，刷新设置界面 */
        ActivityManager aManager = (ActivityManager) context
                .getApplicationContext().getSystemService(
                        Context.ACTIVITY_SERVICE);
        // Checks only the topmost running task; if SettingCommon is in front it is started again
        // with CLEAR_TOP so it shows the new values.
        List<ActivityManager.RunningTaskInfo> list = aManager.getRunningTasks(1); // the latest
        if (list != null && list.size() > 0) {
            ComponentName topActivity = list.get(0).topActivity;
            if (topActivity != null
                    && topActivity.getClassName().equals(
                            SettingCommon.class.getName())) {
                Intent intent = new Intent();
                intent.setClass(context, SettingCommon.class); // just for
                                                               // resuming
                                                               // activity
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
            }
        }

        return resultString;
    }
}
