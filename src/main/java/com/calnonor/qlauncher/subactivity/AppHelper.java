package com.calnonor.qlauncher.subactivity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.calnonor.qlauncher.R;

/** Clipboard and usage notices. */
public class AppHelper {
	/** Kept for the screens' onCreate calls; nothing to set up. */
	public static void init() {
	}

	public static void notifyEvent(Context context, int event) {
		AppInitializer2.recordEvent(context, event);
	}

	public static void copyText(Context context, String text) {
		ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		cm.setPrimaryClip(ClipData.newPlainText(null, text));
		ToastUtils.show(context, context.getString(R.string.ruyi_copied));
	}
}
