/*
 * Shows one diary entry read-only, using the id, title, body and time extras from the launching
 * intent, and offers back, edit and delete. The displayed text comes from those extras rather than
 * from the provider, and the edit button passes that shown text on to DiaryUpdateActivity. Delete
 * first opens a confirmation dialog, then removes the row by appending the id to the diary content
 * URI, and finishes. Each onResume reapplies text sizes and skin backgrounds, so settings changed
 * elsewhere show up when the user returns.
 */
package com.calnonor.qlauncher.subactivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.calnonor.qlauncher.R;
import com.calnonor.qlauncher.database.LauncherProvider;

public class DiaryDetailActivity extends Activity{
	Context context;
	/**
	 * Row id taken from the "id" extra, or 0 when the extra is absent; it builds the delete URI
	 * and is forwarded to the editor.
	 */
	int diaryId;
	LinearLayout globalContainer;
	RelativeLayout childContainer;
	RelativeLayout operateContainer;

	TextView operateText;
	TextView titleView,bodyView,timeView;
	private ImageButton editButton, backButton, deleteButton;

	/**
	 * Builds and shows the confirmation dialog. Its child views are found through the dialog's
	 * window after setContentView, not through the activity, so the ids below must exist in
	 * diary_delete_dialog.
	 */
	private void showDeleteDialog() {
		final AlertDialog dialog = new AlertDialog.Builder(context).create();
		dialog.setView(LayoutInflater.from(context).inflate(R.layout.diary_delete_dialog, null));
		dialog.show();
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		// the shown dialog gets the custom layout as its whole content
		Window window = dialog.getWindow();
		window.setContentView(R.layout.diary_delete_dialog);
		TextView titleText = (TextView) window.findViewById(R.id.timer_id);
		TextView messageText = (TextView) window.findViewById(R.id.dialog_message_tv);
		TextView okText = (TextView) window.findViewById(R.id.dialog_ok_tv);
		TextView cancelText = (TextView) window.findViewById(R.id.dialog_cancel_tv);
		titleText.setText(getResources().getString(R.string.note_del_confirm_title));
		messageText.setText(getResources().getString(R.string.note_del_confirm));
		okText.setText(getResources().getString(R.string.confirm_ok));
		cancelText.setText(getResources().getString(R.string.confirm_no));
		// The dialog title uses the title-size setting and the other three texts use the body
		// size, read from SettingsHelper when the dialog opens.
		titleText.setTextSize(SettingsHelper.getTitleTextSize(context));
		messageText.setTextSize(SettingsHelper.getBodyTextSize(context));
		okText.setTextSize(SettingsHelper.getBodyTextSize(context));
		cancelText.setTextSize(SettingsHelper.getBodyTextSize(context));
		((RelativeLayout) window.findViewById(R.id.dialog_ok_container)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Cursor cursor = null;
				try {
					cursor = context.getContentResolver().query(LauncherProvider.DIARY_CONTENT_URI, null,"_id=" + diaryId, null , null);
					// The URI is the diary content URI with the id as its last path segment, e.g.
					// id 7 gives ".../7". Dismiss and finish run only if the delete call returns
					// without throwing.
					context.getContentResolver().delete(Uri.withAppendedPath(LauncherProvider.DIARY_CONTENT_URI,""+diaryId), null, null);
					dialog.dismiss();
					DiaryDetailActivity.this.finish();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (cursor != null)
						cursor.close();
				}
			}
		});
		((RelativeLayout) window.findViewById(R.id.dialog_cancel_container)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppHelper.init();
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.diary_content_layout);
		context = this;
		globalContainer = (LinearLayout)findViewById(R.id.global_container);
		childContainer = (RelativeLayout)findViewById(R.id.child_container);
		
        Intent intent = getIntent();
        diaryId = intent.getIntExtra ("id", 0);
        String title = intent.getStringExtra ("title");
        String body = intent.getStringExtra("body");
        String time = intent.getStringExtra("time");
        
        titleView = (TextView) findViewById (R.id.title_content);
        bodyView = (TextView) findViewById (R.id.body_content);
        timeView = (TextView) findViewById (R.id.time_content);
        editButton = (ImageButton)findViewById (R.id.viewtext_edit_button);
        editButton.setOnClickListener(clickListener);
        deleteButton = (ImageButton)findViewById (R.id.viewtext_delete_button);
        deleteButton.setOnClickListener(clickListener);
        backButton = (ImageButton)findViewById (R.id.subactivity_back_btn);
        backButton.setOnClickListener(clickListener);
                
        titleView.setText(title);
        bodyView.setText(body);
        timeView.setText(time);
        
        operateContainer = (RelativeLayout)findViewById (R.id.child_operate_container);
        operateText = (TextView)findViewById (R.id.child_operate_tv);
        operateContainer.setOnClickListener(clickListener);
        // The operate bar starts hidden here, so its click handling only takes effect if the bar
        // is later made visible.
        operateContainer.setVisibility(View.GONE);
	}
	
	/**
	 * One listener serves back, the operate bar, edit and delete, and branches on the clicked
	 * view's id. Back and the operate bar both just finish.
	 */
	public View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View view) {
			switch(view.getId()){
			case R.id.subactivity_back_btn:
			case R.id.child_operate_container:
				finish();
			break;
			case R.id.viewtext_edit_button:{
				// The editor receives the text currently shown, which is the text this activity
				// got in its own intent.
				Intent intent0 = new Intent(context, DiaryUpdateActivity.class);
				intent0.putExtra("id", diaryId);
				intent0.putExtra("title", titleView.getText().toString());		
				intent0.putExtra("body", bodyView.getText().toString());
				intent0.putExtra("time", timeView.getText().toString());
				startActivity(intent0);
			}
			break;
			case R.id.viewtext_delete_button:
				showDeleteDialog();
			break;
			}
		}};
	
	
	@Override
	protected void onPause() {
		super.onPause();
		
		MobclickAgent.onPause(this);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		
		// Sizes and skin are set on resume rather than in onCreate so they follow settings changed
		// while this screen was in the background. skinIndex must be a valid index into all three
		// SettingsHelper background arrays.
		titleView.setTextSize(SettingsHelper.getTitleTextSize(context));
		bodyView.setTextSize(SettingsHelper.getBodyTextSize(context));
		timeView.setTextSize(SettingsHelper.getSmallTextSize(context));
		operateText.setTextSize(SettingsHelper.getSmallTextSize(context));
		
		int skinIndex = SettingsHelper.getSkinIndex(context);
		childContainer.setBackgroundResource(SettingsHelper.childBackgrounds[skinIndex]);
		this.globalContainer.setBackgroundResource(SettingsHelper.globalBackgrounds[skinIndex]);
		operateContainer.setBackgroundResource(SettingsHelper.operateBackgrounds[skinIndex]);
	}
}
