/*
 * Lets the user pick one phone-book contact, or type a number, to invite into a room whose id
 * comes from the launching intent. searchContacts reads every phone row from the contacts
 * provider, filters them by the search text, removes duplicate numbers and binds the result to a
 * ContactAdapter. It runs once from onCreate with null and again from SearchTextWatcher after each
 * edit of the phone input. onItemClick keeps the static selectedContacts to one entry. The next
 * button uses that entry or, when the list is empty, the typed number, and opens
 * MemberInviteConfirmActivity. Each reload clears the selection, so typing after ticking a contact
 * drops the tick.
 */
package com.drarivia.huijiakk.ui;

import android.text.Editable;
import com.eldevan.common.widget.RuyiToast;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarivia.huijiakk.service.AppConfig;
import com.drarivia.huijiakk.service.RoomInfoProvider;
import com.umeng.analytics.MobclickAgent;
import com.calnonor.qlauncher.R;
import com.calnonor.qlauncher.subactivity.AppInitializer2;
import com.calnonor.qlauncher.subactivity.ThemeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/** 邀请房间成员
 */
@SuppressLint("NewApi")
public class MemberInviteActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private String TAG = MemberInviteActivity.class.getSimpleName();
	// contact data
	private HashMap contactsByNumber = new HashMap();
	private List<ContactItem> contacts = new ArrayList<ContactItem>();
	/**
	 * Static and separate from the field of the same name in MembeInsiderInvite; it is cleared by
	 * every search and nulled in onDestroy.
	 */
	public static HashMap<String, ContactItem> selectedContacts = new HashMap();
	// views on the screen
	private ImageButton backButton, addButton;
	private Button nextButton;
	private Button cancelButton;
	private ListView contactList;
	private ContactAdapter adapter;
	private TextView titleView;
	private Context context;
	/**
	 * Serves both as the search box and, when nothing matches, as the number to invite.
	 */
	EditText phoneInput;
	
	// reload the phone contacts, filtered by the search text
	final void searchContacts(String search) {
		if (contactsByNumber == null) {
			contactsByNumber = new HashMap<String, ContactItem>();
		}
		contactsByNumber.clear();

		if (selectedContacts == null) {
			selectedContacts = new HashMap<String, ContactItem>();
		}
		selectedContacts.clear();

		Cursor phones = null;
		try {
			phones = context.getContentResolver().query(
					ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
					null, null, null);
			if (phones != null && phones.moveToFirst()) {
				do {
					String phoneNumber = phones.getString(phones
							.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
					String name = phones.getString(phones
							.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));

					// Rows without a number are skipped before normalising, since replace would
					// throw on null.
					if (phoneNumber == null) {
						continue;
					}
					phoneNumber = phoneNumber.replace(" ", "").replace("-", "")
							.trim();
					// we need to check 1).have not added this number into
					// container yet
					// 2).find it when searching
					if (search != null && search.length() != 0) {
						// With search text, a row is dropped only when its name also fails to
						// match and its number is either already held or does not contain the
						// text. Example with search "138": a new "13812345678" matches and is
						// kept, and a repeated number whose name contains "138" passes too,
						// replacing the earlier item under the same key.
						if (contactsByNumber.containsKey(phoneNumber)
								|| !phoneNumber.contains(search))
							if (name == null || !name.contains(search)) {
								continue;
							}
					} else {
						// Without search text only repeated numbers are dropped, so the first row
						// for each number is the one kept.
						if (contactsByNumber.containsKey(phoneNumber)) {
							continue;
						}
					}

					ContactItem item = new ContactItem();
					item.name = name;
					item.number = phoneNumber;
					contactsByNumber.put(phoneNumber, item);

				} while (phones.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (phones != null) {
				phones.close();
			}
		}
		if (contacts == null) {
			contacts = new ArrayList<ContactItem>();
		}
		contacts.clear();
	  
    	// The list follows the map's iteration order rather than the provider's row order, and
    	// holds one item per number.
    	Iterator iterator = contactsByNumber.entrySet().iterator();
    	while (iterator.hasNext()) {
    		Map.Entry entry = (Map.Entry) iterator.next();
    		ContactItem item = (ContactItem) entry.getValue();
    		contacts.add(item);    		
    	}
    	 // A new adapter is bound on every call, so positions in onItemClick index the contacts
    	 // list just rebuilt.
    	 adapter = new ContactAdapter(context, contacts, false);
         contactList.setAdapter(adapter);
	}
	
	/**
	 * Created at field initialisation and attached to the phone input in onCreate.
	 */
	private final TextWatcher textWatcher = new SearchTextWatcher(this);

 // BackButton monitor
	@Override
	public void onBackPressed() {
	       // After the default back handling, the keyboard is hidden and RoomChatActivity is
	       // started with CLEAR_TOP and the room id, then this screen finishes.
	       super.onBackPressed();

			((InputMethodManager) getSystemService(android.content.Context.INPUT_METHOD_SERVICE))
			.hideSoftInputFromWindow(getCurrentFocus()
					.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
			Intent intent=new Intent();
			intent.setClass(context, RoomChatActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra(AppConfig.EXTRA_ROOM_ID, getIntent().getStringExtra(AppConfig.EXTRA_ROOM_ID));
			startActivity(intent);
			this.finish();
	}
    /**
     * Shared by the back and cancel buttons; the keyboard is hidden through the focused view's
     * window before the screen closes.
     */
    private void hideKeyboardAndFinish() {
        ((InputMethodManager) getSystemService(android.content.Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(getCurrentFocus()
                        .getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
        finish();
    }

	// OnClickListener monitor
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.setting_back:
            hideKeyboardAndFinish();
			return;
		case R.id.invite_cancel:
            hideKeyboardAndFinish();
			return;
		case R.id.invite_next: {
				((InputMethodManager) getSystemService(android.content.Context.INPUT_METHOD_SERVICE))
						.hideSoftInputFromWindow(getCurrentFocus()
								.getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
				// An empty list means nothing matched the typed text, so the text itself is taken
				// as the number. It must be exactly 11 characters starting with 13, 14, 15 or 18,
				// and it is not trimmed here. Example: "13812345678" passes, while "1381234567"
				// (10 characters) or "12812345678" gets the wrong-number toast.
				if (adapter.getCount() == 0) {
					String phoneNumber = phoneInput.getText().toString();
					if (phoneNumber == null || phoneNumber.length() != 11
							|| !(phoneNumber.startsWith("13")||phoneNumber.startsWith("14")||phoneNumber.startsWith("15")||phoneNumber.startsWith("18"))) {
						RuyiToast.show(context, context.getString(R.string.invite_phone_wrong));
						return;
					}

					if ( RoomInfoProvider.isRoomMember( context, phoneNumber,
							getIntent().getStringExtra( AppConfig.EXTRA_ROOM_ID ) ) )
					{
		    			RuyiToast.show(context, context.getString(R.string.invite_have_joined));
						return;
					}

					ContactItem item = new ContactItem();
					item.name = null;
					item.number = phoneNumber;
					// The typed number replaces any selection, keeping the one-entry rule of the
					// map.
					selectedContacts.clear();
					selectedContacts.put(item.number, item);
			
					Intent intent = new Intent();
					intent.setClass(context, MemberInviteConfirmActivity.class);
					intent.putExtra(MemberInviteConfirmActivity.EXTRA_NUMBER, phoneNumber);
					intent.putExtra(MemberInviteConfirmActivity.EXTRA_INSIDE, true);
					intent.putExtra(AppConfig.EXTRA_ROOM_ID, getIntent().getStringExtra(AppConfig.EXTRA_ROOM_ID));
					startActivity(intent);
					// break rather than return, so the inviteRoomMember call after the switch also
					// runs.
					break;
				}

				// Reached only when the list has rows; with none ticked the user is asked to
				// select one.
				if (selectedContacts.size() == 0) {
					RuyiToast.show(context,
							context.getString(R.string.group_help_select_one));
					return;
				}
				List<String> numbers = new ArrayList<String>();
				Iterator iterator = selectedContacts.entrySet().iterator();
				while (iterator.hasNext()) {
					Map.Entry entry = (Map.Entry) iterator.next();
					numbers.add((String) entry.getKey());
				}

				// The map holds at most one key, so the first key is the ticked contact.
				String number = numbers.get(0);
				if ( RoomInfoProvider.isRoomMember( context, number,
						getIntent().getStringExtra( AppConfig.EXTRA_ROOM_ID ) ) )
				{
	    			RuyiToast.show(context, context.getString(R.string.invite_have_joined));
	    			return;
				}

				Intent intent = new Intent();
				intent.setClass(context, MemberInviteConfirmActivity.class);
				intent.putExtra(MemberInviteConfirmActivity.EXTRA_NUMBER,
						number);
				intent.putExtra(MemberInviteConfirmActivity.EXTRA_INSIDE, true);
				intent.putExtra(AppConfig.EXTRA_ROOM_ID, getIntent().getStringExtra(AppConfig.EXTRA_ROOM_ID));
				startActivity(intent);
			}
			break;
			
		// The add button skips the confirm screen and goes straight to the call after the switch.
		case R.id.invite_add:
			break;
		// Any other view returns before that call.
		default:
			return;
		}
		// both the add button and the next button end up here
		AppInitializer2.inviteRoomMember(context, getIntent().getStringExtra(AppConfig.EXTRA_ROOM_ID));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_invite_contact);
		context = this;

		// A prior onDestroy may have nulled the static map, so it is recreated before use.
		if (selectedContacts == null) {
			selectedContacts = new HashMap<String, ContactItem>();
			selectedContacts.clear();
		}

		// set search text listener
		phoneInput = (EditText) findViewById(R.id.invite_phone);
		// Attached before the list is loaded; the first load is the direct searchContacts(null)
		// call at the end of onCreate.
		phoneInput.addTextChangedListener(textWatcher);

		contactList=(ListView) findViewById(R.id.listview_all);
		contactList.setOnItemClickListener(this);

		/* 设置背景 */
		RelativeLayout titlerelay = (RelativeLayout) findViewById(R.id.title_layout);
		   /*获取配置的tag */
        int tag = ThemeUtils.getThemeIndex(context);
        titlerelay.setBackgroundResource(ThemeUtils.titleBackgrounds[tag]);
		titleView = (TextView) findViewById(R.id.setting_description);
		titleView.setText(context.getString(R.string.invite_member));
		
		//增大字体
		titleView.setTextSize(ThemeUtils.getTextSize(context));
		
		backButton = (ImageButton) findViewById(R.id.setting_back);
		backButton.setOnClickListener(this);

		cancelButton = (Button) findViewById(R.id.invite_cancel);
		cancelButton.setOnClickListener(this);

		nextButton= (Button) findViewById(R.id.invite_next);
		nextButton.setOnClickListener(this);

		addButton = (ImageButton) findViewById(R.id.invite_add);
		addButton.setOnClickListener(this);
		
		// load contacts list
		searchContacts(null);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (selectedContacts != null) {
			selectedContacts.clear();
			selectedContacts = null;
		}
		if (contactsByNumber != null) {
			contactsByNumber.clear();
			contactsByNumber = null;
		}
		if (contacts != null) {
			contacts.clear();
			contacts = null;
		}
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		ContactItem item = contacts.get(position);
		CheckBox cb = (CheckBox) view.findViewById(R.id.invite_checkbox);
		// Ticking an unticked row clears the previous choice, so at most one contact is selected;
		// tapping the ticked row clears the selection.
		if (cb.isChecked()) {
			selectedContacts.remove(item.number);
			cb.setChecked(false);
		} else {
			selectedContacts.clear();
			selectedContacts.put(item.number, item);
			cb.setChecked(true);
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	/** Lists the contacts matching what is typed. */
	static class SearchTextWatcher implements TextWatcher {
		private final MemberInviteActivity activity;

		SearchTextWatcher(MemberInviteActivity activity) {
			this.activity = activity;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// The text is trimmed first, so input of only spaces lists every contact, the same as
			// an empty search.
			activity.searchContacts(s.toString().trim());
		}
	}
}
