/*
 * Shows one diary entry in editable title and body fields, filled from the id, title, body and
 * time extras that DiaryDetailActivity sends. The actions are back, copy and delete. Copy asks for
 * confirmation and then passes the body field's current text to AppHelper.copyText. Delete uses
 * the same confirm-then-delete dialog as the detail screen: it removes the row by id and finishes.
 * Text sizes and skin backgrounds are re-read from SettingsHelper on every resume.
 */
package com.calnonor.qlauncher.subactivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.calnonor.qlauncher.R;
import com.calnonor.qlauncher.database.LauncherProvider;

public class DiaryUpdateActivity extends Activity{
	Context context;
	LinearLayout globalContainer;
	RelativeLayout childContainer;
	ImageButton backButton;
	RelativeLayout operateContainer;
	TextView operateText;
	EditText titleEdit;
	EditText bodyEdit;
	private ImageButton copyButton;
	private ImageButton returnButton,deleteButton;
	private TextView timeView;
	/**
	 * From the "id" extra, or 0 if absent; used only to build the delete URI.
	 */
	int diaryId;
	/**
	 * Intent values used for the initial field contents; later edits live only in the EditTexts.
	 */
	private String titleText,bodyText,timeText;

	/**
	 * Same flow as the detail screen's dialog, except that all four texts use the header size.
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
		TextView titleView = (TextView) window.findViewById(R.id.timer_id);
		TextView messageView = (TextView) window.findViewById(R.id.dialog_message_tv);
		TextView okView = (TextView) window.findViewById(R.id.dialog_ok_tv);
		TextView cancelView = (TextView) window.findViewById(R.id.dialog_cancel_tv);
		titleView.setText(getResources().getString(R.string.note_del_confirm_title));
		messageView.setText(getResources().getString(R.string.note_del_confirm));
		okView.setText(getResources().getString(R.string.confirm_ok));
		cancelView.setText(getResources().getString(R.string.confirm_no));
		titleView.setTextSize(SettingsHelper.getHeaderTextSize(context));
		messageView.setTextSize(SettingsHelper.getHeaderTextSize(context));
		okView.setTextSize(SettingsHelper.getHeaderTextSize(context));
		cancelView.setTextSize(SettingsHelper.getHeaderTextSize(context));
		((RelativeLayout) window.findViewById(R.id.dialog_ok_container)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Cursor cursor = null;
				try {
					cursor = context.getContentResolver().query(LauncherProvider.DIARY_CONTENT_URI, null,"_id=" + diaryId, null , null);
					// Id 7 deletes the diary URI with "7" appended. Dismiss and finish run only if
					// nothing before them throws.
					context.getContentResolver().delete(Uri.withAppendedPath(LauncherProvider.DIARY_CONTENT_URI,""+diaryId), null, null);
					dialog.dismiss();
					DiaryUpdateActivity.this.finish();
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
		setContentView(R.layout.diary_update);
		context = this;
		Intent intent = getIntent();
        diaryId = intent.getIntExtra ("id", 0);
        titleText = intent.getStringExtra ("title");
        bodyText = intent.getStringExtra ("body");
        timeText = intent.getStringExtra ("time");
        titleEdit = (EditText) findViewById (R.id.title_edit_content);
        bodyEdit = (EditText) findViewById (R.id.body_edit_content);
        copyButton = (ImageButton)findViewById (R.id.viewtext_copy_button);
        returnButton = (ImageButton)findViewById (R.id.subactivity_back_btn);
        deleteButton = (ImageButton)findViewById (R.id.viewtext_delete_button);
        // The delete button and the time label are made visible explicitly, whatever their
        // visibility is in the layout.
        deleteButton.setVisibility(View.VISIBLE);
        // The time is shown in the header view with id timer_id.
        timeView = (TextView)findViewById (R.id.timer_id);
        timeView.setVisibility(View.VISIBLE);
        globalContainer = (LinearLayout)findViewById(R.id.global_container);
		childContainer = (RelativeLayout)findViewById(R.id.child_container);
		
        titleEdit.setText(titleText);
        bodyEdit.setText(bodyText);
        timeView.setText(timeText);
        
        backButton = (ImageButton)findViewById (R.id.subactivity_back_btn);
        backButton.setOnClickListener(new View.OnClickListener() {
  			public void onClick(View view) {
  				finish();
  			}});
        copyButton.setOnClickListener(this.clickListener);
        // returnButton and backButton are the same view, so this replaces the anonymous listener
        // set above; either way the click finishes.
        returnButton.setOnClickListener(this.clickListener);
        deleteButton.setOnClickListener(this.clickListener);
        operateContainer = (RelativeLayout)findViewById (R.id.child_operate_container);
        operateText = (TextView)findViewById (R.id.child_operate_tv);
        operateContainer.setOnClickListener(clickListener);
	}
	
	public View.OnClickListener clickListener = new View.OnClickListener() {
		
		public void onClick(View view) {
			switch(view.getId()){
			case R.id.subactivity_back_btn:
			case R.id.child_operate_container:
				finish();
				break;
			// Copies the body field's current text, including unsaved edits, but only after
			// confirmation. The negative button does nothing beyond closing the dialog.
			case R.id.viewtext_copy_button:
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
			    builder.setTitle(R.string.note_edited_confirm_title);
				builder.setIcon(android.R.drawable.ic_dialog_alert);
				builder.setMessage(R.string.note_edited_confirm);
				builder.setPositiveButton(R.string.confirm_ok,new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {      
			          AppHelper.copyText(context, bodyEdit.getText().toString());
		              AppHelper.notifyEvent(context, R.string.note_copied);
					}});
				builder.setNegativeButton(R.string.confirm_cancel,new DialogInterface.OnClickListener() {      
					public void onClick(DialogInterface dialog, int id) {      
					}});
				AlertDialog dialog = builder.show();
				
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
		
		// The time label uses the small size, the title and body fields use their own settings,
		// and the operate label uses the header size. skinIndex must index all three background
		// arrays.
		float textsize = SettingsHelper.getSmallTextSize(context);
		timeView.setTextSize(textsize);
		titleEdit.setTextSize(SettingsHelper.getTitleTextSize(context));
		bodyEdit.setTextSize(SettingsHelper.getBodyTextSize(context));
		operateText.setTextSize(SettingsHelper.getHeaderTextSize(context));
		

		int skinIndex = SettingsHelper.getSkinIndex(context);
		childContainer.setBackgroundResource(SettingsHelper.childBackgrounds[skinIndex]);
		globalContainer.setBackgroundResource(SettingsHelper.globalBackgrounds[skinIndex]);


		operateContainer.setBackgroundResource(SettingsHelper.operateBackgrounds[skinIndex]);
	}
}
