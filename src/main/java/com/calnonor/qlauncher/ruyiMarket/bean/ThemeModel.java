/*
 * Holds one store theme or installed theme plugin as public fields; isDefault marks the default
 * theme, and the getters expose only name and preview picture.
 */
package com.calnonor.qlauncher.ruyiMarket.bean;

/**
 * 主题：商店里的一个主题，或本地已安装的主题插件（isDefault 为默认主题）。
 */
public class ThemeModel {
	public int id;
	public String name;
	public int size;
	public String description;
	public String price;
	public String descPic;
	public String url;
	public String packageName;
	public int categoryId;
	public boolean isDefault;

	public String getName() {
		return name;
	}

	public String getDescPic() {
		return descPic;
	}
}
