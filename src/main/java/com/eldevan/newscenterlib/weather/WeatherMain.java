/*
 * Shows up to five city weather pages in a swipeable pager, fills them from stored records, and
 * refreshes them from the network. Each page is inflated once into weatherViews, and titleName
 * keeps the matching title for each page. Worker threads fetch remote weather and post coded
 * messages to MyEventHandler, which runs on the activity's looper and is the only code that
 * rewrites page views. On start the activity either locates the device and refreshes every stored
 * city, or loads the city named in the intent into the page index given there. The location
 * listener fills result, initLocatingCity reads it and loads that city into page 0, and a
 * broadcast of ACTION_UPDATE redraws one page from its stored record.
 */
package com.eldevan.newscenterlib.weather;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;
import com.eldevan.common.network.HttpUtilities;
import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.common.widget.CommonMenuDialog;
import com.eldevan.common.widget.DialogItemData;
import com.eldevan.common.widget.LeleDialog;
import com.eldevan.common.widget.RuyiToast;
import com.eldevan.common.widget.TopBarView;
import com.eldevan.newscenterlib.R;
import com.eldevan.newscenterlib.cache.NewsSharedPreference;
import com.eldevan.newscenterlib.setting.SetActivity;
import com.calnonor.qlauncher.dajweather.WeatherPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class WeatherMain extends Activity implements OnClickListener,
		OnPageChangeListener {
	/**
	 * Broadcast each time page 0 is reloaded with fresh data, before that page is redrawn and
	 * saved.
	 */
	public static final String WEATHER_UPDATE_SUCESS = "com.calnonor.qlauncher.weatherupdate.sucess";
	public static final String WEATHER_UPDATE_FAIL = "com.calnonor.qlauncher.weatherupdate.fail";
	private static final String TAG = "WeatherMain";
	/**
	 * Five identical page layouts give five pages. The count must stay equal to navPic, titleName
	 * and the fixed loops of 5 elsewhere, because all of them are indexed by page position.
	 */
	private static final int[] weatherLayouts = { R.layout.weather1,
			R.layout.weather1, R.layout.weather1, R.layout.weather1,
			R.layout.weather1 };
	/**
	 * Page indicator image for each page position, chosen in onPageSelected.
	 */
	private static final int[] navPic = { R.drawable.weather_tip_01,
			R.drawable.weather_tip_02, R.drawable.weather_tip_03,
			R.drawable.weather_tip_04, R.drawable.weather_tip_05 };
	/**
	 * Holds "province;city;district" from the first accepted location fix. initLocatingCity splits
	 * it and takes part 1 as the city.
	 */
	public StringBuffer result = null;
	public static String EXTRA_PAGE_INDEX = "extra_page_index";
	public static String EXTRA_PAGE_CITYNAME = "extra_page_cityname";
	/**
	 * A broadcast with this action redraws the page from WeatherManager.getWeatherPage using its
	 * stored record, without saving it again.
	 */
	public static String ACTION_UPDATE = "action_update_weather";// 监听局部更新

	/**
	 * Connectivity read once in onCreate. initLayout and Waitingositioning use this snapshot; the
	 * click handlers check the network again when they run.
	 */
	boolean isNetworkConnection = false;
	private LinearLayout mAutomaticPositioning, reflashBar,
			initUpdateLayout;
	private LinearLayout addWeatherLayout, addLayout, mNetwork;
	private TextView mNotSetTip, mPositioning_info;
	private ImageView mInstructionsBar, mReflash_img;
	private Button addWeatherButton;
	private ViewPager weatherPager;
	private WeatherPagerAdapter weatherAdapter;
	private TopBarView mTitleLayoutView;
	private ProgressBar mProgress, mPositioning_pb;
	private TextView mProgress_info;
	private WeatherManager mWeatherManager;
	LeleDialog mShowDialog;
	private HeightManager mHeightManager;
	private FontManagerImpl mFontManager;
	/**
	 * Stays true until the listener accepts its first fix with a province; later fixes are then
	 * ignored.
	 */
	private boolean mAwaitingLocation = true;
	/**
	 * Page shown in the pager. reflash, noData and Waitingositioning act on this page, not on the
	 * page that caused the message.
	 */
	public int mCurrentPageIndex = 0;
	private LocationClient mLocationClient;
	public MyLocationListener mMyLocationListener;
	private LayoutParams params = null;
	private Animation mBeatingAnimation = null;
	private List<View> weatherViews = new ArrayList<View>();
	private String[] titleName = null;
	String mCityName = null;
	public boolean isShouldUpate = false;
	/**
	 * Page index from the "pageIndex" extra. The default -1 means no page was given, so onCreate
	 * locates and refreshes all pages instead.
	 */
	public int mLocationPageIndex = -1;

	private final int HANDLER_CODE_RELOAD = 0;// 获取到天气数据后更新页面

	private final int HANDLER_CODE_RELOAD_ADDEDIT = 11;


	private final int HANDLER_CODE_REFRESH = 1;// 显示当前页刷新中状态
	private final int HANDLER_CODE_REFRESHDONE = 3;// 全部刷新完成

	private final int HANDLER_CODE_INIT_WEATHER_INFO = 4;// 初始化数据

	private final int HANDLER_COD_NOTIFY = 5;// 对数据做改动后通知其刷新

	private final int HANDLER_CODE_ALL_RELOAD = 6;// 刷新全部
	private final int HANDLER_CODE_START_LOCATION = 7;// 定位城市

	private final int HANDLER_CODE_END_LOCATION = 8;// 定位完毕

	private final int HANDLER_CODE_NO_DATA = 9;// 无数据

	private final int HANDLER_CODE_NO_UPDATE = 10;// 只更新界面，不保存记录

	/**
	 * Bound to the looper of the thread building the activity, so messages posted from worker
	 * threads are handled on that thread, where views may be changed.
	 */
	private MyEventHandler mEventHandler = new MyEventHandler(
			Looper.myLooper());

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.weather_main);
		titleName = new String[] { getString(R.string.weather_title),
				getString(R.string.weather_title),
				getString(R.string.weather_title),
				getString(R.string.weather_title),
				getString(R.string.weather_title) };
		mWeatherManager = WeatherManager.getInstance(this);
		// The city area cache is filled before anything here queries weather records.
		mWeatherManager.initCityAreaCache();
		mHeightManager = HeightManager.getInstance(WeatherMain.this);
		mFontManager = FontManagerImpl.getInstance(WeatherMain.this);
		isNetworkConnection = HttpUtilities.isNetworkConnected(this);
		// With no extra this stays -1, which selects the locate-and-refresh-all branch below.
		mLocationPageIndex = getIntent().getIntExtra("pageIndex", -1);
		mCityName = getIntent().getStringExtra("cityName");
		mCurrentPageIndex = 0;
		initTitle();
		getView();
		// The animation must exist before the queued init message runs, because initRenderWeather
		// starts it on each stored page.
		initAnimation();
		// Posted rather than called, so rendering runs after onCreate returns. It is queued before
		// any message from the threads started below, so stored data is drawn first and fresher
		// results replace it.
		mEventHandler.sendEmptyMessage(HANDLER_CODE_INIT_WEATHER_INFO);
		Receiver();
		if (mLocationPageIndex == -1) {// 未指定页面时定位并刷新全部城市，否则替换指定页面的城市
			initLocation();
			updateWeather();
		} else {
			// replaceCity starts the fetch, but its refresh message is handled only after onCreate
			// returns. By then mCurrentPageIndex below already points at the target page that
			// reflash animates.
			replaceCity();
			mCurrentPageIndex = mLocationPageIndex;
			weatherPager.setCurrentItem(mLocationPageIndex);
		}
	}

	/**
	 * Sets up the location client but starts it only when the device needs locating. The 1000 ms
	 * scan span makes the SDK deliver fixes again and again, which is why MyLocationListener stops
	 * the client after the first accepted one.
	 */
	private void initLocation() {
		/***
		 * 初始化定位sdk
		 */
		if (mLocationClient == null) {
			mLocationClient = new LocationClient(this);
		}
		mMyLocationListener = new MyLocationListener();
		mLocationClient.registerLocationListener(mMyLocationListener);
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationMode.Hight_Accuracy);// 设置定位模式
		option.setCoorType("bd09ll");// 返回的定位结果是百度经纬度
		option.setScanSpan(1000);// 设置发起定位请求的间隔时间为1000ms
		option.setIsNeedAddress(true);
		mLocationClient.setLocOption(option);

		// Locating is only needed when page 0 has no stored city and the intent named no city. It
		// also needs a network at creation and location enabled in WeatherManager.
		if (mWeatherManager.queryWeatherRecord(0) == null && mCityName == null) {
			if (isNetworkConnection && mWeatherManager.isLocation()) {
				mEventHandler.sendEmptyMessage(HANDLER_CODE_START_LOCATION);
				mLocationClient.start();
			}
		}
	}

	private void initAnimation() {
		// One animation instance is shared by the refresh icons of all pages, so cancelling it in
		// noData affects every page using it.
		mBeatingAnimation = AnimationUtils.loadAnimation(this, R.anim.loading2);
	}

	/**
	 * The cancel action closes the activity; the option action opens the replace/remove/add
	 * dialog.
	 */
	private void initTitle() {
		mTitleLayoutView = (TopBarView) findViewById(R.id.titleView);
		mTitleLayoutView.updateBackgroundResource(R.drawable.weather_title_transparent);
		mTitleLayoutView.setTitle(getString(R.string.weather_title));
		mTitleLayoutView.setTitleSize();
		mTitleLayoutView.setOptionLayoutVisible(true);
		mTitleLayoutView.setOnCancelListener(new TopBarView.OnCancelClickListener() {
					@Override
					public void onCancelClickListener() {
						finish();
					}
				});

		mTitleLayoutView.setOnOptionListener(new TopBarView.OnOptionClickListener() {
					@Override
					public void onOptionClickListener() {
						menuOption();
					}
				});
	}

	/**
	 * The views are built before the adapter is created, and the adapter is given the same list.
	 * Later changes made inside those views appear without rebuilding the adapter.
	 */
	private void getView() {
		initInstructionsBar();
		getViews();
		weatherAdapter = new WeatherPagerAdapter(weatherViews);
		weatherPager = (ViewPager) findViewById(R.id.viewpager);
		weatherPager.setAdapter(weatherAdapter);
		weatherPager.setOnPageChangeListener(this);
		weatherPager.setCurrentItem(mCurrentPageIndex);

	}

	private void initInstructionsBar() {
		mInstructionsBar = (ImageView) findViewById(R.id.tipBar);
		Display display = ((WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		// The indicator bar scales with screen height. For example, a display 1920 px high gives a
		// height of 1920*40/960 = 80 px, a width of (int)(80*5.83) = 466 px and a top margin of
		// 1920*5/960 = 10 px.
		int height = display.getHeight() * 40 / 960;
		params = new LayoutParams((int) (height * 5.83), height);
		params.gravity = Gravity.CENTER;
		params.topMargin = display.getHeight() * 5 / 960;
		mInstructionsBar.setLayoutParams(params);
	}

	/**
	 * Appends to weatherViews and does not clear it first. It is called once from getView; a
	 * second call would double the page list.
	 */
	private List<View> getViews() {

		for (int i = 0; i < weatherLayouts.length; i++) {
			View mView = initLayout(weatherLayouts[i]);
			weatherViews.add(mView);
		}
		return weatherViews;

	}

	/**
	 * Inflates one page and wires its add button. The fields addWeatherButton, addLayout, mNetwork
	 * and mNotSetTip are overwritten for each page, so after getViews they point at the last page
	 * built; later code looks the widgets up again per page.
	 */
	private View initLayout(int resId) {
		LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		LayoutInflater mInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		LinearLayout layout = (LinearLayout) mInflater.inflate(
				resId, null);
		layout.setLayoutParams(params);
		addWeatherButton = (Button) layout.findViewById(R.id.addWeather);

		addLayout = (LinearLayout) layout.findViewById(R.id.add_lyaout);
		addLayout.setLayoutParams(mWeatherManager.getButtonHeightParams());
		mNetwork = (LinearLayout) layout.findViewById(R.id.network);
		mNotSetTip = (TextView) layout.findViewById(R.id.Not_set_tip);
		mNotSetTip.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontManager.getGeneralSize());
		addWeatherButton.setTextColor(Color.WHITE);
		addWeatherButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontManager.getButtonGeneralSize());
		addWeatherButton.setBackgroundResource(R.drawable.cover_selector);
		addLayout.setBackgroundResource(R.drawable.button_green);
		// Uses the connectivity snapshot from onCreate. An offline start shows the network notice
		// in place of the add button on every page.
		if (isNetworkConnection) {
			addLayout.setVisibility(View.VISIBLE);
			mNetwork.setVisibility(View.GONE);
		} else {
			mNetwork.setVisibility(View.VISIBLE);
			addLayout.setVisibility(View.GONE);
		}
		addWeatherButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both branches open Provincial with the current page index and EXTRA_ADD set to
				// true. FLAG_ACTIVITY_CLEAR_TOP reuses an existing Provincial in the task. When
				// offline, only a toast is shown.
				if (HttpUtilities.isNetworkConnected(WeatherMain.this)) {
					if (mCurrentPageIndex == 0) {
						startActivity(new Intent(
								WeatherMain.this,
								Provincial.class)
								.putExtra("pageIndex", mCurrentPageIndex)
								.putExtra(WeatherManager.EXTRA_ADD, true)
								.setFlags(
										Intent.FLAG_ACTIVITY_CLEAR_TOP));
					} else {
						startActivity(new Intent(
								WeatherMain.this,
								Provincial.class)
								.putExtra("pageIndex", mCurrentPageIndex)
								.putExtra(WeatherManager.EXTRA_ADD, true)
								.setFlags(
										Intent.FLAG_ACTIVITY_CLEAR_TOP));
					}
				} else {
					RuyiToast.show(WeatherMain.this, getString(R.string.no_network));
				}

			}
		});
		return layout;
	}

	/**
	 * Runs only when WeatherManager reports at least one added city. The worker visits pages 0 to
	 * 4 in order. For each page that has a stored record and while the network is up, it first
	 * posts ALL_RELOAD so the page shows progress, then blocks on the remote fetch, and on success
	 * posts RELOAD with the new record. A failed fetch posts nothing for that page, so its
	 * progress state stays until another message changes it.
	 */
	private void updateWeather() {
		if (mWeatherManager.getAddCity() > 0) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					Looper.prepare();
					for (int j = 0; j < 5; j++) {
						Message msg = new Message();
						msg.what = HANDLER_CODE_ALL_RELOAD;
						msg.arg1 = j;
						WeatherAttribute storedWeather = mWeatherManager.queryWeatherRecord(j);
						if (storedWeather != null) {
							if (HttpUtilities.isNetworkConnected(WeatherMain.this)) {
								mEventHandler.sendMessage(msg);
								WeatherAttribute attribute = getWeatherInfo(
										storedWeather.cityName, j);
								if (attribute != null) {
									Message handlerMsg = new Message();
									handlerMsg.what = HANDLER_CODE_RELOAD;
									handlerMsg.arg1 = j;
									handlerMsg.obj = attribute;
									mEventHandler.sendMessage(handlerMsg);
								}
							}
						}
					}
					// Always sent once the loop ends, even when no page was fetched. It chains to
					// NOTIFY, which refreshes the adapter.
					mEventHandler.sendEmptyMessage(HANDLER_CODE_REFRESHDONE);
				}
			}).start();
		}
	}

	/**
	 * 动态注册广播
	 */
	private void Receiver() {
		// Registered once per onCreate and unregistered in onDestroy; the two calls must stay
		// paired.
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(ACTION_UPDATE);
		registerReceiver(broadcastReceiver, mFilter);
	}

	/**
	 * 广播接收器
	 */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			 if (intent.getAction().equals(ACTION_UPDATE)) {
				 Log.e("WeatherDebug", "updateWeatherInfoByPage");
				 // isUpdate is false, so the stored record is only redrawn; it is not saved again
				 // and titleName is not changed. A missing record makes updateWeatherInfoByPage
				 // return before touching the page.
				 int page = WeatherManager.getWeatherPage(WeatherMain.this);
				 WeatherAttribute attribute = mWeatherManager.queryWeatherRecord(page);
				 updateWeatherInfoByPage(attribute, false, page);
			 }
		}
	};

	/**
	 * Unregisters the receiver, clears the WeatherManager singleton, and broadcasts
	 * WeatherViewRender's stop action before the base class tears down.
	 */
	@Override
	public void onDestroy() {
		// 销毁广播
		unregisterReceiver(broadcastReceiver);
		Log.d("Weather", "ondestroy");
		if (WeatherManager.getInstance(this) != null) {
			WeatherManager.clear();
		}
		Intent intent = new Intent();
		intent.setAction(WeatherViewRender.ACTION_SPEAK_STOP);
		sendBroadcast(intent);
		super.onDestroy();
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	public void onResume() {
		super.onResume();
		updateTextSize();


	}

	/**
	 * A null or empty city name skips the fetch entirely, leaving the target page as rendered from
	 * stored data.
	 */
	private void replaceCity() {
		if (mCityName != null && !mCityName.equals(""))
			addWeatherInfoByPage(mCityName, mLocationPageIndex);
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	/**
	 * position ranges over 0 to 4, the indexes of navPic and titleName. The option button stays
	 * hidden while a page still has the default title, meaning no city name was recorded for it,
	 * and is shown once modifyTitleName has stored a city name there.
	 */
	@Override
	public void onPageSelected(int position) {
		mCurrentPageIndex = position;
		mInstructionsBar.setBackgroundResource(navPic[position]);
		if (titleName[position].equals(getString(R.string.weather_title))) {
			mTitleLayoutView.setOptionLayoutVisible(false);
		} else {
			mTitleLayoutView.setOptionLayoutVisible(true);
		}
		mTitleLayoutView.setTitle(titleName[position]);
	}

	public void onClick(View v) {
		finish();

	}

	/**
	 * @param isVisible
	 *            true hides the add-weather layout, false shows it and hides the update layout
	 */
	private void hideAddWeatherByPage(Boolean isVisible, int index) {
		LinearLayout layout = (LinearLayout) weatherViews.get(index);
		LinearLayout weatherLayout = (LinearLayout) layout
				.findViewById(R.id.addWeather_layout);
		initUpdateLayout = (LinearLayout) layout
				.findViewById(R.id.init_update_layout);
		// Whichever branch runs, the page's update layout is cached in the field and given the
		// button height.
		initUpdateLayout.setLayoutParams(mWeatherManager.getButtonHeightParams());
		if (isVisible)
			weatherLayout.setVisibility(View.GONE);

		else {
			weatherLayout.setVisibility(View.VISIBLE);
			initUpdateLayout.setVisibility(View.GONE);
		}


	}

	/**
	 * Builds a fresh detail view for page index and swaps it in. When isUpdate is true it also
	 * saves the record and updates the page title. Null data returns before the page is touched.
	 */
	private void updateWeatherInfoByPage(WeatherAttribute data,
			boolean isUpdate, int index) {
		Log.e(TAG, "pagelocation=" + index);
		LinearLayout layout = (LinearLayout) weatherViews.get(index);
		LinearLayout viewPageLayout = (LinearLayout) layout
				.findViewById(R.id.weatherDetail);
		LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		LayoutInflater mInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		LinearLayout detailLayout = (LinearLayout) mInflater.inflate(R.layout.weatherdetail, null);
		detailLayout.setLayoutParams(params);
		if (data == null) {
			return;
		}
		// A record without a city name first empties the page's detail container.
		if (data.cityName == null) {
			viewPageLayout.removeAllViews();
		}
		LinearLayout update_layout = (LinearLayout) detailLayout.findViewById(R.id.update_layout);
		TextView date = (TextView) detailLayout.findViewById(R.id.date);




		// Renders the data into the new detail view and stops the refresh icon spinning.
		ReflashState(detailLayout, data, layout);
		if (isUpdate) {
			updateWeatherByPage(data, index);
		}
		if (detailLayout != null) {
			// Replacing rather than appending keeps repeated refreshes from stacking detail views
			// on the page.
			viewPageLayout.removeAllViews();
			viewPageLayout.addView(detailLayout);

			hideAddWeatherByPage(true, index);
			// The option button in the shared title bar is changed only when this page is the one
			// on screen.
			if (index == mCurrentPageIndex) {
				mTitleLayoutView.setOptionLayoutVisible(true);
			}

			// The shown refresh time is the manager's current formatted date, whereas
			// initRenderWeather shows the record's stored updateTime.
			date.setText(String.format(WeatherMain.this.getString(R.string.weather_refresh_time), mWeatherManager.getFormatDate()));
			date.setTextSize(20);

			// The refresh bar is rebound to this record's city, so a click refetches that city.
			update_layout.setOnClickListener(new reflashClick(data.cityName));
		}

	}

	/**
	 * Renders through WeatherViewRender, passing the page shown in the pager, and clears the spin
	 * on the refresh icon inside the rendered view. It then resizes the page's add button and
	 * makes the not-set tip and add button visible on the page container.
	 */
	private void ReflashState(LinearLayout detailLayout,
			WeatherAttribute weatherInfo, LinearLayout layout) {

		LinearLayout weatherDetail = WeatherViewRender.renderWeatherView(
				WeatherMain.this, detailLayout, weatherInfo, mCurrentPageIndex);

		mReflash_img = (ImageView) weatherDetail.findViewById(R.id.reflash_img);
		mReflash_img.clearAnimation();
		mNotSetTip = (TextView) layout.findViewById(R.id.Not_set_tip);
		mNotSetTip.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				mFontManager.getGeneralSize());
		addLayout = (LinearLayout) layout.findViewById(R.id.add_lyaout);
		if (mNotSetTip != null && addLayout != null) {
			addLayout.setLayoutParams(mWeatherManager.getButtonHeightParams());
			mNotSetTip.setVisibility(View.VISIBLE);
			addLayout.setVisibility(View.VISIBLE);
		}

	}

	/***
	 * 获取城市天气数据
	 * 
	 * @param data
	 * 
	 *            城市名
	 * */
	private void addWeatherInfoByPage(final String data, final int index) {
		if (!HttpUtilities.isNetworkConnected(this)) {
			RuyiToast.show(this, "获取天气失败");
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				Looper.prepare();
				mEventHandler.sendEmptyMessage(HANDLER_CODE_REFRESH);

				WeatherAttribute weatherInfo = getWeatherInfo(
						data, index);
				Message msg = new Message();
				if (weatherInfo != null) {
					msg.what = HANDLER_CODE_RELOAD;
					msg.arg1 = index;
					msg.obj = weatherInfo;
				} else {
					msg.what = HANDLER_CODE_NO_DATA;
				}
				mEventHandler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * The first argument is a city name in every caller here. It is called only from the worker
	 * threads in this class.
	 */
	private WeatherAttribute getWeatherInfo(String cityId, int index) {
		return WeatherManager.getInstance(this).getRemoteWeater(cityId, index);

	}

	/**
	 * Saves the record as the stored record for pagelocation, then records its city as that page's
	 * title.
	 */
	private void updateWeatherByPage(WeatherAttribute weatherInfo,
			int pagelocation) {

		WeatherManager.getInstance(this).updateWeatherRecord(weatherInfo,
				pagelocation);
		modifyTitleName(weatherInfo.cityName, pagelocation);
	}

	/**
	 * titleName is always updated, so onPageSelected shows the name later. The title bar itself
	 * changes only when index is the page on screen.
	 */
	private void modifyTitleName(String name, int index) {
		if (index == mCurrentPageIndex) {
			mTitleLayoutView.setTitle(name);
		}
		titleName[index] = name;

	}

	/**
	 * Draws every stored record into its page once at start. Detail views are appended without
	 * clearing, which relies on the pages still being empty. Each refresh icon is set spinning
	 * until a later reload replaces the detail view. The displayed time is the record's own
	 * updateTime.
	 */
	private void initRenderWeather() {
		
		for (int i = 0; i < 5; i++) {
			WeatherAttribute weatherInfo = mWeatherManager
					.queryWeatherRecord(i);

			if (weatherInfo != null) {
				if (i == mCurrentPageIndex) {
					mTitleLayoutView.setOptionLayoutVisible(true);
				}
				LinearLayout layout = (LinearLayout) weatherViews.get(i);
				LinearLayout viewPageLayout = (LinearLayout) layout
						.findViewById(R.id.weatherDetail);

				LayoutParams params = new LayoutParams(
						LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

				LayoutInflater mInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
				LinearLayout detailLayout = (LinearLayout) mInflater.inflate(R.layout.weatherdetail, null);
				detailLayout.setLayoutParams(params);

				LinearLayout weatherDetail = WeatherViewRender.renderWeatherView(
								this, detailLayout, weatherInfo, mCurrentPageIndex);
				viewPageLayout.addView(weatherDetail);

				hideAddWeatherByPage(true, i);
				modifyTitleName(weatherInfo.cityName, i);
				reflashBar = (LinearLayout) weatherDetail.findViewById(R.id.update_layout);
				mReflash_img = (ImageView) weatherDetail.findViewById(R.id.reflash_img);
				mReflash_img.startAnimation(mBeatingAnimation);
				TextView date = (TextView) weatherDetail.findViewById(R.id.date);
				date.setText(String.format(WeatherMain.this.getString(R.string.weather_refresh_time), weatherInfo.updateTime));
				date.setTextSize(20);
				reflashBar.setOnClickListener(new reflashClick(
						weatherInfo.cityName));
			}
		}
		// Page 0 already got its title from modifyTitleName when it is the page shown; this
		// restores the title bar for a start on pages 1 to 4.
		if (mCurrentPageIndex > 0 && mCurrentPageIndex < 5) {
			mTitleLayoutView.setTitle(titleName[mCurrentPageIndex]);
		}


	}

	/**
	 * Kept so a second menu request is ignored while the dialog is still showing.
	 */
	private CommonMenuDialog mMenuDialog = null;

	/**
	 * Builds the option dialog. The list positions are 0 for replace, 1 for remove and 2 for add,
	 * and the add item exists only when nextPage allows it. Replace opens Provincial for the
	 * current page without EXTRA_ADD. Add opens it for the free page found by getNextPage, with
	 * EXTRA_ADD set.
	 */
	private void menuOption() {
		if (null != mMenuDialog && mMenuDialog.isShowing()) {
			return;
		}
		final int nextPage = getNextPage();
		boolean isNext = nextPage(nextPage);
		mMenuDialog = new CommonMenuDialog(this);
		mMenuDialog.setTitle(R.string.option_title);
		ArrayList<DialogItemData> arrayList = new ArrayList<DialogItemData>();
		arrayList.add(new DialogItemData(R.string.weather_replace_city,
				R.drawable.dialog_default_selector));
		arrayList.add(new DialogItemData(R.string.weather_remove_city,
				R.drawable.dialog_default_selector));
		if (isNext) {
			arrayList.add(new DialogItemData(R.string.weather_add_city,
					R.drawable.dialog_default_selector));
		}
		mMenuDialog.setArrayList(arrayList);
		mMenuDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				switch (position) {
				case 0:
					startActivity(new Intent(WeatherMain.this, Provincial.class)
							.putExtra("pageIndex", mCurrentPageIndex)
							.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
					break;
				case 1:
					startActivity(new Intent(WeatherMain.this, CityRemove.class)
							.putExtra("pageIndex", mCurrentPageIndex)
							.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
					break;
				case 2:
					startActivity(new Intent(WeatherMain.this, Provincial.class)
							.putExtra("pageIndex", nextPage)
							.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
							.putExtra(WeatherManager.EXTRA_ADD, true));
					break;
				}
				mMenuDialog.dismiss();
			}
		});
		mMenuDialog.setOnCancelClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mMenuDialog.dismiss();
			}
		});
	}


	private boolean whetherNextPage() {

		return false;
	}

	/**
	 * Picks the page a new city should go to. An empty current page is used first, then the page
	 * right after it, then the lowest empty page, and -1 if all five hold records. For example,
	 * with records on pages 0, 1 and 2 and the current page 1, page 2 is taken so the scan returns
	 * 3; with current page 4 and page 0 empty, the result is 0.
	 */
	private int getNextPage() {
		if (mWeatherManager.queryWeatherRecord(mCurrentPageIndex) == null) {
			return mCurrentPageIndex;
		}

		if (mCurrentPageIndex < 4) {
			if (mWeatherManager.queryWeatherRecord(mCurrentPageIndex + 1) == null) {
				return mCurrentPageIndex + 1;
			}
		}
		for (int i = 0; i < 5; i++) {
			if (mWeatherManager.queryWeatherRecord(i) == null) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * The add item is offered only when the current page is below 4 and a free page exists. So on
	 * page 4 it is hidden even if getNextPage found page 0 free.
	 */
	private boolean nextPage(int index) {
		if (mCurrentPageIndex >= 4 || index == -1) {
			return false;
		}
		return true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// A placeholder item lets the menu key reach onMenuOpened.
		menu.add("menu");
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		// Shows the custom dialog instead; returning false stops the system menu from opening.
		menuOption();
		return false;
	}



	/**
	 * Captures the city name when a page is rendered. A click refetches that city into the page
	 * shown at click time, or shows a toast when offline.
	 */
	class reflashClick implements OnClickListener {
		private String cityName;

		public reflashClick(String cityname) {
			this.cityName = cityname;

		}

		@Override
		public void onClick(View v) {
			if (HttpUtilities.isNetworkConnected(WeatherMain.this)) {
				addWeatherInfoByPage(cityName, mCurrentPageIndex);
			} else {
				RuyiToast.show(WeatherMain.this, getString(R.string.no_network));
			}
		}

	}

	/**
	 * Handles every message posted by the worker threads and the location listener, so all page
	 * view changes happen on the activity's looper.
	 */
	private class MyEventHandler extends Handler {
		public MyEventHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLER_CODE_RELOAD:
				// Page 0 reloads also notify listeners of WEATHER_UPDATE_SUCESS before the record
				// is drawn and saved.
				if (msg.arg1 == 0) {
					sendBroadcast(WeatherMain.this, WEATHER_UPDATE_SUCESS);
				}
				updateWeatherInfoByPage((WeatherAttribute) msg.obj, true,
						msg.arg1);
				break;
			case HANDLER_CODE_REFRESHDONE:
				// Goes through the queue again, so the adapter refresh runs after any reload
				// messages already waiting.
				mEventHandler.sendEmptyMessage(HANDLER_COD_NOTIFY);
				break;

			case HANDLER_COD_NOTIFY:
				if (weatherAdapter != null) {
					weatherAdapter.notifyDataSetChanged();
				}
				break;
			case HANDLER_CODE_REFRESH:
				reflash();
				break;
			case HANDLER_CODE_INIT_WEATHER_INFO:
				// Renders stored records, then queues an adapter refresh in the same way as the
				// end of a full update.
				initRenderWeather();
				// 初始化数据
				mEventHandler.sendEmptyMessage(HANDLER_COD_NOTIFY);
				break;
			case HANDLER_CODE_ALL_RELOAD:
				allReflash(msg.arg1);
				break;
			case HANDLER_CODE_START_LOCATION:
				Waitingositioning();
				break;
			case HANDLER_CODE_END_LOCATION:
				initLocatingCity();
				break;
			case HANDLER_CODE_NO_DATA:
				// 提示获取信息失败
				RuyiToast.show(WeatherMain.this, getResources().getString(R.string.weather_getinfo_failed));
				// The settings dialog is offered only when the network is up, where a failure
				// points at the data source rather than connectivity.
				if (HttpUtilities.isNetworkConnected(WeatherMain.this)) {
					showTipsDialog();
				}
				noData();
				break;

			case HANDLER_CODE_NO_UPDATE:
				if (msg.obj != null) {
					updateWeatherInfoByPage((WeatherAttribute) msg.obj, false,
						msg.arg1);
				}
				break;

			}
		}

		/**
		 * 定位设置城市
		 */
		private void initLocatingCity() {
			// Takes part 1 of "province;city;district" as the city, removes the weather_city
			// string from it, saves it as the location, and loads it into page 0. The client is
			// stopped again here, although the listener has already stopped it.
			String locationParts[] = WeatherMain.this.result.toString().split(";");
			mLocationClient.stop();
			if (WeatherMain.this.result != null) {
				String city = locationParts[1].trim().replace(
						getString(R.string.weather_city).trim(), "");
				NewsSharedPreference.getInstance(WeatherMain.this).saveWeatherLocation(city);
				addWeatherInfoByPage(city, 0);
			}
		}

		private void sendBroadcast(Context context, String action) {
			Intent intent = new Intent();
			intent.setAction(action);
			context.sendBroadcast(intent);
		}

		/**
		 * Marks page index as refreshing. A page whose add layout is hidden, so it already shows
		 * weather, gets its refresh icon spinning. Otherwise the tip and add button are hidden and
		 * the progress layout is shown.
		 */
		private void allReflash(int index) {
			LinearLayout layout = (LinearLayout) weatherViews.get(index);
			if (layout != null) {

				addWeatherLayout = (LinearLayout) layout
						.findViewById(R.id.addWeather_layout);
				initUpdateLayout = (LinearLayout) layout
						.findViewById(R.id.init_update_layout);
				mProgress_info = (TextView) layout
						.findViewById(R.id.progress_info);
				mProgress_info.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						mFontManager.getGeneralSize());
				mProgress = (ProgressBar) layout.findViewById(R.id.Progress);
				if (addWeatherLayout != null) {
					if (addWeatherLayout.getVisibility() == View.GONE) {
						mReflash_img = (ImageView) layout.findViewById(R.id.reflash_img);
						if (mReflash_img != null) {
							mReflash_img.startAnimation(mBeatingAnimation);
						}
					} else {
						mNotSetTip = (TextView) layout.findViewById(R.id.Not_set_tip);
						addLayout = (LinearLayout) layout.findViewById(R.id.add_lyaout);
						if (mNotSetTip != null && addLayout != null) {
							mProgress.setLayoutParams(mHeightManager.getButtonIconParams());
							initUpdateLayout.setLayoutParams(mWeatherManager.getButtonHeightParams());
							addLayout.setLayoutParams(mWeatherManager.getButtonHeightParams());
							mNotSetTip.setVisibility(View.GONE);
							addLayout.setVisibility(View.GONE);
							initUpdateLayout.setVisibility(View.VISIBLE);
						}
					}
				}
			}
		}

		/**
		 * Like allReflash but for the shown page. Whether the page already has weather is judged
		 * by whether a refresh icon is found; without one, the positioning layout is hidden as
		 * well as the tip and add button.
		 */
		private void reflash() {
			LinearLayout layout = (LinearLayout) weatherViews
					.get(mCurrentPageIndex);
			if (layout != null) {
				mReflash_img = (ImageView) layout.findViewById(R.id.reflash_img);
				initUpdateLayout = (LinearLayout) layout
						.findViewById(R.id.init_update_layout);
				initUpdateLayout.setLayoutParams(mWeatherManager.getButtonHeightParams());
				mProgress_info = (TextView) layout
						.findViewById(R.id.progress_info);
				mProgress_info.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						mFontManager.getGeneralSize());
				mProgress = (ProgressBar) layout.findViewById(R.id.Progress);
				if (mReflash_img != null) {
					mReflash_img.startAnimation(mBeatingAnimation);
				} else {
					mNotSetTip = (TextView) layout.findViewById(R.id.Not_set_tip);
					addLayout = (LinearLayout) layout.findViewById(R.id.add_lyaout);
					mAutomaticPositioning = (LinearLayout) layout
							.findViewById(R.id.Automatic_positioning);
					if (mNotSetTip != null && addLayout != null) {
						addLayout.setLayoutParams(mWeatherManager
								.getButtonHeightParams());
						mProgress.setLayoutParams(mHeightManager
								.getButtonIconParams());
						mNotSetTip.setVisibility(View.GONE);
						addLayout.setVisibility(View.GONE);
						mAutomaticPositioning.setVisibility(View.GONE);
						initUpdateLayout.setVisibility(View.VISIBLE);
					}
				}
			}
		}

		/**
		 * Returns the shown page to the "not set" state after a failed fetch. Cancelling the
		 * shared animation stops the spin on any page using it.
		 */
		private void noData() {
			LinearLayout layout = (LinearLayout) weatherViews
					.get(mCurrentPageIndex);
			if (layout != null) {
				mReflash_img = (ImageView) layout.findViewById(R.id.reflash_img);
				initUpdateLayout = (LinearLayout) layout
						.findViewById(R.id.init_update_layout);
				initUpdateLayout.setLayoutParams(mWeatherManager.getButtonHeightParams());
				mProgress_info = (TextView) layout
						.findViewById(R.id.progress_info);
				mProgress = (ProgressBar) layout.findViewById(R.id.Progress);
				if (mReflash_img != null && mBeatingAnimation != null) {
					mReflash_img.clearAnimation();
					mBeatingAnimation.cancel();
				}
				mNotSetTip = (TextView) layout.findViewById(R.id.Not_set_tip);
				addLayout = (LinearLayout) layout.findViewById(R.id.add_lyaout);
				mNotSetTip.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						mFontManager.getGeneralSize());
				mAutomaticPositioning = (LinearLayout) layout
						.findViewById(R.id.Automatic_positioning);
				if (mNotSetTip != null && addLayout != null) {
					mProgress_info.setTextSize(TypedValue.COMPLEX_UNIT_PX,
							mFontManager.getGeneralSize());
					mProgress.setLayoutParams(mHeightManager
							.getButtonIconParams());
					addLayout.setLayoutParams(mWeatherManager
							.getButtonHeightParams());
					mNotSetTip.setVisibility(View.VISIBLE);
					addLayout.setVisibility(View.VISIBLE);
					mAutomaticPositioning.setVisibility(View.GONE);
					initUpdateLayout.setVisibility(View.GONE);
				}
			}
		}

		/**
		 * Shows the positioning progress on the shown page. The online and offline branches differ
		 * in whether the network notice is hidden or shown, using the connectivity snapshot from
		 * onCreate.
		 */
		private void Waitingositioning() {
			LinearLayout layout = (LinearLayout) weatherViews
					.get(mCurrentPageIndex);
			if (layout != null) {
				mReflash_img = (ImageView) layout.findViewById(R.id.reflash_img);
				initUpdateLayout = (LinearLayout) layout
						.findViewById(R.id.init_update_layout);
				mNotSetTip = (TextView) layout.findViewById(R.id.Not_set_tip);
				addLayout = (LinearLayout) layout.findViewById(R.id.add_lyaout);
				mNetwork = (LinearLayout) layout.findViewById(R.id.network);
				mAutomaticPositioning = (LinearLayout) layout
						.findViewById(R.id.Automatic_positioning);
				mPositioning_pb = (ProgressBar) layout
						.findViewById(R.id.positioning_pb);
				mPositioning_pb.setLayoutParams(mHeightManager
						.getButtonIconParams());
				mPositioning_info = (TextView) layout
						.findViewById(R.id.positioning_info);
				mPositioning_info.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						mFontManager.getGeneralSize());
				if (isNetworkConnection) {
					if (mNotSetTip != null && addLayout != null) {
						mNotSetTip.setVisibility(View.GONE);
						addLayout.setVisibility(View.GONE);
						mNetwork.setVisibility(View.GONE);
						mAutomaticPositioning.setVisibility(View.VISIBLE);
					}
				} else {
					mNetwork.setVisibility(View.VISIBLE);
					addLayout.setVisibility(View.GONE);
					mAutomaticPositioning.setVisibility(View.VISIBLE);
				}
			}
		}
	};

	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {

			// The mAwaitingLocation flag makes only the first fix that has a province count. Later
			// callbacks from the periodic scan return here until the activity is recreated.
			if (location == null || location.getProvince() == null
					|| mAwaitingLocation == false) {
				return;
			}
			mAwaitingLocation = false;
			if (mLocationClient != null)
				mLocationClient.stop();
			// StringBuffer appends the text "null" for a null city or district, so the split still
			// yields three parts when the province is present.
			result = new StringBuffer(256);
			result.append(location.getProvince());
			result.append(";");
			result.append(location.getCity());
			result.append(";");
			result.append(location.getDistrict());

			// The suffix is stripped here only for the toast; result keeps the raw city, and
			// initLocatingCity strips it again.
			String[] locationParts = result.toString().split(";");
			locationParts[1] = locationParts[1].trim().replace(
					getString(R.string.weather_city).trim(), "");
			String locationCity = String.format(getString(R.string.weather_location_sucess_toast), locationParts[1]);
			RuyiToast.show(WeatherMain.this, locationCity);
			// Processing of the fix continues on the handler's looper.
			mEventHandler.sendEmptyMessage(HANDLER_CODE_END_LOCATION);

		}
	}

	@Override
	protected void onStop() {
		// Stops periodic location while the activity is not visible; nothing here restarts it on
		// return.
		if (mLocationClient != null)
			mLocationClient.stop();
		super.onStop();
	};



	/**
	 * Built once and reused later with dialogShow. A bottom click hides it, and state 0 opens
	 * SetActivity.
	 */
	private void showTipsDialog() {

		if (mShowDialog != null) {
			mShowDialog.dialogShow();
			return;
		}

		mShowDialog = new LeleDialog(this);
		mShowDialog.setDialogHeadTitle("提醒");
		mShowDialog.setDialogBodyMessage("天气信息获取失败，可以通过设置【切换天气数据源】获取天气数据");
		mShowDialog.setDialogBottomTitle("立即设置");

		mShowDialog.setDialogBottomColorBlue();

		mShowDialog.setOnDialogBottomClickListener(new LeleDialog.OnDialogBottomClickListener() {
			@Override
			public void dialogBottomClickListener(int state) {
				mShowDialog.dialogHide();
				if (state == 0) {
					Intent intent = new Intent();
					intent.setClass(WeatherMain.this, SetActivity.class);
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * Empty hook that onResume calls each time the activity resumes.
	 */
	public void updateTextSize() {

	}
}
