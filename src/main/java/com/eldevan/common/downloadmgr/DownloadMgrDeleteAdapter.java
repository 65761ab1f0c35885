/*
 * Shows downloaded records in a list where each row can be checked for bulk deletion. newView
 * builds a ViewHolder. bindView fills the icon, name and size, sets the check mark from the
 * select-all flags or the per-path map, and attaches a click handler that toggles the row. Each
 * toggle or bulk change updates optionNum and mPathList, then posts MSG_CLICK so the listener gets
 * the count on the main thread. setAllSelected, setNoAllSelected and refreshAfterDelete reset the
 * selection state, redraw the list and notify the listener.
 */
package com.eldevan.common.downloadmgr;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;

import com.eldevan.common.R;
import com.eldevan.common.downloadmgr.tool.StringUtil;
import com.eldevan.common.imageloader.ImageLoader;
import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Selectable list for bulk deletion. Selection is tracked per path in mState and in
 * mPathList, and optionNum counts the selected rows for the listener.
 */
public class DownloadMgrDeleteAdapter extends ResourceCursorAdapter {

	private LayoutInflater mLayoutInflater;
	private Context mContext;
	private static final String TAG = "ApkMgrAdapter";
	private OnMyItemClickListener mListener;
	/**
	 * Raised and lowered by clicks and set to getCount() by setAllSelected. It is what the
	 * listener receives.
	 */
	private int optionNum = 0;
	/**
	 * Cleared by the first deselect click, while mAllState stays true until setNoAllSelected or
	 * refreshAfterDelete. For example, after selecting all and unchecking one row, every row
	 * without a map entry still shows as checked.
	 */
	private boolean mAllSelect = false;
	private HeightManager mHeightManager;
	private Set<String> mPathList = new HashSet<String>();
	/**
	 * Keyed by path, so rows with equal names keep separate selection flags.
	 */
	private HashMap<String, Boolean> mState = new HashMap<String, Boolean>();
	private FontManagerImpl mFontManagerImpl;
	private FontManagerImpl mFontManager;
	private boolean mAllState = false;

	public interface OnMyItemClickListener {
		void onClickItem(int num);
	}

