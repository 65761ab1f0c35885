/*
 * Reacts to every broadcast it receives in the same way, ignoring the action, which is only
 * logged. It covers the screen with a full-screen overlay view inflated from homereceiver_show.
 * After five seconds it starts Launcher in a new task and removes the overlay. The window manager,
 * layout params and overlay view are static, created once in initFullScreenView and shared by all
 * receiver instances.
 */
package com.calnonor.qlauncher.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.calnonor.qlauncher.Launcher;
import com.calnonor.qlauncher.R;
import com.calnonor.qlauncher.settings.SettingManager;
import com.calnonor.qlauncher.tool.TLog;

import java.lang.ref.WeakReference;

/**
 * Shows a full screen view first, then the Launcher after a delay.
 *
 */
public class HomeReceiver extends BroadcastReceiver{
	String TAG = "HomeReceiver";
    private WeakReference<Context> mApp;
    private  Context mContext;
    private SettingManager mManager;
    private WeakReference<Intent> mIntent;
    /**
     * Static, so they outlive a single onReceive and are reused by later broadcasts.
     */
    private static WindowManager wm;
    private static View mFullScreenView;
    private static WindowManager.LayoutParams inparams;
    private static TelephonyManager manager;
    private final int CODE_SHOW_LAUNCHER = 2;
    /**
     * The handler uses the looper of the thread that constructs the receiver, and the delayed
     * launch runs there.
     */
    private MyEventHandler mEventHandler = new MyEventHandler(Looper.myLooper());
    private class MyEventHandler extends Handler {
    	public MyEventHandler(Looper looper) {
    		super(looper);
    	}
    	@Override
    	public void handleMessage(Message msg) {
    		if (msg.what == CODE_SHOW_LAUNCHER) {
    			showLauncher();
    		}
    	}
    }

	@Override
	public void onReceive(Context context, Intent intent) {
		mContext = context;
		mManager = SettingManager.getInstance(context);
		mApp = new WeakReference<Context>(context);
        mIntent = new WeakReference<Intent>(intent);
        String action = mIntent.get().getAction();
        
        TLog.d(TAG, "---action---"+action);
        
        initFullScreenView();
        // addView can throw, for example without overlay permission or when the shared view is
        // still shown from a broadcast less than five seconds earlier; the exception is printed
        // and the launcher still starts later.
        try{
        	wm.addView(mFullScreenView, inparams);
        }catch(Exception e){
        	e.printStackTrace();
        }
        
        // 5 * 1000 = 5000 ms before showLauncher runs.
        mEventHandler.sendEmptyMessageDelayed(CODE_SHOW_LAUNCHER, 5 * 1000);
	
	}

	void initFullScreenView(){
		if(manager == null){
			manager = (TelephonyManager)mApp.get().getSystemService(Context.TELEPHONY_SERVICE);
		}
		if(wm == null){
			wm = (WindowManager)mApp.get().getSystemService(Context.WINDOW_SERVICE);
		}
		if(inparams == null){
			inparams = new WindowManager.LayoutParams();
			// An overlay window type, which needs the system alert window permission. From
			// Android 8 apps may only use TYPE_APPLICATION_OVERLAY.
			inparams.type = android.os.Build.VERSION.SDK_INT >= 26
					? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
			// Not focusable, so key input goes to the windows behind; not touch modal, so touches
			// outside the window pass through.
			inparams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
			inparams.width = WindowManager.LayoutParams.MATCH_PARENT; 
			inparams.height = WindowManager.LayoutParams.MATCH_PARENT;
		}
		if(mFullScreenView == null){
			mFullScreenView = ((LayoutInflater)mApp.get().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.homereceiver_show,null);
		}
	}
	
	void showLauncher(){
		Intent i = new Intent();
		i.setClass(mContext, Launcher.class);  
		// FLAG_ACTIVITY_NEW_TASK is needed because a receiver's context is not an Activity.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(i);
		// Wrapped because the view is not attached when the earlier addView failed.
		try{
			wm.removeView(mFullScreenView);
        }catch(Exception e){
        	e.printStackTrace();
        }
	}
}
