/*
 * Shows a Wi-Fi screen with an on/off switch, a row that opens the system Wi-Fi settings, and a
 * local HTML help page in a WebView. The switch starts from WifiManager's current state. Toggling
 * it flips the radio according to the state WifiManager reports, not the switch value. While the
 * activity is resumed, a receiver for Wi-Fi state broadcasts keeps the switch in step with changes
 * made elsewhere. It detaches the toggle listener around each update so the sync does not flip the
 * radio back.
 */
package com.calnonor.qlauncher.settings;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.CompoundButton;

import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.widget.TopBarView;
import com.eldevan.common.widget.setting.SettingView;
import com.eldevan.common.widget.setting.SettingViewCheckbox;
import com.calnonor.qlauncher.BaseActivity;
import com.calnonor.qlauncher.R;
import com.calnonor.qlauncher.customer.BaseConfig;
import com.calnonor.qlauncher.customer.CustomerManager;
import com.calnonor.qlauncher.customer.Lewa;

public class WLANHelper extends BaseActivity implements OnClickListener{
	private SettingView mChangeView;
	private SettingViewCheckbox mStateView;
	private WebView mWebView;
	private TopBarView mTitleLayoutView;
	private WifiManager mWifiManager;
	/**
	 * Setting text size, read from FontManagerImpl in onCreate and applied to both rows by
	 * setTextSize.
	 */
	private int mTextSize=0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_wlanhelper);
		mTextSize=FontManagerImpl.getInstance(this).getSettingGeneralSize();
		mWifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
		initTopBarView();
		mStateView=(SettingViewCheckbox)findViewById(R.id.settings_wlanhelperState);
		mStateView.setText(R.string.settings_system_wifi);
		// Seeds the switch from the radio's current state before the listener is attached on the
		// next lines, so this first setting cannot trigger a toggle.
		mStateView.setSwitchState(mWifiManager.isWifiEnabled());
		mStateView.setEnableds(true);
		mStateView.setOnCheckedChangeListener(mWifiStateSwitcher);
		mStateView.setOnClick(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mStateView.performClick();
			}
		});
		
		mChangeView=(SettingView)findViewById(R.id.settings_wlanhelperChoose);
		mChangeView.setText(R.string.wlan_select);
		mChangeView.setArrowVisiliable(View.VISIBLE);
		mChangeView.setOnClickListener(this);
		
		mWebView=(WebView) findViewById(R.id.wifi_helper);
		BaseConfig customer=CustomerManager.getInstance(getApplicationContext()).getCustomerConfiguration();
		// The help page is hidden for the Lewa customer configuration, but it is still configured
		// and loaded below.
		if (customer instanceof Lewa) {
			mWebView.setVisibility(View.GONE);
		}
		WebSettings wSet=mWebView.getSettings();
		   wSet.setJavaScriptEnabled(true);
		  //促使页面填满Window 
	      wSet.setUseWideViewPort(true);
	      //以概览模式加载页面，使内容适应屏幕宽度
	      wSet.setLoadWithOverviewMode(true); 
		mWebView.loadUrl("file:///android_asset/wlanhelp/wlanhelp.html");
		// Must run after both rows are looked up above, since it dereferences mChangeView and
		// mStateView.
		setTextSize();
	}
	
	 private void setTextSize(){
		 mChangeView.setTextSize(mTextSize, 0);
		 mChangeView.setItemHeight(true);
		 mStateView.setTextSize(mTextSize, 0);
		 mStateView.setItemHeight(true);
	 }
	
	 private void initTopBarView() {
		 mTitleLayoutView = (TopBarView) findViewById(R.id.titleView);
		 mTitleLayoutView.setTitleSize();
		 mTitleLayoutView.setOptionLayoutVisible(false);
		 mTitleLayoutView.setTitle(getString(R.string.wlan_free));
		 mTitleLayoutView.setOnCancelListener(new TopBarView.OnCancelClickListener() {
			@Override
			public void onCancelClickListener() {
				finish();
			}
		});
	 }
	 
	@Override
	public void onClick(View v) {
		// Only the choose row is wired to this listener, and any exception while launching the
		// system Wi-Fi settings is swallowed so the screen stays open.
		if (v==mChangeView) {
			try {
				Intent intentWifi = new Intent(Settings.ACTION_WIFI_SETTINGS);
				startActivity(intentWifi);
			} catch (NullPointerException e) {
				
			} catch (ActivityNotFoundException e) {
				
			}catch (Exception e) {
				
			}
		}
	}
	
	
	@Override
    public void onResume() {
        super.onResume();
        // Registered here and unregistered in onPause, so the switch is only updated while the
        // screen is in the foreground; the two calls must stay paired.
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        registerReceiver(mIntentReceiver, filter);
    }
	
	@Override
	public void onPause() {
		super.onPause();
		unregisterReceiver(mIntentReceiver);
	}
	
	private final BroadcastReceiver mIntentReceiver = new IntentReceiver();
	
	private class IntentReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
				// A missing extra reads as 0, the value of WIFI_STATE_DISABLING, so it falls into
				// a case that changes nothing.
				int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
				Log.e("temp","wifiState"+wifiState);
				// Only the settled states DISABLED and ENABLED move the switch; transitional and
				// unknown states leave it as it is.
				switch (wifiState) {
				case WifiManager.WIFI_STATE_DISABLING:
					break;
				case WifiManager.WIFI_STATE_DISABLED:
					// The listener is removed while the switch is set and then restored. Left
					// attached, setting the switch would call mWifiStateSwitcher and toggle the
					// radio back against the broadcast.
					mStateView.setOnCheckedChangeListener(null);
					mStateView.setSwitchState(false);
					mStateView.setOnCheckedChangeListener(mWifiStateSwitcher);
					break;
				case WifiManager.WIFI_STATE_ENABLING:
					break;
				case WifiManager.WIFI_STATE_ENABLED:
					mStateView.setOnCheckedChangeListener(null);
					mStateView.setSwitchState(true);
					mStateView.setOnCheckedChangeListener(mWifiStateSwitcher);
					break;
				case WifiManager.WIFI_STATE_UNKNOWN:
					break;
				default:
					break;
				}
			} else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
			}
		}
	}

	/**
	 * Ignores isChecked and inverts the radio from WifiManager's state: enabled or enabling turns
	 * it off, disabled or disabling turns it on, and WIFI_STATE_UNKNOWN changes nothing. For
	 * example, a tap while the radio is still enabling disables it. Exceptions from WifiManager
	 * are printed and not rethrown.
	 */
	private CompoundButton.OnCheckedChangeListener mWifiStateSwitcher = new CompoundButton.OnCheckedChangeListener() {
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			try{
				int state = mWifiManager.getWifiState();
				if (state == WifiManager.WIFI_STATE_ENABLED || state == WifiManager.WIFI_STATE_ENABLING) {
					mWifiManager.setWifiEnabled(false);
					mStateView.setSwitchState(false);
				} else if (state == WifiManager.WIFI_STATE_DISABLED || state == WifiManager.WIFI_STATE_DISABLING) {
					mWifiManager.setWifiEnabled(true);
					mStateView.setSwitchState(true);
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
    };
}
