package com.calnonor.qlauncher.gallery;

import java.io.File;

/** Whether the gallery may remove a file: it exists and its folder is writable. */
public class FileHelper {
	public static boolean canDelete(File file) {
		File parent = file.getParentFile();
		return file.exists() && parent != null && parent.canWrite();
	}
}
