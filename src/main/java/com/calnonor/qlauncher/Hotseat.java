/*
 * Hosts the dock: a CellLayout of shortcut cells and, beside it, a GridView of page-indicator
 * dots, both bound from inflated children in onFinishInflate, so every other method needs
 * inflation to have finished first. resetHotseatDependsOnMode rebuilds the cell grid for a
 * ModeInfo and then sizes this view and picks its background, falling back to a short divider
 * height when the mode has no hotseat. setIndicatorCount sizes the dot grid and setCurrentScreen
 * marks one dot, both through the shared IndicatorAdapter. The rank helpers convert between a cell
 * position and its order in the dock, which runs along x normally and bottom-to-top along y when
 * the dock is vertical.
 */
package com.calnonor.qlauncher;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.eldevan.plugin.jar.beans.Plugin;
import com.calnonor.qlauncher.theme.ThemeManager;

public class Hotseat extends FrameLayout {
    private static final String TAG = "Hotseat";

    /**
     * Pixel gap between indicator dots; setIndicatorCount also adds it to each dot's size when it
     * computes the grid width.
     */
    private static final int INDICATOR_H_SPACING = 30;

    private ThemeManager mThemeManager;
    private Resources mPluginResources;
    private Plugin mPlugin;
    private CellLayout mContent;
    private GridView mIndicator;
    private IndicatorAdapter mIndicatorAdapter;
    /**
     * -1 matches no rank produced by getOrderInHotseat for an in-grid cell, since those start at
     * 0.
     */
    private int mAllAppsButtonRank = -1;

    /**
     * Both flags are read only in the constructor, so they keep the orientation in effect when
     * this view was created.
     */
    private boolean mTransposeLayoutWithOrientation;
    private boolean mIsLandscape;

    public Hotseat(Context context) {
        this(context, null);
    }

