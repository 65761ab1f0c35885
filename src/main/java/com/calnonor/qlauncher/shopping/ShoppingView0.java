/*
 * Builds a launcher cell that shows a title and a picture stored in preference slot 0. Once
 * inflation is done, initView finds the child views, sizes the icons and text from CellManager
 * values for the current mode, then calls updateViewWithData. updateViewWithData picks a layout by
 * mode index: mode 0 shows the RelativeLayout with the icon beside the title, and any other mode
 * shows the FrameLayout with a colored or default panel and a bottom title. Icons come from
 * ImageLoader.loadDrawable, with desktop_0 as the fallback. A main-looper Handler reruns
 * updateViewWithData on HANDLER_LOAD_DONE, and BitmapCache is a URL-keyed LRU bitmap cache bounded
 * by bytes.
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
import android.widget.Toast;

import com.eldevan.common.imageloader.ImageLoader;
import com.eldevan.common.widget.RuyiToast;
import com.calnonor.qlauncher.CellManager;
import com.calnonor.qlauncher.LauncherSharedPreference;
import com.calnonor.qlauncher.ModeManager;
import com.calnonor.qlauncher.R;

/**
 * Click and long-click handling both branch on the view id, matching only shoppingLayoutJijian and
 * shopping_layout.
 */
public class ShoppingView0  extends LinearLayout 
                        implements View.OnClickListener, View.OnLongClickListener{
    
    private Context mContext;
    private TextView mBottomView;
    private LinearLayout mSmallLayout;
    private ImageView mSmallIcon;
    /**
     * Two reusable params for mSmallLayout: fillParentLP has no margins, and marginLP has
     * cell_margin_half on every side; updateViewWithData swaps between them.
     */
    private FrameLayout.LayoutParams fillParentLP;
    private FrameLayout.LayoutParams marginLP;
    // ---------------------------------------------------
    /*
     * 网络数据UI相关变量
     */
    private static final int HANDLER_LOAD_DONE = 1; 
    /**
     * Java runs field initializers after the super constructor returns, so getContext() is already
     * set here; the main looper makes handleMessage run on the UI thread.
     */
    private MyEventHandler mEventHandler = new MyEventHandler(getContext()
            .getMainLooper());
    
    private ImageView mShoppingIconJijian;
    private TextView mShoppingTitleJijian;
    private RelativeLayout mShoppingLayoutJijian;   
    /**
     * title and picUrl hold the values read by the most recent updateViewWithData call.
     */
    private String title;
    private String picUrl;  
    private FrameLayout mLayoutNormal;
    /**
     * Holds CellManager's icon size for the current mode minus 10, so a size of 96 becomes 86.
     */
    int appIconSize;
    int titleSize;

    public ShoppingView0(Context context) {
        super(context);
    }
    
    public ShoppingView0(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override  
    protected void onFinishInflate(){
        // initView runs after inflation has added the children, so every findViewById below can
        // find its view.
        initView();  
        super.onFinishInflate();  
    }
    
    /**
     * 初始化视图
     */
    private void initView() {
        mContext = getContext();
        // Set before any loadDrawable call, which updateViewWithData makes at the end of this
        // method.
        ImageLoader.setAppContext(mContext);
        // titleSize is later applied with COMPLEX_UNIT_PX, so CellManager's value is used as raw
        // pixels.
        titleSize = CellManager.getInstance(mContext).resetTextSize(
                ModeManager.getInstance(mContext).getCurrentMode().getModeIndex());
        appIconSize = CellManager.getInstance(mContext).getAppIconSize(
                ModeManager.getInstance(mContext).getCurrentMode().getModeIndex())-10;
        
        mLayoutNormal = (FrameLayout) findViewById(R.id.shopping_layout);
        mBottomView = (TextView) findViewById(R.id.bottomInfo);
        mBottomView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
        
        mSmallLayout = (LinearLayout) findViewById(R.id.smallLayout);
        mSmallIcon = (ImageView) findViewById(R.id.smallIcon);
        int margin = (int) mContext.getResources().getDimension(R.dimen.cell_margin_half);
        fillParentLP = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        marginLP = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        marginLP.rightMargin = margin;
        marginLP.leftMargin = margin;
        marginLP.topMargin = margin;
        marginLP.bottomMargin = margin;
        
        // Starting state only; updateViewWithData replaces these params whenever a background
        // color is configured.
        mSmallLayout.setLayoutParams(fillParentLP);        
        // The cast needs smallIcon's parent in the layout XML to be a LinearLayout, and it throws
        // ClassCastException otherwise.
        LinearLayout.LayoutParams iconParams = (LinearLayout.LayoutParams) 
               mSmallIcon.getLayoutParams();
        iconParams.width = appIconSize;
        iconParams.height = appIconSize;
        iconParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        // Passes the fixed index 2 instead of the current mode index, so this top margin does not
        // change with the mode.
        iconParams.topMargin = CellManager.getInstance(mContext).getIconTopPadding(2);
        
        mShoppingLayoutJijian = (RelativeLayout) findViewById(R.id.shoppingLayoutJijian);
        mShoppingIconJijian = (ImageView) findViewById(R.id.shoppingIconJijian);
        mShoppingTitleJijian = (TextView) findViewById(R.id.shoppingTitleJijian);
        RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) 
                mShoppingIconJijian.getLayoutParams();
        relativeParams.width = appIconSize;
        relativeParams.height = appIconSize;
        // The mode's icon top padding is reused as the icon's left margin and as the title's left
        // padding, which keeps the icon and the text evenly inset.
        int leftMargin = CellManager.getInstance(mContext).getIconTopPadding(
                ModeManager.getInstance(mContext).getCurrentMode().getModeIndex());
        relativeParams.leftMargin = leftMargin;
        mShoppingTitleJijian.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        mShoppingTitleJijian.setPadding(leftMargin, 0, 0, 0);
        mShoppingTitleJijian.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
    
        // Fills in the text and images at once, so the cell never shows empty after inflation.
        updateViewWithData();
    }
    
    /*
     * 将读取出来的信息设置到视图控件中
     */
    public void updateViewWithData() {        
        // mBottomView is assigned only in initView, so this guard stops the method if it is called
        // before inflation finishes.
        if(null == mBottomView){
            Toast.makeText(getContext(), "NULL", Toast.LENGTH_SHORT).show();
            return;
        }
               
        // Index 0 selects this cell's entries; ShoppingView1 reads slot 1 the same way.
        LauncherSharedPreference preference = LauncherSharedPreference.getInstance(mContext);
        title = preference.getDesktopTitle(0);
        String bgColor = preference.getDesktopBgColor(0);
        picUrl = preference.getDesktopPicUrl(0);
       
        // A null or empty title falls back to cell_title_shopping in both text views, so either
        // layout shows a label.
        if(title != null && title.length() != 0){      
            mBottomView.setText(title);
            mShoppingTitleJijian.setText(title);
        }else{
            mBottomView.setText(mContext.getString(R.string.cell_title_shopping));
            mShoppingTitleJijian.setText(mContext.getString(R.string.cell_title_shopping));
        }
        
        Drawable defaultDrawable;
        // Only mode index 0 uses the RelativeLayout; every other index uses the FrameLayout with
        // the bottom title.
        if(ModeManager.getInstance(mContext).getCurrentMode().getModeIndex() == 0){
            mLayoutNormal.setVisibility(View.GONE);
            mShoppingLayoutJijian.setVisibility(View.VISIBLE);
            mShoppingLayoutJijian.setBackgroundResource(R.drawable.cell_bg_06);
            if(picUrl != null){
                // The callback puts any non-null drawable it receives on the passed ImageView; the
                // value returned here is applied at once, and a null return gives desktop_0.
                defaultDrawable = ImageLoader.loadDrawable(picUrl, mShoppingIconJijian, new ImageLoader.ImageCallback() {
                    
                    @Override
                    public void imageLoaded(Drawable imageDrawable, ImageView imageView, String imageUrl) {
                        if(imageDrawable != null){
                            imageView.setImageDrawable(imageDrawable);
                        }                   
                    }
                });
                if(defaultDrawable != null){
                    mShoppingIconJijian.setImageDrawable(defaultDrawable);
                }else{
                    mShoppingIconJijian.setImageResource(R.drawable.desktop_0);
                }
            }else{
                mShoppingIconJijian.setImageResource(R.drawable.desktop_0);
            }           
        }else{
            mLayoutNormal.setVisibility(View.VISIBLE);
            mSmallLayout.setVisibility(View.VISIBLE);
            // A non-empty color insets the panel with marginLP; Color.parseColor accepts forms
            // such as "#FF8800" and throws IllegalArgumentException on an unknown format.
            if(bgColor != null && bgColor.length()!= 0){
                mSmallLayout.setLayoutParams(marginLP);
                mSmallLayout.setBackgroundColor(Color.parseColor(bgColor));
            }else{
                // With no color, the panel fills the cell and takes the cell_bg_06 drawable
                // instead.
                mSmallLayout.setLayoutParams(fillParentLP);
                mSmallLayout.setBackgroundResource(R.drawable.cell_bg_06);
            }
            mShoppingLayoutJijian.setVisibility(View.GONE);
            mBottomView.setVisibility(View.VISIBLE);
            // A null picUrl skips loading and shows desktop_0; an empty string is still passed to
            // the loader.
            if(picUrl != null){
                defaultDrawable = ImageLoader.loadDrawable(picUrl, mSmallIcon, new ImageLoader.ImageCallback() {
                    
                    @Override
                    public void imageLoaded(Drawable imageDrawable, ImageView imageView, String imageUrl) {
                        if(imageDrawable != null){
                            imageView.setImageDrawable(imageDrawable);
                        }                   
                    }
                });
                
                if(defaultDrawable != null){
                    mSmallIcon.setImageDrawable(defaultDrawable);
                }else{
                    mSmallIcon.setImageResource(R.drawable.desktop_0);
                }
            }else{
                mSmallIcon.setImageResource(R.drawable.desktop_0);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()){
        case R.id.shoppingLayoutJijian:
        case R.id.shopping_layout:
               
            break;
        default:
            break;
        }      
    }
    
    /**
     * Returns true for the two cell layouts so the long press is consumed, and false for any other
     * id so it can be handled elsewhere.
     */
    @Override
    public boolean onLongClick(View view) {
        switch(view.getId()){
            case R.id.shoppingLayoutJijian:
            case R.id.shopping_layout:
                String strHint = "可在所有应用中点减号移除";
                 
                // Shows the fixed hint through RuyiToast, passing 10000 as the third argument.
                RuyiToast.show(mContext, strHint, 10000);
                return true;
        }
        return false;
    }
    
    /**
     * 事件处理类，更新UI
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
    
    /**
     * 图片最大缓存
     */
    public class BitmapCache implements com.android.volley.toolbox.ImageLoader.ImageCache {
        private LruCache<String, Bitmap> mCache;
        public BitmapCache(){
            // The limit is in bytes because sizeOf returns bytes: 10 * 1024 * 1024 = 10485760.
            int maxSize = 10 * 1024 * 1024;//10M的缓存
            mCache = new LruCache<String, Bitmap>(maxSize){
                @Override
                protected int sizeOf(String key, Bitmap bitmap) {
                    // A bitmap's cost is its pixel memory: a 100x100 ARGB_8888 bitmap has 400 row
                    // bytes times 100 rows, or 40000, so about 262 of them fit.
                    return bitmap.getRowBytes() * bitmap.getHeight();
                }               
            };          
        }
        @Override
        public Bitmap getBitmap(String url) {
            // LruCache.get returns null on a miss and marks a hit as most recently used.
            return mCache.get(url);
        }

        @Override
        public void putBitmap(String url, Bitmap bitmap) {
            // After the put, least recently used entries are evicted until the total size is back
            // within 10485760.
            mCache.put(url, bitmap);
        }       
    }

}
