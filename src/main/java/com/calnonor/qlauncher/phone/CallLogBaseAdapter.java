/*
 * Adapts an in-memory list of CallInfo records to a list view, with each row being a
 * CallLogListItem. updateListData swaps the contents in place and refreshes. getView recycles rows
 * through a ViewHolder, applies delete mode, binds the record and forwards selection changes to
 * the owner's listener. Drawing the last row broadcasts PhoneMain.LOAD_MORE so the receiver can
 * append the next page.
 */
package com.calnonor.qlauncher.phone;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.eldevan.common.ui.HeightManager;
import com.calnonor.qlauncher.R;

import java.util.ArrayList;
import java.util.List;

public class CallLogBaseAdapter extends BaseAdapter{
	private String TAG = "CallLogBaseAdapter";
	private LayoutInflater mLayoutInflater;
	private Context mContext;
	private OnSelectChanged mSelectChanged;
	private boolean bDeleteMode = false;
	/**
	 * The adapter owns this list. updateListData copies elements into it, so later changes to the
	 * caller's list are not seen until the next update.
	 */
	private List<CallInfo> mCallLogList;
	
    public CallLogBaseAdapter(Context context){
    	mCallLogList = new ArrayList<CallInfo>();
    	mContext = context;
    	mLayoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    
    public void setOnSelectChangedListener(OnSelectChanged listener) {
        mSelectChanged = listener;
    }
    
    /**
     * Refreshing re-runs getView for the visible rows, so each item picks up the new edit mode.
     */
    public void setDeleteMode(boolean b) {
        bDeleteMode = b;
        this.notifyDataSetChanged();
    }
    
    public void updateListData(List<CallInfo> calllogList){
    	mCallLogList.clear();
    	mCallLogList.addAll(calllogList);
    	this.notifyDataSetChanged();
    }
    
	@Override
	public int getCount() {
		return mCallLogList.size();
	}

	@Override
	public long getItemId(int position) {
		// Item ids are list positions, not call-log ids.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A recycled row keeps its holder and height, so inflation and sizing happen only for new
		// rows.
		if (convertView == null){
			convertView = mLayoutInflater.inflate(R.layout.widget_calllog_listitem, null);
			holder = new ViewHolder();
			holder.callinfoView = (CallLogListItem)convertView.findViewById(R.id.phone_listitem);
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
					HeightManager.getInstance(mContext).getListItemHeight(true));
			convertView.setTag(holder);
			convertView.setLayoutParams(params);
		}
		else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		holder.callinfoView.setEditMode(bDeleteMode);
		CallInfo callinfo = mCallLogList.get(position);
		holder.callinfoView.bind(mContext, callinfo);
		// The listener is replaced on every bind because rows are recycled. mSelectChanged must be
		// set before any selection changes, and the refresh afterwards redraws rows so they show
		// the new selection.
		holder.callinfoView.setOnSelectChangedListener(new CallLogListItem.OnSelectChanged() {
			
			@Override
			public void onSelectChanged() {
				mSelectChanged.onSelectChanged();
				notifyDataSetChanged();
			}
		});
		// 达到最底部
		if (position == mCallLogList.size() - 1){
			// This runs on every bind of the last row, including rebinds after
			// notifyDataSetChanged, so the receiver may get LOAD_MORE more than once for the same
			// page.
			Intent intent = new Intent();
			intent.setAction(PhoneMain.LOAD_MORE);
			mContext.sendBroadcast(intent);
		}
		
		return convertView;
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position, not the CallInfo.
		return position;
	}

	public interface OnSelectChanged{
		public void onSelectChanged();
	}
	
	class ViewHolder {
		CallLogListItem callinfoView;
	}
	
}
