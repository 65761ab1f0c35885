package com.calnonor.qlauncher;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.calnonor.qlauncher.model.ItemInfo;

/**
 * The button of a drop target bar: a cell dropped on it is removed from the home screen, or, as
 * the replace button, is replaced by an app chosen in the all-apps list.
 */
public class ButtonDropTarget extends TextView implements DropTarget, DragController.DragListener {
    protected Launcher mLauncher;
    private DropTargetBar mSearchDropTargetBar;
    private boolean mIsReplace = false;
    /** Whether the cell being dragged may be dropped here. */
    protected boolean mActive;

    public ButtonDropTarget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ButtonDropTarget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    void setLauncher(Launcher launcher) {
        mLauncher = launcher;
    }

    public void setSearchDropTargetBar(DropTargetBar searchDropTargetBar) {
        mSearchDropTargetBar = searchDropTargetBar;
    }

    /** true: the replace button; false: the remove button. */
    public void setIsReplaceFunction(boolean replace) {
        mIsReplace = replace;
        setText(replace ? R.string.droptarget_replace : R.string.droptarget_remove);
    }

    public boolean isReplaceFunction() {
        return mIsReplace;
    }

    @Override
    public void onDragStart(DragSource source, Object info, int dragAction) {
        mActive = info instanceof ItemInfo && CellManager.doesNeedShowDropbar(info);
        setSelected(false);
    }

    @Override
    public void onDragEnd() {
        mActive = false;
        setSelected(false);
    }

    @Override
    public boolean isDropEnabled() {
        return mActive;
    }

    @Override
    public boolean acceptDrop(DragObject d) {
        return mActive && d.dragInfo instanceof ItemInfo;
    }

    @Override
    public void onDrop(DragObject d) {
        ItemInfo item = (ItemInfo) d.dragInfo;
        if (mIsReplace) {
            mLauncher.startReplace(item);
        } else {
            mLauncher.removeItem(item);
        }
    }

    @Override
    public void onDragEnter(DragObject d) {
        setSelected(true);
    }

    @Override
    public void onDragExit(DragObject d) {
        setSelected(false);
    }
}
