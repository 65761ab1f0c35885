/*
 * Works as the entry splash and decides whether the welcome flow is needed. Pads and one specific
 * channel go straight to the launcher with mode 2. Otherwise, if the welcome flag is already
 * stored and the application's mode setting is not -1, it also goes straight to the launcher. If
 * neither holds, it shows a splash image and records the day of year. After two seconds it marks
 * the welcome as shown and opens WelcomeAbstract.
 */
package com.calnonor.qlauncher.setupwizard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.eldevan.common.utils.PreferenceUtils;
import com.calnonor.qlauncher.Launcher;
import com.calnonor.qlauncher.LauncherApplication;
import com.calnonor.qlauncher.LauncherSharedPreference;
import com.calnonor.qlauncher.ModeManager;
import com.calnonor.qlauncher.R;
import com.calnonor.qlauncher.customer.CustomerManager;
import com.calnonor.qlauncher.tool.ImageUtil;

import java.util.Calendar;

public class WelcomeActivityOld extends Activity {
    public static final String EXTRA_FROM_WELCOME = "Is_from_welcome";
    /**
     * Bound to the looper of the thread that builds the activity, so the delayed runnable runs on
     * that thread.
     */
    private Handler mHandle = new Handler(Looper.myLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (CustomerManager.isPad(this) || "鼎元科贸".equals(getString(R.string.umeng_channel))) {
            ModeManager.getInstance(this).updateModeState(2, false);
            Intent startMainActivityIntent = new Intent(Intent.ACTION_MAIN);
            startMainActivityIntent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
            startMainActivityIntent.setClass(this, Launcher.class);
            startMainActivityIntent.putExtra(EXTRA_FROM_WELCOME, true);
            startActivity(startMainActivityIntent);
            finish();

            return ;
        }
        LauncherApplication app = (LauncherApplication)getApplication();
        LauncherSharedPreference prefs = LauncherSharedPreference.getInstance(this);
        // Both conditions must hold: a stored welcome flag with a mode setting of -1 still shows
        // the splash and the welcome pages.
        if((prefs.getShowWelcomePageState()) && app.getModeSetting() !=-1) {
            Intent startMainActivityIntent = new Intent(Intent.ACTION_MAIN);
            startMainActivityIntent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
            startMainActivityIntent.setClass(this, Launcher.class);
            startMainActivityIntent.putExtra(EXTRA_FROM_WELCOME, true);
            startActivity(startMainActivityIntent);
            finish();
            return;
        }
        setContentView(R.layout.welcome_start);
        ((ImageView)findViewById(R.id.currentIcon)).setImageBitmap(
                ImageUtil.readBitMap(this, R.drawable.welcome_start));
            Calendar ca = Calendar.getInstance();
        // DAY_OF_YEAR is 1–366 and carries no year, so the saved value repeats from year to year.
        int day =  ca.get(Calendar.DAY_OF_YEAR);
        PreferenceUtils.getInstance(this).saveAppInstallTime(day);
        mHandle.postDelayed(new Runnable() {          
           @Override
           public void run() {  
                 // The flag is set only when the delay fires. Leaving within the two seconds
                 // leaves it unset, so the splash shows again next time.
                 LauncherSharedPreference.getInstance(WelcomeActivityOld.this).saveShowWelcomePageState(true);
                 Intent itent = new Intent();
                 itent.setClass(WelcomeActivityOld.this, WelcomeAbstract.class);
                 startActivity(itent);
                 finish();
           }
        }, 2000);
    }

    @Override
    protected void onDestroy() {
        // Removes the pending runnable so it cannot save the flag or open WelcomeAbstract after
        // the activity is gone.
        mHandle.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
