/*
 * Shows the market's recommendation screen: a recycler list whose header holds an optional ad
 * banner and a search view, followed by app rows that open a detail screen when tapped. When the
 * view is created and the network is up, a LoadAdThread fetches ads and apps through MarketUtils,
 * stores them in mRecommendModel and posts GET_PARSE_RESULT to a main-looper handler. The handler
 * then rebuilds the header and hands the app list to the adapter. When offline, a no-network panel
 * offers a retry button and a shortcut to Wi-Fi settings. Pull-to-refresh and load-more share
 * mStartDownload, so neither starts a worker while the last one is still alive.
 */
package com.calnonor.qlauncher.ruyiMarket;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.common.downloadmgr.DownloadModel;
import com.eldevan.common.network.HttpUtilities;
import com.eldevan.common.widget.RuyiToast;
import com.eldevan.newscenterlib.network.NetworkUtils;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.calnonor.qlauncher.R;
import com.calnonor.qlauncher.ruyiMarket.bean.RecommendModel;
import com.calnonor.qlauncher.ruyiMarket.common.MarketUtils;
import com.calnonor.qlauncher.ruyiMarket.customerView.MarketSearchView;
import com.calnonor.qlauncher.ruyiMarket.customerView.MarketSlideBannerView;

public class MainRecommendFragment extends Fragment {
	private Context mContext;
	private MainRecommendListAdapter mAdapter;
	/**
	 * Message code the loader thread posts to the main-thread handler; handleMessage ignores every
	 * other code.
	 */
	private final int GET_PARSE_RESULT = 11;

	private UltimateRecyclerView mRecomView;
	private LinearLayout mCustomerViewWholeLayout;
	/**
	 * Load-more starts a worker only while this is true, and clears it when it does.
	 */
	private boolean mStartLoadMore = true;
	LinearLayoutManager linearLayoutManager;
	/**
	 * Last refresh or load-more worker; a new one starts only when this is null or no longer
	 * alive.
	 */
	private Thread mStartDownload;
	private  RelativeLayout mNonetworkLayout;
	
