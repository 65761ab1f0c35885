/*
 * Binds a cursor of call-log rows, in ALL_PROJECTION_DETAIL column order, into detail rows showing
 * time, duration, a direction icon and a delete control. newView inflates calllog_detail_item,
 * blocks focus on its children, gives it a shared fixed height and caches its views in a
 * ViewHolder. bindView fills those views and wires delete to remove that call from the system call
 * log. Both deletes and cursor content changes are reported to one OnContentChangedListener, which
 * is expected to reload the data.
 */
package com.calnonor.qlauncher.phone;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.CallLog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;

import com.calnonor.qlauncher.R;
import com.calnonor.qlauncher.contact.ContactManager;
import com.calnonor.qlauncher.ruyiMarket.common.StorageUtil;
import com.calnonor.qlauncher.tool.TimeUtil;

public class CallLogDetailAdapter extends ResourceCursorAdapter {
    String TAG = "CallLogListAdapter";
    private Context mContext;
    private OnContentChangedListener mOnContentChangedListener;
    private AbsListView.LayoutParams params;
    
    public CallLogDetailAdapter(Context context) {
        // The adapter starts with no cursor, so one must be supplied later. With autoRequery false
        // it never requeries on its own, and content changes arrive at onContentChanged below.
        super(context, R.layout.calllog_detail_item, null, false);
        mContext = context;
        
        // The height is computed once, and every row shares this one params object.
        int height = ContactManager.getPhoneListItemHeight(context);
        params = new AbsListView.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, height);
    }
    
    @Override
    public void bindView(View view, final Context context, Cursor cursor) {
    	
    	ViewHolder holder = (ViewHolder)view.getTag();
    	
        // columns follow CallInfo.ALL_PROJECTION_DETAIL: _id, date, duration, type
        final long callId = cursor.getLong(0);        
        // Duration (column 2) and date (column 1) are read as strings and formatted by TimeUtil.
        String m_duration = TimeUtil.getFormatDuration(context, cursor.getString(2));
        holder.duration.setText(m_duration);
        String date = cursor.getString(1);
        holder.time.setText(TimeUtil.getFormatTime(date));
        
        // Codes 1, 2 and 3 match CallInfo's income, outgo and miss types, and a missed call shows
        // the incoming icon. Any other value clears the icon.
        int ctype = cursor.getInt(3);
        if(ctype == 1){
        	holder.stateImg.setImageBitmap(StorageUtil.readBitMap(context, R.drawable.icon_phone_history_in_tel));
        }
        else if(ctype == 2){
        	holder.stateImg.setImageBitmap(StorageUtil.readBitMap(context, R.drawable.icon_phone_history_out_tel));
        }
        else if(ctype == 3){
        	holder.stateImg.setImageBitmap(StorageUtil.readBitMap(context, R.drawable.icon_phone_history_in_tel));
        }
        else{
        	holder.stateImg.setImageDrawable(null);
        }
        // callId is captured per bind, and a new listener replaces the recycled row's old one. For
        // callId 42 the args are {"42"}, so only that call-log row is deleted. The listener is
        // then called directly so the owner can reload.
        holder.deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ContentResolver resolver = context.getContentResolver();
                String[] args = new String[]{ ""+callId };
                resolver.delete(CallLog.Calls.CONTENT_URI, CallLog.Calls._ID + " = ?", args);
                if (mOnContentChangedListener != null) {
                    mOnContentChangedListener.onContentChanged(CallLogDetailAdapter.this);
                }
            }
        });
        
    }
    
    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
    	// super.newView inflates the layout given to the constructor, and the cast requires its
    	// root to be a ViewGroup. FOCUS_BLOCK_DESCENDANTS stops the children, such as the delete
    	// layout, from taking focus away from the row.
    	View view = super.newView(context, cursor, parent);
    	((ViewGroup)view).setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
    	
    	ViewHolder holder = new ViewHolder();
    	
    	holder.deleteLayout = (RelativeLayout)view.findViewById(R.id.deleteLayout);
    	
    	holder.time = (TextView) view.findViewById(R.id.timeText);
    	holder.duration = (TextView) view.findViewById(R.id.duration);
    	holder.stateImg = (ImageView) view.findViewById(R.id.stateImg);
    	holder.deleteImg = (ImageView) view.findViewById(R.id.deleteImg);
    	
    	view.setLayoutParams(params);
    	view.setTag(holder);
    	
        return view;
    }

    public interface OnContentChangedListener {
        public void onContentChanged(CallLogDetailAdapter adapter);
    }
    
    public void setOnContentChangedListener(OnContentChangedListener listener) {
        mOnContentChangedListener = listener;
    }
    
    @Override
    protected void onContentChanged() {
        if (getCursor() == null || getCursor().isClosed()) {
            return;
        }
        if (mOnContentChangedListener != null) {
            mOnContentChangedListener.onContentChanged(this);
        }
    }
    
    class ViewHolder{
    	RelativeLayout deleteLayout;
    	TextView time;
    	TextView duration;
    	ImageView stateImg;
    	ImageView deleteImg;
    }
}
