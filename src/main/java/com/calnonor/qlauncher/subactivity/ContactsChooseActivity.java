/*
 * Lets the user pick phone numbers from the device contacts, either one at a time or, with the
 * EXTRA_CHOOSE_MODE_MULTI extra, several at once. ContactsQueryHandler queries the phone-data
 * table off the UI thread and swaps each finished cursor into the static listAdapter, and every
 * edit of the search box starts a fresh prefix query. In single mode a tap returns the row's name,
 * number, contact id and phone type. In multi mode taps toggle entries in the static
 * selectedContacts map, and the confirm button returns their raw contact ids. Each onCreate
 * reassigns the static adapter and title view and empties the map, and onDestroy drops the map.
 */
package com.calnonor.qlauncher.subactivity;

import android.content.Intent;
import android.annotation.SuppressLint;
import android.app.ListActivity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.calnonor.qlauncher.R;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

@SuppressLint("NewApi")
public class ContactsChooseActivity extends ListActivity {
	ContactsQueryHandler queryHandler;
	Context context;

	/**
	 * Static so the query handler and listeners can reach it; each onCreate replaces it with that
	 * instance's adapter.
	 */
	public static ContactsChooseAdapter listAdapter;
	EditText searchBox;

	static final String[] PROJECTION = new String[] {
			ContactsContract.CommonDataKinds.Phone._ID,// 号码id
			ContactsContract.CommonDataKinds.Phone.TYPE, // 号码类型
			ContactsContract.CommonDataKinds.Phone.LABEL,// 号码标签
			Phone.NUMBER, // 号码
			Phone.DISPLAY_NAME, // 名字
			"contact_id" // contactId
	};

	public static String EXTRA_CONTACT_NAME = "contact_name";
	public static String EXTRA_CONTACT_NUMBER = "contact_number";
	public static String EXTRA_CONTACT_ID = "contact_id";
	/**
	 * Result key that holds a ';'-separated list of raw contact ids in multi mode and the chosen
	 * number in single mode.
	 */
	public static String EXTRA_CHOOSE_RAWIDS = "choose_reult_rawids";
	public static String EXTRA_PHONE_TYPE = "phone_type";

	public static String EXTRA_CHOOSE_MODE_MULTI = "choose_mode_MULTI";

	/**
	 * Keys are phone data row ids (Long) and values are the raw contact id (Long) of that row; a
	 * key that is present means the row is checked.
	 */
	public static HashMap selectedContacts = new HashMap();
	/**
	 * Appends each value followed by ';'. A map holding raw ids 12 and 30 gives 12;30; in HashMap
	 * iteration order, which is not sorted, and an empty map gives an empty string.
	 */
	static String joinSelectedIds() {
		StringBuilder strbuilder = new StringBuilder();
		for (Map.Entry e : (Set<Map.Entry>) selectedContacts.entrySet()) {
			strbuilder.append(((Long)e.getValue()));
			strbuilder.append(";");
		}
		return strbuilder.toString();
	}

	// 标题
	private LinearLayout listLayout;
	private RelativeLayout titleBar;
	/**
	 * Static so updateCountText can run without an instance; it points at the title view set by
	 * the latest onCreate.
	 */
	private static TextView countText;
	private ImageButton backButton;
	private ImageButton confirmButton;

	private String TAG = "ContactsChooseActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 选择联系人时需要清除以前的缓存
		if (selectedContacts == null) {
			// Recreated here because onDestroy of an earlier instance sets the map to null; the
			// clear below then drops any leftover picks, so each session starts empty.
			selectedContacts = new HashMap();
		}
		AppUtils.init();

