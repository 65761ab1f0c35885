/*
 * Shows a grid of file shortcuts kept in the shared AppSettings.fileItems list: a browser entry
 * first, then the saved files, and an "add" entry last, with AppSettings.fileItemMap indexing the
 * same items by path or key. loadFileItems fills the list once from the saved path string. Picking
 * a file through FileBrowserActivity returns to onActivityResult, which appends it, and a long
 * press removes one and rewrites the saved string through persistFileList. While the screen is
 * resumed, FileManagerReceiver redraws the grid on ThemeResources.FILE_MANAGER_ACTION.
 */
package com.calnonor.qlauncher.subactivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.calnonor.qlauncher.R;

public class MyFileManager extends Activity {
    
	/**
	 * Built in onCreate over AppSettings.fileItems; every change to that list here is followed by
	 * notifyDataSetChanged.
	 */
	FileGridAdapter fileAdapter;
	Context context = null;
	GridView fileGrid;

	FrameLayout topLayout;
	FrameLayout bottomLayout;
	TextView titleView;
	
	/**
	 * Registered in onResume and unregistered in onPause.
	 */
	private FileManagerReceiver fileReceiver = new FileManagerReceiver(this);
			
	// stores the paths of all items between the first and the trailing "add" item
	final void persistFileList(){
		StringBuilder fileNameBuilder = new StringBuilder();
		// Each path is followed by ";", so no files save "". For example, 4 items save the paths
		// at indices 1 and 2 as "a;b;". Without the first and the "add" item it is cleared to null.
		if( AppSettings.fileItems.size() >= 2){
			for(int x=1; x<AppSettings.fileItems.size()-1; x++){
				FileItem item = (FileItem) AppSettings.fileItems.get(x);
				fileNameBuilder.append(item.getPath());
				fileNameBuilder.append(";");
			}

			AppSettings.saveFileList(context, fileNameBuilder.toString());
		}else{
			AppSettings.saveFileList(context, null);
		}		
	}
	
