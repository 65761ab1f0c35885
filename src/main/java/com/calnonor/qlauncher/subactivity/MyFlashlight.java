/*
 * Uses the camera flash as a torch. onCreate first hands off, in order, to a locally configured
 * flashlight app, one installed fixed package, or a reconfigured app from CustomerManager,
 * finishing after each. Only when none applies does it build a full-screen, full-brightness
 * screen. onResume opens the camera on a worker thread, tapping the screen toggles the torch and
 * its image, and onPause closes it. The static on_off flag records the torch state. mResumed, read
 * under the activity's lock, stops a late worker from opening the camera after a pause.
 */
package com.calnonor.qlauncher.subactivity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.eldevan.common.utils.PreferenceUtils;
import com.calnonor.qlauncher.BaseActivity;
import com.calnonor.qlauncher.LockScreen.MyLockScreenActivity;
import com.calnonor.qlauncher.R;
import com.calnonor.qlauncher.appmanager.AppManager;
import com.calnonor.qlauncher.customer.BaseConfig;
import com.calnonor.qlauncher.customer.CustomerManager;
import com.calnonor.qlauncher.ruyiMarket.common.StorageUtil;

@SuppressLint("NewApi")
public class MyFlashlight extends BaseActivity {
	/**
	 * Static, so every instance shares it. When it is true, the next tap turns the torch off.
	 */
	static public boolean on_off = true;
	private ImageView mflashlightImage = null;
	private Camera camera = null;
	private Camera.Parameters parameters = null;
	private RelativeLayout mWholeLayout;
	private boolean mFromLockScreen;
	/**
	 * Written in onResume and onPause and read by the opener thread, each time under this
	 * activity's monitor.
	 */
	private boolean mResumed;



	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		int flashLightState = PreferenceUtils.getInstance(this)
				.getFlashLighState();
		String localFlashLightPn = AppManager.getLocalFlashLightPn(this);
		if (flashLightState == 1 && localFlashLightPn != null) {
			AppManager.getInstance(this).launchAppOnly(localFlashLightPn);
			finish();
			return;
		}

		if (AppManager.getInstance(this).getInstalledState("com.yw.flashlight")) {
			AppManager.getInstance(this).launchAppOnly("com.yw.flashlight");
			finish();
			return;
		}

		final CustomerManager customerManager = CustomerManager
				.getInstance(getBaseContext());
		BaseConfig.AppInfo appInfo = customerManager.getReConfiguredApp("FlashLight");
		if (appInfo != null && appInfo.target != null) {
			AppManager.getInstance(this).launchApp(this, appInfo.target.getPackageName());
			finish();
			return;
		}

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// A brightness of 1f is the window's maximum screen brightness while this screen is
		// showing.
		lp.screenBrightness = 1f;
		getWindow().setAttributes(lp);
		// This must come before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.flashlight_main);
		mFromLockScreen = getIntent().getBooleanExtra(MyLockScreenActivity.FROM_LOCkSCREEN, false);
		mWholeLayout = (RelativeLayout) findViewById(R.id.WholeLayout);
		mWholeLayout.setOnClickListener(onclick);
		mflashlightImage = (ImageView) findViewById(R.id.flashlightImage);
	}

	@SuppressWarnings("deprecation")
	public View.OnClickListener onclick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// When on_off is true, a tap shows the off image and dark background and then closes
			// the camera. Otherwise it shows the on image and opens the camera, here on the UI
			// thread. Image loading errors, including OutOfMemoryError, are swallowed so the torch
			// still toggles.
			if (v.getId() == R.id.WholeLayout) {
				if (on_off == true) {
					try {
						mflashlightImage.setImageBitmap(StorageUtil.readBitMap(
								MyFlashlight.this, R.drawable.flashlight_off_1));
						mWholeLayout
								.setBackgroundResource(R.drawable.flashlight_bg);
					} catch (Exception e) {
					} catch (OutOfMemoryError e) {
					}
					on_off = false;
					closeFlashlight();
				} else {
					try {
						mflashlightImage.setImageBitmap(StorageUtil.readBitMap(
								MyFlashlight.this, R.drawable.flashlight_on_2));
						mWholeLayout.setBackgroundResource(R.color.white);
					} catch (Exception e) {
					} catch (OutOfMemoryError e) {
					}
					on_off = true;
					openFlashlight();
				}
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		synchronized (this) {
			mResumed = true;
		}
		try {
			mflashlightImage.setImageBitmap(StorageUtil.readBitMap(
					MyFlashlight.this, R.drawable.flashlight_on_2));
			mWholeLayout.setBackgroundResource(R.color.white);
		} catch (Exception e) {
		} catch (OutOfMemoryError e) {
		}
		// The opener thread holds the activity's lock while it checks mResumed. If onPause has
		// already cleared the flag, the camera is never opened. openFlashlight takes the same lock
		// again, which is allowed because Java monitors are reentrant.
		new Thread(new Runnable() {
			public void run() {
				synchronized (MyFlashlight.this) {
					if (mResumed && openFlashlight()) {
						on_off = true;
					}
				}
			}
		}).start();
	}

	/**
	 * Opens the default camera, attaches a placeholder SurfaceTexture, starts the preview, and
	 * sets torch mode. Failures in setPreviewTexture alone are ignored. Any later exception
	 * releases the camera just opened and returns false. If Camera.open returns null, the call
	 * ends in the outer catch with false.
	 */
	synchronized boolean openFlashlight() {
		Camera opened = null;
		try {
			// 打开闪光灯
			camera = opened = Camera.open();
			try {
				camera.setPreviewTexture(new SurfaceTexture(0));
			}catch (Exception e) {
			}
			catch (Error e) {
			}
			camera.startPreview();
			parameters = camera.getParameters();

			parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
			camera.setParameters(parameters);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			if (opened != null) {
				opened.release();
				camera = null;
			}
			return false;
		}

	}

	/**
	 * Returns at once when no camera is held, so a second call does nothing. Otherwise it turns
	 * the flash off, stops the preview, releases the camera, and clears the field.
	 */
	synchronized void closeFlashlight() {
		try {
			if (camera == null) {
				return;
			}
			// 关闭闪光灯
			parameters = camera.getParameters();
			parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
			camera.setParameters(parameters);
			camera.stopPreview();
			camera.release();
			camera = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Clearing mResumed under the lock means a pending opener thread sees false. on_off is
		// cleared because the torch is closed right after.
		synchronized (this) {
			mResumed = false;
			on_off = false;
		}
		closeFlashlight();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When started from the lock screen, Back reopens the lock screen in a fresh, cleared task
        // and then finishes. Otherwise it just finishes. In both cases the key is not passed to
        // the superclass.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            if (mFromLockScreen) {
                Intent intent = new Intent();
                intent.setClass(MyFlashlight.this, MyLockScreenActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                MyFlashlight.this.finish();
            } else {
                finish();
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
