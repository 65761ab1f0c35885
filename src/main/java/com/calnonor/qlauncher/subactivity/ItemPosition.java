package com.calnonor.qlauncher.subactivity;

/** Where a row stands in its group, for the row's background. */
public enum ItemPosition {
	first, middle, last, single, header
}
