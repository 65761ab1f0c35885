/*
 * A launcher cell view that shows a shopping tile whose title, picture URL and background colour
 * come from the stored desktop settings for slot 4. Once inflation finishes, onFinishInflate runs
 * initView, which looks up the child views, sizes the icons and text from CellManager values for
 * the current mode, and then calls updateViewWithData. updateViewWithData picks a layout by mode
 * index: mode 0 shows the simplified RelativeLayout, and any other mode shows the normal
 * FrameLayout with its inner LinearLayout. A main-looper handler can rerun updateViewWithData on a
 * load-done message, and the nested BitmapCache is a size-bounded Volley image cache.
 */
package com.calnonor.qlauncher.shopping;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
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
import com.calnonor.qlauncher.CellManager;
import com.calnonor.qlauncher.LauncherSharedPreference;
import com.calnonor.qlauncher.ModeManager;
import com.calnonor.qlauncher.R;

public class ShoppingView4 extends LinearLayout implements View.OnClickListener, View.OnLongClickListener{
	/**
	 * Message code that makes the handler refresh the cell from the stored settings.
	 */
	private static final int HANDLER_LOAD_DONE = 1;
	private Context mContext;
	/**
	 * Text size in pixels for the current mode, applied with COMPLEX_UNIT_PX to both title views.
	 */
	int titleSize;
	/**
	 * Edge of both square icons: the CellManager icon size for the current mode minus 10, so 96
	 * gives 86.
	 */
	int appIconSize;
	private FrameLayout mLayoutNormal;
	private String title;
	private String picUrl;
	private TextView mBottomView;

	//标准模式下的
	private LinearLayout mSmallLayout;
	private ImageView mSmallIcon;
	/**
	 * Both params are kept as fields so that updateViewWithData can swap the small layout between
	 * an inset frame and a full-size frame on every refresh without allocating.
	 */
	private FrameLayout.LayoutParams marginLP;
	private FrameLayout.LayoutParams fillParentLP;

	
	//精简模式
	private RelativeLayout mShoppingLayoutJijian;
	private ImageView mShoppingIconJijian;
	private TextView mShoppingTitleJijian;

