/*
 * Hands off to an app store: onCreate checks two store packages in a fixed order through
 * AppManager, launches the first one installed, otherwise opens a fixed https page with an
 * ACTION_VIEW intent, and then finishes in every case. The other members build a two-page market
 * screen. initView finds the title bar, pager and tab strip, initData attaches the pager adapter,
 * and initTabView fills the strip with two text tabs. Page selection, tab clicks and the back key
 * all go through mCurrentSubPage, which setSubscriptionSelectPage2 and starAnimation use to
 * recolor tabs, scroll the strip and slide the indicator image. initView must run before initData,
 * because initData relies on the pager and strip views that initView looks up.
 */
package com.calnonor.qlauncher.ruyiMarket;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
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

import com.eldevan.common.network.HttpUtilities;
import com.eldevan.common.news.customerview.TabScrollView;
import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.common.widget.GiftTitleBarView;
import com.calnonor.qlauncher.R;
import com.calnonor.qlauncher.appmanager.AppManager;

public class MarketMainActivity extends FragmentActivity implements View.OnClickListener,
		ViewPager.OnPageChangeListener {
	private final int FINISH_CODE = 0;
	private Resources mResources;
	private HeightManager mHeightManager;

	private int mTabHeight;
	private int mArrowHeight;
	/** 订阅的主顶部层 */
	private RelativeLayout mStrategyTabLayout2;

	private final int GET_CHANNEL = 1;
	private final int LOAD_CHANNEL_FROM_SERVER = 2;
	private final int GET_CHANNEL_CONNECT = 3;
	/**
	 * Bound to the main looper, so messages sent from any thread are handled on the UI thread.
	 */
	private MyEventHandler mEventHander = new MyEventHandler(Looper.getMainLooper());
	public int mTopHeight;

	/**
	 * Its switch has a FINISH_CODE case and a default, and both return without acting.
	 */
	private class MyEventHandler extends Handler {

		public MyEventHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case FINISH_CODE:

				break;
			default:
				break;
			}
		}

	};

	private LinearLayout mRadioGroup_content2;

	private TabScrollView mSubscriptionTabView2;

	private int mTabImgSelectPadding;
	private ImageView mSubscriptinAnimationImgeView2;

	private long firstReceiverTime = 0;

	private int mOneSubscriptionTabWidth;

	private ViewPager mNewsPager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
				
		// Order matters: the first package is checked and launched before the second, so when both
		// are installed only the first opens.
		if (AppManager.getInstance(this).getInstalledState("com.huawei.appmarket"))
		{
			AppManager.getInstance(this).launchAppOnly("com.huawei.appmarket");
		} else if (AppManager.getInstance(this).getInstalledState("com.xiaomi.market"))
		{
			AppManager.getInstance(this).launchAppOnly("com.xiaomi.market");
		} else
		{
			// Neither store is installed. startActivity throws if nothing handles ACTION_VIEW for
			// this https URI, and the catch only logs that.
			try
			{
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				Uri uri = Uri.parse("https://sj.qq.com/myapp/detail.htm?apkName=com.tencent.android.qqdownloader");
				intent.setData(uri);
				startActivity(intent);
			} catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}
		
		// Reached on every branch, so the activity closes right after handing off to the store or
		// browser.
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	public static int mImageWidth;
	public static int mImageHeight;

	private void initView() {
		GiftTitleBarView titleBar = (GiftTitleBarView) findViewById(R.id.topBar);
		titleBar.setTitleMidText("下应用");
		titleBar.setTitleMidTextColor(getResources().getColor(R.color.black));
		titleBar.setTitleOperationShow(false);
		titleBar.setTitleBackground(R.color.white, true);
		titleBar.setTitleBackImageRes(R.drawable.happy_title_back_normal);

		titleBar.setOnTitleListener(new GiftTitleBarView.OnTitleListener() {

			@Override
			public void onTitleOperationClickListener() {

			}

			@Override
			public void onTitleBackClickListener() {
				finish();
			}
		});
		mNewsPager = (ViewPager) findViewById(R.id.news_page);

		mStrategyTabLayout2 = (RelativeLayout) findViewById(R.id.strategyTabLayout2);
		// Looks up the bar that initSubTabScrollView searches for the strip, indicator and
		// more-columns views, so this assignment must come before that call.
		mStrategyTabLayout2.getLayoutParams().height = mTabHeight;
		initSubTabScrollView();
	}

	MainFragmentPagerAdapter mStrategyFragmentPagerAdapter;// 使用带缓存的适配器

	private boolean initData() {

		// With a limit of two and only two pages, both fragments stay attached while either is
		// shown.
		mNewsPager.setOffscreenPageLimit(2);
		mNewsPager.setCurrentItem(0);
		mNewsPager.setOnPageChangeListener(this);

		mStrategyFragmentPagerAdapter = new MainFragmentPagerAdapter(getSupportFragmentManager());
		mNewsPager.setAdapter(mStrategyFragmentPagerAdapter);
		// Resetting to 0 before the call makes starAnimation start the indicator from x = 0.
		mCurrentSubPage = 0;
		setSubscriptionSelectPage2(mCurrentSubPage);
		return true;
	}

	/**
	 * Serves exactly two pages, and FragmentStatePagerAdapter saves and drops the state of pages
	 * outside the offscreen range.
	 */
	public class MainFragmentPagerAdapter extends FragmentStatePagerAdapter {

		private MainFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return 2;
		}

		/**
		 * Position 0 gives the recommend fragment, and any other position (here only 1) gives the
		 * category fragment, each obtained through its class's getInstance.
		 */
		@Override
		public Fragment getItem(int position) {
			if (position == 0) {
				return MainRecommendFragment.getInstance();
			}
			return MainAppCategoryFragment.getInstance();
		}

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	/**
	 * Called after swipes and after setCurrentItem changes the page. It stores the position and
	 * then refreshes tab colours, strip scroll and indicator.
	 */
	@Override
	public void onPageSelected(int position) {
		mCurrentSubPage = position;
		setSubscriptionSelectPage2(mCurrentSubPage);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 清理资源数据
	 * 
	 * @param needFinish
	 *            是否退出当前Activity
	 */
	private void clearResourceSaveData(boolean needFinish) {
		// Carries needFinish as a boxed Boolean in obj to the main-looper handler.
		Message msg = new Message();
		msg.what = FINISH_CODE;
		msg.obj = needFinish;
		mEventHander.sendMessage(msg);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back on the second page returns to the first and consumes the key, so a second back
			// press is needed to reach clearResourceSaveData and the default handling.
			if (mCurrentSubPage == 1) {
				mNewsPager.setCurrentItem(0);

				return true;
			}
			clearResourceSaveData(true);
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void onClick(View v) {
	}

	private int mScreenWidth;

	/** 订阅的分页左右滑动布局 */
	private void initSubTabScrollView() {
		mSubscriptionTabView2 = (TabScrollView) mStrategyTabLayout2
				.findViewById(R.id.mColumnHorizontalScrollView);
		RelativeLayout.LayoutParams subLP = null;
		mSubscriptinAnimationImgeView2 = (ImageView) mStrategyTabLayout2
				.findViewById(R.id.animation_picNew);
		subLP = (RelativeLayout.LayoutParams) mSubscriptinAnimationImgeView2.getLayoutParams();
		// Left-aligns the indicator, so the x offsets in starAnimation count from the strip's left
		// edge.
		subLP.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		subLP.width = mHeightManager.getLeleViewWidth60();
		subLP.height = mHeightManager.getLeleViewHeight6();

		mRadioGroup_content2 = (LinearLayout) mStrategyTabLayout2
				.findViewById(R.id.mRadioGroup_content);

		RelativeLayout rl_column = (RelativeLayout) mStrategyTabLayout2
				.findViewById(R.id.rl_more_columns);
		rl_column.setVisibility(View.GONE);
		// Places the indicator at the first tab before any page is selected.
		starAnimation(0);
	}

	/**
	 * Slides the indicator over 300 ms from slot mCurrentSubPage to slot index plus
	 * mTabImgSelectPadding, and setFillAfter keeps it there. With tabs 360 px wide, padding 20 and
	 * a move from page 0 to 1, it goes from 0 to 380 px. It then records index, so the next call
	 * starts from this slot.
	 */
	private void starAnimation(int index) {
		int wordWidth = mOneSubscriptionTabWidth;
		TranslateAnimation animation = new TranslateAnimation(mCurrentSubPage
				* wordWidth, wordWidth * index + mTabImgSelectPadding, 0.0F, 0.0F);
		animation.setFillAfter(true);
		animation.setDuration(300);
		mSubscriptinAnimationImgeView2.startAnimation(animation);
		mCurrentSubPage = index;
	}

	int mCurrentSubPage = 0;

	private void setSubscriptionSelectPage2(int index) {
		starAnimation(index);
		for (int i = 0; i < mRadioGroup_content2.getChildCount(); i++) {
			View tab = mRadioGroup_content2.getChildAt(index);
			int tabWidth = tab.getMeasuredWidth();
			int tabLeft = tab.getLeft();
			int halfScreenWidth = mScreenWidth / 2;
			// Centres the selected tab: with its left edge at 300, width 200 and screen width 720,
			// the scroll is 300 + 100 - 360 = 40 px.
			int scrollX = tabLeft + tabWidth / 2 - halfScreenWidth;
			mSubscriptionTabView2.smoothScrollTo(scrollX, 0);
		}
		// The selected tab gets color_share, every other tab gets textColor1, and null children
		// are skipped.
		for (int i = 0; i < mRadioGroup_content2.getChildCount(); i++) {
			View tab = mRadioGroup_content2.getChildAt(i);
			if (i == index) {
				if (tab != null) {
					((TextView) tab).setTextColor(getResources().getColor(R.color.color_share));
				}
			} else if (tab != null) {
				((TextView) tab).setTextColor(getResources().getColor(R.color.textColor1));
			}
		}
	}

	/**
	 * Clears the strip, then adds two single-line tabs, each mOneSubscriptionTabWidth wide and
	 * with a text size 10 px above the label size from FontManagerImpl.
	 */
	private void initTabView() {
		if (mRadioGroup_content2 != null) {
			mRadioGroup_content2.removeAllViews();
			mSubscriptionTabView2.setParam(this, mScreenWidth, null, null, null, null, null);
		}
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(mOneSubscriptionTabWidth,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		for (int i = 0; i < 2; i++) {
			TextView tabView = new TextView(this);
			tabView.setTextAppearance(this, R.style.top_category_scroll_view_item_text);
			// Only the first tab starts highlighted, matching page 0 shown by initData.
			if (i == 0) {
				tabView.setTextColor(getResources().getColor(R.color.color_share));
			} else {
				tabView.setTextColor(getResources().getColor(R.color.textColor1));
			}
			tabView.setGravity(Gravity.CENTER);
			tabView.setPadding(5, 5, 5, 5);
			tabView.setTextSize(TypedValue.COMPLEX_UNIT_PX, FontManagerImpl.getInstance(this)
					.getLeleLabelsSize(HeightManager.LELE_MODE.Parent) + 10);
			// The id equals the tab index, but the click handler finds the page by its position in
			// the strip, not by this id.
			tabView.setId(i);

			switch (i) {
			case 0:
				tabView.setText("推荐应用");
				break;

			default:
				tabView.setText("应用分类");
				break;
			}
			tabView.setSingleLine();
			tabView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View clickedView) {
					// Walks every child in the strip. The clicked one is marked selected, tinted
					// blueColor and its position sent to the pager, and all the others are
					// deselected and reset to textColor1.
					for (int i = 0;; i++) {
						if (i >= mRadioGroup_content2.getChildCount()) {
							return;
						}
						View tab = mRadioGroup_content2.getChildAt(i);
						if (tab != clickedView) {
							tab.setSelected(false);
							((TextView) tab).setTextColor(getResources().getColor(
									R.color.textColor1));
						} else {
							tab.setSelected(true);
							((TextView) tab)
									.setTextColor(getResources().getColor(R.color.blueColor));
							mNewsPager.setCurrentItem(i);
						}
					}
				}
			});
			// Inserting at index i keeps the child order equal to the page order that the click
			// handler and setSubscriptionSelectPage2 depend on.
			mRadioGroup_content2.addView(tabView, i, layoutParams);
		}
	}

	/**
	 * Acts only on the two connectivity actions and records the time of the latest one.
	 */
	private class MyBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();
			if (action.equals("wireless.network.connected")
					|| action.equals("cellular.network.connected")) {
				long currMills = System.currentTimeMillis();

				HttpUtilities.isNetworkConnected(context);
				// Keeps the time of the most recent connect broadcast, overwriting any earlier
				// value.
				firstReceiverTime = currMills;
			}

		}
	};

	private final BroadcastReceiver mBroadcastReceiver = new MyBroadcastReceiver();
}
