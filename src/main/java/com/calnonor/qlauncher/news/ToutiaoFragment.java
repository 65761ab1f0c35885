/*
 * Shows one news channel as a header of modules built from a per-channel layout JSON (weather,
 * search box, button grid, slide banner), with either a paged article list or a WebView below it.
 * In onCreateView the cached layout is parsed by getLocalJsonList; when the cache yields nothing,
 * getChannelInfoFromServer parses the server copy on a worker thread and hands a DataWholeModule
 * to initCustomerView through mEventHander. initCustomerView takes the feed channel and source
 * from that model and starts the first article fetch. Article fetches run on one worker thread
 * kept in mStartDownload, post their results to `handler` on the main looper, and pass the paging
 * key between refresh and load-more through rowkey. modeList holds the order of the header
 * modules, and the parse step must fill it before initCustomerView reads the per-kind lists by
 * running counters.
 */
package com.calnonor.qlauncher.news;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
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
import com.eldevan.common.news.ApiConfig;
import com.eldevan.common.news.NewsHttpManger;
import com.eldevan.common.news.ToutiaoNewsAdapter;
import com.eldevan.common.news.customerview.BtnGridView;
import com.eldevan.common.news.customerview.SearchView;
import com.eldevan.common.news.customerview.SlideBannerView;
import com.eldevan.common.news.model.BtnModel;
import com.eldevan.common.news.model.DataWholeModule;
import com.eldevan.common.news.model.NewsModel;
import com.eldevan.common.news.model.SlideDataModel;
import com.eldevan.common.tool.CommonLocalSharedPreference;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.common.utils.DateUtil;
import com.eldevan.common.utils.FileUtils;
import com.eldevan.common.utils.PreferenceUtils;
import com.eldevan.common.utils.ResponseJson;
import com.eldevan.common.widget.CommonDownloadDialog;
import com.eldevan.common.widget.LeleDialog;
import com.eldevan.common.widget.RuyiToast;
import com.eldevan.newscenterlib.Config;
import com.eldevan.newscenterlib.NewsPagerActivity;
import com.eldevan.newscenterlib.cache.MD5Lock;
import com.eldevan.newscenterlib.cache.NewsSharedPreference;
import com.eldevan.newscenterlib.model.BodyModel;
import com.eldevan.newscenterlib.network.DownloadManager;
import com.eldevan.newscenterlib.network.NetStateUtils;
import com.eldevan.newscenterlib.network.NetworkUtils;
import com.eldevan.newscenterlib.network.NewsUtils;
import com.eldevan.newscenterlib.weather.WeatherAttribute;
import com.eldevan.newscenterlib.weather.WeatherHttp;
import com.eldevan.newscenterlib.weather.WeatherManager;
import com.eldevan.newscenterlib.widget.ArticleListView;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.umeng.analytics.MobclickAgent;
import com.calnonor.qlauncher.R;
import com.calnonor.qlauncher.appmanager.AppManager;
import com.calnonor.qlauncher.browser.fumubang.WebSite;
import com.calnonor.qlauncher.common.LocalSharedPreference;
import com.calnonor.qlauncher.fumubang.FmbMainActivity;
import com.calnonor.qlauncher.news.customerview.CustomerWeatherView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 头条fragment 显示
 * 
 */
