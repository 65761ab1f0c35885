/*
 * Binds a list of DaohangSection link entries to item views. Each item shows a name and at most
 * one icon, placed to the left of the name or above it according to the entry's direction value.
 * The constructor registers the context with ImageLoader and reads sizes from the font and height
 * managers. getView inflates or reuses an item layout through a ViewHolder and then calls
 * setIconDrawabel, which shows a cached drawable at once or waits for ImageLoader's callback.
 */
package com.calnonor.qlauncher.browser;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldevan.common.imageloader.ImageLoader;
import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;
import com.calnonor.qlauncher.R;

import java.util.List;

public class DaohangAdapter extends BaseAdapter {
	
	/**
	 * These are compared against LinkObject.direction, and any value other than 1 takes the
	 * top-icon branch in getView.
	 */
	private static final int LEFT = 1;
	private static final int TOP = 2;

	Context mContext;
	private List<DaohangSection.LinkObject> infos;
	private LayoutInflater layoutInflater;

	private FontManagerImpl mFontManager;
	private HeightManager mHeightManager;

	/**
	 * The constructor replaces this default, and getView applies it in pixel units.
	 */
	int textSize = 20;
	int topIconHeight = 70;
	

	FrameLayout.LayoutParams mIconLp;
	FrameLayout.LayoutParams mTextLp;

	public DaohangAdapter(Context context, FontManagerImpl fontManager,
			HeightManager heightManager, List<DaohangSection.LinkObject> infos) {
		this.infos = infos;
		this.mContext = context;
		this.mFontManager = fontManager;
		this.mHeightManager = heightManager;

		// Runs before any setIconDrawabel call, because getView calls ImageLoader.loadDrawable
		// through that method.
		ImageLoader.setAppContext(context);
		
		layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		textSize = fontManager.getGeneralSize(FontManagerImpl.TEXT_LEVEL_4);

		// A screen height of 1920 gives (int)(1920 * 0.0875) = 168.
		topIconHeight = (int) (heightManager.getScreenHeight() * 0.0875);
	}

	@Override
	public int getCount() {
		return infos.size();
	}

	@Override
	public Object getItem(int position) {
		return infos.get(position);
	}

	@Override
	public long getItemId(int position) {

		// The position doubles as the id, so an entry's id changes if the list order changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		// The text size is set only when a view is first built, since a recycled view keeps it.
		// The holder caches the three lookups so reuse skips findViewById.
		if (convertView == null) {
			convertView = layoutInflater.inflate(
					R.layout.haohang_section_item, null);
			holder = new ViewHolder();

			holder.leftIcon = (ImageView) convertView
					.findViewById(R.id.item_left_image);
			holder.topIcon = (ImageView) convertView
					.findViewById(R.id.item_top_image);
			holder.name = (TextView) convertView
					.findViewById(R.id.item_name);
			holder.name.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// For a null entry nothing is rebound, and the view returns as it was.
		DaohangSection.LinkObject info = infos.get(position);
		
		if (info != null) {
			holder.name.setText(info.name);
			// A null or empty URL hides both icons so that an image from an earlier entry shown in
			// a recycled view does not remain.
			if(info.icon_url == null || info.icon_url.length() == 0){
				holder.leftIcon.setVisibility(View.GONE);
				holder.topIcon.setVisibility(View.GONE);
			}else{
				// Both visibilities are set on every bind because a reused view may hold either
				// layout.
				if(info.direction == LEFT){
					holder.leftIcon.setVisibility(View.VISIBLE);
					holder.topIcon.setVisibility(View.GONE);
					setIconDrawabel(LEFT, holder.leftIcon, info.icon_url);
				}else{
					holder.leftIcon.setVisibility(View.GONE);
					holder.topIcon.setVisibility(View.VISIBLE);
					setIconDrawabel(TOP, holder.topIcon, info.icon_url);
				}
			}
		}
		return convertView;
	}
	

	/**
	 * Always returns null. The drawable reaches the view either at once from the cache or later
	 * through the callback. If there is no cached image or the load throws, a left icon is hidden
	 * until the image loads and a top icon shows the default app icon.
	 */
	private Drawable setIconDrawabel(final int iconType, final ImageView imageView, String image_url) {
		try {
			// The callback writes only a non-null drawable, and it writes to the ImageView that
			// ImageLoader passes back, which also becomes visible again.
			Drawable cachedImage = ImageLoader.loadDrawable(image_url, imageView, new ImageLoader.ImageCallback() {
				@Override
				public void imageLoaded(Drawable x, ImageView i, String u) {
					if (x != null) {
						i.setImageDrawable(x);
						i.setVisibility(View.VISIBLE);
					}
				}
			});
			if (cachedImage != null) {
				imageView.setImageDrawable(cachedImage);
			} else {
				if(iconType == LEFT){
					imageView.setVisibility(View.GONE);
				}else{
					imageView.setImageResource(R.drawable.default_app_icon);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			if(iconType == LEFT){
				imageView.setVisibility(View.GONE);
			}else{
				imageView.setImageResource(R.drawable.default_app_icon);
			}
		}
		return null;
	}

	

	class ViewHolder {
		TextView name;
		ImageView leftIcon;
		ImageView topIcon;
	}
	
	
}
