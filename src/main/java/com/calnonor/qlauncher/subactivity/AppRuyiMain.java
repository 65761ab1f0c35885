/*
 * Lists eight built-in tool activities sorted by label and either opens the tapped one or, in apk
 * mode, returns its label and class name to the caller. onCreate builds AppInfo entries, sorts
 * them with a locale-aware collator and binds them to RuyiListAdapter; the click listener looks up
 * entries by row position in the same list. buildBuiltinApps produces the same eight tools,
 * unsorted, as AppItem objects for AppListMain's candidate group.
 */
package com.calnonor.qlauncher.subactivity;

import android.app.Activity;
import android.content.Context;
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

public class AppRuyiMain extends Activity {
	
	Context appContext;
	public static String extraName = "name";
	public static String extraPackageName = "packageName";
	public static String extraApkMode = "apk_mode";
	
	/**
	 * Read from the intent at the end of onCreate, before any tap can arrive.
	 */
	public boolean apkMode;
	
	public static String musicPackage = "com.yaooxin.music";
	
	/**
	 * Fully qualified activity class names kept in the entries' packageName field; taps start them
	 * by class name inside this app.
	 */
	public static String flashlightActivity = "com.calnonor.qlauncher.subactivity.FlashlightA";
	
	public static String calculatorActivity = "com.calnonor.qlauncher.calculator.Calculator";
	
	public static String diaryActivity = "com.calnonor.qlauncher.subactivity.DiaryMainActivity";
	 
	public static String fileBrowserActivity = "com.calnonor.qlauncher.subactivity.FileBrowserActivity";
	
	public static String cleanActivity = "com.calnonor.qlauncher.subactivity.MyClean";
	
	public static String locationActivity = "com.calnonor.qlauncher.subactivity.LocationOverlayDemo";
	
	public static String bookmarkActivity = "com.calnonor.qlauncher.subactivity.BookMarkMain";
	
	public static String settingActivity = "com.calnonor.qlauncher.subactivity.RuyiSettingMain";
	
	private LinearLayout topLayout;
	private RelativeLayout headerLayout;
	private ImageButton backButton;
	LinearLayout hiddenLayout;
	private TextView titleView;
	ListView listView;
	private RuyiListAdapter adapter;
	
	private final int tabOne = 0;
	private final int tabTwo = 1;
	
	/**
	 * The adapter shows this same list, and taps index into it by row position, so it must not be
	 * reordered without telling the adapter.
	 */
	public List appList = null;
	
	public AppRuyiMain()
	{
		// Bound to the looper of the constructing thread, the main thread for an activity.
		handler = new RuyiHandler(this, Looper.myLooper());
	}

	String logTag = "AppRuyiMain";

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		AppInitializer2.init();
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(2130903052);
		
		appContext = this;
		
		topLayout = (LinearLayout)findViewById(R.id.head_layout);
		headerLayout = (RelativeLayout)findViewById(R.id.content_layout);
		
		hiddenLayout = (LinearLayout)findViewById(R.id.hidden_layout);
		hiddenLayout.setVisibility(View.GONE);

		titleView = (TextView)findViewById(R.id.head_title);
		listView = (ListView) findViewById(R.id.itemList);
		
		// A list that already exists is emptied so that entries are not added twice.
		if (appList == null)
		{
			appList = new ArrayList();
		}
		else
		{
			appList.clear();
		}
		
		AppInfo item = null;
		item = new AppInfo();
		item.label = appContext.getString(2131493241);
		item.packageName = flashlightActivity;
		item.builtin = true;
		
		appList.add(item);
		
		item = new AppInfo();
		item.label = appContext.getString(2131493238);
		item.packageName = calculatorActivity;
		item.builtin = true;
		
		appList.add(item);
		
		item = new AppInfo();
		item.label = appContext.getString(2131493240);
		item.packageName = diaryActivity;
		item.builtin = true;
		
		appList.add(item);
		
		item = new AppInfo();
		item.label = appContext.getString(2131493199);
		item.packageName = fileBrowserActivity;
		item.builtin = true;
		
		appList.add(item);
		
		item = new AppInfo();
		item.label = appContext.getString(2131493204);
		item.packageName = cleanActivity;
		item.builtin = true;
		
		appList.add(item);
		
		item = new AppInfo();
		item.label = appContext.getString(2131493211);
		item.packageName = locationActivity;
		item.builtin = true;
		
		appList.add(item);
		
		item = new AppInfo();
		item.label = appContext.getString(2131493214);
		item.packageName = bookmarkActivity;
		item.builtin = true;
		
		appList.add(item);
		
		item = new AppInfo();
		item.label = appContext.getString(2131493540);
		item.packageName = settingActivity;
		item.builtin = true;
		
		appList.add(item);
		
		// The sort happens before the list is given to the adapter, so row positions and list
		// indexes agree.
		AppComparator comparator = new AppComparator();
		Collections.sort(appList, comparator);
		
		adapter = new RuyiListAdapter(appContext, appList, false);
		
		listView.setAdapter(adapter);
		
		listView.setOnItemClickListener(new RuyiItemClickListener(this));
		backButton = (ImageButton)findViewById(R.id.back_button);

		backButton.setOnClickListener(new RuyiBackClickListener(this));
		
