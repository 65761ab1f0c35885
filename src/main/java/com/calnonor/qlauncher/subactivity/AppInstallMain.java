/*
 * Lists installed packages that lack the system flag, newest install first, and either returns the
 * tapped one to the caller or launches it. onResume starts AppInstallLoader on a new thread. The
 * loader runs loadInstalledApps, which builds and sorts a fresh list and stores it in the volatile
 * appList, then messages the handler. The handler hides the progress view, binds a copy of the
 * list and hides the ListView when the list is empty. The apkMode extra decides what a tap does:
 * it returns name and package when it equals "apk_mode_choose", and otherwise starts the app's
 * launch intent.
 */
package com.calnonor.qlauncher.subactivity;

import android.content.Intent;
import android.app.Activity;
import android.content.Context;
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

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * This activity lists installed non-system applications
 */
public class AppInstallMain extends Activity {
	
	String TAG="ApInstallActivity";
	
	public static String extraName = "name";
	public static String extraPackageName = "packageName";	
	public static String extraApkMode = "apk_mode";
	/**
	 * This is the value compared with apkMode, not an extra key.
	 */
	public static String extraApkModeChoose = "apk_mode_choose";	
	/**
	 * Null when the extra is absent, which selects launch mode.
	 */
	public String apkMode;
	
	/**
	 * Only msgEmpty changes the handler's behaviour: it hides the ListView.
	 */
	private final int msgUpdate=0;
	private final int msgEmpty=1;
	/**
	 * Created in the constructor on that thread's looper, so handleMessage touches the views on
	 * that thread even though the loader sends from a worker.
	 */
	AppInstallHandler handler;
	
	LinearLayout headerLayout;
	ImageButton backButton;
	RelativeLayout rootLayout;

	/**
	 * Written by the loader thread and read on the handler's thread; volatile makes the newly
	 * assigned list visible there. A list is not changed after it is published.
	 */
	volatile List appList=null;
	
	public AppInstallMain(){
    	super();
 	   handler = new AppInstallHandler(this, Looper.myLooper());
    }
	
	Context context;
	
	TextView titleText;
	ListView listView;
	AppInstallAdapter adapter;
	
	LinearLayout progressLayout;

	/**
	 * Load non-system applications from system
	 */
	final void loadInstalledApps()
	{
    	// Each load fills a new list and publishes it when complete, so a repeated resume does not
    	// duplicate entries.
    	List list=new ArrayList();
    	
		PackageManager pm=getPackageManager();
		// Only packages that are currently installed are returned.
		List<ApplicationInfo> installedApps=pm.getInstalledApplications(0);
		
		for (int i=0;i<installedApps.size();i++)
		{
			ApplicationInfo appinfo=installedApps.get(i);
			// Keeps packages whose FLAG_SYSTEM bit is clear, except the one named by
			// ThemeResources.excludedPackageName.
			if ( (appinfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0
					&&!appinfo.packageName.equals(ThemeResources.excludedPackageName))					
			{
				AppInfo ai=new AppInfo();
				ai.name=pm.getApplicationLabel(installedApps.get(i)).toString();		
				ai.icon=installedApps.get(i).loadIcon(pm);
	    	    	    	
				ai.packageName=installedApps.get(i).packageName;
				ai.sourceDir=installedApps.get(i).sourceDir;
				//apk file modification time as installation date
				ai.installTime=new File(ai.sourceDir).lastModified();
				list.add(ai);				
			}
		}
		
		AppInfoComparator comparator=new AppInfoComparator(this);
		Collections.sort(list, comparator);
		// Publishing only after sorting means a reader never sees a partial or unsorted list.
		appList=list;
	}

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
        
		super.onCreate(savedInstanceState);
	    AppUtils.initialize();
		
        //hide title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_appinstall);
        
        context=this;
        
        headerLayout=(LinearLayout) findViewById(R.id.layoutHeader);
        rootLayout=(RelativeLayout) findViewById(R.id.layoutRoot);
        // Hidden by the handler on its first message, whether the result is empty or not.
        progressLayout=(LinearLayout)findViewById(R.id.layoutInstallProgress);
	
        titleText=(TextView)findViewById(R.id.textViewTitle);
        titleText.setText(context.getString(R.string.app_install_title));
 
        listView=(ListView)findViewById(R.id.listViewApk);
        listView.setOnItemClickListener(new AppInstallItemClickListener(this));
        
        //initialize button
        backButton = (ImageButton) findViewById(R.id.backButton);
        backButton.setOnClickListener(new AppInstallBackClickListener(this));  
        
        // Read once here; tap handling compares it on every click.
        apkMode = getIntent().getStringExtra(extraApkMode);
	}
	

