/*
 * Fragment for a market page: a recycler list whose header holds an ad banner, a search box and a
 * grid of app categories. onCreateView wires the list and its refresh and load-more listeners,
 * then starts LoadClassThread. That thread fetches ads and categories off the UI thread, stores
 * them in mAdList and mClassList and sends GET_PARSE_RESULT to a main-looper handler. The handler
 * calls initCustomerView, which rebuilds the header from those two fields. Refresh and load-more
 * share the single mStartDownload slot, so a new job starts only when the previous one in that
 * slot has finished.
 */
package com.calnonor.qlauncher.ruyiMarket;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.eldevan.common.account.AccountAPI;
import com.eldevan.common.tool.RuyiUtils;
import com.eldevan.common.widget.RuyiToast;
import com.eldevan.newscenterlib.RecomArticleAdapterNew;
import com.eldevan.newscenterlib.network.NetworkUtils;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.calnonor.qlauncher.R;
import com.calnonor.qlauncher.ruyiMarket.common.MarketUtils;
import com.calnonor.qlauncher.ruyiMarket.bean.BeanAd;
import com.calnonor.qlauncher.ruyiMarket.bean.BeanChannel;
import com.calnonor.qlauncher.ruyiMarket.customerView.MarketBtnGridView;
import com.calnonor.qlauncher.ruyiMarket.customerView.MarketSearchView;
import com.calnonor.qlauncher.ruyiMarket.customerView.MarketSlideBannerView;

import java.util.ArrayList;
import java.util.List;

/**
 * app
 */
public class MarketAppFragment extends Fragment {

    /**
     * Message code sent by LoadClassThread and matched in MyEventHandler; both sides must use this
     * same value.
     */
    final private int GET_PARSE_RESULT = 11;
    /**
     * Bound to the main looper, so initCustomerView runs on the UI thread even though the message
     * is sent from a background thread.
     */
    private MyEventHandler mEventHander = new MyEventHandler(Looper
            .getMainLooper());
    private UltimateRecyclerView mRecomView;
    private View mNonetworkView;

