/*
 * Shows whether an activation code is stored for this device and lets the user enter or clear one.
 * onCreate binds the views, shows the device's IMEI and MAC, and calls refreshAuthState, which
 * picks the authorized or unauthorized panel from AppSettings.getAuthCode. Activating opens
 * RuyiCommonInputActivity for a result. onActivityResult passes a non-empty code to AuthSubmitTask
 * on a new thread, which stores the code only on success. It then posts MSG_AUTH_OK or
 * MSG_AUTH_REFUSED to handler so the views are updated on the handler's looper. Resetting clears
 * the stored code and repaints at once.
 */
package com.calnonor.qlauncher.subactivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.calnonor.qlauncher.R;

public class RuyiSettingAuth extends Activity {
	
	Context context;
	private String logTag = "RuyiSettingAuth";
	private TextView titleView;	
	private RelativeLayout rootLayout;
	private RelativeLayout resetLayout;
	private RelativeLayout activateLayout;
	LinearLayout contentLayout;
	private TextView imeiView;
	private TextView macView;
	private TextView subtitleView;
	private TextView statusView;
	private ImageButton backButton;
	private TextView codeView;
	private LinearLayout authorizedLayout;
	private LinearLayout unauthorizedLayout;
	
	/**
	 * Created during field initialization, so it binds to the looper of the thread that constructs
	 * the activity. AuthSubmitTask posts here from its worker thread so that refreshAuthState
	 * touches views on that looper instead of on the worker.
	 */
	Handler handler = new AuthHandler(this, Looper.myLooper());
		
	//点击返回按钮
	class BackClickListener3 implements ImageButton.OnClickListener {
		private Activity activity;
		
		public BackClickListener3(Activity activity) {
	        super();
	        this.activity = activity;
        }
		
		@Override
        public void onClick(View v) {
            this.activity.finish();            
            // The push transition is applied only when underScreenAnimation equals 1; any other
            // value leaves the default exit animation.
            if (AppSettings.underScreenAnimation == 1) {
                overridePendingTransition(R.anim.push_left_out, R.anim.push_left_in);
            }
        }
	}
	
	class ResetClickListener implements RelativeLayout.OnClickListener {
		private Activity activity;
		
		public ResetClickListener(Activity activity) {
	        super();
	        this.activity = activity;
        }

		@Override
        public void onClick(View v) {
            String authCode = AppSettings.getAuthCode(context);
            // The write is skipped when nothing is stored; either way the refresh below repaints,
            // which with no code shows the unauthorized panel.
            if (authCode != null) {
                AppSettings.setAuthCode(context, null);
            }
            refreshAuthState();
        }
		
	}
	
	class ActivateClickListener implements RelativeLayout.OnClickListener {
		private Activity activity;
		
		public ActivateClickListener(Activity activity) {
	        super();
	        this.activity = activity;
        }

		@Override
        public void onClick(View v) {
            Intent intent = new Intent();
            intent.setClass(context, RuyiCommonInputActivity.class);
            intent.putExtra(RuyiCommonInputActivity.KEY_CONTENT_TITLE, context.getString(R.string.common_auth_input_title));
            // Limits the entry to the length RuyiCommonInputActivity defines for auth codes.
            intent.putExtra(RuyiCommonInputActivity.KEY_TEXT_MAX_LENGHT,
                    RuyiCommonInputActivity.TEXT_LENGHT_FOR_AUTH);
            intent.putExtra(RuyiCommonInputActivity.KEY_CONFIRM_BUTTON_TEXT, context.getString(R.string.common_auth_commit_text));
            // Request code 0 is not checked later; onActivityResult reacts to every result code
            // that equals RESULT_OK.
            startActivityForResult(intent, 0);
        }
		
	}
	
	/**
	 * Only null counts as unauthorized. Any non-null value, even an empty string, shows the
	 * authorized panel and is written into codeView.
	 */
	final void refreshAuthState() {
		String authCode = AppSettings.getAuthCode(context);
		if (authCode == null) {			
			statusView.setText(context.getString(R.string.auth_state_unauthed));
			unauthorizedLayout.setVisibility(View.VISIBLE);
			authorizedLayout.setVisibility(View.GONE);
		} else {
			statusView.setText(context.getString(R.string.auth_state_authed));
			unauthorizedLayout.setVisibility(View.GONE);
			authorizedLayout.setVisibility(View.VISIBLE);
			codeView.setText(authCode);
		}
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled entry (any result other than RESULT_OK) does nothing, and data is read only
        // inside this branch.
        if (resultCode == RESULT_OK) {
            // Connectivity is checked before submitting; when offline, only a toast appears and no
            // thread starts.
            if (AppState.isOnline(context)) {
                String authCode = data.getStringExtra(RuyiCommonInputActivity.KEY_RESULT_BODY);
                if (authCode == null || authCode.length() == 0) {
                    ToastUtils.show(context,
                            context.getString(R.string.auth_state_authed));
                } else {
                    // The network request runs off the UI thread, and each confirmed entry starts
                    // its own thread.
                    new Thread(new AuthSubmitTask(this, authCode)).start();
                }
            } else {
                ToastUtils.show(context, context.getString(R.string.operation_need_internet_support));
            }
        }
    }
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.initialize();
        // The no-title feature has to be requested before setContentView installs the content, or
        // the framework rejects it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.setting_auth);
        // Assigned before any of the lookups below use it; the listeners and AuthSubmitTask also
        // read this field later.
        context = this;
        contentLayout = (LinearLayout)findViewById(R.id.common_content_layout);
        this.subtitleView = (TextView)findViewById(R.id.settings_subtitle);
        subtitleView.setTextSize(AppSettings.getSubtitleTextSize(context));
        rootLayout = (RelativeLayout) findViewById(R.id.common_root_layout);        
        titleView = (TextView) findViewById(R.id.common_title);
        statusView = (TextView) findViewById(R.id.img_auth_state);
        backButton = (ImageButton) findViewById(R.id.common_back_button);
        backButton.setOnClickListener(new BackClickListener3(this));  
        authorizedLayout = (LinearLayout) findViewById(R.id.authorized_layout);
        codeView = (TextView) findViewById(R.id.authrized_layout_code_value);
        unauthorizedLayout = (LinearLayout) findViewById(R.id.unauthorized_layout);
        activateLayout = (RelativeLayout) findViewById(R.id.auth_activate_layout);
        activateLayout.setOnClickListener(new ActivateClickListener(this));
        resetLayout = (RelativeLayout) findViewById(R.id.auth_reset_layout);
        resetLayout.setOnClickListener(new ResetClickListener(this));
        imeiView = (TextView) findViewById(R.id.authrized_layout_imei);
        macView = (TextView) findViewById(R.id.authrized_layout_mac);
        
