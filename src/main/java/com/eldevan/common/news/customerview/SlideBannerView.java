/*
 * Shows an image banner that rotates on its own and wraps around without end. setDataList builds
 * one ImageView per SlideDataModel, plus a copy of the last item in front and a copy of the first
 * item at the end, gives them to a ViewPager and adds one indicator dot per item. On page
 * selection, onPageSelected maps a copy back to its real page. When scrolling goes idle, the pager
 * jumps there without animation, and a main-looper Handler schedules a move to the next page after
 * mPagerSwitchingSpeed ms. A tap is resolved through the page's tag to its data item and passed to
 * OnBannerClickListener.
 */
package com.eldevan.common.news.customerview;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.eldevan.common.R;
import com.eldevan.common.news.model.SlideDataModel;
import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.common.utils.BitmapUtil;

import java.util.ArrayList;
import java.util.List;

public class SlideBannerView extends FrameLayout {

    /**
     * Message what for an automatic advance; arg1 carries the pager position to move to.
     */
    private static final int MSG_NEXT_PAGE = 1;

    private Context mContext;

    private Resources mResources;
    private FontManagerImpl mFontManager;
    private HeightManager mHeightManager;


    private FrameLayout mWholeLayout;
    private ViewPager mVPage;
    private LinearLayout viewGroupDots;
    private List<View> mViewList;

    private List<SlideDataModel> mDataList;
    private ImageView[] dots;
    /**
     * Delay in milliseconds between automatic page changes.
     */
    private int mPagerSwitchingSpeed = 5000; // 轮播图切换时间
    /**
     * Set by each selection and cleared by the next idle scroll state, so the wrap jump and
     * rescheduling run once per page change.
     */
    private boolean mIsChanged = false;

    /**
     * Pager position of the real page shown, counting the leading copy as 0; stays 0 until a page
     * is first selected, then lies in 1..item count.
     */
    private int mCurrentPagePosition; // 当前页索引
    private OnBannerClickListener mListener;
    /**
     * True until the first onPageSelected, which then runs the idle handling itself to start the
     * rotation timer.
     */
    private boolean mViewPagerFrist = true;

    public SlideBannerView(Context context) {
        super(context);
        initView(context);
    }

    public SlideBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SlideBannerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        this.mContext = context;
        this.mFontManager = FontManagerImpl.getInstance(context);
        this.mHeightManager = HeightManager.getInstance(this.mContext);
        this.mDataList = new ArrayList();

