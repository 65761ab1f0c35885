/*
 * Shows the recommend tab: a pull-to-refresh, load-more list whose header holds an ad banner and a
 * search bar. onCreateView sets up the list and starts LoadAdThread, which fetches ads and
 * recommended apps off the main thread. It then messages MyEventHandler on the main looper, and
 * initCustomerView builds the header and hands the app list to the adapter. Refresh and load-more
 * start work on a thread stored in mStartDownload; no new one starts while that thread is alive.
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
import com.eldevan.common.downloadmgr.DownloadModel;
import com.eldevan.common.widget.RuyiToast;
import com.eldevan.newscenterlib.network.NetworkUtils;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.calnonor.qlauncher.R;
import com.calnonor.qlauncher.ruyiMarket.common.MarketUtils;
import com.calnonor.qlauncher.ruyiMarket.bean.BeanAd;
import com.calnonor.qlauncher.ruyiMarket.customerView.MarketSearchView;
import com.calnonor.qlauncher.ruyiMarket.customerView.MarketSlideBannerView;

import java.util.ArrayList;
import java.util.List;

public class MarketRecommendFragment extends Fragment{
	private LinearLayout mCustomerViewWholeLayout;
	private Context mContext;
    private UltimateRecyclerView mRecomView;
    /**
     * Cleared when a load-more thread starts. While it is false, loadMore starts no thread.
     */
    private boolean mStartLoadMore = true;
    private RecommendAppListAdapter mAdapter;
    private final int GET_PARSE_RESULT = 11;
    private View mNonetworkView;
    /**
     * Bound to the main looper, so handleMessage, and with it initCustomerView's view changes,
     * runs on the UI thread even though LoadAdThread sends from a worker.
     */
    private MyEventHandler mEventHander = new MyEventHandler(Looper.getMainLooper());
    LinearLayoutManager linearLayoutManager;
    /**
     * LoadAdThread replaces these lists whole rather than changing them. initCustomerView reads
     * whichever lists are in place when the message arrives.
     */
    private List<BeanAd> mAdList = new ArrayList<BeanAd>();
    private List<DownloadModel> mRecommendAppList = new ArrayList<DownloadModel>();

    private class MyEventHandler extends Handler {
		public MyEventHandler(Looper lopper) {
			super(lopper);
		}

		@Override
		public void handleMessage(Message msg) {
			// Only GET_PARSE_RESULT is handled; any other code is ignored.
			switch (msg.what) {
			case GET_PARSE_RESULT:
				initCustomerView();
				break;
			default:
				break;
			}
		}
	}
    
    Runnable loadRecomRunn = new Runnable() {
        @Override
        public void run() {
            
        }
    };
    
    Runnable loadMoreRunn = new Runnable() {
        @Override
        public void run() {
            
        }
    };
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
    }
    
    public static MarketRecommendFragment getInstance() {
        return new MarketRecommendFragment();
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        
        View view = null;
        try {
            // Inflated without a parent, so the layout root gets no layout params from a
            // container.
            view = inflater.inflate(R.layout.recom_fragment_new, null);
            mRecomView = (UltimateRecyclerView) view.findViewById(R.id.allrecom_acricle);
            linearLayoutManager = new LinearLayoutManager(mContext);
            mRecomView.setLayoutManager(linearLayoutManager);
            mAdapter = new RecommendAppListAdapter(mContext, new RecommendAppListAdapter.OnAdapterItemClickListener() {
                @Override
                public void onItemClick(final View view, final int position) {
              
                }
            });
            mRecomView.setAdapter(mAdapter);
            mRecomView.setHasFixedSize(false);
            mRecomView.enableLoadmore();
            mAdapter.setCustomLoadMoreView(null);
            mRecomView.setDefaultOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    if (mContext != null) {
                        if (NetworkUtils.isConnected(mContext)) {
                            // Starts a refresh thread only when none is alive, so repeated pulls
                            // do not stack threads.
                            if (mStartDownload == null || !mStartDownload.isAlive()) {
                                mStartDownload = new Thread(loadRecomRunn);
                                mStartDownload.start();
                            }
                        } else {
                            RuyiToast.show(mContext, R.string.refresh_fail);
                        }
                    }
                    // The spinner stops and the list scrolls to the top at once, whether or not a
                    // thread started or the device is online.
                    mRecomView.setRefreshing(false);
                    linearLayoutManager.scrollToPosition(0);
                }
            });
            mRecomView.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {
                @Override
                public void loadMore(final int itemsCount, final int maxLastVisiblePosition) {
                    // When offline, or with no context, the user gets a failure toast instead of a
                    // load.
                    if (mContext != null && NetworkUtils.isConnected(mContext)) {
                        if ((mStartDownload == null || !mStartDownload.isAlive()) &&
                                (mStartDownload == null || !mStartDownload.isAlive()) &&
                                 mStartLoadMore) {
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
            mNonetworkView = view.findViewById(R.id.no_network);
            mNonetworkView.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View arg0) {
                    //打开系统设置界面
                    Intent settings = new Intent();
                    settings.setAction(android.provider.Settings.ACTION_SETTINGS);
                    startActivity(settings);
                }
            });
            mAdapter.notifyDataSetChanged();
            // Started on every onCreateView, so recreating the view fetches the ads and the app
            // list again.
            new LoadAdThread().start();
        } catch (Exception e) {
            // Any failure while building the view is printed, and the fragment returns a null
            // view.
            e.printStackTrace();
            view = null;
        }
        return view;
    }
    
    private class LoadAdThread extends Thread{
		@Override
		public void run() {
			super.run();
			// Both fetches run on this worker thread. Their results replace the fields before the
			// message is sent, so initCustomerView sees both lists.
			mAdList = MarketUtils.getAdBeanListOnline(mContext, AccountAPI.NEW_AD_URL);
			mRecommendAppList = MarketUtils.getAppListOnLineNew(mContext, AccountAPI.URL_ROOT + "Mobile/Apk/getRecommend");
			mEventHander.sendEmptyMessage(GET_PARSE_RESULT);
		}
	}
    
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        
    }
    
    /**
     * Shared by refresh, load-more and getArticleWithNetwork. Checking isAlive on it is what keeps
     * their loads from overlapping.
     */
    private Thread mStartDownload;
    /**
     * Uses the same guard as onRefresh, but when offline it does nothing rather than showing a
     * toast.
     */
    private void getArticleWithNetwork() {
        if (NetworkUtils.isConnected(mContext)) {
            if (mStartDownload == null || !mStartDownload.isAlive()) {
                mStartDownload = new Thread(loadRecomRunn);
                mStartDownload.start();
            }
        }
    }
   
    
    public void initCustomerView(){
    	Log.e("jinhuan", "initCustomerView");
    	// The header layout is inflated once and reused. Later calls clear it and rebuild its
    	// children, so a repeated result does not duplicate the banner or the search bar.
    	if(mCustomerViewWholeLayout == null){
    		LayoutInflater inflater = LayoutInflater.from(mContext);
    		View toutiaoCustomerViewWholeView = inflater.inflate(R.layout.toutiao_customerview_whole, null);
    		mCustomerViewWholeLayout = (LinearLayout) toutiaoCustomerViewWholeView.findViewById(R.id.customerViewWholeLayout);
    	}else{
    		mCustomerViewWholeLayout.removeAllViews();
    	}
       
        // The banner is added only for a non-empty ad list; a null fetch result simply leaves it
        // out.
        if(mAdList!=null && mAdList.size()!=0){
        	Log.e("jinhuan", "mAdList.size()="+mAdList.size());
        	MarketSlideBannerView bannerview = new MarketSlideBannerView(mContext);
        	bannerview.setDataList(mAdList);
        	mCustomerViewWholeLayout.addView(bannerview);
        }
    	//搜索热词，最后一项为搜索地址
    	List<String> keywordsList = new ArrayList<String>();
    	keywordsList.add("微信");//测试数据
    	keywordsList.add("http://www.baidu.com/");
    	if(keywordsList!=null && keywordsList.size()>0){
    		// The last entry is taken off as the search address and the rest become keywords. With
    		// the two entries above, defaulturl is the second and one keyword remains.
    		String defaulturl = keywordsList.get(keywordsList.size()-1);
    		keywordsList.remove(keywordsList.size()-1);
    		MarketSearchView marketSearchView = new MarketSearchView(mContext);
    		marketSearchView.setData(defaulturl, keywordsList);
    		mCustomerViewWholeLayout.addView(marketSearchView);
    	}
        mRecomView.setNormalHeader(mCustomerViewWholeLayout);
        
    	if(mAdapter != null){
    		// The fetched recommend list goes to the adapter as it is; only the ad list is
    		// null-checked in this method.
    		mAdapter.updateData(mRecommendAppList, false);
    		mAdapter.notifyDataSetChanged(); 
    	}
    }
    /**
     * Redraws the list from the adapter's current data. It needs onCreateView to have created
     * mAdapter first.
     */
    public void update(){
    	mAdapter.notifyDataSetChanged();
    }
}
