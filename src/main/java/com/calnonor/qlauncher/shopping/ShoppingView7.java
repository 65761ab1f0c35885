/*
 * Builds a launcher cell that shows a shopping tile for desktop slot 7, drawn in one of two forms
 * chosen by the current mode index. After inflation, initView sizes the icons and text from
 * CellManager values for the current mode and prepares two reusable layout-param sets. It then
 * calls updateViewWithData, which reads the slot's title, background color and picture URL from
 * LauncherSharedPreference and fills whichever form is visible. Images come from ImageLoader, and
 * the bundled desktop_7 drawable is shown whenever no drawable is available. A long press on
 * either container shows a toast and consumes the event.
 */
package com.calnonor.qlauncher.shopping;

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

import com.android.volley.toolbox.ImageLoader.ImageCache;
import com.eldevan.common.imageloader.ImageLoader;
import com.eldevan.common.imageloader.ImageLoader.ImageCallback;
import com.eldevan.common.widget.RuyiToast;
import com.calnonor.qlauncher.CellManager;
import com.calnonor.qlauncher.LauncherSharedPreference;
import com.calnonor.qlauncher.ModeManager;
import com.calnonor.qlauncher.R;

public class ShoppingView7 extends LinearLayout implements View.OnClickListener,View.OnLongClickListener {

    /**
     * Message code that MyEventHandler answers by calling updateViewWithData again.
     */
    private static final int HANDLER_LOAD_DONE = 1;
    private String title;
    private String picUrl;
    private Context mContext;
    private FrameLayout mLayoutNormal;
    private FrameLayout.LayoutParams fillParentLP;
    private FrameLayout.LayoutParams marginLP;
    private RelativeLayout mShoppingLayoutJijian;
    private ImageView mShoppingIconJijian;
    private TextView mShoppingTitleJijian;

    private TextView mBottomView;
    private LinearLayout mSmallLayout;
    private ImageView mSmallIcon;
    /**
     * Tied to the main looper, so every message it handles, including the view refresh, runs on
     * the UI thread.
     */
    private MyEventHandler mEventHandler = new MyEventHandler(getContext().getMainLooper());
    int titleSize;
    int appIconSize;

    public ShoppingView7(Context context) {
        super(context);
    }

    public ShoppingView7(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {	
        // Runs after the children are inflated, so every findViewById in initView finds the
        // inflated views.
        initView();
        super.onFinishInflate();
    }

    /** 初始化ICON */
    private void initView() {
        mContext = getContext();
        ImageLoader.setAppContext(mContext);
        titleSize = CellManager.getInstance(mContext).resetTextSize(ModeManager.getInstance(mContext).getCurrentMode().getModeIndex());
        // Ten pixels below the mode's app icon size; for example, 96 becomes 86, and that value
        // sizes both icon views.
        appIconSize = CellManager.getInstance(mContext).getAppIconSize(ModeManager.getInstance(mContext).getCurrentMode().getModeIndex()) - 10;

        mLayoutNormal = (FrameLayout)findViewById(R.id.shopping_layout);
        mBottomView = (TextView) findViewById(R.id.bottomInfo);
        mBottomView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
       
        int margin = (int) mContext.getResources().getDimension(R.dimen.cell_margin_half);
        
        // Created once and swapped onto mSmallLayout later: fillParentLP fills the cell, while
        // marginLP leaves cell_margin_half free on each side.
        fillParentLP = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        marginLP = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        marginLP.rightMargin = margin;
        marginLP.leftMargin = margin;
        marginLP.topMargin = margin;
        marginLP.bottomMargin = margin;
        
        mSmallLayout = (LinearLayout) findViewById(R.id.smallLayout);
        mSmallIcon = (ImageView) findViewById(R.id.smallIcon);
        LayoutParams lp = (LayoutParams) mSmallIcon.getLayoutParams();
        lp.height = lp.width = appIconSize;
        lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        // Takes the icon top padding for mode index 2, regardless of the current mode.
        lp.topMargin = CellManager.getInstance(mContext).getIconTopPadding(2);
        mSmallLayout.setLayoutParams(fillParentLP);
        
        mShoppingLayoutJijian = (RelativeLayout) findViewById(R.id.shoppingLayoutJijian);
        mShoppingIconJijian = (ImageView) findViewById(R.id.shoppingIconJijian);
        mShoppingTitleJijian = (TextView) findViewById(R.id.shoppingTitleJijian);
        RelativeLayout.LayoutParams jijianLp = (RelativeLayout.LayoutParams)mShoppingIconJijian.getLayoutParams();
        jijianLp.height = jijianLp.width = appIconSize;
        int topMargin = CellManager.getInstance(mContext).getIconTopPadding(ModeManager.getInstance(mContext).getCurrentMode().getModeIndex());
        // One padding value becomes both the icon's left margin and the title's left padding,
        // which keeps the two equal.
        jijianLp.leftMargin = topMargin;
        mShoppingTitleJijian.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        mShoppingTitleJijian.setPadding(topMargin, 0, 0, 0);
        mShoppingTitleJijian.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);

	    // Fills the views once at inflation time; being public, the method can be called again to
	    // re-read the stored values.
	    updateViewWithData();
    }

