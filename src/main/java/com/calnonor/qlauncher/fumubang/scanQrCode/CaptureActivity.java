package com.calnonor.qlauncher.fumubang.scanQrCode;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.calnonor.qlauncher.browser.fumubang.WebSite;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;

/**
 * QR scan screen: reads the camera's preview frames and decodes them with zxing. A decoded web
 * address opens in the portal's page screen; the text goes back to the caller with RESULT_OK.
 */
public class CaptureActivity extends Activity implements Camera.PreviewCallback, SurfaceHolder.Callback {
	public static final String EXTRA_RESULT = "result";

	private Camera mCamera;
	/** The screen's surface while it exists; the preview draws on it. */
	private SurfaceHolder mSurface;
	private final MultiFormatReader mReader = new MultiFormatReader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SurfaceView view = new SurfaceView(this);
		view.getHolder().addCallback(this);
		setContentView(view);
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			mCamera = Camera.open();
			mCamera.setPreviewCallback(this);
			if (mSurface != null) {
				surfaceCreated(mSurface);
			}
		} catch (RuntimeException e) {
			// No camera, or it is in use: nothing can be scanned.
			finish();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mCamera != null) {
			mCamera.setPreviewCallback(null);
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		mSurface = holder;
		if (mCamera != null) {
			try {
				// The camera delivers preview frames only while it draws them on a surface.
				mCamera.setPreviewDisplay(holder);
				mCamera.startPreview();
			} catch (IOException e) {
				finish();
			}
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		mSurface = null;
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		Camera.Size size = camera.getParameters().getPreviewSize();
		try {
			Result result = mReader.decode(new BinaryBitmap(new HybridBinarizer(
					new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width, size.height, false))));
			String text = result.getText();
			if (text.startsWith("http://") || text.startsWith("https://")) {
				startActivity(new Intent(this, WebSite.class).putExtra(WebSite.EXTRA_HTML, text));
			}
			setResult(RESULT_OK, new Intent().putExtra(EXTRA_RESULT, text));
			finish();
		} catch (Exception e) {
			// No code in this frame: wait for the next one.
		} finally {
			mReader.reset();
		}
	}
}
