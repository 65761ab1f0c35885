/*
 * Settings home screen of the launcher: onCreate lays out a fixed list of SettingView rows,
 * onResume refreshes the safe-locker state and font sizes, and the single onClick handler sends
 * each row to a sub-screen, a confirmation dialog or a system screen, then may speak the row's
 * label and vibrate. The default-launcher flow inspects the package manager's preferred HOME
 * activities, shows one of three dialogs and starts a chooser or the app-details screen with
 * request code 0 or 1, which onActivityResult checks again. The reset flow deletes launcher
 * provider rows, the shared_prefs folder and a folder on external storage, then ends the process.
 * mDefaultLauncherStateOld is captured in initViews and compared in onDestroy to turn the lock
 * screen on when this visit made the app the default launcher.
 */
package com.calnonor.qlauncher.settings;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Vibrator;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.eldevan.common.downloadmgr.DownloadMgrUI;
import com.eldevan.common.downloadmgr.tool.DownloadUtils;
import com.eldevan.common.news.browser.WebBrowserMain;
import com.eldevan.common.ui.AboutActivity;
import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.utils.PreferenceUtils;
import com.eldevan.common.widget.CommonConfirmDialog;
import com.eldevan.common.widget.CommonConfirmDialogNew;
import com.eldevan.common.widget.RuyiToast;
import com.eldevan.common.widget.TopBarView;
import com.eldevan.common.widget.setting.SettingView;
import com.calnonor.qlauncher.FontManager;
import com.calnonor.qlauncher.LauncherApplication;
import com.calnonor.qlauncher.LauncherSharedPreference;
import com.calnonor.qlauncher.R;
import com.calnonor.qlauncher.UmengManager;
import com.calnonor.qlauncher.appmanager.AppManager;
import com.calnonor.qlauncher.baiduyuyin.tts.sample.BaseActivity;
import com.calnonor.qlauncher.baiduyuyin.tts.sample.control.MySyntherizer;
import com.calnonor.qlauncher.common.LocalSharedPreference;
import com.calnonor.qlauncher.customer.CustomerManager;
import com.calnonor.qlauncher.customer.Lewa;
import com.calnonor.qlauncher.database.LauncherProvider;
import com.calnonor.qlauncher.help.VipHelpWebSite;
import com.calnonor.qlauncher.ruyiMarket.MarketMainActivity;
import com.calnonor.qlauncher.service.InitializeService;
import com.calnonor.qlauncher.setupwizard.SetupWizard;
import com.calnonor.qlauncher.setupwizard.WizardManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Every row registers this activity as its click listener, so onClick tells rows apart only by
 * view id and each new row needs its id added to that switch.
 */
public class SettingMain extends BaseActivity implements android.view.View.OnClickListener{
	/**
	 * Row views are looked up in initViews; setTextSize in onResume touches almost every one of
	 * them, so each must be found in the layout even when it stays hidden.
	 */
	private SettingView mSafeLockerView;
	private SettingView mSkinView;
	private SettingView mDesktopView;
	private SettingView mSystemView;
	private SettingView mSosView;
	private SettingView mWizardView;
	private SettingView mShareView;
	private SettingView mRecommandView;
	private SettingView mFeedbackView;
	private SettingView mAboutView;
	private SettingView mShangwuView;
	private SettingView mQuitView;
	private SettingView mClearDataView;
	private SettingView mYonghuxieyiView;
	private SettingView mYinsiView;
	private SettingView mUserView;
	private SettingView mDownloadManagerView;

	private TopBarView mTitleLayoutView;
	private CommonConfirmDialog mConfirmDlg;
	private CommonConfirmDialog mClearDataConfirmDialog;
	private SettingManager mSettingManager = null;
	
	/**
	 * Current belief about whether this app is the default launcher; it decides what onClick does
	 * on the default-launcher row and is set to true by onActivityResult and to false by
	 * clearDefaultStateDialog.
	 */
	SettingView mDefaultLauncherView;
	boolean mDefaultLauncherState;
	/**
	 * Snapshot taken once in initViews and never updated, so onDestroy can tell whether the
	 * default state changed during this visit.
	 */
	boolean mDefaultLauncherStateOld;
	private CommonConfirmDialogNew mSetDefaultDialog;
	private CommonConfirmDialog mClearDefaultDlg;
	SettingView mPermissionView;
	private CommonConfirmDialog mClearDefaultDiaglog;

	/**
	 * The literal request codes 0 and 1 passed to startActivityForResult and tested in
	 * onActivityResult have the same values as these two constants.
	 */
	private final int REQUEST_CODE_DEFAULT = 0;
	private final int REQUEST_CODE_LAUNCHER = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be inflated before initTopBarView and initViews, because both rely on
		// findViewById.
		this.setContentView(R.layout.settings_main);
		// mSettingManager and mFontManager are set here because onResume, which runs after
		// onCreate, reads both of them at once.
		mSettingManager = SettingManager.getInstance(this);
		mFontManager=FontManagerImpl.getInstance(this);
		initTopBarView();
		initViews();
		// initViews already hides these two rows with their dividers when
		// CustomerManager.getInstance(this).isPad() is true; this check uses the static isPad
		// overload and hides the rows only.
		if (CustomerManager.isPad(this)) {// Pad去掉SOS和二次引导
			mSosView.setVisibility(View.GONE);
			mWizardView.setVisibility(View.GONE);
		}

