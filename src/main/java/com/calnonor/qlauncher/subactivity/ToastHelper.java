/*
 * Forwards to ToastUtils.show, so every toast here is short.
 */
package com.calnonor.qlauncher.subactivity;

import android.content.Context;

/** Short toasts (ToastUtils). */
public class ToastHelper {
	public static void show(Context context, String text) {
		ToastUtils.show(context, text);
	}
}
