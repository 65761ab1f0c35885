/*
 * Full-screen SOS screen that, when a phone contact is flagged, shows it and runs two countdowns:
 * an SMS through MmsUtils after 3.5 s and a call to the SOS number after 6 s. The close control
 * cancels both, and tapping the contact calls at once. With the countdown setting off, neither
 * timer starts. Without a phone contact it opens SetupWizard with start 4, end 7 and state false
 * and finishes. Launched with EXTRA_EXTRANAL true, it shows over the lock screen and turns the
 * screen on. Both countdowns are CallTimeCount instances that differ only by type.
 */
package com.calnonor.qlauncher.sos;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.common.widget.RuyiToast;
import com.calnonor.qlauncher.BaseActivity;
import com.calnonor.qlauncher.FontManager;
import com.calnonor.qlauncher.R;
import com.calnonor.qlauncher.customer.CustomerManager;
import com.calnonor.qlauncher.customer.Lewa;
import com.calnonor.qlauncher.mms.MessageSender;
import com.calnonor.qlauncher.mms.MmsUtils;
import com.calnonor.qlauncher.settings.SettingManager;
import com.calnonor.qlauncher.setupwizard.SetupWizard;
import com.calnonor.qlauncher.setupwizard.WizardManager;

public class SosShow extends BaseActivity implements View.OnClickListener {


	private LinearLayout mMiddleLayout, mMiddleSetLayout;
	private RelativeLayout mCloseLayout;
	private TextView mCountSos;
	private CallTimeCount mCallTimer = null;
	private CallTimeCount mSendMmsTimer = null;
	private Button mContactBtn;
	private TextView mMiddleNoSetInfo,mSosInfo;

	/**
	 * Seconds shown in the info text before the first tick replaces it.
	 */
	private final static int DEFAULT_INFO = 5;
	private final static int DELAY_TIME_SPACING = 1000;

	/**
	 * The message countdown (3500 ms) ends before the call countdown (6000 ms), so the SMS is on
	 * its way before the dialer takes over; both tick every 1000 ms.
	 */
	private final static int CALL_DELAY_TIME = 6000;
	private final static int MMS_DELAY_TIME  = 3500;


	private final static int TYPE_MMS_COUNTDOWN = 0;
	private final static int TYPE_PHONE_CALL = 1;
	
	private Context mContext;
	public static String EXTRA_EXTRANAL = "extra_external" ;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;

		if( !SosManager.getInstance(this).hasPhoneContact()){
			//激发SOS模式时，如果SOS设置被抹掉了(即未设置)，那么跳转到设置drawer界面
			Intent intent=new Intent();
			intent.setClass(mContext, SetupWizard.class);
		    intent.putExtra(WizardManager.EXTRA_WIZARD_START, 4);
			intent.putExtra(WizardManager.EXTRA_WIZARD_END, 7);
			intent.putExtra(WizardManager.EXTRA_WIZARD_STATE, false);
			startActivity(intent);
			finish();
			return ;
		}
		
		// Lock-screen flags are set only for an external launch; each flag appears in both value
		// and mask so only these bits change.
		if (getIntent().getBooleanExtra(EXTRA_EXTRANAL,false)) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
	    		   WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON, 
				   WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
	    		   WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
			
