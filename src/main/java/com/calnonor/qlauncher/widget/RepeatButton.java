package com.calnonor.qlauncher.widget;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

/**
 * A button that, while held down past a long press, calls its RepeatListener again every
 * interval milliseconds with the time held and the repeat count. A short tap is a plain click.
 */
public class RepeatButton extends Button {
	private static final long DEFAULT_INTERVAL = 500;

	private RepeatListener mListener;
	private long mInterval = DEFAULT_INTERVAL;
	private long mStartTime;
	private int mRepeatCount;

	private final Runnable mRepeater = new Runnable() {
		@Override
		public void run() {
			if (mListener != null && isPressed()) {
				mListener.onRepeat(RepeatButton.this, SystemClock.elapsedRealtime() - mStartTime, mRepeatCount++);
				postDelayed(this, mInterval);
			}
		}
	};

	public RepeatButton(Context context) {
		super(context);
		setLongClickable(true);
	}

	public RepeatButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setLongClickable(true);
	}

	public void setRepeatListener(RepeatListener listener) {
		mListener = listener;
	}

	public void setRepeatListener(RepeatListener listener, long interval) {
		mListener = listener;
		mInterval = interval;
	}

	@Override
	public boolean performLongClick() {
		mStartTime = SystemClock.elapsedRealtime();
		mRepeatCount = 0;
		post(mRepeater);
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			removeCallbacks(mRepeater);
		}
		return super.onTouchEvent(event);
	}
}
