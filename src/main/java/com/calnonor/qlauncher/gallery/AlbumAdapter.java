/*
 * Fills album grid cells from a list whose elements are cast to AlbumItem, reusing recycled cell
 * views. release() recycles the thumbnails and clears each item's reference, so later binds show
 * no cover.
 */
package com.calnonor.qlauncher.gallery;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnonor.qlauncher.R;

import java.io.File;
import java.util.List;

/** Album grid cells: the cover thumbnail with the folder name and photo count, or the "add" cell. */
public class AlbumAdapter extends BaseAdapter {
	private final List items;
	private final Activity activity;

	public AlbumAdapter(List items, Activity activity) {
		this.items = items;
		this.activity = activity;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the grid never calls getItem or getView on it.
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.gallery_album_item, parent, false);
		}
		ImageView image = (ImageView) convertView.findViewById(R.id.gallery_album_image);
		TextView name = (TextView) convertView.findViewById(R.id.gallery_album_name);
		AlbumItem item = (AlbumItem) items.get(position);
		if (item.isAddItem) {
			// A reused cell may still hold another album's cover, so the add cell clears it
			// explicitly.
			image.setImageBitmap(null);
			name.setText(R.string.gallery_add_album);
		} else {
			image.setImageBitmap(item.thumbnail);
			String label = new File(item.path).getName();
			// The label is the folder's last path segment: a path ending in Camera with count "12"
			// shows "Camera(12)", and a null count shows just "Camera".
			name.setText(item.count == null ? label : label + "(" + item.count + ")");
		}
		return convertView;
	}

	/** Recycles the cover thumbnails once the grid is gone. */
	public void release() {
		if (items == null) {
			return;
		}
		for (Object o : items) {
			Bitmap b = ((AlbumItem) o).thumbnail;
			// Skipping already-recycled bitmaps makes a second release() harmless.
			if (b != null && !b.isRecycled()) {
				b.recycle();
			}
			((AlbumItem) o).thumbnail = null;
		}
	}
}
