/*
 * A FrameLayout, inflated from XML, that shows the launcher's clock, weekday, Gregorian and lunar
 * date, a weather-detail entry and a voice-broadcast button above a MessageCenter bottom bar.
 * onFinishInflate runs initView, which looks up the child views and the manager singletons, and
 * then initParams; the public update methods assume those lookups have already run. There are two
 * date layouts, a small one and a big one: text, size and colour are written to both, and
 * updateRecommendNewsInfo shows only one of them depending on getGundongNewsState. Clicks on the
 * date layouts or the broadcast button go through readMessage, which either starts the voice app
 * or broadcasts a spoken time-and-weather message.
 */
package com.calnonor.qlauncher.weather;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.newscenterlib.weather.WeatherAttribute;
import com.eldevan.newscenterlib.weather.WeatherMain;
import com.eldevan.newscenterlib.weather.WeatherManager;
import com.eldevan.plugin.jar.beans.Plugin;
import com.calnonor.qlauncher.CellManager;
import com.calnonor.qlauncher.LauncherApplication;
import com.calnonor.qlauncher.LauncherSharedPreference;
import com.calnonor.qlauncher.ModeManager;
import com.calnonor.qlauncher.R;
import com.calnonor.qlauncher.UmengManager;
import com.calnonor.qlauncher.appmanager.AppManager;
import com.calnonor.qlauncher.service.InitializeService;
import com.calnonor.qlauncher.settings.SettingManager;
import com.calnonor.qlauncher.theme.ThemeDescription;
import com.calnonor.qlauncher.theme.ThemeManager;
import com.calnonor.qlauncher.tool.CalendarUtil;

