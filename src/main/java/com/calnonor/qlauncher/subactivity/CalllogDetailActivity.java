/*
 * Lists every call log row of one number, newest first, with buttons to call it, message it and
 * add or open its contact. The number and an optional contact name arrive as extras from the main
 * call log screen. The static details list is filled by loadCalls and read by CallDetailAdapter
 * and the item handlers; list position p maps to index p - 1 because the header takes position 0.
 * Reloads come from each onResume, from DetailReceiver while resumed, and from CallLogObserver,
 * which funnels call-log changes through DetailHandler after a delay. A contact picked from the
 * action dialog comes back in onActivityResult, which writes its name into the call log rows of
 * the number.
 */
package com.calnonor.qlauncher.subactivity;

import android.provider.ContactsContract;
import android.text.format.DateFormat;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.content.BroadcastReceiver;
import android.os.Message;
import android.os.Handler;
import android.database.ContentObserver;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.CallLog;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.calnonor.qlauncher.R;

import java.util.ArrayList;
import java.util.List;

@SuppressLint({ "ResourceAsColor", "ResourceAsColor", "ResourceAsColor" })
public class CalllogDetailActivity extends Activity implements
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	Context context;
	// Delay in seconds before a reload after a call-log change; the observer turns 1 into 1000 ms.
	private final int refreshInterval = 1;

	// Static list shared with the adapter; onDestroy sets it to null, and onCreate or loadCalls
	// create it again.
	public static List details = new ArrayList();
	String number;
	String contactName;
	ContentResolver resolver;
	private ListView listView;
	// Bound to the looper of the thread constructing the activity; any message it receives
	// triggers a reload.
	DetailHandler handler = new DetailHandler(this, Looper.myLooper());
	private CallDetailAdapter adapter;
	private RelativeLayout contactPanel;
	private ImageButton backButton, menuButton;
	private TextView nameView, numberView;
	private Button dialButton, smsButton;
	private TextView statusView;
	View headerView;
	private LayoutInflater inflater;
	LinearLayout rootLayout;
	// Matches case 1 in onActivityResult, where the picked contact is handled.
	protected final int pickRequestCode = 1;
	// Extra keys that the main call log screen uses to pass the number and the contact name.
	public static String numberExtra = "detail_number";
	public static String nameExtra = "detail_namer";
	public static String idExtra = "detail_id";

	private CallLogObserver observer;
	// Registered only between onResume and onPause.
	private DetailReceiver phoneReceiver = new DetailReceiver(this, (byte) 0);
	String TAG = "CalllogDetailActivity";

	// Refills details with every call log row whose number equals this screen's number, newest
	// first. The handler checks both details and adapter before calling it, because onDestroy
	// clears them.
	final void loadCalls() {
		if (details == null) {
			details = new ArrayList();
		}
		details.clear();
		Cursor cursor = null;
		try {
			String[] selectionArgs = { "" + number };
			cursor = resolver.query(CallLog.Calls.CONTENT_URI, null,
					"number = ?", selectionArgs, "date DESC");
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					do {
						long id = cursor
								.getInt(cursor.getColumnIndex("_id"));
						int type = cursor.getInt((cursor
								.getColumnIndex("type")));
						// Date and duration are kept as text; the adapter parses the date as
						// milliseconds.
						String date = cursor.getString((cursor
								.getColumnIndex("date")));
						String duration = cursor.getString((cursor
								.getColumnIndex("duration")));
						CallDetail detail = new CallDetail();
						detail.id = id;
						detail.type = type;
						detail.duration = duration;
						detail.date = date;
						details.add(detail);
					} while (cursor.moveToNext());
					cursor.close();
				}
			}
		} catch (Exception e) {
			// A failure leaves the rows read so far in the list, and the cursor is still closed in
			// finally.
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}

		adapter.notifyDataSetChanged();
	}

	// Shows a dialog with the calllog_summary layout. Its content is set on the window after
	// show(), and the buttons and text are then looked up in that window. The confirm button reads
	// add contact or view contact, using the same test that ConfirmClickListener applies on click.
	final void showActionDialog() {
		final AlertDialog dialog = new AlertDialog.Builder(context).create();
		LayoutInflater inflater = LayoutInflater.from(context);
		dialog.setView(inflater.inflate(R.layout.calllog_summary, null));
		dialog.show();
		dialog.setCanceledOnTouchOutside(true);
		final Window window = dialog.getWindow();

		window.setContentView(R.layout.calllog_summary);
		Activity activity = (Activity) context;
		final Display display = activity.getWindowManager()
				.getDefaultDisplay();
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		// Full display width; horizontalMargin is a fraction of the width, so a 20 px margin on a
		// 720 px display gives about 0.028 on each side.
		layoutParams.width = display.getWidth();
		layoutParams.horizontalMargin = context.getResources().getDimension(
				R.dimen.margin_calllog_summary_dialog) / display.getWidth();
		layoutParams.gravity = Gravity.CENTER;
		window.setAttributes(layoutParams);

		final Button confirmButton = (Button) window.findViewById(R.id.summary_confirm_button);
		final Button cancelButton = (Button) window.findViewById(R.id.summary_cancel_button);
		TextView summaryText =  (TextView) window.findViewById(R.id.summary_info);
		summaryText.setTextSize(AppSettings.getTextSize(context));
		cancelButton.setTextSize(AppSettings.getTextSize(context));
		confirmButton.setTextSize(AppSettings.getTextSize(context));
		if (contactName == null && !AppUtils.hasContact(context, number)) {
			confirmButton.setText(context.getString(R.string.calllog_add_contact));
		} else {
			confirmButton.setText(context.getString(R.string.calllog_view_contact));
		}
		cancelButton.setText(context.getString(R.string.calllog_cancel));
		
		LinearLayout content = (LinearLayout) window.findViewById(R.id.root_layout_id);
		int themeId = AppSettings.getThemeIndex(context);
		// The theme index selects the dialog background and must lie within that array.
		content.setBackgroundResource(ThemeResources.dialogBackgrounds[themeId]);

		confirmButton.setOnClickListener(new ConfirmClickListener(this, dialog));
		cancelButton.setOnClickListener(new CancelClickListener(this, dialog));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Cursor cursor = null;
		// -1 is Activity.RESULT_OK; only request code 1, the contact pick, is handled.
		if (resultCode == -1 && data != null) {
			switch (requestCode) {
			case 1:
				Uri contactData = data.getData();
				try {
					cursor = getContentResolver().query(contactData, null, null,
							null, null);
					if (cursor != null && cursor.moveToFirst()) {
						// Takes the picked contact's display_name, shows it above the number and
						// stores it in the name column of every call log row with this number.
						contactName = cursor.getString(cursor
								.getColumnIndex("display_name"));
						cursor.close();
						nameView.setText(contactName);
						numberView.setText(number);
						String[] selectionArgs = { "" + number };
						ContentValues values = new ContentValues();
						values.put("name", contactName);
						context.getContentResolver().update(
								CallLog.Calls.CONTENT_URI,
								values, "number = ?",
								selectionArgs);
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (cursor != null)
						cursor.close();
				}
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppUtils.init();
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.calllog_detail);
		// Either extra may be missing; contactName is null when no name was passed.
		number = getIntent().getStringExtra(numberExtra);
		contactName = getIntent().getStringExtra(nameExtra);
		context = this;
		resolver = getContentResolver();
		// The list may be null after an earlier instance's onDestroy.
		if (details == null) {
			details = new ArrayList();
		}
		details.clear();

		rootLayout = (LinearLayout) findViewById(R.id.root_layout_id);
		contactPanel = (RelativeLayout) findViewById(R.id.detail_name_panel);
		backButton = (ImageButton) findViewById(R.id.back_button);
		backButton.setOnClickListener(new BackClickListener(this));
		menuButton = (ImageButton) findViewById(R.id.menu_button);
		menuButton.setOnClickListener(new MenuClickListener(this));
		nameView = (TextView) findViewById(R.id.lable_detail_title);
		numberView = (TextView) findViewById(R.id.lable_detail_number);
		String name;
		if (contactName == null) {
			name = AppUtils.findContactNameOrNull(context, number);
			// For an unknown number, the number becomes the title and the second line shows the
			// add-contact text.
			if (name == null || name.length() == 0) {
				nameView.setText(number);
				numberView.setText(getString(R.string.calllog_add_contact));
			} else {
				nameView.setText(name);
				numberView.setText(number);
			}
		} else {
			nameView.setText(contactName);
			numberView.setText(number);
		}

		this.inflater = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE));
		contactPanel.setOnClickListener(new ContactPanelClickListener(this));

		// The header holds the dial and SMS buttons and takes list position 0.
		headerView = inflater.inflate(R.layout.calllog_detail_header, null);
		listView = (ListView) findViewById(R.id.listView1);
		listView.addHeaderView(headerView);
		adapter = new CallDetailAdapter(context);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);

		dialButton = (Button) headerView.findViewById(R.id.detail_call_button);
		dialButton.setOnClickListener(new DialClickListener(this));

		smsButton = (Button) headerView.findViewById(R.id.detail_sms_button);
		int themeId = AppSettings.getThemeIndex(context);
		smsButton.setBackgroundResource(AppSettings.panelBackgrounds[themeId]);
		smsButton.setOnClickListener(new SmsClickListener(this));

		statusView = ((TextView) headerView.findViewById(R.id.detail_status));
		// Watches the call log URI and its descendants until onDestroy unregisters the observer.
		observer = new CallLogObserver(this);
		getContentResolver().registerContentObserver(CallLog.Calls.CONTENT_URI,
				true, observer);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Adds one item so that the options menu can open; onMenuOpened then shows the action
		// dialog and returns false, which stops the menu itself from showing.
		menu.add("menu");
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (adapter != null) {
			adapter = null;
		}
		// With details null, getCount returns 0 and DetailHandler skips any reload message that
		// arrives later.
		if (details != null) {
			details.clear();
			details = null;
		}
		getContentResolver().unregisterContentObserver(observer);
	}

	@Override
	public void onItemClick(AdapterView parent, View itemView, int position, long id) {
		// position 0 is the list header
		if (position != 0) {
			// Passes the call log row id together with the number; a long press below does the
			// same and returns true to consume the event.
			AppUtils.openContactDetail(context, ((CallDetail) details.get(position - 1)).id, number);
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView parent, View itemView, int position,
			long id) {
		if (position != 0) {
			AppUtils.openContactDetail(context, ((CallDetail) details.get(position - 1)).id, number);
		}
		return true;
	}

	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		showActionDialog();
		return false;
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		unregisterReceiver(phoneReceiver);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		IntentFilter filter = new IntentFilter(ThemeResources.DETAIL_ACTION);
		// Not exported, so broadcasts sent by other apps are not delivered to this receiver.
		registerReceiver(phoneReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		int themeId = AppSettings.getThemeIndex(context);
		rootLayout.setBackgroundResource(AppSettings.rootBackgrounds[themeId]);
		contactPanel.setBackgroundResource(AppSettings.namePanelBackgrounds[themeId]);
		smsButton.setTextSize(AppSettings.getTextSize(context));
		dialButton.setTextSize(AppSettings.getTextSize(context));
		nameView.setTextSize(AppSettings.getTextSize(context));
		statusView.setTextSize(AppSettings.getTextSize(context));
		// Reloads on every resume, so changes made on other screens show up.
		loadCalls();
	}

	/** One call of this number: call log row id, type, date (ms text) and duration (s text). */
	static class CallDetail {
		long id;
		int type;
		String duration;
		String date;
	}

	/** Reloads the calls when the call log changes. */
	static class DetailHandler extends Handler {
		private final CalllogDetailActivity activity;

		DetailHandler(CalllogDetailActivity activity, Looper looper) {
			super(looper);
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			// A message delivered after onDestroy finds details or adapter null and does nothing.
			if (details != null && activity.adapter != null) {
				activity.loadCalls();
			}
		}
	}

	/** Watches the call log and asks the handler for a reload, refreshInterval seconds after the last change. */
	static class CallLogObserver extends ContentObserver {
		private final CalllogDetailActivity activity;

		CallLogObserver(CalllogDetailActivity activity) {
			// Passing the handler makes onChange run on the handler's thread.
			super(activity.handler);
			this.activity = activity;
		}

		@Override
		public void onChange(boolean selfChange) {
			// Dropping any pending message before sending a new one debounces bursts: changes at 0
			// ms and 500 ms give a single reload at 1500 ms.
			activity.handler.removeMessages(0);
			activity.handler.sendEmptyMessageDelayed(0, activity.refreshInterval * 1000L);
		}
	}

	/** On DETAIL_ACTION, reloads the calls. */
	static class DetailReceiver extends BroadcastReceiver {
		private final CalllogDetailActivity activity;

		DetailReceiver(CalllogDetailActivity activity, byte unused) {
			this.activity = activity;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// Asks for an immediate reload through the same handler, so the guard in handleMessage
			// still applies.
			activity.handler.sendEmptyMessage(0);
		}
	}

	/** The calls of this number: type and time, then the duration. */
	class CallDetailAdapter extends BaseAdapter {
		private final Context context;

		CallDetailAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			// Returns 0 while details is null, after onDestroy.
			return details == null ? 0 : details.size();
		}

		@Override
		public Object getItem(int position) {
			return details.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The item id is the call log row id rather than the position.
			return ((CallDetail) details.get(position)).id;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
			}
			CallDetail detail = (CallDetail) details.get(position);
			int label = detail.type == CallLog.Calls.INCOMING_TYPE ? R.string.calllog_type_incoming
					: detail.type == CallLog.Calls.OUTGOING_TYPE ? R.string.calllog_type_outgoing : R.string.calllog_type_missed;
			// The date text is parsed as milliseconds, so a value that is not a number throws
			// NumberFormatException here.
			String when = DateFormat.format("yyyy-MM-dd kk:mm", Long.parseLong(detail.date)).toString();
			TextView first = (TextView) convertView.findViewById(android.R.id.text1);
			TextView second = (TextView) convertView.findViewById(android.R.id.text2);
			first.setText(context.getString(label) + "  " + when);
			first.setTextSize(AppSettings.getTextSize(context));
			// The duration text is formatted into the calllog_duration string.
			second.setText(context.getString(R.string.calllog_duration, detail.duration));
			return convertView;
		}
	}

	static class BackClickListener implements View.OnClickListener {
		private final CalllogDetailActivity activity;

		BackClickListener(CalllogDetailActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.finish();
		}
	}

	/** The menu button opens the action dialog. */
	static class MenuClickListener implements View.OnClickListener {
		private final CalllogDetailActivity activity;

		MenuClickListener(CalllogDetailActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.showActionDialog();
		}
	}

	/** The name panel opens the number's contact, or the add-contact screen. */
	static class ContactPanelClickListener implements View.OnClickListener {
		private final CalllogDetailActivity activity;

		ContactPanelClickListener(CalllogDetailActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Passes 0 as the row id and the number.
			AppUtils.openContactDetail(activity.context, 0, activity.number);
		}
	}

	/** Calls the number. */
	static class DialClickListener implements View.OnClickListener {
		private final CalllogDetailActivity activity;

		DialClickListener(CalllogDetailActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Builds an ACTION_CALL intent for a tel: URI of the number and hands it to
			// AppInitializer2.start.
			AppInitializer2.start(activity.context, new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + activity.number)));
		}
	}

	/** Writes a message to the number. */
	static class SmsClickListener implements View.OnClickListener {
		private final CalllogDetailActivity activity;

		SmsClickListener(CalllogDetailActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			AppInitializer2.start(activity.context, new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + activity.number)));
		}
	}

	/**
	 * The dialog's first button: for an unknown number, pick the contact it belongs to (the result
	 * names the number's calls); otherwise open the contact.
	 */
	static class ConfirmClickListener implements View.OnClickListener {
		private final CalllogDetailActivity activity;
		private final AlertDialog dialog;

		ConfirmClickListener(CalllogDetailActivity activity, AlertDialog dialog) {
			this.activity = activity;
			this.dialog = dialog;
		}

		@Override
		public void onClick(View v) {
			dialog.dismiss();
			// The test runs again at click time, so the action matches the label set when the
			// dialog was built unless a contact was added in between.
			if (activity.contactName == null && !AppUtils.hasContact(activity.context, activity.number)) {
				// The picked contact comes back in onActivityResult under pickRequestCode.
				activity.startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI),
						activity.pickRequestCode);
			} else {
				AppUtils.openContactDetail(activity.context, 0, activity.number);
			}
		}
	}

	static class CancelClickListener implements View.OnClickListener {
		private final AlertDialog dialog;

		CancelClickListener(CalllogDetailActivity activity, AlertDialog dialog) {
			this.dialog = dialog;
		}

		@Override
		public void onClick(View v) {
			dialog.dismiss();
		}
	}
}
