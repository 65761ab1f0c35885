/*
 * Shows the article list for one news channel whose id and name arrive as intent extras. refreshUI
 * either parses the channel's cached JSON or starts a network download. Cache parsing,
 * downloading, cache deletion and read counting run on plain threads. The cache and download paths
 * report back by sending integer message codes to mHandler, which runs on the main looper and
 * updates the adapter and the progress and no-network views. mStartDownload is the single download
 * slot: a new download starts only when no download thread is alive, and a download thread that is
 * no longer in the slot drops its result. isPullDown tells the handler whether a finished download
 * replaces the list or extends it.
 */
package com.eldevan.newscenterlib;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;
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
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Registered with NetStateUtils in initView so that connectivity changes arrive at netStateChange
 * and toggle the error banner.
 */
public class ArticleActivityNew  extends BaseActivity implements NetStateUtils.OnNetStateChangeListener {
    /**
     * Set when a download starts or finishes; the 277 timeout compares the current time against it
     * with a 10000 ms limit.
     */
    private long mTimeMillis;
    private NetStateUtils mNetStateChangeUtils;
    private NewsNoNetwork mError;
    private View mNonetworkView;
    private RelativeLayout mRefreshLayout;
    /**
     * Written on the main thread and read by the download thread in updateNewsData to check that
     * it is still the current download, hence volatile.
     */
    private volatile Thread mStartDownload;
    /**
     * Holds the cache deletion thread so that at most one runs at a time.
     */
    private Thread mStartDelete;
    private BodyModel mBodyModel = null;
    /**
     * The list that item clicks index into; it is also the list the cache thread and the 259
     * handler replace.
     */
    private List<BaseModel> mArticles = null;
    /**
     * Snapshot of the articles parsed from cache, which deleteCacheRunn hands to
     * DownloadManager.deleteCache.
     */
    private List<BaseModel> mTempBaseModels;
    /**
     * The adapter's list captured in onLoadMore, copied into mArticles after a load-more finishes.
     */
    private List<BaseModel> mTempModels;
    private UltimateRecyclerView mArticleListView;
    private RecomArticleAdapterNew mArticleAdapter;
    private Context mContext;
    private String mChannelID;
    private String mChannelName;
    /**
     * True once a non-empty list has been loaded; when offline with items on screen, it stops
     * getArticleWithNetwork from hiding the no-network view.
     */
    private boolean isCache = false;
    private boolean isPullDown = true;

    /**
     * Cached JSON for this channel, compared with the first download's body so that an unchanged
     * response is not parsed again.
     */
    public String mCachedJsonStr = null;
    public boolean bIsFirstLoad = true;

