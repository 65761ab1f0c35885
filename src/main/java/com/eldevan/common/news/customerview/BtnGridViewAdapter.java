/*
 * Turns each BtnModel into a grid cell showing its picture, with the cell height derived from the
 * screen width. The constructor reads sizes from HeightManager and FontManagerImpl once, and
 * setData swaps in the list. getView inflates or reuses a cell and asks ImageLoader for the
 * picture. It shows a returned drawable at once, or a default image until the load callback
 * supplies one. A nested LruCache-backed bitmap cache implements Volley's ImageCache interface.
 */
package com.eldevan.common.news.customerview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.eldevan.common.R;
import com.eldevan.common.StorageUtils;
import com.eldevan.common.imageloader.ImageLoader;
import com.eldevan.common.news.model.BtnModel;
import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;

import java.util.ArrayList;
import java.util.List;

public class BtnGridViewAdapter extends BaseAdapter{
	
	private Context mContext;
	private List<BtnModel> btnList;
	private HeightManager mHeightManager;
	int iconSize, textSize;
	RelativeLayout.LayoutParams paramsIcon;
	AbsListView.LayoutParams paramslayout;
	private int iconThreeSize, textThreeSize, iconThreebarHeight, layoutHeight;

	public BtnGridViewAdapter(Context context){
		this.mContext = context;
		// ImageLoader gets the context here, before getView makes any load call.
		ImageLoader.setAppContext(mContext);
		this.btnList = new ArrayList<BtnModel>();

		mHeightManager = HeightManager.getInstance(mContext);
		int screenWidth = mHeightManager.getScreenWidth();
		// Label size depends on the stored default mode: MODE_YOUNG selects the Children size and
		// any other mode the Parent size.
		textSize = FontManagerImpl.getInstance(mContext).getLeleChildLabelsSize(
        		StorageUtils.getDefaultMode(mContext) == StorageUtils.MODE_YOUNG ? HeightManager.LELE_MODE.Children : HeightManager.LELE_MODE.Parent);
		iconThreeSize = HeightManager.getInstance(mContext).getLeleViewHeight150();
		textThreeSize = FontManagerImpl.getInstance(mContext).getFontSize(FontManagerImpl.TEXT_LEVEL_1_2, false);
		iconThreebarHeight = HeightManager.getInstance(mContext).getLeleViewHeight320();
		// Cell height is the screen width minus four 10dp gaps, times 9/33; multiplying before
		// dividing keeps precision. For example, width 1080 and 10dp = 30px give (1080 - 120) * 9
		// / 33 = 8640 / 33 = 261 after integer division.
		layoutHeight = (screenWidth - ((int)context.getResources().getDimension(R.dimen.size_10dp) * 4)) * 9 /33;
	}

	public void setData(List<BtnModel> list){
		this.btnList = list;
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
		HolderView holder = new HolderView();
		if (convertView == null) {

			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.toutiao_btngrid_item, null);
			holder.thumbanil = (ImageView) convertView
					.findViewById(R.id.thumbnail);
			holder.contentLayout = (LinearLayout) convertView.findViewById(R.id.contentLayout);
			// -1 is MATCH_PARENT for the width; the height is the derived layoutHeight.
			paramslayout = new AbsListView.LayoutParams(-1, layoutHeight);
			holder.contentLayout.setLayoutParams(paramslayout);
			convertView.setTag(holder);
		} else {
			holder = (HolderView) convertView.getTag();
		}
		
		try {
			// A non-null return is shown at once; otherwise the default picture stays until the
			// callback gets a non-null drawable for this ImageView.
			Drawable cachedImage = ImageLoader.loadDrawable(btnList.get(position).getPic(), holder.thumbanil, new ImageLoader.ImageCallback() { 
				@Override 
				public void imageLoaded(Drawable imageDrawable, ImageView imageView, String imageUrl) { 
					if(imageDrawable != null)
						imageView.setImageDrawable(imageDrawable); 
				}}); 
			if(cachedImage != null){ 
				holder.thumbanil.setImageDrawable(cachedImage); 
			}else{
				holder.thumbanil.setImageResource(R.drawable.bg_default_pic);
			}
		} catch (Exception e) {
			
		}catch (OutOfMemoryError e2){
			e2.printStackTrace();
		}
		return convertView;
	}

	private final class HolderView {
		ImageView thumbanil;
		LinearLayout contentLayout;
	}
	
	public class BitmapCache implements com.android.volley.toolbox.ImageLoader.ImageCache {
	    private LruCache<String, Bitmap> mCache;

	    public BitmapCache() {
	        // The limit is 50 MiB, 52,428,800 bytes.
	        int maxSize = 50 * 1024 * 1024;
	        mCache = new LruCache<String, Bitmap>(maxSize) {
	            @Override
	            protected int sizeOf(String key, Bitmap bitmap) {
	                // Entries are weighed in bytes, not counted, so a 100x100 ARGB_8888 bitmap
	                // (400 bytes per row) takes 40,000 of the limit.
	                return bitmap.getRowBytes() * bitmap.getHeight();
	            }
	        };
	    }

	    @Override
	    public Bitmap getBitmap(String url) {
	        return mCache.get(url);
	    }

	    @Override
	    public void putBitmap(String url, Bitmap bitmap) {
	        mCache.put(url, bitmap);
	    }
	}
}
