/*
 * Compares rows by name with a Collator for Locale.CHINA, so Chinese names follow that locale's
 * collation instead of raw char order.
 */
package com.calnonor.qlauncher.market;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/** Orders apps by name, in Chinese collation. */
public class MarketApkComparator implements Comparator<MarketApkInfo> {
	private final Collator collator = Collator.getInstance(Locale.CHINA);

	public MarketApkComparator(MarketApkActivity activity) {
	}

	@Override
	public int compare(MarketApkInfo a, MarketApkInfo b) {
		return collator.compare(a.name, b.name);
	}
}
