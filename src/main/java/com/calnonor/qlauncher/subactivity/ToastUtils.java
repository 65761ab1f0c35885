/*
 * Shows short toasts; showToast is only another name for show.
 */
package com.calnonor.qlauncher.subactivity;

import android.content.Context;
import android.widget.Toast;

/** Short toasts. */
public class ToastUtils {
	public static void show(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static void showToast(Context context, String text) {
		show(context, text);
	}
}
