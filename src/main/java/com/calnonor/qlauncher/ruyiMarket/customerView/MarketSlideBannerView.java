/*
 * Runs a looping, auto-advancing image banner built on a ViewPager. setDataList rebuilds one page
 * per BeanAd icon and wraps the list with a copy of the last item in front and a copy of the first
 * item at the end. It also builds one indicator dot per item. A main-looper handler advances the
 * page every mPagerSwitchingSpeed milliseconds. The page-change listener maps the wrap copies back
 * to their real positions and jumps there once scrolling goes idle, then schedules the next
 * advance. Autoplay resumes on attach and stops on detach, and clicking a page opens AppDetails
 * for that item's id.
 */
package com.calnonor.qlauncher.ruyiMarket.customerView;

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
import com.eldevan.newscenterlib.utils.BitmapUtil;
import com.calnonor.qlauncher.R;
import com.calnonor.qlauncher.ruyiMarket.AppDetails;
import com.calnonor.qlauncher.ruyiMarket.bean.BeanAd;

import java.util.ArrayList;
import java.util.List;

public class MarketSlideBannerView extends FrameLayout{
	private List<BeanAd> mDataList;
	private ViewPager mVPage;
	private List<View> mViewList;
	/**
	 * Delay in milliseconds before each scheduled MSG_NEXT_PAGE advance.
	 */
	private int mPagerSwitchingSpeed = 5000;
	private ImageView dots[];
	private LinearLayout viewGroupDots;
	/**
	 * Adapter position of the current page; real items sit at 1..getCount()-2, so its dot is at
	 * index mCurrentPagePosition - 1.
	 */
	private int mCurrentPagePosition;
	/**
	 * Set when a page is selected or the timer fires and cleared on the next idle state, so the
	 * idle step re-syncs and reschedules once per change.
	 */
	private boolean mIsChanged = false;
	private static final int MSG_NEXT_PAGE = 1;
	private MyHandler mMyHandler = new MyHandler(Looper.getMainLooper());
	private FrameLayout mWholeLayout;
	/**
	 * True until the first page selection, which then runs the idle step by hand.
	 */
	private boolean mViewPagerFrist = true;
	private Context mContext;
	private Resources mResources;
	private FontManagerImpl mFontManager;
	private HeightManager mHeightManager;
	
	public MarketSlideBannerView(Context context) {
		super(context);
		initView(context);
	}

