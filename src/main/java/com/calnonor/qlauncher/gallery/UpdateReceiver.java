/*
 * Each matching broadcast starts a new thread running LoadImagesRunnable, so loadAlbums never runs
 * on the receiver's thread. Broadcasts with any other action are ignored.
 */
package com.calnonor.qlauncher.gallery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** On GalleryMainActivity.updateAction, reloads the main screen's albums. */
public class UpdateReceiver extends BroadcastReceiver {
	private final GalleryMainActivity activity;

	public UpdateReceiver(GalleryMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (GalleryMainActivity.updateAction.equals(intent.getAction())) {
			new Thread(new LoadImagesRunnable(activity)).start();
		}
	}
}
