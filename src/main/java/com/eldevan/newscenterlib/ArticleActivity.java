/*
 * Shows the article list for one channel, first from a per-channel JSON cache and then from the
 * network. onCreate reads the channel from the intent and builds the views. refreshUI either
 * parses the cache on a background thread (then fetches 2 seconds after showing it) or goes
 * straight to the network. Each network fetch runs on one worker thread kept in mStartDownload and
 * calls updateNewsData, whose results come back as messages to mHandler on the main looper, where
 * the adapter, refresh time and cache pruning are handled. isPullDown decides whether a result
 * replaces the list or is appended, and a MSG_TIMEOUT posted 10 seconds after each user fetch
 * interrupts a download that has not answered.
 */
package com.eldevan.newscenterlib;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.common.model.ArticleModel;
import com.eldevan.common.model.BaseModel;
import com.eldevan.common.news.browser.BaseActivity;
import com.eldevan.common.utils.DateUtil;
import com.eldevan.common.utils.PreferenceUtils;
import com.eldevan.common.utils.ResponseJson;
import com.eldevan.common.widget.GiftTitleBarView;
import com.eldevan.common.widget.RuyiToast;
import com.eldevan.newscenterlib.cache.NewsSharedPreference;
import com.eldevan.newscenterlib.model.BodyModel;
import com.eldevan.newscenterlib.network.DownloadManager;
import com.eldevan.newscenterlib.network.NetStateUtils;
import com.eldevan.newscenterlib.network.NetworkUtils;
import com.eldevan.newscenterlib.network.NewsUtils;
import com.eldevan.newscenterlib.widget.ArticleListView;
import com.eldevan.newscenterlib.widget.NewsNoNetwork;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Receives pull-to-refresh and load-more callbacks from ArticleListView and connectivity changes
 * from NetStateUtils.
 */
