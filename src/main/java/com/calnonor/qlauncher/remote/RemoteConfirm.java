/*
 * Asks the user to accept or refuse a remote request from the member named in the launching
 * intent. onCreate themes the window and header, sizes every text to the title text size and
 * builds the message from two resource strings around the username. Each button carries the
 * intent's sender id into a listener that broadcasts the answer and closes the screen.
 */
package com.calnonor.qlauncher.remote;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.calnonor.qlauncher.R;
import com.calnonor.qlauncher.subactivity.ThemeUtils;
import com.calnonor.qlauncher.subactivity.ThemeResources;

public class RemoteConfirm extends Activity {
	String TAG = "RemoteConfirm";
	Context context;

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_remote_confirm);
		
		context = this;
		// Window setup comes before the views are themed, and the header background is indexed by
		// the current theme.
		ThemeUtils.setupWindow(context, getWindow());
		LinearLayout headerLayout = (LinearLayout) findViewById(R.id.header_layout);
		int themeIndex = ThemeUtils.getThemeIndex(context);
		headerLayout.setBackgroundResource(ThemeResources.panelBackgrounds[themeIndex]);
		TextView titleTextView = (TextView) findViewById(R.id.view_title);
		TextView textView = (TextView) findViewById(R.id.remote_confirm_message);
		// In this layout the accept button uses the id back_button.
		Button okButton = (Button) findViewById(R.id.back_button);
		Button cancelButton = (Button) findViewById(R.id.cancel_button);
		titleTextView.setTextSize(ThemeUtils.getTitleTextSize(context));
		textView.setTextSize(ThemeUtils.getTitleTextSize(context));
		okButton.setTextSize(ThemeUtils.getTitleTextSize(context));
		cancelButton.setTextSize(ThemeUtils.getTitleTextSize(context));
		
		titleTextView.setText(context.getString(R.string.remote_confirm_title));
		// If the extra is missing, Java string concatenation inserts the text "null" into the
		// message.
		String username = getIntent().getStringExtra(RemoteMember.EXTRA_USERNAME);
		String messageString = context.getString(R.string.remote_confirm_message_1) 
								+ username
								+ context.getString(R.string.remote_confirm_message_2);
		// The sender id is handed to both listeners so that either answer names who asked.
		String sender = getIntent().getStringExtra(RemoteMember.EXTRA_SENDER);
		textView.setText("" + messageString);
		okButton.setText(context.getString(R.string.remote_confirm_ok));
		cancelButton.setText(context.getString(R.string.remote_confirm_cancel));
		okButton.setOnClickListener(new ConfirmOkClickListener(this, sender));
		cancelButton.setOnClickListener(new ConfirmCancelClickListener(this, sender));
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

	/** Accepts the request of sender: tells the app (ACTION_QUEST with EXTRA_STATE true) and closes. */
	static class ConfirmOkClickListener implements View.OnClickListener {
		/**
		 * Strong reference; the listener lives only as long as the button it is attached to.
		 */
		private final RemoteConfirm mActivity;
		private final String mSender;

		ConfirmOkClickListener(RemoteConfirm activity, String sender) {
			mActivity = activity;
			mSender = sender;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(RemoteMember.ACTION_QUEST);
			intent.putExtra(RemoteMember.EXTRA_SENDER, mSender);
			// EXTRA_STATE true marks this ACTION_QUEST broadcast as an acceptance.
			intent.putExtra(RemoteMember.EXTRA_STATE, true);
			mActivity.sendBroadcast(intent);
			// Closes the screen right after broadcasting; the answer is not waited on.
			mActivity.finish();
		}
	}

	/** Refuses the request of sender (ACTION_REFUSE) and closes. */
	static class ConfirmCancelClickListener implements View.OnClickListener {
		private final RemoteConfirm mActivity;
		private final String mSender;

		ConfirmCancelClickListener(RemoteConfirm activity, String sender) {
			mActivity = activity;
			mSender = sender;
		}

		@Override
		public void onClick(View v) {
			// The refusal carries only the sender; RemoteService receives ACTION_REFUSE and hands
			// it to RemoteMember.refuseListener.
			Intent intent = new Intent(RemoteMember.ACTION_REFUSE);
			intent.putExtra(RemoteMember.EXTRA_SENDER, mSender);
			mActivity.sendBroadcast(intent);
			mActivity.finish();
		}
	}
}