public class ToutiaoFragment extends Fragment implements
		NetStateUtils.OnNetStateChangeListener {
	/**
	 * Bundle keys that getInstance writes and onCreate reads back.
	 */
	private static String TAG_NAME = "name";
	private static String TAG_CID = "cid";
	private static String TAG_INDEX = "index";
	/**
	 * mChannlId selects the cached layout JSON and is the id sent in the server layout request.
	 */
	String mTagName;
	String mChannlId; // 频道id
	/** 显示头条新闻 */
	private UltimateRecyclerView mRecomView;

	/** 新闻容器 */
	private BodyModel mBodyModel;

	/**
	 * Created in onCreateView, so code reached before that point checks it for null.
	 */
	private ToutiaoNewsAdapter mArticleAdapter;

	/**
	 * Kept so that a pull-down refresh can scroll the list back to position 0.
	 */
	LinearLayoutManager linearLayoutManager;

	/**
	 * Made and given this fragment as listener in onCreate; onDestroyView unregisters its
	 * receiver.
	 */
	private NetStateUtils mNetStateChangeUtils;

	private PreferenceUtils mPreferenceUtils;

	/** 上下文 */
	private Context mContext = null;
	/**
	 * initLocation makes a fresh listener and registers it each time its conditions pass.
	 */
	public MyLocationListener mMyLocationListener;
	private LocationClient mLocationClient = null;
	/**
	 * The feed channel and source come from the layout's "news" entry in initCustomerView. Both
	 * must be non-null before initCustomerView starts a fetch.
	 */
	private String mNewsChannel;
	private String mNewsSource;
	/**
	 * 这个是下一次获取新闻请求中需要的字段
	 */
	private String rowkey = null;
	/**
	 * URL from the layout's "web" entry. When it is non-empty the WebView takes the place of the
	 * list, and the refresh button reloads it.
	 */
	private String mWebViewUrl = null;
	/**
	 * Set in onDestroy. Case 259 then ignores late results, so the adapter and preferences are no
	 * longer touched.
	 */
	private boolean mExit = false;
	/**
	 * Each runnable compares Thread.currentThread() with this field after its network call and
	 * drops its result when the thread was replaced or cleared by the timeout path. A new fetch
	 * starts only when the field is null or its thread has finished.
	 */
	private volatile Thread mStartDownload;
	/**
	 * Start time of the latest fetch. Case 277 acts only once 10000 ms have passed since then. For
	 * example, a fetch starts at 0 s, its result resets the clock at 3 s, and the timeout message
	 * arrives at 10 s: 10000 - 3000 = 7000 ms, so it does nothing.
	 */
	private long mTimeMillis;
	private boolean isPullDown = true;
	/**
	 * Load-more gate. It stays false until case 259 shows a result and is cleared as each
	 * load-more starts, so at most one load-more runs per shown result.
	 */
	private boolean mStartLoadMore = false;
	private View mNonetworkView;
	private WebView mWebView;
	/**
	 * True while the location-based weather request runs; CODE_LOCATION_END sets it back to false.
	 */
	private boolean isLoadingWeatherData;
	private CustomerWeatherView mWeatherView = null;
	/**
	 * Stays true until the first location that has a province. After that, later callbacks are
	 * ignored and onStart no longer restarts the client.
	 */
	private boolean RECEIVED = true;
	/**
	 * Holds "province;city;district" built from the accepted location.
	 */
	public StringBuffer result = null;
	/**
	 * Posted by the weather thread once the weather record has been written.
	 */
	private final int CODE_LOCATION_END = 10010;

	private final int CODE_GET_DATA_FAILED = 10012;
	/**
	 * Tab index from the arguments, or -1 when the fragment has none; getIndex returns it.
	 */
	int fragmentPosition;
	/**
	 * Header container. It is inflated once and then emptied and refilled on each initCustomerView
	 * call, so the same object stays attached as the list header.
	 */
	private LinearLayout mCustomerViewWholeLayout;
	/**
	 * 使用Handler机制来处理各种事件
	 */
	private Handler handler = new Handler(Looper.getMainLooper()) {
		// Every list and view update requested by worker threads lands here on the main thread.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Shows the article list now held in mBodyModel, replacing the adapter content, then
			// starts a network fetch 2 s later. That fetch is skipped if a worker is still alive.
			case 257:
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
			case 262:
				mArticleAdapter.notifyDataSetChanged();
				break;
			case 259:
				// Moving the clock here makes a pending 277 timeout from the same fetch do
				// nothing.
				mTimeMillis = System.currentTimeMillis();
				if (!mExit) {
					// isPullDown picks the mode: a refresh replaces the list, and load-more
					// appends to it (true). Load-more is allowed only on this success path,
					// through mStartLoadMore.
					if (isPullDown) {
						mArticleAdapter.updateArticles(mBodyModel.getList(),
								false);
					} else {
						mArticleAdapter.updateArticles(mBodyModel.getList(),
								true);
					}
					mStartLoadMore = true;
					mNonetworkView.setVisibility(View.GONE);
					mArticleAdapter.notifyDataSetChanged();
					// The refresh time is saved under "recom_article_time" and also copied into
					// static fields on NewsPagerActivity and ArticleListView, which other views
					// read.
					String dateStr = DateUtil.parseDate(new Date());
					PreferenceUtils.getInstance(mContext).putString(
							"recom_article_time", dateStr);
					onStopPullDown();
					NewsPagerActivity.refreshRecomArticleTime = dateStr;
					ArticleListView.refresh = NewsPagerActivity.refreshRecomArticleTime;
				}
				break;
			case 277: // 下载超时
				// Every refresh or load-more posts this message with a 10 s delay. Any later
				// start, success or failure moves mTimeMillis, so an old message fires only when
				// the current fetch has also run for 10 s.
				if (System.currentTimeMillis() - mTimeMillis >= 10000) {
					if (mContext != null) {
						RuyiToast.show(mContext, R.string.network_instable);
					}
					onStopPullDown();
					try {
						// Clearing the field makes the stalled worker fail its identity check and
						// drop a late result. It also lets the next refresh start a new thread.
						if (mStartDownload != null && mStartDownload.isAlive()) {
							// The clock is reset before the thread is dropped, so a second queued
							// 277 message cannot fire again right away.
							mTimeMillis = System.currentTimeMillis();
							mStartDownload.interrupt();
							mStartDownload = null;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			case 278: // 下载失败
				// Resetting the clock disarms the pending timeout. mStartLoadMore is not set back
				// here, so load-more stays off until a later case 259.
				mTimeMillis = System.currentTimeMillis();
				onStopPullDown();
				break;
			// The weather record has been stored by the location thread, and the view rereads it.
			case CODE_LOCATION_END:
				isLoadingWeatherData = false;
				mWeatherView.updateWeatherData();
				break;
			// 275 starts a fetch through the usual alive-thread check.
			case 275:
				getArticleWithNetwork();
				break;
			case 276:
				onStopPullDown();
				break;
			// Sent by the refresh runnable when the reply is missing or its result is not 1. Only
			// a redraw is done.
			case CODE_GET_DATA_FAILED:
				if (mArticleAdapter != null) {
					mArticleAdapter.notifyDataSetChanged();
				}
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The activity context is kept and used by the worker threads and dialogs as well as the
		// UI.
		this.mContext = getActivity();
		Bundle tempBundle = getArguments();
		// Without arguments the name and channel id become empty strings and the index -1.
		mTagName = tempBundle != null ? tempBundle.getString(TAG_NAME) : "";
		mChannlId = tempBundle != null ? tempBundle.getString(TAG_CID) : "";
		fragmentPosition = tempBundle != null ? tempBundle.getInt(TAG_INDEX)
				: -1;

		mExit = false;
		mBodyModel = new BodyModel();
		mPreferenceUtils = PreferenceUtils.getInstance(mContext);
		mNetStateChangeUtils = NetStateUtils.newInstance(mContext);
		mNetStateChangeUtils.setOnNetStateChangeListener(this);

	}

	/**
	 * Builds the fragment with its channel id, name and tab index. These are stored as arguments
	 * so the system can recreate the fragment with the same values.
	 */
	public static ToutiaoFragment getInstance(String cid, String name, int index) {
		Bundle args = new Bundle();
		try {
			args.putString(TAG_NAME, name);
			args.putString(TAG_CID, cid);
			args.putInt(TAG_INDEX, index);
		} catch (Exception e) {
			e.printStackTrace();
		}
		ToutiaoFragment fragment = new ToutiaoFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View myView = inflater.inflate(R.layout.recom_fragment_new, null);

		mWebView = (WebView) myView.findViewById(R.id.webview);
		// Must run after mWebView is assigned, because it configures that view and installs its
		// clients.
		initWebViewSettings();
		mRecomView = (UltimateRecyclerView) myView
				.findViewById(R.id.allrecom_acricle);
		linearLayoutManager = new LinearLayoutManager(mContext);
		mRecomView.setLayoutManager(linearLayoutManager);
		mArticleAdapter = new ToutiaoNewsAdapter(mContext,
				new ToutiaoNewsAdapter.OnAdapterItemClickListener() {
					@Override
					public void onItemClick(View view, int position) {
						// isFastClick filters rapid repeated taps, so one tap opens one article.
						if (!DateUtil.isFastClick()) {
							try {
								List<BaseModel> articles = mArticleAdapter
										.getmArticles();
								if (position >= 0
										&& position <= articles.size()) {
									ArticleModel article = (ArticleModel) articles
											.get(position);
									TextView title = (TextView) view
											.findViewById(R.id.article_title);
									TextView titleBig = (TextView) view
											.findViewById(R.id.article_titleBig);
									// Both title views turn the "read" colour at once, whichever
									// of them the row layout shows.
									title.setTextColor(mContext.getResources()
											.getColor(R.color.news_have_read));
									titleBig.setTextColor(mContext
											.getResources().getColor(
													R.color.news_have_read));
									// A logo that starts with "http" is used as it is. Any other
									// logo is appended to a fixed upload base path, so "a/b.jpg"
									// becomes that base plus "a/b.jpg".
									String pic = "";
									if (article.getArticleLogo().startsWith(
											"http")) {
										pic = article.getArticleLogo();
									} else {
										pic = "http://news.vendor.example/public/Uploads/"
												+ article.getArticleLogo();
									}
									// When external storage is mounted, an empty file named by the
									// MD5 of the article id is written under the channel's cache
									// folder, unless one already exists.
									String sdStatus = Environment
											.getExternalStorageState();
									if (sdStatus
											.equals(android.os.Environment.MEDIA_MOUNTED)) {
										if (FileUtils.isExist(
												Config.CHANNELSCACHE_CONTENT
														+ "/"
														+ article
																.getChannelId(),
												MD5Lock.getMD5(article.getId())) == null) {
											DownloadManager
													.writeToFile(
															"",
															Config.CHANNELSCACHE_CONTENT
																	+ "/"
																	+ article
																			.getChannelId()
																	+ "/"
																	+ MD5Lock
																			.getMD5(article
																					.getId()));
										}
									}
									// Opens the article with its title, link, id and picture,
									// together with the stored list of items that should not show
									// ads.
									ApiConfig.loadUrl(
											mContext,
											article.getTitle(),
											article.getLink(),
											article.getId(),
											pic,
											false,
											true,
											new LocalSharedPreference(
													mContext)
													.getNotShowAdListStr());
									// The read count is reported on its own thread and only while
									// connected.
									if (NetworkUtils.isConnected(mContext)) {
										readArticle(mContext, article);
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				});
		mRecomView.setAdapter(mArticleAdapter);
		mRecomView.setHasFixedSize(false);
		// Load-more must be enabled on the view before its custom footer view is set on the
		// adapter.
		mRecomView.enableLoadmore();
		View loadMoreView = inflater.inflate(R.layout.view_loading, null);
		mArticleAdapter.setCustomLoadMoreView(loadMoreView);

		mRecomView
				.setDefaultOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {
						if (mContext != null) {
							if (NetworkUtils.isConnected(mContext)) {
								if (mStartDownload == null
										|| !mStartDownload.isAlive()) { // 单次进入刷新方法体时候需要避免重复执行同一个线程
									isPullDown = true;
									// 读取频道解析
									mStartDownload = new Thread(loadRecomRunn);
									mStartDownload.start();
									mTimeMillis = System.currentTimeMillis();
									handler.sendEmptyMessageDelayed(277,
											10 * 1000);
								}
							} else {
								onStopPullDown();
								RuyiToast.show(mContext, R.string.refresh_fail);
							}
						}
						// The spinner is hidden at once whatever happened above; the list changes
						// later when the result arrives.
						mRecomView.setRefreshing(false);
						linearLayoutManager.scrollToPosition(0);
					}
				});
		mRecomView.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {
			@Override
			public void loadMore(int itemsCount, final int maxLastVisiblePosition) { // 加载更多
				if (mContext != null && NetworkUtils.isConnected(mContext)){
					if ((mStartDownload == null || !mStartDownload.isAlive())
							&& (mStartDownload == null || !mStartDownload.isAlive())
							&& mStartLoadMore) { // 避免重复加载
						isPullDown = false;
						mStartLoadMore = false;
						mStartDownload = new Thread(loadMoreRunn);
						mStartDownload.start();
						mTimeMillis = System.currentTimeMillis();
						// Load-more posts its timeout check after 10 s, matching the 10000 ms rule
						// in case 277.
						handler.sendEmptyMessageDelayed(277, 10 * 1000);
					}
				} else {
					onStopPullDown();
					RuyiToast.show(mContext, R.string.refresh_fail);
				}
			}
		});
		mRecomView.hideDefaultFloatingActionButton();
		// The no-network panel starts hidden. It is shown only in web mode when there is no
		// connection.
		mNonetworkView = (RelativeLayout) myView
				.findViewById(R.id.nonetworkLayout);
		mNonetworkView.setBackgroundResource(R.color.bg_market);

		mNonetworkView.setVisibility(View.GONE);
		TextView refreshButton = (TextView) myView
				.findViewById(R.id.refreshNetwork);
		TextView checkButton = (TextView) myView.findViewById(R.id.checkNetwork);
		// Reloads the layout's web URL when connected; otherwise it keeps the no-network panel in
		// front.
		refreshButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (HttpUtilities.isNetworkConnected(mContext)) {
					mNonetworkView.setVisibility(View.GONE);
					mWebView.setVisibility(View.VISIBLE);
					mWebView.loadUrl(mWebViewUrl);
				} else {
					mNonetworkView.setVisibility(View.VISIBLE);
					mWebView.setVisibility(View.GONE);
				}
			}
		});
		checkButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// Opens the system Wi-Fi settings. A failure to start the activity is caught
					// and only printed.
					Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		mArticleAdapter.notifyDataSetChanged();
		ArticleListView.refresh = NewsPagerActivity.refreshRecomArticleTime;
		// The cached layout JSON for this channel. A missing or unparseable cache gives an empty
		// model from getLocalJsonList.
		String res = new CommonLocalSharedPreference(mContext)
				.getOneChannelJson(mChannlId);
		DataWholeModule m = getLocalJsonList(res);
		// The cache counts as empty only when every part is absent. A news model whose channel is
		// null counts as absent too. In that case the layout is fetched with isfirst=true and the
		// header is built when it arrives.
		if (!m.isHasWeather && (m.keywordsList == null || m.keywordsList.size() == 0) && (m.btnModelList == null || m.btnModelList.size() == 0) && (m.SlideModelList == null || m.SlideModelList.size() == 0) && (m.mWebViewUrl == null || m.mWebViewUrl.length() == 0) && (m.model == null || m.model.mChannel == null)) {
			getChannelInfoFromServer(true);
		} else {
			//有缓存
			initCustomerView(m);
			// With a cached layout, the server copy is requested at most once a day per channel,
			// keyed by day of year. The day is stored before the request, so a failed request is
			// not retried that day. The request is sent 5 s later with isfirst=false.
			Calendar calendar = java.util.Calendar.getInstance();
			int dayOfYear = calendar.get(java.util.Calendar.DAY_OF_YEAR);
			if (!PreferenceUtils.getInstance(mContext)
					.isGetNewsOneChannelInfoToday(dayOfYear, mChannlId)) {
				if (HttpUtilities.isNetworkConnected(mContext)) {
					PreferenceUtils.getInstance(mContext)
							.saveNewsOneChannelInfoToday(dayOfYear, mChannlId);
					mEventHander.sendEmptyMessageDelayed(13, 5000);
				}
			}
		}
		return myView;
	}

	/**
	 * Starts one short-lived thread per call to report that the article was read.
	 */
	public void readArticle(final Context ctx, final ArticleModel article) {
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
		updateShowIcon();
		// The weather view refreshes itself on resume only when weather does not come from the web
		// and the header holds a weather module.
		if (!PreferenceUtils.getInstance(mContext).getWeatherUseWeb() && mWeatherView != null) {
			mWeatherView.updateWeatherAuto();
		}
		if (mArticleAdapter != null && mArticleAdapter.getAdapterItemCount() != 0
				|| !HttpUtilities.isNetworkConnected(mContext)) {
		}
	}

	@Override
	public void onDestroyView() {
		try {
			// An exception from the unregister call is caught and printed, so the rest of view
			// teardown still runs.
			mNetStateChangeUtils.unregisterReceiver();
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroyView();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Ends the "MainScreen" page timing in the analytics agent.
		MobclickAgent.onPageEnd("MainScreen");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mExit = true;
	}

	/**
	 * Refresh worker. It clears rowkey so the first page is requested and stores the reply's
	 * sessionId as the key for the next load-more. The list is parsed with the refresh flag true.
	 * A reply without a body leads to CODE_NO_DATA, and any other failure to CODE_GET_DATA_FAILED.
	 */
	private Runnable loadRecomRunn = new Runnable() {
		@Override
		public void run() {
			rowkey = null;
			try {
				ResponseJson json = NewsUtils.getNewsFromChannel(mContext,
						mNewsSource, rowkey, mNewsChannel);
				// A worker that was replaced or cleared by the timeout path stops here without
				// touching the shared model.
				if (Thread.currentThread() != mStartDownload) {
					return;
				}
				if (json != null && json.head.result == 1) {
					rowkey = json.head.sessionId;
					if (json.body == null) {
						mEventHander.sendEmptyMessage(CODE_NO_DATA);
					} else {
						DownloadManager.parseArticle(json.body.toString(),
								mBodyModel, handler, "10000", true);
					}
				} else {
					// 获取失败
					handler.sendEmptyMessage(CODE_GET_DATA_FAILED);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * 在线程中下载或者解析新闻<br>
	 * 用线程的目的是，避免在主线程中进行网络下载从而堵塞主线程
	 * **/
	private void getArticleWithNetwork() {
		if (NetworkUtils.isConnected(mContext)) {
			if (mStartDownload == null || !mStartDownload.isAlive()) { // 需要避免重复执行同一个线程
				mStartDownload = new Thread(loadRecomRunn);
				mStartDownload.start();
			}
		} else {
			int count = 0;
			if (mArticleAdapter != null) {
				count = mArticleAdapter.getAdapterItemCount();
			}
			onStopPullDown();
		}
	}

	/**
	 * Load-more worker. It sends the current rowkey, takes the new sessionId on success and parses
	 * with the refresh flag false so the articles are appended. A missing reply or a result of 0
	 * posts 278; any other result posts nothing.
	 */
	private Runnable loadMoreRunn = new Runnable() {
		@Override
		public void run() {
			try {
				ResponseJson json = NewsUtils.getNewsFromChannel(mContext,
						mNewsSource, rowkey, mNewsChannel);
				if (Thread.currentThread() != mStartDownload) {
					return;
				}
				if (json != null) {
					if (json.head.result == 1) {
						rowkey = json.head.sessionId;
						DownloadManager.parseArticle(json.body.toString(),
								mBodyModel, handler, "10000", false);
					} else if (json.head.result == 0) {
						handler.sendEmptyMessage(278);
					}
				} else {
					handler.sendEmptyMessage(278);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Codes for mEventHander only. They go to a different handler from the numeric codes in
	 * `handler`, so the two sets cannot collide.
	 */
	private final int GET_PARSE_RESULT = 11;

	private final int CODE_NO_DATA = 12;
	private final int CODE_LOAD_FROM_SERVER = 13;
	private final int CODE_LOAD_LOCAL = 14;
	private void onStopPullDown() {
	}

	private MyEventHandler mEventHander = new MyEventHandler(Looper.getMainLooper());

	/**
	 * Handles layout-related messages on the main looper. Worker threads use it to hand parsed
	 * layouts to initCustomerView.
	 */
	private class MyEventHandler extends Handler {
		public MyEventHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// obj is the DataWholeModule that getChannelInfoFromServer built.
			case GET_PARSE_RESULT: {
				DataWholeModule model = (DataWholeModule) msg.obj;
				initCustomerView(model);
			}
				break;
			case CODE_NO_DATA: {
				if (mArticleAdapter != null) {
					mArticleAdapter.notifyDataSetChanged();
				}
			}
				break;
			// The once-a-day background reload. isfirst=false makes initCustomerView refresh the
			// existing header in place instead of installing it again.
			case CODE_LOAD_FROM_SERVER:
				getChannelInfoFromServer(false);
				break;
			case CODE_LOAD_LOCAL:
				break;
			}
		}
	}

	public void updateShowIcon() {
		int mode = mPreferenceUtils.getInt("news_icon_mode", 1);
		if (mode != 0 && mode != 2) {
			if (mContext != null && !NetworkUtils.isWiFi(mContext)) {
			}
		}
	}

	private void updateNetHintUI(boolean isConnect){
	}

	LeleDialog mShowDialog;

	/**
	 * Builds the header in modeList order, with j, k and l counting how many search, button and
	 * slider entries have been used. For example, modeList [search, btn, search] reads
	 * keywordsList[0], btnModelList[0] and then keywordsList[1].
	 */
	public void initCustomerView(DataWholeModule m) {
		if (mCustomerViewWholeLayout == null) {
			mCustomerViewWholeLayout = (LinearLayout) LayoutInflater.from(
					mContext).inflate(R.layout.toutiao_customerview_whole,
					null).findViewById(R.id.customerViewWholeLayout);
		} else {
			mCustomerViewWholeLayout.removeAllViews();
		}
		// A null model leaves the header emptied but changes nothing else.
		if (m == null) {
			return;
		}
		int j = 0, k = 0, l = 0;
		try {
			for (int index = 0; index < modeList.size(); index++) {
				String mod = modeList.get(index);
				if (mod.equalsIgnoreCase("weather")) {
					// Every rebuild creates a new weather view and calls initLocation, which
					// starts locating only when no weather record exists yet.
					mWeatherView = new CustomerWeatherView(mContext);
					mWeatherView.updateWeatherData();
					this.initLocation();
					mCustomerViewWholeLayout.addView(mWeatherView);
				} else if (mod.equalsIgnoreCase("search")) {
					// parseGetSearchKeywords puts the search URL last. It is taken off here, which
					// changes the list held by m, and the rest become the keywords shown.
					List<String> tList = m.keywordsList.get(j);
					if (tList != null && tList.size() > 0) {
						String url = tList.get(tList.size() - 1);
						tList.remove(tList.size() - 1);
						SearchView searchView = new SearchView(mContext);
						searchView.setData(url, tList);
						searchView
								.setOnSearchClickListener(new SearchView.OnSearchClickListener() {

									@Override
									public void OnClickListener(String url) {
										Intent intent = new Intent();
										intent.setClass(mContext,
												FmbMainActivity.class);
										intent.putExtra(
												FmbMainActivity.EXTRA_HTML, url);
										mContext.startActivity(intent);
									}
								});
						mCustomerViewWholeLayout.addView(searchView);
					}
					j++;
				} else if (mod.equalsIgnoreCase("btn")) {
					List<BtnModel> list = m.btnModelList.get(k);
					if (list == null || list.size() == 0) {
					} else {
						BtnGridView btnGridView = new BtnGridView(mContext);
						btnGridView.updateBtnListData(list);
						// Grid height is rows times one row height, with rows = ceil(count / 3).
						// For example, 7 buttons give 7 / 3 = 2 with a remainder, so 3 rows.
						int height = HeightManager.getInstance(mContext)
								.getLeleViewHeight320();
						int count = list.size();
						if (count % 3 == 0) {
							count = count / 3;
						} else {
							count = count / 3 + 1;
						}

						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT, count * height);
						btnGridView
								.setOnBtnClickListener(new BtnGridView.OnBtnClickListener() {
									@Override
									public void OnClickListener(String url) {
										try {
											Intent intent = new Intent();
											intent.setClass(mContext,
													FmbMainActivity.class);
											intent.putExtra(
													FmbMainActivity.EXTRA_HTML,
													url);
											mContext.startActivity(intent);

										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								});
						mCustomerViewWholeLayout.addView(btnGridView, params);
					}
					k++;
				} else if (mod.equalsIgnoreCase("slider")) {
					List<SlideDataModel> list = m.SlideModelList.get(l);
					if (list == null || list.size() == 0) {
					} else {
						SlideBannerView slideBannerView = new SlideBannerView(
								mContext);
						slideBannerView.setDataList(list);
						slideBannerView
								.setOnBannerClickListener(new SlideBannerView.OnBannerClickListener() {
									@Override
									public void OnClickListener(
											SlideDataModel model) {
										// A URL that contains "packageName" and the market host is
										// treated as an app link. Installed apps are launched;
										// otherwise a download dialog is offered for that package.
										String url = model.getUrl();
										if (url != null
												&& url.contains("packageName")
												&& url.contains("http://market.vendor.example")) { // 应用下载
											// The package name is everything after "packageName="
											// up to the next "&" or the end of the url. E.g.
											// "...?packageName=com.a.b&x=1" gives "com.a.b".
											String packageName = url.substring(
													url.indexOf("packageName=") + "packageName=".length(),
													url.length());
											if (packageName.indexOf('&') >= 0) {
												packageName = packageName.substring(0, packageName.indexOf('&'));
											}
											if (AppManager.getInstance(
													mContext)
													.getInstalledState(
															packageName)) {
												AppManager.getInstance(
														mContext)
														.launchAppOnly(
																packageName);
											} else {
												CommonDownloadDialog dialog = new CommonDownloadDialog(
														mContext, packageName);
												dialog.setTipStr("\u7acb\u5373\u4e0b\u8f7d\u4f53\u9a8c\u65b0\u7248\u672c?");
												dialog.showDownloadDialog();
											}
										} else { // 网页显示
											try {
												Intent intent = new Intent();
												intent.setClass(mContext,
														FmbMainActivity.class);
												intent.putExtra(
														FmbMainActivity.EXTRA_HTML,
														url);
												mContext.startActivity(intent);
											} catch (Exception e) {
												e.printStackTrace();
											}
										}
									}
								});
						mCustomerViewWholeLayout.addView(slideBannerView);
					}
					l++;
				}
			}

			// With no "news" entry in the layout, the previous channel and source are kept.
			if (m.model != null) {
				NewsModel newsModel = m.model;
				mNewsChannel = newsModel.mChannel;
				mNewsSource = newsModel.mSource;
			}
			mWebViewUrl = m.mWebViewUrl;
			if (null == m.mWebViewUrl || m.mWebViewUrl.length() == 0) {
				mRecomView.setVisibility(View.VISIBLE);
				mWebView.setVisibility(View.GONE);
				// The header is attached to the list only on a first build. Later builds refill
				// the same container object that is already attached, so a redraw is enough.
				if (m.isFrist) {
					mRecomView.setNormalHeader(mCustomerViewWholeLayout);
				} else {
					if (mArticleAdapter != null) {
						mArticleAdapter.notifyDataSetChanged();
					}
				}
				// Without both a channel and a source no fetch starts; CODE_NO_DATA only redraws.
				if (mNewsChannel != null && mNewsSource != null) {
					// 读取真正的新闻
					getArticleWithNetwork();
				} else {
					mEventHander.sendEmptyMessage(CODE_NO_DATA);
				}

			} else {
				// Web mode hides the list and loads the URL, or shows the no-network panel when
				// offline.
				mRecomView.setVisibility(View.GONE);
				if (HttpUtilities.isNetworkConnected(mContext)) { // 有网情况处理
					mNonetworkView.setVisibility(View.GONE);
					mWebView.setVisibility(View.VISIBLE);
					mWebView.loadUrl(mWebViewUrl);
				} else { // 提示无网络
					mNonetworkView.setVisibility(View.VISIBLE);
					mWebView.setVisibility(View.GONE);
				}
			}
		} catch (Exception e) {
			// An index past the end of a per-kind list ends up here, leaving the header built up
			// to that module.
			e.printStackTrace();
		}
	}

	/**
	 * Returns the keywords followed by the URL. For example,
	 * {"data":{"keyword":["a","b"],"url":"u"}} gives ["a","b","u"]. On a JSON error the entries
	 * read so far are returned, with the URL (or null) appended last.
	 */
	private List<String> parseGetSearchKeywords(JSONObject obj) {
		List<String> list = new ArrayList<String>();
		String url = null;
		JSONArray dataJsonAray;
		try {
			obj = obj.getJSONObject("data");
			dataJsonAray = obj.getJSONArray("keyword");
			url = obj.getString("url");
			for (int i = 0; i < dataJsonAray.length(); i++) {
				String key = dataJsonAray.getString(i);
				list.add(key);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		list.add(url);
		return list;
	}

	/**
	 * Each item needs "btnname", "url" and "pic". The first bad item ends the loop, and the items
	 * parsed before it are returned.
	 */
	private List<BtnModel> parseGetBtnModeList(JSONObject obj) {
		List<BtnModel> list = new ArrayList<BtnModel>();
		JSONArray dataJsonAray;
		try {
			dataJsonAray = obj.getJSONArray("data");
			for (int i = 0; i < dataJsonAray.length(); i++) {
				JSONObject tempObj = dataJsonAray.getJSONObject(i);
				BtnModel model = new BtnModel();
				model.setBtnname(tempObj.getString("btnname"));
				model.setUrl(tempObj.getString("url"));
				model.setPic(tempObj.getString("pic"));
				list.add(model);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Each item needs "url" and "pic". The first bad item ends the loop, and the items before it
	 * are kept.
	 */
	private List<SlideDataModel> parseGetSlideModeList(JSONObject obj) {
		List<SlideDataModel> list = new ArrayList<SlideDataModel>();
		JSONArray dataJsonAray;
		try {
			dataJsonAray = obj.getJSONArray("data");
			for (int i = 0; i < dataJsonAray.length(); i++) {
				JSONObject tempObj = dataJsonAray.getJSONObject(i);
				SlideDataModel model = new SlideDataModel();
				model.setUrl(tempObj.getString("url"));
				model.setPic(tempObj.getString("pic"));
				list.add(model);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Reads channel and source from the "next" object. Both are assigned only after both reads
	 * succeed, so on error the model keeps its defaults.
	 */
	private NewsModel parseNewsmodel(JSONObject jsonObject) {
		NewsModel cModel = new NewsModel();
		try {
			jsonObject = jsonObject.getJSONObject("next");
			String channel = jsonObject.getString("channel");
			String source = jsonObject.getString("source");
			cModel.mChannel = channel;
			cModel.mSource = source;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cModel;
	}

	/**
	 * Called after a font size change. The adapter must already exist, which means onCreateView
	 * has run.
	 */
	public void update() {
		mArticleAdapter.resetFontSize();
		mArticleAdapter.notifyDataSetChanged();
	}

	/**
	 * Locates only when weather record 0 is missing, the network is up and weather does not come
	 * from the web. The client is created once and reused, but each qualifying call registers
	 * another listener on it.
	 */
	private void initLocation() {
		// 没有获取过天气的时候才定位获取天气
		if (WeatherManager.getInstance(mContext).queryWeatherRecord(0) == null
				&& HttpUtilities.isNetworkConnected(mContext)
				&& !PreferenceUtils.getInstance(mContext).getWeatherUseWeb()) {
			if (mLocationClient == null) {
				mLocationClient = new LocationClient(mContext);
			}
			mMyLocationListener = new MyLocationListener();
			mLocationClient.registerLocationListener(mMyLocationListener); // 注册监听函数
			LocationClientOption option = new LocationClientOption();
			option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
																		// 设置定位模式为高精度
																		// Battery_Saving
																		// Hight_Accuracy
																		// Device_Sensors
			option.setCoorType("bd09ll"); // 设置坐标类型
			// Requests a fix every 1000 ms with address details, because the listener needs
			// province and city. The listener stops the client after the first usable fix.
			option.setScanSpan(1000);
			option.setIsNeedAddress(true);
			mLocationClient.setLocOption(option);
			mLocationClient.start();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Restarts locating on return to the foreground only while no usable location has been
		// accepted yet.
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

	/**
	 * Accepts the first location that has a province. It stops the client, stores the city with
	 * the weather_city text removed, then fetches weather for it on a worker thread. On success it
	 * saves the city code, record 0 and the database before posting CODE_LOCATION_END.
	 */
	public class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			try {
				if (location == null || location.getProvince() == null) {
					return;
				}
				if (RECEIVED) {
					RECEIVED = false;
					if (mLocationClient != null) {
						mLocationClient.stop();
					}
					result = new StringBuffer(256);
					result.append(location.getProvince());
					result.append(";");
					result.append(location.getCity());
					result.append(";");
					result.append(location.getDistrict());
					String city = "";
					city = result.toString().split(";")[1].trim();
					city = city.replace(getString(R.string.weather_city).trim(),"");
					String[] str = result.toString().split(";");
					mLocationClient.stop();
					if (result != null) {
						final String locationCity = str[1].trim().replace(getString(R.string.weather_city).trim(), "");
						NewsSharedPreference.getInstance(mContext).saveWeatherLocation(locationCity);
						isLoadingWeatherData = true;
						new Thread(new Runnable() {
							@Override
							public void run() {
								WeatherAttribute attr = WeatherHttp.getInstance(mContext).getWeatherInfo(null, locationCity);
								if (attr != null) {
									attr.cityCode = WeatherManager.getInstance(mContext).getCode(attr.cityName);
									WeatherManager.getInstance(mContext).updateWeatherRecord(attr, 0);
									WeatherManager.updateDb(mContext);
									handler.sendEmptyMessage(CODE_LOCATION_END);
								}
							}
						}).start();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Lets the host ask the header's weather view to reread stored weather; it does nothing when
	 * there is no weather module.
	 */
	public void updateWeatherData() {
		if (mWeatherView != null) {
			mWeatherView.updateWeatherData();
		}
	}

	/**
	 * Order of the header modules, rebuilt by each layout parse and read by initCustomerView.
	 */
	List<String> modeList = new ArrayList<String>();

	/**
	 * Fetches and parses the channel layout off the main thread, then posts it as
	 * GET_PARSE_RESULT. modeList is cleared here on the caller's thread and filled by the worker
	 * before the message is sent. A failure shows a toast only on a first load, since a cached
	 * header is already on screen otherwise.
	 */
	public void getChannelInfoFromServer(final boolean isfirst) {
		if (modeList != null) {
			modeList.clear();
		}
		new Thread(new Runnable() {
			public void run() {
				try {
					NewsHttpManger httpManager = NewsHttpManger.getInstance(mContext);
					String res = httpManager.getResultForOneChannel(mChannlId);
					JSONObject obj = new JSONObject(res);
					JSONArray bodyJsonArray = obj.getJSONArray("body");
					int len = bodyJsonArray.length();
					String mod = null;
					DataWholeModule dataModel = new DataWholeModule();
					dataModel.isFrist = isfirst;
					for (int i = 0; i < len; i++) {
						JSONObject jsonObject = bodyJsonArray.getJSONObject(i);
						mod = jsonObject.getString("mod");
						if (mod == null || mod.length() == 0) {
							continue;
						}
						if (mod.equalsIgnoreCase("weather")) {
							modeList.add(mod);
						} else if (mod.equalsIgnoreCase("search")) {
							modeList.add(mod);
							List<String> keywords = parseGetSearchKeywords(jsonObject);
							dataModel.keywordsList.add(keywords);
						} else if (mod.equalsIgnoreCase("btn")) {
							modeList.add(mod);
							List<BtnModel> temp = parseGetBtnModeList(jsonObject);
							dataModel.btnModelList.add(temp);
						} else if (mod.equalsIgnoreCase("slider")) {
							modeList.add(mod);
							List<SlideDataModel> temp = parseGetSlideModeList(jsonObject);
							dataModel.SlideModelList.add(temp);
						} else if (mod.equalsIgnoreCase("news")) {
							dataModel.model = parseNewsmodel(jsonObject);
						} else if (mod.equalsIgnoreCase("web")) {
							dataModel.mWebViewUrl = jsonObject
									.getString("data");
						}
					}
					Message msg = new Message();
					msg.what = GET_PARSE_RESULT;
					msg.obj = dataModel;
					mEventHander.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					if (isfirst) {
						mEventHander.post(new Runnable() {
							@Override
							public void run() {
								RuyiToast.show(mContext, R.string.refresh_fail);
							}
						});
					}
				}
			}
		}).start();
	}

	/**
	 * Parses the same layout format synchronously and always marks the model as a first build. It
	 * also records isHasWeather, which the emptiness test in onCreateView uses. Unparseable input
	 * returns an empty model.
	 */
	public DataWholeModule getLocalJsonList(String res) {

		DataWholeModule modle = new DataWholeModule();
		modle.isFrist = true;
		modeList.clear();
		try {
			JSONObject obj = new JSONObject(res);
			JSONArray bodyJsonArray = obj.getJSONArray("body");
			int len = bodyJsonArray.length();
			String mod = null;
			for (int i = 0; i < len; i++) {
				JSONObject jsonObject = bodyJsonArray.getJSONObject(i);
				mod = jsonObject.getString("mod");

				if (mod == null || mod.length() == 0) {
					continue;
				}
				if (mod.equalsIgnoreCase("weather")) {
					modle.isHasWeather = true;
					// modeList is cleared above, so it holds only the entries of this layout.
					modeList.add(mod);
				} else if (mod.equalsIgnoreCase("search")) {
					modeList.add(mod);
					List<String> keywords = parseGetSearchKeywords(jsonObject);
					modle.keywordsList.add(keywords);
				} else if (mod.equalsIgnoreCase("btn")) {
					modeList.add(mod);
					List<BtnModel> temp = parseGetBtnModeList(jsonObject);
					modle.btnModelList.add(temp);
				} else if (mod.equalsIgnoreCase("slider")) {
					modeList.add(mod);
					List<SlideDataModel> temp = parseGetSlideModeList(jsonObject);
					modle.SlideModelList.add(temp);
				} else if (mod.equalsIgnoreCase("news")) {
					modle.model = parseNewsmodel(jsonObject);
				} else if (mod.equalsIgnoreCase("web")) {
					modle.mWebViewUrl = jsonObject.getString("data");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return modle;

	}

	/**
	 * Later calls here override earlier ones, so the overview mode ends up false. The user agent
	 * is first reset to the system default by the empty string and then gets a fixed marker
	 * appended.
	 */
	public void initWebViewSettings() {
		android.webkit.WebSettings settings = mWebView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setUseWideViewPort(true);
		// 使用扩展屏幕
		settings.setLoadWithOverviewMode(true);
		settings.setAllowFileAccess(false);
		settings.setJavaScriptEnabled(true);
		settings.setLoadsImagesAutomatically(true);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(false);
		// form提交内容可以保存在本地
		settings.setSaveFormData(true);
		settings.setSavePassword(false);
		// zoom设置
		settings.setDefaultZoom(WebSettings.ZoomDensity.valueOf(WebSettings.ZoomDensity.MEDIUM
				.toString()));
		settings.setUserAgentString("");
		settings.setCacheMode(WebSettings.LOAD_DEFAULT); // 设置 缓存模式
		CookieManager.getInstance().setAcceptCookie(true);

		settings.setSupportZoom(true);
		settings.setSupportMultipleWindows(false);
		settings.setUserAgentString(settings.getUserAgentString()
				+ "&fanmili");
		// no cache
		settings.setAppCacheEnabled(false);
		settings.setDatabaseEnabled(false);
		settings.setDomStorageEnabled(true);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				try {

					Intent intent = new Intent();
					intent.setClass(mContext, FmbMainActivity.class);
					intent.putExtra(WebSite.EXTRA_HTML, url);
					startActivity(intent);
					return true;
				} catch (Exception e) {
					e.printStackTrace();
				}
				return super.shouldOverrideUrlLoading(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
			}
		});

		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
			}

			public void openFileChooser(ValueCallback<Uri> uploadMsg) {
			}

			public void openFileChooser(ValueCallback uploadMsg,
					String acceptType) {
			}

			public void openFileChooser(ValueCallback<Uri> uploadMsg,
					String acceptType, String capture) {
			}

			@Override
			public boolean onShowFileChooser(WebView webView,
					ValueCallback<Uri[]> filePathCallback,
					WebChromeClient.FileChooserParams fileChooserParams) {
				return true;
			}
		});
	}

	/**
	 * Scrolls whichever of the two content views is in use: the list when the WebView is not
	 * visible, otherwise the WebView.
	 */
	public void toTop() {
		if (mRecomView != null && mArticleAdapter != null
				&& mWebView.getVisibility() != View.VISIBLE) {
			try {
				mRecomView.scrollVerticallyTo(0);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (mWebView != null && mWebView.getVisibility() == View.VISIBLE) {
			try {
				mWebView.scrollTo(0, 0);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void netStateChange(boolean isnetOk) {
		updateNetHintUI(isnetOk);
	}

	public int getIndex() {
		return fragmentPosition;
	}

	public void setState(boolean isShowHeadview) {
	}

	public interface OnTitleAlphaListener {
		public void setTitleAlpha(int isScrollY, int toutiaoScrollY,
								  int categoryScrollY, boolean isFirstPage);
	}
}
