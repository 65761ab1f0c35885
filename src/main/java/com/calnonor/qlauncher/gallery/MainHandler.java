/*
 * Built without a looper argument, so it handles messages on the looper of the thread that
 * constructs it; the view changes for code 3 are only allowed if that is the UI thread. Codes
 * other than 0 and 3 are ignored.
 */
package com.calnonor.qlauncher.gallery;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.calnonor.qlauncher.R;

/** GalleryMainActivity's handler: 0 shows the albums, 3 shows that there are no pictures. */
public class MainHandler extends Handler {
	private final GalleryMainActivity activity;

	public MainHandler(GalleryMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			GalleryMainActivity.showAlbums(activity);
			break;
		case 3:
			activity.progressBar.setVisibility(View.GONE);
			activity.statusText.setText(R.string.gallery_no_image);
			activity.loadingLayout.setVisibility(View.VISIBLE);
			break;
		}
	}
}
