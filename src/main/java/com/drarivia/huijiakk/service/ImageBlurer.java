package com.drarivia.huijiakk.service;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.File;

/** Avatar and picture helpers: rounded corners, drawable to bitmap, paths for new pictures. */
public class ImageBlurer {
	/** A copy of the bitmap with its corners rounded by radius pixels. */
	public static Bitmap blur(Bitmap bitmap, int radius) {
		if (bitmap == null) {
			return null;
		}
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		canvas.drawRoundRect(new RectF(rect), radius, radius, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	/** The drawable as a bitmap with rounded corners (a contact photo chosen from the faces). */
	public static Bitmap blur(Drawable drawable) {
		return blur(drawableToBitmap(drawable), 10);
	}

	public static Bitmap drawableToBitmap(Drawable drawable) {
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		int w = Math.max(1, drawable.getIntrinsicWidth());
		int h = Math.max(1, drawable.getIntrinsicHeight());
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return bitmap;
	}

	/** A new jpg path for a picture taken for a room: <SD card>/ruyiui/huijiakk/<room>/<millis>.jpg. */
	public static String createPicturePath(Context context, String roomJid) {
		File file = new File(AppConfig.SDCARD_ROOT + roomJid + "/" + System.currentTimeMillis() + ".jpg");
		file.getParentFile().mkdirs();
		return file.getPath();
	}
}
