/*
 * Wheel adapter for a run of consecutive integers, each item being the decimal text of minValue
 * plus its index.
 */
package com.eldevan.common.widget.datetimepicker;

/** The numbers minValue..maxValue. */
public class NumericWheelAdapter implements WheelAdapter {
	private final int minValue;
	private final int maxValue;

	public NumericWheelAdapter(int minValue, int maxValue) {
		this.minValue = minValue;
		this.maxValue = maxValue;
	}

	@Override
	public String getItem(int index) {
		if (index >= 0 && index < getItemsCount()) {
			return Integer.toString(minValue + index);
		}
		return null;
	}

	@Override
	public int getItemsCount() {
		// The range is inclusive: 1..12 gives 12 items, and a maxValue below minValue gives zero
		// or a negative count.
		return maxValue - minValue + 1;
	}

	@Override
	public int getMaximumLength() {
		// Both ends are compared because a minus sign counts: -5..3 gives 2.
		return Math.max(Integer.toString(maxValue).length(), Integer.toString(minValue).length());
	}
}
