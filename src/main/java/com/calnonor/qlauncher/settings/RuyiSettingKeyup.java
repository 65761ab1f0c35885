/*
 * Lets the user pick which single action is stored as the keyup id, from five rows: flashlight,
 * calculator, normal, time and tp. The choice lives as one id in SettingManager. onClick rewrites
 * that id, and updateState repaints every row's switch from it. A row's layout and its switch
 * share one handler, and tapping the selected row reverts to normal. The calculator and time rows
 * can only be chosen once their packages are installed. onResume repaints as well, so the screen
 * shows the stored id whenever it returns.
 */
package com.calnonor.qlauncher.settings;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.common.widget.TopBarView;
import com.eldevan.common.widget.TopBarView.OnCancelClickListener;
import com.calnonor.qlauncher.BaseActivity;
import com.calnonor.qlauncher.R;
import com.calnonor.qlauncher.appmanager.AppManager;

public class RuyiSettingKeyup extends BaseActivity implements OnClickListener {
    private TopBarView mTitleLayoutView;
    
    private FontManagerImpl mFontManager;
    private HeightManager mHeightManager;

    private TextView mHint;
    
    private TextView mFlashLightInfo;
    private LinearLayout mFlashLightLayout;
    private ImageButton mFlashLightSwitchBtn;
    
    private TextView mCalculatorInfo;
    private LinearLayout mCalculatorLayout;
    private ImageButton mCalculatorSwitchBtn;
    
    private TextView mNormalInfo;
    private LinearLayout mNormalLayout;
    private ImageButton mNormalSwitchBtn;
    
    private TextView mTimeInfo;
    private LinearLayout mTimeLayout;
    private ImageButton mTimeSwitchBtn;
    
    private TextView mTpInfo;
    private LinearLayout mTpLayout;
    private ImageButton mTpSwitchBtn;
    
    private LinearLayout.LayoutParams mParams;
    private RelativeLayout.LayoutParams iconParams;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        // hide the title bar
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Content is set after the no-title request, which is only accepted before content exists.
        setContentView(R.layout.settings_keyup);
        
        // Both managers are fetched before any view setup because the row heights, switch params
        // and text sizes below all come from them.
        mFontManager = FontManagerImpl.getInstance(this);
        mHeightManager = HeightManager.getInstance(RuyiSettingKeyup.this);

        initTitle();
        mHint = (TextView) findViewById(R.id.keyupHint);

        mFlashLightInfo = (TextView) findViewById(R.id.keyup_fl_info);
        mTimeInfo = (TextView) findViewById(R.id.keyup_time_info);
        mCalculatorInfo = (TextView) findViewById(R.id.keyup_sos_info);
        mNormalInfo = (TextView) findViewById(R.id.keyup_normal_info);
        mTpInfo = (TextView) findViewById(R.id.keyup_tp_info);

