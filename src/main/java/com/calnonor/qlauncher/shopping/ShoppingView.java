/*
 * A launcher cell that shows a shopping entry, with a title and an icon both read from
 * LauncherSharedPreference, in one of two layouts. Once inflation finishes, initView sizes the
 * icon and text from CellManager for the current mode and then calls updateViewWithData to fill
 * and pick the layout. Mode index 0 shows the RelativeLayout form with the icon beside the title.
 * Any other mode shows the FrameLayout form, with the small icon and the bottom text. With a theme
 * plugin the background comes from the theme; without one a built-in drawable is used. Posting
 * HANDLER_LOAD_DONE to mEventHandler reruns the update.
 */
package com.calnonor.qlauncher.shopping;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.LruCache;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.common.imageloader.ImageLoader;
import com.eldevan.common.widget.RuyiToast;
import com.eldevan.plugin.jar.beans.Plugin;
import com.calnonor.qlauncher.CellManager;
import com.calnonor.qlauncher.LauncherSharedPreference;
import com.calnonor.qlauncher.ModeManager;
import com.calnonor.qlauncher.R;
import com.calnonor.qlauncher.theme.ThemeManager;

public class ShoppingView extends LinearLayout implements View.OnClickListener, View.OnLongClickListener {
	private TextView mBottomView;
	private FrameLayout mLayoutNormal;
	private RelativeLayout mShoppingLayoutJijian;
	private ImageView mShoppingIconJijian;
	private TextView mShoppingTitleJijian;
	
	private LinearLayout mSmallLayout;
	private FrameLayout.LayoutParams fillParentLP;
	private LinearLayout.LayoutParams marginLP;
	private ImageView mSmallIcon;
	private Context mContext;
	private ThemeManager mThemeManager;
	private Plugin mPlugin;
	
	private String picUrl;
	private String title;
	
	/**
	 * Pixel sizes computed in initView for the current mode; appIconSize is the mode's app icon
	 * size minus 10.
	 */
	int appIconSize;
	int titleSize;
	
	/**
	 * Bound to the main looper, so a HANDLER_LOAD_DONE message sent from any thread refreshes the
	 * cell on the UI thread. getContext() works here because field initializers run after the
	 * super constructor has stored the context.
	 */
	private MyEventHandler mEventHandler = new MyEventHandler(getContext().getMainLooper());
	private static final int HANDLER_LOAD_DONE = 1;
	public ShoppingView(Context context) {
		super(context);
	}

	public ShoppingView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * Children exist only once inflation has finished, so the findViewById calls in initView work
	 * here and would not in the constructors.
	 */
	@Override
	protected void onFinishInflate() {
		initView();
		super.onFinishInflate();
	}
	
	private void initView() {
		mContext = getContext();
		ImageLoader.setAppContext(mContext);
		// Both sizes depend on the current mode index; for example, if getAppIconSize returns 96
		// for that mode, the icons are set to 86 px.
		titleSize = CellManager.getInstance(mContext).resetTextSize(ModeManager.getInstance(mContext).getCurrentMode().getModeIndex());
		appIconSize = CellManager.getInstance(mContext).getAppIconSize(ModeManager.getInstance(mContext).getCurrentMode().getModeIndex()) -10;
		int margin = (int) getContext().getResources().getDimension(R.dimen.cell_margin_half);
		fillParentLP = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		marginLP = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		mLayoutNormal = (FrameLayout) findViewById(R.id.shopping_layout);
		mBottomView = (TextView) findViewById(R.id.bottomInfo);
		// Set in pixels, matching the unit in which titleSize was computed.
		mBottomView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
		marginLP.rightMargin = margin;
		marginLP.leftMargin = margin;
		marginLP.topMargin = margin;
		marginLP.bottomMargin = margin;
		
		mSmallLayout = (LinearLayout) findViewById(R.id.smallLayout);
		mSmallIcon = (ImageView) findViewById(R.id.smallIcon);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mSmallIcon.getLayoutParams();
		params.width = params.height = appIconSize;
		params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
		// This top margin uses getIconTopPadding with a fixed mode index of 2, while the
		// RelativeLayout form below uses the current mode's padding.
		params.topMargin = CellManager.getInstance(mContext).getIconTopPadding(2);
		mSmallLayout.setLayoutParams(fillParentLP);
		
		mShoppingLayoutJijian = (RelativeLayout)findViewById(R.id.shoppingLayoutJijian);
		mShoppingIconJijian = (ImageView)findViewById(R.id.shoppingIconJijian);
		mShoppingTitleJijian = (TextView)findViewById(R.id.shoppingTitleJijian);
		
		RelativeLayout.LayoutParams paramsImg = (RelativeLayout.LayoutParams) mShoppingIconJijian.getLayoutParams();
		paramsImg.width = paramsImg.height = appIconSize;
		int padding = CellManager.getInstance(mContext).getIconTopPadding(ModeManager.getInstance(mContext).getCurrentMode().getModeIndex());
		// The same padding indents the icon from the left edge and the title text from its start.
		paramsImg.leftMargin = padding;
		mShoppingTitleJijian.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		mShoppingTitleJijian.setPadding(padding, 0, 0, 0);
		mShoppingTitleJijian.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
		
		updateViewWithData();
	}
	
