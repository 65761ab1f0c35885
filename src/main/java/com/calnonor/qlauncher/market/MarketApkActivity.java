/*
 * Shows the apps of one market channel as a list split into a not-installed section and an
 * installed section. onCreate reads the channel name from the launching intent, shows it as the
 * title and binds the views and click listeners. Each onResume re-applies the theme and starts a
 * fresh thread running MarketApkLoadTask. loadApks rebuilds the shared apps list and brackets that
 * work with MSG_START and MSG_FINISH messages to a handler bound to the activity's creation
 * looper.
 */
package com.calnonor.qlauncher.market;

import android.annotation.SuppressLint;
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
import com.calnonor.qlauncher.subactivity.ThemeUtils;
import com.calnonor.qlauncher.subactivity.AppInitializer2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressLint("HandlerLeak")
public class MarketApkActivity extends Activity {
	/**
	 * Values of MarketApkInfo.installState; loadApks tests only for TYPE_INSTALLED, so any other
	 * value puts the app in the not-installed section.
	 */
	public static int TYPE_INSTALLED = 0;
	public static int TYPE_NOT_INSTALLED = 1;
	public static int TYPE_ENTRY = 2;
	/**
	 * Intent extra key whose string onCreate stores in channelName and shows as the screen title.
	 */
	public static String EXTRA_CHANNEL_NAME = "channel_name";
	public static String EXTRA_TITLE = "title";
	Context context;
	private String TAG = "MarketApkActivity";
	String channelName = null;
	/**
	 * Holds the list loadApks builds; that method replaces it with the fetched list and then
	 * rebuilds that same list object in place.
	 */
	List apps = new ArrayList();
	private final int MSG_START = 0;
	private final int MSG_FINISH = 1;
	/**
	 * Bound to the looper of the thread that constructs the activity, so messages sent from the
	 * loading thread are handled there.
	 */
	MarketApkHandler handler = new MarketApkHandler(
			this, Looper.myLooper());
	ListView listView;
	MarketApkAdapter adapter;
	private LinearLayout headerLayout;
	private RelativeLayout backgroundLayout;
	private TextView titleView;
	private ImageButton backButton;
	ImageButton emptyButton;
	RelativeLayout emptyLayout;

