package com.calnonor.qlauncher;

/**
 * {@link #onEnterScrollArea(int, int, int)} will be called to notify that the DragController
 * has entered a part of the DragScroller that will be be triggered to begin scrolling the view.
 * If {@link #onEnterScrollArea(int, int, int)} returns true and continues to trigger scrolling, 
 * {@link #onExitScrollArea()} will be called.  If {@link #onEnterScrollArea(int, int, int)} 
 * returns true and doing so causes the scroller to no longer scroll, 
 * {@link #onExitScrollArea()} may not (and should not) be called until
 * {@link #onEnterScrollArea(int, int, int)} is next called.
 *
 */
public interface DragScroller {
    /**
     * x and y are the drag position. The class comment sets when a true return must be followed by
     * onExitScrollArea.
     */
    public boolean onEnterScrollArea(int x, int y, int direction);
    public boolean onExitScrollArea();
    public void scrollLeft();
    public void scrollRight();
}
