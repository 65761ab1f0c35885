package com.calnonor.qlauncher.gallery;

import android.content.ContentValues;
import android.content.Context;

import com.calnonor.qlauncher.database.LauncherProvider;

/** Saves an album shown on GalleryMainActivity (path, cover image id, name). */
public class AlbumStore {
	public static void saveAlbum(Context context, String path, String imageId, String name) {
		ContentValues values = new ContentValues();
		values.put("path", path);
		values.put("id", imageId);
		values.put("name", name);
		context.getContentResolver().insert(LauncherProvider.galleryAlbumUri, values);
	}
}
