/*
 * Shows a grid of tool tiles and opens the matching app or screen when one is tapped. onCreate
 * inflates the layout, gets the AppManager and CustomerManager singletons and the customer
 * configuration, then initData finds the views, sizes icons from the screen width, hides tiles
 * depending on device type and configuration, and wires every tile to the single mToolClick
 * listener. That listener logs an event code for each tile it handles, then either prefers an app
 * named by the customer configuration or falls back to a default package or an in-app activity.
 */
package com.calnonor.qlauncher.subactivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.common.widget.TopBarView;
import com.eldevan.newscenterlib.weather.WeatherMain;
import com.calnonor.qlauncher.R;
import com.calnonor.qlauncher.UmengManager;
import com.calnonor.qlauncher.appmanager.AppManager;
import com.calnonor.qlauncher.customer.BaseConfig;
import com.calnonor.qlauncher.customer.CustomerManager;
import com.calnonor.qlauncher.customer.LongkePinshunxin;

public class MyToolbox extends Activity {
	private CustomerManager mCustomerManager;
	private AppManager mAppManager;

	private TopBarView mTopBar;
	private TextView mAlarm;
	private TextView mCalc;
	private TextView mMusic;
	private TextView mNotpad;
	private TextView mWeather;
	private TextView mGallery;
	private TextView mMorefunny;
	private TextView mCalendar;
	private TextView mFlashlight;
	private TextView mXimalayating;
	
	private ImageView mWeather_icon;
	private ImageView mPhoto_icon;
	private ImageView mCalender_icon;
	private ImageView mFlashlight_icon;
	private ImageView mClock_icon;
	private ImageView mCalculator_icon;
	private ImageView mNotpad_icon;
	private ImageView mXimalayating_icon;
	
	private RelativeLayout mToolclock;
	private RelativeLayout mToolcalculator;
	private RelativeLayout mToolnotepad;
	private RelativeLayout mTooldiscuss;
	private RelativeLayout mToolweather;
	private RelativeLayout mToolplay;
	private RelativeLayout mToolphoto;
	private RelativeLayout mToolcalendar;
	private RelativeLayout mToolflashlight;
	private RelativeLayout mToolXimalayating;
	/**
	 * Scratch holder reused by setIconParams; after initData it refers only to the params of the
	 * last icon sized.
	 */
	private RelativeLayout.LayoutParams mParams;
	
	/**
	 * Read in onCreate before initData, which tests its concrete type to change labels and hide
	 * tiles, so it must be set first.
	 */
	BaseConfig customer = null;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		// Has to come before setContentView, because Android rejects window feature requests once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tool_box);
        
