package com.eldevan.plugin.jar;

import android.content.Context;

import com.eldevan.plugin.jar.beans.Plugin;

import dalvik.system.DexClassLoader;

/**
 * Reads a plugin's description: the plugin package holds a class named after the description
 * type in its own package (for a theme "<package>.ThemeDescription", a subclass of the launcher's
 * ThemeDescription that fills in the resource ids of its drawables). It is loaded from the
 * plugin's APK with the launcher's class loader as parent, so it extends the launcher's own type.
 */
public class PluginDescription<T> {
	private final Class<T> mDescriptionClass;

	public PluginDescription(Class<T> descriptionClass) {
		mDescriptionClass = descriptionClass;
	}

	public T getDescription(Context context, Plugin plugin) throws Exception {
		String className = plugin.getPkgInfo().packageName + "." + mDescriptionClass.getSimpleName();
		ClassLoader loader = new DexClassLoader(plugin.getPkgInfo().applicationInfo.sourceDir,
				context.getDir("plugin_dex", Context.MODE_PRIVATE).getAbsolutePath(), null,
				mDescriptionClass.getClassLoader());
		return mDescriptionClass.cast(loader.loadClass(className).newInstance());
	}
}
