package com.eldevan.common.news.customerview;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

/**
 * The channel tab strip: a horizontal scroller that shows its left and right shade views only
 * while there is more content in that direction.
 */
public class TabScrollView extends HorizontalScrollView {

	private View mContent;
	private View mLeftShade, mRightShade, mLeftImage, mRightImage;
	private Activity mActivity;
	private int mScreenWidth;

	public TabScrollView(Context context) {
		super(context);
	}

	public TabScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TabScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** content: the tab row; the shades and images may be null. */
	public void setParam(Activity activity, int screenWidth, View content, View leftShade, View rightShade,
			View leftImage, View rightImage) {
		mActivity = activity;
		mScreenWidth = screenWidth;
		mContent = content;
		mLeftShade = leftShade;
		mRightShade = rightShade;
		mLeftImage = leftImage;
		mRightImage = rightImage;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mContent == null || mActivity == null) {
			return;
		}
		boolean more = mContent.getWidth() > mScreenWidth;
		show(mLeftShade, more && l > 0);
		show(mLeftImage, more && l > 0);
		show(mRightShade, more && l + mScreenWidth < mContent.getWidth());
		show(mRightImage, more && l + mScreenWidth < mContent.getWidth());
	}

	private static void show(View v, boolean visible) {
		if (v != null) {
			v.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}
}
