/*
 * Shows a system settings list with rows for uninstalling apps, Wi-Fi, mobile data, date and the
 * Android settings screen, each opening another screen when clicked. The Wi-Fi and mobile data
 * rows show an open or closed state. updateNetworkState refreshes that state in onResume, and
 * again whenever the receiver registered in onCreate sees a connectivity broadcast; onDestroy
 * unregisters that receiver. Each handled click first goes through playSound, which may speak the
 * row label and vibrate depending on SettingManager flags, and only then is the uninstall screen
 * started.
 */
package com.calnonor.qlauncher.settings;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;

import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.widget.TopBarView;
import com.eldevan.common.widget.TopBarView.OnCancelClickListener;
import com.eldevan.common.widget.setting.SettingView;
import com.calnonor.qlauncher.BaseActivity;
import com.calnonor.qlauncher.LauncherApplication;
import com.calnonor.qlauncher.LauncherSharedPreference;
import com.calnonor.qlauncher.R;
import com.calnonor.qlauncher.appmanager.AppListMain;
import com.calnonor.qlauncher.appmanager.AppManager;
import com.calnonor.qlauncher.baiduyuyin.tts.sample.control.MySyntherizer;
import com.calnonor.qlauncher.config.HttpUtilities;
import com.calnonor.qlauncher.customer.CustomerManager;
import com.calnonor.qlauncher.service.InitializeService;

public class SettingSystem extends BaseActivity implements OnClickListener {

    /**
     * Supplies the setting text sizes; it is assigned in onCreate before initViews runs, because
     * setTextSize reads it.
     */
    private FontManagerImpl mFontManager;

    private SettingView mUninstallView;
    private SettingView mWifiView;
    private SettingView mGprsView;
    private SettingView mRingView;
    private SettingView mDateView;
    private SettingView mAndroidView;

    /**
     * Hint labels between the list groups; they only receive the hint text size and have no click
     * handling.
     */
    private TextView mNetworkHintText;
    private TextView mPhoneHintText;
    private TextView mAndroidHintText;

    private TopBarView mTitleLayoutView;
    
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        // Must come before setContentView, since Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.settings_system);

        mFontManager = FontManagerImpl.getInstance(this);

        initTopBarView();
        initViews();

