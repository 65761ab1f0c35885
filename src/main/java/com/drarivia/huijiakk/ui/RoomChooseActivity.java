/*
 * Lets the user pick a chat room to share into. On each resume it reads all rooms from the room
 * content provider, adds each room's unread flag and last time, sorts them with RoomComparator and
 * shows them in a grid. Tapping a cell opens RoomChatActivity for that room, passes on the value
 * received under roomExtraKey, and closes this screen. The rooms list is created in onCreate,
 * refilled in onResume and dropped in onDestroy.
 */
package com.drarivia.huijiakk.ui;

import android.view.ViewGroup;
import android.view.LayoutInflater;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.content.Intent;
import com.drarivia.huijiakk.service.AppConfig;
import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.calnonor.qlauncher.R;
import com.calnonor.qlauncher.subactivity.ThemeUtils;
import com.calnonor.qlauncher.database.DatabaseUris;
import com.drarivia.huijiakk.model.RoomInfo;
import com.drarivia.huijiakk.service.RoomComparator;
import com.drarivia.huijiakk.service.RoomInfoProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RoomChooseActivity extends Activity {

	/**
	 * The same key is used to read the incoming extra and to pass it on to the chat activity.
	 */
	public static String roomExtraKey = "tag_img_shared_lp";
	Context context;

	private String TAG = "RoomListActivity";
	private GridView gridView;

	/**
	 * Value received under roomExtraKey; it is passed unchanged to the adapter and to the chat
	 * screen.
	 */
	public String roomJid = null;

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.room_choose);
		context = this;
		// The list must exist before onResume, which clears it and fills it.
		if (rooms == null) {
			rooms = new ArrayList<RoomInfo>();
		}
		roomJid = getIntent().getStringExtra(roomExtraKey);
		gridView = (GridView) findViewById(R.id.room_choose_gridv);
		gridView.setOnItemClickListener(new RoomItemClickListener(this));
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.toptab);
		int selectedStyleIndex = ThemeUtils.getTitleStyleIndex(context);
		layout.setBackgroundResource(ThemeUtils.TITLE_BACKGROUNDS[selectedStyleIndex]);
		TextView title = (TextView) findViewById(R.id.title_text);
		title.setText(context.getString(R.string.room_select));
		title.setTextSize(ThemeUtils.getTextSize(context));
		ImageButton back = (ImageButton) findViewById(R.id.back_button);
		back.setOnClickListener(new RoomBackClickListener(this));
	}

	/**
	 * Shared by the click listener and the adapter, so a grid position maps straight to the same
	 * index here.
	 */
	List rooms = null;

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (rooms != null) {
			rooms.clear();
			rooms = null;
		}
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
		// Emptied on every resume so rooms are never listed twice after coming back to this
		// screen.
		rooms.clear();
		Cursor cursor = null;
		try {
			// The DESC order from the query is only a starting point; the sort below sets the
			// final order.
			cursor = context
					.getContentResolver()
					.query(DatabaseUris.ROOM_URI, null, null, null,
							"room_id DESC");
			if (cursor != null && cursor.moveToFirst()) {
				do {
					RoomInfo roomInfo = new RoomInfo();
					String subject = cursor
							.getString(cursor
									.getColumnIndex("room_subject"));
					String id = cursor.getString(cursor
							.getColumnIndex("room_id"));
					String jid = cursor
							.getString(cursor
									.getColumnIndex("room_jid"));
					roomInfo.setId(id);
					roomInfo.setJid(jid);
					roomInfo.setSubject(subject);
					roomInfo.selected = false;
					Long last_time = RoomInfoProvider.getLastTime(context, jid);
					int unreadCount = RoomInfoProvider.getUnreadCount(context, jid);
					// Reduces the unread count to a flag: 1 when any message is unread, otherwise
					// 0.
					if (unreadCount > 0) {
						roomInfo.setUnreadFlag(1);
					} else {
						roomInfo.setUnreadFlag(0);
					}
					// A room with no recorded time gets 0.
					roomInfo.lastTime = (last_time == null) ? 0 : last_time.longValue();
					rooms.add(roomInfo);
				} while (cursor.moveToNext());
				// Nulled after closing, so the finally block does not close the cursor a second
				// time.
				cursor.close();
				cursor = null;
			}
		} catch (Exception e) {
			// Errors are swallowed; rooms read before the failure stay in the list and are still
			// shown.
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// An empty result hides the grid; any adapter from an earlier resume stays attached to the
		// hidden view.
		if (rooms.size() != 0) {
			gridView.setVisibility(View.VISIBLE);
			RoomComparator comparator = new RoomComparator();
			Collections.sort(rooms, comparator);
			RoomListAdapter adapter = new RoomListAdapter(this, rooms, roomJid);
			gridView.setAdapter(adapter);
		} else {
			gridView.setVisibility(View.GONE);
		}
	}

	/** Opens the chosen room's chat, handing it the picture to share. */
	static class RoomItemClickListener implements AdapterView.OnItemClickListener {
		private final RoomChooseActivity activity;

		RoomItemClickListener(RoomChooseActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Valid because the adapter built in onResume reads this same list object.
			RoomInfo room = (RoomInfo) activity.rooms.get(position);
			Intent intent = new Intent(activity, RoomChatActivity.class);
			intent.putExtra(AppConfig.EXTRA_ROOM_JID, room.getJid());
			intent.putExtra(AppConfig.EXTRA_ROOM_SUBJECT, room.getSubject());
			intent.putExtra(roomExtraKey, activity.roomJid);
			activity.startActivity(intent);
			// The room screen replaces this one, so going back from the chat does not return here.
			activity.finish();
		}
	}

	static class RoomBackClickListener implements View.OnClickListener {
		private final RoomChooseActivity activity;

		RoomBackClickListener(RoomChooseActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.finish();
		}
	}

	/** Cells of the room grid: subject, with a mark when the room has unread messages. */
	static class RoomListAdapter extends BaseAdapter {
		private final Context context;
		private final List rooms;
		private final String imagePath;

		RoomListAdapter(Context context, List rooms, String imagePath) {
			this.context = context;
			this.rooms = rooms;
			this.imagePath = imagePath;
		}

		@Override
		public int getCount() {
			return rooms.size();
		}

		@Override
		public Object getItem(int position) {
			return rooms.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Cells are reused, so the text and the badge visibility are set again for each
			// position, or a reused cell would keep another room's badge.
			View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.room_grid_item, parent, false);
			RoomInfo room = (RoomInfo) rooms.get(position);
			TextView subject = (TextView) view.findViewById(R.id.room_item_subject);
			subject.setText(room.getSubject());
			subject.setTextSize(ThemeUtils.getTextSize(context));
			TextView badge = (TextView) view.findViewById(R.id.room_item_badge);
			badge.setText("!");
			badge.setVisibility(room.getUnreadFlag() == 1 ? View.VISIBLE : View.GONE);
			return view;
		}
	}
}
