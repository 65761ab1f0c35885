/*
 * Lets the user manage two app groups, shown under two title tabs. The launcher tab pairs the apps
 * recorded in the launcher provider (or in a remote string) with the other launchable apps. The
 * other tab pairs recorded apps with the built-in tools not yet chosen. All of this state lives in
 * static lists and maps: onResume starts RefreshThread, which fills the maps under the class lock
 * and then posts to MainHandler, which binds the adapter and calls updateList to turn the maps
 * into header and item rows. Taps move an app between a group's selected and available map, or in
 * apk mode return it to the caller, and onPause writes the groups back.
 */
package com.calnonor.qlauncher.subactivity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.calnonor.qlauncher.R;
import com.calnonor.qlauncher.database.LauncherProvider;
import com.calnonor.qlauncher.remote.RemoteMember;
import com.calnonor.qlauncher.service.DataCacheService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressLint("ResourceAsColor")
public class AppListMain extends Activity {
	
	/**
	 * Static, and set to the activity in onCreate; the static loaders read resources, the provider
	 * and the package manager through it, so they only work after onCreate has run.
	 */
	static Context appContext;
	/**
	 * Intent extra keys: extraName and extraPackageName carry the chosen app's label and package
	 * in results, and extraApkMode switches taps to returning a result.
	 */
	public static String extraName = "name";
	public static String extraPackageName = "packageName";
	public static String extraApkMode = "apk_mode";
	public static String extraModeFrom = "mode_from";
	
	public static String hyyKey = "hyy";
	
	/**
	 * Rows built by updateList from the maps below; the adapter reads it only through its own
	 * copy, taken in notifyDataSetChanged.
	 */
	public static List listItems = null;
	/**
	 * Package name to label for the launcher tab's selected group; RefreshThread replaces it on
	 * every resume.
	 */
	public static HashMap launcherAppMap = new HashMap();
	/**
	 * Package name to label for the launcher tab's available group, without any package already in
	 * launcherAppMap.
	 */
	public static HashMap installedAppMap = new HashMap();
	/**
	 * Selected group of the tools tab; null until the first RefreshThread run, then kept across
	 * resumes until onDestroy nulls it.
	 */
	public static HashMap recordedAppMap = null;
	/**
	 * Built-in tools whose package is not in recordedAppMap; filled together with recordedAppMap.
	 */
	public static HashMap candidateAppMap = null;
	/**
	 * Broadcast action that makes AppChangeReceiver rebuild the rows; it is only heard between
	 * onResume and onPause.
	 */
	public static String updateListAction = "update_list";
	
	// layouts
	private LinearLayout headerLayout;
	private RelativeLayout contentLayout; 
	
	private ImageButton backButton;
	
	LinearLayout hiddenLayout;
	private TextView titleView;
	private TextView title2View;
	private ImageView iconView;
	private ImageView icon2View;
	private FrameLayout titleLayout;
	private FrameLayout title2Layout;
	
	private LinearLayout tabLayout;
	private TextView modeTitle;
	private TextView headerTitle;
	
	ListView listView;
	AppListAdapter adapter;
	
	/**
	 * Chooses which pair of maps updateList and taps work on; onCreate sets it true, and the title
	 * listeners switch it.
	 */
	boolean showLauncherApps = false;
	/**
	 * When true, apps are read from and written back to the RemoteMember strings instead of the
	 * provider and package manager.
	 */
	boolean fromRemote;
	
	private String modeFrom = null; 
	
	/**
	 * The active tab gets white text and a visible icon, and the other tab gets the resource color
	 * and a hidden icon.
	 */
	final void updateTitleColors()
	{
		if (showLauncherApps)
		{
			titleView.setTextColor(Color.WHITE);
			title2View.setTextColor(appContext.getResources().getColor(2131230730));
			iconView.setVisibility(View.VISIBLE);
			icon2View.setVisibility(View.GONE);
		}
		else
		{
			titleView.setTextColor(appContext.getResources().getColor(2131230730));
			title2View.setTextColor(Color.WHITE);
			iconView.setVisibility(View.GONE);
			icon2View.setVisibility(View.VISIBLE);		
		}
	}
	