    public void updateViewWithData() {
        // Does nothing until initView has bound the views, since mBottomView is only assigned
        // there.
        if(mBottomView == null){
            return;
        }
        
        LauncherSharedPreference lsp = LauncherSharedPreference.getInstance(mContext);
 
    	title = lsp.getDesktopTitle(7);
        String bgColor = lsp.getDesktopBgColor(7);
        
        picUrl = lsp.getDesktopPicUrl(7);

    	// When the stored title is null or empty, both title views show the cell_title_shopping
    	// string instead.
    	if(title != null && title.length() != 0){
            mBottomView.setText(title);
            mShoppingTitleJijian.setText(title);
    	}else{
            mBottomView.setText(mContext.getString(R.string.cell_title_shopping));
            mShoppingTitleJijian.setText(mContext.getString(R.string.cell_title_shopping));
    	}
    	
     	// Mode index 0 shows only the jijian layout with the cell_bg_01 background; any other mode
     	// shows the normal layout with the small icon and the bottom text.
     	if(ModeManager.getInstance(mContext).getCurrentMode().getModeIndex() == 0){
            mLayoutNormal.setVisibility(View.GONE);
        	mShoppingLayoutJijian.setVisibility(View.VISIBLE);
            mShoppingLayoutJijian.setBackgroundResource(R.drawable.cell_bg_01);
        	
    		//尝试直接加载大图
	        if(picUrl != null){
	            // The callback sets a non-null drawable on the view it receives. A non-null return
	            // value is displayed immediately; otherwise desktop_7 stays until a callback
	            // replaces it.
	            Drawable d = ImageLoader.loadDrawable(picUrl, mShoppingIconJijian,new ImageCallback() {
	                @Override
	                public void imageLoaded(Drawable drawable, ImageView imageView,
	                        String url) {
	                    if(drawable!=null){
	                        imageView.setImageDrawable(drawable);
	                    }
	                }
	            });
	            if(d != null){
	                mShoppingIconJijian.setImageDrawable(d);
	            }else{
	                mShoppingIconJijian.setImageResource(R.drawable.desktop_7);
	            }
	        }else{
	            mShoppingIconJijian.setImageResource(R.drawable.desktop_7);
	        }
		}else{
			mLayoutNormal.setVisibility(View.VISIBLE);
			mSmallLayout.setVisibility(View.VISIBLE);
			// A non-empty color string insets mSmallLayout with marginLP and fills it with that
			// color; Color.parseColor throws IllegalArgumentException for a string it cannot
			// parse.
			if(bgColor != null && bgColor.length() != 0){	       
			    mSmallLayout.setLayoutParams(marginLP);
		        mSmallLayout.setBackgroundColor(Color.parseColor(bgColor));
		   	}else{
			    mSmallLayout.setLayoutParams(fillParentLP);
			    mSmallLayout.setBackgroundResource(R.drawable.cell_bg_01);
		   	}
  			// Hidden so that only one of the two layout forms shows at any time.
  			mShoppingLayoutJijian.setVisibility(View.GONE);
        	mBottomView.setVisibility(View.VISIBLE);
		
	        if(picUrl != null){
	            Drawable d = ImageLoader.loadDrawable(picUrl, mSmallIcon,new ImageCallback() {
	                @Override
	                public void imageLoaded(Drawable drawable, ImageView imageView,
	                        String url) {
	                    if(drawable!=null){
	                        imageView.setImageDrawable(drawable);
	                    }
	                }
	            });
	            if(d != null){
	                mSmallIcon.setImageDrawable(d);
	            }else{
	                mSmallIcon.setImageResource(R.drawable.desktop_7);
	            }
	        }else{
	            mSmallIcon.setImageResource(R.drawable.desktop_7);
	        }
		}

		
	}

    @Override
    public void onClick(View v) {
        int id = v.getId();
        
        switch(id){
        }
    }

    @Override
    public boolean onLongClick(View v) {
        int id = v.getId();

        switch(id){
        // Both container ids share one branch. Returning true consumes the long press, so no click
        // follows, while any other view returns false and the event passes on.
        case R.id.shoppingLayoutJijian:
        case R.id.shopping_layout:
            RuyiToast.show(mContext, "可在所有应用中点减号移除", 10000);
            return true;
        default:
            return false;
        }
    }

    /**
     * Main-thread handler that refreshes the cell on HANDLER_LOAD_DONE and ignores every other
     * message code.
     */
    private class MyEventHandler  extends Handler{
        public MyEventHandler(Looper looper){
            super(looper);
        }
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what){
            case HANDLER_LOAD_DONE:
                updateViewWithData();
                break;
            }
        }
    }

    /*图片的内存缓存区*/
    public class BitmapCache implements ImageCache {
        /**
         * Bitmap store for Volley's ImageCache interface, keyed by URL and capped at 10*1024*1024
         * = 10,485,760 bytes; a put that goes over the cap evicts the least recently used bitmaps.
         */
        private LruCache<String, Bitmap> mCache = new LruCache<String, Bitmap>(10*1024*1024){

            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Reports each bitmap's size in bytes, so the cap above is a byte budget; a
                // 100x100 ARGB_8888 bitmap has 400 row bytes and counts as 40,000.
                return value.getRowBytes() * value.getHeight();
            }

        };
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
