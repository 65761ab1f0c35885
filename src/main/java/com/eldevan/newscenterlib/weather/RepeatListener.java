package com.eldevan.newscenterlib.weather;

import android.view.View;

/** Called while a RepeatButton is held: duration in ms since the press, repeatcount from 0. */
public interface RepeatListener {
	void onRepeat(View v, long duration, int repeatcount);
}
