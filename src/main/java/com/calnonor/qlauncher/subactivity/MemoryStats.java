/*
 * Reads MemTotal, MemFree and Cached from /proc/meminfo on each load and keeps them in bytes; the
 * getters return stored values, so they are zero until load runs.
 */
package com.calnonor.qlauncher.subactivity;

import java.io.BufferedReader;
import java.io.FileReader;

/** Memory figures from /proc/meminfo, in bytes. */
public class MemoryStats {
	private long total;
	private long free;
	private long cached;

	public void load() {
		total = free = cached = 0;
		try {
			BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"));
			String line;
			while ((line = reader.readLine()) != null) {
				if (line.startsWith("MemTotal:")) {
					total = kb(line);
				} else if (line.startsWith("MemFree:")) {
					free = kb(line);
				} else if (line.startsWith("Cached:")) {
					cached = kb(line);
				}
			}
			reader.close();
		} catch (Exception e) {
		}
	}

	/**
	 * Example: "MemTotal:  2048000 kB" splits to three parts; 2048000 * 1024 bytes.
	 */
	private static long kb(String line) {
		String[] parts = line.split("\\s+");
		return Long.parseLong(parts[1]) * 1024;
	}

	public long getFreeSize() {
		return free + cached;
	}

	public long getUsedSize() {
		return total - getFreeSize();
	}

	public long getCachedSize() {
		return cached;
	}
}
