/*
 * Shows a dialog-style screen asking to fetch an update, with cancel and confirm buttons. Confirm
 * hides the question, shows the progress panel, queues a 0% message and starts DownloadThread,
 * which reports back only through the handler. The handler runs on the UI thread and shows the
 * percentage, installs the APK at the path it is given, or shows failure. copyAsset is a
 * standalone static helper that copies an asset to a file.
 */
package com.calnonor.qlauncher.subactivity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.calnonor.qlauncher.R;

import java.io.FileOutputStream;
import java.io.InputStream;

@SuppressLint("NewApi")
@TargetApi(8)
public class MyMusicDownload extends Activity {
	/**
	 * Message.what values for the handler, which acts on downloading, done and failed and ignores
	 * any other value.
	 */
	protected final int stateIdle = 0;
    protected final int stateDownloading = 1;
    protected final int stateDone = 2;
    protected final int stateFailed = 3;
    protected final int stateCancelled = 4;
    
    Context context;
    LinearLayout rootLayout, mainLayout, downloadLayout;
    TextView titleText, subtitleText, progressText;
    Button cancelButton, confirmButton;
    /**
     * Looper.myLooper() here is the looper of the thread building the activity, so messages from
     * DownloadThread are handled on the UI thread.
     */
    Handler handler = new DownloadHandler(this, Looper.myLooper());
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.my_music_download);
		context = this;
		Display display = getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// The window spans the display width. horizontalMargin is a fraction of that width, so a
		// 24 px dimension on a 720 px display gives 1/30.
		lp.width = display.getWidth();
		lp.gravity = Gravity.CENTER;// 布局位置
        lp.horizontalMargin = context.getResources().getDimension(R.dimen.view_margin_horizontal) / display.getWidth();
		getWindow().setAttributes(lp);	
		
		context = this;
		rootLayout = (LinearLayout)findViewById(R.id.root);
		int theme = AppSettings.getThemeType(context);
		// The theme number from settings indexes the dialog backgrounds.
		rootLayout.setBackgroundResource(ThemeResources.dialogBackgrounds[theme]);
		
		titleText = (TextView)findViewById(R.id.title);
		subtitleText = (TextView)findViewById(R.id.subtitle);
		cancelButton = (Button)findViewById(R.id.negative_button);
		confirmButton = (Button)findViewById(R.id.positive_button);
		
		cancelButton.setText(context.getString(R.string.sf_cancel));
		confirmButton.setText(context.getString(R.string.qai_updateok));
		
		titleText.setText(getResources().getString(R.string.forceupdate));
		subtitleText.setText(getResources().getString(R.string.forceupdatetip));
		
		titleText.setTextSize(AppSettings.getDialogTextSize(context));
		subtitleText.setTextSize(AppSettings.getDialogTextSize(context));
		cancelButton.setTextSize(AppSettings.getDialogTextSize(context));
		confirmButton.setTextSize(AppSettings.getDialogTextSize(context));
		
		confirmButton.setOnClickListener(new ConfirmClickListener(this));
		
		progressText = (TextView)findViewById(R.id.home_search_start);
		progressText.setTextSize(AppSettings.getDialogTextSize(context));
		
		cancelButton.setOnClickListener(new CancelClickListener(this));
		
		mainLayout = (LinearLayout)findViewById(R.id.mainContainer);
		downloadLayout = (LinearLayout)findViewById(R.id.download_layout);
		
		// Starts on the question. onResume resets the panels the same way, so returning to the
		// screen always shows the question again.
		mainLayout.setVisibility(View.VISIBLE);
		downloadLayout.setVisibility(View.GONE);
	}
    		
   @Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
   
   	/**
   	 * Copies an asset to distFilePath in 1024-byte chunks until read returns -1. Any failure is
   	 * logged and swallowed, which can leave a partly written file. The finally block closes both
   	 * streams again, which has no effect on streams already closed.
   	 */
   	public static void copyAsset(Context c, String assetFileName, String distFilePath) {
		String destinationFile = distFilePath;
		InputStream is = null;
		FileOutputStream fos = null;
		try {

			is = c.getAssets().open(assetFileName);
			fos = new FileOutputStream(destinationFile);
			byte[] buffer = new byte[1024];
			int length;

			while ((length = is.read(buffer)) != -1) {
				fos.write(buffer, 0, length);
			}

			is.close();
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
			Log.v("TAG", "public void createBinary(): " + e.getMessage());
		} finally {
			try { if (is != null) is.close(); } catch (Exception e) { }
			try { if (fos != null) fos.close(); } catch (Exception e) { }
		}
	}
   
   @Override
   protected void onPause() {
	   super.onPause();
	   MobclickAgent.onPause(this);
   }
   @Override
   public void onResume() {
	   super.onResume();
	   MobclickAgent.onResume(this); 
	   
	   mainLayout.setVisibility(View.VISIBLE);
	   downloadLayout.setVisibility(View.GONE);
   }

   /** Shows the download's state: its percentage while it runs, then installs the fetched APK or says it failed. */
   static final class DownloadHandler extends Handler {
	   private final MyMusicDownload activity;

	   DownloadHandler(MyMusicDownload activity, Looper looper) {
		   super(looper);
		   this.activity = activity;
	   }

	   @Override
	   public void handleMessage(android.os.Message msg) {
		   if (msg.what == activity.stateDownloading) {
			   // arg1 is the percentage put into the progress string; confirm sends 0 first.
			   activity.progressText.setText(activity.getString(R.string.oldtools_download_progress, msg.arg1));
		   } else if (msg.what == activity.stateDone) {
			   activity.progressText.setText(R.string.oldtools_download_done);
			   android.content.Intent install = new android.content.Intent(android.content.Intent.ACTION_VIEW);
			   // obj must be the downloaded file's path as a String; the package-archive MIME type
			   // makes the view intent go to an installer.
			   install.setDataAndType(android.net.Uri.fromFile(new java.io.File((String) msg.obj)), "application/vnd.android.package-archive");
			   AppInitializer2.start(activity, install);
			   // The dialog closes once the install is handed off. On failure it stays open until
			   // cancel or back.
			   activity.finish();
		   } else if (msg.what == activity.stateFailed) {
			   activity.progressText.setText(R.string.oldtools_download_failed);
		   }
	   }
   }

   /** Swaps the question for the progress panel and starts the download. */
   static final class ConfirmClickListener implements View.OnClickListener {
	   private final MyMusicDownload activity;

	   ConfirmClickListener(MyMusicDownload activity) {
		   this.activity = activity;
	   }

	   public void onClick(View v) {
		   activity.mainLayout.setVisibility(View.GONE);
		   activity.downloadLayout.setVisibility(View.VISIBLE);
		   // The 0% message is queued before the thread starts, so it is handled before any report
		   // from the thread.
		   activity.handler.obtainMessage(activity.stateDownloading, 0, 0).sendToTarget();
		   new DownloadThread(activity).start();
	   }
   }

   static final class CancelClickListener implements View.OnClickListener {
	   private final MyMusicDownload activity;

	   CancelClickListener(MyMusicDownload activity) {
		   this.activity = activity;
	   }

	   public void onClick(View v) {
		   activity.finish();
	   }
   }

   /**
    * Fetches the music app's APK for the handler. No address for it stands anywhere in the tree,
    * so there is nothing to fetch: the download fails and the handler shows it.
    */
   static final class DownloadThread extends Thread {
	   private final MyMusicDownload activity;

	   DownloadThread(MyMusicDownload activity) {
		   this.activity = activity;
	   }

	   @Override
	   public void run() {
		   // No progress or done message is ever sent, so the panel goes from 0% straight to the
		   // failure text.
		   activity.handler.sendEmptyMessage(activity.stateFailed);
	   }
   }
}
