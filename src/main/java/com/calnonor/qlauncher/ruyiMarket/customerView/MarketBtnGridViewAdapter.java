/*
 * Supplies the category button cells for MarketBtnGridView, each showing an icon fetched by URL
 * and the category name. Sizes are computed once in the constructor from the screen and font
 * helpers. They are applied to a cell only when it is first inflated, and recycled cells reuse the
 * holder stored in their tag. A nested LruCache-backed bitmap cache implements Volley's image
 * cache interface.
 */
package com.calnonor.qlauncher.ruyiMarket.customerView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.LruCache;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.common.StorageUtils;
import com.eldevan.common.imageloader.ImageLoader;
import com.eldevan.common.tool.RuyiUtils;
import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;
import com.calnonor.qlauncher.R;
import com.calnonor.qlauncher.ruyiMarket.bean.BeanChannel;

import java.util.ArrayList;
import java.util.List;

public class MarketBtnGridViewAdapter extends BaseAdapter {
	private List<BeanChannel> btnList;
	private Context mContext;
	private HeightManager mHeightManager;
	AbsListView.LayoutParams paramslayout;
	RelativeLayout.LayoutParams paramsIcon;
	int textSize;
	private int imgViewSize;

	private int iconThreeSize;
	private int textThreeSize;
	private int iconThreebarHeight;

	private int layoutHeight;

	public MarketBtnGridViewAdapter(Context context) {
		mContext = context;
		// Sets the loader's static application context before any getView call requests an image.
		ImageLoader.setAppContext(context);
		btnList = new ArrayList<BeanChannel>();

		mHeightManager = HeightManager.getInstance(mContext);

		int screenWidth = mHeightManager.getScreenWidth();
		textSize = FontManagerImpl.getInstance(mContext).getLeleChildLabelsSize(
				StorageUtils.getDefaultMode(mContext) == StorageUtils.MODE_YOUNG ? HeightManager.LELE_MODE.Children
						: HeightManager.LELE_MODE.Parent);
		iconThreeSize = mHeightManager.getLeleViewHeight300();
		// Parent-mode label size plus 10 pixels, the same size MarketSearchView uses for its hint
		// text.
		textThreeSize = FontManagerImpl.getInstance(mContext).getLeleLabelsSize(HeightManager.LELE_MODE.Parent) + 10;
		// Icon edge length in pixels is half of getLeleViewHeight320, so 240 gives a 120 by 120
		// icon.
		iconThreebarHeight = mHeightManager.getLeleViewHeight320() / 2;
		int paddingSize = (int) mContext.getResources().getDimension(R.dimen.size_10dp);
		layoutHeight = (screenWidth - paddingSize * 4) * 9 / 33;

		int gridView_space = (int) mContext.getResources().getDimension(R.dimen.gridView_space);
		imgViewSize = (RuyiUtils.getDisplay(mContext) - gridView_space) * 3 / 2;

	}

	public void setData(List<BeanChannel> list) {
		btnList = list;
	}

	@Override
	public int getCount() {
		return btnList.size();
	}

	/**
	 * MarketBtnGridView reads the clicked entry from its own list by position, so it does not
	 * depend on these return values.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		HolderView holder = new HolderView();
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(R.layout.market_btngrid_item, null);

			holder.thumbanil = (ImageView) view.findViewById(R.id.thumbnail);
			holder.contentLayout = (LinearLayout) view.findViewById(R.id.contentLayout);
			holder.name = (TextView) view.findViewById(R.id.name);

			paramslayout = new AbsListView.LayoutParams(imgViewSize, imgViewSize);

			// Icon size and text size are set only here, on first inflation, and a recycled view
			// keeps the values it was given then.
			paramsIcon = (RelativeLayout.LayoutParams) holder.thumbanil.getLayoutParams();
			paramsIcon.height = paramsIcon.width = iconThreebarHeight;
			holder.name.setTextSize(TypedValue.COMPLEX_UNIT_PX, textThreeSize);

			view.setTag(holder);
		} else {
			holder = (HolderView) view.getTag();
		}

		String iconUrl = btnList.get(position).icon;
		try {
			// A non-null return is shown at once; otherwise default_app_icon is shown. The
			// callback puts a drawable on the given ImageView whenever it delivers a non-null one.
			Drawable cachedImage = ImageLoader.loadDrawableSpeciall(iconUrl, holder.thumbanil,
					new ImageLoader.ImageCallback() {
						@Override
						public void imageLoaded(Drawable imageDrawable, ImageView imageView,
								String imageUrl) {
							if (imageDrawable != null) {
								imageView.setImageDrawable(imageDrawable);
							}
						}
					});
			if (cachedImage != null) {
				holder.thumbanil.setImageDrawable(cachedImage);
			} else {
				holder.thumbanil.setImageResource(R.drawable.default_app_icon);
			}
			holder.name.setVisibility(View.VISIBLE);
			holder.name.setText(btnList.get(position).name);
		} catch (Exception e) {
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}

		return view;
	}

	public class BitmapCache implements com.android.volley.toolbox.ImageLoader.ImageCache {

		/**
		 * The budget is 50*1024*1024 = 52,428,800 bytes, measured by sizeOf as row bytes times
		 * height. A 1000 by 1000 bitmap with 4000 row bytes counts as 4,000,000, so about 13 such
		 * bitmaps fit before the least recently used one is evicted.
		 */
		private LruCache<String, Bitmap> mCache = new LruCache<String, Bitmap>(50 * 1024 * 1024) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getRowBytes() * value.getHeight();
			}
		};

		@Override
		public Bitmap getBitmap(String key) {
			return mCache.get(key);
		}

		@Override
		public void putBitmap(String key, Bitmap bitmap) {
			mCache.put(key, bitmap);
		}
	}

	private final class HolderView {
		TextView name;
		ImageView thumbanil;
		LinearLayout contentLayout;
	}
}
