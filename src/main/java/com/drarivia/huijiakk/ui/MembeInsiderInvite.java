/*
 * Lists the room's stored members except the signed-in user, and lets the user tick one of them as
 * the invitee for a room whose id arrives in the launching intent. onCreate wires the views and
 * calls loadContacts, which refills contacts, contactsByNumber and the static selectedContacts map
 * and binds them to a ContactAdapter. onItemClick keeps selectedContacts to at most one entry.
 * onClick's next branch reads that entry, checks it against the room's members and opens
 * MemberInviteConfirmActivity with it. The static map is cleared on every load and set to null in
 * onDestroy, so onCreate recreates it when needed.
 */
package com.drarivia.huijiakk.ui;

import com.eldevan.common.widget.RuyiToast;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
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
import com.calnonor.qlauncher.database.DatabaseUris;
import com.calnonor.qlauncher.subactivity.ThemeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/** 邀请房间成员-从已有成员中选择
 */
@SuppressLint("NewApi")
public class MembeInsiderInvite extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private String TAG = MembeInsiderInvite.class.getSimpleName();
	// contact data
	private HashMap contactsByNumber = new HashMap();
	private List<ContactItem> contacts = new ArrayList<ContactItem>();
	/**
	 * Static, so one map is shared by every instance of this screen; it holds at most one entry
	 * because onItemClick clears it before adding.
	 */
	public static HashMap<String, ContactItem> selectedContacts = new HashMap();
	// views on the screen
	private ImageButton backButton;
	private Button nextButton;
	private Button cancelButton;
	private ListView contactList;
	private ContactAdapter adapter;
	private TextView titleView;
	private Context context;


	/**
	 * Rebuilds the list from scratch: the three collections are recreated if onDestroy nulled
	 * them, then emptied, refilled from the member table and handed to a new adapter, so any
	 * earlier selection is lost.
	 */
	private void loadContacts() {
		if (contactsByNumber == null) {
			contactsByNumber = new HashMap<String, ContactItem>();
		}
		contactsByNumber.clear();

		if (selectedContacts == null) {
			selectedContacts = new HashMap<String, ContactItem>();
		}
		selectedContacts.clear();

		if (contacts == null) {
			contacts = new ArrayList<ContactItem>();
		}
		contacts.clear();

		Cursor phones = null;
		try {
			phones = context.getContentResolver().query(
					DatabaseUris.MEMBER_URI, null, null,
					null, null);
			if (phones != null && phones.moveToFirst()) {
				do {
					String phoneNumber = phones.getString(phones
							.getColumnIndex("MEMBER_jid"));
					String name = phones.getString(phones
							.getColumnIndex("MEMBER_name"));
					// The comparison runs on the raw jid, before spaces and dashes are removed; a
					// null jid makes this call throw, which ends the loop through the catch and
					// keeps the rows read so far.
					if (phoneNumber.equalsIgnoreCase(AppConfig.getUserJid(context))) {
						continue;
					}
					// Example: "138 1234-5678" becomes "13812345678", and a later row with the
					// same normalised number is skipped by the check below, so the first row wins.
					phoneNumber = phoneNumber.replace(" ", "").replace("-", "")
							.trim();
					if (contactsByNumber.containsKey(phoneNumber)) {
						continue;
					}
					ContactItem item = new ContactItem();

					item.name = name;
					item.number = phoneNumber;
					contactsByNumber.put(phoneNumber, item);
					contacts.add(item);
				} while (phones.moveToNext());
				// Closed here and set to null so the finally block does not close it a second
				// time.
				phones.close();
				phones = null;
			}
		} catch (Exception e) {
			// show whatever has been loaded
		} finally {
			if (phones != null) {
				phones.close();
			}
		}
		// The adapter is built over the contacts list itself, so a list position matches the index
		// used in onItemClick.
		adapter = new ContactAdapter(context, contacts, true);
		contactList.setAdapter(adapter);
	}

	// BackButton monitor
	@Override
	public void onBackPressed() {

	       // After the default back handling, the keyboard is hidden and MemberInviteActivity is
	       // started with CLEAR_TOP and the same room id, so the activities above an existing one
	       // in the task are cleared before this screen finishes.
	       super.onBackPressed();
			((InputMethodManager) getSystemService(android.content.Context.INPUT_METHOD_SERVICE))
			.hideSoftInputFromWindow(getWindow().getDecorView()
					.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
			Intent intent=new Intent();
			intent.setClass(context, MemberInviteActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra(AppConfig.EXTRA_ROOM_ID, getIntent().getStringExtra(AppConfig.EXTRA_ROOM_ID));
			startActivity(intent);
			this.finish();
            
	}

	// OnClickListener monitor
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.setting_back:
			finish();
			break;

		case R.id.invite_next:
			((InputMethodManager) getSystemService(android.content.Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(getWindow().getDecorView()
							.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
			// With no members listed there is nothing to invite and no typed number to fall back
			// on, since the phone input is hidden in onCreate.
			if (adapter.getCount() == 0) {
				return;
			}

			if (selectedContacts.size() == 0) {
				RuyiToast.show(context, context.getString(R.string.group_help_select_one));
				return;
			}
			List<String> numbers = new ArrayList<String>();
			Iterator iterator = selectedContacts.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry entry = (Map.Entry) iterator.next();
				numbers.add((String) entry.getKey());
			}

			// selectedContacts holds at most one key, so the first key is the ticked member.
			String number = numbers.get(0);
			// A number already in the room only gets a toast; otherwise the confirm screen opens
			// with EXTRA_INSIDE set and the room id passed on.
			if ( RoomInfoProvider.isRoomMember( context, number,
					getIntent().getStringExtra( AppConfig.EXTRA_ROOM_ID ) ) )
			{
				RuyiToast.show( context, context.getString( R.string.invite_have_joined ) );
			} else {
				Intent intent = new Intent();
				intent.setClass(context, MemberInviteConfirmActivity.class);
				intent.putExtra(MemberInviteConfirmActivity.EXTRA_NUMBER, number);
				intent.putExtra(MemberInviteConfirmActivity.EXTRA_INSIDE, true);
				intent.putExtra(AppConfig.EXTRA_ROOM_ID, getIntent().getStringExtra(AppConfig.EXTRA_ROOM_ID));
				startActivity(intent);
			}
			break;

		case R.id.invite_cancel:
			finish();
			break;

		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_invite_inside);
		context = this;

		// onDestroy of an earlier instance sets the static map to null, so it is recreated here
		// before loadContacts uses it.
		if (selectedContacts == null) {
			selectedContacts = new HashMap<String, ContactItem>();
			selectedContacts.clear();
		}

		EditText phoneInput = (EditText) findViewById(R.id.invite_phone);
		phoneInput.setVisibility(View.GONE);

		contactList=(ListView) findViewById(R.id.listview_all);
		contactList.setOnItemClickListener(this);

		/* 设置背景 */
		RelativeLayout titlerelay = (RelativeLayout) findViewById(R.id.title_layout);
		   /*获取配置的tag */
        int tag = ThemeUtils.getThemeIndex(context);
        // The theme index must lie within titleBackgrounds, or this lookup throws.
        titlerelay.setBackgroundResource(ThemeUtils.titleBackgrounds[tag]);
		titleView = (TextView) findViewById(R.id.setting_description);
		titleView.setText(context.getString(R.string.invite_contact)
				);

		//增大字体
		titleView.setTextSize(ThemeUtils.getTextSize(context));
		
		backButton = (ImageButton) findViewById(R.id.setting_back);
		backButton.setOnClickListener(this);

		cancelButton = (Button) findViewById(R.id.invite_cancel);
		cancelButton.setOnClickListener(this);

		nextButton= (Button) findViewById(R.id.invite_next);
		nextButton.setOnClickListener(this);

		// load contacts list
		loadContacts();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The collections are nulled after clearing; loadContacts and onCreate recreate them when
		// they find null.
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
		// Tapping a ticked row removes it and leaves the map empty, so the next button shows the
		// select-one toast; ticking an unticked row clears any other choice first, so only one
		// invitee is ever held.
		if (cb.isChecked()) {
			selectedContacts.remove(item.number);
			cb.setChecked(false);
		} else {
			selectedContacts.clear();
			selectedContacts.put(item.number, item);
			cb.setChecked(true);
		}
		// Redraws every row after the selection change.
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

}
