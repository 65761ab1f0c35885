/*
 * Shows the channel management screen and builds its subscribed and unsubscribed lists. They come
 * from JSON cached in shared preferences or, when that cache is empty, from a network fetch on a
 * worker thread, and reach the list adapter as a flat list with two title rows. The fetch result
 * arrives on the main thread through a Handler message, where it is merged with the cached
 * subscriptions, saved back and shown. Returning from the edit screen with RESULT_OK reloads from
 * the cache. The static shouldUpdate flag records whether the channel set changed, and going back
 * reports that to the caller as a "refresh" extra.
 */
package com.eldevan.common.news;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.widget.ListView;

import com.eldevan.common.R;
import com.eldevan.common.network.HttpUtilities;
import com.eldevan.common.news.model.ChannelModel;
import com.eldevan.common.tool.CommonLocalSharedPreference;
import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.widget.GiftTitleBarView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewsChannelMainActivity extends FragmentActivity {

	NewsChannelMainAdapter mAdapter;
	ListView mListView;
	private Context mContext;
	public String mPackageName;
	private final int GET_CHANNEL = 1;
	
	private static final int REQUEST_REFRESH_CHANNEL = 16;
	
	private HashMap<String, ChannelModel> mAllChannelMap = new HashMap<String, ChannelModel>();
	
	/**
	 * Public and static, so other classes can read or set it; onCreate resets it so each visit
	 * starts as unchanged.
	 */
	public static boolean shouldUpdate = false;
	
	/**
	 * Bound to the main looper so the worker thread's completion message is handled on the UI
	 * thread, where the lists and adapter are touched.
	 */
	private MyEventHandler mEventHander = new MyEventHandler(Looper.getMainLooper());

	private List<ChannelModel> mDingYueList = new ArrayList<ChannelModel>();
	private List<ChannelModel> mWeiDingyueList = new ArrayList<ChannelModel>();
	
	private List<ChannelModel> mOnlineChannelList;//在线的频道列表
	
	/**
	 * Set once a fetch completes. It stops initChannelDataFromCache from starting another fetch
	 * when the fetched data was empty, which would otherwise repeat fetch and fallback without
	 * end.
	 */
	private boolean mChannelFetched = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.toutiao_channel_edit);

		mContext = this;
		mPackageName = this.getPackageName();
		shouldUpdate = false;
		initView();
		
		CommonLocalSharedPreference preference = new CommonLocalSharedPreference(NewsChannelMainActivity.this);
		String channelJson = preference.getChannelJsonDingyue();
		List<ChannelModel> lists = NewsHttpManger.getInstance(NewsChannelMainActivity.this).getChannnelListFromLocal(channelJson, true);
		
		// A fetch starts only when no subscribed channels are cached and a connection exists;
		// otherwise the cache is shown, even if empty.
		if (lists.size() == 0 && HttpUtilities.isNetworkConnected(this)) {
			getChannelFromNetwork();//第一次从网络下载频道列表，加载完毕以后再保存到本地
		} else {
			initChannelDataFromCache();
			refreshView();
		}
	}

	public void getChannelFromNetwork() {
		new Thread(new Runnable() {
			public void run() {
				// The package name selects the channel endpoint. The call runs on this worker
				// thread, and the list is read only after the message below is handled.
				if (mPackageName.equalsIgnoreCase("com.eldevan.help")) {
					mOnlineChannelList = NewsHttpManger.getInstance(NewsChannelMainActivity.this).getChannnelListForFumubang();

				}else {

					mOnlineChannelList = NewsHttpManger.getInstance(NewsChannelMainActivity.this).getChannnelList2021();
					
				}
				mEventHander.sendEmptyMessage(GET_CHANNEL);

			}
		}).start();
	}

	private void initView() {

		GiftTitleBarView titlebar = (GiftTitleBarView) findViewById(R.id.title_bar);
		titlebar.setTitleMidText("频道管理");
		titlebar.setTitleSize(FontManagerImpl.getInstance(NewsChannelMainActivity.this).
				getGeneralSizeNewsCenter(
						FontManagerImpl.TEXT_LEVEL_3));
		titlebar.setTitleMidTextColor(getResources().getColor(R.color.black));
		titlebar.setTitleOperationShow(false);
		titlebar.setRightText(R.string.toutiao_channel_edit);
		titlebar.setTitleBackground(R.color.white, true);
		titlebar.setTitleBackImageRes(R.drawable.happy_title_back_normal);
		
		titlebar.setOnTitleListener(new GiftTitleBarView.OnTitleListener() {
			
			@Override
			public void onTitleOperationClickListener() {
				//频道编辑页面
				Intent intent = new Intent();
				intent.setClass(mContext, NewsChannelEditActivity.class);
				startActivityForResult(intent, REQUEST_REFRESH_CHANNEL);
				
				overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
			}
			
			@Override
			public void onTitleBackClickListener() {
				
				if (shouldUpdate) {
					doWhenClickBack();
				}else {
					finish();
				}
			}
		});

		mListView = (ListView) findViewById(R.id.listview);
	}

	private void initChannelDataFromOnLineData(){
		
		// With no online data, the cached lists are used unchanged.
		if (mOnlineChannelList == null || mOnlineChannelList.size()<=0) {
			initChannelDataFromCache();//频道接口没数据时，移动端还是走原来的频道逻辑
			refreshView();
			return;
		}
		
		
		CommonLocalSharedPreference preference = new CommonLocalSharedPreference(NewsChannelMainActivity.this);
		String channelJson = preference.getChannelJsonDingyue();
		List<ChannelModel> localDingYueList = NewsHttpManger.getInstance(NewsChannelMainActivity.this).getChannnelListFromLocal(channelJson, true);

		// Without local subscriptions, each online channel's own type decides: 1 goes to
		// subscribed, 0 to unsubscribed, and other values are dropped.
		if ((localDingYueList == null || localDingYueList.size()==0)) {
			
			for(int i=0;i<mOnlineChannelList.size();i++){
				ChannelModel channelModel = mOnlineChannelList.get(i);
				
				if (channelModel.type == 1) {
					mDingYueList.add(channelModel);
				}else if(channelModel.type == 0) {
					mWeiDingyueList.add(channelModel);
				}
			}
		}else {
	
			if (mDingYueList!=null) {
				mDingYueList.clear();
			}else {
				mDingYueList = new ArrayList<ChannelModel>();
			}
			
			if (mWeiDingyueList!=null) {
				mWeiDingyueList.clear();
			}else {
				mWeiDingyueList = new ArrayList<ChannelModel>();
			}
			
			HashMap<String,ChannelModel> onlineMap = new HashMap<String,ChannelModel>();
			
			for(ChannelModel ch:mOnlineChannelList){
				onlineMap.put(ch.getId(), ch);
			}
			
			// Local subscriptions, with their local priorities, are kept only if their id still
			// appears online, so channels gone from the server drop out.
			for(ChannelModel ch:localDingYueList){
				if(onlineMap.containsKey(ch.getId())){
					mDingYueList.add(ch);
				}
			}
			
			
			HashMap<String,ChannelModel> tmpDingyueMap = new HashMap<String,ChannelModel>();
			for(ChannelModel ch:mDingYueList){
				tmpDingyueMap.put(ch.getId(), ch);
			}
			
			//如果不够，再从在线数据里面填满5个
			if(mDingYueList.size()<5){
				for(ChannelModel ch:mOnlineChannelList){
					if(!tmpDingyueMap.containsKey(ch.getId()) && ch.type == 1 && mDingYueList.size()<5){
						mDingYueList.add(ch);
						tmpDingyueMap.put(ch.getId(), ch);
					}
				}
			}
			
			
			// Every online channel not now subscribed becomes unsubscribed with its type forced to
			// 0, so unsubscribed order follows the online list, not the cache.
			for(ChannelModel ch:mOnlineChannelList){
				if(!tmpDingyueMap.containsKey(ch.getId())){
					ch.type = 0;
					mWeiDingyueList.add(ch);
				}
			}
			
		}
		
		// Saving first lets the new subscribed JSON be compared with the string read before the
		// merge; any difference, ignoring case, marks the channels as changed.
		saveData();
		
		
		//判断是不是有更新
		CommonLocalSharedPreference prefer = new CommonLocalSharedPreference(this);
		String savedChannelJson = prefer.getChannelJsonDingyue();
		if (!savedChannelJson.equalsIgnoreCase(channelJson)) {
			shouldUpdate = true;
		}
		
		refreshView();
	}
	
	// 从缓存读取频道列表
	private void initChannelDataFromCache() {
		CommonLocalSharedPreference preference = new CommonLocalSharedPreference(NewsChannelMainActivity.this);
		String channelJson_dingyue = preference.getChannelJsonDingyue();
		String channelJson_nodingyue = preference.getChannelJsonNoDingyue();

		// When no subscribed JSON is stored, both lists keep their current contents; the
		// unsubscribed JSON is parsed only if subscriptions were found.
		if (channelJson_dingyue != null && channelJson_dingyue.length() != 0) {
			mDingYueList = NewsHttpManger.getInstance(NewsChannelMainActivity.this).getChannnelListFromLocal(channelJson_dingyue, true);
			if (mDingYueList == null || mDingYueList.size()==0) {
				if (!mChannelFetched) {
					getChannelFromNetwork();
				}
			}else {
				mWeiDingyueList = NewsHttpManger.getInstance(NewsChannelMainActivity.this).getChannnelListFromLocal(channelJson_nodingyue, false);
			}

		}
	}

	private void refreshView() {
		// Builds the same flat layout the edit adapter uses. With no subscriptions, the first
		// title is followed directly by the second.
		String[] data = this.getResources().getStringArray(R.array.like_info);
		List<ChannelModel> all = new ArrayList<ChannelModel>();
		for (int i = 0; i < 2; i++) {
			ChannelModel item = new ChannelModel();
			item.type = ChannelModel.TYPE_TITLE;
			item.setName(data[i]);
			all.add(item);
			if (i == 0 && this.mDingYueList!=null && mDingYueList.size()>0) {

				Collections.sort(this.mDingYueList,new CommonUtil.ComparatorPriority());
				all.addAll(this.mDingYueList);

			}else if (i == 1) {
				all.addAll(mWeiDingyueList);

			}
		}
		// The adapter is created once, and later refreshes pass the new lists through updateList.
		if (mAdapter == null) {
			mAdapter = new NewsChannelMainAdapter(this.mContext, all, this.mDingYueList, mWeiDingyueList);
			mListView.setAdapter(mAdapter);
			mAdapter.notifyDataSetChanged();
		}else {
			mAdapter.updateList(all, this.mDingYueList, mWeiDingyueList);
		}

	}

	private class MyEventHandler extends Handler {
		public MyEventHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_CHANNEL:
				mChannelFetched = true;
				initChannelDataFromOnLineData();
				break;

			default:
				break;
			}

		}
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Every key release is consumed by returning true; only the back key acts, setting the
		// result and closing.
		switch (keyCode) {
		
		case KeyEvent.KEYCODE_BACK:// 返回键
			doWhenClickBack();
			break;
		}

		return true;

	}
	
	//点击返回按钮时，根据频道状态刷新界面
	private void doWhenClickBack(){
		// The caller gets RESULT_OK with refresh=true only when the channels changed; otherwise no
		// result is set before finishing.
		if (shouldUpdate) {
			Intent intent = new Intent();
			
			Bundle bundle = new Bundle();
			bundle.putBoolean("refresh",true);
			intent.putExtras(bundle);

			setResult(RESULT_OK, intent);
		}

		finish();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);
	
		
		// A RESULT_OK from the edit screen marks the channels as changed and reloads both lists
		// from the cached JSON.
		if(requestCode == REQUEST_REFRESH_CHANNEL && resultCode == RESULT_OK){
			shouldUpdate = true;
			
			//如果频道有更新
			initChannelDataFromCache();
			refreshView();
		}
	}
	
	/**
	 * Each list becomes a JSON array of name, cid, type and priority, with type written as 1 or 0
	 * by list membership rather than read from the model. Both arrays are then stored through the
	 * preference helper, and any exception is printed and skipped.
	 */
	public void saveData() {
		try {
			// 更新缓存
			JSONArray arr_have = new JSONArray();
			JSONArray arr_no_have = new JSONArray();


			if (mDingYueList != null) {
				for (ChannelModel model : mDingYueList) {
					JSONObject obj = new JSONObject();
					obj.put("name", model.getName());
					obj.put("cid", model.getId());
					obj.put("type", 1);
					obj.put("priority", model.priority);
					arr_have.put(obj);
				}
			}
			if (mWeiDingyueList != null) {
				for (ChannelModel model : mWeiDingyueList) {
					JSONObject obj = new JSONObject();
					obj.put("name", model.getName());
					obj.put("cid", model.getId());
					obj.put("type", 0);
					obj.put("priority", model.priority);
					arr_no_have.put(obj);
				}
			}
			CommonLocalSharedPreference preference= new CommonLocalSharedPreference(NewsChannelMainActivity.this);
			preference.saveChannelJsonDingyue(arr_have.toString());
			preference.saveChannelJsonNoDingyue(arr_no_have.toString());

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