    /**
     * Runs on the main looper, so background threads may post codes here and the views are only
     * touched on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper(), new Handler.Callback()
    {
        @Override public boolean handleMessage(Message msg)
        {
            switch (msg.what)
            {
            // Cache parsed: show the cached list, then try the network two seconds later to
            // replace it.
            case 257:
                mRefreshLayout.setVisibility(View.GONE);
                mNonetworkView.setVisibility(View.GONE);
                if(mArticles==null){
                    return true;
                }

                // mBodyModel.getList() is the same list the cache thread stored in mArticles.
                mArticleAdapter.updateArticles(mBodyModel.getList(), false);
                mArticleAdapter.notifyDataSetChanged();
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getArticleWithNetwork();
                    }
                }, 2000);
                break;
            //加载完毕
            case 259:
                //记录更新时间
                mTimeMillis = System.currentTimeMillis();
                // Pull-down and first loads replace the whole list; a load-more result instead
                // goes through the else branch.
                if(isPullDown)
                {
                    mArticles = mBodyModel.getList();

                    // An empty result leaves the previous list on screen and isCache unchanged.
                    if(mArticles.size() > 0)
                    {
                        isCache = true;
                        Collections.sort(mArticles);

                        mRefreshLayout.setVisibility(View.GONE);
                        mNonetworkView.setVisibility(View.GONE);
                        mArticleAdapter.updateArticles(mArticles, false);
                        mArticleAdapter.notifyDataSetChanged();
                    }
                }
                else
                {
                    // The second argument marks the update as an addition to the adapter's list
                    // rather than a replacement.
                    mArticleAdapter.updateArticles(mBodyModel.getList(), true);
                    if(mArticles==null){
                        return true;
                    }
                    mArticles.clear();
                    // Keeps click positions, which index mArticles, in line with the adapter list
                    // taken in onLoadMore.
                    mArticles.addAll(mTempModels);
                    mArticleAdapter.notifyDataSetChanged();
                }
                // The completion time is stored under "article_time" and copied to the static
                // fields that NewsPagerActivity and ArticleListView read.
                String time1 = DateUtil.parseDate(new Date());
                PreferenceUtils.getInstance(ArticleActivityNew.this).putString("article_time", time1);
                onStopPullDown();
                NewsPagerActivity.refreshCommonArticleTime = time1;
                ArticleListView.refresh = time1 ;

                if (mStartDelete == null || !mStartDelete.isAlive())
                {
                    mStartDelete = new Thread(deleteCacheRunn);
                    mStartDelete.start();
                }
                break;
            // Cached JSON could not be parsed, so fall back to the network.
            case 275:
                getArticleWithNetwork();
                break;
            // The download returned null: clear the progress and no-network views.
            case 276:
                mRefreshLayout.setVisibility(View.GONE);
                mNonetworkView.setVisibility(View.GONE);
                onStopPullDown();
                break;
            // Nothing new was downloaded; updating mTimeMillis makes a pending 277 timeout do
            // nothing.
            case 278:
            {
                mTimeMillis = System.currentTimeMillis();
                onStopPullDown();
                mRefreshLayout.setVisibility(View.GONE);
            }
                    break;
            // Posted 10 s after refresh or onLoadMore starts. If a finish updated mTimeMillis
            // meanwhile, the check fails: start at t, finish at t+4000, timeout at t+10000 gives
            // 6000, so no toast.
            case 277:
                //判断当前时间几秒内获取不到就提示超时
                {
                    if((System.currentTimeMillis() - mTimeMillis) >= 10000)
                    {
                        RuyiToast.show(ArticleActivityNew.this, R.string.network_instable);
                        onStopPullDown();
                        try{
                            if(mStartDownload != null && mStartDownload.isAlive())
                            {
                                isPullDown = true;
                                //重新刷新时间
                                mTimeMillis = System.currentTimeMillis();
                                // Clearing the slot makes updateNewsData discard this thread's
                                // response even if the request still returns.
                                mStartDownload.interrupt();
                                mStartDownload = null;
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }
                break;
            default:
                break;
            }
            return true;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.article_activity_new);
        // Both extras must be present; a missing "id" makes the equals call below throw.
        mChannelID = getIntent().getExtras().getString("id");
        mChannelName = getIntent().getExtras().getString("name");
        // This channel id sets mIsThirdChannel, which picks the detail screen on click and the
        // "1"/"0" flag sent to getArticleList.
        if(mChannelID.equals("34")){
            mIsThirdChannel =true;
        }
        setTopBar();
        initView();
        refreshUI();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Picks up a refresh time another screen may have written while this one was paused.
        ArticleListView.refresh =  NewsPagerActivity.refreshCommonArticleTime;

    }

    /**
     * The banner shows only when disconnected and the full no-network view is hidden, so the two
     * never appear together.
     */
    private void updateNetHintUI(boolean isConnected)
    {
        boolean isShow = !isConnected && (mNonetworkView.getVisibility() != View.VISIBLE);

        if (isShow)
        {
            mError.setVisibility(View.VISIBLE);
        }
        else
        {
            mError.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy()
    {
        mArticles = null;
        // Drops pending codes and delayed runnables so the handler stops touching this activity's
        // views after destroy.
        mHandler.removeCallbacksAndMessages(null);

        mNetStateChangeUtils.unregisterReceiver();

        super.onDestroy();
    }

    @Override
    public void netStateChange(boolean isConnect)
    {
        updateNetHintUI(isConnect);
    }

    private void onStopPullDown()
    {
    }

    private void initView() {
        mError = (NewsNoNetwork) findViewById(R.id.articles_network_error);
        mRefreshLayout = (RelativeLayout) findViewById(R.id.refresh_progress);
        mNonetworkView = findViewById(R.id.no_network);
        // Tapping the no-network view opens the system settings screen.
        mNonetworkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_SETTINGS);
                startActivity(intent);
            }
        });
        mNetStateChangeUtils = NetStateUtils.newInstance(this);
        mNetStateChangeUtils.setOnNetStateChangeListener(this);

        NewsPagerActivity.setProgerss(this,mRefreshLayout);
        mBodyModel = new BodyModel();
        // The lists are created here, before refreshUI, because the cache thread and the handler
        // use them.
        mArticles= new ArrayList<>();
        mTempBaseModels= new ArrayList<>();
        mTempModels= new ArrayList<>();

        mArticleListView = (UltimateRecyclerView) findViewById(R.id.articles);
        linearLayoutManager = new LinearLayoutManager(this);
        mArticleListView.setLayoutManager(linearLayoutManager);
        mArticleAdapter = new RecomArticleAdapterNew(this, new RecomArticleAdapterNew.OnAdapterItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                try {
                    // Positions outside mArticles are ignored, so a click during a list swap does
                    // nothing.
                    if (position < 0 || position >= mArticles.size()) {
                        return;
                    }
                    //在文章标题上标记为已查看
                    TextView articleTitle = (TextView) v.findViewById(R.id.article_title);
                    TextView articleTitleBig = (TextView) v.findViewById(R.id.article_titleBig);
                    articleTitle.setTextColor(getResources().getColor(R.color.news_have_read));
                    articleTitleBig.setTextColor(getResources().getColor(R.color.news_have_read));
                    ArticleModel article = (ArticleModel) mArticles.get(position);
                    // This channel opens the media detail screen with the whole list and the
                    // position; the cast requires mArticles to be an ArrayList.
                    if (mIsThirdChannel) {
                        Intent intent = new Intent(ArticleActivityNew.this, ArtileDetailForMediaTypeActivity.class);
                        Bundle intentData = new Bundle();
                        intentData.putParcelable("article", article);
                        intentData.putInt("index", position);
                        intentData.putParcelableArrayList("articles", (ArrayList) mArticles);

                        intent.putExtras(intentData);
                        startActivity(intent);
                        return;
                    }

                    // Links containing any of these strings open no detail screen; all others open
                    // ArticleDetailActivity.
                    if (article != null && (article.getLink().contains("gifts.example") || article.getLink().contains("iphone.myzaker.com")
                            || article.getLink().contains("homescreenapp") || article.getLink().contains("mp.weixin"))) {
                        if (article.getArticleLogo().startsWith("http")) {
                            article.getArticleLogo();
                        } else {
                            article.getArticleLogo();
                        }
                    } else {

                        Intent intent = new Intent(ArticleActivityNew.this, ArticleDetailActivity.class);
                        Bundle intentData = new Bundle();
                        intentData.putParcelable("article", article);
                        intent.putExtras(intentData);
                        startActivity(intent);


                    }
                    // The read count is sent only when connected, for both kinds of link.
                    if (NetworkUtils.isConnected(ArticleActivityNew.this)) {
                        readArticle(ArticleActivityNew.this, article);
                    }
                }catch (Exception e)
                {
                    // Any failure in the click handler, such as a missing title view or a bad
                    // cast, is logged and swallowed.
                    Log.e("family",e.toString());
                }
            }
        });
        mArticleListView.setAdapter(mArticleAdapter);
        mArticleListView.setHasFixedSize(false);
        mArticleListView.enableLoadmore();
        mArticleAdapter.setCustomLoadMoreView(null);
        // The spinner stops and the list scrolls to the top after 1 s, whether or not the download
        // has finished.
        mArticleListView.setDefaultOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                ArticleActivityNew.this.refresh();
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mArticleListView.setRefreshing(false);
                        linearLayoutManager.scrollToPosition(0);
                    }
                }, 1000);
            }
        });
        mArticleListView.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMore(int itemsCount, final int maxLastVisiblePosition) {
                ArticleActivityNew.this.onLoadMore();
            }
        });
        mArticleListView.hideDefaultFloatingActionButton();

    }

    private void readArticle(final Context ctx, final ArticleModel article)
    {

        // The read count goes through a network helper, so it runs off the main thread.
        Thread readArticle = new Thread(new Runnable()
        {
            @Override public void run()
            {
                NewsUtils.readCount(ctx, article.getId(), article.getChannelId());
            }
        });
        readArticle.start();
    }

    @Override public void refreshUI()
    {
        // The cache is keyed by channel id; a missing or empty entry goes straight to the network.
        this.mCachedJsonStr = NewsSharedPreference.getInstance(this).getNewsList(mChannelID);
        if(mCachedJsonStr == null || mCachedJsonStr.length() == 0) {
            getArticleWithNetwork();
        } else {
            getNewsFromCache(mCachedJsonStr);
        }
    }
    /**
     * Unlike refresh, this path starts the download without posting the 277 timeout and always
     * returns true.
     */
    private boolean getArticleWithNetwork()
    {
        if(NetworkUtils.isConnected(this))
        {
            if(mStartDownload == null || !mStartDownload.isAlive()) {
                mStartDownload = new Thread(mPullTopToBottomR);
                mStartDownload.start();
            }
        }
        else
        {
            onStopPullDown();
            mRefreshLayout.setVisibility(View.GONE);
            // Offline with nothing shown, the full no-network view appears and the banner is
            // hidden; with items shown, the list stays.
            if(mArticleAdapter == null || mArticleAdapter.getAdapterItemCount() == 0)
            {
                mNonetworkView.setVisibility(View.VISIBLE);
                mError.setVisibility(View.GONE);
            }
            else
            {
                if (!isCache)
                {
                    mNonetworkView.setVisibility(View.GONE);
                }
            }
        }
        return true;
    }

    /**
     * Parses cached JSON off the main thread, then sends 257 on success or 275 on a JSON error.
     */
    private void getNewsFromCache(final String cachedNewsList) {
        Thread startThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    mBodyModel.fillWithJSONArray(new JSONArray(cachedNewsList), ArticleModel.class);
                    mArticles = mBodyModel.getList();
                    isCache = (mArticles.size())>0;

                    // Sorted by the models' natural ordering, as is a freshly downloaded pull-down
                    // list.
                    Collections.sort(mArticles);
                    mTempBaseModels.clear();
                    mTempBaseModels.addAll(mArticles);
                    mHandler.sendEmptyMessage(257);
                } catch (JSONException e) {
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(275);
                }
            }
        });
        startThread.start();
    }

    private void setTopBar() {
        GiftTitleBarView topBar = (GiftTitleBarView) findViewById(R.id.articleTopbar);
        topBar.setTitleMidText(mChannelName);
        topBar.setTitleMidTextColor(getResources().getColor(R.color.black));
        topBar.setTitleOperationShow(false);
        topBar.setTitleBackground(R.color.common_color_tint_white,true);
        topBar.setTitleBackImageRes(R.drawable.happy_title_back_normal);
        topBar.setTitleOperaImageRes(R.drawable.reader_icon_information_pressed);
        topBar.setOnTitleListener(new GiftTitleBarView.OnTitleListener() {
            @Override
            public void onTitleBackClickListener() {
                ArticleActivityNew.this.finish();
            }

            @Override
            public void onTitleOperationClickListener() {
            }
        });

    }

    boolean mIsThirdChannel = false;
    LinearLayoutManager linearLayoutManager;
    String rowKey="1";
    /**
     * Pull-down download: resets paging and passes a fixed row key string.
     */
    Runnable mPullTopToBottomR = new Runnable()
    {
        public void run() {

            updateNewsData(true,"2016-12-30 10:12:12");
        }
    };

    /**
     * Load-more download: no new row key, so the rowKey kept from the last session id selects the
     * next page.
     */
    Runnable mGetMoreOldNewsR = new Runnable()
    {
        public void run() {
            updateNewsData(false, null);
        }
    };

    /**
     * 向服务器拉取数据
     *
     */
    private void updateNewsData(boolean isRefresh,String newRowKey)
    {
        if(isRefresh){
            // A refresh restarts paging from "1".
            this.rowKey = "1";
        }
        ResponseJson ret = NewsUtils.getArticleList(this,"388",mChannelName,mIsThirdChannel?"1":"0",newRowKey, 10,rowKey);
        // Another download has taken the slot, or this one was interrupted, so this result is
        // stale and is dropped.
        if (Thread.currentThread() != mStartDownload)
        {
            return;
        }
        if (ret == null)
        {
            //拉取新闻列表失败。
            mHandler.sendEmptyMessage(276);
        }
        else
        {
            if (ret.head.result == 1)
            {
                //拉取成功且有内容。
                if (bIsFirstLoad == false || mCachedJsonStr == null || !mCachedJsonStr.equals(ret.body.toString()))
                {
                    if (bIsFirstLoad == true)
                        bIsFirstLoad = false;
                    // The session id becomes the rowKey used by the next load-more.
                    this.rowKey = ret.head.sessionId;
                    // parseNewsList gets the shared mBodyModel, the handler and the refresh flag.
                    DownloadManager.parseNewsList(this, ret.body.toString(), mBodyModel, mHandler,mChannelID,isRefresh);
                }
                else
                {
                    mHandler.sendEmptyMessage(278);
                }
            }
            else if (ret.head.result == 0)
            {
                //拉取新闻列表成功，但是没有新的新闻。
                mHandler.sendEmptyMessage(278);
            }
        }

    }

    /**
     * 下拉刷新
     */
    private void refresh()
    {
        if(NetworkUtils.isConnected(this))
        {
            // A download already running makes a pull-down do nothing.
            if(mStartDownload == null || !mStartDownload.isAlive())
            {
                isPullDown = true;
                mStartDownload = new Thread(mPullTopToBottomR);
                mStartDownload.start();
                mTimeMillis = System.currentTimeMillis();
                // Schedules the timeout check described at case 277.
                mHandler.sendEmptyMessageDelayed (277, 10000);
            }
        }
        else
        {
            onStopPullDown();
            RuyiToast.show(this, R.string.refresh_fail);
        }
    }

    /**
     * 底部刷新
     */
    private void onLoadMore()
    {
        if(NetworkUtils.isConnected(this))
        {
            try{
                // Captured before the download starts so the 259 handler can rebuild mArticles
                // from it; only NumberFormatException is caught.
                mTempModels = mArticleAdapter.getmArticles();
            }catch (NumberFormatException e){
                e.printStackTrace();
            }

            // If a download is running, load-more starts nothing, but mTempModels has still been
            // replaced.
            if(mStartDownload == null || !mStartDownload.isAlive())
            {
                isPullDown = false;
                mStartDownload = new Thread(mGetMoreOldNewsR);
                mStartDownload.start();
                mTimeMillis = System.currentTimeMillis();
                mHandler.sendEmptyMessageDelayed(277, 10000);
            }
        }
        else
        {
            onStopPullDown();
            RuyiToast.show(this, R.string.refresh_fail);
        }
    }

    Runnable deleteCacheRunn = new Runnable()
    {
        public void run()
        {
            // Runs only with at least 20 articles and passes the id of the last one with the cache
            // snapshot to DownloadManager.deleteCache.
            if(mArticles != null && mArticles.size() >= 20)
            {
                int num = mArticles.size();
                ArticleModel lastArticle = (ArticleModel) mArticles.get(num - 1);
                DownloadManager.deleteCache(mTempBaseModels, lastArticle.getId());
            }
        }
    };



}
