/*
 * Screen for writing a new diary entry with a title and a body, stored through the launcher's
 * content provider. The save button and the bottom bar share one listener that asks for
 * confirmation. On confirm, saveDiary inserts the entry stamped with today's date and the screen
 * closes. The back button asks before closing without saving. Both prompts use the same dialog
 * layout, each with its own text and listeners.
 */
package com.calnonor.qlauncher.subactivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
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

import java.text.SimpleDateFormat;

public class DiaryCreateActivity extends Activity {
	ImageButton backButton;
	private ImageButton saveButton;
	EditText titleEdit;
	EditText contentEdit;
	RelativeLayout bottomBar;
	TextView bottomText;
	TextView titleText;
	RelativeLayout titleBar;
	LinearLayout rootLayout;
	Context context;

	/**
	 * One listener instance serves both the save button and the bottom bar, so both open the same
	 * save prompt.
	 */
	public View.OnClickListener clickListener = new DiaryDefaultClickListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		AppInitializer2.init();

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_diary_create);

		context = this;

		rootLayout = (LinearLayout) findViewById(R.id.display);
		titleBar = (RelativeLayout) findViewById(R.id.titlebar);
		titleText = (TextView) findViewById(R.id.titletext);
		saveButton = (ImageButton) findViewById(R.id.save);
		titleEdit = (EditText) findViewById(R.id.title_edit);
		contentEdit = (EditText) findViewById(R.id.content_edit);

		// Hints only; both fields start empty.
		titleEdit.setHint(R.string.diary_edit_title);
		contentEdit.setHint(R.string.diary_edit_content);

		saveButton.setOnClickListener(clickListener);
		backButton = (ImageButton) findViewById(R.id.back);
		backButton.setOnClickListener(new DiaryBackClickListener(this));

		bottomBar = (RelativeLayout) findViewById(R.id.save_diary);
		bottomText = (TextView) findViewById(R.id.save_diary_text);

		bottomBar.setOnClickListener(clickListener);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Text size and backgrounds are reapplied on every resume, so a change of setting made
		// elsewhere shows on return.
		titleText.setTextSize(ThemeUtils.getTextSize(context));
		titleEdit.setTextSize(ThemeUtils.getTextSize(context));
		contentEdit.setTextSize(ThemeUtils.getTextSize(context));
		bottomText.setTextSize(ThemeUtils.getTextSize(context));

		int theme = ThemeUtils.getThemeIndex(context);
		titleBar.setBackgroundResource(ThemeUtils.titleBarBackgrounds[theme]);
		rootLayout.setBackgroundResource(ThemeUtils.contentBackgrounds[theme]);
		bottomBar.setBackgroundResource(ThemeUtils.bottomBarBackgrounds[theme]);
	}

	static void showExitConfirmDialog(DiaryCreateActivity activity) {
		// Exit prompt. Cancelling by the back key or a touch outside only closes the dialog and
		// keeps the editor open.
		AlertDialog dialog = new AlertDialog.Builder(activity.context).create();
		dialog.setView(LayoutInflater.from(activity.context).inflate(2130903124, null));
		dialog.show();
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		Window window = dialog.getWindow();
		window.setContentView(2130903124);
		TextView titleView = (TextView) window.findViewById(R.id.titletext);
		TextView messageView = (TextView) window.findViewById(2131165643);
		TextView negativeText = (TextView) window.findViewById(2131165649);
		TextView positiveText = (TextView) window.findViewById(2131165646);
		// Title and message show the same string.
		titleView.setText(activity.getResources().getString(2131493046));
		messageView.setText(activity.getResources().getString(2131493046));
		positiveText.setText(activity.getResources().getString(2131493049));
		negativeText.setText(activity.getResources().getString(2131493050));
		((RelativeLayout) window.findViewById(2131165647)).setOnClickListener(new DiaryExitPositiveClickListener(activity, dialog));
		((RelativeLayout) window.findViewById(2131165644)).setOnClickListener(new DiaryExitNegativeClickListener(activity, dialog));
	}

	/* 保存日记 */
	static void saveDiary(DiaryCreateActivity activity) {
		ContentValues values = new ContentValues();
		// Every plain space is removed from the title, not just the outer ones, so "My day" is
		// stored as "Myday". trim then strips other leading or trailing whitespace such as
		// newlines. The body is kept exactly as typed.
		values.put("title", activity.titleEdit.getText().toString().replaceAll(" ", "").trim());
		values.put("body", activity.contentEdit.getText().toString());
		// Only the date is stored, as a four-digit year, two-digit month and two-digit day joined
		// by dashes, with no time of day; it is formatted in the device's default time zone.
		values.put("time",
				new SimpleDateFormat("yyyy-MM-dd").format(Long.valueOf(System.currentTimeMillis())).toString());
		// A new row is inserted on every save; this screen never updates an existing entry.
		activity.context.getContentResolver().insert(LauncherProvider.diaryUri, values);
	}

	static void showSaveConfirmDialog(DiaryCreateActivity activity) {
		// Same dialog layout as the exit prompt, with the save string in both the title and the
		// message.
		AlertDialog dialog = new AlertDialog.Builder(activity.context).create();
		dialog.setView(LayoutInflater.from(activity.context).inflate(2130903124, null));
		dialog.show();
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		Window window = dialog.getWindow();
		window.setContentView(2130903124);
		TextView titleView = (TextView) window.findViewById(R.id.titletext);
		TextView messageView = (TextView) window.findViewById(2131165643);
		TextView negativeText = (TextView) window.findViewById(2131165649);
		TextView positiveText = (TextView) window.findViewById(2131165646);
		titleView.setText(activity.getResources().getString(2131493048));
		messageView.setText(activity.getResources().getString(2131493048));
		positiveText.setText(activity.getResources().getString(2131493049));
		negativeText.setText(activity.getResources().getString(2131493050));
		((RelativeLayout) window.findViewById(2131165647)).setOnClickListener(new DiarySavePositiveClickListener(activity, dialog));
		((RelativeLayout) window.findViewById(2131165644)).setOnClickListener(new DiarySaveNegativeClickListener(activity, dialog));
	}

	/** Save button and bottom bar: ask before saving. */
	static final class DiaryDefaultClickListener implements View.OnClickListener {
		private final DiaryCreateActivity activity;

		DiaryDefaultClickListener(DiaryCreateActivity activity) {
			this.activity = activity;
		}

		public void onClick(View v) {
			showSaveConfirmDialog(activity);
		}
	}

	static final class DiarySavePositiveClickListener implements View.OnClickListener {
		private final DiaryCreateActivity activity;
		private final AlertDialog dialog;

		DiarySavePositiveClickListener(DiaryCreateActivity activity, AlertDialog dialog) {
			this.activity = activity;
			this.dialog = dialog;
		}

		/**
		 * Dismisses the dialog before saving and finishing, so it is gone when the activity
		 * closes.
		 */
		public void onClick(View v) {
			dialog.dismiss();
			saveDiary(activity);
			activity.finish();
		}
	}

	static final class DiarySaveNegativeClickListener implements View.OnClickListener {
		private final AlertDialog dialog;

		DiarySaveNegativeClickListener(DiaryCreateActivity activity, AlertDialog dialog) {
			this.dialog = dialog;
		}

		/**
		 * Closes only the prompt; the typed text stays in the editor.
		 */
		public void onClick(View v) {
			dialog.dismiss();
		}
	}

	/** Back: ask before leaving without saving. */
	static final class DiaryBackClickListener implements View.OnClickListener {
		private final DiaryCreateActivity activity;

		DiaryBackClickListener(DiaryCreateActivity activity) {
			this.activity = activity;
		}

		public void onClick(View v) {
			showExitConfirmDialog(activity);
		}
	}

	static final class DiaryExitPositiveClickListener implements View.OnClickListener {
		private final DiaryCreateActivity activity;
		private final AlertDialog dialog;

		DiaryExitPositiveClickListener(DiaryCreateActivity activity, AlertDialog dialog) {
			this.activity = activity;
			this.dialog = dialog;
		}

		/**
		 * Closes without saving, so the typed title and body are discarded.
		 */
		public void onClick(View v) {
			dialog.dismiss();
			activity.finish();
		}
	}

	static final class DiaryExitNegativeClickListener implements View.OnClickListener {
		private final AlertDialog dialog;

		DiaryExitNegativeClickListener(DiaryCreateActivity activity, AlertDialog dialog) {
			this.dialog = dialog;
		}

		/**
		 * Closes only the prompt and returns to editing.
		 */
		public void onClick(View v) {
			dialog.dismiss();
		}
	}
}
