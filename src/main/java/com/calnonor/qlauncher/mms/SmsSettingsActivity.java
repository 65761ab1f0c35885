/*
 * Builds the SMS settings screen: a title bar whose cancel button closes the screen, plus three
 * setting rows. One onClick routes row taps by view id to the dual-SIM SMS screen, the system
 * app-details page for this package, or the authorization guide. onCreate fetches the font manager
 * and looks up all three rows before setTextSize runs, because setTextSize sizes those rows and
 * text views.
 */
package com.calnonor.qlauncher.mms;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.widget.TopBarView;
import com.eldevan.common.widget.setting.SettingView;
import com.calnonor.qlauncher.BaseActivity;
import com.calnonor.qlauncher.PermissionManager;
import com.calnonor.qlauncher.R;
import com.calnonor.qlauncher.permission.AuthorizeManager;
import com.calnonor.qlauncher.settings.SettingsDualSim;

public class SmsSettingsActivity extends BaseActivity implements View.OnClickListener{

	private SettingView mDefaultLauncherView;
	private boolean mSystemSmsEnabled = true;
	private PermissionManager mPermissionMgr;
	private AuthorizeManager mAuthorize;
	private FontManagerImpl mFontManager;
	private SettingView mPermissionEntry;
	private SettingView mPermissionEntryHelper;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be inflated before any findViewById below, or the lookups return null.
		setContentView(R.layout.activity_sms_settings);
		mAuthorize = AuthorizeManager.getInstance(this);
		mFontManager = FontManagerImpl.getInstance(this);
		initTitleLayout();
		
		mPermissionMgr = PermissionManager.getInstance(this);
		mSystemSmsEnabled = mPermissionMgr.isSystemSmsEnabled();
		mPermissionEntry = (SettingView)findViewById(R.id.smsPermission);
		mPermissionEntry.setText(R.string.sms_settings_permission);
		mPermissionEntry.setArrowVisiliable(View.VISIBLE);
		mPermissionEntry.setOnClickListener(this);	
		
		mPermissionEntryHelper = (SettingView)findViewById(R.id.smsPermissionHelper);
		mPermissionEntryHelper.setText(R.string.sms_settings_permission_helper);
		mPermissionEntryHelper.setArrowVisiliable(View.VISIBLE);
		mPermissionEntryHelper.setOnClickListener(this);
		// Hidden with GONE so it takes no layout space, yet its listener stays set and its click
		// case in onClick still works if it is shown.
		mPermissionEntryHelper.setVisibility(View.GONE);
	
		mDefaultLauncherView = (SettingView)findViewById(R.id.smsSwitch);
		mDefaultLauncherView.setText(R.string.dual_sim_sms);
		mDefaultLauncherView.setArrowVisiliable(View.VISIBLE);
		mDefaultLauncherView.setOnClickListener(this);
		// Runs last because it dereferences mFontManager and all three rows assigned above.
		setTextSize();
	}
	
	/**
	 * Gives the three rows and declaration texts 2 and 4 the general size, and texts 1, 3 and 5
	 * the hint size. COMPLEX_UNIT_PX means the manager's values are used as raw pixels, not scaled
	 * sp.
	 */
	private void setTextSize() {
		int mFontSize = mFontManager.getSettingGeneralSize();
		int mFontHintSize = mFontManager.getSettingHintSize();

		mDefaultLauncherView.setTextSize(mFontSize, 0);
		mDefaultLauncherView.setItemHeight(true);

		mPermissionEntry.setTextSize(mFontSize, 0);
		mPermissionEntry.setItemHeight(true);
		
		mPermissionEntryHelper.setTextSize(mFontSize, 0);
		mPermissionEntryHelper.setItemHeight(true);

		((TextView)findViewById(R.id.sms_declare2_tv)).setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);
		((TextView)findViewById(R.id.sms_declare4_tv)).setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);

		((TextView)findViewById(R.id.sms_declare1_tv)).setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontHintSize); 
		((TextView)findViewById(R.id.sms_declare3_tv)).setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontHintSize); 
		((TextView)findViewById(R.id.sms_declare5_tv)).setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontHintSize);
	}
	
	private void initTitleLayout() {
		TopBarView title = (TopBarView) findViewById(R.id.titleView);
		title.setTitleSize();
		title.setTitle(R.string.option_sms_setting);
		title.setOptionLayoutVisible(false);
		title.setOnCancelListener(new TopBarView.OnCancelClickListener() {
			@Override
			public void onCancelClickListener() {
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Each case matches one row's layout id; any other view falls through to default and is
		// ignored.
		switch (v.getId()) {
		case R.id.smsSwitch:
			Intent intent = new Intent();
			// Explicit intent to the in-app dual-SIM settings screen.
			intent.setClass(this, SettingsDualSim.class); 
			startActivity(intent);
			break;
		case R.id.smsPermission:
			try{
			    Intent detailsIntent = new Intent();
			    detailsIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
			    // fromParts with a null fragment yields "package:" followed by this app's package
			    // name, which the details action uses to pick the app.
			    Uri packageUri = Uri.fromParts("package", getPackageName(), null);
			    detailsIntent.setData(packageUri);
			    startActivity(detailsIntent);	
			}catch(Exception p){
				p.printStackTrace();
			}	
			break;
		case R.id.smsPermissionHelper:
			mAuthorize.startHowAuthorize();
			break;
		default:
			break;
		}
	}
}
