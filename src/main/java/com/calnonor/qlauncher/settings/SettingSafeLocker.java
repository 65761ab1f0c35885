/*
 * Lets the user switch the safety lock on or off. onCreate loads SettingManager.isSaftyLocked into
 * mCellLockState and shows it on the checkbox. This activity listens for check changes and only
 * updates that field, and onPause saves it with saveSaftyLock.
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

public class SettingSafeLocker extends BaseActivity implements CompoundButton.OnCheckedChangeListener,
        View.OnClickListener {

    private TopBarView mTitleLayoutView;

    private SettingViewCheckbox mSafeLockerView;

    private TextView mInfoText;

    private FontManagerImpl mFontManager;
    /**
     * Pending choice. The false initializer is replaced in onCreate, and the value reaches storage
     * only in onPause.
     */
    private boolean mCellLockState = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.settings_safelocker);
        FontManagerImpl fm = FontManagerImpl.getInstance(this);

        mFontManager = fm;

        mTitleLayoutView = (TopBarView) findViewById(R.id.titleView);
        mTitleLayoutView.setTitleSize();
        mTitleLayoutView.setTitle(getString(R.string.settings_safelocker));

        mTitleLayoutView.setOnCancelListener(new TopBarView.OnCancelClickListener() {
            @Override
            public void onCancelClickListener() {
                finish();
            }
        });

        // 安全锁设置
        SettingManager settingManager = SettingManager.getInstance(this);
        mCellLockState = settingManager.isSaftyLocked();
        mSafeLockerView = (SettingViewCheckbox) findViewById(R.id.settings_safelockerCB);
        mSafeLockerView.setText(R.string.settings_safelocker);
        mSafeLockerView.setSwitchState(mCellLockState);
        mSafeLockerView.setEnableds(true);
        mSafeLockerView.setOnCheckedChangeListener(this);
        mSafeLockerView.setOnClickListener(this);

        mInfoText = (TextView) findViewById(R.id.settings_safelockerInfo);

        setTextSize();
    }

    private void setTextSize() {

        int smallSize = mFontManager.getSettingGeneralSize();
        // The info text gets the general size rather than a hint size, applied in pixels below.
        int hintSize = mFontManager.getGeneralSize();

        mSafeLockerView.setTextSize(smallSize, 0);
        mSafeLockerView.setItemHeight(true);

        mInfoText.setTextSize(TypedValue.COMPLEX_UNIT_PX, hintSize);
    }

    @Override
    public void onPause() {
        super.onPause();

        // 存储
        SettingManager settingManager = SettingManager.getInstance(this);
        // Saving on every pause stores an explicit "1" or "0" even the first time, so from then on
        // the customer default no longer affects isSaftyLocked.
        settingManager.saveSaftyLock(mCellLockState);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only records the choice; nothing is written until onPause.
        mCellLockState = isChecked;
    }

    @Override
    public void onClick(View v) {

    }
}
