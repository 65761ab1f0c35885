package com.baidu.mapapi.map;

/** Stand-in for the Baidu map SDK v2 PopupClickListener (not served by any registry). */
public interface PopupClickListener {
	void onClickedPopup(int index);
}