		// The recommend row is hidden when the build's channel string contains any of three
		// hard-coded names; initViews has already set it to GONE, so this cannot make it visible.
		if (getString(R.string.umeng_channel).contains("小米") || getString(R.string.umeng_channel).contains("华为")|| getString(R.string.umeng_channel).contains("vivo")) {
			mRecommandView.setVisibility(View.GONE);
		}
		// Caches the shared speech synthesizer from the application; speak fetches it again if it
		// is still null.
		initialTts();
	}

	private void initViews() {
		// Both fields get the same value here; only mDefaultLauncherState changes later, which is
		// what lets onDestroy detect a change.
		mDefaultLauncherStateOld = mDefaultLauncherState = SettingManager.getInstance(this).isDefaultLauncher();

		mDefaultLauncherView = (SettingView)findViewById(R.id.settings_desktopDefaultLauncher);
		 defaultDivider = (TextView)findViewById(R.id.defaultDivider);
		// The default-launcher row and its divider are shown only when this app is not yet the
		// default; onActivityResult hides both once request code 1 finds a preferred activity.
		if (!mDefaultLauncherState) {
			mDefaultLauncherView.setVisibility(View.VISIBLE);
			 defaultDivider.setVisibility(View.VISIBLE);
		}else{
			mDefaultLauncherView.setVisibility(View.GONE);
			 defaultDivider.setVisibility(View.GONE);
		}
		mDefaultLauncherView.setText(R.string.settings_desktop_defaultlauncher);
		mDefaultLauncherView.setArrowVisiliable(View.VISIBLE);
		// Set launcher as the default launcher
		mDefaultLauncherView.setArrowVisiliable(View.VISIBLE);
		mDefaultLauncherView.setOnClickListener(this);
		mDefaultLauncherView.setTextColor(getResources().getColor(R.color.red));
		mPermissionView = (SettingView)findViewById(R.id.settings_permission);
		TextView permisionDivider = (TextView)findViewById(R.id.permisionDivider);
		// The permission row is shown only on API 23 (M) and above, where apps have runtime
		// permissions; tapping it opens this app's details screen in system settings.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			mPermissionView.setVisibility(View.VISIBLE);
			permisionDivider.setVisibility(View.VISIBLE);
		}else{
			mPermissionView.setVisibility(View.GONE);
			permisionDivider.setVisibility(View.GONE);
		}
		mPermissionView.setText("权限管理");
		mPermissionView.setArrowVisiliable(View.VISIBLE);
		mPermissionView.setOnClickListener(this);
		mPermissionView.setTextColor(getResources().getColor(R.color.color_green));

		// The listener body is empty, so checked changes reported to it have no effect in this
		// class.
		mVibrateOnCheckedChangedListener=new CompoundButton.OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
			}};
			
		// Set launcher as the default launcher
		mDefaultLauncherView.setOnClickListener(this);
		// The state text set here is a placeholder; onResume replaces both the text and its color
		// with the current lock state every time the screen comes back.
		mSafeLockerView = (SettingView) findViewById(R.id.settings_mainSafeLocker);
		mSafeLockerView.setText(R.string.settings_safelocker);
		mSafeLockerView.setIcon(R.drawable.setting_icon_safelock_on);
		mSafeLockerView.setStateText(R.string.settings_common_on);
		mSafeLockerView.setArrowVisiliable(View.VISIBLE);
		mSafeLockerView.setOnClickListener(this);

		mSkinView = (SettingView) findViewById(R.id.settings_mainSkin);
		mSkinView.setText(R.string.settings_skin);
		mSkinView.setIcon(R.drawable.settings_icon_skin_selector);
		mSkinView.setArrowVisiliable(View.VISIBLE);
		mSkinView.setOnClickListener(this);

		mDesktopView = (SettingView) findViewById(R.id.settings_mainDesktop);
		mDesktopView.setText(R.string.settings_desktop);
		mDesktopView.setIcon(R.drawable.settings_icon_desktop_selector);
		mDesktopView.setArrowVisiliable(View.VISIBLE);
		mDesktopView.setOnClickListener(this);

		mSystemView = (SettingView) findViewById(R.id.settings_mainSystem);
		mSystemView.setText(R.string.settings_system);
		mSystemView.setIcon(R.drawable.settings_icon_system_selector);
		mSystemView.setArrowVisiliable(View.VISIBLE);
		mSystemView.setOnClickListener(this);

		mQuitView = (SettingView) findViewById(R.id.settings_mainQuit);
		mQuitView.setText(R.string.settings_quit);
		mQuitView.setIcon(R.drawable.settings_icon_quit_selector);
		mQuitView.setArrowVisiliable(View.VISIBLE);
		mQuitView.setOnClickListener(this);
       
		mUserView=(SettingView)findViewById(R.id.settings_mainUser);
		mUserView.setText(R.string.settings_usercenter);
		mUserView.setIcon(R.drawable.setting_icon_contact);
		mUserView.setArrowVisiliable(View.VISIBLE);
		mUserView.setOnClickListener(this);
		
		// The download-manager row is fully set up and then hidden; it still gets sized in
		// setTextSize, so the lookup must succeed.
		mDownloadManagerView=(SettingView)findViewById(R.id.settings_downloadManager);
		mDownloadManagerView.setText(R.string.settings_downloadmanger);
		mDownloadManagerView.setIcon(R.drawable.setting_icon_download);
		mDownloadManagerView.setArrowVisiliable(View.VISIBLE);
		mDownloadManagerView.setOnClickListener(this);
		mDownloadManagerView.setVisibility(View.GONE);
		
		mSosView = (SettingView) findViewById(R.id.settings_mainSos);
		mSosView.setText(R.string.settings_sos);
		mSosView.setIcon(R.drawable.settings_icon_sos_selector);
		mSosView.setArrowVisiliable(View.VISIBLE);
		mSosView.setOnClickListener(this);
		// On pads the SOS row and its divider are both removed from the layout; the same is done
		// for the wizard row below.
		if(CustomerManager.getInstance(this).isPad()){
			findViewById(R.id.sosViewDivider).setVisibility(View.GONE);
			mSosView.setVisibility(View.GONE);
		}

		mWizardView = (SettingView) findViewById(R.id.settings_mainWizard);
		mWizardView.setText(R.string.settings_wizard);
		mWizardView.setIcon(R.drawable.settings_icon_wizard_selector);
		mWizardView.setArrowVisiliable(View.VISIBLE);
		mWizardView.setOnClickListener(this);

		if(CustomerManager.getInstance(this).isPad()){
			findViewById(R.id.wizardViewDivider).setVisibility(View.GONE);
			mWizardView.setVisibility(View.GONE);
		}
		
		mShareView = (SettingView) findViewById(R.id.settings_mainShare);
		mShareView.setText(R.string.settings_share);
		mShareView.setIcon(R.drawable.setting_icon_share);
		mShareView.setArrowVisiliable(View.VISIBLE);
		mShareView.setOnClickListener(this);
		// Hidden by default; even if shown, its onClick case returns early, before any speech,
		// vibration or launch.
		mShareView.setVisibility(View.GONE);

		mRecommandView = (SettingView) findViewById(R.id.settings_mainRecommand);
		mRecommandView.setText(R.string.settings_recommand);
		mRecommandView.setIcon(R.drawable.setting_icon_recommend);
		mRecommandView.setArrowVisiliable(View.VISIBLE);
		mRecommandView.setOnClickListener(this);
		mRecommandView.setVisibility(View.GONE);
		
		mFeedbackView = (SettingView) findViewById(R.id.settings_mainFeedback);
		mFeedbackView.setText(R.string.settings_feedback);
		mFeedbackView.setIcon(R.drawable.setting_icon_feedback);
		mFeedbackView.setArrowVisiliable(View.VISIBLE);
		mFeedbackView.setOnClickListener(this);
		// A long press on feedback stores a flag through LocalSharedPreference and shows a toast;
		// returning false leaves the event unconsumed, so the ordinary click can still follow.
		mFeedbackView.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				RuyiToast.show(SettingMain.this, "已设置");
				new LocalSharedPreference(SettingMain.this).saveLongClickFeedBackState(true);
				return false;
			}
		});

		mAboutView = (SettingView) findViewById(R.id.settings_mainAbout);
		mAboutView.setText(R.string.settings_about);
		mAboutView.setIcon(R.drawable.setting_icon_about);
		mAboutView.setArrowVisiliable(View.VISIBLE);
		mAboutView.setOnClickListener(this);
		
		
		// Hidden row with a hard-coded label; its click opens an in-app browser on a fixed page.
		mShangwuView = (SettingView) findViewById(R.id.settings_shangwu);
		mShangwuView.setVisibility(View.GONE );
		mShangwuView.setText("商务合作");
		mShangwuView.setIcon(R.drawable.setting_icon_cooperate);
		mShangwuView.setArrowVisiliable(View.VISIBLE);
		mShangwuView.setOnClickListener(this);
		
		mYonghuxieyiView = (SettingView) findViewById(R.id.settings_yonghuxieyi);
		mYonghuxieyiView.setText("用户协议");
		mYonghuxieyiView.setIcon(R.drawable.setting_icon_cooperate);
		mYonghuxieyiView.setArrowVisiliable(View.VISIBLE);
		mYonghuxieyiView.setOnClickListener(this);
		
		mYinsiView = (SettingView) findViewById(R.id.settings_yinsi);
		mYinsiView.setText("隐私政策");
		mYinsiView.setIcon(R.drawable.setting_icon_cooperate);
		mYinsiView.setArrowVisiliable(View.VISIBLE);
		mYinsiView.setOnClickListener(this);
		
		// Tapping this row only opens clearDataConfirmDialog; the reset itself runs when the user
		// confirms there.
		mClearDataView = (SettingView) findViewById(R.id.settings_clearData);
		mClearDataView.setText("重置大桌面");
		mClearDataView.setIcon(R.drawable.setting_icon_clear);
		mClearDataView.setArrowVisiliable(View.VISIBLE);
		mClearDataView.setOnClickListener(this);
	}

	CompoundButton.OnCheckedChangeListener mVibrateOnCheckedChangedListener;
	
	private void initTopBarView() {
		mTitleLayoutView = (TopBarView) findViewById(R.id.titleView);
		mTitleLayoutView.setTitleSize();
		mTitleLayoutView.setTitle(getString(R.string.setting));
		//设置取消按钮监听事件
		mTitleLayoutView.setOnCancelListener(new TopBarView.OnCancelClickListener() {
			
			@Override
			public void onCancelClickListener() {
				SettingMain.this.finish();
			}
		});
	}
	@Override
	public void onResume() {
		super.onResume();

		// State of safe locker
		if (mSettingManager.isSaftyLocked()) {
			mSafeLockerView.setStateTextColor(getResources().getColor(R.color.tv_green));
			mSafeLockerView.setStateText(R.string.settings_state_safelocker_open);
			
			// Disable other settings
			mSkinView.setEnableds(false);
			mDesktopView.setEnableds(false);
			mSystemView.setEnableds(false);
			mQuitView.setEnableds(false);
			mSosView.setEnableds(false);
			mWizardView.setEnableds(false);
		}
		else {
			mSafeLockerView.setStateTextColor(getResources().getColor(R.color.tv_gray));
			mSafeLockerView.setStateText(R.string.settings_state_safelocker_close);
			
			// Enable other settings
			mSkinView.setEnableds(true);
			mDesktopView.setEnableds(true);
			mSystemView.setEnableds(true);
			mSosView.setEnableds(true);
			mWizardView.setEnableds(true);
			mQuitView.setEnableds(true);
		}
		// Runs last so the font sizes read from the font manager are applied on every resume, not
		// only on first creation.
		setTextSize();
		
	}
	private FontManagerImpl mFontManager;
	private void setTextSize(){
		// Two sizes are used: the general size for every row label and the hint size for state
		// text, which only the safe-locker and user rows receive.
		int textSize=mFontManager.getSettingGeneralSize();
		int stateText=mFontManager.getSettingHintSize();
		mSafeLockerView.setTextSize(textSize,0);
		mSafeLockerView.setStateTextSize(stateText);
		mSkinView.setTextSize(textSize,0);
		mSosView.setTextSize(textSize,0);
		mWizardView.setTextSize(textSize,0);
		mShareView.setTextSize(textSize,0);
		mRecommandView.setTextSize(textSize,0);
		mAboutView.setTextSize(textSize,0);
		mShangwuView.setTextSize(textSize,0);
		mYonghuxieyiView.setTextSize(textSize,0);
		mYinsiView.setTextSize(textSize,0);
		mClearDataView.setTextSize(textSize,0);
		mFeedbackView.setTextSize(textSize,0);
		mUserView.setTextSize(textSize,0);
		mUserView.setStateTextSize(stateText);
		mDownloadManagerView.setTextSize(textSize,0);
		mDesktopView.setTextSize(textSize,0);
		mSystemView.setTextSize(textSize,0);
		mQuitView.setTextSize(textSize,0);
		mTitleLayoutView.setTitleSize();
		// Every row gets setItemHeight(true); a row added to the layout needs a matching line here
		// and in the text-size block above.
		mSafeLockerView.setItemHeight(true);
		mSkinView.setItemHeight(true);
		mSosView.setItemHeight(true);
		mWizardView.setItemHeight(true);
		mShareView.setItemHeight(true);
		mRecommandView.setItemHeight(true);
		mAboutView.setItemHeight(true);
		mShangwuView.setItemHeight(true);
		mYonghuxieyiView.setItemHeight(true);
		mYinsiView.setItemHeight(true);
		mShangwuView.setItemHeight(true);
		mClearDataView.setItemHeight(true);
		mFeedbackView.setItemHeight(true);
		mUserView.setItemHeight(true);
		mDownloadManagerView.setItemHeight(true);
		mDesktopView.setItemHeight(true);
		mSystemView.setItemHeight(true);
		mQuitView.setItemHeight(true);
		
	}
	TextView defaultDivider;
	@Override
	public void onClick(View v) {
		// The shared intent is only started at the end when a case sets cls; cases that start
		// their own intent or open a dialog leave cls null so nothing is launched twice.
		final Intent intent = new Intent();
		Class<?> cls = null;
		String readMessage=null;
		// -1 means no analytics event; cases that log one set their own id, for example the SOS
		// row sends event "6015" with type 3.
		int umengId=-1;
		switch (v.getId()) {
			case R.id.settings_mainSafeLocker:
				readMessage=getString(R.string.settings_safelocker);
				umengId=6001;
				cls = SettingSafeLocker.class;
				// Jump to settings_safelocker view
				break;
			case R.id.settings_mainSkin:
				// Jump to settings_skin view
				readMessage=getString(R.string.settings_skin);
				cls = SettingSkin.class;
				break;
			case R.id.settings_mainDesktop:
				readMessage=getString(R.string.settings_desktop);
				// Jump to settings_desktop view
				cls = SettingCommon.class;
				break;
			case R.id.settings_clearData:
				// Only the dialog opens here; the label is still spoken and the device vibrates
				// below, because cls stays null and nothing else is launched.
				clearDataConfirmDialog();
				readMessage="重置大桌面";
				break;
			case R.id.settings_permission:
				// The app-details screen is opened by its action string with a package: URI for
				// this app; any failure to start it is printed and swallowed so the tap cannot
				// crash the screen.
				try {
					Intent detailsIntent=new Intent();
					detailsIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
					Uri uri = Uri.fromParts("package", getPackageName(), null); 
					detailsIntent.setData(uri); 
                startActivity(detailsIntent);
				} catch (Exception e) {
					e.printStackTrace();
				}
				readMessage="权限管理";
				break;
			case R.id.settings_desktopDefaultLauncher:
				
				readMessage=getString(R.string.settings_desktop_defaultlauncher);
				// When not yet the default, every package that answers the HOME intent is asked
				// for its preferred activities; the two lists are output parameters, and a
				// non-empty activity list means that package holds a preferred default, for
				// example with home apps A and B where only B is preferred, packageName ends as B.
				if (!mDefaultLauncherState) {
					PackageManager pm = getPackageManager();
					Intent intent2 = new Intent(Intent.ACTION_MAIN, null);
					intent2.addCategory(Intent.CATEGORY_HOME);
					List<ResolveInfo> activities = pm.queryIntentActivities(intent2, 0);
					Log.d("SettingCommon", " activities.size()=" + activities.size());
					String packageName = null;
					boolean flag = false;
					for (int i = 0; i < activities.size(); i++) {
						String homePackageName = activities.get(i).activityInfo.packageName;
						Log.d("SettingCommon", "packageName=" + homePackageName);
						List<ComponentName> prefActList = new ArrayList<ComponentName>();// 组件名的意思，
																							// It's
																							// a
																							// List.
						List<IntentFilter> intentList = new ArrayList<IntentFilter>(); // indicate
																						// what
																						// the
																						// type
																						// of
																						// Intent
																						// we
																						// are
																						// resolving.
						 getPackageManager().getPreferredActivities(intentList, prefActList, homePackageName);
						if (prefActList.size() != 0) {// 不止一个表明默认launcher已经设置过
							flag = true;
							packageName = homePackageName;
						}
					}
					// If another package already holds a preferred default, the user is sent to
					// clear it first; if none does, the set-default dialog is offered.
					if (flag) {
						clearDefaultDialog(packageName);
					} else {
						showSetDefaultDialog();
					}
				}else {
					clearDefaultStateDialog();
				}
	            break;
			case R.id.settings_mainSystem:
				readMessage=getString(R.string.settings_system);
				// Jump to settings_system view
				cls = SettingSystem.class;
				break;
			case R.id.settings_mainQuit:
				readMessage=getString(R.string.settings_quit);
				// For the Lewa customer configuration the quit skips the dialog: the lock screen
				// is turned off, a system setting is written and a broadcast is sent; every other
				// configuration shows dialogConfirm.
				if (CustomerManager.getInstance(this.getApplicationContext()).getCustomerConfiguration() instanceof Lewa) {
					mSettingManager.saveLockScreen(false);
					Settings.System.putInt(getContentResolver(), "default_launcher_model", 0);
					sendBroadcast(new Intent("android.intent.action.LEWA_BIG_LAUNCHER"));
				}else{
					dialogConfirm();
				}
				break;
			case R.id.settings_mainUser:
				// The user row only sets a label to speak; no screen is launched for it.
				readMessage=getString(R.string.settings_usercenter);
				break;
			case R.id.settings_downloadManager:
				//下载管理
				readMessage=getString(R.string.settings_downloadmanger);
				cls = DownloadMgrUI.class;
				// The download manager receives the title text size as an extra, read from
				// FontManager.
				intent.putExtra(FontManager.EXTRA_SIZE, FontManager.getTitleTextSize(this));
				break;
				
				
			case R.id.settings_mainSos:
				readMessage=getString(R.string.settings_sos);
				umengId=6015;
				// Jump to settings_shortcut-sos view
				cls = SetupWizard.class;
				// The SOS row reuses the setup wizard with a start step, an end step and a state
				// flag in the extras; the plain wizard row below starts it without extras.
				intent.putExtra(WizardManager.EXTRA_WIZARD_START, 4);
				intent.putExtra(WizardManager.EXTRA_WIZARD_END, 7);
				intent.putExtra(WizardManager.EXTRA_WIZARD_STATE, false);
				break;
			case R.id.settings_mainWizard:
				readMessage=getString(R.string.settings_wizard);
				umengId=6016;
				// Jump to settings_shortcut view
				cls = SetupWizard.class;
				break;

			case R.id.settings_mainShare:
				readMessage=getString(R.string.settings_share);
				// Returning here skips the analytics event, speech, vibration and launch steps at
				// the end of the method.
				return;
			case R.id.settings_mainRecommand:
				readMessage=getString(R.string.settings_recommand);
				umengId=6018;
					// user mManager market
					cls = MarketMainActivity.class;
					break;
			case R.id.settings_mainAbout:
				readMessage=getString(R.string.settings_about);
				umengId=6020;
				// About starts its own intent with icon, name, channel and package extras, so cls
				// stays null and the generic launch at the end does not fire.
				Intent aboutIntent = new Intent(this, AboutActivity.class);
				CustomerManager.getInstance(this).getCustomerConfiguration();
				aboutIntent.putExtra(AboutActivity.EXTRA_APP_ICON, R.drawable.app_icon);
				aboutIntent.putExtra(AboutActivity.EXTRA_APP_NAME, getString(R.string.app_name));
				aboutIntent.putExtra(AboutActivity.EXTRA_UMENG_CHANNEL, getString(R.string.umeng_channel));
				aboutIntent.putExtra(AboutActivity.EXTRA_APP_PACKAGENAME, getPackageName());
				startActivity(aboutIntent);
				break;
			case R.id.settings_shangwu:
				readMessage="商务合作";
				//WebBrowserMain
				try {
					// The shared intent is started directly here with its class already set; since
					// cls stays null it is not started a second time at the end.
					intent.setClass(this, WebBrowserMain.class);
					intent.setAction(Intent.ACTION_VIEW);
					intent.putExtra(WebBrowserMain.EXTRA_TITLE, "商务合作");
					intent.putExtra(WebBrowserMain.EXTRA_URL, "http://www.partner.example/alliance.html");
					intent.putExtra(WebBrowserMain.EXTRA_IS_POST, false);
					intent.putExtra(WebBrowserMain.EXTRA_IS_FUMUBANG, false);
					intent.setData(Uri.parse("http://www.partner.example/alliance.html"));
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case R.id.settings_yonghuxieyi:
				//用户协议
				try {
					Intent intent2=new Intent();
					intent2.setClass(this, SettingYonghuxieyi.class);
					// FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing agreement screen forward
					// instead of stacking another copy; the privacy row does the same.
					intent2.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					startActivity(intent2);
				} catch (Exception e) {
					e.printStackTrace();
				}
				readMessage="用户协议";
				break;
			case R.id.settings_yinsi:
				//隐私政策
				try {
					Intent intent2=new Intent();
					intent2.setClass(this, SettingYinsizhengce.class);
					intent2.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					startActivity(intent2);
				} catch (Exception e) {
					e.printStackTrace();
				}
				readMessage="隐私政策";
				break;
			default:
				break;
		}
		if (umengId!=-1) {
			UmengManager.onEvent(this, 3, ""+umengId);
		}
		Log.e("devlog", "onClick readMessage="+readMessage);
		// Speech needs three conditions: the speech setting on, the ringer in normal mode and a
		// non-null label, so rows that leave readMessage null stay silent.
		if (mSettingManager.openSpeech() && mSettingManager.isRingerModeNormal() && readMessage!=null) {
			int pos=LauncherSharedPreference.getInstance(this).getBaoduPositon();
			 Log.e("devlog", "onClick position="+pos);
			// Position 0 sends the label as a broadcast for InitializeService to speak; any other
			// position speaks it in this process through speak.
			if (pos==0) {
				Intent intent2 = new Intent();
				intent2.setAction(InitializeService.ACTION_SPEAK_START);
				intent2.putExtra(InitializeService.EXTRA_MESSAGE, readMessage);
				sendBroadcast(intent2);
			}else {
				speak(readMessage);
			}
			
		}
		// Vibration depends only on the setting, so it also happens for rows that open dialogs or
		// launch nothing, including the default case.
		if (mSettingManager.isVibrate()) {
			Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE); 
			vibrator.vibrate(100);
		}
		// The generic launch comes last so speech and vibration are triggered before the next
		// screen starts.
		if (cls != null) {
			intent.setClass(SettingMain.this, cls);
			startActivity(intent);
		}

	}
	
	/**
	 * Confirmation before leaving this launcher; the isShowing guard stops repeated taps from
	 * stacking dialogs.
	 */
	private void dialogConfirm() {
		if (mConfirmDlg != null && mConfirmDlg.isShowing()) {
			return;
		}
		
		mConfirmDlg = new CommonConfirmDialog(SettingMain.this);
		mConfirmDlg.setTitleTip(R.string.settings_quit_title);
		mConfirmDlg.setContent(R.string.settings_quit_message);
		mConfirmDlg.setBtnStr(R.string.settings_quit_confirm);
		mConfirmDlg.setButtonBackground(R.drawable.dialog_warning_selector);
		mConfirmDlg.setOnConfirmListener(new CommonConfirmDialog.OnConfirmListener() {
			@Override
			public void onConfirm() {
				mConfirmDlg.dismiss();
				// On confirm the device's other default launcher is started through AppManager and
				// the lock screen is switched off.
				AppManager.getInstance(SettingMain.this).launchDefaultLauncher(SettingMain.this);
				mSettingManager.saveLockScreen(false);
			}
		});
		mConfirmDlg.setOnCancelListener(new CommonConfirmDialog.OnCancelListener() {
			@Override
			public void onCancel() {
				mConfirmDlg.dismiss();
			}
		});
		mConfirmDlg.display();
	}
	
	/**
	 * Reset confirmation; the same isShowing guard as dialogConfirm stops repeated taps from
	 * opening a second dialog.
	 */
	private void clearDataConfirmDialog() {
		if (mClearDataConfirmDialog != null && mClearDataConfirmDialog.isShowing()) {
			return;
		}
		
		mClearDataConfirmDialog = new CommonConfirmDialog(SettingMain.this);
		mClearDataConfirmDialog.setTitleTip(R.string.settings_cleardata_title);
		mClearDataConfirmDialog.setContent(R.string.settings_cleardata_message);
		mClearDataConfirmDialog.setBtnStr(R.string.settings_cleardata_confirm);
		mClearDataConfirmDialog.setButtonBackground(R.drawable.dialog_warning_selector);
		mClearDataConfirmDialog.setOnConfirmListener(new CommonConfirmDialog.OnConfirmListener() {
			@Override
			public void onConfirm() {
				mClearDataConfirmDialog.dismiss();
				// 清除所有数据
				clearAppData();
				// clearAppData runs first and then System.exit(0) ends the process, so no
				// in-memory state from before the reset is left.
				System.exit(0);
				AppManager.getInstance(SettingMain.this).launchApp(SettingMain.this, getPackageName());
			}
		});
		mClearDataConfirmDialog.setOnCancelListener(new CommonConfirmDialog.OnCancelListener() {
			@Override
			public void onCancel() {
				mClearDataConfirmDialog.dismiss();
			}
		});
		mClearDataConfirmDialog.display();
	}
	/**
	 * Order of the reset: provider rows first, then the shared_prefs folder, then the app folder
	 * under the external storage path from DownloadUtils.
	 */
	private void clearAppData() {
		cleanDatabases(this);
		cleanSharedPreference(this);
		String pathSD = DownloadUtils.getSDcardPath(this) + "/ruyiui";
		File appDir = new File(pathSD);
		deleteFilesByDirectory(appDir);
		
	}
	/**
	 * 
	 * @param sPath
	 *            准备要删除的文件或目录路径
	 * @return 删除成功返回true,否则返回false
	 */
	public boolean DeleteFolder(String sPath) {
		boolean flag = false;
		File file = new File(sPath);
		// 判断目录或文件是否存在
		if (!file.exists()) { // 不存在返回 false
			return flag;
		} else {
			// 判断是否为文件
			if (file.isFile()) { // 为文件时调用删除文件方法
				return deleteFile(sPath);
			} else { // 为目录时调用删除目录方法
				return deleteDirectory(sPath);
			}
		}
	}
	/**
	 * Deletes a directory tree depth-first and returns true only if every entry and the directory
	 * itself were removed; for example with a.txt and sub/b.txt it deletes a.txt, then b.txt, then
	 * sub, then the directory.
	 */
	public boolean deleteDirectory(String sPath) {
		// 如果sPath不以分隔符结尾，自动添加分隔符
		if (!sPath.endsWith(File.separator)) {// java中的文件分隔符，通常在unix和linux下是“/”，在windows下是“\\" 。
			sPath = sPath + File.separator;// 获取系统默认路径分隔符
		}
		File dirFile = new File(sPath);
		// 如果dir对应的文件不存在，或者不是一个目录，则退出
		if (!dirFile.exists() || !dirFile.isDirectory()) { // 不存在返回 false
			return false;
		}
		// The first failed delete breaks the loop and the method returns false, leaving the
		// remaining entries and the directory in place.
		boolean flag = true;
		// 删除文件夹下的所有文件(包括子目录)
		File[] files = dirFile.listFiles();
		for (int i = 0; i < files.length; i++) {
			// 删除子文件
			if (files[i].isFile()) {
				flag = deleteFile(files[i].getAbsolutePath());
				if (!flag)
					break;
			} // 删除子目录
			else {
				flag = deleteDirectory(files[i].getAbsolutePath());
				if (!flag)
					break;
			}
		}
		if (!flag) {// 如果删除文件或者文件夹失败，返回false
			return false;
		}// 删除当前目录
		if (dirFile.delete()) {
			return true;
		} else {
			return false;
		}
	}
	
	 /**
	  * Removes everything under the internal cache directory, which deleteFilesByDirectory then
	  * deletes as well.
	  */
	 private void cleanInternalCache(Context context) {
	            deleteFilesByDirectory(context.getCacheDir());
	        }

	        /**
	         * Deletes all rows behind the favorites and settings content URIs; a provider
	         * exception is printed and the reset goes on with the preference step.
	         */
	        private void cleanDatabases(Context context) {
	        	try {
	        		context.getContentResolver().delete(
	        				LauncherProvider.CONTENT_FAVORITES_URI, null, null);
	        		context.getContentResolver().delete(
	        				LauncherProvider.SETTINGS_CONTENT_URI, null, null);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
	        	// 重新恢复默认配置
	        	SharedPreferences wallPaperSp = context.getSharedPreferences(
	        			LauncherApplication.getSharedPreferencesKey(),
	        			Context.MODE_PRIVATE);

	        	// Setting this flag and committing it synchronously marks the database as created
	        	// with no default workspace loaded yet.
	        	SharedPreferences.Editor editor = wallPaperSp.edit();
	        	editor.putBoolean(
	        			"DB_CREATED_BUT_DEFAULT_WORKSPACE_NOT_LOADED",
	        			true);
	        	editor.commit();

	        	// If the application already holds a provider instance, it is asked right away to
	        	// load the default favorites again; with a null provider this step is skipped.
	        	LauncherProvider prov = ((LauncherApplication) getApplication())
	        			.getLauncherProvider();
	        	if (prov != null) {
	        		prov.loadDefaultFavoritesIfNecessary(0);
	        	}
	        }

	        private void cleanSharedPreference(Context context) {
	            // The preference folder path is built from the fixed /data/data prefix plus the
	            // package name, and the whole folder is removed.
	            deleteFilesByDirectory(new File("/data/data/" + context.getPackageName() + "/shared_prefs"));
	        }

	        private void cleanDatabaseByName(Context context, String dbName) {
	            context.deleteDatabase(dbName);
	        }

	        private void cleanFiles(Context context) {
	            deleteFilesByDirectory(context.getFilesDir());
	        }
	        
	        private void cleanExternalCache(Context context) {
	            // External cache is cleaned only while external storage is mounted.
	            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
	                deleteFilesByDirectory(context.getExternalCacheDir());
	            }
	        }

	        private void cleanCustomCache(String filePath) {
	            deleteFilesByDirectory(new File(filePath));
	        }

	        /**
	         * Full cleanup in a fixed order: internal cache, external cache, provider rows,
	         * preferences, the files directory, then each extra path given by the caller.
	         */
	        public void cleanApplicationData(Context context, String... filepaths) {
	            cleanInternalCache(context);
	            cleanExternalCache(context);
	            cleanDatabases(context);
	            cleanSharedPreference(context);
	            cleanFiles(context);
	            for (String filePath : filepaths) {
	                cleanCustomCache(filePath);
	            }
	        }

	    /**
	     * Recursive delete that ignores individual failures; a null, missing or non-directory
	     * argument does nothing, so passing a plain file deletes nothing.
	     */
	    private void deleteFilesByDirectory(File directory) {
	        if (directory != null && directory.exists() && directory.isDirectory()) {
	            for (File item : directory.listFiles()) {
	                if (item.isDirectory()) {
	                    deleteFilesByDirectory(item);
	                } else {
	                    item.delete();
	                }
	            }
	            directory.delete();
	        }
	    }

	    /**
	     * Same speech and vibration conditions as onClick, but speech always goes out as a
	     * broadcast, with no check of the stored position.
	     */
	    private void playSound(String readMessage) {
			if (SettingManager.getInstance(this).openSpeech() && SettingManager.getInstance(this).isRingerModeNormal() && readMessage!=null) {
				Intent intent=new Intent();
				intent.setAction(InitializeService.ACTION_SPEAK_START);
				intent.putExtra(InitializeService.EXTRA_MESSAGE, readMessage);
				sendBroadcast(intent);
			}
			if (SettingManager.getInstance(this).isVibrate()) {
				Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE); 
				vibrator.vibrate(100);
			}
	}
    private void showSetDefaultDialog() {
    	// The reminder state is reset to false before the showing guard, so it is cleared even
    	// when the dialog is already open.
    	PreferenceUtils.getInstance(this).saveSetDefaultAlarmState(false);
		if (mSetDefaultDialog != null && mSetDefaultDialog.isShowing()) {
			return;
		}
		mSetDefaultDialog = new CommonConfirmDialogNew(SettingMain.this);
		mSetDefaultDialog.setBackgroundResource(R.color.white);
		mSetDefaultDialog.setTitleTip(R.string.new_set_default_title);
		mSetDefaultDialog.setContent(R.string.new_set_default_content);
		mSetDefaultDialog.setRightBtnBackgroundResource(R.drawable.button_blue_corner_selector);
		mSetDefaultDialog.setRightBtnStr(R.string.new_set_default_rightbtn);
		mSetDefaultDialog.setLeftBtnBackgroundResource(R.drawable.button_gray_corner_selector);
		mSetDefaultDialog.setLeftBtnStr(R.string.new_set_default_leftbtn);
		mSetDefaultDialog.setCheckboxViewVisibility(View.VISIBLE);
		// Checkbox changes are saved straight away through PreferenceUtils, independent of which
		// button closes the dialog.
		mSetDefaultDialog.setCheckBoxListener(new CommonConfirmDialogNew.onCheckBoxListener() {
			
			@Override
			public void onCheckBoxClick(boolean b) {
				PreferenceUtils.getInstance(SettingMain.this).saveSetDefaultAlarmState(b);
				
			}
		});
		
		
		mSetDefaultDialog.setOnRightBtnListener(new CommonConfirmDialogNew.onRightBtnListener() {
			@Override
			public void onRightBtnClick() {
				// The right button reads the phone brand saved in preferences and passes it to
				// setDefaultDesktop, which falls back to Build.BRAND when it is empty.
				mSetDefaultDialog.dismiss();
				PreferenceUtils p = PreferenceUtils.getInstance(SettingMain.this);
				String manufacture = p.getPhoneBrand();
				setDefaultDesktop(manufacture);
			}
		});
		
		mSetDefaultDialog.setOnLeftBtnListener(new CommonConfirmDialogNew.onLeftBtnListener() {
			
			@Override
			public void onLeftBtnClick() {
				mSetDefaultDialog.dismiss();
				//help
				Intent intent=new Intent();
				intent.setClass(SettingMain.this, VipHelpWebSite.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
				intent.putExtra(VipHelpWebSite.EXTRA_TITLE, getString(R.string.new_set_default_title));
				
				String html=PreferenceUtils.getInstance(SettingMain.this).getUrlSetDefault();
				intent.putExtra(VipHelpWebSite.EXTRA_HTML,html);
				intent.putExtra(VipHelpWebSite.EXTRA_SHOW_BOTTOM,true);
				startActivity(intent);
				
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
    public void setDefaultDesktop(String manufacture) {
		// A null or empty stored brand is replaced with Build.BRAND; only if that is also empty is
		// the plain HOME chooser started without a result.
		if(manufacture == null || manufacture.length() == 0 ){
			manufacture = Build.BRAND;
		}
		if (manufacture == null || manufacture.length() == 0) {
			try {
				Intent selector = new Intent(Intent.ACTION_MAIN, null);
				selector.addCategory(Intent.CATEGORY_HOME);
		        startActivity(selector);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			try {
				// Two brand names open the platform resolver activity directly and a third opens
				// its vendor resolver; the match ignores case, so an upper-case Build.BRAND value
				// also matches.
				if(manufacture.equalsIgnoreCase("xiaomi") || manufacture.equalsIgnoreCase("meizu")){
					Intent intent2 = new Intent(Intent.ACTION_MAIN);
					intent2.setComponent(new ComponentName("android", "com.android.internal.app.ResolverActivity"));
					intent2.addCategory(Intent.CATEGORY_DEFAULT);
					intent2.addCategory(Intent.CATEGORY_HOME);
					startActivityForResult(intent2,1);
				} else if(manufacture.equalsIgnoreCase("huawei")){
					Intent intent2 = new Intent(Intent.ACTION_MAIN);
					intent2.setComponent(new ComponentName("com.huawei.android.internal.app", "com.huawei.android.internal.app.HwResolverActivity"));
					intent2.addCategory(Intent.CATEGORY_DEFAULT);
					intent2.addCategory(Intent.CATEGORY_HOME);
					startActivityForResult(intent2,1);
				} else {
					Intent selector = new Intent(Intent.ACTION_MAIN, null);
					selector.addCategory(Intent.CATEGORY_HOME);
					// All chooser starts in this branch use request code 1, so onActivityResult
					// checks afterwards whether this package now holds a preferred activity.
					startActivityForResult(selector, 1);
				}
			} catch (Exception e) {
				// If the named resolver cannot be started, a plain HOME chooser is started
				// instead, without a result; a second failure is printed and swallowed.
				e.printStackTrace();
				try {
					Intent selector = new Intent(Intent.ACTION_MAIN, null);
					selector.addCategory(Intent.CATEGORY_HOME);
			        startActivity(selector);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		}
	}

    /**
     * Tells the user that another package holds the default; confirming opens that package's
     * app-details screen with request code 0 so its defaults can be cleared there.
     */
    private void clearDefaultDialog(final String packageName) {
		if (mClearDefaultDiaglog != null && mClearDefaultDiaglog.isShowing()) {
			return;
		}
		mClearDefaultDiaglog = new CommonConfirmDialog(SettingMain.this);
		mClearDefaultDiaglog.setTitleTip(R.string.setdefault_title);
		mClearDefaultDiaglog.setContent(R.string.setdefault_info_1);
		mClearDefaultDiaglog.setBtnStr(R.string.save);
		
		mClearDefaultDiaglog.setOnConfirmListener(new CommonConfirmDialog.OnConfirmListener() {
			@Override
			public void onConfirm() {
				mClearDefaultDiaglog.dismiss();
				Log.d("SettingCommon","setOnConfirmListener  packageName="+ packageName);
				Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", packageName, null));
				startActivityForResult(intent ,0);
				}
		});
		
		mClearDefaultDiaglog.setOnCancelListener(new CommonConfirmDialog.OnCancelListener() {
			@Override
			public void onCancel() {
				mClearDefaultDiaglog.dismiss();
			}
		});
		mClearDefaultDiaglog.display();
	}
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode is ignored; only the request code chooses the check. Code 0 scans all HOME
		// packages again and shows an error toast if any of them still holds a preferred activity.
		if (requestCode == 0) {
			PackageManager pm = getPackageManager();
			Intent intent2 = new Intent(Intent.ACTION_MAIN, null);
			intent2.addCategory(Intent.CATEGORY_HOME);
			List<ResolveInfo> activities = pm.queryIntentActivities(intent2, 0);
			boolean flag = false;
			for (int i = 0; i < activities.size(); i++) {
				String packageName = activities.get(i).activityInfo.packageName;
				List<ComponentName> prefActList = new ArrayList<ComponentName>();// 组件名的意思，
																					// It's
																					// a
																					// List.
				List<IntentFilter> intentList = new ArrayList<IntentFilter>(); // indicate
																				// what
																				// the
																				// type
																				// of
																				// Intent
																				// we
																				// are
																				// resolving.
				getPackageManager().getPreferredActivities(intentList,prefActList, packageName);
				if (prefActList.size() != 0) {// 不止一个表明默认launcher已经设置过
					flag = true;
				}
			}
			if (flag) {// 默认launcher已经设置过
				RuyiToast.show(this, R.string.setdefault_error);
			}
		}else if(requestCode == 1){
			// Code 1 checks only this package; any preferred activity it holds marks the app as
			// default and hides the default-launcher row and its divider.
			PackageManager pm = getPackageManager();
			List<ComponentName> prefActList = new ArrayList<ComponentName>();// 组件名的意思，
			// It's
			// a
			// List.
			List<IntentFilter> intentList = new ArrayList<IntentFilter>(); // indicate
			// what
			// the
			// type
			// of
			// Intent
			// we
			// are
			// resolving.
			pm.getPreferredActivities(intentList,prefActList, getPackageName());
			if(prefActList.size() > 0){
				//检测是否为默认launcher
				mDefaultLauncherState=true;
				mDefaultLauncherView.setVisibility(View.GONE);
				defaultDivider.setVisibility(View.GONE);
			}
		}else {
			List<ComponentName> prefActList = new ArrayList<ComponentName>();// 组件名的意思，
			// It's
			// a
			// List.
			List<IntentFilter> intentList = new ArrayList<IntentFilter>(); // indicate
			// what
			// the
			// type
			// of
			// Intent
			// we
			// are
			// resolving.
			IntentFilter intent = new IntentFilter();
			intent.addAction(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
			intentList.add(intent);
			getPackageManager().getPreferredActivities(intentList,prefActList, getPackageName());
			if(prefActList.size() > 0){
				//检测是否为默认launcher
			}else {
				AppManager.getInstance(this).launchDefaultLauncher(this);
			}
		}
	}
	@Override
	public void onDestroy()
	{
		// The lock screen is turned on only for a change from not-default to default during this
		// visit, for example snapshot false and current state true; a snapshot of true never
		// triggers it.
		super.onDestroy();
		
		// 本次进入后被设为默认桌面时，开启锁屏
		if (!mDefaultLauncherStateOld&&mSettingManager.isDefaultLauncher()) {
			mSettingManager.saveLockScreen(true);
		}
	}
	
	/**
	 * Confirming clears every preferred activity of this package and sets the state flag to false,
	 * so the next tap on the row runs the scan-and-set path again.
	 */
	private void clearDefaultStateDialog(){
		if (mClearDefaultDlg != null && mClearDefaultDlg.isShowing()) {
			return;
		}
		
		mClearDefaultDlg = new CommonConfirmDialog(SettingMain.this);
		mClearDefaultDlg.setTitleTip(R.string.clear_default_title);
		mClearDefaultDlg.setContent(R.string.clear_default_message);
		mClearDefaultDlg.setBtnStr(R.string.clear_default_yes);
		mClearDefaultDlg.setOnConfirmListener(new CommonConfirmDialog.OnConfirmListener() {

			@Override
			public void onConfirm() {
				mClearDefaultDlg.dismiss();
				//取消掉默认设置
				getPackageManager().clearPackagePreferredActivities(getPackageName());
				mDefaultLauncherState=false;
			}
		});

		mClearDefaultDlg.setOnCancelListener(new CommonConfirmDialog.OnCancelListener() {

			@Override
			public void onCancel() {
				mClearDefaultDlg.dismiss();
			}
		});
		mClearDefaultDlg.display();
	}
	
	//begin百度tts
	private MySyntherizer synthesizer;
	
	/**
	 * Takes the speech synthesizer the application holds; it may still be null here, which speak
	 * handles.
	 */
	protected void initialTts() {
		synthesizer=LauncherApplication.getInstance().getBaiduSynthesizer();
	}
	/**
	 * Fetches the synthesizer again when the cached one is null; the return code is logged and
	 * passed to checkResult, and any exception is printed and swallowed so speech problems never
	 * stop the click handling.
	 */
	private void speak(String message) {
		 Log.e("devlog", "SettingMain:speak");
		try {
			if (synthesizer==null) {
				synthesizer=LauncherApplication.getInstance().getBaiduSynthesizer();
			}
			int ret=synthesizer.speak(message);
			 Log.e("devlog", "SettingMain:speak result="+ret);
			checkResult(ret, "speak");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private void checkResult(int result, String method) {
	}
	//end 百度tts
}