		mAppManager = AppManager.getInstance(getApplicationContext());
		mCustomerManager = CustomerManager.getInstance(getApplicationContext());
		customer = CustomerManager.getInstance(this).getCustomerConfiguration();
		// Runs after the managers and configuration are assigned, since initData and the click
		// handler both read them.
		initData();
	}

	private void initData() {
		mTopBar = (TopBarView)findViewById(R.id.tool_title);
		mTopBar.setTitle(R.string.cell_title_toolbox);
		mTopBar.setTitleSize();
		// The top bar's cancel action only closes this screen.
		mTopBar.setOnCancelListener(new TopBarView.OnCancelClickListener(){
			@Override
			public void onCancelClickListener() {
				MyToolbox.this.finish();
			}
			
		});
		
		mAlarm = (TextView) findViewById(R.id.cell_title_alarm);
		mCalc = (TextView) findViewById(R.id.cell_title_calc);
		mMusic = (TextView) findViewById(R.id.cell_title_music);
		mNotpad = (TextView) findViewById(R.id.cell_title_notpad);
		mWeather = (TextView) findViewById(R.id.cell_title_weather);
		mGallery = (TextView) findViewById(R.id.cell_title_gallery);
		mMorefunny = (TextView) findViewById(R.id.toolkit_morefunny);
		// Under the LongkePinshunxin configuration the "more" tile shows a games label instead of
		// its layout text.
		if (customer instanceof LongkePinshunxin) {
			mMorefunny.setText(R.string.cell_title_longke_games);
		}
		mCalendar = (TextView) findViewById(R.id.cell_title_calendar);
		mFlashlight = (TextView) findViewById(R.id.cell_title_flashlight);
		
		// Icon side in pixels is 18 percent of the screen width; multiplying before dividing means
		// integer division truncates once, e.g. 720 * 18 / 100 = 129 for a 720 px wide screen.
		int nLenL = HeightManager.getInstance(this).getScreenWidth() * 18 / 100;
		mWeather_icon = (ImageView) findViewById(R.id.weather);
		setIconParams(mWeather_icon, nLenL);
		
		mPhoto_icon = (ImageView) findViewById(R.id.photo);
		setIconParams(mPhoto_icon, nLenL);
		
		mCalender_icon = (ImageView) findViewById(R.id.calender);
		setIconParams(mCalender_icon, nLenL);
		
		mFlashlight_icon = (ImageView) findViewById(R.id.flashlight);
		setIconParams(mFlashlight_icon, nLenL);
		
		mClock_icon = (ImageView) findViewById(R.id.clock);
		setIconParams(mClock_icon, nLenL);
		
		mCalculator_icon = (ImageView) findViewById(R.id.calculator);
		setIconParams(mCalculator_icon, nLenL);
		
		mNotpad_icon = (ImageView) findViewById(R.id.notepad);
		setIconParams(mNotpad_icon, nLenL);
		
		mXimalayating_icon = (ImageView) findViewById(R.id.ximalayating);
		setIconParams(mXimalayating_icon, nLenL);
		
		mToolclock = (RelativeLayout) findViewById(R.id.toolclock);
		mToolcalculator = (RelativeLayout) findViewById(R.id.toolcalculator);
		mToolnotepad = (RelativeLayout) findViewById(R.id.toolnotepad);
		mTooldiscuss = (RelativeLayout) findViewById(R.id.toolmusic);
		mToolweather = (RelativeLayout) findViewById(R.id.toolweather);
		mToolphoto = (RelativeLayout) findViewById(R.id.toolphoto);
		mToolcalendar = (RelativeLayout) findViewById(R.id.toolcalendar);
		mToolflashlight = (RelativeLayout) findViewById(R.id.toolflashlight);
		// On a pad the flashlight tile is removed from layout; its listener is still attached
		// below, but a GONE view receives no taps.
		if (CustomerManager.getInstance(this).isPad()) {
			mToolflashlight.setVisibility(View.GONE);
		}
		mToolplay = (RelativeLayout) findViewById(R.id.morefunny);
		// The same configuration also drops the weather and music tiles.
		if (customer instanceof LongkePinshunxin) {
			mToolweather.setVisibility(View.GONE);
			mTooldiscuss.setVisibility(View.GONE);
		}
		mToolXimalayating = (RelativeLayout) findViewById(R.id.toolXimalayating);
		mXimalayating = (TextView) findViewById(R.id.cell_title_ximalayating);
		
		// All tiles share one listener that dispatches on the tapped view's id, so every id
		// registered here needs a matching case in mToolClick.
		mToolclock.setOnClickListener(mToolClick);
		mToolcalculator.setOnClickListener(mToolClick);
		mToolnotepad.setOnClickListener(mToolClick);
		mTooldiscuss.setOnClickListener(mToolClick);
		mToolweather.setOnClickListener(mToolClick);
		mToolphoto.setOnClickListener(mToolClick);
		mToolcalendar.setOnClickListener(mToolClick);
		mToolflashlight.setOnClickListener(mToolClick);
		mToolplay.setOnClickListener(mToolClick);
		mToolXimalayating.setOnClickListener(mToolClick);
		
		// Applied last, after every title TextView has been looked up; calling it earlier would
		// dereference null fields.
		setTextSize();
	}
	
	/**
	 * Makes the view a square of ln pixels by editing its current LayoutParams object directly,
	 * without calling setLayoutParams; the cast needs the view's parent to be a RelativeLayout,
	 * otherwise a ClassCastException is thrown.
	 */
	private void setIconParams(View view, int ln){
		mParams = (RelativeLayout.LayoutParams)view.getLayoutParams();
		mParams.height = ln;
		mParams.width = ln;
	}
	
	private void setTextSize(){
		// Every tile title gets the button text size from FontManagerImpl, applied as raw pixels
		// (COMPLEX_UNIT_PX) so no further density scaling is added.
		int psize = FontManagerImpl.getInstance(this).getButtonGeneralSize();
		mAlarm.setTextSize(TypedValue.COMPLEX_UNIT_PX, psize);
		mCalc.setTextSize(TypedValue.COMPLEX_UNIT_PX, psize);
		mMusic.setTextSize(TypedValue.COMPLEX_UNIT_PX, psize);
		mNotpad.setTextSize(TypedValue.COMPLEX_UNIT_PX, psize);
		mWeather.setTextSize(TypedValue.COMPLEX_UNIT_PX, psize);
		mGallery.setTextSize(TypedValue.COMPLEX_UNIT_PX, psize);
		mMorefunny.setTextSize(TypedValue.COMPLEX_UNIT_PX, psize);
		mCalendar.setTextSize(TypedValue.COMPLEX_UNIT_PX, psize);
		mFlashlight.setTextSize(TypedValue.COMPLEX_UNIT_PX, psize);
		mXimalayating.setTextSize(TypedValue.COMPLEX_UNIT_PX, psize);
	}	
	
	/**
	 * Each case logs an event code with category 2 and then opens its tool; ids without a case
	 * reach default and do nothing.
	 */
	View.OnClickListener mToolClick = new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Only the weather and built-in flashlight branches fill in this shared intent;
				// the other branches launch through AppManager or build their own intent.
				Intent intent = new Intent();
				switch (v.getId()) {
				case R.id.toolclock:
					UmengManager.onEvent(MyToolbox.this, 2, "2010");
					// A customer configuration may replace the stock app: its target is launched
					// only when the entry exists, has a target and that package is installed,
					// otherwise the default package constant is used. The calculator, calendar and
					// flashlight cases follow the same check.
					BaseConfig.AppInfo appInfo = mCustomerManager.getReConfiguredApp("AlarmClock");
					if (appInfo != null && appInfo.target != null 
							&& mAppManager.getInstalledState(appInfo.target.getPackageName())) {
						mAppManager.launchApp(MyToolbox.this, appInfo.target.getPackageName());
					} else {
						mAppManager.launchApp(MyToolbox.this, AppManager.PN_ALARM);
					}
					break;
				case R.id.toolcalculator:
					UmengManager.onEvent(MyToolbox.this, 2, "2017");
					BaseConfig.AppInfo appInfo2 = mCustomerManager.getReConfiguredApp("Calculator");
					if (appInfo2 != null && appInfo2.target != null
							&& mAppManager.getInstalledState(appInfo2.target.getPackageName())) {
						mAppManager.launchApp(MyToolbox.this, appInfo2.target.getPackageName());
					} else {
						mAppManager.launchApp(MyToolbox.this, AppManager.PN_CALCULATOR);
					}
					break;
				case R.id.toolnotepad:
					UmengManager.onEvent(MyToolbox.this, 2, "2021");
					// Notepad has no configurable replacement and always launches the default
					// package.
					mAppManager.launchApp(MyToolbox.this, AppManager.PN_NOTEPAD);
					break;
				case R.id.toolmusic:
					UmengManager.onEvent(MyToolbox.this, 2, "6032");
					// Music opens the in-app MyYule screen rather than an external app.
					Intent musicIntent = new Intent();
					musicIntent.setClass(MyToolbox.this, MyYule.class);
					startActivity(musicIntent);
					break;
				case R.id.toolweather:
					UmengManager.onEvent(MyToolbox.this, 2, "2019");
					intent.setClass(MyToolbox.this, WeatherMain.class);
					// With FLAG_ACTIVITY_CLEAR_TOP, if WeatherMain is already in this task the
					// activities above it are cleared instead of another copy being stacked.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					break;
				case R.id.toolphoto:
					UmengManager.onEvent(MyToolbox.this, 2, "2001");
					mAppManager.launchGallery();
					break;
				case R.id.toolXimalayating:
					UmengManager.onEvent(MyToolbox.this, 2, "2026");
					mAppManager.launchApp(MyToolbox.this, AppManager.PN_XIMALAYATING);
					break;
				case R.id.toolcalendar: 
					UmengManager.onEvent(MyToolbox.this, 2, "2020");
					BaseConfig.AppInfo calendar = mCustomerManager.getReConfiguredApp("Calendar");
					if (calendar != null && calendar.target != null 
							&& mAppManager.getInstalledState(calendar.target.getPackageName())) {
					    AppManager.getInstance(MyToolbox.this).launchApp(MyToolbox.this, calendar.target.getPackageName());
					} else {
						mAppManager.launchApp(MyToolbox.this, AppManager.PN_CALENDAR);
			        }
					break;
				case R.id.toolflashlight: 
					UmengManager.onEvent(MyToolbox.this, 2, "2006");
					BaseConfig.AppInfo flashLight = mCustomerManager.getReConfiguredApp("FlashLight");
					if (flashLight != null && flashLight.target != null 
							&& mAppManager.getInstalledState(flashLight.target.getPackageName())) {
						AppManager.getInstance(MyToolbox.this).launchApp(MyToolbox.this,  flashLight.target.getPackageName());
					} else {
						// When no configured flashlight app is installed, the built-in
						// MyFlashlight screen opens with the same CLEAR_TOP behaviour as weather.
						intent.setClass(MyToolbox.this, MyFlashlight.class);	    		
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
					}
					break;
				case R.id.morefunny:
					UmengManager.onEvent(MyToolbox.this, 2, "6033");
					try {
						// getLaunchIntentForPackage returns null when the fixed package is not
						// installed or has no launcher entry, in which case the tap does nothing;
						// any exception is printed and swallowed.
						Intent intent2 = getPackageManager().getLaunchIntentForPackage("com.kkw.icon");
					    if(intent2!=null) {
					    	intent2.setAction("android.intent.action.MAIN");
					    	intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					    	startActivity(intent2);
					    }
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				default:
					break;
				}
			}
		};
}
