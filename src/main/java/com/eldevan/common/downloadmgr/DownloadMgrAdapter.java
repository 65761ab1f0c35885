/*
 * Lists download records from a cursor, with two header rows and data rows that show each
 * download's state and an action button. getItemViewType reads the "clsorder" column: 0 and 10
 * mark the two headers and any other value marks a data row. getView builds header text from the
 * counts last given to updateTitle, and passes data rows through ResourceCursorAdapter to newView
 * and bindView. bindView weighs a local state from DownloadUtils.getApkState against the row's
 * database state to choose the button label and the progress display. A button click reloads the
 * model by id and hands it to downloadApk, which pauses or resumes through DownloadController,
 * launches the app, or opens the package installer.
 */
package com.eldevan.common.downloadmgr;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.BaseColumns;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;

import com.eldevan.common.R;
import com.eldevan.common.constants.URLConfig;
import com.eldevan.common.downloadmgr.db.DBHelper;
import com.eldevan.common.downloadmgr.tool.DownloadUtils;
import com.eldevan.common.downloadmgr.tool.StringUtil;
import com.eldevan.common.imageloader.ImageLoader;
import com.eldevan.common.network.HttpUtilities;
import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.common.widget.RuyiToast;

import java.io.File;

public class DownloadMgrAdapter extends ResourceCursorAdapter {
	public DownloadMgrAdapter(Context context) {
		// The adapter starts with a null cursor, so getCount is 0 and no rows appear until a
		// cursor is supplied.
		super(context, R.layout.download_manage_item, null, true);
		mInflater = LayoutInflater.from(context);
		mContext = context;
		ImageLoader.setAppContext(mContext);
		mFontManager = FontManagerImpl.getInstance(mContext);
		mHeightManager = HeightManager.getInstance(mContext);
	}

	@Override
	public Object getItem(int position) {
		return super.getItem(position);
	}
	
	/**
	 * Only stores the counts that getView reads for the headers; it does not call
	 * notifyDataSetChanged, so headers change on the next redraw.
	 */
	public void updateTitle(int downloadingNum, int completeNum) {
		mDownloadingNum = downloadingNum;
		mHasDownloadedNum = completeNum;
	}
	
	private static final String TAG = "DownloadAdapter";
	private static final boolean DEBUG = URLConfig.sTest;
	
	/**
	 * Caches the index of the "clsorder" column after the first lookup; -1 means it has not been
	 * looked up yet.
	 */
	private int orderIndex = -1;
	
