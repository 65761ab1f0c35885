/*
 * Shows the launcher's settings screen as a list of rows, each wired in onCreate to a small static
 * listener that calls back into this activity. Rows flip a stored flag through toggle, cycle the
 * language mode, open another screen, a dialog or the home chooser, or switch mobile data through
 * reflective ConnectivityManager calls. When the starting intent carries the remote-channel flag,
 * the labels, theme, confirm dialog and back navigation read the static remote fields instead of
 * local settings, and exitRemoteMode resets them. onResume repaints the labels and registers a
 * receiver that repaints the network rows on each broadcast, and onPause unregisters it, so the
 * two calls must stay paired.
 */
package com.calnonor.qlauncher.subactivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drarivia.huijiakk.ui.AKeyRegistered;
import com.drarivia.huijiakk.ui.RoomListActivity;
import com.umeng.analytics.MobclickAgent;
import com.calnonor.qlauncher.LauncherNew;
import com.calnonor.qlauncher.R;
import com.calnonor.qlauncher.remote.RemoteMember;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

public class RuyiSettingMain extends Activity {
	private String TAG = "RuyiSettingMain";

	Context context;

	private LinearLayout rootLayout;
	private RelativeLayout themeLayout;

	private ImageButton menuButton;
	private ImageButton backButton;
	private TextView titleText;

	FrameLayout frameTop;
	FrameLayout frameBottom;
	TextView footerText;

	private RelativeLayout wifiRow;
	private TextView wifiTitle;
	private TextView wifiStatus;
	private RelativeLayout gprsRow;
	private TextView gprsTitle;
	private ImageButton gprsToggle;
	private RelativeLayout wifiToggleRow;
	private RelativeLayout callerRow;
	private RelativeLayout themeRow;
	private TextView themeTitle;

	private RelativeLayout textSizeRow;
	private TextView textSizeTitle;
	private TextView textSizeStatus;
	private RelativeLayout lockRow;
	private TextView lockTitle;
	private ImageView themeIcon;
	private RelativeLayout incomingRow;
	private RelativeLayout bobaoRow;
	private TextView bobaoTitle;

	private RelativeLayout languageRow;
	private TextView languageTitle;
	private TextView languageStatus;
	private RelativeLayout falldownRow;
	private TextView falldownTitle;
	private RelativeLayout contactRow;
	private TextView contactTitle;

	private RelativeLayout homeRow;

	ConnectionHelper connectionHelper = null;

	private final int MSG_NONE = 0;
	private final int MSG_DONE = 1;

	/**
	 * Static, so these values belong to the class rather than to one screen and outlive any
	 * instance of it. onCreate only logs and reads them, and exitRemoteMode resets them to 0,
	 * false or null. remoteTheme and remoteTextSize are used directly as array indexes, so they
	 * must be valid positions in the theme and text size tables.
	 */
	public static String remoteSettingsTag;
	public static int remoteTextSize;
	public static int remoteTheme; // 皮肤
	public static boolean remoteLock; // 锁屏
	public static boolean remoteIncoming; // 来电
	public static boolean remoteWifi; // wifi
	public static boolean remoteGprs; // gprs
	public static boolean remoteBobao; // 报幕
	public static boolean remoteCaller; // 来电播报开关
	public static boolean remoteClose; // 关闭提示
	public static boolean remoteFalldown; // 摔倒开关
	public static String remoteMode; // 语言
	/**
	 * Compared with the caller's extra in returnToPrevious, where these two values choose the
	 * screen to return to.
	 */
	public static String EXTRA_ENTER_FROM = "enter_from_room";
	public static int TARGET_ROOM_LIST = 0;
	public static int TARGET_AKEY = 1;

	/**
	 * Keys for intent extras; of these, only EXTRA_THEME is put by this class, in
	 * returnToPrevious.
	 */
	public static String EXTRA_SIZE = "size";
	public static String EXTRA_THEME = "theme";
	public static String EXTRA_LOCK = "lock";
	public static String EXTRA_INCOMING = "incoming";
	public static String EXTRA_WIFI = "wifi";
	public static String EXTRA_GPRS = "gprs";
	public static String EXTRA_BOBAO = "bobao";
	public static String EXTRA_CALLER = "caller";
	public static String EXTRA_FALLDOWN = "falldown";
	public static String EXTRA_MODE = "mode";

	/**
	 * Built during field initialisation, so it binds to the looper of the thread that constructs
	 * the activity. toggleMobileData posts message 0 here, and handleMessage repaints both network
	 * rows whatever the message says.
	 */
	StatusHandler handler = new StatusHandler(this, Looper.myLooper());

	/**
	 * One dialog, created in onCreate and reused by every showThemeDialog call, so refreshTheme
	 * can find and dismiss it after a theme is picked.
	 */
	AlertDialog dialog;

	/**
	 * Registered in onResume and unregistered in onPause; unregistering a receiver that is not
	 * registered throws IllegalArgumentException, so neither call can be moved alone.
	 */
	private final BroadcastReceiver connectivityReceiver = new ConnectivityReceiver();

	int requestCode = 100002;

