/*
 * Holds one menu row for DialogListAdapter: an optional icon resource, a label given either as a
 * string resource id or as a plain string, and a background resource.
 */
package com.eldevan.common.widget;

import com.eldevan.common.R;

public class DialogItemData{
	private int mIconRes;
	private int mText;
	private String mTextStr;
	private int mBackgroundRes;

	public int getIconRes() {
		return mIconRes;
	}

	public void setIconRes(int mIconRes) {
		this.mIconRes = mIconRes;
	}

	public int getText() {
		return mText;
	}

	public String getTextStr(){
		return mTextStr;
	}

	public void setText(int mText) {
		this.mText = mText;
	}

	public int getBackgroundRes() {
		return mBackgroundRes;
	}

	public void setBackgroundRes(int mBackgroundRes) {
		this.mBackgroundRes = mBackgroundRes;
	}

	public DialogItemData(int iconRes, int text, int backgroundRes) {
		mIconRes = iconRes;
		mText = text;
		mBackgroundRes = backgroundRes;
	}
	
	public DialogItemData(int text, int backgroundRes) {
		mText = text;
		mBackgroundRes = backgroundRes;
	}

	/**
	 * mText stays 0 here, which makes the adapter show mTextStr instead.
	 */
	public DialogItemData(String text, int backgroundRes) {
		mTextStr = text;
		mBackgroundRes = backgroundRes;
	}

	/**
	 * Rows built this way get the default selector background and no icon.
	 */
	public DialogItemData(int text) {
		mText = text;
		mBackgroundRes = R.drawable.dialog_default_selector;
	}
}
