/*
 * Shows one row per distinct phone number from the system call log, newest first, below a header
 * holding the dial, contacts and text-size panels. onCreate builds the views, the list adapter and
 * a DTMF tone generator. Each onResume registers the broadcast receiver, applies theme backgrounds
 * and text sizes, reloads the list through loadCallLog and then marks every call log row as not
 * new. onPause unregisters the receiver. The static callLogs list is shared by loadCallLog, the
 * adapter and the item handlers, and list position p maps to callLogs index p - 1 because the
 * header takes position 0.
 */
package com.calnonor.qlauncher.subactivity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.provider.CallLog;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.calnonor.qlauncher.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint({ "ResourceAsColor", "ResourceAsColor", "ResourceAsColor" })
public class CallMainActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	Context context;
	ContentResolver resolver;
	LinearLayout rootLayout;
	// The list is static and shared by every instance. onDestroy of the last live instance sets it
	// to null, and onCreate or loadCallLog create it again.
	public static List callLogs = null;
	// Counts instances created and not yet destroyed, so that onDestroy drops the shared list only
	// when none is left.
	private static int liveInstances = 0;
	View headerView;
	private LayoutInflater inflater;
	private ListView listView;
	private CallLogAdapter adapter;
	RelativeLayout dialPanel, headerPanel, contactsPanel;
	ImageButton textSizeButton;
	TextView titleView, subtitleView, summaryView, emptyView;
	String TAG = "CallMainActivity";

	private boolean toneEnabled;
	private Object toneLock = new Object();
	private ToneGenerator toneGenerator;
	// Maps each number already added in the current load to the type of its newest call;
	// loadCallLog uses it only to skip repeats.
	private HashMap seenNumbers = null;

	// Built once per instance, registered in onResume and unregistered in onPause, so it reloads
	// the list only while this screen is resumed; the byte argument is ignored.
	private CallLogReceiver receiver = new CallLogReceiver(this, (byte) 0);

	// Refills callLogs from the call log, keeping the first row met for each number; since rows
	// arrive newest first, that row is the latest call. For example, rows A missed, B incoming, A
	// outgoing give two entries: A missed and B incoming. It needs emptyView and adapter, so it
	// must run after onCreate.
	final void loadCallLog() {
		if (seenNumbers == null) {
			seenNumbers = new HashMap();
		}
		// Without this clear, every number from the previous load would count as seen and the
		// reloaded list would come out empty.
		seenNumbers.clear();
		if (callLogs == null) {
			callLogs = new ArrayList();
		}
		// Cleared in place rather than replaced, because the adapter reads the static field
		// directly.
		callLogs.clear();

		String selection = null;
		// When AppUtils.shouldFilterMessages returns true, rows with a messageid value are left
		// out of the query.
		if (AppUtils.shouldFilterMessages(context)) {
			selection = "messageid is NULL";
		}

		Cursor cursor = null;
		try {
			cursor = resolver.query(CallLog.Calls.CONTENT_URI, null, selection,
					null, "date DESC");
			if (cursor != null && cursor.moveToFirst()) {
				do {
					String phoneNumber = cursor.getString(cursor
							.getColumnIndex("number"));
					int type = cursor.getInt(cursor.getColumnIndex("type"));
					// HashMap accepts a null key, so all rows without a number collapse into a
					// single entry.
					if (seenNumbers.containsKey(phoneNumber)) {
						// Already saw this number, just skip.
					} else {
						CallEntry call = new CallEntry();
						call.type = type;
						call.number = phoneNumber;
						callLogs.add(call);
						seenNumbers.put(phoneNumber, type);
					}
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			// A failure part way through leaves the rows read so far in the list; the finally
			// block still closes the cursor.
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}

		if (callLogs != null && callLogs.size() > 0) {
			emptyView.setVisibility(View.GONE);
		} else {
			emptyView.setVisibility(View.VISIBLE);
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View view) {
		// The key tone plays only when the app setting is on, the system dialing-tone setting was
		// on at onCreate and the ringer is neither silent nor vibrate; it lasts 150 ms. toneLock
		// keeps this from racing the release in onDestroy.
		if (AppSettings.isKeySoundEnabled(context)) {
			if (toneEnabled) {
				AudioManager audioManager = (AudioManager) context
						.getSystemService(Context.AUDIO_SERVICE);
				if (audioManager.getRingerMode() != AudioManager.RINGER_MODE_SILENT
						&& audioManager.getRingerMode() != AudioManager.RINGER_MODE_VIBRATE) {
					synchronized (toneLock) {
						if (toneGenerator == null) {
							Log.d(TAG, "playTone: mToneGenerator == null, tone: "
											+ ToneGenerator.TONE_DTMF_S);
						} else {
							toneGenerator.startTone(ToneGenerator.TONE_DTMF_S, 150);
						}
					}
				}
			}
		}

		// Routes the click by view id: dial panel, contacts panel or text-size button; other views
		// only get the tone.
		switch (view.getId()) {
		case R.id.main_panel_id:
			Intent intent = new Intent();
			intent.setClass(context, CallDailActivity.class);
			startActivity(intent);
			break;
		case R.id.lable_main_contact_panel:
			Intent contactsintent = new Intent();
			contactsintent.setClass(context, ContactsListActivity.class);
			startActivity(contactsintent);
			break;
		case R.id.imageButton_main_settingtextsize:
			Intent settingText = new Intent();
			settingText.setClass(context, SetTextSizeActivity.class);
			startActivity(settingText);
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppUtils.init();
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.calllog);
		context = this;
		// Paired with the decrement in onDestroy.
		liveInstances++;

		resolver = getContentResolver();
		if (seenNumbers == null) {
			seenNumbers = new HashMap();
			seenNumbers.clear();
		}
		// The static list may still exist from another live instance; it is kept, and its rows are
		// replaced at the next loadCallLog.
		if (callLogs == null) {
			callLogs = new ArrayList();
			callLogs.clear();
		}

		rootLayout = (LinearLayout) findViewById(R.id.root_layout_id);
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent and added as a list header, so it scrolls with the rows and
		// takes position 0.
		headerView = inflater.inflate(R.layout.main_header, null);
		listView = (ListView) findViewById(R.id.listView1);
		listView.addHeaderView(headerView);
		// The adapter must exist before onResume calls loadCallLog, which notifies it.
		adapter = new CallLogAdapter(context);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);

		dialPanel = (RelativeLayout) headerView.findViewById(R.id.main_panel_id);
		dialPanel.setOnClickListener(this);
		contactsPanel = (RelativeLayout) headerView
				.findViewById(R.id.lable_main_contact_panel);
		contactsPanel.setOnClickListener(this);
		headerPanel = (RelativeLayout) headerView
				.findViewById(R.id.lable_main_title_panel);
		textSizeButton = (ImageButton) headerView
				.findViewById(R.id.imageButton_main_settingtextsize);
		textSizeButton.setOnClickListener(this);
		titleView = (TextView) headerView.findViewById(R.id.lable_main_title);
		summaryView = (TextView) headerView.findViewById(R.id.lable_main_summary);
		subtitleView = (TextView) headerView
				.findViewById(R.id.lable_main_delete_title);
		emptyView = (TextView) findViewById(R.id.empty_list_calllog_info);

		AppUtils.setScreenMode(context, 2);

		// A missing system setting counts as 1, so the tone is on by default.
		toneEnabled = Settings.System.getInt(getContentResolver(),
				Settings.System.DTMF_TONE_WHEN_DIALING, 1) == 1;
		synchronized (toneLock) {
			if (toneGenerator == null) {
				// The constructor can throw RuntimeException; the generator then stays null and
				// onClick logs instead of playing.
				try {
					toneGenerator = new ToneGenerator(
							AudioManager.STREAM_DTMF, 80);
				} catch (RuntimeException e) {
					Log.d(TAG, "Exception caught while creating local tone generator: "
									+ e);
					toneGenerator = null;
				}
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Released and nulled under the lock, so a click handled later sees null and does not
		// touch the released generator.
		synchronized (toneLock) {
			if (toneGenerator != null) {
				toneGenerator.release();
				toneGenerator = null;
			}
		}
		liveInstances--;
		// The shared list is dropped only when no instance is left; seenNumbers belongs to this
		// instance and is always dropped.
		if (liveInstances <= 0 && callLogs != null) {
			callLogs.clear();
			callLogs = null;
		}
		if (seenNumbers != null) {
			seenNumbers.clear();
			seenNumbers = null;
		}
	}

	@Override
	public void onItemClick(AdapterView parent, View itemView, int position, long id) {
		// position 0 is the list header
		if (position != 0) {
			// Passes the looked-up contact name and the number under the keys that
			// CalllogDetailActivity reads in its onCreate.
			Intent intent = new Intent();
			intent.setClass(context, CalllogDetailActivity.class);
			intent.putExtra(CalllogDetailActivity.nameExtra, AppUtils
					.findContactName(context,
							((CallEntry) callLogs.get(position - 1)).number));
			intent.putExtra(CalllogDetailActivity.numberExtra,
					((CallEntry) callLogs.get(position - 1)).number);
			startActivity(intent);
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView parent, View itemView, int position,
			long id) {
		Log.e(TAG, "****onItemLongClick postition=" + position);
		if (position != 0) {
			// Returning true consumes the long press, so onItemClick does not also fire for it.
			AppUtils.confirmDeleteCall(context,
					((CallEntry) callLogs.get(position - 1)).number);
		}
		return true;
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		unregisterReceiver(receiver);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Both call-log actions lead to the same reload.
		IntentFilter filter = new IntentFilter(ThemeResources.CALL_LOG_ACTION);
		filter.addAction(ThemeResources.CALL_LOG_UPDATE_ACTION);
		registerReceiver(receiver, filter);

		// The theme index selects entries from the background arrays, so it must lie within their
		// bounds.
		int themeId = AppSettings.getThemeIndex(context);
		dialPanel.setBackgroundResource(AppSettings.panelBackgrounds[themeId]);
		contactsPanel.setBackgroundResource(AppSettings.panelBackgrounds[themeId]);
		rootLayout.setBackgroundResource(AppSettings.rootBackgrounds[themeId]);
		headerPanel.setBackgroundResource(AppSettings.panelBackgrounds[themeId]);

		emptyView.setTextSize(AppSettings.getHintTextSize(context));
		titleView.setTextSize(AppSettings.getTextSize(context));
		summaryView.setTextSize(AppSettings.getTextSize(context));
		subtitleView.setTextSize(AppSettings.getTextSize(context));

		loadCallLog();
		ContentResolver resolver = context.getContentResolver();
		ContentValues values = new ContentValues();
		// With no where clause the update sets new to 0 on every call log row, and it runs only
		// after the list has been loaded.
		values.put("new", "0");
		resolver.update(CallLog.Calls.CONTENT_URI, values, null, null);
	}

	/** One row of the call log: a number and the type of its latest call. */
	static class CallEntry {
		/**
		 * A CallLog.Calls type value for the newest call of the number.
		 */
		int type;
		String number;
	}

	/** Rows from callLogs: the contact's name (or the number) and the type of the latest call. */
	static class CallLogAdapter extends BaseAdapter {
		private final Context context;

		CallLogAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			// Returns 0 while the shared list is null, which is the case after the last instance
			// was destroyed.
			return callLogs == null ? 0 : callLogs.size();
		}

		@Override
		public Object getItem(int position) {
			return callLogs.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// A row view is inflated only when there is none to reuse.
				convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
			}
			CallEntry call = (CallEntry) callLogs.get(position);
			TextView nameView = (TextView) convertView.findViewById(android.R.id.text1);
			TextView typeView = (TextView) convertView.findViewById(android.R.id.text2);
			// Falls back to the raw number when no contact name is found or the name is empty.
			String name = AppUtils.findContactNameOrNull(context, call.number);
			nameView.setText(name != null && name.length() != 0 ? name : call.number);
			nameView.setTextSize(AppSettings.getTextSize(context));
			int label;
			// Any type other than incoming or outgoing gets the missed label.
			switch (call.type) {
			case CallLog.Calls.INCOMING_TYPE:
				label = R.string.calllog_type_incoming;
				break;
			case CallLog.Calls.OUTGOING_TYPE:
				label = R.string.calllog_type_outgoing;
				break;
			default:
				label = R.string.calllog_type_missed;
				break;
			}
			typeView.setText(context.getString(label));
			return convertView;
		}
	}

	/** Reloads the list when a call log change is broadcast. */
	static class CallLogReceiver extends BroadcastReceiver {
		private final CallMainActivity activity;

		CallLogReceiver(CallMainActivity activity, byte unused) {
			this.activity = activity;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			activity.loadCallLog();
		}
	}
}
