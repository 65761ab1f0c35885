/*
 * Turns a long press into a stream of callbacks. The long press resets the count and posts a
 * runnable on the view's handler. That runnable calls the listener and reposts itself every
 * mInterval ms while the button stays pressed. An up or cancel event removes the pending runnable
 * and zeroes mStartTime, which ends the stream.
 */
package com.eldevan.newscenterlib.weather;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

/** A button that keeps calling its RepeatListener at a fixed interval while it is held down. */
public class RepeatButton extends Button {

	private long mStartTime;
	private int mRepeatCount;
	private RepeatListener mListener;
	/**
	 * 500 ms applies until setRepeatListener gives another interval.
	 */
	private long mInterval = 500;

	public RepeatButton(Context context) {
		this(context, null);
	}

	public RepeatButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Without this, performLongClick would never be reached and the button would only ever
		// click.
		setLongClickable(true);
	}

	public void setRepeatListener(RepeatListener l, long interval) {
		mListener = l;
		mInterval = interval;
	}

	private final Runnable mRepeater = new Runnable() {
		public void run() {
			doRepeat(false);
			// Checking mStartTime as well as the pressed state ends a run that fires after
			// release, even if removeCallbacks came too late to stop it.
			if (isPressed() && mStartTime != 0) {
				postDelayed(this, mInterval);
			}
		}
	};

	/** A long press starts the repeating; a short press stays a click. */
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
			mStartTime = 0;
		}
		return super.onTouchEvent(event);
	}

	private void doRepeat(boolean last) {
		if (mListener != null) {
			// The first call runs right at the press, with count 0 and a duration near 0. With 500
			// ms it goes on 1, about 500; 2, about 1000.
			mListener.onRepeat(this, SystemClock.elapsedRealtime() - mStartTime, mRepeatCount++);
		}
	}
}
