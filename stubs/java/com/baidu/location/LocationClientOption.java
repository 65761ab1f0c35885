package com.baidu.location;

/** Stand-in for the Baidu location SDK (not served by any registry): how LocationClient locates. */
public class LocationClientOption {
	public enum LocationMode {
		Hight_Accuracy, Battery_Saving, Device_Sensors
	}

	LocationMode mLocationMode = LocationMode.Hight_Accuracy;
	String mCoorType = "gcj02";
	int mScanSpan = 0;
	boolean mIsNeedAddress = false;
	boolean mOpenGps = false;

	public void setLocationMode(LocationMode mode) {
		mLocationMode = mode;
	}

	public void setCoorType(String coorType) {
		mCoorType = coorType;
	}

	/** Milliseconds between fixes; below 1000 only one fix is given. */
	public void setScanSpan(int scanSpan) {
		mScanSpan = scanSpan;
	}

	public void setIsNeedAddress(boolean isNeedAddress) {
		mIsNeedAddress = isNeedAddress;
	}

	public void setOpenGps(boolean openGps) {
		mOpenGps = openGps;
	}
}