	/**
	 * Replaced as a whole by LoadAdThread rather than changed in place; item clicks index into its
	 * app list.
	 */
	RecommendModel mRecommendModel = new RecommendModel();
		
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 // The host activity, used by every listener and by the adapter; the refresh and load-more
		 // listeners check it for null first.
		 this.mContext = getActivity();
	}
	
	public static MainRecommendFragment getInstance(){
		return new MainRecommendFragment();
	}
	
	@SuppressWarnings({ "deprecation" })
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		try {
			View v = inflater.inflate(R.layout.recom_fragment_market, null);
		
			mNonetworkLayout = (RelativeLayout) v.findViewById(R.id.nonetworkLayout);
			mNonetworkLayout.setBackgroundResource(R.color.bg_market);
			// Hidden by default; the connectivity check at the end of this method decides whether
			// it shows.
			mNonetworkLayout.setVisibility(View.GONE);
			TextView refreshNetwork = (TextView)v.findViewById(R.id.refreshNetwork);
			TextView checkNetwork = (TextView)v.findViewById(R.id.checkNetwork);
			refreshNetwork.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// Retry re-checks connectivity, then either hides the panel and reloads, or
					// keeps the panel shown.
					boolean isNetworkConnected = HttpUtilities.isNetworkConnected(mContext);
					if(isNetworkConnected == true){
						mNonetworkLayout.setVisibility(View.GONE);
						new LoadAdThread().start();	
					}else{
						mNonetworkLayout.setVisibility(View.VISIBLE);
					}
				}
			});
			checkNetwork.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Starting the Wi-Fi settings screen is wrapped so a failure is only printed
					// and does not crash the fragment.
					try {
						Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
						startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}					
				}
			});
			mRecomView = (UltimateRecyclerView) v.findViewById(R.id.allrecom_acricle);
			linearLayoutManager = new LinearLayoutManager(mContext);
			mRecomView.setLayoutManager(linearLayoutManager);
	
			mAdapter = new MainRecommendListAdapter(mContext, new MainRecommendListAdapter.OnAdapterItemClickListener(){

				@Override
				public void onItemClick(int position) {
					try {
						// The adapter passes a list index already shifted past the header, so it
						// indexes mRecommendAppList directly; an out-of-range index throws and is
						// only printed.
						DownloadModel model = mRecommendModel.mRecommendAppList.get(position);
						Intent i = new Intent(mContext,AppDetails.class);
						i.putExtra("id",model.appId);
						// onActivityResult redraws every row whatever the result, so install or
						// download changes made on the details screen show on return.
						startActivityForResult(i, 0);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}});	

			mRecomView.setAdapter(mAdapter);		
			mRecomView.setHasFixedSize(false);
			mRecomView.enableLoadmore();
			mAdapter.setCustomLoadMoreView(null);		
			
			mRecomView.setDefaultOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {				
				@Override
				public void onRefresh() {
					if(mContext != null ){
						if(NetworkUtils.isConnected(mContext)){
							// Starts loadRecomRunn only when no refresh or load-more worker is
							// alive; otherwise the pull starts nothing new.
							if(mStartDownload == null || !mStartDownload.isAlive()){
								mStartDownload = new Thread(loadRecomRunn);
								mStartDownload.start(); 
								} 
							} else {
								RuyiToast.show(mContext, R.string.refresh_fail);
								}
							}
					// The spinner is cleared at once without waiting for the worker, and the list
					// jumps back to the top.
					mRecomView.setRefreshing(false);//取消下拉更新
					linearLayoutManager.scrollToPosition(0);
					}

				});
						
			 mRecomView.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener(){

				@Override
				public void loadMore(int itemsCount, final int maxLastVisiblePosition) {
					if(mContext != null && NetworkUtils.isConnected(mContext)){
						// A new load-more worker needs no live worker and mStartLoadMore set; the
						// flag is cleared first so later scroll-end callbacks do not start
						// another.
						if ((mStartDownload == null || !mStartDownload.isAlive())&&((mStartDownload==null)||!mStartDownload.isAlive())&&mStartLoadMore) {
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
		
			mAdapter.notifyDataSetChanged();
			// Initial load uses the same check as the retry button: fetch when connected,
			// otherwise show the no-network panel.
			boolean isNetworkConnected = HttpUtilities.isNetworkConnected(mContext);
			if(isNetworkConnected == true){
				mNonetworkLayout.setVisibility(View.GONE);
				new LoadAdThread().start();	
			}else{
				mNonetworkLayout.setVisibility(View.VISIBLE);
			}
			return v;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached only when a step above throws; the exception is printed and the fragment has no
		// view.
		return null;
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	
	/**
	 *获取文章
	 */
	private void getArticleWithNetwork() {
		boolean networkConnected = NetworkUtils.isConnected(mContext);
		if (networkConnected) {
			if (mStartDownload == null || !mStartDownload.isAlive()) {
				mStartDownload = new Thread(loadRecomRunn);
				mStartDownload.start();
			} 
		}
	}

	/**
	 * Fetches ads and apps on a background thread, then hands off to the main thread through
	 * mEventHander.
	 */
	private class LoadAdThread extends Thread{
		
		public void run() {
			super.run();
			RecommendModel model = MarketUtils.getRecommendAdAndAppList(mContext);
			if (model.mRecommendAppList == null || model.mRecommendAppList.size() == 0) {
				// An empty result keeps the rows the adapter already shows.
				model.mRecommendAppList = mRecommendModel.mRecommendAppList;
			}
			// Written on this worker thread; the message sent next makes initCustomerView read the
			// new model on the main thread.
			mRecommendModel= model;
			mEventHander.sendEmptyMessage(GET_PARSE_RESULT);
		}
	}
	/**
	 * Bound to the main looper so initCustomerView, which changes views, runs on the UI thread
	 * whichever thread sends the message.
	 */
	private MyEventHandler mEventHander = new MyEventHandler(Looper.getMainLooper());
	private class MyEventHandler extends Handler{
		
		public MyEventHandler(Looper looper) {
			super(looper);
		}
		
		public void handleMessage(Message msg) {
			int what = msg.what;
			if (what==GET_PARSE_RESULT) {
				initCustomerView();
			}
		};
	}
	/**
	 * Builds the header container once and empties it on later calls, then adds a banner only when
	 * the ad list is non-empty, then a search view. A non-empty app list replaces the adapter's
	 * rows (isTail false); an empty or null one leaves them as they are.
	 */
	public void initCustomerView(){	
		if(mCustomerViewWholeLayout==null){
			View view_TTcustomerView = LayoutInflater.from(mContext).inflate(R.layout.toutiao_customerview_whole, null);
			mCustomerViewWholeLayout = (LinearLayout)view_TTcustomerView.findViewById(R.id.customerViewWholeLayout);
		}else{
			mCustomerViewWholeLayout.removeAllViews();
		}

		if( mRecommendModel.mAdList != null && mRecommendModel.mAdList.size() != 0){
			MarketSlideBannerView marketSlideBannerView =new MarketSlideBannerView(mContext);
			marketSlideBannerView.setDataList(mRecommendModel.mAdList);
			mCustomerViewWholeLayout.addView(marketSlideBannerView);	
		}
		
		MarketSearchView marketSearchView =new MarketSearchView(mContext);
		mCustomerViewWholeLayout.addView(marketSearchView);	
		mRecomView.setNormalHeader(mCustomerViewWholeLayout);
		
		if (mAdapter != null && mRecommendModel.mRecommendAppList != null && mRecommendModel.mRecommendAppList.size() != 0) {
			mAdapter.updateData(mRecommendModel.mRecommendAppList , false);
			mAdapter.notifyDataSetChanged();				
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

    /**
     * Redraws every row from current data, which rereads download and install state for each
     * button.
     */
    public void update(){
    	mAdapter.notifyDataSetChanged();
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {    	
    	super.onActivityResult(requestCode, resultCode, data);
    	if(mAdapter!=null){ //更新adapter
    		mAdapter.notifyDataSetChanged();

    	}
    }

}