    LinearLayoutManager linearLayoutManager;
    private RecomArticleAdapterNew mArticleAdapter;
    private LinearLayout mCustomerViewWholeLayout;
    /**
     * 开启下载线程
     */
    private Thread mStartDownload;
    /**
     * 开启加载更多线程
     */
    private boolean mStartLoadMore = true;
    /**
     * Set in onCreate, before onCreateView uses it for the layout manager and adapter; the
     * listeners still check it for null.
     */
    private Context mContext;
    /**
     * Both lists start empty and are replaced whole by LoadClassThread, so the header has no
     * banner or grid until loading ends.
     */
    private List<BeanChannel> mClassList = new ArrayList<BeanChannel>();
    private List<BeanAd> mAdList = new ArrayList<BeanAd>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
    }

    public static MarketAppFragment getInstance() {
        return new MarketAppFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.recom_fragment_new, null);
        mRecomView = (UltimateRecyclerView) v.findViewById(R.id.allrecom_acricle);

        linearLayoutManager = new LinearLayoutManager(mContext);
        mRecomView.setLayoutManager(linearLayoutManager);

        // The click callback is empty, so tapping a list item does nothing here.
        mArticleAdapter = new RecomArticleAdapterNew(mContext,
                new RecomArticleAdapterNew.OnAdapterItemClickListener() {

                    @Override
                    public void onItemClick(View view, int position) {

                    }

                });
        mRecomView.setAdapter(mArticleAdapter);

        mRecomView.setHasFixedSize(false);
        mRecomView.enableLoadmore();

        mArticleAdapter.setCustomLoadMoreView(null);
        // The spinner is stopped and the list scrolled to the top right away, without waiting for
        // the thread started here.
        mRecomView.setDefaultOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                if (null != mContext) {
                    boolean isonline = NetworkUtils.isConnected(mContext);
                    if (isonline) {
                        // A new thread is started only when no earlier job in mStartDownload is
                        // still alive, so repeated pulls never run two at once.
                        if (mStartDownload == null
                                || !mStartDownload.isAlive()) {
                            mStartDownload = new Thread(loadRecomRunn);
                            mStartDownload.start();
                        }
                    } else {
                        RuyiToast.show(mContext, R.string.refresh_fail);
                    }
                }
                mRecomView.setRefreshing(false);
                linearLayoutManager.scrollToPosition(0);
            }
        });
        mRecomView.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {

            @Override
            public void loadMore(int itemsCount, final int maxLastVisiblePosition) {
                if (null != mContext && NetworkUtils.isConnected(mContext)) {
                    // Starts loadMoreRunn only when no mStartDownload job is alive and
                    // mStartLoadMore is true. The flag is cleared before the start, so further
                    // scroll events start nothing until loadMoreRunn sets it back.
                    if ((mStartDownload == null || !mStartDownload
                            .isAlive())
                            && (mStartDownload == null || !mStartDownload
                            .isAlive()) && mStartLoadMore) {
                        mStartLoadMore = false;
                        mStartDownload = new Thread(loadMoreRunn);
                        mStartDownload.start();
                    }
                } else {
                    RuyiToast.show(mContext, R.string.refresh_fail);
                }
            }
        });
        mRecomView.hideDefaultFloatingActionButton();

        mNonetworkView = v.findViewById(R.id.no_network);
        // Tapping the no-network view opens the system settings screen through the settings action
        // string.
        mNonetworkView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction("android.settings.SETTINGS");
                startActivity(intent);
            }
        });
        mArticleAdapter.notifyDataSetChanged();
        // Header data is loaded on its own thread, separate from the mStartDownload slot, so it
        // never blocks refresh or load-more.
        new LoadClassThread().start();
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    /**
     * 刷新界面
     */
    private void getArticleWithNetwork() {
        // Uses the same guard as the refresh listener but shows no toast when offline.
        if (NetworkUtils.isConnected(mContext)) {
            if (mStartDownload == null || !mStartDownload.isAlive()) {
                mStartDownload = new Thread(loadRecomRunn);
                mStartDownload.start();
            }
        }
    }

    /**
     * Runnable run on the mStartDownload thread by the refresh listener and getArticleWithNetwork.
     */
    Runnable loadRecomRunn = new Runnable() {

        @Override
        public void run() {


        }

    };

    Runnable loadMoreRunn = new Runnable() {

        @Override
        public void run() {

            // Clearing the block here lets the next load-more event start another thread once this
            // one ends.
            mStartLoadMore = true;
        }
    };

    /**
     * 工具
     */
    public void initCustomerView() {
        Log.e("testdev", "initCustomerView");
        // The container is inflated once; later calls empty it and rebuild, so a second load
        // replaces the header children instead of adding more.
        if (mCustomerViewWholeLayout == null) {
            mCustomerViewWholeLayout = (LinearLayout) LayoutInflater.from(
                    mContext).inflate(R.layout.toutiao_customerview_whole,
                    null).findViewById(R.id.customerViewWholeLayout);
        } else {
            mCustomerViewWholeLayout.removeAllViews();
        }

        // banner
        if (mAdList != null && mAdList.size() != 0) {
            Log.e("testdev", "mAdList.size()=" + mAdList.size());
            MarketSlideBannerView slideBannerView = new MarketSlideBannerView(mContext);
            slideBannerView.setDataList(mAdList);
            mCustomerViewWholeLayout.addView(slideBannerView);
        }

        // 搜索词
        List<String> hotWordsList = new ArrayList<String>();
        hotWordsList.add("微信");
        hotWordsList.add("http://www.baidu.com/");
        if (hotWordsList != null && hotWordsList.size() > 0) {
            String url = hotWordsList.get(hotWordsList.size() - 1);
            hotWordsList.remove(hotWordsList.size() - 1);
            MarketSearchView searchView = new MarketSearchView(mContext);
            searchView.setData(url, hotWordsList);
            mCustomerViewWholeLayout.addView(searchView);
        }
        // 图标

        if (mClassList != null && mClassList.size() != 0) {
            Log.e("testdev", "mClassList.size()=" + mClassList.size());
            // The grid gets an explicit height below so the header reserves room for every row of
            // categories.
            MarketBtnGridView grid = new MarketBtnGridView(mContext);
            grid.updateBtnListData(mClassList);
            // Uses integer arithmetic throughout. For example, 240 (a third of 720) - 20 = 220, and
            // 220 * 3 / 2 = 330.
            int lineHigh = RuyiUtils.getDisplay(mContext)
                    - (int) mContext.getResources().getDimension(R.dimen.gridView_space);
            lineHigh = lineHigh * 3 / 2;
            int line = 0;
            // A multiple of 3 gives size / 3 and any other count gives size / 3 + 1. For example, 6
            // gives 2, 7 gives 3 and 8 gives 3.
            if (mClassList.size() % 3 == 0) {
                line = mClassList.size() / 3;
            } else {
                line = mClassList.size() / 3 + 1;
            }
            // The height is (line + 2) rows. For example, 7 classes with lineHigh 330 give 5 *
            // 330 = 1650.
            LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (line + 2) * lineHigh);
            // The grid is added after the banner and search view, so it sits lowest in the header.
            mCustomerViewWholeLayout.addView(grid, layout);
        }

        // The container becomes the list header, and notifyDataSetChanged redraws the list with
        // it.
        mRecomView.setNormalHeader(mCustomerViewWholeLayout);
        mArticleAdapter.notifyDataSetChanged();
    }

    /**
     * Runs both network fetches off the UI thread. The message is sent only after both fields are
     * set, so the handler's rebuild reads both new lists.
     */
    private class LoadClassThread extends Thread {
        @Override
        public void run() {
            super.run();
            List<BeanAd> adList = MarketUtils.getAdBeanListOnline(mContext, AccountAPI.NEW_AD_URL);
            mAdList = adList;
            List<BeanChannel> toutiaoAppClassList = MarketUtils.getAppClassList(mContext, AccountAPI.URL_ROOT + "Mobile/Apk/getCategory");
            mClassList = toutiaoAppClassList;
            mEventHander.sendEmptyMessage(GET_PARSE_RESULT);
        }

    }

    /**
     * 消息处理句柄
     */
    private class MyEventHandler extends Handler {
        public MyEventHandler(Looper lopper) {
            super(lopper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Only GET_PARSE_RESULT is handled; any other message code is ignored.
            switch (msg.what) {
                case GET_PARSE_RESULT:
                    initCustomerView();
                    break;
            }
        }
    }

    /**
     * Needs onCreateView to have run first, since mArticleAdapter is created there.
     */
    public void update() {
        mArticleAdapter.resetFontSize();
        mArticleAdapter.notifyDataSetChanged();
    }

}
