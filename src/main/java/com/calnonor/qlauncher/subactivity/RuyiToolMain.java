/*
 * Shows a grid of built-in tools and user-added apps, kept in the shared static
 * AppSettings.toolItems list with AppSettings.toolItemMap as its lookup table, and launches
 * whatever is tapped. loadToolItems fills the list once: five built-in tools, then saved apps read
 * from a ";"-joined package string, then an "add" item that must stay last. onActivityResult puts
 * a newly picked app just before that item and appends its package to the saved string. A tap
 * plays a short tone when allowed, then branches on the item's type and, for tools, on the tool's
 * localized name. The companion-package branch either opens that package, installs a stored APK
 * that passes its check, or offers a download, with failures retried through ToolMessageHandler.
 */
package com.calnonor.qlauncher.subactivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.calnonor.qlauncher.R;
import com.calnonor.qlauncher.calculator.Calculator;
import com.calnonor.qlauncher.market.MarketApkActivity;

import java.io.File;
import java.util.List;

public class RuyiToolMain extends Activity implements AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener{
	private FrameLayout backgroundLayout;
	private FrameLayout titleBar;
	private TextView titleText;
	private GridView toolGrid;
	String TAG="RuyiToolMain";
	Context context=null;
	/**
	 * Index of the first user-added app; it matches the five built-in tools that loadToolItems
	 * adds ahead of the saved apps.
	 */
	public int customStartIndex = 5;
	ContactGridAdapter toolAdapter;
	/**
	 * Registered in onResume and unregistered in onPause, so the two calls must stay paired;
	 * unregistering a receiver that is not registered throws. The byte argument is ignored.
	 */
	private ToolBroadcastReceiver receiver = new ToolBroadcastReceiver(this, (byte) 0);
	private boolean dtmfToneEnabled;
	private ToneGenerator toneGenerator;
	/**
	 * Guards toneGenerator, which is created in onCreate, played in onItemClick and released in
	 * onDestroy.
	 */
	private Object toneLock = new Object();
	ProgressDialog progressDialog;
	String instructionPackage= "com.calnonor.ruyiinstruction";
	/**
	 * Shared with ToolMessageHandler, which counts failed downloads here and resets the count
	 * after a success or after giving up.
	 */
	int retryCount = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppUtils.init();
		// Runs before the views are built. The list is static, so a second onCreate reuses the
		// items already loaded.
		loadToolItems(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_dialog_tool_main);
		context =this;
		AppSettings.applyWindowStyle(this, getWindow());
		
		int index = AppSettings.getThemeIndex(context);
		backgroundLayout = (FrameLayout)findViewById(R.id.layout_main_page);
		// The theme index must be a valid position in both PAGE_BACKGROUNDS and TITLE_BACKGROUNDS.
		backgroundLayout.setBackgroundResource(ThemeResources.PAGE_BACKGROUNDS[index]);
		titleBar = (FrameLayout)findViewById(R.id.layout_quick_call_window);
		titleBar.setBackgroundResource(ThemeResources.TITLE_BACKGROUNDS[index]);
		titleText=(TextView)findViewById(R.id.text_dialog_title);
		toolGrid=(GridView)findViewById(R.id.grid_tool_main);
		toolGrid.setOnItemClickListener(this);
		toolGrid.setOnItemLongClickListener(this);
		// The adapter wraps the shared list itself, so changes to AppSettings.toolItems show after
		// notifyDataSetChanged.
		this.toolAdapter=new ContactGridAdapter(context, AppSettings.toolItems);
		toolGrid.setAdapter(this.toolAdapter);
		titleText.setText(context.getString(R.string.tool_app_group_name));
		titleText.setTextSize(AppSettings.getTextSize(context));
		
		AppUtils.setCurrentScreen(context,7);
		
