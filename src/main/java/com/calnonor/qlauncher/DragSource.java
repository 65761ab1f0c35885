package com.calnonor.qlauncher;

import android.graphics.PointF;
import android.view.View;

/**
 * Interface defining an object that can originate a drag.
 */
public interface DragSource {
    /**
     * Check if something is dropped on UI when drag from Workspace
     *
     * @param current The view the object is dropped on.
     * @param d The data associated with the object that is being dragged
     * @param external Whether the drop comes from outside this source
     * @param local The location of the drop.
     */
    public void onDropCheckDialog(View current, DropTarget.DragObject d, boolean external, PointF local);

    /**
     * Shows whether flinging an item deletes it.
     * @return Whether flinging deletes the item.
     */
    public boolean supportsFlingToDelete();

    /**
     * Notify when the flingToDelete animation has completed.
     *
     * @see #supportsFlingToDelete()
     */
    public void onFlingToDeleteCompleted();

    /**
     * A callback made to the source after the user has completed dragging from it.
     */
    public void onDropCompleted(View target, DropTarget.DragObject d, boolean success, boolean external);
}
