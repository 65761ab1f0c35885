package com.eldevan.plugin.jar;

import android.content.Context;
import android.content.pm.PackageManager;

import com.eldevan.plugin.jar.beans.Plugin;

/**
 * Gives a found plugin the Context of its own package, through which its resources (the theme's
 * drawables) are read.
 */
public class PluginBuilder {
	private final Context mContext;

	public PluginBuilder(Context context) {
		mContext = context;
	}

	public Plugin buildPluginDescrition(Plugin plugin) throws PackageManager.NameNotFoundException {
		Context pluginContext = mContext.createPackageContext(plugin.getPkgInfo().packageName,
				Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
		plugin.setContext(pluginContext);
		return plugin;
	}
}