	public MarketSlideBannerView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public MarketSlideBannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		this.mContext = context;
		mFontManager = FontManagerImpl.getInstance(context);
		mHeightManager = HeightManager.getInstance(mContext);
		mDataList = new ArrayList<BeanAd>();
		LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.toutiao_bannerview, this);
		mResources = mContext.getResources();
		mFontManager.getLeleListTitleSize(HeightManager.LELE_MODE.Children);
		mWholeLayout = (FrameLayout)findViewById(R.id.bannberlayout);
		// Fixes the banner height from HeightManager regardless of the inflated layout's own
		// height.
		mWholeLayout.getLayoutParams().height = mHeightManager.getLeleViewHeight400();
		mVPage = (ViewPager) findViewById(R.id.bannberViewPager);
		// Asks parent views not to intercept touches so horizontal swipes reach the pager.
		mVPage.requestDisallowInterceptTouchEvent(true);
		viewGroupDots = (LinearLayout) findViewById(R.id.bannberDotsLayout);
	}
	
	
	public void setDataList(List<BeanAd> list){
		this.mDataList = list;
		loadData();
	}

	private void loadData() {
		initViewPager();
		// Position 1 is the first real item, because position 0 holds the copy of the last one.
		mVPage.setCurrentItem(1, true);
		initClickImgVListener();
	}

	private void initViewPager () {
		// The list is reused and cleared, so a repeated setDataList rebuilds the pages instead of
		// appending to them.
		if (mViewList == null) {
			mViewList = new ArrayList<View>();
		}
		else {
			mViewList.clear();
		}
		// With no data, one placeholder dot and three placeholder pages are still built, and
		// clicks on them do nothing.
		int dotsCount = 1;
		if (mDataList != null && mDataList.size() > 0) {
			dotsCount = mDataList.size();
		}

		dots = new ImageView[dotsCount];
		// Falls back to 10 pixels without resources; the margins below are raw pixels as well.
		int dotSize = 10;
		if (mResources != null) {
			dotSize = (int) mResources.getDimension(R.dimen.news_dot_size); 
		}
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dotSize, dotSize);
		params.setMargins(4, 3, 4, 3);
		// Drops the dots from an earlier list so they don't stack up.
		viewGroupDots.removeAllViews();
		// pages are wrapped with a copy of the last item in front and the first item at the end for looping
		addPage(dotsCount - 1);
		for (int i = 0; i < dotsCount; ++i) {
			addPage(i);
			addPageDot(i, params);
		}
		addPage(0);
		mVPage.setAdapter(adapter);
		mVPage.setOnPageChangeListener(pageChangeListener);
	}
	
	/**
	 * Scrolls smoothly to mCurrentPagePosition and schedules the next advance; any pending message
	 * is removed first so only one timer runs.
	 */
	public void setCurrentItem () {
		if (mDataList != null && mDataList.size() > 0) {
			mVPage.setCurrentItem(mCurrentPagePosition, true);
			mMyHandler.removeMessages(MSG_NEXT_PAGE);
			Message msg = mMyHandler.obtainMessage(MSG_NEXT_PAGE, mCurrentPagePosition + 1, 0);
			mMyHandler.sendMessageDelayed(msg, mPagerSwitchingSpeed);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		setCurrentItem();
	}

	@Override
	protected void onDetachedFromWindow() {
		mMyHandler.removeMessages(MSG_NEXT_PAGE);
		super.onDetachedFromWindow();
	}
	
	private void addPage(int i) {
		ImageView imageView = new ImageView(mContext);
		// The tag is the index into mDataList, so a wrap copy resolves to the same item as its
		// source page on click.
		imageView.setTag(Integer.valueOf(i));
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		String picUrl = null;
		if (mDataList != null && mDataList.size() > 0) {
			picUrl = mDataList.get(i).getIcon();
		}
		BitmapUtil.getImageDrawable(mContext, null, imageView, picUrl);  //设置web上的图片
		mViewList.add(imageView);
	}
	
	private void addPageDot(int position, LinearLayout.LayoutParams params) {
		ImageView dot = new ImageView(mContext);
		dot.setLayoutParams(params);
		dots[position] = dot;
		dots[position].setTag(Integer.valueOf(position));
		
		// The first dot starts highlighted to match the initial position 1.
		if (position == 0) {
			dots[position].setBackgroundResource(R.drawable.newscenter_dotc);
		}
		else {
			dots[position].setBackgroundResource(R.drawable.newscenter_dotn);
		}
		viewGroupDots.addView(dots[position]); 
	}
	
	/**
	 * Bound to the main looper so page changes run on the UI thread; arg1 of each message carries
	 * the position to show next.
	 */
	private class MyHandler extends Handler {
		public MyHandler(Looper looper) {
			super(looper);
		}
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == MSG_NEXT_PAGE) {
				mIsChanged = true;
				mCurrentPagePosition = msg.arg1;
				setCurrentItem();
			}
		}
	}
	
	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
		
		@Override
		public void onPageSelected(int arg0) {
			mIsChanged = true;
			// Worked example: with 3 items the pages are [c,a,b,c,a] and getCount is 5; landing on
			// 4 (copy of a) maps to 1, landing on 0 (copy of c) maps to 3, and pages 1..3 are
			// kept.
			if (arg0 > adapter.getCount() - 2) {
				mCurrentPagePosition = 1;
			}else if(arg0 < 1){
				mCurrentPagePosition = adapter.getCount() - 2;
			}else {
				mCurrentPagePosition = arg0;
			}
			int index = mCurrentPagePosition - 1;
			dots[index].setBackgroundResource(R.drawable.newscenter_dotc);
			for (int i=0; i < dots.length; i++) {
				if (index != i) {
					dots[i].setBackgroundResource(R.drawable.newscenter_dotn);
				}
			}
			// The first selection comes from loadData's initial scroll; running the idle step here
			// starts the autoplay timer.
			if (mViewPagerFrist) {
				mViewPagerFrist = false;
				onPageScrollStateChanged(ViewPager.SCROLL_STATE_IDLE);
			}
		}
		
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
			// Once scrolling settles, the pager jumps without animation from a wrap copy to its
			// real page, so the copy never stays on screen, and the next advance is timed from
			// there.
			if (arg0 == ViewPager.SCROLL_STATE_IDLE && mIsChanged) {
				mIsChanged = false;
				mVPage.setCurrentItem(mCurrentPagePosition, false);
				mMyHandler.removeMessages(MSG_NEXT_PAGE);
				Message msg = mMyHandler.obtainMessage(MSG_NEXT_PAGE, mCurrentPagePosition + 1, 0);
				mMyHandler.sendMessageDelayed(msg, mPagerSwitchingSpeed);
			}

		}
	};
	
	PagerAdapter adapter = new PagerAdapter() {
		@Override
		public int getCount() {
			// Includes the two wrap copies, so this is the item count plus 2.
			return mViewList.size();
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			// Guards against positions beyond a list that setDataList has since cleared and
			// rebuilt.
			if (mViewList != null && mViewList.size() > position) {
				((ViewPager) container).removeView(mViewList.get(position));
			}
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(mViewList.get(position),
					0);
			return mViewList.get(position);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
	};
	
	private void initClickImgVListener(){
		// Every page gets a listener, including both wrap copies.
		for(int i = 0; i < mViewList.size(); i++){
			mViewList.get(i).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mDataList == null || mDataList.isEmpty()) {
						return;
					}
					BeanAd item = mDataList.get(((Integer) v.getTag()).intValue());
					Intent intent = new Intent(mContext, AppDetails.class);
					// parseInt needs the id string to be a decimal integer; any other string
					// throws NumberFormatException.
					intent.putExtra("id", Integer.parseInt(item.getId()));
					mContext.startActivity(intent);
				}
			});
		}
	}
}
