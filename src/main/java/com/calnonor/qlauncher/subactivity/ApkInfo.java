package com.calnonor.qlauncher.subactivity;

/** An update offered by the update server: its id, notes, file name and version. */
public class ApkInfo {
	public String id;
	public String content;
	public String updateName;
	public String version;
}
