/*
 * Shows the app's name, version and registration status, and runs the self-update flow: a server
 * check for a newer version, an offer dialog, a download, and a hand-off of the checked package to
 * the system installer. The update button's handler tests the network and the download allowance,
 * asks for consent off Wi-Fi, then starts UpdateCheckRunnable on a new thread. That thread and the
 * download listener touch no views; they fill apkInfo or post MSG_ codes to AboutHandler, which
 * runs the dialog, progress and install steps on the main thread. Started with KEY_MODE set to
 * KEY_UPDATE, onCreate goes straight to installing or downloading the update the extras describe.
 */
package com.calnonor.qlauncher.subactivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.calnonor.qlauncher.R;

import java.io.File;

public class RuyiSettingAbout extends Activity implements OnClickListener {

	Context context;
	private RelativeLayout rootLayout;
	private TextView titleView;
	private ImageButton backButton;
	private Button updateButton;
	private Button feedbackButton;
	private TextView statusText;
	private TextView versionView;
	private TextView nameView;
	FrameLayout progressLayout;
	private ImageView statusIcon;
	/**
	 * Describes the offered update; written from intent extras or by UpdateCheckRunnable on its
	 * thread, and read on the main thread after the message that follows the write.
	 */
	ApkInfo apkInfo;
	TextView progressText;
	private Downloader downloader;
	
	String tag = "RuyiSettingAbout";
	
	private String mode = null;
	public static String KEY_NAME = "name";
	public static String KEY_VERSION = "version";
	public static String KEY_ID = "id";
	public static String KEY_CONTENT = "content";
	public static String KEY_MODE = "mode";
	public static String KEY_UPDATE = "update";
	public static String KEY_RETURN_MAIN = "return_main";
	
	/**
	 * Created while the activity is constructed, on the main thread, so its messages are handled
	 * on the main looper.
	 */
	Handler handler = new AboutHandler(this, Looper.myLooper());
	/**
	 * Identifies this activity's download to the Downloader and in its callbacks.
	 */
	int requestCode = 10001;	
	/**
	 * One listener for the activity's lifetime, set on the downloader in initDownloader and
	 * replaced with null in onDestroy.
	 */
	private DownloadCallback downloadListener = new DownloadListener(this);
	
	// Shows the dialog offering the available update.
	void showUpdateDialog() {
		// Records when the update was offered, before the dialog is built.
		AppSettings.setLastUpdateCheckTime(context, Long.valueOf(System.currentTimeMillis()));
		AlertDialog dialog = new AlertDialog.Builder(context).create();
		dialog.setView(LayoutInflater.from(context).inflate(R.layout.update_dialog, null));
		// show() comes before window.setContentView because AlertDialog installs its own layout
		// while first showing, which would replace a layout set earlier; the views below are then
		// looked up in update_dialog.
		dialog.show();
		dialog.setCanceledOnTouchOutside(true);
		Window window = dialog.getWindow();
		window.setContentView(R.layout.update_dialog);
		Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		layoutParams.width = display.getWidth();
		layoutParams.gravity = Gravity.CENTER;
		// The margin is a fraction of the width, the padding dimension over the display width; 24
		// px over 480 px gives 0.05.
		layoutParams.horizontalMargin = context.getResources().getDimension(R.dimen.apps_menu_x_padding) / display.getWidth();
		window.setAttributes(layoutParams);
		LinearLayout dialogLayout = (LinearLayout) window.findViewById(R.id.buy_top_id);
		int configIndex = AppSettings.getThemeIndex(context);
		// The theme index must be a valid index into DIALOG_BACKGROUNDS.
		dialogLayout.setBackgroundResource(ThemeResources.DIALOG_BACKGROUNDS[configIndex]);
		Button updateNowButton = (Button) window.findViewById(R.id.update_now_button);
		Button updateLaterButton = (Button) window.findViewById(R.id.update_later_button);
		Button updateIgnoreButton = (Button) window.findViewById(R.id.update_ignore_button);
		TextView contentView = (TextView) window.findViewById(R.id.update_content);
		// Show the update description only when there is one.
		if (apkInfo.content != null && apkInfo.content.length() != 0)
		{
			contentView.setVisibility(View.VISIBLE);
			contentView.setText(apkInfo.content);
		}
		else
		{
			contentView.setVisibility(View.GONE);
		}
		// Each listener gets the dialog so it can dismiss it before acting.
		updateNowButton.setOnClickListener(new UpdateNowListener(this, dialog));
		updateLaterButton.setOnClickListener(new UpdateLaterListener(this, dialog));
		updateIgnoreButton.setOnClickListener(new UpdateIgnoreListener(this, dialog));
	}
	
