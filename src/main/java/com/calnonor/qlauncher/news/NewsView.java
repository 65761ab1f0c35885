/*
 * Shows a launcher cell that alternates between a weather face and a news face, using a ViewPager
 * that holds one inflated page whose contents setCurTitle repaints for each face. A
 * self-rescheduling MSG_NEXT_PAGE message on a main-looper handler flips mCurrentPagePosition
 * between 0 (weather, 20 s) and 1 (news, 10 s). The same handler is handed to NewsManager.loadNews
 * with HANDLER_LOAD_DONE, and on that message it picks up the article list. Mode index 0 draws
 * into a RelativeLayout variant, while other modes draw into a LinearLayout variant and the bottom
 * caption. Tapping the cover layout can speak and vibrate, then opens the drawn article, a browser
 * or ToutiaoActivity, depending on the face and on preferences.
 */
package com.calnonor.qlauncher.news;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.common.model.ArticleModel;
import com.eldevan.common.news.ApiConfig;
import com.eldevan.common.news.NewsManager;
import com.eldevan.common.news.browser.WebBrowserMain;
import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.utils.BitmapUtil;
import com.eldevan.common.utils.FileUtils;
import com.eldevan.common.utils.PreferenceUtils;
import com.eldevan.newscenterlib.ArticleDetailActivity;
import com.eldevan.newscenterlib.Config;
import com.eldevan.newscenterlib.cache.MD5Lock;
import com.eldevan.newscenterlib.network.DownloadManager;
import com.eldevan.newscenterlib.weather.WeatherAttribute;
import com.eldevan.newscenterlib.weather.WeatherManager;
import com.eldevan.plugin.jar.beans.Plugin;
import com.umeng.analytics.MobclickAgent;
import com.calnonor.qlauncher.CellManager;
import com.calnonor.qlauncher.LauncherSharedPreference;
import com.calnonor.qlauncher.ModeManager;
import com.calnonor.qlauncher.R;
import com.calnonor.qlauncher.common.LocalSharedPreference;
import com.calnonor.qlauncher.ruyiMarket.common.StorageUtil;
import com.calnonor.qlauncher.service.InitializeService;
import com.calnonor.qlauncher.settings.SettingManager;
import com.calnonor.qlauncher.theme.ThemeManager;
import com.calnonor.qlauncher.tool.ImageUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click and long-click listener for the cover layout of its single page.
 */
public class NewsView extends LinearLayout implements View.OnClickListener, View.OnLongClickListener {

    /**
     * Message codes for mEventHandler; these four and MSG_NEXT_PAGE must stay distinct because one
     * handleMessage switch dispatches them all.
     */
    private static final int HANDLER_LOAD_START = 1;

    /**
     * Passed to NewsManager.loadNews together with the handler; receiving it re-reads the article
     * list and resets mCurrentNewsIndex.
     */
    private static final int HANDLER_LOAD_DONE = 2;

    /**
     * Carries the new article index in msg.obj as an Integer.
     */
    private static final int HANDLER_SET_CURRENT_ITEM = 3;

    private static final int HANDLER_LOAD_DATA = 4;

    /**
     * Set in initView from getContext(); it is null until onFinishInflate runs.
     */
    private Context mContext;

    private ViewPager mViewPager;

    /**
     * Pages backing the adapter; initViewPagerData fills it with exactly one view, the inflated
     * weather page.
     */
    private List<View> mViewsList;


    /**
     * Logical face, 0 for weather and 1 for news, toggled by MSG_NEXT_PAGE; it does not move the
     * ViewPager, which stays on its only page.
     */
    private int mCurrentPagePosition;

    /**
     * Index into mNewsList of the article drawn on the news face outside mode 0; reset to 0
     * whenever a new list arrives.
     */
    private int mCurrentNewsIndex;

    /**
     * The bottom caption shows either the caption text or the temperature outside mode 0, and mode
     * 0 hides it.
     */
    private TextView mTopView, mBottomView;

    private ImageView weatherIcon;
    private LinearLayout mWeatherLayout;
    private LinearLayout mCoverLayout;
    private boolean onlyShowWeather = false;

