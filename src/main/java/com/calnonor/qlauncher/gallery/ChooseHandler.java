/*
 * Turns GalleryChooseActivity's loader message codes into view changes on the handler's looper
 * thread; any other code is ignored.
 */
package com.calnonor.qlauncher.gallery;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.calnonor.qlauncher.R;

/** GalleryChooseActivity's handler: 0 shows the albums, 2 shows that none could be read. */
public class ChooseHandler extends Handler {
	private final GalleryChooseActivity activity;

	public ChooseHandler(GalleryChooseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			GalleryChooseActivity.showAlbums(activity);
			break;
		// For code 2 the progress bar is removed and the empty layout shows the no-image hint in
		// its place.
		case 2:
			activity.progressBar.setVisibility(View.GONE);
			activity.hintText.setText(R.string.gallery_no_image);
			activity.emptyLayout.setVisibility(View.VISIBLE);
			break;
		}
	}
}
