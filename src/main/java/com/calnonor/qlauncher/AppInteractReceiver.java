/*
 * Handles theme and wallpaper broadcasts: a theme-changed broadcast applies or cancels a theme
 * through the shared ThemeManager, a theme-default broadcast cancels the current theme, and both
 * wallpaper actions open MyLockScreenActivity and store a wallpaper path through WallpaperManager.
 * The action string chooses the branch, and the intent extras named by the public KEY_ constants
 * carry the package name and operation code. Only the apply and cancel codes change anything; the
 * other THEME_ codes fall through without effect.
 */
package com.calnonor.qlauncher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.calnonor.qlauncher.LockScreen.MyLockScreenActivity;
import com.calnonor.qlauncher.theme.ThemeManager;
import com.calnonor.qlauncher.wallpaper.WallpaperManager;

public class AppInteractReceiver extends BroadcastReceiver {
    public static final String KEY_OPERATION = "key_operation";
    public static final String KEY_PACKAGENAME = "key_packagename";
    private static final String WALLPAPER_PATH = "filepath";
    private ThemeManager mThemeManager;
    private static String TAG = "Theme";
    public static final int THEME_OPERATION_ERROR = -1;
    public static final int THEME_OPERATION_ADDED = 0;
    public static final int THEME_OPERATION_DELETED = 1;
    public static final int THEME_OPERATION_CANCELED = 2;
    public static final int THEME_OPERATION_APPLYED = 3;
    public static final int THEME_APPLYING = 4;
    public static final int THEME_APPLY_FINISHED = 5;
    public static String ACTION_THEME_CHANGED = "com.calnonor.launcher.theme.changed";
    public static String ACTION_THEME_DEFAULT = "com.calnonor.launcher.theme.default";
    public static String ACTION_WALLPAPER_CHANGED = "com.calnonor.launcher.wallpaper.changed";
    public static String ACTION_WALLPAPER_DEFAULT = "com.calnonor.launcher.wallpaper.default";

    @Override // android.content.BroadcastReceiver
    public void onReceive(final Context context, Intent intent) {
        String action = intent.getAction();
        Log.v(TAG, "theme----action=" + action);
        // The ThemeManager is looked up on the first broadcast and kept on this receiver instance
        // for later ones.
        if (this.mThemeManager == null) {
            this.mThemeManager = ThemeManager.getInstance(context);
        }
        if (ACTION_THEME_CHANGED.equalsIgnoreCase(action)) {
            String pakcageName = intent.getStringExtra(KEY_PACKAGENAME);
            // A missing operation extra reads as -1, which the check below treats as invalid.
            int operation = intent.getIntExtra(KEY_OPERATION, -1);
            Log.v(TAG, "----action---ACTION_THEME_CHANGED--pakcageName=" + pakcageName + "--operation--=" + operation);
            // A missing or empty package name rejects the broadcast even when the operation code
            // is valid.
            if (operation == -1 || pakcageName == null || pakcageName.equals("")) {
                Log.v(TAG, "Invalid operation for theme");
            } else if (operation == 3) {
                this.mThemeManager.cancelCurrentTheme();
                this.mThemeManager.startApplyTheme(pakcageName, true);
            } else if (operation == 2) {
                this.mThemeManager.cancelCurrentTheme();
            }
        } else if (ACTION_THEME_DEFAULT.equalsIgnoreCase(action)) {
            this.mThemeManager.cancelCurrentTheme();
            Log.v(TAG, "----action---ACTION_THEME_DEFAULT");
        } else if (ACTION_WALLPAPER_CHANGED.equalsIgnoreCase(action)) {
            String filepath = intent.getStringExtra(WALLPAPER_PATH);
            boolean operation = intent.getBooleanExtra("isapply", false);
            Log.v(TAG, "----action---ACTION_WALLPAPER_CHANGED--filepath=" + filepath + "--operation--=" + operation);
            // Without a file path nothing happens: the lock screen is not shown and the stored
            // path is left unchanged.
            if (filepath != null) {
                Intent lockscreen = new Intent();
                lockscreen.setClass(context, MyLockScreenActivity.class);
                // FLAG_ACTIVITY_NEW_TASK is needed because a receiver's context is not an
                // Activity, and startActivity from such a context requires it.
                lockscreen.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(lockscreen);
                // The path is saved only after the lock screen activity is started, under the
                // WALLPAPER_NEW_PATH key.
                WallpaperManager.saveWallpaperPath(context, WallpaperManager.WALLPAPER_NEW_PATH, filepath);
            }
        } else if (ACTION_WALLPAPER_DEFAULT.equalsIgnoreCase(action)) {
            String filepath = null;
            Log.v(TAG, "----action---ACTION_WALLPAPER_DEFAULT");
            boolean operation = intent.getBooleanExtra("isapply", false);
            Intent lockscreen = new Intent();
            lockscreen.setClass(context, MyLockScreenActivity.class);
            lockscreen.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(lockscreen);
            // Saving a null path under WALLPAPER_NEW_PATH is how the default wallpaper is chosen
            // here, since filepath is always null in this branch.
            WallpaperManager.saveWallpaperPath(context, WallpaperManager.WALLPAPER_NEW_PATH, filepath);
        }
    }
}
