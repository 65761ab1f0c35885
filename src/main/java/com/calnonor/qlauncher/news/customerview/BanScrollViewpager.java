/*
 * Blocks swipe paging on a ViewPager until it is enabled. While mNoScroll is true, both touch
 * hooks return false, so the pager neither intercepts nor consumes touches. It starts blocked, and
 * setPagerIsScroll(true) restores the normal ViewPager touch handling.
 */
package com.calnonor.qlauncher.news.customerview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class BanScrollViewpager extends ViewPager {

	private boolean mNoScroll = true;

	public BanScrollViewpager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return mNoScroll ? false : super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return mNoScroll ? false : super.onTouchEvent(ev);
	}

	public void setPagerIsScroll(boolean isScroll) {
		this.mNoScroll = !isScroll;

	}

}
