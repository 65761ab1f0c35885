package com.calnonor.qlauncher.subactivity;

/** /proc/meminfo under the names MyClean uses (MemoryStats reads it): free and cached apart. */
public class MemInfoReader extends MemoryStats {
	public void readMemInfo() {
		load();
	}

	/** MemFree alone; MemoryStats counts the cache in its free size, MyClean adds it itself. */
	@Override
	public long getFreeSize() {
		return super.getFreeSize() - getCachedSize();
	}
}
