/*
 * Runs one of four settings sub-screens, picked by an int extra, whose rows toggle switches, open
 * other screens or show dialogs. Switch states come from static remote fields of RuyiSettingMain
 * when the activity was started with the remote extra, and from AppSettings otherwise. Each toggle
 * method flips that source first and then calls the matching refresh method, which repaints the
 * switch and, for fall-down and lock screen, starts or stops a service. The default-home flow runs
 * through a prompt, the system home chooser or the app details page, and onActivityResult tells
 * these apart by request code. A worker thread and a download callback post messages to UiHandler,
 * which installs the APK at AppSettings.apkPath when that file exists.
 */
package com.calnonor.qlauncher.subactivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.calnonor.qlauncher.R;
import com.calnonor.qlauncher.remote.RemoteMember;
import com.calnonor.qlauncher.service.FallDownService;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RuyiSettingMainSub extends Activity{
	/*
	 * flag:判断Activity是否回调，true是显示遥控器界面，false是显示本地界面
	 */
	boolean fromRemote;
	/**
	 * Set to this in onCreate; the dialog builders cast it back to Activity to reach the window
	 * manager, so it must hold the activity itself.
	 */
	Context context;
	/**
	 * Key of the int extra that picks the visible layout; when the extra is missing it reads as
	 * -1, which matches no mode, so no title is set and the four layouts keep their XML
	 * visibility.
	 */
	public static String modeExtra="tag_mode";
	/**
	 * Mode values compared in onCreate; modes 1 and 2 show the same title text but different
	 * layouts.
	 */
	public static int modeFirst=1;
	public static int modeSecond=2;
	public static int modeThird=3;
	public static int modeFourth=4;
	
	private LinearLayout contentLayout;
	private TextView titleText;
	private RelativeLayout backgroundLayout;
	/**
	 * Header button; its listener only finishes this activity.
	 */
	private ImageButton headerButton;
	private LinearLayout layoutModeThird;
	private LinearLayout layoutModeFirst;
	private LinearLayout layoutModeSecond;
	private LinearLayout layoutModeFourth;

	FrameLayout frameTop;
	TextView statusText;
	FrameLayout frameBottom;

	/**
	 * Fall-down row; a tap on the row or on its switch both end in toggleFallDown.
	 */
	private RelativeLayout fallDownRow;
	private TextView fallDownTitle;
	private TextView fallDownSummary;
	private ImageButton fallDownSwitch;
	private RelativeLayout rowLayout1;
	private TextView rowText1;
	private RelativeLayout rowLayout2;
	private TextView rowText2;
	/**
	 * Row that holds defaultHomeSwitch; its listener, like the switch's, calls
	 * onDefaultHomeClicked.
	 */
	private RelativeLayout lockScreenRow;
	private TextView lockScreenTitle;
	/**
	 * Painted from the package manager's preferred activities for the launcher package, not from a
	 * stored flag.
	 */
	private ImageButton defaultHomeSwitch;
	private RelativeLayout rowLayout6;
	private TextView rowText6;
	private ImageButton lockScreenSwitch;
	private RelativeLayout rowLayout7;
	private TextView rowText7;
	private ImageButton incomingSwitch;
	private RelativeLayout rowLayout8;
	/**
	 * Shows AppSettings.ellipsoidLabels at the stored index; Row8ClickListener cycles that index.
	 */
	private TextView rowText8;
	private RelativeLayout rowLayout9;
	private TextView rowText9;
	private ImageButton closeSwitch;
	private RelativeLayout rowLayout10;
	private TextView rowText10;
	/**
	 * Flipped through toggleSwitch under the key "screens".
	 */
	private ImageButton rowSwitch10;
	private RelativeLayout rowLayout11;
	private TextView rowText11;
	/**
	 * Flipped through toggleSwitch under the key "two".
	 */
	private ImageButton rowSwitch11;
	private RelativeLayout rowLayout12;
	private TextView rowText12;
	private ImageButton unknownSwitch;
	private RelativeLayout rowLayout13;
	private TextView rowText13;
	private RelativeLayout rowLayout14;
	private TextView rowText14;
	/**
	 * Shows whether a split-screen setting is stored; written by onResume and
	 * refreshSplitScreenText.
	 */
	private TextView rowText15;
	private RelativeLayout rowLayout15;
	private TextView rowText16;
	
	RuyiHelper helper = null;
    
    /**
     * Both are final with constant initializers, which makes them constant expressions that the
     * switch in UiHandler can use as case labels.
     */
    private final int codeZero = 0;
	private final int codeOne = 1;
	/*
	 * UI更新事件处理器
	 */
    private UiHandler uiHandler = new UiHandler(this, Looper.myLooper());

    /**
     * Registered in onResume and unregistered in onPause, so it is only live while the screen is
     * resumed.
     */
    private final BroadcastReceiver systemReceiver = new SystemReceiver();
    
    /**
     * Inner (non-static) class, so handleMessage reaches the enclosing activity's installApk
     * directly; the activity argument is not kept.
     */
    class UiHandler extends Handler {
		public UiHandler(Activity activity, Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case codeZero:
				break;
			case codeOne:
				// The file is checked again at handling time, so a message 1 that arrives when no
				// file is at AppSettings.apkPath does nothing.
				File file = new File(AppSettings.apkPath);
				if (file.exists()) {
					installApk();
				}
				break;
			default:
				break;
			}
		}
	}

    /*
	 * showConfirmDialog：提示桌面软件重启，修改默认桌面设置
	 * status=null: 设置前
	 */
	final void showConfirmDialog(String state) {
		// With state null the prompt shows the default-desktop text and icon and its button opens
		// the home chooser; with any non-null state it shows the restart text and its button
		// relaunches the launcher's home and finishes.
		AlertDialog dialog = new AlertDialog.Builder(context).create();
    	LayoutInflater layout = LayoutInflater.from(context);
    	View lauoutResId = layout.inflate(R.layout.unable_to_line, null);
    	dialog.setView(lauoutResId);
    	// show() comes before the window's content is replaced: AlertDialog builds its own layout
    	// during the first show, which would overwrite a content view set earlier.
    	dialog.show();
    	dialog.setCanceledOnTouchOutside(true);
    	dialog.setCancelable(true);
   
    	/*
		 * DialogView
		 */
    	Window window = dialog.getWindow();
		window.setContentView(R.layout.unable_to_line);
		
		Activity activity = (Activity) context;
		Display mDisplay = activity.getWindowManager().getDefaultDisplay();
		
		WindowManager.LayoutParams params = window.getAttributes();
		// The window takes the full display width, and horizontalMargin is a fraction of that
		// width, so the margin dimension in pixels is divided by it; for example 20 px on a 720 px
		// display gives about 0.028.
		params.width = mDisplay.getWidth();
		params.horizontalMargin = context.getResources().getDimension(R.dimen.layout_margin) / mDisplay.getWidth();
		window.setAttributes(params);
		
		TextView alertTitle=(TextView) window.findViewById(R.id.title);
		TextView content=(TextView) window.findViewById(R.id.content);
		Button okRestartButton=(Button) window.findViewById(R.id.btnlogin);
		ImageView logoImage = (ImageView) window.findViewById(R.id.network_logo);
		if(state==null){
			content.setText(context.getString(R.string.steup_default_desktop));
			logoImage.setBackgroundResource(R.drawable.new_default);
		}
		else{
			content.setText(context.getString(R.string.restart_desktop_messae));
			logoImage.setBackgroundResource(R.drawable.new_network_icon);
		}
		LinearLayout popLayout=(LinearLayout) window.findViewById(R.id.poplayout);
		// The stored theme index must lie within ThemeResources.popupBackgrounds, or the lookup
		// throws.
		int tvalue = AppSettings.getThemeIndex(context);
    	popLayout.setBackgroundResource(ThemeResources.popupBackgrounds[tvalue]);
		
    	alertTitle.setText(context.getString(R.string.tip));
    	okRestartButton.setText(context.getString(R.string.ok_restart_desktop));
    	
    	alertTitle.setTextSize(AppSettings.getTextSize(context));
    	content.setTextSize(AppSettings.getTextSize(context));
    	okRestartButton.setTextSize(AppSettings.getTextSize(context));
    	
		// The listener gets the same state value, so the button's action matches the text chosen
		// above.
		okRestartButton.setOnClickListener(new ConfirmClickListener(this, dialog, state));
	}
	
	/*
	 * 字体大小更新
	 */
	private void updateTextSize(){
		
		int textupgrade;
		if(fromRemote){
			textupgrade=RuyiSettingMain.remoteTextSize;
		}else{
			textupgrade=AppSettings.getTextSizeLevel(context);
		}
		titleText.setTextSize(AppSettings.getTextSize(context));
	}
	
	
	/*
	 * 刷新是否为默认桌面
	 */
	final void refreshDefaultHomeState() {
		PackageManager pm = context.getPackageManager();
		ArrayList<IntentFilter> filters = new ArrayList<IntentFilter>();
		List<ComponentName> activities = new ArrayList<ComponentName>();
		// Fills activities with this launcher package's preferred components; any entry turns the
		// switch on, whatever filter it was preferred for, and an empty list turns it off.
		pm.getPreferredActivities(filters, activities, ThemeResources.launcherPackage);
		if (activities.size() <= 0) {
			defaultHomeSwitch.setBackgroundResource(R.drawable.btn_switch_off);
		} else {
			defaultHomeSwitch.setBackgroundResource(R.drawable.btn_switch_on);
		}
	}

	/*
	 * 打开、关闭跌倒检测服务
	 */
	final void toggleFallDownService() {
		// In remote mode only the picture follows RuyiSettingMain.remoteFalldown; no service on
		// this device is started or stopped.
		if (fromRemote) {
			if (RuyiSettingMain.remoteFalldown) {
				fallDownSwitch.setBackgroundResource(R.drawable.btn_switch_on);
			} else {
				fallDownSwitch.setBackgroundResource(R.drawable.btn_switch_off);
			}
		} else {
			if (AppSettings.isFallDownEnabled(context)) {
				fallDownSwitch.setBackgroundResource(R.drawable.btn_switch_on);
				// Starting a service that is already running only delivers another start, so
				// onResume can call this each time without creating a second instance; failures
				// are printed and the switch keeps its new picture.
				try {
					Intent service = new Intent(context, FallDownService.class);
					context.startService(service);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				fallDownSwitch.setBackgroundResource(R.drawable.btn_switch_off);
				try {
					Intent service = new Intent(context, FallDownService.class);
					context.stopService(service);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/*
	 *  锁屏设置
	 */
	final void toggleLockScreenService() {
		// Unlike fall-down, both modes start or stop MyLockScreenService here; only the source of
		// the on/off value differs.
		boolean setOpen = false;
		if (fromRemote) {
			setOpen = RuyiSettingMain.remoteLock;
		} else {
			setOpen = AppSettings.isLockScreenEnabled(context);
		}
		if (setOpen) {
			lockScreenSwitch.setBackgroundResource(R.drawable.btn_switch_on);
			try {
				Intent service = new Intent(context, MyLockScreenService.class);
				context.startService(service);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			lockScreenSwitch.setBackgroundResource(R.drawable.btn_switch_off);
			try {
				Intent service = new Intent(context, MyLockScreenService.class);
				context.stopService(service);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/*
	 * 刷新开关状态
	 */
	final void refreshIncomingSwitch() {
		// Paint-only refresh: chooses the remote field or the stored setting and sets the switch
		// picture, with no service involved.
		boolean icomingSwitch;
		if (fromRemote) {
			icomingSwitch = RuyiSettingMain.remoteIncoming;
		} else {
			icomingSwitch = AppSettings.isIncomingSwitchOn(context);
		}
		if (icomingSwitch) {
			incomingSwitch.setBackgroundResource(R.drawable.btn_switch_on);
		} else {
			incomingSwitch.setBackgroundResource(R.drawable.btn_switch_off);
		}
	}

	/*
	 * 刷新开关状态
	 */
	final void refreshUnknownSwitch() {
		// Same paint-only pattern as refreshIncomingSwitch, using remoteCaller in remote mode.
		boolean unknowSwitch;
		if (fromRemote) {
			unknowSwitch = RuyiSettingMain.remoteCaller;
		} else {
			unknowSwitch = AppSettings.isUnknownSwitchOn(context);
		}
		if (unknowSwitch) {
			unknownSwitch.setBackgroundResource(R.drawable.btn_switch_on);
		} else {
			unknownSwitch.setBackgroundResource(R.drawable.btn_switch_off);
		}
	}

	/*
	 * 刷新开关状态
	 */
	final void refreshCloseSwitch() {
		// Same paint-only pattern, using remoteClose in remote mode.
		boolean colseSwitch;
		if (fromRemote) {
			colseSwitch = RuyiSettingMain.remoteClose;
		} else {
			colseSwitch = AppSettings.isCloseSwitchOn(context);
		}
		if (colseSwitch) {
			closeSwitch.setBackgroundResource(R.drawable.btn_switch_on);
		} else {
			closeSwitch.setBackgroundResource(R.drawable.btn_switch_off);
		}

	}

	/*
	 * 双按钮提示框（全宽）
	 */
	final void showFullWidthChoiceDialog() {
		// Built like showConfirmDialog, including show() before setContentView and the full-width
		// margin arithmetic; the first button only dismisses, the second opens the app details
		// page under request 2.
		AlertDialog dialog = new AlertDialog.Builder(context).create();
		dialog.setView(LayoutInflater.from(context).inflate(2130903121, null));
		dialog.show();
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		Window window = dialog.getWindow();
		window.setContentView(2130903121);
		Display mDisplay = ((Activity) context).getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams params = window.getAttributes();
		params.width = mDisplay.getWidth();
		params.horizontalMargin = context.getResources().getDimension(R.dimen.layout_margin) / mDisplay.getWidth();
		window.setAttributes(params);
		LinearLayout popLayout = (LinearLayout) window.findViewById(R.id.poplayout);
		int tvalue = AppSettings.getThemeIndex(context);
		popLayout.setBackgroundResource(ThemeResources.popupBackgrounds[tvalue]);
		TextView alertTitle = (TextView) window.findViewById(R.id.title);
		TextView content = (TextView) window.findViewById(R.id.content);
		Button firstButton = (Button) window.findViewById(R.id.ibtn);
		Button secondButton = (Button) window.findViewById(2131165539);
		alertTitle.setTextSize(AppSettings.getTextSize(context));
		content.setTextSize(AppSettings.getTextSize(context));
		firstButton.setTextSize(AppSettings.getTextSize(context));
		secondButton.setTextSize(AppSettings.getTextSize(context));
		alertTitle.setText(getResources().getString(2131493086));
		content.setText(getResources().getString(2131493088));
		firstButton.setText(context.getString(2131493050));
		secondButton.setText(context.getString(2131493049));
		firstButton.setOnClickListener(new FullWidthDialogFirstButtonListener(this, dialog));
		secondButton.setOnClickListener(new FullWidthDialogSecondButtonListener(this, dialog));
	}

	/*
	 * 双按钮提示框
	 */
	final void showChoiceDialog() {
		// Same dialog layout as showFullWidthChoiceDialog but the window keeps its default width;
		// the first button clears the split-screen setting and the second stores "1", and both
		// refresh rowText15.
		AlertDialog dialog = new AlertDialog.Builder(context).create();
		dialog.setView(LayoutInflater.from(context).inflate(2130903121, null));
		dialog.show();
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		Window window = dialog.getWindow();
		window.setContentView(2130903121);
		LinearLayout popLayout = (LinearLayout) window.findViewById(R.id.poplayout);
		int tvalue = AppSettings.getThemeIndex(context);
		popLayout.setBackgroundResource(ThemeResources.popupBackgrounds[tvalue]);
		TextView alertTitle = (TextView) window.findViewById(R.id.title);
		TextView content = (TextView) window.findViewById(R.id.content);
		Button firstButton = (Button) window.findViewById(R.id.ibtn);
		Button secondButton = (Button) window.findViewById(2131165539);
		alertTitle.setText(context.getString(2131493189));
		content.setText(context.getString(2131493190));
		firstButton.setText(context.getString(2131493050));
		secondButton.setText(context.getString(2131493049));
		alertTitle.setTextSize(AppSettings.getTextSize(context));
		content.setTextSize(AppSettings.getTextSize(context));
		firstButton.setTextSize(AppSettings.getTextSize(context));
		secondButton.setTextSize(AppSettings.getTextSize(context));
		firstButton.setOnClickListener(new ChoiceDialogFirstButtonListener(this, dialog));
		secondButton.setOnClickListener(new ChoiceDialogSecondButtonListener(this, dialog));
	}

	/*
	 * 后台线程执行任务
	 */
	final void startWorkerThread() {
		// Runs WorkerRunnable on a new thread so AppSettings.prepareInstall stays off the UI
		// thread; its result comes back as a UiHandler message.
		new Thread(new WorkerRunnable(this)).start();
	}
	
	/*
	 * 安装应用
	 */
	protected final void installApk() {
		// ACTION_VIEW with the package-archive MIME type hands the file at AppSettings.apkPath to
		// the system's installer activity.
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setDataAndType(Uri.fromFile(new File(AppSettings.apkPath)), "application/vnd.android.package-archive");
		startActivity(i);
	}
	
	int requestCode = 100002;

	/**
	 * Routes download events for this screen: completion posts message 1 to uiHandler, failure
	 * shows the reason.
	 */
	private SettingsCallback settingsCallback = new SubSettingsCallback(this);

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// The text size is refreshed for any returning result; requestCode here is the parameter,
		// which shadows the field of the same name, and resultCode is not read.
		updateTextSize();

		// 设置默认桌面退出之后的事件
		if (requestCode == 1) {
			PackageManager pm = getPackageManager();
			Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
			mainIntent.addCategory(Intent.CATEGORY_HOME);
			// Every package that answers a HOME intent is checked, not only this launcher.
			List<ResolveInfo> launchers = pm.queryIntentActivities(mainIntent, 0);
			boolean mIsDefaultHome = false;

			for (int i = 0; i < launchers.size(); i++) {
				String packageName = launchers.get(i).activityInfo.packageName;
				ArrayList<IntentFilter> filters = new ArrayList<IntentFilter>();
				List<ComponentName> activities = new ArrayList<ComponentName>();
				pm.getPreferredActivities(filters, activities, packageName);
				// The loop does not stop early; if any one of, say, three launchers has preferred
				// activities, mIsDefaultHome ends true.
				if (activities.size() != 0) {
					mIsDefaultHome = true;
				}
			}

			// 没有默认桌面时弹出设置对话框
			if (!mIsDefaultHome) {
				// No launcher is default yet, so the user is prompted again to pick one through
				// the chooser.
				showConfirmDialog(null);
			}else{
				LayoutInflater inflater = getLayoutInflater();
				View layout = inflater.inflate(R.layout.choose_launcher, null);
				TextView content = (TextView) layout.findViewById(R.id.content);
				content.setText(context.getString(R.string.unable_to_change_default_desktop));
				// A custom-view toast centered on screen and shifted 10 px down tells the user the
				// default desktop was not changed.
				Toast toast = new Toast(context);
				toast.setGravity(Gravity.CENTER, 0, 10);
				toast.setDuration(Toast.LENGTH_SHORT);
				toast.setView(layout);
				toast.show();
			}

		} else if (requestCode == 2) {
			PackageManager pm = getPackageManager();
			ArrayList<IntentFilter> filters = new ArrayList<IntentFilter>();
			List<ComponentName> activities = new ArrayList<ComponentName>();
			pm.getPreferredActivities(filters, activities, /* packageName */
					ThemeResources.launcherPackage);
			if (activities.size() > 0) {
				AppSettings.defaultHomeChosen = true;
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// AppUtils.init runs before any view is built; the mode and device checks below use
		// AppUtils.
		AppUtils.init();
		// requestWindowFeature must come before setContentView; Android throws if a window feature
		// is requested after content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.ruyi_settings_main);
		this.context = this;
		this.fromRemote = this.getIntent().getBooleanExtra(RemoteMember.REMOTE_CHANNEL, false);
		/*
		 * 初始化UI控件
		 */
		this.contentLayout = (LinearLayout) findViewById(R.id.poplayout);
		this.titleText = (TextView) findViewById(R.id.title);
		this.layoutModeThird = (LinearLayout) findViewById(R.id.layout_mode_third);
		this.layoutModeFirst= (LinearLayout) findViewById(R.id.layout_mode_first);
		this.layoutModeSecond=(LinearLayout) findViewById(R.id.layout_mode_second);
		this.layoutModeFourth=(LinearLayout) findViewById(R.id.layout_mode_fourth);
		// Each branch shows exactly one of the four mode layouts and hides the other three.
		if(getIntent().getIntExtra(modeExtra, -1)==modeThird){
			titleText.setText(this.context.getString(R.string.additional_menu));
			this.layoutModeThird.setVisibility(View.VISIBLE);
			this.layoutModeFirst.setVisibility(View.GONE);
			this.layoutModeSecond.setVisibility(View.GONE);
			this.layoutModeFourth.setVisibility(View.GONE);
		}else if(getIntent().getIntExtra(modeExtra, -1)==modeFirst){
			titleText.setText(this.context.getString(R.string.additional_menu_layout_first));
			this.layoutModeThird.setVisibility(View.GONE);
			this.layoutModeFirst.setVisibility(View.VISIBLE);
			this.layoutModeSecond.setVisibility(View.GONE);
			this.layoutModeFourth.setVisibility(View.GONE);
		}else if(getIntent().getIntExtra(modeExtra, -1)==modeSecond){
			titleText.setText(this.context.getString(R.string.additional_menu_layout_first));
			this.layoutModeThird.setVisibility(View.GONE);
			this.layoutModeFirst.setVisibility(View.GONE);
			this.layoutModeSecond.setVisibility(View.VISIBLE);
			this.layoutModeFourth.setVisibility(View.GONE);
		}else if(getIntent().getIntExtra(modeExtra, -1)==modeFourth){
			titleText.setText(this.context.getString(R.string.additional_menu_layout_four));
			this.layoutModeThird.setVisibility(View.GONE);
			this.layoutModeFirst.setVisibility(View.GONE);
			this.layoutModeSecond.setVisibility(View.GONE);
			this.layoutModeFourth.setVisibility(View.VISIBLE);
		}
		this.backgroundLayout = (RelativeLayout) findViewById(R.id.backgroudlayout);
		this.frameTop = (FrameLayout) findViewById(R.id.top);
		this.statusText = (TextView) findViewById(R.id.status);
		this.frameBottom = (FrameLayout) findViewById(R.id.frame_bottom);
		this.headerButton = (ImageButton) findViewById(R.id.ibtn);
		headerButton.setOnClickListener(new HeaderButtonClickListener(this));
		/*
		 * 跌倒检测设置项: 开关
		 */
		this.fallDownRow = (RelativeLayout) findViewById(R.id.layout11);
		this.fallDownTitle = (TextView) findViewById(R.id.text11);
		this.fallDownSummary = (TextView) findViewById(R.id.text12);
		this.fallDownSwitch = (ImageButton) findViewById(R.id.btn_switch);
		// Switch and row get separate listener objects, but the row's class inherits the switch's
		// onClick, so both taps do the same thing; the same pairing is used for the rows below.
		fallDownSwitch.setOnClickListener(new FallDownSwitchClickListener(this));
		fallDownRow.setOnClickListener(new FallDownRowClickListener(this));
		this.rowLayout1 = (RelativeLayout) findViewById(R.id.layout_admin_touming);
		this.rowText1 = (TextView) findViewById(R.id.text_admin_touming);
		rowLayout1.setOnClickListener(new Row1ClickListener(this));
		this.rowLayout2 = (RelativeLayout) findViewById(R.id.layout1);
		this.rowText2 = (TextView) findViewById(R.id.text1);
		rowLayout2.setOnClickListener(new Row2ClickListener(this));
		/*
		 * 设置为默认桌面
		 */
		this.lockScreenRow = (RelativeLayout) findViewById(R.id.layout14);
		this.lockScreenTitle = (TextView) findViewById(2131166180);
		this.defaultHomeSwitch = (ImageButton) findViewById(2131166181);
		defaultHomeSwitch.setOnClickListener(new DefaultHomeSwitchClickListener(this));
		this.lockScreenRow.setOnClickListener(new LockScreenRowClickListener(this));
		/*
		 * 锁屏
		 */
		this.rowLayout6 = (RelativeLayout) findViewById(R.id.layout6);
		this.rowText6 = (TextView) findViewById(R.id.text6);
		this.lockScreenSwitch = (ImageButton) findViewById(R.id.btn_switch6);
		lockScreenSwitch.setOnClickListener(new LockScreenSwitchClickListener(this));
		rowLayout6.setOnClickListener(new Row6ClickListener(this));
		this.rowLayout7 = (RelativeLayout) findViewById(R.id.layout7);
		this.rowText7 = (TextView) findViewById(R.id.text7);
		this.incomingSwitch = (ImageButton) findViewById(R.id.btn_switch7);
		incomingSwitch.setOnClickListener(new IncomingSwitchClickListener(this));
		rowLayout7.setOnClickListener(new Row7ClickListener(this));
		this.rowLayout9 = (RelativeLayout) findViewById(R.id.layout9);
		// The selector_1 background applies only when the custom version is on, not disabled in
		// AppState, and the device is a custom device; every other case gets selector_3.
		if (AppSettings.customVersion && !AppState.customVersionDisabled) {
			if (AppUtils.isCustomDevice()) {
				rowLayout9.setBackgroundResource(R.drawable.listview_selector_1);
			} else {
				rowLayout9.setBackgroundResource(R.drawable.listview_selector_3);
			}
		} else {
			rowLayout9.setBackgroundResource(R.drawable.listview_selector_3);
		}
		this.rowText9 = (TextView) findViewById(R.id.text9);
		this.closeSwitch = (ImageButton) findViewById(R.id.btn_switch9);
		closeSwitch.setOnClickListener(new CloseSwitchClickListener(this));
		rowLayout9.setOnClickListener(new Row9ClickListener(this));
		this.rowLayout8 = (RelativeLayout) findViewById(R.id.layout_Ellipsoid);
		this.rowText8 = (TextView) findViewById(R.id.settings_Ellipsoid_image);
		rowLayout8.setOnClickListener(new Row8ClickListener(this));
		this.rowLayout10 = (RelativeLayout) findViewById(R.id.layout_screens);
		this.rowText10 = (TextView) findViewById(R.id.text_screens);
		this.rowSwitch10 = (ImageButton) findViewById(R.id.btn_switch_screens);
		rowSwitch10.setOnClickListener(new RowSwitch10ClickListener(this));
		rowLayout10.setOnClickListener(new Row10ClickListener(this));
		this.rowLayout11 = (RelativeLayout) findViewById(R.id.layout_Two);
		this.rowText11 = (TextView) findViewById(R.id.text_Two);
		this.rowSwitch11 = (ImageButton) findViewById(R.id.btn_switch_Two);
		rowSwitch11.setOnClickListener(new RowSwitch11ClickListener(this));
		rowLayout11.setOnClickListener(new Row11ClickListener(this));
		this.rowLayout12 = (RelativeLayout) findViewById(R.id.layout_X);
		// The same three-way condition hides the unknown-caller row on custom devices and shows it
		// everywhere else.
		if (AppSettings.customVersion && !AppState.customVersionDisabled) {
			if (AppUtils.isCustomDevice()) {
				rowLayout12.setVisibility(View.GONE);
			} else {
				rowLayout12.setVisibility(View.VISIBLE);
			}
		} else {
			rowLayout12.setVisibility(View.VISIBLE);
		}
		this.rowText12 = (TextView) findViewById(R.id.text_X);
		this.unknownSwitch = (ImageButton) findViewById(R.id.btn_switch_X);
		unknownSwitch.setOnClickListener(new UnknownSwitchClickListener(this));
		rowLayout12.setOnClickListener(new Row12ClickListener(this));
		this.rowLayout13 = (RelativeLayout) findViewById(R.id.layout_quick);
		this.rowText13 = (TextView) findViewById(R.id.text_quick);
		rowLayout13.setOnClickListener(new Row13ClickListener(this));
		/*
		 * 分屏设置
		 */
		this.rowLayout14=(RelativeLayout) findViewById(R.id.layout2);
		this.rowText14=(TextView) findViewById(R.id.text2);
		this.rowText15=(TextView)findViewById(R.id.text15);
		rowLayout14.setOnClickListener(new Row14ClickListener(this));
		this.rowLayout15=(RelativeLayout) findViewById(R.id.layout_admin);
		this.rowText16=(TextView) findViewById(R.id.text_admin);
		rowLayout15.setOnClickListener(new Row15ClickListener(this));

	}
	
	@Override
    public void onPause() {
        super.onPause();
        // The analytics pause call pairs with the resume call in onResume.
        MobclickAgent.onPause(this);
        // Matches the registerReceiver in onResume; onPause only follows onResume, so the receiver
        // is registered whenever this runs.
        unregisterReceiver(systemReceiver);
    }

    @Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		updateTextSize();

		int tvalue;
		if (fromRemote) {
			// The theme index from either source must lie within AppSettings.themeBackgrounds.
			tvalue = RuyiSettingMain.remoteTheme;
		} else {
			tvalue = AppSettings.getThemeIndex(context);
		}
		backgroundLayout.setBackgroundResource(AppSettings.themeBackgrounds[tvalue]);

		// Besides painting, this starts or stops FallDownService in local mode each time the
		// screen resumes.
		toggleFallDownService();

		refreshDefaultHomeState();
		
		// Also starts or stops MyLockScreenService in both modes on each resume.
		toggleLockScreenService();

		refreshIncomingSwitch();
		
		// The stored ellipsoid index must lie within AppSettings.ellipsoidLabels.
		rowText8.setText(AppSettings.ellipsoidLabels[AppSettings.getEllipsoidIndex(context)]);
		
		refreshCloseSwitch();
		
		/***
		 * 分屏设置
		 */
		if(AppSettings.getSplitScreenSetting(context)==null){
			rowText15.setText(context.getString(2131493738));
		}else{
			rowText15.setText(context.getString(R.string.ami_splitscreen_settings2));
		}
		
		refreshUnknownSwitch();
		
		// The receiver listens for close-system-dialogs and connectivity-change broadcasts while
		// resumed.
		IntentFilter systemFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
	    systemFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
	    registerReceiver(systemReceiver, systemFilter);

		
	}
    
    final private class SystemReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
		}
	}

	/** Says whether the split screen is set, as onResume does. */
	final void refreshSplitScreenText() {
		// A null stored value means no split screen is set; any non-null value, such as the "1"
		// from ChoiceDialogSecondButtonListener, counts as set.
		if (AppSettings.getSplitScreenSetting(context) == null) {
			rowText15.setText(context.getString(2131493738));
		} else {
			rowText15.setText(context.getString(R.string.ami_splitscreen_settings2));
		}
	}

	/** This launcher is the default home when it has preferred activities. */
	final boolean isDefaultHome() {
		// Same package-manager query as refreshDefaultHomeState, returned as a boolean instead of
		// painted.
		ArrayList<IntentFilter> filters = new ArrayList<IntentFilter>();
		List<ComponentName> activities = new ArrayList<ComponentName>();
		getPackageManager().getPreferredActivities(filters, activities, ThemeResources.launcherPackage);
		return activities.size() > 0;
	}

	/**
	 * Default-home row and switch: when this launcher is not the default, the prompt leads to the
	 * home chooser (request 1); when it is, the full-width dialog offers to clear it.
	 */
	final void onDefaultHomeClicked() {
		if (isDefaultHome()) {
			showFullWidthChoiceDialog();
		} else {
			showConfirmDialog(null);
		}
	}

	/** Flips a setting named by its row, and its switch picture. */
	final void toggleSwitch(ImageButton button, String key) {
		// The flag defaults to false, so the first click on a never-set key stores true and paints
		// the on picture; the next stores false.
		boolean on = !AppSettings.flag(context, key, false);
		AppSettings.setFlag(context, key, on);
		button.setBackgroundResource(on ? R.drawable.btn_switch_on : R.drawable.btn_switch_off);
	}

	final void toggleFallDown() {
		// The source is flipped before the refresh so toggleFallDownService reads the new value;
		// in remote mode only the static field changes and no service is touched.
		if (fromRemote) {
			RuyiSettingMain.remoteFalldown = !RuyiSettingMain.remoteFalldown;
		} else {
			AppSettings.setFallDownEnabled(context, !AppSettings.isFallDownEnabled(context));
		}
		toggleFallDownService();
	}

	final void toggleLockScreen() {
		// Remote mode flips only the static field, yet toggleLockScreenService still starts or
		// stops the local lock-screen service.
		if (fromRemote) {
			RuyiSettingMain.remoteLock = !RuyiSettingMain.remoteLock;
		} else {
			AppSettings.setLockScreenEnabled(context, !AppSettings.isLockScreenEnabled(context));
		}
		toggleLockScreenService();
	}

	final void toggleIncoming() {
		// Flip-then-refresh pattern; the refresh only repaints the switch.
		if (fromRemote) {
			RuyiSettingMain.remoteIncoming = !RuyiSettingMain.remoteIncoming;
		} else {
			AppSettings.setIncomingSwitchOn(context, !AppSettings.isIncomingSwitchOn(context));
		}
		refreshIncomingSwitch();
	}

	final void toggleClose() {
		// Flip-then-refresh pattern for the close switch.
		if (fromRemote) {
			RuyiSettingMain.remoteClose = !RuyiSettingMain.remoteClose;
		} else {
			AppSettings.setCloseSwitchOn(context, !AppSettings.isCloseSwitchOn(context));
		}
		refreshCloseSwitch();
	}

	final void toggleUnknown() {
		// Flip-then-refresh pattern for the unknown-caller switch.
		if (fromRemote) {
			RuyiSettingMain.remoteCaller = !RuyiSettingMain.remoteCaller;
		} else {
			AppSettings.setUnknownSwitchOn(context, !AppSettings.isUnknownSwitchOn(context));
		}
		refreshUnknownSwitch();
	}

	/** Back in the header. */
	static final class HeaderButtonClickListener implements View.OnClickListener {
		private final RuyiSettingMainSub activity;

		HeaderButtonClickListener(RuyiSettingMainSub activity) {
			this.activity = activity;
		}

		public void onClick(View v) {
			activity.finish();
		}
	}

	/**
	 * Static nested listeners hold the activity through an explicit field rather than an implicit
	 * outer reference; non-final ones serve as base classes so a row and its switch share one
	 * onClick.
	 */
	static class FallDownSwitchClickListener implements View.OnClickListener {
		private final RuyiSettingMainSub activity;

		FallDownSwitchClickListener(RuyiSettingMainSub activity) {
			this.activity = activity;
		}

		public void onClick(View v) {
			activity.toggleFallDown();
		}
	}

	/**
	 * Adds nothing; the inherited onClick makes a row tap act exactly like a switch tap.
	 */
	static final class FallDownRowClickListener extends FallDownSwitchClickListener {
		FallDownRowClickListener(RuyiSettingMainSub activity) {
			super(activity);
		}
	}

	/** The activation screen. */
	static final class Row1ClickListener implements View.OnClickListener {
		private final RuyiSettingMainSub activity;

		Row1ClickListener(RuyiSettingMainSub activity) {
			this.activity = activity;
		}

		public void onClick(View v) {
			// Opens RuyiSettingAuth on top of this screen, which stays in the back stack.
			activity.startActivity(new Intent(activity, RuyiSettingAuth.class));
		}
	}

	/** The SOS settings; their back key returns here on the third mode. */
	static final class Row2ClickListener implements View.OnClickListener {
		private final RuyiSettingMainSub activity;

		Row2ClickListener(RuyiSettingMainSub activity) {
			this.activity = activity;
		}

		public void onClick(View v) {
			activity.startActivity(new Intent(activity, RuyiSettingMainSos.class));
			// This screen finishes right after starting RuyiSettingMainSos.
			activity.finish();
		}
	}

	static class DefaultHomeSwitchClickListener implements View.OnClickListener {
		private final RuyiSettingMainSub activity;

		DefaultHomeSwitchClickListener(RuyiSettingMainSub activity) {
			this.activity = activity;
		}

		public void onClick(View v) {
			activity.onDefaultHomeClicked();
		}
	}

	/** The row of the default-home switch (layout14). */
	static final class LockScreenRowClickListener extends DefaultHomeSwitchClickListener {
		LockScreenRowClickListener(RuyiSettingMainSub activity) {
			super(activity);
		}
	}

	static class LockScreenSwitchClickListener implements View.OnClickListener {
		private final RuyiSettingMainSub activity;

		LockScreenSwitchClickListener(RuyiSettingMainSub activity) {
			this.activity = activity;
		}

		public void onClick(View v) {
			activity.toggleLockScreen();
		}
	}

	static final class Row6ClickListener extends LockScreenSwitchClickListener {
		Row6ClickListener(RuyiSettingMainSub activity) {
			super(activity);
		}
	}

	static class IncomingSwitchClickListener implements View.OnClickListener {
		private final RuyiSettingMainSub activity;

		IncomingSwitchClickListener(RuyiSettingMainSub activity) {
			this.activity = activity;
		}

		public void onClick(View v) {
			activity.toggleIncoming();
		}
	}

	static final class Row7ClickListener extends IncomingSwitchClickListener {
		Row7ClickListener(RuyiSettingMainSub activity) {
			super(activity);
		}
	}

	static class CloseSwitchClickListener implements View.OnClickListener {
		private final RuyiSettingMainSub activity;

		CloseSwitchClickListener(RuyiSettingMainSub activity) {
			this.activity = activity;
		}

		public void onClick(View v) {
			activity.toggleClose();
		}
	}

	static final class Row9ClickListener extends CloseSwitchClickListener {
		Row9ClickListener(RuyiSettingMainSub activity) {
			super(activity);
		}
	}

	/** Steps to the next ellipsoid choice. */
	static final class Row8ClickListener implements View.OnClickListener {
		private final RuyiSettingMainSub activity;

		Row8ClickListener(RuyiSettingMainSub activity) {
			this.activity = activity;
		}

		public void onClick(View v) {
			// The modulo wraps the index around: with three labels, index 2 becomes (2 + 1) % 3 =
			// 0; ellipsoidLabels must not be empty, since a zero length makes the remainder throw.
			int next = (AppSettings.getEllipsoidIndex(activity.context) + 1) % AppSettings.ellipsoidLabels.length;
			AppSettings.setEllipsoidIndex(activity.context, next);
			// The label is set from the new index directly, without waiting for onResume.
			activity.rowText8.setText(AppSettings.ellipsoidLabels[next]);
		}
	}

	static class RowSwitch10ClickListener implements View.OnClickListener {
		private final RuyiSettingMainSub activity;

		RowSwitch10ClickListener(RuyiSettingMainSub activity) {
			this.activity = activity;
		}

		public void onClick(View v) {
			// The key string is also what AppSettings stores the flag under, so changing it loses
			// the saved value.
			activity.toggleSwitch(activity.rowSwitch10, "screens");
		}
	}

	static final class Row10ClickListener extends RowSwitch10ClickListener {
		Row10ClickListener(RuyiSettingMainSub activity) {
			super(activity);
		}
	}

	static class RowSwitch11ClickListener implements View.OnClickListener {
		private final RuyiSettingMainSub activity;

		RowSwitch11ClickListener(RuyiSettingMainSub activity) {
			this.activity = activity;
		}

		public void onClick(View v) {
			activity.toggleSwitch(activity.rowSwitch11, "two");
		}
	}

	static final class Row11ClickListener extends RowSwitch11ClickListener {
		Row11ClickListener(RuyiSettingMainSub activity) {
			super(activity);
		}
	}

	static class UnknownSwitchClickListener implements View.OnClickListener {
		private final RuyiSettingMainSub activity;

		UnknownSwitchClickListener(RuyiSettingMainSub activity) {
			this.activity = activity;
		}

		public void onClick(View v) {
			activity.toggleUnknown();
		}
	}

	static final class Row12ClickListener extends UnknownSwitchClickListener {
		Row12ClickListener(RuyiSettingMainSub activity) {
			super(activity);
		}
	}

	/** The system's settings. */
	static final class Row13ClickListener implements View.OnClickListener {
		private final RuyiSettingMainSub activity;

		Row13ClickListener(RuyiSettingMainSub activity) {
			this.activity = activity;
		}

		public void onClick(View v) {
			// If no activity handles ACTION_SETTINGS the exception is printed and the tap does
			// nothing.
			try {
				activity.startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/** Split screen: asks whether to set it. */
	static final class Row14ClickListener implements View.OnClickListener {
		private final RuyiSettingMainSub activity;

		Row14ClickListener(RuyiSettingMainSub activity) {
			this.activity = activity;
		}

		public void onClick(View v) {
			// The dialog's buttons write the split-screen setting and refresh rowText15
			// themselves.
			activity.showChoiceDialog();
		}
	}

	/** The about page with its update check. */
	static final class Row15ClickListener implements View.OnClickListener {
		private final RuyiSettingMainSub activity;

		Row15ClickListener(RuyiSettingMainSub activity) {
			this.activity = activity;
		}

		public void onClick(View v) {
			activity.startActivity(new Intent(activity, RuyiSettingAbout.class));
		}
	}

	/**
	 * The prompt's button: with no state, opens the home chooser (request 1); otherwise restarts
	 * the launcher's home.
	 */
	static final class ConfirmClickListener implements View.OnClickListener {
		private final RuyiSettingMainSub activity;
		private final AlertDialog dialog;
		private final String state;

		ConfirmClickListener(RuyiSettingMainSub activity, AlertDialog dialog, String state) {
			this.activity = activity;
			this.dialog = dialog;
			this.state = state;
		}

		public void onClick(View v) {
			// The dialog is dismissed first in both branches, before any activity is started or
			// this one finishes.
			dialog.dismiss();
			Intent home = new Intent(Intent.ACTION_MAIN);
			home.addCategory(Intent.CATEGORY_HOME);
			if (state == null) {
				// The HOME intent is wrapped in a chooser with no title so the user picks a
				// launcher; the result returns to onActivityResult under request 1.
				activity.startActivityForResult(Intent.createChooser(home, null), 1);
			} else {
				// setPackage limits the HOME intent to the launcher package, and NEW_TASK with
				// CLEAR_TOP brings its home activity to the front before this screen finishes.
				home.setPackage(ThemeResources.launcherPackage);
				home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				activity.startActivity(home);
				activity.finish();
			}
		}
	}

	/** Cancel: the default home stays. */
	static final class FullWidthDialogFirstButtonListener implements View.OnClickListener {
		private final AlertDialog dialog;

		/**
		 * The activity argument is accepted but not kept; only the dialog is needed to dismiss.
		 */
		FullWidthDialogFirstButtonListener(RuyiSettingMainSub activity, AlertDialog dialog) {
			this.dialog = dialog;
		}

		public void onClick(View v) {
			dialog.dismiss();
		}
	}

	/** OK: the app's details page, where its defaults are cleared (request 2). */
	static final class FullWidthDialogSecondButtonListener implements View.OnClickListener {
		private final RuyiSettingMainSub activity;
		private final AlertDialog dialog;

		FullWidthDialogSecondButtonListener(RuyiSettingMainSub activity, AlertDialog dialog) {
			this.activity = activity;
			this.dialog = dialog;
		}

		public void onClick(View v) {
			dialog.dismiss();
			// Uri.fromParts builds a "package:" URI naming the launcher package, the form the app
			// details settings action reads; the result returns under request 2.
			Intent details = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
					Uri.fromParts("package", ThemeResources.launcherPackage, null));
			activity.startActivityForResult(details, 2);
		}
	}

	/** Cancel: the split screen is not set (or, given "1", it is). */
	static class ChoiceDialogFirstButtonListener implements View.OnClickListener {
		private final RuyiSettingMainSub activity;
		private final AlertDialog dialog;
		private final String setting;

		/**
		 * The two-argument form stores null, so this button clears the split-screen setting.
		 */
		ChoiceDialogFirstButtonListener(RuyiSettingMainSub activity, AlertDialog dialog) {
			this(activity, dialog, null);
		}

		ChoiceDialogFirstButtonListener(RuyiSettingMainSub activity, AlertDialog dialog, String setting) {
			this.activity = activity;
			this.dialog = dialog;
			this.setting = setting;
		}

		public void onClick(View v) {
			dialog.dismiss();
			// The setting is written before the refresh, so rowText15 shows the value just stored.
			AppSettings.setSplitScreenSetting(activity.context, setting);
			activity.refreshSplitScreenText();
		}
	}

	/** OK: the split screen is set. */
	static final class ChoiceDialogSecondButtonListener extends ChoiceDialogFirstButtonListener {
		ChoiceDialogSecondButtonListener(RuyiSettingMainSub activity, AlertDialog dialog) {
			// Passes "1"; since refreshSplitScreenText only tests for null, any non-null value
			// would show the same text.
			super(activity, dialog, "1");
		}
	}

	/** Hands a downloaded update at AppSettings.apkPath to the UI handler (message 1 installs it). */
	static final class WorkerRunnable implements Runnable {
		private final RuyiSettingMainSub activity;

		WorkerRunnable(RuyiSettingMainSub activity) {
			this.activity = activity;
		}

		public void run() {
			// Runs on the worker thread started by startWorkerThread.
			AppSettings.prepareInstall(activity.context);
			// The message is 1 when the file exists and 0 otherwise; message 0 does nothing, and
			// UiHandler checks the file again before installing.
			activity.uiHandler.sendEmptyMessage(new File(AppSettings.apkPath).exists() ? 1 : 0);
		}
	}

	/** Callback of a settings download: a finished file is installed through the UI handler. */
	interface SettingsCallback extends DownloadCallback {
	}

	static final class SubSettingsCallback implements SettingsCallback {
		private final RuyiSettingMainSub activity;

		SubSettingsCallback(RuyiSettingMainSub activity) {
			this.activity = activity;
		}

		/**
		 * Progress updates are ignored; this screen shows no progress.
		 */
		public void onProgress(int requestCode, int percent) {
		}

		public void onComplete(int requestCode, String path) {
			// The path argument is not used; UiHandler installs from AppSettings.apkPath, and
			// posting through the handler moves the install onto the UI thread whatever thread
			// calls this.
			activity.uiHandler.sendEmptyMessage(1);
		}

		public void onFailed(int requestCode, String reason) {
			// The failure reason goes to ToastHelper.show unchanged, and no retry is made.
			ToastHelper.show(activity.context, reason);
		}
	}

	/** The remote helper of this screen; it keeps no connection of its own. */
	static final class RuyiHelper {
	}
	
}