		apkMode = getIntent().getBooleanExtra(extraApkMode, false);
		
		titleView.setText(2131493232);
	}
	
	/**
	 * Returns a new list on every call, with labels taken from the given context's resources, in
	 * the same order onCreate uses before sorting. AppListMain compares these packages against its
	 * recorded apps.
	 */
	public static List buildBuiltinApps(Context appContext)
	{
		List list = new ArrayList();
		
		AppItem item = null;
		item = new AppItem();
		item.label = appContext.getString(2131493241);
		item.packageName = flashlightActivity;
		item.builtin = true;
		
		list.add(item);
		
		item = new AppItem();
		item.label = appContext.getString(2131493238);
		item.packageName = calculatorActivity;
		item.builtin = true;
		
		list.add(item);
		
		item = new AppItem();
		item.label = appContext.getString(2131493240);
		item.packageName = diaryActivity;
		item.builtin = true;
		
		list.add(item);
		
		item = new AppItem();
		item.label = appContext.getString(2131493199);
		item.packageName = fileBrowserActivity;
		item.builtin = true;
		
		list.add(item);
		
		item = new AppItem();
		item.label = appContext.getString(2131493204);
		item.packageName = cleanActivity;
		item.builtin = true;
		
		list.add(item);
		
		item = new AppItem();
		item.label = appContext.getString(2131493211);
		item.packageName = locationActivity;
		item.builtin = true;
		
		list.add(item);
		
		item = new AppItem();
		item.label = appContext.getString(2131493214);
		item.packageName = bookmarkActivity;
		item.builtin = true;
		
		list.add(item);
		
		item = new AppItem();
		item.label = appContext.getString(2131493540);
		item.packageName = settingActivity;
		item.builtin = true;
		
		list.add(item);
		
		return list;
	}

	private RuyiHandler handler;

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		
		// Dropping the list clears what the adapter shows; onCreate builds a fresh one for a new
		// instance.
		if (appList != null)
		{
			appList.clear();
			appList = null;
		}
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		
		MobclickAgent.onResume(this);
		
		// The theme index picks both the content background and the top bar background, and the
		// text size follows the theme settings.
		int themeIndex = ThemeUtils.getThemeIndex(appContext);
		
		headerLayout.setBackgroundResource(ThemeUtils.themeBackgrounds[themeIndex]);
		topLayout.setBackgroundResource(ThemeUtils.themeTabBackgrounds[themeIndex]);
		titleView.setTextSize(ThemeUtils.getTextSize(appContext));
	}

	/** Rows of the built-in tools: their labels. */
	static final class RuyiListAdapter extends android.widget.ArrayAdapter<Object> {
		RuyiListAdapter(Context context, List list, boolean checkable) {
			super(context, R.layout.ruyi_app_row, R.id.ruyi_app_row_label, list);
		}

		@Override
		public View getView(int position, View convertView, android.view.ViewGroup parent) {
			// The superclass inflates the row and fills the label from the element's text form;
			// the label field then overwrites that text.
			View view = super.getView(position, convertView, parent);
			((TextView) view.findViewById(R.id.ruyi_app_row_label)).setText(((AppInfo) getItem(position)).label);
			return view;
		}
	}

	/** Opens the tool; in apk mode it is returned to the caller instead. */
	static final class RuyiItemClickListener implements android.widget.AdapterView.OnItemClickListener {
		private final AppRuyiMain activity;

		RuyiItemClickListener(AppRuyiMain activity) {
			this.activity = activity;
		}

		public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
			// Row position equals the list index because the adapter wraps appList itself.
			AppInfo info = (AppInfo) activity.appList.get(position);
			if (activity.apkMode) {
				android.content.Intent data = new android.content.Intent();
				data.putExtra(extraName, info.label);
				data.putExtra(extraPackageName, info.packageName);
				activity.setResult(RESULT_OK, data);
				activity.finish();
				return;
			}
			android.content.Intent intent = new android.content.Intent();
			// setClassName with this context resolves the stored class name inside this app's
			// package.
			intent.setClassName(activity, info.packageName);
			AppInitializer2.start(activity, intent);
		}
	}

	static final class RuyiBackClickListener implements View.OnClickListener {
		private final AppRuyiMain activity;

		RuyiBackClickListener(AppRuyiMain activity) {
			this.activity = activity;
		}

		public void onClick(View v) {
			activity.finish();
		}
	}

	/** The list is built on the main thread; messages only repaint it. */
	static final class RuyiHandler extends android.os.Handler {
		private final AppRuyiMain activity;

		RuyiHandler(AppRuyiMain activity, Looper looper) {
			super(looper);
			this.activity = activity;
		}

		@Override
		public void handleMessage(android.os.Message msg) {
			// Messages that arrive before onCreate has set the adapter are ignored.
			if (activity.adapter != null) {
				activity.adapter.notifyDataSetChanged();
			}
		}
	}

	/** By label. */
	static final class AppComparator implements java.util.Comparator<Object> {
		public int compare(Object a, Object b) {
			// Collator.getInstance uses the default locale, so the order follows that locale's
			// collation rules rather than raw character codes.
			return java.text.Collator.getInstance().compare(((AppInfo) a).label, ((AppInfo) b).label);
		}
	}
}
