package com.calnonor.qlauncher.subactivity;

/** A row of the file browser: the shown name and the full path. */
public class FileEntry {
	public final String name;
	public final String path;

	public FileEntry(String name, String path) {
		this.name = name;
		this.path = path;
	}
}