        String imei = ContactHelper.getImei(context);
        // A null or empty IMEI shows the "unavaliable" string instead of a blank label.
        if (imei == null || imei.length() == 0) {
        	imeiView.setText(context.getString(R.string.unavaliable));
        } else {
        	imeiView.setText("IMEI:" + imei);
        }
        String mac = ContactHelper.getMacAddress(context);
        
        if (mac == null || mac.length() == 0) {
        	macView.setText(context.getString(R.string.unavaliable));
        } else {
        	macView.setText(" MAC:" + mac);
        }
        
        // First paint of the auth panels; later repaints come from the reset listener and
        // AuthHandler.
        refreshAuthState();
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Theme and text sizes are reapplied on every resume, so settings changed on other screens
        // show when the user comes back. The stored index selects an entry of themeBackgrounds.
        int themeIndex = AppSettings.getThemeIndex(context);
        rootLayout.setBackgroundResource(AppSettings.themeBackgrounds[themeIndex]);
        titleView.setTextSize(AppSettings.getTitleTextSize(context));
        statusView.setTextSize(AppSettings.getTitleTextSize(context));
    }
    

	/**
	 * Values for Message.what, sent by AuthSubmitTask and read by AuthHandler.
	 */
	static final int MSG_AUTH_OK = 1;
	static final int MSG_AUTH_REFUSED = 2;

	/** Shows the activation server's answer and repaints the panels. */
	static final class AuthHandler extends Handler {
		private final RuyiSettingAuth activity;

		AuthHandler(RuyiSettingAuth activity, Looper looper) {
			super(looper);
			this.activity = activity;
		}

		@Override
		public void handleMessage(android.os.Message msg) {
			// Only MSG_AUTH_OK selects the success text; every other what value, MSG_AUTH_REFUSED
			// included, shows the refusal.
			ToastUtils.show(activity.context, activity.getString(msg.what == MSG_AUTH_OK
					? R.string.ruyi_auth_ok : R.string.ruyi_auth_refused));
			activity.refreshAuthState();
		}
	}

	/**
	 * Sends the code with this device's IMEI and MAC to the activation server (slot
	 * URL_AUTHORIZE). Only its success answer, RuyiResult 200, stores the code.
	 */
	static final class AuthSubmitTask implements Runnable {
		private final RuyiSettingAuth activity;
		private final String code;

		AuthSubmitTask(RuyiSettingAuth activity, String code) {
			this.activity = activity;
			this.code = code;
		}

		public void run() {
			// Stays null if the request throws, and the check below treats null as a refusal.
			String reply = null;
			try {
				java.util.List<org.apache.http.message.BasicNameValuePair> params = new java.util.ArrayList<org.apache.http.message.BasicNameValuePair>();
				// The device identifiers are read again here on the worker thread and sent with
				// the code as request parameters.
				params.add(new org.apache.http.message.BasicNameValuePair("imei", ContactHelper.getImei(activity.context)));
				params.add(new org.apache.http.message.BasicNameValuePair("mac", ContactHelper.getMacAddress(activity.context)));
				params.add(new org.apache.http.message.BasicNameValuePair("code", code));
				reply = new com.calnonor.qlauncher.config.HttpUtilities(activity.context).getResultUseGet(params,
						com.calnonor.qlauncher.config.HttpUtilities.URL_AUTHORIZE);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Success is a substring match on the reply body. For example,
			// "<r><RuyiResult>200</RuyiResult></r>" passes, while "<RuyiResult>500</RuyiResult>"
			// or a null reply fails.
			boolean ok = reply != null && reply.contains("<RuyiResult>200</RuyiResult>");
			if (ok) {
				// The code is stored before the message is sent, so when handleMessage calls
				// refreshAuthState the new code is already readable.
				AppSettings.setAuthCode(activity.context, code);
			}
			activity.handler.sendEmptyMessage(ok ? MSG_AUTH_OK : MSG_AUTH_REFUSED);
		}
	}
}
