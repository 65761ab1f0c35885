/*
 * Channel record with a string id and name behind accessors, plus public int type and priority
 * fields.
 */
package com.eldevan.common.news.model;

public class ChannelModel {
	public static int TYPE_TITLE = 2;
	public int type;
	public int priority;
	private String id;
	private String name;

	
	public String getId() {
		return id;
	}

	public void setId(String cid) {
		this.id = cid;
	}

	public String getName() {
		return name;
	}

	public void setName(String cname) {
		this.name = cname;
	}

}
