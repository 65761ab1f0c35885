package com.eldevan.common.widget.datetimepicker;

/** Told when a wheel's current item changes. */
public interface OnWheelChangedListener {
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
