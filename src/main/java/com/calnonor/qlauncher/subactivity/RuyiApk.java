/*
 * Lists the app's built-in tools, one name per row, sorted by name, and either opens the tapped
 * tool or, when started with the apk-mode extra, returns it to the caller as an activity result.
 * onCreate builds the items list and sorts it before attaching it to an AppListAdapter.
 * AppItemClickListener later reads that same list by position, so its order must match the rows
 * shown. onResume reapplies the theme each time the screen returns, and onDestroy empties the
 * list.
 */
package com.calnonor.qlauncher.subactivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.calnonor.qlauncher.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RuyiApk extends Activity {
	/**
	 * Set from the intent in onCreate; false unless the caller passed true under KEY_APK_MODE.
	 */
	public boolean apkMode;
	Context context;
	ListView appListView;
	LinearLayout emptyLayout;
	String tag = "ApkAllListActivity";
	
	/**
	 * Extra keys of the result returned in apk mode; KEY_PACKAGE_NAME carries the activity class
	 * name, not a package name.
	 */
	public static String KEY_NAME = "name";
	public static String KEY_PACKAGE_NAME = "packageName";
	public static String KEY_APK_MODE = "apk_mode";

	
	/**
	 * Raw list of AppInfo entries shared by the adapter, the click listener and onDestroy; it is
	 * null before onCreate and after onDestroy.
	 */
	public List items = null;
	
	public static String musicPackage = "com.yaooxin.music";
	
	public static String flashlightActivity = "com.calnonor.qlauncher.subactivity.FlashlightA";
	public static String calculatorActivity = "com.calnonor.qlauncher.calculator.Calculator";        
	public static String diaryActivity = "com.calnonor.qlauncher.subactivity.DiaryMainActivity";
	public static String fileBrowserActivity = "com.calnonor.qlauncher.subactivity.FileBrowserActivity";
	public static String cleanActivity = "com.calnonor.qlauncher.subactivity.MyClean";
	public static String locationActivity = "com.calnonor.qlauncher.subactivity.LocationOverlayDemo";		
	public static String bookMarkActivity = "com.calnonor.qlauncher.subactivity.BookMarkMain";	
	
	private TextView titleView;
	private LinearLayout topLayout;
	private RelativeLayout mainLayout;
	private ImageButton backButton;

	private AppListAdapter appAdapter;
	private final int defaultMode = 0;
	private final int altMode = 1; 
	/**
	 * Bound to the looper of the thread that constructs the activity, the main thread, so its
	 * messages refresh the adapter there.
	 */
	private UiHandler handler = new UiHandler(this, Looper.myLooper());
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppUtils.init();
		// Must come before setContentView, since window features can no longer be requested once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ruyi_apk_main);
		context = this;
		topLayout = (LinearLayout) this.findViewById(R.id.buy_top_id);
		mainLayout = (RelativeLayout) this.findViewById(R.id.buy_all_id);
		
		emptyLayout = (LinearLayout) this.findViewById(R.id.empty_layout);
		emptyLayout.setVisibility(View.GONE);
		titleView = (TextView) findViewById(R.id.buy_title_id);
		appListView = (ListView) this.findViewById(R.id.apk_listview);

		// Create application list.
		if (items == null) {
			items = new ArrayList();
		} else {
			items.clear();
		}

		// Add internal activities.
		AppInfo item1 = new AppInfo();
		item1.name = context.getString(R.string.flashlight);
		item1.className = flashlightActivity;
		item1.builtIn = true;
		items.add(item1);
		
		AppInfo item2 = new AppInfo();
		item2.name = context.getString(R.string.calculator_title);
		item2.className = calculatorActivity;
		item2.builtIn = true;
		items.add(item2);

		
		AppInfo item3 = new AppInfo();
		item3.name = context.getString(R.string.diary_title);
		item3.className = diaryActivity;
		item3.builtIn = true;
		items.add(item3);
		
		
		AppInfo item4 = new AppInfo();
		item4.name = context.getString(R.string.file_browser_title);
		item4.className = fileBrowserActivity;
		item4.builtIn = true;
		items.add(item4);

		AppInfo item5 = new AppInfo();
		item5.name = context.getString(R.string.clean_title);
		item5.className = cleanActivity;
		item5.builtIn = true;
		items.add(item5);
		
		AppInfo item6 = new AppInfo();
		item6.name = context.getString(R.string.location_title);
		item6.className = locationActivity;
		item6.builtIn = true;
		items.add(item6);	
		
		
		AppInfo item7 = new AppInfo();
		item7.name = context.getString(R.string.bookmark_title);
		item7.className = bookMarkActivity;
		item7.builtIn = true;
		items.add(item7);		
		
		
		AppComparator comparator = new AppComparator();  
		// Sorting happens before the adapter is attached, so the row order and the positions the
		// click listener looks up in items agree; entries named B, A, C end up as A, B, C at
		// positions 0, 1, 2.
		Collections.sort(items, comparator);     
		// Setup list and adapter.
		
		appAdapter = new AppListAdapter(context, items, false);
		// The adapter wraps the same list object, so later changes to items show after
		// notifyDataSetChanged.
		appListView.setAdapter(appAdapter);
		appListView.setOnItemClickListener(new AppItemClickListener(this));
		
		// Generate back button.
		backButton = (ImageButton) findViewById(R.id.buy_back_id);
		backButton.setOnClickListener(new BackClickListener2(this));

		// Read the apk mode flag.
		Intent params = getIntent();
		apkMode = params.getBooleanExtra(KEY_APK_MODE, false);

		// Set title label.
		titleView.setText(context.getString(R.string.ruyi_ui_access));
	}
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (items != null) {
			items.clear();
			items = null;
		}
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
	    // The theme index selects one entry from each background array, so it must be a valid
	    // index into both MAIN_BACKGROUNDS and TOP_BACKGROUNDS.
	    int configIndex = AppSettings.getThemeIndex(context);
        
	    mainLayout.setBackgroundResource(AppSettings.MAIN_BACKGROUNDS[configIndex]);
	    topLayout.setBackgroundResource(AppSettings.TOP_BACKGROUNDS[configIndex]);
	    // Reapplied on every resume so a title size changed in settings shows when the user comes
	    // back.
	    titleView.setTextSize(AppSettings.getTitleTextSize(context));   
    }


	/** Rows of the built-in tools: their names. */
	static final class AppListAdapter extends android.widget.ArrayAdapter<Object> {
		AppListAdapter(Context context, List list, boolean checkable) {
			super(context, R.layout.ruyi_app_row, R.id.ruyi_app_row_label, list);
		}

		@Override
		public android.view.View getView(int position, android.view.View convertView, android.view.ViewGroup parent) {
			// super.getView inflates or recycles the ruyi_app_row layout and fills the label with
			// the item's toString; the next line replaces that text with the AppInfo name.
			android.view.View view = super.getView(position, convertView, parent);
			((android.widget.TextView) view.findViewById(R.id.ruyi_app_row_label)).setText(((AppInfo) getItem(position)).name);
			return view;
		}
	}

	/** Opens the tool; in apk mode it is returned to the caller instead. */
	static final class AppItemClickListener implements android.widget.AdapterView.OnItemClickListener {
		private final RuyiApk activity;

		AppItemClickListener(RuyiApk activity) {
			this.activity = activity;
		}

		public void onItemClick(android.widget.AdapterView<?> parent, android.view.View view, int position, long id) {
			// The position indexes the activity's items list, which is the list the adapter shows.
			AppInfo info = (AppInfo) activity.items.get(position);
			if (activity.apkMode) {
				android.content.Intent data = new android.content.Intent();
				data.putExtra(KEY_NAME, info.name);
				data.putExtra(KEY_PACKAGE_NAME, info.className);
				// The caller receives the display name and the activity class name with RESULT_OK,
				// and the return skips launching the tool.
				activity.setResult(RESULT_OK, data);
				activity.finish();
				return;
			}
			android.content.Intent intent = new android.content.Intent();
			// Starts the tool by class name within this app's package; the launch itself goes
			// through AppInitializer2.start.
			intent.setClassName(activity, info.className);
			AppInitializer2.start(activity, intent);
		}
	}

	static final class BackClickListener2 implements android.view.View.OnClickListener {
		private final RuyiApk activity;

		BackClickListener2(RuyiApk activity) {
			this.activity = activity;
		}

		public void onClick(android.view.View v) {
			// Back only closes the screen; in apk mode no result is set, so the caller gets
			// RESULT_CANCELED.
			activity.finish();
		}
	}

	/** Messages repaint the list. */
	static final class UiHandler extends android.os.Handler {
		private final RuyiApk activity;

		UiHandler(RuyiApk activity, Looper looper) {
			super(looper);
			this.activity = activity;
		}

		@Override
		public void handleMessage(android.os.Message msg) {
			// The adapter is null until onCreate sets it, so a message handled before then is
			// ignored.
			if (activity.appAdapter != null) {
				activity.appAdapter.notifyDataSetChanged();
			}
		}
	}

	/** By name. */
	static final class AppComparator implements java.util.Comparator<Object> {
		public int compare(Object a, Object b) {
			// Collator compares by the rules of the default locale, so the order follows the
			// device language rather than raw character codes.
			return java.text.Collator.getInstance().compare(((AppInfo) a).name, ((AppInfo) b).name);
		}
	}
}