    public Hotseat(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Hotseat(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        mTransposeLayoutWithOrientation =
                (context.getResources().getBoolean(R.bool.hotseat_transpose_layout_with_orientation));
        mIsLandscape = context.getResources().getConfiguration().orientation ==
                Configuration.ORIENTATION_LANDSCAPE;
    }

    public void setup(Launcher launcher) {
        setOnKeyListener(new HotseatIconKeyEventListener());
    }

    public CellLayout getLayout() {
        return mContent;
    }

    /**
     * The dock is vertical only when the device is landscape and the resource flag asks for
     * transposition; either alone keeps it horizontal.
     */
    private boolean hasVerticalHotseat() {
        return mIsLandscape && mTransposeLayoutWithOrientation;
    }

    /**
     * When vertical, order counts up from the bottom row: with getCountY() of 5, y = 4 gives rank
     * 0 and y = 0 gives rank 4. When horizontal, the order is simply the column.
     */
    public int getOrderInHotseat(int x, int y) {
        return hasVerticalHotseat() ? (mContent.getCountY() - y - 1) : x;
    }

    public int getCellXFromOrder(int rank) {
        return hasVerticalHotseat() ? 0 : rank;
    }

    /**
     * Inverse of getOrderInHotseat: with getCountY() of 5, rank 0 gives y = 5 - 1 = 4, the bottom
     * row, so both mappings agree.
     */
    public int getCellYFromOrder(int rank) {
        return hasVerticalHotseat() ? (mContent.getCountY() - (rank + 1)) : 0;
    }

    public boolean isAllAppsButtonRank(int rank) {
        return rank == mAllAppsButtonRank;
    }

    @Override
    protected void onFinishInflate() {
        // Children exist only after inflation, so mContent and mIndicator stay null until this
        // runs, and the adapter must exist before setIndicatorCount or setCurrentScreen are
        // called.
        super.onFinishInflate();

        mContent = (CellLayout) findViewById(R.id.layout);
        mContent.setIsHotseat(true);

        mIndicator = (GridView) findViewById(R.id.dock_indictor);
        mIndicator.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        mIndicator.setVerticalSpacing(0);
        // A column width of 0 together with STRETCH_COLUMN_WIDTH lets the GridView share out the
        // width that setIndicatorCount assigns, across its columns.
        mIndicator.setColumnWidth(0);
        mIndicator.setHorizontalSpacing(INDICATOR_H_SPACING);

        // The cast requires the indicator's parent to be a LinearLayout; any other parent throws
        // ClassCastException here.
        LinearLayout.LayoutParams indictorParams = (LinearLayout.LayoutParams) mIndicator
                .getLayoutParams();
        indictorParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
        mIndicator.setLayoutParams(indictorParams);

        mIndicatorAdapter = new IndicatorAdapter(getContext());
        mIndicator.setAdapter(mIndicatorAdapter);

        resetLayout();
    }

    public void resetHotseatDependsOnMode(ModeInfo lm) {
        mContent.removeAllViewsInLayout();
        mContent.setLayoutDependsOnMode(lm, true);
        mContent.requestLayout();

        final CellManager cellManager = CellManager.getInstance(getContext());

        // LayoutParams resolves to FrameLayout.LayoutParams, so this view's own parent must supply
        // params of that type.
        LayoutParams lp = (LayoutParams) getLayoutParams();

        // The margin is reset on every call: navigation-bar height below SDK 18, otherwise 0.
        int bowHeight = 0;
		if(LauncherApplication.mSdkVersion<18){
			bowHeight = cellManager.getNavigationHeight();
        }
        lp.bottomMargin = bowHeight;

        // Without a hotseat the cells are hidden and the height shrinks to the divider height,
        // which leaves room for the indicator but removes the dock background.
        if (lm.hasHotseat()) {
            setBackgroundFromTheme();
            mContent.setVisibility(View.VISIBLE);
            lp.height = cellManager.getHotseatLayoutHeight();
        } else {
            setBackgroundDrawable(null);
            mContent.setVisibility(View.GONE);
            lp.height = cellManager.getDividerLayoutHeight();
        }

        setLayoutParams(lp);
    }

    private void setBackgroundFromTheme() {
        // Three outcomes: a theme plugin with a hotseat drawable uses that drawable, a plugin
        // without one clears the background, and no plugin or any exception falls back to
        // cell_bg_05. The manager, plugin and plugin resources are kept in fields as a side
        // effect.
        try {
            mThemeManager = ((LauncherApplication) getContext().getApplicationContext())
                    .getThemeManager();
            mPlugin = mThemeManager.getCurrentThemePlugin();
            if (mPlugin != null) {
                mPluginResources = mPlugin.getContext().getResources();
                Drawable drawable = mThemeManager.getHotseatBg();
                if (drawable != null) {
                    this.setBackgroundDrawable(drawable);
                } else {
                    this.setBackgroundResource(0);
                }
            } else {
                this.setBackgroundResource(R.drawable.cell_bg_05);
            }
        } catch (Exception e) {
            e.printStackTrace();
            this.setBackgroundResource(R.drawable.cell_bg_05);
        }
    }

    public void setIndicatorCount(int count) {
        MarginLayoutParams gridViewParams = (MarginLayoutParams) mIndicator.getLayoutParams();
        gridViewParams.topMargin = 0;
        gridViewParams.bottomMargin = 0;
        // Each dot takes its image size plus the spacing. For example, a 10 px dot and a count of
        // 5 give (10 + 30) * 5 = 200 px.
        gridViewParams.width = (getResources().getDimensionPixelSize(
                R.dimen.cell_indictorImgHeight) + INDICATOR_H_SPACING) * count;
        gridViewParams.height = LayoutParams.MATCH_PARENT;
        mIndicator.setLayoutParams(gridViewParams);
        // The column count, the adapter count and the refresh must all change together, or the
        // grid would lay out a different number of cells than it has dots.
        mIndicator.setNumColumns(count);
        mIndicatorAdapter.setIndicatorCount(count);
        mIndicatorAdapter.notifyDataSetChanged();
    }

    public void resetLayout() {
        // Clears the cells without requesting a new layout, unlike the two mode-reset methods.
        mContent.removeAllViewsInLayout();
    }

    public void resetWorkspaceDependsOnMode(ModeInfo lm) {
        // Runs the same grid rebuild as resetHotseatDependsOnMode but leaves this view's size,
        // margin and background unchanged.
        mContent.removeAllViewsInLayout();
        mContent.setLayoutDependsOnMode(lm, true);
        mContent.requestLayout();
    }

    public void setCurrentScreen(int screen) {
        // The dot whose position equals screen is drawn as selected; an index outside 0..count-1
        // leaves every dot normal.
        mIndicatorAdapter.setCurrentIndicator(screen);
        mIndicatorAdapter.notifyDataSetChanged();
    }

    /**
     * Supplies the indicator dots: getCount drives how many exist, and mCurrentIndicator chooses
     * which one is highlighted.
     */
    private class IndicatorAdapter extends BaseAdapter {
        private int mCount;
        private int mCurrentIndicator = 0;
        private LayoutInflater mInflater;
        /**
         * Built once in the constructor; the same square mWidth-by-mWidth params object is set on
         * every item view.
         */
        private AbsListView.LayoutParams itemLayoutParams = null;
        private int mWidth;

        public IndicatorAdapter(Context context) {
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mWidth = context.getResources().getDimensionPixelSize(R.dimen.cell_indictorImgHeight);
            itemLayoutParams = new AbsListView.LayoutParams(mWidth, mWidth);
        }

        public void setIndicatorCount(int count) {
            mCount = count;
        }

        public void setCurrentIndicator(int index) {
            mCurrentIndicator = index;
        }

        @Override
        public int getCount() {
            return mCount;
        }

        @Override
        public Object getItem(int position) {
            // Items carry no data; only the position matters for drawing.
            return null;
        }

        @Override
        public long getItemId(int id) {
            return id;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                // Inflating with a null parent drops the layout's root params, which is why square
                // item params are set explicitly. The ViewHolder keeps the ImageView so recycled
                // views skip findViewById.
                convertView = mInflater.inflate(R.layout.widget_cell_indictorview, null);
                convertView.setLayoutParams(itemLayoutParams);
                viewHolder = new ViewHolder();
                viewHolder.indictor = (ImageView) convertView.findViewById(R.id.indictor);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Both branches must set the image, because a recycled view may still show the
            // previous dot's state.
            if (position == mCurrentIndicator) {
                viewHolder.indictor.setImageResource(R.drawable.indicator_selected);
            } else {
                viewHolder.indictor.setImageResource(R.drawable.indicator_normal);
            }
            return convertView;
        }

        private class ViewHolder {
            ImageView indictor;
        }

    }
}
