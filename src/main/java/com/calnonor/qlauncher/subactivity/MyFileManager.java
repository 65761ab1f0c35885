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

/**
 * Grid of file shortcuts backed by the shared AppSettings.fileItems list. The last entry is always
 * the "add" item.
 */
public class MyFileManager extends Activity {
    
	FileGridAdapter fileAdapter;
	Context context = null;
	GridView fileGrid;

	FrameLayout topLayout;
	FrameLayout bottomLayout;
	TextView titleView;
	
	private FileManagerReceiver fileReceiver = new FileManagerReceiver(this);
			
	// stores the paths of all items between the first and the trailing "add" item
	final void persistFileList(){
		StringBuilder fileNameBuilder = new StringBuilder();
		// With exactly 5 items the saved list is cleared to null. Otherwise each path is followed
		// by ";". For example, 4 items save the paths at indices 1 and 2 as "a;b;".
		if( AppSettings.fileItems.size()!= 5){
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
	
	protected void onActivityResult(int requestCode, int resultCode, 
			Intent data){
		// Only request code 4 with RESULT_OK and data is handled. Cancels are ignored.
		if( resultCode==RESULT_OK && data!=null ){
			switch( requestCode ){
			case 4:
					String fileName = data.getStringExtra("name");
					String filePath = data.getStringExtra("path");
									
					// Paths are the map keys. A repeated path only shows a notice and changes
					// nothing.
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
					// Paths are joined with ";" and there is no leading separator. For example,
					// "a" plus "b" gives "a;b".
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
					// The add item is put into the map only once per key.
					if( !AppSettings.fileItemMap.containsKey(addItem.getKey()) )
						AppSettings.fileItemMap.put(addItem.getKey(), addItem);

					AppSettings.fileItems.add(addItem);

					// The adapter shares AppSettings.fileItems, so notifying it is enough to
					// redraw.
					fileAdapter.notifyDataSetChanged();
						
					break;
			}
		}
	}
	
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.init();
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.file_list);
        context = this;
        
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
		// Pairs with the registration in onResume. Unregistering a receiver that was never
		// registered throws.
		unregisterReceiver(fileReceiver);

	}
	
	public void onResume(){
		super.onResume();
		MobclickAgent.onResume(this);
		
		IntentFilter mFilter = new IntentFilter(ThemeResources.FILE_MANAGER_ACTION);
        registerReceiver(fileReceiver, mFilter);
		
	}
}