        LayoutInflater inflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.toutiao_bannerview, this);

        this.mResources = this.mContext.getResources();

        this.mFontManager.getLeleListTitleSize(HeightManager.LELE_MODE.Children);

        mWholeLayout = ((FrameLayout) findViewById(R.id.bannberlayout));
        // Fixes the banner height from HeightManager on the inflated layout.
        mWholeLayout.getLayoutParams().height = this.mHeightManager.getLeleViewHeight400();

        this.mVPage = ((ViewPager) findViewById(R.id.bannberViewPager));
        this.mVPage.requestDisallowInterceptTouchEvent(true);

        this.viewGroupDots = ((LinearLayout) findViewById(R.id.bannberDotsLayout));
    }


    /**
     * Replaces the data and rebuilds every page and dot; a null or empty list still yields one
     * placeholder page with no image URL and one dot.
     */
    public void setDataList(List<SlideDataModel> dataList) {
        this.mDataList = dataList;
        loadData();
    }

    private void loadData() {
        initViewPager();
        // Position 1 is the first real item; selecting it triggers onPageSelected, which starts
        // rotation.
        mVPage.setCurrentItem(1, true);
        initClickImgVListener();
    }

    private void initViewPager() {
        if (this.mViewList == null) {
            this.mViewList = new ArrayList();
        } else {
            this.mViewList.clear();
        }

        int count;
        // Null or empty data still builds one page so the pager and dot row are not empty.
        if (this.mDataList != null && this.mDataList.size() > 0) {
            count = this.mDataList.size();
        } else {
            count = 1;
        }
        this.dots = new ImageView[count];


        int dotSize = 10;
        // The value 10 is only a fallback when resources are absent; the margins below are raw
        // pixels.
        if (this.mResources != null)
            dotSize = (int) this.mResources.getDimension(R.dimen.news_dot_size);

        LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(dotSize,
                dotSize);

        dotParams.setMargins(4, 3, 4, 3);

        this.viewGroupDots.removeAllViews();

        // extra first/last pages let the pager wrap around endlessly
        addPage(count - 1);

        // Real pages sit at pager positions 1..count, and dot j belongs to position j+1; with 3
        // items the page tags at positions 0..4 are 2,0,1,2,0.
        for (int j = 0; j < count; j++) {
            addPage(j);
            addPageDot(j, dotParams);
        }
        addPage(0);


        this.mVPage.setAdapter(this.adapter);
        this.mVPage.setOnPageChangeListener(this.pageChangeListener);
    }

    /**
     * Animates to mCurrentPagePosition and replaces any pending advance with one for the following
     * position; with no data it does nothing, so a placeholder banner never rotates.
     */
    public void setCurrentItem() {
        if ((this.mDataList != null) && (this.mDataList.size() > 0)) {
            this.mVPage.setCurrentItem(this.mCurrentPagePosition, true);
            this.mMyHandler.removeMessages(MSG_NEXT_PAGE);
            Message message = this.mMyHandler.obtainMessage(MSG_NEXT_PAGE, this.mCurrentPagePosition + 1, 0);
            this.mMyHandler.sendMessageDelayed(message, this.mPagerSwitchingSpeed);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts the rotation that onDetachedFromWindow stopped.
        if (this.mCurrentPagePosition > 0) {
            setCurrentItem();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops the pending advance so the handler stops paging a view that is off screen.
        this.mMyHandler.removeMessages(MSG_NEXT_PAGE);
        super.onDetachedFromWindow();
    }

    private void addPage(int index) {
        ImageView img = new ImageView(this.mContext);
        // The tag is the data index, so each wrap copy carries the index of the item it mirrors
        // and a click on it resolves to the same model.
        img.setTag(Integer.valueOf(index));

        img.setScaleType(ImageView.ScaleType.CENTER_CROP);

        String url = null;
        if ((this.mDataList != null) && (this.mDataList.size() > 0))
            url = this.mDataList.get(index).getPic();
        BitmapUtil.getImageDrawable(this.mContext, null, img, url);

        this.mViewList.add(img);
    }

    private void addPageDot(int index,
                                      LinearLayout.LayoutParams params) {
        ImageView imagedot = new ImageView(this.mContext);

        imagedot.setLayoutParams(params);
        this.dots[index] = imagedot;
        this.dots[index].setTag(Integer.valueOf(index));

        // Dot 0 starts highlighted to match the initial position 1.
        if (index == 0) {
            this.dots[index].setBackgroundResource(R.drawable.newscenter_dotc);
        } else {
            this.dots[index].setBackgroundResource(R.drawable.newscenter_dotn);
        }
        this.viewGroupDots.addView(this.dots[index]);
    }

    /**
     * Every page, including both copies, gets a listener; the data item is looked up from the tag
     * at click time.
     */
    private void initClickImgVListener() {
        int count = this.mViewList.size();
        for (int j = 0; j < count; j++) {
            this.mViewList.get(j).setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // Taps on the placeholder page built for empty data are ignored.
                    if (SlideBannerView.this.mDataList == null || SlideBannerView.this.mDataList.isEmpty()) {
                        return;
                    }

                    if (SlideBannerView.this.mListener != null) {
                        SlideBannerView.this.mListener.OnClickListener(SlideBannerView.this.mDataList.get(((Integer) view.getTag()).intValue()));
                    }
                }
            });
        }
    }


    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        public void onPageScrollStateChanged(int state) {
            // Acts only on the first idle state after a selection: the non-animated jump moves
            // from a copy to its real position, then the next advance is queued for position + 1.
            // With 3 items, swiping from 3 to 4 selects 4, which maps to 1, and on idle the pager
            // jumps from 4 to 1.
            if ((state == ViewPager.SCROLL_STATE_IDLE) && (SlideBannerView.this.mIsChanged)) {
                SlideBannerView.this.mIsChanged = false;

                SlideBannerView.this.mVPage.setCurrentItem(
                        SlideBannerView.this.mCurrentPagePosition, false);

                SlideBannerView.this.mMyHandler.removeMessages(MSG_NEXT_PAGE);
                Message message = SlideBannerView.this.mMyHandler.obtainMessage(MSG_NEXT_PAGE, SlideBannerView.this.mCurrentPagePosition + 1, 0);
                SlideBannerView.this.mMyHandler.sendMessageDelayed(message, SlideBannerView.this.mPagerSwitchingSpeed);
            }
        }

        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        public void onPageSelected(int position) {
            SlideBannerView.this.mIsChanged = true;

            // getCount() - 2 equals the item count; the trailing copy maps to 1 and the leading
            // copy to the last real page, so with 3 items 4→1, 0→3, 2→2.
            if (position > -2 + SlideBannerView.this.adapter.getCount()) {
                SlideBannerView.this.mCurrentPagePosition = 1;
            }
            else if (position < 1) {
                SlideBannerView.this.mCurrentPagePosition = -2 + SlideBannerView.this.adapter.getCount();
            } else {
                SlideBannerView.this.mCurrentPagePosition = position;
            }

            // Converts pager position 1..count to dot index 0..count-1.
            int selectedDot = SlideBannerView.this.mCurrentPagePosition - 1;
            SlideBannerView.this.dots[selectedDot].setBackgroundResource(R.drawable.newscenter_dotc);

            for (int j = 0; j < SlideBannerView.this.dots.length; j++) {
                if (selectedDot != j) {
                    SlideBannerView.this.dots[j].setBackgroundResource(R.drawable.newscenter_dotn);
                }
            }

            if (SlideBannerView.this.mViewPagerFrist) {
                SlideBannerView.this.mViewPagerFrist = false;
                onPageScrollStateChanged(ViewPager.SCROLL_STATE_IDLE);
            }
        }
    };


    /**
     * Serves the prebuilt views in mViewList, so getCount is item count + 2, or 3 for empty data.
     */
    PagerAdapter adapter = new PagerAdapter() {

        @Override
        public int getCount() {
            return SlideBannerView.this.mViewList.size();
        }

        @Override
        public void destroyItem(View container, int position, Object object) {

            // The position is checked because initViewPager clears and refills mViewList, so an
            // old position can exceed the new size.
            if ((SlideBannerView.this.mViewList != null) && (SlideBannerView.this.mViewList.size() > position))
                ((ViewPager) container).removeView(SlideBannerView.this.mViewList.get(position));
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(
                    SlideBannerView.this.mViewList.get(position), 0);
            // The view itself is the page key, matched by identity in isViewFromObject.
            return SlideBannerView.this.mViewList.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    };

    /**
     * Runs on the main looper so every page change happens on the UI thread.
     */
    private MyHandler mMyHandler = new MyHandler(Looper.getMainLooper());

    private class MyHandler extends Handler {

        public MyHandler(Looper looper) {
            super(looper);
        }

        /**
         * An advance sets the target from arg1, and setCurrentItem queues the next one, forming
         * the loop. With 3 items at position 3, arg1 = 4 animates onto the trailing copy;
         * selection maps it to 1, the idle jump lands on 1, and the next message carries 2.
         */
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                default:
                    return;
                case MSG_NEXT_PAGE:
                    SlideBannerView.this.mIsChanged = true;
                    SlideBannerView.this.mCurrentPagePosition = msg.arg1;
                    SlideBannerView.this.setCurrentItem();
                    return;
            }
        }
    }

    public void setOnBannerClickListener(OnBannerClickListener listener) {
        this.mListener = listener;
    }

    /**
     * Receives the SlideDataModel behind the tapped page.
     */
    public static abstract interface OnBannerClickListener {
        public abstract void OnClickListener(SlideDataModel model);
    }
}
