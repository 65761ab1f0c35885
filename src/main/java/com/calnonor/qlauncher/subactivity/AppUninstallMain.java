/*
 * Lists the user-installed apps, leaving out system apps and this launcher. Tapping one either
 * opens the system uninstaller or, when the activity was started in choose mode, returns the app's
 * label and package name to the caller. Each onResume starts a background thread that runs
 * loadInstalledApps. That method fills the shared appList under a lock on the activity and then
 * sends a message to the handler. The handler runs on the looper of the thread that created the
 * activity; it copies appList under the same lock and binds a fresh adapter, so the list is
 * rebuilt every time the screen comes back.
 */
package com.calnonor.qlauncher.subactivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.calnonor.qlauncher.R;

import java.util.ArrayList;
import java.util.List;

public class AppUninstallMain extends Activity{
	Context context;
	LinearLayout rootLayout;
	RelativeLayout bodyLayout;
	ListView listView;
	TextView titleView;
	ImageButton backButton;
	
	TextView hintView;

	String TAG = "ApkUninstallActivity";
	/**
	 * Shared between the loader thread and the handler, and every access is synchronized on the
	 * activity; it stays null until the first load finishes.
	 */
	List appList = null;
	
	AppUninstallAdapter adapter;
	AppUninstallHandler handler;
	
	public static String EXTRA_NAME = "name";
	public static String EXTRA_PACKAGE_NAME = "packageName";
	/**
	 * Same key as EXTRA_NAME, so a caller reading either one gets the label.
	 */
	public static String EXTRA_APP_NAME = EXTRA_NAME;
	
	public static String EXTRA_APK_MODE ="apk_mode";
	/**
	 * When EXTRA_APK_MODE has this value, a tap returns the chosen app instead of uninstalling it.
	 */
	public static String EXTRA_APK_MODE_CHOOSE ="apk_mode_choose";
	/**
	 * Read from the launching Intent in onCreate; null when the extra is absent, which leads to
	 * uninstall mode.
	 */
	public String mode;
	private final int defaultFlags = 0;
	
	public AppUninstallMain(){
		// Looper.myLooper() here is the looper of the thread creating the activity, so
		// handleMessage runs there and may touch views; the handler must exist before onResume
		// starts the loader that posts to it.
		handler = new AppUninstallHandler(this, Looper.myLooper());
	}
	
	/**
	 * Runs on the loader thread and builds the result in a local list first, so the lock is held
	 * only for the swap and the handler never copies a half-filled list.
	 */
	final void loadInstalledApps() {
		
		List loaded = new ArrayList();

		PackageManager manager = getPackageManager();
		
		int flags = defaultFlags;

		// Flags of 0 request the basic ApplicationInfo of every installed package.
		List installedApps = manager.getInstalledApplications(flags);
		
		for (int i = 0; i < installedApps.size(); i++) {
			boolean include = true;
			ApplicationInfo ainfo = (ApplicationInfo) installedApps.get(i);
			// Skip system apps and the launcher itself
			if ((((ApplicationInfo) installedApps.get(i)).flags & ApplicationInfo.FLAG_SYSTEM) != 0)
				include = false;
			// Compares with ThemeResources.ownPackageName so the launcher's own package is neither
			// offered for removal nor for choosing.
			if (((ApplicationInfo) installedApps.get(i)).packageName
					.equals(ThemeResources.ownPackageName))
				include = false;
			if (include) {
				AppInfo appInfo = new AppInfo();
				appInfo.label = manager
						.getApplicationLabel(
								(ApplicationInfo) installedApps.get(i))
						.toString();
				appInfo.icon = ((ApplicationInfo) installedApps.get(i))
						.loadIcon(manager);
				appInfo.packageName = ((ApplicationInfo) installedApps.get(i)).packageName;
				loaded.add(appInfo);
			}

		}
		
		// Keeps one list object and replaces its contents; this lock pairs with the copy taken in
		// handleMessage.
		synchronized (this) {
			if (appList == null) {
				appList = new ArrayList();
			}
			appList.clear();
			appList.addAll(loaded);
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		AppInitializer2.initialize();
		
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_uninstall_main);
		context = this;
		rootLayout = (LinearLayout)findViewById(R.id.uninstall_root_layout);
		bodyLayout = (RelativeLayout)findViewById(R.id.body_layout);
		hintView = (TextView)findViewById(R.id.uninstall_hint_text);
		titleView = (TextView)findViewById(R.id.title_view);
		
		listView = (ListView) this.findViewById(R.id.list_select_apps);
		listView.setOnItemClickListener(new  AppUninstallItemClickListener(this));

		backButton = (ImageButton)findViewById(R.id.back_button);
		backButton.setOnClickListener(new AppUninstallBackClickListener(this));
		
		Intent intent = getIntent();
        // mode is only compared with EXTRA_APK_MODE_CHOOSE when a row is tapped.
        mode = intent.getStringExtra(EXTRA_APK_MODE);
	}
	
