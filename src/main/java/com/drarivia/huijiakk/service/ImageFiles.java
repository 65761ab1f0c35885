/*
 * Converts a bitmap to PNG bytes, writes bytes to a file path, and names the local file where a
 * listed picture is stored under the chat's SD-card folder.
 */
package com.drarivia.huijiakk.service;

import android.graphics.Bitmap;

import com.drarivia.huijiakk.model.PictureItem;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/** Picture bytes (PNG) and files. */
public class ImageFiles {
	public static byte[] toBytes(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// PNG is lossless, so the quality argument of 100 has no effect.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	public static boolean save(byte[] bytes, String path) {
		try {
			File file = new File(path);
			// Parent folders are created first. Any failure, including a path with no parent
			// folder, is caught and returns false.
			file.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(file);
			try {
				out.write(bytes);
			} finally {
				out.close();
			}
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/** Where a listed picture is kept once downloaded. */
	public static String getPicturePath(PictureItem picture) {
		// The file name is the URL's last path segment, so ".../a/b.jpg" gives "b.jpg". When there
		// is no URL, the picture id is used.
		String name = picture.url == null ? picture.id : picture.url.substring(picture.url.lastIndexOf('/') + 1);
		return AppConfig.SDCARD_ROOT + "pictures/" + name;
	}
}
