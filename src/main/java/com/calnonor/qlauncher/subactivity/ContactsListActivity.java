/*
 * Shows the device's contacts and lets the user narrow them by typing or through a letter mode,
 * then hands a picked contact back to the caller or opens its details. Typed text reaches
 * filterContacts through SearchTextWatcher2. filterContacts starts an async query, and
 * ContactQueryHandler swaps the resulting cursor into ContactCursorAdapter. In letter mode
 * (searchMode), loadGroups buckets every contact by the first letter of its sort key for
 * LetterGroupAdapter. The static letterList holds next-character counts for RecentContactsAdapter,
 * and tapping one appends it to the search text, which filters again. A content observer and a
 * broadcast receiver rerun the filter with the current text, and each row tap is resolved by the
 * mode extra.
 */
package com.calnonor.qlauncher.subactivity;

import android.app.Activity;
import android.content.AsyncQueryHandler;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Contacts;
import android.provider.Contacts.People;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.calnonor.qlauncher.R;
import com.calnonor.qlauncher.contact.ContactBjxComp;
import com.calnonor.qlauncher.contact.ContactBjxModel;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The activity is its own click listener for the add, letter and delete buttons, and its own item
 * listener for the contact rows.
 */
public class ContactsListActivity extends Activity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	static String TAG = "ContactsListActivity";
	/**
	 * The list is static, so every instance, RecentContactsAdapter and RecentItemClickListener
	 * share one list. filterContacts refills it in place, selectGroup replaces it with a group's
	 * list, and onDestroy sets it to null. The adapter reads it on each getCount, so whoever
	 * changes it must notify recentAdapter afterwards.
	 */
	public static List<LetterCount> letterList = null;
	public static String tagResultExtra = "tag_result", contactIdExtra = "contact_id",
			modeExtra = "mode", modeMmsExtra = "mode_mms";
	/**
	 * These are the values read from modeExtra. When the extra is absent mode is 0, which is
	 * browse mode: a tap opens the detail screen, or returns a number when mode_mms is set.
	 */
	public static int MODE_SELECT = 1, MODE_CONTACT = 2;
	public static String contactNameExtra = "contact_name", contactNumberExtra = "contact_number",
			phoneTypeExtra = "phone_type", actionUpdate="action_update", extraClick="extra_click";

	int mode;
	/**
	 * The handler is bound to the looper of the thread that builds the activity.
	 * ContactsLoaderTask posts back through it, and ContactsChangeObserver delivers its callbacks
	 * on it.
	 */
	ContactUiHandler uiHandler = new ContactUiHandler(this, Looper.myLooper());
	ContactCursorAdapter contactAdapter;
	Context context;
	ListView contactList;
	Button addButton;
	EditText searchInput;
	private ContactQueryHandler queryHandler;
	GridView letterGrid;
	LinearLayout searchLayout;
	TextView searchText;
	private Button deleteButton;
	private GridView recentGrid;
	private LetterGroupAdapter letterAdapter;
	/**
	 * This is the same list object that letterAdapter holds. loadGroups therefore clears and
	 * refills it in place; assigning a new list would leave the grid showing the old one.
	 */
	private List<ContactGroup> groups = null;
	/**
	 * The map goes from the group letter taken from sort_key to a map of first name characters and
	 * how many names start with each. It is rebuilt from scratch on each loadGroups.
	 */
	private HashMap<String, HashMap<String, Integer>> letterMap = null;
	private Button toggleButton;
	private RecentContactsAdapter recentAdapter;
	private LinearLayout rootLayout;

	/**
	 * These request codes must match the literals 0 and 1 passed to startActivityForResult in
	 * onClick.
	 */
	protected final int REQUEST_CREATE = 0;
	protected final int REQUEST_PICK = 1;
	/**
	 * True while letter mode is active. It decides which branch filterContacts and selectGroup
	 * run.
	 */
	boolean searchMode;


	private ContactsChangeObserver contactsObserver;
	private final TextWatcher searchWatcher = new SearchTextWatcher2(this);
	/**
	 * The receiver is registered in onResume and unregistered in onPause, so it only receives
	 * while the activity is in the foreground.
	 */
	private ContactUpdateReceiver updateReceiver = new ContactUpdateReceiver(this, (byte) 0);
	private final int pendingFlag = 1;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppUtils.init();
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.contacts_list);

		// letterList is only created when null, so a list left behind by another living instance
		// is reused rather than replaced.
		if (letterList ==null) letterList = new ArrayList<LetterCount>();
		if (groups ==null) groups = new ArrayList<ContactGroup>();
		if (letterMap ==null) letterMap = new HashMap<String,HashMap<String,Integer>>();

		searchMode = false;
		context = this;

		queryHandler = new ContactQueryHandler(this, getContentResolver());

		// Defaults to 0 when the caller passes no mode.
		mode = this.getIntent().getIntExtra(modeExtra, 0);

		searchInput = (EditText) this.findViewById(R.id.serach_input);
		searchInput.setOnClickListener(new SearchClickListener(this));
		searchInput.addTextChangedListener(searchWatcher );


		contactList = (ListView) this.findViewById(R.id.list);
		contactList.setOnItemClickListener(this);
		contactAdapter = new ContactCursorAdapter(this);
		contactList.setAdapter(contactAdapter);

		rootLayout = (LinearLayout) findViewById(R.id.rootview);

		addButton = (Button) this.findViewById(R.id.add);
		addButton.setOnClickListener(this);

		// Both pick modes hide the add button. In mms mode it opens recent contacts instead of the
		// create screen (see onClick).
		if (mode == MODE_SELECT
				|| mode == MODE_CONTACT) {
			addButton.setVisibility(View.GONE);
		} else if (this.getIntent().getBooleanExtra(modeMmsExtra, false)) {
			addButton.setText(context.getString(R.string.recentcontacts));
		} else {
			addButton.setVisibility(View.VISIBLE);
		}

		letterGrid = (GridView) this.findViewById(R.id.lettergrid);

		searchLayout = (LinearLayout) this.findViewById(R.id.searchinput);

		searchText = (TextView)this.findViewById(R.id.searchtext);

		deleteButton = (Button)this.findViewById(R.id.delete);
		deleteButton.setOnClickListener(this);

		recentGrid = (GridView)this.findViewById(R.id.recentgrid);

		recentGrid.setOnItemClickListener(new RecentItemClickListener(this));

		searchLayout = (LinearLayout) this.findViewById(R.id.searchinput);

		toggleButton = (Button) this.findViewById(R.id.letter);
		toggleButton.setClickable(true);
		toggleButton.setOnClickListener(this);

		recentAdapter = new RecentContactsAdapter(context);
		letterAdapter =new LetterGroupAdapter(context, groups);
		letterGrid.setAdapter(letterAdapter);
		recentGrid.setAdapter(recentAdapter);
		searchInput.setTextSize(AppSettings.getTextSize(context));
		toggleButton.setTextSize(AppSettings.getTextSize(context));
		addButton.setTextSize(AppSettings.getTextSize(context));
		contactsObserver = new ContactsChangeObserver(this);
		// Passing true also reports changes under descendant URIs. Each change refilters with the
		// current search text.
		getContentResolver().registerContentObserver(
				ContactsContract.Contacts.CONTENT_URI, true, contactsObserver);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Setting contactAdapter to null makes ContactQueryHandler close any cursor that arrives
		// later instead of binding it.
		if (contactAdapter != null && contactAdapter.getCursor() != null) {
			contactAdapter.getCursor().close();
			contactAdapter = null;
		}

		if (searchInput != null) {
			searchInput = null;
		}

		// Once letterList is null, RecentContactsAdapter reports 0 rows.
		if (letterList != null) {
			letterList.clear();
			letterList = null;
		}
		if (groups != null) {
			groups.clear();
			groups = null;
		}
		if (letterMap != null) {
			letterMap.clear();
			letterMap = null;
		}
		// Pairs with the registration at the end of onCreate.
		getContentResolver().unregisterContentObserver(contactsObserver);
	}

	/**
	 * Uses the People provider. It first inserts a person holding only the name, then a mobile
	 * phone row under that person's phones directory URI. The person URI is returned, and
	 * onItemClick places it as the result data.
	 */
	private Uri insertContact(String name, String number) {
		ContentValues values = new ContentValues();
		Uri uri = null;
		values.put(People.NAME, name);
		uri = getContentResolver().insert(People.CONTENT_URI, values);
		Uri phoneUri = Uri.withAppendedPath(uri, Contacts.People.Phones.CONTENT_DIRECTORY);

		values.clear();

		values.put(People.Phones.TYPE, People.Phones.TYPE_MOBILE);
		values.put(People.NUMBER, number);

		getContentResolver().insert(phoneUri, values);

		return uri;
	}

	// Runs the contact filter for the given text.
	static void runFilter(ContactsListActivity activity, String s) {
		// Static bridge so SearchTextWatcher2 can reach the private filterContacts.
		activity.filterContacts(s);
	}

	// Appends the given text to the search input.
	static void appendSearchText(ContactsListActivity activity, String s) {
		// setText fires the text watcher, so the filter reruns with the longer prefix. For
		// example, "Li" plus "n" filters on "Lin".
		String text = activity.searchInput.getText().toString();
		activity.searchInput.setText(new StringBuilder(String.valueOf(text)).append(s).toString());
	}

	@Override
	public void onItemClick(AdapterView adapterview, View view, int position, long id) {
		// CursorAdapter.getItem returns the shared cursor moved to that row. The People column
		// constants name the same _id and display_name columns that the Contacts query returns.
		Cursor cursor = (Cursor) contactAdapter.getItem(position);
		int phoneContactId = cursor.getInt(cursor.getColumnIndex(People._ID));
		String phoneName = cursor.getString(cursor
				.getColumnIndex(People.DISPLAY_NAME));

		boolean isSim = false, addFlag = true;
		int indicate = -1;
		// If the provider has no indicator column, getColumnIndex gives -1 and getInt throws,
		// which leaves isSim false. isSim therefore means the column exists, not that the contact
		// is stored on a SIM.
		try {
			indicate = cursor
					.getInt(cursor.getColumnIndex("indicate_phone_or_sim_contact"));
			isSim = true;
		} catch (Exception e) {
			isSim = false;
		}

		// Returns the raw contact id from AppUtils.getRawContactId together with the name.
		// tag_result false tells the caller that nothing was inserted.
		if (mode == MODE_CONTACT) {
			Intent intent = new Intent();
			intent.putExtra(tagResultExtra, false);
			intent.putExtra(contactIdExtra, AppUtils.getRawContactId(context, phoneContactId));
			intent.putExtra(contactNameExtra, phoneName);
			this.setResult(Activity.RESULT_OK, intent);
			searchInput.setText(null);
			finish();
			return;
		}

		if (mode == MODE_SELECT) {
			if (isSim) {
				if (indicate == -1) { // -1 marks a phone contact, return its id directly
					Intent intent = new Intent();
					intent.putExtra(tagResultExtra, false);
					intent.putExtra(contactIdExtra, phoneContactId);
					this.setResult(Activity.RESULT_OK, intent);
					searchInput.setText(null);
					finish();
				} else {
					// Only the first phone row of the tapped contact is read. The number stays
					// empty if the contact has none or the query fails.
					String phoneNumber = "";
					Cursor myCursor = null;
					try {
						myCursor = getContentResolver().query(
								Phone.CONTENT_URI,
								null,
								Phone.CONTACT_ID + " = " + phoneContactId,
								null, null);
						if (myCursor != null) {
							if (myCursor.moveToFirst()) {
								phoneNumber = myCursor.getString(myCursor.getColumnIndex(Phone.NUMBER));
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						if (myCursor != null) {
							myCursor.close();
						}
					}

					// The name and number are compared against a phone-stored contact. With no
					// match, a contact is inserted and the result carries tag_result true and its
					// URI. Otherwise the existing contact's id goes back with tag_result false.
					addFlag = !isPhoneOfContact(phoneName, phoneNumber);
					if (addFlag) {
						Uri uri = null;
						uri = insertContact(phoneName, phoneNumber);
						Intent intent = new Intent();
						intent.putExtra(tagResultExtra, true);
						intent.setData(uri);
						this.setResult(Activity.RESULT_OK, intent);
						searchInput.setText(null);
						finish();
					} else {
						// isPhoneOfContact returned true only after findPhoneContactId found an
						// id, so this lookup gives that same contact rather than -1.
						int contactId = findPhoneContactId(phoneName);
						Intent intent = new Intent();
						intent.putExtra(tagResultExtra, false);
						intent.putExtra(contactIdExtra, contactId);
						this.setResult(Activity.RESULT_OK, intent);
						searchInput.setText(null);
						finish();
					}
				}
			} else {
				// Same flow as above, but findContactId and isNumberOfContact match any contact
				// with that name. When the first contact with the name is the tapped one, its
				// first number equals phoneNumber, so nothing is inserted.
				String phoneNumber = "";
				Cursor myCursor = null;
				try {
					myCursor = getContentResolver().query(
							Phone.CONTENT_URI,
							null,
							Phone.CONTACT_ID + " = " + phoneContactId, null,
							null);
					if (myCursor != null) {
						if (myCursor.moveToFirst()) {
							phoneNumber = myCursor.getString(myCursor
									.getColumnIndex(Phone.NUMBER));
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (myCursor != null) {
						myCursor.close();
					}
				}
				addFlag = !isNumberOfContact(phoneName, phoneNumber);
				if (addFlag) {
					Uri uri = null;
					uri = insertContact(phoneName, phoneNumber);
					Intent intent = new Intent();
					intent.putExtra(tagResultExtra, true);
					intent.setData(uri);
					this.setResult(Activity.RESULT_OK, intent);
					searchInput.setText(null);
					finish();
				} else {
					int contactId = findContactId(phoneName);
					Intent intent = new Intent();
					intent.putExtra(tagResultExtra, false);
					intent.putExtra(contactIdExtra, contactId);
					this.setResult(Activity.RESULT_OK, intent);
					searchInput.setText(null);
					finish();
				}

			}
			return;
		} else {
			// The code splits the numbers on commas. String.split never returns null, and an empty
			// string yields one empty element, so a contact without numbers returns an empty
			// number. Two or more numbers go to AppUtils.showNumberChooser instead of finishing.
			if (this.getIntent().getBooleanExtra(modeMmsExtra, false)) {
				String numstr = AppUtils.getPhoneNumbers(context, "" + AppUtils.getRawContactId(context, phoneContactId));
				String[] nums = numstr.split(",");
				if (nums != null) {
					if (nums.length == 1) {
						Intent intent = new Intent();
						intent.putExtra(contactNameExtra, phoneName);
						intent.putExtra(contactNumberExtra, nums[0]);
						intent.putExtra(contactIdExtra, phoneContactId);
						this.setResult(Activity.RESULT_OK, intent);
						searchInput.setText(null);
						finish();
					} else {
						AppUtils.showNumberChooser(context, nums, phoneName, phoneContactId);
					}
				}

			} else {
				// Browse mode: opens ContactDetailActivity with both the raw and the aggregate id
				// plus the name.
				Intent intent = new Intent();
				intent.setClass(context,
						ContactDetailActivity.class);
				intent.putExtra("raw_contact_id", AppUtils.getRawContactId(context, phoneContactId));
				intent.putExtra("contact_id", phoneContactId);
				intent.putExtra("contact_name", phoneName);
				startActivity(intent);
			}
		}
	}

	/**
	 * Returns the id of the first contact whose display name equals name exactly, or -1 if none
	 * matches or the query throws. The "" + name step turns a null name into the text "null"
	 * rather than a null argument.
	 */
	private int findContactId(String name) {
		Cursor cursor = null;
		String[] filter = new String[] { "" + name };
		try {
			cursor = context.getContentResolver().query(
					ContactsContract.Contacts.CONTENT_URI, null,
					ContactsContract.Contacts.DISPLAY_NAME + " = ?", filter,
					null);

			if (cursor != null && cursor.moveToFirst()) {
				int contactId = cursor.getInt(cursor
						.getColumnIndex(ContactsContract.Contacts._ID));
				return contactId;
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return -1;
	}
	/**
	 * Adds the condition that the indicator column equals "-1", i.e. phone-stored contacts. On a
	 * provider without that column the query throws and the result is -1.
	 */
	private int findPhoneContactId(String name) {
		Cursor cursor = null;
		String[] filter = new String[] { "" + name, "-1" };
		try {
			cursor = context.getContentResolver().query(
					ContactsContract.Contacts.CONTENT_URI, null,
					ContactsContract.Contacts.DISPLAY_NAME + " = ? and "
							+ "indicate_phone_or_sim_contact"
							+ " =?", filter, null);

			if (cursor != null && cursor.moveToFirst()) {
				int contactId = cursor.getInt(cursor
						.getColumnIndex(ContactsContract.Contacts._ID));
				return contactId;
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return -1;
	}

	/**
	 * Only the first phone row of the contact found by name is compared, with exact string
	 * equality, so "123 456" and "123456" do not match. Returns false when no contact has the name
	 * or it has no phone rows.
	 */
	private boolean isNumberOfContact(String name, String number) {
		boolean result = false;
		Cursor cursor = null;
		int id = this.findContactId(name);
		if (id != -1) {
			try {
				cursor = getContentResolver().query(Phone.CONTENT_URI, null,
						Phone.CONTACT_ID + " = " + id, null, null);
				if (cursor != null && cursor.moveToFirst()) {
					String no = cursor.getString(cursor
							.getColumnIndex(Phone.NUMBER));
					if (no.equals(number)) {
						result = true;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return result;
	}

	/**
	 * Same check as isNumberOfContact, restricted through findPhoneContactId to phone-stored
	 * contacts.
	 */
	private boolean isPhoneOfContact(String name, String number) {
		boolean result = false;
		Cursor cursor = null;
		int id = this.findPhoneContactId(name);
		if (id != -1) {
			try {
				cursor = getContentResolver().query(Phone.CONTENT_URI, null,
						Phone.CONTACT_ID + " = " + id, null, null);
				if (cursor != null && cursor.moveToFirst()) {
					String no = cursor.getString(cursor
							.getColumnIndex(Phone.NUMBER));
					if (no.equals(number)) {
						result = true;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}

		return result;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.add:
			// The mms caller gets RecentContactActivity under request 1 (REQUEST_PICK), whose
			// reply onActivityResult relays. Everyone else gets ContactCreateActivity under
			// request 0 (REQUEST_CREATE).
			if(getIntent().getBooleanExtra(modeMmsExtra, false)) {
				Intent intent = new Intent();
				intent.setClass(context,
						RecentContactActivity.class);
				this.startActivityForResult(intent, 1);
				return;
			}
			Intent intent = new Intent();
			intent.setClass(context,
					ContactCreateActivity.class);
			this.startActivityForResult(intent, 0);
			break;
		case R.id.letter:
			// Both panels hidden means typing mode, so this press enters letter mode. TYPE_NULL
			// stops keyboard editing of the box. searchMode is set before filterContacts(null), so
			// the letter-mode branch runs and only clears the next-letter counts.
			if(letterGrid.getVisibility() == View.GONE && searchLayout.getVisibility() == View.GONE) {

				if (searchInput != null) {
					searchInput.setInputType(InputType.TYPE_NULL);
				}
				searchMode = true;
				addButton.setVisibility(View.GONE);
				if (searchInput.getText().toString().length() == 0) {
					filterContacts(null);
					searchLayout.setVisibility(View.GONE);
					letterGrid.setVisibility(View.VISIBLE);
				} else {
					letterGrid.setVisibility(View.GONE);
					searchLayout.setVisibility(View.VISIBLE);
				}

			} else {
				// Leaving letter mode restores text input and puts the cursor at the end of the
				// existing text.
				addButton.setVisibility(View.VISIBLE);
				searchInput.setInputType(InputType.TYPE_CLASS_TEXT);
				searchInput.setSelection(searchInput.length());
				searchMode = false;
				searchLayout.setVisibility(View.GONE);
				letterGrid.setVisibility(View.GONE);
			}
			break;
		case R.id.delete:
			// Removes the last character from both views, e.g. "Wan" becomes "Wa". Setting
			// searchInput fires the watcher, which recounts the next letters. With nothing left,
			// the view returns to the letter grid.
			String str = searchText.getText().toString();
			if(str == null || str.length() == 0) {
				searchLayout.setVisibility(View.GONE);
				letterGrid.setVisibility(View.VISIBLE);
				filterContacts(null);
			} else {
				str = str.substring(0, str.length()-1);
				searchText.setText(str);
				searchInput.setText(str);
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled replies and replies without data are ignored for both request codes.
		if (resultCode != Activity.RESULT_OK || data == null) {
			return;
		}
		switch (requestCode) {
		case REQUEST_CREATE:
			filterContacts(null);
			break;
		case REQUEST_PICK:
			Intent intent = new Intent();
			intent.putExtra(contactNameExtra, data.getStringExtra(contactNameExtra));
			intent.putExtra(contactNumberExtra, data.getStringExtra(contactNumberExtra));
			// The id is looked up by the returned name, so it is -1 when no contact has exactly
			// that name.
			intent.putExtra(contactIdExtra, findContactId(data.getStringExtra(contactNameExtra)));
			this.setResult(Activity.RESULT_OK, intent);
			searchInput.setText(null);
			finish();

			break;
		}

	}

	/**
	 * Every call uses query token 1 and lets ContactQueryHandler swap the cursor in. In typing
	 * mode, non-empty text goes through the provider's filter URI; empty or null text lists all
	 * contacts. Rows are ordered by sort_key.
	 */
	private void filterContacts(String searchString) {
		if (!searchMode) {
			Uri uri;
			if (!TextUtils.isEmpty(searchString)) {
				uri = Uri.withAppendedPath(
						ContactsContract.Contacts.CONTENT_FILTER_URI,
						Uri.encode(searchString));
			} else {
				uri = ContactsContract.Contacts.CONTENT_URI;
			}
			queryHandler.startQuery(1, null, uri, null, null, null, "sort_key asc");
		} else {
			String where = null;
			String[] whereArgs = null;
			// Letter mode uses a prefix LIKE on the display name, e.g. "Li" becomes "Li%". The
			// async query fills the list, and a second query run on this thread collects the names
			// so their next characters can be counted.
			if(searchString != null) {
				where = ContactsContract.Contacts.DISPLAY_NAME + " like ?";
				whereArgs = new String[] { searchString + "%" };
			}
			queryHandler.startQuery(1, null, ContactsContract.Contacts.CONTENT_URI,
					null, where, whereArgs,
					"sort_key asc"
			);
			if(searchString != null) {
				ArrayList<String> contacts = new ArrayList<String>();
				Cursor cursor = context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, null, where, whereArgs, null);
				if (cursor != null && cursor.moveToFirst()) {
					do {
						contacts.add(cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME)));
					} while (cursor.moveToNext());
				}
				if (cursor != null) cursor.close();
				StringBuilder sb = new StringBuilder();
				HashMap<String, Integer> names = new HashMap<String, Integer>();
				names.clear();
				for (int i = 0; i < contacts.size(); i++) {
					String phoneName = contacts.get(i);
					if (phoneName != null) {
						String letter = null;
						// For each name longer than the prefix, the character at index prefix
						// length is counted. With prefix "Li", the names "Lin", "Lily" and "Li"
						// give n:1 and l:1, and "Li" itself is skipped. SQLite's LIKE ignores
						// ASCII case, so "lin" is counted too.
						if(searchString != null && searchString.length() != 0) {
							int length = searchString.length();
							if(phoneName.length() >= length + 1) {
								letter = phoneName.substring(length, length + 1);
								if(!names.containsKey(letter)) names.put(letter, 1);
								else {
									int result = names.get(letter);
									names.remove(letter);
									names.put(letter, result + 1);
								}
							}
						} else {
							// Reached only when the text is empty but not null: the pattern is
							// "%", and the first character of each name is counted instead.
							if (phoneName.length() > 0) {
								letter = phoneName.substring(0, 1);
								if(!names.containsKey(letter)) names.put(letter, 1);
								else {
									int result = names.get(letter);
									names.remove(letter);
									names.put(letter, result + 1);
								}
							}
						}
					}
				}
				// The static list is refilled in place, so the adapters and any other holder of
				// the same list see the new counts.
				Iterator<Map.Entry<String,Integer>> iter = names.entrySet().iterator();
				if (letterList == null) letterList = new ArrayList<LetterCount>();
				this.letterList.clear();
				while(iter.hasNext()) {
					Map.Entry<String,Integer> entry = iter.next();
					LetterCount letterCount = new LetterCount(this);
					letterCount.name = entry.getKey();
					letterCount.count = entry.getValue();
					letterList.add(letterCount);
				}
				LetterCountComparator comparator = new LetterCountComparator(this);
				Collections.sort(this.letterList, comparator);
				if(searchMode) {
					addButton.setVisibility(View.GONE);
					// With an empty box, groups are loaded only if none exist yet, and the letter
					// grid is shown. Otherwise the next-letter panel shows, echoing the typed
					// text.
					if(searchInput.getText().toString().length() == 0) {
						searchLayout.setVisibility(View.GONE);
						if(groups == null || groups.size() == 0) {
							Log.e(TAG, "***start");
							this.loadGroups();
							this.letterAdapter.notifyDataSetChanged();
						}
						letterGrid.setVisibility(View.VISIBLE);
					} else {
						searchLayout.setVisibility(View.VISIBLE);
						recentAdapter.notifyDataSetChanged();
						searchText.setText(searchInput.getText().toString());
						letterGrid.setVisibility(View.GONE);
					}
					recentAdapter.notifyDataSetChanged();
				} else {
					addButton.setVisibility(View.VISIBLE);
				}

			} else {
				// In letter mode a null string only empties the next-letter counts.
				if(this.letterList != null) letterList.clear();
				this.recentAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// MobclickAgent pause pairs with the onResume call.
		MobclickAgent.onPause(this);
		this.unregisterReceiver(updateReceiver);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		Log.e(TAG, "***onResume");

		// The theme index selects from two parallel arrays in AppSettings, so it must be in range
		// for both.
		int theme = AppSettings.getThemeIndex(context);
		toggleButton.setBackgroundResource(AppSettings.letterButtonBackgrounds[theme]);
		rootLayout.setBackgroundResource(AppSettings.rootBackgrounds[theme]);

		IntentFilter filter = new IntentFilter("update_contact_ui");
		filter.addAction(actionUpdate);
		// Only this app sends these; Android 14 wants the receiver marked.
		this.registerReceiver(updateReceiver, filter, Context.RECEIVER_NOT_EXPORTED);

		// The thread only posts back to uiHandler, so loadGroups runs on the main thread after
		// onResume returns and is followed by a grid refresh.
		new Thread(new ContactsLoaderTask(this)).start();
		// Refilters with the current text, which refreshes the list after another activity
		// returns.
		filterContacts(searchInput.getText().toString());

	}

	/**
	 * Called from a letter-grid cell. Groups are reloaded first, so position indexes the freshly
	 * sorted list. "#" selects sort keys whose first character lies outside A–Z; any other letter
	 * L selects "sort_key like 'L%'".
	 */
	public final void selectGroup(int position) {
		loadGroups();
		String where1 = null;
		String searchString = this.groups.get(position).name;
		if(searchString == null) where1 = null;
		else if("#".equals(searchString)) where1 = "(substr(sort_key, 1, 1) < 'A' or substr(sort_key, 1, 1) > 'Z')";
		else where1 = "sort_key like '" + searchString + "%'";
			// In typing mode the group letter is passed to the provider's filter URI as if it had
			// been typed.
			if (!searchMode) {
				Uri uri;
				if (!TextUtils.isEmpty(searchString)) {
					uri = Uri.withAppendedPath(
							ContactsContract.Contacts.CONTENT_FILTER_URI,
							Uri.encode(searchString));
				} else {
					uri = ContactsContract.Contacts.CONTENT_URI;
				}
				queryHandler.startQuery(1, null, uri, null, null, null, "sort_key asc");
			} else {
				queryHandler.startQuery(1, null, ContactsContract.Contacts.CONTENT_URI,
						null, where1, null,
						"sort_key asc"
				);
				// The group letter is one character long, so each matching name contributes its
				// second character. For example, group "Z" with "Zhang" and "Zhou" gives h:2.
				if(searchString != null) {
					ArrayList<String> contacts = new ArrayList<String>();
					Cursor cursor = context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, null, where1, null, null);
					if (cursor != null && cursor.moveToFirst()) {
						do {
							contacts.add(cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME)));
						} while (cursor.moveToNext());
					}
					if (cursor != null) cursor.close();
					StringBuilder sb = new StringBuilder();
					HashMap<String, Integer> names = new HashMap<String, Integer>();
					names.clear();
					for (int i = 0; i < contacts.size(); i++) {
						String phoneName = contacts.get(i);
						if (phoneName != null) {
							String letter = null;
							if(searchString != null && searchString.length() != 0) {
								int length = searchString.length();
								if(phoneName.length() >= length + 1) {
									letter = phoneName.substring(length, length + 1);
									if(!names.containsKey(letter)) names.put(letter, 1);
									else {
										int result = names.get(letter);
										names.remove(letter);
										names.put(letter, result + 1);
									}
								}
							} else {
								if (phoneName.length() > 0) {
									letter = phoneName.substring(0, 1);
									if(!names.containsKey(letter)) names.put(letter, 1);
									else {
										int result = names.get(letter);
										names.remove(letter);
										names.put(letter, result + 1);
									}
								}
							}
						}
					}
					Iterator<Map.Entry<String,Integer>> iter = names.entrySet().iterator();
					if (letterList == null) letterList = new ArrayList<LetterCount>();
					ContactsListActivity.letterList.clear();
					while(iter.hasNext()) {
						Map.Entry<String,Integer> entry = iter.next();
						LetterCount letterCount = new LetterCount(this);
						letterCount.name = entry.getKey();
						letterCount.count = entry.getValue();
						ContactsListActivity.letterList.add(letterCount);
					}
					LetterCountComparator comparator = new LetterCountComparator(this);
					Collections.sort(ContactsListActivity.letterList, comparator);
					if(searchMode) {
						addButton.setVisibility(View.GONE);
						if(searchInput.getText().toString().length() == 0) {
							searchLayout.setVisibility(View.GONE);
							if(groups == null || groups.size() == 0) {
								Log.e(TAG, "***start");
								this.loadGroups();
								this.letterAdapter.notifyDataSetChanged();
							}
							letterGrid.setVisibility(View.VISIBLE);
						} else {
							searchLayout.setVisibility(View.VISIBLE);
							recentAdapter.notifyDataSetChanged();
							searchText.setText(searchInput.getText().toString());
							letterGrid.setVisibility(View.GONE);
						}
						recentAdapter.notifyDataSetChanged();
					} else {
						addButton.setVisibility(View.VISIBLE);
					}

				} else {
					if(ContactsListActivity.letterList != null) ContactsListActivity.letterList.clear();
					this.recentAdapter.notifyDataSetChanged();
				}
			}
			// These counts are then replaced by the group's own list built by loadGroups.
			// letterList is now the same object as that group's contacts, so a later clear on
			// letterList also empties the group's list until loadGroups runs again.
			ContactsListActivity.letterList = this.groups.get(position).contacts;
			this.recentAdapter.notifyDataSetChanged();
			searchLayout.setVisibility(View.VISIBLE);
			letterGrid.setVisibility(View.GONE);
	}

	/**
	 * Queries all contacts on the calling thread. Each contact goes into a group named by the
	 * first character of its sort_key, or "#" if that is null, empty or outside 'A'..'Z'. Within a
	 * group it counts the first character of the display name. For example, "Anna" with a sort key
	 * starting "A" adds A:1 to group "A". An empty or null name is counted under a null key.
	 */
	final void loadGroups() {
		this.letterMap.clear();
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, null, null,
					null, null);
			if(cursor != null && cursor.moveToFirst()) {

				do {
					String firstGroup = null, secondGroup = null, groupName = null;
					String name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
					if(name != null && name.length() > 0) firstGroup = name.substring(0, 1);
					String sort_key = cursor.getString(cursor.getColumnIndex("sort_key"));

					// Keys not starting with A-Z are grouped under "#"
					char s = (sort_key == null || sort_key.length() == 0) ? '#' : sort_key.charAt(0);
					if(s< 'A' || s> 'Z') {
						secondGroup = "#";
					} else secondGroup = sort_key;
					// secondGroup is either "#" or a non-empty sort_key here, so taking its first
					// character cannot go out of range.
					groupName = secondGroup.substring(0, 1);
					if(this.letterMap.containsKey(groupName)) {
						HashMap<String, Integer> contactMap = this.letterMap.get(groupName);
						if(contactMap.containsKey(firstGroup)) {
							int count = contactMap.get(firstGroup);
							contactMap.remove(firstGroup);
							contactMap.put(firstGroup, count + 1);
						} else {
							contactMap.put(firstGroup, 1);
						}
					} else {
						HashMap<String, Integer> contactMap = new HashMap<String, Integer>();
						contactMap.put(firstGroup, 1);
						this.letterMap.put(groupName, contactMap);
					}
				} while (cursor.moveToNext());
				cursor.close();

			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// groups is cleared and refilled in place so letterAdapter sees the new contents. Each
		// group's letters are sorted with LetterCountComparator, then the groups with
		// ContactGroupComparator.
		if(this.letterMap != null && this.letterMap.entrySet() != null) {
			Iterator<Map.Entry<String,HashMap<String, Integer>>> iter = this.letterMap.entrySet().iterator();
			groups.clear();
			while(iter.hasNext()) {
				Map.Entry<String,HashMap<String, Integer>> entry = iter.next();
				ContactGroup group = new ContactGroup(this);
				group.name = entry.getKey();
				List<LetterCount> letterlist = new ArrayList<LetterCount>();
				HashMap<String, Integer> list = entry.getValue();
				Iterator<Map.Entry<String,Integer>> it = list.entrySet().iterator();
				while(it.hasNext()) {
					Map.Entry<String,Integer> e = it.next();
					LetterCount letterCount = new LetterCount(this);
					letterCount.name = e.getKey();
					letterCount.count = e.getValue();
					letterlist.add(letterCount);
				}
				LetterCountComparator comparator = new LetterCountComparator(this);
				Collections.sort(letterlist, comparator);
				group.contacts = letterlist;
				groups.add(group);
			}
			ContactGroupComparator comparator = new ContactGroupComparator(this);
			Collections.sort(this.groups, comparator);
		}

	}

	/** A letter and how many names have it there; sorted by LetterCountComparator, the live list's ContactBjxComp. */
	static final class LetterCount extends ContactBjxModel {
		LetterCount(ContactsListActivity activity) {
		}
	}

	/** Most names first, then by name. */
	static final class LetterCountComparator extends ContactBjxComp {
		LetterCountComparator(ContactsListActivity activity) {
		}
	}

	/** One cell of the letter grid: the sort-key letter and the first letters of the names under it. */
	static final class ContactGroup {
		String name;
		List<LetterCount> contacts;

		ContactGroup(ContactsListActivity activity) {
		}
	}

	/** Groups in letter order, "#" where the collator puts it. */
	static final class ContactGroupComparator implements Comparator<ContactGroup> {
		ContactGroupComparator(ContactsListActivity activity) {
		}

		@Override
		public int compare(ContactGroup a, ContactGroup b) {
			// A Collator is fetched for the Chinese locale on each comparison.
			return Collator.getInstance(Locale.CHINESE).compare(a.name, b.name);
		}
	}

	/** Refreshes the letter grid once ContactsLoaderTask has rebuilt the groups. */
	static final class ContactUiHandler extends Handler {
		private final ContactsListActivity activity;

		ContactUiHandler(ContactsListActivity activity, Looper looper) {
			super(looper);
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			// The message content is ignored; any message refreshes the grid.
			if (activity.letterAdapter != null) {
				activity.letterAdapter.notifyDataSetChanged();
			}
		}
	}

	/** Rebuilds the letter groups on the main thread, then tells the UI handler. */
	static final class ContactsLoaderTask implements Runnable {
		private final ContactsListActivity activity;

		ContactsLoaderTask(ContactsListActivity activity) {
			this.activity = activity;
		}

		public void run() {
			activity.uiHandler.post(new Runnable() {
				public void run() {
					// onDestroy sets these to null, so a posted rebuild that runs after
					// destruction does nothing.
					if (activity.groups == null || activity.letterMap == null) {
						return;
					}
					activity.loadGroups();
					activity.uiHandler.sendEmptyMessage(0);
				}
			});
		}
	}

	/** Hands each finished contacts query to the list. */
	static final class ContactQueryHandler extends AsyncQueryHandler {
		private final ContactsListActivity activity;

		ContactQueryHandler(ContactsListActivity activity, ContentResolver resolver) {
			super(resolver);
			this.activity = activity;
		}

		@Override
		protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
			// Cursors that arrive after onDestroy has cleared the adapter, or while finishing, are
			// closed here because no adapter will own them.
			if (activity.contactAdapter == null || activity.isFinishing()) {
				if (cursor != null) {
					cursor.close();
				}
				return;
			}
			// changeCursor closes the cursor the adapter held before, so each new query releases
			// the previous result.
			activity.contactAdapter.changeCursor(cursor);
		}
	}

	/** Contact rows: the display name. */
	static final class ContactCursorAdapter extends CursorAdapter {
		ContactCursorAdapter(ContactsListActivity activity) {
			// Flags 0 leave automatic requery and observation off. Refreshes come from
			// ContactsChangeObserver and ContactUpdateReceiver calling filterContacts.
			super(activity, null, 0);
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			return LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			TextView text = (TextView) view.findViewById(android.R.id.text1);
			text.setText(cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME)));
			text.setTextSize(AppSettings.getTextSize(context));
		}
	}

	/** Queries again when the contacts change. */
	static final class ContactsChangeObserver extends ContentObserver {
		private final ContactsListActivity activity;

		ContactsChangeObserver(ContactsListActivity activity) {
			// Passing uiHandler makes onChange run on its looper, where filterContacts may touch
			// views.
			super(activity.uiHandler);
			this.activity = activity;
		}

		@Override
		public void onChange(boolean selfChange) {
			if (activity.searchInput != null) {
				activity.filterContacts(activity.searchInput.getText().toString());
			}
		}
	}

	/** "update_contact_ui" and actionUpdate: query again. */
	static final class ContactUpdateReceiver extends BroadcastReceiver {
		private final ContactsListActivity activity;

		ContactUpdateReceiver(ContactsListActivity activity, byte unused) {
			this.activity = activity;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			if (activity.searchInput != null) {
				activity.filterContacts(activity.searchInput.getText().toString());
			}
		}
	}

	/** Each change of the search box filters the list. */
	static final class SearchTextWatcher2 implements TextWatcher {
		private final ContactsListActivity activity;

		SearchTextWatcher2(ContactsListActivity activity) {
			this.activity = activity;
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		public void afterTextChanged(Editable s) {
			// afterTextChanged also fires for setText calls made by code, so appendSearchText, the
			// delete button and the clearing before finish each trigger a filter.
			runFilter(activity, s.toString());
		}
	}

	/** A tap on the search box in letter mode goes back to typing. */
	static final class SearchClickListener implements View.OnClickListener {
		private final ContactsListActivity activity;

		SearchClickListener(ContactsListActivity activity) {
			this.activity = activity;
		}

		public void onClick(View v) {
			// Outside letter mode a tap does nothing extra. Inside it, the tap acts like pressing
			// the letter button, which switches back to typing.
			if (activity.searchMode) {
				activity.onClick(activity.toggleButton);
			}
		}
	}

	/** The letter grid: each group's letter and its names' first letters; a tap picks the group. */
	static final class LetterGroupAdapter extends BaseAdapter {
		private final Context context;
		private final List<ContactGroup> groups;

		LetterGroupAdapter(Context context, List<ContactGroup> groups) {
			this.context = context;
			this.groups = groups;
		}

		public int getCount() {
			return groups == null ? 0 : groups.size();
		}

		public Object getItem(int position) {
			return groups.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			// The label is the group letter, a line break, then up to four of its first characters
			// separated by spaces. For example, group "#" holding "1" and "@" reads "#\n1 @".
			Button cell = convertView instanceof Button ? (Button) convertView : new Button(context);
			ContactGroup group = groups.get(position);
			StringBuilder text = new StringBuilder(group.name);
			for (int i = 0; group.contacts != null && i < group.contacts.size() && i < 4; i++) {
				text.append(i == 0 ? "\n" : " ").append(group.contacts.get(i).name);
			}
			cell.setText(text.toString());
			cell.setTextSize(AppSettings.getTextSize(context));
			// The click casts context to ContactsListActivity, so this adapter must be built with
			// that activity as its context, as onCreate does.
			cell.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					((ContactsListActivity) context).selectGroup(position);
				}
			});
			return cell;
		}
	}

	/** The next-letter grid over letterList: the letter and how many names go on with it. */
	static final class RecentContactsAdapter extends BaseAdapter {
		private final Context context;

		RecentContactsAdapter(Context context) {
			this.context = context;
		}

		public int getCount() {
			// The static list is read on each call; when it is null the grid has no cells.
			return letterList == null ? 0 : letterList.size();
		}

		public Object getItem(int position) {
			return letterList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			TextView cell = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
			LetterCount letter = letterList.get(position);
			// An entry with name "n" and count 3 shows "n(3)".
			cell.setText(letter.name + "(" + letter.count + ")");
			cell.setGravity(Gravity.CENTER);
			cell.setTextSize(AppSettings.getTextSize(context));
			// a finger's height (48dp), whatever the text size
			cell.setMinHeight((int) (48 * context.getResources().getDisplayMetrics().density));
			return cell;
		}
	}

	/** A tap on a next letter adds it to the search text. */
	static final class RecentItemClickListener implements AdapterView.OnItemClickListener {
		private final ContactsListActivity activity;

		RecentItemClickListener(ContactsListActivity activity) {
			this.activity = activity;
		}

		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Reads the static list at tap time, so the position must match what the grid last
			// drew from it.
			appendSearchText(activity, letterList.get(position).name);
		}
	}
}
