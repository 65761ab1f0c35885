/*
 * Runs a news screen with a weather panel on top, a horizontal strip of channel tabs and a
 * ViewPager holding one ToutiaoFragment per channel. Channel lists come from cached subscription
 * JSON or from the network on worker threads, then MyEventHandler on the main looper rebuilds the
 * tabs and the pager adapter from the shared mGuessLikeList. A broadcast receiver refetches
 * channels when a network connects, spaced at least 5 seconds apart. When no weather record is
 * cached, a location client finds the city, a worker fetches and stores its weather, and a second
 * handler redraws the weather view. mCurrentSubPage and shouldReloadState are shared by the tab
 * strip, the pager callbacks and the adapter.
 */
package com.calnonor.qlauncher.news;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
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

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.eldevan.common.imageloader.NewsImageLoader;
import com.eldevan.common.network.HttpUtilities;
import com.eldevan.common.news.NewsChannelMainActivity;
import com.eldevan.common.news.NewsHttpManger;
import com.eldevan.common.news.customerview.TabScrollView;
import com.eldevan.common.news.model.ChannelModel;
import com.eldevan.common.tool.CommonLocalSharedPreference;
import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.common.utils.PreferenceUtils;
import com.eldevan.common.widget.GiftTitleBarView;
import com.eldevan.newscenterlib.cache.NewsSharedPreference;
import com.eldevan.newscenterlib.weather.WeatherAttribute;
import com.eldevan.newscenterlib.weather.WeatherHttp;
import com.eldevan.newscenterlib.weather.WeatherMain;
import com.eldevan.newscenterlib.weather.WeatherManager;
import com.umeng.analytics.MobclickAgent;
import com.calnonor.qlauncher.R;
import com.calnonor.qlauncher.news.customerview.CustomerWeatherView;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity for the news and weather screen; it listens to pager page changes to keep the tab strip
 * in step.
 */
