package com.eldevan.common.imageloader;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * Picture loader for news lists, on the caches of ImageLoader. The callback also gets the list
 * position the picture was asked for. Select mode 0 shows only pictures already cached; any other
 * mode fetches missing ones.
 */
public class NewsImageLoader {
	public interface ImageCallback {
		void loadDrawable(ImageView imageView, String imageUrl, Drawable drawable, int position);
	}

	private static int sSelectMode = 1;

	public static void setContext(Context context) {
		ImageLoader.setAppContext(context);
	}

	public static void setSelectMode(int mode) {
		sSelectMode = mode;
	}

	public static Drawable loadDrawable(ImageView imageView, String url, final ImageCallback callback,
			final int position) {
		if (sSelectMode == 0) {
			java.lang.ref.SoftReference<Drawable> ref = url == null ? null : ImageLoader.imageCache.get(url);
			Drawable d = ref == null ? null : ref.get();
			if (d != null && callback != null) {
				callback.loadDrawable(imageView, url, d, position);
			}
			return d;
		}
		Drawable d = ImageLoader.loadDrawable(url, imageView, new ImageLoader.ImageCallback() {
			@Override
			public void imageLoaded(Drawable imageDrawable, ImageView view, String imageUrl) {
				if (callback != null) {
					callback.loadDrawable(view, imageUrl, imageDrawable, position);
				}
			}
		});
		if (d != null && callback != null) {
			callback.loadDrawable(imageView, url, d, position);
		}
		return d;
	}
}
