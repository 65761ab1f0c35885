/*
 * Shows a grid of tool shortcuts and either opens the matching screen or, for two packages that
 * may not be installed, runs an install flow. Each tap goes through onClick, which first requires
 * this launcher to be the default home. For a missing package, showInstallDialog installs an APK
 * already in the download folder or asks whether to download. The confirm button calls
 * downloadPackage, which starts SingleToolDownloadThread, and that thread reports to
 * SingleToolHandler. The handler updates the shared progressDialog, installs on success and
 * retries on failure, counting attempts in retryCount.
 */
package com.calnonor.qlauncher.subactivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.calnonor.qlauncher.LauncherNew;
import com.calnonor.qlauncher.R;
import com.calnonor.qlauncher.calculator.Calculator;
import com.calnonor.qlauncher.market.MarketApkActivity;

import java.io.File;
import java.util.List;

/**
 * 单块图标-小工具页面
 *
 */
public class SingleToolActivity extends Activity implements View.OnClickListener{

	Context context;

	private LinearLayout mainLayout;
	private TextView titleText;
    private ImageButton backButton;

    private LinearLayout assistantButton;
    private LinearLayout musicButton;
    private LinearLayout flashlightButton;
    private LinearLayout calculatorButton;
    private LinearLayout bookmarkButton;
    private FrameLayout ruyiToolButton;
    private LinearLayout marketButton;
    private FrameLayout mediaButton;

    private RelativeLayout titleLayout;

    private TextView buttonLabel1;
    private TextView buttonLabel2;
    private TextView buttonLabel3;
    private TextView buttonLabel4;
    private TextView buttonLabel5;
    private TextView buttonLabel6;
    private TextView buttonLabel7;
    private TextView buttonLabel8;

    /**等待下载百分比对话框**/
	ProgressDialog progressDialog;
	/**下载重试次数**/
	int retryCount = 0;
    /**
     * Created during construction on the main thread, so Looper.myLooper() is the main looper and
     * handleMessage runs where the dialogs and retryCount can be touched. The download thread
     * reaches this handler through the activity.
     */
    SingleToolHandler handler = new SingleToolHandler(this, Looper.myLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    	AppInitializer2.init();

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.singletoolactivity);

        context = this;
        
        mainLayout = (LinearLayout) findViewById(R.id.navigation_wallpaper_item3_interface);
        
        titleLayout = (RelativeLayout) findViewById(R.id.common_header_layout);
        titleText = (TextView) findViewById(R.id.header_text);
        titleText.setText(R.string.singletool_title);
        titleText.setTextSize(ThemeUtils.getTitleTextSize(this));
        backButton = (ImageButton) findViewById(R.id.header_close_btn);
        backButton.setOnClickListener(this);

        // These backgrounds are applied once in onCreate and not on resume, so a theme change made
        // while this screen stays open only shows once it is recreated.
        int themeIndex = ThemeUtils.getThemeIndex(context);
        titleLayout.setBackgroundResource(ThemeUtils.headerBackgrounds[themeIndex]);
        mainLayout.setBackgroundResource(ThemeUtils.contentBackgrounds[themeIndex]);
        
        assistantButton = (LinearLayout) findViewById(R.id.btn_assistant);
        assistantButton.setOnClickListener(this);
        musicButton = (LinearLayout) findViewById(R.id.btn_music);
        musicButton.setOnClickListener(this);
        flashlightButton = (LinearLayout) findViewById(R.id.btn_flashlight);
        flashlightButton.setOnClickListener(this);
        bookmarkButton = (LinearLayout) findViewById(R.id.btn_bookmark);
        bookmarkButton.setOnClickListener(this);
        ruyiToolButton = (FrameLayout) findViewById(R.id.btn_tool);
        ruyiToolButton.setOnClickListener(this);
        calculatorButton = (LinearLayout) findViewById(R.id.btn_calculator);
        calculatorButton.setOnClickListener(this);
        marketButton = (LinearLayout) findViewById(R.id.btn_application);
        marketButton.setOnClickListener(this);
        mediaButton = (FrameLayout) findViewById(R.id.btn_safebox);
        mediaButton.setOnClickListener(this);

