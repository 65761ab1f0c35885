package com.calnonor.qlauncher.gallery;

/** One photo of GalleryDetailActivity's album. */
public class PhotoItem {
	public String path;
	public String id;
	public long modifiedTime;

	public PhotoItem(GalleryDetailActivity activity) {
	}
}