	/**
	 * Bound to the main looper, so handleMessage and every view change it triggers run on the UI
	 * thread, whichever thread sends the message.
	 */
	private MyEventHandler mEventHandler = new MyEventHandler(getContext().getMainLooper());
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
			default:
				break;
			}
		}
	}
	
	public ShoppingView4 (Context context) {
		super(context);
	}

	public ShoppingView4(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		// The children exist once inflation is finished, so the findViewById lookups in initView
		// can succeed here.
		initView();
		super.onFinishInflate();
	}
	
	private void initView() {
		mContext = getContext();
		// Gives the image loader a context before any loadDrawable call in updateViewWithData.
		ImageLoader.setAppContext(mContext);
		titleSize = CellManager.getInstance(mContext).resetTextSize(ModeManager.getInstance(mContext).getCurrentMode().getModeIndex());
		appIconSize = CellManager.getInstance(mContext).getAppIconSize(ModeManager.getInstance(
				mContext).getCurrentMode().getModeIndex()) - 10;
		mLayoutNormal = (FrameLayout) findViewById(R.id.shopping_layout);

		mBottomView = (TextView) findViewById(R.id.bottomInfo);
		mBottomView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
		// Half the cell margin, set on all four sides of marginLP so that a coloured background
		// sits inset from the frame edges.
		int margin= (int)mContext.getResources().getDimension(R.dimen.cell_margin_half);
		fillParentLP = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		marginLP = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		marginLP.rightMargin = margin;
		marginLP.leftMargin = margin;
		marginLP.topMargin = margin;
		marginLP.bottomMargin = margin;

		mSmallLayout = (LinearLayout) findViewById(R.id.smallLayout);
		mSmallIcon = (ImageView) findViewById(R.id.smallIcon);

		// Edits the icon's existing params in place, making it square and top-centred.
		LinearLayout.LayoutParams smallIconPara = (LinearLayout.LayoutParams) mSmallIcon.getLayoutParams();
		smallIconPara.height = smallIconPara.width = appIconSize;
		smallIconPara.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
		// The top margin uses the padding for mode index 2, whatever the current mode is.
		smallIconPara.topMargin = CellManager.getInstance(mContext)
                .getIconTopPadding(2);

		mSmallLayout.setLayoutParams(fillParentLP);


		//精简模式
		mShoppingLayoutJijian = (RelativeLayout) findViewById(R.id.shoppingLayoutJijian);
		mShoppingIconJijian = (ImageView) findViewById(R.id.shoppingIconJijian);
		mShoppingTitleJijian = (TextView) findViewById(R.id.shoppingTitleJijian);

		RelativeLayout.LayoutParams iconPara = (RelativeLayout.LayoutParams) mShoppingIconJijian
				.getLayoutParams();
		iconPara.height = iconPara.width = appIconSize;
		// This left margin is reused below as the title's left padding, so both get the same
		// offset.
		iconPara.leftMargin = CellManager.getInstance(mContext).getIconTopPadding(
				ModeManager.getInstance(mContext).getCurrentMode().getModeIndex());
		int padding = iconPara.leftMargin;
		mShoppingTitleJijian.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
		mShoppingTitleJijian.setPadding(padding, 0, 0, 0);
		mShoppingTitleJijian.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
		// Binds stored data now that the views are found; before this point mBottomView is null
		// and updateViewWithData returns at once.
		updateViewWithData();

	}
	

	/**
	 * Re-reads slot 4's title, picture URL and colour and redraws the layout that the current mode
	 * needs; it can be called again at any time to refresh.
	 */
	public void updateViewWithData() {
		// Guards calls made before initView has looked up the views.
		if (mBottomView == null) {
			return;
		}
		LauncherSharedPreference sp = LauncherSharedPreference.getInstance(mContext);
		title = sp.getDesktopTitle(4);
		picUrl = sp.getDesktopPicUrl(4);
		String backgroundCor= sp.getDesktopBgColor(4);

		// A null or empty stored title falls back to the default shopping string in both text
		// views.
		if (title == null || title.length() == 0) {
			mBottomView.setText(getContext().getString(R.string.cell_title_shopping));
			mShoppingTitleJijian.setText(getContext().getString(R.string.cell_title_shopping));
		} else {
			mBottomView.setText(title);
			mShoppingTitleJijian.setText(title);
		}

		int modeIndex = ModeManager.getInstance(mContext).getCurrentMode().getModeIndex();

		// mode 0 shows the simplified layout
		if (modeIndex == 0) {
			mLayoutNormal.setVisibility(View.GONE);
			mShoppingLayoutJijian.setVisibility(View.VISIBLE);
			mShoppingLayoutJijian.setBackgroundResource(R.drawable.cell_bg_02);

			// A non-null drawable returned by loadDrawable is shown at once, and otherwise the
			// desktop_4 default is shown; the callback sets any non-null drawable it receives on
			// the same view.
			if (picUrl != null) {
				Drawable draw = ImageLoader.loadDrawable(picUrl, mShoppingIconJijian, new ImageLoader.ImageCallback() {
					@Override
					public void imageLoaded(Drawable drawable, ImageView imageView,String imageUrl) {
						if(drawable != null) {	
							imageView.setImageDrawable(drawable);
						}
					}					
				});	
				if (draw != null) {
					mShoppingIconJijian.setImageDrawable(draw);
				} else {
					mShoppingIconJijian.setImageResource(R.drawable.desktop_4);
				}				
			} else {
				mShoppingIconJijian.setImageResource(R.drawable.desktop_4);
			}

		} else {
			mLayoutNormal.setVisibility(View.VISIBLE);
			mSmallLayout.setVisibility(View.VISIBLE);

			// A non-empty colour is drawn inset by the half margin. Color.parseColor throws
			// IllegalArgumentException for a string that is neither #RRGGBB, #AARRGGBB nor a
			// supported colour name.
			if (backgroundCor != null && backgroundCor.length() != 0) {
				mSmallLayout.setLayoutParams(marginLP);
				mSmallLayout.setBackgroundColor(Color.parseColor(backgroundCor));
				
			} else {
				// With no colour set, the cell_bg_02 drawable fills the whole frame.
				mSmallLayout.setLayoutParams(fillParentLP);
				mSmallLayout.setBackgroundResource(R.drawable.cell_bg_02);
			}

			mShoppingLayoutJijian.setVisibility(View.GONE);
			mBottomView.setVisibility(View.VISIBLE);

			// This uses the same immediate-or-default-then-callback image logic as the simplified
			// branch, but targets the normal layout's icon.
			if (picUrl != null) {
				Drawable draw = ImageLoader.loadDrawable(picUrl, mSmallIcon, new ImageLoader.ImageCallback() {
					@Override
					public void imageLoaded(Drawable drawable, ImageView imageView,String imageUrl) {
						if(drawable != null) {	
							imageView.setImageDrawable(drawable);
						}
					}					
				});	
				if (draw != null) {
					mSmallIcon.setImageDrawable(draw);
				} else {
					mSmallIcon.setImageResource(R.drawable.desktop_4);
				}				
			} else {
				mSmallIcon.setImageResource(R.drawable.desktop_4);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){

		default:
			break;
		}
		
	}
    
	/**
	 * A Volley image cache that holds bitmaps keyed by URL and evicts the least recently used
	 * entries when their total size goes over the limit.
	 */
	public class BitmapCache implements com.android.volley.toolbox.ImageLoader.ImageCache {
	    
		/**
		 * The capacity is 10*1024*1024 = 10,485,760, and sizeOf counts bytes, so the cache holds
		 * about 10 MiB of pixels. A 100x100 ARGB_8888 bitmap takes 400 x 100 = 40,000 bytes, so
		 * about 262 of them fit.
		 */
		@SuppressLint("NewApi") 
	    private LruCache<String, Bitmap> mCache = new LruCache<String, Bitmap>(10*1024*1024) {
		       
		        // Pixel buffer bytes, found as row stride times height, in the same units as the
		        // capacity above.
		        @Override
		        protected int sizeOf(String key, Bitmap value) {
		            return value.getRowBytes() * value.getHeight();
		        }
		 
		    };
	 
	    @Override
	    public Bitmap getBitmap(String url) {
	 
	        // Returns null on a miss, which tells Volley that the image must be fetched.
	        return mCache.get(url);
	 
	    }
	 
	    @Override
	    public void putBitmap(String url, Bitmap bitmap) {
	 
	        // Replaces any bitmap already stored under the same URL and may evict older entries.
	        mCache.put(url, bitmap);
	 
	    }
	 
	}

	@Override
	public boolean onLongClick(View v) {
		// The two cell containers consume the long click and show a toast; every other view
		// returns false, so the event is not consumed.
		int id = v.getId();
		switch (id) {
		case R.id.shoppingLayoutJijian:
		case R.id.shopping_layout:
			RuyiToast.show(mContext, "可在所有应用中点减号移除", 10000);
			return true;
		default:
			return false;
		}
	}
}
