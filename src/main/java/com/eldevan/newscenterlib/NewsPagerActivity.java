/*
 * Hosts a two-page news screen: a ViewPager whose page 0 is the recommendation fragment and page 1
 * the channel fragment, with a bottom tab bar and a title bar that tracks the selected page.
 * onCreate reads stored settings into static fields, builds the title bar, views and pager in that
 * order, then registers a receiver that forwards launcher, channel and font broadcasts to the
 * fragments. The recommendation fragment drives the title bar's look through setTitleAlpha.
 * Closing goes through a main-looper handler message whose payload decides whether to finish.
 */
package com.eldevan.newscenterlib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.common.imageloader.NewsImageLoader;
import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.common.utils.DateUtil;
import com.eldevan.common.utils.PreferenceUtils;
import com.eldevan.common.widget.GiftTitleBarView;
import com.eldevan.newscenterlib.network.NetworkUtils;
import com.eldevan.newscenterlib.setting.SetActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class NewsPagerActivity extends FragmentActivity implements View.OnClickListener, ViewPager.OnPageChangeListener,
        RecommendFragmentNew.OnTitleAlphaListener {

    /**
     * Broadcast action that makes the channel fragment reload its data; the same constant is used
     * when registering the receiver and when matching in onReceive.
     */
    public static String ACTION_CHANNEL_LIST = "action_channlelist_update";

    private RecommendFragmentNew mRecomFragment;
    private ChannelFragment mChannelFragment;

    private ViewPager mNewsPager;
    private RelativeLayout mTopLine;
    private RelativeLayout mChannel;

    private ImageView mTopImage;
    private ImageView mChannelImage;
    private TextView mTopLineText;
    private TextView mChannelText;

    private List<Fragment> mFragments;
    private NewsPageFragmentAdapter mPageFragmentAdapter;

    private PreferenceUtils mPreferences;
    private Resources mResources;

    /**
     * Static so other classes can read the computed image size; both are set in onCreate from the
     * screen width.
     */
    public static int mImageWidth;
    public static int mImageHeight;

    /**
     * Top bar height in pixels; it is filled in by setTopBar and then reused by initView for the
     * tab icons and the bottom bar.
     */
    public int mTopHeight;
    private int mFontSize;

    private LinearLayout mMainBottom;

    private GiftTitleBarView mTopbar;
    private int mTitleMidImgWidth260;
    private int mTitleMidImgHeight60;
    /**
     * Static flags and timestamps loaded from preferences in initConfig and shared through the
     * class for the lifetime of the process.
     */
    public static boolean updatelRecomChannel = true;
    public static String updateRecomChannelTime;

    public static String refreshRecomArticleTime;
    public static String refreshCommonArticleTime;

    public static boolean fristEntiry = false;

    public static boolean replaceData = false;

    public static String VERSION;
    public static boolean newsPushPhone = false;
    public static boolean newsPhoneSound = false;
    public static boolean newsPhoneQuake = false;

    public static boolean sdCardExists = false;

    /**
     * Default for the two article refresh times when nothing has been stored yet.
     */
    public static final String DEFAULT_TIME = "\u521a\u521a";
    /**
     * Fallback for the channel update time when no value is stored.
     */
    public static final String DEFAULT_UPDATE_TIME = "2011-12-01";

    /**
     * Message code read by MyEventHandler; only messages with this code can trigger finish().
     */
    private final int FINISH_CODE = 0;

    /**
     * Callback from RecommendFragmentNew: applies the given background alpha, middle image and
     * operation icon to the title bar, reusing the image size read in onCreate. The bottom divider
     * is hidden when isShow is true and shown otherwise.
     */
    @Override
    public void setTitleAlpha(int alpha, int imgId, int resId, boolean isShow) {
        mTopbar.setTitleBackground(alpha, false);
        mTopbar.setTitleMidImg(imgId, mTitleMidImgWidth260, mTitleMidImgHeight60);
        mTopbar.setTitleOperaImageRes(resId);
        if (isShow) {
            mTopbar.setTitleBottomDivider(View.GONE);
        } else {
            mTopbar.setTitleBottomDivider(View.VISIBLE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.LEGACY_MANUAL);
        NewsImageLoader.setContext(getApplicationContext());

        mResources = getResources();
        // Images take 90 percent of the screen width at a 2:1 ratio, for example a 1080 px wide
        // screen gives 972 by 486 px.
        mImageWidth = mResources.getDisplayMetrics().widthPixels * 9 / 10;
        mImageHeight = mImageWidth / 2;

        FontManagerImpl manager = FontManagerImpl.getInstance(this);
        // Font size in pixels, applied later to both tab labels with COMPLEX_UNIT_PX.
        mFontSize = manager.getGeneralSizeNewsCenter(FontManagerImpl.TEXT_LEVEL_5);

        sdCardExists = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);

        // The title image size must be read before setTopBar, which passes it to setTitleMidImg.
        HeightManager heightManager = HeightManager.getInstance(this);
        mTitleMidImgHeight60 = heightManager.getLeleViewHeight60();
        mTitleMidImgWidth260 = heightManager.getLeleViewWidth260();

        // Order matters: initConfig creates mPreferences, which initData writes to, and setTopBar
        // sets mTopHeight, which initView uses to size the icons and the bottom bar.
        initConfig();
        setTopBar();
        initView();
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the activity.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.calnonor.qlauncher.weatherupdate.sucess");
        filter.addAction(ACTION_CHANNEL_LIST);
        filter.addAction("top_gone");
        filter.addAction("font_size_changed");
        registerReceiver(mBroadcastReceiver, filter);
    }

    private final BroadcastReceiver mBroadcastReceiver = new MyBroadcastReceiver();

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Loads the saved flags, notification settings and refresh times into the static fields,
     * falling back to the defaults above when a key is missing.
     */
    private void initConfig() {
        mPreferences = PreferenceUtils.getInstance(this);

        fristEntiry = mPreferences.getBoolean("frist_entry", true);
        newsPushPhone = mPreferences.getBoolean("news_push_phone", false);
        newsPhoneSound = mPreferences.getBoolean("news_phone_sound", false);
        newsPhoneQuake = mPreferences.getBoolean("news_phone_quake", false);

        updateRecomChannelTime = mPreferences.getString(
                "update_recomchannel_time", DEFAULT_UPDATE_TIME);

        refreshRecomArticleTime = mPreferences.getString(
                "recom_article_time", DEFAULT_TIME);
        refreshCommonArticleTime = mPreferences.getString(
                "article_time", DEFAULT_TIME);

        // The channel update flag is recomputed on each creation from the stored time via
        // DateUtil.isToDay.
        updatelRecomChannel = DateUtil.isToDay(updateRecomChannelTime);

        String newestVersion = mPreferences.getString("version", "v0.0.0");

        PackageInfo info = null;
        try {
            info = getPackageManager().getPackageInfo(getPackageName(), 0);
            VERSION = info.versionName;
            // replaceData is true only when the stored version differs from the installed
            // versionName and the network is connected. If the package lookup fails, VERSION and
            // replaceData keep whatever values they already had.
            if (!newestVersion.equals(VERSION) && NetworkUtils.isConnected(this)) {
                replaceData = true;
            } else {
                replaceData = false;
            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        mTopLine = (RelativeLayout) findViewById(R.id.main_top_line);
        mChannel = (RelativeLayout) findViewById(R.id.main_channel);
        mTopImage = (ImageView) findViewById(R.id.main_top_image);
        mChannelImage = (ImageView) findViewById(R.id.main_channel_image);
        mTopLineText = (TextView) findViewById(R.id.main_top_name);
        mChannelText = (TextView) findViewById(R.id.main_channel_name);
        mMainBottom = (LinearLayout) findViewById(R.id.main_bottom);
        mNewsPager = (ViewPager) findViewById(R.id.news_page);

        mTopLineText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);
        mChannelText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);

        // Both tab icons share one square layout object half the top bar height, for example 120
        // px gives 60 by 60 px icons.
        int imgHeight = mTopHeight / 2;
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(imgHeight, imgHeight);
        mTopImage.setLayoutParams(iconParams);
        mChannelImage.setLayoutParams(iconParams);

        ViewGroup.LayoutParams bottomParams = mMainBottom.getLayoutParams();
        bottomParams.height = mTopHeight;
        initData();
    }

    /**
     * Builds the two fragments in pager order (recommendation first, channel second) and attaches
     * them through NewsPageFragmentAdapter. It also clears the first-entry flag, so the next
     * launch reads false.
     */
    private boolean initData() {
        mTopLine.setOnClickListener(this);
        mChannel.setOnClickListener(this);
        Log.e("newsdev", "NewsPageerActivity:initData");
        mFragments = new ArrayList<Fragment>();
        mRecomFragment = new RecommendFragmentNew();
        // The recommendation fragment starts in the active state because page 0 is shown first;
        // onPageSelected toggles this state afterwards.
        mRecomFragment.setState(true);
        mRecomFragment.setTitleAlphaListener(this);
        mChannelFragment = new ChannelFragment();
        mFragments.add(mRecomFragment);
        mFragments.add(mChannelFragment);

        mPageFragmentAdapter = new NewsPageFragmentAdapter(getSupportFragmentManager(), mFragments);
        mNewsPager.setAdapter(mPageFragmentAdapter);
        mNewsPager.setOnPageChangeListener(this);
        mPreferences.putBoolean("frist_entry", false);

        return true;

    }

    @Override
    public void onClick(View v) {
        // The tab ids map straight to pager indices, so clicking a tab only changes the page and
        // lets onPageSelected restyle the tabs.
        if (v.getId() == R.id.main_top_line) {
            mNewsPager.setCurrentItem(0);
        } else if (v.getId() == R.id.main_channel) {
            mNewsPager.setCurrentItem(1);
        }

    }

    @Override
    public void onPageScrollStateChanged(final int arg0) {

    }

    @Override
    public void onPageScrolled(final int arg0, final float arg1, final int arg2) {
    }

    /**
     * Tracks the visible page so onKeyUp can step back from the channel page instead of leaving.
     */
    private int mCurrentPage = 0;
    @Override
    public void onPageSelected(final int arg0) {
        mCurrentPage = arg0;
        if (arg0 == 0) {

            mTopImage.setBackgroundResource(R.drawable.reader_icon_bottom_headline_focused);
            mTopLineText.setTextColor(mResources.getColor(R.color.common_color_red));
            mChannelImage.setBackgroundResource(R.drawable.reader_icon_bottom_channel_normal);
            mChannelText.setTextColor(mResources.getColor(R.color.main_text_normal));

            mRecomFragment.setState(true);
            mTopbar.setVisibility(View.VISIBLE);
        } else {

            mChannelImage.setBackgroundResource(R.drawable.reader_icon_bottom_channel_focused);
            mChannelText.setTextColor(mResources.getColor(R.color.common_color_red));
            mTopImage.setBackgroundResource(R.drawable.reader_icon_bottom_headline_normal);
            mTopLineText.setTextColor(mResources.getColor(R.color.main_text_normal));

            mRecomFragment.setState(false);
            mTopbar.setVisibility(View.GONE);
        }
    }

    private void setTopBar() {

        // Parent-mode height from HeightManager, truncated to int; it must be set before initView
        // runs.
        mTopHeight = (int) HeightManager.getInstance(this).getLeleTopbarHeight(HeightManager.LELE_MODE.Parent);
        mTopbar = (GiftTitleBarView) findViewById(R.id.pager_topbar);

        mTopbar.setTitleMidTextColor(getResources().getColor(R.color.black));
        mTopbar.setTitleOperationShow(true);
        // The back area is invisible, so closing normally happens through the Back key rather than
        // the title bar.
        mTopbar.setTitleBackLayoutVisibility(View.INVISIBLE);
        mTopbar.setTitleBackground(0, false);
        mTopbar.setTitleBottomDivider(View.GONE);
        mTopbar.setTitleBackImageRes(R.drawable.happy_title_back_normal);

        mTopbar.setTitleOperaImageRes(R.drawable.title_option_red_0);
        mTopbar.setTitleMidImg(R.drawable.pic_home_title_red_0, mTitleMidImgWidth260,
                mTitleMidImgHeight60);

        mTopbar.setOnTitleListener(new GiftTitleBarView.OnTitleListener() {

            @Override
            public void onTitleOperationClickListener() {
                    //skip to setting activity
                Intent intent = new Intent();
                intent.setClass(NewsPagerActivity.this, SetActivity.class);
                startActivity(intent);
            }

            @Override
            public void onTitleBackClickListener() {
                finish();
            }
        });

    }

    /**
     * Only the four actions registered in onCreate reach this receiver; each one is routed to a
     * fragment refresh except top_gone.
     */
    private class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(final Context context, final Intent intent) {
            String action = intent.getAction();
            if (action.equalsIgnoreCase("com.calnonor.qlauncher.weatherupdate.sucess")) {
                mRecomFragment.updateWeatherData();
            } else if (action.equalsIgnoreCase(ACTION_CHANNEL_LIST)) {
                mChannelFragment.updateData();
            } else if ("top_gone".equals(action)){
                // registered, but nothing to do
            } else if ("font_size_changed".equals(action)) {
                mRecomFragment.update();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Posts a message with false, which the handler receives but which does not call finish()
        // again.
        clearResourceSaveData(false);
        unregisterReceiver(mBroadcastReceiver);
    }

    /**
     * Bound to the main looper, so finish() always runs on the UI thread whichever thread posted
     * the message.
     */
    private MyEventHandler mEventHander = new MyEventHandler(Looper.getMainLooper());

    private class MyEventHandler extends Handler {

        public MyEventHandler(final Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(final Message msg) {

            if (msg.what == FINISH_CODE) {
                // The payload is the boolean given to clearResourceSaveData; only true ends the
                // activity.
                if ((Boolean) msg.obj) {
                    finish();
                }

            }
        }
    };

    /**
     * Wraps the finish request in a FINISH_CODE message so the decision is made when the handler
     * processes it on the main looper.
     */
    private void clearResourceSaveData(final boolean needFinish) {
        Message msg = new Message();
        msg.what = FINISH_CODE;
        msg.obj = needFinish;
        mEventHander.sendMessage(msg);
    }

    public static void setProgerss(final Context context, final View progressBar) {
    }

    @Override
    public boolean onKeyUp(final int keyCode, final KeyEvent event) {
        // On the channel page, Back returns to the recommendation page and consumes the event. On
        // page 0 it posts a finish request and still passes the key to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mCurrentPage == 1) {
                mNewsPager.setCurrentItem(0);
                return true;
            }
            clearResourceSaveData(true);
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Returns true for an empty string. Otherwise it parses the string as epoch milliseconds and
     * compares its year and day of year with the current date.
     */
    private boolean compareTime(String lastDayRefresh) {

        if (lastDayRefresh.length() == 0) {
            return true;
        }

        Calendar calendar = Calendar.getInstance();
        int currentYear = calendar.get(Calendar.YEAR);
        int currentDay = calendar.get(Calendar.DAY_OF_YEAR);
        calendar.setTimeInMillis(Long.valueOf(lastDayRefresh));

        int lastYear = calendar.get(Calendar.YEAR);
        int lastDay = calendar.get(Calendar.DAY_OF_YEAR);

        // For example, a stored time from day 40 of the current year compared on day 41 gives
        // true, and one from earlier the same day gives false.
        if (lastYear < currentYear || lastDay < currentDay) {
            return true;
        }

        return false;

    }
}
