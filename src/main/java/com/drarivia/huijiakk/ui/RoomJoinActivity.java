/*
 * Lets the user look a room up by its number and then join or enter it. A tap on search starts
 * JoinRoomTask on a worker thread, which posts LOADING and then FOUND or NOT_FOUND to JoinHandler,
 * and JoinHandler stores the room in selectedRoom and switches the layouts on the activity's
 * looper. The action button's label doubles as state: "enter" opens the chat, "waiting" ignores
 * taps, and anything else starts JoinRequestTask. That task joins on the room server, stores the
 * room and its members, and broadcasts ACTION_JOIN_REFRESH. JoinRefreshReceiver hears that
 * broadcast only between onResume and onPause, and turns the label to "enter".
 */
package com.drarivia.huijiakk.ui;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.os.Handler;
import android.os.Message;
import android.util.Xml;
import com.calnonor.qlauncher.database.DatabaseUris;
import com.drarivia.huijiakk.parser.RoomXmlHandler;
import com.drarivia.huijiakk.service.ConnectionHelper;
import com.drarivia.huijiakk.service.XmppConnectionHolder;
import com.drarivia.huijiakk.service.NetWorkConnectService;
import com.drarivia.huijiakk.service.RoomInfoProvider;
import com.eldevan.common.widget.RuyiToast;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarivia.huijiakk.model.RoomInfo;
import com.drarivia.huijiakk.service.AppConfig;
import com.drarivia.huijiakk.service.ConnectionUtil;
import com.drarivia.huijiakk.service.LogUtil;
import com.umeng.analytics.MobclickAgent;
import com.calnonor.qlauncher.R;
import com.calnonor.qlauncher.subactivity.ThemeUtils;

public class RoomJoinActivity extends Activity implements View.OnClickListener {
	String TAG ="RoomJoinActivity";
	private ImageButton joinButton;
	private ImageButton backButton;
	EditText roomIdInput;
	RelativeLayout emptyLayout;
	RelativeLayout resultLayout;
	LinearLayout loadingLayout;
	LinearLayout progressLayout;
	TextView titleText;
	Button actionButton;
	Context context;
	/**
	 * Built once with the activity. It is registered in onResume and unregistered in onPause, so
	 * joins that finish while the screen is paused do not change the button.
	 */
	private BroadcastReceiver joinRefreshReceiver = new JoinRefreshReceiver(this);
	/**
	 * Bound to the looper of the thread that constructs the activity, which is the thread that
	 * owns its views. The worker tasks only post to it, so every view change runs there.
	 */
	JoinHandler handler =new JoinHandler(this,Looper.myLooper());
	/**
	 * Null until the first FOUND message. After that it holds the last room found, which the enter
	 * branch, JoinRequestTask and the receiver all read.
	 */
	RoomInfo selectedRoom;

