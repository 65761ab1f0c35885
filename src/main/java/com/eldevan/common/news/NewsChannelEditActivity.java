/*
 * Channel editing screen that splits channels into subscribed and unsubscribed lists, shows them
 * in one ListView, and writes the edited result back to shared preferences. On create it snapshots
 * the saved subscribed JSON; if that cache is empty and the network is up, a background thread
 * fetches the list and posts GET_CHANNEL to a main-looper handler, otherwise both lists load from
 * preferences. Either path ends in refreshView, which builds the adapter. Saving serialises the
 * adapter's list into two JSON arrays, and leaving compares the stored JSON with the snapshot to
 * decide whether to return RESULT_OK.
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
import android.view.LayoutInflater;
import android.view.View;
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

/**
 * 头条频道管理
 */
public class NewsChannelEditActivity extends FragmentActivity{

	NewsChannelEditAdapter mAdapter;
	private ListView mListView;
	private Context mContext;
	private View mListHeadView;
    private String mPackageName; //APP的PN
	private final int GET_CHANNEL = 1;

	/**
	 * Bound to the main looper so the fetch result is parsed and the views built on the UI thread,
	 * not on the fetch thread.
	 */
	private MyEventHandler mEventHander = new MyEventHandler(Looper.getMainLooper());

	private List<ChannelModel> mDingYueList = new ArrayList<ChannelModel>();// 存放 已经订阅的模型数据
	private List<ChannelModel> mWeiDingyueList = new ArrayList<ChannelModel>();// 存放 没有订阅的模型数据
	/**
	 * Snapshot from onCreate; doWhenClickBack compares the stored JSON against it to detect a
	 * saved change.
	 */
	private String oldDingyueJson = null;
	/**
	 * Written by the fetch thread and read on the main thread only after the GET_CHANNEL message
	 * arrives.
	 */
	private  List<ChannelModel> mOnlineChannelList;