	/**
	 * Needs listItems, recordedAppMap and candidateAppMap to be non-null and recordedAppMap to be
	 * loaded first. For example, 8 built-in tools with 2 already recorded give 6 candidates: the
	 * first is marked first and the other five middle. updateList later recomputes every position.
	 */
	static void loadCandidateApps()
	{
		List builtinApps = AppRuyiMain.buildBuiltinApps(appContext);
		
		int totalApps = builtinApps.size();
		int totalRecordedApps = recordedAppMap.size();
		
		int attachedApps = 0;
		for (AppItem item : (List<AppItem>) builtinApps)
		{
			if (!recordedAppMap.containsKey(item.packageName))
			{
				attachedApps++;

				AppItem appItem = new AppItem();
				
				appItem.selected = false;
				appItem.packageName = item.packageName;
				appItem.label = item.label;
				
				if (attachedApps == 1) {
					appItem.position = ItemPosition.first;
				}
				else {
					appItem.position = ItemPosition.middle;
				}
				
				listItems.add(appItem);
				candidateAppMap.put(appItem.packageName, appItem.label);
			}
		}
	}
	
	/**
	 * Both branches fill recordedAppMap with packages that AppInitializer2.isValidPackage accepts;
	 * a package already in the map is skipped, so duplicates count once.
	 */
	final void loadRecordedApps()
	{
		if (fromRemote)
		{
			if (RemoteMember.userJid != null && RemoteMember.userJid.length() != 0)
			{
				try {
					// The remote string holds comma-separated "label;package" entries, for example
					// "A;a,B;b" gives two entries. An entry without ';' throws at index 1, and the
					// catch ends parsing there, keeping only the entries read before it.
					String hyyTemp[] = RemoteMember.userJid.split(",");
					int appCount = 0;
					for (int i = 0; i < hyyTemp.length; i++)
					{
						String subHyyTemp[] = hyyTemp[i].split(";");
						String label = subHyyTemp[0];
						String packageName = subHyyTemp[1];
	
						if (packageName != null && packageName.length() != 0) {
							if (AppInitializer2.isValidPackage(packageName))
							{
								if (!recordedAppMap.containsKey(packageName))
								{
									appCount++;
									
									AppItem item = new AppItem();
									item.selected = true;
									item.packageName = packageName;
									item.label = label;
									
									if (appCount == 1) {
										item.position = ItemPosition.first;
									}
									else {
										item.position = ItemPosition.middle;
									}
									
									listItems.add(item);
									
									recordedAppMap.put(packageName, label);
								}
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		else
		{
			Cursor c = null;			
			try {
				// Local rows are the provider rows whose selection column equals
				// AppEntry.selectionArg; their data column holds the package name.
				String whereClause = AppEntry.selectionColumn + " =? ";
				String selectionArgs[] = new String[]{AppEntry.selectionArg + ""};
				
				c = appContext.getContentResolver().query(LauncherProvider.CONTENT_URI, null, whereClause, selectionArgs, null);
				
				if (c != null && c.moveToFirst())
				{
					int rowCount = c.getCount();
					int appCount = 0;
					do {
						String packageName = c.getString(c.getColumnIndex(AppEntry.dataColumn));
						if (packageName != null && packageName.length() != 0) {
							if (AppInitializer2.isValidPackage(packageName))
							{
								if (!recordedAppMap.containsKey(packageName))
								{
									appCount++;
									
									AppItem item = new AppItem();
									item.selected = true;
									item.packageName = packageName;
									// The label comes from the package itself, not from the
									// provider row.
									String appLabel = AppInitializer2.loadLabel(appContext, packageName, false);
									item.label = appLabel;
									
									if (appCount == 1) {
										item.position = ItemPosition.first;
									}
									else {
										item.position = ItemPosition.middle;
									}

									listItems.add(item);
									
									recordedAppMap.put(packageName, appLabel);
								}
							}
						}
					} while (c.moveToNext());
					
					c.close();
					c = null;
				}
				
				// A cursor is still open here only when it was empty, because the loop path closes
				// it and sets it to null.
				if (c != null) {
					c.close();
					c = null;
				}
			}
			catch (Exception ex)
			{
				if (c != null) {
					c.close();
					c = null;
				}
			}
		}
	}
	
	// Rebuilds the list: a header and the selected apps, then a header and the apps still available
	static synchronized void updateList(AppListMain main)
	{
		// On the tools tab, the maps are reloaded when they are missing or both empty; the
		// launcher tab relies on RefreshThread having filled its maps.
		if (!main.showLauncherApps)
		{
			Log.e(main.logTag, "***updateList 1");
			if (candidateAppMap != null && recordedAppMap != null)
			{
				if (candidateAppMap.isEmpty() && recordedAppMap.isEmpty())
				{
					Log.e(main.logTag, "***updateList 3");
					main.loadRecordedApps();
					loadCandidateApps();
				}
			}
			else
			{
				main.loadRecordedApps();
				loadCandidateApps();
				Log.e(main.logTag, "***updateList 2");
			}
		}
		
		// A fresh list replaces whatever the loaders appended, so the rows come only from the
		// maps.
		listItems = new ArrayList();
		listItems.clear();
		
		Iterator selectedIterator;
		int selectedCount;
		if (main.showLauncherApps)
		{
			selectedIterator = launcherAppMap.entrySet().iterator();
			selectedCount = launcherAppMap.size();
		}
		else
		{
			selectedIterator = recordedAppMap.entrySet().iterator();
			selectedCount = recordedAppMap.size();
		}
		
		// A header is added only for a non-empty group, so an empty group shows neither a header
		// nor rows.
		if (selectedCount != 0)
		{
			AppItem header = new AppItem();
			header.label = appContext.getString(2131493810);
			header.selected = true;
			header.position = ItemPosition.header;
			listItems.add(header);
		}
		
		int selectedIndex = 0;
		while (selectedIterator.hasNext())
		{
			Map.Entry entry = (Map.Entry) selectedIterator.next();
			AppItem item = new AppItem();
			selectedIndex++;
			item.selected = true;
			item.label = (String) entry.getValue();
			item.packageName = (String) entry.getKey();
			
			// Positions follow HashMap iteration order. With 3 entries they come out first,
			// middle, last; with 1 entry, single.
			if (selectedIndex == 1) {
				if (selectedIndex == selectedCount) {
					item.position = ItemPosition.single;
				}
				else {
					item.position = ItemPosition.first;
				}
			}
			else if (selectedIndex == selectedCount) {
				item.position = ItemPosition.last;
			}
			else {
				item.position = ItemPosition.middle;
			}
			
			listItems.add(item);
		}
		
		Iterator availableIterator;
		int availableCount;
		if (main.showLauncherApps)
		{
			availableIterator = installedAppMap.entrySet().iterator();
			availableCount = installedAppMap.size();
		}
		else
		{
			availableIterator = candidateAppMap.entrySet().iterator();
			availableCount = candidateAppMap.size();
		}
		
		if (availableCount != 0)
		{
			AppItem header = new AppItem();
			header.label = appContext.getString(2131493811);
			header.selected = false;
			header.position = ItemPosition.header;
			listItems.add(header);
		}
		
		int availableIndex = 0;
		while (availableIterator.hasNext())
		{
			Map.Entry entry = (Map.Entry) availableIterator.next();
			availableIndex++;
			AppItem item = new AppItem();
			item.selected = false;
			item.label = (String) entry.getValue();
			item.packageName = (String) entry.getKey();
			
			if (availableIndex == 1) {
				if (availableIndex == availableCount) {
					item.position = ItemPosition.single;
				}
				else {
					item.position = ItemPosition.first;
				}
			}
			else if (availableIndex == availableCount) {
				item.position = ItemPosition.last;
			}
			else {
				item.position = ItemPosition.middle;
			}
			
			listItems.add(item);
		}
		
		// Needs main.adapter to be non-null; every caller in this class checks this or runs after
		// MainHandler has created it.
		main.adapter.notifyDataSetChanged();
	}
	
	// Starts the app of a list entry; sound recorder, gallery and camera entries get special handling
	static void launchItem(AppListMain main, AppItem item)
	{
		// This name is matched exactly, whereas the gallery and camera names below are matched
		// ignoring case.
		if (item.packageName.equals("\u5f55\u97f3\u673a"))
		{
			try {
				Intent launchIntent = appContext.getPackageManager().getLaunchIntentForPackage("com.android.soundrecorder");
				if (launchIntent != null) {
					launchIntent.setAction("android.intent.action.MAIN");
					main.startActivity(launchIntent);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		else if (!item.packageName.equalsIgnoreCase("\u56fe\u5e93") && !item.packageName.equalsIgnoreCase("\u76f8\u518c")
				&& !item.packageName.equalsIgnoreCase("Gallery"))
		{
			if (!item.packageName.equalsIgnoreCase("\u76f8\u673a") && !item.packageName.equalsIgnoreCase("Camera"))
			{
				// This package is started with the MAIN action, and its failures are ignored.
				if (item.packageName != null && item.packageName.equals("com.cooliris.media"))
				{
					try {
						Intent launchIntent = appContext.getPackageManager().getLaunchIntentForPackage("com.cooliris.media");
						if (launchIntent != null) {
							launchIntent.setAction("android.intent.action.MAIN");
							main.startActivity(launchIntent);
						}
					} catch (Exception e) {
					}
				}
				else
				{
					try {
						// Any other package gets its launch intent with the action replaced by
						// VIEW; a null launch intent starts nothing and does not reach the
						// fallback below.
						Intent launchIntent = appContext.getPackageManager().getLaunchIntentForPackage(item.packageName);
						if (launchIntent != null) {
							launchIntent.setAction("android.intent.action.VIEW");
							main.startActivity(launchIntent);
						}
					} catch (Exception e) {
						if (item.packageName.equals("com.android.contacts")
								&& (appContext.getResources().getString(2131493092).equals(item.label) || "Phone".equals(item.label)))
						{
							try {
								Intent intent = new Intent("android.intent.action.MAIN", null);
								intent.addCategory("android.intent.category.LAUNCHER");
								intent.setClassName(item.packageName, "com.android.contacts.DialtactsActivity");
								main.startActivity(intent);
							} catch (Exception e1) {
							}
						}
						else if (item.packageName.equals("com.android.contacts")
								&& (appContext.getResources().getString(2131493093).equals(item.label) || "Contacts".equals(item.label)))
						{
							try {
								Intent intent = new Intent("android.intent.action.MAIN", null);
								intent.addCategory("android.intent.category.LAUNCHER");
								intent.setClassName(item.packageName, "com.android.contacts.ContactsListActivity");
								main.startActivity(intent);
							} catch (Exception e1) {
							}
						}
						else if (item.packageName.equals("com.android.contacts")
								&& (appContext.getResources().getString(2131493094).equals(item.label) || "Call Log".equals(item.label)))
						{
							try {
								Intent intent = new Intent("android.intent.action.MAIN", null);
								intent.addCategory("android.intent.category.LAUNCHER");
								intent.setClassName(item.packageName, "com.android.contacts.DialtactsActivity");
								main.startActivity(intent);
							} catch (Exception e1) {
							}
						}
						else if (item.packageName != null && (item.packageName.equals("\u56fe\u5e93") || item.packageName.equals("\u76f8\u518c")
								|| item.packageName.equalsIgnoreCase("Gallery")))
						{
							AppInitializer2.openGallery(appContext);
						}
					}
				}
			}
			else
			{
				AppInitializer2.openCamera(appContext);
			}
		}
		else
		{
			AppInitializer2.openGallery(appContext);
		}
	}
	
	/**
	 * Needs launcherAppMap and listItems to be non-null; RefreshThread creates both right before
	 * calling this.
	 */
	static void loadLauncherApps(AppListMain main)
	{
		if (main.fromRemote)
		{
			if (RemoteMember.userJid != null && RemoteMember.userJid.length() != 0)
			{
				try {
					String hyyTemp[] = RemoteMember.userJid.split(",");
					int appCount = 0;
					for (int i = 0; i < hyyTemp.length; i++)
					{
						String subHyyTemp[] = hyyTemp[i].split(";");
						String label = subHyyTemp[0];
						String packageName = subHyyTemp[1];
						
						// Keeps exactly the remote entries that isValidPackage rejects, the
						// opposite of loadRecordedApps, so one remote string splits between the
						// two tabs' selected groups.
						if (!AppInitializer2.isValidPackage(packageName))
						{
							appCount++;
							
							AppItem item = new AppItem();
							item.selected = true;
							item.packageName = packageName;
							item.label = label;
							
							if (appCount == 1) {
								item.position = ItemPosition.first;
							}
							else {
								item.position = ItemPosition.middle;
							}
							
							listItems.add(item);
							
							launcherAppMap.put(packageName, label);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		else
		{
			Cursor c = null;
			try {
				String whereClause = AppEntry.selectionColumn + " =? ";
				String selectionArgs[] = new String[]{AppEntry.selectionArg + ""};
				
				c = appContext.getContentResolver().query(LauncherProvider.CONTENT_URI, null, whereClause, selectionArgs, null);
				
				if (c != null && c.moveToFirst())
				{
					int appCount = 0;
					do {
						String packageName = c.getString(c.getColumnIndex(AppEntry.dataColumn));
						// Local rows count only when their package is installed and not already
						// listed; the label is loaded from the package.
						if (packageName != null && packageName.length() != 0
								&& AppInitializer2.isPackageInstalled(appContext, packageName)
								&& !launcherAppMap.containsKey(packageName))
						{
							appCount++;
							
							AppItem item = new AppItem();
							item.selected = true;
							item.packageName = packageName;
							item.label = AppInitializer2.loadLabel(appContext, packageName, false);
							
							if (appCount == 1) {
								item.position = ItemPosition.first;
							}
							else {
								item.position = ItemPosition.middle;
							}
							
							listItems.add(item);
							
							launcherAppMap.put(packageName, item.label);
						}
					} while (c.moveToNext());
					
					c.close();
					c = null;
				}
				
				if (c != null) {
					c.close();
					c = null;
				}
			}
			catch (Exception ex)
			{
				if (c != null) {
					c.close();
					c = null;
				}
			}
		}
	}
	
	/**
	 * Must run after loadLauncherApps, because it skips any package already in launcherAppMap.
	 */
	static void loadInstalledApps(AppListMain main)
	{
		if (main.fromRemote)
		{
			if (RemoteMember.installedApps != null && RemoteMember.installedApps.length() != 0)
			{
				try {
					// Uses the same "label;package" comma format as the selected-app string, read
					// from RemoteMember.installedApps.
					String installedTemp[] = RemoteMember.installedApps.split(",");
					int appCount = 0;
					for (int i = 0; i < installedTemp.length; i++)
					{
						String subInstalledTemp[] = installedTemp[i].split(";");
						String label = subInstalledTemp[0];
						String packageName = subInstalledTemp[1];
						
						if (!launcherAppMap.containsKey(packageName))
						{
							appCount++;
							
							AppItem item = new AppItem();
							item.selected = false;
							item.packageName = packageName;
							item.label = label;
							
							if (appCount == 1) {
								item.position = ItemPosition.first;
							}
							else {
								item.position = ItemPosition.middle;
							}
							
							listItems.add(item);
							
							installedAppMap.put(packageName, label);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		else
		{
			Intent intent = new Intent("android.intent.action.MAIN", null);
			intent.addCategory("android.intent.category.LAUNCHER");
			// Every activity in the launcher category is a candidate; a package with several such
			// activities keeps one map entry with the label of the last one seen.
			List<ResolveInfo> resolveInfos = appContext.getPackageManager().queryIntentActivities(intent, 0);
			
			int appCount = 0;
			for (int i = 0; i < resolveInfos.size(); i++)
			{
				ResolveInfo info = resolveInfos.get(i);
				// the launcher itself is never offered
				if (!info.activityInfo.packageName.equals(LauncherConstants.launcherPackage)
						&& !launcherAppMap.containsKey(info.activityInfo.packageName))
				{
					appCount++;
					
					AppItem item = new AppItem();
					item.selected = false;
					item.packageName = info.activityInfo.packageName;
					item.label = info.activityInfo.loadLabel(appContext.getPackageManager()).toString();
					
					if (appCount == 1) {
						item.position = ItemPosition.first;
					}
					else {
						item.position = ItemPosition.middle;
					}
					
					listItems.add(item);
					
					installedAppMap.put(item.packageName, item.label);
				}
			}
		}
	}
	
	/**
	 * Forwards the package and name extras of a sub-activity's OK result as this activity's result
	 * and closes; any other result code leaves the list open.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (resultCode == Activity.RESULT_OK)
		{
			String pName = data.getStringExtra(AppListMain.extraPackageName); 
			String tName = data.getStringExtra(AppListMain.extraName);
			
			Log.e(logTag, "pn=" + pName);
			Log.e(logTag, "TAG_NAME=" + tName);
			
			Intent result = new Intent();
			result.putExtra(AppListMain.extraPackageName, data.getStringExtra(AppListMain.extraPackageName));
			result.putExtra(AppListMain.extraName, data.getStringExtra(AppListMain.extraName));
		   
			setResult(Activity.RESULT_OK, result);
			finish();
		}
	}
	
	/**
	 * The handler is bound to the looper of the constructing thread, which for an activity is the
	 * main thread. The receiver is created once so that onResume and onPause register and
	 * unregister the same instance.
	 */
	public AppListMain()
	{
		updateHandler = new MainHandler(this, Looper.myLooper());
		
		updateReceiver = new AppChangeReceiver(this);
	}

	String logTag = "AppListMain";

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		AppInitializer2.init();
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(2130903064);
		
		// Set before onResume starts RefreshThread, whose static loaders depend on it.
		appContext = this;
		
		// The launcher tab is shown first; updateTitleColors below follows this value.
		showLauncherApps = true;

		// Read once here; onPause and all the loaders branch on it for the life of the activity.
		fromRemote = getIntent().getBooleanExtra(HyyMain.REMOTE_MODE_EXTRA, false);
		
		modeFrom = getIntent().getStringExtra(extraModeFrom);		

		headerLayout = (LinearLayout)findViewById(R.id.head_layout);
		contentLayout  = (RelativeLayout)findViewById(R.id.content_layout);
		
		hiddenLayout = (LinearLayout)findViewById(R.id.hidden_layout);
		modeTitle = (TextView)findViewById(R.id.mode_title);
		hiddenLayout.setVisibility(View.GONE);
		modeTitle.setText(appContext.getString(2131493515));

		headerTitle = (TextView)findViewById(R.id.head_title);
		headerTitle.setText(appContext.getString(2131493225));
		
		listView = (ListView) findViewById(R.id.itemList);
		listView.setOnItemClickListener(new ItemClickListener(this));
		backButton = (ImageButton)findViewById(R.id.back_button);

		backButton.setOnClickListener(new ButtonClickListener(this));
		
		titleLayout = (FrameLayout)findViewById(R.id.layout_title);
		titleView = (TextView)findViewById(R.id.text_title);
		titleView.setTextSize(ThemeUtils.getTitleTextSize(appContext));
		iconView = (ImageView)findViewById(R.id.resume_play_icon);
		titleLayout.setOnClickListener(new LauncherTitleClickListener(this));

		title2Layout = (FrameLayout)findViewById(R.id.layout_title2);
		title2View = (TextView)findViewById(R.id.text_title2);
		title2View.setTextSize(ThemeUtils.getTitleTextSize(appContext));
		icon2View = (ImageView)findViewById(R.id.resume_play_icon2);
		title2Layout.setOnClickListener(new RuyiTitleClickListener(this));	
		
		updateTitleColors();
		
		tabLayout = (LinearLayout)findViewById(R.id.hint_layout);
	}

	/**
	 * RefreshThread sends this as the message code, and MainHandler does not look at the code.
	 */
	private final int tabLauncher = 0;
	private final int tabInstalled = 1;
	MainHandler updateHandler;
	private BroadcastReceiver updateReceiver;

	/**
	 * Clearing and nulling the static state makes the next instance reload everything, because
	 * RefreshThread recreates whatever is null.
	 */
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		
		if (listItems != null) {
			listItems.clear();
			listItems = null;
		}
		
		if (launcherAppMap != null) {
			launcherAppMap.clear();
			launcherAppMap = null;
		}
		
		if (installedAppMap != null) {
			installedAppMap.clear();
			installedAppMap = null;
		}
		
		if (recordedAppMap != null) {
			recordedAppMap.clear();
			recordedAppMap = null;
		}
		
		if (candidateAppMap != null) {
			candidateAppMap.clear();
			candidateAppMap = null;
		}
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		
		MobclickAgent.onPause(this);
		
		// Matches the registration in onResume, so update broadcasts are ignored while paused.
		unregisterReceiver(updateReceiver);

		if (fromRemote)
		{
			RemoteMember.userJid = null;			

			// Rebuilds the remote string from both selected maps in the "label;package," format
			// that the loaders parse. For example, recorded {a: A} and launcher {b: B} give
			// "A;a,B;b,"; String.split drops the trailing empty entry.
			StringBuilder sb = new StringBuilder();

			for (Map.Entry<String, String> entry : (Set<Map.Entry<String, String>>)recordedAppMap.entrySet())
			{
				sb.append(entry.getValue() + ";" + entry.getKey() + ",");
			}
			
			for (Map.Entry<String, String> entry : (Set<Map.Entry<String, String>>)launcherAppMap.entrySet())
			{
				sb.append(entry.getValue() + ";" + entry.getKey() + ",");
			}
			
			RemoteMember.userJid = sb.toString();
		}
		
		// The remote string goes to DataCacheService; a local list instead has the launcher items
		// reloaded.
		if (fromRemote) {
			DataCacheService.buildCityList(appContext, RemoteMember.userJid);
		} else {
			DataCacheService.loadLauncherItems(appContext);
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		
		MobclickAgent.onResume(this);
		
		// The theme index picks the background for the content and tab areas; the header
		// background stays fixed.
		int themeIndex = ThemeUtils.getThemeIndex(appContext);
		
		contentLayout.setBackgroundResource(ThemeUtils.themeBackgrounds[themeIndex]);
		tabLayout.setBackgroundResource(ThemeUtils.themeBackgrounds[themeIndex]);
		headerLayout.setBackgroundResource(2130838687);

		IntentFilter updateFilter = new IntentFilter();
		updateFilter.addAction(updateListAction);

		registerReceiver(updateReceiver, updateFilter);	
		
		headerTitle.setTextSize(ThemeUtils.getTextSize(appContext));
		
		// Runs on every resume, so the launcher tab is reloaded from the provider and package
		// manager each time.
		new Thread(new RefreshThread(this)).start();		
	}

	/** Rows of the two groups: a header, or an app with its mark; rows are taken from listItems when told. */
	static final class AppListAdapter extends android.widget.BaseAdapter
	{
		private final Context context;
		/**
		 * A snapshot of listItems; getView and getItem read only this, so map changes appear only
		 * after notifyDataSetChanged.
		 */
		private List rows = new ArrayList();

		AppListAdapter(Context context)
		{
			this.context = context;
		}

		@Override
		public void notifyDataSetChanged()
		{
			// Copying keeps the rows stable even when listItems is later replaced or set to null
			// by onDestroy; a null list gives no rows.
			rows = listItems != null ? new ArrayList(listItems) : new ArrayList();
			super.notifyDataSetChanged();
		}

		public int getCount()
		{
			return rows.size();
		}

		public Object getItem(int position)
		{
			return rows.get(position);
		}

		public long getItemId(int position)
		{
			return position;
		}

		public View getView(int position, View convertView, android.view.ViewGroup parent)
		{
			// Headers and apps share one row layout, so a recycled view must reset both the mark
			// visibility and the background, as both branches below do.
			View view = convertView != null ? convertView
					: android.view.LayoutInflater.from(context).inflate(R.layout.ruyi_app_row, parent, false);
			AppItem item = (AppItem) rows.get(position);
			TextView label = (TextView) view.findViewById(R.id.ruyi_app_row_label);
			label.setText(item.label);
			ImageView mark = (ImageView) view.findViewById(R.id.ruyi_app_row_icon);
			if (item.position == ItemPosition.header)
			{
				mark.setVisibility(View.GONE);
				view.setBackgroundColor(0xFFE0E0E0);
			}
			else
			{
				mark.setVisibility(View.VISIBLE);
				// A selected app shows the remove mark, and an available app shows the add mark.
				mark.setImageResource(item.selected ? R.drawable.appremove_selector : R.drawable.appadd_selector);
				view.setBackgroundColor(Color.TRANSPARENT);
			}
			return view;
		}
	}

	/** Loads the selected and the installed apps off the UI thread, then has the handler show them. */
	static final class RefreshThread implements Runnable
	{
		private final AppListMain main;

		RefreshThread(AppListMain main)
		{
			this.main = main;
		}

		public void run()
		{
			// Uses the same class lock as the static synchronized updateList and the tap handler,
			// so a map rebuild never interleaves with row building.
			synchronized (AppListMain.class)
			{
				if (listItems == null) {
					listItems = new ArrayList();
				}
				// The tools tab maps are loaded only when missing, so its selections persist
				// across resumes until onDestroy.
				if (recordedAppMap == null || candidateAppMap == null) {
					recordedAppMap = new HashMap();
					candidateAppMap = new HashMap();
					main.loadRecordedApps();
					loadCandidateApps();
				}
				// The launcher tab is read afresh on every resume.
				launcherAppMap = new HashMap();
				installedAppMap = new HashMap();
				loadLauncherApps(main);
				loadInstalledApps(main);
			}
			// Posted after the lock is released; the handler then builds rows on the main thread.
			main.updateHandler.sendEmptyMessage(main.tabLauncher);
		}
	}

	/** Binds the list on the first load, then rebuilds its rows. */
	static final class MainHandler extends android.os.Handler
	{
		private final AppListMain main;

		MainHandler(AppListMain main, Looper looper)
		{
			super(looper);
			this.main = main;
		}

		@Override
		public void handleMessage(android.os.Message msg)
		{
			// The adapter is created on the first message, so the list stays empty until the data
			// has loaded; later messages reuse it.
			if (main.adapter == null)
			{
				main.adapter = new AppListAdapter(main);
				main.listView.setAdapter(main.adapter);
			}
			updateList(main);
		}
	}

	/** "update_list": the rows again. */
	static final class AppChangeReceiver extends BroadcastReceiver
	{
		private final AppListMain main;

		AppChangeReceiver(AppListMain main)
		{
			this.main = main;
		}

		@Override
		public void onReceive(Context context, Intent intent)
		{
			// Broadcasts that arrive before the first load are dropped, since updateList needs the
			// adapter.
			if (main.adapter != null)
			{
				updateList(main);
			}
		}
	}

	/**
	 * Picking for the caller (apk mode) returns the app. Otherwise a tap moves the app between the
	 * selected and the available group; on this phone the bar rows follow at once, for a family
	 * member onPause writes the groups back.
	 */
	static final class ItemClickListener implements android.widget.AdapterView.OnItemClickListener
	{
		private final AppListMain main;

		ItemClickListener(AppListMain main)
		{
			this.main = main;
		}

		public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id)
		{
			// The position indexes the adapter's snapshot, which matches the rows on screen.
			AppItem item = (AppItem) main.adapter.getItem(position);
			if (item.position == ItemPosition.header)
			{
				return;
			}
			// In apk mode the tapped app is returned to the caller as its package and label, and
			// neither the maps nor the provider change.
			if (main.getIntent().getBooleanExtra(extraApkMode, false))
			{
				Intent result = new Intent();
				result.putExtra(extraPackageName, item.packageName);
				result.putExtra(extraName, item.label);
				main.setResult(Activity.RESULT_OK, result);
				main.finish();
				return;
			}
			synchronized (AppListMain.class)
			{
				// For example, tapping a selected app on the launcher tab moves it from
				// launcherAppMap to installedAppMap, and its row then shows the add mark under the
				// second header.
				HashMap selected = main.showLauncherApps ? launcherAppMap : recordedAppMap;
				HashMap available = main.showLauncherApps ? installedAppMap : candidateAppMap;
				if (item.selected)
				{
					selected.remove(item.packageName);
					available.put(item.packageName, item.label);
					if (!main.fromRemote)
					{
						// A local deselection deletes the provider row stored under LOCATION_BAR
						// with that package; remote changes stay in the maps until onPause.
						appContext.getContentResolver().delete(LauncherProvider.CONTENT_URI,
								AppEntry.COLUMN_LOCATION + "=? AND " + AppEntry.COLUMN_PACKAGE + "=?",
								new String[] { AppEntry.LOCATION_BAR + "", item.packageName });
					}
				}
				else
				{
					available.remove(item.packageName);
					selected.put(item.packageName, item.label);
					if (!main.fromRemote)
					{
						// A local selection inserts a provider row under LOCATION_BAR with the
						// package, label and app kind.
						android.content.ContentValues values = new android.content.ContentValues();
						values.put(AppEntry.COLUMN_LOCATION, AppEntry.LOCATION_BAR);
						values.put(AppEntry.COLUMN_PACKAGE, item.packageName);
						values.put(AppEntry.COLUMN_LABEL, item.label);
						values.put(AppEntry.COLUMN_KIND, AppEntry.KIND_APP);
						appContext.getContentResolver().insert(LauncherProvider.CONTENT_URI, values);
					}
				}
				// Called while holding the class lock, which is allowed because updateList locks
				// the same monitor and Java monitors are reentrant.
				updateList(main);
			}
		}
	}

	static final class ButtonClickListener implements View.OnClickListener
	{
		private final AppListMain main;

		ButtonClickListener(AppListMain main)
		{
			this.main = main;
		}

		public void onClick(View v)
		{
			// No result is set here, so a caller waiting for a result gets RESULT_CANCELED.
			main.finish();
		}
	}

	/** The launcher-apps tab, or the tools tab (launcherApps false). */
	static class LauncherTitleClickListener implements View.OnClickListener
	{
		private final AppListMain main;
		private final boolean launcherApps;

		LauncherTitleClickListener(AppListMain main)
		{
			this(main, true);
		}

		LauncherTitleClickListener(AppListMain main, boolean launcherApps)
		{
			this.main = main;
			this.launcherApps = launcherApps;
		}

		public void onClick(View v)
		{
			// Before the first load only the title colors change, because updateList needs the
			// adapter.
			main.showLauncherApps = launcherApps;
			main.updateTitleColors();
			if (main.adapter != null)
			{
				updateList(main);
			}
		}
	}

	/** The built-in tools tab. */
	static final class RuyiTitleClickListener extends LauncherTitleClickListener
	{
		/**
		 * Uses the same click handling with launcherApps false, which selects the recorded and
		 * candidate maps.
		 */
		RuyiTitleClickListener(AppListMain main)
		{
			super(main, false);
		}
	}
}