	/**
	 * Its onComplete installs the package through installApk; failures only show a toast.
	 */
	private DownloadCallback remoteCallback = new LauncherCallback(this);

	boolean isRemote = false;

	/**
	 * isRemote is read before any label is set, because the language label here and every later
	 * refresh branch on it.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppInitializer2.init();
		// 无标题
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.ruyi_phone_base_layout);

		context = this;

		// A missing extra means local mode, in which labels come from SettingsUtil and
		// NetworkState.
		isRemote = getIntent().getBooleanExtra(RemoteMember.REMOTE_CHANNEL,
				false);

		Log.e(TAG, "remoteTheme=" + remoteTheme);
		Log.e(TAG, "remoteTextSize=" + remoteTextSize);
		Log.e(TAG, "remoteLock=" + remoteLock);
		Log.e(TAG, "remoteIncoming=" + remoteIncoming);
		Log.e(TAG, "remoteWifi=" + remoteWifi);
		Log.e(TAG, "remoteGprs=" + remoteGprs);
		Log.e(TAG, "remoteBobao=" + remoteBobao);
		Log.e(TAG, "remoteCaller=" + remoteCaller);
		Log.e(TAG, "remoteFalldown=" + remoteFalldown);
		Log.e(TAG, "remoteMode=" + remoteMode);
		Log.e(TAG, "bRemoteMode=" + isRemote);

		rootLayout = (LinearLayout) findViewById(R.id.root_layout);
		themeLayout = (RelativeLayout) findViewById(R.id.top_layout);

		frameTop = (FrameLayout) findViewById(R.id.ringmode_left_frame);
		footerText = (TextView) findViewById(R.id.ringmode_frame_text);

		frameBottom = (FrameLayout) findViewById(R.id.bottom_bar);

		titleText = (TextView) findViewById(R.id.title_text);
		titleText.setText(getString(R.string.ruyi_settings));
		titleText.setTextSize(SettingsUtil.getTextSize(context));
		backButton = (ImageButton) findViewById(R.id.back_button);
		backButton.setOnClickListener(new BackButtonListener(this));
		menuButton = (ImageButton) findViewById(R.id.menu_button);

		// The menu button is hidden, so its listener, which leaves remote mode, only runs if
		// something makes the button visible again.
		backButton.setVisibility(View.VISIBLE);
		menuButton.setVisibility(View.GONE);
		menuButton.setOnClickListener(new MenuButtonListener2(this));

		// 初始化无线网络开关按钮
		wifiRow = (RelativeLayout) findViewById(R.id.layout_phone);
		wifiTitle = (TextView) findViewById(R.id.phone_text);
		wifiStatus = (TextView) findViewById(R.id.phone_status_off);
		// Opens NetworkMain.
		wifiRow.setOnClickListener(new WifiRowListener(this));

		// 初始化蜂窝网络开关按钮
		gprsRow = (RelativeLayout) findViewById(R.id.layout_programming);
		gprsTitle = (TextView) findViewById(R.id.programming_text);
		gprsToggle = (ImageButton) findViewById(R.id.programming_imageButton_off);
		// Both the switch and its row open the confirm dialog; only that dialog's first button
		// actually switches mobile data.
		gprsToggle.setOnClickListener(new GprsToggleListener(this));
		gprsRow.setOnClickListener(new ThemeRowListener(this));

		// 初始化皮肤开关按钮
		themeRow = (RelativeLayout) findViewById(2131166142);
		themeTitle = (TextView) findViewById(2131165423);
		themeRow.setOnClickListener(new TextSizeRowListener(this));

		// 初始化字体大小开关
		textSizeRow = (RelativeLayout) findViewById(R.id.layout_textSize);
		textSizeTitle = (TextView) findViewById(R.id.text_textSize);
		textSizeStatus = (TextView) findViewById(R.id.textSize_status);
		// Opens SetTextSizeActivity with the isRemote flag; on return, onActivityResult or
		// onResume reloads the size label.
		textSizeRow.setOnClickListener(new ModeRowListener(this));

		// Created once here but not shown; showThemeDialog fills and shows it.
		dialog = new AlertDialog.Builder(context).create();

		lockRow = (RelativeLayout) findViewById(R.id.layout_lock);
		lockTitle = (TextView) findViewById(R.id.text_lock);
		themeIcon = (ImageView) findViewById(R.id.theme_icon);
		// Flips the lock_screen flag and toasts lockTitle's text with the new state.
		lockRow.setOnClickListener(new ThemeIconListener(this));

		bobaoRow = (RelativeLayout) findViewById(R.id.layout_mode);
		bobaoTitle = (TextView) findViewById(R.id.text_mode);
		// Flips the option_one flag, toasting with bobaoTitle.
		bobaoRow.setOnClickListener(new BobaoRowListener(this));

		// ruyi 的模式开关按钮
		languageRow = (RelativeLayout) findViewById(R.id.layout_language);// 语言
		languageTitle = (TextView) findViewById(R.id.language_text);
		languageStatus = (TextView) findViewById(R.id.language_status);
		// A null mode, or one that is neither MODE_HANS nor MODE_PAIGU, shows the fansch text. In
		// remote mode remoteMode stays null until something sets it, so the label falls to that
		// last case.
		String language = null;
		if (isRemote) {
			language = remoteMode;
		} else {
			language = SettingsUtil.getMode(context);
		}
		if (language != null && language.equals(SettingsUtil.MODE_HANS)) {
			languageStatus.setText(getString(R.string.hansch));
		} else if (language != null && language.equals(SettingsUtil.MODE_PAIGU)) {
			languageStatus.setText(getString(R.string.paigujiuc));
		} else {
			languageStatus.setText(getString(R.string.fansch));
		}

		// The listener reads and writes only the local mode, even in remote mode, and flips
		// between MODE_HANS and MODE_PAIGU; any other stored mode becomes MODE_HANS on the first
		// click.
		languageRow.setOnClickListener(new LanguageRowListener(this));

		falldownRow = (RelativeLayout) findViewById(R.id.layout_falldown);
		falldownTitle = (TextView) findViewById(R.id.text_falldown);
		// Flips the fall_down flag, toasting with falldownTitle.
		falldownRow.setOnClickListener(new RemoteRowListener(this));

		contactRow = (RelativeLayout) findViewById(R.id.layout_contact);// 一键报警
		contactTitle = (TextView) findViewById(R.id.contact_text);
		// Flips the sos_call flag, toasting with contactTitle.
		contactRow.setOnClickListener(new LockRowListener(this));

		incomingRow = (RelativeLayout) findViewById(R.id.layout_voice); // 来电

		// Flips incoming_switch with no title, so the toast shows only the on or off text.
		incomingRow.setOnClickListener(new CallerRowListener(this));
		wifiToggleRow = (RelativeLayout) findViewById(R.id.layout_theme_wifi);
		// Opens the system Wi-Fi settings screen.
		wifiToggleRow.setOnClickListener(new WifiToggleListener(this));
		callerRow = (RelativeLayout) findViewById(R.id.layout_phone_call);
		// Flips close_switch, again with no title in the toast.
		callerRow.setOnClickListener(new ModeToggleListener(this));

		// Audio is played only for a local entry whose intent sets audio to true.
		if (!isRemote && getIntent().getBooleanExtra("audio", false)) {
			AppInitializer2.playAudio(this, 22);
		}

		// home
		homeRow = (RelativeLayout) findViewById(R.id.layout_home);
		// Opens a chooser of home apps with request code 1; onActivityResult then checks whether
		// any home default is set.
		homeRow.setOnClickListener(new RemoteModeListener(this));
	}

	/**
	 * Looks up a public method of the connectivity service's runtime class that takes one
	 * primitive boolean, and calls it with enabled. A missing method surfaces as
	 * NoSuchMethodException and an exception thrown inside it as InvocationTargetException, both
	 * passed to the caller.
	 */
	final Object invokeConnectivityMethod(String methodName, boolean enabled)
			throws IllegalAccessException, NoSuchMethodException,
			InvocationTargetException {
		final ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService("connectivity");
		return connectivityManager.getClass()
				.getMethod(methodName, new Class[] { Boolean.TYPE })
				.invoke(connectivityManager, new Object[] { enabled });
	}

