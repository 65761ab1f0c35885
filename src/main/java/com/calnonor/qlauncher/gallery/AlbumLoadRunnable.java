/*
 * Runs off the UI thread. It either hands off to scanAlbums or reads the album cache rows into
 * AlbumItems and then sends message 0 to the activity's handler.
 */
package com.calnonor.qlauncher.gallery;

import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;

import com.calnonor.qlauncher.database.LauncherProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the albums GalleryChooseActivity lists (the album cache) into its static list and sends
 * handler 0. When GalleryMainActivity has just rescanned the media store (and emptied the cache),
 * the cache is rebuilt first.
 */
public class AlbumLoadRunnable implements Runnable {
	private final GalleryChooseActivity activity;

	public AlbumLoadRunnable(GalleryChooseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (GalleryChooseActivity.loadedFromMediaStore) {
			// The flag is cleared first, so the next run reads the cache; this run does nothing
			// after scanAlbums.
			GalleryChooseActivity.loadedFromMediaStore = false;
			GalleryChooseActivity.scanAlbums(activity);
			return;
		}
		List list = new ArrayList();
		Cursor cursor = activity.getContentResolver().query(LauncherProvider.ALBUM_CACHE_URI, null, null, null, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String path = cursor.getString(cursor.getColumnIndex("path"));
				// Rows whose folder no longer exists on disk are dropped from the list but left in
				// the cache.
				if (path == null || !new File(path).exists()) {
					continue;
				}
				AlbumItem item = new AlbumItem();
				item.path = path;
				item.imageId = cursor.getString(cursor.getColumnIndex("id"));
				item.name = cursor.getString(cursor.getColumnIndex("name"));
				// A null or non-numeric id makes Integer.valueOf throw; the exception is swallowed
				// and the album is listed without a thumbnail.
				try {
					item.thumbnail = MediaStore.Images.Thumbnails.getThumbnail(activity.getContentResolver(),
							Integer.valueOf(item.imageId).intValue(), MediaStore.Images.Thumbnails.MICRO_KIND,
							new BitmapFactory.Options());
				} catch (Exception e) {
				}
				list.add(item);
			}
			cursor.close();
		}
		// The static list is replaced before message 0 is sent, so showAlbums reads the new list.
		GalleryChooseActivity.albums = list;
		activity.handler.sendEmptyMessage(0);
	}
}
