/*
 * Lets the rows of a list be reordered by a long press and a release. On a finger down over a row
 * whose view tree holds a draggable PlanSlideView, onInterceptTouchEvent records the row and its
 * position. It then posts mPickUp for the long-press timeout, and mPickUp dims the row to half
 * alpha; that alpha is the only flag isDragging reads. From then on the list takes the gesture,
 * swallows moves, and on lift hands the from and to positions to mDragListener, while endDrag
 * restores the alpha and cancels any pending pick-up.
 */
package com.eldevan.common.news.customerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.eldevan.common.news.PlanSlideView;

/**
 * A list whose rows can be reordered: a long press on a row with a visible drag handle picks it
 * up, and lifting the finger over another row asks the DragListener (the adapter, when it is one)
 * to move it there.
 */
public class DragListView extends ListView {
	public interface DragListener {
		void changePosition(int fromPosition, int toPosition);
	}

	private DragListener mDragListener;
	private int mDragPosition = INVALID_POSITION;
	private View mDragRow;
	/**
	 * Runs on the UI thread after the long-press delay; if endDrag ran first, it has been removed,
	 * so a quick tap never dims a row.
	 */
	private final Runnable mPickUp = new Runnable() {
		@Override
		public void run() {
			if (mDragRow != null) {
				mDragRow.setAlpha(0.5f);
			}
		}
	};

	public DragListView(Context context) {
		super(context);
	}

	public DragListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DragListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		// An adapter that implements DragListener replaces any listener set earlier; one that does
		// not leaves that listener in place.
		if (adapter instanceof DragListener) {
			mDragListener = (DragListener) adapter;
		}
	}

	public void setDragListener(DragListener listener) {
		mDragListener = listener;
	}

	/**
	 * Depth-first search: the row itself, else the first PlanSlideView among its descendants in
	 * child order, else null.
	 */
	private static PlanSlideView slideOf(View row) {
		if (row instanceof PlanSlideView) {
			return (PlanSlideView) row;
		}
		if (row instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) row;
			for (int i = 0; i < group.getChildCount(); i++) {
				PlanSlideView found = slideOf(group.getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private boolean isDragging() {
		return mDragRow != null && mDragRow.getAlpha() < 1f;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			int position = pointToPosition((int) ev.getX(), (int) ev.getY());
			// Positions are adapter indexes but children are only the visible rows: position 12
			// with first visible position 10 is child 2.
			View row = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
			PlanSlideView slide = row == null ? null : slideOf(row);
			if (slide != null && slide.isDraggable()) {
				mDragPosition = position;
				mDragRow = row;
				postDelayed(mPickUp, ViewConfiguration.getLongPressTimeout());
			}
		}
		// Once dragging, returning true takes the rest of the gesture from the row's children so
		// it reaches onTouchEvent.
		return isDragging() || super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			if (isDragging()) {
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (isDragging()) {
				int to = pointToPosition((int) ev.getX(), (int) ev.getY());
				int from = mDragPosition;
				// The drag state is cleared and the row's alpha restored before the listener is
				// told to move items.
				endDrag();
				if (to != INVALID_POSITION && to != from && mDragListener != null) {
					mDragListener.changePosition(from, to);
				}
				return true;
			}
			// A lift before the long-press delay cancels the pending pick-up.
			endDrag();
			break;
		case MotionEvent.ACTION_CANCEL:
			endDrag();
			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void endDrag() {
		removeCallbacks(mPickUp);
		if (mDragRow != null) {
			mDragRow.setAlpha(1f);
		}
		mDragRow = null;
		mDragPosition = INVALID_POSITION;
	}
}