    /**
     * Article drawn most recently on the news face; onClick opens it when the cover is tapped on
     * face 1. Showing the weather face does not clear it.
     */
    private ArticleModel mOneData;
    private ImageView[] dots;
    private LinearLayout viewGroupDots;

    /**
     * Starts empty, so the news face shows the placeholder image until HANDLER_LOAD_DONE replaces
     * it with NewsManager's list.
     */
    private List<ArticleModel> mNewsList = new ArrayList<ArticleModel>();

    private ThemeManager mThemeManager;
    private Plugin mPlugin;
    /**
     * ViewPager切换速度
     */
    private int mPagerSwitchingSpeed = 10 * 1000;

    /**
     * 20000 ms, the time the weather face stays up; the news face uses the 10000 ms value above.
     */
    private int mPagerSwitchingSpeedDouble = 10 * 1000 * 2;

    /**
     * Its arg1 holds the face to show next.
     */
    private static final int MSG_NEXT_PAGE = 5;

    /**
     * inner event handler
     */
    private MyEventHandler mEventHandler = new MyEventHandler(getContext().getMainLooper());

    /**
     * Created in initView; HANDLER_LOAD_DONE checks it for null.
     */
    private NewsManager mNewsManager;

    /**
     * Pixel sizes from CellManager for the current mode; initView computes them before
     * initViewPagerData, which reads appIconSize.
     */
    int appIconSize, titleSize,topMargin;

    /**
     * Views of the layout used in mode index 0, found in the same inflated page as mWeatherLayout.
     */
    RelativeLayout mWeatherLayoutJijian;
    TextView mWeatherTitleJijian;
    ImageView mWeatherIconJijian;

    public NewsView(Context context) {
        super(context);
    }

    /**
     * Used by layout inflation; child views are looked up later, in onFinishInflate, once they
     * exist.
     */
    public NewsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * Child views exist only after inflation completes, so initView runs here and not in a
     * constructor.
     */
    @Override
    protected void onFinishInflate() {
        initView();
        super.onFinishInflate();
    }

    /**
     * Reschedules the rotation each time the view is attached. setShowData removes any pending
     * switch first, so this call and the one in initView never queue two timers.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        setShowData(true);
    }

    /**
     * Pauses the rotation while detached by removing the pending switch; other queued messages,
     * such as HANDLER_LOAD_DONE, still arrive.
     */
    @Override
    protected void onDetachedFromWindow() {
        mEventHandler.removeMessages(MSG_NEXT_PAGE);
        super.onDetachedFromWindow();
    }

    /**
     * Order matters here: sizes first, because initViewPagerData reads appIconSize; then the page
     * views, because setCurTitle writes into them; then the news load and the first scheduled
     * switch.
     */
    private void initView() {
        mContext = getContext();
        titleSize = CellManager.getInstance(mContext).resetTextSize(ModeManager.getInstance(mContext).getCurrentMode().getModeIndex());

        topMargin = CellManager.getInstance(mContext).getIconTopPadding(2);
        appIconSize = CellManager.getInstance(mContext).getAppIconSize(ModeManager.getInstance(mContext).getCurrentMode().getModeIndex());

        mViewPager = (ViewPager) findViewById(R.id.newsviewPager);
        // Asks the pager's ancestors not to intercept its touch events.
        mViewPager.requestDisallowInterceptTouchEvent(true);
        viewGroupDots = (LinearLayout) findViewById(R.id.dots_container);

        mTopView = (TextView) findViewById(R.id.topInfo);
        mBottomView = (TextView) findViewById(R.id.bottomInfo);
        // Sizes are in pixels: the top caption uses the general cell size for index 2, and the
        // bottom caption uses the mode's title size.
        mTopView.setTextSize(TypedValue.COMPLEX_UNIT_PX, FontManagerImpl.getInstance(getContext()).getCellGeneralSize(2));
        mBottomView.setTextSize(TypedValue.COMPLEX_UNIT_PX,titleSize);
        initViewPagerData();
        // Starts on the weather face; with only one page, setCurrentItem(0) just selects it.
        mCurrentPagePosition = 0;
        mViewPager.setCurrentItem(mCurrentPagePosition, true);
        // mNewsList is still empty at this point, so the first paint is the weather face.
        setCurTitle(mCurrentPagePosition);
        // Fills the news list and starts the weather/news rotation.
        mNewsManager = new NewsManager(mContext);
        mNewsManager.loadNews(mEventHandler, HANDLER_LOAD_DONE);
        setShowData(true);
    }

