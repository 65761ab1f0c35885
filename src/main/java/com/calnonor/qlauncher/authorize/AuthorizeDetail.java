/*
 * Shows the device's authorization state (the stored code or a placeholder, plus IMEI and MAC
 * lines) and lets an unauthorized user open AuthorizeInput by tapping the code row. onCreate
 * builds the views and registers a receiver for the success broadcast. When the application says
 * authorization is needed and none is held, it also starts AuthorizeManager's background
 * auto-authorization. The code row is refreshed in onResume and again when that broadcast arrives,
 * both from AuthorizeManager.isAuthorized and getCode, and bHasAuth caches the result to gate
 * taps. The receiver registered in onCreate is unregistered in onDestroy.
 */
package com.calnonor.qlauncher.authorize;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.widget.TopBarView;
import com.eldevan.common.widget.setting.SettingView;
import com.calnonor.qlauncher.LauncherApplication;
import com.calnonor.qlauncher.R;
import com.calnonor.qlauncher.tool.DeviceInfoUtil;

/**
 * [Summary]Authorize detail page. <br> 
 */
public class AuthorizeDetail extends Activity {
	
	/**
	 * Broadcast action sent by AuthorizeManager.doAutoAuth after a successful auto-authorization;
	 * it is the only action this activity's receiver filter holds.
	 */
	public static String ACTION_TAG_SUCESS = "action_update_acode_sucess";
	/**
	 * Sent by doAutoAuth when the IMEI is empty or the server reply is not the bare string "200".
	 */
	public static String ACTION_TAG_FAILED = "action_update_acode_failed";
	private  final BroadcastReceiver mBroadcastReceiver = new MyBroadcastReceiver();
	private TopBarView  titleBar ;
	private SettingView mCodeView;
	private TextView mImeiText;
	private TextView mMacText;
	/**
	 * Last value read from AuthorizeManager.isAuthorized, updated in onResume and onReceive; while
	 * true the code row ignores taps.
	 */
	private boolean bHasAuth;
	/**
	 * General text size in pixels from the font manager, applied with COMPLEX_UNIT_PX to the IMEI
	 * and MAC lines.
	 */
	private int mTextSize;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.authorize_detail);

        FontManagerImpl fontManager = FontManagerImpl.getInstance(this);  
        mTextSize = fontManager.getGeneralSize();
        
        initTitleBar();
        
        mCodeView = (SettingView) findViewById(R.id.authorize_detailCodeView);
        mCodeView.setText(R.string.authorize_code_title);
        mCodeView.setArrowVisiliable(View.VISIBLE);
        mCodeView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only an unauthorized device may enter a code; once authorized, the row just
				// displays the saved code.
				if (bHasAuth == false) {
					Intent intent = new Intent();
					intent.setClass(AuthorizeDetail.this, AuthorizeInput.class);
					startActivity(intent);
				}
			}
		});
        
        mImeiText = (TextView) findViewById(R.id.authorize_detailImei);
        mMacText = (TextView) findViewById(R.id.authorize_detailMac);
        
        // The string resources are format patterns that receive the IMEI and MAC read through
        // DeviceInfoUtil.
        mImeiText.setText( String.format(getString(R.string.authorize_imei), DeviceInfoUtil.getImei(this)));
        mMacText.setText(String.format(getString(R.string.authorize_mac), DeviceInfoUtil.getMacAddress(this)));

        mImeiText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
        mMacText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
        
        // Registered here and unregistered in onDestroy, so the row can update at any point while
        // the activity exists, not only while it is in front.
        IntentFilter localIntentFilter = new IntentFilter(ACTION_TAG_SUCESS);
        registerReceiver(mBroadcastReceiver, localIntentFilter);
        
        // doAutoAuth returns at once and reports back only by broadcast; its success action
        // reaches MyBroadcastReceiver below.
        if (LauncherApplication.issNeedAuthorize(this)) {
        		if (AuthorizeManager.getInstance(this).isAuthorized() == false) {
        			AuthorizeManager.getInstance(this).doAutoAuth();
        		}
        }
        
    }
    

    @Override
    public void onDestroy(){
    	super.onDestroy();
    	this.unregisterReceiver(mBroadcastReceiver);
    }
    
    private void initTitleBar() {
		titleBar = (TopBarView) findViewById(R.id.titleView);
		titleBar.setTitle(getString(R.string.authorize_detail_title));
		titleBar.setTitleSize();
		titleBar.setOnCancelListener(new TopBarView.OnCancelClickListener() {

			@Override
			public void onCancelClickListener() {
				AuthorizeDetail.this.finish();
			}
		});

	}
    
    @Override
    public void onResume() {
    		super.onResume();
    		// Re-read on every resume so the row shows a code saved by AuthorizeInput, which
    		// finishes back to this page after a successful check.
    		bHasAuth = AuthorizeManager.getInstance(this).isAuthorized();
    		// Green state text with the stored code when authorized, gray with the no-code string
    		// otherwise.
    		if (bHasAuth) {
    				mCodeView.setStateTextColor(getResources().getColor(R.color.tv_green));
    		} else {
    				mCodeView.setStateTextColor(getResources().getColor(R.color.tv_gray));
    		}
    		mCodeView.setStateText(bHasAuth ? AuthorizeManager.getInstance(this).getCode(): getString(R.string.authorize_no_code));
    }
    
    /**
     * Repeats onResume's refresh when the success broadcast arrives, so an auto-authorization
     * result appears without leaving the page.
     */
    private class MyBroadcastReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equalsIgnoreCase(AuthorizeDetail.ACTION_TAG_SUCESS)) {
            		bHasAuth = AuthorizeManager.getInstance(AuthorizeDetail.this).isAuthorized();
            		if (bHasAuth) {
            				mCodeView.setStateTextColor(getResources().getColor(R.color.tv_green));
            		} else {
            				mCodeView.setStateTextColor(getResources().getColor(R.color.tv_gray));
            		}
        			mCodeView.setStateText(bHasAuth ? AuthorizeManager.getInstance(AuthorizeDetail.this).getCode(): getString(R.string.authorize_no_code));
            }
        }
    }
}