	private void initDownloader() {
		// Gets the Downloader instance once and attaches this activity's listener; later calls
		// keep the existing setup.
		if (downloader == null) {
			downloader = Downloader.getInstance(context);
			downloader.setCallback(downloadListener);
		}
	}

	final void installOrDownload()
	{
		// A file already at the download path that passes isApkValid for this package is installed
		// without downloading again.
		boolean alreadyDownloaded = AppUtils.isApkValid(context, new File(AppUtils.sdcardRootPath(context)
				+ AppSettings.APK_DIR + apkInfo.updateName), getPackageName());
		if (alreadyDownloaded)
		{
			// Install local app.
			String apkFilePath = AppUtils.sdcardRootPath(context)
					+ AppSettings.APK_DIR + apkInfo.updateName;
			AppSettings.prepareInstall(context);
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(new File(apkFilePath)),
	        "application/vnd.android.package-archive");
			startActivity(intent);
					}
		else
		{
			initDownloader();
			// The server picks the package by apkInfo.id; the file is written under the update
			// name in APK_DIR of the storage root.
			String downloadUrl = "http://www.apkupdates.example:9000/downloadApk?id="
					+ apkInfo.id;
			// The progress panel starts at 0% and is hidden again on MSG_DOWNLOADED or MSG_FAILED.
			progressLayout.setVisibility(View.VISIBLE);
			progressText.setText("0%");
			Log.d(tag, "downloadUrl=" + downloadUrl);
			Log.d(tag, "apkInfo.updateName=" + apkInfo.updateName);
			Log.d(tag,
					"RuyiUtils.sdcardRootPath(mContext)+RC.LOCALFILE_RUYIUI="
							+ AppUtils.sdcardRootPath(context)
							+ AppSettings.APK_DIR);
			try {
				downloader.download(
						requestCode,
						downloadUrl,
						AppUtils.sdcardRootPath(context)
								+ AppSettings.APK_DIR + apkInfo.updateName,
						apkInfo.updateName, 10000000);
			} catch (Exception e) {
				// A download that cannot start is reported through the same MSG_FAILED path as a
				// failed one.
				e.printStackTrace();
				handler.sendEmptyMessage(MSG_FAILED);
			}		
		}
	}	
	
	public final void checkForUpdate() {
		// Without a connection the check does nothing; the button handler has already shown the
		// network message by then.
		if (!NetworkState.isConnected(context))
		{		
			return;
		}
		
        final UpdateCheckRunnable updateTask = new UpdateCheckRunnable(this);
        // The request runs off the main thread, and its outcome returns only as a message to
        // handler.
        new Thread(updateTask).start();		
	}
	
	protected final void installDownloadedApk()
	{
		// Runs on MSG_DOWNLOADED; the path is rebuilt from apkInfo.updateName rather than taken
		// from the callback.
		File apkFile = new File(AppUtils.sdcardRootPath(context) + AppSettings.APK_DIR + apkInfo.updateName);
		if (!AppUtils.isApkValid(context, apkFile, getPackageName())) {
			// Only this app's own package goes to the installer, which checks it against this app's key.
			apkFile.delete();
			// A rejected file is removed, so installOrDownload does not find it later and
			// downloads again; the user sees the network error message.
			handler.sendEmptyMessage(MSG_FAILED);
			return;
		}
		AppSettings.prepareInstall(context);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		LogUtils.debug(tag, "RuyiUtils.sdcardRootPath(mContext)+RC.LOCALFILE_RUYIUI=" + AppUtils.sdcardRootPath(context) + AppSettings.APK_DIR);
		intent.setDataAndType(Uri.fromFile(apkFile),
		                        "application/vnd.android.package-archive");
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Checks run in order: connection, download allowance, then connection type; failing
		// either of the first two shows a message and stops.
		case R.id.buy_third_action:
			if (!NetworkState.isConnected(context))
			{		
				// Warn user when network is not available.
				ToastUtils.show(context, getString(R.string.network_error));
				return;
			}
			boolean allowed = AppUtils.isDownloadAllowed(context);
			if (!allowed)
			{
				ToastUtils.show(context, getString(R.string.data_warning));
				return;
			}
			boolean wifiAvailable = NetworkState.isWifi(context);
			if (wifiAvailable == true)
			{
				// Go directly to the next step.
				checkForUpdate();
			}
			else
			{
				// Ask the user to confirm.				
	            
	            AlertDialog.Builder builder = new AlertDialog.Builder(this)
	                    .setTitle(R.string.dialog_title)
	                    .setMessage(getResources().getString(R.string.dialog_content)) 
	                    .setPositiveButton(R.string.dialog_pos_button, 
	                    		new PositiveUpdateListener(this))
	                    .setNegativeButton(getResources().getString(R.string.dialog_neg_button), 
	                    		new NegativeUpdateListener(this));
	            // Off Wi-Fi, the check starts only from the dialog's positive button.
	            builder.create().show();
			}
			break;
		case R.id.buy_back_id:
			finish();
			break;
		case R.id.feedback_id:
			AppUtils.openFeedback(context);
			break;			
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppUtils.init();
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ruyi_setting_about);

		context = this;
		// A fresh ApkInfo per activity; its fields stay null until update mode or a successful
		// check fills them.
		apkInfo = new ApkInfo();
		
		// From layout.
		rootLayout = (RelativeLayout) this.findViewById(R.id.buy_all_id);
		titleView = (TextView) findViewById(R.id.buy_title_id);
		backButton = (ImageButton) findViewById(R.id.buy_back_id);
		backButton.setOnClickListener(this);
		updateButton = (Button) findViewById(R.id.buy_third_action);
		updateButton.setOnClickListener(this);
		feedbackButton = (Button) findViewById(R.id.feedback_id);
		feedbackButton.setOnClickListener(this);	
		versionView = (TextView) findViewById(R.id.setting_about_text);
		nameView = (TextView) findViewById(R.id.setting_about_name);
		progressLayout = (FrameLayout) this.findViewById(R.id.buy_first_listell);
		progressText =  (TextView) this.findViewById(R.id.progress_text);
		progressLayout.setVisibility(View.GONE);
		// Set up before update mode below, which may start a download right away.
		initDownloader();
		// In update mode, install or download the update passed in the intent.
		mode = getIntent().getStringExtra(KEY_MODE);			
		
		// Any other mode value, or none, leaves the screen as a plain about page.
		if (mode != null)
		{
			if(mode.equals(KEY_UPDATE))
			{
				String id = getIntent().getStringExtra(KEY_ID);
				apkInfo.id = id;
				apkInfo.content = getIntent().getStringExtra(KEY_CONTENT);			
				apkInfo.updateName = getIntent().getStringExtra(KEY_NAME);
				apkInfo.version = getIntent().getStringExtra(KEY_VERSION);		
				// The intent extras stand in place of a server check here; KEY_NAME supplies the
				// update file name.
				installOrDownload();
			}
		}
		
		String versionText = ContactHelper.getVersionName(context);
		
		// Set version text.
		
		versionView.setText(versionText);
		// Set name text.
		nameView.setText(AppSettings.APP_NAME);
		
		statusIcon = (ImageView) findViewById(R.id.setting_about_status_icon);
		statusText = (TextView) findViewById(R.id.setting_about_status_text);
		
		// Icon and text follow AppSettings.isRegistered as read at creation; resume does not
		// recheck it.
		if (AppSettings.isRegistered)
		{
			statusText.setText(context.getString(R.string.service_status_registered));
			statusIcon.setBackgroundResource(R.drawable.button_done);
		}		
		else
		{
			statusText.setText(context.getString(R.string.service_status_unregistered));	
			statusIcon.setBackgroundResource(R.drawable.button_ondemand);			
		}		
	}
		
	
	
	@Override
	protected void onDestroy()
	{
		if (downloader != null)
		{
			// Passes null to setCallback before destruction so this activity's listener is no
			// longer the one set on the downloader.
			downloader.setCallback(null);
		}
		super.onDestroy();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);	
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		MobclickAgent.onResume(this);
	    int configIndex = AppSettings.getThemeIndex(context);
	    
	    // Theme and text sizes are reapplied on each resume so changes made in settings show on
	    // return.
	    rootLayout.setBackgroundResource(AppSettings.MAIN_BACKGROUNDS[configIndex]);
	    titleView.setTextSize(AppSettings.getTitleTextSize(context)); 
	    statusText.setTextSize(AppSettings.getButtonTextSize(context));  
	    versionView.setTextSize(AppSettings.getContentTextSize(context));  		        
	    updateButton.setTextSize(AppSettings.getButtonTextSize(context));  
	    feedbackButton.setTextSize(AppSettings.getButtonTextSize(context));
        
	}

	/**
	 * Message codes: the check posts FOUND, NO_UPDATE or FAILED, and the download listener posts
	 * PROGRESS, DOWNLOADED or FAILED.
	 */
	static final int MSG_UPDATE_FOUND = 0;
	static final int MSG_NO_UPDATE = 1;
	static final int MSG_PROGRESS = 2;
	static final int MSG_DOWNLOADED = 3;
	static final int MSG_FAILED = 4;

	/** Update check and download results, on the main thread. */
	static final class AboutHandler extends Handler {
		private final RuyiSettingAbout activity;

		AboutHandler(RuyiSettingAbout activity, Looper looper) {
			super(looper);
			this.activity = activity;
		}

		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MSG_UPDATE_FOUND:
				activity.showUpdateDialog();
				break;
			case MSG_NO_UPDATE:
				ToastUtils.show(activity.context, activity.getString(R.string.ruyi_no_update));
				break;
			case MSG_PROGRESS:
				// arg1 holds the percentage, so 42 shows as 42%.
				activity.progressText.setText(msg.arg1 + "%");
				break;
			case MSG_DOWNLOADED:
				activity.progressLayout.setVisibility(View.GONE);
				// installDownloadedApk can still reject the file and post MSG_FAILED, which this
				// handler then shows.
				activity.installDownloadedApk();
				break;
			case MSG_FAILED:
				activity.progressLayout.setVisibility(View.GONE);
				ToastUtils.show(activity.context, activity.getString(R.string.network_error));
				break;
			}
		}
	}

	/**
	 * Asks the update server whether a newer version exists. The reply is JSON with id, content,
	 * updateName and version; an empty id means none.
	 */
	static final class UpdateCheckRunnable implements Runnable {
		private final RuyiSettingAbout activity;

		UpdateCheckRunnable(RuyiSettingAbout activity) {
			this.activity = activity;
		}

		public void run() {
			// Starts as no update, so a reply without an id, or with the ignored version, ends in
			// MSG_NO_UPDATE.
			int what = MSG_NO_UPDATE;
			java.net.HttpURLConnection conn = null;
			java.util.Scanner scanner = null;
			try {
				conn = (java.net.HttpURLConnection) new java.net.URL(
						"http://www.apkupdates.example:9000/checkUpdate?version="
								+ Uri.encode(ContactHelper.getVersionName(activity.context))).openConnection();
				// Connecting and reading each give up after 10 seconds, which lands in the catch
				// as MSG_FAILED.
				conn.setConnectTimeout(10000);
				conn.setReadTimeout(10000);
				// The \A delimiter matches only the start of input, so next() returns the whole
				// body as one token; an empty body becomes {} below, giving no id and no update.
				scanner = new java.util.Scanner(conn.getInputStream(), "UTF-8").useDelimiter("\\A");
				org.json.JSONObject json = new org.json.JSONObject(scanner.hasNext() ? scanner.next() : "{}");
				// optString returns an empty string for a missing key, so a reply without an id
				// offers nothing.
				String id = json.optString("id");
				// Holds the version the user chose to ignore; while none is stored, the null never
				// equals the server's version.
				String ignored = ThemeUtils.prefs(activity.context).getString("ignored_update", null);
				if (id.length() != 0 && !json.optString("version").equals(ignored)) {
					// apkInfo is filled before the message is sent, so showUpdateDialog reads
					// complete fields.
					activity.apkInfo.id = id;
					activity.apkInfo.content = json.optString("content");
					activity.apkInfo.updateName = json.optString("updateName");
					activity.apkInfo.version = json.optString("version");
					what = MSG_UPDATE_FOUND;
				}
			} catch (Exception e) {
				// Any failure, whether network, HTTP status or JSON, reports MSG_FAILED.
				what = MSG_FAILED;
			} finally {
				if (scanner != null) {
					scanner.close();
				}
				if (conn != null) {
					conn.disconnect();
				}
			}
			// Sent after the finally block, so each run posts exactly one message.
			activity.handler.sendEmptyMessage(what);
		}
	}

	static final class DownloadListener implements DownloadCallback {
		private final RuyiSettingAbout activity;

		DownloadListener(RuyiSettingAbout activity) {
			this.activity = activity;
		}

		public void onProgress(int requestCode, int percent) {
			// The percentage travels in arg1; posting keeps the UI update on the main thread,
			// whichever thread calls back.
			activity.handler.obtainMessage(MSG_PROGRESS, percent, 0).sendToTarget();
		}

		public void onComplete(int requestCode, String path) {
			// The callback's path is not used; installDownloadedApk rebuilds it from apkInfo.
			activity.handler.sendEmptyMessage(MSG_DOWNLOADED);
		}

		public void onFailed(int requestCode, String reason) {
			activity.handler.sendEmptyMessage(MSG_FAILED);
		}
	}

	static final class UpdateNowListener implements View.OnClickListener {
		private final RuyiSettingAbout activity;
		private final AlertDialog dialog;

		UpdateNowListener(RuyiSettingAbout activity, AlertDialog dialog) {
			this.activity = activity;
			this.dialog = dialog;
		}

		public void onClick(View v) {
			dialog.dismiss();
			// Dismisses first, then installs a valid local copy or starts the download.
			activity.installOrDownload();
		}
	}

	static final class UpdateLaterListener implements View.OnClickListener {
		private final AlertDialog dialog;

		UpdateLaterListener(RuyiSettingAbout activity, AlertDialog dialog) {
			this.dialog = dialog;
		}

		public void onClick(View v) {
			// Only closes the dialog; the same version is offered again on the next check.
			dialog.dismiss();
		}
	}

	/** Remembers the offered version so the check does not offer it again. */
	static final class UpdateIgnoreListener implements View.OnClickListener {
		private final RuyiSettingAbout activity;
		private final AlertDialog dialog;

		UpdateIgnoreListener(RuyiSettingAbout activity, AlertDialog dialog) {
			this.activity = activity;
			this.dialog = dialog;
		}

		public void onClick(View v) {
			// Stores the offered version under ignored_update, which UpdateCheckRunnable compares
			// with the server's version, so a newer version is still offered.
			ThemeUtils.prefs(activity.context).edit().putString("ignored_update", activity.apkInfo.version).commit();
			dialog.dismiss();
		}
	}

	/** Checks on mobile data once the user agreed. */
	static final class PositiveUpdateListener implements android.content.DialogInterface.OnClickListener {
		private final RuyiSettingAbout activity;

		PositiveUpdateListener(RuyiSettingAbout activity) {
			this.activity = activity;
		}

		public void onClick(android.content.DialogInterface dialog, int which) {
			// Runs the same check as on Wi-Fi, and the connection test inside checkForUpdate still
			// applies.
			activity.checkForUpdate();
		}
	}

	static final class NegativeUpdateListener implements android.content.DialogInterface.OnClickListener {
		NegativeUpdateListener(RuyiSettingAbout activity) {
		}

		public void onClick(android.content.DialogInterface dialog, int which) {
			// Declining only closes the dialog; no check runs.
			dialog.dismiss();
		}
	}
}
