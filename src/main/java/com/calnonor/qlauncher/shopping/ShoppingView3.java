/*
 * Builds a launcher cell that shows a configurable shopping tile for desktop slot 3, taking its
 * title, picture URL and background color from LauncherSharedPreference. initView runs once after
 * inflation, finds the child views, sizes them from CellManager for the current mode, and then
 * calls updateViewWithData to populate them. Mode index 0 shows the jijian RelativeLayout with the
 * FrameLayout hidden, and other modes do the reverse. In mode 0 the stored color is not applied:
 * the jijian background is always cell_bg_05.
 */
package com.calnonor.qlauncher.shopping;

import android.content.Context;
import android.content.res.Resources;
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

public class ShoppingView3 extends LinearLayout implements View.OnClickListener, View.OnLongClickListener{
	/**
	 * Message code that triggers a refresh in MyEventHandler.
	 */
	private static final int HANDLER_LOAD_DONE = 1;
	private Context mContext;
	private TextView mBottomView;	
	private FrameLayout mLayoutNormal;
	private RelativeLayout mShoppingLayoutJijian;
	private ImageView mShoppingIconJijian;
	private TextView mShoppingTitleJijian;
	private String title ;
	private String picUrl;
	/**
	 * Created in a field initializer on the context's main looper, so handled messages run on the
	 * UI thread.
	 */
	private MyEventHandler mEventHandler = new MyEventHandler(
			getContext().getMainLooper());
	/**
	 * Pixel sizes taken once from the mode at inflation; later refreshes keep these values.
	 */
	int titleSize, appIconSize;
	private LinearLayout mSmallLayout;
	private ImageView mSmallIcon;
	/**
	 * fillParentLP fills the cell, and marginLP leaves cell_margin_half free on each side;
	 * marginLP is used only with a stored color.
	 */
	private FrameLayout.LayoutParams fillParentLP, marginLP;

	public ShoppingView3(Context context) {
		super(context);
	}
	public ShoppingView3(Context context, AttributeSet attrs){
		super(context, attrs);
	}
	
	

	@Override
	protected void onFinishInflate() {
		// Called before super.onFinishInflate; the inflated children are already attached, so the
		// lookups in initView succeed.
		initView();
		super.onFinishInflate();
	}

	private void initView(){
		mContext = getContext();
		ImageLoader.setAppContext(mContext);
		// Applied with COMPLEX_UNIT_PX, so it is a pixel size.
		titleSize = CellManager.getInstance(mContext).resetTextSize(
				ModeManager.getInstance(mContext).getCurrentMode()
						.getModeIndex());
		// Example: an icon size of 80 from CellManager gives a 70 x 70 px icon in both layouts.
		appIconSize = CellManager.getInstance(mContext).getAppIconSize(
				ModeManager.getInstance(mContext).getCurrentMode()
						.getModeIndex()) - 10;
		mLayoutNormal = (FrameLayout) findViewById(R.id.shopping_layout);
		mBottomView = (TextView) findViewById(R.id.bottomInfo);
		mBottomView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
		
		// create layoutparams
		Resources res = mContext.getResources();
		int m = (int) res.getDimension(R.dimen.cell_margin_half);
		fillParentLP = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		marginLP = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		// With m = 5, a colored block ends 5 px from each edge, 10 px smaller than the cell on
		// each axis.
		marginLP.rightMargin = marginLP.leftMargin = marginLP.topMargin = marginLP.bottomMargin = m;
		
		mSmallLayout = (LinearLayout) findViewById(R.id.smallLayout);
		mSmallIcon = (ImageView) findViewById(R.id.smallIcon);
		LinearLayout.LayoutParams smallIconLayoutParams = (LinearLayout.LayoutParams) mSmallIcon
				.getLayoutParams();
		smallIconLayoutParams.height = smallIconLayoutParams.width = appIconSize;
		smallIconLayoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
		// Fixed index 2 is passed here, whereas the jijian margin below follows the current mode
		// index.
		smallIconLayoutParams.topMargin = CellManager.getInstance(mContext)
				.getIconTopPadding(2);
		// Full size until updateViewWithData switches to marginLP for a stored color.
		mSmallLayout.setLayoutParams(fillParentLP);

		// view for jijian
		mShoppingLayoutJijian = (RelativeLayout) findViewById(R.id.shoppingLayoutJijian);
		mShoppingIconJijian = (ImageView) findViewById(R.id.shoppingIconJijian);
		mShoppingTitleJijian = (TextView) findViewById(R.id.shoppingTitleJijian);
		RelativeLayout.LayoutParams shoppingIconLayoutParams = (RelativeLayout.LayoutParams) mShoppingIconJijian
				.getLayoutParams();
		shoppingIconLayoutParams.height = shoppingIconLayoutParams.width = appIconSize;
		int leftMargin = CellManager.getInstance(mContext).getIconTopPadding(
				ModeManager.getInstance(mContext).getCurrentMode()
						.getModeIndex());
		// Reused as the title's left padding, so the icon and the title line up on one inset.
		shoppingIconLayoutParams.leftMargin = leftMargin;
		mShoppingTitleJijian.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		mShoppingTitleJijian.setPadding(leftMargin, 0, 0, 0);
		mShoppingTitleJijian.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);

