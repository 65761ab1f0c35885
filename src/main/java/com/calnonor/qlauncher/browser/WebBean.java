package com.calnonor.qlauncher.browser;

import android.graphics.drawable.Drawable;

/** One bookmark of the browser grid: its name, URL, icon and kind. */
public class WebBean {
	public static final int TYPE_APK = 0;
	public static final int TYPE_ADD = 1;
	public static final int TYPE_OWN = 2;
	public static final int TYPE_PUSH = 3;

	private String name;
	private String url;
	private int type;
	private Drawable icon;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public Drawable getIcon() {
		return icon;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}
}
