/*
 * Shows one list made of installed browsers, custom bookmarks, default bookmarks and a final
 * add-new row, and opens whichever row is tapped. loadBookmarks rebuilds the shared bookmarks list
 * in place on each onResume and after a successful result from BookmarkCreateActivity; the adapter
 * is built only once, over that same list object. A long press on a custom bookmark opens an
 * options dialog, whose delete button opens a confirm dialog. Confirming removes the item from
 * ThemeUtils.customBookmarks, saves through BookmarkItem.save and reloads. List positions index
 * bookmarks directly, so a position stays valid only until the next reload.
 */
package com.calnonor.qlauncher.subactivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.calnonor.qlauncher.R;

import java.util.ArrayList;
import java.util.List;

public class BookMarkMain extends Activity {

	private RelativeLayout bottomLayout;
	private LinearLayout topLayout;
	private ListView listView = null;

	String title;
	String defaultUrl = "http://";

	private TextView emptyView = null;
	private ImageButton backButton;
	Context context;
	private TextView titleView;

	private String TAG = "BookMarkMain";

	private BookmarkAdapter adapter = null;
	/**
	 * Row data for the adapter; it must stay the same object, because loadBookmarks clears and
	 * refills it and only calls notifyDataSetChanged once the adapter exists.
	 */
	List bookmarks = new ArrayList();

	// Asks the user to confirm deleting the bookmark at the given position.
	static void showDeleteConfirmDialog(BookMarkMain main, int position, Context context) {
		AlertDialog dialog = new AlertDialog.Builder(main.context).create();
		dialog.setView(LayoutInflater.from(main.context).inflate(R.layout.dialog_confirm, null));
		// show() comes before window.setContentView so the custom layout replaces the content the
		// dialog installs when shown; the findViewById calls below then search that layout.
		dialog.show();
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		Window window = dialog.getWindow();
		window.setContentView(R.layout.dialog_confirm);
		TextView dialogTitle = (TextView) window.findViewById(R.id.title_view);
		TextView messageText = (TextView) window.findViewById(R.id.dialog_message_text);
		TextView cancelText = (TextView) window.findViewById(R.id.dialog_cancel_text);
		TextView confirmText = (TextView) window.findViewById(R.id.dialog_confirm_text);
		dialogTitle.setText(context.getString(R.string.bookmark_delete));
		// The prompt ends with the label of the bookmark at position plus a question mark; the
		// confirm listener gets the same position, so bookmarks must still be the list the long
		// press saw.
		messageText.setText(context.getString(R.string.bookmark_delete_prompt)
				+ ((BookmarkItem) main.bookmarks.get(position)).getLabel() + "?");
		cancelText.setText(main.getResources().getString(R.string.dialog_cancel));
		confirmText.setText(main.getResources().getString(R.string.dialog_ok));
		((RelativeLayout) window.findViewById(R.id.dialog_cancel_layout)).setOnClickListener(new DeleteCancelClickListener(main, dialog));
		((RelativeLayout) window.findViewById(R.id.dialog_confirm_layout)).setOnClickListener(new DeleteConfirmClickListener(main, dialog, position));
	}

	// Shows the options dialog for the bookmark at the given position.
	static void showBookmarkOptionsDialog(BookMarkMain main, Context context, int position) {
		AlertDialog dialog = new AlertDialog.Builder(context).create();
		dialog.setView(LayoutInflater.from(context).inflate(R.layout.dialog_single_button, null));
		dialog.show();
		dialog.setCanceledOnTouchOutside(true);
		Window window = dialog.getWindow();
		// Same show-then-setContentView order as the confirm dialog.
		window.setContentView(R.layout.dialog_single_button);
		ThemeUtils.applyDialogTheme(context, window);
		Button button = (Button) window.findViewById(R.id.dialog_button);
		((TextView) window.findViewById(R.id.title_view)).setTextSize(ThemeUtils.getLargeTextSize(context));
		button.setTextSize(ThemeUtils.getLargeTextSize(context));
		button.setText(context.getString(R.string.bookmark_delete));
		LinearLayout layout = (LinearLayout) window.findViewById(R.id.uninstall_root_layout);
		int themeIndex = ThemeUtils.getThemeIndex(context);
		// themeIndex is used directly as an index, so it must be within
		// ThemeResources.dialogBackgrounds.
		layout.setBackgroundResource(ThemeResources.dialogBackgrounds[themeIndex]);
		button.setOnClickListener(new BookmarkDeleteOptionClickListener(main, dialog, position, context));
	}

