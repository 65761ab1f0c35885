/*
 * Hosts a horizontal strip of category tabs above a ViewPager with one ThemeFragment per category.
 * onCreate sizes the tabs, sets up the title bar and strip, then starts a worker thread that
 * fetches categories from the server or from a local cache. The thread appends a local entry and
 * posts the list to a handler on the main looper. The handler stores the list, rebuilds the tabs
 * and only then installs a new pager adapter. Tab clicks move the pager, and page changes move the
 * indicator, recolour the tabs and scroll the strip. Network-connected broadcasts clear the list
 * and fetch it again, at most once per 5 seconds of broadcast activity.
 */
package com.calnonor.qlauncher.ruyiMarket;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.common.imageloader.NewsImageLoader;
import com.eldevan.common.network.HttpUtilities;
import com.eldevan.common.news.customerview.TabScrollView;
import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.common.widget.GiftTitleBarView;
import com.umeng.analytics.MobclickAgent;
import com.calnonor.qlauncher.R;
import com.calnonor.qlauncher.ruyiMarket.bean.ThemeCategoryModel;
import com.calnonor.qlauncher.ruyiMarket.common.MarketUtils;

import java.util.ArrayList;
import java.util.List;

public class ThemeMainActivity extends FragmentActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
    public static String EXTRA_TITLE = "extra_title";
    /**
     * Message codes; handleMessage acts only on GET_CATEGORY.
     */
    private final int GET_CATEGORY = 0;
    private final int GET_CHANNEL = 1;
    private final int LOAD_CHANNEL_FROM_SERVER = 2;
    private final int GET_CHANNEL_CONNECT = 3;
    private ViewPager mNewsPager;
    private HeightManager mHeightManager;
    private TabScrollView mSubscriptionTabView2;
    private ImageView mSubscriptinAnimationImgeView2;
    private LinearLayout mRadioGroup_content2;
    private Resources mResources;
    /**
     * Nine tenths of the screen width, for example 1080 * 9 / 10 = 972.
     */
    private int mImageWidth;
    private int mTabHeight;
    private int mArrowHeight;
    private RelativeLayout mStrategyTabLayout2;
    private int mScreenWidth;
    /**
     * Replaced on the main thread with lists built by worker threads, and read by the tab strip
     * and the pager adapter. The appended
     * local entry is always the last element.
     */
    List<ThemeCategoryModel> categoryList = new ArrayList<ThemeCategoryModel>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.toutiao_main_activity);
        // Puts analytics into manual page collection; onPause reports the pause.
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.LEGACY_MANUAL);
        NewsImageLoader.setContext(getApplicationContext());
        mResources = getResources();
        mHeightManager = HeightManager.getInstance(this);
        mImageWidth = mResources.getDisplayMetrics().widthPixels * 9 / 10;
        mTabHeight = mHeightManager.getLeleViewHeight120();
        mArrowHeight = mHeightManager.getLeleViewHeight60();
        mScreenWidth = mHeightManager.getScreenWidth();

        // Assumes three tabs until initTabView recomputes from the real count. On a 1080px screen
        // each tab is 360px, and the padding centres the indicator, which is getLeleViewWidth60
        // wide, within its tab.
        mOneSubscriptionTabWidth = mScreenWidth / 3;
        mTabImgSelectPadding = (mOneSubscriptionTabWidth - mHeightManager.getLeleViewWidth60()) / 2;

        initView();
        // Must follow initView, because the handler this thread posts to builds tabs into views
        // that initView finds.
        new GetThemeCategoryThread().start();

        IntentFilter filter = new IntentFilter();
        filter.addAction("cellular.network.connected");
        filter.addAction("wireless.network.connected");
        // Registered here and unregistered in onDestroy, so the receiver lives as long as the
        // activity.
        registerReceiver(mBroadcastReceiver, filter);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private void initView() {
        final GiftTitleBarView titleBar = (GiftTitleBarView) findViewById(R.id.topBar);
        // The title text comes from EXTRA_TITLE in the launching intent.
        titleBar.setTitleMidText(getIntent().getStringExtra(EXTRA_TITLE));
        titleBar.setTitleMidTextColor(getResources().getColor(R.color.black));
        titleBar.setTitleOperationShow(false);
        titleBar.setTitleBackground(R.color.white, true);
        titleBar.setTitleBackImageRes(R.drawable.happy_title_back_normal);
        titleBar.setOnTitleListener(new GiftTitleBarView.OnTitleListener() {
            @Override
            public void onTitleBackClickListener() {
                finish();
            }

            @Override
            public void onTitleOperationClickListener() {

            }
        });

        mNewsPager = (ViewPager) findViewById(R.id.news_page);
        mStrategyTabLayout2 = (RelativeLayout) findViewById(R.id.strategyTabLayout2);
        ViewGroup.LayoutParams lp = mStrategyTabLayout2.getLayoutParams();
        // Sets the height on the existing params object; it takes effect at the next layout pass.
        lp.height = mTabHeight;
        initSubTabScrollView();
    }

    /**
     * Called only from the handler, after the tabs exist. It always builds a new adapter, so a
     * refetch replaces every page, and it always returns true.
     */
    private boolean initData() {
        mNewsPager.setOffscreenPageLimit(2);
        mNewsPager.setCurrentItem(0);
        mNewsPager.setOnPageChangeListener(this);
        mStrategyFragmentPagerAdapter = new MainFragmentPagerAdapter(getSupportFragmentManager());
        mNewsPager.setAdapter(mStrategyFragmentPagerAdapter);

        // Reset so the indicator animation starts from the first tab.
        mCurrentSubPage = 0;
        setSubscriptionSelectPage2(0);
        return true;
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int arg0) {
        // Keeps the tab strip in step with pages changed by swiping or by setCurrentItem.
        setSubscriptionSelectPage2(arg0);
        mCurrentSubPage = arg0;
    }

    private class GetThemeCategoryThread extends Thread {
        private static final String TAG = "GetThemeCategoryThread";

        public GetThemeCategoryThread() {
        }

        @Override
        public void run() {
            super.run();
            List<ThemeCategoryModel> list;
            // Connectivity at the moment the thread runs decides between the server list and the
            // cached one.
            if (HttpUtilities.isNetworkConnected(ThemeMainActivity.this)) {
                list = MarketUtils.getThemeCategory(ThemeMainActivity.this);
            } else {
                list = MarketUtils.getThemeCategoryFromLocal(ThemeMainActivity.this);
            }
            // The local entry has a null id and is always appended last; getItem relies on that
            // position to mark its fragment as local.
            ThemeCategoryModel tc = new ThemeCategoryModel();
            tc.id = null;
            tc.name = "本地";
            list.add(tc);
            // Posted to the main-looper handler because the list goes on to drive view changes.
            mEventHander.obtainMessage(GET_CATEGORY, list).sendToTarget();
        }
    }

    private class MyEventHandler extends Handler {

        public MyEventHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GET_CATEGORY:
                    // categoryList is replaced before initTabView and initData run, because both
                    // read it.
                    categoryList = (List<ThemeCategoryModel>) msg.obj;
                    initTabView();
                    initData();
                    break;
                default:
                    break;
            }
        }
    }

    private MyEventHandler mEventHander = new MyEventHandler(Looper.getMainLooper());
    private long firstReceiverTime = 0L;
    private final BroadcastReceiver mBroadcastReceiver = new MyBroadcastReceiver();

    private class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("wireless.network.connected") ||
                    action.equals("cellular.network.connected")) {
                long currentTime = System.currentTimeMillis();
                // Reload only if the previous connect broadcast was more than 5 seconds ago
                if (HttpUtilities.isNetworkConnected(context)
                        && currentTime - firstReceiverTime > 5 * 1000) {
                    // Cleared so the old categories are gone before the new list is assigned.
                    categoryList.clear();
                    // The adapter is null until the first category list has arrived.
                    if (mStrategyFragmentPagerAdapter != null) {
                        mStrategyFragmentPagerAdapter.notifyDataSetChanged();
                    }
                    new GetThemeCategoryThread().start();
                }
                // The timestamp is updated on every matching broadcast, including ignored ones.
                // With broadcasts at 0s, 3s and 7s, only the first reloads: 3 - 0 and 7 - 3 are
                // both under 5 seconds. The first broadcast always reloads, because the initial
                // value is 0.
                firstReceiverTime = currentTime;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mBroadcastReceiver);
        clearResourceSaveData(false);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // On page 1, back returns to page 0 and consumes the key; on any other page the key
            // goes on to default handling.
            if (mCurrentSubPage == 1) {
                mNewsPager.setCurrentItem(0);
                return true;
            }
            clearResourceSaveData(true);
        }
        return super.onKeyUp(keyCode, event);
    }

    private void clearResourceSaveData(boolean isExit) {
    }

    MainFragmentPagerAdapter mStrategyFragmentPagerAdapter;

    public class MainFragmentPagerAdapter extends FragmentStatePagerAdapter {

        private MainFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // The page count follows categoryList, so clearing or replacing the list changes the
            // pages after notifyDataSetChanged.
            return categoryList.size();
        }

        @Override
        public Fragment getItem(int arg0) {
            boolean isLocal = false;
            // The last index is the appended local entry. For example, with 3 server categories
            // the count is 4, and index 3 yields a local fragment with a null id.
            if (arg0 == categoryList.size() - 1) {
                isLocal = true;
            }
            return ThemeFragment.getInstance(categoryList.get(arg0).id, isLocal);
        }
    }

    int mCurrentSubPage = 0;

    @Override
    public void onClick(View v) {

    }

    /**
     * Indicator offset inside a tab and the width of one tab; initTabView recomputes both from the
     * category count.
     */
    private int mTabImgSelectPadding;
    private int mOneSubscriptionTabWidth;

    private void initSubTabScrollView() {

        mSubscriptionTabView2 = (TabScrollView) mStrategyTabLayout2.findViewById(R.id.mColumnHorizontalScrollView);
        mSubscriptinAnimationImgeView2 = (ImageView) mStrategyTabLayout2.findViewById(R.id.animation_picNew);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mSubscriptinAnimationImgeView2.getLayoutParams();
        // Aligning the indicator left makes each translation an offset from the strip's left edge.
        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        lp.width = mHeightManager.getLeleViewWidth60();
        lp.height = mHeightManager.getLeleViewHeight6();

        mRadioGroup_content2 = (LinearLayout) mStrategyTabLayout2.findViewById(R.id.mRadioGroup_content);

        RelativeLayout rl = (RelativeLayout) mStrategyTabLayout2.findViewById(R.id.rl_more_columns);
        // The extra-columns control is hidden, so the strip shows only the tabs.
        rl.setVisibility(View.GONE);

        // Places the indicator under the first tab before any categories arrive.
        starAnimation(0);
    }

    private void starAnimation(int index) {
        // The animation ends at index * tabWidth + padding; for example, with 270px tabs and 50px
        // padding, index 2 ends at 590. setFillAfter keeps the indicator there once the animation
        // finishes.
        TranslateAnimation animation = new TranslateAnimation(mCurrentSubPage * mOneSubscriptionTabWidth, index * mOneSubscriptionTabWidth + mTabImgSelectPadding, 0, 0);
        animation.setFillAfter(true);
        animation.setDuration(300);
        mSubscriptinAnimationImgeView2.startAnimation(animation);
        // Stored as the starting point for the next animation.
        mCurrentSubPage = index;
    }

    private void setSubscriptionSelectPage2(int index) {
        starAnimation(index);
        for (int i = 0; i < mRadioGroup_content2.getChildCount(); i++) {
            View tab = mRadioGroup_content2.getChildAt(index);
            int itemWidth = tab.getMeasuredWidth();
            int tabLeft = tab.getLeft();
            // Scrolls so the selected tab is centred. For example, a 270px tab at left 540 on a
            // 1080px screen gives 135 + 540 - 540 = 135.
            int scrollX = itemWidth / 2 + tabLeft - mScreenWidth / 2;
            mSubscriptionTabView2.smoothScrollTo(scrollX, 0);
        }
        for (int i = 0; i < mRadioGroup_content2.getChildCount(); i++) {
            View tab = mRadioGroup_content2.getChildAt(i);
            // The selected tab gets color_share and all others get textColor1; the casts rely on
            // initTabView adding only TextViews.
            if (i == index) {
                if (tab != null) {
                    ((TextView) tab).setTextColor(getResources().getColor(R.color.color_share));
                }
            } else {
                if (tab != null) {
                    ((TextView) tab).setTextColor(getResources().getColor(R.color.textColor1));
                }
            }
        }
    }

    private void initTabView() {
        if (mRadioGroup_content2 != null) {
            // Old tabs are removed so a refetch does not duplicate them.
            mRadioGroup_content2.removeAllViews();
            mSubscriptionTabView2.setParam(this, mScreenWidth, null, null, null, null, null);
        }
        int count = categoryList.size();
        if (count != 0) {
            // The screen is split evenly across the tabs, for example 1080 / 4 = 270. A count of 0
            // keeps the previous width and avoids dividing by zero.
            mOneSubscriptionTabWidth = mScreenWidth / count;
            mTabImgSelectPadding = (mOneSubscriptionTabWidth - mHeightManager.getLeleViewWidth60()) / 2;
        }
        // One params object is shared by every tab, giving each tab the same fixed width.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(mOneSubscriptionTabWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        for (int i = 0; i < count; i++) {
            TextView tabView = new TextView(this);
            tabView.setTextAppearance(this, R.style.top_category_scroll_view_item_text);
            tabView.setGravity(Gravity.CENTER);
            tabView.setPadding(5, 5, 5, 5);
            // Text size is set in pixels, 10px above the font manager's label size.
            tabView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 10 + FontManagerImpl.getInstance(this).getLeleLabelsSize(HeightManager.LELE_MODE.Parent));
            // Each tab's view id equals its index.
            tabView.setId(i);
            tabView.setText(categoryList.get(i).name);
            tabView.setSingleLine();
            tabView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Marks the tapped tab selected in blueColor and resets the rest. If the
                    // pager's page actually changes, onPageSelected then recolours the tabs
                    // through setSubscriptionSelectPage2.
                    for (int i = 0; i < mRadioGroup_content2.getChildCount(); i++) {

                        View tab = mRadioGroup_content2.getChildAt(i);
                        if (tab != v) {
                            tab.setSelected(false);
                            ((TextView) tab).setTextColor(getResources().getColor(R.color.textColor1));
                        } else {
                            tab.setSelected(true);
                            ((TextView) tab).setTextColor(getResources().getColor(R.color.blueColor));
                            // Here i is the position of the tapped tab, so the pager moves to that
                            // tab's category.
                            mNewsPager.setCurrentItem(i);
                        }
                    }
                }
            });

            // Inserted at index i, so a child's position matches its page index.
            mRadioGroup_content2.addView(tabView, i, layoutParams);
        }
    }
}
