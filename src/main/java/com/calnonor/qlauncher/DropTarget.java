package com.calnonor.qlauncher;

import android.view.View;

/**
 * Interface defining an object that can receive a drag.
 */
public interface DropTarget {

    /** What is being dragged, from where, and where it is now (screen coordinates). */
    class DragObject {
        public int x = -1;
        public int y = -1;
        /** The cell view being dragged. */
        public View dragView = null;
        /** The ItemInfo of the dragged cell. */
        public Object dragInfo = null;
        public DragSource dragSource = null;
        public boolean dragComplete = false;
        public boolean cancelled = false;
    }

    /** False while the target should take no drops (it then gets no other call). */
    boolean isDropEnabled();

    boolean acceptDrop(DragObject dragObject);

    void onDrop(DragObject dragObject);

    void onDragEnter(DragObject dragObject);

    void onDragExit(DragObject dragObject);
}
