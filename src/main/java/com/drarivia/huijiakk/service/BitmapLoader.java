package com.drarivia.huijiakk.service;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/** Decodes a picture file, scaled down to at most about 1024 pixels a side. */
public class BitmapLoader {
	public static Bitmap loadBitmap(String path) {
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, bounds);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 1;
		while (Math.max(bounds.outWidth, bounds.outHeight) / options.inSampleSize > 1024) {
			options.inSampleSize *= 2;
		}
		return BitmapFactory.decodeFile(path, options);
	}
}
