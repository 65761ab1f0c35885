/*
 * Drives a bottom bar that either rotates recommended news items or shows two date lines, chosen
 * by SettingManager's getGundongNewsState. onFinishInflate binds the child views and calls
 * resetRecommendView, which picks the mode. In news mode it starts a main-thread Handler chain
 * that every 10 seconds shows the next item of Launcher.mRecommendMessageModelList, or a
 * minute-based default line when offline or when the list is empty. The chain and the view share
 * currentIndex; stopMessage cancels the chain and resetRecommendView restarts it from item 0.
 * Clicks open a news page or an activity named in shared preferences, or broadcast a request to
 * speak the time and weather.
 */
package com.calnonor.qlauncher.weather;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.common.imageloader.ImageLoader;
import com.eldevan.common.network.HttpUtilities;
import com.eldevan.common.ui.AboutActivity;
import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.newscenterlib.weather.WeatherAttribute;
import com.eldevan.newscenterlib.weather.WeatherManager;
import com.umeng.analytics.MobclickAgent;
import com.calnonor.qlauncher.Launcher;
import com.calnonor.qlauncher.LauncherApplication;
import com.calnonor.qlauncher.LauncherSharedPreference;
import com.calnonor.qlauncher.ModeManager;
import com.calnonor.qlauncher.R;
import com.calnonor.qlauncher.appmanager.AppManager;
import com.calnonor.qlauncher.browser.fumubang.WebSite;
import com.calnonor.qlauncher.service.InitializeService;
import com.calnonor.qlauncher.settings.SettingManager;
import com.calnonor.qlauncher.tool.CalendarUtil;
import com.calnonor.qlauncher.topNews.TopNewsMain;

import java.util.Calendar;

public class MessageCenter extends LinearLayout implements View.OnClickListener {

	private RelativeLayout mBottomNewsView;
	private TextView mNewsInfo;
	private ImageView mNewsImg;
	/**
	 * Layout params last applied to the news view by updateBottomBarHeight.
	 */
	LinearLayout.LayoutParams params;
	Context mContext;
	private Resources mResources;
	/**
	 * Fallback lines from R.array.recommendinfo, read at index minute % 9, so indices 0 to 8 are
	 * used; an index past the array's end throws, and the surrounding catch falls back to entry 0.
	 */
	private String[] mNewsDefaultInfo;

	// currentIndex chooses which recommended news item is shown
	private RelativeLayout mBottomDateViews;
	private TextView mYinliView;
	private TextView mYangliView;
	private ImageView mBottomBroadcast;
	/**
	 * Delay in milliseconds between rotation ticks, so each line stays on screen for 10 seconds.
	 */
	private int keywordsSwitchSpeed = 10000;
	private int currentIndex = 0;
	private CalendarUtil mUtil;

	/**
	 * Message code for the rotation tick; removeMessages with this code cancels any pending tick.
	 */
	private final int CODE_CHANGED = 2;

	public MessageCenter(Context context) {
		super(context);
	}

