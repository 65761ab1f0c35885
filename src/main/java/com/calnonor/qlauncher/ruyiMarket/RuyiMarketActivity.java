/*
 * Hosts a two-page app market screen: a ViewPager whose adapter supplies a recommendation fragment
 * and a category fragment, above a strip of two text tabs and a sliding indicator bar. onCreate
 * first computes sizes from HeightManager, then builds the views, the tabs and the pager in that
 * order, because each step reads fields the previous one set. Page selection, tab clicks and the
 * back key all meet at mCurrentSubPage and setSubscriptionSelectPage2, which moves the indicator,
 * recolors the tabs and scrolls the strip. A receiver for two network-connected actions is
 * registered in onCreate and unregistered in onDestroy.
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
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.common.network.HttpUtilities;
import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.common.widget.GiftTitleBarView;
import com.eldevan.newscenterlib.network.imageload.NewsImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.calnonor.qlauncher.R;
import com.calnonor.qlauncher.news.customerview.TabScrollView;

public class RuyiMarketActivity extends FragmentActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

    private ViewPager mNewsPager;

    private Resources mResources;

    /**
     * Message codes for mEventHander; of these, the shown code only ever sends FINISH_CODE, from
     * clearResourceSaveData.
     */
    private final int FINISH_CODE = 0;
    private final int GET_CHANNEL = 1;
    private final int LOAD_CHANNEL_FROM_SERVER = 2;
    private final int GET_CHANNEL_CONNECT = 3;

    /**
     * Bound to the main looper, so messages posted from lifecycle callbacks are handled on the UI
     * thread.
     */
    private MyEventHandler mEventHander = new MyEventHandler(Looper.getMainLooper());

    /**
     * Time in milliseconds of the last matching network broadcast, used to measure the gap to the
     * next one.
     */
    private long firstReceiverTime = 0;

    private final BroadcastReceiver mBroadcastReceiver = new MyBroadcastReceiver();

    /**
     * Static, so they hold the values written by the most recent onCreate of any instance.
     */
    public static int mImageWidth;
    public static int mImageHeight;


    private LinearLayout mRadioGroup_content2;

    /**
     * Half the screen width, because the two tabs share the strip equally.
     */
    private int mOneSubscriptionTabWidth;

    private RelativeLayout mStrategyTabLayout2;

    private ImageView mSubscriptinAnimationImgeView2;

    private int mScreenWidth;

    private int mArrowHeight;

    private TabScrollView mSubscriptionTabView2;

    private int mTabHeight;
    /**
     * Left offset that centers the indicator bar inside one tab; see the example in onCreate.
     */
    private int mTabImgSelectPadding;

    /**
     * 界面布局的属性值的控制
     */
    private HeightManager mHeightManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.toutiao_main_activity);
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.LEGACY_MANUAL);

        NewsImageLoader.setContext(getApplicationContext());

        mResources =  getResources();

        mHeightManager = HeightManager.getInstance(this);
        // The image is 90% of the display width and half as tall; for example, 1080 px gives 972 x
        // 486 with integer division.
        mImageWidth = (mResources.getDisplayMetrics().widthPixels * 9) / 10;
        mImageHeight = mImageWidth / 2;




        mTabHeight = mHeightManager.getLeleViewHeight120();
        mArrowHeight = mHeightManager.getLeleViewHeight60();

        mScreenWidth = mHeightManager.getScreenWidth();
        // Example: on a 1080 px screen each tab is 540 px; if getLeleViewWidth60 returned 60, the
        // padding would be (540 - 60) / 2 = 240, putting the bar's left edge 240 px into its tab.
        mOneSubscriptionTabWidth = mScreenWidth/2;
        mTabImgSelectPadding = (mOneSubscriptionTabWidth -  mHeightManager.getLeleViewWidth60())/2;




        // Order matters: initView sets mRadioGroup_content2 and the indicator, initTabView fills
        // the strip with tabs, and initData's first selection reads those tabs.
        initView();

        initTabView();

        initData();

        // Both actions are custom strings, not platform actions; the receiver reacts only to these
        // two.
        IntentFilter filter = new IntentFilter();
        filter.addAction("cellular.network.connected");
        filter.addAction("wireless.network.connected");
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

    private void initView(){

        GiftTitleBarView titleBar = (GiftTitleBarView) findViewById(R.id.topBar);
        titleBar.setTitleMidText("下应用");
        titleBar.setTitleMidTextColor(getResources().getColor(R.color.black));
        titleBar.setTitleOperationShow(false);
        titleBar.setTitleBackground(R.color.white, true);
        titleBar.setTitleBackImageRes(R.drawable.happy_title_back_normal);
        titleBar.setOnTitleListener(new GiftTitleBarView.OnTitleListener() {
            @Override
            public void onTitleOperationClickListener() {
            }

            @Override
            public void onTitleBackClickListener() {
                 finish();
            }

        });

        mNewsPager = (ViewPager) findViewById(R.id.news_page);

        mStrategyTabLayout2 = (RelativeLayout) findViewById(R.id.strategyTabLayout2 );
        // The tab strip height comes from HeightManager and overrides the value in the layout
        // file.
        mStrategyTabLayout2.getLayoutParams().height = mTabHeight;
        initSubTabScrollView();
    }


    private boolean initData(){

        // With only two pages, a limit of 2 keeps both fragments alive when switching between
        // them.
        mNewsPager.setOffscreenPageLimit(2);


        mNewsPager.setCurrentItem(0);
        mNewsPager.setOnPageChangeListener(this);

        mStrategyFragmentPagerAdapter = new MainFragmentPagerAdapter(getSupportFragmentManager());
        mNewsPager.setAdapter(mStrategyFragmentPagerAdapter);

        // The first tab state is applied directly here rather than through onPageSelected.
        mCurrentSubPage = 0;
        setSubscriptionSelectPage2(0);




        return true;
    }


    @Override
    public void onClick(View v) {

    }



    @Override
    public void onPageScrollStateChanged(int position) {

    }

    @Override
    public void onPageScrolled(int oldposition, float positionOffset, int newposition) {

    }


    @Override
    public void onPageSelected(int position) {


        // Stored before the call so that onKeyUp sees the current page; starAnimation then writes
        // the same value again.
        mCurrentSubPage = position;


        setSubscriptionSelectPage2(position);


    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mBroadcastReceiver);
        // Posts FINISH_CODE with false; the back key path posts it with true before the activity
        // closes.
        clearResourceSaveData(false);
    }

    private void clearResourceSaveData(boolean bSystemExit ){
        Message msg = new Message();
        msg.what = FINISH_CODE;
        msg.obj = bSystemExit;
        mEventHander.sendMessage(msg);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean ret;
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            // On the second page, back returns to the first page instead of leaving, and
            // onPageSelected then updates the tabs.
            if( mCurrentSubPage == 1) {

                mNewsPager.setCurrentItem( 0);
                ret = true;
            }else{
                // On any other page, post FINISH_CODE with true, then fall through to the default
                // key handling.
                clearResourceSaveData(true);
                ret = super.onKeyUp(keyCode, event);
            }
            break;
        default:
            ret = super.onKeyUp(keyCode, event);
            break;
        }
        return ret;
    }

    private class MyEventHandler extends Handler {

        public MyEventHandler(Looper lopper) {
            super(lopper);
        }

        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
        }
    }

    private class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("wireless.network.connected")
                    || action.equals("cellular.network.connected") ) {

                long secondTime = System.currentTimeMillis();
                if (HttpUtilities.isNetworkConnected(context) && (secondTime - firstReceiverTime) > 5*1000) {
                }
                // Updated on every matching broadcast, so the 5 s window is measured from the
                // previous broadcast, not from the last one that passed the check.
                firstReceiverTime = secondTime;
            }
        }
    }

    public int mTopHeight;

    /**
     * Index of the selected page, 0 or 1; read by onKeyUp and used by starAnimation as the start
     * position.
     */
    int mCurrentSubPage = 0;

    private void initSubTabScrollView(){

        // Views are looked up inside the tab layout, so the ids resolve within that subtree.
        mSubscriptionTabView2 = (TabScrollView)mStrategyTabLayout2.findViewById(R.id.mColumnHorizontalScrollView);

        mSubscriptinAnimationImgeView2 = (ImageView)mStrategyTabLayout2.findViewById(R.id.animation_picNew);

        RelativeLayout.LayoutParams tabParmas = (RelativeLayout.LayoutParams)mSubscriptinAnimationImgeView2.getLayoutParams();
        // Aligned to the parent's left edge so the translation offsets in starAnimation are
        // measured from x = 0.
        tabParmas.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

        // The indicator is a thin bar whose width and height both come from HeightManager.
        tabParmas.width = mHeightManager.getLeleViewWidth60();
        tabParmas.height = mHeightManager.getLeleViewHeight6();


        mRadioGroup_content2 = (LinearLayout) mStrategyTabLayout2.findViewById(R.id.mRadioGroup_content);

        RelativeLayout moreChannel = (RelativeLayout)mStrategyTabLayout2.findViewById(R.id.rl_more_columns);
        // The more-channels button is hidden because only two fixed tabs exist.
        moreChannel.setVisibility(View.GONE);

        // On this first call mCurrentSubPage is 0, so the bar slides from 0 to
        // mTabImgSelectPadding.
        starAnimation(0);

    }

    private void starAnimation(int tab_postion){
        Animation animation = null;
        // Moves from the previous tab's start (mCurrentSubPage * width) to the target tab's start
        // plus padding; going from page 0 to 1 with 540 px tabs and 240 padding animates x from 0
        // to 780.
        animation = new TranslateAnimation(
                mCurrentSubPage *mOneSubscriptionTabWidth,mOneSubscriptionTabWidth * tab_postion + mTabImgSelectPadding,
                0,0);
        // setFillAfter keeps the bar at its end position, since a TranslateAnimation does not move
        // the view's layout.
        animation.setFillAfter(true);
        animation.setDuration(300);
        mSubscriptinAnimationImgeView2.startAnimation(animation);
        // Recorded so the next animation starts from this tab.
        mCurrentSubPage = tab_postion;
    }

    private void setSubscriptionSelectPage2(int tab_postion){

        starAnimation(tab_postion);

        TextView checkTextView = null ;
        int j = 0 ;
        // Runs at most once because of the break; the loop condition only skips the scroll when
        // the strip has no children.
        while ( j < mRadioGroup_content2.getChildCount()) {
            checkTextView  = (TextView) mRadioGroup_content2.getChildAt(tab_postion);
            final int tabWidth = checkTextView.getMeasuredWidth();
            int tabLeft = checkTextView.getLeft();
            // Centers the selected tab on screen: with left 540, width 540 and a 1080 px screen,
            // scrollX = 540 + 270 - 540 = 270.
            final int scrollX = tabLeft + tabWidth / 2 - mScreenWidth / 2;
            mSubscriptionTabView2.smoothScrollTo(scrollX, 0);
            break;
        }

        j = 0;
        // Recolors every tab: the selected one in color_share, the rest in textColor1.
        while(j < mRadioGroup_content2.getChildCount()) {
            View tab = mRadioGroup_content2.getChildAt(j);
            if ( j == tab_postion ) {
                if( tab!= null){
                    ((TextView) tab).setTextColor(getResources().getColor(R.color.color_share));
                }
            } else {
                if( tab!= null){
                    ((TextView) tab).setTextColor(getResources().getColor(R.color.textColor1));
                }
            }

            j++;
        }


    }

    private void initTabView(){

        // Clears earlier tabs so that repeated calls do not add duplicates.
        if (mRadioGroup_content2 != null) {
            mRadioGroup_content2.removeAllViews();
            mSubscriptionTabView2.setParam(this, mScreenWidth,
                    null, null, null, null, null);
        }




        // Each tab gets half the screen width, matching the mOneSubscriptionTabWidth used by the
        // indicator math.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mOneSubscriptionTabWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Only the array's length drives the loop; the labels are set below by index.
        String channels[] = { "推荐应用","应用分类" };


        for (int i = 0; i < channels.length; i++) {
            TextView columnTextView = new TextView(this);
            columnTextView.setTextAppearance(this, R.style.top_category_scroll_view_item_text);

            // The first tab starts out highlighted to match the initial page 0.
            if( i == 0 ){
                columnTextView.setTextColor(getResources().getColor(R.color.color_share));
            }else{
                columnTextView.setTextColor(getResources().getColor(R.color.textColor1));

            }


            columnTextView.setGravity(Gravity.CENTER);
            columnTextView.setPadding(5, 5, 5, 5);
            // Text size is in raw pixels: the parent label size from FontManagerImpl plus 10.
            columnTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, FontManagerImpl.getInstance(this).getLeleLabelsSize(HeightManager.LELE_MODE.Parent) + 10);
            // Ids 0 and 1 equal the child indexes.
            columnTextView.setId(i);
            if( i== 0 ){

                columnTextView.setText("推荐应用");
            }else{
                columnTextView.setText("应用分类");
            }
            columnTextView.setSingleLine();
            columnTextView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    int j = 0;
                    // Marks the clicked tab as selected and blue, deselects the others, and
                    // switches the pager to the clicked index; if the page changes, onPageSelected
                    // then recolors all tabs, leaving the clicked one in color_share.
                    while (j < mRadioGroup_content2.getChildCount()) {
                        View tab = mRadioGroup_content2.getChildAt(j);
                        if (tab != v) {
                            tab.setSelected(false);
                            ((TextView) tab).setTextColor(getResources().getColor(
                                    R.color.textColor1));
                        } else {
                            tab.setSelected(true);
                            ((TextView) tab).setTextColor(getResources().getColor(
                                    R.color.blueColor));
                            mNewsPager.setCurrentItem(j);
                        }
                        j++;
                    }
                }
            });

            // Inserted at index i, so each child's index equals its page index, which
            // setSubscriptionSelectPage2 relies on.
            mRadioGroup_content2.addView(columnTextView, i, params);

        }


    }

    /**
     * Fixed two-page adapter; FragmentStatePagerAdapter may destroy fragments and later ask for
     * them again through getItem.
     */
    public class MainFragmentPagerAdapter extends FragmentStatePagerAdapter {

        private MainFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return  2;
        }



        @Override
        public Fragment getItem(int position) {
            Fragment fragment =  null;

            // Position 0 is the recommendation fragment; any other position gets the app category
            // fragment.
            if( position == 0 )
                fragment = MarketRecommendFragment.getInstance();
            else
                fragment = MarketAppFragment.getInstance();



            return fragment;
        }

    }

    MainFragmentPagerAdapter mStrategyFragmentPagerAdapter;
}
