/*
 * Shows a picker that lists either the launchable apps other than this one or the APK files in the
 * download folder, and returns the chosen entry's name and package to the caller. onCreate wires
 * the views and reads the starting mode from the intent. Each onResume and each tap on the mode
 * row starts an ApkLoader on a new thread. The loader builds a list and posts it back through the
 * handler, where only the newest load is stored in apkList and reported as a message. The handler
 * then binds a fresh adapter and shows or hides the "nothing found" text.
 */
package com.calnonor.qlauncher.subactivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.calnonor.qlauncher.R;
import com.calnonor.qlauncher.remote.RemoteMember;

import java.util.List;

/**
 * This activity lists applications to choose from
 * @return extra.name application name
 * @return extra.packageName application package name
 */
public class ApkAllListActivity extends Activity {	
	
	String TAG="ApkAllListActivity";
	/**
	 * Message codes sent to the handler; it compares msg.what only with msgEmpty, so any other
	 * code shows the list without the empty text.
	 */
	private final int msgUpdate=0;
	private final int msgEmpty=1;
	ApkListHandler handler;
	/**
	 * Raised by each ApkLoader constructor and compared when its result arrives, so only the
	 * latest load is published; if a resume starts load 1 and a mode tap starts load 2, a late
	 * result from load 1 is dropped.
	 */
	int loadGeneration;
	private LinearLayout headerLayout;
	private RelativeLayout rootLayout;
	AppListAdapter adapter;
	
	public static String extraName = "name";
	public static String extraPackageName = "packageName";	
	public static String extraApkMode = "apk_mode";
	/**
	 * False lists launcher entries, true lists APK files; flipped by ApkLayoutClickListener before
	 * it reloads.
	 */
	public boolean apkMode;
	
	/**
	 * Replaced by each published load and read by the handler, which does nothing while it is
	 * null.
	 */
	public List apkList=null;
	Context context;
	
	private ImageButton backButton;
	private TextView titleText;
	ListView listView;	
	LinearLayout progressLayout;
	private TextView progressText;
	boolean fromRemote;
	

	
	/**
	 * The handler is bound to the looper of the constructing thread, so loader results posted
	 * through it run there rather than on the loader thread.
	 */
	public ApkAllListActivity(){
    	super();
 	   handler = new ApkListHandler(this, Looper.myLooper());
    }
	
    /**
     * Any request that ends with RESULT_OK is forwarded with its name and package extras, whatever
     * the requestCode; other result codes leave this picker open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent intent) {
        if (resultCode == RESULT_OK) {
            Log.e(TAG,"pn="+intent.getStringExtra(extraPackageName));
            Log.e(TAG,"TAG_NAME="+intent.getStringExtra(extraName));
            
            Intent extra=new Intent();
            extra.putExtra(extraPackageName, intent.getStringExtra(extraPackageName));
            extra.putExtra(extraName, intent.getStringExtra(extraName));
            setResult(RESULT_OK,extra);
            finish();
        }
    }
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
        
		super.onCreate(savedInstanceState);
		AppUtils.initialize();
		
        //hide title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // requestWindowFeature above must run before the content view is set, or the platform
        // rejects the feature request.
        setContentView(R.layout.activity_apklist);
        
        context=this;
        
        fromRemote = getIntent().getBooleanExtra(RemoteMember.REMOTE_CHANNEL, false);
        headerLayout=(LinearLayout) findViewById(R.id.layoutHeader);
        rootLayout=(RelativeLayout) findViewById(R.id.layoutRoot);
        //initialize empty-list message
        progressLayout=(LinearLayout)findViewById(R.id.layoutProgress);
		progressText=(TextView)findViewById(R.id.textViewProgress);
		// The empty-list text stays hidden until the handler receives msgEmpty.
		progressLayout.setVisibility(View.GONE);
		progressText.setText(context.getString(R.string.no_app_found));
        
        titleText=(TextView)findViewById(R.id.textViewTitle);
             
        listView=(ListView)findViewById(R.id.listViewApk);
        listView.setOnItemClickListener(new ApkItemClickListener(this));
        
          
        //initialize button
        backButton = (ImageButton) findViewById(R.id.backButton);
        backButton.setOnClickListener(new ApkBackClickListener(this));  
        
        Intent intent = getIntent();
        // When the extra is absent the picker starts in app mode.
        apkMode = intent.getBooleanExtra(extraApkMode, false);
        if (apkMode)
        	titleText.setText(getString(R.string.title_all_apk_list) );
        else
        	titleText.setText(context.getString(R.string.title_all_application) );
        
        RelativeLayout layoutButton=(RelativeLayout) findViewById(R.id.layoutModeList);
        // The mode row is always shown here; tapping it switches lists and reloads.
        layoutButton.setVisibility(View.VISIBLE);
        layoutButton.setOnClickListener(new ApkLayoutClickListener(this));
	}	

	@Override
	public void onDestroy(){
		super.onDestroy();
	      	// Releasing the list also makes any later handler message return early while apkList
	      	// stays null.
	      	if (apkList!=null)
	    	{
	    		apkList.clear();
	    		apkList=null;
	    	}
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
  		int index=AppSettings.getThemeIndex(context);
        rootLayout.setBackgroundResource(AppSettings.rootBackgrounds[index]);
        headerLayout.setBackgroundResource(AppSettings.headerBackgrounds[index]);
        titleText.setTextSize(AppSettings.getTitleTextSize(context));
        
		// Reloads on every resume, so the list reflects apps or files that changed while the
		// picker was in the background.
		new Thread(new ApkLoader(this)).start();
	}

	/** Lists the launchable apps, or in apk mode the APK files in the download folder. */
	static final class ApkLoader implements Runnable {
		private final ApkAllListActivity activity;
		private final int generation;