	/**
	 * Reads the title and picture URL from preferences on every call, so a rerun through the
	 * handler picks up newly saved values. A missing or empty title falls back to the built-in
	 * cell title string.
	 */
	private void updateViewWithData() {
		LauncherSharedPreference pref = LauncherSharedPreference.getInstance(mContext);
		String s = pref.getFumubangTitle();
		title = s;
		if (s == null || s.length() == 0) {
			mBottomView.setText(mContext.getString(R.string.cell_title_shopping));
			mShoppingTitleJijian.setText(mContext.getString(R.string.cell_title_shopping));
		} else {
			mBottomView.setText(title);
			mShoppingTitleJijian.setText(title);
		}
		
		picUrl = pref.getFumubangPicUrl();
		mThemeManager = ThemeManager.getInstance(mContext.getApplicationContext());
		mPlugin = mThemeManager.getCurrentThemePlugin();
		try {
			// With a theme plugin, the background is getWeatherViewBg, or cell_bg_01 when that is
			// null, and the return skips the plain branch below. An exception anywhere in this
			// branch is swallowed, and the plain branch then redraws the cell.
			if (mPlugin != null) {
				if (ModeManager.getInstance(mContext).getCurrentMode().getModeIndex() == 0) {
					mLayoutNormal.setVisibility(View.GONE);
					mShoppingLayoutJijian.setVisibility(View.VISIBLE);
					Drawable drawable = mThemeManager.getWeatherViewBg();
					if (drawable != null) {
						mShoppingLayoutJijian.setBackgroundDrawable(drawable);
					} else {
						mShoppingLayoutJijian.setBackgroundResource(R.drawable.cell_bg_01);
					}
					
					if (picUrl != null) {
						// If loadDrawable returns a drawable, it is shown at once. If it returns
						// null, the placeholder is shown, and the callback replaces it when a
						// non-null drawable arrives.
						Drawable cachedImage = ImageLoader.loadDrawable(picUrl, mShoppingIconJijian, new ImageLoader.ImageCallback() {
	    		    		public void imageLoaded(Drawable imageDrawable, ImageView imageView, String imageUrl) {
	    		    			if (imageDrawable != null) {
	    		    				imageView.setImageDrawable(imageDrawable);
	    		    			}
	    		    		}
	    		    	});
	    		    	if (cachedImage != null) {
	    		    		mShoppingIconJijian.setImageDrawable(cachedImage);
	    		    	} else {
	    		    		mShoppingIconJijian.setImageResource(R.drawable.cell_app_banghelp);
	    		    	}
					} else {
						mShoppingIconJijian.setImageResource(R.drawable.cell_app_banghelp);
					}
				} else {
					mLayoutNormal.setVisibility(View.VISIBLE);
					mShoppingLayoutJijian.setVisibility(View.GONE);
					mBottomView.setBackgroundDrawable(null);
					
					mSmallLayout.setVisibility(View.VISIBLE);
					Drawable drawable = mThemeManager.getWeatherViewBg();
					if (drawable != null) {
						mSmallLayout.setBackgroundDrawable(drawable);
					} else {
						mSmallLayout.setBackgroundResource(R.drawable.cell_bg_01);
					}
					if (picUrl != null) {
						Drawable cachedImage = ImageLoader.loadDrawable(picUrl, mSmallIcon, new ImageLoader.ImageCallback() {
	    		    		public void imageLoaded(Drawable imageDrawable, ImageView imageView, String imageUrl) {
	    		    			if (imageDrawable != null) {
	    		    				imageView.setImageDrawable(imageDrawable);
	    		    			}
	    		    		}
	    		    	});
	    		    	if (cachedImage != null) {
	    		    		mSmallIcon.setImageDrawable(cachedImage);
	    		    	} else {
	    		    		mSmallIcon.setImageResource(R.drawable.cell_app_banghelp);
	    		    	}
					} else {
						mSmallIcon.setImageResource(R.drawable.cell_app_banghelp);
					}
				}
				return;
			}
		} catch (Exception e) {
		}

		// Plain branch, reached with no theme plugin or after the themed branch threw. It always
		// uses cell_bg_01, and in non-zero modes it sets the bottom text visible explicitly.
		if (ModeManager.getInstance(mContext).getCurrentMode().getModeIndex() == 0) {
			mLayoutNormal.setVisibility(View.GONE);
			mShoppingLayoutJijian.setVisibility(View.VISIBLE);
			mShoppingLayoutJijian.setBackgroundResource(R.drawable.cell_bg_01);
			
			if (picUrl != null) {
				Drawable cachedImage = ImageLoader.loadDrawable(picUrl, mShoppingIconJijian, new ImageLoader.ImageCallback() {
		    		public void imageLoaded(Drawable imageDrawable, ImageView imageView, String imageUrl) {
		    			if (imageDrawable != null) {
		    				imageView.setImageDrawable(imageDrawable);
		    			}
		    		}
		    	});
		    	if (cachedImage != null) {
		    		mShoppingIconJijian.setImageDrawable(cachedImage);
		    	} else {
		    		mShoppingIconJijian.setImageResource(R.drawable.cell_app_banghelp);
		    	}
			} else {
				mShoppingIconJijian.setImageResource(R.drawable.cell_app_banghelp);
			}
		} else {
			mLayoutNormal.setVisibility(View.VISIBLE);
			mSmallLayout.setVisibility(View.VISIBLE);
			mSmallLayout.setBackgroundResource(R.drawable.cell_bg_01);
			mShoppingLayoutJijian.setVisibility(View.GONE);
			mBottomView.setVisibility(View.VISIBLE);
			
			if (picUrl != null) {
				Drawable cachedImage = ImageLoader.loadDrawable(picUrl, mSmallIcon, new ImageLoader.ImageCallback() {
		    		public void imageLoaded(Drawable imageDrawable, ImageView imageView, String imageUrl) {
		    			if (imageDrawable != null) {
		    				imageView.setImageDrawable(imageDrawable);
		    			}
		    		}
		    	});
		    	if (cachedImage != null) {
		    		mSmallIcon.setImageDrawable(cachedImage);
		    	} else {
		    		mSmallIcon.setImageResource(R.drawable.cell_app_banghelp);
		    	}
			} else {
				mSmallIcon.setImageResource(R.drawable.cell_app_banghelp);
			}
		}
	}
	
