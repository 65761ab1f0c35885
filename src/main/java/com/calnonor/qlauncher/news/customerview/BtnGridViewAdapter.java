/*
 * Supplies the cells of the button grid: each cell shows a BtnModel's name and a picture fetched
 * through ImageLoader, falling back to a default drawable. The constructor reads screen width and
 * font sizes from HeightManager and FontManagerImpl once, and every cell uses the resulting row
 * height and text size. setData only swaps the list; BtnGridView follows it with setAdapter and
 * notifyDataSetChanged. A nested BitmapCache provides an LRU bitmap cache for Volley's
 * ImageLoader, bounded by bitmap bytes.
 */
package com.calnonor.qlauncher.news.customerview;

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
import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;
import com.calnonor.qlauncher.R;
import com.calnonor.qlauncher.news.model.BtnModel;

import java.util.ArrayList;
import java.util.List;

public class BtnGridViewAdapter extends BaseAdapter {

	private List<BtnModel> btnList;
	private Context mContext;

	private HeightManager mHeightManager;

	int textSize;
	private int textThreeSize;
	private int iconThreeSize;
	private int iconThreebarHeight;
	int iconSize;
	RelativeLayout.LayoutParams paramsIcon;
	private int layoutHeight;

	AbsListView.LayoutParams paramslayout;

	public BtnGridViewAdapter(Context c) {

		mContext = c;

		ImageLoader.setAppContext(mContext);

		btnList = new ArrayList<BtnModel>();

		mHeightManager = HeightManager.getInstance(mContext);

		int screenWidth = mHeightManager.getScreenWidth();

		int font_mode;

		// Label size follows the stored launcher mode: young mode uses the Children label size,
		// and any other mode uses the Parent size.
		if (StorageUtils.getDefaultMode(mContext) == StorageUtils.MODE_YOUNG) {
			font_mode = FontManagerImpl.getInstance(mContext)
					.getLeleChildLabelsSize(HeightManager.LELE_MODE.Children);
		} else {
			font_mode = FontManagerImpl.getInstance(mContext)
					.getLeleChildLabelsSize(HeightManager.LELE_MODE.Parent);
		}
		textSize = font_mode;

		iconThreeSize = mHeightManager.getLeleViewHeight150();
		textThreeSize = FontManagerImpl.getInstance(mContext).getFontSize(
				FontManagerImpl.TEXT_LEVEL_1_2, false);

		iconThreebarHeight = mHeightManager.getLeleViewHeight320();

		int padding = (int) mContext.getResources().getDimension(
				R.dimen.size_10dp);
		// Item height is derived from screen width. For example, width 1080 and padding 30 give
		// (1080 - 120) * 9 / 33 = 261 px. Multiplying before dividing keeps integer precision.
		layoutHeight = (screenWidth - padding * 4) * 9 / 33;

	}

	public void setData(List<BtnModel> list) {
		btnList = list;
	}

	@Override
	public int getCount() {
		return btnList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holderView = new HolderView();

		// Child lookups, text size and row height are set only when a row is inflated; recycled
		// rows keep them and get their holder back through the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.toutiao_btngrid_item, null);

			holderView.thumbanil = (ImageView) convertView
					.findViewById(R.id.thumbnail);

			holderView.contentLayout = (LinearLayout) convertView
					.findViewById(R.id.contentLayout);

			holderView.name = (TextView) convertView.findViewById(R.id.name);

			// The height comes from layoutHeight, so every cell has the same height whatever its
			// image size.
			paramslayout = new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, layoutHeight);

			holderView.name.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					textThreeSize);

			holderView.contentLayout.setLayoutParams(paramslayout);

			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}
		holderView.name.setText(btnList.get(position).getBtnname());

		try {
			// A non-null return is shown at once; otherwise the default picture is shown, and the
			// callback replaces it when a non-null drawable arrives for this ImageView.
			Drawable drawable = ImageLoader.loadDrawable(
					btnList.get(position).getPic(), holderView.thumbanil,
					new ImageLoader.ImageCallback() {
						@Override
						public void imageLoaded(Drawable imageDrawable,
								ImageView imageView, String imageUrl) {
							if (imageDrawable != null) {
								imageView.setImageDrawable(imageDrawable);
							}
						}
					});

			if (drawable != null) {
				holderView.thumbanil.setImageDrawable(drawable);
			} else {
				 holderView.thumbanil.setImageResource(R.drawable.bg_default_pic);
			}
		} catch (Exception e) {
		} catch (OutOfMemoryError e) {
			// Only OutOfMemoryError is printed; any other exception from the load is dropped, and
			// the row keeps whatever image it already had.
			e.printStackTrace();
		}
		return convertView;
	}

	private final class HolderView {
		ImageView thumbanil;
		TextView name;
		LinearLayout contentLayout;
	}
	
	/**
	 * Volley image cache keyed by request URL; as a non-static inner class, each instance needs an
	 * enclosing adapter.
	 */
	public class BitmapCache implements com.android.volley.toolbox.ImageLoader.ImageCache {  
	    
	    /* 按位图占用字节数计算大小的 LruCache */
	    private LruCache<String,Bitmap> mCache;  
	  
	    public BitmapCache(){  
	          
	        // 50 * 1024 * 1024 = 52,428,800, counted in bytes because sizeOf reports each entry in
	        // bytes.
	        int maxSize = 50*1024*1024;
	        mCache = new LruCache<String, Bitmap>(maxSize){  
	 
	            @Override  
	            protected int sizeOf(String key, Bitmap value) {  
	                // Bytes per pixel row times the row count; for example, 400 row bytes and 100
	                // rows count as 40,000 toward the limit.
	                return value.getRowBytes() * value.getHeight();  
	            }  
	        };  
	    }  
	  
	    //用于获取数据
	    @Override  
	    public Bitmap getBitmap(String url) {  
	        // LruCache returns null on a miss, and a hit marks that entry as most recently used.
	        return mCache.get(url);  
	    }  
	  
	    //存储数据
	    @Override  
	    public void putBitmap(String url, Bitmap bitmap) {  
	        // Adding an entry can evict the least recently used bitmaps until the total fits back
	        // under the byte limit.
	        mCache.put(url, bitmap);  
	    }  
	}
}
