/*
 * Activity that shows recent apps and all apps in one list, under a header that opens the market
 * screen or switches to uninstall mode. getData loads both lists from AppManager on a background
 * thread and posts GET_DATA_DONE to a main-looper handler. That handler calls refreshView, which
 * creates the adapter on the first load and pushes new lists into it afterwards. isUnstallState is
 * shared by the header, the title bar's operation button and refreshView; the header is removed in
 * uninstall mode and added back on leaving it.
 */
package com.calnonor.qlauncher.appmanager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.widget.GiftTitleBarView;
import com.calnonor.qlauncher.BaseActivity;
import com.calnonor.qlauncher.R;
import com.calnonor.qlauncher.ruyiMarket.MarketMainActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 说明：应用盒主界面
 */
public class AppListMainNew extends BaseActivity {
	
	private Context mContext;
	public String mPackageName;
	/** 列表视图 **/
	ListView mListView;
	/** 列表适配器 **/
	AppListMainNewAdapter mAdapter;
	private final int GET_DATA_DONE = 1;	
	/**事件处理 */
	private MyEventHandler mEventHander = new MyEventHandler(Looper.getMainLooper());
	/**最近使用数组应用对象**/
	private List<AppListAdapter.ItemData> mRecentList = new ArrayList<AppListAdapter.ItemData>();
	/**全部应用数组应用对象**/
	private List<AppListAdapter.ItemData> mAllList = new ArrayList<AppListAdapter.ItemData>();
	private View mHeadView;
	/**是否为卸载应用状态**/
	private boolean isUnstallState=false;
	
	@Override 
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_list_main_new);
		mContext = this;
		mPackageName = getPackageName();
		isUnstallState = false;
		initView();
		getData();
	}
	public void getData() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Both fields are assigned before the message is sent, so handleMessage sees the
				// new lists.
				mAllList = AppManager.getInstance(mContext).getAllApps(mContext);
				mRecentList = AppManager.getInstance(mContext).getRecentApps(mContext);
				mEventHander.sendEmptyMessage(GET_DATA_DONE);
			}
		}).start();
	}
	private void initView() {
		final GiftTitleBarView mTopBarView = (GiftTitleBarView) findViewById(R.id.title_bar);
		mTopBarView.setTitleMidText("应用盒");
		mTopBarView.setTitleSize(FontManagerImpl.getInstance(this).getGeneralSizeNewsCenter(FontManagerImpl.TEXT_LEVEL_3));
		mTopBarView.setTitleMidTextColor(getResources().getColor(R.color.black));
		mTopBarView.setTitleOperationShow(false);
		mTopBarView.setRightTextStr("");
		mTopBarView.setTitleBackground(R.color.white, true);
		mTopBarView.setTitleBackImageRes(R.drawable.happy_title_back_normal);
		mTopBarView.setOnTitleListener(new GiftTitleBarView.OnTitleListener() {
			@Override
			public void onTitleOperationClickListener() {
				// Acts only in uninstall mode: it clears the right-hand text, re-adds the header
				// and reloads, and refreshView then passes false to the adapter.
				if(isUnstallState){
					mTopBarView.setRightTextStr("");
					isUnstallState = false;
					mListView.addHeaderView(mHeadView);
					getData();
				}
				
			}

			@Override
			public void onTitleBackClickListener() {
				finish();
			}
		});
		mListView = (ListView) findViewById(R.id.listview);
		mHeadView = LayoutInflater.from(this).inflate(R.layout.applist_main_new_headview, null);
		RelativeLayout downloadAppLayout = (RelativeLayout) mHeadView.findViewById(R.id.downloadAppLayout);
		downloadAppLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(AppListMainNew.this, MarketMainActivity.class);
				startActivity(intent);

			}
		});
		RelativeLayout uninstallAppLayout = (RelativeLayout) mHeadView.findViewById(R.id.uninstallAppLayout);
		uninstallAppLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				isUnstallState =true;
				// Before the first load has created mAdapter, the flag is set but the header and
				// title stay unchanged.
				if (mAdapter != null) {
					mListView.removeHeaderView(mHeadView);
					mTopBarView.setRightTextStr("完成");
					mAdapter.setEditMode(isUnstallState);
				}
			}
		});
		
	}

	private class MyEventHandler extends Handler {

		public MyEventHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == GET_DATA_DONE) {
				initChannelDataFromOnLineData();
			}
		}
	} 

	// 初始化相关功能
	private void initChannelDataFromOnLineData() {
		refreshView();
	}
	private void refreshView() {
		// On the first load the header is added before setAdapter; later loads only replace the
		// adapter's lists.
		if (mAdapter == null) {
			mAdapter = new AppListMainNewAdapter(mContext, mRecentList, mAllList, isUnstallState);
			mListView.addHeaderView(mHeadView);
			mListView.setAdapter(mAdapter);
			mAdapter.notifyDataSetChanged();
		} else {
			mAdapter.updateList(mRecentList, mAllList, isUnstallState);
		}
	}
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Returning true consumes every key-up, not only back.
		if (keyCode==KeyEvent.KEYCODE_BACK) {
			this.finish();
		}
		return true;
	}

}
