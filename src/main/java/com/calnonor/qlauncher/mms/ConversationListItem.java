/*
 * bind fills the row's views from a Conversation, and a tap anywhere on the row is handled here.
 * In edit mode a tap adds or removes the thread id in the shared ConversationList.mSelectMap and
 * notifies the OnSelectChanged listener. Otherwise a tap opens MessageList with the thread id and
 * display name. bind reads bEdit to show or hide the tick, so setEdit must be called before bind.
 */
package com.calnonor.qlauncher.mms;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldevan.common.ui.FontManagerImpl;
import com.calnonor.qlauncher.R;
import com.calnonor.qlauncher.phone.PhoneManager;

/**
 * One row of the conversation list: name, last message, time and an unread badge. Outside edit
 * mode a tap opens the thread; in edit mode it toggles the thread in ConversationList.mSelectMap.
 */
public class ConversationListItem extends LinearLayout {
	private Context mContext;
	private Conversation mConversation;
	private boolean bEdit;
	private OnSelectChanged mOnSelectChanged;
	private ImageView mSelectImg;
	private TextView mName;
	private TextView mSnippet;
	private TextView mTime;
	private TextView mUnread;

	public ConversationListItem(Context context) {
		super(context);
		mContext = context;
	}

	public ConversationListItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mSelectImg = (ImageView) findViewById(R.id.mms_select_img);
		mName = (TextView) findViewById(R.id.mms_name);
		mSnippet = (TextView) findViewById(R.id.mms_snippet);
		mTime = (TextView) findViewById(R.id.mms_time);
		mUnread = (TextView) findViewById(R.id.mms_unread);
		// The listener is set once after inflation and reads mConversation and bEdit at tap time,
		// so it follows the latest bind and setEdit.
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mConversation == null) {
					return;
				}
				if (bEdit) {
					long tid = mConversation.mThreadId;
					// The map is used as a set, with the thread id as both key and value, so a
					// second tap removes the thread.
					if (ConversationList.mSelectMap.containsKey(tid)) {
						ConversationList.mSelectMap.remove(tid);
					} else {
						ConversationList.mSelectMap.put(tid, tid);
					}
					// The tick image is not changed here; it only changes at the next bind.
					if (mOnSelectChanged != null) {
						mOnSelectChanged.onSelectChanged();
					}
				} else {
					Intent intent = new Intent(mContext, MessageList.class);
					intent.putExtra(MmsManager.EXTRA_TID, mConversation.mThreadId);
					intent.putExtra(MmsManager.EXTRA_DNAME, mConversation.mName);
					mContext.startActivity(intent);
				}
			}
		});
	}

	public void setEdit(boolean edit) {
		bEdit = edit;
	}

	public final void bind(Context context, Conversation conversation) {
		mConversation = conversation;
		// A null conversation makes later taps do nothing, but the previous texts stay on screen.
		if (conversation == null) {
			return;
		}
		if (bEdit) {
			mSelectImg.setVisibility(View.VISIBLE);
			mSelectImg.setImageResource(ConversationList.mSelectMap.containsKey(conversation.mThreadId)
					? R.drawable.icon_select_ok : R.drawable.icon_select_no);
		} else {
			mSelectImg.setVisibility(View.GONE);
		}
		mName.setText(conversation.mName);
		mSnippet.setText(conversation.mBody);
		// The date is passed to PhoneManager's formatter as its decimal string.
		mTime.setText(PhoneManager.getMMSFormatTime(context, "" + conversation.mDate));
		// Text sizes are set on each bind in raw pixels, using the font manager's list sizes.
		FontManagerImpl fontManager = FontManagerImpl.getInstance(context);
		mName.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontManager.getListGeneralSize());
		mSnippet.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontManager.getListHintSize());
		mTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontManager.getListHintSize());
	}

	/** Shows the badge with the count when count is above 0, else hides it. */
	public void setUnreadBtnVisible(int count) {
		if (count > 0) {
			mUnread.setText(String.valueOf(count));
			mUnread.setVisibility(View.VISIBLE);
		} else {
			mUnread.setVisibility(View.GONE);
		}
	}

	public interface OnSelectChanged {
		public void onSelectChanged();
	}

	public void setOnSelectChangedListener(OnSelectChanged listener) {
		mOnSelectChanged = listener;
	}
}
