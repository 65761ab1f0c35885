/*
 * Shows the members of one contact group, given by the EXTRA_GROUP_ID extra, and removes the
 * selected ones from that group. loadGroupMembers reads the group-membership rows of the Data
 * table into members as pairs of raw contact id and name. removeFromGroup deletes one membership
 * row for each raw contact id held in the static selectedMembers map, and the contacts themselves
 * stay. Each onResume starts a new thread running LoadMembersTask. liveInstances counts instances
 * that are created but not yet destroyed, so only the last onDestroy drops the shared map.
 */
package com.calnonor.qlauncher.subactivity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.Data;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.calnonor.qlauncher.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ContactsDeleteActivity extends Activity {
	Context context;
	private String TAG = "ContactsDeleteActivity";

	private LinearLayout topLayout;
	private TextView titleText;
	private RelativeLayout titleBar;
	private ImageButton backButton;
	private ImageButton removeButton;
	ListView memberListView;
	ContactsDeleteAdapter memberAdapter;

	List<GroupMemberEntry> members = null;

	/**
	 * Set to -1 when the extra is missing; the value goes into the query and delete selections
	 * unchanged.
	 */
	private int groupId = -1;

	/**
	 * Shared by instances. removeFromGroup reads its values as Integer raw contact ids. It is null
	 * between the onDestroy of the last live instance and the next onCreate.
	 */
	public static HashMap selectedMembers = null;

	private static int liveInstances = 0;

	public static String EXTRA_GROUP_ID = "group_id";

	/**
	 * Looper.myLooper() runs during construction, so the handler is bound to the thread that
	 * creates the activity.
	 */
	DeleteHandler handler = new DeleteHandler(
			ContactsDeleteActivity.this, Looper.myLooper());

	private final int WHAT_LOAD_FINISH = 0;

	private String pendingName = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		liveInstances++;
		AppUtils.init();

		// 去除标题栏，要写在setContentView之前，否则失败
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.contacts_group_delete);

		context = this;

		topLayout = (LinearLayout) findViewById(R.id.linearlayout_content);
		titleBar = (RelativeLayout) findViewById(R.id.linearlayout_titlebar);

		// 组编号
		groupId = getIntent().getIntExtra(EXTRA_GROUP_ID, -1);

		if (members == null) {
			members = new ArrayList<GroupMemberEntry>();
		}
		members.clear();
		if (selectedMembers == null) {
			selectedMembers = new HashMap();
		}
		// Each onCreate empties the shared map, including selections made in any other instance
		// that is still alive.
		selectedMembers.clear();

		titleText = (TextView) findViewById(R.id.textview_title);

		memberListView = (ListView) findViewById(R.id.listview_name_delete);
		memberListView.setOnItemClickListener(new DeleteItemClickListener(
				ContactsDeleteActivity.this));

		backButton = (ImageButton) findViewById(R.id.imagebutton_close);
		backButton.setOnClickListener(new DeleteBackListener(
				ContactsDeleteActivity.this));

		removeButton = (ImageButton) findViewById(R.id.imagebutton_delete);
		removeButton.setOnClickListener(new DeleteRemoveListener(
				ContactsDeleteActivity.this));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		if (members != null) {
			members.clear();
			members = null;
		}

		if (--liveInstances == 0 && selectedMembers != null) {
			selectedMembers.clear();
			selectedMembers = null;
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

		int themeIndex = AppSettings.getThemeIndex(context);
		titleBar.setBackgroundResource(AppSettings.titleBarBackgrounds[themeIndex]);
		topLayout.setBackgroundResource(AppSettings.contentBackgrounds[themeIndex]);
		// setTextSize
		titleText.setTextSize(AppSettings.getTitleFontSize(context));

		// 加载群组成员
		Thread task = new Thread(new LoadMembersTask(
				ContactsDeleteActivity.this));
		// A new loading thread starts on every resume, including a return from another screen.
		task.start();
	}

	final void loadGroupMembers() {
		if (members == null) {
			members = new ArrayList<GroupMemberEntry>();
		}
		members.clear();

		Cursor cursor = null;
		try {
			// Selects Data rows whose mimetype is group membership and whose group row id equals
			// groupId, in default order; the null projection returns all columns.
			cursor = getContentResolver()
					.query(ContactsContract.Data.CONTENT_URI,
							null,
							ContactsContract.CommonDataKinds.GroupMembership.MIMETYPE
									+ " = '"
									+ ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE
									+ "' AND "
									+ GroupMembership.GROUP_ROW_ID
									+ "="
									+ groupId, null, null);
			// Each row adds one entry, and an empty result leaves the list empty. An exception
			// partway through is printed, and members keeps the rows read before it.
			if (cursor != null && cursor.moveToFirst()) {
				do {
					// 获取id
					int _id = cursor.getInt(cursor
							.getColumnIndex(GroupMembership.RAW_CONTACT_ID));
					// 获取name
					String name = cursor.getString(cursor
							.getColumnIndex(GroupMembership.DISPLAY_NAME));

					GroupMemberEntry entry = new GroupMemberEntry();
					entry.rawContactId = _id;
					entry.name = name;
					members.add(entry);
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
	}

	final void removeFromGroup() {
		ContentResolver resolver = getContentResolver();
		
		StringBuilder select = new StringBuilder();
	    Iterator iter = selectedMembers.entrySet().iterator();
	    Map.Entry entry = null;
	    Integer _id = null;
	    while(iter.hasNext()) {
	    	entry = (Map.Entry) iter.next();
	    	// Only the map's values are used; the keys play no part in the delete.
	    	_id = (Integer)entry.getValue();
	    	// For group 3 and raw contact 42 the selection reads mimetype = group membership AND
	    	// group row id = '3' AND raw contact id = '42', so only that membership row is
	    	// removed.
	    	String mSelection = Data.MIMETYPE + " = '" + GroupMembership.CONTENT_ITEM_TYPE + "'" + " AND "
	    			+ GroupMembership.GROUP_ROW_ID
					+ " = '"
					+ groupId
					+ "'" + " AND " + GroupMembership.RAW_CONTACT_ID + " = '" + _id.intValue() + "'";
	    	
	        // One provider delete per selected member, and an empty map deletes nothing.
	        // selectedMembers is non-null while this instance is alive, because only the last
	        // onDestroy nulls it.
	        resolver.delete(ContactsContract.Data.CONTENT_URI, mSelection, null);
	    }
	}
}
