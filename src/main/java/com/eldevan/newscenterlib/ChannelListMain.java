/*
 * Lists recommended channels that the user can subscribe to, and tells the news pager when the
 * selection changed. Each onResume shows a loading view and starts a worker thread. When offline,
 * the thread reads the channel list from the JSON string cached in NewsSharedPreference; otherwise
 * it fetches the list from the network. It turns each entry into a ChannelModel and posts the
 * result to mHandler. The handler hides the loading view and either fills the adapter or shows the
 * no-network panel. On leaving, a broadcast is sent only if the adapter reports at least one
 * changed channel.
 */
package com.eldevan.newscenterlib;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.eldevan.common.network.HttpUtilities;
import com.eldevan.common.news.browser.BaseActivity;
import com.eldevan.common.utils.NewJsonUtil;
import com.eldevan.common.utils.ResponseJson;
import com.eldevan.common.widget.GiftTitleBarView;
import com.eldevan.newscenterlib.cache.NewsSharedPreference;
import com.eldevan.newscenterlib.model.ChannelModel;
import com.eldevan.newscenterlib.network.NewsUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChannelListMain extends BaseActivity {
	/**
	 * The only message code the handler reacts to; the worker sends it once per load, with or
	 * without data.
	 */
	private final int CODE_END = 1;
	private ChannelListAdapter mAllRecomChannelAdapter;

	private Context mContext;
	private ListView mAllChannelListView;
	private LinearLayout mNoNetworkLayout;
	private Button mSetBtn;
	/** loading框 */
	private RelativeLayout mRefreshLayout;
	
	/**
	 * The last list shown; it starts empty, so a failed first load shows the no-network panel.
	 */
	private List<ChannelModel> mChannelList;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.channel_list_main);
		mContext = this;
		setTopBar();
		initView();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every return to the screen, so subscriptions changed elsewhere are picked up.
		initChannelListData();
	}

	private void initView() {
		mAllChannelListView = (ListView) findViewById(R.id.allChannel);

		mChannelList = new ArrayList<ChannelModel>();
		// 初始化频道栏适配器
		mAllRecomChannelAdapter = new ChannelListAdapter(this);
		mAllChannelListView.setAdapter(mAllRecomChannelAdapter);
		mAllChannelListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			}
		});
		mNoNetworkLayout = (LinearLayout) findViewById(R.id.infoLayout);
		mSetBtn = 	(Button) findViewById(R.id.setWifiBtn);
		mNoNetworkLayout.setVisibility(View.GONE);
		mSetBtn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				// Opens the system settings screen so the user can turn on a connection.
				intent.setAction("android.settings.SETTINGS");
				mContext.startActivity(intent);
			}

		});
		mRefreshLayout = (RelativeLayout) findViewById(R.id.refresh_progress);
		mRefreshLayout.setVisibility(View.GONE);
	}

	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == CODE_END){
				mRefreshLayout.setVisibility(View.GONE);
				// A null obj means the load produced no list; the previous list is kept, so a
				// failure after a success still shows the old rows.
				if (msg.obj != null) {
					mChannelList = (List<ChannelModel>) msg.obj;
				}
				
				// The list is empty after a failed first load or when every entry was filtered
				// out.
				if(mChannelList.size() == 0){
					mNoNetworkLayout.setVisibility(View.VISIBLE);
					mAllChannelListView.setVisibility(View.GONE);
				}else{
					mNoNetworkLayout.setVisibility(View.GONE);
					mAllChannelListView.setVisibility(View.VISIBLE);
					mAllRecomChannelAdapter.updateRecomChannelList(mChannelList);
				}
			}
		}
	};

	/**
	 * 获取频道数据
	 */
	private void initChannelListData() {
		mRefreshLayout.setVisibility(View.VISIBLE);
		new Thread(new Runnable() {
			@Override
			public void run() {	
				
				ResponseJson response = null;
				// Offline with no cached string leaves response null, which ends in a null
				// message.
				if(!HttpUtilities.isNetworkConnected(mContext)){
					String channel = NewsSharedPreference.getInstance(mContext).getChannelRecommend();
					if (channel != null && channel.length() != 0) {
						NewJsonUtil jsonUtil = new NewJsonUtil(mContext);
						response = jsonUtil.parseResponseBody2Array(channel);
					}
				}else{
					response = NewsUtils.getRecommendChannelList(mContext);
				}
				
				List<ChannelModel> loaded = null;
				// Only a head result of 1 is accepted; any other result is treated like no data.
				if (response != null && response.head.result == 1) {
					JSONArray relatedArray = (JSONArray) response.body;
					loaded = new ArrayList<ChannelModel>();
					// 解析数据
					for (int i = 0; i < relatedArray.length(); i++) {
						try {
							// A JSONException on one entry skips only that entry, and the loop
							// goes on.
							JSONObject t = (JSONObject) relatedArray.get(i);
							ChannelModel model = new ChannelModel();
							model.setId(t.optString("id"));
							model.setName(t.optString("name"));
							model.setBizAccountId(t.optString("bizAccountId"));
							model.setAttenticonCount(t.optString("attenticonCount"));
							model.setChannelIcon(t.optString("channelIcon"));
							model.setChannelBigIcon(t.optString("newChannelIcon"));
							model.setChannelDesc(t.optString("channelDesc"));
							model.setBackColor(t.optString("backColor"));
							model.setIsRecommend(t.optString("isRecommend"));
							model.setIsThirdChannel(t.optString("isThirdChannel"));
							model.setIsvalid(t.optString("isvalid"));
							model.setAccountDesc(t.optString("accountDesc"));
							String priority = t.optString("priority");
						
							// Default for a missing priority: id "43" gets "0" and any other id
							// gets "10000", so id "7" with no priority becomes "10000".
							if(priority.equals(""))	{
								if(model.getId().equals("43")){
									priority = "0";	
								}else{
									priority = "10000";	
								}
							}
							model.setPriority(priority);
							// Entries carrying the fixed excluded name are parsed but never added
							// to the list.
							if (t.optString("name")!= null
									&& !t.optString("name").equals("电台直播")) {
								loaded.add(model);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				} 
				// obtainMessage binds the message to mHandler, so the views are updated on the
				// handler's thread and not on this worker.
				mHandler.obtainMessage(CODE_END, loaded).sendToTarget();
			}
		}).start();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// A count of zero means every toggle was undone, so no broadcast is needed.
		if (mAllRecomChannelAdapter.getChanngedSize() >= 1) {
			Intent intent = new Intent();
			intent.setAction(NewsPagerActivity.ACTION_CHANNEL_LIST);
			sendBroadcast(intent);
		}

		finish();
	}
	/**
	 * title处理
	 */
	private void setTopBar() {
		GiftTitleBarView titleBar = (GiftTitleBarView) findViewById(R.id.articleTopbar);
		titleBar.setTitleMidText("添加频道");
		titleBar.setTitleMidTextColor(getResources().getColor(R.color.black));
		titleBar.setTitleOperationShow(false);
		titleBar.setTitleBackground(R.color.common_color_tint_white, true);// background
		titleBar.setTitleBackImageRes(R.drawable.happy_title_back_normal);
		titleBar.setTitleOperaImageRes(R.drawable.reader_icon_information_pressed);

		titleBar.setOnTitleListener(new GiftTitleBarView.OnTitleListener() {

			@Override
			public void onTitleOperationClickListener() {
			}

			@Override
			public void onTitleBackClickListener() {
				// Same rule as the back key: broadcast only when at least one channel changed.
				if (mAllRecomChannelAdapter.getChanngedSize() >= 1) {
					Intent intent = new Intent();
					intent.setAction(NewsPagerActivity.ACTION_CHANNEL_LIST);
					sendBroadcast(intent);
				}
				finish();
			}
		});
	}
}
