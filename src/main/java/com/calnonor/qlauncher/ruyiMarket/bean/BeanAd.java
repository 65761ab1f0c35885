/*
 * Plain holder for one banner entry of the store home page, filled through setters. Only id, icon,
 * url and pic can be read back through getters; the other fields have setters only.
 */
package com.calnonor.qlauncher.ruyiMarket.bean;

/**
 * 广告条目：商店首页轮播图的一项。
 */
public class BeanAd {
	private String id;
	private String icon;
	private String preview;
	private String name;
	private String packageName;
	/**
	 * Size is an int, while price is kept as text.
	 */
	private int size;
	private String price;
	private String descPic;
	private String description;
	private String productType;
	private String productTypeDesc;
	private String productId;
	/**
	 * Address the entry opens, read back through getUrl.
	 */
	private String url;
	private boolean isBut;
	/**
	 * Picture shown in the banner, read back through getPic.
	 */
	private String pic;

	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public String getIcon() { return icon; }
	public void setIcon(String icon) { this.icon = icon; }
	public void setPreview(String preview) { this.preview = preview; }
	public void setName(String name) { this.name = name; }
	public void setPackageName(String packageName) { this.packageName = packageName; }
	public void setSize(int size) { this.size = size; }
	public void setPrice(String price) { this.price = price; }
	public void setDescPic(String descPic) { this.descPic = descPic; }
	public void setDescription(String description) { this.description = description; }
	public void setProductType(String productType) { this.productType = productType; }
	public void setProductTypeDesc(String productTypeDesc) { this.productTypeDesc = productTypeDesc; }
	public void setProductId(String productId) { this.productId = productId; }
	public String getUrl() { return url; }
	public void setUrl(String url) { this.url = url; }
	public void setIsBut(boolean isBut) { this.isBut = isBut; }
	public String getPic() { return pic; }
	public void setPic(String pic) { this.pic = pic; }
}
