/*
 * Shows contacts from a cursor of phone rows, with an optional recent-contacts section in front of
 * them. When bShowRecent is set, every position-based method uses one layout: a header at position
 * 0, the recent entries at 1..mRecentSize, a second header at mRecentSize + 1, and then the cursor
 * rows shifted by 2 + mRecentSize. Cursor rows are built in newView and filled in bindView as
 * either a multi-select row or a ContactItemView row, chosen by mSelectMode. Selection state is
 * read through the OnSelectChanged listener, which must be set before any row is drawn. Cursor
 * content changes are passed on to an OnContentChangedListener.
 */
package com.calnonor.qlauncher.contact;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;

import com.eldevan.common.ui.FontManagerImpl;
import com.calnonor.qlauncher.R;
import com.calnonor.qlauncher.widget.ContactItemView;

import java.util.List;

/*********************
 *
 * 联系人列表的数据显示适配器，扩展resourceCursorAdapter，增加图标显示
 */
public class ContactsListCursorAdapter extends ResourceCursorAdapter {
    private Context mContext;
    private String TAG = "ContactsListCursorAdapter";
    private boolean bIconVisible, bModeSelect;
    private int mSelectMode;
    public boolean bShowRecent = false;

    private final int TYPE_TITLE1 = 0;
    private final int TYPE_TITLE2 = 1;
    private final int TYPE_DATA1 = 2;
    private final int TYPE_DATA2 = 3;
    /**
     * Stays null unless bShowRecent is true. It is filled only in the constructor, so the recent
     * section keeps the same entries and size for the adapter's life.
     */
    private List<RecentContactInfo> mRecentContactList = null;
    private int mRecentSize = 0;
    /**
     * Dereferenced without a null check in getView and bindView, so it has to be set before the
     * list renders data rows.
     */
    private OnSelectChanged mSelectChanged;
    private FontManagerImpl mFontManager;
    /*********************
     *
     * 勾选事件监听器
     */
    public interface OnSelectChanged {
        /*********************
         *
         * 判断该Id是否已经被选择
         *
         * @param contactId Id
         * @return 该Id是否已经被选择
         */
        public boolean isSelected(int contactId);

        /*********************
         *
         * 勾选改变时的处理
         *
         * @param contactId Id
         */
        public void onSelectChanged(int contactId);

        /*********************
         *
         * 头像点击事件的处理
         *
         * @param contactId Id
         */
        public void onClickHeadIcon(int contactId, String contactName);
    }

    // 设置OnSelectChanged对象
    public void setOnSelectChangedListener(OnSelectChanged selectChanged) {
        mSelectChanged = selectChanged;
    }

