/*
 * Callback that an implementer supplies to hear of a repeated event on a view.
 */
package com.calnonor.qlauncher.widget;

import android.view.View;

public interface RepeatListener {

	public void onRepeat(View view, long duration, int repeatCount);

}