    /**
     * Schedules the next face switch, with the other face in arg1 and a longer wait on weather.
     * From face 0 it sends arg1 = 1 after 20000 ms; from face 1 it sends arg1 = 0 after 10000 ms.
     * Removing pending switches first keeps at most one in the queue.
     */
    private void setShowData(boolean showAnim) {
        mEventHandler.removeMessages(MSG_NEXT_PAGE);
        int what = (mCurrentPagePosition == 0) ? 1 : 0;
        Message msg = new Message();
        msg.arg1 = what;
        msg.what = MSG_NEXT_PAGE;
        if(mCurrentPagePosition==0){
            mEventHandler.sendMessageDelayed(msg, mPagerSwitchingSpeedDouble);
        }else{
            mEventHandler.sendMessageDelayed(msg, mPagerSwitchingSpeed);
        }
    }

    /**
     * Rebuilds the page list with one inflated weather page and attaches the adapter. An existing
     * list is cleared and reused, and setAdapter comes last because getCount reads mViewsList.
     */
    private void initViewPagerData() {
        if (mViewsList == null) {
            mViewsList = new ArrayList<View>();
        } else {
            mViewsList.clear();
        }

        // Inflated without a parent; children still get layout params from their XML parents, and
        // the casts below rely on that.
        View weatherView = LayoutInflater.from(mContext).inflate(R.layout.news_view_weather, null);
        mCoverLayout = (LinearLayout) weatherView.findViewById(R.id.coverLayout);
        weatherIcon = (ImageView) weatherView.findViewById(R.id.weatherIcon);
        mWeatherLayout = (LinearLayout) weatherView.findViewById(R.id.weatherLayout);
        // The cast requires weatherIcon's parent in the layout to be a LinearLayout. The params
        // are changed in place before the page is attached, so its first layout pass uses them.
        LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) weatherIcon.getLayoutParams();
        p.height=p.width=appIconSize;
        p.gravity=Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        p.topMargin=CellManager.getInstance(mContext).getIconTopPadding(2);
        weatherView.setTag(0);
        // Taps and long presses on the cover reach this view's onClick and onLongClick, which
        // match on R.id.coverLayout.
        mCoverLayout.setOnClickListener(this);
        mCoverLayout.setOnLongClickListener(this);

        mWeatherLayoutJijian=(RelativeLayout)weatherView.findViewById(R.id.weatherLayoutJijian);
        mWeatherIconJijian=(ImageView) weatherView.findViewById(R.id.weatherIconJijian);
        mWeatherTitleJijian = (TextView) weatherView.findViewById(R.id.weatherTitleJijian);
        RelativeLayout.LayoutParams p1 = (RelativeLayout.LayoutParams) mWeatherIconJijian.getLayoutParams();
        p1.height=p1.width=appIconSize;
        // The icon's left margin uses getIconTopPadding for the current mode index, not the fixed
        // index 2 used above, and the same value pads the title text on the left.
        int leftMargin = p1.leftMargin = CellManager.getInstance(mContext).getIconTopPadding(ModeManager.getInstance(mContext).getCurrentMode().getModeIndex());
        mWeatherTitleJijian.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        mWeatherTitleJijian.setPadding(leftMargin,0,0,0);
        mWeatherTitleJijian.setTextSize(TypedValue.COMPLEX_UNIT_PX,titleSize);

        mViewsList.add(weatherView);

