/*
 * Builds a launcher cell that shows a configurable shopping tile for desktop slot 2, reading its
 * title, background color and picture URL from LauncherSharedPreference. After inflation, initView
 * looks up the child views, sizes the icon and title from CellManager for the current mode, then
 * calls updateViewWithData to fill them. With mode index 0 the jijian RelativeLayout is shown and
 * the FrameLayout hidden; in every other mode the reverse holds. updateViewWithData can run again
 * later, directly or through the main-looper handler, to refresh the tile after the stored values
 * change.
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

public class ShoppingView2 extends LinearLayout implements View.OnClickListener, View.OnLongClickListener{
	/**
	 * Message code that makes MyEventHandler rerun updateViewWithData.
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
	 * Built during field initialization from the context's main looper, so the messages it handles
	 * update views on the UI thread.
	 */
	private MyEventHandler mEventHandler = new MyEventHandler(
			getContext().getMainLooper());
	/**
	 * Pixel sizes fixed once in initView from the mode active at inflation; updateViewWithData
	 * does not recompute them.
	 */
	int titleSize, appIconSize;
	private LinearLayout mSmallLayout;
	private ImageView mSmallIcon;
	/**
	 * fillParentLP covers the whole cell, while marginLP is inset by cell_margin_half on every
	 * side and is applied only when a custom color is stored.
	 */
	private FrameLayout.LayoutParams fillParentLP, marginLP;

	public ShoppingView2(Context context) {
		super(context);
	}
	public ShoppingView2(Context context, AttributeSet attrs){
		super(context, attrs);
	}
	
	

	@Override
	protected void onFinishInflate() {
		// Runs before super.onFinishInflate; the children already exist at this point, so
		// findViewById in initView can find them.
		initView();
		super.onFinishInflate();
	}

	private void initView(){
		mContext = getContext();
		ImageLoader.setAppContext(mContext);
		// Treated as pixels, because both text views apply it with COMPLEX_UNIT_PX.
		titleSize = CellManager.getInstance(mContext).resetTextSize(
				ModeManager.getInstance(mContext).getCurrentMode()
						.getModeIndex());
		// Example: if CellManager reports 96 for the current mode, both icons become 86 x 86 px.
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
		// With m = 6, the colored block sits 6 px in from each edge, making it 12 px narrower and
		// 12 px shorter than the cell.
		marginLP.rightMargin = marginLP.leftMargin = marginLP.topMargin = marginLP.bottomMargin = m;
		
		mSmallLayout = (LinearLayout) findViewById(R.id.smallLayout);
		mSmallIcon = (ImageView) findViewById(R.id.smallIcon);
		LinearLayout.LayoutParams smallIconLayoutParams = (LinearLayout.LayoutParams) mSmallIcon
				.getLayoutParams();
		smallIconLayoutParams.height = smallIconLayoutParams.width = appIconSize;
		smallIconLayoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
		// Uses the fixed index 2 here, while the jijian left margin below uses the current mode
		// index.
		smallIconLayoutParams.topMargin = CellManager.getInstance(mContext)
				.getIconTopPadding(2);
		// Starts at full size; updateViewWithData swaps in marginLP when a background color is
		// stored.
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
		// The same value also pads the title, so the icon and the text share one left inset.
		shoppingIconLayoutParams.leftMargin = leftMargin;
		mShoppingTitleJijian.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		mShoppingTitleJijian.setPadding(leftMargin, 0, 0, 0);
		mShoppingTitleJijian.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
		// The first fill happens here, after every view field has been assigned.
		updateViewWithData();
	}
	public void updateViewWithData() {
		// mBottomView stays null until initView runs, so a call before inflation does nothing.
		if (mBottomView == null)            return;
		LauncherSharedPreference pref = LauncherSharedPreference.getInstance(mContext);
		// Slot 2 values; a null or empty title falls back to the cell_title_shopping string in
		// both text views.
		this.title = pref.getDesktopTitle(2);
		String backgroundColor = pref.getDesktopBgColor(2);
		picUrl = pref.getDesktopPicUrl(2);	
		
		
		if (title == null || title.length() == 0) {
			mBottomView.setText(mContext.getString(R.string.cell_title_shopping));
			mShoppingTitleJijian.setText(mContext.getString(R.string.cell_title_shopping));
		} else {
			mBottomView.setText(title);
			mShoppingTitleJijian.setText(title);
		}
		
		// Mode 0 shows the jijian layout; any other mode shows the FrameLayout with the small icon
		// and the bottom title.
		if (ModeManager.getInstance(mContext).getCurrentMode().getModeIndex() == 0){
			mLayoutNormal.setVisibility(View.GONE);
			mShoppingLayoutJijian.setVisibility(View.VISIBLE);
			
			if (backgroundColor == null || backgroundColor.length() == 0){
				mShoppingLayoutJijian.setBackgroundResource(R.drawable.cell_bg_01);
			}else {
				// Color.parseColor throws IllegalArgumentException for a string it cannot parse.
				mShoppingLayoutJijian.setBackgroundColor(Color.parseColor(backgroundColor));
			}
			Drawable img = null;
			if (picUrl != null) {				
				// A non-null return is shown at once; otherwise desktop_2 stays as the placeholder
				// and the callback replaces it if a non-null drawable arrives later.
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
					mShoppingIconJijian.setImageResource(R.drawable.desktop_2);
				}
			} else {
				mShoppingIconJijian.setImageResource(R.drawable.desktop_2);
			}
			return;
		}else{
			mLayoutNormal.setVisibility(View.VISIBLE);
			mSmallLayout.setVisibility(View.VISIBLE);
			// A custom color gives an inset block through marginLP; with no color the drawable
			// background covers the whole cell.
			if (backgroundColor == null || backgroundColor.length() == 0){
				mSmallLayout.setLayoutParams(fillParentLP);
				mSmallLayout.setBackgroundResource(R.drawable.cell_bg_01);
			}else {
				mSmallLayout.setLayoutParams(marginLP);
				mSmallLayout.setBackgroundColor(Color.parseColor(backgroundColor));
			}
			
			mShoppingLayoutJijian.setVisibility(View.GONE);
			mBottomView.setVisibility(View.VISIBLE);
			Drawable img = null;
			if (picUrl != null) {				
				// Same loading pattern as the jijian icon, but aimed at mSmallIcon.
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
					mSmallIcon.setImageResource(R.drawable.desktop_2);
				}
			} else {
				mSmallIcon.setImageResource(R.drawable.desktop_2);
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
			// Rereads the preferences and redraws on HANDLER_LOAD_DONE; any other what value is
			// ignored.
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
	 * Volley ImageCache keyed by URL, capped at 10 * 1024 * 1024 = 10485760 bytes of bitmap data,
	 * because sizeOf counts bytes rather than entries.
	 */
	public class BitmapCache implements com.android.volley.toolbox.ImageLoader.ImageCache {

		private LruCache<String, Bitmap> mCache = new LruCache<String, Bitmap>(
				10 * 1024 * 1024) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				// Example: a 100 x 100 ARGB_8888 bitmap has 400 row bytes, so it counts 40000
				// toward the cap.
				return value.getRowBytes() * value.getHeight();// 每次存入缓存的时候调用
			}
		};

		@Override
		public Bitmap getBitmap(String url) {
			// Returns null when the URL was never stored or has been evicted as least recently
			// used.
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
		// Consumes the long press only on the two tile containers, after showing a fixed hint
		// toast; other views get false, so their default long-click handling continues.
		if(v.getId() == R.id.shoppingLayoutJijian || v.getId() == R.id.shopping_layout) {
			
		} else {
			return false;
		}
		RuyiToast.show(mContext, "可在所有应用中点减号移除", 10000);
		return true;
	}
}
