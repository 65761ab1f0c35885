/*
 * Keeps one wallpaper drawable in a static field and reloads it only when the stored "new" path
 * differs from the last path that was decoded. Both paths live in a private SharedPreferences
 * file. The "new" path is written by callers, and the "current" path is written here after a file
 * decodes.
 */
package com.calnonor.qlauncher.wallpaper;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.File;

/**
 * 壁纸切换管理器
 *
 */
public class WallpaperManager {
	
	public static String PREFERENCE_NAME = "ruyiui_preference";//保存已设置壁纸的文件名
	public static String WALLPAPER_NEW_PATH = "wallpaper_new_path";//新壁纸的保存路径
	public static String WALLPAPER_CURRENT_PATH = "wallpaper_current_path";//目前在使用的壁纸路径
	
	/**
	 * This is static, so every instance shares the cached wallpaper, while each instance keeps its
	 * own bitmap.
	 */
	private static Drawable mDrawable;
	private Bitmap mBitmap = null;
	
	private String mCurrentPath;
	
	public Drawable getWallpaper(Context context) {
		String new_path = getWallpaperPath(context, WALLPAPER_NEW_PATH);
		mCurrentPath = getWallpaperPath(context, WALLPAPER_CURRENT_PATH);
		// With no new path stored, the cached drawable is returned, which is null if nothing has
		// loaded yet.
		if (new_path != null) {
			if (new_path.equals(mCurrentPath)) {
				if (mDrawable != null) {
					return mDrawable;
				} else {
					return getDrawable(context, new_path);
				}
				
			} else {
				return getDrawable(context, new_path);
			}
		}
		return mDrawable;
	}
	
	private Drawable getDrawable(Context context, String path) {
		// When the file is missing or cannot be decoded, the previous drawable is returned and the
		// current path is left unchanged.
		if (new File(path).exists()) {
			mBitmap = BitmapFactory.decodeFile(path);
			if (mBitmap != null) {
				mDrawable = new BitmapDrawable(mBitmap);
				saveWallpaperPath(context, WALLPAPER_CURRENT_PATH, path);
			}
		}
		return mDrawable;
	}
	
	public void clearWallpaper() {
		// Only an instance that decoded the bitmap itself can recycle it and clear the shared
		// drawable.
		if (mBitmap != null) {
			mBitmap.recycle();
			mBitmap = null;
			mDrawable = null;
		}
	}
	
	public static void saveWallpaperPath(Context context, String key, String path) {
		SharedPreferences settings = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(key, path);
		// commit() writes synchronously, so the current path is saved before getDrawable returns.
		editor.commit();
	}
	
	public static String getWallpaperPath(Context context, String key) {
		SharedPreferences settings = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
		return settings.getString(key, null);
	}
}