	private int mDownloadingNum = 0;
	private int mHasDownloadedNum = 0;
	private final int TYPE_TITLE1 = 1;
	private final int TYPE_TITLE2 = 2;
	private final int TYPE_DATA = 3;
	@Override
	public int getItemViewType(int position) {
	  // CursorAdapter.getItem moves the shared cursor to this position and returns the cursor
	  // itself.
	  Cursor cursor = (Cursor)getItem(position);
          int columnIndex = orderIndex == -1 ? cursor.getColumnIndex("clsorder") : orderIndex;
          orderIndex = columnIndex;
	  int order = cursor.getInt(columnIndex);
	  // For example, a clsorder of 0 gives TYPE_TITLE1, 10 gives TYPE_TITLE2, and 5 gives
	  // TYPE_DATA.
	  if(order == 0) {
	    return TYPE_TITLE1;
	  } else if(order == 10) {
	    return TYPE_TITLE2;
	  } else {
	    return TYPE_DATA;
	  }
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	  int type = getItemViewType(position); 
	  if(type == TYPE_TITLE1 || type == TYPE_TITLE2) {
	    // A header is built fresh on every call and convertView is ignored, so header views are
	    // never reused.
	    TextView v = new TextView(mContext);
	    v.setPadding(8, 10, 8, 8);
	    v.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontManager.getGeneralHintSize());
	    v.setTextColor(Color.rgb(102, 102, 102));
	    v.setEnabled(false);
	    if(type == TYPE_TITLE1) {
	        // With no active downloads the header is collapsed to height 1 and set to GONE, so it
	        // takes no space.
	        if (mDownloadingNum <= 0) {
	        	v.setHeight(1);
	            v.setVisibility(View.GONE);
	        } else {
	        	v.setVisibility(View.VISIBLE);
	        	v.setText(mContext.getString(R.string.download_percent));
	        }
	    } else if(type == TYPE_TITLE2) {
	        if(mHasDownloadedNum <= 0) {
	        	v.setHeight(1);
	            v.setVisibility(View.GONE);
	        } else {
	        	v.setVisibility(View.VISIBLE);
	        	// The format string receives the completed count, so updateTitle(0, 3) puts 3 into
	        	// this text.
	        	v.setText(String.format(mContext.getString(R.string.completedownload), mHasDownloadedNum));
	        }
	  	}
	    return v;
	  } else {
	    // A recycled header TextView carries no tag and would make bindView stop early, so it is
	    // replaced with a freshly inflated row that has a ViewHolder.
	    if(convertView == null || convertView.getTag() == null) {
	      convertView = newView(mContext, null, parent);
	    }
	    // With a non-null convertView, CursorAdapter.getView binds this view by calling bindView
	    // with the cursor at this position.
	    return super.getView(position, convertView, parent);
	  }
	}
	
	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		final ViewHolder holder = (ViewHolder) view.getTag();
		if (holder == null) {
			Log.e(TAG, "bindView: null.");
			return;
		}

		final int _id = cursor.getInt(cursor.getColumnIndex(BaseColumns._ID));
		long date = cursor.getLong(cursor
				.getColumnIndex("date"));
		String name = cursor.getString(cursor
				.getColumnIndex("name"));
		String packageName = cursor.getString(cursor
				.getColumnIndex("packagename"));
		final int progress = cursor.getInt(cursor
				.getColumnIndex("progress"));
		final String path = cursor.getString(cursor
				.getColumnIndex("path"));;
		int size = cursor.getInt(cursor
				.getColumnIndex("size"));
		final int state = cursor.getInt(cursor
				.getColumnIndex("state"));
		String iconUrl = cursor.getString(cursor
				.getColumnIndex("icon"));

		if (DEBUG) {
			Log.i(TAG, "db_state=[ _id=" + _id + " name=" + name + " state="
					+ state + " packageName=" + packageName + " iconUrl="
					+ iconUrl);
		}
		
            // An icon string from 1 to 10 characters is taken as a local reference: "theme" gives
            // the theme icon, digits are used as a resource id, and anything else falls back to
            // the APK icon. Null, empty or longer strings go to ImageLoader.
            if (iconUrl != null && iconUrl.length() > 0 && iconUrl.length() < 11) {
              if(iconUrl.equals("theme")) {
                holder.apk_icon.setImageResource(R.drawable.download_theme_icon);
              } else {
              	try {
                  holder.apk_icon.setImageResource(Integer.valueOf(iconUrl));
              	} catch (NumberFormatException e) {
              		holder.apk_icon.setImageResource(R.drawable.icon_apk_72);
              	}
              }
            } else {
              // A non-null return is shown at once. On null the default icon is shown, and the
              // callback replaces it if a drawable arrives later.
              Drawable drawable = ImageLoader.loadDrawable(iconUrl, holder.apk_icon, new ImageLoader.ImageCallback() {
                  @Override
                  public void imageLoaded(Drawable imageDrawable, ImageView imageView, String imageUrl) {
                      if (imageDrawable != null) {
                        imageView.setImageDrawable(imageDrawable);
                      }
                  }
              });
              if (drawable != null) {
                holder.apk_icon.setImageDrawable(drawable);
              } else {
                holder.apk_icon.setImageResource(R.drawable.icon_apk_72);
              }
            }
		// The name is cut at the first ".apk", so "game.apk" shows as "game". The check is pos >
		// 0, so a name that starts with ".apk" is shown whole.
		int pos = name.indexOf(".apk");
		String name_display = name;
		if (pos > 0) {
			name_display = name.substring(0, pos);
		}
		holder.apk_name.setText(name_display);
		
		final int local_down_state = DownloadUtils.getApkState(context,
				packageName, name, size);

		if (DEBUG) {
			Log.d(TAG, "DB state = " + state + ", localfilestate= "
					+ local_down_state);
		}

		// Re-enabled on every bind because downloadApk disables the button after a pause, and the
		// view may be recycled.
		holder.btn_download_state.setEnabled(true);
		// Local state takes precedence: 12 gives the open label, then 13 gives the update label,
		// then 11 from either source gives the install label. Database states 1 and 2 are only
		// checked after these, so a row with database state 1 and local state 12 shows the open
		// label.
		if (local_down_state == 12) {
            holder.btn_download_state.setText(R.string.download_open);
			holder.layoutProgress. setVisibility(View.GONE);
			holder.apk_size.setVisibility(View.VISIBLE);
			holder.apk_size.setText(StringUtil.convertFileSize(size));
		} else if (local_down_state == 13) {
            holder.btn_download_state.setText(R.string.download_update);
			holder.layoutProgress.setVisibility(View.GONE);
			holder.apk_size.setVisibility(View.VISIBLE);
			holder.apk_size.setText(StringUtil.convertFileSize(size));
		} else if (local_down_state == 11
				|| state == 11) {
            holder.btn_download_state.setText(R.string.install);
			holder.layoutProgress.setVisibility(View.GONE);
			holder.apk_size.setVisibility(View.VISIBLE);
			holder.apk_size.setText(StringUtil.convertFileSize(size));
		} else {
		  holder.btn_download_state.setBackgroundResource(R.drawable.list_btn_blue);
          holder.btn_download_state.setPadding(5, 3, 5, 3);
			if (state == 1) { // 即下载中
	            holder.btn_download_state.setText(R.string.pause);
				holder.btn_download_state.setTextColor(mContext.getResources().getColor(R.color.tc_pause));
				holder.layoutProgress.setVisibility(View.VISIBLE);
				holder.progress_bar.setProgress(progress);
				// For example, a progress of 40 fills the bar to 40 and shows "40%", and the size
				// text is hidden.
				holder.tvProgress.setText(progress + "%");
				holder.apk_size.setVisibility(View.GONE);

			} else if (state == 2) { // 即暂停
	            holder.btn_download_state.setText(R.string.resume);
	            holder.btn_download_state.setTextColor(mContext.getResources().getColor(R.color.color_blue));
				holder.layoutProgress.setVisibility(View.VISIBLE);
				holder.progress_bar.setProgress(progress);
				holder.tvProgress.setText(progress + "%");
				holder.apk_size.setVisibility(View.GONE);
			} else {
				holder.btn_download_state.setText("未知");
				holder.layoutProgress.setVisibility(View.GONE);
				holder.apk_size.setVisibility(View.VISIBLE);
			}
		}

		// local_down_state is fixed when the row is bound. The model is fetched by _id only when
		// the button is clicked, so downloadApk sees the current database state.
		holder.btn_download_state.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
                downloadApk(mContext, local_down_state, DBHelper.getModelById(mContext, _id), holder);
            }
		});
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		LayoutInflater inflater = mInflater;
		View view = inflater.inflate(R.layout.download_manage_item, parent,
				false);

		ViewHolder holder = new ViewHolder();
		holder.lLayout_downloadItem = (LinearLayout) view
			.findViewById(R.id.lLayout_downloadItem);
		// Row height and icon size come from HeightManager, so they are the same on every row.
		holder.lLayout_downloadItem.setLayoutParams(mHeightManager.getListHeightParams());

		holder.progress_bar = (ProgressBar) view
				.findViewById(R.id.progress_bar);

		holder.apk_name = (TextView) view.findViewById(R.id.downloadItem_name);
		holder.apk_name.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontManager.getGeneralSize());
		holder.apk_size = (TextView) view.findViewById(R.id.downloadItem_size);
		holder.apk_icon = (ImageView) view.findViewById(R.id.downloadItem_icon);
		//适配icon大小
		holder.apk_icon.setLayoutParams(mHeightManager.getListIconParams());

		holder.layoutProgress = (LinearLayout) view.findViewById(R.id.lLayout_progress);
		holder.tvProgress = (TextView) view.findViewById(R.id.tv_progress);
		holder.tvProgress.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontManager.getGeneralHintSize());
		holder.progress_bar = (ProgressBar) view
				.findViewById(R.id.progress_bar);
		holder.btn_download_state = (Button) view
				.findViewById(R.id.downloadItem_state);
		holder.btn_download_state.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontManager.getButtonGeneralSize());

		// The holder tag is what getView checks before reusing a view and what bindView reads its
		// widgets from.
		view.setTag(holder);
		return view;
	}

	/**
	 * Only resuming a paused download is refused while the network is disconnected.
	 */
	private void downloadApk(Context context, int local_down_state, DownloadModel info, ViewHolder holder) {
		Log.i(TAG, "downloadApk :: id=" + info.id + " local_down_state=" + local_down_state + " db_state=" + info.down_state + " name=" + info.name);

		// The database state of the freshly loaded model is checked before the local state, so
		// state 1 or 2 always leads to pause or resume, whatever the local file state is.
		int state = info.down_state;
		if(state == 2 && !HttpUtilities.isNetworkConnected(context)) {
			RuyiToast.show(context, R.string.no_network);
			return;
		}

		if (state == 2) {
			DownloadController controller = DownloadController.getInstance(context);
			// The label switches to the pause label before the controller resumes, so the button
			// changes without waiting for a rebind.
			holder.btn_download_state.setText(R.string.pause);
			holder.btn_download_state.setTextColor(context.getResources().getColor(R.color.tc_pause));
			controller.resumeDownloadThread(info);
			Log.i("DownloadMgrAdapter", "resumeDownloadTask----");
		} else if (state == 1) {
			DownloadController controller = DownloadController.getInstance(context);
			holder.btn_download_state.setText(R.string.resume);
			holder.btn_download_state.setTextColor(context.getResources().getColor(R.color.color_blue));
			// Stays disabled until the next bindView re-enables it.
			holder.btn_download_state.setEnabled(false);
			controller.pauseDownloadThread(info.packageName);
			Log.i("DownloadMgrAdapter", "pauseDownloadTask+++++");
		} else if (local_down_state == 12) {
			// Null when the package has no launchable activity, in which case the click does
			// nothing.
			Intent intent = context.getPackageManager().getLaunchIntentForPackage(info.packageName);
			if(intent != null)
				context.startActivity(intent);
		} else if (local_down_state == 11
				|| state == 11
				|| local_down_state == 13) {
			// The APK path is rebuilt from the name with generateSavePath rather than read from
			// the cursor's path column.
			String path = DownloadUtils.generateSavePath(context, info.name);
			File apk = new File(path);
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
			context.startActivity(intent);
		}
	}

	/**
	 * Caches the row's widgets so bindView does not have to look them up again.
	 */
	class ViewHolder {
	  LinearLayout lLayout_downloadItem;

	  TextView apk_name;
	  TextView apk_size;
	  ImageView apk_icon;
	  Button btn_download_state;

	  LinearLayout layoutProgress;
	  TextView tvProgress;
	  ProgressBar progress_bar;
	}

	/**
	 * Assigned once in the constructor and shared by every row.
	 */
	private LayoutInflater mInflater;
	private Context mContext;
	private FontManagerImpl mFontManager;
	private HeightManager mHeightManager;
}
