/*
 * Shows a list of recommended articles with a weather header inside an UltimateRecyclerView. Pages
 * load on background threads, and one main-thread Handler applies the results. A first load or a
 * pull-down refresh runs loadRecomRunn, and reaching the end of the list runs loadMoreRunn. Each
 * of these stores the next rowkey from the response and only acts if it is still the thread held
 * in mStartDownload. The handler receives message codes: it replaces or appends the adapter's
 * articles, and the delayed code 277 interrupts a download that runs too long. Weather comes from
 * a stored record, from a background refresh of that record, or from a single Baidu location fix
 * that fetches weather for the city it finds.
 */
package com.eldevan.newscenterlib;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.eldevan.common.model.ArticleModel;
import com.eldevan.common.model.BaseModel;
import com.eldevan.common.network.HttpUtilities;
import com.eldevan.common.news.browser.WebBrowserMain;
import com.eldevan.common.news.browser.WebSite;
import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.common.utils.DateUtil;
import com.eldevan.common.utils.PreferenceUtils;
import com.eldevan.common.utils.ResponseJson;
import com.eldevan.common.widget.LeleDialog;
import com.eldevan.common.widget.RuyiToast;
import com.eldevan.newscenterlib.cache.NewsSharedPreference;
import com.eldevan.newscenterlib.model.BodyModel;
import com.eldevan.newscenterlib.network.DownloadManager;
import com.eldevan.newscenterlib.network.NetStateUtils;
import com.eldevan.newscenterlib.network.NetworkUtils;
import com.eldevan.newscenterlib.network.NewsUtils;
import com.eldevan.newscenterlib.setting.SetActivity;
import com.eldevan.newscenterlib.weather.WeatherAttribute;
import com.eldevan.newscenterlib.weather.WeatherHttp;
import com.eldevan.newscenterlib.weather.WeatherMain;
import com.eldevan.newscenterlib.weather.WeatherManager;
import com.eldevan.newscenterlib.widget.ArticleListView;
import com.eldevan.newscenterlib.widget.NewsNoNetwork;
import com.marshalchen.ultimaterecyclerview.ObservableScrollState;
import com.marshalchen.ultimaterecyclerview.ObservableScrollViewCallbacks;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.umeng.analytics.MobclickAgent;

import java.util.Date;
import java.util.List;

/**
 * Implements the net-state listener so that netStateChange can show or hide the error view inside
 * the weather header.
 */
