package com.calnonor.qlauncher.subactivity;

/** /proc/meminfo under the names MyClean uses (MemoryStats reads it). */
public class MemInfoReader extends MemoryStats {
	public void readMemInfo() {
		load();
	}
}
