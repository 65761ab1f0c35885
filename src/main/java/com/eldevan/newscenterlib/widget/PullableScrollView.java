/*
 * A ScrollView that tells a pull container, through canPullDown and canPullUp, whether it rests at
 * its top or bottom, and reports its scroll offset to an OnScrollListener. Touch events report the
 * offset at once, and on release or cancel they post a fast message (10 ms) and a lazy one (300
 * ms) to mHandler. The handler keeps reposting both, 5 ms and 200 ms ahead, while getScrollY
 * differs from lastScrollY, a field both paths write.
 */
package com.eldevan.newscenterlib.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 可以判断上下拉动方向的ScrollView
 */
public class PullableScrollView extends ScrollView implements Pullable
{
    public PullableScrollView(Context context)
    {
        super(context);
    }
    
    public PullableScrollView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public PullableScrollView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    private boolean mCanPullDown = true;
    private boolean mCanPullUp = true;
	/* 标记当前是启动了快速定时器 */
	private final int MSG_ID_FAST = 2;
	/* 标记当前是启动了惰性定时器 */
	private final int MSG_ID_LAZY = 1;
	private int lastScrollY;
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			int scrollY = PullableScrollView.this.getScrollY();
			// Each kind removes only its own pending copies. A fast tick adds a lazy message
			// without dropping earlier ones, so the first lazy to fire clears the rest and several
			// merge into one onScrollLazy call.
			if (msg.what == MSG_ID_LAZY)
			{
				/* 取消惰性定时器 */
				mHandler.removeMessages(MSG_ID_LAZY);
			}
			else if (msg.what == MSG_ID_FAST)
			{
				mHandler.removeMessages(MSG_ID_FAST);
			}

			// Reposting only on change ends the loop: once two reads match, the fast chain stops
			// and only lazy messages already queued remain.
			if (lastScrollY != scrollY)
			{
				lastScrollY = scrollY;

				/* 启动惰性定时器 */
				mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_ID_LAZY), 200);
				mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_ID_FAST), 5);
			}
			if (onScrollListener != null)
			{
				if (msg.what == MSG_ID_FAST)
				{
					onScrollListener.onScrollFast(scrollY);
				}
				else if (msg.what == MSG_ID_LAZY)
				{
					onScrollListener.onScrollLazy(scrollY);
				}
			}
		}
	};
	private OnScrollListener onScrollListener;

	public interface OnScrollListener
	{
		/* 滚动很快 */
		void onScrollFast(int scrollY);

		/* 滚动很慢 -- 惰性定时器到达 */
		void onScrollLazy(int scrollY);
	}

	public void setCanPullDown(boolean canPullDown)
	{
		this.mCanPullDown = canPullDown;
	}

	public void setCanPullUp(boolean canPullUp)
	{
		this.mCanPullUp = canPullUp;
	}

	public void setOnScrollListener(OnScrollListener onScrollListener)
	{
		this.onScrollListener = onScrollListener;
	}

	public boolean onTouchEvent(MotionEvent ev)
	{
		if (onScrollListener != null)
		{
			// The baseline is refreshed only when a listener is set, and the handler compares
			// against it after release.
			lastScrollY = getScrollY();
			onScrollListener.onScrollFast(lastScrollY);
		}
		switch (ev.getAction())
		{
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			/* 启动时间很短的定时器 */
			mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_ID_FAST), 10);
			/* 启动惰性定时器 */
			mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_ID_LAZY), 300);
			break;
		case MotionEvent.ACTION_DOWN:
			/* 按下时，取消惰性定时器计数 */
			mHandler.removeMessages(MSG_ID_LAZY);
			break;
		default:
			break;
		}

		return super.onTouchEvent(ev);
	}

	@Override
	public boolean canPullDown()
	{
		return mCanPullDown && getScrollY() == 0;
	}

	@Override
	public boolean canPullUp()
	{
		// The bottom is reached once the offset covers the child's extra height. For example, a
		// 1500 px child in an 800 px view gives 700. This needs a first child.
		return mCanPullUp && getScrollY() >= (getChildAt(0).getHeight() - getMeasuredHeight());
	}

}
