package com.calnonor.qlauncher;

import java.util.ArrayList;
import java.util.List;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnonor.qlauncher.subactivity.AppEntry;
import com.calnonor.qlauncher.subactivity.HyyMain;
import com.calnonor.qlauncher.subactivity.AppInitializer2;
import com.calnonor.qlauncher.subactivity.ThemeUtils;

/**
 * Home screen of the older line: three pages (the home entries, the file paths and the settings
 * entries that DataCacheService lists), with a page dot that follows the page shown.
 */
public class LauncherNew extends BaseActivity {
	/** Broadcast by ApkChangedReceiver when a package is added or removed; the pages reload. */
	public static final String apkChangedAction = "com.calnonor.qlauncher.action.APK_CHANGED";
	public static final String apkPackageExtra = "apk_package";
	/** An intent handed over while the home was away (remote pull); started once the home shows. */
	public static Intent pendingData;

	ImageView pageIndicator;
	int startPage = 0;
	private ViewPager pager;
	private final List[] pages = { ThemeUtils.launcherItems, ThemeUtils.systemPathItems, ThemeUtils.settingItems };
	private final GridView[] grids = new GridView[pages.length];

	private final BroadcastReceiver apkReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			reloadPages();
		}
	};

	/**
	 * True when this app is the HOME the system uses: its only HOME app, or the one the user set
	 * as the default.
	 */
	public static boolean isDefaultHome(Context context) {
		Intent home = new Intent(Intent.ACTION_MAIN);
		home.addCategory(Intent.CATEGORY_HOME);
		PackageManager pm = context.getPackageManager();
		boolean others = false;
		for (ResolveInfo info : pm.queryIntentActivities(home, 0)) {
			if (!context.getPackageName().equals(info.activityInfo.packageName)) {
				others = true;
			}
		}
		if (!others) {
			return true;
		}
		List<ComponentName> preferred = new ArrayList<ComponentName>();
		pm.getPreferredActivities(new ArrayList<IntentFilter>(), preferred, context.getPackageName());
		return !preferred.isEmpty();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.launcher_new);
		pageIndicator = (ImageView) findViewById(R.id.page_indicator);
		pager = (ViewPager) findViewById(R.id.launcher_pager);
		for (int i = 0; i < pages.length; i++) {
			grids[i] = new GridView(this);
			grids[i].setNumColumns(3);
			grids[i].setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					AppEntry entry = (AppEntry) parent.getItemAtPosition(position);
					// "More" opens the whole grid, HyyMain, which goes back here when left.
					if (AppEntry.TYPE_MORE.equals(entry.getType())) {
						startActivity(new Intent(LauncherNew.this, HyyMain.class));
						return;
					}
					if (entry.verCode != null) {
						Intent intent = new Intent();
						intent.setClassName(LauncherNew.this, entry.verCode);
						try {
							startActivity(intent);
							return;
						} catch (Exception e) {
						}
					}
					if (AppEntry.TYPE_NORMAL.equals(entry.getType()) && openTool(entry)) {
						return;
					}
					AppInitializer2.launchEntry(LauncherNew.this, entry);
				}
			});
		}
		pager.setAdapter(new PagerAdapter() {
			public int getCount() {
				return grids.length;
			}

			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(grids[position]);
				return grids[position];
			}

			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		pager.setOnPageChangeListener(new LauncherNew$MyOnPageChangeListener(this));
		registerReceiver(apkReceiver, new IntentFilter(apkChangedAction));
		Intent service = new Intent();
		service.setClassName(this, "com.calnonor.qlauncher.service.DataCacheService");
		try {
			startService(service);
		} catch (Exception e) {
		}
		reloadPages();
	}

	/**
	 * Opens a built-in tool cell by its title through the old line's grid (HyyMain.openTool);
	 * false when no screen of the old line has that title.
	 */
	final boolean openTool(AppEntry entry) {
		return HyyMain.openTool(this, entry);
	}

	final void reloadPages() {
		for (int i = 0; i < pages.length; i++) {
			grids[i].setAdapter(new ArrayAdapter<Object>(this, R.layout.launcher_new_item, pages[i]) {
				public View getView(int position, View convertView, ViewGroup parent) {
					TextView view = (TextView) super.getView(position, convertView, parent);
					view.setText(((AppEntry) getItem(position)).getTitle());
					return view;
				}
			});
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		reloadPages();
		pager.setCurrentItem(startPage);
		if (pendingData != null) {
			Intent intent = pendingData;
			pendingData = null;
			startActivity(intent);
		}
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(apkReceiver);
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// The home screen stays: back goes to the first page.
		pager.setCurrentItem(0);
	}
}
