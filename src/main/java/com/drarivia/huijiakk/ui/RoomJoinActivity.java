package com.drarivia.huijiakk.ui;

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

/**
 * Screen for looking up a room by its number and then joining or entering it. The search and the
 * join request run on their own threads. The action button's label holds the current state.
 */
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
	private BroadcastReceiver joinRefreshReceiver = new JoinRefreshReceiver(this);
	/**
	 * Built at field initialization, so the handler is tied to the looper of the thread that
	 * constructs the activity.
	 */
	JoinHandler handler =new JoinHandler(this,Looper.myLooper());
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
		// Phone input type brings up a digit keypad, because rooms are looked up by a number.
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
				// CLEAR_TOP brings back an existing room list instead of stacking a second one,
				// and finish() then drops this screen.
				loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(loginIntent);
				finish();
				break;
			case R.id.ibtn_search:
				//搜索!!!!!!!!!!
				InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);  
				// Hide the keyboard first so it does not cover the search result.
				inputManager.hideSoftInputFromWindow(roomIdInput.getWindowToken(), 0); 
				// When offline, no thread is started and only a toast is shown.
				if(ConnectionUtil.isNetworkAvailable(context)){
					Thread joinThread = new Thread(new JoinRoomTask(this));
					joinThread.start();
				}else{
					ToastHelper.show(context, context.getString(R.string.hint_no_network));
				}
				break;
			case R.id.btn_join_normal_action: 
				resultLayout.setVisibility(View.GONE);
				loadingLayout.setVisibility(View.GONE);
				progressLayout.setVisibility(View.GONE);
				// The action depends on the button's visible text, so any code that sets this text
				// must use exactly these string resources.
				String title = actionButton.getText().toString();
				// Entering requires selectedRoom to be set, otherwise getJid() throws.
				if(title.equals(context.getString(R.string.ttl_enter_room))){
					//进入房间
					Intent roomIntent = new Intent();
					roomIntent.setClass(context, RoomChatActivity.class);
					roomIntent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
					roomIntent.putExtra(AppConfig.EXTRA_ROOM_JID , selectedRoom.getJid());
					roomIntent.putExtra(AppConfig.EXTRA_ROOM_SUBJECT , selectedRoom.getSubject());
					startActivity(roomIntent);
					finish();
				}else{
					// While the label reads as waiting, a request is already pending, so further
					// clicks are ignored to avoid duplicate requests.
					if(!actionButton.getText().toString().equals(context.getString(R.string.ttl_join_waiting))){
						if(ConnectionUtil.isNetworkAvailable(context)){
							Thread joinThread = new Thread(new JoinRequestTask(this));
							joinThread.start();
						}else{
							ToastHelper.show(context, context.getString(R.string.hint_no_network));
						}
					}
				}
				break;
		}
	}
	
	/**
	 * Switches to the enter label only for the room currently selected. selectedRoom must be
	 * non-null.
	 */
	final void updateActionButton(String roomJid){
		if(selectedRoom.getJid().equals(roomJid)){
			actionButton.setText(context.getString(R.string.ttl_enter_room));
		}
	}
	
	/**
	 * The id is sent as its decimal text, for example 1024 becomes "1024".
	 */
	public final String getRoomFromSearch(int id){
		String result = ConnectionUtil.searchRoom(context, String.valueOf(id));
		LogUtil.log(TAG, "****getRoomFromSearch result="+result);
		return result;
	}
	
	@Override
    public void onBackPressed() {
        // Back leads to the room list the same way the back button does.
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
		// Pairs with the registration in onResume. Unregistering a receiver that was never
		// registered throws.
		unregisterReceiver(joinRefreshReceiver); 
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.android.ACTION_JOIN_REFRESH");
		// The receiver is registered only while the screen is resumed.
		registerReceiver(joinRefreshReceiver, filter);
	}
}
