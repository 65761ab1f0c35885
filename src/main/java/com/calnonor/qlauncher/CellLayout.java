/*
 * Lays a page out as a grid of equal cells. setLayoutDependsOnMode fixes the column and row
 * counts, and addViewToCell checks a child's cell rectangle against them before storing it in
 * LayoutParams. onMeasure sizes each child to its span and onLayout puts it at its cell's corner.
 * Lookups scan the children in order, so where two children cover one cell the one added first is
 * found. The counts should be set before children are added, since the bounds check uses the
 * counts of the moment.
 */
package com.calnonor.qlauncher;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * One page of cells (or the hotseat): a countX x countY grid whose children each cover
 * spanX x spanY cells from (cellX, cellY).
 */
public class CellLayout extends ViewGroup {
    private int mCountX = 2;
    private int mCountY = 4;
    private boolean mIsHotseat = false;

    public CellLayout(Context context) {
        this(context, null);
    }

    public CellLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CellLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setIsHotseat(boolean isHotseat) {
        mIsHotseat = isHotseat;
    }

    public boolean isHotseat() {
        return mIsHotseat;
    }

    public int getCountX() {
        return mCountX;
    }

    public int getCountY() {
        return mCountY;
    }

    /** Takes the grid of the mode: its desktop grid, or its hotseat grid when hotseat is true. */
    public void setLayoutDependsOnMode(ModeInfo lm, boolean hotseat) {
        if (hotseat) {
            // The hotseat counts are clamped to at least 1, so the divisions in onMeasure and
            // onLayout never divide by zero. The desktop counts are taken as given.
            mCountX = Math.max(1, lm.getHotseatCountX());
            mCountY = Math.max(1, lm.getHotseatCountY());
        } else {
            mCountX = lm.getCountX();
            mCountY = lm.getCountY();
        }
    }

    /** Adds the view at its cell; false when the cell lies outside the grid. */
    public boolean addViewToCell(View child, int cellX, int cellY, int spanX, int spanY) {
        // Rejects spans that run past the grid. On a 2x4 grid, cellX 1 with spanX 2 reaches 3 > 2
        // and returns false. Overlap with children already placed is not checked.
        if (cellX < 0 || cellY < 0 || cellX + spanX > mCountX || cellY + spanY > mCountY) {
            return false;
        }
        addView(child, new LayoutParams(cellX, cellY, spanX, spanY));
        return true;
    }

    /** The child covering the cell, or null. */
    public View getChildAt(int cellX, int cellY) {
        // A cell is covered when it lies in the half-open ranges [cellX, cellX+spanX) and [cellY,
        // cellY+spanY). A child at (0,1) with span 2x1 covers (0,1) and (1,1) but not (0,2).
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            if (cellX >= lp.cellX && cellX < lp.cellX + lp.spanX && cellY >= lp.cellY && cellY < lp.cellY + lp.spanY) {
                return child;
            }
        }
        return null;
    }

    /** First free cell {cellX, cellY} in reading order, or null when the page is full. */
    public int[] findFirstVacantCell() {
        // Rows are outer and columns inner, so a 2x4 grid with only (0,0) filled returns {1,0}.
        // Each probe rescans every child.
        for (int y = 0; y < mCountY; y++) {
            for (int x = 0; x < mCountX; x++) {
                if (getChildAt(x, y) == null) {
                    return new int[] { x, y };
                }
            }
        }
        return null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Integer division leaves the remainder unused at the right and bottom. For example, 725
        // px over 2 columns gives cells of 362 px with 1 px spare.
        int cellW = width / mCountX;
        int cellH = height / mCountY;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            // EXACTLY makes each child fill its whole span. A 2x1 child on 362 px cells gets 724
            // px of width.
            child.measure(MeasureSpec.makeMeasureSpec(cellW * lp.spanX, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(cellH * lp.spanY, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cellW = (r - l) / mCountX;
        int cellH = (b - t) / mCountY;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int left = lp.cellX * cellW;
            int top = lp.cellY * cellH;
            // Uses the sizes from onMeasure, so it relies on a measure pass having run with the
            // same counts.
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        // Params of any other kind are replaced by a single cell at (0,0), so a view added with
        // plain addView lands there.
        return new LayoutParams(0, 0, 1, 1);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(0, 0, 1, 1);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(0, 0, 1, 1);
    }

    /**
     * The cell origin and span of a child. The MATCH_PARENT width and height of the base class are
     * not read by this layout.
     */
    public static class LayoutParams extends ViewGroup.LayoutParams {
        public int cellX;
        public int cellY;
        public int spanX;
        public int spanY;

        public LayoutParams(int cellX, int cellY, int spanX, int spanY) {
            super(MATCH_PARENT, MATCH_PARENT);
            this.cellX = cellX;
            this.cellY = cellY;
            this.spanX = spanX;
            this.spanY = spanY;
        }
    }
}
