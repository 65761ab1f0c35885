/*
 * An Android settings screen for launcher options: choosing the default home app, vibration
 * feedback, spoken readout of desktop items and of incoming calls, a permission prompt, a lock
 * screen, scrolling news, and links to further settings pages. onCreate loads every saved value
 * from SettingManager, builds the rows, and attaches a listener to each switch that writes the new
 * value back and gives sound or vibration feedback through playSound. The default-launcher switch
 * drives a flow of confirm dialogs and system pages, and onActivityResult reads the result back.
 * onPause starts or stops the lock-screen service to match the switch, and onDestroy turns the
 * lock screen on when this app became the default launcher while the screen was open. Other
 * methods insert rows straight into the launcher provider's favorites table, either fixed items or
 * items parsed from an XML resource.
 */
package com.calnonor.qlauncher.settings;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.util.Xml;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.utils.PreferenceUtils;
import com.eldevan.common.widget.CommonConfirmDialog;
import com.eldevan.common.widget.CommonConfirmDialogNew;
import com.eldevan.common.widget.LeleDialog;
import com.eldevan.common.widget.RuyiToast;
import com.eldevan.common.widget.TopBarView;
import com.eldevan.common.widget.setting.SettingView;
import com.eldevan.common.widget.setting.SettingViewCheckbox;
import com.calnonor.qlauncher.BaseActivity;
import com.calnonor.qlauncher.LauncherApplication;
import com.calnonor.qlauncher.LauncherSharedPreference;
import com.calnonor.qlauncher.LockScreen.MyLockScreenService;
import com.calnonor.qlauncher.R;
import com.calnonor.qlauncher.UmengManager;
import com.calnonor.qlauncher.appmanager.AppManager;
import com.calnonor.qlauncher.baiduyuyin.tts.sample.control.MySyntherizer;
import com.calnonor.qlauncher.customer.BaseConfig;
import com.calnonor.qlauncher.customer.CustomerManager;
import com.calnonor.qlauncher.customer.Lewa;
import com.calnonor.qlauncher.customer.Nuoyaxin;
import com.calnonor.qlauncher.database.LauncherProvider;
import com.calnonor.qlauncher.database.LauncherSettings;
import com.calnonor.qlauncher.help.VipHelpWebSite;
import com.calnonor.qlauncher.service.InitializeService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Most switch rows also register this activity as their click listener, and onClick forwards the
 * click to the row's own performClick.
 */
public class SettingCommon extends BaseActivity implements View.OnClickListener {
	
	/**
	 * XML tag names that loadFavorites maps to the matching shopping item types. Any other tag
	 * name falls back to the item type in the constant's name.
	 */
	private static final String TAG_SHOPPING_0 = "shopping0";
	private static final String TAG_SHOPPING_1 = "shopping1";
	private static final String TAG_SHOPPING_2 = "shopping2";
	private static final String TAG_SHOPPING_3 = "shopping3";
	private static final String TAG_SHOPPING_4 = "shopping4";
	private static final String TAG_SHOPPING_5 = "shopping5";
	private static final String TAG_SHOPPING_6 = "shopping6";
	private static final String TAG_SHOPPING_7 = "shopping7";
	private static final String TAG_SHOPPING_8 = "shopping8";
	
	private static final String TAG_FUMUBANG = "fumubang";

	private String TAG = "SettingCommon";

	/**
	 * Despite its name, this listener is attached to the default-launcher switch. It is kept in a
	 * field so the dialogs can detach it and reattach it around programmatic switch updates.
	 */
	private CompoundButton.OnCheckedChangeListener mVibrateOnCheckedChangedListener;
	/**
	 * Kept in a field so onResume can detach it and reattach it while it forces the desktop-reader
	 * switch off.
	 */
	private CompoundButton.OnCheckedChangeListener mDesktopReaderOnCheckedChangedListener;

	private TopBarView mTitleLayoutView;
	private SettingViewCheckbox mDefaultLauncherView;
	private SettingViewCheckbox mDefaultScreenView;
	private SettingViewCheckbox mVibrateView;
	private SettingViewCheckbox mGundongxinwen;
	private SettingViewCheckbox mDesktopReaderView;

	private SettingViewCheckbox mPermissionsPrompt;
	private SettingViewCheckbox mIncomingReaderView;
	private SettingViewCheckbox mLockscreenStateView;
	private SettingView mLockscreenkeyView;
	private SettingView mPhonecoverView;
	private SettingView mBaoduToolsView;
	private SettingView mDualSim;
	// 左二屏显示或不显示选项
	private SettingView mToutiaoShowOrHideView;
	private SettingManager mSettingManager;
	/**
	 * Current default-launcher state shown by the switch. The dialogs and onActivityResult change
	 * it, and the switch listener reads it, not the checked value, to choose between the set flow
	 * and the clear flow.
	 */
	private boolean mDefaultLauncherState;
	/**
	 * Default-launcher state captured once in onCreate. onDestroy compares it with the live state
	 * to detect that this app became the default during this visit.
	 */
	private boolean mDefaultLauncherStateOld;

	private boolean mDefaultScreenState;
	private boolean bDesktopReaderState;
	private boolean bVibrateState;
	private boolean bPermissionsState;
	private boolean bIncomingReader;
	private boolean bLockScreenState;
	private boolean mGundongNewState;
	private CommonConfirmDialog mSetDefaultDlg;
	private CommonConfirmDialog mClearDefaultDlg;
	private CommonConfirmDialogNew mSetDefaultDialog;
	private AlertDialog mSetDefaultLauncherDialog;
	private AlertDialog mClearDefalutDialog;
	private FontManagerImpl mFontManager;
	private TextView mLauncherHintText;
	private TextView mVoiceHintTextText;
	private TextView mLockscreenHintTextText;
	
	/**
	 * Obtained from LauncherApplication on the first call to speak and reused after that.
	 */
	private MySyntherizer synthesizer;

	/**
	 * Request codes tell onActivityResult whether the user is returning from another app's details
	 * page (0) or from a home-app chooser (1).
	 */
	private final int REQUEST_CODE_DEFAULT = 0;
	private final int REQUEST_CODE_LAUNCHER = 1;