	/**
	 * Request 4 is the pick started by FileItemClickListener2. A path already in fileItemMap shows
	 * a duplicate notice and changes nothing. Otherwise the path is appended to the saved string
	 * after a ";": saved "a;b;" plus c gives "a;b;;c", and loadFileItems skips the empty part;
	 * with nothing saved, just "c" is stored.
	 */
	protected void onActivityResult(int requestCode, int resultCode, 
			Intent data){
		if( resultCode==RESULT_OK && data!=null ){
			switch( requestCode ){
			case 4:
					String fileName = data.getStringExtra("name");
					String filePath = data.getStringExtra("path");
									
					if( AppSettings.fileItemMap.containsKey(filePath) ){
						AppUtils.showDuplicateFileNotice(context);
						break;
					}									
					
					FileItem item = new FileItem();
					item.setName(fileName);
					item.setPath(filePath);
					item.setType(FileItem.TYPE_FILE);
															
					String currentFileNameList = AppSettings.getFileList(context);
										
					String newFileList = null;
					if( currentFileNameList==null )
						newFileList = filePath;
					else
						newFileList = currentFileNameList + ";" + filePath;
					
					AppSettings.saveFileList(context, newFileList);
					
					// replace the trailing "add" item, then append it again
					AppSettings.fileItems.remove(AppSettings.fileItems.size()-1);
					
					AppSettings.fileItems.add(item);
					
					AppSettings.fileItemMap.put(filePath, item);

					FileItem addItem = new FileItem();
					addItem.setName(context.getString(R.string.add_shortcut));
					addItem.setType(FileItem.TYPE_ADD);
					// The add item's key is put into the map only when absent, so the entry stored
					// earlier stays.
					if( !AppSettings.fileItemMap.containsKey(addItem.getKey()) )
						AppSettings.fileItemMap.put(addItem.getKey(), addItem);

					AppSettings.fileItems.add(addItem);

					fileAdapter.notifyDataSetChanged();
						
					break;
			}
		}
	}
	
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.init();
        // Runs before the adapter is built, so the grid starts over a filled list.
        loadFileItems(this);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.file_list);
        context = this;
        
        // theme_mode indexes both the bottom and the top bar background arrays.
        int theme_mode = AppSettings.getThemeMode(context);
        bottomLayout = (FrameLayout)findViewById(R.id.bottom_layout);
        bottomLayout.setBackgroundResource(ThemeResources.bottomBarBackgrounds[theme_mode]);
        
        
        topLayout = (FrameLayout)findViewById(R.id.title_layout);
        topLayout.setBackgroundResource(ThemeResources.topBarBackgrounds[theme_mode]);
        
        titleView = (TextView)findViewById(R.id.activity_title);
        titleView.setText(context.getText(R.string.my_file_manager));
        
		fileGrid = (GridView) findViewById(R.id.fileGrid);
		fileGrid.setOnItemClickListener(new FileItemClickListener2(this));
		fileGrid.setOnItemLongClickListener(new FileItemLongClickListener2(this));
		fileAdapter = new FileGridAdapter(context, AppSettings.fileItems);
		fileGrid.setAdapter(fileAdapter);
		
		titleView.setTextSize(AppSettings.getTextSize(context));
		
		AppUtils.setCurrentScreen(context, 5);
	}

	public void onPause(){
		super.onPause();
		MobclickAgent.onPause(this);
		unregisterReceiver(fileReceiver);

	}
	
	public void onResume(){
		super.onResume();
		MobclickAgent.onResume(this);
		
		IntentFilter mFilter = new IntentFilter(ThemeResources.FILE_MANAGER_ACTION);
        registerReceiver(fileReceiver, mFilter);
		
	}

	/** Fills the shared file list once: the whole file browser, the saved files, then the "add" item. */
	static void loadFileItems(Context context) {
		if (!AppSettings.fileItems.isEmpty()) {
			return;
		}
		FileItem browser = new FileItem();
		browser.setName(context.getString(R.string.file_browser_layout_title_all));
		browser.setType(FileItem.TYPE_MENU);
		AppSettings.fileItems.add(browser);
		String saved = AppSettings.getFileList(context);
		if (saved != null) {
			for (String path : saved.split(";")) {
				if (path.length() > 0 && !AppSettings.fileItemMap.containsKey(path)) {
					FileItem file = new FileItem();
					file.setName(new java.io.File(path).getName());
					file.setPath(path);
					file.setType(FileItem.TYPE_FILE);
					AppSettings.fileItems.add(file);
					AppSettings.fileItemMap.put(path, file);
				}
			}
		}
		FileItem add = new FileItem();
		add.setName(context.getString(R.string.add_shortcut));
		add.setType(FileItem.TYPE_ADD);
		AppSettings.fileItemMap.put(add.getKey(), add);
		AppSettings.fileItems.add(add);
	}

	/** The file cells: the tool grid's cells. */
	static final class FileGridAdapter extends RuyiToolMain.ContactGridAdapter {
		FileGridAdapter(Context context, java.util.List items) {
			super(context, items);
		}
	}

	/** Redraws the grid when the list changes elsewhere (ThemeResources.FILE_MANAGER_ACTION). */
	static final class FileManagerReceiver extends android.content.BroadcastReceiver {
		private final MyFileManager activity;

		FileManagerReceiver(MyFileManager activity) {
			this.activity = activity;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only redraws from the current shared list.
			activity.fileAdapter.notifyDataSetChanged();
		}
	}

	/** "Add" picks a file (request 4), a file opens in the app for its type, the browser opens. */
	static final class FileItemClickListener2 implements android.widget.AdapterView.OnItemClickListener {
		private final MyFileManager activity;

		FileItemClickListener2(MyFileManager activity) {
			this.activity = activity;
		}

		/**
		 * The position indexes AppSettings.fileItems directly, since the grid has no header.
		 */
		public void onItemClick(android.widget.AdapterView<?> parent, android.view.View view, int position, long id) {
			FileItem item = (FileItem) AppSettings.fileItems.get(position);
			if (FileItem.TYPE_ADD.equals(item.getType())) {
				// FileBrowserActivity is set explicitly on this action; its result comes back to
				// onActivityResult as request 4.
				Intent pick = new Intent("android.intent.action.FEEDBACK_CHOOSE_FILE");
				pick.setClass(activity, FileBrowserActivity.class);
				activity.startActivityForResult(pick, 4);
			} else if (FileItem.TYPE_FILE.equals(item.getType())) {
				Intent open = new Intent(Intent.ACTION_VIEW);
				// The MIME type comes from FileBrowserActivity.getMimeType on the path, and the
				// intent is handed to AppInitializer2.start.
				open.setDataAndType(android.net.Uri.fromFile(new java.io.File(item.getPath())), FileBrowserActivity.getMimeType(item.getPath()));
				AppInitializer2.start(activity, open);
			} else {
				activity.startActivity(new Intent(activity, FileBrowserActivity.class));
			}
		}
	}

	/** A long press on an added file asks, then takes it off the grid and saves the list. */
	static final class FileItemLongClickListener2 implements android.widget.AdapterView.OnItemLongClickListener {
		private final MyFileManager activity;

		FileItemLongClickListener2(MyFileManager activity) {
			this.activity = activity;
		}

		/**
		 * Only file entries can be removed; the browser and "add" entries return false, so the
		 * press is not consumed.
		 */
		public boolean onItemLongClick(android.widget.AdapterView<?> parent, android.view.View view, final int position, long id) {
			final FileItem item = (FileItem) AppSettings.fileItems.get(position);
			if (!FileItem.TYPE_FILE.equals(item.getType())) {
				return false;
			}
			new android.app.AlertDialog.Builder(activity).setMessage(R.string.ruyi_remove_item_confirm)
					.setPositiveButton(android.R.string.ok, new android.content.DialogInterface.OnClickListener() {
						public void onClick(android.content.DialogInterface dialog, int which) {
							// Removes the item object, drops its path from the map, then rebuilds
							// the saved string from the remaining list.
							AppSettings.fileItems.remove(item);
							AppSettings.fileItemMap.remove(item.getPath());
							activity.persistFileList();
							activity.fileAdapter.notifyDataSetChanged();
						}
					}).setNegativeButton(android.R.string.cancel, null).show();
			return true;
		}
	}
}