        // The label field numbers don't follow screen order; each is matched to its view by id,
        // and all of them take the same label size.
        buttonLabel1 = (TextView) findViewById(R.id.flashlight);
        buttonLabel1.setTextSize(ThemeUtils.getLabelTextSize(this));
        buttonLabel2 = (TextView) findViewById(R.id.safebox);
        buttonLabel2.setTextSize(ThemeUtils.getLabelTextSize(this));
        buttonLabel5 = (TextView) findViewById(R.id.assistant);
        buttonLabel5.setTextSize(ThemeUtils.getLabelTextSize(this));
        buttonLabel4 = (TextView) findViewById(R.id.calculator);
        buttonLabel4.setTextSize(ThemeUtils.getLabelTextSize(this));
        buttonLabel3 = (TextView) findViewById(R.id.tool);
        buttonLabel3.setTextSize(ThemeUtils.getLabelTextSize(this));
        buttonLabel6 = (TextView) findViewById(R.id.application);
        buttonLabel6.setTextSize(ThemeUtils.getLabelTextSize(this));
        buttonLabel7 = (TextView) findViewById(R.id.bookmark);
        buttonLabel7.setTextSize(ThemeUtils.getLabelTextSize(this));
        buttonLabel8 = (TextView) findViewById(R.id.music);
        buttonLabel8.setTextSize(ThemeUtils.getLabelTextSize(this));
    }
    @Override
    protected void onPause() {
    	super.onPause();

		MobclickAgent.onPause(this);  // 友盟
    }

    @Override
    protected void onResume() {
    	super.onResume();

		MobclickAgent.onResume(this);  // 友盟

    }


    @Override
	public void onClick(View v) {
		// This one intent is filled in by the cases that open internal screens. A break inside an
		// if leaves the whole switch, so a case that fails the default-home check shows a toast
		// and starts nothing.
		Intent intent=new Intent();
		switch(v.getId()) {

	        //应用盒子
			case R.id.btn_application:{
	        	if(!LauncherNew.isDefaultHome(context)){
		        	ToastUtils.show(context, getResources().getString(R.string.launcher_isnot_default));
		            break;
	        	}
	        	AppInitializer2.recordEvent(context, 14);
		        intent = new Intent();
		        intent.setClass(context, MarketApkActivity.class);
		        intent.putExtra( MarketApkActivity.EXTRA_CHANNEL_NAME, context.getString(R.string.market_type_2) );
		        startActivity(intent);
	            break;
	        }

			//闪光灯
			case R.id.btn_flashlight:{

	        	if(!LauncherNew.isDefaultHome(context)){
		        	ToastUtils.show(context, getResources().getString(R.string.launcher_isnot_default));
		            break;
	        	}
	            intent.setClass(context, FlashlightA.class);
	            startActivity(intent);
	            break;
	        }

			//小工具
			case R.id.btn_tool:{

	        	if(!LauncherNew.isDefaultHome(context)){
		        	ToastUtils.show(context, getResources().getString(R.string.launcher_isnot_default));
		            break;
	        	}
	            intent.setClass(context, RuyiToolMain.class);
	            startActivity(intent);
				break;
	        }

			//书签
			case R.id.btn_bookmark:{

	        	if(!LauncherNew.isDefaultHome(context)){
		        	ToastUtils.show(context, getResources().getString(R.string.launcher_isnot_default));
		            break;
	        	}
	            intent.setClass(context, BookMarkMain.class);
	            startActivity(intent);
	            break;
	        }

			//计算器
			case R.id.btn_calculator:{

	        	if(!LauncherNew.isDefaultHome(context)){
		        	ToastUtils.show(context, getResources().getString(R.string.launcher_isnot_default));
		            break;
	        	}
	            intent.setClass(context, Calculator.class);
	            startActivity(intent);
	            break;
	        }

	        //媒体
			case R.id.btn_safebox:{

	        	if(!LauncherNew.isDefaultHome(context)){
		        	ToastUtils.show(context, getResources().getString(R.string.launcher_isnot_default));
		            break;
	        	}
	            intent.setClass(context, RuyiMediaMain.class);
	            startActivity(intent);
	            break;
	        }


			//YY助手
			case R.id.btn_assistant:{
				if(!LauncherNew.isDefaultHome(context)){
					ToastUtils.show(context, getResources().getString(R.string.launcher_isnot_default));
					break;
				}

				// The assistant package is checked through AppInitializer2, while the music case
				// below uses hasLauncherActivity.
				boolean hasInstall = AppInitializer2.isInstalled(context, "com.zzcm.yyassistant.client.home", false);
	            if( hasInstall ){
					//打开
					PackageManager packageManager = context.getPackageManager();
					try{
						Intent openIntent = packageManager.getLaunchIntentForPackage("com.zzcm.yyassistant.client.home");
						// When the package has no launch intent, nothing happens and no message is
						// shown; any exception from starting it is only printed.
						if (openIntent != null) {
							openIntent.setAction(Intent.ACTION_MAIN);
							startActivity(openIntent);
						}
					}catch(Exception e){
						e.printStackTrace();
					}
	            }else{
	            	//下载安装
	            	showInstallDialog("com.zzcm.yyassistant.client.home");
	            }
	            break;

			}

			//点歌台
			case R.id.btn_music:{
	        	if(!LauncherNew.isDefaultHome(context)){
	        		ToastUtils.show(context, getResources().getString(R.string.launcher_isnot_default));
	        		break;
	        	}

	        	boolean yyHasHome = hasLauncherActivity("com.yaooxin.music");
	        	if(yyHasHome){
					AppInitializer2.recordEvent(context, 13);
					//打开
					PackageManager packageManager = context.getPackageManager();
					try{
						Intent openIntent = packageManager.getLaunchIntentForPackage("com.yaooxin.music");
						if (openIntent != null) {
							// The launch intent's action is replaced with VIEW here, while the
							// assistant case sets MAIN.
							openIntent.setAction(Intent.ACTION_VIEW);
							startActivity(openIntent);
						}
					}catch(Exception e){
						e.printStackTrace();
					}
				}else{
					//下载安装
					showInstallDialog("com.yaooxin.music");
				}
	            break;
	        }

	        //返回
	        case R.id.header_close_btn:{
	            finish();
	            break;
	        }

        }
    }

    /**
	 * 是否安装包下有启动Activity
	 *
	 * @param packagename
	 * @return
	 */
	private boolean hasLauncherActivity(String packagename) {
		// Scans every activity that answers MAIN with the LAUNCHER category and stops at the first
		// one whose package name equals the argument. An exception while reading an entry ends the
		// scan, so the result is true only if a match came before it.
		boolean bisInstalled = false;;
		Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
		resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		PackageManager pm = getPackageManager();
		List<ResolveInfo> appList = pm.queryIntentActivities(resolveIntent, 0);
		for ( int i = 0; i < appList.size(); i++) {
			ResolveInfo ri = appList.get(i);
			try {
				String spackagename = ri.activityInfo.packageName;
				if (spackagename.equals(packagename)) {
					bisInstalled = true;
					break;
				}
			} catch (Exception e) {
				break;
			}
		}
		return bisInstalled;
	}

	/**安装对话框**/
	private void showInstallDialog(final String packageName){

		// When storage is unavailable, the file check is skipped and the prompt is always shown.
		// Otherwise, an APK for the package already in the download folder is installed at once if
		// AppInitializer2 accepts it, and a rejected one is deleted so a download starts fresh.
		if(AppInitializer2.isStorageAvailable(context)){
			//下载包已存在且有效则直接安装，否则删除
			String path = "";
			if( packageName.equals("com.drarivia.huijiakk") ){
				path = AppInitializer2.getDownloadDir(context)+ThemeUtils.huijiakkApkName;
			}else if( packageName.equals("com.yaooxin.music") ){
				path = AppInitializer2.getDownloadDir(context)+ThemeUtils.musicApkName;
			}else if( packageName.equals("com.zzcm.yyassistant.client.home") ){
				path = AppInitializer2.getDownloadDir(context)+ThemeUtils.assistantApkName;
			}
			File file = new File(path);
			if( ( file.exists() ) && ( AppInitializer2.isApkValid(context, file, packageName) ) ){
				installApk(packageName);
				return;
			}else if(file.exists()){
				file.delete();
			}
		}

		try{
			Looper.prepare();
		}catch(Exception e){
			e.printStackTrace();
		}

		// The dialog is shown before its window is adjusted. The window's content is then set
		// again from base_dialog and every view below is looked up on the window, so the texts and
		// listeners go on that copy.
		AlertDialog alertDialog = new AlertDialog.Builder(context).create();
		//view不设置背景、圆角等
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		View view = layoutInflater.inflate(R.layout.base_dialog, null);
		alertDialog.setView(view);
		alertDialog.show();
		//调整窗口
		alertDialog.setCanceledOnTouchOutside(true);
		alertDialog.setCancelable(true);
		Window window = alertDialog.getWindow();
		window.setContentView(R.layout.base_dialog);
		//窗口属性
		Display display = ((Activity)context).getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams windowAttributes = window.getAttributes();
		windowAttributes.width = display.getWidth();
		// This is the same fractional margin as the settings screens: the pixel dimension divided
		// by the display width, so 24 px over 480 px gives 0.05.
		windowAttributes.horizontalMargin = context.getResources().getDimension( R.dimen.setting_layout_horizontal_margin ) / display.getWidth();
		windowAttributes.gravity=Gravity.CENTER;
		window.setAttributes(windowAttributes);
		//按钮
		LinearLayout layout = (LinearLayout) window.findViewById(R.id.root_layout);
		int themeIndex = ThemeUtils.getThemeIndex(context);
		layout.setBackgroundResource(ThemeResources.dialogBackgrounds[themeIndex]);
		TextView dialogTitle = (TextView) window.findViewById(R.id.header_text);
		TextView dialogMessage = (TextView) window.findViewById(R.id.message);
		// The dialog layout reuses these ids: the positive button has header_close_btn and the
		// negative one has sendtext_button_send.
		Button positiveButton = (Button) window.findViewById(R.id.header_close_btn);
		Button negativeButton=(Button) window.findViewById(R.id.sendtext_button_send);
		dialogTitle.setTextSize( ThemeUtils.getDialogTextSize(context) );
		dialogMessage.setTextSize( ThemeUtils.getDialogTextSize(context) );
    	positiveButton.setTextSize( ThemeUtils.getDialogTextSize(context) );
    	negativeButton.setTextSize( ThemeUtils.getDialogTextSize(context) );


		dialogTitle.setText(this.getResources().getString(R.string.tab_loading));
		// Only the three known package names get a message; any other name leaves the message text
		// as the layout sets it.
		if( packageName.equals("com.drarivia.huijiakk")){
			dialogMessage.setText(this.getResources().getString(R.string.download_huijiakk_noinstalled));
		}else if( packageName.equals("com.yaooxin.music") ){
			dialogMessage.setText(this.getResources().getString(R.string.download_yaooxinmusic_noinstalled));
		}else if( packageName.equals("com.zzcm.yyassistant.client.home") ){
			dialogMessage.setText(this.getResources().getString(R.string.download_yyassistant_noinstalled));
		}
		//按钮
		positiveButton.setText(context.getString(R.string.confrim_yes));
		// Both listeners receive the dialog and the package name.
		positiveButton.setOnClickListener(new SingleToolInstallOkClick(this, alertDialog, packageName));
		negativeButton.setText(context.getString(R.string.confrim_no));
		negativeButton.setOnClickListener(new SingleToolInstallCancelClick(this, alertDialog, packageName));
	}

	/**
	 * 下载apk
	 *
	 * @param packageName
	 */
	protected final void downloadPackage(String packageName) {
		// Without a network, only a toast is shown and no thread starts. When this call is a retry
		// from the handler, retryCount keeps its raised value.
		boolean isNetworkConnected = NetworkState.isConnected(context);
		if (isNetworkConnected) {
			// Each call creates a new progress dialog in the field, so the handler always updates
			// the one for the current attempt.
			progressDialog = new ProgressDialog(context);
			progressDialog.setTitle(getResources().getString(R.string.huijiakk_createtoast_downloading_title));
			progressDialog.setMessage(getResources().getString(R.string.huijiakk_createtoast_downloading_message));
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

			String path = "";
			if (packageName.equals("com.drarivia.huijiakk")) {
				path = AppInitializer2.getDownloadDir(context) + ThemeUtils.huijiakkApkName;
			} else if (packageName.equals("com.yaooxin.music")) {
				path = AppInitializer2.getDownloadDir(context) + ThemeUtils.musicApkName;
			} else if (packageName.equals("com.zzcm.yyassistant.client.home")) {
				path = AppInitializer2.getDownloadDir(context) + ThemeUtils.assistantApkName;
			}
			File file = new File(path);
			// The existing file is checked again because retries come back through this method; a
			// valid APK installs without the progress dialog.
			if ((file.exists()) && (AppInitializer2.isApkValid(context, file, packageName))) {
				installApk(packageName);
			} else {
				if (file.exists()) {
					file.delete();
				}
				try {
					// If the dialog cannot be shown, the method returns before the thread starts,
					// so no download runs and the handler gets no message.
					progressDialog.show();
				} catch (Exception e) {
					return;
				}
				new SingleToolDownloadThread(this, packageName).start();
			}
		} else {
			ToastUtils.show(context, getResources().getString(R.string.huijiakk_createtoast_nonetwork_message));
		}
	}

	/**
	 * 安装APK
	 *
	 */
	protected final void installApk(String packageName) {
		// Opens the APK with ACTION_VIEW, the package-archive MIME type and a file URI, which
		// hands it to the system installer. packageName must be one of the three names; otherwise
		// path stays null and the File constructor throws NullPointerException.
		Intent intentm = new Intent(Intent.ACTION_VIEW);
		String path = null;
		if( packageName.equals("com.drarivia.huijiakk") ){
			path = AppInitializer2.getDownloadDir(context) + ThemeUtils.huijiakkApkName;
		}else if( packageName.equals("com.yaooxin.music") ){
			path = AppInitializer2.getDownloadDir(context) + ThemeUtils.musicApkName;
		}else if( packageName.equals("com.zzcm.yyassistant.client.home") ){
			path = AppInitializer2.getDownloadDir(context) + ThemeUtils.assistantApkName;
		}
		intentm.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
		startActivity(intentm);
	}

	/**
	 * These reuse RuyiToolMain's message codes because the download thread class comes from there
	 * and sends those codes.
	 */
	static final int MSG_PROGRESS = RuyiToolMain.MSG_PROGRESS;
	static final int MSG_DONE = RuyiToolMain.MSG_DONE;
	static final int MSG_FAILED = RuyiToolMain.MSG_FAILED;

	/** Download progress on the dialog; a finished APK is installed, a failed one tried again up to three times. */
	static final class SingleToolHandler extends android.os.Handler {
		private final SingleToolActivity activity;

		SingleToolHandler(SingleToolActivity activity, Looper looper) {
			super(looper);
			this.activity = activity;
		}

		@Override
		public void handleMessage(android.os.Message msg) {
			// msg.obj is read as the package name for both DONE and FAILED, so the thread must put
			// the name there.
			switch (msg.what) {
			case MSG_PROGRESS:
				// arg1 is taken as the position of the horizontal progress bar.
				activity.progressDialog.setProgress(msg.arg1);
				break;
			case MSG_DONE:
				activity.progressDialog.dismiss();
				activity.retryCount = 0;
				activity.installApk((String) msg.obj);
				break;
			case MSG_FAILED:
				activity.progressDialog.dismiss();
				// Failures with retryCount at 0, 1 and 2 each raise it and download again. A
				// failure at 3 resets it to 0 and shows the failure toast, so at most four
				// downloads run in a row.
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

	/** Closes the prompt, as cancel does, and downloads the package. */
	static final class SingleToolInstallOkClick extends SingleToolInstallCancelClick {
		SingleToolInstallOkClick(SingleToolActivity activity, AlertDialog dialog, String packageName) {
			super(activity, dialog, packageName);
		}

		public void onClick(View v) {
			super.onClick(v);
			activity.downloadPackage(packageName);
		}
	}

	static class SingleToolInstallCancelClick implements View.OnClickListener {
		/**
		 * Package-private so that the OK subclass can reach the activity and the package name.
		 */
		final SingleToolActivity activity;
		private final AlertDialog dialog;
		final String packageName;

		SingleToolInstallCancelClick(SingleToolActivity activity, AlertDialog dialog, String packageName) {
			this.activity = activity;
			this.dialog = dialog;
			this.packageName = packageName;
		}

		public void onClick(View v) {
			dialog.dismiss();
		}
	}

	/** Fetches the package's APK for the handler, as the tool grid's thread does (the download fails). */
	static final class SingleToolDownloadThread extends RuyiToolMain.ApkDownloadThread2 {
		SingleToolDownloadThread(SingleToolActivity activity, String packageName) {
			// Passes the activity's handler, so progress and results come back on the main looper.
			super(activity.handler, packageName);
		}
	}
}
