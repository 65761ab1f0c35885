package com.calnonor.qlauncher.subactivity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The tips bar: a tap asks for the next tip, a pull downwards asks for a refresh, and showing or
 * hiding it is reported to the callback.
 */
public class Panel extends LinearLayout {
	private static final int PULL_DISTANCE = 60;
	private TipsCallback callback;
	private float downY;

	public Panel(Context context) {
		super(context);
	}

	public Panel(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTipsCallback(TipsCallback callback) {
		this.callback = callback;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = event.getY();
			return true;
		case MotionEvent.ACTION_UP:
			if (callback != null) {
				if (event.getY() - downY > PULL_DISTANCE) {
					callback.startRefresh();
				} else {
					callback.showNextTip();
				}
			}
			return true;
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void setVisibility(int visibility) {
		boolean changed = getVisibility() != visibility;
		super.setVisibility(visibility);
		if (changed && callback != null) {
			if (visibility == View.VISIBLE) {
				callback.onTipsShow();
			} else {
				callback.onTipsHide();
			}
		}
	}
}
