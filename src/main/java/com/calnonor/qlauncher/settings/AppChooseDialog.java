/*
 * Builds and shows a full-width dialog anchored to the bottom of the screen, using a shared menu
 * layout with a title, a close button, an optional message and a list of app entries. The
 * constructor shows the dialog at once and then finds the child views, so callers set it up while
 * it is already on screen. Rows come from the inner adapter, which binds each
 * SettingsDualSim.AppBean's icon and title into an inflated row. The row's radio button is not
 * clickable, so selection is left to the item-click listener the caller sets. Text sizes come from
 * FontManagerImpl, and the close button is sized from HeightManager.
 */
package com.calnonor.qlauncher.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;
import com.calnonor.qlauncher.R;

import java.util.ArrayList;

public class AppChooseDialog {

    private AlertDialog mDialog;
    private Context mContext;
    private Display mDisplay;
    /**
     * Holds the same value as View.VISIBLE (0), so both setMessage overloads reveal the message
     * view before filling it.
     */
    private static final int VISIBLE = 0;

    // dialog'title
    private TextView mTitle;

    // the cancel button
    private ImageButton mCancleButton;
    /**
     * These are the close button's live layout params, so changing their fields in the constructor
     * resizes the button without calling setLayoutParams again.
     */
    private RelativeLayout.LayoutParams mIconParams;

    // dialog list
    private ListView mListView;
    private DialogListAdapter mAdapter;

    // the message
    private TextView mMessage;

    private FontManagerImpl mFontManager;

    public AppChooseDialog(Context context) {
        mContext = context;
        mFontManager = FontManagerImpl.getInstance(context);
        mDialog = new AlertDialog.Builder(mContext).create();
        mDialog.show();
        // The content view is set only after show(), because an AlertDialog installs its own
        // layout when first shown and would otherwise replace common_menu_dialog.
        Window window = mDialog.getWindow();
        window.setContentView(R.layout.common_menu_dialog);
        // The display width read here is what setWindowForDialog later uses to stretch the dialog
        // from edge to edge.
        mDisplay = window.getWindowManager().getDefaultDisplay();
        mTitle = (TextView) window.findViewById(R.id.commondialog_title);
        mCancleButton = (ImageButton) window
                .findViewById(R.id.commondialog_cancel);
        mIconParams = (android.widget.RelativeLayout.LayoutParams) mCancleButton
                .getLayoutParams();
        // The close icon is 40% of the shared button height; a button height of 100 px gives a 40
        // px square icon.
        int iconSize = HeightManager.getInstance(mContext).getButtonHeight()
                * 40 / 100;
        mIconParams.height = iconSize;
        mIconParams.width = iconSize;
        mIconParams.rightMargin = 5; // blank around the icon
        mCancleButton.setPadding(5, 5, 5, 5);// blank around the icon
        mListView = (ListView) window.findViewById(R.id.commondialog_list);
        // The adapter is created here but not attached; setArrayList attaches it, so the list
        // shows nothing until that call.
        mAdapter = new DialogListAdapter(mContext,mFontManager.getDialogGeneralSize());
        mMessage = (TextView) window.findViewById(R.id.commondialog_message);
        setWindowForDialog(mContext, getWindow());
        setTextSize();
    }

