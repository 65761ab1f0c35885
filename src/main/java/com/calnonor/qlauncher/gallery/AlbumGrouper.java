/*
 * Reads the cursor from its first row to its last. Each image is added to a LinkedList under its
 * bucket name, in cursor order. An empty cursor yields an empty map.
 */
package com.calnonor.qlauncher.gallery;

import android.database.Cursor;

import java.util.HashMap;
import java.util.LinkedList;

/** Groups media-store image rows by bucket_display_name into lists of "id&_data". */
public class AlbumGrouper {
	public static HashMap groupByAlbum(Cursor cursor) {
		HashMap albumMap = new HashMap();
		if (cursor.moveToFirst()) {
			do {
				int id = cursor.getInt(cursor.getColumnIndex("_id"));
				String data = cursor.getString(cursor.getColumnIndex("_data"));
				String bucketName = cursor.getString(cursor.getColumnIndex("bucket_display_name"));
				LinkedList list = (LinkedList) albumMap.get(bucketName);
				if (list == null) {
					list = new LinkedList();
					albumMap.put(bucketName, list);
				}
				// For example, id 42 with _data /sdcard/DCIM/a.jpg is stored as
				// "42&/sdcard/DCIM/a.jpg".
				list.add(id + "&" + data);
			} while (cursor.moveToNext());
		}
		return albumMap;
	}
}
