/*
 * Lists installed packages through PackageManager and wraps each one as a Plugin that carries its
 * PackageInfo and display label. getPlugins returns all of them except this app's own package and
 * two fixed package names. getPlugin does a linear search for one exact package name. Both pass
 * GET_UNINSTALLED_PACKAGES, so packages that were removed but kept their data are included too.
 */
package com.eldevan.plugin.jar;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.eldevan.plugin.jar.beans.Plugin;

import java.util.ArrayList;
import java.util.List;

public class PluginSearch {

	/**
	 * 返回需要显示的插件列表<br>
	 * 排除掉本应用、桌面和演示应用
	 * 
	 * @param launcherContext
	 * @return
	 * @throws PackageManager.NameNotFoundException
	 * */
	public List<Plugin> getPlugins(Context launcherContext)
			throws PackageManager.NameNotFoundException {

		List<Plugin> plugins = new ArrayList<Plugin>();

		PackageManager pm = launcherContext.getPackageManager();
		String pkg = launcherContext.getPackageName();
		// Looking up the caller's own package can throw NameNotFoundException, which the method
		// declares and passes on instead of catching.
		String shareUID = pm.getPackageInfo(pkg, PackageManager.GET_UNINSTALLED_PACKAGES).sharedUserId;

		List<PackageInfo> pis = pm
				.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);

		for (PackageInfo pi : pis) {

			if (pkg.equals(pi.packageName)
					|| pi.packageName.equals("com.calnonor.qlauncher")
					|| pi.packageName.equals("org.igeek.android.demo")) {
				continue;
			}

			Plugin p = new Plugin();
			p.setPkgInfo(pi);

			String llabel = pm.getApplicationLabel(pi.applicationInfo)
					.toString();
			p.setPluginLable(llabel);
			plugins.add(p);
		}

		return plugins;
	}

	/**
	 * 返回已安装的插件
	 * @throws PackageManager.NameNotFoundException
	 * **/
	public Plugin getPlugin(Context launcherContext,
			String pkg)
			throws PackageManager.NameNotFoundException {
		/* 返回值的插件查询 */
		Plugin plugin = null;

		PackageManager pm = launcherContext.getPackageManager();
		String currentPKG = launcherContext.getPackageName();
		String shareUID = pm.getPackageInfo(currentPKG,
				PackageManager.GET_UNINSTALLED_PACKAGES).sharedUserId;

		List<PackageInfo> pis = pm
				.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
		for (PackageInfo pi : pis) {
			/* 判断所在的包是否安装 */
			if (!pi.packageName.equals(pkg)) {
				continue;
			}
			// The result stays null when no installed package matches, and the break stops at the
			// first match.
			plugin = new Plugin();
			plugin.setPkgInfo(pi);

			String llabel = pm.getApplicationLabel(pi.applicationInfo).toString();
			plugin.setPluginLable(llabel);

			break;
		}
		return plugin;
	}

}
