/*
 * Sorts by modifiedTime, newest first, using < and > rather than subtraction, so a large long
 * difference cannot overflow into the wrong sign.
 */
package com.calnonor.qlauncher.gallery;

import java.util.Comparator;

/** Orders PhotoItems newest first. */
public class PhotoTimeComparator implements Comparator {
	public PhotoTimeComparator(GalleryDetailActivity activity) {
	}

	@Override
	public int compare(Object a, Object b) {
		long ta = ((PhotoItem) a).modifiedTime;
		long tb = ((PhotoItem) b).modifiedTime;
		return ta > tb ? -1 : (ta < tb ? 1 : 0);
	}
}
