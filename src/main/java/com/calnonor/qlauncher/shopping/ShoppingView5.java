/*
 * A launcher cell view that shows a shopping tile bound to the stored desktop settings for slot 5,
 * using cell_bg_06 and desktop_5 as its default background and icon. After inflation, initView
 * finds the children, sizes the icons and title text from CellManager for the current mode, and
 * then calls updateViewWithData. That method chooses the simplified RelativeLayout for mode 0 and
 * the normal FrameLayout for any other mode, then fills in the title, background and icon. A
 * main-looper handler reruns the refresh on a load-done message, and the nested BitmapCache is a
 * byte-bounded Volley image cache.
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

public class ShoppingView5 extends LinearLayout implements View.OnClickListener, View.OnLongClickListener{
	/**
	 * The only message code the handler acts on; any other code is ignored.
	 */
	private static final int HANDLER_LOAD_DONE = 1;
	private Context mContext;
	int titleSize;
	/**
	 * Icon edge in pixels: the CellManager icon size for the current mode minus 10, so 80 gives
	 * 70.
	 */
	int appIconSize;
	private FrameLayout mLayoutNormal;
	private String title;
	private String picUrl;
	private TextView mBottomView;

	private LinearLayout mSmallLayout;
	private ImageView mSmallIcon;
	/**
	 * Two prebuilt params: marginLP insets by the half cell margin on each side, and fillParentLP
	 * has no margins. updateViewWithData switches between them depending on whether a colour is
	 * stored.
	 */
	private FrameLayout.LayoutParams marginLP;
	private FrameLayout.LayoutParams fillParentLP;
	
	//精简模式
	private RelativeLayout mShoppingLayoutJijian;
	private ImageView mShoppingIconJijian;
	private TextView mShoppingTitleJijian;

	/**
	 * Created with the main looper, so handleMessage and the view updates it causes run on the UI
	 * thread.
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
	
	public ShoppingView5 (Context context) {
		super(context);
	}

	public ShoppingView5(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		// initView needs the inflated children, which are all in place when this callback runs.
		initView();
		super.onFinishInflate();
	}
	
	private void initView() {
		mContext = getContext();
		// Sets the loader's context before the loadDrawable calls that updateViewWithData makes.
		ImageLoader.setAppContext(mContext);
		titleSize = CellManager.getInstance(mContext).resetTextSize(ModeManager.getInstance(mContext).getCurrentMode().getModeIndex());
        appIconSize = CellManager.getInstance(mContext).getAppIconSize(ModeManager.getInstance(
				mContext).getCurrentMode().getModeIndex()) - 10;
		mLayoutNormal = (FrameLayout) findViewById(R.id.shopping_layout);

		mBottomView = (TextView) findViewById(R.id.bottomInfo);
		mBottomView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
		// getDimension returns a float that is truncated to whole pixels, so 7.5 becomes 7.
		int margin = (int)mContext.getResources().getDimension(R.dimen.cell_margin_half);
		fillParentLP = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		marginLP = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		marginLP.rightMargin = margin;
		marginLP.leftMargin = margin;
		marginLP.topMargin = margin;
		marginLP.bottomMargin = margin;

		mSmallLayout = (LinearLayout) findViewById(R.id.smallLayout);
		mSmallIcon = (ImageView) findViewById(R.id.smallIcon);
		// The small icon becomes a top-centred square, using the padding for mode index 2 as its
		// top margin in every mode.
		LinearLayout.LayoutParams smallIconPara = (LinearLayout.LayoutParams) mSmallIcon.getLayoutParams();
		smallIconPara.height = smallIconPara.width = appIconSize;
        smallIconPara.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
		smallIconPara.topMargin = CellManager.getInstance(mContext)
                .getIconTopPadding(2);
		// Starts at full size; updateViewWithData may switch it to marginLP if a colour is stored.
		mSmallLayout.setLayoutParams(fillParentLP);
		
		//精简模式
		mShoppingLayoutJijian = (RelativeLayout) findViewById(R.id.shoppingLayoutJijian);
		mShoppingIconJijian = (ImageView) findViewById(R.id.shoppingIconJijian);
		mShoppingTitleJijian = (TextView) findViewById(R.id.shoppingTitleJijian);
		
		RelativeLayout.LayoutParams iconPara = (RelativeLayout.LayoutParams) mShoppingIconJijian
				.getLayoutParams();
		iconPara.height = iconPara.width = appIconSize;
		// The simplified icon's left margin comes from the current mode and is also used as the
		// title's left padding.
		iconPara.leftMargin = CellManager.getInstance(mContext).getIconTopPadding(
				ModeManager.getInstance(mContext).getCurrentMode().getModeIndex());
		int padding = iconPara.leftMargin;
		mShoppingTitleJijian.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
		mShoppingTitleJijian.setPadding(padding, 0, 0, 0);
		mShoppingTitleJijian.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
		
		// The first binding happens here, after every view field is set.
		updateViewWithData();
	}

	/**
	 * Reads slot 5's title, colour and picture URL on each call, so a later call shows any newly
	 * stored values.
	 */
	public void updateViewWithData() {
		// Returns early when called before initView, because the view fields are still null then.
		if (mBottomView == null) {
			return;
		}

		LauncherSharedPreference sp = LauncherSharedPreference.getInstance(mContext);
		title = sp.getDesktopTitle(5);

		String backgroundCor= sp.getDesktopBgColor(5);
		picUrl = sp.getDesktopPicUrl(5);

		// A missing or empty title shows the default shopping string in both the normal and
		// simplified text views.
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
			// The simplified layout always uses the cell_bg_06 drawable and ignores any stored
			// colour.
			mShoppingLayoutJijian.setBackgroundResource(R.drawable.cell_bg_06);

			// A drawable returned at once by loadDrawable is shown directly; a null result leaves
			// desktop_5 showing, and the callback sets any non-null drawable that arrives. A null
			// URL goes straight to desktop_5.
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
					mShoppingIconJijian.setImageResource(R.drawable.desktop_5);
				}				
			} else {
				mShoppingIconJijian.setImageResource(R.drawable.desktop_5);
			}

		} else {
            mLayoutNormal.setVisibility(View.VISIBLE);
			mSmallLayout.setVisibility(View.VISIBLE);

			// A non-empty colour is parsed with Color.parseColor, which throws
			// IllegalArgumentException for a value such as "blu" that is neither a hex form nor a
			// known colour name.
			if (backgroundCor != null && backgroundCor.length() != 0) {
				mSmallLayout.setLayoutParams(marginLP);
				mSmallLayout.setBackgroundColor(Color.parseColor(backgroundCor));
				
			} else {
				// With no colour, the frame is filled edge to edge by cell_bg_06.
				mSmallLayout.setLayoutParams(fillParentLP);
				mSmallLayout.setBackgroundResource(R.drawable.cell_bg_06);
			}

			mShoppingLayoutJijian.setVisibility(View.GONE);
			mBottomView.setVisibility(View.VISIBLE);
            // The same image logic as the simplified branch, applied to the small icon in the
            // normal layout.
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
                    mSmallIcon.setImageResource(R.drawable.desktop_5);
                }
            } else {
                mSmallIcon.setImageResource(R.drawable.desktop_5);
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
	 * A Volley ImageCache backed by an LruCache and keyed by image URL.
	 */
	public class BitmapCache implements com.android.volley.toolbox.ImageLoader.ImageCache {
	    
		/**
		 * The limit of 10,485,760 is in bytes because of sizeOf; a 200x200 ARGB_8888 bitmap uses
		 * 800 x 200 = 160,000 bytes, so about 65 fit.
		 */
		@SuppressLint("NewApi") 
	    private LruCache<String, Bitmap> mCache = new LruCache<String, Bitmap>(10*1024*1024) {
		       
		        // The size is the row stride times the row count, which is the bitmap's pixel
		        // buffer in bytes.
		        @Override
		        protected int sizeOf(String key, Bitmap value) {
		            return value.getRowBytes() * value.getHeight();
		        }
		 
		    };
	 
	    @Override
	    public Bitmap getBitmap(String url) {
	 
	        // Returns null on a miss so that Volley loads the image.
	        return mCache.get(url);
	 
	    }
	 
	    @Override
	    public void putBitmap(String url, Bitmap bitmap) {
	 
	        // An entry under the same URL is replaced, and the least recently used entries are
	        // dropped while the total is over the limit.
	        mCache.put(url, bitmap);
	 
	    }
	 
	}

	@Override
	public boolean onLongClick(View v) {
		// Only the two cell containers consume a long click, with a toast; other ids return false,
		// leaving the event unconsumed.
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