		// 去除标题栏，要写在setContentView之前，否则失败
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.contact_list);

		context = this;

		// 清空已选联系人
		selectedContacts.clear();

		listLayout = (LinearLayout) findViewById(R.id.linearlayout_content);
		titleBar = (RelativeLayout) findViewById(R.id.linearlayout_titlebar);
		countText = (TextView) findViewById(R.id.textview_title);

		backButton = (ImageButton) findViewById(R.id.imagebutton_close);
		backButton.setOnClickListener(new ChooseBackListener(ContactsChooseActivity.this));
		
		confirmButton=(ImageButton)findViewById(R.id.imagebutton_save);
		// The confirm button appears only in multi mode; in single mode the first tap returns the
		// result.
		if(getIntent().getBooleanExtra(EXTRA_CHOOSE_MODE_MULTI, false)) {
			confirmButton.setVisibility(View.VISIBLE);
		} else {
			confirmButton.setVisibility(View.GONE);
		}
		confirmButton.setOnClickListener(new ChooseConfirmListener(ContactsChooseActivity.this));

		listAdapter = new ContactsChooseAdapter(this, this, 
				getIntent().getBooleanExtra(EXTRA_CHOOSE_MODE_MULTI, false));
		this.setListAdapter(listAdapter);
		getListView().setOnItemClickListener(
				new ChooseItemClickListener(ContactsChooseActivity.this));
		searchBox = (EditText) findViewById(R.id.edittext_search);
		searchBox.addTextChangedListener(searchWatcher);

		queryHandler = new ContactsQueryHandler(this, this);
		// A null keyword lists every phone row.
		this.queryContacts(null);
	}

	public static void updateCountText(Context context) {
		// The title reads the hint followed by the pick count; for example, three checked rows
		// give hint(3).
		countText.setText(context.getString(R.string.contact_multi_choose_hint)
				+ "(" + selectedContacts.size() + ")");
	}

	@Override
	public void onDestroy() {
		// changeCursor(null) closes the current cursor. The shared map is then cleared and nulled,
		// so the next onCreate has to create it again.
		super.onDestroy();
		((ContactsChooseAdapter) getListAdapter()).changeCursor(null);
		// 选择联系人时需要清除以前的缓存
		if (selectedContacts != null) {
			selectedContacts.clear();
			selectedContacts = null;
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

		// 多选时显示已选数量
		if(getIntent().getBooleanExtra(EXTRA_CHOOSE_MODE_MULTI, false)) {
			// Multi mode shows the live pick count and single mode a fixed hint; the title size
			// and theme backgrounds are re-read on every resume.
			this.updateCountText(context);
		}else{
			countText.setText(ContactsChooseActivity.this.getString(R.string.contact_choose_hint));
		}

		countText.setTextSize(AppSettings.getTitleFontSize(context));

		int themeIndex = AppSettings.getThemeIndex(context);
		listLayout.setBackgroundResource(AppSettings.contentBackgrounds[themeIndex]);
		titleBar.setBackgroundResource(AppSettings.titleBarBackgrounds[themeIndex]);
	}

	void queryContacts(String keyword) {

		Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;

		String selection = null;
		String[] selectionArgs = null;
		// A non-empty keyword matches rows whose number (data1) or display name starts with it;
		// typing 13 gives the arguments 13% and 13%. Otherwise there is no selection, and all
		// phone rows are listed.
		if (!TextUtils.isEmpty(keyword)) {
			selection = "data1" + " like ?" + " or "
					+ Phone.DISPLAY_NAME + " like ?";
			selectionArgs = new String[] { keyword + "%", keyword + "%" };

		} else {
			uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
		}

		// onQueryComplete does not use the token 1 or the null cookie. A null projection returns
		// all columns, which the adapter and click listener look up by name, and rows are sorted
		// by sort_key.
		queryHandler.startQuery(1, null, uri,
				null, selection, selectionArgs, "sort_key asc");
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();

		setResult(RESULT_CANCELED);

		this.finish();
	}

	private final TextWatcher searchWatcher = new SearchTextWatcher(this);


	/** Hands each finished phone query to the list. */
	static final class ContactsQueryHandler extends android.content.AsyncQueryHandler {
		private final ContactsChooseActivity activity;

		ContactsQueryHandler(Context context, ContactsChooseActivity activity) {
			super(context.getContentResolver());
			this.activity = activity;
		}

		@Override
		protected void onQueryComplete(int token, Object cookie, android.database.Cursor cursor) {
			// A cursor that arrives after the activity has started finishing is closed here rather
			// than handed to the adapter. Otherwise changeCursor swaps it in and closes the
			// previous cursor.
			if (activity.isFinishing()) {
				if (cursor != null) {
					cursor.close();
				}
				return;
			}
			listAdapter.changeCursor(cursor);
		}
	}

	/** Phone rows: name and number, with a check mark in multi mode. */
	static final class ContactsChooseAdapter extends android.widget.CursorAdapter {
		private final boolean multi;

		ContactsChooseAdapter(Context context, ContactsChooseActivity activity, boolean multi) {
			// Starts with no cursor and flags 0, so there is no automatic requery; the query
			// handler supplies each cursor later. The activity argument is not kept.
			super(context, null, 0);
			this.multi = multi;
		}

		@Override
		public View newView(Context context, android.database.Cursor cursor, android.view.ViewGroup parent) {
			// Multi mode inflates the platform multiple-choice row, whose text1 is a
			// CheckedTextView; bindView relies on this when it casts.
			return android.view.LayoutInflater.from(context).inflate(
					multi ? android.R.layout.simple_list_item_multiple_choice : android.R.layout.simple_list_item_1, parent, false);
		}

		@Override
		public void bindView(View view, Context context, android.database.Cursor cursor) {
			android.widget.TextView text = (android.widget.TextView) view.findViewById(android.R.id.text1);
			// Each row shows the name, two spaces, then the number.
			text.setText(cursor.getString(cursor.getColumnIndex(Phone.DISPLAY_NAME)) + "  "
					+ cursor.getString(cursor.getColumnIndex(Phone.NUMBER)));
			// The check mark is recomputed from selectedContacts on every bind, so a recycled row
			// never keeps another row's mark.
			if (multi) {
				((android.widget.CheckedTextView) text).setChecked(selectedContacts.containsKey(
						Long.valueOf(cursor.getLong(cursor.getColumnIndex(Phone._ID)))));
			}
		}
	}

	/** Single mode returns the contact; multi mode checks or unchecks it. */
	static final class ChooseItemClickListener implements android.widget.AdapterView.OnItemClickListener {
		private final ContactsChooseActivity activity;

		ChooseItemClickListener(ContactsChooseActivity activity) {
			this.activity = activity;
		}

		public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
			// getItem returns the adapter's cursor moved to the tapped row, so the columns are
			// read straight from it.
			android.database.Cursor c = (android.database.Cursor) listAdapter.getItem(position);
			Long phoneId = Long.valueOf(c.getLong(c.getColumnIndex(Phone._ID)));
			long rawId = c.getLong(c.getColumnIndex(Phone.RAW_CONTACT_ID));
			if (activity.getIntent().getBooleanExtra(EXTRA_CHOOSE_MODE_MULTI, false)) {
				// A tap toggles the phone row id in the map and stores its raw contact id as the
				// value; the title count and the check marks are then redrawn.
				if (selectedContacts.containsKey(phoneId)) {
					selectedContacts.remove(phoneId);
				} else {
					selectedContacts.put(phoneId, Long.valueOf(rawId));
				}
				updateCountText(activity);
				listAdapter.notifyDataSetChanged();
				return;
			}
			// Single mode answers with the row's name, number, contact id and phone type, plus the
			// number again under EXTRA_CHOOSE_RAWIDS, then closes.
			String number = c.getString(c.getColumnIndex(Phone.NUMBER));
			Intent data = new Intent();
			data.putExtra(EXTRA_CONTACT_NAME, c.getString(c.getColumnIndex(Phone.DISPLAY_NAME)));
			data.putExtra(EXTRA_CONTACT_NUMBER, number);
			data.putExtra(EXTRA_CONTACT_ID, c.getLong(c.getColumnIndex("contact_id")));
			data.putExtra(EXTRA_PHONE_TYPE, c.getInt(c.getColumnIndex(Phone.TYPE)));
			data.putExtra(EXTRA_CHOOSE_RAWIDS, number);
			activity.setResult(RESULT_OK, data);
			activity.finish();
		}
	}

	/** Returns the checked contacts' raw ids, ';'-separated. */
	static final class ChooseConfirmListener implements View.OnClickListener {
		private final ContactsChooseActivity activity;

		ChooseConfirmListener(ContactsChooseActivity activity) {
			this.activity = activity;
		}

		public void onClick(View v) {
			Intent data = new Intent();
			// Sends the joined raw ids of all checked rows, which is an empty string when none are
			// checked.
			data.putExtra(EXTRA_CHOOSE_RAWIDS, joinSelectedIds());
			activity.setResult(RESULT_OK, data);
			activity.finish();
		}
	}

	static final class ChooseBackListener implements View.OnClickListener {
		private final ContactsChooseActivity activity;

		ChooseBackListener(ContactsChooseActivity activity) {
			this.activity = activity;
		}

		public void onClick(View v) {
			// Cancels explicitly, so the caller's onActivityResult sees RESULT_CANCELED.
			activity.setResult(RESULT_CANCELED);
			activity.finish();
		}
	}

	/** Each change of the search box queries again. */
	static final class SearchTextWatcher implements TextWatcher {
		private final ContactsChooseActivity activity;

		SearchTextWatcher(ContactsChooseActivity activity) {
			this.activity = activity;
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		public void afterTextChanged(android.text.Editable s) {
			// The text is trimmed, so whitespace alone lists every row again; each change starts a
			// new query whose cursor replaces the list's current one.
			activity.queryContacts(s.toString().trim());
		}
	}
}
