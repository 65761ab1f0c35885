package com.calnonor.qlauncher.gallery;

/** Loads GalleryMainActivity's albums off the main thread. */
public class LoadImagesRunnable implements Runnable {
	private final GalleryMainActivity activity;

	public LoadImagesRunnable(GalleryMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		GalleryMainActivity.loadAlbums(activity);
	}
}