public class ToutiaoActivity extends FragmentActivity implements
		View.OnClickListener, ViewPager.OnPageChangeListener {

	private Context mContext;

	private CustomerWeatherView mWeatherView;

	/**
	 * Created only in initLocation when no weather record is cached; otherwise it stays null,
	 * which is why onStart and onStop check for null.
	 */
	private LocationClient mLocationClient;
	public MyLocationListener mMyLocationListener;

	private LinearLayout mCustomerViewWholeLayout;
	private RelativeLayout mStrategyTabLayout2;// 二级标题
	private TabScrollView mSubscriptionTabView2;// HorizontalScrollView 二级标题滚动栏
	private ImageView mSubscriptinAnimationImgeView2;// 二级标题选中图片
	private LinearLayout mRadioGroup_content2;// 二级标题容器
	private RelativeLayout ll_more_columns2;// 更多按钮容器
	private ImageView mMoreButton;// 更多按钮
	private ViewPager mNewsPager;// 新闻内容列表容器

	/**
	 * what codes handled by MyEventHandler.handleMessage; worker threads send them so that all
	 * view work runs on the main thread.
	 */
	private final int FINISH_CODE = 0;// finish activity
	private final int GET_CHANNEL = 1;// 请求获取频道接口
	private final int LOAD_CHANNEL_FROM_SERVER = 2;// 从网络加载channel
	private final int GET_CHANNEL_CONNECT = 3; // 请求获取频道接口，当网络连接上的时候被调用
	private final int GET_CHANNEL_LOCAL = 4; // 请求获取过本地的频道接口，当启动的时候先获取本地数据
	/**
	 * Bound to the main looper so that worker threads can hand results to the UI thread.
	 */
	private MyEventHandler mEventHander = new MyEventHandler(
			Looper.getMainLooper());

	/**
	 * Matched in onActivityResult when the channel editor returns.
	 */
	public static final int REQUEST_FOCUSE_CHANNEL = 17;// 关注频道请求码
	/**
	 * Used as a minimum: channel lists shorter than this are ignored by
	 * updateSubscriptionViewPagerData and initChannelData, so no tabs or pages are built for them.
	 */
	public static final int SUBSCRIPTION_COUNT = 5;// 一级标题栏显示数量
	private int mScreenWidth;// 屏幕宽
	public int mTopHeight;// 头部高度
	private int mOneSubscriptionTabWidth;// 一级目录单项宽度
	private int mTabHeight;// 二级标题一级栏高度
	private int mArrowHeight;// 二级标题more按钮，箭头高度
	private int mTabImgSelectPadding;// 二级标题选中图片居中显示padding
	private Resources mResources;
	/**
	 * Set on every matching broadcast, not only on the first one, so the 5-second gap is measured
	 * from the previous broadcast.
	 */
	private long firstReceiverTime = 0;// 第一次接受到网络变化的时间，防止2次重复调用接口

	// 图片实际宽高
	public static int mImageWidth = 0;
	public static int mImageHeight = 0;

	private final BroadcastReceiver mBroadcastReceiver = new MyBroadcastReceiver();

	GiftTitleBarView mTopBarView;
	private HeightManager mHeightManager;

	/**
	 * Replaced as a whole by each loader rather than changed in place; the adapter, the tab
	 * builder and the analytics tab click all read it.
	 */
	private List<ChannelModel> mGuessLikeList = new ArrayList<ChannelModel>();// 新闻频道列表

	int isShow = 0;
	String picUrl = null;
	int isLink = 0;
	int isRecommand = 0;
	String linkUrl = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.toutiao_main_activity);
		// Page tracking is reported by hand; onPause reports the pause to the analytics agent.
		MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.LEGACY_MANUAL);
		NewsImageLoader.setContext(getApplicationContext());
		mContext = this;

		mResources = getResources();
		mHeightManager = HeightManager.getInstance(this);
		// Shared image size: 90% of display width, with height half of that; on a 1080 px display
		// this gives 972 by 486.
		mImageWidth = mResources.getDisplayMetrics().widthPixels * 9 / 10;
		mImageHeight = mImageWidth / 2;
		mTabHeight = mHeightManager.getLeleViewHeight120();
		mArrowHeight = mHeightManager.getLeleViewHeight60();
		mScreenWidth = mHeightManager.getScreenWidth();
		// 计算一级标题单项宽度
		float density = getResources().getDisplayMetrics().density;
		// Five tabs share the screen width minus 35 dp; with 1080 px at density 3 each tab is
		// (1080 - 105) / 5 = 195 px, and the indicator padding is (195 - indicator width) / 2 so
		// it sits centred in its tab.
		mOneSubscriptionTabWidth = (int) ((mScreenWidth - density * 35) / 5);
		// 计算图片选中后padding，使图片居中
		mTabImgSelectPadding = (mOneSubscriptionTabWidth - mHeightManager
				.getLeleViewWidth60()) / 2;
		isShow = PreferenceUtils.getInstance(this).getNewsInfoIsShow();
		isLink = PreferenceUtils.getInstance(this).getNewsInfoIsLink();
		isRecommand = PreferenceUtils.getInstance(this).getNewsInfoIsRecommand();
		picUrl = PreferenceUtils.getInstance(this).getNewsInfoPicUrl();
		linkUrl = PreferenceUtils.getInstance(this).getNewsInfoLinkUrl();
		// 初始化view
		initView();
		// 先从本地获取二级目录
		CommonLocalSharedPreference commonLocalSharedPreference = new CommonLocalSharedPreference(
				this);
		String dingyueJson = commonLocalSharedPreference.getChannelJsonDingyue();

		// With no cached subscription JSON the list is fetched from the network; otherwise the
		// cache is parsed. Both run on worker threads and report back through MyEventHandler.
		if (dingyueJson == null || dingyueJson.length() == 0) {
			// 第一次进入，先从网络获取频道
			getChannelFromNetwork();
		} else {
			getChannelFromLocal(dingyueJson);
		}
		// Listens for two custom connectivity actions; the receiver is unregistered in onDestroy.
		IntentFilter filter = new IntentFilter();
		filter.addAction("cellular.network.connected");
		filter.addAction("wireless.network.connected");
		registerReceiver(mBroadcastReceiver, filter);

		// Runtime permission checks exist only from API 23 onward.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			checkAndRequestPermission();
		}
	}

	/**
	 * 从本地获取channel
	 * 
	 * @param dingyueJson
	 */
	public void getChannelFromLocal(final String dingyueJson) {
		// The parse runs on a worker that assigns mGuessLikeList directly, then GET_CHANNEL_LOCAL
		// builds the tabs and the pager on the main thread.
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				mGuessLikeList = NewsHttpManger.getInstance(ToutiaoActivity.this).getChannnelListFromLocal(dingyueJson,
						true);
				mEventHander.sendEmptyMessage(GET_CHANNEL_LOCAL);
			}
		});
		t.start();
	}

	/**
	 * 请求获取频道接口，获取数据
	 */
	public void getChannelFromNetwork() {
		// The result goes to GET_CHANNEL, which updates an existing adapter or builds the pager
		// the first time.
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				mGuessLikeList = NewsHttpManger.getInstance(ToutiaoActivity.this).getChannnelList2021();
				mEventHander.sendEmptyMessage(GET_CHANNEL);
			}
		});
		t.start();
	}
	
	/**
	 * 请求获取频道接口，获取数据，需要判断网络连接时间，大于5秒钟调用
	 */
	public void getChannelFromNetworkWhenConnect() {
		// Unlike the other loaders, this one posts the list assignment to the main looper before
		// sending GET_CHANNEL_CONNECT, so the swap and the rebuild happen in order on the UI
		// thread.
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				final List<ChannelModel> list = NewsHttpManger.getInstance(ToutiaoActivity.this).getChannnelList2021();
				mEventHander.post(new Runnable() {
					@Override
					public void run() {
						mGuessLikeList = list;
						mEventHander.sendEmptyMessage(GET_CHANNEL_CONNECT);
					}
				});
			}
		});
		t.start();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();

		MobclickAgent.onPause(this);
	}

	/**
	 * 初始化天气、标题栏和频道栏
	 */
	private void initView() {
		// 天气
		mCustomerViewWholeLayout = (LinearLayout) findViewById(R.id.weatherViewMain);
		// The weather view draws stored data at once; initLocation may later refresh it through
		// CODE_LOCATION_END.
		mWeatherView = new CustomerWeatherView(mContext);
		mWeatherView.updateWeatherData();
		initLocation();
		mCustomerViewWholeLayout.addView(mWeatherView);

		// title
		mTopBarView = (GiftTitleBarView) findViewById(R.id.topBar);
		mTopBarView.setTitleMidText("新闻天气");
		mTopBarView.setTitleOperationShow(false);
		mTopBarView.setTitleMidTextColor(getResources().getColor(R.color.black));
		mTopBarView.setTitleOperaImageRes(R.drawable.icon_weather_sunny);
		mTopBarView.setTitleBackground(R.color.white, true);
		mTopBarView.setTitleBackImageRes(R.drawable.happy_title_back_normal);
		mTopBarView
				.setOnTitleListener(new GiftTitleBarView.OnTitleListener() {

					@Override
					public void onTitleOperationClickListener() {
						Intent intent = new Intent();
						intent.setClass(ToutiaoActivity.this, WeatherMain.class);
						startActivity(intent);
					}

					@Override
					public void onTitleBackClickListener() {
						ToutiaoActivity.this.finish();
					}
				});

		// 新闻内容列表容器
		mNewsPager = (ViewPager) this.findViewById(R.id.news_page);

		// 二级标题一级栏
		mStrategyTabLayout2 = (RelativeLayout) this
				.findViewById(R.id.strategyTabLayout2);
		// Tab strip height comes from HeightManager so it scales with the screen.
		mStrategyTabLayout2.getLayoutParams().height = mTabHeight;
		initSubTabScrollView();
	}

	private boolean initData() {
		// Keeps up to three pages alive on each side of the current one, so nearby channels are
		// not reloaded on every swipe.
		mNewsPager.setOffscreenPageLimit(3);
		mNewsPager.setCurrentItem(0);
		mNewsPager.setOnPageChangeListener(this);
		updateSubscriptionViewPagerData();
		return true;

	}

	/**
	 * Index of the selected channel; starAnimation reads it as the start of the indicator slide
	 * and then overwrites it.
	 */
	int mCurrentSubPage = 0;
	/**
	 * Set by a tab click just before notifyDataSetChanged; getItemPosition consumes it to scroll
	 * the current fragment back to the top once.
	 */
	private boolean shouldReloadState;

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// starAnimation inside this call must still see the old mCurrentSubPage so the indicator
		// slides from the previous tab.
		setSubscriptionSelectPage2(position);
		mCurrentSubPage = position;
	}

	/**
	 * Creates one ToutiaoFragment per channel from its id, name and position; because it is a
	 * state adapter, pages far off screen are destroyed and their state saved.
	 */
	public class StrategyFragmentPagerAdapter extends
			FragmentStatePagerAdapter {
		private List<ChannelModel> mList;

		private StrategyFragmentPagerAdapter(FragmentManager fragmentManager,
				List<ChannelModel> list) {
			super(fragmentManager);
			this.mList = list;
		}

		/**
		 * Only the list and the page count change here: getItemPosition keeps live fragments at
		 * their positions rather than recreating them.
		 */
		public void updateData(List<ChannelModel> list) {
			this.mList = list;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return mList == null ? 0 : mList.size();
		}

		@Override
		public Fragment getItem(int position) {
			// Returns null for an empty list, but getCount is 0 then, so the pager does not ask
			// for items.
			if (mList != null && mList.size() > 0) {
				return ToutiaoFragment.getInstance(mList.get(position).getId(),
						mList.get(position).getName(), position);
			}
			return null;
		}

		// 执行notifyDataSetChanged()时，让当前页的Fragment回到顶部
		@Override
		public int getItemPosition(Object object) {
			// The pager calls this for each live fragment during notifyDataSetChanged; the first
			// fragment whose index equals the current page scrolls to top and clears the flag, so
			// the others are left alone.
			if (shouldReloadState) {
				ToutiaoFragment fragment = (ToutiaoFragment) object;
				if (mCurrentSubPage == fragment.getIndex()) {
					shouldReloadState = false;
					fragment.toTop();
				}
			}
			return POSITION_UNCHANGED;
		}

	}

	/**
	 * 初始化二级标题scrollview
	 */
	private void initSubTabScrollView() {
		mSubscriptionTabView2 = (TabScrollView) mStrategyTabLayout2
				.findViewById(R.id.mColumnHorizontalScrollView);

		mSubscriptinAnimationImgeView2 = (ImageView) mStrategyTabLayout2
				.findViewById(R.id.animation_picNew);
		// The indicator is pinned to the left edge and moved only by the translate animation in
		// starAnimation.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mSubscriptinAnimationImgeView2
				.getLayoutParams();
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		params.width = mHeightManager.getLeleViewWidth60();
		params.height = mHeightManager.getLeleViewHeight6();
		mRadioGroup_content2 = (LinearLayout) mStrategyTabLayout2
				.findViewById(R.id.mRadioGroup_content);
		ll_more_columns2 = (RelativeLayout) mStrategyTabLayout2
				.findViewById(R.id.rl_more_columns);
		// The "more" area is as wide as the tab strip is tall, which makes it square.
		ll_more_columns2.getLayoutParams().width = mTabHeight;
		mMoreButton = (ImageView) mStrategyTabLayout2
				.findViewById(R.id.button_more_columns);
		mMoreButton.getLayoutParams().width = mArrowHeight;
		// 点击更多更多频道
		ll_more_columns2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(ToutiaoActivity.this,
						NewsChannelMainActivity.class);
				// onActivityResult reads the "refresh" and "position" extras from this request.
				startActivityForResult(intent, REQUEST_FOCUSE_CHANNEL);
				overridePendingTransition(R.anim.in_from_right,
						R.anim.out_to_left);
			}
		});

		// mCurrentSubPage is 0 here, so the indicator slides from 0 to the centring padding of the
		// first tab.
		starAnimation(0);
	}

	/**
	 * 图片动画
	 * 
	 * @param page
	 */
	private void starAnimation(int page) {
		// Slides from oldPage * tabWidth to newPage * tabWidth + padding; with tab 195 and padding
		// 37, going from page 0 to 2 moves from x 0 to 427. Fill-after keeps the image at the end
		// point.
		TranslateAnimation animation = new TranslateAnimation(mCurrentSubPage
				* mOneSubscriptionTabWidth, page * mOneSubscriptionTabWidth
				+ mTabImgSelectPadding, 0, 0);
		animation.setFillAfter(true);
		animation.setDuration(300);
		mSubscriptinAnimationImgeView2.startAnimation(animation);
		mCurrentSubPage = page;
	}

	/**
	 * 更新切换频道区域的viewpager的数据
	 */
	private void updateSubscriptionViewPagerData() {
		// Each call makes a new adapter and resets the selection to page 0; lists shorter than
		// SUBSCRIPTION_COUNT leave the pager unchanged.
		if (mGuessLikeList.size() == 0 || mGuessLikeList.size() < SUBSCRIPTION_COUNT)
			return;
		try {
			mStrategyFragmentPagerAdapter = new StrategyFragmentPagerAdapter(
					getSupportFragmentManager(), mGuessLikeList);
			mNewsPager.setAdapter(mStrategyFragmentPagerAdapter);
			mCurrentSubPage = 0;
			setSubscriptionSelectPage2(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	StrategyFragmentPagerAdapter mStrategyFragmentPagerAdapter;

	/**
	 * 设置二级标题栏状态
	 * 
	 * @param select
	 */
	private void setSubscriptionSelectPage2(int select) {
		starAnimation(select);
		// Centres the selected tab: scrollX = tabLeft + tabWidth / 2 - screenWidth / 2. For left
		// 390, width 195 and screen 1080 this gives -53, which the scroll view clamps to 0.
		int length = mRadioGroup_content2.getChildCount();
		for (int i = 0; i < length; i++) {
			View tab = mRadioGroup_content2.getChildAt(select);
			int tabWidth = tab.getMeasuredWidth();
			int tabLeft = tab.getLeft();
			int scrollX = tabLeft + tabWidth / 2 - mScreenWidth / 2;
			mSubscriptionTabView2.smoothScrollTo(scrollX, 0);
		}

		// The selected tab gets color_share and all others textColor1; null children are skipped.
		for (int j = 0; j < mRadioGroup_content2.getChildCount(); j++) {
			View tab = mRadioGroup_content2.getChildAt(j);
			if (j == select) {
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

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// clearResourceSaveData(false) only queues a FINISH_CODE message that does not finish the
		// activity.
		unregisterReceiver(mBroadcastReceiver);
		clearResourceSaveData(false);
	}

	/**
	 * 清理资源链接和保存数据
	 */
	private void clearResourceSaveData(boolean isFinish) {
		// obj carries the Boolean that tells the handler whether to finish.
		Message msg = new Message();
		msg.what = FINISH_CODE;
		msg.obj = isFinish;
		mEventHander.sendMessage(msg);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {

		// Back on page 1 returns to page 0 and consumes the key; on any other page the finish
		// message is queued before default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mCurrentSubPage == 1) {
				mNewsPager.setCurrentItem(0);
				return true;
			}
			clearResourceSaveData(true);
		}

		return super.onKeyUp(keyCode, event);
	}

	private class MyEventHandler extends Handler {

		public MyEventHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case FINISH_CODE:
				// Unboxes the Boolean set by clearResourceSaveData.
				boolean isFinish = (Boolean) msg.obj;
				if (isFinish) {
					ToutiaoActivity.this.finish();
				}
				break;
			case GET_CHANNEL:
				// Tabs are rebuilt first; an existing adapter keeps the current page if it is
				// still in range, otherwise the pager is built for the first time.
				initChannelData();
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
			case GET_CHANNEL_CONNECT:
				// A new adapter resets to page 0, then the tabs are rebuilt with the first one
				// highlighted to match.
				updateSubscriptionViewPagerData();
				initChannelData();
				mCurrentSubPage = 0;
				break;
			case LOAD_CHANNEL_FROM_SERVER:
				getChannelFromNetwork();
				break;
			case GET_CHANNEL_LOCAL:
				// Tabs must exist before initData so that its selection of page 0 can colour and
				// scroll them.
				initChannelData();
				initData();
				break;
			default:
				break;
			}

		}
	}

	private class MyBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if (action.equals("wireless.network.connected")
					|| action.equals("cellular.network.connected")) {
				long nowReceiverTime = System.currentTimeMillis();
				// Refetches only when connected and more than 5 s after the previous broadcast.
				// Broadcasts at 0 s, 3 s and 7 s fetch only at 0 s, because 7 s is just 4 s after
				// 3 s.
				if (HttpUtilities.isNetworkConnected(context)
						&& nowReceiverTime - firstReceiverTime > 5 * 1000) {
					getChannelFromNetworkWhenConnect();	
				}
				firstReceiverTime = nowReceiverTime;
			}
		}
	}
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == REQUEST_FOCUSE_CHANNEL && resultCode == RESULT_OK) {
			try {
				// With refresh set, the cached subscription JSON is parsed again on the main
				// thread and the pager and tabs are rebuilt; a null data intent throws and the
				// catch only logs it.
				boolean isReflash = data.getBooleanExtra("refresh", false);
				if (isReflash) {
					CommonLocalSharedPreference commonLocalSharedPreference = new CommonLocalSharedPreference(
							this);
					String dingyueJson = commonLocalSharedPreference
							.getChannelJsonDingyue();
					// 从新取订阅
					mGuessLikeList = NewsHttpManger.getInstance(this)
							.getChannnelListFromLocal(dingyueJson, true);
					updateSubscriptionViewPagerData();
					initChannelData();
					mCurrentSubPage = 0;
				}
				int position = data.getIntExtra("position", 0);
				// Jumps to the position the editor returned, or page 0 when none was given.
				mNewsPager.setCurrentItem(position);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

	/**
	 * 初始化频道栏数据
	 */
	private void initChannelData() {
		// 频道栏转换
		if (mRadioGroup_content2 != null) {
			// Tabs are cleared before the size check, so a list shorter than SUBSCRIPTION_COUNT
			// leaves the strip empty.
			mRadioGroup_content2.removeAllViews();
			mSubscriptionTabView2.setParam(this, mScreenWidth, null, null,
					null, null, null);
		}

		if (mGuessLikeList.size() < SUBSCRIPTION_COUNT) {
			return;
		}

		// Every tab has the fixed computed width, so five tabs fill the visible strip.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mOneSubscriptionTabWidth,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		for (int i = 0; i < mGuessLikeList.size(); i++) {
			TextView tabView = new TextView(this);
			tabView
					.setTextAppearance(this,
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
			// Label size from FontManagerImpl plus 10 px.
			tabView.setTextSize(TypedValue.COMPLEX_UNIT_PX, FontManagerImpl
					.getInstance(this).getLeleLabelsSize(HeightManager.LELE_MODE.Parent) + 10);
			tabView.setId(i);
			tabView.setText(mGuessLikeList.get(i).getName());

			tabView.setSingleLine();

			// The clicked tab turns blue and the pager moves to it; the adapter is then notified
			// with shouldReloadState set so the current fragment scrolls to top, and the channel
			// name and id are logged as an analytics event.
			tabView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// This i shadows the outer loop index, so the pager index comes from the
					// clicked child's position.
					for (int i = 0; i < mRadioGroup_content2.getChildCount(); i++) {
						View tab = mRadioGroup_content2.getChildAt(i);
						if (tab != v) {
							tab.setSelected(false);
							((TextView) tab).setTextColor(getResources()
									.getColor(R.color.textColor1));
						} else {
							tab.setSelected(true);
							((TextView) tab).setTextColor(getResources()
									.getColor(R.color.blueColor));// 选中蓝色
							mNewsPager.setCurrentItem(i);
							if (mStrategyFragmentPagerAdapter != null) {
								shouldReloadState = true;
								mStrategyFragmentPagerAdapter
										.notifyDataSetChanged();
							}
							try {
								MobclickAgent.onEvent(
										ToutiaoActivity.this,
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

			// Added at index i so the child order matches the pager positions.
			mRadioGroup_content2.addView(tabView, i, params);

		}

	}
	
/***********************************************************************************************天气相关*/
	private boolean isLoadingWeatherData;
	/**
	 * True until the first usable location is handled; it then blocks repeat handling and stops
	 * onStart from restarting the client.
	 */
	private boolean RECEIVED = true;
	public class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			try {
				// Only results with a province are used. The text "province;city;district" is
				// split, and the city segment, minus the weather_city suffix string, is saved and
				// used for the weather query.
				if (location != null && location.getProvince() != null) {
					if (RECEIVED) {
						RECEIVED = false;

						if (mLocationClient != null)
							mLocationClient.stop();
						result = new StringBuffer(256);
						result.append(location.getProvince());
						result.append(";");
						result.append(location.getCity());
						result.append(";");
						result.append(location.getDistrict());
						String cityName = result.toString().split(";")[1]
								.trim();
						mLocationClient.stop();

						if (result != null) {
							final String locationCity = cityName.replace(
									getString(R.string.weather_city).trim(), "");
							NewsSharedPreference.getInstance(mContext)
									.saveWeatherLocation(locationCity);
							isLoadingWeatherData = true;

							// Weather is fetched, given a city code and stored as record 0 off the
							// main thread; a null result sends no message, so the view is not
							// redrawn and isLoadingWeatherData stays true.
							Thread t = new Thread(new Runnable() {
								@Override
								public void run() {
									WeatherAttribute weatherAttribute = WeatherHttp
											.getInstance(mContext)
											.getWeatherInfo(null, locationCity);
									if (weatherAttribute != null) {
										String cityCode = WeatherManager
												.getInstance(mContext)
												.getCode(
														weatherAttribute.cityName);
										weatherAttribute.cityCode = cityCode;
										WeatherManager
												.getInstance(mContext)
												.updateWeatherRecord(
														weatherAttribute,
														0);
										WeatherManager.updateDb(mContext);
										handler.sendEmptyMessage(CODE_LOCATION_END);
									}
								}
							});
							t.start();

						}

					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	
	private final int CODE_LOCATION_END = 10010;
	public StringBuffer result = null;
	/**
	 * On CODE_LOCATION_END it clears the loading flag and redraws the weather view from the stored
	 * record.
	 */
	private Handler handler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(android.os.Message msg) {

			if (msg.what == CODE_LOCATION_END) {

				isLoadingWeatherData = false;
				mWeatherView.updateWeatherData();
			}
		}
	};

	private void initLocation() {
		// 判断是否有天气缓存数据,没有才需要定位
		if (WeatherManager.getInstance(ToutiaoActivity.this).queryWeatherRecord(
				0) == null) {
			// Locates only when no record 0 is cached, a network is connected and the web-weather
			// preference is off.
			if (HttpUtilities.isNetworkConnected(ToutiaoActivity.this)
					&& !PreferenceUtils.getInstance(ToutiaoActivity.this)
							.getWeatherUseWeb()) {

				if (mLocationClient == null)
					mLocationClient = new LocationClient(ToutiaoActivity.this);

				mMyLocationListener = new MyLocationListener();

				mLocationClient.registerLocationListener(mMyLocationListener);
				LocationClientOption option = new LocationClientOption();
				option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
				option.setCoorType("bd09ll");
				// Repeats every 1000 ms with address data until the first result with a province
				// stops the client.
				option.setScanSpan(1000);
				option.setIsNeedAddress(true);
				mLocationClient.setLocOption(option);
				mLocationClient.start();
			}

		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Restarts only while still waiting for a first location; onStop always stops the client.
		if (mLocationClient != null && RECEIVED && !mLocationClient.isStarted()) {
			mLocationClient.start();
		}
	}

	@Override
	public void onStop() {
		if (mLocationClient != null) {
			mLocationClient.stop();
		}
		super.onStop();
	}

	@TargetApi(Build.VERSION_CODES.M)
	private void checkAndRequestPermission() {
		final String[] PERMISSIONS = new String[] {
				Manifest.permission.ACCESS_COARSE_LOCATION,
				Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.WRITE_EXTERNAL_STORAGE, };
		final int PERMISSION_REQUEST_CODE = 1024;

		List<String> permissionsList = new ArrayList<>();

		// Collects those of the three permissions above that are not yet granted and requests them
		// together.
		for (int i = 0; i < 3; i++) {
			String permission = PERMISSIONS[i];
			if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
				permissionsList.add(permission);
			}
		}

		if (permissionsList.size() != 0) {
			String[] needPermissions = new String[permissionsList.size()];
			permissionsList.toArray(needPermissions);
			requestPermissions(needPermissions, PERMISSION_REQUEST_CODE);
		}

	}

	/**
	 * Returns true for an empty array, and false on the first denied entry.
	 */
	private boolean hasAllPermissionsGranted(int[] grantResults) {
		for (int grantResult : grantResults) {
			if (grantResult == PackageManager.PERMISSION_DENIED) {
				return false;
			}
		}
		return true;
	}


	@Override
	public void onRequestPermissionsResult(int requestCode,
										   String[] permissions, int[] grantResults) {
		// The result is only passed on; a denial changes nothing in this activity.
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
	/***********************************************************************************************天气相关*/
}