	public MessageCenter(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Children exist only once inflation has finished, so the lookups by id happen here rather
	 * than in the constructors.
	 */
	@Override
	protected void onFinishInflate() {
		initView();
	}

	/**
	 * Binds views in order: the news view with its text and image, then the date views and the
	 * broadcast icon, and only then calls resetRecommendView, which touches all of them.
	 */
	private void initView() {
		mContext = getContext();
		mResources = getResources();
		mUtil = new CalendarUtil(mContext);
		mBottomNewsView = (RelativeLayout) findViewById(R.id.bottombarNewsViews);
		mBottomNewsView.setOnClickListener(this);
		mNewsInfo = (TextView) findViewById(R.id.newsInfo);
		mNewsImg = (ImageView) findViewById(R.id.newsImg);
		mNewsDefaultInfo = getResources().getStringArray(R.array.recommendinfo);

		// Must come after the lookup of mBottomNewsView, because it sets layout params on that
		// view.
		updateBottomBarHeight(72,
				ModeManager.getInstance(mContext).getModeSetting(), false);

		mBottomDateViews = (RelativeLayout) findViewById(R.id.bottombarDateViews);
		mYangliView = (TextView) findViewById(R.id.yangliDate);
		mYinliView = (TextView) findViewById(R.id.yinliDate);
		mBottomBroadcast = (ImageView) findViewById(R.id.bottombroadcast);
		mBottomBroadcast.setOnClickListener(this);
		resetRecommendView();
	}

	/**
	 * News text is set in pixels at size + 5, so 30 becomes 35 px; both date lines use the level-3
	 * size from FontManagerImpl, whatever the argument.
	 */
	public void setupCalendarViewTextSize(int size) {
		mNewsInfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, size + 5);
		int textSize = FontManagerImpl.getInstance(mContext)
				.getGeneralSize(FontManagerImpl.TEXT_LEVEL_3);
		mYangliView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		mYinliView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bottombarNewsViews:
			// Without a network the click does nothing. A non-empty activity preference takes
			// priority over the URL preference.
			if (HttpUtilities.isNetworkConnected(mContext)) {
				MobclickAgent.onEvent(mContext, "2020_每日推荐");
				String topNewsActivity = LauncherSharedPreference.getInstance(
						mContext).getTopNewsActivity();
				// No activity is configured, so TopNewsMain opens with the stored URL, or with a
				// fixed default address when none is stored; a stored value not starting with http
				// opens nothing.
				if (topNewsActivity == null || topNewsActivity.length() == 0) {
					String topNewsUrl = LauncherSharedPreference.getInstance(
							mContext).getTopNewsUrl();
					if (topNewsUrl == null || topNewsUrl.length() == 0) {
						try {
							Intent innerURLIntent = new Intent();
							innerURLIntent.setClass(mContext, TopNewsMain.class);
							innerURLIntent.putExtra(WebSite.EXTRA_HTML,
									"http://portal.example/");
							mContext.startActivity(innerURLIntent);
						} catch (Exception ex) {
							ex.printStackTrace();
						}

					} else if (topNewsUrl.startsWith("http")) {
						try {
							Intent innerURLIntent = new Intent();
							innerURLIntent.setClass(mContext, TopNewsMain.class);
							innerURLIntent.putExtra(WebSite.EXTRA_HTML,
									topNewsUrl);
							mContext.startActivity(innerURLIntent);
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				} else {
					// This value is matched by prefix and opens the shared about screen, passing
					// this app's icon, name, channel string and package as extras.
					if (topNewsActivity.startsWith("com.eldevan.common.ui.AboutActivity")){
						try {
							Intent intent = new Intent(mContext,AboutActivity.class);
							intent.putExtra(AboutActivity.EXTRA_APP_ICON, R.drawable.app_icon);
							intent.putExtra(AboutActivity.EXTRA_APP_NAME, mContext.getString(R.string.app_name));  
							intent.putExtra(AboutActivity.EXTRA_UMENG_CHANNEL, mContext.getString(R.string.umeng_channel));
							intent.putExtra(AboutActivity.EXTRA_APP_PACKAGENAME, mContext.getPackageName());
							mContext.startActivity(intent);
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}else{
						try {
							// Any other value is treated as a class name inside this package and
							// started with ACTION_VIEW; a wrong name fails in startActivity and is
							// caught below.
							Intent innerActivityIntent = new Intent();
							innerActivityIntent.setAction(Intent.ACTION_VIEW);
							innerActivityIntent.setClassName(
									mContext.getPackageName(), topNewsActivity);
							mContext.startActivity(innerActivityIntent);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
			break;

		case R.id.bottombroadcast:
			readMessage();
			break;
		}
	}

	/**
	 * When the setting is true, hides the date views, cancels any pending tick so only one chain
	 * runs, shows a first line and schedules the next tick 10 seconds later. When it is false,
	 * shows the date views and fills them once through updateTime, without scheduling anything.
	 */
	public void resetRecommendView() {
		if (SettingManager.getInstance(mContext).getGundongNewsState()) {
			mBottomNewsView.setVisibility(View.VISIBLE);
			mBottomDateViews.setVisibility(View.GONE);
			handler.removeMessages(CODE_CHANGED);
			if (HttpUtilities.isNetworkConnected(mContext)) {
				// With items available, item 0 is shown at once and currentIndex restarts at 0.
				if (Launcher.mRecommendMessageModelList != null
						&& Launcher.mRecommendMessageModelList.size() != 0) {
					mNewsInfo
							.setText(Launcher.mRecommendMessageModelList.get(0).title);
					// A non-null return is shown at once; otherwise the default picture is shown,
					// and the callback sets the image when it receives a non-null drawable.
					Drawable mDrawable = ImageLoader.loadDrawable(
							Launcher.mRecommendMessageModelList.get(0).smallPic,
							mNewsImg, new ImageLoader.ImageCallback() {
								public void imageLoaded(Drawable imageDrawable,
										ImageView imageView, String imageUrl) {
									if (imageDrawable != null) {
										imageView
												.setImageDrawable(imageDrawable);
									}
								}
							});
					if (mDrawable != null) {
						mNewsImg.setImageDrawable(mDrawable);
					} else {
						mNewsImg.setImageResource(R.drawable.default_recommend_pic_icon);
					}
					currentIndex = 0;
					if (SettingManager.getInstance(mContext)
							.getGundongNewsState()) {
						// The setting is read again before scheduling; from then on, each tick
						// reschedules itself.
						handler.sendEmptyMessageDelayed(CODE_CHANGED,
								keywordsSwitchSpeed);
					}
				} else {
					// With no items, a fallback line is picked by the current minute: minute 23
					// gives 23 % 9 = 5, so entry 5 is shown, and minute 0 gives entry 0.
					try {
						Calendar calendar = Calendar.getInstance();
						int minute = calendar.get(Calendar.MINUTE);
						if (minute == 0) {
							mNewsInfo.setText(mNewsDefaultInfo[0]);
						} else {
							mNewsInfo.setText(mNewsDefaultInfo[minute % 9]);
						}
					} catch (Exception e) {

						mNewsInfo.setText(mNewsDefaultInfo[0]);
						e.printStackTrace();
					}
					if (SettingManager.getInstance(mContext)
							.getGundongNewsState()) {
						handler.sendEmptyMessageDelayed(CODE_CHANGED,
								keywordsSwitchSpeed);
					}
				}
			} else {
				// The offline path uses the same minute-based fallback as the empty-list case.
				try {
					Calendar calendar = Calendar.getInstance();
					int minute = calendar.get(Calendar.MINUTE);
					if (minute == 0) {
						mNewsInfo.setText(mNewsDefaultInfo[0]);
					} else {
						mNewsInfo.setText(mNewsDefaultInfo[minute % 9]);
					}
				} catch (Exception e) {
					mNewsInfo.setText(mNewsDefaultInfo[0]);
					e.printStackTrace();
				}
				if (SettingManager.getInstance(mContext).getGundongNewsState()) {
					handler.sendEmptyMessageDelayed(CODE_CHANGED,
							keywordsSwitchSpeed);
				}
			}
		} else {
			mBottomNewsView.setVisibility(View.GONE);
			mBottomDateViews.setVisibility(View.VISIBLE);
			updateTime();
		}

	}

	/**
	 * Each tick schedules the next, so cancelling the pending one ends the rotation until
	 * resetRecommendView runs again.
	 */
	public void stopMessage() {
		handler.removeMessages(CODE_CHANGED);
	}

	/**
	 * Bound to the main looper, so ticks run on the UI thread and may update views. Field
	 * initializers run before any constructor body, so the handler already exists when
	 * onFinishInflate reaches resetRecommendView.
	 */
	private Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == CODE_CHANGED) {

				// Rotation needs a network and a non-null list; otherwise the default picture and
				// a minute-based fallback line are shown.
				if (HttpUtilities.isNetworkConnected(mContext)
						&& Launcher.mRecommendMessageModelList != null) {
					// Skips the display when the list has shrunk to currentIndex or below, or is
					// empty.
					if (currentIndex < Launcher.mRecommendMessageModelList
							.size()) {
						mNewsInfo
								.setText(Launcher.mRecommendMessageModelList
										.get(currentIndex).title);
						Drawable mDrawable = ImageLoader.loadDrawable(
								Launcher.mRecommendMessageModelList
										.get(currentIndex).smallPic, mNewsImg,
								new ImageLoader.ImageCallback() {
									public void imageLoaded(
											Drawable imageDrawable,
											ImageView imageView, String imageUrl) {
										if (imageDrawable != null) {
											imageView
													.setImageDrawable(imageDrawable);
										}
									}
								});

						if (mDrawable != null) {
							mNewsImg.setImageDrawable(mDrawable);
						} else {
							mNewsImg.setImageResource(R.drawable.default_recommend_pic_icon);
						}
					}
					// Advances and wraps after the last item: with 3 items the shown indices run
					// 0, 1, 2, 0. With an empty list, size - 1 is -1, so the index resets to 0.
					if (currentIndex >= Launcher.mRecommendMessageModelList
							.size() - 1) {
						currentIndex = 0;
					} else {
						currentIndex++;
					}
				} else {
					try {
						mNewsImg.setImageResource(R.drawable.default_recommend_pic_icon);
						Calendar calendar = Calendar.getInstance();
						int minute = calendar.get(Calendar.MINUTE);
						if (minute == 0) {
							mNewsInfo.setText(mNewsDefaultInfo[0]);
						} else {
							mNewsInfo.setText(mNewsDefaultInfo[minute % 9]);
						}
					} catch (Exception e) {
						mNewsInfo.setText(mNewsDefaultInfo[0]);
						e.printStackTrace();
					}
				}
				// Every tick schedules the next one whatever the setting, so the chain runs until
				// removeMessages in stopMessage or resetRecommendView cancels the pending tick.
				handler.sendEmptyMessageDelayed(CODE_CHANGED,
						keywordsSwitchSpeed);
			}
		}
	};

	public void setBackgroundImg() {
		mBottomNewsView.setBackgroundResource(R.drawable.bg_black_10);
	}

	/**
	 * Gives the news view full width and a height that wraps its content.
	 */
	public void updateBottomBarHeight(int height, int modeSettings,
			boolean flag) {
		params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		mBottomNewsView.setLayoutParams(params);
	}

	/**
	 * Returns the bottom-margin dimension for modes 0 to 4, with modes 3 and 4 sharing the m3
	 * value and any other mode giving 0. Also sizes the news image as a 3:2 box from the broadcast
	 * size, 10 px shorter in mode 3; a height of 40 gives a width of 60.
	 */
	private int getMargin(int modeSettings) {
		int margin = 0;
		int height = (int) mResources
				.getDimension(R.dimen.MessageCenter_broadcast_size);
		mResources.getDimension(R.dimen.MessageCenter_broadcast_size);
		switch (modeSettings) {
		case 0:
			margin = (int) mResources.getDimension(R.dimen.m0_MessageCenter_marginBottom);
			break;
		case 1:
			margin = (int) mResources.getDimension(R.dimen.m1_MessageCenter_marginBottom);
			break;
		case 2:
			margin = (int) mResources.getDimension(R.dimen.m2_MessageCenter_marginBottom);
			break;
		case 3:
			margin = (int) mResources.getDimension(R.dimen.m3_MessageCenter_marginBottom);
			height -= 10;
			break;
		case 4:
			margin = (int) mResources.getDimension(R.dimen.m3_MessageCenter_marginBottom);
			break;
		}
		mNewsImg.getLayoutParams().height = height;
		mNewsImg.getLayoutParams().width = height * 3 / 2;

		return margin;
	}

	/**
	 * Returns without effect if called before initView has bound the date views. Otherwise fills
	 * mYinliView with format 2 and mYangliView with format 1 from CalendarUtil.getFormatTime, the
	 * latter in white.
	 */
	public void updateTime() {
		if (mYinliView == null || mYangliView == null) {
			return;
		}

		String leapyear = mUtil.getFormatTime(9);
		if (leapyear != null) {
			leapyear.equals("");
		}
		mYinliView.setText(mUtil.getFormatTime(2));
		mYangliView.setText(mUtil.getFormatTime(1));
		mYangliView.setTextColor(Color.WHITE);
	}

	/**
	 * The first branch runs when the voice player app is not installed and getBaoduPositon is 0.
	 * It launches that app unless the channel string contains one of three listed names, and
	 * returns without speaking in every case.
	 */
	public void readMessage() {
		
		SettingManager settingManager = SettingManager
				.getInstance(mContext);
		if (!AppManager.getInstance(mContext).getInstalledState(
				AppManager.PN_VOICEPLAER)
				&& !(LauncherSharedPreference
						.getInstance(mContext).getBaoduPositon() != 0)) {
			if (!getContext().getString(R.string.umeng_channel).contains("小米")
					&& !getContext().getString(R.string.umeng_channel).contains(
							"华为")
					&& !getContext().getString(R.string.umeng_channel).contains("vivo"))
				AppManager.getInstance(mContext).launchApp(
						mContext, AppManager.PN_VOICEPLAER);
			return;
		}
		// Speaks only when speech is enabled and the ringer is in normal mode. The text starts
		// with the now_time label plus the time in format 0. If weather record 0 exists, it
		// appends the city, the today label joined to the condition text for code0, and temp0,
		// separated by commas.
		if (settingManager.openSpeech() && settingManager.isRingerModeNormal()) {
			String toDate = getContext().getString(R.string.now_time)
					+ mUtil.getFormatTime(0);

			String yangliStr = "";
			WeatherAttribute weatherAttribute = WeatherManager.getInstance(mContext).queryWeatherRecord(0);
			if (weatherAttribute != null){
				yangliStr = weatherAttribute.cityName + ","
						+ mContext.getString(R.string.weather_today)
						+ WeatherManager.getInstance(mContext).code2char(weatherAttribute.code0) + ","
						+ weatherAttribute.temp0;
				toDate = toDate + "," + yangliStr;
			}
			
			// Sent as a broadcast with ACTION_SPEAK_START, carrying the text and
			// LauncherApplication.mWeatherCellIndex as extras.
			Intent intent = new Intent();
			intent.setAction(InitializeService.ACTION_SPEAK_START);
			intent.putExtra(InitializeService.EXTRA_WEATHER_INDEX,
					LauncherApplication.mWeatherCellIndex);
			intent.putExtra(InitializeService.EXTRA_MESSAGE, toDate);
			mContext.sendBroadcast(intent);
		}

	}

	/**
	 * Reads this package's versionCode from PackageManager; any failure is printed and yields 0.
	 */
	public int getCurrentVersionCode() {
		try {
			return Integer.valueOf(mContext.getPackageManager().getPackageInfo(
					mContext.getPackageName(), 0).versionCode);
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}

}