public class RecommendFragmentNew extends Fragment implements NetStateUtils.OnNetStateChangeListener {
	/**
	 * initLocation creates a new instance each time it registers with the location client, and
	 * this stays null when initLocation returns early.
	 */
	public MyLocationListener mMyLocationListener;
	private Context mContext;
	private RecomArticleAdapterNew mArticleAdapter;
	private BodyModel mBodyModel;
	private PreferenceUtils mPreferenceUtils;
	/**
	 * Set in onDestroy. While it is true, a successful download (code 259) is no longer applied to
	 * the adapter.
	 */
	private boolean mExit = false;
	/**
	 * Time of the last download start or result. Code 277 only acts when at least 10 000 ms have
	 * passed since this time, so a result that arrives before the timeout message pushes the time
	 * forward and the timeout does nothing.
	 */
	private long mTimeMillis;
	private String mPath;
	/**
	 * Holds the single live download thread, and volatile so worker threads see it being replaced.
	 * Each runnable compares Thread.currentThread() with this field after its network call and
	 * drops its own result if the field was replaced or cleared by the timeout.
	 */
	private volatile Thread mStartDownload;
	private LocationClient mLocationClient;
	private TextView mWeatherTemperature;
	private TextView mWeatherAddress;
	private TextView mWeatherDetail;
	private TextView mWeatherUpdateTime;
	private RelativeLayout mWeatherBottomLayout;
	private RelativeLayout mWeatherLayout;
	private LinearLayout mWeatherWholeLayout;
	private ImageView mWeatherIcon;
	/**
	 * Keeps updateWeatherAuto from starting a second refresh. It is cleared on the failure paths
	 * and by CODE_LOCATION_END on the main thread.
	 */
	private boolean isLoadingWeatherData;
	private TextView mWeatherOtherInfo;
	private ImageView mWeatherOtherIcon;
	private RelativeLayout mWeatherOtherLayout;
	private NewsNoNetwork mError;
	/**
	 * Decides whether code 259 replaces the adapter's articles (true) or appends to them (false)
	 * with mBodyModel's list.
	 */
	private boolean isPullDown = true;
	/**
	 * Gate for load-more. It is false until the first successful download, is cleared when a
	 * load-more starts, and is set again only by code 259. After an empty or failed page,
	 * load-more stays off until a later page succeeds.
	 */
	private boolean mStartLoadMore = false;
	/**
	 * True until the first location fix that has a province. onStart restarts the location client
	 * only while this is still true.
	 */
	private boolean mAwaitingLocation = true;
	public StringBuffer result = null;
	private NetStateUtils mNetStateChangeUtils;
	private OnTitleAlphaListener mTitleAlphaListener;
	private View mNonetworkView;
	private View mParallaxHeaderView;
	private int mLayoutHeight;
	private boolean bWorked;
	private HeightManager mHeightManager;
	private UltimateRecyclerView mRecomView;
	LinearLayoutManager linearLayoutManager;
	/**
	 * Message codes for handler. The literal codes in the switch below use the same what values,
	 * so new codes must not collide with them.
	 */
	private final int CODE_LOCATION_END = 10010;
	private final int CODE_SHOW_DIALOG = 10011;
	private final int CODE_GET_DATA_FAILED = 10012;
	/**
	 * Bound to the main looper, so worker threads can send results here and every view and adapter
	 * update runs on the UI thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case CODE_LOCATION_END:
					isLoadingWeatherData = false;
					updateWeatherData();
					break;
				case CODE_SHOW_DIALOG:
					showTipsDialog();
					break;
				case CODE_GET_DATA_FAILED:
					onStopPullDown();
					// Runs when nothing is shown yet (no adapter, no items, or an empty body
					// list). In that case the fragment drops the native list, opens WebBrowserMain
					// on a fixed news page and finishes the host activity. If articles are already
					// shown, the failure only stops the pull-down.
					if (mArticleAdapter == null || mArticleAdapter.getAdapterItemCount() == 0 || mBodyModel.getList() == null || mBodyModel.getList().size() == 0) {
						try { //网络抽风,显示新闻主页
							Intent intent = new Intent();
							intent.setClass(mContext, WebBrowserMain.class);
							intent.putExtra(WebBrowserMain.EXTRA_URL, "http://news.example");
							mContext.startActivity(intent);
							getActivity().finish();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					break;
				// 276 only ends the pull-down, 275 starts a first-page download, and 262 redraws
				// the list with the adapter's current data.
				case 276:
					onStopPullDown();
					break;
				case 275:
					getArticleWithNetwork();
					break;
				case 262:
					mArticleAdapter.notifyDataSetChanged();
					break;
				case 259://下载成功
					// Stamping the time makes the pending 277 for this download do nothing. The
					// refresh time is then saved in preferences and in the static fields of
					// NewsPagerActivity and ArticleListView that other screens read.
					mTimeMillis = System.currentTimeMillis();
					if (!mExit) {
						if (isPullDown) {//下拉刷新重置列表
							mArticleAdapter.updateArticles(mBodyModel.getList(), false);
						} else {//上拉加载,添加
							mArticleAdapter.updateArticles(mBodyModel.getList(), true);
						}
						// Re-enables load-more, because a page has now arrived.
						mStartLoadMore = true;
						mNonetworkView.setVisibility(View.GONE);
						mArticleAdapter.notifyDataSetChanged();
						String time = DateUtil.parseDate(new Date());
						PreferenceUtils.getInstance(mContext).putString("recom_article_time", time);
						onStopPullDown();
						NewsPagerActivity.refreshRecomArticleTime = time;
						ArticleListView.refresh = NewsPagerActivity.refreshRecomArticleTime;
					}
					break;
				case 257:
					// Shows the list already held in mBodyModel at once, then asks for a fresh
					// first page after 2000 ms. getArticleWithNetwork skips that request if a
					// download is still alive.
					mArticleAdapter.updateArticles(mBodyModel.getList(), false);
					mNonetworkView.setVisibility(View.GONE);
					mArticleAdapter.notifyDataSetChanged();
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							getArticleWithNetwork();
						}
					}, 2000);
					break;
				case 277://下载超时
					// Example: a download starts at t=0 and no result has come by t=10 000, so the
					// toast shows and the thread is interrupted and cleared; when its network call
					// returns, the currentThread check drops its result. If 259 or 278 arrived at
					// t=4 000, then 10 000 - 4 000 < 10 000 and nothing happens.
					if (System.currentTimeMillis() - mTimeMillis >= 1000 * 10) {
						if (mContext != null) {
							RuyiToast.show(mContext, R.string.network_instable);
						}
						onStopPullDown();
						try {
							if (mStartDownload != null && mStartDownload.isAlive()) {
								// The time is reset before the interrupt, so a second queued 277
								// within the next 10 s also does nothing.
								mTimeMillis = System.currentTimeMillis();
								mStartDownload.interrupt();
								mStartDownload = null;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					break;
				case 278://加载更多，无数据
					// Stamping the time also makes the pending 277 do nothing. mStartLoadMore is
					// left false here.
					mTimeMillis = System.currentTimeMillis();
					onStopPullDown();
					break;

			}
		}

	};

	/**
	 * Paging key passed to getRecommendArticles. A refresh resets it, and every successful
	 * response replaces it with head.sessionId so the next load-more continues from there.
	 */
	String rowkey = null;


