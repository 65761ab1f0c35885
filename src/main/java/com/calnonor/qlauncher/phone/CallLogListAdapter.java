/*
 * Binds a call-log cursor, in ALL_PROJECTION_EXTEND column order, to CallLogListItem rows. newView
 * inflates widget_calllog_listitem, and bindView builds a CallInfo from the current row, applies
 * delete mode and forwards selection changes to the owner. Cursor content changes go to an
 * OnContentChangedListener instead of triggering a requery.
 */
package com.calnonor.qlauncher.phone;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;

import com.calnonor.qlauncher.R;

public class CallLogListAdapter extends CursorAdapter {
    String TAG = "CallLogListAdapter";
    private Context mContext;
    private final LayoutInflater mFactory;
    private OnSelectChanged mSelectChanged;
    private boolean bDeleteMode = false;
    private OnContentChangedListener mOnContentChangedListener;
    
    
    public CallLogListAdapter(Context context) {
        // The adapter starts with no cursor and autoRequery is false, so the owner supplies
        // cursors and handles reloads through onContentChanged.
        super(context, null, false);
        mContext = context;
        mFactory = LayoutInflater.from(mContext);
    }
    
    public void setOnSelectChangedListener(OnSelectChanged listener) {
        mSelectChanged = listener;
    }
    
    public void setDeleteMode(boolean b) {
        bDeleteMode = b;
        notifyDataSetChanged();
    }
    
    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // The inflated layout's root must be a CallLogListItem. Any other view is logged and left
        // unbound.
        if (!(view instanceof CallLogListItem)) {
            Log.e(TAG, "Unexpected bound view: " + view);
            return;
        }
        CallLogListItem item = (CallLogListItem) view;
        item.setEditMode(bDeleteMode);
        // Reads columns by CallInfo's index constants, so the cursor must use
        // ALL_PROJECTION_EXTEND. A new record is built on each bind and may trigger a contact
        // lookup.
        CallInfo ci = CallInfo.from(mContext, cursor);
        item.bind(mContext, ci);
        // The listener is replaced on each bind because rows are recycled, and mSelectChanged must
        // be set before a selection changes.
        item.setOnSelectChangedListener(new CallLogListItem.OnSelectChanged() {
            
            @Override
            public void onSelectChanged() {
                mSelectChanged.onSelectChanged();
                notifyDataSetChanged();
            }
        });
    }
    
    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Passing the parent with attach false lets the layout's own params resolve without adding
        // the row to the list.
        return mFactory.inflate(R.layout.widget_calllog_listitem, parent, false);
    }

    public interface OnContentChangedListener {
        public void onContentChanged(CallLogListAdapter adapter);
    }
    
    public void setOnContentChangedListener(OnContentChangedListener listener) {
        mOnContentChangedListener = listener;
    }
    
    @Override
    protected void onContentChanged() {
    	Log.d("temp", "onContentChanged");
        // Ignores changes once the cursor is gone or closed. Otherwise the owner decides how to
        // reload, because no requery happens here.
        if (getCursor() == null || getCursor().isClosed()) {
            return;
        }
        Log.d("temp", "onContentChanged. Cursor not closed.");
        if (mOnContentChangedListener != null) {
            mOnContentChangedListener.onContentChanged(this);
        }
    }
    
    public interface OnSelectChanged{
        public void onSelectChanged();
    }
}
