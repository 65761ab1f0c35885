/*
 * Holds one store wallpaper as public fields, with small and big image addresses besides url; size
 * is a long here.
 */
package com.calnonor.qlauncher.ruyiMarket.bean;

/**
 * 壁纸：商店里的一张壁纸。
 */
public class WallpaperModel {
	public int id;
	public String name;
	public long size;
	public String description;
	public String price;
	public String url;
	public String url_small;
	public String url_big;
	public String uploadDate;
	public int categoryId;
	public int isvalid;
	public String descPic;

	public String getDescPic() {
		return descPic;
	}
}