	@Override
	 protected void onPause() {
	  super.onPause();
	  MobclickAgent.onPause(this);
	 }

	 @Override
	 public void onResume() {
	  super.onResume();
	  MobclickAgent.onResume(this);
	  int themeIndex = ThemeUtils.getThemeIndex(context);
	  bodyLayout.setBackgroundResource(ThemeUtils.bodyBackgrounds[themeIndex]);
	  rootLayout.setBackgroundResource(ThemeUtils.rootBackgrounds[themeIndex]);
	  titleView.setTextSize(ThemeUtils.getLargeTextSize(context));
	  // A new thread on every resume keeps label and icon loading off the main thread; if two
	  // loads overlap, each replaces appList whole under the lock and each message rebinds the
	  // latest contents.
	  final Thread t = new Thread(new AppUninstallLoader(this));
	  t.start();
	 }


	/** Loads the apps off the main thread and tells the handler. */
	static final class AppUninstallLoader implements Runnable {
		private final AppUninstallMain activity;

		AppUninstallLoader(AppUninstallMain activity) {
			this.activity = activity;
		}

		public void run() {
			activity.loadInstalledApps();
			// The handler ignores the what value; the message only signals that appList is ready.
			activity.handler.sendEmptyMessage(0);
		}
	}

	/** Binds the list; the hint tells when there is nothing to remove. */
	static final class AppUninstallHandler extends android.os.Handler {
		private final AppUninstallMain activity;

		AppUninstallHandler(AppUninstallMain activity, Looper looper) {
			super(looper);
			this.activity = activity;
		}

		@Override
		public void handleMessage(android.os.Message msg) {
			List copy;
			synchronized (activity) {
				// Copying under the lock gives the adapter its own list, so a later load cannot
				// change rows already on screen.
				copy = new ArrayList(activity.appList);
			}
			activity.adapter = new AppUninstallAdapter(activity.context, copy);
			activity.listView.setAdapter(activity.adapter);
			// An empty list shows the no-apps text in place of the usage hint.
			activity.hintView.setText(copy.isEmpty() ? R.string.ruyi_no_apps : R.string.ruyi_uninstall_hint);
		}
	}

	/** Rows of icon and name. */
	static final class AppUninstallAdapter extends android.widget.ArrayAdapter<Object> {
		AppUninstallAdapter(Context context, List list) {
			super(context, R.layout.ruyi_app_row, R.id.ruyi_app_row_label, list);
		}

		@Override
		public android.view.View getView(int position, android.view.View convertView, android.view.ViewGroup parent) {
			// super.getView inflates or reuses the row and fills the label from toString(), which
			// is then overwritten with the app label and icon.
			android.view.View view = super.getView(position, convertView, parent);
			AppInfo info = (AppInfo) getItem(position);
			((TextView) view.findViewById(R.id.ruyi_app_row_label)).setText(info.label);
			((android.widget.ImageView) view.findViewById(R.id.ruyi_app_row_icon)).setImageDrawable(info.icon);
			return view;
		}
	}

	/** In choose mode the app is returned to the caller; otherwise the system uninstaller is asked. */
	static final class AppUninstallItemClickListener implements android.widget.AdapterView.OnItemClickListener {
		private final AppUninstallMain activity;

		AppUninstallItemClickListener(AppUninstallMain activity) {
			this.activity = activity;
		}

		public void onItemClick(android.widget.AdapterView<?> parent, android.view.View view, int position, long id) {
			AppInfo info = (AppInfo) parent.getItemAtPosition(position);
			// The constant is on the left of equals, so a null mode falls through to uninstall.
			if (EXTRA_APK_MODE_CHOOSE.equals(activity.mode)) {
				Intent data = new Intent();
				data.putExtra(EXTRA_NAME, info.label);
				data.putExtra(EXTRA_PACKAGE_NAME, info.packageName);
				activity.setResult(RESULT_OK, data);
				activity.finish();
				return;
			}
			// ACTION_DELETE with a package: URI opens the system uninstall screen; when the user
			// comes back, onResume reloads the list.
			activity.startActivity(new Intent(Intent.ACTION_DELETE, android.net.Uri.parse("package:" + info.packageName)));
		}
	}

	static final class AppUninstallBackClickListener implements android.view.View.OnClickListener {
		private final AppUninstallMain activity;

		AppUninstallBackClickListener(AppUninstallMain activity) {
			this.activity = activity;
		}

		public void onClick(android.view.View v) {
			activity.finish();
		}
	}
}
