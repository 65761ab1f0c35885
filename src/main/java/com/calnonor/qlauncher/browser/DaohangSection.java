package com.calnonor.qlauncher.browser;

/** A section of the navigation page; its links are what DaohangAdapter lists. */
public class DaohangSection {
	/** One link: its name, icon URL and where the icon stands (left of the text or on top). */
	public static class LinkObject {
		public String name;
		public String icon_url;
		public int direction;
	}
}