		// First population, done only after every view reference is set.
		updateViewWithData();
	}
	public void updateViewWithData() {
		// Before initView, mBottomView is null, so early calls return without touching views.
		if (mBottomView == null)            return;
		LauncherSharedPreference pref = LauncherSharedPreference.getInstance(mContext);
		// Slot 3 values; a null or empty title shows the cell_title_shopping string instead.
		title = pref.getDesktopTitle(3);
		picUrl = pref.getDesktopPicUrl(3);
		String backgroundColor = pref.getDesktopBgColor(3);		
		
		
		if (title == null || title.length() == 0) {
			mBottomView.setText(mContext.getString(R.string.cell_title_shopping));
			mShoppingTitleJijian.setText(mContext.getString(R.string.cell_title_shopping));
		} else {
			mBottomView.setText(title);
			mShoppingTitleJijian.setText(title);
		}
		
		// Index 0 selects the jijian layout; every other index selects the FrameLayout variant.
		if (ModeManager.getInstance(mContext).getCurrentMode().getModeIndex() == 0){
			mLayoutNormal.setVisibility(View.GONE);
			mShoppingLayoutJijian.setVisibility(View.VISIBLE);
			
			// Fixed drawable in this mode; backgroundColor is read but only used in the other
			// branch.
			mShoppingLayoutJijian.setBackgroundResource(R.drawable.cell_bg_05);
			Drawable img = null;
			if (picUrl != null) {				
				// A non-null return is displayed immediately; otherwise desktop_3 is shown and the
				// callback sets the image if a non-null drawable comes back later.
				img = ImageLoader.loadDrawable(picUrl, mShoppingIconJijian, new ImageLoader.ImageCallback() {
					
					@Override
					public void imageLoaded(Drawable imageDrawable, ImageView imageView,
							String imageUrl) {
						if (imageDrawable != null) {
							imageView.setImageDrawable(imageDrawable);
						}
					}
				});
				if (img != null) {
					mShoppingIconJijian.setImageDrawable(img);
				} else {
					mShoppingIconJijian.setImageResource(R.drawable.desktop_3);
				}
			} else {
				mShoppingIconJijian.setImageResource(R.drawable.desktop_3);
			}
			return;
		}else{
			mLayoutNormal.setVisibility(View.VISIBLE);
			mSmallLayout.setVisibility(View.VISIBLE);
			// Stored color: inset block via marginLP, colored with Color.parseColor, which throws
			// IllegalArgumentException on an unparseable string; no color: cell_bg_05 across the
			// full cell.
			if (backgroundColor == null || backgroundColor.length() == 0){
				mSmallLayout.setLayoutParams(fillParentLP);
				mSmallLayout.setBackgroundResource(R.drawable.cell_bg_05);
			}else {
				mSmallLayout.setLayoutParams(marginLP);
				mSmallLayout.setBackgroundColor(Color.parseColor(backgroundColor));
			}
			
			mShoppingLayoutJijian.setVisibility(View.GONE);
			mBottomView.setVisibility(View.VISIBLE);
			Drawable img = null;
			if (picUrl != null) {				
				// Same loading pattern as the jijian icon, applied to mSmallIcon.
				img = ImageLoader.loadDrawable(picUrl, mSmallIcon, new ImageLoader.ImageCallback() {
					
					@Override
					public void imageLoaded(Drawable imageDrawable, ImageView imageView,
							String imageUrl) {
						if (imageDrawable != null) {
							imageView.setImageDrawable(imageDrawable);
						}
					}
				});
				if (img != null) {
					mSmallIcon.setImageDrawable(img);
				} else {
					mSmallIcon.setImageResource(R.drawable.desktop_3);
				}
			} else {
				mSmallIcon.setImageResource(R.drawable.desktop_3);
			}
			return;
		}
		
	}

	private class MyEventHandler extends Handler {
		public MyEventHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			// HANDLER_LOAD_DONE reloads the preferences and redraws; other codes fall through to
			// no action.
			switch (msg.what) {
			case HANDLER_LOAD_DONE:
				updateViewWithData();
				break;
			default:
				break;
			}
		}
	};
	/**
	 * URL-keyed Volley ImageCache whose LruCache limit of 10485760 is measured in bitmap bytes,
	 * because of sizeOf below.
	 */
	public class BitmapCache implements com.android.volley.toolbox.ImageLoader.ImageCache {

		private LruCache<String, Bitmap> mCache = new LruCache<String, Bitmap>(
				10 * 1024 * 1024) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				// Example: a 200 x 50 ARGB_8888 bitmap has 800 row bytes and counts 40000 bytes.
				return value.getRowBytes() * value.getHeight();// 每次存入缓存的时候调用
			}
		};

		@Override
		public Bitmap getBitmap(String url) {
			// Gives null for a URL that was never put or has been evicted.
			return mCache.get(url);
		}

		@Override
		public void putBitmap(String url, Bitmap bitmap) {
			mCache.put(url, bitmap);
		}
	}

	@Override
	public void onClick(View v) {
		v.getId();
	}
	@Override
	public boolean onLongClick(View v) {
		// Only the two tile containers consume the long press and show the fixed hint toast; any
		// other view returns false, leaving the event unhandled.
		if(v.getId() == R.id.shoppingLayoutJijian || v.getId() == R.id.shopping_layout) {
			
		} else {
			return false;
		}
		RuyiToast.show(mContext, "可在所有应用中点减号移除", 10000);
		return true;
	}
}
