/*
 * Shows the launcher's gallery screen as a grid of album cells followed by a trailing add cell.
 * The albums come from the rows saved in LauncherProvider or, when there are none, from a scan of
 * the MediaStore image table. onResume starts a LoadImagesRunnable thread each time, and
 * loadAlbums fills the static shownItems list (falling back to loadImages) and signals the
 * MainHandler. showAlbums turns shownItems into the adapter and displayedItems, which the click
 * handlers index by grid position. A long press opens a rename/delete dialog whose listeners
 * change the folder on disk and the provider rows, then send updateAction to this package, where
 * updateReceiver listens for it.
 */
package com.calnonor.qlauncher.gallery;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarivia.huijiakk.ui.PreviewActivity;
import com.umeng.analytics.MobclickAgent;
import com.calnonor.qlauncher.R;
import com.calnonor.qlauncher.database.LauncherProvider;
import com.calnonor.qlauncher.subactivity.ThemeResources;
import com.calnonor.qlauncher.subactivity.ThemeUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GalleryMainActivity extends Activity implements
		View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	/**
	 * Albums currently shown; each loadAlbums call assigns a new list. It is static, so every
	 * instance shares it and it outlives the activity.
	 */
	static List shownItems = null;
	/**
	 * Every album found by the MediaStore scan, sorted by AlbumComparator; only loadImages fills
	 * it, and loadAlbums resets it.
	 */
	public static List allItems = null;
	/**
	 * Intent extra read in onCreate; the extra defaults to true, so the preview button is hidden
	 * only when the extra is present and false.
	 */
	public static String shareExtraKey = "tag_share";
	int count = 1;
	AlbumAdapter adapter = null;
	// The list the grid adapter was built from; grid positions index into it.
	List displayedItems = null;
	Cursor cursor = null;
	/**
	 * Receives load results from the background thread: message 0 once shownItems is filled, and
	 * message 3 when the MediaStore query throws or returns no cursor.
	 */
	Handler handler = new MainHandler(this);
	String currentPath;
	/**
	 * Action sent by the rename and delete listeners. onCreate registers updateReceiver for it as
	 * not exported, and the senders limit the broadcast to this package.
	 */
	public static String updateAction = "gallery_main_update";

	Context context;
	private TextView titleView;
	ProgressBar progressBar;
	TextView statusText;
	RelativeLayout loadingLayout;
	private RelativeLayout rootLayout;
	GridView gridView;

	// 返回和菜单button
	private ImageButton backButton;
	private ImageButton menuButton;
	private Button previewButton;

	/**
	 * Rebuilds the album list from the MediaStore. It groups all external images by album and
	 * builds one AlbumItem per non-empty group, using its first image as the cover. It then sorts
	 * the albums, copies at most the first three into shownItems, signals message 0 and saves
	 * those same albums through AlbumStore.
	 */
	final void loadImages() {
		// Both provider tables are emptied before the query, so they stay empty even if the
		// MediaStore query below fails.
		context.getContentResolver().delete(LauncherProvider.galleryCacheUri, null, null);

		context.getContentResolver().delete(LauncherProvider.galleryAlbumUri, null, null);

        try {
            cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    null, null, null, null);

            // A null cursor or a query exception sends message 3 and returns with shownItems still
            // empty, so message 0 is never sent.
            if (null == cursor) {
                handler.sendEmptyMessage(3);
                return;
            }
        } catch (Exception e) {
            if (null != cursor)
                cursor.close();
            handler.sendEmptyMessage(3);
            return;
        }
		// Each key becomes the album name; from each value list only its size and its first string
		// are used below.
		HashMap hashMap = AlbumGrouper.groupByAlbum(cursor);

		cursor.close();

		for (Map.Entry<String, LinkedList<String>> entry : (Set<Map.Entry<String, LinkedList<String>>>) hashMap
				.entrySet()) {
			Log.i("GalleryMainActivity", "key: " + entry.getKey());
			Log.i("GalleryMainActivity", "value: " + entry.getValue());
			LinkedList<String> value = entry.getValue();
			if (value != null && value.size() > 0) {
				AlbumInfo info = new AlbumInfo();
				info.albumName = entry.getKey();
				info.count = String.valueOf(value.size());

				// each entry is "imageId&path"
				String coverImageId = value.get(0).split("&")[0];
				info.coverImageId = coverImageId;
				// Splitting with a limit of 2 keeps any later '&' inside the path. For
				// "42&/sdcard/DCIM/Camera/a.jpg" the id is "42", the name is "a.jpg" and the album
				// path is "/sdcard/DCIM/Camera".
				String path = value.get(0).split("&", 2)[1];
				String name = path.substring(path.lastIndexOf("/") + 1);
				String albumPath = path.substring(0, path.lastIndexOf("/"));
				info.coverName = name;
				// Integer.valueOf throws on a non-numeric id; nothing here catches it, so it ends
				// the whole scan and reaches the catch in loadAlbums.
				info.thumbnail = MediaStore.Images.Thumbnails.getThumbnail(this.getContentResolver(),
						Integer.valueOf(coverImageId).intValue(),
						MediaStore.Images.Thumbnails.MICRO_KIND,
						new BitmapFactory.Options());
				info.path = albumPath;

				Log.d("yg00", "GalleryMainActivity---image_id=" + coverImageId);
				// The item stores the album's directory rather than the cover file, and
				// onItemClick and the rename and delete listeners treat that path as the folder.
				AlbumItem albumItem = new AlbumItem();
				albumItem.imageId = coverImageId;
				albumItem.path = albumPath;
				albumItem.thumbnail = MediaStore.Images.Thumbnails.getThumbnail(getContentResolver(),
						Integer.valueOf(coverImageId).intValue(),
						MediaStore.Images.Thumbnails.MICRO_KIND,
						new BitmapFactory.Options());
				albumItem.name = name;
				albumItem.count = String.valueOf(value.size());
				allItems.add(albumItem);
			}
		}

		AlbumComparator albumComparator = new AlbumComparator(this);
		// AlbumComparator receives this activity, and the order it produces decides which albums
		// make the first three.
		Collections.sort(allItems, albumComparator);

		// Both branches take the first min(3, size) albums: with 5 albums only indexes 0 to 2 are
		// copied and saved, and with 2 albums both are. Each copy decodes its thumbnail again
		// instead of reusing the one on the allItems entry.
		if (allItems.size() > 3) {
			for (int i = 0; i < 3; i++) {
				AlbumItem items = new AlbumItem();
				items.imageId = ((AlbumItem) allItems.get(i)).imageId;
				items.path = ((AlbumItem) allItems.get(i)).path;
				items.thumbnail = MediaStore.Images.Thumbnails.getThumbnail(getContentResolver(),
						Integer.valueOf(((AlbumItem) allItems.get(i)).imageId)
								.intValue(),
						MediaStore.Images.Thumbnails.MICRO_KIND,
						new BitmapFactory.Options());
				items.name = ((AlbumItem) allItems.get(i)).name;
				items.count = ((AlbumItem) allItems.get(i)).count;
				shownItems.add(items);
			}
			// The handler is signalled before the AlbumStore calls below, so those writes may
			// still be running when it handles message 0.
			handler.sendEmptyMessage(0);
			for (int i = 0; i < 3; i++) {
				AlbumStore.saveAlbum(context, ((AlbumItem) allItems.get(i)).path,
						((AlbumItem) allItems.get(i)).imageId,
						((AlbumItem) allItems.get(i)).name);
			}
		} else {
			int i;
			for (i = 0; i < allItems.size(); i++) {
				AlbumItem items = new AlbumItem();
				items.imageId = ((AlbumItem)allItems.get(i)).imageId;
				items.path = ((AlbumItem)allItems.get(i)).path;
				items.thumbnail = MediaStore.Images.Thumbnails.getThumbnail(getContentResolver(),
						Integer.valueOf(((AlbumItem) allItems.get(i)).imageId)
								.intValue(),
						MediaStore.Images.Thumbnails.MICRO_KIND,
						new BitmapFactory.Options());
				items.name = ((AlbumItem) allItems.get(i)).name;
				items.count = ((AlbumItem) allItems.get(i)).count;
				shownItems.add(items);
			}
			handler.sendEmptyMessage(0);
			for (i = 0; i < allItems.size(); i++) {
				AlbumStore.saveAlbum(context, ((AlbumItem) allItems.get(i)).path,
						((AlbumItem) allItems.get(i)).imageId,
						((AlbumItem) allItems.get(i)).name);
			}
		}
		if (null != cursor) {
			cursor.close();
		}
	}

	/**
	 * Appends the "add" entry and shows the album grid.
	 */
	static void showAlbums(GalleryMainActivity activity) {
		// The add cell is always appended last. Grid positions map directly to displayedItems
		// indexes in the click handlers.
		AlbumItem addItem = new AlbumItem();
		addItem.isAddItem = true;
		// items is the static shownItems itself, not a copy, so the add cell becomes part of that
		// shared list until loadAlbums assigns a new one.
		List items = shownItems;
		items.add(addItem);
		activity.displayedItems = items;
		activity.adapter = new AlbumAdapter(items, activity);
		activity.gridView.setVisibility(View.VISIBLE);
		// Hiding loadingLayout ends the loading state that onCreate made visible.
		activity.loadingLayout.setVisibility(View.GONE);
		activity.gridView.setAdapter(activity.adapter);
	}

	/**
	 * Loads the saved albums; falls back to scanning the media store when none are saved.
	 */
	static void loadAlbums(GalleryMainActivity activity) {
		Cursor cursor = null;
		// New lists are assigned rather than the old ones cleared, so a list an existing adapter
		// already holds keeps its old contents.
		shownItems = new ArrayList<>();
		shownItems.clear();
		allItems = new ArrayList<>();
		allItems.clear();
		try {
			cursor = activity.context.getContentResolver()
					.query(LauncherProvider.galleryAlbumUri, null, null, null, null);
			// Only a missing cursor or an empty saved table falls through to the MediaStore scan
			// in the else branch.
			if (cursor != null && cursor.moveToFirst()) {
				do {
					String path = cursor.getString(cursor.getColumnIndex("path"));
					String imageId = cursor.getString(cursor.getColumnIndex("id"));
					String name = cursor.getString(cursor.getColumnIndex("name"));
					Log.d("GalleryMainActivity",
							"GalleryMainActivity--path=" + path + "\nimage_id"
							+ imageId + "\nname=" + name);
					try {
						// Rows whose folder no longer exists are dropped, and an exception while
						// building a row, such as a non-numeric id, skips only that row. If every
						// row is dropped, message 0 is still sent with an empty list; the fallback
						// scan runs only when the table has no rows at all.
						if (new File(path).exists()) {
							AlbumItem item = new AlbumItem();
							item.imageId = imageId;
							item.path = path;
							item.thumbnail = MediaStore.Images.Thumbnails.getThumbnail(activity.getContentResolver(),
									Integer.valueOf(imageId).intValue(),
									MediaStore.Images.Thumbnails.MICRO_KIND,
									new BitmapFactory.Options());
							item.name = name;
							shownItems.add(item);
						}
					} catch (Exception e) {
					}
				} while (cursor.moveToNext());
				cursor.close();
				cursor = null;
				// GalleryChooseActivity.loadedFromMediaStore is set to false on this path and to
				// true before the fallback scan.
				GalleryChooseActivity.loadedFromMediaStore = false;
				activity.handler.sendEmptyMessage(0);
			} else {
				GalleryChooseActivity.loadedFromMediaStore = true;
				String path = activity.currentPath;
				activity.loadImages();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.gallery_back:
			finish();
			break;
		// Opens PreviewActivity with no extras.
		case R.id.preview:
			Intent intent = new Intent();
			intent.setClass(context, PreviewActivity.class);
			startActivity(intent);
			break;
		// 菜单
		case R.id.gallery_menu: {
			final AlertDialog dialog = new AlertDialog.Builder(context).create();
			LayoutInflater inflater = LayoutInflater.from(context);
			View view = null;
			String theme = ThemeUtils.getThemeName(context);
			// The phone theme uses the two-button layout; other themes use alert_dialog, where
			// only dialog_btn is looked up.
			if (theme != null && theme.equals(ThemeUtils.phoneThemeName)) {
				view = inflater.inflate(R.layout.phone_alert_dialog, null);
			} else {
				view = inflater.inflate(R.layout.alert_dialog, null);
			}
			dialog.setView(view);
			dialog.show();
			dialog.setCanceledOnTouchOutside(true);
			// The dialog is shown first and its window content is then replaced with the same
			// layout. The views below are looked up in the window, so they come from this second
			// inflation.
			Window window = dialog.getWindow();
			if (theme != null && theme.equals(ThemeUtils.phoneThemeName)) {
				window.setContentView(R.layout.phone_alert_dialog);
			} else {
				window.setContentView(R.layout.alert_dialog);
			}
			Display display = ((Activity) context).getWindowManager()
					.getDefaultDisplay();
			WindowManager.LayoutParams attributes = window.getAttributes();
			attributes.width = display.getWidth();
			// horizontalMargin is a fraction of the screen width, so the pixel dimension is
			// divided by that width: 36 px on a 720 px screen gives 0.05.
			attributes.horizontalMargin = context
					.getResources()
					.getDimension(
							R.dimen.safebox_extendeddialog_horizontalmargin) / display.getWidth();
			attributes.gravity = Gravity.CENTER;
			window.setAttributes(attributes);
			TextView dialogTitle = (TextView) window
					.findViewById(R.id.dialog_title_tv);
			Button button_sure = (Button) window.findViewById(R.id.dialog_btn);
			button_sure.setText(getString(R.string.string_exit_confirm));
			dialogTitle.setTextSize(ThemeUtils.getDialogTextSize(context));
			button_sure.setTextSize(ThemeUtils.getDialogTextSize(context));
			// Only the phone layout's second button is wired. In other themes, touching outside
			// still cancels the dialog because of setCanceledOnTouchOutside above.
			if (theme != null && theme.equals(ThemeUtils.phoneThemeName)) {
				Button button_cancel = (Button) window
						.findViewById(R.id.dialog_btn2);
				button_cancel.setText((getString(R.string.string_exit_cancel)));
				button_cancel.setTextSize(ThemeUtils.getDialogTextSize(context));
				button_cancel.setOnClickListener(new DialogCancelListener(this,
						dialog));
			}
			LinearLayout root_layout = (LinearLayout) window
					.findViewById(R.id.root);
			// The index selects an entry of ThemeResources.dialogBackgrounds, so it has to stay
			// within that array's bounds.
			int index = ThemeUtils.getDialogBackgroundIndex(context);
			root_layout.setBackgroundResource(ThemeResources.dialogBackgrounds[index]);
			button_sure.setOnClickListener(new DialogConfirmListener(this,
					dialog));
			break;
		}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires requestWindowFeature to be called before setContentView adds content,
		// or it throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.gallery_main);
		context = this;

		rootLayout = (RelativeLayout) findViewById(R.id.gallery_root);
		int index = ThemeUtils.getBackgroundIndex(context);
		rootLayout.setBackgroundResource(ThemeUtils.backgrounds[index]);

		titleView = (TextView) findViewById(R.id.dialog_title_tv);
		titleView.setText(context.getString(R.string.string_gallery_camera));
		titleView.setTextSize(ThemeUtils.getTitleTextSize(context));

		gridView = (GridView) findViewById(R.id.album_gridview);
		gridView.setOnItemClickListener(this);
		gridView.setOnItemLongClickListener(this);

		statusText = (TextView) findViewById(R.id.loading_status);
		progressBar = (ProgressBar) findViewById(R.id.loading_progress_bar);
		loadingLayout = (RelativeLayout) findViewById(R.id.loading_state);
		loadingLayout.setVisibility(View.VISIBLE);

		previewButton = (Button) findViewById(R.id.preview);
		previewButton.setOnClickListener(this);
		if (!this.getIntent().getBooleanExtra(shareExtraKey, true)) {
			previewButton.setVisibility(View.GONE);
		} else {
			previewButton.setVisibility(View.VISIBLE);
		}

		backButton = (ImageButton) findViewById(R.id.gallery_back);
		backButton.setOnClickListener(new BackButtonListener(this));
		menuButton = (ImageButton) findViewById(R.id.gallery_menu);
		menuButton.setOnClickListener(this);

		if (!this.getIntent().getBooleanExtra(shareExtraKey, true)) {
			previewButton.setVisibility(View.GONE);
		} else {
			previewButton.setVisibility(View.VISIBLE);
		}
		IntentFilter filter = new IntentFilter();
		filter.addAction(updateAction);
		// updateReceiver is created by a field initializer, so it already exists when onCreate
		// runs. RECEIVER_NOT_EXPORTED keeps other apps' broadcasts out, while this app's own
		// package-targeted sends still arrive.
		this.registerReceiver(updateReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// This has to mirror the registration in onCreate, because unregistering a receiver that
		// is not registered throws.
		this.unregisterReceiver(updateReceiver);
		// adapter stays null until the grid has been built, for example when the activity closes
		// before loading finishes.
		if (adapter != null){
			Log.d("yg11", "---onDestroy---");
			adapter.release();
		}
	}

	/**
	 * Created with this activity during construction, before onCreate registers it.
	 */
	private BroadcastReceiver updateReceiver = new UpdateReceiver(this);
	
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		try{
			Intent intent;
			// position indexes displayedItems directly, which relies on the add cell being the
			// last grid cell.
			AlbumItem item = (AlbumItem) displayedItems.get(position);
			if (item != null && item.isAddItem) {
				intent = new Intent();
				intent.setClass(this.context, GalleryChooseActivity.class);
				this.startActivity(intent);
			} else {
				intent = new Intent();
				intent.setClass(this.context, GalleryDetailActivity.class);
				File file = new File(item.path);
				String name = null;
				// A folder removed since loading still opens the detail screen, with the
				// string_gallery_delete text as its name.
				if (file.exists()) {
					name = file.getName();
				} else {
					name = context.getString(R.string.string_gallery_delete);
				}
				// GalleryDetailActivity receives the folder path and display name as the "path"
				// and "name" extras.
				intent.putExtra("path", item.path);
				intent.putExtra("name", name);
				this.startActivity(intent);
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView parent, View view, int position,
			long id) {
		// Unlike in onItemClick, this lookup is not inside a try block.
		AlbumItem item = (AlbumItem) displayedItems.get(position);
		if (!item.isAddItem) {
			Context context = this.context;
			final AlertDialog dialog = new AlertDialog.Builder(context).create();
			LayoutInflater inflater = LayoutInflater.from(context);
			// The two-button phone layout is used whatever the theme, so dialog_btn2 exists for
			// the delete option.
			View dialogView = inflater.inflate(R.layout.phone_alert_dialog, null);
			dialog.setView(dialogView);
			dialog.show();
			dialog.setCanceledOnTouchOutside(true);
			Window window = dialog.getWindow();
			window.setContentView(R.layout.phone_alert_dialog);
			Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
			WindowManager.LayoutParams attributes = window.getAttributes();
			attributes.width = display.getWidth();
			attributes.horizontalMargin = context.getResources().getDimension(R.dimen.safebox_extendeddialog_horizontalmargin) / display.getWidth();
			attributes.gravity = Gravity.CENTER;
			window.setAttributes(attributes);
			Button button_sure = (Button) window.findViewById(R.id.dialog_btn);
			Button button_cancel = (Button) window.findViewById(R.id.dialog_btn2);
			TextView textView = (TextView) window.findViewById(R.id.dialog_title_tv);
			textView.setTextSize(ThemeUtils.getTitleTextSize(context));
			button_sure.setTextSize(ThemeUtils.getTitleTextSize(context));
			button_cancel.setTextSize(ThemeUtils.getTitleTextSize(context));
			button_sure.setText(context.getString(R.string.string_rename_dir));
			button_cancel.setText(context.getString(R.string.string_delete_dir));
			LinearLayout root_layout = (LinearLayout) window
					.findViewById(R.id.root);
			int index = ThemeUtils.getDialogBackgroundIndex(context);
			root_layout.setBackgroundResource(ThemeResources.dialogBackgrounds[index]);
			button_sure.setOnClickListener(new FirstOptionListener(dialog,
					context, item));
			button_cancel
					.setOnClickListener(new SecondOptionListener(dialog,
							context, item));
		}
		// Returning true for an album consumes the long press; for the add cell it returns false
		// and leaves the event unconsumed.
		return !item.isAddItem;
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
		// pageTag is a static field of ImageGalleryView, reset on every resume.
		ImageGalleryView.pageTag = "Commonly_hotoalbum";
		// A new loading thread starts on every resume, including returns from the detail and
		// choose screens, so the album list is reloaded each time.
		Thread loadThread = new Thread(new LoadImagesRunnable(this));
		loadThread.start();
	}

	/** Rename: asks for a new folder name, renames the folder and its saved rows, then reloads. */
	static class FirstOptionListener implements View.OnClickListener {
		private final AlertDialog dialog;
		private final Context context;
		private final AlbumItem item;

		FirstOptionListener(AlertDialog dialog, Context context, AlbumItem item) {
			this.dialog = dialog;
			this.context = context;
			this.item = item;
		}

		@Override
		public void onClick(View v) {
			dialog.dismiss();
			final File folder = new File(item.path);
			final EditText input = new EditText(context);
			input.setText(folder.getName());
			new AlertDialog.Builder(context).setTitle(R.string.string_rename_dir).setView(input)
					.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface d, int which) {
							String name = input.getText().toString().trim();
							File target = new File(folder.getParentFile(), name);
							// The checks short-circuit, so renameTo is attempted only for a
							// non-empty name whose target does not exist yet; any failure just
							// closes the prompt and changes nothing. Renaming /sdcard/DCIM/Trip to
							// "Beach" targets /sdcard/DCIM/Beach.
							if (name.length() == 0 || target.exists() || !folder.renameTo(target)) {
								return;
							}
							ContentValues values = new ContentValues();
							values.put("path", target.getPath());
							String[] args = new String[] {folder.getPath()};
							// Rows in both the album and album cache tables are rewritten by exact
							// match on the old path, so rows whose paths lie inside the folder
							// keep their old paths.
							context.getContentResolver().update(LauncherProvider.ALBUM_URI, values, "path =?", args);
							context.getContentResolver().update(LauncherProvider.ALBUM_CACHE_URI, values, "path =?", args);
							// item is the same object the grid holds, so its path changes even
							// before the reload.
							item.path = target.getPath();
							renamed();
						}
					}).setNegativeButton(android.R.string.cancel, null).show();
		}

		void renamed() {
			// setPackage keeps the broadcast inside this app, matching the not-exported
			// registration of updateReceiver.
			context.sendBroadcast(new Intent(updateAction).setPackage(context.getPackageName()));
		}
	}

	/** Delete: removes the folder and its saved row, then reloads. */
	static class SecondOptionListener implements View.OnClickListener {
		private final AlertDialog dialog;
		private final Context context;
		private final AlbumItem item;

		SecondOptionListener(AlertDialog dialog, Context context, AlbumItem item) {
			this.dialog = dialog;
			this.context = context;
			this.item = item;
		}

		@Override
		public void onClick(View v) {
			// No confirmation is asked: the folder and everything under it is deleted as soon as
			// the option is tapped.
			dialog.dismiss();
			GalleryChooseActivity.deleteRecursive(new File(item.path));
			// Only album table rows with exactly this path are removed, and this runs whether or
			// not the recursive delete succeeded.
			context.getContentResolver().delete(LauncherProvider.ALBUM_URI, "path =?", new String[] {item.path});
			// The same package-limited update broadcast that follows a rename.
			context.sendBroadcast(new Intent(updateAction).setPackage(context.getPackageName()));
		}
	}
}
