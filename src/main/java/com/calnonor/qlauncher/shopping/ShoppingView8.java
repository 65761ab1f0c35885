/*
 * Shows launcher desktop cell 8 as a title plus an icon, in one of two layouts. onFinishInflate
 * calls initView, which finds the child views, sizes the text and icon from CellManager for the
 * current mode, builds two layout-param variants and then calls updateViewWithData.
 * updateViewWithData reads cell 8's title, background colour and picture URL from
 * LauncherSharedPreference. Mode index 0 shows the jijian layout; any other mode shows the normal
 * layout. Icons come from ImageLoader, falling back to desktop_8, and a long press on either
 * layout shows a toast.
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
import android.view.ViewGroup;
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

public class ShoppingView8 extends LinearLayout implements View.OnClickListener, View.OnLongClickListener {

    /**
     * Message code that makes MyEventHandler rerun updateViewWithData on the main thread.
     */
    private static final int HANDLER_LOAD_DONE = 1;

    private Context mContext = null;

    private String title = null;
    private String picUrl = null;
    /**
     * Raw pixel sizes computed once in initView from CellManager for the mode that is active at
     * inflation time.
     */
    int titleSize, appIconSize;
    private FrameLayout mLayoutNormal;
    private TextView mBottomView; //默认样式标题
    /**
     * fillParentLP fills the cell, and marginLP fills it inset by half the cell margin on every
     * side; updateViewWithData swaps between them for mSmallLayout depending on whether a
     * background colour is configured.
     */
    private FrameLayout.LayoutParams fillParentLP, marginLP;
    private LinearLayout mSmallLayout;
    private ImageView mSmallIcon;

    // for jijian
    private RelativeLayout mShoppingLayoutJijian;
    private ImageView mShoppingIconJijian;
    private TextView mShoppingTitleJijian;
    /**
     * Field initializers run after the super constructor, so getContext() is already valid here;
     * binding to the main looper makes handleMessage run on the UI thread.
     */
    private MyEventHandler mEventHandler = new MyEventHandler(getContext().getMainLooper());

    public ShoppingView8(Context context, AttributeSet atts) {
        super(context, atts);
    }

    public ShoppingView8(Context context) {
        super(context);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        switch (viewId) {
            case R.id.shoppingLayoutJijian:

                break;
            case R.id.shopping_layout:
                break;
        }
    }

    @Override
    protected void onFinishInflate() {
        // initView runs when inflation has finished, so the findViewById lookups in it can find
        // the XML children.
        initView();
        super.onFinishInflate();
    }

    @Override
    public boolean onLongClick(View v) {
        int viewId = v.getId();
        switch (viewId) {
            case R.id.shoppingLayoutJijian:
            case R.id.shopping_layout:
                // Both cell layouts share this message; returning true consumes the long press so
                // the click callback is not also delivered.
                RuyiToast.show(mContext, "可在所有应用中点减号移除",
                               10000);
                return true;
        }
        return false;
    }

    private void initView() {
        // mContext is assigned inside this call, and every later method reads mContext, so
        // initView must run before updateViewWithData can do any work.
        ImageLoader.setAppContext(mContext = getContext());
        int currIndex = ModeManager.getInstance(mContext).getCurrentMode().getModeIndex();
        CellManager cellMgr = CellManager.getInstance(mContext);
        titleSize = cellMgr.resetTextSize(currIndex);
        // The icon is 10 px smaller than the cell's app icon size, e.g. a 96 px cell icon becomes
        // 86 px.
        appIconSize = cellMgr.getAppIconSize(currIndex) - 10; //小图标改小点

        mLayoutNormal = (FrameLayout) findViewById(R.id.shopping_layout);
        mBottomView = (TextView) findViewById(R.id.bottomInfo);
        // COMPLEX_UNIT_PX makes titleSize count as raw pixels rather than sp, so font scaling is
        // not applied again.
        mBottomView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize); //Normal模式下要控制文字大小

        int margin = (int) mContext.getResources().getDimension(R.dimen.cell_margin_half);
        fillParentLP = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        marginLP = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The chained assignment gives all four sides the same half-cell margin.
        marginLP.rightMargin = marginLP.leftMargin = marginLP.topMargin = marginLP.bottomMargin = margin;

        mSmallLayout = (LinearLayout) findViewById(R.id.smallLayout);

        mSmallIcon = (ImageView) findViewById(R.id.smallIcon);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mSmallIcon.getLayoutParams();
        lp.width = lp.height = appIconSize;
        lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        // The top padding always comes from index 2 here, whereas the jijian icon below uses the
        // current mode index.
        lp.topMargin = cellMgr.getIconTopPadding(2); //Normal模式下要控制上间距，不然加了标题之后显示不下

        // Starts in the no-margin state; updateViewWithData may switch this to marginLP once a
        // background colour is known.
        mSmallLayout.setLayoutParams(fillParentLP);


        //jijian
        mShoppingLayoutJijian = (RelativeLayout) findViewById(R.id.shoppingLayoutJijian);
        mShoppingIconJijian = (ImageView) findViewById(R.id.shoppingIconJijian);
        mShoppingTitleJijian = (TextView) findViewById(R.id.shoppingTitleJijian);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mShoppingIconJijian.getLayoutParams();
        layoutParams.width = layoutParams.height = appIconSize;
        // The same value serves as both the icon's left margin and the title's left padding, so
        // the icon and the text keep matching spacing from the left.
        int leftMargin = cellMgr.getIconTopPadding(currIndex);
        layoutParams.leftMargin = leftMargin;

        mShoppingTitleJijian.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        mShoppingTitleJijian.setPadding(leftMargin, 0, 0, 0); //设置文字与左边的间距
        mShoppingTitleJijian.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);

        // Fills in the views for the first time from the stored preferences.
        updateViewWithData();
    }

    public void updateViewWithData() {

        // mBottomView stays null until initView runs, so a call that arrives before inflation
        // finishes does nothing.
        if (mBottomView == null) {
            return;
        }
        LauncherSharedPreference lsp = LauncherSharedPreference.getInstance(mContext);
        title = lsp.getDesktopTitle(8);
        String backgroundColor = lsp.getDesktopBgColor(8);

        // A null or empty stored title falls back to the cell_title_shopping string, and both
        // layouts get the same text.
        if (null != title && title.length() != 0) {
            mBottomView.setText(title);
            mShoppingTitleJijian.setText(title);
        } else {
            mBottomView.setText(mContext.getString(R.string.cell_title_shopping));
            mShoppingTitleJijian.setText(mContext.getString(R.string.cell_title_shopping));
        }
        picUrl = lsp.getDesktopPicUrl(8);

        // The mode is read fresh on each call, so a mode change takes effect on the next refresh,
        // while the sizes computed in initView stay as they were.
        if ((ModeManager.getInstance(mContext).getCurrentMode().getModeIndex() == 0)) {
            mLayoutNormal.setVisibility(View.GONE);
            mShoppingLayoutJijian.setVisibility(View.VISIBLE);

            mShoppingLayoutJijian.setBackgroundResource(R.drawable.cell_bg_01);
            if (picUrl != null) {
                // When loadDrawable returns a drawable it is shown at once; otherwise desktop_8 is
                // shown now, and the callback replaces it later if a non-null image arrives.
                Drawable drawable = ImageLoader.loadDrawable(picUrl, mShoppingIconJijian, new ImageLoader.ImageCallback() {
                    @Override
                    public void imageLoaded(Drawable imageDrawable, ImageView imageView, String imageUrl) {
                        if (imageDrawable != null) {
                            imageView.setImageDrawable(imageDrawable);
                        }
                    }
                });
                if (drawable != null) {
                    mShoppingIconJijian.setImageDrawable(drawable);
                } else {
                    mShoppingIconJijian.setImageResource(R.drawable.desktop_8);
                }
            } else {
                mShoppingIconJijian.setImageResource(R.drawable.desktop_8);
            }

        } else {
            mLayoutNormal.setVisibility(View.VISIBLE);
            mSmallLayout.setVisibility(View.VISIBLE);

            // Color.parseColor accepts strings such as #RRGGBB or #AARRGGBB and throws
            // IllegalArgumentException for anything else that is non-empty.
            if (backgroundColor != null && backgroundColor.length() != 0) {
                mSmallLayout.setLayoutParams(marginLP); //有背景色，需加空白区域
                mSmallLayout.setBackgroundColor(Color.parseColor(backgroundColor));
            } else {
                mSmallLayout.setLayoutParams(fillParentLP); //无背景色，需去掉空白区域，不然有问题
                mSmallLayout.setBackgroundResource(R.drawable.cell_bg_05);
            }

            mShoppingLayoutJijian.setVisibility(View.GONE);
            mBottomView.setVisibility(View.VISIBLE);
            //for normal
            if (picUrl != null) {
                // Same load pattern as the jijian branch, targeting the normal layout's small
                // icon.
                Drawable drawable = ImageLoader.loadDrawable(picUrl, mSmallIcon, new ImageLoader.ImageCallback() {
                    @Override
                    public void imageLoaded(Drawable imageDrawable, ImageView imageView, String imageUrl) {
                        if (imageDrawable != null) {
                            imageView.setImageDrawable(imageDrawable);
                        }
                    }
                });
                if (drawable != null) {
                    mSmallIcon.setImageDrawable(drawable);
                } else {
                    mSmallIcon.setImageResource(R.drawable.desktop_8);
                }
            } else {
                mSmallIcon.setImageResource(R.drawable.desktop_8);
            }
        }
    }

    /**
     * Inner handler on the main looper; it reacts only to HANDLER_LOAD_DONE and ignores any other
     * message code.
     */
    private class MyEventHandler extends Handler {
        public MyEventHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == HANDLER_LOAD_DONE) {
                updateViewWithData();
            }
        }
    }

    /**
     * Volley ImageCache backed by an LruCache whose budget is 10 * 1024 * 1024 = 10485760 bytes.
     */
    public class BitmapCache implements com.android.volley.toolbox.ImageLoader.ImageCache {
        private LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(10 * 1024 * 1024) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // The entry cost is the bitmap's byte count, e.g. a 100x100 ARGB_8888 bitmap is
                // 400 * 100 = 40000 bytes, so about 262 such bitmaps fit before the least recently
                // used ones are evicted.
                return value.getRowBytes() * value.getHeight();
            }
        };

        @Override
        public Bitmap getBitmap(String key) {
            // Returns null on a miss, which tells Volley to fetch the image.
            return cache.get(key);
        }

        @Override
        public void putBitmap(String key, Bitmap value) {
            cache.put(key, value);
        }

    }
}