public class WeatherView extends FrameLayout implements View.OnClickListener,
		View.OnLongClickListener {

	private FrameLayout mWeatherContent;
	private ImageView mWallpaperCoverImg;
	/**
	 * Looked up by id inside this view; updateWallpaperView returns early while it is null.
	 */
	private WeatherView mWeatherRoot;
	private LinearLayout mWeatherCover;
	/**
	 * While above zero, updateTime leaves the date texts alone so the count from updateMessage
	 * stays visible; onClick resets it to 0.
	 */
	private int mUnreadCount;
	private Context mContext;

	private ModeManager mModeManager;
	private Resources mResources;
	private Resources mPluginResources;
	private Plugin mPlugin;
	private CellManager mCellManager;
	private ThemeDescription mCurrentTheme;
	private FontManagerImpl mFontManager;
	private ThemeManager mThemeManager;
	/**
	 * Built in initParams and shared by both date layouts in updateWeatherBottomLayout.
	 */
	private LinearLayout.LayoutParams mParams = null;
	private LinearLayout.LayoutParams mTimeParams = null;
	private LinearLayout.LayoutParams mTimeParamsBig = null;
	LinearLayout.LayoutParams params = null;

	private LinearLayout mDateLayout;
	private LinearLayout mDateBigLayout;

	private ImageView mBroadcast;
	private MessageCenter mBottomBar;
	private TextView mTime;
	private TextView mTimeBig;
	private TextView mWeekText;
	private TextView mWeekTextBig;
	private TextView mGregorianCalendar;
	private TextView mLunarCalendar;
	private CalendarUtil mUtil;
	private ImageView mYuyinImgView;
	private WeatherAttribute mWeather;

	private SettingManager mSettingManager;
	private boolean setContainer = false;

	public WeatherView(Context context) {
		super(context);
	}

	public WeatherView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		// Cached for updateTextColor, which reads the lunar and Gregorian colours from it.
		mResources = getResources();
		initView();
		// mParams stays null until this runs, after initView has finished.
		initParams();
	}

	private void initParams() {
		mParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		mParams.gravity = Gravity.CENTER;

	}

	private void initView() {
		mContext = getContext();
		mSettingManager = SettingManager.getInstance(mContext);
		mModeManager = ModeManager.getInstance(mContext);
		mCellManager = CellManager.getInstance(mContext);
		mFontManager = FontManagerImpl.getInstance(mContext);
		mUtil = new CalendarUtil(mContext);
		mThemeManager = ThemeManager.getInstance(mContext.getApplicationContext());

		mWeatherRoot = (WeatherView) findViewById(R.id.weatherRoot);
		mWeatherContent = (FrameLayout) findViewById(R.id.weatherContent);

		mWallpaperCoverImg = (ImageView) findViewById(R.id.wallpaper_CoverImg);

		mDateLayout = (LinearLayout) findViewById(R.id.date_layout);
		mDateLayout.setOnClickListener(this);
		mTime = (TextView) findViewById(R.id.timeText);
		mWeekText = (TextView) findViewById(R.id.weekText);

		mDateBigLayout = (LinearLayout) findViewById(R.id.date_layoutBig);
		mDateBigLayout.setOnClickListener(this);
		mTimeBig = (TextView) findViewById(R.id.timeTextBig);
		mWeekTextBig = (TextView) findViewById(R.id.weekTextBig);

		mYuyinImgView = (ImageView) findViewById(R.id.broadcast);
		// Only for builds whose umeng_channel string contains one of three listed channel names:
		// the broadcast icon is hidden when the voice app is not installed and getBaoduPositon is
		// 0; other builds keep the icon as inflated.
		if (getContext().getString(R.string.umeng_channel).contains("小米")
				|| getContext().getString(R.string.umeng_channel).contains("华为")
				||getContext().getString(R.string.umeng_channel).contains("vivo")) {
			if (!AppManager.getInstance(getContext()).getInstalledState(
					AppManager.PN_VOICEPLAER)
					&& LauncherSharedPreference
							.getInstance(getContext()).getBaoduPositon() == 0) {
				mYuyinImgView.setVisibility(View.GONE);
			}
		}
		mBottomBar = (MessageCenter) findViewById(R.id.bottom_bar);
		mUtil = new CalendarUtil(mContext);
		mGregorianCalendar = (TextView) findViewById(R.id.gregorianCalendar);
		mLunarCalendar = (TextView) findViewById(R.id.lunarCalendar);
		findViewById(R.id.weatherDetail).setOnClickListener(this);

		// Uses the same id as mYuyinImgView, so both fields refer to one view.
		mBroadcast = (ImageView) findViewById(R.id.broadcast);
		mBroadcast.setOnClickListener(this);

		// Chooses which date layout is visible and sizes the texts; the sizing call below repeats
		// the one made inside it.
		updateRecommendNewsInfo();

		setTimelayout(1);
		updateTimeWeekTextsize(1, true);
		updateWallpaperView(false);
	}

	/**
	 * Resets the top margin of the time text; state 3 uses the dimension
	 * time_margintop_size.
	 */
	public void setTimelayout(int state) {

		// Changes the existing params object in place and does not call setLayoutParams, so the
		// new margin appears on the next layout pass. Any state other than 3 leaves the margin at
		// 0.
		mTimeParams = (LinearLayout.LayoutParams) mTime.getLayoutParams();
		mTimeParams.topMargin = 0;
		if (state == 3) {
			mTimeParams.topMargin = (int) getResources().getDimension(
					R.dimen.time_margintop_size);
		}

	}

	public void updateUI(int state) {

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT,Gravity.CENTER);
		params.weight = 1;
		mWeatherRoot.setLayoutParams(params);

	}

	/**
	 * The time uses font level 12 when getGundongNewsState is on and level 13 when it is off,
	 * while the other texts always use level 3. isChangeTextSize picks getFontSize(level, 2) over
	 * getGeneralSize(level), and every size is applied in pixels.
	 */
	public void updateTimeWeekTextsize(int state, boolean isChangeTextSize) {
		boolean openGundong = SettingManager.getInstance(mContext)
				.getGundongNewsState();
		float timeTextSize;
		int textSize = 0;
		if (isChangeTextSize) {
			if (openGundong) {
				timeTextSize = (float) mFontManager.getFontSize(
						FontManagerImpl.TEXT_LEVEL_12, 2);
				textSize = mFontManager.getFontSize(
						FontManagerImpl.TEXT_LEVEL_3, 2);

			} else {
				timeTextSize = mFontManager.getFontSize(
						FontManagerImpl.TEXT_LEVEL_13, 2);
				textSize = mFontManager.getFontSize(
						FontManagerImpl.TEXT_LEVEL_3, 2);

			}
		} else {
			if (openGundong) {
				timeTextSize = mFontManager
						.getGeneralSize(FontManagerImpl.TEXT_LEVEL_12);
				textSize = mFontManager
						.getGeneralSize(FontManagerImpl.TEXT_LEVEL_3);
			} else {
				timeTextSize = mFontManager
						.getGeneralSize(FontManagerImpl.TEXT_LEVEL_13);
				textSize = mFontManager
						.getGeneralSize(FontManagerImpl.TEXT_LEVEL_3);
			}
		}
		// At font level 2 or above the small texts lose 6 px, and state 3 takes off another 6 px
		// plus 23 px from the time; for example, a 40 px small text at level 2 in state 3 ends at
		// 28 px.
		if (FontManagerImpl.getInstance(mContext).getFontLevel() >= 2) {
			textSize = textSize - 6;
		}
		if (state == 3) {
			timeTextSize = timeTextSize - 23;
			textSize = textSize - 6;
		}
		if (mBottomBar != null) {
			// The bottom bar's calendar text follows the same small size.
			mBottomBar.setupCalendarViewTextSize(textSize);
		}

		mTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, timeTextSize);
		mWeekText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		mTimeBig.setTextSize(TypedValue.COMPLEX_UNIT_PX, timeTextSize);
		mWeekTextBig.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		mGregorianCalendar.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		mLunarCalendar.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
	}

	public void updateWallpaperView(boolean isDefaultLauncher) {
		if (null == mWeatherRoot) {
			return;
		}
		mCurrentTheme = mThemeManager.getCurrentThemeDescription();
		mPlugin = mThemeManager.getCurrentThemePlugin();
		updateBgCover(isDefaultLauncher);
	}

	private void setWeatherCover() {
		mWeatherCover.setBackgroundResource(R.drawable.cell_icon_cover_01);
	}

	/**
	 * A theme plugin's weather background is used only when a plugin is active and
	 * isDefaultLauncher is false, and cell_bg_04 is used when the plugin gives no drawable. Any
	 * Exception or OutOfMemoryError while loading the background ends in defaultBg instead of
	 * reaching the caller.
	 */
	private void updateBgCover(Boolean isDefaultLauncher) {
		try {
			if (mPlugin != null && !isDefaultLauncher) {
				mPluginResources = mPlugin.getContext().getResources();

				Drawable drawable = mThemeManager.getWeatherViewBg();
				if (drawable != null) {
					mWallpaperCoverImg.setBackgroundDrawable(drawable);
				} else {
					mWallpaperCoverImg.setBackgroundResource(R.drawable.cell_bg_04);
				}
			} else {
				defaultBg(isDefaultLauncher);
			}
		} catch (Exception e) {
			defaultBg(isDefaultLauncher);
		} catch (OutOfMemoryError error) {
			defaultBg(isDefaultLauncher);
		}

	}

	private void defaultBg(Boolean hideCover) {
		// A true flag clears the background (resource 0); false shows cell_bg_04.
		mWallpaperCoverImg.setBackgroundResource(hideCover ? 0
				: R.drawable.cell_bg_04);
	}

	public void updateData() {
		// Chooses between the unread-message display and the normal clock and date.
		if (isReceiveMessage()) {
			updateMessage();
		} else {
			updateTime();
		}

	}

	public void setSpeechBg(int resId) {
		// Applies the same icon visibility rule as setYuyinIconState, then sets the button
		// background, but only while mBottomBar was found at inflate time.
		if (getContext().getString(R.string.umeng_channel).contains("小米")
				|| getContext().getString(R.string.umeng_channel).contains("华为")
				|| getContext().getString(R.string.umeng_channel).contains("vivo")) {
			if (AppManager.getInstance(getContext()).getInstalledState(
					AppManager.PN_VOICEPLAER)
					|| LauncherSharedPreference
							.getInstance(getContext()).getBaoduPositon() != 0) {
				mYuyinImgView.setVisibility(View.VISIBLE);
			} else {
				mYuyinImgView.setVisibility(View.GONE);
			}
		} else {
			mYuyinImgView.setVisibility(View.VISIBLE);
		}
		if (mBottomBar != null) {
			mBroadcast.setBackgroundResource(resId);
		}
	}

	public void setYuyinIconState() {
		// For the three listed channels the icon shows when the voice app is installed or
		// getBaoduPositon is non-zero, and hides otherwise; every other channel always shows it.
		if (getContext().getString(R.string.umeng_channel).contains("小米")
				|| getContext().getString(R.string.umeng_channel).contains("华为")
				|| getContext().getString(R.string.umeng_channel).contains("vivo")) {
			if (AppManager.getInstance(getContext()).getInstalledState(
					AppManager.PN_VOICEPLAER)
					|| LauncherSharedPreference
							.getInstance(getContext()).getBaoduPositon() != 0) {
				mYuyinImgView.setVisibility(View.VISIBLE);
			} else {
				mYuyinImgView.setVisibility(View.GONE);
			}
		} else {
			mYuyinImgView.setVisibility(View.VISIBLE);
		}
	}

	public void updateBottomBarHeight(int containerRatio, int maxRatio,
			boolean isOnce) {
		if (mBottomBar != null) {
			mBottomBar.updateBottomBarHeight(containerRatio, maxRatio, isOnce);
		}
	}

	public void updateBottomBarBG(boolean isGone) {
	}

	public void updateTextColor(boolean isWhite) {
		// Both layouts' time and weekday texts and both calendar texts get white or
		// color_lock_gray together.
		if (isWhite) {
			mTime.setTextColor(getResources().getColor(R.color.white));
			mWeekText.setTextColor(getResources().getColor(R.color.white));
			mTimeBig.setTextColor(getResources().getColor(R.color.white));
			mWeekTextBig.setTextColor(getResources().getColor(R.color.white));
			mLunarCalendar.setTextColor(mResources.getColor(R.color.white));
			mGregorianCalendar.setTextColor(mResources.getColor(R.color.white));
		} else {
			mTime.setTextColor(getResources().getColor(
					R.color.color_lock_gray));
			mWeekText.setTextColor(getResources().getColor(
					R.color.color_lock_gray));
			mTimeBig.setTextColor(getResources().getColor(
					R.color.color_lock_gray));
			mWeekTextBig.setTextColor(getResources().getColor(
					R.color.color_lock_gray));
			mLunarCalendar.setTextColor(mResources
					.getColor(R.color.color_lock_gray));
			mGregorianCalendar.setTextColor(mResources
					.getColor(R.color.color_lock_gray));
		}
	}

	public void updateWeather() {
	}

	public void updateWeatherBottomLayout() {
		// mParams is null until initParams has run during onFinishInflate.
		mDateLayout.setLayoutParams(mParams);
		mDateBigLayout.setLayoutParams(mParams);
	}

	public void updateTime() {

		// Returning here keeps the unread count written by updateMessage on screen.
		if (mUnreadCount > 0) {
			return;
		}

		if (null == mLunarCalendar || null == mGregorianCalendar)
			return;

		String iseasterday = mUtil.getFormatTime(9);
		if (iseasterday != null) {
			iseasterday.equals("");
		}

		// getFormatTime(2) feeds the lunar view, 1 the Gregorian view, 0 both time views and 3
		// both weekday views.
		mLunarCalendar.setText(mUtil.getFormatTime(2));
		mGregorianCalendar.setText(mUtil.getFormatTime(1));
		// Copies the lunar text colour onto the Gregorian text, which undoes the red set by
		// updateMessage.
		mGregorianCalendar.setTextColor(mLunarCalendar.getTextColors());

		if (mTime == null)
			return;

		mTime.setText(mUtil.getFormatTime(0));
		mTimeBig.setText(mUtil.getFormatTime(0));

		if (iseasterday != null) {
			iseasterday.equals("");
		}

		mWeekText.setText(mUtil.getFormatTime(3));
		mWeekTextBig.setText(mUtil.getFormatTime(3));
	}

	public void setContainer(boolean set) {
		setContainer = set;
	}

	@Override
	public void onClick(View v) {
		// Both date layouts act alike: readMessage runs first, and then any unread count is
		// cleared and the clock is redrawn. weatherDetail logs an event and opens WeatherMain.
		switch (v.getId()) {
		case R.id.date_layout:
			readMessage();
			if (mUnreadCount > 0) {
				mUnreadCount = 0;
				updateTime();
			}
			break;
		case R.id.date_layoutBig:
			readMessage();
			if (mUnreadCount > 0) {
				mUnreadCount = 0;
				updateTime();
			}
			break;
		case R.id.weatherDetail:
			UmengManager.onEvent(mContext, 0, "2019");
			Intent intent = new Intent();
			intent.setClass(mContext, WeatherMain.class);
			mContext.startActivity(intent);
			break;
		case R.id.broadcast:
			readMessage();
			if (mUnreadCount > 0) {
				mUnreadCount = 0;
				updateTime();
			}
		default:
			break;
		}

	}

	/**
	 * With getGundongNewsState on, the small layout shows and the big one hides, and off gives the
	 * reverse. Any exception, including one from a missing bottom bar, is printed and swallowed.
	 */
	public void updateRecommendNewsInfo() {
		try {
			if (mSettingManager.getGundongNewsState()) {
				mDateBigLayout.setVisibility(View.GONE);
				mDateLayout.setVisibility(View.VISIBLE);
			} else {
				mDateBigLayout.setVisibility(View.VISIBLE);
				mDateLayout.setVisibility(View.GONE);
			}
			mBottomBar.resetRecommendView();
			mBottomBar.setBackgroundImg();
			updateTimeWeekTextsize(1, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void stopMessage() {
		if (null != mBottomBar) {
			mBottomBar.stopMessage();
		}
	}

	private boolean isReceiveMessage() {
		mUnreadCount = 0;
		return mUnreadCount > 0;
	}

	/**
	 * Shows the unread count in red in the Gregorian view and the see_unread_messages prompt in
	 * the lunar view; updateTime restores the colour later.
	 */
	public void updateMessage() {
		if (mLunarCalendar != null && mGregorianCalendar != null) {
			mGregorianCalendar.setText(String.valueOf(mUnreadCount));
			mGregorianCalendar.setTextColor(Color.RED);
			mLunarCalendar.setText(mContext
					.getString(R.string.see_unread_messages));
		}
	}

	/**
	 * With unread messages, it sends ACTION_SPEAK_START carrying a null message. Otherwise, if the
	 * voice app is not installed and getBaoduPositon is 0, it calls launchApp for the voice
	 * package, but only on channels outside the three listed ones. In the remaining case, the
	 * broadcast is sent only when speech is enabled and the ringer is in normal mode, and it
	 * carries a spoken message together with LauncherApplication.mWeatherCellIndex.
	 */
	public void readMessage() {
		UmengManager.onEvent(mContext, 0, "MessageCenter");
		Intent i = new Intent();
		i.setAction(InitializeService.ACTION_SPEAK_START);
		if (mUnreadCount > 0) {
			i.putExtra(InitializeService.EXTRA_MESSAGE, (String) null);
			mContext.sendBroadcast(i);
		} else {
			if (!AppManager.getInstance(mContext).getInstalledState(
					AppManager.PN_VOICEPLAER)
					&& LauncherSharedPreference.getInstance(mContext)
							.getBaoduPositon() == 0) {
				if (!getContext().getString(R.string.umeng_channel).contains(
						"小米")
						&& !getContext().getString(R.string.umeng_channel)
								.contains("华为")
						&& !getContext().getString(R.string.umeng_channel)
								.contains("vivo")) {
					AppManager
							.getInstance(mContext)
							.launchApp(mContext,
									AppManager.PN_VOICEPLAER);
				}
			} else if (mSettingManager.openSpeech()
					&& mSettingManager.isRingerModeNormal()) {
				// The message starts with the now_time string and the current time. When weather
				// record 0 exists, the city, the weather_today text, the condition text from
				// code2char and the temperature are added, joined by commas.
				String message = getContext().getString(R.string.now_time)
						+ mUtil.getFormatTime(0);
				mWeather = WeatherManager.getInstance(mContext)
						.queryWeatherRecord(0);
				if (mWeather != null) {
					message = message
							+ ","
							+ mWeather.cityName
							+ ","
							+ mContext.getString(R.string.weather_today)
							+ WeatherManager.getInstance(mContext).code2char(mWeather.code0)
							+ "," + mWeather.temp0;
				}
				i.putExtra(InitializeService.EXTRA_WEATHER_INDEX,
						LauncherApplication.mWeatherCellIndex);
				i.putExtra(InitializeService.EXTRA_MESSAGE, message);
				mContext.sendBroadcast(i);
			}
		}
	}

	@Override
	public boolean onLongClick(View v) {
		// Returns false, so a long press is not consumed here.
		return false;
	}

}
