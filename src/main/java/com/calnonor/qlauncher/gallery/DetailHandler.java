package com.calnonor.qlauncher.gallery;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/** GalleryDetailActivity's handler: 0 fills the grid and swaps the loading view for the grid or the empty view. */
public class DetailHandler extends Handler {
	private final GalleryDetailActivity activity;

	public DetailHandler(GalleryDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 0) {
			GalleryDetailActivity.refresh(activity);
			activity.loadingLayout.setVisibility(View.GONE);
			boolean empty = GalleryDetailActivity.photos.isEmpty();
			activity.emptyLayout.setVisibility(empty ? View.VISIBLE : View.GONE);
			activity.photoGrid.setVisibility(empty ? View.GONE : View.VISIBLE);
		}
	}
}
