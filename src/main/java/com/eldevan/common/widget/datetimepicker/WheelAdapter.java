package com.eldevan.common.widget.datetimepicker;

/** The items a WheelView shows. */
public interface WheelAdapter {
	int getItemsCount();

	String getItem(int index);

	/** Length of the longest item, used to size the wheel. */
	int getMaximumLength();
}
