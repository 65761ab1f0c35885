/*
 * Shows a swiping, endlessly looping picture banner that advances itself on a timer, with one
 * indicator dot per item. setDataList builds one ImageView per SlideDataModel, plus a copy at each
 * end, and hands them to the ViewPager through the adapter. A main-looper handler and the
 * page-change listener share mCurrentPagePosition and mIsChanged. Each advance message moves the
 * pager, and each settled scroll snaps off a copy and queues the next message. Clicking a page
 * either launches or offers to download an app named in its URL, or opens the URL in
 * FmbMainActivity.
 */
package com.calnonor.qlauncher.news.customerview;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.common.widget.CommonDownloadDialog;
import com.eldevan.newscenterlib.utils.BitmapUtil;
import com.calnonor.qlauncher.R;
import com.calnonor.qlauncher.appmanager.AppManager;
import com.calnonor.qlauncher.browser.fumubang.WebSite;
import com.calnonor.qlauncher.fumubang.FmbMainActivity;
import com.calnonor.qlauncher.news.model.SlideDataModel;

import java.util.ArrayList;
import java.util.List;

public class SlideBannerView extends FrameLayout {

	private Context mContext;
	private Resources mResources;
	private FrameLayout mWholeLayout;

	private FontManagerImpl mFontManager;
	private HeightManager mHeightManager;

	private ViewPager mVPage;
	private ImageView[] dots;
	private LinearLayout viewGroupDots;

	private List<SlideDataModel> mDataList;
	private List<View> mViewList;
	/**
	 * Delay in milliseconds before each automatic advance, counted again after every settled
	 * scroll.
	 */
	private int mPagerSwitchingSpeed = 5000;// 图片切换时间
	private final static int MSG_NEXT_PAGE = 1;

	public SlideBannerView(Context context) {
		super(context);
		initView(context);
	}

	public SlideBannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public SlideBannerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	/**
	 * Shared by the three constructors: it inflates the banner layout into this view, fixes the
	 * banner height from HeightManager, and finds the pager and dot container that initViewPager
	 * fills.
	 */
	private void initView(Context context) {

		mContext = context;

		mFontManager = FontManagerImpl.getInstance(mContext);
		mHeightManager = HeightManager.getInstance(mContext);

		mDataList = new ArrayList<SlideDataModel>();

		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.toutiao_bannerview, this);

		mResources = mContext.getResources();

		mFontManager.getLeleListTitleSize(HeightManager.LELE_MODE.Children);

		mWholeLayout = (FrameLayout) findViewById(R.id.bannberlayout);
		mWholeLayout.getLayoutParams().height = mHeightManager
				.getLeleViewHeight400();

