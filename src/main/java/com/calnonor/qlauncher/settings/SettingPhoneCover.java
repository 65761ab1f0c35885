/*
 * Lets the user turn the full-screen incoming-call display on or off. onCreate reads
 * SettingManager.getCallScreen into mPhoneCoverState. The checkbox listener changes only that
 * field, and onPause writes it back with saveCallScreen, so the setting is stored each time the
 * screen is left. The half-screen option and the info text are hidden.
 */
package com.calnonor.qlauncher.settings;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.widget.TopBarView;
import com.eldevan.common.widget.setting.SettingViewCheckbox;
import com.calnonor.qlauncher.BaseActivity;
import com.calnonor.qlauncher.R;

public class SettingPhoneCover extends BaseActivity implements View.OnClickListener {

    private TopBarView mTitleLayoutView;

    private TextView mInfoText;

    /**
     * Pending choice, stored only in onPause. A stored value other than 0 or 1, such as 2, shows
     * the box unchecked and is saved back unchanged unless the user toggles it.
     */
    private int mPhoneCoverState;
    private SettingViewCheckbox mFullView;
    private SettingViewCheckbox mHalfView;

    private FontManagerImpl mFontManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.settings_phonecover);
        FontManagerImpl fm = FontManagerImpl.getInstance(this);

        mFontManager = fm;
        mTitleLayoutView = (TopBarView) findViewById(R.id.titleView);
        mTitleLayoutView.setTitleSize();
        mTitleLayoutView.setTitle(getString(R.string.settings_desktop_phonecover));

        mTitleLayoutView.setOnCancelListener(new TopBarView.OnCancelClickListener() {
            @Override
            public void onCancelClickListener() {
                finish();
            }
        });

        // 锁屏来电设置
        SettingManager settingManager = SettingManager.getInstance(this);
        mPhoneCoverState = settingManager.getCallScreen();
        mFullView = (SettingViewCheckbox) findViewById(R.id.settings_phoneCoverFull);
        mFullView.setText(R.string.phonecover_mode_full);
        mFullView.setSwitchState(mPhoneCoverState == SettingManager.PHONECOVER_STATE_FULL);
        mFullView.setEnableds(true);
        mFullView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked maps to FULL and unchecked to OFF. The half-screen box is switched off
                // on every change of the full-screen box.
                if (isChecked) {
                    mPhoneCoverState = SettingManager.PHONECOVER_STATE_FULL;
                } else {
                    mPhoneCoverState = SettingManager.PHONECOVER_STATE_OFF;
                }
                mHalfView.setSwitchState(false);
            }
        });

        mHalfView = (SettingViewCheckbox) findViewById(R.id.settings_phoneCoverHalf);
        mHalfView.setVisibility(View.GONE); //隐藏半屏来电
        mHalfView.setText(R.string.phonecover_mode_half);

        mInfoText = (TextView) findViewById(R.id.settings_phoneCoverInfo);
        mInfoText.setVisibility(View.GONE); //隐藏
        setTextSize();
    }

    private void setTextSize() {

        int smallSize = mFontManager.getSettingGeneralSize();
        int hintSize = mFontManager.getGeneralHintSize();

        mFullView.setTextSize(smallSize, 0);
        mFullView.setItemHeight(true);

        mHalfView.setTextSize(smallSize, 0);
        mHalfView.setItemHeight(true);

        // The hint size from the font manager is applied in pixels.
        mInfoText.setTextSize(TypedValue.COMPLEX_UNIT_PX, hintSize);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onPause() {
        super.onPause();

        // 存储
        SettingManager settingManager = SettingManager.getInstance(this);
        // Runs on every pause, even when nothing changed, so the stored value is rewritten each
        // time.
        settingManager.saveCallScreen(mPhoneCoverState);
    }
}
