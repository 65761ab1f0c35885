package com.calnonor.qlauncher.subactivity;

/** The lower-case extension of a path, with its dot (".mp3"), or "" when it has none. */
public class FileTypeResolver {
	public static String getExtension(String path) {
		int dot = path.lastIndexOf('.');
		int slash = path.lastIndexOf('/');
		return dot > slash ? path.substring(dot).toLowerCase() : "";
	}
}
