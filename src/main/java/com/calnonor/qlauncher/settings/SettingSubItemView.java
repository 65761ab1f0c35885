/*
 * Wraps one SettingViewCheckbox switch row for one of four on/off settings, chosen by setItemType.
 * setItemType reads the stored state from SettingManager, fills the title and summary from arrays
 * indexed by the type, and installs a listener that saves each toggle back. For the lock screen
 * type it also starts or stops MyLockScreenService to match the state, both when the type is set
 * and on every toggle. For the two speech types, turning the switch on calls launchApp for the
 * voice player package when it is not installed.
 */
package com.calnonor.qlauncher.settings;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.widget.setting.SettingViewCheckbox;
import com.calnonor.qlauncher.LockScreen.MyLockScreenService;
import com.calnonor.qlauncher.R;
import com.calnonor.qlauncher.appmanager.AppManager;
import com.calnonor.qlauncher.setupwizard.WizardManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 单个应用设置条目视图
 * 
 */
public class SettingSubItemView extends RelativeLayout {

    /**
     * Used both as an index into mTitle and mWeight and in comparisons with the WizardManager type
     * constants.
     */
    private int mSettingType = 0;

    private FontManagerImpl mFontManager;

    // 初始状态是否选中
    private boolean mState = false;

    /**
     * Indexed directly by type, so the values of the WizardManager constants decide which title
     * each type shows; any value outside 0 to 3 throws ArrayIndexOutOfBoundsException.
     */
    private final int[] mTitle = {R.string.settings_desktop_voicereader, R.string.settings_desktop_voice_caller,
            R.string.settings_desktop_lockscreen, R.string.settings_desktop_phonecover};

    /**
     * Formatted into the chooseweight summary; for example, type 2 shows 90.
     */
    private final int[] mWeight = {80, 20, 90, 20};

    private SettingViewCheckbox mView;

    public SettingSubItemView(Context context) {
        super(context);
        // This constructor never inflates the layout, so mView stays null and setItemType can only
        // be used on views built from XML.
        if (isInEditMode()) {
            return;
        }
    }

    public SettingSubItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (isInEditMode()) {
            return;
        }

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this view as the root attaches the row's children to it, which initView
        // needs before it can look up mView.
        inflater.inflate(R.layout.setting_subitemview, this);

        mFontManager = FontManagerImpl.getInstance(context);

        initView();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        mView = (SettingViewCheckbox) this.findViewById(R.id.setting_subitemViewOne);

    }

    /**
     * 根据新的类型值设置标题、初始状态及字体大小等
     * 
     * @param type
     */
    public void setItemType(int type) {
        this.mSettingType = type;

        SettingManager settingManager = SettingManager.getInstance(this.getContext());
        // A type matching none of the four constants leaves mState at its previous value, which is
        // false on the first call.
        if (this.mSettingType == WizardManager.SETTING_TYPE_LOCKSCREEN) {
            // 设置中锁屏初始状态
            mState = settingManager.getLockScreen();
        } else if (this.mSettingType == WizardManager.SETTING_TYPE_READ_CELL) {
            // 完整语音提示初始状态
            mState = settingManager.openSpeech();
        } else if (this.mSettingType == WizardManager.SETTING_TYPE_READ_INCOMMING) {
            // 来电语音初始状态
            mState = settingManager.getCallSpeech();
        } else if (this.mSettingType == WizardManager.SETTING_TYPE_PHONECOVER) {
            // 来电贴屏初始状态
            mState = settingManager.getCallScreen() >= SettingManager.PHONECOVER_STATE_FULL;
        }
        // lockservice
        if (mSettingType == WizardManager.SETTING_TYPE_LOCKSCREEN) {
            // Running this on setup makes the service match the stored value as soon as the row is
            // configured.
            updateLockscreenService();
        }
        mView.setText(mTitle[type]);

        // The weight is inserted into the localized chooseweight format string.
        mView.setSummary(String.format(this.getResources().getString(R.string.chooseweight), mWeight[type]));

        mView.setSummarySize(mFontManager.getSettingHintSize(), 0);
        mView.setTextSize(mFontManager.getSettingGeneralSize(), 0);

        mView.setEnableds(true);
        mView.setSwitchState(mState);
        mView.setItemHeight(true);

        mView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SettingManager settingManager = SettingManager.getInstance(getContext());
                // 记录最新的选择状态
                mState = isChecked;
                // 保存
                if (mSettingType == WizardManager.SETTING_TYPE_LOCKSCREEN) {
                    // 设置中锁屏，保存
                    settingManager.saveLockScreen(mState);
                } else if (mSettingType == WizardManager.SETTING_TYPE_READ_CELL) {
                    // 完整语音提示，保存
                    settingManager.saveSpeech(mState);
                } else if (mSettingType == WizardManager.SETTING_TYPE_READ_INCOMMING) {
                    // 来电语音保存
                    settingManager.saveCallSpeech(mState);
                } else if (mSettingType == WizardManager.SETTING_TYPE_PHONECOVER) {
                    // 来电贴屏保存
                    settingManager.saveCallScreen(mState ? SettingManager.PHONECOVER_STATE_FULL
                            : SettingManager.PHONECOVER_STATE_OFF);
                }
                if (mSettingType == WizardManager.SETTING_TYPE_READ_CELL
                        || mSettingType == WizardManager.SETTING_TYPE_READ_INCOMMING) {
                    // Runs only when the switch is turned on; turning it off never touches the
                    // voice player.
                    if (mState && !AppManager.getInstance(getContext()).getInstalledState(AppManager.PN_VOICEPLAER)) {
                        AppManager.getInstance(getContext()).launchApp(getContext(), AppManager.PN_VOICEPLAER);
                    }
                } else if(mSettingType == WizardManager.SETTING_TYPE_LOCKSCREEN){
                    //lockservice
                    updateLockscreenService();
                 }
            }
        });

        mView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mView.performClick();
            }
        });
    }

    /**
     * lockservice
     * 
     * @return
     */
    public boolean isLockserviceRun() {
        ActivityManager myManager = (ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE);
        // Only the first 30 running services are checked, so a lock service beyond that limit is
        // reported as not running.
        List<ActivityManager.RunningServiceInfo> runningService = myManager
                .getRunningServices(30);
        for (int i = 0; i < runningService.size(); i++) {
            if (runningService.get(i).service.getClassName().toString()
                    .equals("com.calnonor.qlauncher.LockScreen.MyLockScreenService")) {
                return true;
            }
        }
        return false;
    }

    /**
     * updateLockscreenService
     */
    private void updateLockscreenService() {
        // Starts the service only when it is not running and stops it only when it is running, so
        // repeated calls with the same state do nothing.
        if (mState) {
            if (!isLockserviceRun()) {
                Intent intent = new Intent(getContext(), MyLockScreenService.class);
                getContext().startService(intent);
            }
        } else {
            if (isLockserviceRun()) {
                Intent intent = new Intent(getContext(), MyLockScreenService.class);
                getContext().stopService(intent);
            }
        }
    }
}
