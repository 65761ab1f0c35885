/*
 * Fills a grid of four cells sized to the screen. The constructor splits the display width into
 * two columns with three cell_margin gaps and sets the cell height to three fifths of the width.
 * getView inflates the shared item layout, makes the cell that tall, and centres a square icon two
 * thirds of that height. Positions 0 to 3 then get coloured selector backgrounds. Each new view
 * keeps its ViewHolder as a tag for reuse, and getItem and getItemId return the position itself.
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

public class GameGridAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    private final static int FEATURE_COUNT = 4;
    private int mItemWidth;
    private int mSpacPixels;
    private int mItemHeight;

    static class ViewHolder {
        private ImageView featureIcon;
        private TextView featureName;
    }

    private ViewHolder holder;

    public GameGridAdapter(Context context) {
        mContext = context;
        mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        final DisplayMetrics metrics = mContext.getResources()
                .getDisplayMetrics();
        final int widthPixels = metrics.widthPixels;

        mSpacPixels = mContext.getResources().getDimensionPixelSize(
                R.dimen.cell_margin);
        // With a 720 px screen and a 16 px margin, this gives (720 - 48) / 2 = 336 px per column,
        // and the next line gives 336 * 3 / 5 = 201 px.
        mItemWidth = (widthPixels - mSpacPixels * 3) / 2;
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
            // Passing a null parent drops the layout's own root params, which is why grid params
            // are set on the view right after.
            convertView = mInflater.inflate(R.layout.manager_money_item, null);

            holder.featureIcon = (ImageView) convertView
                    .findViewById(R.id.feature_grid_icon);
            holder.featureName = (TextView) convertView
                    .findViewById(R.id.feature_grid_name);


            convertView.setLayoutParams(new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT, mItemHeight));

            // For a 201 px cell the icon is 134 px square, with a left margin of (336 - 134) / 2 =
            // 101.
            int iconSize = mItemHeight * 2 / 3;
            RelativeLayout.LayoutParams iconParams =
                    new RelativeLayout.LayoutParams(iconSize, iconSize);
            iconParams.leftMargin = (mItemWidth - iconSize) / 2;
            holder.featureIcon.setLayoutParams(iconParams);


            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The background is reapplied on every call so that a reused view matches its new
        // position. Positions 0 and 3 share the blue selector, and any other position leaves the
        // background unchanged.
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
