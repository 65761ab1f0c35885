/*
 * List-backed adapter showing Conversation objects in ConversationListItem rows, with a
 * delete-mode flag and select-changed forwarding like the cursor adapter. The owner pushes each
 * new page of data through updateListData. Binding the last row broadcasts PhoneMain.LOAD_MORE so
 * the owner can fetch more.
 */
package com.calnonor.qlauncher.mms;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.eldevan.common.ui.HeightManager;
import com.calnonor.qlauncher.R;
import com.calnonor.qlauncher.phone.PhoneMain;

import java.util.ArrayList;
import java.util.List;

public class ConversationListBaseAdapter extends BaseAdapter {
	private String TAG = "ConversationListBaseAdapter";

	private Context mContext;
	private LayoutInflater mLayoutInflater;
	private boolean bDeleteMode = false;
	private OnSelectChanged mSelectChanged;
	public interface OnSelectChanged {
		public void onSelectChanged();
	}
	public void setOnSelectChangedListener(OnSelectChanged l) {
		mSelectChanged = l;
	}

	public ConversationListBaseAdapter(Context context) {
		mContext = context;
		mLayoutInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	public void setDeleteMode(boolean bDeleteMode) {
		this.bDeleteMode = bDeleteMode;
		notifyDataSetChanged();
	}

	private List<Conversation> mCallLogList = new ArrayList<Conversation>();

	class ViewHolder {
		ConversationListItem conversioninfoView;
	}

	/**
	 * Replaces the contents with a copy of the given list and redraws.
	 */
	public void updateListData(List<Conversation> l) {
		mCallLogList.clear();
		mCallLogList.addAll(l);
		notifyDataSetChanged();
	}

	public int getCount() {
		return mCallLogList.size();
	}

	/**
	 * Returns the position itself, not the Conversation; callers needing the item must read it
	 * some other way.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		try {

			ViewHolder holder;

			if (convertView == null) {

				// Inflated with no parent, so the row's height is set explicitly from
				// HeightManager through AbsListView.LayoutParams.
				convertView = mLayoutInflater.inflate(
						R.layout.widget_conversation_list_item, null);

				holder = new ViewHolder();
				holder.conversioninfoView = (ConversationListItem) convertView
						.findViewById(R.id.mms_content_layout);
				AbsListView.LayoutParams params = new AbsListView.LayoutParams(
						AbsListView.LayoutParams.MATCH_PARENT, HeightManager.getInstance(
								mContext).getListItemHeight(true));
				convertView.setTag(holder);
				convertView.setLayoutParams(params);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final Conversation conversioninfo = mCallLogList.get(position);

			holder.conversioninfoView.setEdit(bDeleteMode);
			holder.conversioninfoView.bind(mContext, conversioninfo);
			holder.conversioninfoView.setUnreadBtnVisible(conversioninfo.unreadCount);
			holder.conversioninfoView.setOnSelectChangedListener(new ConversationListItem.OnSelectChanged() {
				@Override
				public void onSelectChanged() {
					mSelectChanged.onSelectChanged();
					notifyDataSetChanged();
				}
			});
			// Page signal
			if (position == mCallLogList.size() - 1) {
				Intent intent = new Intent();
				intent.setAction(PhoneMain.LOAD_MORE);
				mContext.sendBroadcast(intent);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

}