	/**
	 * Calls a public no-argument method by name and unboxes its result, so the method must return
	 * a boolean; any other return type throws ClassCastException.
	 */
	final boolean queryConnectivityFlag(String methodName)
			throws IllegalAccessException, NoSuchMethodException,
			InvocationTargetException {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService("connectivity");
		return ((Boolean) connectivityManager.getClass()
				.getMethod(methodName, new Class[0])
				.invoke(connectivityManager, new Object[0])).booleanValue();
	}

	// 弹出双按钮提示框，背景随皮肤变化
	void showConfirmDialog(Context context) {
		// setContentView on the window comes after show, because showing an AlertDialog installs
		// its own content and would replace a layout set earlier; the size and margin are then
		// applied to the visible window.
		AlertDialog confirmDialog = new AlertDialog.Builder(context).create();
		confirmDialog.setView(LayoutInflater.from(context).inflate(2130903195, null));
		confirmDialog.show();
		confirmDialog.setCanceledOnTouchOutside(true);

		Window window = confirmDialog.getWindow();
		window.setContentView(2130903195);
		Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams params = window.getAttributes();
		// The dialog spans the display width, with horizontalMargin as a fraction of that width: a
		// 36 px dimension on a 720 px wide display gives 0.05.
		params.width = display.getWidth();
		params.gravity = Gravity.CENTER;
		params.horizontalMargin = context.getResources().getDimension(2131427445) / display.getWidth();
		window.setAttributes(params);

		Button firstButton = (Button) window.findViewById(2131165640);
		Button secondButton = (Button) window.findViewById(2131165641);
		((TextView) window.findViewById(R.id.title_text)).setTextSize(SettingsUtil.getTextSize(context));
		// The layout is the chat's picture dialog too: this one shows its own question, not the picture title.
		window.findViewById(R.id.title_text).setVisibility(View.VISIBLE);
		window.findViewById(R.id.title_name).setVisibility(View.GONE);
		firstButton.setTextSize(SettingsUtil.getTextSize(context));
		secondButton.setTextSize(SettingsUtil.getTextSize(context));
		firstButton.setText(context.getString(2131493627));
		secondButton.setText(context.getString(2131493628));

		LinearLayout dialogLayout = (LinearLayout) window.findViewById(R.id.root_layout);
		// Remote mode paints the background with remoteTheme, local mode with the stored index;
		// either must be a valid index into dialogBackgrounds.
		int theme = isRemote ? remoteTheme : SettingsUtil.getThemeIndex(context);
		dialogLayout.setBackgroundResource(LauncherConfig.dialogBackgrounds[theme]);
		// The first button dismisses, then switches mobile data; the second only dismisses.
		firstButton.setOnClickListener(new DialogFirstButtonListener(this, confirmDialog));
		secondButton.setOnClickListener(new DialogSecondButtonListener(this, confirmDialog));
	}

