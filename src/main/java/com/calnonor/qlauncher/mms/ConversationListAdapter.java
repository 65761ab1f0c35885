/*
 * Binds a thread cursor to inflated ConversationListItem rows. A delete-mode flag is passed to
 * every row, and row selection changes are forwarded to the owner. Content changes are forwarded
 * to the owner, which queries again, but only while the cursor is open and delete mode is off.
 */
package com.calnonor.qlauncher.mms;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;

import com.calnonor.qlauncher.R;

public class ConversationListAdapter extends CursorAdapter {
	private OnContentChangedListener mOnContentChangedListener;
	private OnSelectChanged mSelectChanged;
	String TAG = "ConversionAdapter";
	boolean LOG_SHOW = true;
	Context mContext;
	ContentResolver mContentResolver;
	private final LayoutInflater mFactory;

	public ConversationListAdapter(Context context) {
		// Starts with no cursor and without auto-requery; the owner supplies cursors through
		// changeCursor.
		super(context, null, false /* auto-requery */);
		mContext = context;
		mContentResolver = context.getContentResolver();
		mFactory = LayoutInflater.from(context);
	}

	private boolean bEdit;

	public void setDeleteMode(boolean bEdit) {
		this.bEdit = bEdit;
		notifyDataSetChanged();
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		if (!(view instanceof ConversationListItem)) {
			Log.e(TAG, "Unexpected bound view: " + view);
			return;
		}
		ConversationListItem headerView = (ConversationListItem) view;

		// Each bind builds a Conversation from the current cursor row and sets the edit flag
		// before binding, so recycled rows pick up the current mode.
		final Conversation conv = Conversation.from(mContext, cursor);
		headerView.setEdit(bEdit);
		headerView.bind(mContext, conv);
		// A select-changed listener must be registered before rows bind, because this callback
		// calls mSelectChanged without a null check.
		headerView.setOnSelectChangedListener(new ConversationListItem.OnSelectChanged() {
			@Override
			public void onSelectChanged() {
				mSelectChanged.onSelectChanged();
				notifyDataSetChanged();
			}
		});
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		// Inflated against the parent for its layout params, but not attached; CursorAdapter
		// attaches it.
		return mFactory.inflate(R.layout.widget_conversation_list_item, parent,
				false);
	}

	public void setOnContentChangedListener(OnContentChangedListener l) {
		mOnContentChangedListener = l;
	}

	@Override
	protected void onContentChanged() {
		// Replaces CursorAdapter's own requery with the listener. Changes are dropped while the
		// cursor is missing or closed, or while delete mode is on.
		if (getCursor() != null && !getCursor().isClosed() && !bEdit) {
			if (mOnContentChangedListener != null) {
				mOnContentChangedListener.onContentChanged(this);
			}
		}
	}

	public interface OnContentChangedListener {
		void onContentChanged(ConversationListAdapter adapter);
	}

	public interface OnSelectChanged {
		public void onSelectChanged();
	}

	public void setOnSelectChangedListener(OnSelectChanged l) {
		mSelectChanged = l;
	}
}
