/*
 * Shows a help screen explaining how to grant the launcher its permissions, with one button that
 * opens the security app and one that opens the how-to guide, both handled through the
 * AuthorizeManager singleton. onCreate inflates the layout, fetches the manager, sizes the icon,
 * bottom button bar and fonts from the HeightManager and FontManagerImpl singletons, then sets up
 * the top bar. Leaving the screen through either the back key or the top bar's cancel goes through
 * startLauncher, which reopens Launcher and finishes this activity.
 */
package com.calnonor.qlauncher.permission;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.common.ui.BaseActivity;
import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.common.widget.TopBarView;
import com.calnonor.qlauncher.Launcher;
import com.calnonor.qlauncher.ModeManager;
import com.calnonor.qlauncher.R;

public class HowAuthorize extends BaseActivity implements View.OnClickListener{
	private AuthorizeManager mAuthorize;
	
	private TopBarView mTitleLayoutView;
	
	private Button mHowAuthorize;
	private Button mAuthorizeBt;
	
	private TextView mAuthorizeText;
	private TextView mContactTitle ;
	private TextView mAuthorizeContactDescribe;
	private TextView mMmsTitle;
	private TextView mAuthorizeMmsDescribe;
	private TextView mPhoneTitle;
	private TextView mAuthorizePhoneDescribe;
	private TextView mTrySolve;
	
	private ImageView mAuthorizeAppIcon;
	private LinearLayout mAuthorizeLyaout;
	
	private LinearLayout.LayoutParams mIconparams;
	private RelativeLayout.LayoutParams params;
	
	private HeightManager mHeightManager;
	private FontManagerImpl mFontManagerImpl;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.how_authorize);
		
		// Fetched before getView registers this activity as the buttons' click listener, because
		// onClick calls into it.
		mAuthorize=AuthorizeManager.getInstance(this);
		getView();
		initTopBarView();
	}

	/**
	 * Must run after setContentView, since every findViewById here looks in the inflated
	 * how_authorize layout; a missing id would leave a null field and fail at the first use below.
	 */
	private void getView(){
		
		mHeightManager = HeightManager.getInstance(this);
		mFontManagerImpl = FontManagerImpl.getInstance(this);
		
		mAuthorizeLyaout = (LinearLayout) findViewById(R.id.authorize_layout);
		mAuthorizeAppIcon=(ImageView) findViewById(R.id.authorizeAppIcon);
		mAuthorizeText=(TextView) findViewById(R.id.authorize_text);
		mContactTitle=(TextView) findViewById(R.id.contact_title);
		mAuthorizeContactDescribe=(TextView) findViewById(R.id.authorize_contact_describe);
		mMmsTitle=(TextView) findViewById(R.id.mms_title);
		mAuthorizeMmsDescribe=(TextView) findViewById(R.id.authorize_mms_describe);
		mPhoneTitle=(TextView) findViewById(R.id.phone_title);
		mAuthorizePhoneDescribe=(TextView) findViewById(R.id.authorize_phone_describe);
		mTrySolve=(TextView) findViewById(R.id.Try_solve);
		mHowAuthorize=(Button) findViewById(R.id.how_authorize_bt);
		mAuthorizeBt=(Button) findViewById(R.id.authorize_bt);
		mHowAuthorize.setOnClickListener(this);
		mAuthorizeBt.setOnClickListener(this);
		
		// The cast requires the icon's parent to be a LinearLayout. Multiplying before dividing
		// keeps integer precision: on a 720 px wide screen the side is 720*15/100 = 108 px, while
		// 720/100*15 would give 105.
		mIconparams = (LinearLayout.LayoutParams) mAuthorizeAppIcon.getLayoutParams();
		// icon is 15% of the screen width
		mIconparams.width = mIconparams.height = mHeightManager.getScreenWidth() * 15 / 100;
		
		// The cast requires the button bar's parent to be a RelativeLayout. The height is 1.5
		// times the shared button height, so an 80 px button height gives a 120 px bar, and the 13
		// px side margins are raw pixels. Because this runs in onCreate before the first layout
		// pass, editing the params in place takes effect without calling setLayoutParams.
		params = (RelativeLayout.LayoutParams) mAuthorizeLyaout.getLayoutParams();
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params.height = (int) (HeightManager.getInstance(this).getButtonHeight() * 1.5);
		params.rightMargin = 13;
		params.leftMargin = 13;
		// 设置字体
		int general_font = mFontManagerImpl.getGeneralSize();
		int title_font = mFontManagerImpl.getTitleSize();
		int button_font = mFontManagerImpl.getButtonGeneralSize();
		// COMPLEX_UNIT_PX makes the FontManagerImpl sizes plain pixels, with no sp scaling.
		mAuthorizeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, general_font);
		mHowAuthorize.setTextSize(TypedValue.COMPLEX_UNIT_PX, button_font);
		mAuthorizeBt.setTextSize(TypedValue.COMPLEX_UNIT_PX, button_font);

		mContactTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, title_font);
		mAuthorizePhoneDescribe.setTextSize(TypedValue.COMPLEX_UNIT_PX, general_font);
		mContactTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, title_font);
		mAuthorizeContactDescribe.setTextSize(TypedValue.COMPLEX_UNIT_PX, general_font);
		mMmsTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, title_font);
		mAuthorizeMmsDescribe.setTextSize(TypedValue.COMPLEX_UNIT_PX, general_font);
		mPhoneTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, title_font);
		mAuthorizePhoneDescribe.setTextSize(TypedValue.COMPLEX_UNIT_PX, general_font);
		mTrySolve.setTextSize(TypedValue.COMPLEX_UNIT_PX, title_font);
	}
	
	/**
	 * The top bar's cancel action goes to startLauncher, so it behaves the same as the back key.
	 */
	private void initTopBarView(){
		mTitleLayoutView = (TopBarView)findViewById(R.id.titleView);
		mTitleLayoutView.setTitleSize();
		mTitleLayoutView.setTitle(getString(R.string.solve_problem));
		mTitleLayoutView.setOnCancelListener(new TopBarView.OnCancelClickListener() {
			
			@Override
			public void onCancelClickListener() {
				startLauncher();
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes BACK, so the default back handling does not run and
		// startLauncher alone decides where the user goes. Every other key falls through to the
		// base class.
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK: 
				// 这里有BACK需要想处理的
				startLauncher();
				return true;
			default: 
				return super.onKeyDown(keyCode, event);
		}
	}
	
	/**
	 * Opens Launcher with an explicit intent whose "mode_setting" extra holds the current
	 * ModeManager setting. It then finishes this screen so it is not left behind on the back
	 * stack.
	 */
	private void startLauncher(){
		Intent intent = new Intent();
		intent.setClass(this, Launcher.class);
		intent.putExtra("mode_setting", ModeManager.getInstance(this).getModeSetting());
		startActivity(intent);
		finish();
	}

	
	@Override
	public void onClick(View v) {
	    // Dispatches on the clicked view's id: authorize_bt opens the security app,
	    // how_authorize_bt opens the guide, and any other id is ignored.
	    switch (v.getId()) {
	    case R.id.authorize_bt:
	    	mAuthorize.startSecurityApp();
	    	break;

	  	case R.id.how_authorize_bt:
	  		mAuthorize.startHowAuthorize();
	  		break;
  		
	    default:
	    	break;
	    }
	}
	
}
