/*
 * Shows the device's photo albums in a grid and lets a long press rename an album, set it as a
 * cover, or delete it. Each time the screen resumes, onResume either starts a background load
 * through AlbumLoadRunnable or, when needsReload is set, empties the list and starts
 * ReloadRunnable. Results come back through ChooseHandler, and showAlbums binds the static albums
 * list to a new AlbumAdapter. scanAlbums rebuilds the data from the media store: it groups images
 * by album and inserts any folders the album table does not have yet, then starts a load and sends
 * message 0. The albums list and needsReload are static, so every instance and the three dialog
 * listeners share them.
 */
package com.calnonor.qlauncher.gallery;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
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
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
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
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 *	相册
 *
 */
public class GalleryChooseActivity extends Activity implements OnClickListener,
	OnItemClickListener, OnItemLongClickListener{

	/**
	 * Holds this activity. It is assigned in onCreate and used for content resolver calls, strings
	 * and dialogs.
	 */
	Context context;
	/**
	 * onResume reads this flag. When it is true the list is emptied and rebuilt by ReloadRunnable
	 * instead of loadAlbums. ThirdOptionListener sets it after deleting an album.
	 */
	public static boolean needsReload = false;
	/** Set by GalleryMainActivity: true when it has just rescanned the media store (and emptied the album cache). */
	public static boolean loadedFromMediaStore = false;
	AlbumAdapter adapter; //适配器
	Cursor cursor = null;
	/**
	 * Shared by all instances and the option listeners. The grid adapter is built over it, and
	 * click handlers index it by grid position, so removals here must be followed by
	 * notifyDataSetChanged.
	 */
	static List albums = null;
	static List selectedList = null;
	String albumPath;
	RelativeLayout emptyLayout; //空视图
	private RelativeLayout headerLayout;
	private TextView titleText;
	TextView hintText;
	GridView gridView;
	ProgressBar progressBar;
	private RelativeLayout previewLayout;
	int mode = 1;
	Window window = null;
	/**
	 * Background work reports back through this handler. scanAlbums sends 0 after a finished scan
	 * and 2 when the media query fails or returns null.
	 */
	Handler handler = new ChooseHandler(this);
	
	/**
	 * Starts AlbumLoadRunnable on a new thread so the load stays off the UI thread. The method
	 * returns at once, without waiting for the thread.
	 */
	final void loadAlbums(){
		Thread loadThread = new Thread(new AlbumLoadRunnable(this));
		loadThread.start();
	}
	
	/**
	 * Swaps the empty view for the grid with a new adapter over the static albums list. It touches
	 * views, so it has to run on the UI thread, for example from the handler.
	 */
	static void showAlbums(GalleryChooseActivity activity) {
		activity.adapter = new AlbumAdapter(albums, activity);
		activity.gridView.setVisibility(View.VISIBLE);
		activity.emptyLayout.setVisibility(View.GONE);
		activity.gridView.setAdapter(activity.adapter);
	}
	
	/**
	 * Deletes depth first. A file is deleted only when FileHelper.canDelete allows it. A directory
	 * with children is deleted after them and only if canDelete allows. An empty directory, or one
	 * whose listing returns null, is deleted without that check. A path that is neither a file nor
	 * a directory is left alone.
	 */
	public static void deleteRecursive(File fileOrDirectory)	{
		if (fileOrDirectory.isFile() && FileHelper.canDelete(fileOrDirectory)) {
			fileOrDirectory.delete();
			Log.d("GalleryMainActivity", "删除文件1="+fileOrDirectory.getName());
			return;
		} else if (fileOrDirectory.isDirectory()) {
			File[] files = fileOrDirectory.listFiles();
			if (files != null && files.length != 0) {
				// Children go first because File.delete fails on a directory that is not empty.
				for (File child : files) {
					deleteRecursive(child);
				}
				Log.d("GalleryMainActivity", "删除文件2="+fileOrDirectory.getName());
				if (FileHelper.canDelete(fileOrDirectory)) {
					fileOrDirectory.delete();
				}
			} else {
				fileOrDirectory.delete();
			}
		}
	}
	
	//扫描媒体库中的相册，并把尚未记录的相册写入数据库
	static void scanAlbums(GalleryChooseActivity activity) {
		// Every album cache row is dropped before the rescan. Nothing in this method writes cache
		// rows back; only the album table gets inserts.
		activity.context.getContentResolver().delete(LauncherProvider.ALBUM_CACHE_URI, null, null);
		try {
			// Queries all external images with all columns. A null cursor or an exception sends
			// message 2 and ends the scan without loading albums.
			activity.cursor = activity.getContentResolver()
					.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
			if (activity.cursor == null) {
				activity.handler.sendEmptyMessage(2);
				return;
			}
		} catch (Exception e) {
			if (activity.cursor != null) {
				activity.cursor.close();
			}
			activity.handler.sendEmptyMessage(2);
			return;
		}
		int flag = activity.mode;
		// Each grouped list holds entries of the form "id&path", which are split below.
		HashMap albumMap = AlbumGrouper.groupByAlbum(activity.cursor);
		activity.cursor.close();
		for (Map.Entry entry : (Set<Map.Entry>) albumMap.entrySet()) {
			Log.i("GalleryMainActivity", "key: " + entry.getKey());
			Log.i("GalleryMainActivity", "value: " + entry.getValue());
			LinkedList value = (LinkedList) entry.getValue();
			if (value != null && value.size() > 0) {
				AlbumInfo info = new AlbumInfo();
				info.name = (String) entry.getKey();
				info.count = String.valueOf(value.size());
				// The text before the first & is the media id. For example,
				// "42&/sdcard/DCIM/Camera/a.jpg" gives coverId "42", coverName "a.jpg" and
				// folderPath "/sdcard/DCIM/Camera".
				String coverId = ((String) value.get(0)).split("&")[0];
				info.coverId = coverId;
				// The limit of 2 keeps any later & inside the file path intact.
				String coverPath = ((String) value.get(0)).split("&", 2)[1];
				String coverName = coverPath.substring(coverPath.lastIndexOf("/") + 1);
				String folderPath = coverPath.substring(0, coverPath.lastIndexOf("/"));
				info.coverName = coverName;
				// The id is parsed as an int for the micro thumbnail lookup, so a non-numeric id
				// part would throw here.
				info.thumbnail = MediaStore.Images.Thumbnails.getThumbnail(activity.getContentResolver(),
						Integer.valueOf(coverId).intValue(), MediaStore.Images.Thumbnails.MICRO_KIND,
						new BitmapFactory.Options());
				info.path = folderPath;
				List list = new ArrayList();
				for (String item : (LinkedList<String>) value) {
					list.add(item);
				}
				info.photoList = list;
				// Looks up the album table by folder path. Only folders with no matching row are
				// inserted, so a rescan adds new folders without duplicating existing ones.
				Cursor albumCursor = activity.context.getContentResolver().query(LauncherProvider.ALBUM_URI,
						null, "path =?", new String[] {folderPath}, null);
				// moveToFirst returns false on an empty result, which counts as "not stored yet".
				boolean exists = albumCursor != null && albumCursor.moveToFirst();
				if (albumCursor != null) {
					albumCursor.close();
				}
				if (!exists) {
					AlbumDatabase.insertAlbum(activity.context, folderPath, coverId, coverName);
				}
			}
		}
		activity.cursor.close();
		// The album load runs on its own thread, and message 0 is sent immediately afterwards,
		// without waiting for that load.
		activity.loadAlbums();
		activity.handler.sendEmptyMessage(0);
	}
	
	@Override
	public void onClick(View v) {
		// The back button finishes the screen. The enter button opens PreviewActivity with no
		// extras.
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.gallery_choose_enter_btn: {
			Intent intent = new Intent();
			intent.setClass(context, PreviewActivity.class);
			startActivity(intent);
		}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature has to be requested before setContentView; requesting it afterwards
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.gallerychoose_layout);
		context = this;
		titleText = (TextView) findViewById(R.id.menu_title);
		titleText.setText(context.getString(R.string.gallery_gallery_title));
		titleText.setTextSize(ThemeUtils.getTextSize(context));
		headerLayout = (RelativeLayout) findViewById(R.id.menu_header_layout);
		int themeIndex = ThemeUtils.getThemeIndex(context);
		// The theme index selects the header background from ThemeUtils.backgrounds.
		headerLayout.setBackgroundResource(ThemeUtils.backgrounds[themeIndex]);
		hintText = (TextView) findViewById(R.id.load_image_text);
		progressBar = (ProgressBar) findViewById(R.id.load_image_progress);
		//照片视图
		gridView = (GridView) findViewById(R.id.gallery_grid_view);
		gridView.setOnItemClickListener(this);//点击
		gridView.setOnItemLongClickListener(this);//长按
		//空布局
		emptyLayout = (RelativeLayout) findViewById(R.id.gallery_layout_empty);
		// The empty view starts visible and stays that way until showAlbums shows the grid and
		// hides it.
		emptyLayout.setVisibility(View.VISIBLE);
		//预览按钮
		previewLayout = (RelativeLayout) findViewById(R.id.gallery_choose_enter_btn);
		previewLayout.setOnClickListener(this);
		previewLayout.setVisibility(View.GONE);
		//返回按钮
		ImageButton backButton = (ImageButton) findViewById(R.id.back_btn);
		backButton.setOnClickListener(this);
	}
	
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// The position indexes the static albums list. A folder item opens a new instance of this
		// screen without extras. Any other item opens GalleryDetailActivity with "path" and
		// "name". The name is the folder's name when the folder exists on disk, otherwise a string
		// resource.
		AlbumItem item = ((AlbumItem) albums.get(position));
			if(item != null && item.isFolder ) {			
				Intent intent = new Intent();					
				intent.setClass(context, GalleryChooseActivity.class);
				
				startActivity(intent);
			} else {			
				Intent intent = new Intent();				
				intent.setClass(context, GalleryDetailActivity.class);
				String albumName = null;
				
				File folder = new File(item.path);				
				if (folder.exists()) {
					albumName = folder.getName();
				} else {
					albumName = context.getString(R.string.not_hotoalbum);
				}
				intent.putExtra("path", item.path);
				intent.putExtra("name", albumName);
				ImageGalleryView.source = "Not_Commonly_hotoalbum";				
				startActivity(intent);
			}		
	}
	
	
	@Override
	public boolean onItemLongClick(AdapterView parent, View view, final int position,
			long id) { //长按弹出对话框，先重命名相册，然后将相册设为封面 ，最后是删除相册
		// The item is captured by the listeners along with its position, and both must still match
		// the albums list when a button is pressed.
		final AlbumItem item = (AlbumItem) albums.get(position);
		
		final Context dialogContext = context;
		AlertDialog dialog = new AlertDialog.Builder(dialogContext).create();
		dialog.setView(LayoutInflater.from(dialogContext).inflate(
				R.layout.alert_layout, null));
		dialog.show();
		dialog.setCanceledOnTouchOutside(true);
		Window window = dialog.getWindow();
		// The window content is replaced with alert_layout after show, and the buttons below are
		// looked up in that window.
		window.setContentView(R.layout.alert_layout);
		Display d = ((Activity) context).getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = d.getWidth();
		// horizontalMargin is a fraction of the container width. For example, a 20 px margin on a
		// 720 px wide display gives about 0.028 on each side, while lp.width is the full display
		// width.
		lp.horizontalMargin = context.getResources().getDimension(R.dimen.alert_margin) / d.getWidth();
		lp.gravity = Gravity.CENTER;
		window.setAttributes(lp);

		Button oneButton = (Button) window.findViewById(R.id.one_button);
		Button setButton =  (Button) window.findViewById(R.id.two_button);
		Button cancelButton =  (Button) window.findViewById(R.id.three_button);
		TextView titleText = (TextView) window.findViewById(R.id.menu_title);
		titleText.setTextSize(ThemeUtils.getTextSize(context));
		oneButton.setTextSize(ThemeUtils.getTextSize(context));
		setButton.setTextSize(ThemeUtils.getTextSize(context));
		cancelButton.setTextSize(ThemeUtils.getTextSize(context));
		oneButton.setText(context.getString(R.string.rename));
		setButton.setText(context.getString(R.string.set_cover));
		cancelButton.setText(context.getString(R.string.delete_gallery));
		//config the theme of dialog
		LinearLayout layout = (LinearLayout) window.findViewById(R.id.dialog_layout);
		int colorIndex = ThemeUtils.getColorIndex(dialogContext);
		// The dialog background is chosen from ThemeResources.dialogBackgrounds by the colour
		// index, which is separate from the header's theme index.
		layout.setBackgroundResource(ThemeResources.dialogBackgrounds[colorIndex]);

		//设置重命名监听
		oneButton.setOnClickListener(new FirstOptionListener(this, dialog, dialogContext, item));
		//设置相册封面监听
		setButton.setOnClickListener(new SecondOptionListener(this, dialog, item, position));
		//删除相册监听
		cancelButton.setOnClickListener(new ThirdOptionListener(this, dialog, item, position));
		// Returning true consumes the long press, so no item click fires after it.
		return true;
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
		// Every resume sets the detail view's source tag, then either rebuilds or reloads the
		// list, including when returning from the detail screen.
		ImageGalleryView.source = "Not_Commonly_hotoalbum";	
		Log.d("yg00", "---gallerychoos---onResume--"+needsReload);
		if(needsReload){
			// The grid is bound to a new empty list first, so stale albums disappear while
			// ReloadRunnable runs on its own thread.
			albums = new LinkedList();
			albums.clear();
			adapter = new AlbumAdapter(albums, this);
			gridView.setAdapter(adapter);
			Thread reloadThread = new Thread(new ReloadRunnable(this));
			reloadThread.start();
		}else{
			loadAlbums();
		}
	}

	/** Rename: renames the folder, then reloads the list. */
	static class FirstOptionListener extends GalleryMainActivity.FirstOptionListener {
		/**
		 * Kept so the rename hook can start a fresh album load on this activity.
		 */
		private final GalleryChooseActivity activity;

		FirstOptionListener(GalleryChooseActivity activity, AlertDialog dialog, Context context, AlbumItem item) {
			super(dialog, context, item);
			this.activity = activity;
		}

		@Override
		void renamed() {
			activity.loadAlbums();
		}
	}

	/** Set as cover: moves the album onto the gallery's main screen. */
	static class SecondOptionListener implements OnClickListener {
		private final GalleryChooseActivity activity;
		private final AlertDialog dialog;
		private final AlbumItem item;
		/**
		 * This is the grid index captured at long press time, so the albums list must not change
		 * while the dialog is open.
		 */
		private final int position;

		SecondOptionListener(GalleryChooseActivity activity, AlertDialog dialog, AlbumItem item, int position) {
			this.activity = activity;
			this.dialog = dialog;
			this.item = item;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			dialog.dismiss();
			// The album is saved through AlbumStore, and its cache row is then removed by path.
			// Its row in the album table is left in place.
			AlbumStore.saveAlbum(activity, item.path, item.imageId, item.name);
			activity.getContentResolver().delete(LauncherProvider.ALBUM_CACHE_URI, "path =?", new String[] {item.path});
			// Removing the entry and notifying the adapter takes the album off this grid at once,
			// without a reload.
			albums.remove(position);
			activity.adapter.notifyDataSetChanged();
		}
	}

	/** Delete: removes the folder and its rows; the list is rescanned on the next resume. */
	static class ThirdOptionListener implements OnClickListener {
		private final GalleryChooseActivity activity;
		private final AlertDialog dialog;
		private final AlbumItem item;
		private final int position;

		ThirdOptionListener(GalleryChooseActivity activity, AlertDialog dialog, AlbumItem item, int position) {
			this.activity = activity;
			this.dialog = dialog;
			this.item = item;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			dialog.dismiss();
			// The folder on disk is removed first, then its cache and album table rows by path.
			deleteRecursive(new File(item.path));
			activity.getContentResolver().delete(LauncherProvider.ALBUM_CACHE_URI, "path =?", new String[] {item.path});
			activity.getContentResolver().delete(LauncherProvider.ALBUM_URI, "path =?", new String[] {item.path});
			// The flag makes the next onResume rebuild the list, while the entry is also removed
			// from the grid right away.
			needsReload = true;
			albums.remove(position);
			activity.adapter.notifyDataSetChanged();
		}
	}
}
