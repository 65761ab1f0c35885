package com.baidu.mapapi.map;

import android.graphics.drawable.Drawable;

/**
 * Stand-in for the Baidu map SDK v2 MyLocationOverlay (not served by any registry): holds the own
 * location, its marker and the compass flag; a tap on the location reaches dispatchTap().
 */
public class MyLocationOverlay extends Overlay {
	private final MapView mMapView;
	private LocationData mData;
	private Drawable mMarker;
	private boolean mCompass;

	public MyLocationOverlay(MapView mapView) {
		mMapView = mapView;
	}

	public void setData(LocationData data) {
		mData = data;
	}

	public LocationData getMyLocation() {
		return mData;
	}

	public void setMarker(Drawable marker) {
		mMarker = marker;
	}

	public void enableCompass() {
		mCompass = true;
	}

	public void disableCompass() {
		mCompass = false;
	}

	public boolean isCompassEnable() {
		return mCompass;
	}

	/** Called when the own location is tapped. */
	protected boolean dispatchTap() {
		return false;
	}
}
