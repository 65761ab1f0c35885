package com.calnonor.qlauncher.subactivity;

/** Told when a MySlipSwitch is slid to on or off. */
public interface SwitchChangeListener {
	void onSwitchChanged(boolean checked);
}