        // Both actions are registered, but IntentReceiver acts only on CONNECTIVITY_ACTION; the
        // close-system-dialogs broadcast reaches it and is ignored.
        IntentFilter iFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        iFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mIntentReceiver, iFilter);

        // On a device CustomerManager reports as a pad, the mobile data row is hidden; initViews
        // has already hidden it, together with its divider, through the instance check.
        if (CustomerManager.isPad(this)) {
            mGprsView.setVisibility(View.GONE);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pairs with registerReceiver in onCreate so the receiver does not outlive the activity.
        unregisterReceiver(mIntentReceiver);
    }
    
    /**
     * 初始化控件
     */
    private void initViews() {

        mUninstallView = (SettingView) findViewById(R.id.settings_systemUninstall);
        mUninstallView.setText(R.string.settings_system_uninstall);
        mUninstallView.setArrowVisiliable(View.VISIBLE);
        mUninstallView.setOnClickListener(this);

        mWifiView = (SettingView) findViewById(R.id.settings_systemWifi);
        mWifiView.setText(R.string.settings_system_wifi);
        // onResume runs updateNetworkState after this, so the state the user sees reflects the
        // current connection rather than this initial text.
        mWifiView.setStateText(R.string.settings_state_open);
        mWifiView.setArrowVisiliable(View.VISIBLE);
        mWifiView.setOnClickListener(this);

        mGprsView = (SettingView) findViewById(R.id.settings_systemGprs);
        mGprsView.setText(R.string.settings_system_gprs);
        mGprsView.setStateText(R.string.settings_state_open);
        mGprsView.setArrowVisiliable(View.VISIBLE);
        mGprsView.setOnClickListener(this);

        // Hides the divider as well as the row, so no separator is left between the neighbouring
        // rows.
        CustomerManager customerInfo = CustomerManager.getInstance(this);
        if(customerInfo.isPad()){
            findViewById(R.id.gprsViewDivider).setVisibility(View.GONE);
            mGprsView.setVisibility(View.GONE);
        }     
        

        // The ring row stays hidden, though setTextSize still sizes it and onClick keeps a case
        // for it.
        mRingView = (SettingView) findViewById(R.id.settings_systemRing);
        mRingView.setVisibility(View.GONE);

        mDateView = (SettingView) findViewById(R.id.settings_systemDate);
        mDateView.setText(R.string.settings_system_date);
        mDateView.setArrowVisiliable(View.VISIBLE);
        mDateView.setOnClickListener(this);

        mAndroidView = (SettingView) findViewById(R.id.settings_systemAndroid);
        mAndroidView.setText(R.string.settings_system_android_set);
        mAndroidView.setArrowVisiliable(View.VISIBLE);
        mAndroidView.setOnClickListener(this);

        mNetworkHintText = (TextView) findViewById(R.id.networkHintText);
        mPhoneHintText = (TextView) findViewById(R.id.phoneHintText);
        mAndroidHintText = (TextView) findViewById(R.id.androidHintText);

        // Runs last because it touches every view found above; called any earlier, it would
        // dereference fields that are still null.
        setTextSize();
    }

    /**
     * 设置字体
     */
    private void setTextSize() {
        // Row labels get the general size and state texts the hint size; the three hint TextViews
        // take the hint size in pixels, so a hint size of 24 gives 24 px text on any screen
        // density.
        int mainSize = mFontManager.getSettingGeneralSize();
        int hintSize = mFontManager.getSettingHintSize();

        mUninstallView.setTextSize(mainSize, 0);
        mUninstallView.setStateTextSize(hintSize);
        mUninstallView.setItemHeight(true);

        mWifiView.setTextSize(mainSize, 0);
        mWifiView.setStateTextSize(hintSize);
        mWifiView.setItemHeight(true);

        mGprsView.setTextSize(mainSize, 0);
        mGprsView.setStateTextSize(hintSize);
        mGprsView.setItemHeight(true);

        mRingView.setTextSize(mainSize, 0);
        mRingView.setStateTextSize(hintSize);
        mRingView.setItemHeight(true);

        mDateView.setTextSize(mainSize, 0);
        mDateView.setStateTextSize(hintSize);
        mDateView.setItemHeight(true);

        mAndroidView.setTextSize(mainSize, 0);
        mAndroidView.setStateTextSize(hintSize);
        mAndroidView.setItemHeight(true);

        mNetworkHintText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) hintSize);
        mPhoneHintText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) hintSize);
        mAndroidHintText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) hintSize);
    }

    /**
     * 设置TitleBar的文字内容
     */
    private void initTopBarView() {
        mTitleLayoutView = (TopBarView) findViewById(R.id.titleView);
        mTitleLayoutView.setTitleSize();
        mTitleLayoutView.setTitle(getString(R.string.settings_system));

        // Pressing cancel in the top bar simply finishes this activity.
        mTitleLayoutView.setOnCancelListener(new OnCancelClickListener() {
            @Override
            public void onCancelClickListener() {
                finish();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Refreshes on every return to the screen, which picks up changes made in the Wi-Fi or
        // Android settings screens this activity launches.
        updateNetworkState();
    }

    /**
     * WIFI和GPRS状态更新
     */
    private void updateNetworkState() {
        // Each network is checked on its own, so both rows can read closed, for example with no
        // connection at all; open is shown in green and closed in gray.
        if (HttpUtilities.isNetworkWifi(this)) {
            mWifiView.setStateText(R.string.settings_state_open);
            mWifiView.setStateTextColor(getResources().getColor(R.color.tv_green));
        } else {
            mWifiView.setStateText(R.string.settings_state_close);
            mWifiView.setStateTextColor(getResources().getColor(R.color.tv_gray));
        }
        
        if (HttpUtilities.isNetworkGprs(this)) {
            mGprsView.setStateText(R.string.settings_state_open);
            mGprsView.setStateTextColor(getResources().getColor(R.color.tv_green));
        } else {
            mGprsView.setStateText(R.string.settings_state_close);
            mGprsView.setStateTextColor(getResources().getColor(R.color.tv_gray));
        }
    }

    /**
     * 监听网络状态
     */
    private class IntentReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts for the other action registered in onCreate fall through without work.
            if(intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                updateNetworkState();
            }
        }
    }
    /**
     * Created during field initialization, which runs before onCreate, so registerReceiver always
     * gets a non-null receiver and onDestroy unregisters the same instance.
     */
    private final BroadcastReceiver mIntentReceiver = new IntentReceiver();

    @Override
    public void onClick(View v) {

        // cls is set only by the uninstall case; message holds the row label to speak and stays
        // null for an unknown id, which suppresses speech in playSound.
        Class<?> cls = null;
        Intent intent = new Intent();
        String message = null;
        switch (v.getId()) {
        case R.id.settings_systemUninstall:
            message = getString(R.string.settings_system_uninstall);
            cls = AppListMain.class;
            // Added to the shared intent only in this case, as a boolean extra under the key
            // uninstall.
            intent.putExtra("uninstall", true);
            break;

        case R.id.settings_systemWifi:
            message = getString(R.string.settings_system_wifi);
            Intent wifiIntent = new Intent();
            // Opens the WLANHelper screen by explicit package and class name rather than through a
            // class reference.
            wifiIntent.setClassName("com.calnonor.qlauncher", "com.calnonor.qlauncher.settings.WLANHelper");
            startActivity(wifiIntent);
            break;

        case R.id.settings_systemGprs:
            message = getString(R.string.settings_system_gprs);
            // The mobile data row opens the same Android settings screen as the last row.
            AppManager.getInstance(this).launcheAndroidSettings();
            break;

        case R.id.settings_systemRing:
            message = getString(R.string.settings_system_ring);
            AppManager.getInstance(this).launchRingSettings();
            break;

        case R.id.settings_systemDate:
            message = getString(R.string.settings_system_date);
            AppManager.getInstance(this).launchDateSettings();
            break;

        case R.id.settings_systemAndroid:
            message = getString(R.string.settings_system_android_set);
            AppManager.getInstance(this).launcheAndroidSettings();
            break;

        default:
            break;
        }

        // Feedback runs before the activity start below, so the label is spoken or the device
        // vibrates as AppListMain opens.
        playSound(message);

        // Only the uninstall case sets cls; the other cases already started their screens inside
        // the switch.
        if (cls != null) {
            intent.setClass(this, AppListMain.class);
            startActivity(intent);
        }
    }

    /**
     * Speech needs three things at once: speech turned on, ringer mode normal and a non-null
     * message. Vibration is checked separately, so a click on an unknown id can still vibrate.
     */
    private void playSound(String message) {
        if(SettingManager.getInstance(SettingSystem.this).openSpeech()
                && SettingManager.getInstance(SettingSystem.this).isRingerModeNormal()
                && message != null) {
            // A value of 0 from getBaoduPositon hands the text to InitializeService by broadcast,
            // with weather index 0; any other value speaks it here through the application's
            // synthesizer.
            if (LauncherSharedPreference.getInstance(this).getBaoduPositon() == 0) {
                Intent speakIntent = new Intent();
                speakIntent.setAction(InitializeService.ACTION_SPEAK_START);
                speakIntent.putExtra(InitializeService.EXTRA_WEATHER_INDEX, 0);
                speakIntent.putExtra(InitializeService.EXTRA_MESSAGE, message);
                sendBroadcast(speakIntent);
            } else {
                speak(message);
            }
        }

        //震动提醒//
        if (SettingManager.getInstance(SettingSystem.this).isVibrate()) {
            Vibrator vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
            vibrator.vibrate(100);
        }//end if
    }

    /**
     * Shared synthesizer taken from LauncherApplication; it stays null until initialTts or the
     * first speak call fills it.
     */
    private MySyntherizer synthesizer;

    protected void initialTts() {
        this.synthesizer = LauncherApplication.getInstance().getBaiduSynthesizer();
    }

    /**
     * Fetches the synthesizer lazily on first use. Any exception, including one from a null
     * synthesizer, is printed and swallowed, so a failed speech attempt never breaks the click
     * that triggered it.
     */
    private void speak(String string) {
        try {
            if (synthesizer == null) {
                synthesizer = LauncherApplication.getInstance().getBaiduSynthesizer();
            }
            int ret = this.synthesizer.speak(string);
            checkResult(ret, "speak");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void checkResult(int result, String method) {
    }

}
