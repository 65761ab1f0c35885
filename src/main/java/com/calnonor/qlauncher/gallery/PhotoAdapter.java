package com.calnonor.qlauncher.gallery;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;

/**
 * The photos of one album as thumbnails (kept in GalleryDetailActivity.bitmapCache, which the
 * scroll listener releases); a tap opens the picture in the picture viewer.
 */
public class PhotoAdapter extends BaseAdapter {
	private final Context context;
	private final int mode;
	private final String albumName;
	private final List photos;
	private final String[] paths;
	private final String albumPath;

	public PhotoAdapter(Context context, int mode, String albumName, List photos, String[] paths, String albumPath) {
		this.context = context;
		this.mode = mode;
		this.albumName = albumName;
		this.photos = photos;
		this.paths = paths;
		this.albumPath = albumPath;
	}

	@Override
	public int getCount() {
		return photos.size();
	}

	@Override
	public Object getItem(int position) {
		return photos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView image = (ImageView) convertView;
		if (image == null) {
			image = new ImageView(context);
			// The cell is 96 dp square, so at density 2.0 each side is 192 px; a recycled cell
			// keeps the size and scale type it was created with.
			int size = (int) (context.getResources().getDisplayMetrics().density * 96);
			image.setLayoutParams(new AbsListView.LayoutParams(size, size));
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		final PhotoItem item = (PhotoItem) photos.get(position);
		// The cache key is the PhotoItem object itself, and PhotoItem does not override equals, so
		// a hit needs the same instance rather than the same path.
		Bitmap b = (Bitmap) GalleryDetailActivity.bitmapCache.get(item);
		if (b == null) {
			// The media store's micro thumbnail is tried first; a non-numeric id or a provider
			// error is swallowed and falls through to decoding the file.
			try {
				b = MediaStore.Images.Thumbnails.getThumbnail(context.getContentResolver(),
						Long.parseLong(item.id), MediaStore.Images.Thumbnails.MICRO_KIND, null);
			} catch (Exception e) {
			}
			if (b == null) {
				BitmapFactory.Options options = new BitmapFactory.Options();
				// The file is decoded at 1/8 per side, so a 4000x3000 picture becomes 500x375,
				// which keeps memory low.
				options.inSampleSize = 8;
				b = BitmapFactory.decodeFile(item.path, options);
			}
			if (b != null) {
				// Only bitmaps that loaded are cached, so a picture that failed both ways is tried
				// again on the next getView, and its cell shows no image meanwhile.
				GalleryDetailActivity.bitmapCache.put(item, b);
			}
		}
		image.setImageBitmap(b);
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ImageGalleryView.pageTag = albumName;
				Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Long.parseLong(item.id));
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(uri, "image/*");
				// NEW_TASK allows starting from a context that may not be an Activity; the read
				// grant lets the viewer open the content URI.
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		});
		return image;
	}
}
