/*
 * Draws an adapter's items as a vertical wheel of five rows and turns vertical drags into changes
 * of the current item. Every change, by touch or by code, goes through setCurrentItem, which wraps
 * or rejects out-of-range indexes, updates currentItem, notifies each registered listener in order
 * and redraws. The line and text color setters do not invalidate, so they take effect at the next
 * redraw. An adapter must be set before the wheel draws anything or reacts to touch.
 */
package com.eldevan.common.widget.datetimepicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.LinkedList;
import java.util.List;

/**
 * A spinning wheel of items: the current item sits in the middle between two lines, with its
 * neighbours above and below. Dragging up or down moves the current item one step per row; a
 * cyclic wheel wraps around at its ends. Listeners hear every change of the current item.
 */
public class WheelView extends View {
	/** Text size of the items in pixels. */
	public static int TEXT_SIZE = 36;
	private static final int VISIBLE_ITEMS = 5;

	private WheelAdapter adapter;
	private int currentItem;
	private boolean isCyclic;
	private String label;
	private String charStr;
	private int linearMargin;
	private int linearColor = Color.LTGRAY;
	private int valueTextColor = Color.RED;
	private int itemsTextColor = Color.DKGRAY;
	private final List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float lastY;
	private float dragged;

	public WheelView(Context context) {
		super(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public WheelAdapter getAdapter() {
		return adapter;
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		// Keeps the current index inside a shorter adapter without notifying listeners: 10 with a
		// 7-item adapter becomes 6, and with an empty one 0.
		if (adapter != null && currentItem >= adapter.getItemsCount()) {
			currentItem = Math.max(0, adapter.getItemsCount() - 1);
		}
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		setCurrentItem(index, false);
	}

	/** Out-of-range indexes wrap on a cyclic wheel and are ignored otherwise. */
	public void setCurrentItem(int index, boolean animated) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int count = adapter.getItemsCount();
		if (index < 0 || index >= count) {
			if (!isCyclic) {
				return;
			}
			// The double modulo also maps negatives: -1 on 5 items gives 4, and 7 gives 2.
			index = ((index % count) + count) % count;
		}
		// Setting the same index again fires no listener.
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, index);
			}
			invalidate();
		}
	}

	public boolean isCyclic() {
		return isCyclic;
	}

	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
		invalidate();
	}

	public String getLabel() {
		return label;
	}

	/** A unit shown after the current item ("年", "月"). */
	public void setLabel(String label) {
		this.label = label;
		invalidate();
	}

	public void removeLabel() {
		setLabel(null);
	}

	/** A text shown before every item ("周"). */
	public void setCharStr(String charStr) {
		this.charStr = charStr;
		invalidate();
	}

	public void setLinearMargin(int margin) {
		linearMargin = margin;
	}

	public void setLinearColor(int color) {
		linearColor = color;
	}

	public void setVALUE_TEXT_COLOR(int color) {
		valueTextColor = color;
	}

	public void setITEMS_TEXT_COLOR(int color) {
		itemsTextColor = color;
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void removeChangingListener(OnWheelChangedListener listener) {
		changingListeners.remove(listener);
	}

	private int itemHeight() {
		// Five rows share the height; before layout the height is 0, so a row of twice the text
		// size is used instead.
		int h = getHeight() / VISIBLE_ITEMS;
		return h > 0 ? h : TEXT_SIZE * 2;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Asks for five rows of twice the text size (360 by default) and a width of four text
		// sizes, unless the parent's spec sets otherwise.
		int height = resolveSize(TEXT_SIZE * 2 * VISIBLE_ITEMS, heightMeasureSpec);
		int width = resolveSize(TEXT_SIZE * 4, widthMeasureSpec);
		setMeasuredDimension(width, height);
	}

	private String textAt(int index) {
		int count = adapter.getItemsCount();
		if (index < 0 || index >= count) {
			if (!isCyclic || count == 0) {
				return null;
			}
			// Neighbours of the first or last item wrap on a cyclic wheel; otherwise those rows
			// stay empty.
			index = ((index % count) + count) % count;
		}
		String item = adapter.getItem(index);
		return charStr != null ? charStr + item : item;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (adapter == null) {
			return;
		}
		int h = itemHeight();
		int center = getHeight() / 2;
		paint.setTextSize(TEXT_SIZE);
		paint.setTextAlign(Paint.Align.CENTER);
		// i runs from -2 to 2: the current item at the center and two rows on each side.
		for (int i = -VISIBLE_ITEMS / 2; i <= VISIBLE_ITEMS / 2; i++) {
			String text = textAt(currentItem + i);
			if (text == null) {
				continue;
			}
			if (i == 0 && label != null) {
				text += label;
			}
			paint.setColor(i == 0 ? valueTextColor : itemsTextColor);
			// ascent is negative, so subtracting half of ascent plus descent moves the baseline to
			// center the glyphs on the row's middle.
			canvas.drawText(text, getWidth() / 2f, center + i * h - (paint.ascent() + paint.descent()) / 2, paint);
		}
		paint.setColor(linearColor);
		// The two lines bound the middle row, half a row above and below the center.
		canvas.drawLine(linearMargin, center - h / 2f, getWidth() - linearMargin, center - h / 2f, paint);
		canvas.drawLine(linearMargin, center + h / 2f, getWidth() - linearMargin, center + h / 2f, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (adapter == null) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			dragged = 0;
			// Keeps a scrolling parent from taking over the vertical drag.
			getParent().requestDisallowInterceptTouchEvent(true);
			return true;
		case MotionEvent.ACTION_MOVE:
			// Upward motion adds positive distance, which moves toward later items.
			dragged += lastY - event.getY();
			lastY = event.getY();
			// Truncation toward zero keeps the remainder for the next move: 250 px on 100 px rows
			// steps 2 and keeps 50, while -130 steps -1 and keeps -30.
			int steps = (int) (dragged / itemHeight());
			if (steps != 0) {
				dragged -= steps * itemHeight();
				int target = currentItem + steps;
				if (!isCyclic) {
					// setCurrentItem ignores out-of-range indexes on a non-cyclic wheel, so the
					// target is clamped to the ends instead of the move being lost.
					target = Math.max(0, Math.min(adapter.getItemsCount() - 1, target));
				}
				setCurrentItem(target);
			}
			return true;
		default:
			return true;
		}
	}
}
