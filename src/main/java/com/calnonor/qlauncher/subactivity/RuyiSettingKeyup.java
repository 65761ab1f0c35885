/*
 * Lets the user pick one of five key-up modes, stored with AppSettings.setKeyupMode and shown as a
 * group of radio buttons. Each option has a row layout and a radio button, and both send clicks to
 * this activity's onClick. onClick writes the matching mode and then calls refreshSelection.
 * refreshSelection reads the stored mode back and turns on exactly one radio. onResume also calls
 * it, so the buttons match the stored setting each time the screen comes back.
 */
package com.calnonor.qlauncher.subactivity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.calnonor.qlauncher.R;

public class RuyiSettingKeyup extends Activity implements View.OnClickListener {
	
	private Context context;
	private TextView titleView;	
	private RelativeLayout backgroundLayout;
	private ImageButton backButton;
	
	private RelativeLayout optionTwoLayout;
	private RelativeLayout optionThreeLayout;
	private RelativeLayout optionFourLayout;
	private RelativeLayout optionOneLayout;
	private RelativeLayout optionFiveLayout;
	
	private ImageButton optionTwoButton;
	private ImageButton optionThreeButton;
	private ImageButton optionFourButton;
	private ImageButton optionOneButton;
	private ImageButton optionFiveButton;
	
	/**
	 * Lights one button with btn_radio_on and sets the other four to btn_radio_off, always based
	 * on the value read back from storage. For example, a stored OPTION_THREE lights only
	 * optionThreeButton.
	 */
	private void refreshSelection() {
		int option = AppSettings.getKeyupMode(context);
		if (option == AppSettings.OPTION_TWO) {
			optionTwoButton.setBackgroundResource(R.drawable.btn_radio_on);
			optionOneButton.setBackgroundResource(R.drawable.btn_radio_off);
			optionThreeButton.setBackgroundResource(R.drawable.btn_radio_off);
			optionFourButton.setBackgroundResource(R.drawable.btn_radio_off);
			optionFiveButton.setBackgroundResource(R.drawable.btn_radio_off);
		} else if (option == AppSettings.OPTION_THREE) {
			optionTwoButton.setBackgroundResource(R.drawable.btn_radio_off);
			optionOneButton.setBackgroundResource(R.drawable.btn_radio_off);
			optionThreeButton.setBackgroundResource(R.drawable.btn_radio_on);
			optionFourButton.setBackgroundResource(R.drawable.btn_radio_off);
			optionFiveButton.setBackgroundResource(R.drawable.btn_radio_off);
		} else if (option == AppSettings.OPTION_FOUR) {
			optionTwoButton.setBackgroundResource(R.drawable.btn_radio_off);
			optionOneButton.setBackgroundResource(R.drawable.btn_radio_off);
			optionThreeButton.setBackgroundResource(R.drawable.btn_radio_off);
			optionFourButton.setBackgroundResource(R.drawable.btn_radio_on);
			optionFiveButton.setBackgroundResource(R.drawable.btn_radio_off);
		} else if(option == AppSettings.OPTION_ONE) {
			optionTwoButton.setBackgroundResource(R.drawable.btn_radio_off);
			optionOneButton.setBackgroundResource(R.drawable.btn_radio_on);
			optionThreeButton.setBackgroundResource(R.drawable.btn_radio_off);
			optionFourButton.setBackgroundResource(R.drawable.btn_radio_off);
			optionFiveButton.setBackgroundResource(R.drawable.btn_radio_off);
		} 
		else{
			optionTwoButton.setBackgroundResource(R.drawable.btn_radio_off);
			optionOneButton.setBackgroundResource(R.drawable.btn_radio_off);
			optionThreeButton.setBackgroundResource(R.drawable.btn_radio_off);
			optionFourButton.setBackgroundResource(R.drawable.btn_radio_off);
			optionFiveButton.setBackgroundResource(R.drawable.btn_radio_on);
		} 
	}
	    
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.initialize();
        // Must come before setContentView, or the framework rejects the feature request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.setting_key_up);
        context = this;
        titleView = (TextView) findViewById(R.id.common_title);
        titleView.setTextSize(AppSettings.getTitleTextSize(context));
        backgroundLayout = (RelativeLayout) findViewById(R.id.common_root_layout);        
        
