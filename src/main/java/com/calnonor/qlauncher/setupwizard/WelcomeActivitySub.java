/*
 * Shows the screen, after the welcome pages, where the user chooses auto-download and then starts
 * or skips the setup wizard. onCreate applies the customer configuration's mode and logo and, for
 * one channel, broadcasts a theme-plugin request. initViews then sizes the images from screen
 * height, wires the buttons, and applies text sizes and the check icon. The bAutoDownload flag is
 * shared by the icon, its prompt and both buttons. Both buttons save the flag before opening
 * SetupWizard with different extras.
 */
package com.calnonor.qlauncher.setupwizard;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;
import com.calnonor.qlauncher.LauncherApplication;
import com.calnonor.qlauncher.LauncherSharedPreference;
import com.calnonor.qlauncher.ModeManager;
import com.calnonor.qlauncher.R;
import com.calnonor.qlauncher.UmengManager;
import com.calnonor.qlauncher.customer.BaseConfig;
import com.calnonor.qlauncher.customer.CustomerManager;
import com.calnonor.qlauncher.customer.Lewa;
import com.calnonor.qlauncher.theme.ThemePluginReceiver;
import com.calnonor.qlauncher.tool.ImageUtil;

public class WelcomeActivitySub extends Activity {
    public static final String EXTRA_FROM_WELCOME = "Is_from_welcome";

    private ImageView mLogo;
    private ImageView mFirst360Img;
    private ImageView mRendering;
    private ImageView mAssistant;
    private TextView mDownloadPrompt;
    private Button mStartBtn;
    private Button mSkipBtn;
    private LinearLayout wholeLayout;
    private ImageView mAutoDownloadImg;
    /**
     * Starts off, so the icon shows gray until it is tapped.
     */
    private boolean bAutoDownload = false;
    private Handler mHandle = new Handler(Looper.myLooper());
    private FontManagerImpl mFontManager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFontManager = FontManagerImpl.getInstance(this);
        LauncherApplication app = (LauncherApplication)getApplication();

