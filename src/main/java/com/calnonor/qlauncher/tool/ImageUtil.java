/*
 * Decodes drawable resources into Bitmaps with options that cut memory use; RGB_565 stores two
 * bytes a pixel instead of four and has no alpha channel.
 */
package com.calnonor.qlauncher.tool;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/** Decodes a drawable resource with little memory (RGB_565, purgeable). */
public class ImageUtil {
	public static Bitmap readBitMap(Context context, int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		return BitmapFactory.decodeResource(context.getResources(), resId, opt);
	}
}
