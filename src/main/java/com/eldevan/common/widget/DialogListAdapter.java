/*
 * Adapts a list of DialogItemData rows for CommonMenuDialog, inflating each row through the
 * dialog's layout inflater. setArrayList supplies the list and refreshes the view. getView binds
 * icon, label and background, and gives every row an eighth of the display height.
 */
package com.eldevan.common.widget;

import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldevan.common.R;

import java.util.ArrayList;

public class DialogListAdapter extends BaseAdapter {
    class ViewHolder {
        public ImageView icon;
        public TextView text;
    }

    /**
     * Null until setArrayList runs, and getCount reads it directly, so the list must be set before
     * the adapter is used.
     */
    protected ArrayList<DialogItemData> mList;
    /**
     * A single holder field is reused by every getView call and is only meaningful within the
     * current call.
     */
    private ViewHolder mHolder = null;
    private CommonMenuDialog mContext = null;
    private int mTextSize;

    public DialogListAdapter(CommonMenuDialog context, int textSize) {
        mContext = context;
        mTextSize = textSize;
    }

    public void setItemTextSize(int size) {
        mTextSize = size;
    }

    @Override
    public long getItemId(int location) {
        return location;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int location) {
        return mList.get(location);
    }

    public ArrayList<DialogItemData> getArrayList() {
        return mList;
    }

    public void setArrayList(ArrayList<DialogItemData> array) {
        this.mList = array;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int location, View view, ViewGroup parent) {
        if (view == null) {
            view = mContext.getLayoutInflater().inflate(
                    R.layout.common_menu_dialog_listitem, null);
            mHolder = new ViewHolder();
            mHolder.icon = (ImageView) view.findViewById(R.id.dailog_item_icon);
            mHolder.text = (TextView) view.findViewById(R.id.daolog_idtem_info);
            view.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) view.getTag();
        }

        view.setBackgroundResource(mList.get(location).getBackgroundRes());
        // An icon resource of 0 clears the background, so getBackground() is null and the label is
        // centred. Any real icon left-aligns it.
        mHolder.icon.setBackgroundResource(mList.get(location).getIconRes());
        if (mHolder.icon.getBackground() != null) {
            mHolder.text.setGravity(Gravity.LEFT);
            mHolder.icon.setVisibility(-1);
            mHolder.icon.setVisibility(View.VISIBLE);
        }else{
            mHolder.text.setGravity(Gravity.CENTER);
        }
        // Rows built from a plain string carry a text id of 0 and show mTextStr. Any positive id
        // is resolved as a string resource.
        if(mList.get(location).getText() <= 0){
            mHolder.text.setText(mList.get(location).getTextStr());
        }else{
            mHolder.text.setText(mList.get(location).getText()); 
        }
        // A size of 0 or less keeps the size from the row layout.
        if(mTextSize > 0){
           mHolder.text.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
        }
        Display disp = mContext.getWindow().getWindowManager()
                .getDefaultDisplay();
        // Each row is one eighth of the display height, e.g. 1920 / 8 = 240 px.
        view.setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, disp.getHeight() / 8));

        return view;
    }
}
