/*
 * Shows the photos of one album folder, whose path and name arrive as "path" and "name" extras.
 * onCreate shows a loading view and starts LoadPhotosThread. loadAlbum scans the media store for
 * images whose parent directory ends with the given folder and builds an AlbumInfo from them.
 * loadPhotos then turns that album's "id&path" entries into PhotoItems sorted by
 * PhotoTimeComparator, skipping files that no longer exist, and message 0 goes to DetailHandler.
 * refresh binds a PhotoAdapter over the static photos and paths. The photo list and caches are
 * static, so every instance shares them. While scrolling, the date of the first visible photo is
 * shown and cached bitmaps outside the visible range are recycled.
 */
package com.calnonor.qlauncher.gallery;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.calnonor.qlauncher.BaseActivity;
import com.calnonor.qlauncher.R;
import com.calnonor.qlauncher.subactivity.ThemeUtils;

import java.io.File;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GalleryDetailActivity extends BaseActivity implements OnItemClickListener, OnScrollListener, OnItemLongClickListener {

	/**
	 * Shared by all instances and cleared at the start of each loadPhotos.
	 */
	public static HashMap thumbCache = new HashMap();
	private static List cachedItems = new ArrayList();
	/**
	 * Holds the "id&path" entries of the last loaded album and is passed to PhotoAdapter together
	 * with photos.
	 */
	public static String[] paths = null;
	TextView dateText;//显示图片的拍摄时间
	GridView photoGrid;	//图片的GridView布局
	RelativeLayout emptyLayout;
	Context context;
	//内容信息集
	LinkedList entries = null;
	List unusedList = null;
	int mode = 1;
	//成员对象管理图片信息
	AlbumInfo album = null;
	private List unusedPending = new ArrayList();
	PhotoAdapter adapter = null;
	ArrayList photoPaths = null;
	public static int loadCount = 0;
	public static int unusedIndex = 1;
	public static String unusedName = null;
	public static String unusedLabel = null;
	Handler handler = new DetailHandler(this);//发送刷新数据的消息
	/**
	 * Keyed by the PhotoItem objects in photos, with a Bitmap as the value. releaseBitmaps
	 * recycles and removes entries by index.
	 */
	public static Map bitmapCache = new HashMap();	
	/**
	 * Sorted by PhotoTimeComparator, and onScroll treats its indexes as grid positions.
	 */
	public static List photos = new ArrayList();
	RelativeLayout loadingLayout;
	TextView titleText;
	String albumPath;
	String albumName;
	ImageButton backButton;
	
	/**
	 * @return  根据path获得的图片的最后一次修改时间
	 */
	static long getModifiedTime(String path) {
		// Returns 0 when the file is missing, and loadPhotos treats 0 as "skip this photo". A file
		// whose lastModified is itself 0 is skipped too.
		File f = new File(path);		
		if (f.exists()) {
			return new Date(f.lastModified()).getTime();
		} else {
			return 0;
		}
	}

	/**
	 *  	判断相册内图片是否缺失，若缺失，则移除NotAvailable图片
	 */
	final void loadPhotos(){
		// With no album, or an album without a photo list, nothing is cleared or built.
		if(album == null || album.photoList == null) return;
		
		//将筛选后的图片转成字符串数组
		paths = (String [])album.photoList.toArray(new String[album.photoList.size()]);
		
		int flag = mode;
		String [] modPaths = paths;
		List list = new ArrayList();
		// The shared caches are emptied so items from a previously shown album do not remain.
		thumbCache.clear();
		photos.clear();
	    photoPaths = new ArrayList();
		
		for (int i = 0;i < modPaths.length; i++) {
			// For example, "7&/sdcard/Pictures/x.jpg" gives id "7" and the full path. The limit of
			// 2 keeps any later & in the path intact.
			String  id= modPaths[i].split("&")[0];
			String path = modPaths[i].split("&", 2)[1];
			// Missing files are skipped, so photos can be shorter than paths. For example, five
			// entries with one deleted file give four photos.
			if ( getModifiedTime(path) != 0) {
				long modifiedTime = getModifiedTime(path);
				PhotoItem photoItem = new PhotoItem(this);
				photoPaths.add(path);
				photoItem.path = path;
				photoItem.id = id;
				photoItem.modifiedTime = modifiedTime;
				
				photos.add(photoItem);
				Comparator c = new PhotoTimeComparator(this);
				Collections.sort(photos, c);
				continue;
			}
	}
	}
	/**
	 * Covers the half-open range from start to end. For example, first 10, visible 12 and total 40
	 * release indexes 0 to 9 and 22 to 39, keeping 10 to 21. Every index must be within photos or
	 * get throws.
	 */
	private static void releaseBitmaps(int start, int end) {
		for (int i = start; i < end; i ++) {
			Bitmap b = (Bitmap)bitmapCache.get(photos.get(i));
			if (b != null) {
				Log.d("GalleryDetailActivity", "release position:" + i);
				bitmapCache.remove(photos.get(i));
				b.recycle();
				b = null;
			}
		}
	}
	static void refresh(GalleryDetailActivity activity) {
		// Builds the adapter from the static photos and paths plus this activity's mode, name and
		// path. It touches views, so it runs on the UI thread.
		activity.adapter = new PhotoAdapter(activity.context, activity.mode, activity.albumName, photos, paths,
				activity.albumPath);
		activity.photoGrid.setAdapter(activity.adapter);
	}
	
	//从媒体库中读取路径以folder结尾的相册
	static void loadAlbum(GalleryDetailActivity activity, String folder) {
		Cursor cursor = null;
		try {
			// A null cursor or a failed query sends message 0, the same message as a successful
			// load, and leaves album unset.
			cursor = activity.getContentResolver()
					.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
			if (cursor == null) {
				activity.handler.sendEmptyMessage(0);
				return;
			}
		} catch (Exception e) {
			if (cursor != null) {
				cursor.close();
			}
			Log.e("GalleryDetailActivity", "media query failed", e);
			activity.handler.sendEmptyMessage(0);
			return;
		}
		int flag = activity.mode;
		HashMap albumMap = new HashMap();
		if (cursor.moveToFirst()) {
			do {
				int id = cursor.getInt(cursor.getColumnIndex("_id"));
				String data = cursor.getString(cursor.getColumnIndex("_data"));
				// Matches when the parent directory path ends with folder. For example, folder
				// "Camera" matches "/sdcard/DCIM/Camera" and also "/data/MyCamera".
				if (data.substring(0, data.lastIndexOf("/")).endsWith(folder)) {
					String bucketName = cursor.getString(cursor.getColumnIndex("bucket_display_name"));
					// Entries are grouped by bucket display name. Removing and re-putting the list
					// amounts to appending to it.
					if (albumMap.containsKey(bucketName)) {
						LinkedList list = (LinkedList) albumMap.remove(bucketName);
						list.add(id + "&" + data);
						albumMap.put(bucketName, list);
					} else {
						LinkedList list = new LinkedList();
						list.add(id + "&" + data);
						albumMap.put(bucketName, list);
					}
					Log.d("pt", "ImageCommon--albumsInfos=" + albumMap);
				}
			} while (cursor.moveToNext());
		}
		cursor.close();
		for (Map.Entry entry : (Set<Map.Entry>) albumMap.entrySet()) {
			Log.i("GalleryDetailActivity", "key: " + entry.getKey());
			Log.i("GalleryDetailActivity", "value: " + entry.getValue());
			LinkedList value = (LinkedList) entry.getValue();
			if (value != null && value.size() > 0) {
				// Each matching bucket replaces activity.album, so with several matches the last
				// one in HashMap iteration order is kept.
				activity.album = new AlbumInfo();
				activity.album.name = (String) entry.getKey();
				activity.album.count = String.valueOf(value.size());
				String coverId = ((String) value.get(0)).split("&")[0];
				String coverPath = ((String) value.get(0)).split("&", 2)[1];
				activity.album.coverPath = coverPath;
				// The album's time comes from its cover, which is the first entry of its list.
				activity.album.modifiedTime = getModifiedTime(coverPath);
				Log.d("ying", "Time=" + getModifiedTime(coverPath));
				Log.d("ying", "albumpath=" + coverPath);
				coverPath.substring(coverPath.lastIndexOf("/") + 1);
				String folderPath = coverPath.substring(0, coverPath.lastIndexOf("/"));
				activity.album.thumbnail = MediaStore.Images.Thumbnails.getThumbnail(activity.getContentResolver(),
						Integer.valueOf(coverId).intValue(), MediaStore.Images.Thumbnails.MICRO_KIND,
						new BitmapFactory.Options());
				activity.album.path = folderPath;
				Log.d("ying", "albumpath=" + folderPath);
				List list = new ArrayList();
				for (String item : (LinkedList<String>) value) {
					list.add(item);
					Log.w("yy", "str=" + item);
				}
				activity.album.photoList = list;
			}
		}
		cursor.close();
		// Photo items are built on this same thread before the handler is told to refresh.
		activity.loadPhotos();
		activity.handler.sendEmptyMessage(0);
	}
	
	 @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.photoview_layout);
		
		context = this;
		//载入背景
		RelativeLayout headerLayout = (RelativeLayout) findViewById(R.id.menu_header_layout);
		int themeIndex = ThemeUtils.getThemeIndex(context);
		headerLayout.setBackgroundResource(ThemeUtils.backgrounds[themeIndex]);
		
		emptyLayout = (RelativeLayout) findViewById(R.id.photoview_layout_empty);
		dateText = (TextView) findViewById(R.id.photoview_date);
		photoGrid = (GridView) findViewById(R.id.photoview_grid_view);
		photoGrid.setOnScrollListener(this);
		
		// Only requests a collection before loading, as a hint to the runtime.
		System.gc();
		entries = new LinkedList();//新建对象	
		Intent intent = getIntent();
		albumPath = intent.getStringExtra("path");
		albumName = intent.getStringExtra("name");
		
		Log.d("GalleryDetailActivity", "GalleryDetailActivity-intent.get--name="+albumName+"---path="+albumPath);
		// The mode defaults to 1. GalleryChooseActivity's item click passes no "flag" extra, so it
		// gets 1.
		mode = intent.getIntExtra("flag", 1);
		titleText = (TextView)findViewById(R.id.menu_title);
		titleText.setTextSize(ThemeUtils.getTextSize(context));
		
		titleText.setText(albumName);
		
		backButton = (ImageButton) findViewById(R.id.back_btn);
		backButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
		});
		
		//图片加载状态设置，且初始为可见
		loadingLayout = (RelativeLayout) findViewById(R.id.gallery_layout_empty);
		// The loading view stays up, with the grid and empty view hidden, until the handler reacts
		// to the load.
		loadingLayout.setVisibility(View.VISIBLE);
		photoGrid.setVisibility(View.GONE);
		emptyLayout.setVisibility(View.GONE);
		
		//开启提取数据线程
		new LoadPhotosThread(this).start();
	}


	/**
	 * GridView点击事件
	 */
	@Override
	public void onItemClick(AdapterView parent, View view, final int position,
			long id) {
		
	}


	@Override
	public boolean onItemLongClick(AdapterView parent, View view, int position,
			long id) {		
		return false;
	}


	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Shows the first visible photo's modified time, formatted by java.sql.Date as
		// year-month-day.
		if (photos.size() != 0) {
			
			this.dateText.setText(new Date(((PhotoItem)photos.get(firstVisibleItem)).modifiedTime) + "");
		}
		// Bitmaps above and below the visible rows are recycled, so only those on screen stay
		// cached.
		releaseBitmaps(0, firstVisibleItem);
		releaseBitmaps(firstVisibleItem + visibleItemCount, totalItemCount);
		
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();

		Log.d("yg11", "--onDestroy--");
	}
	@Override
	protected void onPause() {
		super.onPause();

		MobclickAgent.onPause(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Pairs with the onPause call so the analytics session covers only the time this screen is
		// in front.
		MobclickAgent.onResume(this);
	}
}
