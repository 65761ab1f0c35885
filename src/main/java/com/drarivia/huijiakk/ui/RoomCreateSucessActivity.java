/*
 * Shows the screen after a room is created, offering to open the new room or to return to the room
 * list. The room id and subject that RoomCreateActivity put in the starting intent are passed on
 * unchanged to RoomChatActivity. The title back button, the second item and hardware back all go
 * to RoomListActivity with CLEAR_TOP and finish this screen.
 */
package com.drarivia.huijiakk.ui;

import android.view.View;
import com.drarivia.huijiakk.service.AppConfig;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.calnonor.qlauncher.R;
import com.calnonor.qlauncher.subactivity.ThemeUtils;

public class RoomCreateSucessActivity extends Activity {

	RelativeLayout itemLayout1;

	RelativeLayout itemLayout2;

	ImageButton backButton;

	/**
	 * Set to the activity itself in onCreate; onBackPressed uses it as the source of its intent.
	 */
	Context activityContext;

	@Override
	public void onBackPressed() {
		// Default back handling runs first, then RoomListActivity is started with CLEAR_TOP, so
		// the room list already on the stack comes forward and this screen finishes.
		super.onBackPressed();
		Intent backAction = new Intent();
		backAction.setClass(activityContext,
				RoomListActivity.class);
		backAction.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(backAction);
		this.finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_room_create_success);

		this.activityContext = RoomCreateSucessActivity.this;

		RelativeLayout titleCity = (RelativeLayout) findViewById(R.id.title_city);
		int currentTheme = ThemeUtils.getTitleTheme(activityContext);
		// The theme index selects the title background from ThemeUtils.titleBackgrounds.
		titleCity.setBackgroundResource(ThemeUtils.titleBackgrounds[currentTheme]);
		TextView titleText = (TextView) findViewById(R.id.title_name);
		titleText.setText(R.string.room_create_success_title);
		titleText.setTextSize(ThemeUtils.getTextSize(activityContext));
		backButton = (ImageButton) findViewById(R.id.title_back);
		backButton.setOnClickListener(new ReturnClickListener(
				this));

		itemLayout1 = (RelativeLayout) findViewById(R.id.item_layout1);
		itemLayout1.setOnClickListener(new OpenChatListener(
				this));

		itemLayout2 = (RelativeLayout) findViewById(R.id.item_layout2);
		itemLayout2.setOnClickListener(new BackClickListener2(
				this));

		// 设置主题
		TextView view1 = (TextView) findViewById(R.id.textView1);
		TextView view2 = (TextView) findViewById(R.id.textView2);
		TextView view3 = (TextView) findViewById(R.id.textView3);
		TextView view4 = (TextView) findViewById(R.id.textView4);

		// The first and third texts use the normal theme size, the second and fourth the small
		// size.
		view1.setTextSize(ThemeUtils.getTextSize(activityContext));
		view2.setTextSize(ThemeUtils.getSmallTextSize(activityContext));
		view3.setTextSize(ThemeUtils.getTextSize(activityContext));
		view4.setTextSize(ThemeUtils.getSmallTextSize(activityContext));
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

	/** Back to the room list. */
	static class ReturnClickListener implements View.OnClickListener {
		private final RoomCreateSucessActivity activity;

		ReturnClickListener(RoomCreateSucessActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.onBackPressed();
		}
	}

	/** Into the new room. */
	static class OpenChatListener implements View.OnClickListener {
		private final RoomCreateSucessActivity activity;

		OpenChatListener(RoomCreateSucessActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(activity, RoomChatActivity.class);
			// Both extras are copied from this screen's own intent; any extra the creating screen
			// did not set arrives in RoomChatActivity as null.
			intent.putExtra(AppConfig.EXTRA_ROOM_JID, activity.getIntent().getStringExtra(AppConfig.EXTRA_ROOM_JID));
			intent.putExtra(AppConfig.EXTRA_ROOM_SUBJECT, activity.getIntent().getStringExtra(AppConfig.EXTRA_ROOM_SUBJECT));
			activity.startActivity(intent);
			// Finishing removes the success screen, so back from the chat does not land here
			// again.
			activity.finish();
		}
	}

	/** The second choice: back to the room list. */
	static class BackClickListener2 implements View.OnClickListener {
		private final RoomCreateSucessActivity activity;

		BackClickListener2(RoomCreateSucessActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.onBackPressed();
		}
	}
}
