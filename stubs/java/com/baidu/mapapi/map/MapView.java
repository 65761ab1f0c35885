package com.baidu.mapapi.map;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu map SDK v2 MapView (not served by any registry): a plain view where the
 * map would be drawn; it draws no tiles and handles no gestures. It keeps zoom, centre, map type
 * and overlays, and saves zoom and centre with the activity's state.
 */
public class MapView extends FrameLayout {
	float mZoom = 12f;
	boolean mClickable = true;
	GeoPoint mCenter;
	private boolean mSatellite;
	private final List<Overlay> mOverlays = new ArrayList<Overlay>();
	private final MapController mController = new MapController(this);

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MapController getController() {
		return mController;
	}

	public List<Overlay> getOverlays() {
		return mOverlays;
	}

	public float getZoomLevel() {
		return mZoom;
	}

	public GeoPoint getMapCenter() {
		return mCenter;
	}

	public void setSatellite(boolean satellite) {
		mSatellite = satellite;
		refresh();
	}

	public boolean isSatellite() {
		return mSatellite;
	}

	public void setBuiltInZoomControls(boolean on) {
	}

	public void refresh() {
		invalidate();
	}

	public void onPause() {
	}

	public void onResume() {
	}

	public void destroy() {
		mOverlays.clear();
	}

	public void onSaveInstanceState(Bundle state) {
		state.putFloat("baidu_map_zoom", mZoom);
		if (mCenter != null) {
			state.putIntArray("baidu_map_center", new int[] { mCenter.getLatitudeE6(), mCenter.getLongitudeE6() });
		}
	}

	public void onRestoreInstanceState(Bundle state) {
		mZoom = state.getFloat("baidu_map_zoom", mZoom);
		int[] center = state.getIntArray("baidu_map_center");
		if (center != null) {
			mCenter = new GeoPoint(center[0], center[1]);
		}
	}
}
