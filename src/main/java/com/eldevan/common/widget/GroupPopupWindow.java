/*
 * Shows a focusable drop-down list of text items, with optional icons, anchored below a view and
 * shifted toward the right edge of the screen. The constructor works out sizes from the screen
 * width, the stored user mode and HeightManager and FontManagerImpl, then initView builds the list
 * and a PopupWindow. The window's height is fixed from the item count at creation time. Rows come
 * from an anonymous BaseAdapter that reads mSource and mIconSource by position, so the two arrays
 * must line up.
 */
package com.eldevan.common.widget;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.common.R;
import com.eldevan.common.StorageUtils;
import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.common.ui.HeightManager.LELE_MODE;

public class GroupPopupWindow {
    private Context mContext;
    private ListView mFunctionList;
    private LayoutInflater mInflater;
    private PopupWindow mPopup;
    private String[] mSource;
    private int[] mIconSource;
    private int mPopupWidth;
    private int mPopupPostion;

    private HeightManager mHManager;
    private final LELE_MODE mUserMode;
    private int mItemHeight;
    private int mIconHeight;
    private int mFontSize;
    private int mFontColor;

    public GroupPopupWindow(Context context, String[] source, int[] iconSource) {
        mContext = context;
        mSource = source;
        mIconSource = iconSource;
        // A list without icons takes 30% of the screen width and one with icons takes 64%. On a
        // 1080 px screen that is 324 px or 691 px, after truncation.
        if(iconSource == null){
            mPopupWidth = (int) (mContext.getResources().getDisplayMetrics().widthPixels * 0.3f);
        }else{            
            mPopupWidth = (int) (mContext.getResources().getDisplayMetrics().widthPixels * 0.64f);
        }
        mFontColor = mContext.getResources().getColor(R.color.common_color_white);
        // Horizontal offset that pushes the popup to 5 px short of the right screen edge; 1080 −
        // 324 − 5 = 751 px.
        mPopupPostion = mContext.getResources().getDisplayMetrics().widthPixels - mPopupWidth - 5;

        // Children mode is used only when the stored default mode is MODE_YOUNG; any other value
        // gives Parent.
        mUserMode = StorageUtils.getDefaultMode(mContext) == StorageUtils.MODE_YOUNG ? LELE_MODE.Children
                : LELE_MODE.Parent;
        mHManager = HeightManager.getInstance(mContext);
        // Rows and icons are 80% of the mode's sizes, truncated, so a 100 px list row becomes 80
        // px.
        mItemHeight = (int) (mHManager.getLeleMsgListHeight(mUserMode) * 0.8);
        mIconHeight = (int) (mHManager.getLeleIconHeight(mUserMode) * 0.8);
        mFontSize = FontManagerImpl.getInstance(mContext).getLeleTitleSize(mUserMode);
        initView();
    }

    private void initView(){
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mLayout = mInflater.inflate(R.layout.popup_layout, null);

        mFunctionList = (ListView) mLayout.findViewById(R.id.popupList);

        // The adapter field's initializer runs before the constructor body, so it is already set
        // when initView is called.
        mFunctionList.setAdapter(adapter);

        // 创建窗口
        mPopup = new PopupWindow(mLayout, mPopupWidth, mSource.length * (mItemHeight + 1) + 10);
        // The window height set just above is items × (row height + 1 px divider) + 10, so 4 rows
        // of 80 px give 334 px. updateMenuItem does not recompute it.
        mPopup.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.lele_popup_black_bg_selector));
        // Outside-touchable plus focusable lets the popup close on touches outside it and receive
        // key events such as back.
        mPopup.setOutsideTouchable(true);
        mPopup.setFocusable(true);
    }

    public void setItemClick(AdapterView.OnItemClickListener listener){
        mFunctionList.setOnItemClickListener(listener);
    }

    public void showPopup(View parent){
        // x is the offset worked out in the constructor, and y of −5 lifts the popup slightly onto
        // the anchor.
        mPopup.showAsDropDown(parent, mPopupPostion, -5);
    }

    public void hiddenPopup(){
        mPopup.dismiss();
    }

    /**
     * Replaces only the text array; mIconSource is unchanged, so a new array must not be longer
     * than it when icons are used.
     */
    public void updateMenuItem(String[] source){
        mSource = source;
        adapter.notifyDataSetChanged();
    }

    public void setBackground(int bg){
        mPopup.setBackgroundDrawable(mContext.getResources().getDrawable(bg));
    }
    public void setListViewDivierColor(int bg){
        mFunctionList.setDivider(mContext.getResources().getDrawable(bg));
        // A 1 px divider matches the extra pixel per row counted in the window height.
        mFunctionList.setDividerHeight(1);
        mFunctionList.invalidate();
    }

    public void setListViewFontColor(int color){
        // The colour is applied only when a row is first inflated, so rows already created keep
        // the old colour.
        mFontColor = color;
    }

    private BaseAdapter adapter = new BaseAdapter() {
        // One holder field shared by every call; it is reassigned at the start of each getView
        // before use.
        private ViewHolder holder;
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // New rows are sized, coloured and styled once here. Recycled rows skip this and keep
            // the settings they were built with.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.popup_item, null);
                holder.functionIcon = (ImageView) convertView.findViewById(R.id.popup_item_icon);
                holder.functionName =(TextView) convertView.findViewById(R.id.popup_item_name);
                convertView.setLayoutParams(new ListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mItemHeight));

                RelativeLayout.LayoutParams iconParams = (RelativeLayout.LayoutParams) holder.functionIcon.getLayoutParams();
                iconParams.height = mIconHeight;
                iconParams.width = mIconHeight;
                holder.functionName.setTextColor(mFontColor);
                // Without icons the icon is removed and the text is centred across the row.
                if(mIconSource == null){
                    holder.functionIcon.setVisibility(View.GONE);
                    holder.functionName.setGravity(Gravity.CENTER);
                }
                holder.functionName.setTextSize(TypedValue.COMPLEX_UNIT_PX,mFontSize);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The icon and text are set on every bind, recycled or new, so each row shows the data
            // for its position.
            if(mIconSource != null){
                holder.functionIcon.setBackgroundResource(mIconSource[position]);
            }
            holder.functionName.setText(mSource[position]);
            return convertView;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public Object getItem(int position) {
            return mSource[position];
        }

        @Override
        public int getCount() {
            // A null text array yields an empty list instead of failing.
            return (mSource != null) ? mSource.length : 0;
        }
        class ViewHolder{
            private ImageView functionIcon;
            private TextView functionName;
        }
    };
}
