/*
 * A form for a new bookmark. The confirm button checks and completes the address, adds a
 * BookmarkItem to ThemeUtils.customBookmarks, saves it, and returns RESULT_OK with the URL so that
 * BookMarkMain reloads its list. The back button finishes without setting a result, which
 * BookMarkMain treats as cancelled.
 */
package com.calnonor.qlauncher.subactivity;

import android.view.View;
import android.content.Intent;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.calnonor.qlauncher.R;

public class BookmarkCreateActivity extends Activity{

	TextView titleView;
	TextView hintView;
	EditText titleInput;
	
	TextView urlLabel;
	EditText urlInput;
	
	RelativeLayout contentLayout;
	ImageButton backButton;
	ImageButton confirmButton;
	
	Context context;
	LinearLayout rootLayout;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppInitializer2.initialize();
		context =this;
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_bookmark_create);
		backButton = (ImageButton)findViewById(R.id.back_button);
		backButton.setOnClickListener(new BookmarkCreateBackClickListener(this));
		contentLayout = (RelativeLayout)findViewById(R.id.body_layout);
		titleInput = (EditText)findViewById(R.id.bookmark_title_edit_text);
		urlInput = (EditText)findViewById(R.id.bookmark_address_edit_text);
		titleView = (TextView)findViewById(R.id.title_view);
		hintView = (TextView)findViewById(R.id.hint_text_view);
		urlLabel = (TextView)findViewById(R.id.bookmark_address_label_text_view);
		confirmButton = (ImageButton)findViewById(R.id.confirm_button);
		confirmButton.setOnClickListener(new BookmarkConfirmClickListener(this));
		rootLayout = (LinearLayout)findViewById(R.id.uninstall_root_layout);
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
	  // Text sizes and backgrounds are applied on every resume, so a changed size or theme index
	  // shows on return.
	  titleView.setTextSize(ThemeUtils.getLargeTextSize(context));
	  hintView.setTextSize(ThemeUtils.getSmallTextSize(context));
	  urlLabel.setTextSize(ThemeUtils.getSmallTextSize(context));
	  titleInput.setTextSize(ThemeUtils.getSmallTextSize(context));
	  urlInput.setTextSize(ThemeUtils.getSmallTextSize(context));
	  
	  int themeIndex = ThemeUtils.getThemeIndex(context);
	  contentLayout.setBackgroundResource(ThemeUtils.bodyBackgrounds[themeIndex]);
	  rootLayout.setBackgroundResource(ThemeUtils.rootBackgrounds[themeIndex]);
	 }

	/** Saves the bookmark when it has an address, and returns RESULT_OK. */
	static final class BookmarkConfirmClickListener implements View.OnClickListener {
		private final BookmarkCreateActivity activity;

		BookmarkConfirmClickListener(BookmarkCreateActivity activity) {
			this.activity = activity;
		}

		public void onClick(View v) {
			// Trimmed, so input of only spaces counts as empty.
			String url = activity.urlInput.getText().toString().trim();
			if (url.length() == 0 || url.equals("http://")) {
				ToastUtils.show(activity.context, activity.getString(R.string.ruyi_bookmark_no_address));
				return;
			}
			if (!url.contains("://")) {
				url = "http://" + url;
			}
			String title = activity.titleInput.getText().toString().trim();
			BookmarkItem item = new BookmarkItem();
			// An empty title falls back to the full URL as the label.
			item.setLabel(title.length() != 0 ? title : url);
			item.setUrl(url);
			// Added to the shared custom list before BookmarkItem.save is called, the same order
			// BookMarkMain uses when deleting.
			ThemeUtils.customBookmarks.add(item);
			BookmarkItem.save(activity.context);
			Intent data = new Intent();
			// BookMarkMain reloads only for RESULT_OK with a non-null data Intent, so this Intent
			// is needed even though its onActivityResult ignores the extra.
			data.putExtra("url", url);
			activity.setResult(RESULT_OK, data);
			activity.finish();
		}
	}

	static final class BookmarkCreateBackClickListener implements View.OnClickListener {
		private final BookmarkCreateActivity activity;

		BookmarkCreateBackClickListener(BookmarkCreateActivity activity) {
			this.activity = activity;
		}

		public void onClick(View v) {
			activity.finish();
		}
	}
}
