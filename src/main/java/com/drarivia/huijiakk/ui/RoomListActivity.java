/*
 * Shows the grid of the account's stored rooms, plus one extra cell for creating a room, and keeps
 * it current. refreshRoomList reads the rooms from the content provider, adds the create cell,
 * sorts them and installs a new adapter; it runs on every resume, on every broadcast the receiver
 * hears, and on every RoomListHandler message. Worker tasks do the network work: RoomConnectTask
 * logs in again, RoomPullTask joins the rooms over an existing XMPP connection, and RoomSyncTask
 * copies rooms from the room server when none are stored. The tasks never touch views; they post
 * to RoomListHandler, or broadcast and let RoomListReceiver trigger the reload. roomList is
 * dropped in onPause and rebuilt on the next refresh.
 */
package com.drarivia.huijiakk.ui;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.os.Handler;
import android.os.Message;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarivia.huijiakk.model.RoomInfo;
import com.drarivia.huijiakk.service.ActionConstants;
import com.drarivia.huijiakk.service.AppConfig;
import com.drarivia.huijiakk.service.AppInitializer;
import com.drarivia.huijiakk.service.ChatServiceManager;
import com.drarivia.huijiakk.service.ConnectionHelper;
import com.drarivia.huijiakk.service.ConnectionUtil;
import com.drarivia.huijiakk.service.XmppConnectionHolder;
import com.drarivia.huijiakk.parser.RoomXmlHandler;
import com.drarivia.huijiakk.service.LogUtil;
import com.drarivia.huijiakk.service.NetWorkConnectService;
import com.drarivia.huijiakk.service.RoomComparator;
import com.drarivia.huijiakk.service.RoomInfoProvider;
import com.umeng.analytics.MobclickAgent;
import com.calnonor.qlauncher.LauncherNew;
import com.calnonor.qlauncher.R;
import com.calnonor.qlauncher.database.DatabaseUris;
import com.calnonor.qlauncher.subactivity.AppInitializer2;
import com.calnonor.qlauncher.subactivity.ThemeUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RoomListActivity extends Activity implements View.OnClickListener {
	String TAG = "RoomListActivity";
	/**
	 * When this extra is true, back leaves through the launcher screen.
	 */
	public static String BACK_CELL_EXTRA = "back_cell";
	/**
	 * Marks an arrival straight after login: the room sync is delayed by a handler message and the
	 * reconnect task is skipped.
	 */
	public static String AKEY_LOGIN_EXTRA = "TAG_AKEY_LOGIN";
	private GridView roomGrid;
	private Button wifiButton;
	private ImageButton backButton;
	private ImageButton menuButton;
	private Button joinRoomButton;
	private Button createRoomButton;
	private Button messageButton;
	
	LinearLayout emptyLayout;
	Context context;
	private boolean refreshing = false;
	RoomListHandler handler;
	/**
	 * Raw list of RoomInfo, rebuilt by refreshRoomList; onPause sets it to null.
	 */
	private List roomList = new ArrayList();
	private final int initialOffset = 0;
	private final int retryLimit = 2;
	RelativeLayout listHeader;

	/**
	 * Handler and receiver are made in the constructor, so both exist before any lifecycle call.
	 * The handler takes the looper of the constructing thread, which owns the views.
	 */
	public RoomListActivity(){
		handler = new RoomListHandler(this,Looper.myLooper());
		refreshReceiver =new RoomListReceiver(this);
	}
	
	private BroadcastReceiver refreshReceiver;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_roomlist);
		AppInitializer.init(getApplicationContext());
		context = this;
		roomGrid = (GridView)findViewById(R.id.grid_roomlist);
		menuButton = (ImageButton)findViewById(R.id.ibtn_menu);
		menuButton.setOnClickListener(this);
		emptyLayout =(LinearLayout)findViewById(R.id.layout_emptyroom);
		
		joinRoomButton = (Button)findViewById(R.id.btn_join_room);
		joinRoomButton.setOnClickListener(this);
		
		createRoomButton = (Button)findViewById(R.id.btn_create_room);
		createRoomButton.setOnClickListener(this);
		
		messageButton =(Button)findViewById(R.id.btn_empty_msg);
		messageButton.setOnClickListener(this);
		
		listHeader = (RelativeLayout)findViewById(R.id.layout_msg_notifier);
		wifiButton = (Button)findViewById(R.id.btn_wifi_setting);
		wifiButton.setOnClickListener(this);
		
		if(getIntent().getBooleanExtra(AKEY_LOGIN_EXTRA, false)){
			// After 2000 ms, message 0 makes the handler start RoomSyncTask and then reload the
			// grid.
			handler.sendEmptyMessageDelayed(0, 2000L);
		}
		
		//开启服务
		context.startService(new Intent(context,NetWorkConnectService.class));
		if(ConnectionUtil.isNetworkAvailable(context)){
			// After a login the session is fresh, so the reconnect is only run on other arrivals.
			if(!getIntent().getBooleanExtra(AKEY_LOGIN_EXTRA, false)){
				Thread reconFix = new Thread(new RoomConnectTask(this));
				reconFix.start();
			}
		}
		
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.layout_title_generic);
		int themeCode = ThemeUtils.getThemeIndex(context);
		layout.setBackgroundResource(ThemeUtils.TITLE_BACKGROUNDS[themeCode]);
		
		TextView txtRoomList = (TextView)findViewById(R.id.txt_room_title_generic);
		txtRoomList.setTextSize(ThemeUtils.getTextSize(context));
		
		joinRoomButton.setTextSize(ThemeUtils.getTextSize(context));
		createRoomButton.setTextSize(ThemeUtils.getTextSize(context));
		messageButton.setTextSize(ThemeUtils.getTextSize(context));
		
		// Runs whether or not a network is up; the task itself checks the XMPP connection.
		Thread pullThread = new Thread(new RoomPullTask(this));
		pullThread.start();
		
		backButton = (ImageButton)findViewById(R.id.ibtn_back);
		// The on-screen back button takes the same path as the hardware back key.
		backButton.setOnClickListener(new CloseClickListener(this));
	}
	
	/**
	 * Runs on the main thread because it swaps the adapter; callers on other threads reach it
	 * through RoomListHandler or a broadcast. Rows come newest id first, and each room gets
	 * priority 1 if it has unread messages, else 0, and a last-message time of 0 when it has none.
	 * Example: two stored rooms give three cells after the create cell is added, and
	 * RoomComparator then orders all three.
	 */
	final void refreshRoomList(){
		LogUtil.log(TAG, "refreshChannelContent");
		// Null after onPause, so a refresh from a late message or broadcast starts a fresh list.
		if(roomList == null){
			roomList = new ArrayList();
		}
		roomList.clear();
		Cursor cursorChannel = null;
		try {
			cursorChannel = RoomListActivity.this.context.getContentResolver().query(DatabaseUris.ROOMS_URI, null, null, null ,"room_id DESC");
			if(cursorChannel!=null&&cursorChannel.moveToFirst()){
				LogUtil.log(TAG,"roomList="+cursorChannel.getCount());
				do{
					RoomInfo room = new RoomInfo();
					String title = cursorChannel.getString(cursorChannel.getColumnIndex("room_subject"));
					String id = cursorChannel.getString(cursorChannel.getColumnIndex("room_id"));
					String jid = cursorChannel.getString(cursorChannel.getColumnIndex("room_jid"));
					
					room.setId(id);
					room.setJid(jid);
					room.setSubject(title);
					room.isAddItem = false;
					
					Long timeStamp = RoomInfoProvider.getLastMessageTime(context, jid);
					int unreadNo =  RoomInfoProvider.getUnreadCount(context, jid);
					room.setPriority(unreadNo>0 ? 1:0);
					room.timestamp = timeStamp==null ? 0L : timeStamp.longValue();
					roomList.add(room);
				}while(cursorChannel.moveToNext());
				// Closed and nulled here so that finally does not close it a second time.
				cursorChannel.close();
				cursorChannel=null;
			}
		} catch (final Exception e) {
			// ignored, the list is shown with what was read
		}finally{
			if(cursorChannel!=null){
				cursorChannel.close();
				cursorChannel =null;
			}
		}
		RoomInfo roomItem = new RoomInfo();
		roomItem.isAddItem = true;
		// The create cell's priority is far outside the 0 or 1 of room cells, which sets its place
		// after sorting.
		roomItem.setPriority(100000);
		roomList.add(roomItem);
		RoomComparator comparator =new RoomComparator();
		Collections.sort(roomList, comparator);
		RoomListAdapter2 adapter = new RoomListAdapter2(this,roomList);
		roomGrid.setAdapter(adapter);
		// A size of 1 means only the create cell, so no rooms are stored and a server sync starts.
		// That sync only broadcasts when it added rooms, so an empty account does not loop between
		// refresh and sync.
		if(roomList.size()==1){
			roomGrid.setVisibility(View.VISIBLE);
			Thread syncRoomThread=  new Thread(new RoomSyncTask(this));
			syncRoomThread.start();
		}else{
			roomGrid.setVisibility(View.VISIBLE);
			emptyLayout.setVisibility(View.GONE);
		}
		// Recounts the unread system messages for the message button.
		updateMessageBadge(false);
	}
	
	/**
	 * Runs the same sync as RoomSyncTask on a thread of its own.
	 */
	static void startRoomListThread(RoomListActivity activity){
		new RoomListThread(activity).start();
	}
	
	final void updateMessageBadge(boolean fresh){
		// true shows the message button without counting; false shows it only when
		// RoomInfoProvider reports unread system messages.
		if(fresh){
			messageButton.setVisibility(View.VISIBLE);
		}else{
			int unreadNo = RoomInfoProvider.getUnreadSystemMessageCount(context);
			if(unreadNo> 0){
				messageButton.setVisibility(View.VISIBLE);
			}else{
				messageButton.setVisibility(View.GONE);
			}
		}
	}
	
	@Override
    public void onBackPressed() {
        super.onBackPressed();
        // super already finishes the activity; with the back-cell extra the launcher screen is
        // also brought forward with CLEAR_TOP.
        if(getIntent().getBooleanExtra(BACK_CELL_EXTRA, false)){
			Intent launcher = new Intent();
			launcher.setClass(context, LauncherNew.class);
			launcher.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP );
			startActivity(launcher);
		}
        finish();
    }


	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.ibtn_menu:
				AppInitializer2.showMenu(context);
				break;
			case R.id.btn_join_room:
				Intent joinIntent = new Intent();
				joinIntent.setClass(context, RoomJoinActivity.class);
				startActivity(joinIntent);
				break;
			case R.id.btn_create_room:
				Intent roomIntent = new Intent();
				roomIntent.setClass(context, RoomCreateActivity.class);
				startActivity(roomIntent);
				break;
			case R.id.btn_wifi_setting:
				// Opens the system Wi-Fi settings by action string; the button shows only while
				// the network is down.
				startActivity(new Intent("android.settings.WIFI_SETTINGS"));
				break;
			case R.id.btn_empty_msg: //查看
				Intent msgIntent = new Intent();
				msgIntent.setClass(context, SystemMessageActivity.class);
				startActivity(msgIntent);
				break;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// One item is enough for the menu key to call onMenuOpened.
		menu.add("menu");
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		//按键菜单
		String lastTheme = ThemeUtils.getLastTheme(context);
		// With the menu theme, a custom key menu is shown; returning false always cancels the
		// system menu.
		if(lastTheme!=null && lastTheme.equalsIgnoreCase(ThemeUtils.MENU_THEME)){
			AppInitializer2.showKeyMenu(context);
		}
		return false;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		
		return super.onPrepareOptionsMenu(menu);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// Drops the list while paused; onResume rebuilds it through refreshRoomList.
		if(roomList!=null){
			roomList.clear();
			roomList =null;
		}
		unregisterReceiver(refreshReceiver); //注销广播接收器
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.android.ACTION_NEW_GROUP_CHAT");
		filter.addAction("com.android.ACTION_PRIVATE_REFRESH");
		filter.addAction("com.android.ACTION_UPDATE_ROOM");
		filter.addAction("com.android.ACTION_XMPP_CONNECTION");
		filter.addAction("com.android.ACTION_XMPP_CONNECTION"); 
		filter.addAction(ActionConstants.BROADCAST_ACTION);
		filter.addAction("com.android.ACTION_SYSTEM_MESSAGE_NEW");
		filter.addAction("com.android.ACTION_ROOM_UPDATE");
		filter.addAction("com.android.ACTION_LOAD_ROOM");
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// Registered only while resumed and not exported, so only the app's own broadcasts and the
		// system connectivity change reach it.
		registerReceiver(refreshReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		
		AppConfig.setLastOpenTime(context,System.currentTimeMillis());
		// Reloads on every resume, since rooms may have changed while another screen was on top.
		refreshRoomList();
	}

	/** Message 0 (after a login): fetch the rooms and show them; 1: show the stored rooms again. */
	static class RoomListHandler extends Handler {
		private final RoomListActivity activity;

		RoomListHandler(RoomListActivity activity, Looper looper) {
			super(looper);
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				new Thread(new RoomSyncTask(activity)).start();
			}
			if (activity.roomGrid != null && !activity.isFinishing()) {
				activity.refreshRoomList();
			}
		}
	}

	/** Any change of rooms, messages or the connection: read the rooms again. */
	static class RoomListReceiver extends BroadcastReceiver {
		private final RoomListActivity activity;

		RoomListReceiver(RoomListActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the connectivity change toggles the Wi-Fi button and starts a reconnect; every
			// action, this one included, reloads the grid.
			if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
				boolean up = ConnectionUtil.isNetworkAvailable(context);
				activity.wifiButton.setVisibility(up ? View.GONE : View.VISIBLE);
				// back on the network: log in again and sit in the rooms
				if (up) {
					new Thread(new RoomConnectTask(activity)).start();
				}
			}
			activity.refreshRoomList();
		}
	}

	/** Logs the account in again and sits it in its rooms. */
	static class RoomConnectTask implements Runnable {
		private final RoomListActivity activity;

		RoomConnectTask(RoomListActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			if (ChatServiceManager.getInstance(activity.context).login()) {
				NetWorkConnectService.joinRooms(activity.context);
				activity.handler.sendEmptyMessage(1);
			}
		}
	}

	/** Pulls what the rooms said while the account was away (room history since the last message). */
	static class RoomPullTask implements Runnable {
		private final RoomListActivity activity;

		RoomPullTask(RoomListActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			ConnectionHelper.prepare(activity.context);
			if (XmppConnectionHolder.isConnected()) {
				NetWorkConnectService.joinRooms(activity.context);
				activity.handler.sendEmptyMessage(1);
			}
		}
	}

	/** Fetches the account's rooms and their members from the room server when none are stored. */
	static class RoomSyncTask implements Runnable {
		private final RoomListActivity activity;

		RoomSyncTask(RoomListActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			String account = AppConfig.getAccount(activity.context);
			if (account == null) {
				return;
			}
			String reply = ConnectionUtil.request("/room/list", "member=" + ConnectionUtil.encode(account), null);
			if (reply == null) {
				return;
			}
			RoomXmlHandler parser = new RoomXmlHandler();
			try {
				Xml.parse(reply, parser);
			} catch (Exception e) {
				return;
			}
			ContentResolver resolver = activity.context.getContentResolver();
			int added = 0;
			for (com.drarivia.huijiakk.parser.RoomInfo room : parser.getRooms()) {
				if (RoomInfoProvider.getRoomSubject(activity.context, room.getJid()) != null) {
					continue;
				}
				ContentValues values = new ContentValues();
				// The server id must be a decimal integer; the offset is added, so a server id of
				// 5 is stored and shown as 5 + ROOM_ID_OFFSET. RoomJoinActivity subtracts the
				// offset again before a lookup.
				values.put("room_id", "" + (Integer.parseInt(room.getRoomId()) + AppConfig.ROOM_ID_OFFSET));
				values.put("room_jid", room.getJid());
				values.put("room_subject", room.getSubject());
				resolver.insert(DatabaseUris.ROOM_URI, values);
				// Also copies the room's member list, replacing any rows stored before.
				RoomJoinActivity.storeMembers(activity.context, room.getJid());
				added++;
			}
			// only a change is told, or an empty list would fetch again and again
			if (added > 0) {
				// BROADCAST_ACTION is in the list activity's filter, so its receiver reloads the
				// grid.
				activity.context.sendBroadcast(new Intent(ActionConstants.BROADCAST_ACTION));
			}
		}
	}

	static class RoomListThread extends Thread {
		private final RoomListActivity activity;

		RoomListThread(RoomListActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			new RoomSyncTask(activity).run();
		}
	}

	/** Cells of the room grid: the add cell opens room creation, a room cell its chat. */
	static class RoomListAdapter2 extends BaseAdapter {
		private final RoomListActivity activity;
		private final List rooms;

		RoomListAdapter2(RoomListActivity activity, List rooms) {
			this.activity = activity;
			this.rooms = rooms;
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
			View view = convertView != null ? convertView : LayoutInflater.from(activity).inflate(R.layout.room_grid_item, parent, false);
			final RoomInfo room = (RoomInfo) rooms.get(position);
			TextView subject = (TextView) view.findViewById(R.id.room_item_subject);
			TextView badge = (TextView) view.findViewById(R.id.room_item_badge);
			subject.setTextSize(ThemeUtils.getTextSize(activity));
			if (room.isAddItem) {
				subject.setText(activity.getString(R.string.btn_create_room));
				badge.setVisibility(View.GONE);
			} else {
				subject.setText(room.getSubject());
				// The badge shows the unread count and is hidden at 0.
				int unread = RoomInfoProvider.getUnreadCount(activity, room.getJid());
				badge.setText(String.valueOf(unread));
				badge.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
			}
			// The listener captures this cell's room; the create cell opens room creation and a
			// room cell opens its chat with the jid and subject.
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					if (room.isAddItem) {
						intent.setClass(activity, RoomCreateActivity.class);
					} else {
						intent.setClass(activity, RoomChatActivity.class);
						intent.putExtra(AppConfig.EXTRA_ROOM_JID, room.getJid());
						intent.putExtra(AppConfig.EXTRA_ROOM_SUBJECT, room.getSubject());
					}
					activity.startActivity(intent);
				}
			});
			return view;
		}
	}

	static class CloseClickListener implements View.OnClickListener {
		private final RoomListActivity activity;

		CloseClickListener(RoomListActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.onBackPressed();
		}
	}
}
