/*
 * Runs a control-center screen that shows and changes mobile data, Wi-Fi, ringer mode, call and
 * ring volume, and screen brightness. onCreate binds the views and reads the current states, and
 * onResume registers a broadcast receiver and a brightness observer that onPause removes again, so
 * the icons follow changes made elsewhere while the screen is visible. Seek bars record their
 * values while moving and apply them to AudioManager or Settings.System when the drag stops, while
 * brightness also previews live on this window. Mobile data is turned on through a confirm dialog,
 * optionally behind a password dialog or a two-SIM chooser, and MyEventHandler refreshes the icon
 * and volume bars after a delay.
 */
package com.calnonor.qlauncher.subactivity;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.InputType;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.eldevan.common.network.GprsManager;
import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.widget.CommonConfirmDialog;
import com.eldevan.common.widget.CommonMenuDialog;
import com.eldevan.common.widget.DialogItemData;
import com.eldevan.common.widget.RuyiToast;
import com.eldevan.common.widget.TopBarView;
import com.eldevan.common.widget.setting.SettingView;
import com.calnonor.qlauncher.BaseActivity;
import com.calnonor.qlauncher.R;
import com.calnonor.qlauncher.UmengManager;
import com.calnonor.qlauncher.appmanager.AppManager;
import com.calnonor.qlauncher.customer.CustomerManager;
import com.calnonor.qlauncher.customer.Lewa;
import com.calnonor.qlauncher.mms.MessageSender;
import com.calnonor.qlauncher.settings.SettingMain;
import com.calnonor.qlauncher.settings.SettingManager;
import com.calnonor.qlauncher.settings.WLANHelper;
import com.calnonor.qlauncher.setupwizard.SetupWizard;
import com.calnonor.qlauncher.setupwizard.WizardManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class MyControlCenter extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    private static final String TAG = "CC";

    /**
     * Last positions of the call and ring bars, in percent of the bar, stored by onProgressChanged
     * and turned into stream volumes only in onStopTrackingTouch.
     */
    private int mCallProgress = 0;
    private int mMusicProgress = 0;
    private int mBrightnessProgress = 1;

    /**
     * Offset between the brightness bar and the system brightness value: with the bar's maximum of
     * 225, bar 0 maps to 30 and bar 225 maps to 255, so the bar can never reach full darkness.
     */
    private static final int BRIGHTNESS_DELTA = 30;

    private static final int HANDLER_CODE_GPRS_START = 0;
    private static final int HANDLER_CODE_GPRS_DONE = 1;
    private static final int HANDLER_CODE_VOLUME_CHANGED = 2;

    // ui
    private TopBarView mTitleLayoutView;

    /**
     * Progress overlay shown while mobile data is being enabled; it is hidden by IntentReceiver on
     * a connectivity, GPRS start or GPRS stop broadcast.
     */
    private RelativeLayout mGprsProgressLayout;
    private TextView mGprsInfoText;
    private TextView mWifiInfoText;
    private TextView mSilentTextView;
    private TextView mVibrateTextView;
    private TextView mAdjustBrightness;

    private SettingView mSettingView;
    private SettingView mFontsizeView;
    private SettingView mSpeedupView;

    // volume
    private TextView mCallVolumeInfo;
    private TextView mMusicVolumeInfo;
    private SeekBar mCallVolume;
    private SeekBar mMusicVolume;
    // brightness
    private SeekBar mBrightnessSeekbar;

    // data
    private GprsManager mManager;
    private WifiManager mWifiManager;
    private AudioManager mAudioManager;

    private FontManagerImpl mFontManager;

    /**
     * Kept as a field so showOpen3GConfirmDialog can refuse to stack a second confirm dialog while
     * one is still showing.
     */
    private CommonConfirmDialog mConfirmDlg;

    /**
     * Registered in onResume and unregistered in onPause, so it only updates icons while the
     * screen is in the foreground.
     */
    private final BroadcastReceiver mIntentReceiver = new IntentReceiver();

    /**
     * Created during field initialization on the thread that builds the activity, so its delayed
     * messages run there; it holds the activity only weakly.
     */
    private MyEventHandler mEventHandler = new MyEventHandler(this);

    /**
     * Re-reads system brightness when another component changes it, so the bar follows the current
     * setting; this screen's own write in onStopTrackingTouch also arrives here and sets the bar
     * to the position it already has.
     */
    private ContentObserver mBrightnessObserver = new ContentObserver(null) { // brightness
                                                                                // observer
        @Override
        public void onChange(boolean selfChange) {
            if (!selfChange) {
                initBrightness();
            } else {
                super.onChange(selfChange);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The init order matters: mManager must exist before initNetworkLayout calls
        // updateGprsLayout, and initVolume assigns mAudioManager, which initSilentVibrate then
        // reads.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_control_center);
        mFontManager = FontManagerImpl.getInstance(MyControlCenter.this);
        mManager = GprsManager.getInstance(this);
        // init views
        initTopBarView();
        initNetworkLayout();


        mGprsProgressLayout = (RelativeLayout) findViewById(R.id.progressbar_layout);

        // phone speed up
        mSpeedupView = (SettingView) findViewById(R.id.controlcenter_speedup);
        mSpeedupView.setText(R.string.controlcenter_phone_speedup);
        mSpeedupView.setArrowVisiliable(View.VISIBLE);
        mSpeedupView.setOnClickListener(this);

        // font size
        mFontsizeView = (SettingView) findViewById(R.id.controlcenter_fontsize);
        mFontsizeView.setText(R.string.settings_skin_fontsize);
        mFontsizeView.setArrowVisiliable(View.VISIBLE);
        mFontsizeView.setOnClickListener(this);

        // settings
        mSettingView = (SettingView) findViewById(R.id.controlcenter_setting);
        mSettingView.setText(R.string.cell_title_setting);
        mSettingView.setArrowVisiliable(View.VISIBLE);
        mSettingView.setOnClickListener(this);

        mAdjustBrightness = (TextView) findViewById(R.id.controlcenter_adjust_brightness);

        // volume
        mCallVolumeInfo = (TextView) findViewById(R.id.controlcenter_call_volume);
        mMusicVolumeInfo = (TextView) findViewById(R.id.controlcenter_music_volume);
        initVolume();
        // silent vibrate
        initSilentVibrate();
        // brightness
        initBrightness();
    }

    /**
     * silent vibrate
     */
    private void initSilentVibrate() {
        // Both text views carry their state as a top icon, so they are painted once here and
        // repainted after every ringer change.
        mSilentTextView = (TextView) findViewById(R.id.silent_textview);
        mVibrateTextView = (TextView) findViewById(R.id.vibrate_textview);
        updateSilentVibrate();
        mSilentTextView.setOnClickListener(this);
        mVibrateTextView.setOnClickListener(this);
    }

    /**
     * update silent vibrate icons
     */
    private void updateSilentVibrate() {
        // Silent and vibrate are exclusive ringer modes, so at most one of the two icons is blue;
        // in normal mode both are gray.
        int ringerModel = mAudioManager.getRingerMode();
        if (ringerModel == AudioManager.RINGER_MODE_SILENT) {
            setCompoundDrawables(mSilentTextView, R.drawable.control_center_icon_mute_blue);
        } else {
            setCompoundDrawables(mSilentTextView, R.drawable.control_center_icon_mute_gray);
        }

        if (AudioManager.RINGER_MODE_VIBRATE == ringerModel) {
            setCompoundDrawables(mVibrateTextView, R.drawable.control_center_icon_shake_blue);
        } else {
            setCompoundDrawables(mVibrateTextView, R.drawable.control_center_icon_shake_gray);
        }
    }

    /**
     * brightness
     */
    private void initBrightness() {
        // Runs once from onCreate and again from the brightness observer, so the bar is looked up
        // and configured only on the first call.
        if (mBrightnessSeekbar == null) {
            mBrightnessSeekbar = (SeekBar) findViewById(R.id.brightness_seekbar);
            // 225 plus BRIGHTNESS_DELTA gives 255, the top of the system brightness range.
            mBrightnessSeekbar.setMax(225);
            mBrightnessSeekbar.setOnSeekBarChangeListener(this);
        }

        // If the setting cannot be read, the method returns and leaves the bar where it was.
        int brightness_value = 0;
        try {
            brightness_value = Settings.System.getInt(getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS);
        } catch (Exception ex) {
            Log.d(TAG, "e=" + ex.toString());
            return;
        }
        // Setting the progress fires onProgressChanged, which also applies the value to this
        // window. Example: system brightness 130 gives bar 100; a value below 30 gives a negative
        // progress that the SeekBar clamps to 0.
        mBrightnessSeekbar.setProgress(brightness_value - BRIGHTNESS_DELTA);
    }

    /**
     * init volume
     */
    private void initVolume() {
        // init audiomanager and get volume seekbar
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Both bars use a 0 to 100 scale that updateSeekbarProgress and onStopTrackingTouch
        // convert to and from each stream's own maximum.
        mCallVolume = (SeekBar) findViewById(R.id.call_volume_seekbar);
        mMusicVolume = (SeekBar) findViewById(R.id.music_volume_seekbar);
        mCallVolume.setOnSeekBarChangeListener(this);
        mMusicVolume.setOnSeekBarChangeListener(this);
        // Set after the listeners, so onProgressChanged remembers the current volumes.
        updateSeekbarProgress();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The base class handles the key first; with flags 0 no system volume panel is shown, so
        // this screen's bar is the only visual feedback.
        boolean result = super.onKeyDown(keyCode, event);
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP: {
                // Volume keys always change the voice-call stream here, whichever stream the
                // system would pick.
                mAudioManager.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL,
                        AudioManager.ADJUST_RAISE, 0);
                // The bars are refreshed 500 ms later rather than at once; the handler drops
                // queued duplicates when it runs, so repeated presses lead to few refreshes.
                mEventHandler.sendEmptyMessageDelayed(HANDLER_CODE_VOLUME_CHANGED, 500);
                updateSilentVibrate();
                return result;
            }
            case KeyEvent.KEYCODE_VOLUME_DOWN: {
                mAudioManager.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL,
                        AudioManager.ADJUST_LOWER, 0);
                mEventHandler.sendEmptyMessageDelayed(HANDLER_CODE_VOLUME_CHANGED, 500);
                updateSilentVibrate();
                return result;

            }
            default:
                return result;
        }
    }

    /**
     * Converts each stream's volume to a percentage with integer division; the call bar reads the
     * voice-call stream and the second bar reads the ring stream.
     */
    private void updateSeekbarProgress() {
        // get max value of call and ringer
        int maxRingVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
        int currentRingVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
        // Example: voice-call maximum 5 and current 3 give 3 * 100 / 5 = 60.
        mCallVolume.setProgress(currentRingVolume * 100 / maxRingVolume);
        // music
        int maxMusicVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_RING);
        int currentMusicVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_RING);
        // Setting progress here goes through onProgressChanged, so mCallProgress and
        // mMusicProgress match the shown bars.
        mMusicVolume.setProgress(currentMusicVolume * 100 / maxMusicVolume);
    }

    @Override
    public void onResume() {
        super.onResume();
        // While the safety lock is on, the font-size row is disabled.
        if (SettingManager.getInstance(this).isSaftyLocked()) {
            mFontsizeView.setEnableds(false);
        } else {
            mFontsizeView.setEnableds(true);
        }

        // Text sizes are applied on each resume so a size changed in the font wizard shows when
        // the user returns.
        updateTextSize();

        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(GprsManager.ACTION_START);
        filter.addAction(GprsManager.ACTION_STOP);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        // ACTION_START and ACTION_STOP come from GprsManager and mark the start and end of a
        // mobile-data change.
        registerReceiver(mIntentReceiver, filter);
        final Uri BRIGHTNESS_MODE_URI = Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS);
        // Watches only the brightness value itself (descendants false); it is unregistered in
        // onPause together with the receiver.
        getContentResolver().registerContentObserver(BRIGHTNESS_MODE_URI, false,
                mBrightnessObserver);

    }

    @Override
    public void onPause() {
        super.onPause();
        // Must mirror the registrations in onResume, since unregistering a receiver that is not
        // registered throws.
        unregisterReceiver(mIntentReceiver);
        getContentResolver().unregisterContentObserver(mBrightnessObserver);
    }

    private void updateTextSize() {
        // Status texts and rows use the general size; the two volume captions use the smaller hint
        // size. Every view here must already be bound by onCreate.
        int generalTextSize = mFontManager.getGeneralSize();
        int smalltextSize = mFontManager.getGeneralHintSize();
        mGprsInfoText.setTextSize(TypedValue.COMPLEX_UNIT_PX, generalTextSize);
        mWifiInfoText.setTextSize(TypedValue.COMPLEX_UNIT_PX, generalTextSize);
        mSilentTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, generalTextSize);
        mVibrateTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, generalTextSize);
        mAdjustBrightness.setTextSize(TypedValue.COMPLEX_UNIT_PX, generalTextSize);
        mCallVolumeInfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, smalltextSize);
        mMusicVolumeInfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, smalltextSize);
        mSettingView.setTextSize(generalTextSize, 0);
        mSettingView.setItemHeight(false);
        mFontsizeView.setTextSize(generalTextSize, 0);
        mFontsizeView.setItemHeight(false);
        mSpeedupView.setTextSize(generalTextSize, 0);
        mSpeedupView.setItemHeight(false);
    }

    private void initNetworkLayout() {

        // init gprs views
        mGprsInfoText = (TextView) findViewById(R.id.network_gprs_textview);
        // Tapping the data icon records an event and opens the system settings through AppManager
        // instead of switching data directly.
        mGprsInfoText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                UmengManager.onEvent(MyControlCenter.this, 3, "6022");
                AppManager appMgr = AppManager.getInstance(MyControlCenter.this);
                appMgr.launcheAndroidSettings();
            }
        });
        // Needs mGprsInfoText bound first, since it sets that view's icon.
        updateGprsLayout();

        // data
        mWifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        // init wifi views
        mWifiInfoText = (TextView) findViewById(R.id.wifi_textview);
        // The Wi-Fi icon is set once from the current state; IntentReceiver updates it afterwards.
        if (!mWifiManager.isWifiEnabled()) {
            setCompoundDrawables(mWifiInfoText, R.drawable.control_center_icon_wifi_close);
        } else {
            setCompoundDrawables(mWifiInfoText, R.drawable.control_center_icon_wifi_open);
        }
        // Tapping the Wi-Fi icon opens WLANHelper rather than toggling Wi-Fi in place.
        mWifiInfoText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(MyControlCenter.this, WLANHelper.class);
                MyControlCenter.this.startActivity(intent);
            }
        });
    }

    private void launch3G() {
        // Without a SIM card only a toast is shown and data state is left alone.
        if (!mManager.checkHasSim()) {
            RuyiToast.show(this, getString(R.string.No_SIM_card));
        } else {
            // When data is off, it is turned on through a dialog; when on, it is turned off
            // directly or through the SIM chooser.
            if (!mManager.getGprsEnableState()) { // open 3G mobile
                // The password prompt appears only when the password option is on and a non-empty
                // password is stored; otherwise the confirm dialog opens at once.
                if (SettingManager.getInstance(this).getGprsPwdState()
                        && SettingManager.getInstance(this).getGprsPwd() != null
                        && SettingManager.getInstance(this).getGprsPwd().length() != 0) {
                    showConfirmPwdDialog(this);
                } else
                    showOpen3GConfirmDialog();
            } else {
                // A Lewa configuration with exactly two SIMs gets the chooser with a close entry,
                // so the user can pick a SIM or turn data off.
                if (CustomerManager.getInstance(getBaseContext()).getCustomerConfiguration() instanceof Lewa
                        && (MessageSender.getSimList(MyControlCenter.this).size() == 2)) {
                    // 双卡乐蛙定制移动热点开关
                    chooseSimSwitch(true);
                } else {
                    mManager.setMobileNetUnable(); // close 3G mobile
                }
                // Refreshes the icon at once, before any connectivity broadcast arrives.
                updateGprsLayout();
            }
        }

    }

    private void showConfirmPwdDialog(Context context) { // 密码确定对话框
        // The dialog is shown first and its window content is replaced afterwards, because
        // AlertDialog installs its own layout when it is first shown and would overwrite content
        // set earlier.
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        View view = LayoutInflater.from(context).inflate(R.layout.privacy_check_pwd, null);
        dialog.setView(view);
        dialog.show();
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        Window window = dialog.getWindow();
        window.setContentView(R.layout.privacy_check_pwd);
        RC.setWindowForDialog(this, window);
        ImageButton cancel = (ImageButton) window.findViewById(R.id.cancel);
        cancel.setVisibility(View.GONE);
        TextView textView = (TextView) window.findViewById(R.id.title);
        textView.setText(getString(R.string.privacy_check_pwd));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, FontManagerImpl.getInstance(context)
                .getDialogTitleSize());
        final EditText pwdEditor = (EditText) window.findViewById(R.id.pwd);
        Button button_left = (Button) window.findViewById(R.id.btn_left);
        CheckBox showCheckBox = (CheckBox) window.findViewById(R.id.show_pwd);
        // Ticking the box shows the password as plain text; clearing it masks the text again.
        showCheckBox.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (((CheckBox) v).isChecked()) {
                    pwdEditor.setInputType(InputType.TYPE_CLASS_TEXT);
                } else {
                    pwdEditor
                            .setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }
        });

        button_left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The dialog closes before the check, so a wrong password ends the attempt with a
                // toast and the user must start again.
                dialog.cancel();
                dialog.dismiss();
                String pwd = pwdEditor.getText().toString();
                // Only an exact match with the stored data password leads on to the open-data
                // confirm dialog.
                if (pwd != null && pwd.equals(SettingManager.getInstance(MyControlCenter.this)
                        .getGprsPwd())) {
                    showOpen3GConfirmDialog();
                } else {
                    RuyiToast.show(MyControlCenter.this,
                            getString(R.string.privacy_change_pwd_error));
                }
            }
        });
    }

    private void showOpen3GConfirmDialog() {
        // A second tap while the dialog is still open does nothing.
        if (mConfirmDlg != null && mConfirmDlg.isShowing()) {
            return;
        }
        mConfirmDlg = new CommonConfirmDialog(this);
        mConfirmDlg.setTitleTip(R.string.gprs_open_confirm_title);
        mConfirmDlg.setContent(R.string.gprs_open_confirm_message);
        mConfirmDlg.setBtnStr(R.string.option_open);
        mConfirmDlg.setOnConfirmListener(new CommonConfirmDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                // On a Lewa build with two SIMs, confirming opens the SIM chooser without a close
                // entry, and data is enabled after a SIM is picked there.
                mConfirmDlg.dismiss();
                // check network condition, open gprs only
                if (CustomerManager.getInstance(getBaseContext()).getCustomerConfiguration() instanceof Lewa
                        && (MessageSender.getSimList(MyControlCenter.this).size() == 2)) {
                    // 双卡乐蛙定制移动热点开关
                    chooseSimSwitch(false);
                } else {
                    // The overlay stays until a broadcast hides it; the icon is refreshed two
                    // seconds after the enable request whether or not a broadcast has come.
                    mGprsProgressLayout.setVisibility(View.VISIBLE);
                    mManager.setMobileNetEnable(); // open 3G mobile
                    mEventHandler.sendEmptyMessageDelayed(HANDLER_CODE_GPRS_DONE, 2000);
                }
            }
        });
        mConfirmDlg.setOnCancelListener(new CommonConfirmDialog.OnCancelListener() {
            @Override
            public void onCancel() {
                mConfirmDlg.dismiss();
            }
        });
        mConfirmDlg.display();
    }

    private void updateGprsLayout() {
        int resId;
        // The icon depends only on getGprsEnableState: the second operand can be true only when
        // the first already is.
        if (mManager.getGprsEnableState() || mManager.checkHasSim()
                && mManager.getGprsEnableState()) {
            // gprs is openging or opened
            resId = R.drawable.control_center_icon_cellular_open;
        } else {
            // gprs is closing or closed
            resId = R.drawable.control_center_icon_cellular_close;
        }
        setCompoundDrawables(mGprsInfoText, resId);

    }

    private void setCompoundDrawables(TextView textView, int resId) {
        Drawable drawable = getResources().getDrawable(resId);
        // setCompoundDrawables uses the drawable's own bounds, so they must be set to its minimum
        // size or the icon may not be drawn.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        // Places the icon above the text and clears the other three positions.
        textView.setCompoundDrawables(null, drawable, null, null);
    }

    private void initTopBarView() {
        mTitleLayoutView = (TopBarView) findViewById(R.id.titleView);
        mTitleLayoutView.setTitleSize();
        mTitleLayoutView.setTitle(getString(R.string.cell_title_controlcenter));
        // The top bar's cancel control finishes the activity.
        mTitleLayoutView.setOnCancelListener(new TopBarView.OnCancelClickListener() {
            @Override
            public void onCancelClickListener() {
                MyControlCenter.this.finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // -1 means no event is recorded; each row and the silent and vibrate toggles set their own
        // number below.
        int umengSource = -1;
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.controlcenter_fontsize:
                umengSource = 6028;
                // adjust fontsize
                intent.setClass(this, SetupWizard.class);
                // Starting and ending at the same wizard step opens only that one step, the
                // font-size page.
                intent.putExtra(WizardManager.EXTRA_WIZARD_START, 1);
                intent.putExtra(WizardManager.EXTRA_WIZARD_END, 1);
                intent.putExtra(WizardManager.EXTRA_WIZARD_STATE, false);
                startActivity(intent);
                break;

            case R.id.controlcenter_setting:
                umengSource = 6030;
                // launch setting
                intent.setClass(this, SettingMain.class);
                // CLEAR_TOP reuses an existing settings activity in the task instead of stacking a
                // new one.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
            case R.id.controlcenter_speedup:
                umengSource = 6029;
                try {
                    // launch phone speedup
                    intent.setClass(this, MyClean.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.silent_textview: {
                // From Android N, switching into or out of silent needs notification policy
                // access, so without it the user is sent to the access settings and no event is
                // recorded.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    if (notificationManager.isNotificationPolicyAccessGranted()) {
                        umengSource = 6023;
                        // Toggles between silent and normal; from vibrate a tap goes to silent.
                        if (mAudioManager.getRingerMode() != AudioManager.RINGER_MODE_SILENT) {
                            mAudioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
                        } else {
                            mAudioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                        }
                        updateSilentVibrate();
                        // Leaving or entering silent changes the ring stream volume, so the bars
                        // are re-read.
                        updateSeekbarProgress();
                    }else{
                        getDoNotDisturb();
                    }
                }else{
                    umengSource = 6023;
                    if (mAudioManager.getRingerMode() != AudioManager.RINGER_MODE_SILENT) {
                        mAudioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
                    } else {
                        mAudioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                    }
                    updateSilentVibrate();
                    updateSeekbarProgress();

                }
            }
                break;
            case R.id.vibrate_textview: {
                umengSource = 6024;
                // Toggles between vibrate and normal; from silent a tap goes to vibrate, and the
                // bars are not refreshed here.
                if (mAudioManager.getRingerMode() != AudioManager.RINGER_MODE_VIBRATE) {
                    mAudioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
                } else {
                    mAudioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                }
                updateSilentVibrate();
            }
                break;
        }

        // Records the event only after the action has run.
        if (umengSource != -1) {
            UmengManager.onEvent(this, 3, "" + umengSource);
        }
    }

    private void getDoNotDisturb() {
        NotificationManager notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
         Intent dontDisturb=new Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
         // Opens the system screen for Do Not Disturb access; onActivityResult does nothing, so
         // access is read again on the next tap or drag.
         startActivityForResult(dontDisturb,REQUEST_CODE_SETTING);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Volume bars only store their value here; the volume itself changes in
        // onStopTrackingTouch.
        switch (seekBar.getId()) {
            case R.id.music_volume_seekbar: {
                mMusicProgress = progress;
            }
                break;
            case R.id.call_volume_seekbar: {
                mCallProgress = progress;
            }
                break;
            case R.id.brightness_seekbar: {
                mBrightnessProgress = progress;
                // Brightness is previewed on this window during the drag and written to the system
                // setting only when the drag stops.
                saveBrightness(progress + BRIGHTNESS_DELTA);
            }
                break;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Each bar records its own event before applying its value.
        switch (seekBar.getId()) {
            case R.id.music_volume_seekbar:
                UmengManager.onEvent(this, 4, "6026");
                    // The second bar writes several streams, so from Android N it needs
                    // notification policy access; without it nothing changes and the access
                    // settings open.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    if (notificationManager.isNotificationPolicyAccessGranted()) {
                        // Example: system maximum 7 at 50% gives 7 * 50 / 100 = 3, which also goes
                        // to the alarm, notification and ring streams.
                        int currentRingVolumeChanged = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_SYSTEM)
                                * mMusicProgress / 100;
                        mAudioManager.setStreamVolume(AudioManager.STREAM_SYSTEM, currentRingVolumeChanged, 0);
                        mAudioManager.setStreamVolume(AudioManager.STREAM_ALARM, currentRingVolumeChanged, 0);
                        // The music stream is scaled by its own maximum, for example 15 at 50%
                        // gives 7.
                        int currentMusicVolumeChanged = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
                                * mMusicProgress / 100;
                        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentMusicVolumeChanged, 0);
                        mAudioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, currentRingVolumeChanged, 0);
                        mAudioManager.setStreamVolume(AudioManager.STREAM_RING, currentRingVolumeChanged, 0);
                    } else {
                        getDoNotDisturb();
                    }
                } else {
                        // Same volume writes as above for versions before N, where no policy
                        // access is checked.
                        int currentRingVolumeChanged = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_SYSTEM)
                                * mMusicProgress / 100;
                        mAudioManager.setStreamVolume(AudioManager.STREAM_SYSTEM, currentRingVolumeChanged, 0);
                        mAudioManager.setStreamVolume(AudioManager.STREAM_ALARM, currentRingVolumeChanged, 0);
                        int currentMusicVolumeChanged = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
                                * mMusicProgress / 100;
                        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentMusicVolumeChanged, 0);
                    mAudioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, currentRingVolumeChanged, 0);
                    mAudioManager.setStreamVolume(AudioManager.STREAM_RING, currentRingVolumeChanged, 0);

                }
                break;
            case R.id.call_volume_seekbar:
                UmengManager.onEvent(this, 4, "6025");
                // Example: voice-call maximum 5 at 59% gives 295 / 100 = 2, since integer division
                // rounds down.
                int currentRingVolumeChanged = mAudioManager.getStreamMaxVolume(
                        AudioManager.STREAM_VOICE_CALL)
                        * mCallProgress / 100;
                mAudioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL,
                        currentRingVolumeChanged, 0);
                break;
            case R.id.brightness_seekbar:
                UmengManager.onEvent(this, 4, "6027");
                try {
                    // Writing the system setting can fail, for example without permission; the
                    // error is only printed and the window keeps its previewed brightness.
                    Settings.System.putInt(getContentResolver(),
                            Settings.System.SCREEN_BRIGHTNESS, mBrightnessProgress
                                    + BRIGHTNESS_DELTA);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
        }
    }

    private void saveBrightness(int progress) {
        // The window brightness never goes below 30/255, about 0.12. For example, bar 100 gives
        // 130/255, about 0.51, the value saved when the drag stops.
        if (progress < BRIGHTNESS_DELTA) {
            progress = BRIGHTNESS_DELTA;
        }

        // Changes only this window's brightness override, not the system setting.
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Window brightness is a fraction from 0 to 1, so the 0 to 255 value is divided by 255.
        float f = progress / 255.0F;
        layoutParams.screenBrightness = f;
        window.setAttributes(layoutParams);
    }

    public boolean isNetworkGprs() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // A null active network means no connection, so the result is false as for Wi-Fi.
        if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
            return true;
        }
        return false;
    }

    private static class MyEventHandler extends Handler {
        /**
         * Weak, so a delayed message cannot keep a finished activity alive; messages arriving
         * after it is collected are dropped.
         */
        private WeakReference<MyControlCenter> mRef = null;

        public MyEventHandler(MyControlCenter home) {
            mRef = new WeakReference<MyControlCenter>(home);
        }

        @Override
        public void handleMessage(Message msg) {
            // Queued messages can still arrive after the activity has gone.
            MyControlCenter instance = mRef.get();
            if (instance == null) {
                return;
            }
            switch (msg.what) {
                case HANDLER_CODE_GPRS_DONE: {
                    instance.updateGprsLayout();
                }
                    break;
                case HANDLER_CODE_VOLUME_CHANGED:{
                    // Removes later volume messages queued by repeated key presses so one refresh
                    // covers them.
                    removeMessages(HANDLER_CODE_VOLUME_CHANGED);
                    instance.updateSeekbarProgress();
                }
                default:
                    break;
            }
        }

    }

    private class IntentReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.e("temp", "gprs/wifi action=" + action);
            // Every GPRS-related broadcast hides the progress overlay; only connectivity and stop
            // also refresh the data icon.
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                // gprs changed
                mGprsProgressLayout.setVisibility(View.GONE);
                updateGprsLayout();
            } else if (action.equals(GprsManager.ACTION_START)) {
                mGprsProgressLayout.setVisibility(View.GONE);
            } else if (action.equals(GprsManager.ACTION_STOP)) {
                mGprsProgressLayout.setVisibility(View.GONE);
                updateGprsLayout();
            } else if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
                // Defaults to 0 when the extra is missing; only fully disabled or fully enabled
                // change the icon, and the transitional states keep the current one.
                int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
                Log.e("temp", "wifiState" + wifiState);
                switch (wifiState) {
                    case WifiManager.WIFI_STATE_DISABLED:
                        setCompoundDrawables(mWifiInfoText, R.drawable.control_center_icon_wifi_close);
                        break;
                    case WifiManager.WIFI_STATE_ENABLED:
                        setCompoundDrawables(mWifiInfoText, R.drawable.control_center_icon_wifi_open);
                        break;
                }
            } else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
            }

        }
    }

    /**
     * Request code passed with the policy access settings intent.
     */
    private final int REQUEST_CODE_SETTING=3;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private CommonMenuDialog mMenuDialog=null;
    /**
     * bClose true is used when data is on and adds a third entry to turn it off; false is used
     * when opening data. Callers check for exactly two SIMs, since both list entries are read
     * directly.
     */
    private void chooseSimSwitch(final boolean bClose) {
        if (mMenuDialog != null && mMenuDialog.isShowing()) {
            return;
        }
        ArrayList<DialogItemData> list;
        // The list is captured by the click listener, so the SIM ids match the labels that were
        // shown.
        final List<MessageSender.SimInfo> mtkList = MessageSender.getSimList(this);
        String simOneNumber;
        String simTwoNumber;
        if (mtkList.get(0).simNumber != null) {
            simOneNumber = mtkList.get(0).simNumber;
        } else {
            simOneNumber = null;
        }
        if (mtkList.get(1).simNumber != null) {
            simTwoNumber = mtkList.get(1).simNumber;
        } else {
            simTwoNumber = null;
        }
        String slotOneLabel = null;
        String slotTwoLabel = null;
        // Without a number the label is just the display name.
        if (simOneNumber == null || simOneNumber.length() == 0) {
            slotOneLabel = mtkList.get(0).displayName;
        } else {
            // Keeps the last four digits, or the whole number when shorter: "13800001234" gives
            // "1234", "123" stays "123".
            String simSubNum = simOneNumber.substring(Math.max(0, simOneNumber.length() - 4), simOneNumber.length());
            slotOneLabel = mtkList.get(0).displayName + "(" + simSubNum + ")";
        }
        if (simTwoNumber == null || simTwoNumber.length() == 0) {
            slotTwoLabel = mtkList.get(1).displayName;
        } else {
            String simSubNum = simTwoNumber.substring(Math.max(0, simTwoNumber.length() - 4), simTwoNumber.length());
            slotTwoLabel = mtkList.get(1).displayName + "(" + simSubNum + ")";
        }

        mMenuDialog = new CommonMenuDialog(this);
        mMenuDialog.setTitle(R.string.keypad_select_sim_title);

        list = new ArrayList<DialogItemData>();
        // A null or empty label falls back to the generic slot name string.
        list.add(new DialogItemData(slotOneLabel == null || slotOneLabel.length() == 0 ? getString(R.string.keypad_select_sim_1) : slotOneLabel, R.drawable.dialog_default_selector));
        list.add(new DialogItemData(slotTwoLabel == null || slotTwoLabel.length() == 0 ? getString(R.string.keypad_select_sim_2) : slotTwoLabel, R.drawable.dialog_default_selector));
        // Positions 0 and 1 are always the two SIMs, so the close entry is at position 2.
        if (bClose) {
            list.add(new DialogItemData(R.string.keypad_select_close, R.drawable.dialog_warning_selector));
        }
        mMenuDialog.setArrayList(list);

        mMenuDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                WifiManager wifiManager;
                // -1 marks "no SIM chosen", so the close entry and any other position skip the
                // broadcast.
                int simId = -1;
                Intent intent = new Intent("android.intent.action.DATA_DEFAULT_SIM");
                switch (position) {
                    case 0:
                        simId = mtkList.get(0).simId;
                        break;
                    case 1:
                        simId = mtkList.get(1).simId;
                        break;
                    // Turns data off only if it is still on, then refreshes the icon.
                    case 2:
                        if (mManager.getGprsEnableState()) {
                            mManager.setMobileNetUnable();
                            updateGprsLayout();
                        }
                        break;
                    default:
                        break;
                }
                // Picking a SIM turns Wi-Fi off so the mobile link is used; in close mode it only
                // changes the default SIM and leaves data as it is.
                if (simId != -1) {
                    wifiManager = (WifiManager) MyControlCenter.this.getSystemService(Context.WIFI_SERVICE);
                    wifiManager.setWifiEnabled(false);
                    if (!bClose) {
                        mManager.setMobileNetEnable();
                    }
                    // The SIM id is sent as a Long under the key "simid".
                    intent.putExtra("simid", Long.valueOf(simId));
                    sendBroadcast(intent);
                }
                mMenuDialog.dismiss();
            }
        });

        mMenuDialog.setOnCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMenuDialog.dismiss();
            }
        });
    }
}
