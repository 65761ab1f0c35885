package com.calnonor.qlauncher.market;

/**
 * One row of a channel's app list: an app of the catalogue, or a section header (isHeader).
 */
public class MarketApkInfo {
	public static final int POSITION_TOP = 0;
	public static final int POSITION_MIDDLE = 1;
	public static final int POSITION_BOTTOM = 2;
	public static final int POSITION_SINGLE = 3;
	public boolean isHeader = false;
	/** MarketApkActivity.TYPE_INSTALLED or TYPE_NOT_INSTALLED. */
	public int installState = MarketApkActivity.TYPE_NOT_INSTALLED;
	public String id;
	public String name;
	public String packageName;
	public int position = POSITION_MIDDLE;
}
