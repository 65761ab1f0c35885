package com.calnonor.qlauncher.gallery;

import android.graphics.Bitmap;

/** One cell of an album grid: a folder with its cover, or the "add" cell. */
public class AlbumItem {
	public String imageId;
	public String path;
	public Bitmap thumbnail;
	public String name;
	public String count;
	public boolean isAddItem = false;
	public boolean isFolder = false;
}
