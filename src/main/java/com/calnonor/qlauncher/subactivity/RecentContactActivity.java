/*
 * Lists recent contacts from ThemeUtils.recentContacts, each a String array holding a name and a
 * number. Picking one either returns it to the caller or opens its details. The mode comes from
 * the boolean extra under detailModeKey, read once in onCreate. onResume reapplies the theme
 * backgrounds and title size each time the screen returns.
 */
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
	 * Callers set this extra to true to open a contact's details instead of returning it; when it
	 * is absent the value is false.
	 */
	public static String detailModeKey = "tag_mode_detail";
	boolean detailMode = false;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		AppInitializer2.init();
		AppInitializer.init(getApplicationContext());
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.navi_poi_detail);
		context = this;
		topLayout = (LinearLayout) findViewById(R.id.mainTopLayout);
		rootLayout = (RelativeLayout) findViewById(R.id.bluetoothRootLayout);
		detailMode = getIntent().getBooleanExtra(detailModeKey, false);

		titleText = (TextView) findViewById(R.id.mainTitleText);
		contactList = (ListView) findViewById(R.id.contactList);
		// Each list item must be a String[] with the name at 0 and the number at 1, because
		// getView and the click listener cast and index it.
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
		int theme = ThemeUtils.getThemeIndex(context);
		rootLayout.setBackgroundResource(ThemeUtils.rootBackgrounds[theme]);
		topLayout.setBackgroundResource(ThemeUtils.topBackgrounds[theme]);
		titleText.setTextSize(ThemeUtils.getTitleTextSize(context));

	}

	/** Rows of ThemeUtils.recentContacts ({name, number}): the name, or the number when there is none. */
	static final class ContactListAdapter extends android.widget.ArrayAdapter<Object> {
		ContactListAdapter(Context context, java.util.List list) {
			// text1 is the field ArrayAdapter would fill with the item's toString; getView then
			// overwrites both lines.
			super(context, android.R.layout.simple_list_item_2, android.R.id.text1, list);
		}

		@Override
		public android.view.View getView(int position, android.view.View convertView, android.view.ViewGroup parent) {
			android.view.View view = super.getView(position, convertView, parent);
			// For {null, n}, both lines show n; for a named contact, the name is on top and the
			// number below.
			String[] contact = (String[]) getItem(position);
			((TextView) view.findViewById(android.R.id.text1)).setText(contact[0] != null ? contact[0] : contact[1]);
			((TextView) view.findViewById(android.R.id.text2)).setText(contact[1]);
			return view;
		}
	}

	/** Returns the picked contact, or in detail mode opens it. */
	static final class ContactItemClickListener implements android.widget.AdapterView.OnItemClickListener {
		private final RecentContactActivity activity;

		ContactItemClickListener(RecentContactActivity activity) {
			this.activity = activity;
		}

		public void onItemClick(android.widget.AdapterView<?> parent, android.view.View view, int position, long id) {
			String[] contact = (String[]) activity.adapter.getItem(position);
			if (activity.detailMode) {
				// Detail mode passes only the number, with a fixed 0, and leaves this screen open.
				AppUtils.openContactDetail(activity, 0, contact[1]);
				return;
			}
			// The result reaches a caller that used startActivityForResult, under contact_name
			// (which may be null) and contact_number.
			android.content.Intent data = new android.content.Intent();
			data.putExtra("contact_name", contact[0]);
			data.putExtra("contact_number", contact[1]);
			activity.setResult(RESULT_OK, data);
			activity.finish();
		}
	}

	static final class RecentBackClickListener implements android.view.View.OnClickListener {
		private final RecentContactActivity activity;

		RecentBackClickListener(RecentContactActivity activity) {
			this.activity = activity;
		}

		public void onClick(android.view.View v) {
			activity.finish();
		}
	}
}
