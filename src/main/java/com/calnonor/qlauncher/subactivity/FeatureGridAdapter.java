/*
 * Backs a grid with exactly four cells whose size comes from the screen width. The constructor
 * works out a cell width and height once. getView inflates one item layout per new view, gives it
 * the cell height and a square icon centred across the cell width, and then sets a background by
 * position. A new view stores its ViewHolder as its tag, so a recycled view skips the lookups. The
 * holder field is reassigned on every call. No per-item data is bound, and getItem and getItemId
 * both return the position.
 */
package com.calnonor.qlauncher.subactivity;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnonor.qlauncher.R;

public class FeatureGridAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * getCount returns this value, and getView sets a background for each of positions 0 to 3.
     */
    private final static int FEATURE_COUNT = 4;
    private int mItemWidth;
    private int mSpacPixels;
    private int mItemHeight;

    static class ViewHolder {
        private ImageView featureIcon;
        private TextView featureName;
    }

    private ViewHolder holder;

    public FeatureGridAdapter(Context context) {
        mContext = context;
        mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        final DisplayMetrics metrics = mContext.getResources()
                .getDisplayMetrics();
        final int widthPixels = metrics.widthPixels;

        mSpacPixels = mContext.getResources().getDimensionPixelSize(
                R.dimen.cell_margin);
        // Two columns share the screen width after three cell_margin gaps are removed. Example: a
        // 1080 px screen with a 20 px margin gives (1080 - 60) / 2 = 510 px.
        mItemWidth = (widthPixels - mSpacPixels * 3) / 2;
        // The height is three fifths of the width, using integer division, so a width of 510 gives
        // a height of 306.
        mItemHeight = mItemWidth * 3 / 5;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            holder = new ViewHolder();
            // The view is inflated with a null parent, so its root layout params are not applied;
            // the grid params set below take their place.
            convertView = mInflater.inflate(R.layout.manager_money_item, null);

            holder.featureIcon = (ImageView) convertView
                    .findViewById(R.id.feature_grid_icon);
            holder.featureName = (TextView) convertView
                    .findViewById(R.id.feature_grid_name);


            convertView.setLayoutParams(new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT, mItemHeight));

            // The icon is a square two thirds of the cell height, so 306 gives 204. A left margin
            // of (510 - 204) / 2 = 153 centres it across the cell width.
            int iconSize = mItemHeight * 2 / 3;
            RelativeLayout.LayoutParams iconParams =
                    new RelativeLayout.LayoutParams(iconSize, iconSize);
            iconParams.leftMargin = (mItemWidth - iconSize) / 2;
            holder.featureIcon.setLayoutParams(iconParams);


            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The background is set again on every call, including for recycled views, so a view moved
        // to a new position takes that position's colour. A position above 3 keeps whatever
        // background the view already had.
        if (position == 0) {
            convertView.setBackgroundResource(R.drawable.button_blue_selector);
        } else if (position == 1) {
            convertView.setBackgroundResource(R.drawable.button_orange_selector);
        } else if (position == 2) {
            convertView.setBackgroundResource(R.drawable.button_green_selector);
        } else if (position == 3) {
            convertView.setBackgroundResource(R.drawable.button_blue_selector);
        }

        return convertView;
    }

    @Override
    public int getCount() {
        return FEATURE_COUNT;
    }
}
