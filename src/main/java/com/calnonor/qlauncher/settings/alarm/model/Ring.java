/*
 * Plain bean for one ring parsed from the server's JSON, with a getter and setter for each of its
 * five fields.
 */
package com.calnonor.qlauncher.settings.alarm.model;

/** One ring of the ring list, as the server's JSON gives it (size in KB). */
public class Ring {
	private int musicid;
	private String name;
	/**
	 * Starts as an empty string instead of null, so a ring whose description is never set still
	 * returns empty text.
	 */
	private String description = "";
	private String url;
	private int size;

	public int getMusicid() {
		return musicid;
	}

	public void setMusicid(int musicid) {
		this.musicid = musicid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}
}