			if (!SosManager.getInstance(this).hasPhoneContact()) {
				//激发SOS模式时，如果SOS设置被抹掉了(即未设置)，那么跳转到设置drawer界面
				Intent intent=new Intent();
				intent.setClass(this, SetupWizard.class); 
			    intent.putExtra(WizardManager.EXTRA_WIZARD_START, 4);
				intent.putExtra(WizardManager.EXTRA_WIZARD_END, 7);
				intent.putExtra(WizardManager.EXTRA_WIZARD_STATE, false);
				startActivity(intent);
				finish();	
				return ;
			}					
		} 
			  
	
		setContentView(R.layout.sos_show_new);
		initView();
		updateUI();
			
		// With the countdown setting off nothing is scheduled: the info text and a toast say so,
		// and the call happens only on a tap.
		if (SosManager.getInstance(this).hasPhoneContact()) {
			if (!SettingManager.getInstance(this).getSosCountDownState()) {
				mSosInfo.setText(getString(R.string.sos_setupwizard_state_off));
				RuyiToast.show(SosShow.this, getString(R.string.sos_setupwizard_state_off));		
			} else {
				mCallTimer = new CallTimeCount(CALL_DELAY_TIME,DELAY_TIME_SPACING, TYPE_PHONE_CALL);
				mCallTimer.start();
			
				mSendMmsTimer = new CallTimeCount(MMS_DELAY_TIME,DELAY_TIME_SPACING, TYPE_MMS_COUNTDOWN);
				mSendMmsTimer.start();
			}	
		}
		
		
	}

	/**
	 * One timer class for both countdowns; mType picks what onTick and onFinish do.
	 */
	class CallTimeCount extends CountDownTimer {
		int mType;

		public CallTimeCount(long millisInFuture, long countDownInterval, int type) {
			super(millisInFuture, countDownInterval);
			mType = type ;
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			if (mType == TYPE_PHONE_CALL) {
			    // -1 means no slot extra is added, leaving the SIM choice to the dialer; only a
			    // Lewa customer configuration with exactly two SIMs uses the stored default index.
			    int simIndex = -1;
		        if(CustomerManager.getInstance(mContext).getCustomerConfiguration() instanceof Lewa && MessageSender.getSimList(SosShow.this).size() == 2){
		            simIndex = SosManager.getInstance(SosShow.this).getSendMessagDefaultSimId();
		        }
			    Intent intent = new Intent("android.intent.action.CALL",Uri.parse("tel:" + SosManager.getInstance(SosShow.this).getSosPhoneNumber()));	
			    if(simIndex != -1){
				    intent.putExtra("com.android.phone.extra.slot",simIndex);
				}
				startActivity(intent);		
				finish();
			} else if (mType == TYPE_MMS_COUNTDOWN) {
				
				// The SMS send runs on its own thread, off the main thread that delivers timer
				// callbacks, so finishing the activity does not stop it.
				new Thread(new Runnable(){

					@Override
					public void run() {
						MmsUtils.sendSms(mContext);
					}
							
				}).start();
				
			}
					
		}

		@Override
		public void onTick(long millisUntilFinished) {

			// Only the call countdown updates the screen; message ticks are ignored.
			if (mType == TYPE_PHONE_CALL) {
				
				mCountSos.setVisibility(View.VISIBLE);
				// Integer division truncates: 5999 ms left shows 5, and anything under 1000 ms
				// shows 0, which switches to the "now" text instead of the formatted seconds.
				int seconds = (int) (millisUntilFinished / 1000);
				mCountSos.setText(String.valueOf(seconds));
				if (seconds != 0) {
					mSosInfo.setText(String.format(getString(R.string.sos_info), seconds));
				} else {
					mSosInfo.setText(R.string.sos_info_now);
				}
			}
		}
	}

	private void initView() {
		mCountSos = (TextView) findViewById(R.id.Count_sos);
		
		mSosInfo = (TextView)findViewById(R.id.dailInfo);
		mSosInfo.setText(String.format(getString(R.string.sos_info), DEFAULT_INFO));
		mMiddleLayout = (LinearLayout) findViewById(R.id.middleLayout);
		mContactBtn = (Button) findViewById(R.id.contactIcon);
		mMiddleNoSetInfo = (TextView) findViewById(R.id.middleNoSetInfo);
		mMiddleSetLayout = (LinearLayout) findViewById(R.id.middleSet);
		mMiddleSetLayout.setOnClickListener(this);
		mMiddleNoSetInfo.setOnClickListener(this);
		mMiddleLayout.setOnClickListener(this);
		mCloseLayout = (RelativeLayout) findViewById(R.id.Closed_sos);
		mCloseLayout.setOnClickListener(this);
		updateTextSize();
	}
	
	/**
	 * Shows at most the last two characters of the name on the contact button, so "Alice" becomes
	 * "ce"; without a phone contact the avatar mask and the not-set hint replace the contact
	 * panel.
	 */
	private void updateUI() {

		if (SosManager.getInstance(this).hasPhoneContact()) {
			String phoneName = SosManager.getInstance(this).getSosPhoneName();
			if (phoneName != null) {
				if(phoneName.length()<=2){
					mContactBtn.setText(phoneName);
				}else{
					mContactBtn.setText(phoneName.substring(phoneName.length()-2));
				}
			}	
			
			mMiddleNoSetInfo.setVisibility(View.GONE);
			mMiddleSetLayout.setVisibility(View.VISIBLE);
		} else {
			mContactBtn.setBackgroundResource(R.drawable.cell_icon_contact_avatar_mask);
			mMiddleNoSetInfo.setVisibility(View.VISIBLE);
			mMiddleSetLayout.setVisibility(View.GONE);
		}
	}

	private void updateTextSize() {
		int textSize = FontManager.getTitleTextSize(this);
		mContactBtn.setTextSize(textSize);
	}

	@Override
	public void onClick(View v) {
		// Only the setup-wizard branches use this intent.
		Intent intent = new Intent();
		switch (v.getId()) {
		// Closing cancels both countdowns, so neither the call nor the SMS goes out.
		case R.id.Closed_sos:
			if (mCallTimer != null)
				mCallTimer.cancel();
			if(mSendMmsTimer != null){
				mSendMmsTimer.cancel();
			}
			finish();
			break;
		case R.id.middleLayout:
			// Calls at once; only the call countdown is cancelled, so the SMS countdown still runs
			// to its end.
			if (SosManager.getInstance(this).hasPhoneContact()) {
				if (mCallTimer != null)
					mCallTimer.cancel();
				startActivity(new Intent("android.intent.action.CALL",Uri.parse("tel:" + SosManager.getInstance(this).getSosPhoneNumber())));		
				finish();
			} else {
				intent.setClass(this, SetupWizard.class);		
			    intent.putExtra(WizardManager.EXTRA_WIZARD_START, 4);
				intent.putExtra(WizardManager.EXTRA_WIZARD_END, 7);
				intent.putExtra(WizardManager.EXTRA_WIZARD_STATE, false);
				startActivity(intent);
				finish();		
			}
			break;
		case R.id.middleNoSetInfo:
			intent.setClass(this, SetupWizard.class);
		    intent.putExtra(WizardManager.EXTRA_WIZARD_START, 4);
			intent.putExtra(WizardManager.EXTRA_WIZARD_END, 7);
			intent.putExtra(WizardManager.EXTRA_WIZARD_STATE, false);
			startActivity(intent);
			finish();
			break;
		// Calls without rechecking for a phone contact; updateUI makes this panel visible only
		// when it found one.
		case R.id.middleSet:
			if (mCallTimer != null)
				mCallTimer.cancel();
			startActivity(new Intent("android.intent.action.CALL",Uri.parse("tel:" + SosManager.getInstance(this).getSosPhoneNumber())));
			finish();
			break;
		}
	}

	@Override
	public void onBackPressed() {
		return ;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	/**
	 * A screen recreated for a configuration change (a rotation, for example) starts its own
	 * timers again, so this one's are cancelled. A finishing screen leaves the SMS countdown
	 * running.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (isChangingConfigurations()) {
			if (mCallTimer != null)
				mCallTimer.cancel();
			if (mSendMmsTimer != null)
				mSendMmsTimer.cancel();
		}
	}

}
