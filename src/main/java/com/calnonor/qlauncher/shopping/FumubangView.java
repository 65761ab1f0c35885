/*
 * Hosts a horizontal row of channel tabs above a ViewPager that holds one news fragment per
 * channel. On inflation it sizes the tab strip, then loads the channel list on a background
 * thread, from a locally stored JSON string if there is one and otherwise from the network. That
 * thread posts a message to a main-looper handler, which builds the tab views and, the first time,
 * the pager adapter. After that, tab clicks, pager swipes and the indicator animation keep
 * mCurrentSubPage in step. refresh reloads the list from local storage on the calling thread.
 */
package com.calnonor.qlauncher.shopping;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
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
import com.eldevan.common.news.NewsChannelMainActivity;
import com.eldevan.common.news.NewsHttpManger;
import com.eldevan.common.news.customerview.TabScrollView;
import com.eldevan.common.news.model.ChannelModel;
import com.eldevan.common.tool.CommonLocalSharedPreference;
import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.common.widget.GiftTitleBarView;
import com.umeng.analytics.MobclickAgent;
import com.calnonor.qlauncher.R;
import com.calnonor.qlauncher.news.ToutiaoFragment;

import java.util.ArrayList;
import java.util.List;

public class FumubangView extends LinearLayout implements
		ViewPager.OnPageChangeListener {
	public static int mImageWidth, mImageHeight;
	public static final int SUBSCRIPTION_COUNT = 5;

	private final int FINISH_CODE = 0;
	private final int GET_CHANNEL = 1;
	private final int LOAD_CHANNEL_FROM_SERVER = 2;
	private final int GET_CHANNEL_LOCAL = 4;

	private int mTabHeight;
	private int mArrowHeight;
	private int mTabImgSelectPadding;
	public int mTopHeight;

	private ViewPager mNewsPager; // 新闻内容区

	private Context mContext;
	private MyEventHandler mEventHander = new MyEventHandler(
			Looper.getMainLooper());

	private RelativeLayout mStrategyTabLayout2;
	private TabScrollView mSubscriptionTabView2;

	private ImageView mSubscriptinAnimationImgeView2;
	private LinearLayout mRadioGroup_content2;
	private ImageView mMoreButton;
	private RelativeLayout ll_more_columns2;
	private int mOneSubscriptionTabWidth;
	private int mScreenWidth;
	private HeightManager mHeightManager;
	StrategyFragmentPagerAdapter mStrategyFragmentPagerAdapter;
	private List<ChannelModel> mGuessLikeList = new ArrayList<ChannelModel>();
	int mCurrentSubPage = 0;

	private Resources mResources;
	private FragmentManager fragmentManager;
	private FragmentActivity mActivity;

	private boolean shouldReloadState;

	public FumubangView(Context context) {
		super(context);
	}

	public FumubangView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		initView();
		super.onFinishInflate();
	}

	private void initView() {
		mContext = this.getContext();
		Activity activity = (Activity) mContext;

		NewsImageLoader.setContext(mContext);
		mResources = this.getResources();
		mHeightManager = HeightManager.getInstance(mContext);

		// Static so that other classes read the same size. Example: 1080 px wide gives 1080*9/10 =
		// 972 wide and 486 high.
		mImageWidth = mResources.getDisplayMetrics().widthPixels * 9 / 10;
		mImageHeight = mImageWidth / 2;

		mTabHeight = (int) mHeightManager
				.getLeleTopbarHeight(HeightManager.LELE_MODE.Parent);
		mArrowHeight = mHeightManager.getLeleViewHeight60();
		mScreenWidth = mHeightManager.getScreenWidth();
		// Subtracts 35 dp from the screen width and splits the rest across five tabs. Example:
		// 1080 px at density 3 gives (1080 - 105) / 5 = 195 px per tab.
		mOneSubscriptionTabWidth = (int) ((mScreenWidth - 35 * getResources()
				.getDisplayMetrics().density) / SUBSCRIPTION_COUNT);
		// Half of the tab width left over after the indicator's width, so the indicator sits
		// centred under a tab.
		mTabImgSelectPadding = (mOneSubscriptionTabWidth - mHeightManager
				.getLeleViewWidth60()) / 2;
		GiftTitleBarView topBar = (GiftTitleBarView) findViewById(R.id.topBar);
		topBar.setVisibility(View.GONE);

		mNewsPager = (ViewPager) findViewById(R.id.news_page);

		mStrategyTabLayout2 = (RelativeLayout) findViewById(R.id.strategyTabLayout2);
		mStrategyTabLayout2.getLayoutParams().height = mTabHeight;

		// 初始化攻略Tab区域
		initSubTabScrollView();

		CommonLocalSharedPreference sharedPreference = new CommonLocalSharedPreference(
				mContext);

		String dingyue = sharedPreference.getChannelJsonDingyue();

		// A null or empty stored string sends the load to the network instead.
		if (dingyue != null && dingyue.length() != 0) {
			getChannelFromLocal(dingyue);
		} else {
			getChannelFromNetwork();
		}
	}

	public void getChannelFromLocal(final String dingyue) {
		new Thread(new Runnable() {
			@Override
			public void run() {

				// The list is swapped on this worker thread; the handler reads it on the main
				// thread only after the message arrives.
				mGuessLikeList = NewsHttpManger.getInstance(mContext)
						.getChannnelListFromLocal(dingyue, true);
				mEventHander.sendEmptyMessage(GET_CHANNEL_LOCAL);
			}
		}).start();
	}

	public void getChannelFromNetwork() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				mGuessLikeList = NewsHttpManger.getInstance(mContext)
						.getChannnelList2021();
				mEventHander.sendEmptyMessage(GET_CHANNEL);
			}
		}).start();
	}

	private boolean initData() {

		// Keeps two pages on each side of the current one alive.
		mNewsPager.setOffscreenPageLimit(2);

		// 设置当前显示的是攻略页
		mNewsPager.setCurrentItem(0);
		// pager滑动改变Tab的监听
		mNewsPager.setOnPageChangeListener(this);
		// 订阅页面数据更新
		updateSubscriptionViewPagerData();
		return true;
	}

	public void setFragmentManager(FragmentActivity activity,
			FragmentManager fragmentManager) {
		mActivity = activity;
		this.fragmentManager = fragmentManager;
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {
		// The selection animation starts from the old mCurrentSubPage, so the field is updated
		// after it.
		setSubscriptionSelectPage2(position);
		mCurrentSubPage = position;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// 当前不是攻略主页面时
		if (keyCode == KeyEvent.KEYCODE_BACK && mCurrentSubPage == 1) {
			mNewsPager.setCurrentItem(0);
			return true;
		} else {
			return super.onKeyUp(keyCode, event);
		}
	}

	/**
	 * 初始化攻略标签页初始选项
	 */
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
		ll_more_columns2 = (RelativeLayout) mStrategyTabLayout2
				.findViewById(R.id.rl_more_columns);
		ll_more_columns2.getLayoutParams().width = mTabHeight;
		mMoreButton = (ImageView) mStrategyTabLayout2
				.findViewById(R.id.button_more_columns);
		mMoreButton.getLayoutParams().width = mArrowHeight;
		ll_more_columns2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent();
				intent.setClass(mContext, NewsChannelMainActivity.class);
				// Uses mActivity, which is set by setFragmentManager or by
				// updateSubscriptionViewPagerData, else the hosting activity.
				Activity host = mActivity != null ? mActivity : (Activity) mContext;
				host.startActivityForResult(intent, 0x11);
			}
		});

		starAnimation(0);
	}

	/**
	 * Tab选中的动画效果
	 * 
	 * @param i
	 */
	private void starAnimation(int i) {

		// Slides from the previous page's offset to the new tab's offset plus the padding.
		// Example: page 0 to 2 with 195 px tabs moves from 0 to 390 + padding. Because
		// starAnimation sets mCurrentSubPage at the end, the next animation starts from this
		// index.
		TranslateAnimation animation = new TranslateAnimation(mCurrentSubPage
				* mOneSubscriptionTabWidth, i * mOneSubscriptionTabWidth
				+ mTabImgSelectPadding, 0, 0);
		animation.setFillAfter(true);// True:图片停在动画结束位置
		animation.setDuration(300);
		mSubscriptinAnimationImgeView2.startAnimation(animation);
		mCurrentSubPage = i;
	}

	/**
	 * 更新订阅页面ViewPager中内容的方法
	 */
	private void updateSubscriptionViewPagerData() {
		try {
			// 模板或者订阅的数量不可用时
			if (mGuessLikeList.size() == 0 || mGuessLikeList.size() < 5) {
				return;
			}
			// fragmentManager为空时，用上下文生成一个
			if (fragmentManager == null) {
				// If setFragmentManager was not called, the context must be a FragmentActivity; a
				// failed cast is caught below and only printed.
				mActivity = (FragmentActivity) mContext;
				fragmentManager = mActivity.getSupportFragmentManager();
			}
			// 初始化订阅页面的fragment的视图适配器并设置显示
			mStrategyFragmentPagerAdapter = new StrategyFragmentPagerAdapter(
					fragmentManager, mGuessLikeList);
			mNewsPager.setAdapter(mStrategyFragmentPagerAdapter);
			// A new adapter always starts on its first page.
			mCurrentSubPage = 0;
			// 默认选择第一个
			setSubscriptionSelectPage2(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置当前选择的标签页面
	 * 
	 * @param index
	 */
	private void setSubscriptionSelectPage2(int index) {
		// 滚动动画
		starAnimation(index);

		// 将选中的Tab滚动到居中位置
		for (int i = 0; i < mRadioGroup_content2.getChildCount(); i++) {
			View tab = mRadioGroup_content2.getChildAt(index);
			int tabWidth = tab.getMeasuredWidth();
			int tabLeft = tab.getLeft();
			// Scrolls the tab strip so the tab's centre lines up with the screen centre. Example:
			// left 400, width 195, screen 1080 gives 400 + 97 - 540 = -43.
			int scrollX = tabLeft + tabWidth / 2 - mScreenWidth / 2;
			mSubscriptionTabView2.smoothScrollTo(scrollX, 0);
		}
		// 设置字体颜色
		for (int i = 0; i < mRadioGroup_content2.getChildCount(); i++) {
			View tab = mRadioGroup_content2.getChildAt(i);
			if (i == index) {
				if (tab != null) {
					((TextView) tab).setTextColor(getResources()
							.getColor(R.color.color_share));
				}
			} else {
				if (tab != null) {
					((TextView) tab).setTextColor(getResources()
							.getColor(R.color.textColor1));
				}
			}
		}
	}

	/**
	 * 初始化频道Tab的数据
	 */
	private void initChannelData() {

		if (mRadioGroup_content2 != null) {
			// Clears the old tabs first, so rebuilding after a reload does not add them twice.
			mRadioGroup_content2.removeAllViews();
			mSubscriptionTabView2.setParam((Activity) mContext, mScreenWidth,
					null, null, null, null, null);
		}

		// With fewer than five channels the tab row is left empty, which matches the pager left
		// without an adapter.
		if (mGuessLikeList.size() < 5) {
			return;
		}

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				mOneSubscriptionTabWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
		for (int i = 0; i < mGuessLikeList.size(); i++) {

			TextView tabView = new TextView(mContext);
			tabView.setTextAppearance(mContext,
					R.style.top_category_scroll_view_item_text);
			if (i == 0) {
				tabView.setTextColor(getResources().getColor(
						R.color.color_share));
			} else {
				tabView.setTextColor(getResources().getColor(
						R.color.textColor1));
			}
			tabView.setGravity(Gravity.CENTER);
			tabView.setPadding(5, 5, 5, 5);

			tabView
					.setTextSize(
							TypedValue.COMPLEX_UNIT_PX,
							FontManagerImpl.getInstance(mContext)
									.getLeleLabelsSize(
											HeightManager.LELE_MODE.Parent) + 10);
			// The id equals the channel index.
			tabView.setId(i);
			tabView.setText(mGuessLikeList.get(i).getName());
			tabView.setSingleLine();
			tabView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// This i shadows the outer loop variable; the index that matches the clicked
					// view picks the pager page and the analytics event.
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

							// Setting the flag makes the next getItemPosition pass call toTop on
							// the fragment whose index equals mCurrentSubPage.
							if (mStrategyFragmentPagerAdapter != null) {
								shouldReloadState = true;
								mStrategyFragmentPagerAdapter
										.notifyDataSetChanged();
							}

							try {

								// Example: a channel named Sports with id 7 yields the event
								// "news_channel[Sports]_7".
								MobclickAgent.onEvent(mContext,
										"news_channel["
												+ mGuessLikeList.get(i)
														.getName()
												+ "]_"
												+ mGuessLikeList.get(i).getId());
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
			});
			mRadioGroup_content2.addView(tabView, i, params);
		}
	}

	public void refresh(boolean toTop, int position) {
		try {
			// The list is read and parsed on the calling thread, then the adapter and the tabs are
			// rebuilt and the page index is reset; the requested position is set whether toTop is
			// true or false.
			if (toTop) {
				CommonLocalSharedPreference sharedPreference = new CommonLocalSharedPreference(
						mContext);

				String dingyue = sharedPreference.getChannelJsonDingyue();

				mGuessLikeList = NewsHttpManger.getInstance(mContext)
						.getChannnelListFromLocal(dingyue, true);

				updateSubscriptionViewPagerData();
				initChannelData();
				mCurrentSubPage = 0;
			}
			mNewsPager.setCurrentItem(position);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public class StrategyFragmentPagerAdapter extends FragmentStatePagerAdapter {
		private List<ChannelModel> mList;

		private StrategyFragmentPagerAdapter(FragmentManager fm,
				List<ChannelModel> list) {
			super(fm);
			// Holds the same list object passed in, not a copy, until updateData replaces it.
			this.mList = list;
		}

		/**
		 * 数据变化时，更新adapter
		 * 
		 * @param list
		 */
		public void updateData(List<ChannelModel> list) {
			this.mList = list;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// A null list yields zero pages.
			return mList == null ? 0 : mList.size();
		}

		@Override
		public Fragment getItem(int position) {
			if (mList != null && mList.size() > 0) {
				// Each page builds a fragment from the channel's id and name plus its position,
				// which getItemPosition later compares with mCurrentSubPage.
				return ToutiaoFragment.getInstance(mList.get(position).getId(),
						mList.get(position).getName(), position);
			} else{
				return null;
			}
		}

		@Override
		public int getItemPosition(Object object) {

			// Because POSITION_NONE is always returned, every notifyDataSetChanged recreates all
			// fragments. While the flag is set, the first fragment whose index matches the current
			// page is scrolled to the top and the flag is cleared.
			if (shouldReloadState) {
				ToutiaoFragment fragmentNew = (ToutiaoFragment) object;
				if (mCurrentSubPage == fragmentNew.getIndex()) {
					shouldReloadState = false;
					fragmentNew.toTop();
				}
			}
			return POSITION_NONE;

		}

	}

	private class MyEventHandler extends Handler {
		public MyEventHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			// Messages are sent only by the two loader threads, as GET_CHANNEL_LOCAL or
			// GET_CHANNEL.
			switch (msg.what) {
			case FINISH_CODE:
				break;
			case LOAD_CHANNEL_FROM_SERVER:
				getChannelFromNetwork();
				break;
			case GET_CHANNEL:
				initChannelData();
				// For a network result, an existing adapter is given the new list and the current
				// page is restored if it is still in range; otherwise the full first-time setup
				// runs.
				if (mStrategyFragmentPagerAdapter != null) {
					mStrategyFragmentPagerAdapter.updateData(mGuessLikeList);

					if (mCurrentSubPage >= 0
							&& mCurrentSubPage < mGuessLikeList.size()) {
						mNewsPager.setCurrentItem(mCurrentSubPage);
					}
				} else {
					initData();
				}
				break;
			case GET_CHANNEL_LOCAL:
				// For a local result, the tabs are built first and then the adapter, so
				// setSubscriptionSelectPage2 finds tab views to colour.
				initChannelData();
				initData();
				break;
			default:

				break;
			}
		}
	}
}
