package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK v2 PopupOverlay (not served by any registry): the popup over a
 * MapView. This stand-in's map draws nothing, so there is no popup to hide.
 */
public class PopupOverlay {
	public void hidePop() {
	}
}
