/*
 * A ViewPager whose swiping can be switched off: while mNoScroll is set, both touch hooks return
 * false, so the pager neither intercepts nor consumes touches and they go to its children and
 * parents.
 */
package com.eldevan.common.news.customerview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class BanScrollViewpager extends ViewPager {
	
	/**
	 * Starts true, so swiping stays off until setPagerIsScroll(true) is called.
	 */
	private boolean mNoScroll = true;

	public BanScrollViewpager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if(mNoScroll){
			return false;
		}else{
			return super.onInterceptTouchEvent(ev);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mNoScroll) {
			return false;
		} else {
			return super.onTouchEvent(ev);
		}
	}

	/**
	 * The argument is inverted when stored: passing true enables swiping and false disables it.
	 */
	public void setPagerIsScroll(boolean noScroll) {
		this.mNoScroll = !noScroll;
	}

}
