/*
 * Shows wallpaper categories as a row of tabs over a ViewPager, with one WallpaperFragment per
 * category. A background thread loads the categories, from the network or from a local cache, and
 * appends a local tab. It then posts the list to a main-looper handler, which builds the tab views
 * and then the pager adapter. Tab clicks, page swipes and the selection indicator animation keep
 * mCurrentSubPage in step. A broadcast receiver reloads the categories when a network connects and
 * re-selects the page on ACTION_RELOAD.
 */
package com.calnonor.qlauncher.ruyiMarket;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.common.imageloader.NewsImageLoader;
import com.eldevan.common.network.HttpUtilities;
import com.eldevan.common.news.customerview.TabScrollView;
import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.common.widget.GiftTitleBarView;
import com.umeng.analytics.MobclickAgent;
import com.calnonor.qlauncher.R;
import com.calnonor.qlauncher.ruyiMarket.bean.WallpaperCategoryModel;
import com.calnonor.qlauncher.ruyiMarket.common.MarketUtils;

import java.util.ArrayList;
import java.util.List;

public class WallpaperMainActivity extends FragmentActivity implements
		View.OnClickListener, ViewPager.OnPageChangeListener {

	/**
	 * Replaced on the main thread by the handler; after a load its last entry is the local tab.
	 */
	List<WallpaperCategoryModel> categoryList = new ArrayList<WallpaperCategoryModel>();
	private HeightManager mHeightManager;
	private Resources mResources;
	private ViewPager mNewsPager;
	private final int GET_CATEGORY = 0;
	private MyEventHandler mEventHander = new MyEventHandler(Looper.getMainLooper());
	private TabScrollView mSubscriptionTabView2;
	private LinearLayout mRadioGroup_content2;
	private int mTabHeight;
	private int mTabImgSelectPadding;
	private ImageView mSubscriptinAnimationImgeView2;
	private RelativeLayout mStrategyTabLayout2;
	private int mOneSubscriptionTabWidth;
	private int mScreenWidth;
	/**
	 * Broadcast action handled by mBroadcastReceiver; the page is re-selected unless it is the
	 * local tab.
	 */
	public static String ACTION_RELOAD ="action_reload";
	/**
	 * Intent extra holding the text shown in the title bar by initView.
	 */
	public static String EXTRA_TITLE ="extra_title";
	private class MyEventHandler extends Handler {
		public MyEventHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_CATEGORY:
				categoryList = (List<WallpaperCategoryModel>) msg.obj;
				// Tabs are built before initData, because initData selects page 0 and reads the
				// tab views to color and scroll them.
				initTabView();
				initData();
				break;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.toutiao_main_activity);
		MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.LEGACY_MANUAL);
		NewsImageLoader.setContext(getApplicationContext());
		mResources = this.getResources();
		mHeightManager = HeightManager.getInstance(this);
		// Nine tenths of the screen width; for example, 720 gives 648.
		mImageWidth =  mResources.getDisplayMetrics().widthPixels *9/10;
		mTabHeight = mHeightManager.getLeleViewHeight120();
		mScreenWidth = mHeightManager.getScreenWidth();
		// Provisional width of a third of the screen, used by the first indicator animation;
		// initTabView recomputes it from the category count.
		mOneSubscriptionTabWidth = mScreenWidth /3;
		// Centers the indicator inside one tab. For example, a 240 wide tab with a 60 wide
		// indicator gives a padding of 90.
		mTabImgSelectPadding = (mOneSubscriptionTabWidth - mHeightManager
				.getLeleViewWidth60()) / 2;
		initView();
		new GetWallpaperCategoryThread().start();

		// 注册广播接收者，监听网络连接和重新加载广播
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("wireless.network.connected");
		intentFilter.addAction("cellular.network.connected");
		intentFilter.addAction(ACTION_RELOAD);
		
        // Paired with unregisterReceiver in onDestroy.
        registerReceiver(mBroadcastReceiver, intentFilter);
	}

	
	public int mImageWidth;

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// 页面统计
		MobclickAgent.onPause(this);
	}

	private void initView() {
        GiftTitleBarView titleBar = (GiftTitleBarView) findViewById(R.id.topBar);
        titleBar.setTitleMidText(getIntent().getStringExtra(EXTRA_TITLE));
        titleBar.setTitleMidTextColor(getResources().getColor(R.color.black));
        titleBar.setTitleOperationShow(false);
        titleBar.setTitleBackground(R.color.white, true);
        titleBar.setTitleBackImageRes(R.drawable.happy_title_back_normal);
        titleBar.setOnTitleListener(new GiftTitleBarView.OnTitleListener() {
            @Override
            public void onTitleBackClickListener() {
                finish();
            }
            @Override
            public void onTitleOperationClickListener() {
            }
        });
		mNewsPager = (ViewPager) findViewById(R.id.news_page);
		mStrategyTabLayout2 = (RelativeLayout) findViewById(R.id.strategyTabLayout2);
		mStrategyTabLayout2.getLayoutParams().height = mTabHeight;
		initSubTabScrollView();

	}

	private boolean initData() {
		try {
			// Keeps two pages on each side of the current page alive.
			mNewsPager.setOffscreenPageLimit(2);
			mNewsPager.setCurrentItem(0);
			mNewsPager.setOnPageChangeListener(this);
			// A new adapter is made on each category load, so every page is rebuilt from the new
			// categoryList.
			mStrategyFragmentPagerAdapter = new MainFragmentPagerAdapter(
					getSupportFragmentManager());
			mNewsPager.setAdapter(mStrategyFragmentPagerAdapter);
			mCurrentSubPage = 0;
			setSubscriptionSelectPage2(mCurrentSubPage);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	MainFragmentPagerAdapter mStrategyFragmentPagerAdapter;

	@Override
	public void onClick(View v) {

	}

	private class GetWallpaperCategoryThread extends Thread {

		private static final String TAG = "GetWallpaperCategoryThread";

		public GetWallpaperCategoryThread() {
		}

		@Override
		public void run() {
			super.run();
			List<WallpaperCategoryModel> list;
			if(HttpUtilities.isNetworkConnected(WallpaperMainActivity.this)){
				list = MarketUtils.getWallpaperCategory(WallpaperMainActivity.this);
			}else{
				list = MarketUtils.getWallpaperCategoryFromLocal(WallpaperMainActivity.this);
			}
			//add a local tab
			WallpaperCategoryModel local = new WallpaperCategoryModel();
			// The local tab has no category id; WallpaperFragment relies on its isLocal flag
			// instead.
			local.id = null;
			local.name = "本地";
			list.add(local);
			// Hands over to the main-thread handler, because the list, tab and pager views may
			// only be touched there.
			mEventHander.obtainMessage(GET_CATEGORY, list).sendToTarget();
		}
	}

	/**
	 * Supplies one fragment per entry in categoryList, reading the list at call time.
	 */
	public class MainFragmentPagerAdapter extends FragmentStatePagerAdapter {

		private MainFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return categoryList.size();
		}

		@Override
		public Fragment getItem(int position) {
			// Only the last position is local. For example, 5 categories plus the local tab give 6
			// pages, and position 5 is local.
			boolean isLocal = position == categoryList.size() - 1 ;
			return WallpaperFragment.getInstance(categoryList.get(position).id,isLocal);
		}
	}

	private long firstReceiverTime = 0;
	private final BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("wireless.network.connected")
					|| (action
							.equals("cellular.network.connected"))) {
				// Reloads only when connected and more than 5000 ms have passed since the previous
				// connect broadcast. The timestamp is updated on every such broadcast, so a burst
				// of broadcasts less than 5 seconds apart triggers one reload.
				long now = System.currentTimeMillis();
				if (HttpUtilities.isNetworkConnected(context)
						&& (now - firstReceiverTime > 5000)) {
					// Empties the pager before the new categories arrive, so no pages remain from
					// the old list.
					categoryList.clear();
					if (mStrategyFragmentPagerAdapter != null) {
						mStrategyFragmentPagerAdapter.notifyDataSetChanged();
					}
					new GetWallpaperCategoryThread().start();
				}
				firstReceiverTime = now;
			}else if (action
					.equals(ACTION_RELOAD)) {
				// On the local tab nothing happens; on any other tab the current item is set
				// again.
				if (mCurrentSubPage != categoryList.size() - 1) {
					mNewsPager.setCurrentItem(mCurrentSubPage);
				}
			}
		}
	};

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	public void onPageSelected(int position) {
		setSubscriptionSelectPage2(position);
		// starAnimation has already set mCurrentSubPage; it is assigned again here.
		mCurrentSubPage = position;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mBroadcastReceiver);
		clearResourceSaveData(false);
	}

	private void clearResourceSaveData(boolean isNotifiClearData) {
	}

	int mCurrentSubPage = 0;

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back on the second page returns to the first page and consumes the key; on other
			// pages the key falls through to the default handling.
			if (mCurrentSubPage == 1) {
				mNewsPager.setCurrentItem(0);
				return true;
			} else {
				clearResourceSaveData(true);
			}

		}
		return super.onKeyUp(keyCode, event);
	}

	private void initSubTabScrollView() {

		mSubscriptionTabView2 = (TabScrollView) mStrategyTabLayout2
				.findViewById(R.id.mColumnHorizontalScrollView);
		mSubscriptinAnimationImgeView2 = (ImageView) mStrategyTabLayout2
				.findViewById(R.id.animation_picNew);
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mSubscriptinAnimationImgeView2
				.getLayoutParams();
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		layoutParams.width = mHeightManager.getLeleViewWidth60();
		layoutParams.height = mHeightManager.getLeleViewHeight6();
		mRadioGroup_content2 = (LinearLayout) mStrategyTabLayout2
				.findViewById(R.id.mRadioGroup_content);
		// 总是隐藏更多滚动条目加载
		RelativeLayout more_layout = (RelativeLayout) mStrategyTabLayout2
				.findViewById(R.id.rl_more_columns);
		more_layout.setVisibility(View.GONE);
		starAnimation(0);

	}

	private void starAnimation(int curViewId) {
		// Slides from the previous tab's offset to the new tab plus the padding. For example, with
		// tabs 240 wide and a padding of 90, moving from page 0 to page 2 animates from 0 to 570.
		TranslateAnimation animation = new TranslateAnimation(mOneSubscriptionTabWidth
				* mCurrentSubPage, mTabImgSelectPadding
				+ mOneSubscriptionTabWidth * curViewId, 0f, 0f);
		animation.setFillAfter(true);// True:图片停在动画结束位置
		animation.setDuration(300);
		mSubscriptinAnimationImgeView2.startAnimation(animation);
		// Recorded last because the animation start above reads the previous value.
		mCurrentSubPage = curViewId;
	}

	private void setSubscriptionSelectPage2(int selectId) {
		starAnimation(selectId);
		int scrollWidth = 0;
		// Scrolls the strip to center the selected tab: its left edge plus half its width, minus
		// half the screen. For example, a left edge of 480, a width of 240 and a screen of 720
		// give 240.
		for (int i = 0; i < mRadioGroup_content2.getChildCount(); i++) {
			int itemWidth = 0;
			itemWidth = mRadioGroup_content2.getChildAt(selectId)
					.getMeasuredWidth();
			View view = mRadioGroup_content2.getChildAt(selectId);
			scrollWidth = view.getLeft() + itemWidth / 2 - mScreenWidth / 2;
			mSubscriptionTabView2.smoothScrollTo(scrollWidth, 0);
		}
		// Colors the selected tab with color_share and all others with textColor1.
		for (int i = 0; i < mRadioGroup_content2.getChildCount(); i++) {
			View tab = mRadioGroup_content2.getChildAt(i);
			if (i == selectId) {
				if (tab != null) {
					((TextView) tab).setTextColor(getResources().getColor(
							R.color.color_share));
				}
			} else {
				if (tab != null) {
					((TextView) tab).setTextColor(getResources().getColor(
							R.color.textColor1));
				}
			}
		}
	}

	private void initTabView() {
		// Drops the tabs of a previous load before adding the new ones.
		if (mRadioGroup_content2 != null) {
			mRadioGroup_content2.removeAllViews();
			mSubscriptionTabView2.setParam(this, mScreenWidth, null, null,null, null, null);
		}
		int count = categoryList.size();
		if (count != 0) {
			// Splits the screen evenly among the tabs. For example, 720 with 4 tabs gives 180 per
			// tab, and the padding becomes half of what is left after the indicator width.
			mOneSubscriptionTabWidth = mScreenWidth / count;
			mTabImgSelectPadding = (mOneSubscriptionTabWidth - mHeightManager
					.getLeleViewWidth60()) / 2;
		}
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mOneSubscriptionTabWidth,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		for (int i = 0; i < count; i++) {
			TextView tabView = new TextView(this);
			tabView.setTextAppearance(this,
					R.style.top_category_scroll_view_item_text);
			tabView.setGravity(Gravity.CENTER);
			tabView.setPadding(5, 5, 5, 5);
			float leleLabelsSize = FontManagerImpl.getInstance(this)
					.getLeleLabelsSize(HeightManager.LELE_MODE.Parent) + 10;
			tabView.setTextSize(TypedValue.COMPLEX_UNIT_PX, leleLabelsSize);
			// The id equals the tab index, which matches the pager position.
			tabView.setId(i);
			tabView.setText(categoryList.get(i).name);
			tabView.setSingleLine();
			tabView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Marks only the clicked tab selected and moves the pager to its index. If the
					// page changes, onPageSelected then recolors the tabs through
					// setSubscriptionSelectPage2.
					for (int i = 0; i < mRadioGroup_content2.getChildCount(); i++) {
						View tab = mRadioGroup_content2.getChildAt(i);
						if (tab != v) {
							tab.setSelected(false);
							((TextView) tab).setTextColor(getResources()
									.getColor(R.color.textColor1));
						} else {
							tab.setSelected(true);
							((TextView) tab).setTextColor(getResources()
									.getColor(R.color.blueColor));
							mNewsPager.setCurrentItem(i);
						}
					}
				}
			});
			// Every tab shares the same fixed width and wraps its height.
			mRadioGroup_content2.addView(tabView, i, params);
		}

	}
}
