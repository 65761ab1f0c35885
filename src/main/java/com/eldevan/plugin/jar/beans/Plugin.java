package com.eldevan.plugin.jar.beans;

import android.content.Context;
import android.content.pm.PackageInfo;

/**
 * An installed plugin package (a theme): its package info, its label and, once built by
 * PluginBuilder, a Context over its own resources.
 */
public class Plugin {
	private PackageInfo mPkgInfo;
	private String mPluginLable;
	private Context mContext;

	public PackageInfo getPkgInfo() {
		return mPkgInfo;
	}

	public void setPkgInfo(PackageInfo pkgInfo) {
		mPkgInfo = pkgInfo;
	}

	public String getPluginLable() {
		return mPluginLable;
	}

	public void setPluginLable(String pluginLable) {
		mPluginLable = pluginLable;
	}

	public Context getContext() {
		return mContext;
	}

	public void setContext(Context context) {
		mContext = context;
	}
}
