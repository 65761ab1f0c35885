package com.calnonor.qlauncher.subactivity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.calnonor.qlauncher.R;

public class RecentContactActivity extends Activity
{
	LinearLayout topLayout;
	RelativeLayout rootLayout;
	TextView titleText;
	ImageButton backButton;
	String tag = "RecentContactActivity";
	ListView contactList;
	ContactListAdapter adapter;
	Context context;
	/**
	 * Callers put a boolean extra under this key; when it is absent, detailMode stays false.
	 */
	public static String detailModeKey = "tag_mode_detail";
	boolean detailMode = false;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		AppInitializer2.init();
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.navi_poi_detail);
		context = this;
		topLayout = (LinearLayout) findViewById(R.id.mainTopLayout);
		rootLayout = (RelativeLayout) findViewById(R.id.bluetoothRootLayout);
		// Read once from the starting intent; later intents do not change it.
		detailMode = getIntent().getBooleanExtra(detailModeKey, false);

		titleText = (TextView) findViewById(R.id.mainTitleText);
		contactList = (ListView) findViewById(R.id.contactList);
		// The adapter takes ThemeUtils.recentContacts as set at creation. onResume does not
		// rebuild the list.
		adapter = new ContactListAdapter(context, ThemeUtils.recentContacts);
		contactList.setAdapter(adapter);
		contactList.setOnItemClickListener(new ContactItemClickListener(this));
		backButton = (ImageButton) findViewById(R.id.cancelBtn);
		backButton.setOnClickListener(new RecentBackClickListener(this));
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
		// Backgrounds and title size are reapplied on each resume, so a theme change shows on
		// return.
		int theme = ThemeUtils.getThemeIndex(context);
		rootLayout.setBackgroundResource(ThemeUtils.rootBackgrounds[theme]);
		topLayout.setBackgroundResource(ThemeUtils.topBackgrounds[theme]);
		titleText.setTextSize(ThemeUtils.getTitleTextSize(context));

	}
}
