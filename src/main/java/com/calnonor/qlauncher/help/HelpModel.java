/*
 * Holds a name and a link string, each stored and returned unchanged through its own getter and
 * setter.
 */
package com.calnonor.qlauncher.help;

/**
 * VIP服务listView 子项
 *
 */
public class HelpModel {

	private String name;
	/**
	 * Both fields stay null until their setters are called.
	 */
	private String link;
	/**
	 * 服务名称
	 * @return
	 */
	public String getName() {
		return name;
	}
	public void setName(String str) {
		this.name = str;
	}
	/**
	 * 子项超链接
	 * @return
	 */
	public String getLinkUrl() {
		return link;
	}
	public void setLinkUrl(String str) {
		this.link = str;
	}
}