	//报读选项
	LeleDialog mDownChoiceDialog;
	LeleDialog mBaoduToolDialog;
	/**
	 * Selected readout tool. In playSound, 0 sends a broadcast to InitializeService and any other
	 * value speaks through the in-process synthesizer. onResume stores -1 when it forces the
	 * reader off.
	 */
	int downChoicePosition;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_common);
		
		mFontManager = FontManagerImpl.getInstance(this);
		mSettingManager = SettingManager.getInstance(this);
		
		// Every saved state is read before initView runs, because initView sets each switch from
		// these fields.
		mDefaultLauncherStateOld = mDefaultLauncherState = mSettingManager.isDefaultLauncher();
		mDefaultScreenState = mSettingManager.hasDefaultScreen();
		bDesktopReaderState = mSettingManager.openSpeech();
		bVibrateState = mSettingManager.isVibrate();
		bPermissionsState = mSettingManager.isPermissions();
		bIncomingReader = mSettingManager.getCallSpeech();
		bLockScreenState = mSettingManager.getLockScreen();
		mGundongNewState = mSettingManager.getGundongNewsState();
		downChoicePosition = LauncherSharedPreference.getInstance(this).getBaoduPositon();
		initTopView();
		initView();
		// 平板没有通话管理
		if (CustomerManager.isPad(this)) {
			mPhonecoverView.setVisibility(View.GONE);
			mIncomingReaderView.setVisibility(View.GONE);
			mPermissionsPrompt.setVisibility(View.GONE);
			mDualSim.setVisibility(View.GONE);
		}
		
		
		// Records the highest screen index for modes 0 to 4, in that order, so the list index
		// equals the mode. A mode whose query fails stores -1.
		for (int i = 0; i < 5; i++) {
			mMaxMode.add(getMaxScreen(i));
		}
	}

	ArrayList<Integer> mMaxMode = new ArrayList<Integer>();
	
	/**
	 * Opens the launcher database directly, not through the content provider, and reads
	 * MAX(screen) for one mode. Any exception is printed and the method returns -1. If the row
	 * holds a value, that value is returned, for example 3 when the mode's items sit on screens 0
	 * to 3.
	 */
	private int getMaxScreen(int mode){
		SQLiteDatabase database= null;
		int maxScreen = -1;
		Cursor cursor = null;
		try {
			LauncherProvider.DatabaseHelper databaseHelper = new LauncherProvider.DatabaseHelper(this);
			String queryString = "SELECT MAX(screen) FROM favorites where mode=" + mode;
			database = databaseHelper.getReadableDatabase();
			cursor = database.rawQuery(queryString, null);
			if(cursor != null && cursor.moveToNext()){
				maxScreen = cursor.getInt(0);
			}
			if(cursor != null){
				cursor.close();
			}
			database.close();
			// A result of -1 throws, and the catch just below absorbs it. The caller therefore
			// gets -1 and a printed stack trace.
			if (maxScreen == -1) {
				throw new RuntimeException("Error: could not query max screen");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return maxScreen;
	}
	
	@Override
	public void onResume(){
		super.onResume();
		// Runs when the activity returns to the front, for example after the user was sent to
		// install the voice player. If desktop readout is on, the selected tool is 0, and that app
		// is still not installed, the in-memory reader flag is cleared and the tool position is
		// saved as -1.
		if(bDesktopReaderState&&downChoicePosition==0&&!AppManager.getInstance(SettingCommon.this).getInstalledState(AppManager.PN_VOICEPLAER)){
			bDesktopReaderState=false;
			LauncherSharedPreference.getInstance(SettingCommon.this).saveBaoduPositon(-1);
			// The listener is detached during the update so that its sound, its saveSpeech call
			// and its write of tool position 1 do not run for this programmatic change. It is then
			// reattached for user taps.
			mDesktopReaderView.setOnCheckedChangeListener(null);
			mDesktopReaderView.setSwitchState(bDesktopReaderState);
			mDesktopReaderView.setOnCheckedChangeListener(mDesktopReaderOnCheckedChangedListener);
			
		}
	}

	/**
	 * Sets up the title bar with the desktop-settings title and a visible cancel area that closes
	 * the activity. The option area is hidden.
	 */
	private void initTopView() {
		mTitleLayoutView = (TopBarView) findViewById(R.id.titleView);
		mTitleLayoutView.setTitleSize();
		mTitleLayoutView.setOptionLayoutVisible(false);
		mTitleLayoutView.setTitle(getString(R.string.settings_desktop));
		mTitleLayoutView.setOnCancelListener(new TopBarView.OnCancelClickListener() {
			@Override
			public void onCancelClickListener() {
				finish();
			}
		});
		mTitleLayoutView.setCanceLayoutVisible(true);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Runs only on the transition from not-default to default, so a user who was already the
		// default keeps their saved lock-screen choice.
		if(!mDefaultLauncherStateOld && mSettingManager.isDefaultLauncher()) {
			mSettingManager.saveLockScreen(true);
		}

	}

	/**
	 * Sorts the favorites by _id in descending order, so the first row holds the largest id, and
	 * returns that id plus one. For example, a largest id of 41 gives 42. An empty table, a null
	 * cursor or a failed read leaves -1 and returns 0. The cursor is closed in every case.
	 */
	public int getFavoriteId() {
		Cursor c = this.getContentResolver().query(LauncherProvider.CONTENT_FAVORITES_URI, null, null, null, "_id desc", null);
		int favID = -1;
		try {
			if (c != null && c.moveToFirst()) {  	
			    favID = c.getInt(c.getColumnIndex("_id"));
			    
			}
		} catch (Exception e) {
			e.printStackTrace();
		}  finally {
			if (c != null) {
				c.close();
			}
		}
		return favID+1;   	
	}
	
	
	/**
	 * 插入福木帮到数据库表
	 */
	public void addFumubangView() {
		// Builds a favorites row that launches an activity in this package. Its title is the
		// activity's label from the PackageManager. If getActivityInfo throws because the
		// component is not found, the exception is printed and nothing is inserted.
		try {
			
			Intent intent = new Intent() ;
			final String FUMUBANG_PACKAGE_NAME = "com.calnonor.qlauncher";
			final String FUMUBANG_CLASS_NAME = "com.calnonor.qlauncher.shopping.FumubangActivity";
			ComponentName componentName = new ComponentName(FUMUBANG_PACKAGE_NAME, FUMUBANG_CLASS_NAME);
            ActivityInfo appActivityInfo = getPackageManager().getActivityInfo(componentName, 0);
            intent.setComponent(componentName);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            ContentValues values = new ContentValues();
            values.put("intent", intent.toUri(0));
            values.put("title", appActivityInfo.loadLabel(this.getPackageManager()).toString());
	    	values.put("itemType", LauncherSettings.Favorites.ITEM_TYPE_FUMUBANG);
	    	// The item spans 2 by 4 cells and is anchored at cell (0,0) of screen 0. The container
	    	// is -100 and the mode is 1. The _id comes from getFavoriteId, so two inserts in a row
	    	// get consecutive ids.
	    	values.put("spanX", "2");
	    	values.put("spanY", "4");
	    	values.put("screen", "0");
	    	values.put("cellX", "0");
	    	values.put("cellY", "0");
	    	values.put("_id", getFavoriteId());
		    values.put("container", -100L);
		    values.put("theme_key", 55);
			values.put("mode", 1);
		    getContentResolver().insert(LauncherProvider.CONTENT_FAVORITES_URI, values);
		    
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Looks up each row, sets its label and current state, attaches its listeners, and hides rows
	 * by build, customer configuration or device type. It ends with setTextSize, which needs every
	 * row field already assigned.
	 */
	private void initView() {

		mDefaultLauncherView = (SettingViewCheckbox) findViewById(R.id.settings_desktopDefaultLauncher);
		mDefaultLauncherView.setText(R.string.settings_desktop_defaultlauncher);
		mDefaultLauncherView.setSwitchState(mDefaultLauncherState);
		mDefaultLauncherView.setSwitchEnabled(true);
		mVibrateOnCheckedChangedListener = new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				playSound(getString(R.string.settings_desktop_defaultlauncher));
				// The branch uses mDefaultLauncherState, not isChecked. When this app is already
				// the default, any toggle opens the clear dialog. Otherwise it opens either a
				// vendor settings page or the set/clear flow.
				if(!mDefaultLauncherState) {
					
					// On the model prefix matched by isHasOwnDefaultActivity, this opens the
					// system settings activity directly instead of any dialog. If that activity
					// cannot start, the exception is printed and nothing else happens.
					if(isHasOwnDefaultActivity()) {
						try {
							Intent intent = new Intent();
							intent.setClassName("com.android.settings", "com.android.settings.HWSettings");
							startActivity(intent);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						PackageManager pm = getPackageManager();
						boolean hasSetDefaultLauncher = false;
						Intent selector = new Intent(Intent.ACTION_MAIN, null);
						selector.addCategory(Intent.CATEGORY_HOME);
				    // Lists every activity that answers the HOME intent and asks, package by
				    // package, whether it holds preferred activities. If several packages do,
				    // currentPackageName ends as the last one in list order.
				    List<ResolveInfo> activities = pm.queryIntentActivities(selector, 0);
				    String currentPackageName = null;
				    Log.d(TAG," activities.size()="+activities.size());
				    for (int i=0; i < activities.size (); i++)
				    {
				        ResolveInfo info = activities.get(i);
				        String packageName = info.activityInfo.packageName;
				        Log.d(TAG,"packageName="+packageName);
				                    
				        List<ComponentName> prefList =  new ArrayList<ComponentName>();
				        ArrayList<IntentFilter> intentList = new ArrayList<IntentFilter>();

				        getPackageManager().getPreferredActivities(intentList, prefList, packageName);
				        if (prefList.size() != 0)
				        {
				        	hasSetDefaultLauncher = true;
				        	currentPackageName = packageName;
				        }
				    }

				    // If some home app is already set as default, the user is first asked to clear
				    // it on that app's details page. If none is set, the user goes straight to the
				    // set-default dialog.
				    if (hasSetDefaultLauncher) {
				    	clearDefaultDialog(currentPackageName);
				    }
				    else {
				    	showSetDefaultDialog();
				    }

					}
				} else {
					clearDefaultStateDialog();
				}
			}
		};
		mDefaultLauncherView.setOnCheckedChangeListener(mVibrateOnCheckedChangedListener);
		mDefaultLauncherView.setOnClickListener(this);

		// Under the Lewa customer configuration, the default-launcher row and its container view
		// are hidden.
		BaseConfig bc = CustomerManager.getInstance(getApplicationContext()).getCustomerConfiguration();
		if(bc instanceof Lewa) {
			findViewById(R.id.settings_desktopDefaultLauncherView).setVisibility(View.GONE);
			mDefaultLauncherView.setVisibility(View.GONE);
		}

		mPhonecoverView = (SettingView) findViewById(R.id.settings_desktopPhonecover);
		mPhonecoverView.setText(R.string.settings_desktop_phonecover);
		mPhonecoverView.setArrowVisiliable(View.VISIBLE);
		mPhonecoverView.setOnClickListener(this);
		// On API 21 and later, the phone-cover row is hidden and its saved state is forced off.
		// The same happens below for the Nuoyaxin configuration or when the lock-screen service's
		// OS check returns true.
		if(Build.VERSION.SDK_INT >= 21) {
			mSettingManager.saveCallScreen(SettingManager.PHONECOVER_STATE_OFF);
			mPhonecoverView.setVisibility(View.GONE);
			findViewById(R.id.phoneCoverDivider).setVisibility(View.GONE);
		}

		if(bc instanceof Nuoyaxin || MyLockScreenService.isAliyunOS(this)) {
			mSettingManager.saveCallScreen(SettingManager.PHONECOVER_STATE_OFF);
			mPhonecoverView.setVisibility(View.GONE);
		}

		mDualSim = (SettingView) findViewById(R.id.settings_dualsim);
		mDualSim.setText(R.string.dual_sim);
		mDualSim.setArrowResources(R.drawable.item_right_arrow);
		mDualSim.setOnClickListener(this);
		// Tablets and the Lewa configuration hide the dual-SIM row and its divider. Every other
		// device shows it explicitly.
		if(CustomerManager.getInstance(this).isPad()){
			findViewById(R.id.dualsimDivider).setVisibility(View.GONE);
			mDualSim.setVisibility(View.GONE);
		}else if(bc instanceof Lewa){
			findViewById(R.id.dualsimDivider).setVisibility(View.GONE);
			mDualSim.setVisibility(View.GONE);
		}else{
			mDualSim.setVisibility(View.VISIBLE);
		}

		mDefaultScreenView = (SettingViewCheckbox) findViewById(R.id.settings_desktopDefaultScreen);
		mDefaultScreenView.setText(R.string.settings_desktop_defaultscreen);
		mDefaultScreenView.setEnableds(true);
		mDefaultScreenView.setSwitchState(mDefaultScreenState);
		mDefaultScreenView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				playSound(getString(R.string.settings_desktop_defaultscreen));
				UmengManager.onEvent(SettingCommon.this, 3, "6008"); //屏幕设置
				mDefaultScreenState = isChecked;
				
				mSettingManager.saveDefaultScreen(mDefaultScreenState);

			}
		});
		mDefaultScreenView.setOnClickListener(this);
		// The default-screen row is fully set up, but it and its divider are then hidden on every
		// device.
		findViewById(R.id.defaultScreenDivider).setVisibility(View.GONE);
		mDefaultScreenView.setVisibility(View.GONE);

		//左二屏设置显示或者不显示 开关
		mToutiaoShowOrHideView = (SettingView) findViewById(R.id.settings_toutiaoShowOrHide);
		mToutiaoShowOrHideView.setText("左二屏设置");
		mToutiaoShowOrHideView.setEnableds(true);
		mToutiaoShowOrHideView.setArrowResources(R.drawable.item_right_arrow);
		mToutiaoShowOrHideView.setOnClickListener(this);

		// The left-second-screen row is hidden only when the channel string resource equals one
		// fixed channel name.
		if("淘宝".equals(getString(R.string.umeng_channel))) {
			mToutiaoShowOrHideView.setVisibility(View.GONE);
		}


		mGundongxinwen = (SettingViewCheckbox) findViewById(R.id.settings_gundongnews);
		mGundongxinwen.setText(R.string.settings_desktop_gundongxinwen);
		mGundongxinwen.setEnableds(true);
		mGundongxinwen.setSwitchState(mGundongNewState);
		// The scrolling-news switch saves its state without calling playSound, unlike the other
		// switches.
		mGundongxinwen.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				mGundongNewState = isChecked;
				mSettingManager.saveGundongNewsState(mGundongNewState);
			}
		});
		mGundongxinwen.setOnClickListener(this);


		mDesktopReaderView = (SettingViewCheckbox) findViewById(R.id.settings_desktopDesktopReader);
		mDesktopReaderView.setText(R.string.settings_desktop_voicereader);
		mDesktopReaderView.setEnableds(true);
		mDesktopReaderView.setSwitchState(bDesktopReaderState);
		// The listener is assigned to the field within the same call, so onResume can reattach
		// this exact instance later.
		mDesktopReaderView.setOnCheckedChangeListener(mDesktopReaderOnCheckedChangedListener = new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				playSound(getString(R.string.settings_desktop_voicereader));
				UmengManager.onEvent(SettingCommon.this, 3, "6010"); //桌面报读
				bDesktopReaderState = isChecked;
				mSettingManager.saveSpeech(bDesktopReaderState);
				// Any toggle of this switch, on or off, saves the readout tool position as 1. That
				// choice makes playSound use the in-process synthesizer.
				LauncherSharedPreference.getInstance(SettingCommon.this).saveBaoduPositon(1);
			}
		});
		mDesktopReaderView.setOnClickListener(this);

		mVibrateView = (SettingViewCheckbox) findViewById(R.id.settings_desktopVibrate);
		mVibrateView.setText(R.string.settings_desktop_vibrate);
		mVibrateView.setEnableds(true);
		mVibrateView.setSwitchState(bVibrateState);
		mVibrateView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				playSound(getString(R.string.settings_desktop_vibrate));
				UmengManager.onEvent(SettingCommon.this, 3, "6011"); //振动
				bVibrateState = isChecked;
				mSettingManager.saveVibrateState(bVibrateState);
			}
		});
		mVibrateView.setOnClickListener(this);
		mIncomingReaderView = (SettingViewCheckbox) findViewById(R.id.settings_desktopIncomingReader);
		// Hidden under the same configuration and OS conditions as the phone-cover row. Its label,
		// state and listener are still set so that setTextSize and onClick work with it.
		if(bc instanceof Nuoyaxin || MyLockScreenService.isAliyunOS(this)) {
			mIncomingReaderView.setVisibility(View.GONE);
		}
		mIncomingReaderView.setText(R.string.settings_desktop_voice_caller);
		mIncomingReaderView.setEnableds(true);
		mIncomingReaderView.setSwitchState(bIncomingReader);
		mIncomingReaderView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				playSound(getString(R.string.settings_desktop_voice_caller));
				UmengManager.onEvent(SettingCommon.this, 3, "6012"); //来电报读
				bIncomingReader = isChecked;
				mSettingManager.saveCallSpeech(bIncomingReader);
				LauncherSharedPreference.getInstance(SettingCommon.this).saveBaoduPositon(1);
			}
		});
		mIncomingReaderView.setOnClickListener(this);
		
		mBaoduToolsView = (SettingView) findViewById(R.id.settings_baoduTool);
		mBaoduToolsView.setText("语音报读工具");
		mBaoduToolsView.setArrowResources(R.drawable.item_right_arrow);
		mBaoduToolsView.setOnClickListener(this);
		// The readout-tool row is configured and then always hidden, so its click case in onClick
		// is reached only if something else makes the row visible.
		mBaoduToolsView.setVisibility(View.GONE);

		mPermissionsPrompt = (SettingViewCheckbox) findViewById(R.id.settings_Permissions_prompt);
		mPermissionsPrompt.setText(R.string.Permissions_prompt);
		mPermissionsPrompt.setEnableds(true);
		mPermissionsPrompt.setSwitchState(bPermissionsState);
		mPermissionsPrompt.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				playSound(getString(R.string.Permissions_prompt));
				UmengManager.onEvent(SettingCommon.this, 3, "6011"); //权限
				bPermissionsState = isChecked;
				mSettingManager.savePermissionsState(bPermissionsState);
			}
		});
		mPermissionsPrompt.setOnClickListener(this);
		// On tablets the incoming-call readout row and its divider are hidden here as well.
		// onCreate hides the row again through its own tablet check.
		if(CustomerManager.getInstance(this).isPad()){
			findViewById(R.id.incomingReaderDivider).setVisibility(View.GONE);
			mIncomingReaderView.setVisibility(View.GONE);
		}
		mLockscreenStateView = (SettingViewCheckbox) findViewById(R.id.settings_desktopLockscreen);
		mLockscreenStateView.setText(R.string.settings_desktop_lockscreen);
		mLockscreenStateView.setEnableds(true);
		mLockscreenStateView.setSwitchState(bLockScreenState);
		mLockscreenStateView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				playSound(getString(R.string.settings_desktop_lockscreen));
				UmengManager.onEvent(SettingCommon.this, 3, "6013"); //锁屏
				bLockScreenState = isChecked;
				mSettingManager.saveLockScreen(bLockScreenState);
			}
		});
		mLockscreenStateView.setOnClickListener(this);

		mLockscreenkeyView = (SettingView) findViewById(R.id.settings_desktopLockscreenKey);
		mLockscreenkeyView.setText(R.string.settings_desktop_lockscreen_slidekey);
		mLockscreenkeyView.setArrowVisiliable(View.VISIBLE);
		mLockscreenkeyView.setOnClickListener(this);

		mLauncherHintText = (TextView) findViewById(R.id.launcherHintText);
		mVoiceHintTextText = (TextView) findViewById(R.id.voiceHintText);
		mLockscreenHintTextText = (TextView) findViewById(R.id.lockscreenHintText);

		setTextSize();
	}
	
	/**
	 * The dialog is built only when mDownChoiceDialog is null, and later calls call dialogShow on
	 * the same instance. The choice callback captures isChecked and isDesktopState from the call
	 * that built the dialog.
	 */
	private void showDownChoiceDialog(final boolean isChecked, final boolean isDesktopState) {
		if(mDownChoiceDialog==null){
			mDownChoiceDialog = new LeleDialog(this);
			mDownChoiceDialog.setDialogHeadTitle("选择报读工具");
			mDownChoiceDialog.setDialogBodyList(R.array.baodu_ways_title, downChoicePosition);
			mDownChoiceDialog.setDialogBottomTitle("确定");
			mDownChoiceDialog.setOnDialogBottomClickListener(new LeleDialog.OnDialogBottomClickListener() {
				@Override
				public void dialogBottomClickListener(int downChoicePosition) {
					// The callback parameter shadows the field, so the field is set through
					// SettingCommon.this. The list is then redrawn with the new selection before
					// the dialog hides.
					SettingCommon.this.downChoicePosition = downChoicePosition;
					LauncherSharedPreference.getInstance(SettingCommon.this).saveBaoduPositon(downChoicePosition);
					mDownChoiceDialog.setDialogBodyList(R.array.baodu_ways_title, SettingCommon.this.downChoicePosition);
					mDownChoiceDialog.dialogHide();
					// After a tool is picked, the captured checked value is saved either as the
					// desktop-readout flag or as the incoming-call readout flag.
					if (isDesktopState) {
						bDesktopReaderState = isChecked;
						mSettingManager.saveSpeech(bDesktopReaderState);
					} else {
						bIncomingReader = isChecked;
						mSettingManager.saveCallSpeech(bIncomingReader);
					}
				}
			});
		}else{
			mDownChoiceDialog.dialogShow();
		}
	}
	
	/**
	 * Row labels use the font manager's general setting size with unit argument 0. The three hint
	 * texts use the hint size in pixels. Any row field still null at this point would throw here.
	 */
	private void setTextSize(){
		int size = mFontManager.getSettingGeneralSize();
		mDefaultLauncherView.setTextSize(size, 0);
		mDefaultLauncherView.setItemHeight(true);
		mGundongxinwen.setTextSize(size, 0);
		mGundongxinwen.setItemHeight(true);
		mPhonecoverView.setTextSize(size, 0);
		mPhonecoverView.setItemHeight(true);
		mDualSim.setTextSize(size, 0);
		mDualSim.setItemHeight(true);
		mBaoduToolsView.setTextSize(size, 0);
		mBaoduToolsView.setItemHeight(true);
		mDefaultScreenView.setTextSize(size, 0);
		mDefaultScreenView.setItemHeight(true);
		mDesktopReaderView.setTextSize(size, 0);
		mDesktopReaderView.setItemHeight(true);
		mVibrateView.setTextSize(size, 0);
		mVibrateView.setItemHeight(true);
		mPermissionsPrompt.setTextSize(size, 0);
		mPermissionsPrompt.setItemHeight(true);
		mIncomingReaderView.setTextSize(size, 0);
		mIncomingReaderView.setItemHeight(true);
		mLockscreenStateView.setTextSize(size, 0);
		mLockscreenStateView.setItemHeight(true);
		mLockscreenkeyView.setTextSize(size, 0);
		mLockscreenkeyView.setItemHeight(true);
		
		size = mFontManager.getSettingHintSize();
		mLauncherHintText.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		mVoiceHintTextText.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		mLockscreenHintTextText.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Puts the lock-screen service in line with the switch each time the screen goes to the
		// background: it starts the service when the switch is on and the service is missing, and
		// stops it when the switch is off and the service is running.
		if(bLockScreenState) {
			if(!isLockserviceRun()) {
				Intent intent=new Intent(this,MyLockScreenService.class);
				startService(intent);
			}
		} else {
			if(isLockserviceRun()) {
				Intent intent=new Intent(this,MyLockScreenService.class);
				stopService(intent);
			}
		}
	}

	/** 判断锁屏服务是否正在运行 */
	public boolean isLockserviceRun(){
		// Returns true when a running service has this exact class name. getRunningServices caps
		// the list at 30 entries, so a service beyond that cap is not found.
		ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		@SuppressWarnings("deprecation")
		List<ActivityManager.RunningServiceInfo> serviceList = manager.getRunningServices(30);
		for(int i=0;i<serviceList.size();i++){
			if(serviceList.get(i).service.getClassName().toString().equals("com.calnonor.qlauncher.LockScreen.MyLockScreenService")){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Runs when the user comes back from the pages that setDefaultDesktop and clearDefaultDialog
	 * launched. It re-reads the preferred-activity state from the PackageManager instead of
	 * trusting resultCode.
	 */
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {

		// After the user returns from another app's details page, every home app is checked again.
		// If any still holds preferred activities, a toast reports that clearing did not work. The
		// switch is not changed on this path.
		if (requestCode == REQUEST_CODE_DEFAULT) {
			PackageManager pm = getPackageManager();
			boolean hasSetDefaultLauncher = false;
			Intent selector = new Intent(Intent.ACTION_MAIN, null);
			selector.addCategory(Intent.CATEGORY_HOME);
			List<ResolveInfo> activities = pm.queryIntentActivities(selector, 0);

			for (int i=0; i < activities.size(); i++)
			{
			    ResolveInfo info = activities.get(i);
			    String packageName = info.activityInfo.packageName;

			    List<ComponentName> prefList =  new ArrayList<ComponentName>();
			    ArrayList<IntentFilter> intentList = new ArrayList<IntentFilter>();

			    // getPreferredActivities fills prefList with that package's preferred components,
			    // so a non-empty list means the package is a chosen default.
			    getPackageManager().getPreferredActivities(intentList, prefList, packageName);
			    if (prefList.size() != 0)
			    {
			    	hasSetDefaultLauncher = true;
			    }
			}

			if (hasSetDefaultLauncher) {
				RuyiToast.show(this, R.string.setdefault_error);
			}
		}
		else if (requestCode == REQUEST_CODE_LAUNCHER) {
			// After the home chooser closes, this app counts as the default launcher when its own
			// package holds at least one preferred activity. Only the true case updates the state
			// and the switch.
			PackageManager pm = getPackageManager();
			List<ComponentName> prefList =  new ArrayList<ComponentName>();
			ArrayList<IntentFilter> intentList = new ArrayList<IntentFilter>();

			pm.getPreferredActivities(intentList, prefList, getPackageName());
			if (prefList.size() > 0) {
				mDefaultLauncherState = true;
				mDefaultLauncherView.setSwitchState(true);

			}
		}
	}

	/**
	 * Offers to open the details page of the app that is currently the default launcher so the
	 * user can clear its defaults there. The isShowing guard stops a second dialog while the first
	 * is still open.
	 */
	private void clearDefaultDialog(final String packageName) {
		if (mSetDefaultDlg != null && mSetDefaultDlg.isShowing())
			return;

		mSetDefaultDlg = new CommonConfirmDialog(this);
		mSetDefaultDlg.setTitleTip(R.string.setdefault_title);
		mSetDefaultDlg.setContent(R.string.setdefault_info_1);
		mSetDefaultDlg.setBtnStr(R.string.save);
		mSetDefaultDlg.setOnConfirmListener(new CommonConfirmDialog.OnConfirmListener() {

			@Override
			public void onConfirm() {
				// The details page is started for a result, so onActivityResult with
				// REQUEST_CODE_DEFAULT checks whether clearing worked.
				mSetDefaultDlg.dismiss();
				Log.d("SettingCommon", "setOnConfirmListener  packageName=" +packageName);
				Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", packageName, null));
			    startActivityForResult(intent, REQUEST_CODE_DEFAULT);
			}
		});
		mSetDefaultDlg.setOnCancelListener(new CommonConfirmDialog.OnCancelListener() {

			@Override
			public void onCancel() {
				// Cancel puts the switch back to the state it held before the tap. The listener is
				// detached around that change so the reset does not reopen the flow.
				mSetDefaultDlg.dismiss();
				mDefaultLauncherView.setOnCheckedChangeListener(null);
				mDefaultLauncherView.setSwitchState(mDefaultLauncherState);
				mDefaultLauncherView.setOnCheckedChangeListener(mVibrateOnCheckedChangedListener);
			}
		});
		mSetDefaultDlg.display();
	}

	/**
	 * Asks before removing this app as the default launcher. The isShowing guard keeps only one
	 * such dialog open at a time.
	 */
	private void clearDefaultStateDialog() {
		if (mClearDefaultDlg != null && mClearDefaultDlg.isShowing())
			return;

		mClearDefaultDlg = new CommonConfirmDialog(this);
		mClearDefaultDlg.setTitleTip(R.string.clear_default_title);
		mClearDefaultDlg.setContent(R.string.clear_default_message);
		mClearDefaultDlg.setBtnStr(R.string.clear_default_yes);
		mClearDefaultDlg.setOnConfirmListener(new CommonConfirmDialog.OnConfirmListener() {
			@Override
			public void onConfirm() {
				mClearDefaultDlg.dismiss();
				// Clears every preferred-activity entry owned by this package, then shows the
				// switch as off.
				getPackageManager().clearPackagePreferredActivities(getPackageName());
				mDefaultLauncherState = false;
				mDefaultLauncherView.setSwitchState(mDefaultLauncherState);
			}
		});
		mClearDefaultDlg.setOnCancelListener(new CommonConfirmDialog.OnCancelListener() {
			@Override
			public void onCancel() {
				mClearDefaultDlg.dismiss();
				mDefaultLauncherView.setOnCheckedChangeListener(null);
				mDefaultLauncherView.setSwitchState(mDefaultLauncherState);
				mDefaultLauncherView.setOnCheckedChangeListener(mVibrateOnCheckedChangedListener);
			}
		});
		mClearDefaultDlg.display();
	}

	@Override
	public void onClick(View v) {
		String st = null;
		switch (v.getId()) {
		// Tapping a switch row forwards the tap to the row's own performClick, and st names the
		// label to speak afterwards. Navigation rows start their sub-settings activity instead.
		case R.id.settings_desktopDefaultLauncher:
			st = this.getString(R.string.settings_desktop_defaultlauncher);
			mDefaultLauncherView.performClick();
			break;
		case R.id.settings_desktopDefaultScreen:
			st = this.getString(R.string.settings_desktop_defaultscreen);
			mDefaultScreenView.performClick();
			break;
		case R.id.settings_desktopVibrate:
			st = this.getString(R.string.settings_desktop_vibrate);
			mVibrateView.performClick();
			break;
		case R.id.settings_desktopIncomingReader:
			st = this.getString(R.string.settings_desktop_voice_caller);
			mIncomingReaderView.performClick();
			break;
		case R.id.settings_baoduTool:
			showBaoduTool();
			st = "语音报读工具";
			break;
		// st stays null for this row, so no extra speech is queued here. The switch listener plays
		// its own label when the state changes.
		case R.id.settings_desktopDesktopReader:
			st = null;
			mDesktopReaderView.performClick();
			break;
		// 左二屏显示隐藏选项
		case R.id.settings_toutiaoShowOrHide:
			st = getString(R.string.settings_desktop_leftscreenTwoshoworhideTitle);
			Intent intent = new Intent();
			intent.setClass(SettingCommon.this, SettingSubLeftTwo.class);
			startActivity(intent);
			break;
		case R.id.settings_desktopPhonecover:
			st = this.getString(R.string.settings_desktop_phonecover);
			Intent intentPhoneCover = new Intent();
			intentPhoneCover.setClass(SettingCommon.this, SettingPhoneCover.class);
			startActivity(intentPhoneCover);
			break;
		case R.id.settings_desktopLockscreen:
			st = this.getString(R.string.settings_desktop_lockscreen);
			mLockscreenStateView.performClick();
			break;
		case R.id.settings_desktopLockscreenKey:
			st = this.getString(R.string.settings_desktop_lockscreen_slidekey);
			Intent keyupIntent = new Intent();
			keyupIntent.setClass(SettingCommon.this, RuyiSettingKeyup.class);
			startActivity(keyupIntent);
			break;
		case R.id.settings_dualsim:
			st = this.getString(R.string.dual_sim);
			Intent dualIntent = new Intent();
			dualIntent.setClass(SettingCommon.this, SettingsDualSim.class);
			startActivity(dualIntent);
			break;
		// No st is set for the permission row, so onClick adds no sound and any feedback comes
		// only from the switch listener.
		case R.id.settings_Permissions_prompt:
			mPermissionsPrompt.performClick();
			break;
		default:
			break;
		}

		// Label speech and vibration happen once per click here, after the forwarded performClick
		// or after the activity start.
		if (st != null && st.length() != 0) {
			playSound(st);
		}
	}

	/** 判断手机取否是某些指定手机才有默认设置窗口 */
	private boolean isHasOwnDefaultActivity() {
		// True only when Build.MODEL starts with the fixed prefix tested below. The
		// default-launcher listener then opens the system settings page instead of its dialogs.
		boolean flag = false;

		if(Build.MODEL.startsWith("G620S")) {
			flag = true;
		}

		return flag;
	}

	/**
	 * Builds the readout-tool picker once and reuses it. Both the confirm button and a tap on a
	 * list item save the selection, redraw the list and hide the dialog.
	 */
	private void showBaoduTool() {
		if(mBaoduToolDialog==null){
			mBaoduToolDialog = new LeleDialog(this);
			mBaoduToolDialog.setDialogHeadTitle("选择报读工具");
			mBaoduToolDialog.setDialogBodyList(R.array.baodu_ways_title, downChoicePosition);
			mBaoduToolDialog.setDialogBottomTitle("确定");
			mBaoduToolDialog.setOnDialogBottomClickListener(new LeleDialog.OnDialogBottomClickListener() {
				@Override
				public void dialogBottomClickListener(int data) {
					// Choosing tool 0 while the voice player app is not installed calls launchApp
					// for that app. onResume later forces the reader off if the app is still
					// missing.
					downChoicePosition = data;
					LauncherSharedPreference.getInstance(SettingCommon.this).saveBaoduPositon(downChoicePosition);
					mBaoduToolDialog.setDialogBodyList(R.array.baodu_ways_title, downChoicePosition);
					mBaoduToolDialog.dialogHide();
					if (data == 0 && !AppManager.getInstance(SettingCommon.this).getInstalledState(
							AppManager.PN_VOICEPLAER)) {
						AppManager.getInstance(SettingCommon.this).launchApp(SettingCommon.this,
								AppManager.PN_VOICEPLAER);
					}
				}
			});
			mBaoduToolDialog.setOnDialogBodyListItemClickListener(new LeleDialog.OnDialogBodyListItemClickListener() {
				@Override
				public void dialogBodyListItemClickListener(int data) {
					// Only item indexes 0 and 1 change the selection. Any other index keeps the
					// previous value, but that value is still saved and redrawn.
					switch (data) {
					case 0:
						downChoicePosition = 0;
						break;
					case 1:
						downChoicePosition = 1;
						break;
					default:
						break;
					}
					LauncherSharedPreference.getInstance(SettingCommon.this).saveBaoduPositon(downChoicePosition);
					mBaoduToolDialog.setDialogBodyList(R.array.baodu_ways_title, downChoicePosition);
					mBaoduToolDialog.dialogHide();
					if (data == 0 && !AppManager.getInstance(SettingCommon.this).getInstalledState(
							AppManager.PN_VOICEPLAER)) {
						AppManager.getInstance(SettingCommon.this).launchApp(SettingCommon.this,
								AppManager.PN_VOICEPLAER);
					}
				}
			});
		}else{
			mBaoduToolDialog.dialogShow();
		}
		
	}

	/**
	 * Speech needs two things: readout switched on and the ringer in normal mode. Vibration is
	 * checked separately, so with vibration on and readout off a tap only vibrates.
	 */
	private void playSound(String text) {
		if (SettingManager.getInstance(this).openSpeech() && SettingManager.getInstance(this).isRingerModeNormal()) {
			if (text != null) {
				// Tool 0 hands the text to InitializeService by broadcast with ACTION_SPEAK_START.
				// Any other value, including -1, speaks through the local synthesizer.
				if (LauncherSharedPreference.getInstance(this).getBaoduPositon() == 0) {
					Intent intent = new Intent();
					intent.setAction(InitializeService.ACTION_SPEAK_START);
					intent.putExtra(InitializeService.EXTRA_MESSAGE, text);
					sendBroadcast(intent);
				}else{
					speak(text);
				}
			}
		}
		
		// Vibrates for 100 milliseconds.
		if (SettingManager.getInstance(this).isVibrate()) {
			Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
			vibrator.vibrate(100);
		}
		
	}

	/**
	 * Parses a favorites XML resource and inserts one row per element into the provider's
	 * favorites table. The return value is always 0. A failure on one element is logged and
	 * skipped, while a failure in the parser setup ends the whole method.
	 */
	private int loadFavorites(int xmlID) {

	    final Intent intent = new Intent();
	    ContentValues values = new ContentValues();
	    CustomerManager.getInstance(this).getReConfiguredCells().size();

    	final PackageManager packageManager = getPackageManager();
    	try {
	    	XmlResourceParser parser = getResources().getXml(xmlID);
	        AttributeSet attrs = Xml.asAttributeSet(parser);
	        // Moves the parser to the root element and requires it to be named favorites, or
	        // beginDocument throws.
	        beginDocument(parser, "favorites");

	        final int depth = parser.getDepth();

	        int type;
	        // Keeps reading until the end tag of the root element or the end of the document.
	        // Every start tag inside the root is treated as one favorite, whatever its depth.
	        while (((type = parser.next()) != XmlPullParser.END_TAG ||
	                parser.getDepth() > depth) && type != XmlPullParser.END_DOCUMENT) {

	            if (type != XmlPullParser.START_TAG) {
	                continue;
	            }

	            final String name = parser.getName();			

			    // Reads the element's attributes through the Favorite styleable. When the
			    // container attribute is absent, it defaults to -100.
			    TypedArray a = obtainStyledAttributes(attrs, R.styleable.Favorite);

			    long container = -100L;
			    if (a.hasValue(R.styleable.Favorite_container)) {
			        container = Long.valueOf(a.getString(R.styleable.Favorite_container));
			    }

			    String screen = a.getString(R.styleable.Favorite_screen);
			    String x = a.getString(R.styleable.Favorite_x);
			    String y = a.getString(R.styleable.Favorite_y);
			    
			    String mode = a.getString(R.styleable.Favorite_mode);
			    int theme_key = a.getInt(R.styleable.Favorite_theme_key, 0);
			    
			    // The ContentValues and Intent objects are reused across elements. Clearing the
			    // values first keeps a previous element's intent and title out of an element that
			    // has no className.
			    values.clear();
			    values.put("container", container);
			    values.put("screen", screen);
			    values.put("cellX", x);
			    values.put("cellY", y);
			    values.put("mode", mode);
			    values.put("theme_key", theme_key);

                String packageName = a.getString(R.styleable.Favorite_packageName);
                String className = a.getString(R.styleable.Favorite_className);

	            try {
	                // An element with a className gets an intent for that component and the
	                // activity's label as its title. If the activity is not found, this element is
	                // skipped through the catch below.
	                if (className != null) {
	                    ComponentName cn = new ComponentName(packageName, className);
	                    ActivityInfo activityInfo = packageManager.getActivityInfo(cn, 0);
	                    intent.setComponent(cn);
	                    values.put("intent", intent.toUri(0));
	                    values.put("title", activityInfo.loadLabel(packageManager).toString());
	                }
	                
	                int id = getFavoriteId();
	                String spanX = a.getString(R.styleable.Favorite_spanX);
	                String spanY = a.getString(R.styleable.Favorite_spanY);
	                // 按标签确定条目类型
	                int itemType = LauncherSettings.Favorites.ITEM_TYPE_FUMUBANG;
		            // The tag name picks the item type. For example, <shopping3> gives
		            // ITEM_TYPE_SHOPPING_3, and any tag not in the list keeps ITEM_TYPE_FUMUBANG.
		            if(TAG_SHOPPING_0.equals(name))
		            	itemType = LauncherSettings.Favorites.ITEM_TYPE_SHOPPING_0;
	                else if(TAG_SHOPPING_1.equals(name))
	                	itemType = LauncherSettings.Favorites.ITEM_TYPE_SHOPPING_1;
	                else if(TAG_SHOPPING_2.equals(name))
	                	itemType = LauncherSettings.Favorites.ITEM_TYPE_SHOPPING_2;
	                else if(TAG_SHOPPING_3.equals(name))
	                	itemType = LauncherSettings.Favorites.ITEM_TYPE_SHOPPING_3;
	                else if(TAG_SHOPPING_4.equals(name))
	                	itemType = LauncherSettings.Favorites.ITEM_TYPE_SHOPPING_4;
	                else if(TAG_SHOPPING_5.equals(name))
	                	itemType = LauncherSettings.Favorites.ITEM_TYPE_SHOPPING_5;
	                else if(TAG_SHOPPING_6.equals(name))
	                	itemType = LauncherSettings.Favorites.ITEM_TYPE_SHOPPING_6;
	                else if(TAG_SHOPPING_7.equals(name))
	                	itemType = LauncherSettings.Favorites.ITEM_TYPE_SHOPPING_7;
	                else if(TAG_SHOPPING_8.equals(name))
	                	itemType = LauncherSettings.Favorites.ITEM_TYPE_SHOPPING_8;

	                // Spans come straight from the XML as strings. The _id comes from
	                // getFavoriteId, which is queried again for each element, so the ids count up
	                // from the current maximum.
	                values.put("itemType", itemType);
	                values.put("spanX", spanX);
	                values.put("spanY", spanY);
	                values.put("_id", id);
	                getContentResolver().insert(LauncherProvider.CONTENT_FAVORITES_URI, values);
	                a.recycle();
	            } catch (Exception e) {
	                Log.w(TAG, "Got exception parsing favorites.", e);
	            }
	        }
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
	
	    return 0;
	}

	/**
	 * 插入购物到数据库表
	 */
	public void addShopping0() {

		// Inserts a 1 by 1 item that launches the shopping activity in this package, at cell (0,0)
		// of screen 0, with mode 1. It differs from addFumubangView only in its component, item
		// type, span and theme_key.
		try {

			Intent intent = new Intent();
			final String SHOPPING_PACKAGE_NAME = "com.calnonor.qlauncher";
			final String SHOPPING_CLASS_NAME = "com.calnonor.qlauncher.subactivity.MyShopping";
			ComponentName componentName = new ComponentName(SHOPPING_PACKAGE_NAME, SHOPPING_CLASS_NAME);
			ActivityInfo appActivityInfo = getPackageManager().getActivityInfo(componentName, 0);
			intent.setComponent(componentName);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			ContentValues values = new ContentValues();
			values.put("intent", intent.toUri(0));
			values.put("title", appActivityInfo.loadLabel(this.getPackageManager()).toString());
			values.put("itemType", LauncherSettings.Favorites.ITEM_TYPE_SHOPPING_0);
			values.put("spanX", "1");
			values.put("spanY", "1");
			values.put("screen", "0");
			values.put("cellX", "0");
			values.put("cellY", "0");
			values.put("_id", getFavoriteId());
			values.put("container", -100L);
			values.put("theme_key", 60);
			values.put("mode", 1);
			getContentResolver().insert(LauncherProvider.CONTENT_FAVORITES_URI, values);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
    /**
     * Skips everything before the first start tag. It throws if the document ends first or if the
     * first element is not named firstElementName, so callers may assume the parser sits on that
     * root tag.
     */
    private static final void beginDocument(XmlPullParser parser, String firstElementName)
    throws XmlPullParserException, IOException {
		int type;
		while ((type = parser.next()) != XmlPullParser.START_TAG
			&& type != XmlPullParser.END_DOCUMENT) {
			;
		}
		
		if (type != XmlPullParser.START_TAG) {
			throw new XmlPullParserException("No start tag found");
		}
	
		if (!parser.getName().equals(firstElementName)) {
			throw new XmlPullParserException("Unexpected start tag: found " + parser.getName() +
					", expected " + firstElementName);
		}
	}
    
    /**
     * The saved alarm state is reset to false on each call, before the showing-guard returns. Only
     * ticking the dialog's checkbox sets it to true.
     */
    private void showSetDefaultDialog() {
		PreferenceUtils.getInstance(this).saveSetDefaultAlarmState(false);
		if(mSetDefaultDialog != null && mSetDefaultDialog.isShowing()){
			return;
		}
		mSetDefaultDialog = new CommonConfirmDialogNew(this);
		mSetDefaultDialog.setBackgroundResource(R.color.white);
		mSetDefaultDialog.setTitleTip(R.string.new_set_default_title);
		mSetDefaultDialog.setContent(R.string.new_set_default_content);
		mSetDefaultDialog.setRightBtnBackgroundResource(R.drawable.button_blue_corner_selector);
		mSetDefaultDialog.setRightBtnStr(R.string.new_set_default_rightbtn);
		mSetDefaultDialog.setLeftBtnBackgroundResource(R.drawable.button_gray_corner_selector);
		mSetDefaultDialog.setLeftBtnStr(R.string.new_set_default_leftbtn);
		mSetDefaultDialog.setCheckboxViewVisibility(View.VISIBLE);
		mSetDefaultDialog.setCheckBoxListener(new CommonConfirmDialogNew.onCheckBoxListener() {
			@Override
			public void onCheckBoxClick(boolean isCheck) {
				PreferenceUtils.getInstance(SettingCommon.this).saveSetDefaultAlarmState(isCheck);
			}
		});
		mSetDefaultDialog.setOnRightBtnListener(new CommonConfirmDialogNew.onRightBtnListener() {
			@Override
			public void onRightBtnClick() {
				mSetDefaultDialog.dismiss();
				// The stored phone brand, when set, takes priority over Build.BRAND in choosing
				// how to launch the home chooser.
				String phoneBrand = PreferenceUtils.getInstance(SettingCommon.this).getPhoneBrand();
				setDefaultDesktop(phoneBrand);
			}
		});
		mSetDefaultDialog.setOnLeftBtnListener(new CommonConfirmDialogNew.onLeftBtnListener() {
			@Override
			public void onLeftBtnClick() {
				mSetDefaultDialog.dismiss();
				// The other button opens a help web page whose URL is read from preferences, with
				// the dialog's title and a visible bottom bar.
				Intent intent = new Intent();
				intent.setClass(SettingCommon.this, VipHelpWebSite.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
				intent.putExtra(VipHelpWebSite.EXTRA_TITLE, getString(R.string.new_set_default_title));
				String urlSetDefault = PreferenceUtils.getInstance(SettingCommon.this).getUrlSetDefault();
				intent.putExtra(VipHelpWebSite.EXTRA_HTML, urlSetDefault);
				intent.putExtra(VipHelpWebSite.EXTRA_SHOW_BOTTOM, true);
				SettingCommon.this.startActivity(intent);
			}
		});
		mSetDefaultDialog.setOnCancelListener(new CommonConfirmDialogNew.OnCancelListener() {
			@Override
			public void onCancel() {
				mSetDefaultDialog.dismiss();
			}
		});
		mSetDefaultDialog.display();
		
	}
    
    /**
     * Opens a home-app chooser so the user can make this app the default. The chosen activity
     * depends on the brand, and all three main branches start it for REQUEST_CODE_LAUNCHER.
     */
    public void setDefaultDesktop(String phoneBrand) {
		// An empty or null stored brand falls back to Build.BRAND. The else branch at the end is
		// reached only when both are empty.
		if(phoneBrand == null || phoneBrand.length() == 0) {
			phoneBrand = Build.BRAND;
		}
			
		if (phoneBrand != null && phoneBrand.length() != 0) {
			try {
				// Two brands get the platform's resolver activity, and a third brand gets that
				// vendor's own resolver. All other brands get a plain HOME intent.
				if(phoneBrand.equalsIgnoreCase("xiaomi") || phoneBrand.equalsIgnoreCase("meizu")) {
					Intent intent = new Intent("android.intent.action.MAIN");
					ComponentName componentName = new ComponentName("android",
							"com.android.internal.app.ResolverActivity");
					intent.setComponent(componentName);
					intent.addCategory("android.intent.category.DEFAULT");
					intent.addCategory("android.intent.category.HOME");
					startActivityForResult(intent, REQUEST_CODE_LAUNCHER);
				} else if(phoneBrand.equalsIgnoreCase("huawei")){
					Intent intent = new Intent("android.intent.action.MAIN");
					ComponentName componentName = new ComponentName ("com.huawei.android.internal.app",
							"com.huawei.android.internal.app.HwResolverActivity");
					intent.setComponent(componentName);
					intent.addCategory("android.intent.category.DEFAULT");
					intent.addCategory("android.intent.category.HOME");
					startActivityForResult(intent, REQUEST_CODE_LAUNCHER);
				} else {
					Intent selector = new Intent(Intent.ACTION_MAIN, null);
					selector.addCategory(Intent.CATEGORY_HOME);
					startActivityForResult(selector, REQUEST_CODE_LAUNCHER);
				}
			} catch (Exception e) {
				e.printStackTrace();
				// If the branch-specific launch throws, for example because the named resolver
				// activity does not exist, a plain HOME intent is started without a result
				// request. onActivityResult then does not see the outcome.
				try {
					Intent selector = new Intent(Intent.ACTION_MAIN, null);
					selector.addCategory(Intent.CATEGORY_HOME);
					startActivity(selector);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		} else {
			try {
				Intent selector = new Intent(Intent.ACTION_MAIN, null);
				selector.addCategory(Intent.CATEGORY_HOME);
				startActivity(selector);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
    
    /**
     * Exceptions are printed, not raised, so a synthesizer that is still missing or that fails
     * only loses the speech.
     */
    private void speak(String str) {
    	try {
			// Fetched lazily on the first speak call and kept in the field for later calls.
			if (synthesizer == null) {
				synthesizer = LauncherApplication.getInstance().getBaiduSynthesizer();
			}
			int result = synthesizer.speak(str);
			checkResult(result, "speak");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
    
    private void checkResult(int result, String method) {
	}
}
