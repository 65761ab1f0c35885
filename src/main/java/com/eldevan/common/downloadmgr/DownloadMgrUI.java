/*
 * Shows every download record from the download provider in a list ordered by clsorder, and lets
 * the user open a separate screen to delete finished files. The query runs asynchronously with
 * token 0 in onCreate and again on every onResume, so returning from the delete screen reloads the
 * list. BackgroundQueryHandler counts rows by clsorder value, passes the downloading and finished
 * totals to the adapter's title, and hands the adapter the cursor. The title option builds a menu
 * dialog whose single item launches the delete activity by explicit class name. showPopuWindow
 * offers a per-row popup that removes one record by id along with its file.
 */
package com.eldevan.common.downloadmgr;

import android.app.Activity;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.eldevan.common.R;
import com.eldevan.common.downloadmgr.db.DownloadProvider;
import com.eldevan.common.widget.CommonMenuDialog;
import com.eldevan.common.widget.DialogItemData;
import com.eldevan.common.widget.RuyiToast;
import com.eldevan.common.widget.TopBarView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class DownloadMgrUI extends Activity {

	private final static String LOG_TAG = "DownloadMgrUI";
	private final static String sTag = "DownloadMgrUI";
	private Context mContext;
	private ListView mListView; // 显示List
	private BackgroundQueryHandler mBackgroundQueryHandler;

	private DownloadMgrAdapter mAdapter;

	public PopupWindow mPopupWindow = null;

	private LayoutInflater mInflater;

	private TopBarView mTitleLayoutView;
	
	private LinearLayout mLayoutNoDownloadTask;

	/**
	 * Downloading count from the previous query. Starting at -1 makes the first result always
	 * differ, so the adapter is rebound on first load.
	 */
	private int mDownloadingTaskNum = -1;

	@Override
	public void onCreate(Bundle savedState) {
		super.onCreate(savedState);
		// Requested before setContentView, as the platform requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.download_manage);

		mContext = this;
		mInflater = LayoutInflater.from(this);

		initTitle();

		mLayoutNoDownloadTask = (LinearLayout) findViewById(R.id.lLayoutNoDownloadTask);
		mListView = (ListView) findViewById(R.id.download_manage_list); // 获得
		mAdapter = new DownloadMgrAdapter(this);
		mListView.setAdapter(mAdapter); // 给listView绑定适配器

		mBackgroundQueryHandler = new BackgroundQueryHandler(
				getContentResolver(), this);

		// onResume also starts this query, so a fresh launch issues it twice; both use token 0 and
		// the same sort.
		mBackgroundQueryHandler.startQuery(
				0, null,
				DownloadProvider.getUriFileDown(this), null, null, null,
				"clsorder asc");
	}

	private void showPopuWindow(View anchorView, final int id, final String path) {
		// Only one popup exists at a time: any previous one is dismissed before the field is
		// replaced.
		if (mPopupWindow != null) {
			mPopupWindow.dismiss();
		}

		View view = mInflater.inflate(R.layout.popu_window_delete, null);

		mPopupWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);

		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);

		// A zero alpha makes this background fully transparent.
		ColorDrawable cd = new ColorDrawable(0x000000);

		mPopupWindow.setBackgroundDrawable(cd);

		Button btnDelete = (Button) view.findViewById(R.id.btnDelete);
		btnDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The row is chosen by id alone; the file is removed afterwards, and only when a
				// path was given and the file exists on disk.
				String where = "_id" + "=" + id;

				mContext.getContentResolver().delete(
						DownloadProvider.getUriFileDown(DownloadMgrUI.this),
						where, null);

				if (path != null) {
					File file = new File(path);
					if (file.exists()) {
						file.delete();
					}
				}

				// The toast appears even when no file was deleted.
				RuyiToast.show(mContext, R.string.delApkSuccess);

				if (mPopupWindow != null) {
					mPopupWindow.dismiss();
				}
			}
		});

		// The horizontal offset is half of the anchor width minus 168 pixels; a 400-pixel anchor
		// gives (400 - 168) / 2 = 116.
		int xDiff = (anchorView.getWidth() - 168) / 2;


		mPopupWindow.showAsDropDown(anchorView, xDiff, 0);
	}

	private void initTitle() {
		mTitleLayoutView = (TopBarView) findViewById(R.id.titleView);
		// Shown at first, then hidden or shown again by each query result.
		mTitleLayoutView.setOptionLayoutVisible(true);
		mTitleLayoutView.setTitle(R.string.download_mgr_ui);
		mTitleLayoutView.setTitleSize();
		mTitleLayoutView.setOnCancelListener(new TopBarView.OnCancelClickListener() {

			@Override
			public void onCancelClickListener() {
				finish();
			}
		});
		mTitleLayoutView.setOnOptionListener(new TopBarView.OnOptionClickListener() {
			public void onOptionClickListener() {
				final ArrayList<DialogItemData> dataList = new ArrayList<DialogItemData>();
				final CommonMenuDialog mDialog = new CommonMenuDialog(
						DownloadMgrUI.this);

				mDialog.setTitle(R.string.option);

				dataList.add(new DialogItemData(R.string.choicedelete,
						R.drawable.dialog_warning_selector));

				mDialog.setArrayList(dataList);

				mDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						mDialog.dismiss();

						try {

							Intent i = new Intent();

							// The delete screen is opened in this package when it matches the
							// first name, otherwise in the fixed second package; if the activity
							// is missing, the exception is caught and logged below.
							String packageName = "com.eldevan.lele";
							if (!getPackageName().equals(packageName)) {
								packageName = "com.calnonor.qlauncher";
							}

							i.setClassName(packageName,
									"com.eldevan.common.downloadmgr.DownloadMgrDeleteUI");
							startActivity(i);
						} catch (Exception e) {
							e.printStackTrace();
							Log.d(LOG_TAG, e.toString());
						}

					}
				});

				mDialog.setOnCancelClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mDialog.dismiss();
					}
				});
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Re-querying here refreshes the list after returning from the delete screen.
		mBackgroundQueryHandler.startQuery(
				0, null,
				DownloadProvider.getUriFileDown(this), null, null, null,
				"clsorder asc");
	}

	/**
	 * 异步查询
	 */
	private static class BackgroundQueryHandler extends AsyncQueryHandler {

		private WeakReference<DownloadMgrUI> mRef = null;

		/**
		 * 构造函数
		 * 
		 * @param cr
		 *            内容解析器
		 * @param activity
		 */
		public BackgroundQueryHandler(ContentResolver cr, DownloadMgrUI activity) {
			super(cr);

			mRef = new WeakReference<DownloadMgrUI>(activity);
		}

		@Override
		protected void onQueryComplete(int tocken, Object cookie, Cursor cursor) {
			DownloadMgrUI ui = mRef.get();

			if (ui == null) {
				return;
			}

			int downloadingNum = 0;

			if (cursor != null) {
				int count = cursor.getCount();
				// Two rows or fewer count as no tasks: the empty layout shows, the option is
				// hidden, and the cursor is closed instead of being given to the adapter.
				if (count <= 2) {
					ui.mLayoutNoDownloadTask.setVisibility(View.VISIBLE);
					ui.mListView.setVisibility(View.GONE);
					
					ui.mTitleLayoutView.setOptionLayoutVisible(false);
					Log.i(sTag, "getCount==0");
					cursor.close();
					return;
				} else {
					
					ui.mTitleLayoutView.setOptionLayoutVisible(true);
					ui.mLayoutNoDownloadTask.setVisibility(View.GONE);
					ui.mListView.setVisibility(View.VISIBLE);
					Log.i(sTag, "getCount>0");
				}
				// The scan counts only the orders 1 and 11 and ignores other values. For example,
				// orders 1, 1, 5, 11 give downloadingNum 2 and finishTaskNum 1.
				if (cursor.moveToFirst()) {
					int finishTaskNum = 0;
					int orderColumn = cursor
							.getColumnIndex("clsorder");

					do {
						int order = cursor.getInt(orderColumn);
						// 1: 下载中, 11: 已完成
						if (order == 1) {
							downloadingNum++;
						}

						if (order == 11) {
							finishTaskNum++;
						}
					} while (cursor.moveToNext());

					ui.mAdapter.updateTitle(downloadingNum, finishTaskNum);

					// The adapter is rebound only when the downloading count changes. For example,
					// it is rebound going from -1 to 2 on first load, but not on a later query
					// that is still at 2.
					if (ui.mDownloadingTaskNum != downloadingNum
							&& ui.mAdapter != null) {
						ui.mAdapter.notifyDataSetChanged();
						ui.mListView.setAdapter(ui.mAdapter); // 给listView绑定适配器
					}
					ui.mDownloadingTaskNum = downloadingNum;

				}
				// 填充列表数据
				if (ui.mAdapter != null) {
					Log.d(LOG_TAG, "**[query]*cursor.getCount()="
							+ cursor.getCount());
					// By this point the count is above two, so moveToFirst has succeeded and the
					// totals above were set before the cursor is handed over.
					ui.mAdapter.changeCursor(cursor);
				} else {
					cursor.close();
				}
			}
		}
	}
}
