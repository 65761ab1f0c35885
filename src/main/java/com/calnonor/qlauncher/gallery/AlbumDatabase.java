package com.calnonor.qlauncher.gallery;

import android.content.ContentValues;
import android.content.Context;

import com.calnonor.qlauncher.database.LauncherProvider;

/** Records an album that GalleryChooseActivity lists (one not on the main screen). */
public class AlbumDatabase {
	public static void insertAlbum(Context context, String path, String coverId, String coverName) {
		ContentValues values = new ContentValues();
		values.put("path", path);
		values.put("id", coverId);
		values.put("name", coverName);
		context.getContentResolver().insert(LauncherProvider.ALBUM_CACHE_URI, values);
	}
}