	// 切换移动数据开关，开启时先关闭wifi
	void toggleMobileData() {
		// Mobile connected: data is switched off if enabled. Otherwise, with a ready SIM, Wi-Fi is
		// turned off when it is connected and enabled, then data is switched on. Without a SIM
		// only a toast is shown and no repaint is queued. Message 0 is queued before the change,
		// so the repaint runs after this click returns and shows whatever NetworkState reports
		// then; a later connectivity broadcast repaints again.
		if (NetworkState.isMobileConnected(context)) {
			handler.sendEmptyMessage(0);
			getSystemService("connectivity");
			try {
				// Reflection failures are printed and swallowed, so where these methods cannot be
				// called data simply stays as it is.
				if (queryConnectivityFlag("getMobileDataEnabled")) {
					invokeConnectivityMethod("setMobileDataEnabled", false);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (AppInitializer2.isSimReady(context)) {
			handler.sendEmptyMessage(0);
			if (NetworkState.isWifiConnected(context)) {
				WifiManager wifiManager = (WifiManager) context.getSystemService("wifi");
				if (wifiManager.isWifiEnabled()) {
					wifiManager.setWifiEnabled(false);
				}
			}
			getSystemService("connectivity");
			try {
				if (!queryConnectivityFlag("getMobileDataEnabled")) {
					invokeConnectivityMethod("setMobileDataEnabled", true);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			ToastHelper.show(context, context.getString(2131493723));
		}
	}

	// 弹出皮肤选择列表
	void showThemeDialog() {
		// The frame background uses the stored local theme even in remote mode; isRemote is only
		// passed to the list adapter. As in showConfirmDialog, the window is configured after
		// show.
		int theme = SettingsUtil.getThemeIndex(context);
		View dialogView = LayoutInflater.from(context).inflate(2130903275, null);
		dialog.setView(dialogView);
		dialog.show();
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);

		Window window = dialog.getWindow();
		window.setContentView(2130903275);
		Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams params = window.getAttributes();
		params.width = display.getWidth();
		params.gravity = Gravity.CENTER;
		params.horizontalMargin = context.getResources().getDimension(2131427445) / display.getWidth();
		window.setAttributes(params);

		FrameLayout dialogLayout = (FrameLayout) window.findViewById(R.id.top_layout);
		TextView dialogTitle = (TextView) window.findViewById(R.id.title_text);
		dialogLayout.setBackgroundResource(LauncherConfig.listDialogBackgrounds[theme]);
		dialogTitle.setTextSize(SettingsUtil.getTextSize(context));

		ListView themeList = (ListView) window.findViewById(2131166324);
		themeList.setAdapter(new ThemeListAdapter(context, Boolean.valueOf(isRemote)));
		// A pick stores its position as the theme index, locally or in remoteTheme, then
		// refreshTheme repaints and dismisses this dialog.
		themeList.setOnItemClickListener(new ThemeItemClickListener(this));
	}

	// 清除远程设置并返回桌面
	void exitRemoteMode() {
		// Resets the remote fields listed here and isRemote, then returns to LauncherNew;
		// FLAG_ACTIVITY_CLEAR_TOP finishes the activities above an existing LauncherNew in the
		// task before it is brought forward.
		remoteTextSize = 0;
		remoteTheme = 0;
		remoteLock = false;
		remoteIncoming = false;
		remoteWifi = false;
		remoteGprs = false;
		remoteBobao = false;
		remoteCaller = false;
		remoteClose = false;
		remoteFalldown = false;
		remoteMode = null;
		isRemote = false;

		Intent intent = new Intent();
		intent.setClass(context, LauncherNew.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	/**
	 * Every action in the onResume filter, including CLOSE_SYSTEM_DIALOGS and theme_update, leads
	 * to the same repaint of both network rows; the intent itself is never read.
	 */
	private class ConnectivityReceiver extends BroadcastReceiver {
		public void onReceive(Context context, Intent intent) {
			refreshWifiToggle();
			refreshWifiLabel();
		}
	}

	// 入口类模式的返回，点击按钮，以及返回键都需要
	final void returnToPrevious() {
		
		// Local mode picks the destination from EXTRA_ENTER_FROM: TARGET_AKEY (1) goes to
		// AKeyRegistered, TARGET_ROOM_LIST (0) to RoomListActivity, both with CLEAR_TOP, and any
		// other value, including the -1 default when the extra is missing, just finishes. Remote
		// mode always goes to LauncherNew carrying remoteTheme and the remote flag.
		if (!isRemote) {
			Intent intent = new Intent();
			if(getIntent().getIntExtra(EXTRA_ENTER_FROM, -1) == TARGET_AKEY){
				intent.setClass(context, AKeyRegistered.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}else if(getIntent().getIntExtra(EXTRA_ENTER_FROM, -1) == TARGET_ROOM_LIST){
				intent.setClass(context, RoomListActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}else{
				finish();
			}
		} else {
			Intent intent = new Intent();
			intent.setClass(context, LauncherNew.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra(EXTRA_THEME, remoteTheme);
			intent.putExtra(RemoteMember.REMOTE_CHANNEL, isRemote);
			startActivity(intent);
			finish();
		}
	}
	
	/**
	 * Both branches index topBackgrounds and themeIcons with the same theme value. Dismissing the
	 * shared dialog closes the theme list after a pick, and in onResume it also closes a list
	 * still left open.
	 */
	final void refreshTheme() {
		if (isRemote) {
			themeLayout.setBackgroundResource(SettingsUtil.topBackgrounds[remoteTheme]);
			themeIcon.setImageResource(SettingsUtil.themeIcons[remoteTheme]);
		} else {
			int theme = SettingsUtil.getThemeIndex(context);
			themeLayout.setBackgroundResource(SettingsUtil.topBackgrounds[theme]);
			themeIcon.setImageResource(SettingsUtil.themeIcons[theme]);
		}

		if (dialog != null) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	}

	/**
	 * The index, remote or stored, selects a string id from textSizeLabels; an index outside that
	 * array throws ArrayIndexOutOfBoundsException.
	 */
	private void refreshTextSizeLabel() {

		int textSize = 0;
		if (isRemote) {
			textSize = remoteTextSize;
		} else {
			textSize = SettingsUtil.getTextSizeIndex(context);
		}
		textSizeStatus.setText(context.getString(SettingsUtil.textSizeLabels[textSize]));

	}

	/**
	 * Remote mode shows remoteWifi; local mode asks NetworkState whether Wi-Fi is connected.
	 */
	final void refreshWifiLabel() {
		boolean flag = false;

		if (isRemote) {
			flag = remoteWifi;
		} else {
			flag = NetworkState.isWifiConnected(context);
		}

		if (flag) {
			wifiStatus.setText(getString(R.string.open_small));
		} else {
			wifiStatus.setText(getString(R.string.close_big));
		}
	}

	/**
	 * Paints gprsToggle, the mobile data switch: remoteGprs decides in remote mode, NetworkState's
	 * mobile check in local mode.
	 */
	final void refreshWifiToggle() {
		boolean flag = false;

		if (isRemote) {
			flag = remoteGprs;
		} else {
			flag = NetworkState.isMobileConnected(context);
		}

		if (flag) {
			gprsToggle
					.setBackgroundResource(R.drawable.tw_ruyi_phone_hybrid_ic_theme1_alarm_on);
		} else {
			gprsToggle
					.setBackgroundResource(R.drawable.tw_ruyi_phone_hybrid_ic_theme1_alarm_off);
		}
	}

	/**
	 * Reveive result from other Activity.
	 * 
	 * @param requestCode
	 *            Request code
	 * @param resultCode
	 *            Result code
	 * @param data
	 *            Result data
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Runs for every result, so coming back from any screen started for a result reloads the
		// text size label.
		refreshTextSizeLabel();
		// Request 1 comes from the home chooser. Each installed home app's package is asked for
		// preferred activities, and one package with any is enough: with three home apps and a
		// default only on the second, defaultIsCare turns true and stays true. A set default gives
		// a toast, otherwise a dialog offers openOtherLauncher.
		if (requestCode == 1) {
			// 找出所有桌面软件，检查是否已设置默认桌面
			final PackageManager pm = getPackageManager();
			Intent intent = new Intent(Intent.ACTION_MAIN, null);
			intent.addCategory(Intent.CATEGORY_HOME);
			List<ResolveInfo> resolveInfos = pm.queryIntentActivities(intent, 0);
			List<ComponentName> prefActList;
			boolean defaultIsCare = false;
			for (int i = 0; i < resolveInfos.size(); i++) {
				String pkgName = resolveInfos.get(i).activityInfo.packageName;
				prefActList = new ArrayList<ComponentName>();
				List<IntentFilter> intentList = new ArrayList<IntentFilter>();
				pm.getPreferredActivities(intentList, prefActList, pkgName);
				if (prefActList.size() != 0) {
					defaultIsCare = true;
				}

			}

			if (defaultIsCare) {

				View layout = getLayoutInflater().inflate(R.layout.toast_layout,
						null);
				TextView text = (TextView) layout.findViewById(R.id.toast_text);

				text.setText(context.getString(R.string.remove_cancel_default));
				Toast toast = new Toast(context);

				toast.setGravity(Gravity.CENTER, 0, 10);
				toast.setDuration(Toast.LENGTH_SHORT);
				toast.setView(layout);
				toast.show();

			}

			else { // 没有默认桌面时弹出提示框

				final AlertDialog layoutDialog = new AlertDialog.Builder(context).create();
				LayoutInflater inflater = LayoutInflater.from(context);
				View dialogLayout = inflater.inflate(
						R.layout.phone_wallpaper_dialog_layout, null);
				layoutDialog.setView(dialogLayout);
				layoutDialog.show();
				layoutDialog.setCanceledOnTouchOutside(true);
				layoutDialog.setCancelable(true);

				Window window = layoutDialog.getWindow();

				window.setContentView(R.layout.phone_wallpaper_dialog_layout);

				window.findViewById(R.id.top_layout);
				TextView dialogTitle = (TextView) window
						.findViewById(R.id.title_text);
				TextView dialogText = (TextView) window
						.findViewById(R.id.dialog_content);
				Button dialogBtn = (Button) window
						.findViewById(R.id.dialog_btn_cancel);
				ImageView dialogIcon = (ImageView) window
						.findViewById(R.id.dialog_icon);

				dialogText.setText(context
						.getString(R.string.remove_cancel_default2));
				dialogIcon.setBackgroundResource(R.drawable.remove_dialog_icon);

				SettingsUtil.getThemeIndex(context);

				dialogTitle.setText(context
						.getString(R.string.remove_cancel_default_title));
				dialogBtn.setText(context
						.getString(R.string.remove_cancel_default_button));

				dialogTitle.setTextSize(SettingsUtil.getTextSize(context));
				dialogText.setTextSize(SettingsUtil.getTextSize(context));
				dialogBtn.setTextSize(SettingsUtil.getTextSize(context));

				dialogBtn.setOnClickListener(new HomeDefaultDialogListener(
						this, layoutDialog));

			}
		} else if (requestCode == 2) {
			// Request 2 can only set isDefaultLauncher to true; it never clears it.
			final PackageManager pm = getPackageManager();
			List<ComponentName> prefActList = new ArrayList<ComponentName>();
			List<IntentFilter> intentList = new ArrayList<IntentFilter>();
			pm.getPreferredActivities(intentList, prefActList, LauncherConfig.LAUNCHER_PACKAGE);
			if (prefActList.size() > 0) {
				SettingsUtil.isDefaultLauncher = true;
			}

		}

	}

	@Override
	public void onBackPressed() {
		returnToPrevious();
	}

	@Override
	public void onPause() {
		// The receiver registered in onResume is removed here, after analytics are paused.
		super.onPause();

		MobclickAgent.onPause(this);

		unregisterReceiver(connectivityReceiver);
	}

	@Override
	public void onResume() {
		// Everything a child screen may have changed is repainted before the receiver is
		// registered again.
		super.onResume();

		MobclickAgent.onResume(this);

		refreshTextSizeLabel();

		refreshTheme();

		refreshWifiLabel();
		refreshWifiToggle();

		IntentFilter filter = new IntentFilter(
				"android.intent.action.CLOSE_SYSTEM_DIALOGS");
		filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		filter.addAction("theme_update");
		registerReceiver(connectivityReceiver, filter);

	}

	protected final void installApk() {
		// Hands the file at APK_FILE_PATH to the system installer through ACTION_VIEW with the APK
		// MIME type, as a file URI.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(
				Uri.fromFile(new File(SettingsUtil.APK_FILE_PATH)),
				"application/vnd.android.package-archive");
		startActivity(intent);
	}

	/**
	 * 打开其它的桌面
	 * */
	final void openOtherLauncher() {
		// Home activities are scanned in query order: this launcher's own package is skipped,
		// com.android.launcher wins at once, and otherwise the last one whose app has FLAG_SYSTEM
		// set is kept. With a third-party home, a system home and then com.android.launcher, the
		// loop stops on the last; without it, the system home is chosen. No candidate means a
		// silent return, and any exception is swallowed.
		try {
			// 将手机安装的所有桌面软件找出来
			String currentHomePackage = null;
			String currentHomeClassName = null;
			PackageManager pm = this.getPackageManager();
			Intent intent = new Intent(Intent.ACTION_MAIN, null);
			intent.addCategory(Intent.CATEGORY_HOME);
			List<ResolveInfo> resolveInfos = pm.queryIntentActivities(intent, 0);
			for (int i = 0; i < resolveInfos.size(); i++) {
				if (resolveInfos.get(i).activityInfo.packageName
						.equalsIgnoreCase("com.calnonor.qlauncher")) {
					continue;
				}
				if (resolveInfos.get(i).activityInfo.packageName
						.equalsIgnoreCase("com.android.launcher")) {
					currentHomePackage = resolveInfos.get(i).activityInfo.packageName;
					currentHomeClassName = resolveInfos.get(i).activityInfo.name;
					break;
				}
				ApplicationInfo appInfo = resolveInfos.get(i).activityInfo.applicationInfo;
				if ((resolveInfos.get(i).activityInfo.applicationInfo.flags & appInfo.FLAG_SYSTEM) == 1) {
					currentHomePackage = resolveInfos.get(i).activityInfo.packageName;
					currentHomeClassName = resolveInfos.get(i).activityInfo.name;
				}
			}
			if (currentHomePackage == null) {
				return;
			}

			// The same HOME intent is reused, now made explicit with the chosen package and class.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			intent.setClassName(currentHomePackage, currentHomeClassName);

			startActivity(intent);
		} catch (Exception e) {
		}

	}


	/** Turns the named setting on or off and says which, on the row's title when it has one. */
	final void toggle(TextView title, boolean on, String key) {
		// The flag is stored before the toast. With a title reading T and on true, the toast is T,
		// a space, then the ruyi_setting_on text; a null title gives the state text alone.
		AppSettings.setFlag(context, key, on);
		String state = getString(on ? R.string.ruyi_setting_on : R.string.ruyi_setting_off);
		ToastHelper.show(context, (title != null ? title.getText() + " " : "") + state);
	}

	static final class BackButtonListener implements View.OnClickListener {
		private final RuyiSettingMain activity;

		BackButtonListener(RuyiSettingMain activity) {
			this.activity = activity;
		}

		public void onClick(View v) {
			// Same path as the hardware back key.
			activity.returnToPrevious();
		}
	}

	static final class MenuButtonListener2 implements View.OnClickListener {
		private final RuyiSettingMain activity;

		MenuButtonListener2(RuyiSettingMain activity) {
			this.activity = activity;
		}

		public void onClick(View v) {
			// Leaves remote mode and returns to the launcher.
			activity.exitRemoteMode();
		}
	}

	static final class WifiRowListener implements View.OnClickListener {
		private final RuyiSettingMain activity;

		WifiRowListener(RuyiSettingMain activity) {
			this.activity = activity;
		}

		public void onClick(View v) {
			activity.startActivity(new Intent(activity, NetworkMain.class));
		}
	}

	static final class GprsToggleListener implements View.OnClickListener {
		private final RuyiSettingMain activity;

		GprsToggleListener(RuyiSettingMain activity) {
			this.activity = activity;
		}

		public void onClick(View v) {
			activity.showConfirmDialog(activity.context);
		}
	}

	static final class ThemeRowListener implements View.OnClickListener {
		private final RuyiSettingMain activity;

		ThemeRowListener(RuyiSettingMain activity) {
			this.activity = activity;
		}

		public void onClick(View v) {
			activity.showConfirmDialog(activity.context);
		}
	}

	static final class TextSizeRowListener implements View.OnClickListener {
		private final RuyiSettingMain activity;

		TextSizeRowListener(RuyiSettingMain activity) {
			this.activity = activity;
		}

		public void onClick(View v) {
			activity.showThemeDialog();
		}
	}

	static final class ModeRowListener implements View.OnClickListener {
		private final RuyiSettingMain activity;

		ModeRowListener(RuyiSettingMain activity) {
			this.activity = activity;
		}

		public void onClick(View v) {
			Intent intent = new Intent(activity, SetTextSizeActivity.class);
			intent.putExtra(RemoteMember.REMOTE_CHANNEL, activity.isRemote);
			activity.startActivity(intent);
		}
	}

	static final class ThemeIconListener implements View.OnClickListener {
		private final RuyiSettingMain activity;

		ThemeIconListener(RuyiSettingMain activity) {
			this.activity = activity;
		}

		public void onClick(View v) {
			// The new value is the opposite of what AppSettings reports now.
			activity.toggle(activity.lockTitle, !AppSettings.isLockScreenEnabled(activity.context), "lock_screen");
		}
	}

	static final class BobaoRowListener implements View.OnClickListener {
		private final RuyiSettingMain activity;

		BobaoRowListener(RuyiSettingMain activity) {
			this.activity = activity;
		}

		public void onClick(View v) {
			activity.toggle(activity.bobaoTitle, !AppSettings.isOptionOneEnabled(activity.context), "option_one");
		}
	}

	static final class LanguageRowListener implements View.OnClickListener {
		private final RuyiSettingMain activity;

		LanguageRowListener(RuyiSettingMain activity) {
			this.activity = activity;
		}

		public void onClick(View v) {
			// Anything other than MODE_HANS, null included, moves to MODE_HANS.
			String next = SettingsUtil.MODE_HANS.equals(SettingsUtil.getMode(activity.context)) ? SettingsUtil.MODE_PAIGU : SettingsUtil.MODE_HANS;
			SettingsUtil.setMode(activity.context, next);
			activity.languageStatus.setText(activity.getString(next.equals(SettingsUtil.MODE_HANS) ? R.string.hansch : R.string.paigujiuc));
		}
	}

	static final class RemoteRowListener implements View.OnClickListener {
		private final RuyiSettingMain activity;

		RemoteRowListener(RuyiSettingMain activity) {
			this.activity = activity;
		}

		public void onClick(View v) {
			activity.toggle(activity.falldownTitle, !AppSettings.isFallDownEnabled(activity.context), "fall_down");
		}
	}

	static final class LockRowListener implements View.OnClickListener {
		private final RuyiSettingMain activity;

		LockRowListener(RuyiSettingMain activity) {
			this.activity = activity;
		}

		public void onClick(View v) {
			activity.toggle(activity.contactTitle, !AppSettings.isSosCallEnabled(activity.context), "sos_call");
		}
	}

	static final class CallerRowListener implements View.OnClickListener {
		private final RuyiSettingMain activity;

		CallerRowListener(RuyiSettingMain activity) {
			this.activity = activity;
		}

		public void onClick(View v) {
			activity.toggle(null, !AppSettings.isIncomingSwitchOn(activity.context), "incoming_switch");
		}
	}

	static final class WifiToggleListener implements View.OnClickListener {
		private final RuyiSettingMain activity;

		WifiToggleListener(RuyiSettingMain activity) {
			this.activity = activity;
		}

		public void onClick(View v) {
			activity.startActivity(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS));
		}
	}

	static final class ModeToggleListener implements View.OnClickListener {
		private final RuyiSettingMain activity;

		ModeToggleListener(RuyiSettingMain activity) {
			this.activity = activity;
		}

		public void onClick(View v) {
			activity.toggle(null, !AppSettings.isCloseSwitchOn(activity.context), "close_switch");
		}
	}

	static final class RemoteModeListener implements View.OnClickListener {
		private final RuyiSettingMain activity;

		RemoteModeListener(RuyiSettingMain activity) {
			this.activity = activity;
		}

		public void onClick(View v) {
			Intent home = new Intent(Intent.ACTION_MAIN);
			home.addCategory(Intent.CATEGORY_HOME);
			activity.startActivityForResult(Intent.createChooser(home, null), 1);
		}
	}

	/** Confirms switching the mobile data. */
	static final class DialogFirstButtonListener implements View.OnClickListener {
		private final RuyiSettingMain activity;
		private final AlertDialog dialog;

		DialogFirstButtonListener(RuyiSettingMain activity, AlertDialog dialog) {
			this.activity = activity;
			this.dialog = dialog;
		}

		public void onClick(View v) {
			// Dismissed first, so the dialog is gone before the reflection and Wi-Fi calls run.
			dialog.dismiss();
			activity.toggleMobileData();
		}
	}

	static final class DialogSecondButtonListener implements View.OnClickListener {
		private final AlertDialog dialog;

		/**
		 * The activity argument is accepted but not kept; this button only cancels.
		 */
		DialogSecondButtonListener(RuyiSettingMain activity, AlertDialog dialog) {
			this.dialog = dialog;
		}

		public void onClick(View v) {
			dialog.dismiss();
		}
	}

	/** Stores the chosen theme (locally, or as the remote one), repaints and tells the other screens. */
	static final class ThemeItemClickListener implements android.widget.AdapterView.OnItemClickListener {
		private final RuyiSettingMain activity;

		ThemeItemClickListener(RuyiSettingMain activity) {
			this.activity = activity;
		}

		/**
		 * Position 2 in the list becomes theme index 2, which must exist in every theme table
		 * indexed later.
		 */
		public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
			if (activity.isRemote) {
				remoteTheme = position;
			} else {
				ThemeUtils.setThemeIndex(activity.context, position);
			}
			activity.refreshTheme();
		}
	}

	/** Opens the home chooser so another default can be set. */
	static final class HomeDefaultDialogListener implements View.OnClickListener {
		private final RuyiSettingMain activity;
		private final AlertDialog dialog;

		HomeDefaultDialogListener(RuyiSettingMain activity, AlertDialog dialog) {
			this.activity = activity;
			this.dialog = dialog;
		}

		public void onClick(View v) {
			dialog.dismiss();
			activity.openOtherLauncher();
		}
	}

	/** Message 0: the mobile data is being switched; repaint its toggle and the Wi-Fi label. */
	static final class StatusHandler extends Handler {
		private final RuyiSettingMain activity;

		StatusHandler(RuyiSettingMain activity, Looper looper) {
			super(looper);
			this.activity = activity;
		}

		@Override
		public void handleMessage(android.os.Message msg) {
			activity.refreshWifiToggle();
			activity.refreshWifiLabel();
		}
	}

	/** A finished download of the launcher's update is installed. */
	static final class LauncherCallback implements DownloadCallback {
		private final RuyiSettingMain activity;

		LauncherCallback(RuyiSettingMain activity) {
			this.activity = activity;
		}

		/**
		 * Progress is not shown.
		 */
		public void onProgress(int requestCode, int percent) {
		}

		public void onComplete(int requestCode, String path) {
			// The path argument is not used; installApk always reads APK_FILE_PATH.
			activity.installApk();
		}

		public void onFailed(int requestCode, String reason) {
			ToastHelper.show(activity.context, reason);
		}
	}

	/** Connection to the family member in remote mode; this screen keeps none open. */
	static final class ConnectionHelper {
	}
}