    /*********************
     *
     * 设置是否显示图标及相关UI
     *
     * @param bVisible
     * @param Mode
     */
    public void setIconVisibility(boolean bVisible, boolean modeCheck, int Mode) {
        bIconVisible = bVisible;
        bModeSelect = modeCheck;
        mSelectMode = Mode;
        // Rebinding makes newView and bindView build rows for the new mode. getView throws away
        // recycled views whose holder type belongs to the other mode.
        notifyDataSetChanged();
    }
    /**
     * Pixel text size read once from the font manager and used for both header rows.
     */
    int hintsize;
    /*********************
     *
     * 构造函数
     *
     * @param context
     */
    public ContactsListCursorAdapter(Context context, boolean showRecent) {
        // Starts with no cursor, so super.getCount() is 0 until a cursor is supplied. With no
        // cursor, only the headers and recent rows can show.
        super(context, R.layout.widget_contacts_listitem, null, false);
        mContext = context;
        mFontManager = FontManagerImpl.getInstance(context);
        hintsize = mFontManager.getGeneralHintSize();
        bShowRecent = showRecent;
        if (bShowRecent) {
            // Read once here. mRecentSize then fixes the header and offset positions used by every
            // position method.
            mRecentContactList = ContactManager.getRecentContacts(mContext, 10);
            mRecentSize = mRecentContactList.size();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Log.i(TAG, "clistcursor adapter[getView]: pos=" + position);
        View resultView = null;
        // The view type decides whether the row is built here (the headers and recent rows) or by
        // the base adapter through newView and bindView.
        int type = getItemViewType(position);
        Log.i(TAG, "clistcursor adapter[getView]: viewType=" + type);
        if (type == TYPE_TITLE1) {
            // Header views are created fresh on every call and are never taken from convertView.
            TextView textView = new TextView(mContext);
            if (mRecentSize > 0) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, hintsize);
                textView.setTextColor(mContext.getResources().getColor(R.color.tv_gray));
                textView.setBackgroundColor(mContext.getResources().getColor(R.drawable.bg_activity));
                String tip = String.format(mContext.getString(R.string.contact_recent), mRecentSize);
                textView.setText(tip);
            } else {
                // With no recent contacts, the first header becomes an empty 1px row. Position 0
                // stays taken, so the offsets used by the other methods still hold.
                textView.setHeight(1);
                textView.setText("");
            }
            resultView = textView;
        } else if (type == TYPE_TITLE2) {
            TextView textView = new TextView(mContext);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, hintsize);
            textView.setTextColor(mContext.getResources().getColor(R.color.tv_gray));
            // Counts the cursor rows only: 3 recent plus 20 cursor rows gives 20.
            String tip = String.format(mContext.getString(R.string.contact_all), super.getCount());
            textView.setText(tip);
            textView.setBackgroundColor(mContext.getResources().getColor(R.drawable.bg_activity));
            resultView = textView;
        } else if (type == TYPE_DATA1) {
            // Only an unrecycled row is inflated here. A row passed back by the list keeps its
            // size and holder.
            if (null == convertView) {
                LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
                convertView = mInflater.inflate(R.layout.contact_multi_view, parent, false);
                ViewGroup.LayoutParams lp = convertView.getLayoutParams();
                // A cached height of -1 falls back to ContactManager.getListItemHeight.
                lp.height = (ContactManager.LIST_ITEM_HEIGHT == -1 ? ContactManager.getListItemHeight(mContext)
                        : ContactManager.LIST_ITEM_HEIGHT);
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                convertView.setLayoutParams(lp);
            }

            MultiViewHolder holder;
            holder = (MultiViewHolder) convertView.getTag();
            // Fills in the holder when the view has none yet.
            if (null == holder) {
                holder = new MultiViewHolder();
                holder.btn = (TextView) convertView.findViewById(R.id.callBtn);
                holder.contactname = (TextView) convertView.findViewById(R.id.contact_name);
                int sizeGeneral = mFontManager.getGeneralSize();
                holder.contactname.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizeGeneral);
                convertView.setTag(holder);
            }

            // Recent rows start at position 1, so position 1 reads list index 0.
            RecentContactInfo info = mRecentContactList.get(position - 1);
            if (mSelectChanged.isSelected(info.contactid)) {
                holder.btn.setBackgroundResource(R.drawable.icon_select_green);
            } else {
                holder.btn.setBackgroundResource(R.drawable.icon_select_gray);
            }

            holder.contactname.setText(info.name);
            resultView = convertView;
        } else if (type == TYPE_DATA2) {
            // Mode 1 needs a MultiViewHolder row, and other modes need a ViewHolder row. A
            // mismatched recycled view is dropped so the base adapter calls newView, for example
            // after setIconVisibility changes the mode.
            if (null != convertView
                    && (1 == mSelectMode) != (convertView.getTag() instanceof MultiViewHolder)) {
                convertView = null;
            }
            if (bShowRecent) {
                // The two headers and the recent rows come before cursor rows. With mRecentSize 3,
                // position 5 maps to cursor row 0.
                int originPos = position - 2 - mRecentSize;
                resultView = super.getView(originPos, convertView, parent);
            } else {
                resultView = super.getView(position, convertView, parent);
            }
        }

        return resultView;
    }

    @Override
    public int getCount() {
        if (bShowRecent) {
            // Adds the two header rows and the recent rows. For example, 20 cursor rows and 3
            // recent contacts give 25.
            return super.getCount() + (2 + mRecentSize);
        } else {
            return super.getCount();
        }
    }

    @Override
    public Object getItem(int pos) {
        if (!bShowRecent) {
            return super.getItem(pos);
        } else {
            // Both header positions have no item.
            if (pos == 0) {
                return null;
            } else if (pos == mRecentSize + 1) {
                return null;
            } else {
                if (pos > 0 && pos < mRecentSize + 1) {
                    return mRecentContactList.get(pos - 1);
                }
                // Any position after the second header is shifted back into cursor space, e.g.
                // position 5 with 3 recent entries reads cursor row 0.
                return super.getItem(pos - 2 - mRecentSize);
            }
        }
    }

    @Override
    public long getItemId(int pos) {
        if (!bShowRecent) {
            return super.getItemId(pos);
        }
        // Headers report id 0. Recent rows report their contact id instead of a cursor row id.
        if (pos == 0 || pos == mRecentSize + 1) {
            return 0;
        } else if (pos > 0 && pos < mRecentSize + 1) {
            return mRecentContactList.get(pos - 1).contactid;
        }
        return super.getItemId(pos - 2 - mRecentSize);
    }

    class ViewHolder {
        ContactItemView contactView;
    }

    class MultiViewHolder {
        TextView btn;
        TextView contactname;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // The Phone _ID column of the current cursor row is the id handed to the selection
        // listener.
        int contactsId = cursor.getInt(cursor.getColumnIndex(android.provider.ContactsContract.CommonDataKinds.Phone._ID));
        final String dispalyName = cursor.getString(cursor
                .getColumnIndex(Phone.DISPLAY_NAME));
        String sortKey = cursor.getString(cursor
                .getColumnIndex(Phone.SORT_KEY_PRIMARY));

        // In mode 1 the view was built by the multi-select branch of newView, so its tag is a
        // MultiViewHolder.
        if (1 == mSelectMode) {
            MultiViewHolder holder = (MultiViewHolder) view.getTag();
            if (mSelectChanged.isSelected(contactsId)) {
                holder.btn.setBackgroundResource(R.drawable.icon_select_green);
            } else {
                holder.btn.setBackgroundResource(R.drawable.icon_select_gray);
            }

            holder.contactname.setText(dispalyName);

        } else {
            ViewHolder holder = (ViewHolder) view.getTag();
            holder.contactView
                    .setIconVisible(bIconVisible, bModeSelect, mSelectMode);
            holder.contactView.updateUI(null, 0, dispalyName, null,
                    sortKey, mSelectChanged.isSelected(contactsId));

            final int FLAG_CALLLOG = 1;
            final int FLAG_HELPCALL = 2;
            boolean bAllowClickHeadIconFlag = true;
            // In mode 2 no click listener is attached here, so taps on the check box or the head
            // icon are not passed on from this row.
            if (mSelectMode == FLAG_CALLLOG || mSelectMode == FLAG_HELPCALL) {
                bAllowClickHeadIconFlag = false;
            }

            if (bAllowClickHeadIconFlag) {
                holder.contactView
                        .setOnClickActionListener(new ContactItemView.OnClickAction() {
                            @Override
                            public void onClickAction(int type, String info,
                                                      String nickname) {
                                // 4: 勾选；3: 点击头像
                                if (type == 4) {
                                    mSelectChanged.onSelectChanged(contactsId);
                                } else if (type == 3) {
                                    mSelectChanged.onClickHeadIcon(contactsId, dispalyName);
                                }
                            }
                        });
            }
        }
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Rows for modes other than 1 come from the base layout. Blocking descendant focus keeps
        // child widgets from taking focus away from the list row.
        if (1 != mSelectMode) {
            View view = super.newView(context, cursor, parent);
            ((ViewGroup) view).setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            ViewHolder holder = new ViewHolder();
            holder.contactView = (ContactItemView) view
                    .findViewById(R.id.wholeView);
            view.setTag(holder);
            return view;
        } else {
            LayoutInflater mInflater = (LayoutInflater) mContext
                    .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            View convertView = mInflater.inflate(R.layout.contact_multi_view,
                    parent, false);
            // AbsListView.LayoutParams are set here because the view goes straight back to the
            // list without a parent during inflation.
            convertView
                    .setLayoutParams(new AbsListView.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            (ContactManager.LIST_ITEM_HEIGHT == -1 ? ContactManager
                                    .getListItemHeight(mContext)
                                    : ContactManager.LIST_ITEM_HEIGHT)));
            MultiViewHolder holder = new MultiViewHolder();
            holder.btn = (TextView) convertView.findViewById(R.id.callBtn);
            holder.contactname = (TextView) convertView.findViewById(R.id.contact_name);
            int sizeGeneral = mFontManager.getGeneralSize();
            holder.contactname.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizeGeneral);
            convertView.setTag(holder);

            return convertView;
        }
    }

    @Override
    public int getItemViewType(int pos) {
        // Without the recent section every position is a cursor row.
        if (!bShowRecent) {
            return TYPE_DATA2;
        }

        if (pos == 0) {
            return TYPE_TITLE1;
        } else if (pos == mRecentSize + 1) {
            return TYPE_TITLE2;
        } else if (pos > 0 && pos < mRecentSize + 1) {
            return TYPE_DATA1;
        }
        return TYPE_DATA2;
    }

    @Override
    public int getViewTypeCount() {
        if (!bShowRecent) {
            return 1;
        }
        return 4;
    }

    /*******************************
     * 数据刷新通知
     ******************************/
    private OnContentChangedListener mOnContentChangedListener;

    public void setOnContentChangedListener(
            OnContentChangedListener contentChangedListener) {
        mOnContentChangedListener = contentChangedListener;
    }

    @Override
    protected void onContentChanged() {
        // Passes content changes on only while the cursor is still open and multi-select mode is
        // off. This replaces the base adapter's own handling of the change.
        if (null != getCursor() && !getCursor().isClosed() && !bModeSelect) {
            if (null != mOnContentChangedListener) {
                mOnContentChangedListener.onContentChanged(this);
            }
        }
    }

    public interface OnContentChangedListener {
        void onContentChanged(ContactsListCursorAdapter adapter);
    }
}