		// Look up the ToneGenerator used for playing key "clicks".
		dtmfToneEnabled = Settings.System.getInt(getContentResolver(),
				Settings.System.DTMF_TONE_WHEN_DIALING, 1) == 1;
		// The ToneGenerator constructor can throw a RuntimeException. toneGenerator then stays
		// null, and onItemClick logs instead of playing.
		synchronized(toneLock) {
			if (toneGenerator == null) {
				try{
					toneGenerator = new ToneGenerator(AudioManager.STREAM_DTMF, TONE_RELATIVE_VOLUME);
				}catch(RuntimeException e){
					Log.d(TAG, "Exception caught while creating local tone generator: " + e);
					toneGenerator = null;
				}
			}
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// Both the app's own key-tone setting and the system DTMF setting, which is read once in
		// onCreate and treated as on when absent, must be on.
		if (AppSettings.isKeyToneEnabled(context) && dtmfToneEnabled) {
			// No key tone while the phone is in silent or vibrate mode
			AudioManager audioManager =
				(AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
			int ringerMode = audioManager.getRingerMode();
			if ((ringerMode != AudioManager.RINGER_MODE_SILENT)
					&& (ringerMode != AudioManager.RINGER_MODE_VIBRATE)) {
				synchronized(toneLock) {
					if (toneGenerator == null) {
						Log.d(TAG, "playTone: mToneGenerator == null, tone: 10");
					} else {
						// Start the new tone (will stop any playing tone)
						toneGenerator.startTone(10, TONE_LENGTH_MS);
					}
				}
			}
		}
		// Position indexes the shared list directly, so the adapter and AppSettings.toolItems must
		// hold the same items in the same order.
		FileItem fileItem=(FileItem)AppSettings.toolItems.get(position);
		if(fileItem.getType().equals(FileItem.TYPE_ADD)){
			Intent categoryListActivityIntent=new Intent(context,ApkAllListActivity.class);
			categoryListActivityIntent.putExtra(ApkAllListActivity.extraApkMode, true);
			// Request code 1 makes onActivityResult store the picked app.
			startActivityForResult(categoryListActivityIntent, 1);
			
		}
		else if(fileItem.getType().equals(FileItem.TYPE_APP)){
			AppUtils.launchApp(context, fileItem);
		}else if(fileItem.getType().equals(FileItem.TYPE_TOOL)){
			String toolName=fileItem.getName();
			if(fileItem.getName()!=null){
				// Tools are matched by comparing their name with the localized label, ignoring
				// case. loadToolItems names them from these same string resources, so the labels
				// have to stay distinct.
				if(toolName.equalsIgnoreCase(context.getString(R.string.app_calculator_label))){
					Intent calculatorActiviyIntent=new Intent();
					calculatorActiviyIntent.setClass(context, Calculator.class);
					this.startActivity(calculatorActiviyIntent);
				}else if(toolName.equalsIgnoreCase(context.getString(R.string.app_weather_label))){
					AppUtils.openWeather(context);
				}else if(toolName.equalsIgnoreCase(context.getString(R.string.app_weather_label))){
					AppUtils.openWeather(context);
				}else if(toolName.equalsIgnoreCase(context.getString(R.string.reminder_menu_remind_time))){
					Intent activityIntent=new Intent();
					activityIntent.setClass(context, DiaryMainActivity.class);
					startActivity(activityIntent);
				}else if(toolName.equalsIgnoreCase(context.getString(R.string.phone_app_name))){
					Intent activityIntent=new Intent();
					activityIntent.setClass(context, MarketApkActivity.class);
					activityIntent.putExtra(MarketApkActivity.EXTRA_TITLE, getString(R.string.phone_app_name));
					startActivity(activityIntent);
				}else if(toolName.equalsIgnoreCase(context.getString(R.string.feedback_menu_feedback))){
					Intent activityIntent = new Intent("android.intent.action.FEEDBACK_CHOOSE_SD");
					// The file browser is told to start at "/mnt".
					activityIntent.putExtra(FileBrowserActivity.rootPathExtra, "/mnt");
					startActivity(activityIntent);
				}else if(toolName.equalsIgnoreCase(context.getString(R.string.proga_instruction_name))){
					
					// A package counts as installed here only when it has a launcher activity.
					if(hasLauncherActivity(instructionPackage))
					{
						try {
							PackageManager packageManager= this.context.getPackageManager();
							// getLaunchIntentForPackage can return null, and then nothing opens.
							// Any exception while launching is only printed.
							Intent  launcherIntent = packageManager.getLaunchIntentForPackage(instructionPackage);
							if(launcherIntent!=null)
							{
								launcherIntent.setAction(Intent.ACTION_VIEW);
								startActivity(launcherIntent);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}else{
						// pkg is instructionPackage here, so the path chain below resolves to
						// INSTRUCTION_APK_FILE.
						String pkg = this.instructionPackage;
						if(AppUtils.isStorageAvailable(context)){
							String apkPath = "";
							
							if(pkg.equals("com.drarivia.huijiakk")){
								apkPath = AppUtils.getDownloadDir(context) + AppSettings.CARE_APK_FILE;
							}else if(pkg.equals("com.yaooxin.music")){
								apkPath = AppUtils.getDownloadDir(context) + AppSettings.MUSIC_APK_FILE;
							}else if(pkg.equals("com.zzcm.yyassistant.client.home")){
								apkPath = AppUtils.getDownloadDir(context) + AppSettings.ASSISTANT_APK_FILE;
							}else if(pkg.equals(this.instructionPackage)){
								apkPath = AppUtils.getDownloadDir(context) + AppSettings.INSTRUCTION_APK_FILE;
							}
							File apkFile = new File(apkPath);
							// A stored APK that passes isApkValid is installed without asking; one
							// that fails is deleted, and the download dialog is offered instead.
							if(apkFile.exists()){
								if(AppUtils.isApkValid(context, apkFile,pkg)){
									installApk(pkg);
									return;
								}else{
									apkFile.delete();
								}
							}
						}
						try{
							// Looper.prepare throws on a thread that already has a looper; the
							// catch lets the dialog code go on.
							Looper.prepare();
						}catch(Exception e){
							e.printStackTrace();
						}
						AlertDialog dialog = new AlertDialog.Builder(context).create();
						dialog.setView(LayoutInflater.from(context).inflate(R.layout.layout_main_page_app_download_dialog, null));
						dialog.show();
						dialog.setCanceledOnTouchOutside(true);
						dialog.setCancelable(true);
						Window window = dialog.getWindow();
						// Called after show(), so this layout replaces the content AlertDialog
						// sets up when it is first shown, and the views below are looked up in it.
						window.setContentView(R.layout.layout_main_page_app_download_dialog);
						Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
						WindowManager.LayoutParams params = window.getAttributes();
						params.width = display.getWidth();
						// horizontalMargin is a fraction of the width, not pixels. Example: a
						// line_space of 20 on a 720-wide screen gives about 0.028.
						params.horizontalMargin = context.getResources().getDimension(R.dimen.line_space) / display.getWidth();
						params.gravity = Gravity.CENTER;
						window.setAttributes(params);
						LinearLayout layout = (LinearLayout) window.findViewById(R.id.layout_main_dialog);
						int index = AppSettings.getThemeIndex(context);
						layout.setBackgroundResource(ThemeResources.DIALOG_BACKGROUNDS[index]);
						TextView title = (TextView) window.findViewById(R.id.text_dialog_title);
						TextView content = (TextView) window.findViewById(R.id.text_dialog_content);
						
						Button okButton = (Button) window.findViewById(R.id.button_close_dialog);
						Button downloadButton = (Button) window.findViewById(R.id.button_download);
						
						title.setTextSize(AppSettings.getTextSize(context));
						content.setTextSize(AppSettings.getTextSize(context));
						okButton.setTextSize(AppSettings.getTextSize(context));
						downloadButton.setTextSize(AppSettings.getTextSize(context));
						title.setText(getResources().getString(R.string.package_non_install));
						if(pkg.equals("com.drarivia.huijiakk")){
							content.setText(getResources().getString(R.string.dialog_proga_download_warning));
						}else if(pkg.equals("com.yaooxin.music")){
							content.setText(getResources().getString(R.string.dialog_muke_download_warning));
						}else if(pkg.equals("com.zzcm.yyassistant.client.home")){
							content.setText(getResources().getString(R.string.dialog_yysc_download_warning));
						}else if(pkg.equals(this.instructionPackage)){
							content.setText(getResources().getString(R.string.dialog_instruction_download_warning));
						}
						okButton.setText(context.getString(R.string.common_ok));
						downloadButton.setText(context.getString(R.string.common_download));
						okButton.setOnClickListener(new DialogOkListener(this, dialog));
						// Download first closes the dialog, then starts downloadPackage for this
						// package.
						downloadButton.setOnClickListener(new DialogDownloadListener(this, dialog, pkg));
					}
				}
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK&&data!=null){
			switch (requestCode) {
			case 1:
			// Codes 1 and 3 both check for a duplicate, but only code 1 stores the app.
			case 3:
				String packageName=data.getStringExtra(AppUninstallMain.EXTRA_PACKAGE_NAME);
				// The map stops the same package from being added twice.
				if(AppSettings.toolItemMap.containsKey(packageName)){
					AppUtils.showAlreadyAdded(context);
				}else{
					FileItem fileItem=new FileItem();
					fileItem.setName(data.getStringExtra(AppUninstallMain.EXTRA_APP_NAME));
					fileItem.setPackageName(packageName);
					fileItem.setType(FileItem.TYPE_APP);
					
					if(requestCode==1){
						String packageNameList=AppSettings.getToolPackages(context);
						if (packageNameList==null) {
							// The new package is appended with ";" as separator. Example: a saved
							// "a;b" plus "c" becomes "a;b;c", and a null saved string becomes just
							// "c".
							packageNameList=packageName;
						}else{
							StringBuilder builder=new StringBuilder();
							builder.append(packageNameList).append(";").append(packageName);
							packageNameList=builder.toString();
						}
						//将新增入的包名加入包名列表
						AppSettings.setToolPackages(context, packageNameList);
						//移除appList中之前的应用添加界面
						AppSettings.toolItems.remove(AppSettings.toolItems.size()-1);
						//将新插入数据插入数据链表
						AppSettings.toolItems.add(fileItem);
						AppSettings.toolItemMap.put(packageName, fileItem);
						//重新放入应用添加界面fileItem
						FileItem fileItemApp = new FileItem();
						fileItemApp.setName(context.getString(R.string.contact_app));
						fileItemApp.setType(FileItem.TYPE_ADD);
						// The add item is keyed by its label; an entry that already exists is left
						// in place.
						if (!AppSettings.toolItemMap.containsKey(context.getString(R.string.contact_app))) {
							AppSettings.toolItemMap.put(context.getString(R.string.contact_app), fileItemApp);
						}
						// Taking off the add item, appending the app and appending the add item
						// again keeps the add item last, which saveCustomItems and onItemLongClick
						// rely on.
						AppSettings.toolItems.add(fileItemApp);
						//刷新界面
						toolAdapter.notifyDataSetChanged();
					}
				}
				
				break;
				
			default:
				break;
			}
		}
		
	}
	
	
	/**
	 * @Description 保存自定义项
	 */
	final void saveCustomItems(){
		StringBuilder scb = new StringBuilder();
		// Writes the packages from customStartIndex up to the item before the last, each followed
		// by ";". Example: with 8 items, indices 5 and 6 give "p5;p6;". When only the add item
		// follows the tools, null is stored. addSavedApps skips the empty piece left by the
		// trailing ";".
		if(AppSettings.toolItems.size() != (customStartIndex + 1)){
			for(int i = customStartIndex;i < AppSettings.toolItems.size() - 1;i++){
				scb.append(((FileItem) AppSettings.toolItems.get(i)).getPackageName()).append(";");
			}
			AppSettings.setToolPackages(context, scb.toString());
		}else{
			AppSettings.setToolPackages(context, null);
		}
	}
	
	/**
	 * @param packageName 下载包名
	 * 下载指定应用
	 */
	protected final void downloadPackage(String packageName){
		// When AppState.canDownload refuses, a toast is shown and nothing is fetched.
		if(AppState.canDownload(context)){
			progressDialog = new ProgressDialog(context);          
			progressDialog.setTitle(getResources().getString(R.string.data_not_installed));          
			progressDialog.setMessage(getResources().getString(R.string.downloading));          
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			String apkPath = "";
			if(packageName.equals("com.drarivia.huijiakk")){
				apkPath = AppUtils.getDownloadDir(context) + AppSettings.CARE_APK_FILE;
			}else if(packageName.equals("com.yaooxin.music")){
				apkPath = AppUtils.getDownloadDir(context) + AppSettings.MUSIC_APK_FILE;
			}else if(packageName.equals("com.zzcm.yyassistant.client.home")){
				apkPath = AppUtils.getDownloadDir(context) + AppSettings.ASSISTANT_APK_FILE;
			}else if(packageName.equals(this.instructionPackage)){
				apkPath = AppUtils.getDownloadDir(context) + AppSettings.INSTRUCTION_APK_FILE;
			}
			File apkFile = new File(apkPath);
			// An APK already stored that passes isApkValid is installed straight away; one that
			// fails is deleted before a fresh download.
			if(apkFile.exists()){
				if(AppUtils.isApkValid(context, apkFile,packageName)){
					installApk(packageName);
					return;
				}else{
					apkFile.delete();
				}
			}
			try{
				// If the dialog cannot be shown, the method returns before any download thread
				// starts.
				progressDialog.show(); 
			}catch(Exception e){
				return;
			}
			// The thread reports back through uiHandler, whose MSG_DONE and MSG_FAILED cases
			// dismiss this progressDialog.
			new ApkDownloadThread2(this, packageName).start();
		}else{
			ToastUtils.show(context, getResources().getString(R.string.no_sim_card_for_download));
		}
	}
	
	/**
	 * @param name
	 * @Description 安装apk
	 */
	protected final void installApk(String name){
		Intent intent = new Intent();
		intent.setAction("android.intent.action.VIEW");
		// name must be one of the four packages below; otherwise apkPath stays null and creating
		// the File fails.
		String apkPath = null;
		if(name.equals("com.drarivia.huijiakk")){
			apkPath = AppUtils.getDownloadDir(context) + AppSettings.CARE_APK_FILE;
		}else if(name.equals("com.yaooxin.music")){
			apkPath = AppUtils.getDownloadDir(context) + AppSettings.MUSIC_APK_FILE;
		}else if(name.equals("com.zzcm.yyassistant.client.home")){
			apkPath = AppUtils.getDownloadDir(context) + AppSettings.ASSISTANT_APK_FILE;
		}else if(name.equals(this.instructionPackage)){
			apkPath = AppUtils.getDownloadDir(context) + AppSettings.INSTRUCTION_APK_FILE;
		}
		// A file Uri with the package-archive MIME type asks the system installer to open the APK.
		intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");  
		this.startActivity(intent);
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		FileItem fileItem=(FileItem)AppSettings.toolItems.get(position);
		// Positions from customStartIndex up to the one before last are user-added apps and get
		// item options. Example: with 8 items, positions 5 and 6 qualify, and 7 is the add item.
		if(position >= customStartIndex && position != (AppSettings.toolItems.size() - 1)){
			AppUtils.showItemOptions(context, position);
			return true;
		}else{
			if(fileItem.getType().equals(FileItem.TYPE_ADD)){
				Intent categoryListActivityIntent=new Intent(context,ApkAllListActivity.class);
				categoryListActivityIntent.putExtra(ApkAllListActivity.extraApkMode, true);
				startActivityForResult(categoryListActivityIntent, 1);
				return true;
			}
		}
		// A long press on a built-in tool is not consumed.
		return false;
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// Paired with registerReceiver in onResume.
		unregisterReceiver(receiver);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		IntentFilter filter = new IntentFilter(ThemeResources.RECEIVER_ACTION);
		registerReceiver(receiver, filter);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		synchronized(toneLock) {
			if (toneGenerator != null) {
				// Released under the lock, so onItemClick cannot start a tone on a generator that
				// is being freed.
				toneGenerator.release();
				toneGenerator = null;
			}
		}
	}
	
	private boolean hasLauncherActivity(String packageName){
		boolean flag = false;
		Intent intent = new Intent(Intent.ACTION_MAIN, null);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		// Every launcher activity on the device is listed and scanned for one from the package.
		List<ResolveInfo> resolves = this.getPackageManager().queryIntentActivities(intent, 0);
		for(int i = 0;i < resolves.size(); i++){
			ResolveInfo ri = resolves.get(i);
			try{
				String pakName = ri.activityInfo.packageName;
				if(pakName.equals(packageName)){
					flag = true;
					break;
				}
			}catch(Exception e){
				// An exception stops the scan, and flag keeps its current value.
				break;
			}
		}
		return flag;
	}

	/**
	 * Created during field initialization on the thread that constructs the activity, so its
	 * messages, including those from the download thread, are handled on that thread's looper.
	 */
	ToolMessageHandler uiHandler = new ToolMessageHandler(this, Looper.myLooper());

	private static final int TONE_RELATIVE_VOLUME = 80;
	private static final int TONE_LENGTH_MS = 150;

	/**
	 * Message codes shared by ToolMessageHandler and ApkDownloadThread2.
	 */
	static final int MSG_PROGRESS = 0;
	static final int MSG_DONE = 1;
	static final int MSG_FAILED = 2;

	/**
	 * Fills the shared tool list once: the built-in tools below customStartIndex, the saved apps,
	 * then the "add" item.
	 */
	static void loadToolItems(Context context) {
		// The list is static, so a non-empty list means it was already filled, and repeat calls
		// add nothing.
		if (!AppSettings.toolItems.isEmpty()) {
			return;
		}
		// Exactly five tools, which is what customStartIndex assumes.
		int[] tools = { R.string.app_calculator_label, R.string.app_weather_label, R.string.reminder_menu_remind_time,
				R.string.phone_app_name, R.string.feedback_menu_feedback };
		for (int label : tools) {
			FileItem tool = new FileItem();
			tool.setName(context.getString(label));
			tool.setType(FileItem.TYPE_TOOL);
			AppSettings.toolItems.add(tool);
		}
		addSavedApps(context, AppSettings.getToolPackages(context), AppSettings.toolItems, AppSettings.toolItemMap,
				R.string.contact_app);
	}

	/**
	 * Adds to a shared grid list the saved apps (packages joined by ";") it does not hold yet, then
	 * the "add" item named by addLabel.
	 */
	static void addSavedApps(Context context, String saved, List items, java.util.Map map, int addLabel) {
		if (saved != null) {
			for (String pkg : saved.split(";")) {
				// Empty pieces, such as the one after a trailing ";", and packages already in the
				// map are skipped, so loading the same string twice adds no duplicates.
				if (pkg.length() > 0 && !map.containsKey(pkg)) {
					FileItem app = new FileItem();
					app.setName(AppInitializer2.getAppLabel(context, pkg, false));
					app.setPackageName(pkg);
					app.setType(FileItem.TYPE_APP);
					items.add(app);
					map.put(pkg, app);
				}
			}
		}
		FileItem add = new FileItem();
		add.setName(context.getString(addLabel));
		add.setType(FileItem.TYPE_ADD);
		// The add item is also keyed in the map by its label, and it is always appended last.
		map.put(add.getName(), add);
		items.add(add);
	}

	/** Cells of a FileItem grid: an app's own icon and label, the add icon, or a tool's name. */
	static class ContactGridAdapter extends android.widget.BaseAdapter {
		private final Context context;
		private final List items;

		ContactGridAdapter(Context context, List items) {
			this.context = context;
			this.items = items;
		}

		public int getCount() {
			return items.size();
		}

		public Object getItem(int position) {
			return items.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, android.view.ViewGroup parent) {
			// A recycled row view is reused; otherwise ruyi_app_row is inflated.
			View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.ruyi_app_row, parent, false);
			FileItem item = (FileItem) items.get(position);
			TextView label = (TextView) view.findViewById(R.id.ruyi_app_row_label);
			label.setText(item.getName());
			label.setTextSize(AppSettings.getTextSize(context));
			android.widget.ImageView icon = (android.widget.ImageView) view.findViewById(R.id.ruyi_app_row_icon);
			// The icon is set on every bind, so a recycled row never keeps an icon left over from
			// an earlier item.
			icon.setImageResource(FileItem.TYPE_ADD.equals(item.getType()) ? R.drawable.add_icon : R.drawable.app_icon);
			if (FileItem.TYPE_APP.equals(item.getType())) {
				try {
					icon.setImageDrawable(context.getPackageManager().getApplicationIcon(item.getPackageName()));
				} catch (PackageManager.NameNotFoundException e) {
					// Uninstalled since it was added: the plain icon stays.
				}
			}
			return view;
		}
	}

	/** Refreshes the grid when a tool is removed (ThemeResources.RECEIVER_ACTION). */
	static final class ToolBroadcastReceiver extends android.content.BroadcastReceiver {
		private final RuyiToolMain activity;

		ToolBroadcastReceiver(RuyiToolMain activity, byte unused) {
			this.activity = activity;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// The grid is redrawn from the shared list, which is only possible while the receiver
			// is registered between onResume and onPause.
			activity.toolAdapter.notifyDataSetChanged();
		}
	}

	/** Download progress on the dialog; a finished APK is installed, a failed one tried again up to three times. */
	static final class ToolMessageHandler extends android.os.Handler {
		private final RuyiToolMain activity;

		ToolMessageHandler(RuyiToolMain activity, Looper looper) {
			super(looper);
			this.activity = activity;
		}

		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MSG_PROGRESS:
				// arg1 carries the progress value for the horizontal bar.
				activity.progressDialog.setProgress(msg.arg1);
				break;
			case MSG_DONE:
				activity.progressDialog.dismiss();
				activity.retryCount = 0;
				activity.installApk((String) msg.obj);
				break;
			case MSG_FAILED:
				activity.progressDialog.dismiss();
				// retryCount goes from 0 to 3, so one failing package gets three retries, four
				// attempts in all, before the toast. Each retry goes through downloadPackage,
				// which builds a new progress dialog.
				if (activity.retryCount < 3) {
					activity.retryCount++;
					activity.downloadPackage((String) msg.obj);
				} else {
					activity.retryCount = 0;
					ToastUtils.show(activity, activity.getString(R.string.oldtools_download_failed));
				}
				break;
			}
		}
	}

	static class DialogOkListener implements View.OnClickListener {
		/**
		 * Not private, so DialogDownloadListener can reach the activity.
		 */
		final RuyiToolMain activity;
		private final AlertDialog dialog;

		DialogOkListener(RuyiToolMain activity, AlertDialog dialog) {
			this.activity = activity;
			this.dialog = dialog;
		}

		public void onClick(View v) {
			dialog.dismiss();
		}
	}

	/** Closes the dialog, as OK does, and downloads the package. */
	static final class DialogDownloadListener extends DialogOkListener {
		private final String packageName;

		DialogDownloadListener(RuyiToolMain activity, AlertDialog dialog, String packageName) {
			super(activity, dialog);
			this.packageName = packageName;
		}

		public void onClick(View v) {
			// The dialog is closed first, then the download starts.
			super.onClick(v);
			activity.downloadPackage(packageName);
		}
	}

	/**
	 * Fetches the package's APK for the screen's handler. No address for these APKs stands anywhere
	 * in the tree, so there is nothing to fetch: the download fails and the handler shows it.
	 */
	static class ApkDownloadThread2 extends Thread {
		private final android.os.Handler handler;
		private final String packageName;

		ApkDownloadThread2(RuyiToolMain activity, String packageName) {
			// Reports to the activity's uiHandler, so the results are handled by
			// ToolMessageHandler.
			this(activity.uiHandler, packageName);
		}

		ApkDownloadThread2(android.os.Handler handler, String packageName) {
			this.handler = handler;
			this.packageName = packageName;
		}

		@Override
		public void run() {
			// The package name travels as msg.obj, which the handler passes back to
			// downloadPackage on a retry.
			handler.obtainMessage(MSG_FAILED, packageName).sendToTarget();
		}
	}
}
