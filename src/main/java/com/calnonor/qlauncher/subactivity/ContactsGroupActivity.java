/*
 * Shows the members of one contacts-provider group, chosen by an integer mode in the launching
 * intent, and lets the user open, long-press, add and remove members. onCreate builds the views
 * and binds the adapter and listeners to the shared members list. onResume applies the theme and
 * calls reloadMembers, which finds or creates the group by its localized title, stores its row id
 * in groupId and refills members from group-membership data rows. Adding and removing go through
 * other screens started for result with request codes 0, 1 or 2. onActivityResult resolves any
 * returned contact, inserts a membership row through addContactToGroup and reloads.
 */
package com.calnonor.qlauncher.subactivity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.provider.ContactsContract;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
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

@SuppressLint("NewApi")
public class ContactsGroupActivity extends Activity {
	private String logTag = "ContactsGroupActivity";

	/**
	 * Intent extra key for the mode; onCreate defaults it to -1 when absent, and then no title
	 * branch or group-title branch matches.
	 */
	public static String tagModeGroup = "tag_mode_group";
	/**
	 * Mode values 0 to 3 pick both the on-screen label and the contacts-group title that
	 * reloadMembers looks up.
	 */
	public static int modeAll = 0;
	public static int modeFriend = 1;
	public static int modeFamily = 2;
	public static int modeOther = 3;

	Context context;

	private LinearLayout contentLayout;

	private RelativeLayout titleLayout;
	private TextView titleText;
	private ImageButton backButton;
	private ImageButton addButton;

	private ListView memberListView;
	/**
	 * Raw list of GroupMemberEntry shared by the adapter and the item listeners, which index it by
	 * list position; reloadMembers clears and refills this same object rather than replacing it.
	 */
	List members = null;
	private GroupMemberAdapter memberAdapter;

	private Button secondButton;
	private Button firstButton;

	/**
	 * Stays -1 until onCreate reads the extra.
	 */
	public int mode = -1;

