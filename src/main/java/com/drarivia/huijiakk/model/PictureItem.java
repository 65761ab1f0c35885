package com.drarivia.huijiakk.model;

/** A picture of a room's album as the picture server lists it. */
public class PictureItem {
	public String id;
	public String url;
	public String description;
	public String sender;
	public long time;
}
