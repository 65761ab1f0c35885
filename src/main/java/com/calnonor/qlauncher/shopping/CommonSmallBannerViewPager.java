/*
 * A FrameLayout that shows an auto-rotating ad banner with a title and dot indicators.
 * getBannerViewPagerData loads and sorts ads on a worker thread, then posts them to a main-looper
 * Handler, which stores them in the static list and builds the pager. The pager holds n+2 pages: a
 * copy of the last ad in front and a copy of the first ad at the end. When a swipe lands on a
 * copy, the pager snaps back without animation to the matching real page, so the banner loops
 * without end. Page changes update mCurrentPagePosition, the dots and the title, and they schedule
 * MSG_NEXT_PAGE five seconds later. Attaching and detaching the view resume and cancel that
 * schedule.
 */
package com.calnonor.qlauncher.shopping;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldevan.common.news.ApiConfig;
import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.common.utils.BitmapUtil;
import com.calnonor.qlauncher.R;
import com.calnonor.qlauncher.common.LocalSharedPreference;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CommonSmallBannerViewPager extends FrameLayout {
	/**
	 * Holds one ImageView per pager page: n ads give n+2 views, and an empty ad list still gives 3
	 * placeholder views built for index 0.
	 */
	private List<View> mRecentBirthdayViews;
	/**
	 * The pager found in this instance's own layout.
	 */
	private ViewPager mVPageRecentBirthday;
	/**
	 * Pager index of the current real page, in 1..n; it stays 0 until the first selection, and
	 * onAttachedToWindow uses that to skip scheduling.
	 */
	private int mCurrentPagePosition;
	private static final int PAGERSWITCHINGSPEED = 5000; // 轮播时间
	private FrameLayout mRecentBirthdayLayout;
	private Context mContext;
	/**
	 * Bound to the main looper, so the message from the loader thread is handled on the UI thread.
	 */
	private final MyHandler mMyHandler = new MyHandler(Looper.getMainLooper());
	/**
	 * Set on each page change; the idle branch of onPageScrollStateChanged acts only while it is
	 * true and then clears it.
	 */
	private boolean mIsChanged = false;
	/**
	 * Static and shared by all instances. getBannerViewPagerData replaces it on the main thread
	 * once the background load is done.
	 */
	public static List<GiftMainAdModel> mBirthdayPresentList = new ArrayList<GiftMainAdModel>();
	/**
	 * Lets the first onPageSelected run the idle handling directly, which sets the first title and
	 * starts rotation.
	 */
	private boolean mViewPagerFrist = true;
	/**
	 * One dot per real ad; the dot index is the pager position minus 1.
	 */
	private ImageView[] dots;
	private LinearLayout viewGroupDots;
	private TextView mAdvertTitle;

	private NewAppModel newAppModelCurrent;

	private Resources mResources;

	private HeightManager mHeightManager;
	private FontManagerImpl mFontManagerImpl;

	private static final int MSG_LOAD_DATA_END = 1;
	private static final int MSG_NEXT_PAGE = 2;

	/**
	 * The views are built ahead of time, so instantiateItem only attaches the stored view and
	 * returns it as the page key, which isViewFromObject compares by identity.
	 */
	PagerAdapter adapter = new PagerAdapter() {
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public int getCount() {
			return mRecentBirthdayViews.size();
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(mRecentBirthdayViews
					.get(position));
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(mRecentBirthdayViews.get(position),
					0);
			return mRecentBirthdayViews.get(position);
		}
	};

	public CommonSmallBannerViewPager(Context context) {
		super(context);
		initView(context);
	}

	public CommonSmallBannerViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public CommonSmallBannerViewPager(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initView(context);

	}

	/**
	 * 初始化布局和控件
	 */
	private void initView(Context context) {
		mContext = context;
		LayoutInflater.from(context)
				.inflate(R.layout.gift_ad, this);
		mHeightManager = HeightManager.getInstance(getContext());
		mFontManagerImpl = FontManagerImpl.getInstance(getContext());
		mResources = mContext.getResources();

		mRecentBirthdayLayout = (FrameLayout) findViewById(R.id.recent_birthday_layout);
		mRecentBirthdayLayout.getLayoutParams().height = (int) mHeightManager
				.getLeleAdBarHeight(HeightManager.LELE_MODE.Parent);

		int adHeadSize = mFontManagerImpl
				.getLeleListTitleSize(HeightManager.LELE_MODE.Parent);
		mVPageRecentBirthday = (ViewPager) findViewById(R.id.recent_birthday);

		// 请求父容器不要拦截 ViewPager 的触摸事件
		mVPageRecentBirthday.requestDisallowInterceptTouchEvent(true);

		viewGroupDots = (LinearLayout) findViewById(R.id.dots_container);

		mAdvertTitle = (TextView) findViewById(R.id.textview_recommand_title);
		mAdvertTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, adHeadSize);

		int padding = HeightManager.getInstance(mContext)
				.getLeleViewHeight20();
		mAdvertTitle.setPadding(padding, 0, padding, padding);

	}

	/**
	 * 初始化轮播条
	 */
	private void initBannerView() {
		initViewPager();
		// Position 1 is the first real ad; moving there from 0 fires onPageSelected(1), which
		// starts the title and rotation through mViewPagerFrist.
		mVPageRecentBirthday.setCurrentItem(1, true);
	}

	/**
	 * 初始化轮播条对应的布局文件
	 */
	private void initViewPager() {
		mRecentBirthdayViews = new ArrayList<View>();
		// At least one dot and one real slot exist even when no ads are loaded.
		int dotView = 1;
		if (mBirthdayPresentList != null && mBirthdayPresentList.size() > 0) {
			dotView = mBirthdayPresentList.size();
		}
		dots = new ImageView[dotView];
		int dotSize = 10;
		if (mResources != null) {
			// getDimension returns pixels as a float, truncated here; the margins below are raw
			// pixels.
			dotSize = (int) mResources.getDimension(R.dimen.news_dot_size); // 小圆点的大小
		}
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				dotSize, dotSize);
		layoutParams.setMargins(4, 3, 4, 3);// 小圆点间隔
		viewGroupDots.removeAllViews();
		// Example with ads A, B, C (n = 3): the views become [C, A, B, C, A] at positions 0..4,
		// the dots are 0..2, and positions 1..3 are the real pages.
		addBannerVie(dotView - 1);
		for (int i = 0; i < dotView; i++) {
			addBannerVie(i);
			addBannerVieDot(i, layoutParams);
		}
		addBannerVie(0);
		// The adapter is attached only after the view list is complete, because getCount reads it
		// directly.
		mVPageRecentBirthday.setAdapter(adapter);
		mVPageRecentBirthday.setOnPageChangeListener(pageChangeListener);
	}

	/**
	 * 设置广告标题的字体大小
	 * 
	 * @param adHeadSize
	 *            字体的大小
	 */
	public void setAdTextSzie(int adHeadSize) {
		mAdvertTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, adHeadSize);
	}

	/**
	 * 在后台线程中获取广告数据
	 */
	public synchronized void getBannerViewPagerData(final String tag,
			final ShopUtil shopUtil) {
		// The list is static, so clearing it affects every instance; until the handler delivers
		// new data, addBannerVie and setCurTitle see it empty. synchronized locks only this
		// instance.
		if (mBirthdayPresentList != null && mBirthdayPresentList.size() > 0) {
			mBirthdayPresentList.clear();
		}

		new Thread(new Runnable() {

			@Override
			public void run() {
				// shopUtil only has to be non-null; getAdInfo is called statically with this
				// view's context.
				if (shopUtil != null) {
					List<GiftMainAdModel> list = ShopUtil.getAdInfo(mContext);

					// When no ads come back, no message is sent and the banner is left as it was.
					if (list != null
							&& list.size() > 0) {

						// The sort order here becomes the page order and the dot order.
						GiftMainAdModel.TypeSort typeSort = new GiftMainAdModel.TypeSort();
						Collections.sort(list, typeSort);
						mMyHandler.obtainMessage(MSG_LOAD_DATA_END, list).sendToTarget();
					}
				}

			}

		}).start();

	}

	/**
	 * 增加一张轮播图片到图片集合
	 * 
	 * @param index
	 */
	private void addBannerVie(final int index) {
		ImageView imageView = new ImageView(mContext);
		// The tag is the ad index, not the pager position.
		imageView.setTag(index);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		String picUrl = null;
		GiftMainAdModel model = null;
		if (mBirthdayPresentList != null && mBirthdayPresentList.size() > 0) {
			// index must be in 0..size-1; initViewPager passes only 0..n-1.
			model = mBirthdayPresentList.get(index);
			picUrl = model.picture;
		}
		final GiftMainAdModel ad = model;
		BitmapUtil.setGiftBackground(mContext, imageView, picUrl, index, 0, 0);
		imageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A type-3 ad with an html5 link opens that link through ApiConfig.loadUrl,
				// passing the stored not-show-ad list string; any other click, including
				// placeholder pages, goes to doClickAction.
				if (ad != null && ad.type == 3 && ad.html5 != null) {
					ApiConfig.loadUrl(mContext,  ad.tagName, ad.html5, null, null, false, false, new LocalSharedPreference(mContext).getNotShowAdListStr());
				} else {
					doClickAction();
				}
			}
		});
		mRecentBirthdayViews.add(imageView);

	}

	/**
	 * 设置点击广告时要打开的应用
	 * 
	 * @param newAppModel
	 */
	public void addNewAppModel(NewAppModel newAppModel) {
		// Read only when a page is clicked, so it can be set before or after the banner is built.
		newAppModelCurrent = newAppModel;
	}

	/**
	 * 增加小圆点到布局文件
	 * 
	 * @param index
	 * @param layoutParams
	 */
	private void addBannerVieDot(final int index, LinearLayout.LayoutParams layoutParams) {
		ImageView imageView = new ImageView(mContext);
		imageView.setLayoutParams(layoutParams);
		dots[index] = imageView;
		dots[index].setTag(index);
		// The first dot starts highlighted to match the start at position 1.
		if (index == 0) {
			dots[index].setBackgroundResource(R.drawable.newscenter_dotc);
		} else {
			dots[index].setBackgroundResource(R.drawable.newscenter_dotn);
		}
		viewGroupDots.addView(dots[index]);
	}

	/**
	 * 设置当前标题。
	 */
	private void setCurTitle(int imagPagerIndex) {
		// imagPagerIndex is a real ad index (position minus 1); if it is out of range for either
		// list, the title is left unchanged.
		if (mRecentBirthdayViews != null && mRecentBirthdayViews.size() > 0
				&& mRecentBirthdayViews.size() > imagPagerIndex) {
			if (mBirthdayPresentList != null
					&& mBirthdayPresentList.size() > 0
					&& mBirthdayPresentList.size() > imagPagerIndex) {
				GiftMainAdModel currentAdvertModel = mBirthdayPresentList
						.get(imagPagerIndex);
				mAdvertTitle.setText(currentAdvertModel.tagName);
			}
		}
	}

	/**
	 * 打开当前应用的详情页。
	 */
	private void doClickAction() {
		// Without a package name a click does nothing; otherwise an app detail page is opened for
		// that package.
		if (newAppModelCurrent != null && newAppModelCurrent.appPn != null
				&& newAppModelCurrent.appPn.length() != 0) {
			String urlStr = "http://a.app.qq.com/o/simple.jsp?pkgname="
					+ newAppModelCurrent.appPn;
			ApiConfig.toAppDetailWeb(mContext, "应用详情", urlStr,
					newAppModelCurrent.appPn);
		}
	}

	private class MyHandler extends Handler {

		public MyHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_LOAD_DATA_END:
				// Replaces the shared list on the UI thread, then rebuilds views, adapter and
				// listener from it.
				mBirthdayPresentList = (List<GiftMainAdModel>) msg.obj;
				initBannerView();
				break;
			case MSG_NEXT_PAGE:
				mIsChanged = true;
				// arg1 is the next pager position. Example with n = 3 at position 3: the target is
				// 4, the copy of A. onPageSelected maps it to 1, and the idle handler jumps there
				// without animation.
				mVPageRecentBirthday.setCurrentItem(msg.arg1);
				break;
			}
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Rotation resumes only if the banner was built and a page was already selected.
		if (mRecentBirthdayViews != null && mCurrentPagePosition > 0) {
			mMyHandler.removeMessages(MSG_NEXT_PAGE);
			Message msg = mMyHandler.obtainMessage(
					MSG_NEXT_PAGE, mCurrentPagePosition + 1, 0);
			mMyHandler.sendMessageDelayed(msg, PAGERSWITCHINGSPEED);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Only pending page advances are dropped; a pending load message still builds the banner.
		mMyHandler.removeMessages(MSG_NEXT_PAGE);
		super.onDetachedFromWindow();
	}

	// 控件被手动滑动更改页面的监听
	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
		// ViewPager 切换后会回调
		@Override
		public void onPageSelected(int curPageIndex) {
			mIsChanged = true;
			// 更新圆点,首尾两页为假的viewpager数据,所以index多加1个
			if (curPageIndex > (adapter.getCount() - 2)) {
				mCurrentPagePosition = 1;
			} else if (curPageIndex < 1) {
				mCurrentPagePosition = adapter.getCount() - 2;
			} else {
				mCurrentPagePosition = curPageIndex;
			}
			int showPoint = mCurrentPagePosition - 1;
			dots[showPoint].setBackgroundResource(R.drawable.newscenter_dotc);
			for (int i = 0; i < dots.length; i++) {
				if (showPoint != i) {
					dots[i].setBackgroundResource(R.drawable.newscenter_dotn);
				}
			}
			// 第一次进来设置首个广告位的标题信息
			if (mViewPagerFrist) {
				mViewPagerFrist = false;
				onPageScrollStateChanged(0);
			}
		}

		/*
		 * 滑动停止后跳到对应的真实页面，更新标题，并安排下一次自动轮播
		 */
		@Override
		public void onPageScrollStateChanged(int state) {
			if (state == ViewPager.SCROLL_STATE_IDLE) {
				if (mIsChanged) {
					mIsChanged = false; // 必须重新置位
					// The jump has no animation, so the move from an end copy to its real twin is
					// not seen.
					mVPageRecentBirthday.setCurrentItem(mCurrentPagePosition,
							false);
					setCurTitle(mCurrentPagePosition - 1);
					// Removing before sending keeps only one advance pending, so a manual swipe
					// restarts the five-second countdown.
					mMyHandler.removeMessages(MSG_NEXT_PAGE);
					Message msg = mMyHandler.obtainMessage(
							MSG_NEXT_PAGE, mCurrentPagePosition + 1, 0);
					mMyHandler.sendMessageDelayed(msg, PAGERSWITCHINGSPEED);
				}
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
	};

}
