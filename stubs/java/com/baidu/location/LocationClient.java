/*
 * Turns platform fixes into BDLocation objects for the registered listeners, but never reads the
 * option's coordinate type or GPS flag, so coordinates stay WGS84 where the Baidu SDK converts
 * them to the asked type, such as gcj02.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the Baidu location SDK (not served by any registry), backed by Android's
 * LocationManager and Geocoder. start() hands the last known fix to the listeners at once and,
 * with a scan span of 1000 ms or more, each later fix the platform reports. Fixes carry their
 * address when the option asks for it and the Geocoder finds one.
 */
public class LocationClient {
	private final Context mContext;
	private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
	private LocationClientOption mOption = new LocationClientOption();
	private boolean mStarted;

	private final LocationListener mPlatformListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			deliver(location);
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	public LocationClient(Context context) {
		mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (listener != null && !mListeners.contains(listener)) {
			mListeners.add(listener);
		}
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		mListeners.remove(listener);
	}

	public void setLocOption(LocationClientOption option) {
		if (option != null) {
			mOption = option;
		}
	}

	public boolean isStarted() {
		return mStarted;
	}

	public void start() {
		if (mStarted) {
			return;
		}
		mStarted = true;
		LocationManager manager = getManager();
		if (manager != null && mOption.mScanSpan >= 1000) {
			for (String provider : providers(manager)) {
				try {
					manager.requestLocationUpdates(provider, mOption.mScanSpan, 0, mPlatformListener, Looper.getMainLooper());
				} catch (Exception e) {
					// no permission or no such provider
				}
			}
		}
		requestLocation();
	}

	public void stop() {
		if (!mStarted) {
			return;
		}
		mStarted = false;
		LocationManager manager = getManager();
		if (manager != null) {
			try {
				manager.removeUpdates(mPlatformListener);
			} catch (Exception e) {
				// nothing registered
			}
		}
	}

	/** Hands the newest last known fix to the listeners; returns 0 when started, 1 otherwise. */
	public int requestLocation() {
		if (!mStarted) {
			return 1;
		}
		LocationManager manager = getManager();
		Location best = null;
		if (manager != null) {
			for (String provider : providers(manager)) {
				try {
					Location location = manager.getLastKnownLocation(provider);
					if (location != null && (best == null || location.getTime() > best.getTime())) {
						best = location;
					}
				} catch (Exception e) {
					// no permission
				}
			}
		}
		if (best != null) {
			deliver(best);
		}
		// Unlike the Baidu SDK, which can also answer 2 when no listener is registered or 6 when
		// requests come too often, this stub only ever returns 0 or 1.
		return 0;
	}

	private LocationManager getManager() {
		return (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
	}

	private List<String> providers(LocationManager manager) {
		List<String> providers = new ArrayList<String>();
		try {
			providers.addAll(manager.getProviders(true));
		} catch (Exception e) {
			// none
		}
		if (mOption.mLocationMode == LocationClientOption.LocationMode.Device_Sensors) {
			providers.retainAll(java.util.Collections.singletonList(LocationManager.GPS_PROVIDER));
		}
		return providers;
	}

	private void deliver(Location location) {
		String province = null, city = null, district = null, addrStr = null;
		if (mOption.mIsNeedAddress && Geocoder.isPresent()) {
			try {
				List<Address> addresses = new Geocoder(mContext, Locale.getDefault())
						.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
				if (addresses != null && !addresses.isEmpty()) {
					Address address = addresses.get(0);
					province = address.getAdminArea();
					city = address.getLocality() != null ? address.getLocality() : address.getSubAdminArea();
					district = address.getSubLocality();
					addrStr = address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : null;
				}
			} catch (Exception e) {
				// no address for this fix
			}
		}
		BDLocation bdLocation = new BDLocation(location.getLatitude(), location.getLongitude(), province, city,
				district, addrStr);
		for (BDLocationListener listener : new ArrayList<BDLocationListener>(mListeners)) {
			listener.onReceiveLocation(bdLocation);
		}
	}
}
