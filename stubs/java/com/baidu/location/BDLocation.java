package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK (not served by any registry): one fix with its address,
 * filled by LocationClient from Android's LocationManager and Geocoder. Coordinates are the
 * platform's (WGS84), whatever coordinate type was asked for.
 */
public class BDLocation {
	private double mLatitude;
	private double mLongitude;
	private String mProvince;
	private String mCity;
	private String mDistrict;
	private String mAddrStr;

	BDLocation(double latitude, double longitude, String province, String city, String district, String addrStr) {
		mLatitude = latitude;
		mLongitude = longitude;
		mProvince = province;
		mCity = city;
		mDistrict = district;
		mAddrStr = addrStr;
	}

	public double getLatitude() {
		return mLatitude;
	}

	public double getLongitude() {
		return mLongitude;
	}

	/** The province, null when the address is not known. */
	public String getProvince() {
		return mProvince;
	}

	public String getCity() {
		return mCity;
	}

	public String getDistrict() {
		return mDistrict;
	}

	public String getAddrStr() {
		return mAddrStr;
	}
}