	private HashMap<String,ChannelModel>  mAllChannelMap = new HashMap<String, ChannelModel>();// 存放订阅的所有频道


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.toutiao_channel_edit);
		mContext = this;
		mPackageName = getPackageName();
		oldDingyueJson = new CommonLocalSharedPreference(this).getChannelJsonDingyue();
		initView();
		// Only the subscribed JSON is parsed here, and only its size decides between the network
		// and the cache.
		List<ChannelModel> tempList = NewsHttpManger.getInstance(this).getChannnelListFromLocal(oldDingyueJson, true);   // 首先从缓存中加载数据
		// Offline with an empty cache falls to the else branch, where initChannelDataFromCache
		// returns early, so the screen shows just the two title rows.
		if (tempList.size() == 0  && HttpUtilities.isNetworkConnected(this)) {   // 获取不到缓存数据且网络可用时 从网络取得数据源
			getChannelFromNetwork();
		} else {
			initChannelDataFromCache(); 			//加载本地数据
			refreshView(); // 刷新
		}

	}

	public void getChannelFromNetwork(){
		new Thread(new Runnable() {
			@Override
			public void run() {
                // The com.eldevan.help package loads the Fumubang channel set, and every other
                // package loads the 2021 list.
                if (mPackageName.equalsIgnoreCase("com.eldevan.help")) {
                    // mPackageName is set in onCreate before this thread starts, so it is ready
                    // here.
                    mOnlineChannelList = NewsHttpManger.getInstance(NewsChannelEditActivity.this).getChannnelListForFumubang();
                } else {
                    mOnlineChannelList = NewsHttpManger.getInstance(NewsChannelEditActivity.this).getChannnelList2021();
                }
				// Sent even when the fetch returned null, so the handler can fall back to the
				// cache.
				mEventHander.sendEmptyMessage(GET_CHANNEL);
			}
		}).start();
	}


	private void initView() {
		GiftTitleBarView mTitleBar = (GiftTitleBarView) findViewById(R.id.title_bar);
		mTitleBar.setTitleMidText("频道编辑");
		mTitleBar.setTitleSize(FontManagerImpl.getInstance(this).getGeneralSizeNewsCenter(FontManagerImpl.TEXT_LEVEL_3));
		mTitleBar.setTitleMidTextColor(getResources().getColor(R.color.black));
		mTitleBar.setTitleOperationShow(false);
		mTitleBar.setRightText(R.string.toutiao_channel_save);
		mTitleBar.setTitleBackground(R.color.white,true);
		mTitleBar.setTitleBackImageRes(R.drawable.happy_title_back_normal);
		mTitleBar.setOnTitleListener(new GiftTitleBarView.OnTitleListener() {

			@Override
			public void onTitleOperationClickListener() {
				saveData();
				doWhenClickBack();
			}

			@Override
			public void onTitleBackClickListener() {
				doWhenClickBack();
			}
		});

		mListView = (ListView) findViewById(R.id.listview);
		// Inflated without a parent; it is attached to the list in refreshView.
		mListHeadView = LayoutInflater.from(this).inflate(R.layout.toutiao_channel_edit_headerview, null);

	}

	private class MyEventHandler extends Handler{
		public MyEventHandler(Looper mainLooper){
			super(mainLooper);
		}
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == GET_CHANNEL){
				initChannelDataFromOnLineData(); //解析数据
			}
		}
	}

	private void initChannelDataFromOnLineData(){
		// A null or empty online result falls back to the preference cache.
		if (mOnlineChannelList != null && mOnlineChannelList.size() > 0) {
			for (int i = 0 ; i < mOnlineChannelList.size() ;i++ ) {
				ChannelModel channelModel = mOnlineChannelList.get(i);
				// Channels whose type is neither 1 nor 0 are dropped; the subscribed list is
				// sorted later in refreshView.
				if (channelModel.type == 1) {
					mDingYueList.add(channelModel);
				} else if (channelModel.type == 0) {
					mWeiDingyueList.add(channelModel);
				}
			}
		} else {
			initChannelDataFromCache();
		}
		refreshView();
	}


	private void initChannelDataFromCache() {
		CommonLocalSharedPreference preference = new CommonLocalSharedPreference(this);
		String jsonChannelDingyue = preference.getChannelJsonDingyue();
		String jsonChannelDingyueNo = preference.getChannelJsonNoDingyue();
		// Without subscribed JSON the method returns early, leaving both lists as they were and
		// ignoring any unsubscribed JSON.
		if(jsonChannelDingyue == null || jsonChannelDingyue.length() == 0)return;
		mDingYueList = NewsHttpManger.getInstance(this).getChannnelListFromLocal(jsonChannelDingyue, true);
		mWeiDingyueList = NewsHttpManger.getInstance(this).getChannnelListFromLocal(jsonChannelDingyueNo, false);
	}

	private void refreshView() {
		// The array needs at least two entries: the first titles the subscribed section, the
		// second the unsubscribed one.
		String [] types = getResources().getStringArray(R.array.like_info);
		List<ChannelModel> mDatas = new ArrayList<ChannelModel>();
		// With 3 subscribed and 5 unsubscribed channels this yields 10 rows: title, 3 channels,
		// title, 5 channels.
		for (int i = 0 ; i < 2 ; i ++) {
			ChannelModel headModel = new ChannelModel();
			headModel.type = ChannelModel.TYPE_TITLE;
			headModel.setName(types[i]);
			mDatas.add(headModel);
			if (i == 0) {
				if (mDingYueList != null && mDingYueList.size() > 0) {
					// Sorts in place, so the list handed to the adapter separately is in the same
					// priority order as the rows.
					Collections.sort(mDingYueList, new CommonUtil.ComparatorPriority());
					mDatas.addAll(mDingYueList);
				}
			} else {
				mDatas.addAll(mWeiDingyueList);
			}
		}

		mAdapter = new NewsChannelEditAdapter(mContext,mDatas,mDingYueList,mWeiDingyueList);
		// The header is added before setAdapter, the order older ListView versions require;
		// refreshView runs once per create path, so it is added once.
		mListView.addHeaderView(mListHeadView);
		mListView.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
	}

	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Returning true for every key consumes all key-up events; only back triggers leaving.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			doWhenClickBack();
	    }
		return true;
	}

	/**
	 * 用户点击back时被调用。
	 */
	private void doWhenClickBack() {
		// Re-read from preferences, so only saved edits count; leaving without saving matches the
		// snapshot and sets no result, while a null snapshot with saved data counts as a change.
		String Dingyue = new CommonLocalSharedPreference(mContext).getChannelJsonDingyue();
		if(Dingyue!=null && !Dingyue.equalsIgnoreCase(oldDingyueJson)){  //如果有更改
			Intent intent = new Intent();
			setResult(RESULT_OK, intent);
		}
		finish();
	}
	/**
	 * 保存该页面上的数据
	 */
	public void saveData(){
		try {
			// If save is pressed before the network result builds the adapter, mAdapter is null
			// and the exception is caught, so nothing is written.
			List<ChannelModel> mallList = mAdapter.getNewList();
			//已订阅
			JSONArray mDmapDingyue = new JSONArray();
			//未订阅
			JSONArray mDmapWeiDingyue = new JSONArray();

			for(ChannelModel catchModel : mallList){
				// Only types 1 and 0 are written, each with name, cid, type and priority; rows of
				// any other type are left out.
				if(catchModel.type == 1){ //如果是订阅的
					JSONObject mjObject = new JSONObject();
					mjObject.put("name",catchModel.getName());
					mjObject.put("cid",catchModel.getId());
					mjObject.put("type",catchModel.type);
					mjObject.put("priority",catchModel.priority);
					mDmapDingyue.put(mjObject);
				}else if(catchModel.type == 0){
					JSONObject mjObject = new JSONObject();
					mjObject.put("name",catchModel.getName());
					mjObject.put("cid",catchModel.getId());
					mjObject.put("type",catchModel.type);
					mjObject.put("priority",catchModel.priority);
					mDmapWeiDingyue.put(mjObject);
				}
			}
			CommonLocalSharedPreference mShared = new CommonLocalSharedPreference(NewsChannelEditActivity.this);
			// Both arrays are replaced together, and the saved type field lets a later load split
			// them again.
			mShared.saveChannelJsonDingyue(mDmapDingyue.toString());   //保存
			mShared.saveChannelJsonNoDingyue(mDmapWeiDingyue.toString());   //保存
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
