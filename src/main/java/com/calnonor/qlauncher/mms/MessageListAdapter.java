/*
 * Binds each row of the SMS cursor to a MessageView inflated from widget_message_view. The adapter
 * starts with no cursor; MessageList supplies it through changeCursor after each background query.
 * Content changes are not requeried here but passed to OnContentChangedListener, which reloads the
 * data.
 */
package com.calnonor.qlauncher.mms;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;

import com.calnonor.qlauncher.R;

public class MessageListAdapter extends CursorAdapter {
	String TAG = "MessageListAdapter";
	boolean LOG_SHOW =true;
	private final LayoutInflater mFactory;
	private long threadId=-1;
	private OnContentChangedListener mOnContentChangedListener;
	private OnSelectChanged mSelectChanged;
	String number;
	String name;
	/**
	 * Passing false for autoRequery still registers the content observer, so onContentChanged
	 * fires but the cursor is not requeried automatically.
	 */
	public MessageListAdapter(Context context, long tid, String n, String na) {
		super(context, null, false);
		threadId = tid;
		number = n;
		name = na;
		mFactory = LayoutInflater.from(context);
	}
	public void updateName(String n){
		name = n;
	}
	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		// Rows whose view is not a MessageView are logged and left unbound.
		if ( !(view instanceof MessageView) ) {
			Log.e(TAG, "Unexpected bound view: " + view);
			return;
		}
		Log.e(TAG, "***bindView===>");
		// Builds a model from the cursor's current row. The thread id, number and name come from
		// the adapter and are the same for every row.
		MessageModel msg = MessageModel.from(cursor,threadId);
		((MessageView)view).bind(msg,number,name);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		// The view is inflated without being attached; CursorAdapter then calls bindView to fill
		// it.
		return mFactory.inflate(R.layout.widget_message_view, parent, false);
	}

	public static interface OnContentChangedListener {
        void onContentChanged(MessageListAdapter adapter);
    }
	
	public static interface OnSelectChanged {
		void onSelectChanged();
	}
	
	 public void setOnContentChangedListener(OnContentChangedListener l) {
	        mOnContentChangedListener = l;
	    }
	 
	
	    public void unbindContentChangedListener() {
	        mOnContentChangedListener = null;
	    }
	    
	 @Override
	    protected void onContentChanged() {
	        // Ignores changes when there is no cursor or it is closed, for example after
	        // changeCursor has replaced it.
	        if (getCursor() == null || getCursor().isClosed()) {
	            return;
	        }
	        if (mOnContentChangedListener != null) {
	            mOnContentChangedListener.onContentChanged(this);
	        }
	    }

	 public void setOnSelectChangedListener(
				OnSelectChanged onSelectChanged) {
			this.mSelectChanged   = onSelectChanged;
			
	 }
}
