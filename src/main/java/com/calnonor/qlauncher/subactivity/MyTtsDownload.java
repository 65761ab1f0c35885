/*
 * Shows a centred, dialog-style screen offering a speech-engine download; confirming swaps to a
 * progress panel and runs the download on a background thread. The thread posts state codes to
 * DownloadHandler, which runs on the looper the activity was created on. The handler stores each
 * code in state and updates the progress text. On stateDone it also hands the file path in msg.obj
 * to the package installer and closes the screen. backPressed, set by the back or cancel button,
 * makes the handler drop any later messages.
 */
package com.calnonor.qlauncher.subactivity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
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

@SuppressLint("NewApi")
@TargetApi(8)
public class MyTtsDownload extends Activity
{
	LinearLayout contentLayout;
	LinearLayout progressLayout;
	
	/**
	 * Last state code DownloadHandler received; the constants below are the message codes it
	 * compares against.
	 */
	int state;
	protected final int stateIdle=0;
	protected final int stateStarting=1;
	protected final int stateRunning=2;
	protected final int stateDone=3;
	protected final int stateFailed=4;
	/**
	 * Bound to the looper of the thread constructing the activity, so messages from DownloadThread
	 * are handled there and may touch views.
	 */
	Handler handler=new DownloadHandler(this, Looper.myLooper());
	/**
	 * DownloadHandler checks this first, so a message arriving after the user has left does
	 * nothing.
	 */
	boolean backPressed=false;

	private LinearLayout rootLayout;
	Context context;
	private TextView titleText;
	private TextView labelOne;
	private TextView labelTwo;
	private TextView labelThree;
	private Button okButton;
	private Button cancelButton;

	static void markBackPressed(MyTtsDownload download)
	{
		download.backPressed = true;
	}

	protected final void startDownload()
	{
		new DownloadThread(this).start();
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		// Set after super, which finishes the activity, so that queued handler messages are
		// ignored.
		backPressed=true;
		this.finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.more_ttsdownload);
		context = this;

		// 设置dialog 居中
		int dialogWidth;
		Display disp = getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams dialogParams = getWindow().getAttributes();
		dialogWidth = disp.getWidth();
		dialogParams.width = dialogWidth;
		dialogParams.gravity = Gravity.CENTER;
		// horizontalMargin is a fraction of the window width, so the pixel dimension is divided by
		// the screen width; for example, 24px on a 720px screen gives about 0.033.
		dialogParams.horizontalMargin = context.getResources().getDimension(
				R.dimen.dialog_margin) / disp.getWidth();
		getWindow().setAttributes(dialogParams);

		context = this;
		backPressed = false;
		rootLayout = (LinearLayout) findViewById(R.id.mainTopLayout);
		int theme = ThemeUtils.getThemeIndex(context);
		rootLayout.setBackgroundResource(ThemeResources.dialogBackgrounds[theme]);
		titleText = (TextView) findViewById(R.id.mainTitleText);
		labelOne = (TextView) findViewById(R.id.ttsdown_desp_1);
		labelTwo = (TextView) findViewById(R.id.ttsdown_desp_2);
		labelThree = (TextView) findViewById(R.id.ttsdown_desp_3);
		okButton = (Button) findViewById(R.id.ttsdown_ok);
		okButton.setOnClickListener(new OkClickListener(this));
		cancelButton = (Button) findViewById(R.id.cancelBtn);
		cancelButton.setOnClickListener(new CancelClickListener3(this));
		
		contentLayout=(LinearLayout)findViewById(R.id.showContentLay);
		progressLayout=(LinearLayout)findViewById(R.id.ttsnav_progressLay);
		progressLayout.setBackgroundDrawable(null);
		// The screen starts on the description panel; the OK button swaps it for the progress
		// panel.
		contentLayout.setVisibility(View.VISIBLE);
		progressLayout.setVisibility(View.GONE);
		
		titleText.setTextSize(ThemeUtils.getTitleTextSize(context));
		labelOne.setTextSize(ThemeUtils.getDescriptionTextSize(context));
		labelTwo.setTextSize(ThemeUtils.getDescriptionTextSize(context));
		labelThree.setTextSize(ThemeUtils.getDescriptionTextSize(context));
		okButton.setTextSize(ThemeUtils.getTitleTextSize(context));
		cancelButton.setTextSize(ThemeUtils.getTitleTextSize(context));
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
		// Every resume shows the description panel again, even after a download was started.
		contentLayout.setVisibility(View.VISIBLE);
		progressLayout.setVisibility(View.GONE);
	}	
	
	/** Shows the download's state on the progress panel, then installs the fetched engine; nothing once back was pressed. */
	static final class DownloadHandler extends Handler
	{
		private final MyTtsDownload activity;

		DownloadHandler(MyTtsDownload activity, Looper looper)
		{
			super(looper);
			this.activity = activity;
		}

		@Override
		public void handleMessage(android.os.Message msg)
		{
			if (activity.backPressed)
			{
				return;
			}
			activity.state = msg.what;
			TextView progress = (TextView) activity.findViewById(R.id.ttsnav_progress_text);
			if (msg.what == activity.stateStarting || msg.what == activity.stateRunning)
			{
				// arg1 is formatted into the progress string; OkClickListener sends 0 for the
				// start.
				progress.setText(activity.getString(R.string.oldtools_download_progress, msg.arg1));
			}
			else if (msg.what == activity.stateDone)
			{
				progress.setText(R.string.oldtools_download_done);
				android.content.Intent install = new android.content.Intent(android.content.Intent.ACTION_VIEW);
				// msg.obj must be the downloaded file's path as a String. It is wrapped as an APK
				// view intent and passed to AppInitializer2.start.
				install.setDataAndType(android.net.Uri.fromFile(new java.io.File((String) msg.obj)), "application/vnd.android.package-archive");
				AppInitializer2.start(activity, install);
				activity.finish();
			}
			else if (msg.what == activity.stateFailed)
			{
				progress.setText(R.string.oldtools_download_failed);
			}
		}
	}

	/** Swaps the description for the progress panel and starts the download. */
	static final class OkClickListener implements View.OnClickListener
	{
		private final MyTtsDownload activity;

		OkClickListener(MyTtsDownload activity)
		{
			this.activity = activity;
		}

		public void onClick(View v)
		{
			activity.contentLayout.setVisibility(View.GONE);
			activity.progressLayout.setVisibility(View.VISIBLE);
			// Shows 0 progress at once, before the thread posts anything.
			activity.handler.obtainMessage(activity.stateStarting, 0, 0).sendToTarget();
			activity.startDownload();
		}
	}

	static final class CancelClickListener3 implements View.OnClickListener
	{
		private final MyTtsDownload activity;

		CancelClickListener3(MyTtsDownload activity)
		{
			this.activity = activity;
		}

		public void onClick(View v)
		{
			// Setting backPressed before finish keeps a late handler message from touching the
			// closing screen.
			markBackPressed(activity);
			activity.finish();
		}
	}

	/**
	 * Fetches the speech engine's APK for the handler. No address for it stands anywhere in the
	 * tree, so there is nothing to fetch: the download fails and the handler shows it.
	 */
	static final class DownloadThread extends Thread
	{
		private final MyTtsDownload activity;

		DownloadThread(MyTtsDownload activity)
		{
			this.activity = activity;
		}

		@Override
		public void run()
		{
			activity.handler.sendEmptyMessage(activity.stateFailed);
		}
	}
}