		mVPage = (ViewPager) findViewById(R.id.bannberViewPager);
		mVPage.requestDisallowInterceptTouchEvent(true);
		viewGroupDots = (LinearLayout) findViewById(R.id.bannberDotsLayout);

	}

	/**
	 * Keeps the given list reference and rebuilds every page and dot. A null or empty list still
	 * yields one placeholder item with no picture.
	 */
	public void setDataList(List<SlideDataModel> list) {
		mDataList = list;
		loadData();
	}

	private void loadData() {
		initViewPager();
		mVPage.setCurrentItem(1, true);
		initClickImgVListener();
	}

	private void initViewPager() {
		// Defaults to one, so an empty banner still has a page and a dot. For three items the
		// pages become [item 2, item 0, item 1, item 2, item 0], a count of 5.
		int size = 1;

		if (mViewList == null) {
			mViewList = new ArrayList<View>();
		} else {
			mViewList.clear();
		}

		if (mDataList != null && mDataList.size() > 0) {
			size = mDataList.size();
		}

		dots = new ImageView[size];

		int dotSize = 10;
		if (mResources != null) {
			dotSize = (int) mResources
					.getDimension(R.dimen.news_dot_size);
		}
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				dotSize, dotSize);
		layoutParams.setMargins(4, 3, 4, 3);
		viewGroupDots.removeAllViews();

		// Pages are wrapped with a copy of the last item in front and of the first item behind for looping
		addPage(size - 1);
		for (int i = 0; i < size; i++) {
			addPage(i);
			addPageDot(i, layoutParams);
		}
		addPage(0);
		mVPage.setAdapter(adapter);
		mVPage.setOnPageChangeListener(pageChangeListener);
	}

	/**
	 * Animates to mCurrentPagePosition, then queues the next advance (arg1 = position + 1) after
	 * mPagerSwitchingSpeed. Does nothing while there is no data.
	 */
	public void setCurrentItem() {
		if (mDataList != null && mDataList.size() > 0) {
			mVPage.setCurrentItem(mCurrentPagePosition, true);
			mMyHandler.removeMessages(MSG_NEXT_PAGE);
			Message msg = mMyHandler.obtainMessage(MSG_NEXT_PAGE,
					mCurrentPagePosition + 1, 0);
			mMyHandler.sendMessageDelayed(msg,
					mPagerSwitchingSpeed);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Resumes auto-advance on reattach. The position check skips this before any page has been
		// selected, while mCurrentPagePosition is still 0.
		if (mDataList != null && mDataList.size() > 0 && mCurrentPagePosition > 0) {
			mMyHandler.removeMessages(MSG_NEXT_PAGE);
			Message msg = mMyHandler.obtainMessage(MSG_NEXT_PAGE,
					mCurrentPagePosition + 1, 0);
			mMyHandler.sendMessageDelayed(msg,
					mPagerSwitchingSpeed);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		mMyHandler.removeMessages(MSG_NEXT_PAGE);
		super.onDetachedFromWindow();
	}

	/**
	 * The tag is the data index, not the pager index, so a click on either end copy opens the same
	 * item as its real counterpart.
	 */
	private void addPage(int which) {
		ImageView image = new ImageView(mContext);
		image.setTag(which);
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);

		String picUrl = null;
		if (mDataList != null && mDataList.size() > 0) {
			picUrl = mDataList.get(which)
					.getPic();
		}
		BitmapUtil.getImageDrawable(mContext, null,
				image, picUrl);
		mViewList.add(image);
	}

	/**
	 * Creates one indicator that shares the given layout params. Only the dot for index 0 starts
	 * with the current-page drawable.
	 */
	private void addPageDot(int which,
			LinearLayout.LayoutParams layoutParams) {
		ImageView dot = new ImageView(mContext);
		dot.setLayoutParams(layoutParams);
		dots[which] = dot;

		dots[which].setTag(which);
		if (which == 0) {
			dots[which]
					.setBackgroundResource(R.drawable.newscenter_dotc);
		} else {
			dots[which]
					.setBackgroundResource(R.drawable.newscenter_dotn);
		}
		viewGroupDots.addView(dots[which]);
	}

	private void initClickImgVListener() {
		int size = mViewList.size();
		for (int i = 0; i < size; i++) {
			mViewList.get(i).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mDataList != null && mDataList.size() > (Integer) v.getTag()) {
						SlideDataModel adModel = mDataList
								.get((Integer) v.getTag());

						String url = adModel.getUrl();
						// Only URLs that name both a package and the app-store address take the
						// app path. Every other URL, including null, goes to FmbMainActivity.
						if (url != null && url.contains("packageName")
								&& url.contains("http://appstore.example")) {
							// Takes everything after "packageName=" up to the next "&" or the
							// end of the URL. "...?packageName=com.a.b&x=1" gives "com.a.b".
							String packageName = url.substring(
									url.indexOf("packageName=")
											+ "packageName=".length(),
									url.length());
							if (packageName.indexOf('&') >= 0) {
								packageName = packageName.substring(0, packageName.indexOf('&'));
							}
							if (AppManager.getInstance(mContext)
									.getInstalledState(packageName)) {
								AppManager.getInstance(mContext)
										.launchAppOnly(packageName);
							} else {
								CommonDownloadDialog appDlg = new CommonDownloadDialog(
										mContext, packageName);
								appDlg.setTipStr("立即下载体验新版本?");
								appDlg.showDownloadDialog();
							}
						} else {
							try {
								Intent intent = new Intent();
								intent.setClass(mContext, FmbMainActivity.class);
								intent.putExtra(WebSite.EXTRA_HTML, url);
								mContext.startActivity(intent);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
			});
		}
	}

	/**
	 * Pager index of the current page. After onPageSelected it lies in 1..count-2, the range of
	 * the real items.
	 */
	private int mCurrentPagePosition;
	/**
	 * Set whenever a page is selected or an advance is handled. The next idle scroll state
	 * consumes it to snap and reschedule.
	 */
	private boolean mIsChanged = false;
	private boolean mViewPagerFrist = true;
	private MyHandler mMyHandler = new MyHandler(Looper.getMainLooper());

	private class MyHandler extends Handler {

		public MyHandler(Looper mainLooper) {
			super(mainLooper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			// arg1 carries the target index. With count 5 and position 3, arg1 is 4, which
			// animates onto the copy of item 0; onPageSelected then maps that back to 1.
			case MSG_NEXT_PAGE:
				// 显示下一个视图
				mIsChanged = true;
				mCurrentPagePosition = msg.arg1;
				setCurrentItem();
				break;
			}
		}
	}

	PagerAdapter adapter = new PagerAdapter() {

		@Override
		public int getCount() {
			return mViewList.size();
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			if (mViewList != null && mViewList.size() > position) {
				((ViewPager) container).removeView(mViewList.get(position));
			}
		}

		// Pages are built ahead of time in initViewPager, so this only attaches the stored view.
		// Returning the view itself lets isViewFromObject match by identity.
		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(mViewList.get(position), 0);
			return mViewList.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	};

	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrollStateChanged(int state) {
			// Snapping only after the scroll settles hides the jump from a copy to its real page.
			// Landing on index 4 of 5 snaps to index 1 without animation, then queues index 2.
			if (state == ViewPager.SCROLL_STATE_IDLE) {
				if (mIsChanged) {
					mIsChanged = false;
					mVPage.setCurrentItem(mCurrentPagePosition, false);
					mMyHandler.removeMessages(MSG_NEXT_PAGE);
					Message msg = mMyHandler.obtainMessage(MSG_NEXT_PAGE,
							mCurrentPagePosition + 1, 0);
					mMyHandler.sendMessageDelayed(msg,
							mPagerSwitchingSpeed);
				}
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
			mIsChanged = true;

			// The trailing copy maps to the first real page and the leading copy to the last. With
			// count 5, position 4 gives 1 and position 0 gives 3.
			if (position > (adapter.getCount() - 2)) {
				mCurrentPagePosition = 1;
			} else if (position < 1) {
				mCurrentPagePosition = adapter.getCount() - 2;
			} else {
				mCurrentPagePosition = position;
			}

			// Dot indexes are pager indexes minus one, because the leading copy has no dot.
			int dotsPosition = mCurrentPagePosition - 1;
			dots[dotsPosition].setBackgroundResource(R.drawable.newscenter_dotc);
			for (int i = 0; i < dots.length; i++) {
				if (dotsPosition != i) {
					dots[i].setBackgroundResource(R.drawable.newscenter_dotn);
				}
			}

			if (mViewPagerFrist) {
				mViewPagerFrist = false;
				// 0 is ViewPager.SCROLL_STATE_IDLE. The first selection, normally loadData's jump
				// to index 1, starts the advance timer without waiting for a scroll to settle.
				this.onPageScrollStateChanged(0);
			}
		}
	};
}
