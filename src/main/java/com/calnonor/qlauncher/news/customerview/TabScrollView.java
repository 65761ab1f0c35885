package com.calnonor.qlauncher.news.customerview;

import android.content.Context;
import android.util.AttributeSet;

/** The launcher's name for the common channel tab strip. */
public class TabScrollView extends com.eldevan.common.news.customerview.TabScrollView {

	public TabScrollView(Context context) {
		super(context);
	}

	public TabScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
