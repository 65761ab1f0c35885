/*
 * Reacts to package install, removal and replacement broadcasts. Two packages, matched by
 * substring in the data URI, are handled first and only relay a broadcast: one sends
 * InitializeService's bind or unbind action, and the other sends ACTION_UPDATE_NEWS on install.
 * Any other package is treated as a possible theme. Removing the package of the current theme
 * cancels that theme and stores its name in the static name field. A later ACTION_PACKAGE_REPLACED
 * for the same package clears the field and broadcasts ACTION_THEME_CHANGED.
 */
package com.calnonor.qlauncher.theme;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.calnonor.qlauncher.service.InitializeService;

/**
 * 主题和插件包安装、卸载时的广播接收器
 */
public class ThemePluginReceiver extends BroadcastReceiver {

    public static String ACTION_THEME_CHANGED = "com.calnonor.launcher.theme.changed"; // 主题改变
    public static String ACTION_THEME_DEFAULT = "com.calnonor.launcher.theme.default"; // 恢复默认主题
    private ThemeManager mThemeManager;

    private String mPackageName = null;
    private String mCurrentThemeName = null;

    public static final String KEY_PACKAGENAME = "key_packagename";
    public static final String KEY_OPERATION = "key_operation";
    /**
     * Static so the value carries from the removal broadcast to the later replacement broadcast,
     * which arrive as separate onReceive calls.
     */
    public static String name = null;

    public static final String ACTION_UPDATE_NEWS = "com.eldevan.com.family.newscenterlib";
    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        // A substring match on the "package:" data URI, so any package whose name contains this
        // text also matches.
        if(intent.getDataString().contains("com.iflytek.speechcloud")) {
        	if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
        		final Intent mIntent = new Intent();
                mIntent.setAction(InitializeService.ACTION_BIND_SERVICE);
                context.sendBroadcast(mIntent);
            } else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
            	final Intent mIntent = new Intent();
                mIntent.setAction(InitializeService.ACTION_UNBIND_SERVICE);
                context.sendBroadcast(mIntent);
            }
        	// Returning here keeps these packages out of the theme handling below.
        	return;
        }
        if(intent.getDataString().contains("com.eldevan.com.family.newscenterlib")
                && Intent.ACTION_PACKAGE_ADDED.equals(action)){
        	final Intent mIntent = new Intent();
            mIntent.setAction(ACTION_UPDATE_NEWS);
            context.sendBroadcast(mIntent);
        	return;
        }
        mThemeManager = ThemeManager.getInstance(context.getApplicationContext());
        // Strips the package: scheme, leaving the bare package name to compare with the theme
        // name.
        mPackageName = intent.getData().getSchemeSpecificPart();

        mCurrentThemeName = mThemeManager.getCurrentThemeName();
        if (action.equals(Intent.ACTION_PACKAGE_REMOVED)) {
            // The comparison ignores case, and nothing happens when no theme is current.
            if (mCurrentThemeName!= null && mCurrentThemeName
                    .equalsIgnoreCase(mPackageName)) {
                name = mCurrentThemeName;
                // 卸载主题
                mThemeManager.cancelCurrentTheme();
            }

        }
        if (action.equals(Intent.ACTION_PACKAGE_REPLACED)) {
            if (name != null && name.equalsIgnoreCase(mPackageName)) {
                name = null;
                Intent changedIntent = new Intent(ACTION_THEME_CHANGED);
                changedIntent.putExtra(KEY_PACKAGENAME, mPackageName);
                changedIntent.putExtra(KEY_OPERATION, 3);
                context.sendBroadcast(changedIntent);
            }
        }
    }
}
