package com.calnonor.qlauncher.gallery;

/** Rescans the media store for GalleryChooseActivity, then clears needsReload. */
public class ReloadRunnable implements Runnable {
	private final GalleryChooseActivity activity;

	public ReloadRunnable(GalleryChooseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		GalleryChooseActivity.scanAlbums(activity);
		GalleryChooseActivity.needsReload = false;
	}
}