    /**
     * Applies the title and message sizes in pixels; setTitleSize and setMessageSize can override
     * them afterwards.
     */
    private void setTextSize() {
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                mFontManager.getDialogTitleSize());
        mMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                mFontManager.getDialogGeneralSize());
    }

    /**
     * Reads mDisplay, so it must run after mDisplay is set, as the constructor does.
     */
    private void setWindowForDialog(Context context, Window window) {
        Window dialogWindow = mDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = mDisplay.getWidth();
        dialogWindow.setAttributes(lp);
        dialogWindow.setGravity(Gravity.BOTTOM);
    }

    /**
     * Hands the list to the built-in adapter, which calls notifyDataSetChanged, and then attaches
     * the adapter; calling it again with a new list swaps the rows in place.
     */
    public void setArrayList(ArrayList<SettingsDualSim.AppBean> mArraylist) {
        mAdapter.setArrayList(mArraylist);
        mListView.setAdapter(mAdapter);
    }

    /**
     * Replaces the list's adapter, but setArrayList and setItemTextSize still act on the built-in
     * adapter, and a later setArrayList will attach it again.
     */
    public void setAdapter(DialogListAdapter adapter) {
        this.mListView.setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener mItemListener) {
        this.mListView.setOnItemClickListener(mItemListener);
    }

    public void setTitle(int id) {
        this.mTitle.setText(id);
    }

    public void setTitleSize(int size) {
        this.mTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    public void setOnCancelClickListener(View.OnClickListener mCancelListener) {
        this.mCancleButton.setOnClickListener(mCancelListener);
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener mListener) {
        this.mDialog.setOnDismissListener(mListener);
    }

    public void setBackground(int resid) {
        mCancleButton.setBackgroundResource(resid);
    }

    public void dismiss() {
        mDialog.dismiss();
    }

    public void setMessage(int resid) {
        mMessage.setVisibility(VISIBLE);
        mMessage.setText(resid);
    }

    public void setMessage(String message) {
        mMessage.setVisibility(VISIBLE);
        mMessage.setText(message);
    }

    public void setMessageSize(int size) {
        mMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    /**
     * Only stores the size; rows already on screen keep their old size until the list binds them
     * again, for example after setArrayList.
     */
    public void setItemTextSize(int size) {
        mAdapter.setItemTextSize(size);
    }

    /**
     * Casts the context to Activity, as do getWindow and the adapter's getView, so the dialog must
     * be built with an Activity context or these calls throw ClassCastException.
     */
    public LayoutInflater getLayoutInflater() {
        return ((Activity) mContext).getLayoutInflater();
    }

    /**
     * Returns the host Activity's window, not the dialog's own window.
     */
    public Window getWindow() {
        return ((Activity) mContext).getWindow();
    }

    public boolean isShowing() {
        if (mDialog == null) {
            return false;
        }
        return mDialog.isShowing();
    }

    public void setCancelable(boolean flag) {
        mDialog.setCancelable(flag);
    }

    public void setCanceledOnTouchOutside(boolean cancelable) {
        mDialog.setCanceledOnTouchOutside(cancelable);
    }

    /**
     * Adapter over a list of SettingsDualSim.AppBean supplied by the caller; getCount reads mList
     * directly, so a list must be set before the adapter is attached to a list view.
     */
    public class DialogListAdapter extends BaseAdapter {
        protected ArrayList<SettingsDualSim.AppBean> mList;
        /**
         * Holder for the row being bound; it is reassigned on every getView call and is used only
         * within that call.
         */
        private ViewHolder mHolder = null;
        private Context mContext = null;
        private int mTextSize;

        public DialogListAdapter(Context context,int textSize){
            mContext = context;
            mTextSize = textSize;
        }
        
        public void setItemTextSize(int size){
            mTextSize = size;
        }
        
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // New rows are inflated through the host Activity's inflater and store their three
            // child views in a ViewHolder tag; recycled rows reuse that tag instead of searching
            // the view tree again.
            if (convertView == null) {
                convertView = ((Activity) mContext).getLayoutInflater()
                        .inflate(R.layout.app_dialog_listitem, null);
                mHolder = new ViewHolder();
                mHolder.icon = (ImageView) convertView.findViewById(R.id.dialog_item_icon);
                mHolder.text = (TextView) convertView.findViewById(R.id.dialog_item_info);
                mHolder.radio = (RadioButton) convertView.findViewById(R.id.dialog_item_radio);
                convertView.setTag(mHolder);
            } else {
                mHolder = (ViewHolder) convertView.getTag();
            }
            mHolder.icon.setImageDrawable(mList.get(position).mIcon);
            mHolder.text.setText(mList.get(position).mTitle);
            // The size is applied again on every bind so that a change made through
            // setItemTextSize also reaches recycled rows.
            mHolder.text.setTextSize(TypedValue.COMPLEX_UNIT_PX,mTextSize);
            // Making the radio button non-clickable lets taps fall through to the list's
            // item-click listener.
            mHolder.radio.setClickable(false);
            return convertView;
        }
        @Override
        public int getCount() {
            return mList.size();
        }
        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        public ArrayList<SettingsDualSim.AppBean> getArrayList() {
            return mList;
        }

        public void setArrayList(ArrayList<SettingsDualSim.AppBean> mList) {
            this.mList = mList;
            notifyDataSetChanged();
        }

        /**
         * Ids are just row positions, so they change whenever the list is replaced.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        class ViewHolder {
            ImageView icon;
            TextView text;
            RadioButton radio;
        }
    }
}