public class ArticleActivity extends BaseActivity implements ArticleListView.IArticleListViewListener,
        NetStateUtils.OnNetStateChangeListener {
    private String mChannelID;
    private String mChannelName;
    private NetStateUtils mNetStateChangeUtils;
    private ArticleListView mArticleListView;
    /**
     * Filled by the parser on a worker thread and read by the handler through getList, so it is
     * the hand-off point between the two threads.
     */
    private BodyModel mBodyModel = null;
    /**
     * Backs the list rows: row position minus the header gives the index here. Pull-down results
     * and cache loads replace it, and load-more clears and refills it.
     */
    private List<BaseModel> mArticles = null;
    /**
     * True once at least one article has been shown; while false, onStopPullDown turns load-more
     * off.
     */
    private boolean isCache = false;
    private boolean isPullDown = true;//判断是否是下拉刷新，如果是：true false，加载更多
    /**
     * Cursor for load-more, set from the create date of the adapter's last article; it falls back
     * to the same literal that pull-down sends.
     */
    private String mCreateDate = "2016-12-30 10:12:12";
    /**
     * Kept so the first network body can be compared with it and parsing skipped when they are
     * equal.
     */
    public String mCachedJsonStr = null;
    public boolean bIsFirstLoad = true;
    private NewsNoNetwork mError;//网络错误提示
    private RecomArticleAdapter mArticleAdapter;
    private RelativeLayout mRefreshLayout;
    private View mNonetworkView;

    /**
     * Volatile because the main thread replaces or clears it while the worker checks it in
     * updateNewsData to decide whether its result still counts.
     */
    private volatile Thread mStartDownload;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.article_activity);
        // The launching intent must carry extras with an "id" string, since it is compared right
        // away.
        mChannelID = getIntent().getExtras().getString("id");
        mChannelName = getIntent().getExtras().getString("name");
        // This flag picks the detail screen opened on tap and the "1"/"0" flag sent with every
        // list request.
        if (mChannelID.equals("34")) {//判断是不是第三方文章栏目
            mIsThirdChannel = true;
        }
        // setTopBar needs mChannelName, and initView must run before refreshUI because loading
        // uses the model, adapter and views it creates.
        setTopBar();
        initView();
        refreshUI();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Copies the refresh label kept by NewsPagerActivity, so a refresh done on another screen
        // shows here too.
        ArticleListView.refresh = NewsPagerActivity.refreshCommonArticleTime;
    }

    /**
     * While offline, the banner is shown only if the full-screen no-network view is hidden, so the
     * two hints never appear together.
     */
    private void updateNetHintUI(boolean isNetWork) {
        if (isNetWork) {
            mError.setVisibility(View.GONE);
        } else {//无网络
            if (mNonetworkView.getVisibility() == View.VISIBLE) {
                mError.setVisibility(View.GONE);
            } else {
                mError.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onDestroy() {
        mArticles = null;
        // Drops pending timeouts, the delayed fetch queued after a cache load and any late results
        // before the views go away.
        mHandler.removeCallbacksAndMessages(null);
        mNetStateChangeUtils.unregisterReceiver();
        super.onDestroy();
    }

    private void initView() {
        mError = (NewsNoNetwork) findViewById(R.id.articles_network_error);
        mRefreshLayout = (RelativeLayout) findViewById(R.id.refresh_progress);
        mNonetworkView = findViewById(R.id.no_network);
        // The full-screen no-network view opens the system settings screen when tapped.
        mNonetworkView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent();
                i.setAction(Settings.ACTION_SETTINGS);
                ArticleActivity.this.startActivity(i);
            }
        });
        mNetStateChangeUtils = NetStateUtils.newInstance(this);
        mNetStateChangeUtils.setOnNetStateChangeListener(this);
        NewsPagerActivity.setProgerss(this, mRefreshLayout);

        mBodyModel = new BodyModel();
        mArticles = new ArrayList<BaseModel>();
        // Work lists: mTempBaseModels keeps the cached articles for cache pruning, and mTempModels
        // keeps the adapter's list during load-more.
        mTempBaseModels = new ArrayList<>();
        mTempModels = new ArrayList<>();
        mArticleListView = (ArticleListView) findViewById(R.id.articles);
        mArticleListView.setXListViewListener(this);
        mArticleListView.setPullLoadEnable(true);
        mArticleAdapter = new RecomArticleAdapter(this);
        mArticleListView.setAdapter(mArticleAdapter);
        //点击事件
        mArticleListView.setRefreshTime(NewsPagerActivity.refreshCommonArticleTime);
        mArticleListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int itemPosition, long itemId) {
                // The list has one header row, so tapped position 1 maps to index 0, and the
                // header itself is ignored.
                int position = itemPosition - 1;//加一个header item
                if (position < 0)
                    return;
                try {
                    if (position < mArticles.size()) {
                        TextView titleView = (TextView) itemView.findViewById(R.id.article_title);
                        TextView bigTitleView = (TextView) itemView.findViewById(R.id.article_titleBig);
                        // Greys both title views to mark the row as read.
                        titleView.setTextColor(ArticleActivity.this.getResources().getColor(R.color.news_have_read));
                        bigTitleView.setTextColor(getResources().getColor(R.color.news_have_read));
                        final ArticleModel article = (ArticleModel) mArticles.get(position);
                        String logoUrl = "";
                        // Third-party articles open the media detail screen with the whole list
                        // and the tapped index.
                        if (mIsThirdChannel) {//第三方媒体文章
                            Intent i = new Intent(ArticleActivity.this, ArtileDetailForMediaTypeActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putParcelable("article", article);
                            bundle.putInt("index", position);
                            bundle.putParcelableArrayList("articles", (ArrayList) mArticles);
                            i.putExtras(bundle);
                            startActivity(i);
                        } else {//非第三方文章
                            // Links containing one of three listed host fragments only set logoUrl
                            // and open no screen from this handler; every other link opens
                            // ArticleDetailActivity.
                            if (article != null && (article.getLink().contains("liwugood.com") || article.getLink().contains("iphone.myzaker.com") || article.getLink().contains("mp.weixin"))) {
                                if (article.getArticleLogo().startsWith("http")) {
                                    logoUrl = article.getArticleLogo();
                                } else {
                                    logoUrl = article.getArticleLogo();
                                }
                            }
                            //兼容其他地址
                            else {
                                Intent i = new Intent(ArticleActivity.this, ArticleDetailActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putParcelable("article", article);
                                i.putExtras(bundle);
                                startActivity(i);
                            }

                            // Read counts are sent only for non-third-party articles and only
                            // while connected.
                            if (NetworkUtils.isConnected(ArticleActivity.this)) {
                                readArticle(ArticleActivity.this, article);//记录已读
                            }
                        }
                    }
                } catch (Exception e) {
                    Log.e("family", e.toString());
                }
            }
        });
    }

    //记录已读
    private void readArticle(final Context ctx, final ArticleModel article) {
        // The read count is a network call, so it runs on its own thread.
        new Thread(new Runnable() {
            public void run() {
                NewsUtils.readCount(ctx, article.getId(), article.getChannelId());
            }
        }).start();
    }

    @Override
    public void refreshUI() {
        // The cache is keyed by channel id; a null or empty value means there is nothing to show,
        // so the network is asked directly.
        mCachedJsonStr = NewsSharedPreference.getInstance(this).getNewsList(mChannelID);
        if (mCachedJsonStr == null || mCachedJsonStr.length() == 0) {
            getArticleWithNetwork();
        } else {
            getNewsFromCache(mCachedJsonStr);
        }

    }

    /**
     * 从网络上请求News列表
     */
    private boolean getArticleWithNetwork() {
        // At most one download runs at a time; a request made while one is alive is dropped. The
        // return value is always true.
        if (NetworkUtils.isConnected(this)) {
            if (mStartDownload != null && mStartDownload.isAlive()) {
            } else {//可以从网络更新
                mStartDownload = new Thread(mPullTopToBottomR);
                mStartDownload.start();
            }
        } else {
            // Offline: stop the list indicators and hide the progress view. If nothing is shown,
            // the full-screen hint replaces the banner; otherwise load-more is turned off when no
            // cached list was loaded.
            onStopPullDown();
            mRefreshLayout.setVisibility(View.GONE);
            if (mArticleAdapter == null || mArticleAdapter.getCount() == 0) {
                mNonetworkView.setVisibility(View.VISIBLE);
                mError.setVisibility(View.GONE);
            } else {
                if (!isCache) {
                    mNonetworkView.setVisibility(View.GONE);
                    mArticleListView.setPullLoadEnable(false);//没有新闻缓存
                }
            }
        }
        return true;
    }

    /**
     * 从缓存中获取News列表
     */
    private void getNewsFromCache(final String cachedNewsList) {
        // Parsing runs off the main thread; a JSONException falls back to MSG_REQ_NEWS_LIST so the
        // network is tried instead.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    mBodyModel.fillWithJSONArray(new JSONArray(cachedNewsList), ArticleModel.class);
                    mArticles = mBodyModel.getList();
                    // Sorting uses ArticleModel's own ordering, the same one applied to pull-down
                    // results.
                    isCache = mArticles.size() > 0 ? true : false;
                    //重新排序
                    Collections.sort(mArticles);
                    //保存列表，用于清理缓存
                    mTempBaseModels.clear();
                    mTempBaseModels.addAll(mArticles);
                    mHandler.sendEmptyMessage(MSG_CACHE);
                } catch (JSONException e) {
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(MSG_REQ_NEWS_LIST);
                }
            }
        }).start();
    }

    /**
     * 标题栏
     */
    private void setTopBar() {
        GiftTitleBarView articleTobBar = (GiftTitleBarView) findViewById(R.id.articleTopbar);
        articleTobBar.setTitleMidText(mChannelName);
        articleTobBar.setTitleMidTextColor(getResources().getColor(R.color.black));
        // The operation button is hidden, and its click handler does nothing.
        articleTobBar.setTitleOperationShow(false);
        articleTobBar.setTitleBackground(R.color.common_color_tint_white, true);
        articleTobBar.setTitleBackImageRes(R.drawable.happy_title_back_normal);
        articleTobBar.setTitleOperaImageRes(R.drawable.reader_icon_information_pressed);
        articleTobBar.setOnTitleListener(new GiftTitleBarView.OnTitleListener() {
            @Override
            public void onTitleBackClickListener() {
                finish();
            }

            @Override
            public void onTitleOperationClickListener() {
            }
        });

    }

    /**
     * Message codes only need to be distinct within this handler.
     */
    private final int MSG_REQ_NEWS_LIST = 275; //请求获取News列表
    private final int MSG_NEWS_LIST_OP_SUCCESS = 259; //新闻操作成功
    private final int MSG_CACHE = 257;//缓存
    private final int MSG_RELOAD = 276;
    private final int MSG_TIMEOUT = 277;
    private final int MSG_LOADMORE = 278;
    private long mTimeMillis;
    /**
     * Bound to the main looper so worker threads can post results here and every view change
     * happens on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_REQ_NEWS_LIST: {
                    getArticleWithNetwork();
                }
                break;
                case MSG_NEWS_LIST_OP_SUCCESS: {
                    // Stamping the time makes a MSG_TIMEOUT still pending for this fetch see less
                    // than 10 seconds elapsed and do nothing.
                    mTimeMillis = System.currentTimeMillis();
                    // Pull-down replaces the list only when the result is non-empty; an empty
                    // result leaves the previous rows on screen.
                    if (isPullDown) {
                        mArticles = mBodyModel.getList();
                        if (mArticles.size() > 0) {
                            isCache = true;
                            mArticleListView.setPullLoadEnable(true);
                            Collections.sort(mArticles);
                            mRefreshLayout.setVisibility(View.GONE);//隐藏blank content
                            mNonetworkView.setVisibility(View.GONE);//隐藏 没有网络提示栏
                            mArticleAdapter.updateArticles(mArticles, false);
                            mArticleAdapter.notifyDataSetChanged();
                        }
                    } else {
                        // Load-more appends the new page in the adapter, then rebuilds mArticles
                        // from mTempModels, the list onLoadMore took from the adapter, so tap
                        // indexes keep matching.
                        mArticleAdapter.updateArticles(mBodyModel.getList(), true);
                        if (mArticles == null)
                            return;
                        mArticles.clear();
                        mArticles.addAll(mTempModels);
                        mArticleAdapter.notifyDataSetChanged();
                    }
                    // The refresh time goes to preferences and to both static fields so every list
                    // shows the same label.
                    Date date = new Date();
                    String formatDate = DateUtil.parseDate(date);
                    //保存刷新时间
                    PreferenceUtils.getInstance(ArticleActivity.this).putString("article_time", formatDate);
                    onStopPullDown();
                    NewsPagerActivity.refreshCommonArticleTime = formatDate;
                    ArticleListView.refresh = formatDate;
                    //删除缓存
                    if (mStartDelete == null || !mStartDelete.isAlive()) {
                        mStartDelete = new Thread(deleteCacheRunn);
                        mStartDelete.start();
                    }
                }
                break;
                // Sent when the list request returned null: only the loading UI is cleared.
                case MSG_RELOAD: {
                    mRefreshLayout.setVisibility(View.GONE);//隐藏blank content
                    mNonetworkView.setVisibility(View.GONE);//隐藏 没有网络提示栏
                    onStopPullDown();
                }
                break;
                // Cached rows are shown first, and the network fetch starts 2 seconds later to
                // replace them.
                case MSG_CACHE:
                    mRefreshLayout.setVisibility(View.GONE);
                    mNonetworkView.setVisibility(View.GONE);
                    if (mArticles == null)
                        return;
                    mArticleAdapter.updateArticles(mArticles, false);
                    mArticleAdapter.notifyDataSetChanged();
                    //加载网络
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            getArticleWithNetwork();
                        }
                    }, 2000);
                    break;
                case MSG_TIMEOUT:
                    // Acts only when nothing reset mTimeMillis since the fetch began. Example:
                    // fetch at 0 s, success at 3 s, timeout at 10 s sees 7 s and is ignored. With
                    // no answer, the worker is interrupted and mStartDownload cleared, so
                    // updateNewsData discards its late result.
                    if (System.currentTimeMillis() - mTimeMillis >= 10 * 1000) {
                        RuyiToast.show(ArticleActivity.this, R.string.network_instable);
                        onStopPullDown();
                        try {
                            if (mStartDownload != null && mStartDownload.isAlive()) {
                                isPullDown = true;
                                mTimeMillis = System.currentTimeMillis();
                                mStartDownload.interrupt();
                                mStartDownload = null;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                // Sent when the server answers with result 0: the footer switches to the
                // no-more-content text.
                case MSG_LOADMORE:
                    mTimeMillis = System.currentTimeMillis();
                    onStopPullDown();
                    mArticleListView.setLoadMore(getString(R.string.no_more_content));
                    break;
            }
        }
    };
    boolean mIsThirdChannel = false;//是否是第三方栏目文章列表
    private List<BaseModel> mTempBaseModels, mTempModels;

    /**
     * Pull-down always sends the fixed time literal, while load-more sends the mCreateDate cursor.
     */
    Runnable mPullTopToBottomR = new Runnable() {

        @Override
        public void run() {
            updateNewsData(true, "2016-12-30 10:12:12");
        }
    };
    Runnable mGetMoreOldNewsR = new Runnable() {

        @Override
        public void run() {
            updateNewsData(false, mCreateDate);
        }
    };

    /**
     * Runs only with 20 or more articles: it passes the cached list and the last shown article's
     * id to DownloadManager.deleteCache.
     */
    Runnable deleteCacheRunn = new Runnable() {

        @Override
        public void run() {
            if (null == mArticles || mArticles.size() < 20)
                return;
            int size = mArticles.size();
            ArticleModel article = (ArticleModel) mArticles.get(size - 1);
            DownloadManager.deleteCache(mTempBaseModels, article.getId());
        }
    };
    private Thread mStartDelete;

    /**
     * 获取更新的News列表
     */
    private void updateNewsData(boolean isPullDown, String time) {

        // Blocking network call, made on the download thread, that requests 10 items before the
        // given time for this channel.
        ResponseJson articleJson = NewsUtils.getArticleList(this, "388", mChannelID, mIsThirdChannel ? "1" : "0", time, 10, null);
        // The result is dropped if a timeout cleared mStartDownload or another download replaced
        // it while this request was running.
        if (Thread.currentThread() != mStartDownload) {
            return;
        }
        if (articleJson != null) {
            if (articleJson.head.result == 1) {
                // While no body has differed from the cache, an identical body skips parsing and
                // reports success with the model already filled from cache; bIsFirstLoad stays
                // true in that case.
                if (bIsFirstLoad) {
                    if ((mCachedJsonStr != null && mCachedJsonStr.equals(articleJson.body.toString()))) {
                        mHandler.sendEmptyMessage(MSG_NEWS_LIST_OP_SUCCESS);
                        return;
                    }
                }
                if (bIsFirstLoad) {
                    bIsFirstLoad = false;
                }
                // Uses the method's isPullDown argument, not the field, and reports back through
                // mHandler.
                DownloadManager.parseNewsList(this, articleJson.body.toString(), mBodyModel, mHandler, mChannelID, isPullDown);
            } else if (articleJson.head.result == 0) {
                mHandler.sendEmptyMessage(MSG_LOADMORE);
            }
        } else {
            mHandler.sendEmptyMessage(MSG_RELOAD);
        }
    }

    @Override
    public void netStateChange(boolean isconnected) {
        updateNetHintUI(isconnected);
    }

    @Override
    public void onRefresh() {
        if (NetworkUtils.isConnected(this)) {
            if (mStartDownload != null && mStartDownload.isAlive()) return;//下拉刷新一次
            isPullDown = true;
            mStartDownload = new Thread(mPullTopToBottomR);
            mStartDownload.start();
            mTimeMillis = System.currentTimeMillis();
            // Resets the footer, which may still show the no-more-content text from an earlier
            // load-more.
            mArticleListView.setLoadMore(getString(R.string.foot_hint_normal));
            // Pull-down waits 10 seconds before MSG_TIMEOUT checks it, as load-more does.
            mHandler.sendEmptyMessageDelayed(MSG_TIMEOUT, 10000L);
        } else {
            onStopPullDown();
            RuyiToast.show(this, R.string.refresh_fail);
        }
    }

    @Override
    public void onLoadMore() {
        if (NetworkUtils.isConnected(this)) {
            try {
                // The cursor is taken from the adapter's last article even when a download is
                // already running and this call returns early.
                mTempModels = mArticleAdapter.getmArticles();
                if (null != mTempModels && mTempModels.size() > 0) {
                    mCreateDate = ((ArticleModel) mTempModels.get(mTempModels.size() - 1)).getCreateDate();
                } else {
                    mCreateDate = "2016-12-30 10:12:12";
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
                mCreateDate = "2016-12-30 10:12:12";
            }
            if (mStartDownload != null && mStartDownload.isAlive()) return;//加载更多操作一次
            isPullDown = false;
            mStartDownload = new Thread(mGetMoreOldNewsR);
            mStartDownload.start();
            mTimeMillis = System.currentTimeMillis();
            mHandler.sendEmptyMessageDelayed(MSG_TIMEOUT, 10000L);
        } else {
            onStopPullDown();
            RuyiToast.show(this, R.string.refresh_fail);
        }
    }

    /**
     * Shared end of every fetch path: disables load-more when nothing was loaded, stops both
     * indicators and refreshes the time label.
     */
    private void onStopPullDown() {
        if (!isCache) {
            mArticleListView.setPullLoadEnable(false);//没有新闻缓存
        }
        mArticleListView.stopRefresh();
        mArticleListView.stopLoadMore();
        mArticleListView.setRefreshTime(NewsPagerActivity.refreshCommonArticleTime);
    }
}
