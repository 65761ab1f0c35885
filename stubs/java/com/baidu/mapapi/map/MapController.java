package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/** Stand-in for the Baidu map SDK v2 MapController (not served by any registry): zoom and centre of a MapView. */
public class MapController {
	private final MapView mMapView;

	MapController(MapView mapView) {
		mMapView = mapView;
	}

	public float setZoom(float zoom) {
		mMapView.mZoom = Math.max(3f, Math.min(19f, zoom));
		return mMapView.mZoom;
	}

	public void enableClick(boolean enable) {
		mMapView.mClickable = enable;
	}

	public void setCenter(GeoPoint point) {
		mMapView.mCenter = point;
	}

	public void animateTo(GeoPoint point) {
		setCenter(point);
		mMapView.refresh();
	}
}