    @Override
    protected void onPause()
    {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
	public void onResume(){
		super.onResume();
        MobclickAgent.onResume(this);
        //set background according to the current theme
        int i=AppSettings.getThemeIndex(context);
        rootLayout.setBackgroundResource(AppSettings.rootBackgrounds[i]);
        headerLayout.setBackgroundResource(AppSettings.headerBackgrounds[i]);
        titleText.setTextSize(AppSettings.getTitleTextSize(context));
        
		// Each resume starts another scan; if two overlap, the later assignment to appList is the
		// one both messages end up showing.
		new Thread(new AppInstallLoader(this)).start();
	}


	/** Loads the apps off the main thread and tells the handler. */
	static final class AppInstallLoader implements Runnable {
		private final AppInstallMain activity;

		AppInstallLoader(AppInstallMain activity) {
			this.activity = activity;
		}

		public void run() {
			activity.loadInstalledApps();
			// isEmpty is read from appList after the load, so the message reflects the list that
			// has just been published.
			activity.handler.sendEmptyMessage(activity.appList.isEmpty() ? activity.msgEmpty : activity.msgUpdate);
		}
	}

	/** Shows the loaded list, or hides it when there is nothing to list. */
	static final class AppInstallHandler extends android.os.Handler {
		private final AppInstallMain activity;

		AppInstallHandler(AppInstallMain activity, Looper looper) {
			super(looper);
			this.activity = activity;
		}

		@Override
		public void handleMessage(android.os.Message msg) {
			activity.progressLayout.setVisibility(android.view.View.GONE);
			// The adapter gets its own copy, so a later load replacing appList does not change the
			// rows already shown.
			activity.adapter = new AppInstallAdapter(activity.context, new ArrayList(activity.appList));
			activity.listView.setAdapter(activity.adapter);
			// Showing the ListView again on msgUpdate restores it after an earlier empty result
			// hid it.
			activity.listView.setVisibility(msg.what == activity.msgEmpty ? android.view.View.GONE : android.view.View.VISIBLE);
		}
	}

	/** Rows of icon and name. */
	static final class AppInstallAdapter extends android.widget.ArrayAdapter<Object> {
		AppInstallAdapter(Context context, List list) {
			super(context, R.layout.ruyi_app_row, R.id.ruyi_app_row_label, list);
		}

		@Override
		public android.view.View getView(int position, android.view.View convertView, android.view.ViewGroup parent) {
			android.view.View view = super.getView(position, convertView, parent);
			AppInfo info = (AppInfo) getItem(position);
			((TextView) view.findViewById(R.id.ruyi_app_row_label)).setText(info.name);
			((android.widget.ImageView) view.findViewById(R.id.ruyi_app_row_icon)).setImageDrawable(info.icon);
			return view;
		}
	}

	/** In choose mode the app is returned to the caller; otherwise it is opened. */
	static final class AppInstallItemClickListener implements android.widget.AdapterView.OnItemClickListener {
		private final AppInstallMain activity;

		AppInstallItemClickListener(AppInstallMain activity) {
			this.activity = activity;
		}

		public void onItemClick(android.widget.AdapterView<?> parent, android.view.View view, int position, long id) {
			AppInfo info = (AppInfo) parent.getItemAtPosition(position);
			// Writing the constant first keeps the comparison working when apkMode is null.
			if (extraApkModeChoose.equals(activity.apkMode)) {
				Intent data = new Intent();
				data.putExtra(extraName, info.name);
				data.putExtra(extraPackageName, info.packageName);
				activity.setResult(RESULT_OK, data);
				activity.finish();
				return;
			}
			// A package with no launcher activity returns null, and the tap does nothing.
			Intent launch = activity.getPackageManager().getLaunchIntentForPackage(info.packageName);
			if (launch != null) {
				activity.startActivity(launch);
			}
		}
	}

	static final class AppInstallBackClickListener implements android.view.View.OnClickListener {
		private final AppInstallMain activity;

		AppInstallBackClickListener(AppInstallMain activity) {
			this.activity = activity;
		}

		public void onClick(android.view.View v) {
			// Finishing without setResult leaves a caller in choose mode with RESULT_CANCELED.
			activity.finish();
		}
	}

	/** Newest install first. */
	static final class AppInfoComparator implements java.util.Comparator<Object> {
		/**
		 * The activity argument is not kept; ordering depends only on installTime.
		 */
		AppInfoComparator(AppInstallMain activity) {
		}

		public int compare(Object a, Object b) {
			long x = ((AppInfo) a).installTime, y = ((AppInfo) b).installTime;
			// Sorts in descending order by explicit comparison rather than by subtracting longs,
			// which could overflow an int cast; for example x=2000 and y=1000 give -1, so a comes
			// first.
			return x > y ? -1 : x < y ? 1 : 0;
		}
	}
}
