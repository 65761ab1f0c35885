package com.calnonor.qlauncher.browser;

import android.graphics.drawable.Drawable;

/** One entry of the browser's site list: a name, its address, an icon and where it came from. */
public class WebBean {
	/** An installed app shown with its own icon. */
	public static final int TYPE_APK = 0;
	/** The "add" entry. */
	public static final int TYPE_ADD = 1;
	/** A site the user added. */
	public static final int TYPE_OWN = 2;
	/** A site pushed from the server's bookmark list. */
	public static final int TYPE_PUSH = 3;

	private int type;
	private String name;
	private String url;
	private Drawable icon;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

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

	public Drawable getIcon() {
		return icon;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}
}
