/*
 * Shows a slideshow of the .jpg and .png files under SDCARD_ROOT, newest first, changing every
 * SLIDE_MILLIS. onResume scans the folder tree again and starts next, which shows one picture and
 * posts itself again. onPause removes it, so the show runs only while the screen is visible. A
 * centered text appears when no picture is found, and a tap opens the room list.
 */
package com.drarivia.huijiakk.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnonor.qlauncher.R;
import com.drarivia.huijiakk.service.AppConfig;
import com.drarivia.huijiakk.service.BitmapLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The "preview" home: a photo frame showing the family's pictures (those of the chat rooms, kept
 * on the SD card) one after another; a tap opens the room list.
 */
public class PreviewActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * 5000 ms, so a new picture every 5 seconds.
	 */
	static final long SLIDE_MILLIS = 5000L;
	final List<File> pictures = new ArrayList<File>();
	int index;
	ImageView frame;
	TextView emptyText;
	/**
	 * The bitmap on screen, recycled when replaced so only one decoded picture is held.
	 */
	Bitmap shown;
	final Handler handler = new Handler(Looper.getMainLooper());
	final Runnable next = new Runnable() {
		@Override
		public void run() {
			showNext();
			// Posting again from inside run keeps the loop going, even while the list is empty.
			handler.postDelayed(this, SLIDE_MILLIS);
		}
	};

	static void collect(File dir, List<File> out) {
		File[] files = dir.listFiles();
		// listFiles gives null for a missing or unreadable folder, which then adds nothing.
		if (files == null) {
			return;
		}
		for (File f : files) {
			String name = f.getName().toLowerCase();
			// the album's cache folder (ImageFiles) holds copies of the rooms' pictures
			if (f.isDirectory() && !f.equals(new File(AppConfig.SDCARD_ROOT, "pictures"))) {
				collect(f, out);
			} else if (name.endsWith(".jpg") || name.endsWith(".png")) {
				out.add(f);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.view_one_image_activity);
		frame = (ImageView) findViewById(R.id.imageView);
		frame.setScaleType(ImageView.ScaleType.FIT_CENTER);
		frame.setOnClickListener(this);
		emptyText = new TextView(this);
		emptyText.setText(R.string.picture_list_empty);
		emptyText.setTextColor(0xffffffff);
		addContentView(emptyText, new android.widget.FrameLayout.LayoutParams(android.widget.FrameLayout.LayoutParams.WRAP_CONTENT, android.widget.FrameLayout.LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER));
	}

	void showNext() {
		if (pictures.isEmpty()) {
			emptyText.setVisibility(View.VISIBLE);
			return;
		}
		emptyText.setVisibility(View.GONE);
		// Wraps around: with 3 pictures, index goes 0, 1, 2, 0.
		index = (index + 1) % pictures.size();
		Bitmap bitmap = BitmapLoader.loadBitmap(pictures.get(index).getPath());
		frame.setImageBitmap(bitmap);
		// The old bitmap is recycled only after the new one is set, and not when the loader
		// returned the same object.
		if (shown != null && shown != bitmap) {
			shown.recycle();
		}
		shown = bitmap;
	}

	@Override
	protected void onResume() {
		super.onResume();
		pictures.clear();
		collect(new File(AppConfig.SDCARD_ROOT), pictures);
		// newest pictures first
		Collections.sort(pictures, new java.util.Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				// b before a gives descending modification time.
				return Long.compare(b.lastModified(), a.lastModified());
			}
		});
		// -1 makes the first step of showNext land on 0, the newest picture.
		index = -1;
		// Runs the first step at once rather than after one interval; run posts the next step
		// itself.
		next.run();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops the loop while hidden; onResume restarts it after a fresh scan.
		handler.removeCallbacks(next);
	}

	@Override
	public void onClick(View v) {
		startActivity(new Intent(this, RoomListActivity.class));
	}
}
