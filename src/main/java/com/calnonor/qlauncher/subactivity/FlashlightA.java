/*
 * Full-screen torch. The window is forced to full brightness. On each resume a background task
 * opens the camera and switches its flash to torch mode, and each pause turns the flash off and
 * releases the camera. Both sides lock on the activity itself, and paused tells an open that
 * finishes after onPause to release its camera instead of keeping it. A tap on the content toggles
 * the torch through setTorch, which also dims the image to show the off state.
 */
package com.calnonor.qlauncher.subactivity;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.umeng.analytics.MobclickAgent;
import com.calnonor.qlauncher.R;

public class FlashlightA extends Activity {
	
	RelativeLayout flashlightLayout;
	private Button toggleButton = null;
	ImageView flashlightImage = null;

	Camera camera = null;
	Camera.Parameters cameraParameters = null;
	/**
	 * Torch state read by the tap toggle. setTorch updates it only after the camera accepted the
	 * change, and onPause clears it.
	 */
	public static boolean isRunning = true;
	/**
	 * Guarded by the activity's monitor. It is set in onPause and cleared in onResume so
	 * CameraOpenTask knows whether it may keep the camera.
	 */
	private boolean paused = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppUtils.initialize();

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				   WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Forces full screen brightness for this window only.
		lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL;
		getWindow().setAttributes(lp);
		
		// 不显示标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// requestWindowFeature above has to come before setContentView, which rejects feature
		// requests once content is set.
		setContentView(R.layout.layout_flashlight);

		flashlightLayout = (RelativeLayout) findViewById(R.id.flashlight_layout_content);		
		flashlightLayout.setOnClickListener(clickListener);		
		
		flashlightImage = (ImageView) findViewById(R.id.flashlight_inner_image_view);		

		if (!AppUtils.isCameraAvailable(this)) {

			AppUtils.sendCommand(this, 10);
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		
		// Runs under the same lock as CameraOpenTask, so the camera is never released while the
		// task is assigning it.
		synchronized (this) {
		paused = true;
		try {
			// camera stays null until the open task assigns it; if onPause comes first, the call
			// throws and is caught below, and the open task releases the camera itself.
			isRunning = false;
			cameraParameters = camera.getParameters();
			cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
			camera.setParameters(cameraParameters);
			camera.release();
			camera = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		}
		MobclickAgent.onPause(this);
		
	}

	@Override
	protected void onResume() {

		super.onResume();
		MobclickAgent.onResume(this);		
		
		synchronized (this) {
			paused = false;
		}
		// Camera.open can block, so it runs off the UI thread; every resume starts a new task.
		Thread thread = new Thread(new CameraOpenTask(this));
		thread.start();
		
	}

	public View.OnClickListener clickListener = new FlashlightClickListener(this);

	/** Turns the torch on or off. */
	final void setTorch(boolean on) {
		// Changes the flash by reading the camera parameters, changing them and writing them back.
		// With no camera open the call throws and is logged, and isRunning and the image stay as
		// they were. Alpha 1 shows on, 0.3 shows off.
		try {
			cameraParameters = camera.getParameters();
			cameraParameters.setFlashMode(on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
			camera.setParameters(cameraParameters);
			isRunning = on;
			flashlightImage.setAlpha(on ? 1f : 0.3f);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Opens the camera and lights the torch. */
	static final class CameraOpenTask implements Runnable {
		private final FlashlightA activity;

		CameraOpenTask(FlashlightA activity) {
			this.activity = activity;
		}

		public void run() {
			try {
				Camera opened = Camera.open();
				// Checked under the same lock as onPause. If the screen paused while open() was
				// blocking, this task owns the camera and must release it.
				synchronized (activity) {
					if (activity.paused) {
						opened.release();
						return;
					}
					activity.camera = opened;
					activity.camera.startPreview();
				}
				// setTorch touches the image view, so it runs on the UI thread.
				activity.runOnUiThread(new Runnable() {
					public void run() {
						activity.setTorch(true);
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/** A tap on the screen switches the torch. */
	static final class FlashlightClickListener implements View.OnClickListener {
		private final FlashlightA activity;

		FlashlightClickListener(FlashlightA activity) {
			this.activity = activity;
		}

		public void onClick(View v) {
			activity.setTorch(!isRunning);
		}
	}
}
