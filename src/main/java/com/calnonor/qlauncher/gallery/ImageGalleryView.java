package com.calnonor.qlauncher.gallery;

/** Analytics tags of the picture screens: the page and the album list a picture was opened from. */
public class ImageGalleryView {
	public static String pageTag = null;
	public static String source = null;
}
