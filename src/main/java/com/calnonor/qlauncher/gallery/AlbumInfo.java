package com.calnonor.qlauncher.gallery;

import android.graphics.Bitmap;

import java.util.List;

/** An album read from the media store: its cover, folder and "id&path" photo entries. */
public class AlbumInfo {
	public String albumName;
	public String name;
	public String count;
	public String coverImageId;
	public String coverId;
	public String coverName;
	public String coverPath;
	public long modifiedTime;
	public Bitmap thumbnail;
	public String path;
	public List photoList;
}