	@Override								
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_roomjoin);
		context = this;
		backButton = (ImageButton)findViewById(R.id.ibtn_back);
		backButton.setOnClickListener(this);
		
		roomIdInput = (EditText)findViewById(R.id.et_roomid);
		roomIdInput.setHint(getString(R.string.ttl_join_room_hint));
		// Phone input gives a numeric keypad, and JoinRoomTask parses the text with
		// Integer.parseInt.
		roomIdInput.setInputType(InputType.TYPE_CLASS_PHONE);
		
		joinButton = (ImageButton)findViewById(R.id.ibtn_search);
		joinButton.setOnClickListener(this);
		
		resultLayout = (RelativeLayout)findViewById(R.id.layout_joinroom_result);
		emptyLayout = (RelativeLayout)findViewById(R.id.layout_search_empty);
		loadingLayout = (LinearLayout)findViewById(R.id.layout_search_loading);
		progressLayout = (LinearLayout)findViewById(R.id.layout_load_progress);
		
		titleText = (TextView)findViewById(R.id.btn_room_title);
		actionButton = (Button)findViewById(R.id.btn_join_normal_action);
		actionButton.setOnClickListener(this);
		
		titleText.setTextSize(ThemeUtils.getTextSize(context));
		actionButton.setTextSize(ThemeUtils.getButtonTextSize(context));
		
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.layout_title_generic);
		int themeCode = ThemeUtils.getThemeIndex(context);
		// The theme index is used directly as an array index, so it must stay within
		// TITLE_BACKGROUNDS.
		layout.setBackgroundResource(ThemeUtils.TITLE_BACKGROUNDS[themeCode]);
		
		TextView txtJoinRoom = (TextView)findViewById(R.id.txt_room_title_generic);
		txtJoinRoom.setText(R.string.btn_join_room);
		txtJoinRoom.setTextSize(ThemeUtils.getTextSize(context));
		
		TextView txtNo = (TextView)findViewById(R.id.txt_unknow_roomjid);
		txtNo.setTextSize(ThemeUtils.getTextSize(context));
		roomIdInput.setTextSize(ThemeUtils.getTextSize(context));
		
		TextView txtSearchHint = (TextView)findViewById(R.id.txt_join_search_hint);
		txtSearchHint.setTextSize(ThemeUtils.getTextSize(context));
		
		TextView txtEmpty = (TextView)findViewById(R.id.txt_empty_room_result);
		txtEmpty.setTextSize(ThemeUtils.getTextSize(context));
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.ibtn_back:
				Intent loginIntent = new Intent();
				loginIntent.setClass(context, RoomListActivity.class);
				// CLEAR_TOP brings an existing room list forward and drops the activities above
				// it, instead of stacking a second list.
				loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(loginIntent);
				finish();
				break;
			case R.id.ibtn_search:
				//搜索!!!!!!!!!!
				InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);  
				// Closes the soft keyboard that the room number field opened.
				inputManager.hideSoftInputFromWindow(roomIdInput.getWindowToken(), 0); 
				// Without a network only a toast appears, and no message reaches the handler, so
				// the layouts keep their current state.
				if(ConnectionUtil.isNetworkAvailable(context)){
					Thread joinThread = new Thread(new JoinRoomTask(this));
					joinThread.start();
				}else{
					RuyiToast.show(context, context.getString(R.string.hint_no_network));
				}
				break;
			case R.id.btn_join_normal_action: 
				resultLayout.setVisibility(View.GONE);
				loadingLayout.setVisibility(View.GONE);
				progressLayout.setVisibility(View.GONE);
				// The label set by JoinHandler or updateActionButton decides the branch, so
				// changing those strings changes this behaviour.
				String title = actionButton.getText().toString();
				if(title.equals(context.getString(R.string.ttl_enter_room))){
					//进入房间
					Intent roomIntent = new Intent();
					roomIntent.setClass(context, RoomChatActivity.class);
					roomIntent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
					// Uses the room from the last FOUND message; the subject travels with the jid
					// so the chat can show it.
					roomIntent.putExtra(AppConfig.EXTRA_ROOM_JID , selectedRoom.getJid());
					roomIntent.putExtra(AppConfig.EXTRA_ROOM_SUBJECT , selectedRoom.getSubject());
					startActivity(roomIntent);
					finish();
				}else{
					// While the label reads "waiting", a join is already in flight and further
					// taps do nothing.
					if(!actionButton.getText().toString().equals(context.getString(R.string.ttl_join_waiting))){
						if(ConnectionUtil.isNetworkAvailable(context)){
							Thread joinThread = new Thread(new JoinRequestTask(this));
							joinThread.start();
						}else{
							RuyiToast.show(context, context.getString(R.string.hint_no_network));
						}
					}
				}
				break;
		}
	}
	
	/**
	 * Only switches when the broadcast names the room on screen; a null jid never matches, because
	 * equals(null) is false. The caller makes sure selectedRoom is set.
	 */
	final void updateActionButton(String roomJid){
		if(selectedRoom.getJid().equals(roomJid)){
			actionButton.setText(context.getString(R.string.ttl_enter_room));
		}
	}
	
	/**
	 * Blocking network call, called from JoinRoomTask on its worker thread. The server id is sent
	 * as a decimal string.
	 */
	public final String getRoomFromSearch(int id){
		String result = ConnectionUtil.searchRoom(context, String.valueOf(id));
		LogUtil.log(TAG, "****getRoomFromSearch result="+result);
		return result;
	}
	
	@Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent loginIntent = new Intent();
		loginIntent.setClass(context, RoomListActivity.class);
		loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(loginIntent);
		finish();
    }
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		unregisterReceiver(joinRefreshReceiver); 
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.android.ACTION_JOIN_REFRESH");
		// Not exported, so only the app's own ACTION_JOIN_REFRESH broadcasts reach the receiver.
		registerReceiver(joinRefreshReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
	}

	/** Stores the members the room server lists for a room. */
	static void storeMembers(Context context, String roomJid) {
		String reply = ConnectionUtil.request("/room/members", "jid=" + ConnectionUtil.encode(roomJid), null);
		if (reply == null) {
			return;
		}
		ContentResolver resolver = context.getContentResolver();
		resolver.delete(DatabaseUris.ROOM_MEMBER_URI, "room_jid = ?", new String[] { roomJid });
		for (String line : reply.split("\n")) {
			String[] member = line.split("\t");
			// A blank line splits to an empty first field and is skipped, so no row with an empty
			// jid is written.
			if (member[0].length() == 0) {
				continue;
			}
			ContentValues values = new ContentValues();
			values.put("room_jid", roomJid);
			values.put("MEMBER_jid", member[0]);
			values.put("MEMBER_name", member.length > 1 ? member[1] : null);
			resolver.insert(DatabaseUris.ROOM_MEMBER_URI, values);
		}
	}

	/** Looks the typed room number up on the room server. */
	static class JoinRoomTask implements Runnable {
		private final RoomJoinActivity activity;

		JoinRoomTask(RoomJoinActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			// LOADING is sent first so the progress views show while the lookup blocks.
			activity.handler.sendEmptyMessage(JoinHandler.LOADING);
			RoomInfo room = null;
			try {
				// Any failure in this block, whether a non-numeric entry, a null reply that
				// Xml.parse rejects, or malformed XML, ends in the catch with room still null.
				int number = Integer.parseInt(activity.roomIdInput.getText().toString().trim());
				// Shown room numbers are server ids plus ROOM_ID_OFFSET; RoomSyncTask adds the
				// offset when it stores rooms. So a typed number N is looked up as N -
				// ROOM_ID_OFFSET.
				String reply = activity.getRoomFromSearch(number - AppConfig.ROOM_ID_OFFSET);
				RoomXmlHandler parser = new RoomXmlHandler();
				Xml.parse(reply, parser);
				com.drarivia.huijiakk.parser.RoomInfo found = parser.getRoomInfo();
				// The result code NotFoundRoom, or no room element, leaves room null, which
				// becomes NOT_FOUND below.
				if (!"NotFoundRoom".equals(parser.getResultCode()) && found != null) {
					room = new RoomInfo();
					// Keeps the number as typed, which matches the offset ids that the room list
					// stores.
					room.setId("" + number);
					room.setJid(found.getJid());
					room.setSubject(found.getSubject());
				}
			} catch (Exception e) {
				// not a number, no answer or a bad one: no room found
			}
			// The room rides in msg.obj; whether it is null picks between FOUND and NOT_FOUND.
			activity.handler.sendMessage(activity.handler.obtainMessage(room == null ? JoinHandler.NOT_FOUND : JoinHandler.FOUND, room));
		}
	}

	/** Joins the selected room: the room server adds the member, then the room is stored and entered. */
	static class JoinRequestTask implements Runnable {
		private final RoomJoinActivity activity;

		JoinRequestTask(RoomJoinActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			Context context = activity.context;
			// Reads selectedRoom once, so a later search cannot change the room being joined
			// midway.
			RoomInfo room = activity.selectedRoom;
			// WAITING sets the label that makes onClick ignore further taps.
			activity.handler.sendEmptyMessage(JoinHandler.WAITING);
			String account = AppConfig.getAccount(context);
			String reply = ConnectionUtil.request("/room/join", "jid=" + ConnectionUtil.encode(room.getJid()) + "&member="
					+ ConnectionUtil.encode(account) + "&name=" + ConnectionUtil.encode(AppConfig.getNickname(context)), null);
			RoomXmlHandler parser = new RoomXmlHandler();
			try {
				// A null or malformed reply ends with FAILED, which restores the join label so the
				// user can try again.
				Xml.parse(reply, parser);
			} catch (Exception e) {
				activity.handler.sendEmptyMessage(JoinHandler.FAILED);
				return;
			}
			// Only the result code "OK" counts as joined; any other code sends FAILED and stores
			// nothing.
			if (!"OK".equals(parser.getResultCode())) {
				activity.handler.sendEmptyMessage(JoinHandler.FAILED);
				return;
			}
			ContentValues values = new ContentValues();
			values.put("room_id", room.getId());
			values.put("room_jid", room.getJid());
			values.put("room_subject", room.getSubject());
			// The room row is written before the members, and both are written before the
			// broadcasts, so listeners that react read the stored data.
			context.getContentResolver().insert(DatabaseUris.ROOM_URI, values);
			storeMembers(context, room.getJid());
			ConnectionHelper.prepare(context);
			if (XmppConnectionHolder.isConnected()) {
				// Sits the account in its rooms over XMPP only when the connection is up after
				// prepare; otherwise the room is only stored.
				NetWorkConnectService.joinRooms(context);
			}
			// No handler message marks success. The label turns to "enter" only through this
			// broadcast, and ACTION_UPDATE_ROOM makes the room list reload.
			context.sendBroadcast(new Intent("com.android.ACTION_JOIN_REFRESH").putExtra(AppConfig.EXTRA_ROOM_JID, room.getJid()));
			context.sendBroadcast(new Intent("com.android.ACTION_UPDATE_ROOM"));
		}
	}

	/** Shows the search and join states. */
	static class JoinHandler extends Handler {
		/**
		 * The msg.what values sent by the two tasks.
		 */
		static final int NOT_FOUND = 0, FOUND = 1, LOADING = 2, WAITING = 3, FAILED = 4;
		private final RoomJoinActivity activity;

		JoinHandler(RoomJoinActivity activity, Looper looper) {
			super(looper);
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOADING:
				activity.resultLayout.setVisibility(View.GONE);
				activity.emptyLayout.setVisibility(View.GONE);
				activity.loadingLayout.setVisibility(View.VISIBLE);
				activity.progressLayout.setVisibility(View.VISIBLE);
				break;
			case NOT_FOUND:
				activity.loadingLayout.setVisibility(View.GONE);
				activity.progressLayout.setVisibility(View.GONE);
				activity.resultLayout.setVisibility(View.GONE);
				activity.emptyLayout.setVisibility(View.VISIBLE);
				break;
			case FOUND:
				activity.selectedRoom = (RoomInfo) msg.obj;
				activity.loadingLayout.setVisibility(View.GONE);
				activity.progressLayout.setVisibility(View.GONE);
				activity.emptyLayout.setVisibility(View.GONE);
				activity.resultLayout.setVisibility(View.VISIBLE);
				// Shows the subject and the typed number, e.g. "Chess (1005)".
				activity.titleText.setText(activity.selectedRoom.getSubject() + " (" + activity.selectedRoom.getId() + ")");
				// A room for which RoomInfoProvider already has a subject gets "enter" instead of
				// "join".
				boolean member = RoomInfoProvider.getRoomSubject(activity.context, activity.selectedRoom.getJid()) != null;
				activity.actionButton.setText(activity.getString(member ? R.string.ttl_enter_room : R.string.btn_join_room));
				break;
			case WAITING:
				// Only the result layout and the label change; the loading views keep their state.
				activity.resultLayout.setVisibility(View.VISIBLE);
				activity.actionButton.setText(activity.getString(R.string.ttl_join_waiting));
				break;
			case FAILED:
				activity.resultLayout.setVisibility(View.VISIBLE);
				activity.actionButton.setText(activity.getString(R.string.btn_join_room));
				RuyiToast.show(activity.context, activity.getString(R.string.info_network_exp));
				break;
			}
		}
	}

	/** A room was joined: the button turns to "enter" for it. */
	static class JoinRefreshReceiver extends BroadcastReceiver {
		private final RoomJoinActivity activity;

		JoinRefreshReceiver(RoomJoinActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// Ignores broadcasts that arrive before any room was found, since updateActionButton
			// dereferences selectedRoom.
			if (activity.selectedRoom != null) {
				activity.updateActionButton(intent.getStringExtra(AppConfig.EXTRA_ROOM_JID));
			}
		}
	}
}