        mViewPager.setAdapter(adapter);
    }

    /**
     * data adapter
     */
    PagerAdapter adapter = new PagerAdapter() {

        // The count follows mViewsList, which is 1 once initViewPagerData has run. The adapter
        // field is initialized during construction, so it already exists when onFinishInflate
        // calls setAdapter.
        @Override
        public int getCount() {
            return mViewsList.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Each page is its own key: instantiateItem returns the view it adds, so an identity
            // comparison matches them.
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(View arg0, int arg1, Object arg2) {
            // The bounds check keeps a stale position from failing after initViewPagerData clears
            // and refills the list.
            if (mViewsList != null && mViewsList.size() > arg1) {
                ((ViewPager) arg0).removeView(mViewsList.get(arg1));
            }
        }

        @Override
        public Object instantiateItem(View arg0, int arg1) {
            ((ViewPager) arg0).addView(mViewsList.get(arg1), 0);
            // Adds the page at child index 0 of the pager and returns the view as its key.
            return mViewsList.get(arg1);
        }
    };

    /**
     * Gives the first page a click listener that starts ToutiaoActivity; every pass sets it on
     * that same page, so a single listener stays in effect. The list must not be empty.
     */
    private void initClickImgVListener(){
        for(int i=0; i< 2; i++){
            mViewsList.get(0).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, ToutiaoActivity.class);
                    mContext.startActivity(intent);
                }
            });
        }
    }

    /**
     * Repaints through setCurTitle. The face drawn still depends on mCurrentPagePosition; passing
     * 0 only lowers the article-count check to one article.
     */
    public void updateWeatherView() {
        setCurTitle(0);
    }

    /**
     * Paints the current face into whichever layout variant the mode uses. The face is chosen by
     * mCurrentPagePosition; the position argument appears only in the news-list size check.
     */
    private void setCurTitle(int position) {
        // params fills the parent with no margins and goes with a theme background; params1 adds a
        // half-cell margin on every side and goes with the built-in backgrounds.
        int margin=(int)mContext.getResources().getDimension(R.dimen.cell_margin_half);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params1.rightMargin= margin;
        params1.leftMargin=margin;
        params1.topMargin=margin;
        params1.bottomMargin=margin;
        mThemeManager = ThemeManager.getInstance(mContext.getApplicationContext());
        mPlugin = mThemeManager.getCurrentThemePlugin();
        WeatherAttribute weatherAttribute;
        // Weather record 0. When it is null, or when the web-weather preference is set, the sunny
        // icon and default background are used instead of record data.
        weatherAttribute = WeatherManager.getInstance(mContext).queryWeatherRecord(0);
        mBottomView.setText("新闻天气");
        // Mode index 0 shows the RelativeLayout variant and hides mWeatherLayout and the bottom
        // caption. Other modes draw into mWeatherLayout and mBottomView without changing
        // visibility here.
        if(ModeManager.getInstance(mContext).getCurrentMode().getModeIndex()==0){
            mWeatherLayout.setVisibility(GONE);
            mBottomView.setVisibility(GONE);
            mWeatherLayoutJijian.setVisibility(VISIBLE);
            mWeatherTitleJijian.setText("新闻天气");
            if (mCurrentPagePosition == 0) {
                weatherIcon.setBackgroundDrawable(null);
                if (weatherAttribute == null || PreferenceUtils.getInstance(mContext).getWeatherUseWeb()) {
                    mWeatherIconJijian.setImageBitmap(StorageUtil.readBitMap(mContext, R.drawable.icon_weather_sunny));
                    try {
                        // A theme plugin's weather background is used when it returns one.
                        // Otherwise, or when the theme call throws, the built-in background is
                        // used.
                        if (mPlugin != null) {
                            Drawable bg = mThemeManager.getWeatherViewBg();
                            if (bg != null) {
                                mWeatherLayoutJijian.setBackgroundDrawable(bg);
                            } else {
                                mWeatherLayoutJijian.setBackgroundResource(R.drawable.cell_bg_05);
                            }
                        } else {
                            mWeatherLayoutJijian.setBackgroundResource(R.drawable.cell_bg_05);
                        }
                    } catch (Exception ex) {
                        mWeatherLayoutJijian.setBackgroundResource(R.drawable.cell_bg_05);
                    }
                } else {
                    // Shows the temperature text, plus the icon and background mapped from code0
                    // through code2char.
                    mWeatherTitleJijian.setText(weatherAttribute.temp0);
                    mWeatherIconJijian.setImageBitmap(StorageUtil.readBitMap(mContext, WeatherManager.getInstance(mContext).getCurrentWeatherIcon(WeatherManager.getInstance(mContext).code2char(weatherAttribute.code0))));
                    try {
                        if (mPlugin != null) {
                            Drawable bg = mThemeManager.getWeatherViewBg();
                            if (bg != null) {
                                mWeatherLayoutJijian.setBackgroundDrawable(bg);
                            } else {
                                mWeatherLayoutJijian.setBackgroundResource(WeatherManager.getInstance(mContext).getCurrentWeatherBg(WeatherManager.getInstance(mContext).code2char(weatherAttribute.code0)));
                            }
                        } else {
                            mWeatherLayoutJijian.setBackgroundResource(WeatherManager.getInstance(mContext).getCurrentWeatherBg(WeatherManager.getInstance(mContext).code2char(weatherAttribute.code0)));
                        }
                    } catch (Exception ex) {
                        mWeatherLayoutJijian.setBackgroundResource(WeatherManager.getInstance(mContext).getCurrentWeatherBg(WeatherManager.getInstance(mContext).code2char(weatherAttribute.code0)));
                    }
                }
            } else {
                weatherIcon.setBackgroundResource(R.drawable.shape);
                try {
                    // For the news face position is normally 1, so at least two articles are
                    // needed; with just one, the placeholder is drawn.
                    if (mNewsList != null && mNewsList.size() > 0 && mNewsList.size()>position) {
                        // In mode 0 the news face always draws the first article, not the one at
                        // mCurrentNewsIndex.
                        mOneData = mNewsList.get(0);
                        // A null icon, an empty one or the literal text "null" counts as no icon
                        // and gets the placeholder.
                        if (mOneData.getArticleIcon() != null
                                && mOneData.getArticleIcon().length() != 0 && !mOneData.getArticleIcon().equals("null")) {
                            if (mOneData.getArticleIcon().startsWith("http://")) {
                                String imgUrl = mOneData.getArticleIcon();
                                if (imgUrl.contains("_1024")) {
                                    imgUrl = imgUrl.replace("_1024", "_320");
                                } else if (imgUrl.contains("_640")) {
                                    imgUrl = imgUrl.replace("_640", "_320");
                                }
                                BitmapUtil.getImageDrawable(mContext, null, mWeatherIconJijian, imgUrl);
                            } else {
                                // Any other value is appended to the uploads base URL as a
                                // relative path.
                                BitmapUtil.getImageDrawable(mContext, null, mWeatherIconJijian, "http://newscenter.example/public/Uploads/" +  mOneData.getArticleIcon());
                            }
                        } else {
                            mWeatherIconJijian.setImageBitmap(StorageUtil.readBitMap(mContext, R.drawable.launcher_news_pic));
                        }
                    } else {
                        mWeatherIconJijian.setImageBitmap(StorageUtil.readBitMap(mContext, R.drawable.launcher_news_pic));
                    }
                } catch (Exception ex1) {
                    ex1.printStackTrace();
                }
                try {
                    if (mPlugin != null) {
                        Drawable bg = mThemeManager.getWeatherViewBg();
                        if (bg != null) {
                            mWeatherLayoutJijian.setBackgroundDrawable(bg);
                        } else {
                            mWeatherLayoutJijian.setBackgroundResource(R.drawable.cell_bg_05);
                        }
                    } else {
                        mWeatherLayoutJijian.setBackgroundResource(R.drawable.cell_bg_05);
                    }
                } catch (Exception ex) {
                    mWeatherLayoutJijian.setBackgroundResource(R.drawable.cell_bg_05);
                }
            }
        }else {
            if (mCurrentPagePosition == 0) {
                weatherIcon.setBackgroundDrawable(null);
                if (weatherAttribute == null || PreferenceUtils.getInstance(mContext).getWeatherUseWeb()) {
                    weatherIcon.setImageBitmap(ImageUtil.readBitMap(mContext, R.drawable.icon_weather_sunny));
                    try {
                        if (mPlugin != null) {
                            Drawable bg = mThemeManager.getWeatherViewBg();
                            if (bg != null) {
                                // With a theme background the caption's own background is cleared
                                // and the layout fills its parent with no margins.
                                mWeatherLayout.setBackgroundDrawable(bg);
                                mBottomView.setBackgroundDrawable(null);
                                mWeatherLayout.setLayoutParams(params);
                            } else {
                                mWeatherLayout.setLayoutParams(params1);
                                mWeatherLayout.setBackgroundResource(R.drawable.weather_bg_sunny);
                            }
                        } else {
                            mWeatherLayout.setLayoutParams(params1);
                            mWeatherLayout.setBackgroundResource(R.drawable.weather_bg_sunny);
                        }
                    } catch (Exception ex) {
                        mWeatherLayout.setLayoutParams(params1);
                        mWeatherLayout.setBackgroundResource(R.drawable.weather_bg_sunny);
                    }
                } else {
                    // Icon and background both come from code0 through code2char, and the caption
                    // shows temp0.
                    weatherIcon.setImageBitmap(StorageUtil.readBitMap(mContext, WeatherManager.getInstance(mContext).getCurrentWeatherIcon(WeatherManager.getInstance(mContext).code2char(weatherAttribute.code0))));
                    if (mCurrentPagePosition == 0) {
                        mBottomView.setText(weatherAttribute.temp0);
                    }
                    try {
                        if (mPlugin != null) {
                            Drawable bg = mThemeManager.getWeatherViewBg();
                            if (bg != null) {
                                mWeatherLayout.setBackgroundDrawable(bg);
                                mBottomView.setBackgroundDrawable(null);
                                mWeatherLayout.setLayoutParams(params);
                            } else {
                                mWeatherLayout.setLayoutParams(params1);
                                mWeatherLayout.setBackgroundResource(WeatherManager.getInstance(mContext).getCurrentWeatherBg(WeatherManager.getInstance(mContext).code2char(weatherAttribute.code0)));
                            }
                        } else {
                            mWeatherLayout.setLayoutParams(params1);
                            mWeatherLayout.setBackgroundResource(WeatherManager.getInstance(mContext).getCurrentWeatherBg(WeatherManager.getInstance(mContext).code2char(weatherAttribute.code0)));
                        }
                    } catch (Exception ex) {
                        mWeatherLayout.setLayoutParams(params1);
                        mWeatherLayout.setBackgroundResource(WeatherManager.getInstance(mContext).getCurrentWeatherBg(WeatherManager.getInstance(mContext).code2char(weatherAttribute.code0)));
                    }
                }
            } else {
                weatherIcon.setBackgroundResource(R.drawable.shape);
                try {

                    if (mNewsList != null && mNewsList.size() > 0 && mNewsList.size()>position) {
                        // Uses mCurrentNewsIndex, which a reload resets to 0 and
                        // HANDLER_SET_CURRENT_ITEM sets. Any exception in this block, including
                        // one from get, is caught and logged below.
                        mOneData = mNewsList.get(mCurrentNewsIndex);
                        if (mOneData.getArticleIcon() != null
                                && mOneData.getArticleIcon().length() != 0 && !mOneData.getArticleIcon().equals("null")) {
                            if (mOneData.getArticleIcon().startsWith("http://")) {
                                String imgUrl = mOneData.getArticleIcon();
                                if (imgUrl.contains("_1024")) {
                                    imgUrl = imgUrl.replace("_1024", "_320");
                                } else if (imgUrl.contains("_640")) {
                                    imgUrl = imgUrl.replace("_640", "_320");
                                }
                                BitmapUtil.getImageDrawable(mContext, null, weatherIcon, imgUrl);
                            } else {
                                BitmapUtil.getImageDrawable(mContext, null, weatherIcon, "http://newscenter.example/public/Uploads/" +  mOneData.getArticleIcon());
                            }
                        } else {
                            weatherIcon.setImageBitmap(ImageUtil.readBitMap(mContext, R.drawable.launcher_news_pic));
                        }
                    } else {
                        weatherIcon.setImageBitmap(ImageUtil.readBitMap(mContext, R.drawable.launcher_news_pic));
                    }
                } catch (Exception ex1) {
                    ex1.printStackTrace();
                }
                // Outside mode 0 the news face uses the sunny weather background unless the theme
                // supplies one.
                try {
                    if (mPlugin != null) {
                        Drawable bg = mThemeManager.getWeatherViewBg();
                        if (bg != null) {
                            mWeatherLayout.setBackgroundDrawable(bg);
                            mBottomView.setBackgroundDrawable(null);
                            mWeatherLayout.setLayoutParams(params);
                        } else {
                            mWeatherLayout.setLayoutParams(params1);
                            mWeatherLayout.setBackgroundResource(R.drawable.weather_bg_sunny);
                        }
                    } else {
                        mWeatherLayout.setLayoutParams(params1);
                        mWeatherLayout.setBackgroundResource(R.drawable.weather_bg_sunny);
                    }
                } catch (Exception ex) {
                    mWeatherLayout.setLayoutParams(params1);
                    mWeatherLayout.setBackgroundResource(R.drawable.weather_bg_sunny);
                }
            }
        }
    }


    /**
     * Handles taps on the cover: analytics event, optional speech and vibration, then opens
     * content that depends on the face shown and on a preference.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.coverLayout: {
                // Records an analytics event through MobclickAgent before doing anything else.
                MobclickAgent.onEvent(mContext, "2020_新闻天气");
                CharSequence cs;
                if(v.getId()==R.id.weatherLayoutJijian){
                    cs= mWeatherTitleJijian.getText();
                }else{
                    cs = mBottomView.getText();
                }
                SettingManager settingManager = SettingManager.getInstance(mContext);
                // Speech needs both the speech setting and normal ringer mode; the news cell title
                // is broadcast to InitializeService's speak action with weather index 0.
                if (settingManager.openSpeech()) {
                    boolean normalMode = settingManager.isRingerModeNormal();
                    if (normalMode) {
                        String text =mContext.getString(R.string.cell_title_news);
                        if (text != null) {
                            Intent i = new Intent();
                            i.setAction(InitializeService.ACTION_SPEAK_START);
                            i.putExtra(InitializeService.EXTRA_WEATHER_INDEX, 0);
                            i.putExtra(InitializeService.EXTRA_MESSAGE, text);
                            mContext.sendBroadcast(i);
                        }
                    }
                }

                // Vibrates for 100 ms when vibration is enabled.
                Boolean vibrateMode = settingManager.isVibrate();
                if (vibrateMode) {
                    //Vibrating
                    Vibrator vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
                    vibrator.vibrate(100);
                }

                // On the news face, a drawn article opens in detail. mOneData stays set once any
                // article has been drawn, so this path is taken from then on.
                if (mCurrentPagePosition == 1) {
                    if (mOneData != null) {
                        toArticleDetai(mOneData);
                    } else {
                        // A true preference opens WebBrowserMain at the news site URL; false opens
                        // ToutiaoActivity.
                        boolean newStatus = LauncherSharedPreference.getInstance(mContext).geNewsUseNewOrigianlState();
                        if (newStatus) {
                            Intent intent = new Intent();
                            intent.setClass(mContext, WebBrowserMain.class);
                            intent.putExtra(WebBrowserMain.EXTRA_URL, "http://news.example");
                            mContext.startActivity(intent);
                        } else {
                            Intent intent = new Intent();
                            int newsState = PreferenceUtils.getInstance(mContext).getNewsState();
                            intent.setClass(mContext, ToutiaoActivity.class);
                            mContext.startActivity(intent);
                        }
                    }
                } else {
                    // Same choice as on the news face when no article has been drawn.
                    boolean newStatus = LauncherSharedPreference.getInstance(mContext).geNewsUseNewOrigianlState();
                    if (newStatus) {
                        Intent intent = new Intent();
                        intent.setClass(mContext, WebBrowserMain.class);
                        intent.putExtra(WebBrowserMain.EXTRA_URL, "http://news.example");
                        mContext.startActivity(intent);
                    } else {
                        Intent intent = new Intent();
                        int newsState = PreferenceUtils.getInstance(mContext).getNewsState();
                        intent.setClass(mContext, ToutiaoActivity.class);
                        mContext.startActivity(intent);
                    }
                }
            }
            break;
        }
    }

    /**
     * Opens one article. Links on a few listed hosts, or a specific author value, go through
     * ApiConfig.loadUrl with an image URL; every other article, and a null one, goes to
     * ArticleDetailActivity.
     */
    private void toArticleDetai(ArticleModel data) {
        if (data != null
                && (
                data.getLink().contains("liwugood.com")
                        || data.getLink().contains("iphone.myzaker.com")
                        || data.getLink().contains("mp.weixin")
                        || (data.getAuthor() != null && data.getAuthor().equals("新华网")))) {

            String imgUrl = "";
            // A logo starting with http is used as it is; otherwise it is appended to the uploads
            // base URL.
            if (data.getArticleLogo().startsWith("http")) {
                imgUrl = data.getArticleLogo();
            } else {
                imgUrl = "http://newscenter.example/public/Uploads/" + data.getArticleLogo();
            }

            //写入读过的文章列表
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                // Only when external storage is mounted: writes an empty file named by the MD5 of
                // the article id into the channel's cache folder, and only if that file does not
                // already exist.
                if(FileUtils.isExist(Config.CHANNELSCACHE_CONTENT + "/" + data.getChannelId(), MD5Lock.getMD5(data.getId()))==null){
                    DownloadManager.writeToFile("", Config.CHANNELSCACHE_CONTENT + "/" + data.getChannelId() + "/" + MD5Lock.getMD5(data.getId()));
                }
            }
            // Passes the detail title, link, id and image URL, two flags set to true, and the
            // stored ad-list string.
            ApiConfig.loadUrl(mContext, mContext.getString(R.string.detail),
                    data.getLink(), data.getId(), imgUrl,
                    true, true, new LocalSharedPreference(mContext).getNotShowAdListStr());

        } else {
            // The model is passed as the parcelable "article", with EXTRA_FROM set to true.
            Intent intent = new Intent(mContext, ArticleDetailActivity.class);
            Bundle b = new Bundle();
            b.putParcelable("article", data);
            intent.putExtras(b);
            intent.putExtra(WebBrowserMain.EXTRA_FROM, true);
            mContext.startActivity(intent);
        }
    }

    /**
     * A long press on the cover is consumed without starting anything, and because true is
     * returned the touch is not also handled as a click. Other views return false.
     */
    @Override
    public boolean onLongClick(View v) {
        if (v.getId() == R.id.coverLayout) {

            return true;
        }
        return false;
    }

    public void unBindService() {
    }

    /**
     * Bound to the main looper in the field initializer, so the setCurTitle calls made here touch
     * views on the UI thread. getContext() already works there because field initializers run
     * after the View constructor has stored the context.
     */
    private class MyEventHandler extends Handler {

        public MyEventHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_LOAD_DATA:
                    break;
                case HANDLER_SET_CURRENT_ITEM:
                    // msg.obj must be an Integer; any other type throws ClassCastException, and
                    // null throws NullPointerException on unboxing.
                    mCurrentNewsIndex = (Integer) msg.obj;
                    break;
                case HANDLER_LOAD_START:
                    break;
                case HANDLER_LOAD_DONE:
                    // Takes NewsManager's list and restarts at the first article. It repaints at
                    // once only on the news face; on the weather face, the next switch picks up
                    // the new list.
                    if (mNewsManager != null) {
                        mNewsList = mNewsManager.getNewsList();
                    }
                    mCurrentNewsIndex = 0;
                    if (mCurrentPagePosition == 1) {
                        setCurTitle(mCurrentPagePosition);
                    }

                    break;
                case MSG_NEXT_PAGE:
                    // Takes the face from arg1, repaints it, then schedules the switch back. This
                    // self-chaining is the rotation loop, and onDetachedFromWindow stops it by
                    // removing the pending message.
                    mCurrentPagePosition = msg.arg1;
                    setCurTitle(mCurrentPagePosition);
                    setShowData(true);
                    break;
                default:

                    break;
            }
        }
    }
}
