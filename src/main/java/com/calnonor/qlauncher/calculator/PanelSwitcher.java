/*
 * A frame that shows one child at a time and slides between neighbours. The children are captured
 * once inflation finishes, and the sliding animations are rebuilt from the width on every size
 * change, so showNext and showPrevious rely on a layout pass having happened. Horizontal flings,
 * seen both while intercepting and in its own touch handling, call those two methods.
 */
package com.calnonor.qlauncher.calculator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

class PanelSwitcher extends FrameLayout
{
	/* Child views */
	private View views[] = new View[0];

	/**
	 * Index into views; after updateVisibility only this child is visible.
	 */
	private int currentView = 0;

	private int width;

	/* Last move: 1 = forward, 2 = backward */
	private int lastMove;

	private TranslateAnimation inFromRight;

	private TranslateAnimation outToLeft;

	private TranslateAnimation inFromLeft;

	private TranslateAnimation outToRight;

	private GestureDetector gestureDetector;

	public PanelSwitcher(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		gestureDetector = new GestureDetector(context,
				new PanelGestureListener(this));
	}

	private void updateVisibility()
	{
		int child = views.length;
		// Counts down over all children; an index matching no child leaves every child hidden.
		while (--child >= 0)
		{
			views[child]
					.setVisibility(child == currentView ? View.VISIBLE
							: View.GONE);
		}
	}

	final void showNext()
	{
		// lastMove blocks two moves in the same direction in a row. From panel 0, a first showNext
		// sets lastMove to 1, and a second is refused until showPrevious runs.
		if (currentView < views.length - 1 && lastMove != 1)
		{
			views[currentView + 1].setVisibility(View.VISIBLE);
			views[currentView + 1].startAnimation(inFromRight);
			views[currentView].startAnimation(outToLeft);
			views[currentView].setVisibility(View.GONE);
			currentView++;
			lastMove = 1;
		}
	}

	final int getCurrentPanel()
	{
		return currentView;
	}

	final void setCurrentPanel(int stateToShow)
	{
		// No bounds check is made here, and lastMove keeps its previous value.
		currentView = stateToShow;
		updateVisibility();
	}

	final void showPrevious()
	{
		if (currentView > 0 && lastMove != 2)
		{
			views[currentView - 1].setVisibility(View.VISIBLE);
			views[currentView - 1].startAnimation(inFromLeft);
			views[currentView].startAnimation(outToRight);
			views[currentView].setVisibility(View.GONE);
			currentView--;
			lastMove = 2;
		}
	}

	@Override
	protected void onFinishInflate()
	{
		int childCount = getChildCount();
		views = new View[childCount];
		for (int iter = 0; iter < childCount; iter++)
			views[iter] = getChildAt(iter);

		updateVisibility();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		// Returns true only when the listener consumes the event, which here means a horizontal
		// fling, so taps still reach the keys.
		return gestureDetector.onTouchEvent(ev);
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		// Each animation covers one full width in 400 ms. On a 480-pixel-wide switcher, the
		// incoming panel starts 480 pixels off to its side.
		width = w;
		/*
		 * Creates and initializes a TranslateAnimation. 1st parameter =
		 * fromXDelta; 2nd parameter = toXDelta; 3rd parameter = fromYDelta;
		 * 4th parameter = toYDelta;
		 */
		TranslateAnimation inFromRight = new TranslateAnimation(width, 0, 0, 0);
		TranslateAnimation outToLeft = new TranslateAnimation(0, -width, 0, 0);
		TranslateAnimation inFromLeft = new TranslateAnimation(-width, 0, 0, 0);
		TranslateAnimation outToRight = new TranslateAnimation(0, width, 0, 0);
		this.inFromRight = inFromRight;
		this.outToLeft = outToLeft;
		this.inFromLeft = inFromLeft;
		this.outToRight = outToRight;
		inFromRight.setDuration(400);
		outToLeft.setDuration(400);
		inFromLeft.setDuration(400);
		outToRight.setDuration(400);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		gestureDetector.onTouchEvent(event);
		// Returning true keeps the rest of a gesture's events coming here.
		return true;
	}

	/** A fling left shows the next panel, a fling right the previous one. */
	static final class PanelGestureListener extends GestureDetector.SimpleOnGestureListener {
		private final PanelSwitcher switcher;

		PanelGestureListener(PanelSwitcher switcher) {
			this.switcher = switcher;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			// A fling counts only when horizontal speed beats vertical. For example, velocityX
			// -1200 with velocityY 300 is a leftward fling and shows the next panel. Vertical
			// flings return false and stay unhandled.
			if (Math.abs(velocityX) > Math.abs(velocityY)) {
				if (velocityX < 0) {
					switcher.showNext();
				} else {
					switcher.showPrevious();
				}
				return true;
			}
			return false;
		}
	}
}