	private final int MSG_CLICK = 1;
	/**
	 * Runs on the main looper after the click returns and reads optionNum when the message is
	 * handled, so several quick clicks each report the latest count.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (mListener != null) {
				mListener.onClickItem(optionNum);
			}
		};
	};

	public DownloadMgrDeleteAdapter(Context context,
			OnMyItemClickListener listener) {
		super(context, R.layout.download_manage_delete_item, null, true);
		mLayoutInflater = LayoutInflater.from(context);
		this.mContext = context;
		mHeightManager = HeightManager.getInstance(mContext);
		ImageLoader.setAppContext(mContext);
		mListener = listener;
		mFontManager = FontManagerImpl.getInstance(mContext);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		int _id = cursor.getInt(cursor
				.getColumnIndex("_id"));
		final String name = cursor.getString(cursor
				.getColumnIndex("name"));
		String packageName = cursor.getString(cursor
				.getColumnIndex("packagename"));
		final String path = cursor.getString(cursor
				.getColumnIndex("path"));

		final int size = cursor.getInt(cursor
				.getColumnIndex("size"));
		int state = cursor.getInt(cursor
				.getColumnIndex("state"));
		String iconUrl = cursor.getString(cursor
				.getColumnIndex("icon"));

		Log.i(TAG, "_id=" + _id + " name=" + name + " state=" + state
				+ " packageName=" + packageName);

		final ViewHolder holder = (ViewHolder) view.getTag();
		if (holder == null) {
			// A view without a holder is left unbound and nothing is logged.
			return;
		}

		if (iconUrl != null && iconUrl.length() > 0 && iconUrl.length() < 11) {
			if (iconUrl.equals("theme")) {
				holder.icon
						.setImageResource(R.drawable.download_theme_icon);
			} else {
				try {
					holder.icon.setImageResource(Integer.valueOf(iconUrl));
				} catch (NumberFormatException e) {
					holder.icon.setImageResource(R.drawable.icon_apk_72);
				}
			}
		} else {
			Drawable drawable = ImageLoader.loadDrawable(iconUrl, holder.icon,
					new ImageLoader.ImageCallback() {
						@Override
						public void imageLoaded(Drawable imageDrawable,
								ImageView imageView, String imageUrl) {
							if (imageDrawable != null) {
								imageView.setImageDrawable(imageDrawable);
							}
						}
					});
			if (drawable != null) {
				holder.icon.setImageDrawable(drawable);
			} else {
				holder.icon.setImageResource(R.drawable.icon_apk_72);
			}
		}
		
		// While select-all is active, each bound row is marked and recorded.
		if (mAllSelect) {
			holder.isSelect = true;
			holder.imgState.setImageResource(R.drawable.check_btn_true);
			mState.put(path, true);
			mPathList.add(path);
		} else {
			Boolean wasNull = mState.get(path);
			// && binds tighter than ||, so a row is checked when it has no map entry and mAllState
			// is true, or when its entry is true. A path mapped to false stays unchecked.
			if (wasNull == null && mAllState || wasNull != null && wasNull) {
				holder.isSelect = true;
				holder.imgState.setImageResource(R.drawable.check_btn_true);
			} else {
				holder.isSelect = false;
				holder.imgState.setImageResource(R.drawable.check_btn_false);
			}
		}

		int pos = name.indexOf(".apk");
		String name_display = name;
		if (pos > 0) {
			name_display = name.substring(0, pos);
		}
		holder.name.setText(name_display);
		// The text sizes repeat what newView already set.
		holder.name.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontManager.getGeneralSize());
		holder.apk_size.setText(StringUtil.convertFileSize(size));
		holder.apk_size.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontManager.getGeneralHintSize());
		holder.apkLayout
				.setOnClickListener(new View.OnClickListener() {
					@Override
				public void onClick(View arg0) {
						if (holder.isSelect) {
							// Ends select-all mode, so later binds fall back to the map and
							// mAllState. Selecting every row one by one never sets it back to
							// true.
							mAllSelect = false;
							// The count is not bounded, so it follows the number of clicks rather
							// than the size of mPathList.
							optionNum--;
							Log.i(TAG, path);
							mPathList.remove(path);
							mState.put(path, false);
							holder.isSelect = false;
							holder.imgState
									.setImageResource(R.drawable.check_btn_false);
							mHandler.sendEmptyMessage(MSG_CLICK);
						} else {
							optionNum++;
							mPathList.add(path);
							mState.put(path, true);
							holder.isSelect = true;
							holder.imgState
									.setImageResource(R.drawable.check_btn_true);
							mHandler.sendEmptyMessage(MSG_CLICK);
						}
					}
				});
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		View view = mLayoutInflater.inflate(R.layout.download_manage_delete_item, parent, false);
		ViewHolder holder = new ViewHolder();
		holder.apkLayout = (LinearLayout) view
				.findViewById(R.id.apkLayout_apkManager);
		// Changes the existing layout params in place, setting the row to HeightManager's
		// list-item height.
		holder.apkLayout.getLayoutParams().height = mHeightManager
				.getListItemHeight(false);

		holder.name = (TextView) view.findViewById(R.id.apk_name);
		holder.apk_size = (TextView) view.findViewById(R.id.apk_size);
		holder.icon = (ImageView) view.findViewById(R.id.apk_icon);
		holder.icon
				.setLayoutParams(mHeightManager.getListIconParams());
		holder.name.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontManager.getGeneralSize());
		holder.apk_size.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontManager.getGeneralHintSize());

		holder.imgState = (ImageView) view.findViewById(R.id.imgV_state);
		holder.imgState.setLayoutParams(mHeightManager.getCheckBoxLParams());
		view.setTag(holder);
		return view;
	}

	class ViewHolder {
		LinearLayout apkLayout;
		TextView apk_size;
		TextView name;
		ImageView icon;
		ImageView imgState;
		boolean isSelect = false;
	}

	/**
	 * Returns the adapter's own set, not a copy, so later clears also empty the set held by the
	 * caller.
	 */
	public Set<String> getFilePaths() {
		return mPathList;
	}

	public void setAllSelected() {
		mPathList.clear();
		mState.clear();
		// After select-all, the count is the whole cursor size, and every row's path is recorded
		// even before the rows are bound.
		for (int i = 0; i < getCount(); i++) {
			// getItem moves the cursor to row i, and the path is read from that row. With a null
			// cursor getCount() is 0 and the loop is skipped.
			mPathList.add(((Cursor) getItem(i)).getString(getCursor().getColumnIndex("path")));
		}
		optionNum = getCount();
		mAllSelect = true;
		mAllState = true;
		// notifyDataSetChanged redraws every row as checked, and MSG_CLICK sends the new count to
		// the listener.
		notifyDataSetChanged();
		mHandler.sendEmptyMessage(MSG_CLICK);
	}

	/**
	 * Drops every selection and both select-all flags, so rebound rows show as unchecked and the
	 * listener receives 0.
	 */
	public void setNoAllSelected() {
		mPathList.clear();
		mState.clear();
		optionNum = 0;
		mAllSelect = false;
		mAllState = false;
		notifyDataSetChanged();
		mHandler.sendEmptyMessage(MSG_CLICK);
	}

	/**
	 * Resets the counter and clears mPathList and mState.
	 */
	public void refreshAfterDelete() {
		optionNum = 0;
		mPathList.clear();
		mState.clear();
		mAllSelect = false;
		mAllState = false;
		notifyDataSetChanged();
		mHandler.sendEmptyMessage(MSG_CLICK);
	}

}
