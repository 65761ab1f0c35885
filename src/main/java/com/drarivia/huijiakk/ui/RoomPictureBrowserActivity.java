/*
 * Shows a room's pictures as a grid of thumbnails and lets the user open one full-size or save it
 * to the phone's public pictures folder. onCreate builds the screen and starts PictureDownloadTask
 * on a worker thread. That task fetches and parses the picture list and posts message 1 to
 * PictureBrowserHandler, which replaces the static pictures list and either shows the empty note
 * or installs a new PictureGridAdapter. A tap opens PictureView at the tapped index. A long press
 * marks the cell in selectedItems, which the adapter reads to colour it, and opens the options
 * dialog. Saving runs downloadPicture on its own thread, and the visible bottom bar acts as its
 * go-ahead: hiding it with Back makes saveEntityToFile stop and delete the partial file.
 */
package com.drarivia.huijiakk.ui;

import android.os.Message;
import android.os.Environment;
import android.text.format.DateFormat;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;
import java.util.HashSet;
import java.util.Set;
import com.drarivia.huijiakk.service.BitmapLoader;
import com.drarivia.huijiakk.service.ImageFiles;
import com.drarivia.huijiakk.service.MemberUtils;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarivia.huijiakk.model.PictureItem;
import com.drarivia.huijiakk.service.AppConfig;
import com.drarivia.huijiakk.service.ConnectionUtil;
import com.umeng.analytics.MobclickAgent;
import com.calnonor.qlauncher.R;
import com.calnonor.qlauncher.subactivity.AppInitializer2;
import com.calnonor.qlauncher.subactivity.ThemeUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 房间图片浏览页面
 * 
 */
