package com.calnonor.qlauncher.calculator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/** The line that shows the expression and then its result, right-aligned. */
public class CalculatorDisplay extends TextView {
	public CalculatorDisplay(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		setFocusable(true);
		setSingleLine(true);
	}
}
