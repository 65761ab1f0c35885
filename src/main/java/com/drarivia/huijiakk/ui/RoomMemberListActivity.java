/*
 * Shows the members of the room named by the EXTRA_ROOM_JID extra, read from the content provider.
 * loadMembers runs on every resume and on every ACTION_MEMBERLIST_UPDATE broadcast heard while
 * resumed; it drops duplicate jids, then either fills the grid and puts the count in the title or
 * shows the empty layout. The invite button passes the same room jid on to MemberInviteActivity.
 * MemberListAdapter labels each cell and stars the member whose jid begins the room's jid.
 */
package com.drarivia.huijiakk.ui;

import android.view.ViewGroup;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;
import java.util.List;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarivia.huijiakk.model.MemberInfo;
import com.drarivia.huijiakk.service.AppConfig;
import com.umeng.analytics.MobclickAgent;
import com.calnonor.qlauncher.R;
import com.calnonor.qlauncher.database.DatabaseUris;
import com.calnonor.qlauncher.subactivity.ThemeUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class RoomMemberListActivity extends Activity implements View.OnClickListener {

	private GridView memberGrid;
	private ImageButton backButton;
	private LinearLayout emptyLayout;
	private ImageView listIcon;
	private Button inviteButton;
	private Context context;
	private TextView titleText;
	/**
	 * Used only inside loadMembers to spot duplicate jids; it is null between calls and rebuilt at
	 * the start of each call.
	 */
	private HashMap memberMap = new HashMap();
	private BroadcastReceiver memberListReceiver = new MemberListReceiver(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_memberlist);
		context =this;
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.layout_title_generic);
		int themeCode = ThemeUtils.getThemeIndex(context);
		layout.setBackgroundResource(ThemeUtils.TITLE_BACKGROUNDS[themeCode]);
		
		titleText = (TextView)findViewById(R.id.txt_room_title_generic);
		titleText.setTextSize(ThemeUtils.getTextSize(context));
		memberGrid = (GridView)findViewById(R.id.grid_memberlist);
		listIcon =(ImageView)findViewById(R.id.img_list_icon);
		emptyLayout =(LinearLayout)findViewById(R.id.layout_empty_memberlist);
		inviteButton  = (Button)findViewById(R.id.btn_invite_member);
		backButton = (ImageButton)findViewById(R.id.ibtn_back);
		backButton.setOnClickListener(this);
		inviteButton.setOnClickListener(this);
		inviteButton.setTextSize(ThemeUtils.getTextSize(context));
		titleText.setText(context.getString(R.string.ttl_memberlist));
	}
	
	final void loadMembers(){
		if(memberMap!=null){
			memberMap.clear();
		}else{
			memberMap = new HashMap();
		}
		ArrayList members = new ArrayList();
		Cursor memberCursor =null;
		// String concatenation turns a missing extra into the text "null", which only matches a
		// row whose room_jid is that text.
		String selectionArgs[] = { ""+getIntent().getStringExtra(AppConfig.EXTRA_ROOM_JID) }; //room_jid
		try{
			memberCursor = context.getContentResolver().query(DatabaseUris.MEMBERS_URI, null, "room_jid = ?", selectionArgs, null);
			if(memberCursor!=null&&memberCursor.moveToFirst()){
				do{
					String jid = memberCursor.getString(memberCursor.getColumnIndex("MEMBER_jid"));
					// continue in a do-while still runs the moveToNext condition, so a duplicate
					// is skipped and the loop goes on.
					if(memberMap.containsKey(jid)){
						continue; //重复
					}
					String name = memberCursor.getString(memberCursor.getColumnIndex("MEMBER_name"));
					MemberInfo memberInfo = new MemberInfo();
					memberInfo.setJid(jid);
					memberInfo.setName(name);
					members.add(memberInfo);
					memberMap.put(jid, memberInfo);
				}while(memberCursor.moveToNext());
				memberCursor.close();
				memberCursor=null;
			}
		}catch (final Exception e){
			// ignored, the list is shown with what was read
		} finally {
			if (memberCursor != null) {
				memberCursor.close();
				memberCursor = null;
			}
		}
		//　适配器
		if(members.size()>0){
			// The title gets the count in parentheses, e.g. three distinct members give the
			// member-list label followed by "(3)".
			titleText.setText(context.getString(R.string.ttl_memberlist)+"("+members.size()+")");
			memberGrid.setVisibility(View.VISIBLE);
			listIcon.setVisibility(View.VISIBLE);
			emptyLayout.setVisibility(View.GONE);
			MemberListAdapter adapter = new MemberListAdapter(this,members,getIntent().getStringExtra(AppConfig.EXTRA_ROOM_JID));
			memberGrid.setAdapter(adapter);
		}else{
			memberGrid.setVisibility(View.GONE);
			listIcon.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.VISIBLE);
		}
		// The map was only needed for deduplication during this call.
		memberMap.clear();
		memberMap = null;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.ibtn_back:
				finish();
				break;
			case R.id.btn_invite_member:
				Intent inviteIntent = new Intent();
				inviteIntent.setClass(context, MemberInviteActivity.class);
				inviteIntent.putExtra(AppConfig.EXTRA_ROOM_JID , getIntent().getStringExtra(AppConfig.EXTRA_ROOM_JID));
				startActivity(inviteIntent);
				break;
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// Pairs with the registration in onResume, which runs before each load.
		unregisterReceiver(memberListReceiver);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.android.ACTION_MEMBERLIST_UPDATE");
		registerReceiver(memberListReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		loadMembers();
	}

	/** The room's members changed: read them again. */
	static class MemberListReceiver extends BroadcastReceiver {
		private final RoomMemberListActivity activity;

		MemberListReceiver(RoomMemberListActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			activity.loadMembers();
		}
	}

	/** Cells of the member grid: nickname (or number), with the owner marked. */
	static class MemberListAdapter extends BaseAdapter {
		private final Context context;
		private final List members;
		private final String roomJid;

		MemberListAdapter(Context context, List members, String roomJid) {
			this.context = context;
			this.members = members;
			this.roomJid = roomJid;
		}

		@Override
		public int getCount() {
			return members.size();
		}

		@Override
		public Object getItem(int position) {
			return members.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.room_grid_item, parent, false);
			MemberInfo member = (MemberInfo) members.get(position);
			TextView name = (TextView) view.findViewById(R.id.room_item_subject);
			// A member without a stored name is shown by jid.
			name.setText(member.getName() == null ? member.getJid() : member.getName());
			name.setTextSize(ThemeUtils.getTextSize(context));
			TextView badge = (TextView) view.findViewById(R.id.room_item_badge);
			// the owner's jid begins the room's jid
			badge.setText("*");
			// Marks a member when the room jid starts with that member's jid plus "_". For
			// example, room "u1_42" stars member "u1" but not member "u10", because "u10_" is not
			// a prefix.
			badge.setVisibility(roomJid != null && roomJid.startsWith(member.getJid() + "_") ? View.VISIBLE : View.GONE);
			return view;
		}
	}
}