		ApkLoader(ApkAllListActivity activity) {
			this.activity = activity;
			// The increment runs on the thread that creates the loader, which is the same thread
			// that later checks the value in the posted runnable.
			this.generation = ++activity.loadGeneration;
		}

		public void run() {
			List list = new java.util.ArrayList();
			android.content.pm.PackageManager pm = activity.getPackageManager();
			if (activity.apkMode) {
				// listFiles returns null when the folder is missing or cannot be read; that case
				// yields an empty list and the empty text.
				java.io.File[] files = new java.io.File(AppUtils.getDownloadDir(activity)).listFiles();
				if (files != null) {
					for (java.io.File file : files) {
						// Only names ending in ".apk" are parsed (case-sensitive); a file the
						// package manager cannot parse gives null and is skipped.
						android.content.pm.PackageInfo pi = file.getName().endsWith(".apk")
								? pm.getPackageArchiveInfo(file.getPath(), 0) : null;
						if (pi != null) {
							AppInfo info = new AppInfo();
							// APK entries use the file name as their label and set no icon, so
							// their rows show no image.
							info.name = file.getName();
							info.packageName = pi.packageName;
							info.sourceDir = file.getPath();
							list.add(info);
						}
					}
				}
			} else {
				// Matches every launcher entry point; an app with several launcher activities
				// appears once per activity.
				Intent main = new Intent(Intent.ACTION_MAIN);
				main.addCategory(Intent.CATEGORY_LAUNCHER);
				for (android.content.pm.ResolveInfo ri : pm.queryIntentActivities(main, 0)) {
					// Leaves out this launcher's own activities.
					if (ri.activityInfo.packageName.equals(activity.getPackageName())) {
						continue;
					}
					AppInfo info = new AppInfo();
					info.name = String.valueOf(ri.loadLabel(pm));
					info.packageName = ri.activityInfo.packageName;
					info.className = ri.activityInfo.name;
					info.icon = ri.loadIcon(pm);
					list.add(info);
				}
			}
			final List result = list;
			activity.handler.post(new Runnable() {
				public void run() {
					// A newer loader has started since this one, so this result is stale and
					// discarded.
					if (generation != activity.loadGeneration) {
						return;
					}
					activity.apkList = result;
					// An empty result still replaces apkList, so the handler can bind the empty
					// adapter and show the message.
					activity.handler.sendEmptyMessage(result.isEmpty() ? activity.msgEmpty : activity.msgUpdate);
				}
			});
		}
	}

	/** Binds the list, or shows the "nothing found" text. */
	static final class ApkListHandler extends android.os.Handler {
		private final ApkAllListActivity activity;

		ApkListHandler(ApkAllListActivity activity, Looper looper) {
			super(looper);
			this.activity = activity;
		}

		@Override
		public void handleMessage(android.os.Message msg) {
			if (activity.apkList == null) {
				return;
			}
			// A new adapter per message makes the ListView drop the rows from any earlier load.
			activity.adapter = new AppListAdapter(activity.context, activity.apkList);
			activity.listView.setAdapter(activity.adapter);
			activity.progressLayout.setVisibility(msg.what == activity.msgEmpty ? View.VISIBLE : View.GONE);
		}
	}

	/** Rows of icon and name. */
	static final class AppListAdapter extends android.widget.ArrayAdapter<Object> {
		AppListAdapter(Context context, List list) {
			// The base class writes each item's toString into the label; getView then replaces
			// that text with the item's name.
			super(context, R.layout.ruyi_app_row, R.id.ruyi_app_row_label, list);
		}

		@Override
		public View getView(int position, View convertView, android.view.ViewGroup parent) {
			View view = super.getView(position, convertView, parent);
			AppInfo info = (AppInfo) getItem(position);
			((TextView) view.findViewById(R.id.ruyi_app_row_label)).setText(info.name);
			((android.widget.ImageView) view.findViewById(R.id.ruyi_app_row_icon)).setImageDrawable(info.icon);
			return view;
		}
	}

	/** Returns the chosen app's name and package. */
	static final class ApkItemClickListener implements android.widget.AdapterView.OnItemClickListener {
		private final ApkAllListActivity activity;

		ApkItemClickListener(ApkAllListActivity activity) {
			this.activity = activity;
		}

		public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
			// In APK mode the returned name is the file name, not the app label.
			AppInfo info = (AppInfo) parent.getItemAtPosition(position);
			Intent data = new Intent();
			data.putExtra(extraName, info.name);
			data.putExtra(extraPackageName, info.packageName);
			activity.setResult(RESULT_OK, data);
			activity.finish();
		}
	}

	static final class ApkBackClickListener implements View.OnClickListener {
		private final ApkAllListActivity activity;

		ApkBackClickListener(ApkAllListActivity activity) {
			this.activity = activity;
		}

		public void onClick(View v) {
			// Finishing without setResult leaves the caller with RESULT_CANCELED.
			activity.finish();
		}
	}

	/** Switches between the installed apps and the downloaded APK files. */
	static final class ApkLayoutClickListener implements View.OnClickListener {
		private final ApkAllListActivity activity;

		ApkLayoutClickListener(ApkAllListActivity activity) {
			this.activity = activity;
		}

		public void onClick(View v) {
			// Starting a new loader raises loadGeneration, so any load still running for the old
			// mode is ignored when it finishes.
			activity.apkMode = !activity.apkMode;
			activity.titleText.setText(activity.getString(activity.apkMode ? R.string.title_all_apk_list : R.string.title_all_application));
			new Thread(new ApkLoader(activity)).start();
		}
	}
}
