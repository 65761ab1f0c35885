/*
 * Shows a full-width banner at the top of the screen from a service, drawn above other apps
 * through the WindowManager. onCreate inflates the banner, adds it as a non-focusable window and
 * wires its accept and close buttons. Accept brings LauncherNew to the front with a flag marking a
 * remote pull, then stops the service. Close only stops it, and onDestroy removes the banner if it
 * was attached.
 */
package com.calnonor.qlauncher.remote;

import android.annotation.TargetApi;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnonor.qlauncher.LauncherNew;
import com.calnonor.qlauncher.LauncherPreviewActivity;
import com.calnonor.qlauncher.R;
import com.calnonor.qlauncher.subactivity.TipsCallback;

@TargetApi(8)
public class RemotePullService extends Service implements TipsCallback {
	Context context;
	private ImageView imageView;
	private TextView messageView;
	private LinearLayout contentLayout;
	private View popupView;
	private boolean popupAttached;
	private WindowManager windowManager;
	private WindowManager.LayoutParams layoutParams;
	private Button acceptButton;
	private Button closeButton;

	/**
	 * Brings the launcher to the front and stops this service.
	 */
	static void startLauncher(RemotePullService service) {
		// The launcher's pending data is cleared before it is brought to the front.
		LauncherNew.pendingData = null;
		Intent intent = new Intent();
		intent.setClass(service.context, LauncherNew.class);
		intent.putExtra(LauncherPreviewActivity.EXTRA_FROM_REMOTE_PULL, true);
		// FLAG_ACTIVITY_NEW_TASK is required when a service, having no activity task, starts an
		// activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		service.context.startActivity(intent);
		// Stopping the service runs onDestroy, which removes the banner.
		service.stopSelf();
	}
	
	/**
	 * The tips callbacks need no action in this service.
	 */
	@Override
	public final void onTipsShow() {
	}

	@Override
	public final void onTipsHide() {
		
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		// Only started, never bound.
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		context = this;
  
        layoutParams = new WindowManager.LayoutParams();
        
        Application app = this.getApplication();
        Context context = getApplication();
        windowManager = (WindowManager)app.getSystemService(Context.WINDOW_SERVICE);
        
        // TYPE_PHONE draws the banner above applications, which needs the overlay permission.
        layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        layoutParams.format = 1;
        // Not focusable, so key input goes to the window behind while the banner's buttons still
        // take touches.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.gravity = Gravity.TOP;
        layoutParams.x = 0;
        layoutParams.y = 0;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        
        LayoutInflater inflater = LayoutInflater.from(getApplication());
        popupView = (LinearLayout) inflater.inflate(R.layout.activity_splash, null);
        // A failure to add the view is logged and stops the service, and the lookups below still
        // run on the detached view.
        try {
        	windowManager.addView(popupView, layoutParams);
        	// Set only after addView succeeds, so onDestroy removes only a view that was actually
        	// added.
        	popupAttached = true;
        } catch (Exception ex) {
        	Log.e("RemotePullService", "Unable to show the pull banner", ex);
        	stopSelf();
        }
        
        contentLayout = (LinearLayout) popupView.findViewById(R.id.content_layout);
        
        acceptButton = (Button) popupView.findViewById(R.id.confirm_button);
        acceptButton.setOnClickListener(new PullAcceptClickListener(
        		this));
        
        closeButton = (Button) popupView.findViewById(R.id.close_button);
        closeButton.setOnClickListener(new PullCloseClickListener(
        		this));
        
        messageView = (TextView) popupView.findViewById(R.id.banner_message);
        imageView = (ImageView) popupView.findViewById(R.id.view_banner_image);
		
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// Guards removeView, which throws for a view that was never added.
		if (popupView != null && popupAttached) {
			windowManager.removeView(popupView);
			popupAttached = false;
		}
	}

	static class PullAcceptClickListener implements View.OnClickListener {
		private final RemotePullService mService;

		PullAcceptClickListener(RemotePullService service) {
			mService = service;
		}

		@Override
		public void onClick(View v) {
			startLauncher(mService);
		}
	}

	static class PullCloseClickListener implements View.OnClickListener {
		private final RemotePullService mService;

		PullCloseClickListener(RemotePullService service) {
			mService = service;
		}

		@Override
		public void onClick(View v) {
			mService.stopSelf();
		}
	}
}