	//推荐通栏刷新加载
	Runnable loadRecomRunn = new Runnable() {
		@Override
		public void run() {
			// A refresh always starts from the first page, so the key is reset before the request.
			rowkey = "1";
			ResponseJson responseJson = NewsUtils.getRecommendArticles(mContext, "2016-12-30 10:12:12", rowkey, null);
			// Checked after the blocking call. If the timeout cleared mStartDownload, or a newer
			// download replaced it, this thread ends without touching the model or the handler.
			if (Thread.currentThread() != mStartDownload) {
				return;
			}
			// Only head.result 1 counts as success. A null response or any other result is
			// reported as a failure, which can hand the screen over to the web page when the list
			// is empty.
			if (responseJson != null && responseJson.head.result == 1) {
				rowkey = responseJson.head.sessionId;
				if (responseJson.body == null) {
					handler.sendEmptyMessage(CODE_GET_DATA_FAILED);
					return;
				}
				// mBodyModel and handler are passed in together with the page type. The final flag
				// is true here and false in loadMoreRunn; apart from that, the two calls use the
				// same arguments.
				DownloadManager.parseArticle(responseJson.body.toString(), mBodyModel, handler, "10000", true);
			} else {
				//获取数据失败
				handler.sendEmptyMessage(CODE_GET_DATA_FAILED);
			}
		}
	};
	//推荐通栏加载更多
	Runnable loadMoreRunn = new Runnable() {
		@Override
		public void run() {

			// Passes null instead of the fixed date and reuses the rowkey left by the previous
			// response.
			ResponseJson responseJson = NewsUtils.getRecommendArticles(mContext, null, rowkey, null);
			if (Thread.currentThread() != mStartDownload) {
				return;
			}
			// A null response, or a head.result other than 0 or 1, sends no message, so only the
			// 10-second timeout ends that load. Result 0 or an empty body is reported as having no
			// more data (278).
			if (responseJson != null) {
				if (responseJson.head.result == 1) {
					rowkey = responseJson.head.sessionId;
					if (responseJson.body == null) {
						handler.sendEmptyMessage(278);
						return;
					}
					DownloadManager.parseArticle(responseJson.body.toString(), mBodyModel, handler, "10000", false);
				} else if (responseJson.head.result == 0) {
					handler.sendEmptyMessage(278);
				}

			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e("jinhuan", "EecommendFragmentNew:onCreate");
		// mContext is set inside this call, before any later use in this method, and it stays the
		// host activity afterwards.
		mHeightManager = HeightManager.getInstance(mContext = getActivity());
		// Top bar height. onCreateView derives the scroll thresholds from it, and initWeatherView
		// sizes the header's top strip to it.
		mLayoutHeight = (int) HeightManager.getInstance(mContext).getLeleTopbarHeight(HeightManager.LELE_MODE.Children);
		mExit = false;
		mBodyModel = new BodyModel();
		mPreferenceUtils = PreferenceUtils.getInstance(mContext);
		// May leave mLocationClient null, and in that case onStart and onStop skip the location
		// client.
		initLocation();
		mNetStateChangeUtils = NetStateUtils.newInstance(mContext);
		// The receiver set up here is unregistered in onDestroyView.
		mNetStateChangeUtils.setOnNetStateChangeListener(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.recom_fragment_new, null);
		mRecomView = (UltimateRecyclerView) view.findViewById(R.id.allrecom_acricle);
		linearLayoutManager = new LinearLayoutManager(mContext);
		mRecomView.setLayoutManager(linearLayoutManager);
		mArticleAdapter = new RecomArticleAdapterNew(mContext,
				new RecomArticleAdapterNew.OnAdapterItemClickListener() {
					@Override
					public void onItemClick(View view, int index) {
						// Clicks that fall inside the fast-click window do nothing.
						if (DateUtil.isFastClick()) { //防止快速点击
						} else {
							try {
								//点击后标为已读
								List<BaseModel> list = mArticleAdapter.getmArticles();
								if (index >= 0 && index <= list.size()) {
									ArticleModel article = (ArticleModel) list.get(index);

									// Marks the tapped row as read by recoloring both of its title
									// views. The catch covers a row that lacks either view and an
									// item that is not an ArticleModel.
									TextView article_title = (TextView) view.findViewById(R.id.article_title);
									TextView article_titleBig = (TextView) view.findViewById(R.id.article_titleBig);
									article_title.setTextColor(mContext.getResources().getColor(R.color.news_have_read));
									article_titleBig.setTextColor(mContext.getResources().getColor(R.color.news_have_read));
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				});

		mRecomView.setAdapter(mArticleAdapter);
		mRecomView.setHasFixedSize(false);
		mRecomView.enableLoadmore();
		//底部上拉加载布局替换为空布局
		mArticleAdapter.setCustomLoadMoreView(null);
		mRecomView.setDefaultOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A refresh starts only when no download thread is alive; otherwise the gesture
				// just ends. The 277 message is posted with the same 10 000 ms that the handler
				// checks.
				if (mContext != null) {
					if (NetworkUtils.isConnected(mContext)) {
						if (mStartDownload == null || !mStartDownload.isAlive()) {
							isPullDown = true;
							mStartDownload = new Thread(loadRecomRunn);
							mStartDownload.start();
							mTimeMillis = System.currentTimeMillis();
							handler.sendEmptyMessageDelayed(277, 10000);
						}
					} else {
						onStopPullDown();
						RuyiToast.show(mContext, R.string.refresh_fail);
					}
				}
				// The spinner is hidden at once whatever happened, and the list jumps back to the
				// top.
				mRecomView.setRefreshing(false);
				linearLayoutManager.scrollToPosition(0);
			}
		});


		mRecomView.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {
			@Override
			public void loadMore(int itemsCount, int maxLastVisiblePosition) {
				// Needs a connection, no live download and mStartLoadMore. Clearing mStartLoadMore
				// before starting makes repeated end-of-list callbacks start only one request.
				if (mContext != null && NetworkUtils.isConnected(mContext)) {
					if ((mStartDownload == null || !mStartDownload.isAlive()) && (mStartDownload == null || !mStartDownload.isAlive()) && mStartLoadMore) {
						isPullDown = false;
						mStartLoadMore = false;
						mStartDownload = new Thread(loadMoreRunn);
						mStartDownload.start();
						mTimeMillis = System.currentTimeMillis();
						handler.sendEmptyMessageDelayed(277, 10000);
					}
				} else {
					onStopPullDown();
					RuyiToast.show(mContext, R.string.refresh_fail);
				}
			}
		});
		//滑动渐变
		final int topZise = (int) (mLayoutHeight * 3.5);
		// The thresholds are fractions of 3.5 top-bar heights. Example: with mLayoutHeight 100,
		// topZise is 350 and the levels are 35, 105, 175, 245, 280, 315 and 346.
		final int level1 = (int) (topZise * 0.1);
		final int level2 = (int) (topZise * 0.3);
		final int level3 = (int) (topZise * 0.5);
		final int level4 = (int) (topZise * 0.7);
		final int level5 = (int) (topZise * 0.8);
		final int level6 = (int) (topZise * 0.9);
		final int level7 = (int) (topZise * 0.99);
		mRecomView.setScrollViewCallbacks(new ObservableScrollViewCallbacks() {
			@Override
			public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
				if (mTitleAlphaListener == null) {
					return;
				}
				// Every comparison is strict, so a scrollY of 0 or exactly on a level matches no
				// branch and the title keeps its last look. With the example above, a scrollY of
				// 120 falls between level2 and level3 and sets bg_title2, and anything above 350
				// sets bg_title7.
				if (scrollY <= topZise) {
					if (scrollY > 0 && scrollY < level1) {
						mTitleAlphaListener.setTitleAlpha(0, R.drawable.pic_home_title_red_0, R.drawable.title_option_red_0, true);
					} else if (level1 < scrollY && scrollY < level2) { //0.1h~0.3h
						mTitleAlphaListener.setTitleAlpha(R.drawable.bg_title1, R.drawable.pic_home_title_red_20, R.drawable.title_option_red_20, true);
					} else if (level2 < scrollY && scrollY < level3) {//0.3h~0.5h
						mTitleAlphaListener.setTitleAlpha(R.drawable.bg_title2, R.drawable.pic_home_title_red_20, R.drawable.title_option_red_20, true);
					} else if (level3 < scrollY && scrollY < level4) {//0.5h~0.7h
						mTitleAlphaListener.setTitleAlpha(R.drawable.bg_title3, R.drawable.pic_home_title_red_40, R.drawable.title_option_red_40, true);
					} else if (level4 < scrollY && scrollY < level5) {//0.7h~0.8h
						mTitleAlphaListener.setTitleAlpha(R.drawable.bg_title4, R.drawable.pic_home_title_red_60, R.drawable.title_option_red_60, true);
					} else if (level5 < scrollY && scrollY < level6) {//0.8h~0.9h
						mTitleAlphaListener.setTitleAlpha(R.drawable.bg_title5, R.drawable.pic_home_title_red_80, R.drawable.title_option_red_80, true);
					} else if (level6 < scrollY && scrollY < level7) {//0.9h~0.99h
						// From level6 on the last argument is false, so the listener is told the
						// title is no longer light.
						mTitleAlphaListener.setTitleAlpha(R.drawable.bg_title6, R.drawable.pic_home_title_red_100, R.drawable.title_option_red_100, false);
					} else if (scrollY > level7) {//0.99h~3.5h
						mTitleAlphaListener.setTitleAlpha(R.drawable.bg_title7, R.drawable.pic_home_title_red_100, R.drawable.title_option_red_100, false);
					}
				} else {
					mTitleAlphaListener.setTitleAlpha(R.drawable.bg_title7, R.drawable.pic_home_title_red_100, R.drawable.title_option_red_100, false);
				}
			}

			@Override
			public void onDownMotionEvent() {

			}

			@Override
			public void onUpOrCancelMotionEvent(ObservableScrollState scrollState) {
				// Only an upward scroll hides the floating button, and nothing in this class shows
				// it again.
				if (scrollState == ObservableScrollState.UP) {
					mRecomView.hideDefaultFloatingActionButton();
				}
			}
		});

		mRecomView.hideDefaultFloatingActionButton();

		mNonetworkView = (RelativeLayout) view.findViewById(R.id.nonetworkLayout);
		// Tapping the no-network layout opens the system settings.
		mNonetworkView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				intent.setAction(Settings.ACTION_SETTINGS);
				startActivity(intent);
			}
		});

		// First load. When offline, this shows the no-network layout, because the adapter is still
		// empty.
		getArticleWithNetwork();
		mArticleAdapter.notifyDataSetChanged();
		ArticleListView.refresh = NewsPagerActivity.refreshRecomArticleTime;
		// Must run after mRecomView and the adapter are set up, because it attaches the header to
		// mRecomView. updateWeatherData later writes to the views it finds.
		initWeatherView();
		return view;
	}

	/**
	 * 阅读量+1
	 */
	public void readArticle(final Context ctx, final ArticleModel article) {
		// Sends the read count on a separate thread so the network call stays off the UI thread;
		// nothing reports back.
		new Thread(new Runnable() {
			@Override
			public void run() {
				NewsUtils.readCount(ctx, article.getId(), article.getChannelId());
			}
		}).start();
	}


	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MainScreen");
		// Redraws the weather from the stored record. Unless web weather is on, it then refreshes
		// that record in the background. If the list is still empty and the network is up, it
		// retries the first page.
		updateShowIcon();
		updateWeatherData();
		if (!PreferenceUtils.getInstance(mContext).getWeatherUseWeb()) {
			updateWeatherAuto();
		}
		if (mArticleAdapter == null || mArticleAdapter.getAdapterItemCount() == 0) {
			boolean network = HttpUtilities.isNetworkConnected(mContext);
			if (network) {
				getArticleWithNetwork();
			}
		}
	}

	/**
	 * 后台更新已保存城市的天气
	 */
	private void updateWeatherAuto() {
		if (isLoadingWeatherData) {
			return;
		}
		isLoadingWeatherData = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				Looper.prepare();
				// Record 0 is the only slot this class reads and writes. Without a saved record
				// there is nothing to refresh, so the flag is just cleared.
				WeatherAttribute attribute = WeatherManager.getInstance(mContext).queryWeatherRecord(0);
				if (attribute != null) {
					WeatherAttribute weatherAttribute = WeatherHttp.getInstance(mContext).getWeatherInfo(null, attribute.cityName);
					if (weatherAttribute != null) {
						// Keeps the city name from the stored record and looks its code up again
						// before overwriting slot 0.
						String city_code = WeatherManager.getInstance(mContext).getCode(attribute.cityName);
						weatherAttribute.cityCode = city_code;
						weatherAttribute.cityName = attribute.cityName;
						WeatherManager.getInstance(mContext).updateWeatherRecord(weatherAttribute, 0);


						Message message = new Message();
						// CODE_LOCATION_END clears the flag and redraws the header on the main
						// thread.
						message.what = CODE_LOCATION_END;
						handler.sendMessage(message);
					} else {
						isLoadingWeatherData = false;
						Message message = new Message();
						// A failed fetch asks the main thread for the tip dialog about switching
						// the weather source.
						message.what = CODE_SHOW_DIALOG;
						handler.sendMessage(message);
					}
				} else {
					isLoadingWeatherData = false;
				}
			}
		}).start();
	}

	@Override
	public void onDestroyView() {
		try {
			// The catch keeps a failing unregister from skipping super.onDestroyView.
			mNetStateChangeUtils.unregisterReceiver();
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroyView();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MainScreen");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mExit = true;
	}

	/**
	 * Starts a first-page download unless one is alive. Unlike a refresh, it posts no 277 timeout
	 * and leaves isPullDown unchanged.
	 */
	private void getArticleWithNetwork() {
		if (NetworkUtils.isConnected(mContext)) {
			if (mStartDownload == null || !mStartDownload.isAlive()) {
				mStartDownload = new Thread(loadRecomRunn);
				mStartDownload.start();
			}
		} else {
			//如果没网络一直显示网络异常提示布局
			if (mArticleAdapter == null || mArticleAdapter.getAdapterItemCount() == 0) {
				mNonetworkView.setVisibility(View.VISIBLE);
			}
			onStopPullDown();
		}
	}

	private void onStopPullDown() {

	}


	/**
	 * Implemented by the host to restyle its title bar. drawableId is the background (0 in the
	 * first band), homeIcon and optionIcon are icon drawables, and isTitleLight turns false from
	 * 0.9 of the range on.
	 */
	public interface OnTitleAlphaListener {

		public abstract void setTitleAlpha(int drawableId, int homeIcon, int optionIcon, boolean isTitleLight);
	}

	public void updateShowIcon() {
		// Reads news_icon_mode, which defaults to 1 when unset.
		int mode = mPreferenceUtils.getInt("news_icon_mode", 1);
		if (mode != 0 && mode != 2) {
			if (mContext != null) {
				NetworkUtils.isWiFi(mContext);
			}
		}
	}


	public void initWeatherView() {
		// Builds the weather header and, at the end, hands it to mRecomView as its normal header,
		// so mRecomView must already exist.
		LayoutInflater inflater = LayoutInflater.from(mContext);
		View mWeatherView = inflater.inflate(R.layout.recommend_weather_view, null);
		mWeatherBottomLayout = (RelativeLayout) mWeatherView.findViewById(R.id.weatherBottomLayout);
		mWeatherBottomLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext, WeatherMain.class);
				startActivity(intent);
			}
		});
		RelativeLayout weatherMainLayout = (RelativeLayout) mWeatherView.findViewById(R.id.weatherLayout);
		weatherMainLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				intent.setClass(mContext, WeatherMain.class);
				mContext.startActivity(intent);
			}
		});
		mWeatherWholeLayout = (LinearLayout) mWeatherView.findViewById(R.id.weatherWholeLayout);
		mWeatherIcon = (ImageView) mWeatherView.findViewById(R.id.weather_icon);
		int height = mHeightManager.getLeleViewHeight144();
		mWeatherLayout = (RelativeLayout) mWeatherView.findViewById(R.id.weatherLayout);
		mWeatherTemperature = (TextView) mWeatherView.findViewById(R.id.weather_temperature);
		// The level-5 font size set a few lines below replaces this size, so that later size is
		// the one that applies.
		mWeatherTemperature.setTextSize(TypedValue.COMPLEX_UNIT_PX, height);
		mWeatherAddress = (TextView) mWeatherView.findViewById(R.id.weather_address);
		mWeatherDetail = (TextView) mWeatherView.findViewById(R.id.weather_detail);
		mWeatherUpdateTime = (TextView) mWeatherView.findViewById(R.id.weather_update_time);
		mError = (NewsNoNetwork) mWeatherView.findViewById(R.id.network_error);
		LinearLayout layout = (LinearLayout) mWeatherView.findViewById(R.id.topLayout);
		// Makes the top strip exactly one top-bar height tall.
		layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mLayoutHeight));
		FontManagerImpl mFontManager = FontManagerImpl.getInstance(mContext);
		int detailSize = mFontManager.getGeneralSize(FontManagerImpl.TEXT_LEVEL_5);
		mWeatherTemperature.setTextSize(TypedValue.COMPLEX_UNIT_PX, detailSize);
		mWeatherDetail.setTextSize(TypedValue.COMPLEX_UNIT_PX, detailSize);
		mWeatherOtherLayout = (RelativeLayout) mWeatherView.findViewById(R.id.otherWeatherLayout);
		mWeatherOtherIcon = (ImageView) mWeatherView.findViewById(R.id.otherIcon);
		mWeatherOtherInfo = (TextView) mWeatherView.findViewById(R.id.otherInfo);
		mWeatherOtherInfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, FontManagerImpl.getInstance(mContext).getGeneralSize(FontManagerImpl.TEXT_LEVEL_3));
		// The web-source panel starts hidden; updateWeatherData decides which panel shows.
		mWeatherOtherLayout.setVisibility(View.GONE);

		mWeatherOtherLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String url = PreferenceUtils.getInstance(mContext).getWeatherUrl();
				if (url != null && url.length() != 0) {
					if (url.contains("ByBrowser")) { //适配全消息带browser的URL
						try {
							Intent intent = new Intent();
							intent.setAction(Intent.ACTION_VIEW);
							intent.setData(Uri.parse(url));
							mContext.startActivity(intent);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if (url.contains("weixin://")) { //适配全消息微信URL
						try {
							Intent intent = new Intent();
							intent.setAction(Intent.ACTION_VIEW);
							intent.setData(Uri.parse(url));
							mContext.startActivity(intent);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						Intent intent = new Intent();
						intent.setClass(mContext, WebSite.class);
						intent.putExtra(WebSite.EXTRA_HTML, url);
						mContext.startActivity(intent);
					}

				}
			}
		});
		mRecomView.setNormalHeader(mWeatherView);
	}

	public void updateWeatherData() {
		// With web weather on, only the other-source panel shows. Otherwise the stored record
		// fills the native panel. A null mWeatherIcon means initWeatherView has not run yet, so
		// the native branch returns before touching any views.
		if (PreferenceUtils.getInstance(mContext).getWeatherUseWeb()) {
			mWeatherLayout.setVisibility(View.GONE);
			mWeatherBottomLayout.setVisibility(View.GONE);
			mWeatherOtherLayout.setVisibility(View.VISIBLE);
		} else {

			if (mWeatherIcon == null) {
				return;
			}
			mWeatherLayout.setVisibility(View.VISIBLE);
			mWeatherBottomLayout.setVisibility(View.VISIBLE);
			mWeatherOtherLayout.setVisibility(View.GONE);
			try {
				// The icon, background and detail text all come from code2char(code0). With no
				// record, a sunny icon and placeholder text are shown instead.
				WeatherAttribute attribute = WeatherManager.getInstance(mContext).queryWeatherRecord(0);
				if (mWeatherIcon == null) {
					return;
				}
				if (attribute != null) {
					mWeatherIcon.setImageResource(
							WeatherManager.getInstance(mContext).getCurrentWeatherIcon(WeatherManager.getInstance(mContext).code2char(attribute.code0)));
					mWeatherAddress.setText(attribute.cityName);
					mWeatherTemperature.setText(attribute.temp0);
					mWeatherWholeLayout.setBackgroundResource(
							WeatherManager.getInstance(mContext).getCurrentWeatherBg(WeatherManager.getInstance(mContext).code2char(attribute.code0)));
					mWeatherDetail.setText(WeatherManager.getInstance(mContext).code2char(attribute.code0));
					String updateTime = attribute.updateTime;
					mWeatherUpdateTime.setText(updateTime + " 更新");
				} else {
					mWeatherIcon.setImageResource(R.drawable.icon_weather_sunny);
					mWeatherAddress.setText("当前位置");
					mWeatherTemperature.setText("-~-℃");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}


	public void update() {
		// Needs the adapter that onCreateView created; it re-reads the font size and then redraws.
		mArticleAdapter.resetFontSize();
		mArticleAdapter.notifyDataSetChanged();
	}

	/**
	 * 获取当前所在地
	 */
	private void initLocation() {
		// Location is only requested when there is no stored record, the network is up and web
		// weather is off. In every other case the client stays null.
		if (WeatherManager.getInstance(mContext).queryWeatherRecord(0) != null
				|| !HttpUtilities.isNetworkConnected(mContext)
				|| PreferenceUtils.getInstance(mContext).getWeatherUseWeb()) {//优先获取数据库的天气记录
			return;
		}

		if (mLocationClient == null) {
			mLocationClient = new LocationClient(mContext);
		}
		mMyLocationListener = new MyLocationListener();
		mLocationClient.registerLocationListener(mMyLocationListener);
		// 配置定位SDK各配置参数，比如定位模式、定位时间间隔、坐标系类型等
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式：高精度
		option.setCoorType("bd09ll"); //设置坐标类型：百度经纬度坐标
		// The client asks for a fix every 1000 ms until the listener stops it after the first fix
		// that has a province.
		option.setScanSpan(1000);//设置发起定位请求的间隔，单位毫秒
		option.setIsNeedAddress(true);//设置定位结果包含地址信息
		mLocationClient.setLocOption(option);
		mLocationClient.start();//调用此方法开始定位
	}

	@Override
	public void onStart() {
		super.onStart();
		// Restarts the client after onStop, but only while no fix has been accepted and it is not
		// already running.
		if (mLocationClient != null && mAwaitingLocation && !mLocationClient.isStarted()) {
			mLocationClient.start();
		}
	}

	@Override
	public void onStop() {
		if (mLocationClient != null) {
			// Stops periodic location requests while the fragment is stopped.
			mLocationClient.stop();
		}
		super.onStop();
	}

	@Override
	public void netStateChange(boolean isNetConnected) {
		updateNetHintUI(isNetConnected);
	}

	private void updateNetHintUI(boolean isNetConnected) {
		if (isNetConnected) {
			// mError belongs to the weather header, so this needs initWeatherView to have run.
			mError.setVisibility(View.GONE);
		} else {
			mError.setVisibility(View.VISIBLE);
		}
	}

	public void setState(boolean isNetConnected) {
		bWorked = isNetConnected;
	}

	/**
	 * 设置标头主题是否变化
	 */

	public void setTitleAlphaListener(OnTitleAlphaListener listener) {
		mTitleAlphaListener = listener;
	}

	LeleDialog mShowDialog;

	private void showTipsDialog() {
		try {
			// The first call only builds the dialog and wires its button; later calls reach
			// dialogShow on the cached instance.
			if (mShowDialog != null) {
				mShowDialog.dialogShow();
				return;
			}
			mShowDialog = new LeleDialog(mContext);
			mShowDialog.setDialogHeadTitle("提醒");
			mShowDialog.setDialogBodyMessage("天气信息获取失败，可以通过设置【切换天气数据源】获取天气数据");
			mShowDialog.setDialogBottomTitle("立即设置");
			mShowDialog.setDialogBottomColorBlue();
			mShowDialog.setOnDialogBottomClickListener(new LeleDialog.OnDialogBottomClickListener() {
				@Override
				public void dialogBottomClickListener(int state) {
					mShowDialog.dialogHide();
					// The dialog is hidden for any state, and only state 0 opens SetActivity.
					if (state == 0) {
						Intent intent = new Intent();
						intent.setClass(mContext, SetActivity.class);
						startActivity(intent);
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 定位监听器～～
	 */
	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null) {
				// Ignores fixes without a province, and every fix after the first one accepted.
				if (location != null && location.getProvince() != null && mAwaitingLocation) {
					//Receive Location
					mAwaitingLocation = false;
					if (mLocationClient != null) {
						mLocationClient.stop();
					}
					// Builds province;city;district and takes the city part. A null part is
					// appended as the text "null". The localized weather_city text is then
					// removed: if it were "shi", "Nanjingshi" would become "Nanjing".
					result = new StringBuffer(256);
					result.append(location.getProvince());
					result.append(";");
					result.append(location.getCity());
					result.append(";");
					result.append(location.getDistrict());
					String locationVal = result.toString().split(";")[1].trim().replace(getString(R.string.weather_city).trim(), "");
					String[] locationParts = result.toString().split(";");
					mLocationClient.stop();
					if (result != null) {
						String cityname = locationParts[1].trim().replace(getString(R.string.weather_city).trim(), "");
						// The city name is saved before the fetch, so it is kept even if the
						// weather request fails.
						NewsSharedPreference.getInstance(mContext).saveWeatherLocation(cityname);
						isLoadingWeatherData = true;
						new Thread(new Runnable() {
							@Override
							public void run() {
								WeatherAttribute weatherAttribute = WeatherHttp.getInstance(mContext).getWeatherInfo(null, cityname);
								// On success the record is stored in slot 0 and CODE_LOCATION_END
								// redraws the header. On failure only the loading flag is cleared
								// and no dialog is requested.
								if (weatherAttribute != null) {
									weatherAttribute.cityCode = WeatherManager.getInstance(mContext).getCode(weatherAttribute.cityName);
									WeatherManager.getInstance(mContext).updateWeatherRecord(weatherAttribute, 0);
									WeatherManager.updateDb(mContext);
									handler.sendEmptyMessage(CODE_LOCATION_END);
								} else {
									isLoadingWeatherData = false;
								}
							}
						}).start();
					}
				}
			}
		}
	}

}