	/**
	 * Loads the channel's apps and groups them into a sorted not-installed
	 * section and an installed section, each led by a header entry.
	 */
	static void loadApks(MarketApkActivity activity) {
		// Sent before any fetching, so the handler sees the start of a load before the list is
		// replaced.
		activity.handler.sendEmptyMessage(activity.MSG_START);
		// The fetched list is reused as the output: it is split below, then cleared and refilled
		// with headers and entries.
		activity.apps = MarketDataHelper.getApks(activity.context, activity.channelName);
		List installedApps = new ArrayList();
		List otherApps = new ArrayList();
		for (MarketApkInfo info : (List<MarketApkInfo>) activity.apps) {
			// Header entries from the fetched data are dropped here; each section gets a freshly
			// built header below.
			if (!info.isHeader) {
				if (info.installState == TYPE_INSTALLED) {
					installedApps.add(info);
					continue;
				}
				otherApps.add(info);
			}
		}
		// Only the not-installed apps are sorted; installed apps keep the order they were fetched
		// in.
		Collections.sort(otherApps, new MarketApkComparator(activity));
		// Safe to clear now because both split lists still hold references to every entry.
		activity.apps.clear();
		// A section and its header are added only when it has at least one app, so an empty
		// channel gives an empty list.
		if (otherApps.size() != 0) {
			MarketApkInfo header = new MarketApkInfo();
			header.isHeader = true;
			// Headers share the id "-1" and carry a localized section title as their name.
			header.id = "-1";
			header.name = activity.context.getString(R.string.market_apk_not_installed);
			activity.apps.add(header);
			for (MarketApkInfo info : (List<MarketApkInfo>) otherApps) {
				// Every entry starts as MIDDLE; the first and last are then overwritten to give
				// the section's rounded ends.
				info.position = MarketApkInfo.POSITION_MIDDLE;
				activity.apps.add(info);
			}
			// Size 2 means the header plus one app, which gets SINGLE. With three apps the list is
			// [header, a, b, c], and a becomes TOP, b stays MIDDLE, c becomes BOTTOM.
			if (activity.apps.size() == 2) {
				MarketApkInfo single = (MarketApkInfo) activity.apps.get(1);
				single.position = MarketApkInfo.POSITION_SINGLE;
				activity.apps.set(1, single);
			} else {
				MarketApkInfo first = (MarketApkInfo) activity.apps.get(1);
				first.position = MarketApkInfo.POSITION_TOP;
				activity.apps.set(1, first);
				MarketApkInfo last = (MarketApkInfo) activity.apps.get(activity.apps.size() - 1);
				last.position = MarketApkInfo.POSITION_BOTTOM;
				activity.apps.set(activity.apps.size() - 1, last);
			}
		}
		// Index where the installed header will land; its first app sits at size + 1. With no
		// not-installed apps, size is 0, the header goes to 0 and the first app to 1.
		int size = activity.apps.size();
		if (installedApps.size() != 0) {
			MarketApkInfo header = new MarketApkInfo();
			header.isHeader = true;
			header.id = "-1";
			header.name = activity.context.getString(R.string.market_apk_installed);
			activity.apps.add(header);
			for (MarketApkInfo info : (List<MarketApkInfo>) installedApps) {
				activity.apps.add(info);
			}
			// Same SINGLE, TOP and BOTTOM rule as above, offset by the size of the first section.
			if (activity.apps.size() == size + 2) {
				MarketApkInfo single = (MarketApkInfo) activity.apps.get(size + 1);
				single.position = MarketApkInfo.POSITION_SINGLE;
				activity.apps.set(size + 1, single);
			} else {
				MarketApkInfo first = (MarketApkInfo) activity.apps.get(size + 1);
				first.position = MarketApkInfo.POSITION_TOP;
				activity.apps.set(size + 1, first);
				MarketApkInfo last = (MarketApkInfo) activity.apps.get(activity.apps.size() - 1);
				last.position = MarketApkInfo.POSITION_BOTTOM;
				activity.apps.set(activity.apps.size() - 1, last);
			}
		}
		// Sent only after both sections are in place, so the handler sees the finished list.
		activity.handler.sendEmptyMessage(activity.MSG_FINISH);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppInitializer2.init();
		// Must run before setContentView; Android rejects window features requested after content
		// is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_market_apk);
		
		// Kept as a field because loadApks, running on another thread, reads resources through it.
		context = this;
		channelName = getIntent().getStringExtra(EXTRA_CHANNEL_NAME);
		headerLayout = (LinearLayout) findViewById(R.id.header_layout);
		backgroundLayout = (RelativeLayout) findViewById(R.id.background_layout);
		titleView = (TextView) findViewById(R.id.view_title);
		// The channel name doubles as the title; it is null if the intent lacks the extra.
		titleView.setText(channelName);
		listView = (ListView) findViewById(R.id.listview);
		listView.setOnItemClickListener(new MarketApkItemClickListener(this));
		emptyButton = (ImageButton) findViewById(R.id.empty_button);
		// The empty-state views start hidden; nothing in this class shows them again.
		emptyButton.setVisibility(View.GONE);
		emptyLayout = (RelativeLayout) findViewById(R.id.empty_layout);
		emptyLayout.setVisibility(View.GONE);
		backButton = (ImageButton) findViewById(R.id.back_button);
		backButton.setOnClickListener(new MarketApkBackClickListener(
				this));
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with MobclickAgent.onResume so the analytics session for this screen is closed.
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		
		// Theme settings are re-read on every resume, so a theme changed elsewhere shows when the
		// user returns.
		int themeIndex = ThemeUtils.getThemeIndex(context);
		backgroundLayout.setBackgroundResource(ThemeUtils.backgroundRes[themeIndex]);
		headerLayout.setBackgroundResource(ThemeUtils.headerRes[themeIndex]);
		titleView.setTextSize(ThemeUtils.getTitleTextSize(context));
		
		// A new thread starts on each resume, so the list is reloaded every time the screen comes
		// back to the front.
		Thread thread = new Thread(new MarketApkLoadTask(
				this));
		thread.start();
	}
	
}
