package com.calnonor.qlauncher.gallery;

import java.io.File;
import java.util.Comparator;

/** Orders AlbumItems by their folder's last change, most recent first. */
public class AlbumComparator implements Comparator {
	public AlbumComparator(GalleryMainActivity activity) {
	}

	@Override
	public int compare(Object a, Object b) {
		long ta = new File(((AlbumItem) a).path).lastModified();
		long tb = new File(((AlbumItem) b).path).lastModified();
		return ta > tb ? -1 : (ta < tb ? 1 : 0);
	}
}
