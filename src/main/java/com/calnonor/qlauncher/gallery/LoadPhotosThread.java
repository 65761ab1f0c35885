package com.calnonor.qlauncher.gallery;

/** Reads the photos of GalleryDetailActivity's folder from the media store. */
public class LoadPhotosThread extends Thread {
	private final GalleryDetailActivity activity;

	public LoadPhotosThread(GalleryDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		GalleryDetailActivity.loadAlbum(activity, activity.albumPath);
	}
}