@SuppressLint({ "NewApi", "NewApi" })
public class RoomPictureBrowserActivity extends BaseActivity implements
		View.OnClickListener {
	String tag = "RoomPictureBrowserActivity";
	Context context = null;
	String filePath = null;
	LinearLayout topBar;
	LinearLayout bottomBar;
	GridView gridView;
	PictureGridAdapter adapter;
	TextView emptyView;
	// 所有的图片列表
	static List pictures = new ArrayList();

	// Keys are grid positions and values are Boolean.TRUE. The adapter tests containsKey(position)
	// to paint the marked background, and the dialog options and openPictureView clear the map.
	Map selectedItems = new HashMap();

	private Map downloadingItems = new HashMap();

	// Position of the last tapped or long-pressed cell. openPictureView and the save option read
	// it to know which picture to use.
	int selectedIndex = 0;

	// Built while the activity is being constructed on the main thread, so worker threads post to
	// it and handleMessage runs on the UI thread.
	Handler handler = new PictureBrowserHandler(this);

	// Intent extra key. When it is true, returnToCaller goes to RoomListActivity; otherwise it
	// goes back to RoomChatActivity.
	public static String enterMainTag = "tag_enter_main";

	// Throws IndexOutOfBoundsException when index lies outside the current list.
	public static PictureItem getPicture(int index) {
		return (PictureItem) RoomPictureBrowserActivity.pictures.get(index);
	}

	/**
	 * 下载图片并保存到指定路径
	 */
	static void downloadPicture(RoomPictureBrowserActivity activity,
			String path, String url) {
		// Runs on the save thread. If execute throws, response stays null and the method returns
		// without saving or sending a message.
		HttpClient client = new DefaultHttpClient();
		HttpGet get = new HttpGet(url);
		HttpResponse response = null;
		try {
			response = client.execute(get);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (response == null) {
			return;
		}
		// The response body is streamed to path, and message 8 is sent only if the whole body is
		// written.
		activity.saveEntityToFile(path, response.getEntity());
	}

	/**
	 * 显示图片操作对话框
	 */
	static void showPictureOptionsDialog(RoomPictureBrowserActivity activity,
			Context context) {
		// After show() the window's content is replaced by the same layout, so the buttons below
		// are looked up in the window itself, not in the view passed to setView.
		AlertDialog dialog = new AlertDialog.Builder(context).create();
		dialog.setView(LayoutInflater.from(context).inflate(2130903196, null));
		dialog.show();
		dialog.setCanceledOnTouchOutside(true);
		Window window = dialog.getWindow();
		window.setContentView(2130903196);
		ThemeUtils.applyDialogTheme(context, window);
		((TextView) window.findViewById(R.id.main_tab_name))
				.setTextSize(ThemeUtils.getTextSize(context));
		// Opens the selected picture full-size through PictureFirstOptionListener.
		Button firstButton = (Button) window.findViewById(R.id.btn_take_photo);
		firstButton.setText(context.getString(2131493490));
		firstButton.setTextColor(Color.BLACK);
		firstButton.setTextSize(ThemeUtils.getTextSize(context));
		firstButton.setOnClickListener(new PictureFirstOptionListener(activity,
				dialog));
		// Saves the selected picture through PictureSecondOptionListener; it is disabled below
		// when the phone is offline.
		Button secondButton = (Button) window.findViewById(R.id.btn_pick_photo);
		secondButton.setTextColor(Color.BLACK);
		secondButton.setTextSize(ThemeUtils.getTextSize(context));
		secondButton.setText(context.getString(2131493491));
		secondButton.setOnClickListener(new PictureSecondOptionListener(
				activity, dialog));
		// Cancels through PictureThirdOptionListener, which only clears the mark.
		Button thirdButton = (Button) window.findViewById(2131165642);
		thirdButton.setTextColor(Color.BLACK);
		thirdButton.setTextSize(ThemeUtils.getTextSize(context));
		thirdButton.setText(context.getString(2131493492));
		thirdButton.setOnClickListener(new PictureThirdOptionListener(activity,
				dialog));
		// 网络不可用时禁用第二个按钮
		if (!ConnectionUtil.isConnected(activity.context)
				|| AppInitializer2.getConnectionState(activity.context) == AppInitializer2.STATE_DISABLED) {
			secondButton.setEnabled(false);
		}
	}

	/**
	 * 打开大图浏览
	 */
	static void openPictureView(RoomPictureBrowserActivity activity) {
		// Removes the long-press mark before leaving. reset() then makes the adapter forget
		// in-flight fetches, so pictures still missing are requested again when the grid is shown
		// next.
		if (activity.selectedItems.size() > 0) {
			activity.selectedItems.clear();
		}
		activity.adapter.notifyDataSetChanged();
		activity.adapter.reset();
		Intent intent = new Intent();
		// For example, tapping the fourth of ten cells sends index=3 and max=10.
		intent.putExtra("index", activity.selectedIndex);
		intent.putExtra("max", pictures.size());
		intent.setClass(activity.context, PictureView.class);
		activity.startActivity(intent);
	}

	/**
	 * 显示图片列表
	 */
	static void showPictureGrid(RoomPictureBrowserActivity activity) {
		activity.gridView.setVisibility(View.VISIBLE);
		activity.emptyView.setVisibility(View.GONE);
		// A new adapter is made around the current static list and the shared selectedItems map,
		// so long-press marks show without copying.
		activity.adapter = new PictureGridAdapter(activity.context, pictures,
				activity.selectedItems);
		activity.gridView.setAdapter(activity.adapter);
		// The scroll listener pauses thumbnail fetching during a fling.
		activity.gridView.setOnScrollListener(new PictureScrollListener(
				activity));
	}

	private ImageButton backButton;

	private TextView titleView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or the window feature request fails.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_room_picture);
		context = this;
		emptyView = (TextView) this.findViewById(R.id.view_pictue_empty);
		topBar = (LinearLayout) this.findViewById(R.id.top_bar);
		bottomBar = (LinearLayout) this.findViewById(R.id.bottom_bar);
		gridView = (GridView) this.findViewById(R.id.grid);
		gridView.setOnItemClickListener(new PictureClickListener(this));
		gridView.setOnItemLongClickListener(new PictureLongClickListener(this));
		backButton = (ImageButton) this.findViewById(R.id.btn_back);
		backButton.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.main_tab_name);
		titleView.setTextSize(ThemeUtils.getTextSize(context));
		// The title comes from the caller's intent extra.
		titleView.setText(getIntent().getStringExtra(AppConfig.EXTRA_TITLE));
		RelativeLayout themeBackground = (RelativeLayout) findViewById(R.id.theme_background);
		int themeIndex = ThemeUtils.getThemeIndex(context);
		// themeIndex selects one of the THEME_BACKGROUNDS resources.
		themeBackground
				.setBackgroundResource(ThemeUtils.THEME_BACKGROUNDS[themeIndex]);
		// The list loads off the UI thread. The adapter exists only once message 1 arrives with a
		// non-empty list.
		Thread thread = new Thread(new PictureDownloadTask(this));
		thread.start();
	}

	private void returnToCaller() {
		Intent intent = new Intent();
		boolean isEnterMain = getIntent().getBooleanExtra(enterMainTag, false);
		if (isEnterMain) {
			intent.setClass(context, RoomListActivity.class);
			// CLEAR_TOP removes the activities above an existing RoomListActivity instead of
			// stacking a new one.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		} else {
			intent.setClass(context, RoomChatActivity.class);
			// Room id, name and title are passed on so the chat screen reopens the same room.
			intent.putExtra(AppConfig.EXTRA_ROOM_ID,
					getIntent().getStringExtra(AppConfig.EXTRA_ROOM_ID));
			intent.putExtra(AppConfig.EXTRA_ROOM_NAME,
					getIntent().getStringExtra(AppConfig.EXTRA_ROOM_NAME));
			intent.putExtra(AppConfig.EXTRA_TITLE,
					getIntent().getStringExtra(AppConfig.EXTRA_TITLE));
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}
		startActivity(intent);
		finish();
	}

	// Runs on the save thread. It copies the body in 1024-byte chunks, e.g. 3000 bytes are read as
	// 1024, 1024 and 952, then read returns -1 and the loop ends.
	final void saveEntityToFile(String path, HttpEntity entity) {
		com.drarivia.huijiakk.service.LogUtil.log(tag, "path=" + path);
		int length = 0;
		byte[] temp = new byte[1024];

		FileOutputStream fos = null;
		InputStream is = null;
		try {
			entity.getContentLength();
			is = entity.getContent();
			if (is == null) {

				throw new RuntimeException("isStream is null");
			}
			File file = new File(path);
			fos = new FileOutputStream(file);

			boolean cancelled = false;
			while ((length = is.read(temp)) > 0) {
				// 取消下载操作
				if (bottomBar.getVisibility() == View.GONE) {
					cancelled = true;
					break;
				}
				fos.write(temp, 0, length);
			}
			// The streams are closed before the delete below. The finally block closes them again,
			// each close guarded by its own catch.
			is.close();
			fos.close();
			if (cancelled) {
				// A cancelled save leaves no partial file and shows no toast.
				file.delete();
				return;
			}
			// Sent only when the copy loop ends without an exception or a cancel; a failed open
			// or read sends nothing.
			handler.sendEmptyMessage(8);
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Closes the streams also when an exception ended the copy.
			try {
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				if (fos != null) {
					fos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			this.returnToCaller();
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// The bar is visible from the moment option two starts a save. The first Back hides it,
		// which is the cancel signal, and stays on the screen. A finished save does not hide it,
		// so the next Back still only hides it.
		if (bottomBar.getVisibility() == View.VISIBLE) {
			bottomBar.setVisibility(View.GONE);
		} else {
			// returnToCaller starts the target screen and finishes this one before the default
			// Back handling runs.
			returnToCaller();
			super.onBackPressed();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The analytics pause here pairs with the resume in onResume.
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	/** Fetches the list of the room's pictures from the picture server. */
	static class PictureDownloadTask implements Runnable {
		private final RoomPictureBrowserActivity activity;

		PictureDownloadTask(RoomPictureBrowserActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			// Asks for the room's list by its url-encoded id. A null reply is treated as no
			// pictures, so the empty note is shown.
			String reply = ConnectionUtil.request("/picture/list", "room="
					+ ConnectionUtil.encode(activity.getIntent().getStringExtra(AppConfig.EXTRA_ROOM_ID)), null);
			List list = new ArrayList();
			if (reply != null) {
				// Each line holds id, url, sender and time separated by tabs. A line with fewer
				// than four fields is skipped, and any fields after the fourth are ignored.
				for (String line : reply.split("\n")) {
					String[] fields = line.split("\t");
					if (fields.length < 4) {
						continue;
					}
					PictureItem item = new PictureItem();
					item.id = fields[0];
					item.url = fields[1];
					item.sender = fields[2];
					// Read as milliseconds, since DateFormat.format takes that unit. A non-numeric
					// value throws NumberFormatException and the task ends without posting.
					item.time = Long.parseLong(fields[3]);
					// The caption is the sender's display name, a space and the formatted time.
					item.description = MemberUtils.getNameByJid(activity.context, item.sender) + " "
							+ DateFormat.format("yyyy-MM-dd kk:mm", item.time);
					list.add(item);
				}
			}
			// A fresh list is passed as the message object, and the handler takes it over as the
			// static list.
			activity.handler.sendMessage(activity.handler.obtainMessage(1, list));
		}
	}

	/** 1: the list came (shows the grid, or the empty note); 8: a picture was saved. */
	static class PictureBrowserHandler extends Handler {
		private final RoomPictureBrowserActivity activity;

		PictureBrowserHandler(RoomPictureBrowserActivity activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				// The grid adapter created next wraps this exact list object.
				pictures = (List) msg.obj;
				if (pictures.isEmpty()) {
					activity.gridView.setVisibility(View.GONE);
					activity.emptyView.setVisibility(View.VISIBLE);
				} else {
					showPictureGrid(activity);
				}
			} else if (msg.what == 8) {
				// Confirms a completed save. Failures and cancels send nothing.
				Toast.makeText(activity, activity.getString(R.string.picture_saved), Toast.LENGTH_SHORT).show();
			}
		}
	}

	static class PictureClickListener implements AdapterView.OnItemClickListener {
		private final RoomPictureBrowserActivity activity;

		PictureClickListener(RoomPictureBrowserActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The index is set first because openPictureView reads it.
			activity.selectedIndex = position;
			openPictureView(activity);
		}
	}

	static class PictureLongClickListener implements AdapterView.OnItemLongClickListener {
		private final RoomPictureBrowserActivity activity;

		PictureLongClickListener(RoomPictureBrowserActivity activity) {
			this.activity = activity;
		}

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			activity.selectedIndex = position;
			// The position is marked before refreshing, so the long-pressed cell is drawn
			// highlighted behind the dialog.
			activity.selectedItems.put(position, Boolean.TRUE);
			activity.adapter.notifyDataSetChanged();
			showPictureOptionsDialog(activity, activity.context);
			// Returning true consumes the long press, so onItemClick does not also fire.
			return true;
		}
	}

	/** Thumbnails are fetched only while the grid stands still. */
	static class PictureScrollListener implements AbsListView.OnScrollListener {
		private final RoomPictureBrowserActivity activity;

		PictureScrollListener(RoomPictureBrowserActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Fetching pauses only during a fling. On idle or touch scroll the grid refreshes, so
			// cells skipped during the fling start their fetches.
			activity.adapter.paused = scrollState == SCROLL_STATE_FLING;
			if (!activity.adapter.paused) {
				activity.adapter.notifyDataSetChanged();
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		}
	}

	/** Option one: view the picture. */
	static class PictureFirstOptionListener implements View.OnClickListener {
		private final RoomPictureBrowserActivity activity;
		private final AlertDialog dialog;

		PictureFirstOptionListener(RoomPictureBrowserActivity activity, AlertDialog dialog) {
			this.activity = activity;
			this.dialog = dialog;
		}

		@Override
		public void onClick(View v) {
			dialog.dismiss();
			openPictureView(activity);
		}
	}

	/** Option two (online only): save the picture to the phone's pictures. */
	static class PictureSecondOptionListener implements View.OnClickListener {
		private final RoomPictureBrowserActivity activity;
		private final AlertDialog dialog;

		PictureSecondOptionListener(RoomPictureBrowserActivity activity, AlertDialog dialog) {
			this.activity = activity;
			this.dialog = dialog;
		}

		@Override
		public void onClick(View v) {
			dialog.dismiss();
			// Showing the bar marks a save in progress, and saveEntityToFile checks it as the
			// cancel flag.
			activity.bottomBar.setVisibility(View.VISIBLE);
			// The picture is captured before the thread starts, so a later selection does not
			// change which one is saved.
			final PictureItem picture = getPicture(activity.selectedIndex);
			// mkdirs creates the public Pictures folder if it is missing; its result is not
			// checked.
			final File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
			dir.mkdirs();
			new Thread(new Runnable() {
				@Override
				public void run() {
					// Only the file name of the local cache path is kept, e.g. a cache path ending
					// in abc.jpg saves to Pictures/abc.jpg.
					downloadPicture(activity, new File(dir, new File(ImageFiles.getPicturePath(picture)).getName()).getPath(), picture.url);
				}
			}).start();
			// The mark clears at once while the download carries on in the background.
			activity.selectedItems.clear();
			activity.adapter.notifyDataSetChanged();
		}
	}

	/** Option three: cancel. */
	static class PictureThirdOptionListener implements View.OnClickListener {
		private final RoomPictureBrowserActivity activity;
		private final AlertDialog dialog;

		PictureThirdOptionListener(RoomPictureBrowserActivity activity, AlertDialog dialog) {
			this.activity = activity;
			this.dialog = dialog;
		}

		@Override
		public void onClick(View v) {
			dialog.dismiss();
			activity.selectedItems.clear();
			activity.adapter.notifyDataSetChanged();
		}
	}

	/** Thumbnails of the room's pictures; a selected one is marked. */
	static class PictureGridAdapter extends BaseAdapter {
		private final Context context;
		private final List pictures;
		private final Map selected;
		/**
		 * Paths whose fetch has started. A path stays here after a failed fetch, so it is not
		 * retried until reset.
		 */
		private final Set<String> fetching = new HashSet<String>();
		/**
		 * Set by PictureScrollListener. While true, getView starts no new fetches.
		 */
		boolean paused;

		PictureGridAdapter(Context context, List pictures, Map selected) {
			this.context = context;
			this.pictures = pictures;
			this.selected = selected;
		}

		/** Forgets pictures being fetched, so they are asked for again. */
		void reset() {
			fetching.clear();
			paused = false;
		}

		@Override
		public int getCount() {
			return pictures.size();
		}

		@Override
		public Object getItem(int position) {
			return pictures.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Ids are positions, matching the position keys in the selected map.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled cells are reused as ImageViews; otherwise a new one is made.
			ImageView view = convertView != null ? (ImageView) convertView : new ImageView(context);
			view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 200));
			view.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// The background colour depends on whether the position is marked. The 4-pixel padding
			// lets it show as a frame around the image.
			view.setBackgroundColor(selected.containsKey(position) ? 0xff3399ff : 0xffdddddd);
			view.setPadding(4, 4, 4, 4);
			final PictureItem picture = (PictureItem) pictures.get(position);
			final String path = ImageFiles.getPicturePath(picture);
			if (new File(path).exists()) {
				// A cached file is decoded directly on the UI thread.
				view.setImageBitmap(BitmapLoader.loadBitmap(path));
			} else {
				view.setImageResource(R.drawable.loading);
				// add returns false when the path is already being fetched, so each missing
				// picture is requested at most once per reset.
				if (!paused && fetching.add(path)) {
					// Created here on the UI thread, so the post below runs the refresh there.
					final Handler handler = new Handler();
					new Thread(new Runnable() {
						@Override
						public void run() {
							byte[] bytes = ConnectionUtil.load(picture.url, null);
							// On a failed load or save nothing is posted and the loading image
							// stays.
							if (bytes != null && ImageFiles.save(bytes, path)) {
								handler.post(new Runnable() {
									@Override
									public void run() {
										// Rebinding the cells finds the saved file and shows the
										// picture.
										notifyDataSetChanged();
									}
								});
							}
						}
					}).start();
				}
			}
			return view;
		}
	}
}
