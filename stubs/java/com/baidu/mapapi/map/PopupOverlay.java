package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * Stand-in for the Baidu map SDK v2 PopupOverlay (not served by any registry): the popup over a
 * MapView. This stand-in's map draws nothing, so it only keeps whether a popup shows, where and
 * what; a tap on it reaches the listener.
 */
public class PopupOverlay {
	private PopupClickListener mListener;
	private View mView;
	private GeoPoint mPoint;

	public PopupOverlay() {
	}

	public PopupOverlay(MapView mapView, PopupClickListener listener) {
		mListener = listener;
	}

	public void showPopup(View view, GeoPoint point, int yOffset) {
		mView = view;
		mPoint = point;
	}

	public boolean isShowing() {
		return mView != null;
	}

	public void hidePop() {
		mView = null;
		mPoint = null;
	}

	/** A tap on the popup shown. */
	public void performClick(int index) {
		if (mView != null && mListener != null) {
			mListener.onClickedPopup(index);
		}
	}
}
