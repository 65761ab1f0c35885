/*
 * Shows the user's channels in a grid and loads them on a background thread. onCreate, and later
 * updateData, queue a load on one shared single-thread executor. The loader either fetches from
 * the network once per day or reads the ChannelManager cache, appends an add-channel sentinel, and
 * posts a copy to the main-thread handler. The handler replaces mChannelList and refreshes the
 * adapter created in onCreateView. Tapping the sentinel opens the channel list editor, other
 * channels open the article screen, and the title bar's operation button opens settings.
 */
package com.eldevan.newscenterlib;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.eldevan.common.network.HttpUtilities;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.common.utils.DateUtil;
import com.eldevan.common.utils.ResponseJson;
import com.eldevan.common.widget.GiftTitleBarView;
import com.eldevan.newscenterlib.cache.ChannelManager;
import com.eldevan.newscenterlib.cache.NewsSharedPreference;
import com.eldevan.newscenterlib.model.ChannelModel;
import com.eldevan.newscenterlib.network.NewsUtils;
import com.eldevan.newscenterlib.setting.SetActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChannelFragment extends Fragment {

	private HeightManager mHeightManager;
	private List<ChannelModel> mChannelList;
	private ChannelAdapter mChannelAdapter;
	private GridView mChannelView;
	private Context mContext;
	public int mTopHeight;
	private NewsSharedPreference mNewsSharedPreference;
	private GiftTitleBarView mTopbar;
	// Filled only on the loader thread, then handed to the main thread as a copy.
	private List<ChannelModel> mLoadingList;
	/**
	 * Static and single-threaded, so successive loads run one at a time in submission order.
	 */
	private static final ExecutorService sChannelLoader = Executors.newSingleThreadExecutor();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		mHeightManager = HeightManager.getInstance(mContext);
		mChannelList = new ArrayList<ChannelModel>();
		mNewsSharedPreference = NewsSharedPreference.getInstance(mContext);
		initChannelListData();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.channel_fragment, null);
		
		setTopBar(view);

		mChannelView = (GridView) view.findViewById(R.id.channels_grid);
		mChannelAdapter = new ChannelAdapter(mContext);
		mChannelView.setAdapter(mChannelAdapter);
		mChannelView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View
					itemView, int position, long id) {
				// mChannelList changes only on the main thread through the handler, so this check
				// matches what was last posted. It also ignores taps made before the first load
				// arrives, while the list is still empty.
				if (position >= mChannelList.size())
					return ;
				if (DateUtil.isFastClick()) {
					return ;
				}
				ChannelModel channel = mChannelList.get(position);
				if (channel.bAddChannel == true) {
					Intent intent = new Intent();
					intent.setClass(mContext, ChannelListMain.class);
					startActivity(intent);
				} else {
					String name = channel.getName();
					// A null name still opens the article screen; only the channel whose name
					// equals the live-broadcast string does nothing on click.
					if (name == null || !name.equals(getString(R.string.channel_livebroadcast))) {
						Intent intent = new Intent();
						intent.setClass(mContext, ArticleActivityNew.class);
						Bundle bundle = new Bundle();
						bundle.putString("id", channel.getId());
						bundle.putString("name", channel.getName());
						bundle.putString("isThirdChannel", channel.getIsThirdChannel());
						intent.putExtras(bundle);
						startActivity(intent);
					}
				}
			}
		});
		return view;
	}

	private void setTopBar(View view) {
		// The title bar height is also stored in the public mTopHeight.
		int height = (int) mHeightManager.getLeleTopbarHeight(HeightManager.LELE_MODE.Parent);
		mTopHeight = height;
		int innerHeight = mHeightManager.getLeleViewHeight60();
		int titleWidth = mHeightManager.getLeleViewWidth260();
		mTopbar = (GiftTitleBarView) view.findViewById(R.id.pager_topbar);
		mTopbar.setTitleMidTextColor(getResources().getColor(R.color.black));
		mTopbar.setTitleOperationShow(true);
		mTopbar.setTitleBackground(R.drawable.bg_title7, false);
		mTopbar.setTitleBottomDivider(View.VISIBLE);
		mTopbar.setTitleBackImageRes(R.drawable.happy_title_back_normal);
		// INVISIBLE hides the back button but keeps its space in the layout; the back callback
		// below does nothing.
		mTopbar.setTitleBackLayoutVisibility(View.INVISIBLE);
		mTopbar.setTitleOperaImageRes(R.drawable.title_option_red_100);
		mTopbar.setTitleMidImg(R.drawable.pic_home_title_red_100, titleWidth, innerHeight);
		mTopbar.setOnTitleListener(new GiftTitleBarView.OnTitleListener() {
			
			@Override
			public void onTitleOperationClickListener() {
				Intent intent = new Intent();
				intent.setClass(mContext, SetActivity.class);
				startActivity(intent);
			}
			
			@Override
			public void onTitleBackClickListener() {
				
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause under the same page name for Umeng page tracking.
		MobclickAgent.onPageStart("ChannelFragment");
	}

	private final int CODE_END = 1;
	
	/**
	 * Runs on the main looper, so the adapter and mChannelList are only touched on the UI thread.
	 * It relies on mChannelAdapter, which onCreateView sets.
	 */
	private Handler handler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
			if (msg.what == CODE_END) {
				mChannelList = (List<ChannelModel>) msg.obj;
				mChannelAdapter.updateChannels(mChannelList);
				mChannelAdapter.notifyDataSetChanged();
			}
		}
	};

	/**
	 * Runs on a shared single loader thread, so it can be called from onCreate and updateData.
	 */
	private void initChannelListData() {
		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				Calendar calendar = Calendar.getInstance();
				int day = calendar.get(Calendar.DAY_OF_YEAR);
				// A network fetch is tried only when connected and the preference does not already
				// record today's day-of-year as updated.
				boolean isUpdate = (HttpUtilities.isNetworkConnected(mContext)
						&& !mNewsSharedPreference.isChannelUpdateInToday(day));
				if (isUpdate) {
					mLoadingList = new ArrayList<ChannelModel>();
			
					getChannelListFromNetwork();
					// An empty fetch, whether from a failed request or because no channel was
					// accepted, neither marks the day as updated nor returns. Control then falls
					// through to the cached list below, and the fetch is tried again on the next
					// load.
					if (mLoadingList.size() != 0) {
						mNewsSharedPreference.saveChannelUpdateInToday(day);
						mNewsSharedPreference.saveInitChannelState();
						ChannelModel channel = new ChannelModel();
						channel.bAddChannel = true;
						mLoadingList.add(channel);
						// Returning here skips the cache path, so the sentinel is added only once.
						handler.obtainMessage(CODE_END, new ArrayList<ChannelModel>(mLoadingList)).sendToTarget();
						return;
					}
				}
				// Cache path, reached when offline, when today is already marked as updated, or
				// after an empty fetch.
				mLoadingList = ChannelManager.getInstance(mContext).getChannelList();
				// The network is used here only on a first run with an empty cache. Marking the
				// state as initialized stops a later empty cache from being refilled from the
				// network on this path.
				if (mLoadingList.size() == 0 && !mNewsSharedPreference.isChannelStateInitialized()) {
					getChannelListFromNetwork();
					mNewsSharedPreference.saveInitChannelState();
				} 
				// 最后一个item是个add item
				ChannelModel channel = new ChannelModel();
				// ChannelAdapter and the click handler tell this entry apart by bAddChannel alone.
				channel.bAddChannel = true;
				mLoadingList.add(channel);
				handler.obtainMessage(CODE_END, new ArrayList<ChannelModel>(mLoadingList)).sendToTarget();
			}
		};
		sChannelLoader.execute(runnable);
	}

	/**
	 * Appends parsed channels to mLoadingList, which must already be non-null; both callers set it
	 * first. A null response, a result other than 1 or a missing body adds nothing.
	 */
	private void getChannelListFromNetwork() {
		ChannelModel channel;
		JSONObject obj;
		JSONArray channelArray = null;

		ResponseJson json = NewsUtils.getRecommendChannelList(mContext);
		if (json == null || json.head.result != 1)
			return;
		channelArray = (JSONArray) json.body;
		if (channelArray == null)
			return;
		for (int i = 0; i < channelArray.length(); i++) {
			try {
				// A JSONException from one element is caught below, so only that element is
				// skipped and the loop goes on. Missing keys yield empty strings through
				// optString.
				obj = (JSONObject) channelArray.get(i);
				channel = new ChannelModel();
				channel.setId(obj.optString("id"));
				channel.setName(obj.optString("name"));
				channel.setBizAccountId(obj.optString("bizAccountId"));
				channel.setAttenticonCount(obj.optString("attenticonCount"));
				channel.setChannelIcon(obj.optString("channelIcon"));
				channel.setChannelBigIcon(obj.optString("newChannelIcon"));
				channel.setChannelDesc(obj.optString("channelDesc"));
				channel.setBackColor(obj.optString("backColor"));
				channel.setIsRecommend(obj.optString("isRecommend"));
				channel.setIsThirdChannel(obj.optString("isThirdChannel"));
				channel.setIsvalid(obj.optString("isvalid"));
				channel.setAccountDesc(obj.optString("accountDesc"));
				
				String priority = obj.optString("priority");
				// Default for a missing priority: id "43" gets "0" and every other id gets
				// "10000". For example, a channel with id "7" and no priority is stored with
				// "10000".
				if (priority.equals("")) {
					if (channel.getId().equals("43")) {
						priority = "0";
					} else {
						priority = "10000";
					}
				}
				channel.setPriority(priority);

				// 去掉电台直播
				if (obj.optString("name") != null
						&& !obj.optString("name").equals("电台直播")) {
					// Each accepted channel not stored yet is also added to ChannelManager, so
					// fetched channels end up once in the cache used by the fallback.
					mLoadingList.add(channel);
					if (!ChannelManager.getInstance(mContext).isSubscriped(channel))
						ChannelManager.getInstance(mContext).addOneChannel(channel);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ChannelFragment");
	}

	public void updateData() {
		// Queues another full load behind any load still running on the shared executor.
		initChannelListData();
	}

}