	/**
	 * Volley image cache capped at 10 MiB (10,485,760 units). sizeOf counts each bitmap as row
	 * bytes times height, so a 100×100 ARGB_8888 bitmap (400 bytes per row) costs 40,000. Least
	 * recently used entries are evicted once the total passes the cap.
	 */
	public class BitmapCache implements com.android.volley.toolbox.ImageLoader.ImageCache {
		private LruCache<String, Bitmap> mCache;

		public BitmapCache() {
			int maxSize = 10 * 1024 * 1024;
			mCache = new LruCache<String, Bitmap>(maxSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}
	}
	
	/**
	 * A long press on either layout id shows the toast and returns true to consume the event. Any
	 * other view returns false, so its long press is left unhandled here.
	 */
	@Override
	public boolean onLongClick(View v) {
		switch (v.getId()) {
		case R.id.shoppingLayoutJijian:
		case R.id.shopping_layout:
			RuyiToast.show(mContext, "可在所有应用中点减号移除", 10000);
			break;
		default:
			return false;
		}
		return true;
	}
	
	/**
	 * Handles only HANDLER_LOAD_DONE, which reruns updateViewWithData; other message codes are
	 * ignored.
	 */
	private class MyEventHandler extends Handler {

		public MyEventHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLER_LOAD_DONE:
				updateViewWithData();
				break;
			}
		}

	}
}