    	// One params object, full width and the height manager's list item height, is given to all
    	// five row layouts, so every row gets the same size.
    	mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, mHeightManager.getListItemHeight(true));
    	// The switch params from the height manager are centered vertically once here and then
    	// shared by all five switches.
    	iconParams = mHeightManager.getCheckBoxRParams();
		iconParams.addRule(RelativeLayout.CENTER_VERTICAL);
        
        mFlashLightLayout = (LinearLayout) findViewById(R.id.keyup_fl_layout);
        mFlashLightLayout.setLayoutParams(mParams);
        mFlashLightSwitchBtn = (ImageButton) findViewById(R.id.keyup_fl_switch);
        mFlashLightSwitchBtn.setLayoutParams(iconParams);
        // The row and its switch both report to this activity's onClick, which treats the two ids
        // of a row as the same case.
        mFlashLightLayout.setOnClickListener(this);
        mFlashLightSwitchBtn.setOnClickListener(this);

        mCalculatorLayout = (LinearLayout) findViewById(R.id.keyup_sos_layout);
        mCalculatorLayout.setLayoutParams(mParams);
        mCalculatorSwitchBtn = (ImageButton) findViewById(R.id.keyup_sos_switch);
        mCalculatorSwitchBtn.setLayoutParams(iconParams);
        mCalculatorLayout.setOnClickListener(this);
        mCalculatorSwitchBtn.setOnClickListener(this);
        
        mNormalLayout = (LinearLayout) findViewById(R.id.keyup_normal_layout);
        mNormalLayout.setLayoutParams(mParams);
        mNormalSwitchBtn = (ImageButton) findViewById(R.id.keyup_normal_switch);
        mNormalSwitchBtn.setLayoutParams(iconParams);
        mNormalLayout.setOnClickListener(this);
        mNormalSwitchBtn.setOnClickListener(this);
        
        mTimeLayout = (LinearLayout) findViewById(R.id.keyup_time_layout);
        mTimeLayout.setLayoutParams(mParams);
        mTimeSwitchBtn = (ImageButton) findViewById(R.id.keyup_time_switch);
        mTimeSwitchBtn.setLayoutParams(iconParams);
        mTimeLayout.setOnClickListener(this);
        mTimeSwitchBtn.setOnClickListener(this);

        mTpLayout = (LinearLayout) findViewById(R.id.keyup_tp_layout);
        mTpLayout.setLayoutParams(mParams);
        mTpSwitchBtn = (ImageButton) findViewById(R.id.keyup_tp_switch);
        mTpSwitchBtn.setLayoutParams(iconParams);
        mTpLayout.setOnClickListener(this);
        mTpSwitchBtn.setOnClickListener(this);

        // Sizes are applied with COMPLEX_UNIT_PX, so the values from FontManagerImpl are taken as
        // pixel counts, not scaled units.
        setTextsize();
    }
    
    private void setTextsize() {
    	// The five row labels share this one general size; only the hint above them uses the
    	// separate hint size.
    	int generalSize = mFontManager.getSettingGeneralSize();
        
        mHint.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontManager.getGeneralHintSize());
        
        mFlashLightInfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, generalSize);
        mTimeInfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, generalSize);
        mCalculatorInfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, generalSize);
        mNormalInfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, generalSize);
        mTpInfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, generalSize);
    }

    private void initTitle() {

        mTitleLayoutView = (TopBarView)findViewById(R.id.titleView);
        mTitleLayoutView.setTitleSize();
        mTitleLayoutView.setTitle(getString(R.string.settings_keyup_title));
        mTitleLayoutView.setOnCancelListener(new OnCancelClickListener(){
			@Override
			public void onCancelClickListener() {
				finish();
			}
        });
    }

    @Override
    public void onClick(View v) {
        // The id is read once before the switch so each case can test whether its row is already
        // the selected one.
        int keyupId = SettingManager.getInstance(RuyiSettingKeyup.this).getKeyupId();

        switch (v.getId()) {
        case R.id.keyup_fl_layout:
        case R.id.keyup_fl_switch: {
        	// Toggle: tapping flashlight while it is selected stores KEYUP_NORMAL, and from any
        	// other selection it stores KEYUP_FlashLight.
        	if(keyupId == SettingManager.KEYUP_FlashLight) {
        		SettingManager.getInstance(RuyiSettingKeyup.this).saveKeyupId(SettingManager.KEYUP_NORMAL);
        	} else {
        		SettingManager.getInstance(RuyiSettingKeyup.this).saveKeyupId(SettingManager.KEYUP_FlashLight);
        	} 
            break;
        }
        case R.id.keyup_sos_layout:
        case R.id.keyup_sos_switch: {
        	if(keyupId == SettingManager.KEYUP_CALCULATOR) {
        		SettingManager.getInstance(RuyiSettingKeyup.this).saveKeyupId(SettingManager.KEYUP_NORMAL);
        	} else {
                // When the calculator package is not installed, AppManager.launchApp is called
                // with that package instead and the stored id is left unchanged, so the row stays
                // unselected after updateState.
                if (!AppManager.getInstance(RuyiSettingKeyup.this).getInstalledState(AppManager.PN_CALCULATOR)) {
                	AppManager.getInstance(RuyiSettingKeyup.this).launchApp(RuyiSettingKeyup.this, AppManager.PN_CALCULATOR);
                }else {
        			SettingManager.getInstance(RuyiSettingKeyup.this).saveKeyupId(SettingManager.KEYUP_CALCULATOR);
                }
        		
        	}
            break;
        }
        case R.id.keyup_normal_layout:
        case R.id.keyup_normal_switch: {
        	// The normal row does not toggle: tapping it stores KEYUP_NORMAL even when it is
        	// already selected.
        	SettingManager.getInstance(RuyiSettingKeyup.this).saveKeyupId(SettingManager.KEYUP_NORMAL);
        	
            break;
        }
        case R.id.keyup_time_layout:
        case R.id.keyup_time_switch: {
        	if(keyupId == SettingManager.KEYUP_TIME) {
        		SettingManager.getInstance(RuyiSettingKeyup.this).saveKeyupId(SettingManager.KEYUP_NORMAL);
        	}else {
                // If the voice player package is missing and the channel string contains any of
                // the three listed names, the handler returns at once, skipping both the save and
                // updateState. For other channels, launchApp is called with that package and the
                // id is not changed.
                if (!AppManager.getInstance(RuyiSettingKeyup.this).getInstalledState(AppManager.PN_VOICEPLAER)) {
                	if (getString(R.string.umeng_channel).contains("小米") || 
                			getString(R.string.umeng_channel).contains("华为") ||
                			getString(R.string.umeng_channel).contains("vivo"))  {
                		return;
                	} else {
                    	AppManager.getInstance(RuyiSettingKeyup.this).launchApp(RuyiSettingKeyup.this, AppManager.PN_VOICEPLAER);
                	}
                } else { //No need to install
        			SettingManager.getInstance(RuyiSettingKeyup.this).saveKeyupId(SettingManager.KEYUP_TIME);
                }
        	}
            break;
        }
        case R.id.keyup_tp_layout:
        case R.id.keyup_tp_switch: {
        	// The tp row toggles like flashlight and needs no installed package.
        	if(keyupId == SettingManager.KEYUP_TP) {
        		SettingManager.getInstance(RuyiSettingKeyup.this).saveKeyupId(SettingManager.KEYUP_NORMAL);
        	}else {
        		SettingManager.getInstance(RuyiSettingKeyup.this).saveKeyupId(SettingManager.KEYUP_TP);
        	}
        	break;
        }
        }

        // Runs after every case except the early return in the time branch, repainting the
        // switches from the newly stored id.
        updateState();
    }

    @Override
    public void onResume() {
        super.onResume();
        
        // Repainting on each resume, not only at creation, shows the stored id as it stands
        // whenever the screen comes back to the foreground.
        updateState();
    }
    
    private void updateState() {
        // Each branch gives exactly one switch the green drawable and the other four the
        // unselected one.
        int keyupId = SettingManager.getInstance(RuyiSettingKeyup.this).getKeyupId();
                
        if(keyupId == SettingManager.KEYUP_FlashLight){
        	mFlashLightSwitchBtn.setBackgroundResource(R.drawable.icon_select_green);
        	mTimeSwitchBtn.setBackgroundResource(R.drawable.icon_select_no);
        	mCalculatorSwitchBtn.setBackgroundResource(R.drawable.icon_select_no);
        	mNormalSwitchBtn.setBackgroundResource(R.drawable.icon_select_no);
            mTpSwitchBtn.setBackgroundResource(R.drawable.icon_select_no);
        } else if(keyupId == SettingManager.KEYUP_CALCULATOR){
        	mFlashLightSwitchBtn.setBackgroundResource(R.drawable.icon_select_no);
        	mTimeSwitchBtn.setBackgroundResource(R.drawable.icon_select_no);
        	mCalculatorSwitchBtn.setBackgroundResource(R.drawable.icon_select_green);
        	mNormalSwitchBtn.setBackgroundResource(R.drawable.icon_select_no);
            mTpSwitchBtn.setBackgroundResource(R.drawable.icon_select_no);
        } else if (keyupId == SettingManager.KEYUP_NORMAL){
        	mFlashLightSwitchBtn.setBackgroundResource(R.drawable.icon_select_no);
        	mTimeSwitchBtn.setBackgroundResource(R.drawable.icon_select_no);
        	mCalculatorSwitchBtn.setBackgroundResource(R.drawable.icon_select_no);
        	mNormalSwitchBtn.setBackgroundResource(R.drawable.icon_select_green);
            mTpSwitchBtn.setBackgroundResource(R.drawable.icon_select_no);
        } else if (keyupId == SettingManager.KEYUP_TIME){
        	mFlashLightSwitchBtn.setBackgroundResource(R.drawable.icon_select_no);
        	mTimeSwitchBtn.setBackgroundResource(R.drawable.icon_select_green);
        	mCalculatorSwitchBtn.setBackgroundResource(R.drawable.icon_select_no);
        	mNormalSwitchBtn.setBackgroundResource(R.drawable.icon_select_no);
            mTpSwitchBtn.setBackgroundResource(R.drawable.icon_select_no);
        } else {
            mFlashLightSwitchBtn.setBackgroundResource(R.drawable.icon_select_no);
            mTimeSwitchBtn.setBackgroundResource(R.drawable.icon_select_no);
            mCalculatorSwitchBtn.setBackgroundResource(R.drawable.icon_select_no);
            mNormalSwitchBtn.setBackgroundResource(R.drawable.icon_select_no);
            mTpSwitchBtn.setBackgroundResource(R.drawable.icon_select_green);
        }
    }
}