        setContentView(R.layout.setupwizard_start);
        wholeLayout = (LinearLayout) findViewById(R.id.wholeLayout);
        wholeLayout.setBackground(new BitmapDrawable(ImageUtil.readBitMap(this,R.drawable.setupwizard_end)));
        mFirst360Img = (ImageView)findViewById(R.id.first360Img);
        mFirst360Img.setVisibility(View.GONE);
        BaseConfig config = CustomerManager.getInstance(this).getCustomerConfiguration();
        mLogo = (ImageView)findViewById(R.id.setupwizard_logo);
        if (config instanceof Lewa) {
			mLogo.setImageResource(R.drawable.setupwizard_logo_customised);
		}
        // The mode comes from the customer configuration and is stored before any wizard step
        // runs.
        ModeManager.getInstance(this).updateModeState(config.getMode(), false);
        // channel-specific: ask the theme plugin receiver to handle this plugin package
        if("金星源通".equals(getString(R.string.umeng_channel))) {
            // Passes a plugin package name and operation code 3 unchanged with the receiver's
            // theme-changed action.
            Intent intent = new Intent(ThemePluginReceiver.ACTION_THEME_CHANGED);
            intent.putExtra("key_packagename", "com.calnonor.qlauncher.pluginhese");
            intent.putExtra("key_operation", 3);
            sendBroadcast(intent);
        }
        initViews();

    }
    private void initViews() {
        // Every size below is a share of screen height, and the layout params are edited in place.
        int height = HeightManager.getInstance(this).getScreenHeight();
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mLogo.getLayoutParams();
        // With a 1920 px screen: 1920*6/100 = 115 px tall after integer division, and 115*6 = 690
        // px wide.
        lp.height = height*6/100;
        lp.width = lp.height*6;
        
        mRendering = (ImageView) findViewById(R.id.rendering);
        lp = (LinearLayout.LayoutParams) mRendering.getLayoutParams();
        // A square at 48% of height: 1920*48/100 = 921 px per side on a 1920 px screen.
        lp.width = lp.height = height*48/100;
        
        mAssistant = (ImageView) findViewById(R.id.assistant);
        lp = (LinearLayout.LayoutParams) mAssistant.getLayoutParams();
        // 5.2% is computed as a double and then truncated: 1920*5.2/100 = 99.84 becomes 99 px
        // tall, and 99*7 = 693 px wide.
        lp.height = (int)(height*5.2/100);
        lp.width = lp.height*7;
        
        mAutoDownloadImg = (ImageView)findViewById(R.id.welcomeAutoDownload);
        // The icon takes its layout params from HeightManager's check-box params instead of the
        // layout's own.
        mAutoDownloadImg.setLayoutParams(HeightManager.getInstance(this).getCheckBoxLParams());        
        mDownloadPrompt = (TextView) findViewById(R.id.download_prompt);
        
        mSkipBtn = (Button)findViewById(R.id.setupwizard_startSkip);
        mSkipBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
		// Reports event 5 with "5000" through UmengManager; only the skip path reports an event.
		UmengManager.onEvent(WelcomeActivitySub.this, 5, "5000");
		// Both buttons save the flag before leaving, so the choice persists whichever one is used.
		LauncherSharedPreference.getInstance(WelcomeActivitySub.this).saveDownApk(bAutoDownload);
		Intent itent = new Intent();
                itent.setClass(WelcomeActivitySub.this, SetupWizard.class);
                // Start and end are both 9, a value outside the SETTING_TYPE codes 0–3 in
                // WizardManager.
                itent.putExtra(WizardManager.EXTRA_WIZARD_START, 9);
                itent.putExtra(WizardManager.EXTRA_WIZARD_END, 9);
                startActivity(itent);
                finish();
            }
        });
        
        mStartBtn = (Button)findViewById(R.id.setupwizard_startBtn);
        mStartBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LauncherSharedPreference.getInstance(WelcomeActivitySub.this).saveDownApk(bAutoDownload);
                Intent itent = new Intent();
                itent.setClass(WelcomeActivitySub.this, SetupWizard.class);
                // Only pads get explicit extras: a range from SETTING_TYPE_LOCKSCREEN (2) to
                // SETTING_TYPE_PHONECOVER (3), with the state extra set to false. Other devices
                // send no wizard extras.
                if (CustomerManager.getInstance(WelcomeActivitySub.this).isPad()) {
                    itent.putExtra(WizardManager.EXTRA_WIZARD_START, WizardManager.SETTING_TYPE_LOCKSCREEN);
                    itent.putExtra(WizardManager.EXTRA_WIZARD_END, WizardManager.SETTING_TYPE_PHONECOVER);
                    itent.putExtra(WizardManager.EXTRA_WIZARD_STATE, false);
                }
                startActivity(itent);
                finish();
            }
        });
        mAutoDownloadImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
              // The flag drives the icon below; start and skip save it.
              bAutoDownload = !bAutoDownload;
              updateAutoDownloadView();                      
            }
        });
        // the prompt is the check's word: a tap on it works the check too
        mDownloadPrompt.setOnClickListener(v -> mAutoDownloadImg.performClick());
        // Runs after all views are found, because both methods use the fields. The call to
        // updateAutoDownloadView shows the initial gray state.
        setTextSize();
        updateAutoDownloadView();
    }
    private void setTextSize(){
      	// The font manager's sizes are used as pixels, hence COMPLEX_UNIT_PX. The buttons get the
      	// general size and the prompt gets the level-2 hint size.
      	int iTextSize1 = mFontManager.getGeneralSize();
        int iTextSize2 = mFontManager.getGeneralHintSize(FontManagerImpl.TEXT_LEVEL_2);
        mStartBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, iTextSize1);        
        mSkipBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX,iTextSize1);
        mDownloadPrompt.setTextSize(TypedValue.COMPLEX_UNIT_PX,iTextSize2);        
    }
    /**
     * Green when auto-download is on, gray when off; runs at setup and after each toggle.
     */
    private void updateAutoDownloadView(){
      if (bAutoDownload) {
        mAutoDownloadImg.setImageResource(R.drawable.icon_select_green);
       }else{
        mAutoDownloadImg.setImageResource(R.drawable.icon_select_gray);
       }               
    }
    @Override
    public void onPause(){
        super.onPause();        
    }
}
