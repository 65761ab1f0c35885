/*
 * Map view that hides the shared popup overlay when a touch ends without the map consuming it, and
 * returns true for every touch event.
 */
package com.calnonor.qlauncher.subactivity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.PopupOverlay;

class MyLocationMapView extends MapView {
    /**
     * Static, so one popup is shared by all instances; null means there is nothing to hide.
     */
    static PopupOverlay popupOverlay = null;
    
	public MyLocationMapView(Context context) {
		super(context);
	}

	public MyLocationMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public MyLocationMapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		if (!super.onTouchEvent(event)) {
		if (popupOverlay != null && event.getAction() == MotionEvent.ACTION_UP)
			popupOverlay.hidePop();
		}

		return true;
	}
}
