/*
 * Shows a pull-to-refresh recycler list whose header holds a search view and, once loaded, a grid
 * of app categories. onCreateView wires the no-network panel, refresh and load-more, then starts
 * LoadClassThread if connected. That thread fetches the categories into mClassList and posts
 * GET_PARSE_RESULT to a main-looper handler, which calls initCustomerView to rebuild the header on
 * the UI thread. Refresh and load-more share mStartDownload, so at most one of their threads runs
 * at a time. Picking a category opens AppListActivity with its channel id and name.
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
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.common.network.HttpUtilities;
import com.eldevan.common.tool.RuyiUtils;
import com.eldevan.common.widget.RuyiToast;
import com.eldevan.newscenterlib.RecomArticleAdapterNew;
import com.eldevan.newscenterlib.RecomArticleAdapterNew.OnAdapterItemClickListener;
import com.eldevan.newscenterlib.network.NetworkUtils;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView.OnLoadMoreListener;
import com.calnonor.qlauncher.R;
import com.calnonor.qlauncher.ruyiMarket.bean.BeanChannel;
import com.calnonor.qlauncher.ruyiMarket.common.MarketUtils;
import com.calnonor.qlauncher.ruyiMarket.customerView.MarketBtnGridView;
import com.calnonor.qlauncher.ruyiMarket.customerView.MarketSearchView;

import java.util.ArrayList;
import java.util.List;

public class MainAppCategoryFragment extends Fragment {

	private UltimateRecyclerView mRecomView;

	private Context mContext;
	private RecomArticleAdapterNew mArticleAdapter;
	

	/**
	 * Shared by refresh, load-more and getArticleWithNetwork; a new thread starts only when this
	 * is null or has finished.
	 */
	private Thread mStartDownload;
	
	/**
	 * Set false when a load-more thread starts; while it is false, further load-more callbacks
	 * start nothing.
	 */
	private boolean mStartLoadMore = true;
	
	/**
	 * Message code sent by LoadClassThread when the category list is ready.
	 */
	private final int GET_PARSE_RESULT = 11 ;
	private RelativeLayout mNonetworkLayout;
	/**
	 * Bound to the main looper, so handleMessage runs on the UI thread even though LoadClassThread
	 * sends the message.
	 */
	private MyEventHandler mEventHander = new MyEventHandler(Looper.getMainLooper());
	private LinearLayout mCustomerViewWholeLayout;
	
	/**
	 * Replaced as a whole by LoadClassThread; initCustomerView checks it for null or empty before
	 * building the grid.
	 */
	private List<BeanChannel> mClassList= new ArrayList<BeanChannel>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set here, before onCreateView, because every view and thread below uses this context.
		mContext = getActivity();
	}
	
	/**
	 * Each call returns a new fragment with no arguments.
	 */
	public static MainAppCategoryFragment getInstance() {
		return new MainAppCategoryFragment();
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		// The no-network panel starts hidden and is shown only if the connection check below
		// fails.
		View recomFragment = inflater.inflate(R.layout.recom_fragment_market, null);
		mNonetworkLayout = (RelativeLayout) recomFragment.findViewById(R.id.nonetworkLayout);
		mNonetworkLayout.setBackgroundResource(R.color.bg_market);
		mNonetworkLayout.setVisibility(View.GONE);
		TextView refreshNetwork = (TextView) recomFragment.findViewById(R.id.refreshNetwork);
		TextView checkNetwork = (TextView) recomFragment.findViewById(R.id.checkNetwork);
		
		refreshNetwork.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Retry re-checks the connection and reloads the categories only when connected;
				// otherwise the panel stays visible.
				if(HttpUtilities.isNetworkConnected(mContext)) {
					mNonetworkLayout.setVisibility(View.GONE);
					new LoadClassThread().start();
				}else{
					mNonetworkLayout.setVisibility(View.VISIBLE);
				}
			}
		});
		
		checkNetwork.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opening Wi-Fi settings is wrapped so that a device without that screen logs the
				// exception instead of crashing.
				try{
					Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
					startActivity(intent);
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		});
		
	
		
		mRecomView = (UltimateRecyclerView) recomFragment.findViewById(R.id.allrecom_acricle);

		linearLayoutManager = new LinearLayoutManager(mContext);
		mRecomView.setLayoutManager(linearLayoutManager);
		mArticleAdapter =
                new RecomArticleAdapterNew(mContext, new OnAdapterItemClickListener() {
					
					@Override
					public void onItemClick(View v, int position) {
					}
				});
		mRecomView.setAdapter(mArticleAdapter);
		mRecomView.setHasFixedSize(false);
		mRecomView.enableLoadmore();
		mArticleAdapter.setCustomLoadMoreView(null);
		mRecomView.setDefaultOnRefreshListener(new OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				
				if(mContext != null){
					if (NetworkUtils.isConnected(mContext)){
						// Only one refresh or load-more thread runs at a time; a refresh while one
						// is alive is ignored.
						if((mStartDownload == null) || (!mStartDownload.isAlive()))
						{
							mStartDownload= new Thread(loadRecomRunn);
							mStartDownload.start();
						}
					}else{
						RuyiToast.show(mContext, R.string.refresh_fail);
					}
				}
				// The spinner is stopped and the list scrolled to the top right away, without
				// waiting for any thread, and also when offline.
				mRecomView.setRefreshing(false);
				linearLayoutManager.scrollToPosition(0);
			}
		});
		mRecomView.setOnLoadMoreListener(new OnLoadMoreListener() {
			
			@Override
			public void loadMore(int itemsCount, int maxLastVisiblePosition) {
				// A null context takes the else branch and shows the failure toast.
				if(mContext != null && NetworkUtils.isConnected(mContext)){
					if (((mStartDownload == null) || (!mStartDownload.isAlive())) && ((mStartDownload == null) || (!mStartDownload.isAlive())) && (mStartLoadMore)) {
						mStartLoadMore = false;
						mStartDownload= new Thread(loadMoreRunn);
						mStartDownload.start();
					}
				}else{
					RuyiToast.show(mContext, R.string.refresh_fail);
				}
			}
		});
		mRecomView.hideDefaultFloatingActionButton();
		
		mArticleAdapter.notifyDataSetChanged();
		
		// Categories load on first display only when connected; the header is built once the load
		// finishes.
		if(HttpUtilities.isNetworkConnected(mContext)) {
			mNonetworkLayout.setVisibility(View.GONE);
			new LoadClassThread().start();
		}else{
			mNonetworkLayout.setVisibility(View.VISIBLE);
		}
	
		
		
		return recomFragment;
	}
	
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	
	LinearLayoutManager linearLayoutManager;
	
	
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
	
	private void getArticleWithNetwork() {
		if (NetworkUtils.isConnected(mContext)) {
			if (mStartDownload == null || !mStartDownload.isAlive()) {
				mStartDownload= new Thread(loadRecomRunn);
				mStartDownload.start();
			}
		}
	}
	
	/**
	 * Runs on the UI thread from MyEventHandler after each category load, so it can run more than
	 * once, e.g. after retries.
	 */
	public void initCustomerView(){
		
		// The header layout is inflated once and cleared on later calls, so repeated loads replace
		// its views rather than stacking a second search view and grid.
		if (null == mCustomerViewWholeLayout) {
			mCustomerViewWholeLayout=(LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.toutiao_customerview_whole, null).findViewById(R.id.customerViewWholeLayout);
			
		}else{
			mCustomerViewWholeLayout.removeAllViews();
		}

		MarketSearchView customView = new MarketSearchView(mContext);
		mCustomerViewWholeLayout.addView(customView);
		// With no categories, the header holds only the search view.
		if (null != mClassList && 0 != mClassList.size()) {
			MarketBtnGridView customListView = new MarketBtnGridView(mContext);
			customListView.updateBtnListData(mClassList);
			customListView.setOnItemClickListener(new MarketBtnGridView.OnItemClickListener() {
				
				@Override
				public void OnItemClickListener(String channelId, String channelName) {
					Intent intent = new Intent();
					intent.setClass(mContext, AppListActivity.class);
					// 这里的第一个channel_id 是否还有用
					intent.putExtra("channel_id", channelId);
					intent.putExtra(AppListActivity.CHANNEL_NAME, channelName);
					// Request code 0; onActivityResult only passes the result to the superclass.
					startActivityForResult(intent, 0);
				}
				
			});
			int screenWidth = RuyiUtils.getDisplay(mContext);
			int paddingVal = (int)mContext.getResources().getDimension(R.dimen.gridView_space);
			// Height of one grid row unit, e.g. 720 from getDisplay with 20 px spacing gives (720
			// - 20) * 6 / 5 = 840 px. The grid's height is this value times rowNum.
			int gridViewUnitHeight = (screenWidth - paddingVal) * 6 / 5;
			int rowNum = 0;
			if (mClassList.size()%2 == 0) {
				rowNum = mClassList.size()/3;
			}else {
				rowNum = mClassList.size()/3+1;
			}
			rowNum = rowNum + 2;// 总高度，加两行的高度
			LinearLayout.LayoutParams listParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, gridViewUnitHeight*rowNum);
			mCustomerViewWholeLayout.addView(customListView, listParams);
		}
		
		// Setting the header again after each rebuild and notifying the adapter makes the list
		// show the new header content.
		mRecomView.setNormalHeader(mCustomerViewWholeLayout);
		mArticleAdapter.notifyDataSetChanged();
		
	}
	
	/**
	 * Lets the owner reapply the adapter's font size, then redraw every item.
	 */
	public void update(){
		
		mArticleAdapter.resetFontSize();
		mArticleAdapter.notifyDataSetChanged();
	}
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}
	
	
	private class LoadClassThread extends Thread {
		@Override
		public void run() {
			super.run();
			// Runs the blocking category fetch off the UI thread; the handler message is sent
			// whether or not the fetch returned any categories.
			mClassList = MarketUtils.getAppClassList(mContext,"http://market.launcher.example/index.php/Mobile/Apk2/getCategory");
			
			mEventHander.sendEmptyMessage(GET_PARSE_RESULT);
		}
	}

	private class MyEventHandler extends Handler {

		public MyEventHandler(Looper myLooper) {
			super(myLooper);
		}

		@Override
		public void handleMessage(Message msg) {
			// Other message codes are ignored.
			if (msg.what == GET_PARSE_RESULT) {
				initCustomerView();
			}
		}
	}
}