        backButton = (ImageButton) findViewById(R.id.common_back_button);
        backButton.setOnClickListener(new BackKeyClickListener(this));
        
        // The theme background is read only here at creation, so a theme changed while this screen
        // is paused shows only after the screen is recreated.
        int themeIndex = AppSettings.getThemeIndex(context);
        backgroundLayout.setBackgroundResource(AppSettings.themeBackgrounds[themeIndex]);
        titleView.setTextSize(AppSettings.getTitleTextSize(context));
        optionTwoLayout = (RelativeLayout) findViewById(R.id.key_up_option_two_layout);
        optionTwoButton = (ImageButton) findViewById(R.id.key_up_option_two_radio);
        // Both the row and its radio are wired to the same handler, so tapping either one selects
        // the option.
        optionTwoLayout.setOnClickListener(this);
        optionTwoButton.setOnClickListener(this);
        
        optionThreeLayout = (RelativeLayout) findViewById(R.id.key_up_option_three_layout);
        optionThreeButton = (ImageButton) findViewById(R.id.key_up_option_three_radio);
        optionThreeLayout.setOnClickListener(this);
        optionThreeButton.setOnClickListener(this);
        
        optionFourLayout = (RelativeLayout) findViewById(R.id.key_up_option_four_layout);
        optionFourButton = (ImageButton) findViewById(R.id.key_up_option_four_radio);
        optionFourLayout.setOnClickListener(this);
        optionFourButton.setOnClickListener(this);
        
        optionOneLayout = (RelativeLayout) findViewById(R.id.key_up_option_one_layout);
        optionOneButton = (ImageButton) findViewById(R.id.key_up_option_one_radio);
        optionOneLayout.setOnClickListener(this);
        optionOneButton.setOnClickListener(this);
        optionFiveLayout = (RelativeLayout) findViewById(R.id.key_up_option_five_layout);
        optionFiveButton = (ImageButton) findViewById(R.id.key_up_option_five_radio);
        optionFiveLayout.setOnClickListener(this);
        optionFiveButton.setOnClickListener(this);
        
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // onResume always follows onCreate, so this call paints the buttons on first display. It
        // also picks up a mode changed elsewhere while the screen was paused.
        refreshSelection();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onClick(View view) {        
        // The radio id and the layout id of each option share a case, so either view writes the
        // same mode.
        switch (view.getId()) {
            case R.id.key_up_option_one_radio:
            case R.id.key_up_option_one_layout:
                AppSettings.setKeyupMode(context, AppSettings.OPTION_ONE);
                break;
            case R.id.key_up_option_two_radio:
            case R.id.key_up_option_two_layout:                
                AppSettings.setKeyupMode(context, AppSettings.OPTION_TWO);
                break;
            case R.id.key_up_option_three_radio:
            case R.id.key_up_option_three_layout:                
                AppSettings.setKeyupMode(context, AppSettings.OPTION_THREE);
                break;
            case R.id.key_up_option_four_radio:
            case R.id.key_up_option_four_layout:                
                AppSettings.setKeyupMode(context, AppSettings.OPTION_FOUR);
                break;
            case R.id.key_up_option_five_radio:
            case R.id.key_up_option_five_layout:
                AppSettings.setKeyupMode(context, AppSettings.OPTION_FIVE);
                break;
            // Unrecognised ids write nothing, but refreshSelection below still runs and simply
            // repaints the stored state.
            default:
                break;
        }
        // Repaints from the stored value after the write, so the buttons show what was actually
        // saved, not just what was tapped.
        refreshSelection();
    }

	/** The title bar's back button closes the screen. */
	static final class BackKeyClickListener implements View.OnClickListener {
		private final RuyiSettingKeyup activity;

		BackKeyClickListener(RuyiSettingKeyup activity) {
			this.activity = activity;
		}

		public void onClick(View v) {
			// Only finishes the activity; unlike the auth screen's back listener, no transition
			// animation is chosen here.
			activity.finish();
		}
	}
}
