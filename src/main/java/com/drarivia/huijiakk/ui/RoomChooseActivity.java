package com.drarivia.huijiakk.ui;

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

/**
 * Lists rooms in a grid, newest id first before the comparator sort. roomJid from the intent is
 * handed to the adapter.
 */
public class RoomChooseActivity extends Activity {

	public static String roomExtraKey = "tag_img_shared_lp";
	Context context;

	private String TAG = "RoomListActivity";
	private GridView gridView;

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
		// The list is created once per instance and reused across resumes.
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
		// The rooms are rebuilt on every resume so unread flags and times stay current. Clearing
		// first prevents duplicates.
		rooms.clear();
		Cursor cursor = null;
		try {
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
					// Any unread message sets the flag to 1, otherwise 0.
					if (unreadCount > 0) {
						roomInfo.setUnreadFlag(1);
					} else {
						roomInfo.setUnreadFlag(0);
					}
					// A room with no recorded time sorts with lastTime 0.
					roomInfo.lastTime = (last_time == null) ? 0 : last_time.longValue();
					rooms.add(roomInfo);
				} while (cursor.moveToNext());
				cursor.close();
				cursor = null;
			}
		} catch (Exception e) {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		} finally {
			// Also closes a cursor that returned no rows, since moveToFirst was false and the
			// close inside the loop branch was skipped.
			if (cursor != null) {
				cursor.close();
			}
		}
		// With no rooms, the grid is hidden rather than shown empty.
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

}
