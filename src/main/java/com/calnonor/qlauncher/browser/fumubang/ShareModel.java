/*
 * Plain mutable holder for a share link's URL, title, icon URL and text.
 */
package com.calnonor.qlauncher.browser.fumubang;

public class ShareModel {
	public String shareUrl;
	public String shareTitle;
	public String shareIconUrl;
	public String shareContent;
}