	/**
	 * Groups._ID of the shown group, set by reloadMembers; used in membership queries and inserts
	 * and handed to the removal screen.
	 */
	int groupId;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		AppInitializer2.init();

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_contacts_friend);
		mode = getIntent().getIntExtra(tagModeGroup, -1);

		context = this;

		contentLayout = (LinearLayout) findViewById(R.id.display);
		// The field starts as null, so the list is created here on first use; the clear empties
		// any list kept from before.
		if (members == null) {
			members = new ArrayList();
		}
		members.clear();
		memberListView = (ListView) findViewById(R.id.friend_member_list);
		// The adapter starts on the empty list; rows arrive when onResume calls reloadMembers.
		memberAdapter = new GroupMemberAdapter(context, members);
		memberListView.setAdapter(memberAdapter);

		memberListView.setOnItemClickListener(new GroupItemClickListener(this));
		memberListView.setOnItemLongClickListener(new GroupItemLongClickListener(
				this));

		titleLayout = (RelativeLayout) findViewById(R.id.titlebar);
		titleText = (TextView) findViewById(R.id.titletext);
		backButton = (ImageButton) findViewById(R.id.back);
		backButton.setOnClickListener(new GroupBackClickListener(this));

		firstButton = (Button) findViewById(R.id.firstbutton);
		firstButton.setOnClickListener(new GroupFirstButtonClickListener(this));
		secondButton = (Button) findViewById(R.id.secondbutton);
		secondButton.setOnClickListener(new GroupSecondButtonClickListener(
				this));

		addButton = (ImageButton) findViewById(R.id.menu);
		addButton.setOnClickListener(new GroupAddClickListener(this));

		// Plain label for now; reloadMembers later rewrites it with the member count appended.
		if (mode == modeOther) {
			titleText.setText(getString(R.string.label_category_others));
		} else if (mode == modeAll) {
			titleText.setText(getString(R.string.label_category_all));
		} else if (mode == modeFamily) {
			titleText.setText(getString(R.string.label_category_lovers_family));
		} else if (mode == modeFriend) {
			titleText.setText(getString(R.string.label_category_friends));
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (members != null) {
			members.clear();
			members = null;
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
		// The theme index selects entries from the shared background arrays; reapplying on every
		// resume lets a theme or text-size change made elsewhere show on return.
		int theme = ThemeUtils.getThemeIndex(context);
		titleLayout.setBackgroundResource(ThemeUtils.titleBarBackgrounds[theme]);
		contentLayout.setBackgroundResource(ThemeUtils.contentBackgrounds[theme]);
		titleText.setTextSize(ThemeUtils.getTextSize(context));
		secondButton.setTextSize(ThemeUtils.getTextSize(context));
		firstButton.setTextSize(ThemeUtils.getTextSize(context));
		// Reloading on every resume picks up members added or removed by the screens this activity
		// starts.
		reloadMembers();
	}

	/* 显示分组菜单对话框 */
	static void showGroupMenuDialog(ContactsGroupActivity activity) {
		// The layout is put on the window after show(), so the window content and the attributes
		// set below take effect over what the dialog built when shown.
		AlertDialog dialog = new AlertDialog.Builder(activity.context).create();
		dialog.setView(LayoutInflater.from(activity.context).inflate(2130903196, null));
		dialog.show();
		dialog.setCanceledOnTouchOutside(true);
		Window window = dialog.getWindow();
		window.setContentView(2130903196);
		// full screen width, centred
		Display defaultDisplay = ((Activity) activity.context).getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams attributes = window.getAttributes();
		// The dialog spans the full display width. horizontalMargin is a fraction of that width,
		// so the dimension is divided by it: a 40 px dimension on an 800 px wide display gives
		// 0.05.
		attributes.width = defaultDisplay.getWidth();
		attributes.gravity = Gravity.CENTER;
		attributes.horizontalMargin = activity.context.getResources().getDimension(2131427445) / defaultDisplay.getWidth();
		window.setAttributes(attributes);
		Button pickButton = (Button) window.findViewById(2131165640);
		Button addMemberButton = (Button) window.findViewById(2131165641);
		Button removeMemberButton = (Button) window.findViewById(2131165642);
		((TextView) window.findViewById(R.id.titletext)).setTextSize(ThemeUtils.getTextSize(activity.context));
		pickButton.setTextSize(ThemeUtils.getTextSize(activity.context));
		addMemberButton.setTextSize(ThemeUtils.getTextSize(activity.context));
		removeMemberButton.setTextSize(ThemeUtils.getTextSize(activity.context));
		pickButton.setText(activity.getString(2131493549));
		// Button labels depend on the mode; for a mode outside 0 to 3 the two buttons keep the
		// layout's own text.
		if (activity.mode == modeOther) {
			addMemberButton.setText(activity.getString(2131493553));
			removeMemberButton.setText(activity.getString(2131493557));
		} else if (activity.mode == modeAll) {
			addMemberButton.setText(activity.getString(2131493551));
			removeMemberButton.setText(activity.getString(2131493555));
		} else if (activity.mode == modeFamily) {
			addMemberButton.setText(activity.getString(2131493550));
			removeMemberButton.setText(activity.getString(2131493554));
		} else if (activity.mode == modeFriend) {
			addMemberButton.setText(activity.getString(2131493552));
			removeMemberButton.setText(activity.getString(2131493556));
		}
		LinearLayout layout = (LinearLayout) window.findViewById(R.id.display);
		int theme = ThemeUtils.getThemeIndex(activity.context);
		layout.setBackgroundResource(DialogThemeUtils.dialogBackgrounds[theme]);
		// Each listener holds the dialog so it can dismiss it before starting its screen.
		pickButton.setOnClickListener(new GroupMenuPickContactClickListener(activity, dialog));
		addMemberButton.setOnClickListener(new GroupMenuAddMemberClickListener(activity, dialog));
		removeMemberButton.setOnClickListener(new GroupMenuRemoveMemberClickListener(activity, dialog));
	}

	/* 重新加载数据 */
	private void reloadMembers() {
		Cursor cursor = null;
		Cursor groupCursor = null;
		try {
			// Stays null for an unknown mode.
			String groupTitle = null;
			if (mode == modeOther) {
				groupTitle = getResources().getString(R.string.menu_group_other);
			} else if (mode == modeAll) {
				groupTitle = getResources().getString(R.string.menu_group_all);
			} else if (mode == modeFamily) {
				groupTitle = getResources()
						.getString(R.string.menu_group_family);
			} else if (mode == modeFriend) {
				groupTitle = getResources()
						.getString(R.string.menu_group_friend);
			}

			// 在组当中查找是否已经创建了分组
			String[] arg1 = new String[] { "" + groupTitle };
			// The selection argument is built as "" + groupTitle, so a null title is sent as the
			// text "null".
			groupCursor = getContentResolver().query(
					ContactsContract.Groups.CONTENT_URI, null,
					"title = ?", arg1, null);
			// No group with this title yet: insert one holding only the title, then query again to
			// learn the _ID the provider gave it.
			if (groupCursor == null || !groupCursor.moveToFirst()) {
				// 创建一个组
				ContentValues values = new ContentValues();
				values.put(ContactsContract.Groups.TITLE, groupTitle);
				getContentResolver().insert(
						ContactsContract.Groups.CONTENT_URI, values);
				// 再次查询
				try {
					cursor = getContentResolver().query(ContactsContract.Groups.CONTENT_URI,
							null, "title = ?", arg1, null);
					if (null != cursor && cursor.moveToFirst()) {
						// When several groups share the title, the first row the query returns
						// supplies groupId.
						groupId = cursor
								.getInt(cursor
										.getColumnIndex(ContactsContract.Groups._ID));
						cursor.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					cursor.close();
				}
			} else {
				groupId = groupCursor
						.getInt(groupCursor
								.getColumnIndex(ContactsContract.Groups._ID));
				groupCursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (groupCursor != null) {
				groupCursor.close();
			}
		}
		// The same list object is refilled, so the adapter and listeners holding it see the new
		// rows.
		members.clear();
		Cursor memberCursor = null;
		try {
			// Selects data rows of the group-membership MIME type whose GROUP_ROW_ID equals
			// groupId; each row yields one member.
			memberCursor = getContentResolver().query(
					ContactsContract.Data.CONTENT_URI,
					null,
					ContactsContract.Data.MIMETYPE + " = '"
							+ ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE
							+ "'" + " AND "
							+ ContactsContract.CommonDataKinds.GroupMembership.GROUP_ROW_ID + "=" + groupId, null, null);
			if (memberCursor != null && memberCursor.moveToFirst()) {
				do {
					// The display name column on the data row gives the contact's name; the raw
					// contact id becomes the member's key.
					String contactName = memberCursor.getString(memberCursor
							.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
					int id = memberCursor.getInt(memberCursor
							.getColumnIndex(ContactsContract.CommonDataKinds.GroupMembership.RAW_CONTACT_ID));
					GroupMemberEntry member = new GroupMemberEntry();
					member.name = contactName;
					member.rawContactId = id;
					members.add(member);
				} while (memberCursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != memberCursor) {
				memberCursor.close();
			}
		}
		// getCount reads the shared list, so the count is current even though the adapter is
		// swapped only afterwards; three members give the label followed by "(3)".
		if (mode == modeOther) {
			titleText.setText(getResources().getString(R.string.label_category_others) + "(" + memberAdapter.getCount() + ")");
		} else if (mode == modeAll) {
			titleText.setText(getResources().getString(R.string.label_category_all) + "(" + memberAdapter.getCount() + ")");
		} else if (mode == modeFamily) {
			titleText.setText(getResources().getString(R.string.label_category_lovers_family) + "(" + memberAdapter.getCount() + ")");
		} else if (mode == modeFriend) {
			titleText.setText(getResources().getString(R.string.label_category_friends) + "(" + memberAdapter.getCount() + ")");
		}
		/* 刷新列表 */
		memberAdapter = new GroupMemberAdapter(context, members);
		// Setting a new adapter over the same list makes the ListView redraw every row.
		memberListView.setAdapter(memberAdapter);
	}

	/* 将联系人加入到分组当中 */
	private void addContactToGroup(int contactId) {
		// -1 marks that no raw contact was found, and then nothing is inserted.
		int raw_id = -1;
		Cursor cursor = null;
		try {
			// Only the first raw contact of the aggregate contact is used, so other raw contacts
			// of the same person are not added to the group.
			cursor = getContentResolver().query(ContactsContract.RawContacts.CONTENT_URI, null,
					ContactsContract.RawContacts.CONTACT_ID + " =  " + contactId, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				raw_id = cursor.getInt(cursor.getColumnIndex(ContactsContract.RawContacts._ID));
			}
		} catch (Exception e) {
			if (cursor != null) {
				cursor.close();
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		if (raw_id != -1) {
			// Skipping an existing membership keeps a contact from being listed twice.
			if (isInGroup(raw_id, groupId)) {
				return;
			}
			// A membership is one data row of the group-membership MIME type linking the raw
			// contact to groupId.
			ContentValues values = new ContentValues();
			values.put(ContactsContract.CommonDataKinds.GroupMembership.RAW_CONTACT_ID,
					Integer.valueOf(raw_id));
			values.put(ContactsContract.CommonDataKinds.GroupMembership.GROUP_ROW_ID,
					Integer.valueOf(groupId));
			values.put(ContactsContract.CommonDataKinds.GroupMembership.MIMETYPE,
					ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE);
			getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
		}
	}

	/* 联系人是否已经在分组当中 */
	private boolean isInGroup(int contectId, int groupId) {
		// True only when a membership row for this raw contact and group exists; a failed query
		// leaves it false.
		Boolean flag = false;
		Cursor cursor = null;
		String selection = ContactsContract.Data.MIMETYPE
				+ " = '"
				+ ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE
				+ "'" + " AND " + ContactsContract.CommonDataKinds.GroupMembership.GROUP_ROW_ID
				+ " = '" + groupId + "' AND "
				+ ContactsContract.CommonDataKinds.GroupMembership.RAW_CONTACT_ID + " = '"
				+ contectId + "'";
		try {
			// One column is enough because only whether a row exists matters.
			cursor = getContentResolver().query(ContactsContract.Data.CONTENT_URI,
					new String[] { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME },
					selection, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				flag = true;
			} else {
				flag = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return flag;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {

		// Cancelled results and results without data are ignored.
		if (resultCode == RESULT_OK && data != null) {
			switch (requestCode) {
			// 联系人返回
			case 0:
				// Request 0 comes from the contact list. Its boolean extra tells whether the
				// result is a contact URI to query or a plain contact id in an extra.
				if (data.getBooleanExtra(
						ContactsListActivity.tagResultExtra, false)) {
					Uri result = data.getData();
					Cursor cursor = null;
					try {
						cursor = getContentResolver().query(result, null,
								null, null, null);
						if (cursor != null && cursor.moveToFirst()) {
							// The _ID of the returned row is passed on as a contact id;
							// addContactToGroup maps it to a raw contact.
							int contectId = cursor.getInt(cursor
									.getColumnIndex(BaseColumns._ID));
							cursor.close();

							if (-1 != contectId) {
								addContactToGroup(contectId);
								reloadMembers();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						if (cursor != null) {
							cursor.close();
						}
					}

				} else {
					// A missing extra gives -1, which matches no raw contact, so nothing is
					// inserted and the list is simply reloaded.
					int contectId = data.getIntExtra(
							ContactsListActivity.contactIdExtra, -1);
					addContactToGroup(contectId);
					reloadMembers();
				}
				break;
			// Request 1 comes from the new-contact screen and returns a URI, handled like the URI
			// branch of request 0.
			case 1:
				Uri result = data.getData();
				Cursor cursor = null;
				try {
					cursor = getContentResolver().query(result, null, null,
							null, null);
					if (cursor != null && cursor.moveToFirst()) {
						int contectId = cursor.getInt(cursor
								.getColumnIndex(BaseColumns._ID));
						cursor.close();

						if (-1 != contectId) {
							addContactToGroup(contectId);
							reloadMembers();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
				break;
			// Request 2 comes from the removal screen, which changes the group itself, so only a
			// reload is needed.
			case 2:
				reloadMembers();
				break;
			}
		}

	}

	/** The group's members by name. */
	static final class GroupMemberAdapter extends BaseAdapter {
		private final Context context;
		/**
		 * Holds the activity's list object itself, so refills by reloadMembers show up here.
		 */
		private final List members;

		GroupMemberAdapter(Context context, List members) {
			this.context = context;
			this.members = members;
		}

		public int getCount() {
			// Gives 0 when built with a null list.
			return members == null ? 0 : members.size();
		}

		public Object getItem(int position) {
			return members.get(position);
		}

		public long getItemId(int position) {
			// The row id is the member's raw contact id.
			return ((GroupMemberEntry) members.get(position)).rawContactId;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled row views are reused; only the text and size are reset.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
			}
			TextView row = (TextView) convertView.findViewById(android.R.id.text1);
			row.setText(((GroupMemberEntry) members.get(position)).name);
			row.setTextSize(ThemeUtils.getTextSize(context));
			return convertView;
		}
	}

	/** A member opens its contact. */
	static final class GroupItemClickListener implements AdapterView.OnItemClickListener {
		private final ContactsGroupActivity activity;

		GroupItemClickListener(ContactsGroupActivity activity) {
			this.activity = activity;
		}

		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			GroupMemberEntry member = (GroupMemberEntry) activity.members.get(position);
			// Maps the raw contact id to its aggregate CONTACT_ID. The detail screen gets both ids
			// and the name, with -1 when no contact id is found.
			String contactId = AppInitializer2.queryString(activity.context, ContactsContract.RawContacts.CONTENT_URI,
					ContactsContract.RawContacts.CONTACT_ID, ContactsContract.RawContacts._ID + "=?",
					new String[] { String.valueOf(member.rawContactId) });
			Intent intent = new Intent(activity.context, ContactDetailActivity.class);
			intent.putExtra("raw_contact_id", member.rawContactId);
			intent.putExtra("contact_id", contactId == null ? -1 : Integer.parseInt(contactId));
			intent.putExtra("contact_name", member.name);
			activity.startActivity(intent);
		}
	}

	/** A long press offers the member's call / message / copy menu. */
	static final class GroupItemLongClickListener implements AdapterView.OnItemLongClickListener {
		private final ContactsGroupActivity activity;

		GroupItemLongClickListener(ContactsGroupActivity activity) {
			this.activity = activity;
		}

		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			GroupMemberEntry member = (GroupMemberEntry) activity.members.get(position);
			AppInitializer2.showContactMenu(activity.context, member.name, member.rawContactId);
			// Returning true consumes the long press, so the item click does not also fire.
			return true;
		}
	}

	static final class GroupBackClickListener implements View.OnClickListener {
		private final ContactsGroupActivity activity;

		GroupBackClickListener(ContactsGroupActivity activity) {
			this.activity = activity;
		}

		public void onClick(View v) {
			activity.finish();
		}
	}

	/** Bottom bar, first button: add a member, picked from the contacts (request 0). */
	static class GroupFirstButtonClickListener implements View.OnClickListener {
		private final ContactsGroupActivity activity;

		GroupFirstButtonClickListener(ContactsGroupActivity activity) {
			this.activity = activity;
		}

		public void onClick(View v) {
			Intent intent = new Intent(activity.context, ContactsListActivity.class);
			intent.putExtra(ContactsListActivity.modeExtra, ContactsListActivity.MODE_SELECT);
			// Request code 0 routes the picked contact to the first case of onActivityResult.
			activity.startActivityForResult(intent, 0);
		}
	}

	/** Bottom bar, second button: take members out of the group (request 2). */
	static class GroupSecondButtonClickListener implements View.OnClickListener {
		private final ContactsGroupActivity activity;

		GroupSecondButtonClickListener(ContactsGroupActivity activity) {
			this.activity = activity;
		}

		public void onClick(View v) {
			Intent intent = new Intent(activity.context, ContactsDeleteActivity.class);
			// Passes groupId, so this relies on reloadMembers having run in onResume.
			intent.putExtra(ContactsDeleteActivity.EXTRA_GROUP_ID, activity.groupId);
			activity.startActivityForResult(intent, 2);
		}
	}

	/** The title bar's menu button. */
	static final class GroupAddClickListener implements View.OnClickListener {
		private final ContactsGroupActivity activity;

		GroupAddClickListener(ContactsGroupActivity activity) {
			this.activity = activity;
		}

		public void onClick(View v) {
			// Opens the menu with pick, add and remove actions.
			showGroupMenuDialog(activity);
		}
	}

	/** Menu: pick a contact into the group, as the first button does. */
	static final class GroupMenuPickContactClickListener extends GroupFirstButtonClickListener {
		private final AlertDialog dialog;

		GroupMenuPickContactClickListener(ContactsGroupActivity activity, AlertDialog dialog) {
			super(activity);
			this.dialog = dialog;
		}

		public void onClick(View v) {
			// Closes the menu first, then picks exactly as the first button does.
			dialog.dismiss();
			super.onClick(v);
		}
	}

	/** Menu: make a new contact in this group (request 1). */
	static final class GroupMenuAddMemberClickListener implements View.OnClickListener {
		private final ContactsGroupActivity activity;
		private final AlertDialog dialog;

		GroupMenuAddMemberClickListener(ContactsGroupActivity activity, AlertDialog dialog) {
			this.activity = activity;
			this.dialog = dialog;
		}

		public void onClick(View v) {
			dialog.dismiss();
			Intent intent = new Intent(activity.context, ContactCreateActivity.class);
			// Passes the mode as the group index for the new contact; request 1 brings the created
			// contact back to onActivityResult.
			intent.putExtra(ContactCreateActivity.extraCreateMode, true);
			intent.putExtra(ContactCreateActivity.extraGroupIndex, activity.mode);
			activity.startActivityForResult(intent, 1);
		}
	}

	/** Menu: take members out of the group, as the second button does. */
	static final class GroupMenuRemoveMemberClickListener extends GroupSecondButtonClickListener {
		private final AlertDialog dialog;

		GroupMenuRemoveMemberClickListener(ContactsGroupActivity activity, AlertDialog dialog) {
			super(activity);
			this.dialog = dialog;
		}

		public void onClick(View v) {
			// Closes the menu first, then opens the removal screen exactly as the second button
			// does.
			dialog.dismiss();
			super.onClick(v);
		}
	}
}