	/**
	 * Called on the main thread from onResume, onActivityResult and the delete confirm. Rows go in
	 * this order: browsers, custom bookmarks, default bookmarks, then the add-new row, and clicks
	 * tell them apart by type.
	 */
	final void loadBookmarks() {

		bookmarks.clear();

		// Any exception while querying, or while loading a label or icon, stops adding browsers
		// but keeps those already added, and the bookmarks below still load.
		try {
			final PackageManager pm = getPackageManager();
			// get a list of installed browsers.
			final Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
			// ACTION_MAIN with CATEGORY_BROWSABLE matches launchable browsable activities; only
			// those whose package name contains "browser" are kept.
			mainIntent.addCategory(Intent.CATEGORY_BROWSABLE);
			final List<ResolveInfo> apps = pm.queryIntentActivities(mainIntent,
					0);
			for (int i = 0; i < apps.size(); i++) {

				String packagename = apps.get(i).activityInfo.packageName;
				String classname = apps.get(i).activityInfo.name;
				String label = apps.get(i).activityInfo.loadLabel(
						getPackageManager()).toString();
				if (packagename.contains("browser")) {
					BookmarkItem item = new BookmarkItem();
					item.setType(BookmarkItem.TYPE_BROWSER);
					item.setLabel(label);
					item.setClassName(classname);
					item.setPackageName(packagename);
					item.setIcon(apps.get(i).activityInfo.loadIcon(getPackageManager()));
					bookmarks.add(item);
				}
			}
		} catch (Exception e) {
		}
		if (ThemeUtils.customBookmarks == null
				|| ThemeUtils.customBookmarks.size() == 0) {
			// Runs when the custom list is null or empty; the loop below reads
			// ThemeUtils.customBookmarks, which must be non-null by then.
			DeviceInfo.loadDefaults();
		}
		for (int i = 0; i < ThemeUtils.customBookmarks.size(); i++) {
			bookmarks.add((BookmarkItem) ThemeUtils.customBookmarks.get(i));
		}
		for (int i = 0; i < ThemeUtils.defaultBookmarks.size(); i++) {
			bookmarks.add((BookmarkItem) ThemeUtils.defaultBookmarks.get(i));
		}
		// The add-new row carries only a type and a label; the click listener recognises it by
		// TYPE_ADD_NEW.
		BookmarkItem item = new BookmarkItem();
		item.setType(BookmarkItem.TYPE_ADD_NEW);
		item.setLabel(getResources().getString(R.string.bookmarks_add_new));
		bookmarks.add(item);

		if (bookmarks.size() > 0) {
			listView.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);

			// notifyDataSetChanged is enough after the first load, because the adapter holds this
			// same bookmarks list.
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			} else {
				adapter = new BookmarkAdapter(this, bookmarks);
				listView.setAdapter(adapter);
			}
		} else {
			emptyView.setText(getResources().getString(
					R.string.bookmark_list_empty));
			listView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Should do nothing if we are cancelled
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		// A null data Intent also skips the reload; BookmarkCreateActivity sets one, carrying the
		// url, whenever it saves.
		if (data == null) {
			return;
		}
		// Request code 0 is the one used when the add-new row starts BookmarkCreateActivity.
		switch (requestCode) {
		case 0:
			loadBookmarks();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppInitializer2.initialize();
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		this.setContentView(R.layout.activity_bookmark_main);
		this.context = this;

		topLayout = (LinearLayout)findViewById(R.id.uninstall_root_layout);
		
		AppInitializer.init(this.getApplicationContext());
		listView = (ListView) findViewById(R.id.list_bookmarks);
		emptyView = (TextView) findViewById(R.id.empty_text);
		listView.setOnItemClickListener(new BookmarkItemClickListener(this));
		listView.setOnItemLongClickListener(new BookmarkItemLongClickListener(this));

		bottomLayout = (RelativeLayout)this.findViewById(R.id.body_layout);
		titleView = (TextView)this.findViewById(R.id.bookmark_title_view);
		backButton = (ImageButton) findViewById(R.id.back_button);
		backButton.setOnClickListener(new BookmarkBackClickListener(this));
		AppInitializer2.applyWindowFlags(context, 12);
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
	  titleView.setTextSize(ThemeUtils.getLargeTextSize(context));
	  int themeIndex = ThemeUtils.getThemeIndex(context);
	  bottomLayout.setBackgroundResource(ThemeUtils.bodyBackgrounds[themeIndex]);
	  topLayout.setBackgroundResource(ThemeUtils.rootBackgrounds[themeIndex]);
	  // Reloading on every resume also picks up bookmarks saved while another screen was on top.
	  loadBookmarks();
	 }


	/** Rows of the bookmark list: icon and label. */
	static final class BookmarkAdapter extends android.widget.ArrayAdapter<Object> {
		BookmarkAdapter(BookMarkMain main, List list) {
			super(main, R.layout.ruyi_app_row, R.id.ruyi_app_row_label, list);
		}

		@Override
		public View getView(int position, View convertView, android.view.ViewGroup parent) {
			View view = super.getView(position, convertView, parent);
			// A bookmark without a label shows its URL as the row text.
			BookmarkItem item = (BookmarkItem) getItem(position);
			((TextView) view.findViewById(R.id.ruyi_app_row_label)).setText(item.getLabel() != null ? item.getLabel() : item.getUrl());
			((android.widget.ImageView) view.findViewById(R.id.ruyi_app_row_icon)).setImageDrawable(item.getIcon());
			return view;
		}
	}

	/** A browser opens, a bookmark opens its page, the last row adds a bookmark. */
	static final class BookmarkItemClickListener implements android.widget.AdapterView.OnItemClickListener {
		private final BookMarkMain main;

		BookmarkItemClickListener(BookMarkMain main) {
			this.main = main;
		}

		public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
			// Reads main.bookmarks, the list the adapter shows, so position matches the tapped
			// row.
			BookmarkItem item = (BookmarkItem) main.bookmarks.get(position);
			if (item.getType() == BookmarkItem.TYPE_ADD_NEW) {
				// Request code 0 is what onActivityResult checks before reloading.
				main.startActivityForResult(new Intent(main, BookmarkCreateActivity.class), 0);
			} else if (item.getType() == BookmarkItem.TYPE_BROWSER) {
				Intent intent = new Intent(Intent.ACTION_MAIN);
				// Launches the exact browser activity found in loadBookmarks, by package and class
				// name.
				intent.setClassName(item.getPackageName(), item.getClassName());
				AppInitializer2.start(main, intent);
			} else {
				// Any other type is treated as a web bookmark and opened by its URL with
				// ACTION_VIEW.
				AppInitializer2.start(main, new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(item.getUrl())));
			}
		}
	}

	/** A long press on a saved bookmark offers to delete it. */
	static final class BookmarkItemLongClickListener implements android.widget.AdapterView.OnItemLongClickListener {
		private final BookMarkMain main;

		BookmarkItemLongClickListener(BookMarkMain main) {
			this.main = main;
		}

		public boolean onItemLongClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
			// Only items found in ThemeUtils.customBookmarks can be deleted; browsers, defaults
			// and the add-new row return false, so the long press is not consumed.
			if (ThemeUtils.customBookmarks.contains(main.bookmarks.get(position))) {
				showBookmarkOptionsDialog(main, main.context, position);
				return true;
			}
			return false;
		}
	}

	static final class BookmarkDeleteOptionClickListener implements View.OnClickListener {
		private final BookMarkMain main;
		private final AlertDialog dialog;
		private final int position;
		private final Context context;

		BookmarkDeleteOptionClickListener(BookMarkMain main, AlertDialog dialog, int position, Context context) {
			this.main = main;
			this.dialog = dialog;
			this.position = position;
			this.context = context;
		}

		public void onClick(View v) {
			// Dismisses the options dialog before the confirm dialog opens, so only one dialog is
			// on screen.
			dialog.dismiss();
			showDeleteConfirmDialog(main, position, context);
		}
	}

	static final class DeleteConfirmClickListener implements View.OnClickListener {
		private final BookMarkMain main;
		private final AlertDialog dialog;
		private final int position;

		DeleteConfirmClickListener(BookMarkMain main, AlertDialog dialog, int position) {
			this.main = main;
			this.dialog = dialog;
			this.position = position;
		}

		public void onClick(View v) {
			dialog.dismiss();
			// Removes by object from the custom list, then saves and rebuilds bookmarks so that
			// positions match the rows again.
			ThemeUtils.customBookmarks.remove(main.bookmarks.get(position));
			BookmarkItem.save(main.context);
			main.loadBookmarks();
		}
	}

	static final class DeleteCancelClickListener implements View.OnClickListener {
		private final AlertDialog dialog;

		DeleteCancelClickListener(BookMarkMain main, AlertDialog dialog) {
			this.dialog = dialog;
		}

		public void onClick(View v) {
			dialog.dismiss();
		}
	}

	static final class BookmarkBackClickListener implements View.OnClickListener {
		private final BookMarkMain main;

		BookmarkBackClickListener(BookMarkMain main) {
			this.main = main;
		}

		public void onClick(View v) {
			main.finish();
		}
	}
}
