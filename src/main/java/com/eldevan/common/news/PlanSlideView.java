package com.eldevan.common.news;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of the channel order list: the channel name and, at its right, a drag handle. A row whose
 * handle is hidden stays in place (DragListView only drags rows with a visible handle).
 */
public class PlanSlideView extends LinearLayout {
	private final TextView mText;
	private final TextView mDragView;

	public PlanSlideView(Context context) {
		this(context, null);
	}

	public PlanSlideView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
		setPadding(pad, 0, pad, 0);
		mText = new TextView(context);
		mText.setTextColor(Color.DKGRAY);
		mText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		addView(mText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		mDragView = new TextView(context);
		mDragView.setText("\u2261");
		mDragView.setTextColor(Color.GRAY);
		mDragView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
		addView(mDragView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	public void setText(CharSequence text) {
		mText.setText(text);
	}

	public CharSequence getText() {
		return mText.getText();
	}

	/** View.VISIBLE lets the row be dragged; View.GONE keeps it in place. */
	public void setDragViewState(int visibility) {
		mDragView.setVisibility(visibility);
	}

	public boolean isDraggable() {
		return mDragView.getVisibility() == View.VISIBLE;
	}
}
