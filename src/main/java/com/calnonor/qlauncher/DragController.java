/*
 * Tracks a single drag. startDrag wraps the view, its info and source in a DragObject and tells
 * the listeners. While mDragging is set, the host routes every touch to onTouchEvent. A move
 * hit-tests the registered drop targets and sends enter and exit when the target changes. An up
 * drops on the target under the finger, then endDrag tells the listeners. cancelDrag reports an
 * unaccepted drop to the source.
 */
package com.calnonor.qlauncher;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * Runs one drag at a time: a long-pressed cell is carried under the finger (the Launcher hands
 * its touch events here) and dropped on the drop target under the finger when it is lifted.
 */
public class DragController {
    /**
     * Passed through to the listeners' onDragStart and not read here.
     */
    public static final int DRAG_ACTION_MOVE = 0;
    public static final int DRAG_ACTION_COPY = 1;

    /** Told when a drag starts and ends. */
    public interface DragListener {
        void onDragStart(DragSource source, Object info, int dragAction);

        void onDragEnd();
    }

    private final ArrayList<DropTarget> mDropTargets = new ArrayList<DropTarget>();
    private final ArrayList<DragListener> mListeners = new ArrayList<DragListener>();
    private DropTarget mFlingToDeleteDropTarget;
    private DropTarget.DragObject mDragObject;
    /**
     * The target that last got onDragEnter, kept so it gets the matching onDragExit when the
     * finger leaves it or the drag ends.
     */
    private DropTarget mLastDropTarget;
    private boolean mDragging;

    public void startDrag(View v, DragSource source, Object dragInfo, int dragAction) {
        mDragObject = new DropTarget.DragObject();
        mDragObject.dragView = v;
        mDragObject.dragInfo = dragInfo;
        mDragObject.dragSource = source;
        mDragging = true;
        // Loops over a copy so a listener may add or remove listeners from its callback without a
        // ConcurrentModificationException.
        for (DragListener listener : new ArrayList<DragListener>(mListeners)) {
            listener.onDragStart(source, dragInfo, dragAction);
        }
    }

    public boolean isDragging() {
        return mDragging;
    }

    /** Takes the touch events while dragging; true when the event was used. */
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mDragging) {
            return false;
        }
        // Raw screen coordinates, matching the getLocationOnScreen boxes in findDropTarget.
        mDragObject.x = (int) ev.getRawX();
        mDragObject.y = (int) ev.getRawY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                DropTarget target = findDropTarget(mDragObject.x, mDragObject.y);
                // Enter and exit are sent only when the target changes, so moves inside one target
                // send nothing.
                if (target != mLastDropTarget) {
                    if (mLastDropTarget != null) mLastDropTarget.onDragExit(mDragObject);
                    if (target != null) target.onDragEnter(mDragObject);
                    mLastDropTarget = target;
                }
                break;
            case MotionEvent.ACTION_UP:
                drop(mDragObject.x, mDragObject.y);
                // drop comes first, so the target and source have handled the drop before the
                // listeners reset in onDragEnd.
                endDrag();
                break;
            case MotionEvent.ACTION_CANCEL:
                cancelDrag();
                break;
        }
        // Every event is consumed while dragging, so no view under the finger sees it.
        return true;
    }

    public void cancelDrag() {
        // Without a drag in progress no source is told, and endDrag does nothing either.
        if (mDragging) {
            if (mLastDropTarget != null) mLastDropTarget.onDragExit(mDragObject);
            mDragObject.cancelled = true;
            mDragObject.dragComplete = true;
            mDragObject.dragSource.onDropCompleted(null, mDragObject, false, false);
        }
        endDrag();
    }

    private void drop(int x, int y) {
        DropTarget target = findDropTarget(x, y);
        mDragObject.dragComplete = true;
        // Closes the previous target if the up lands elsewhere without a move having switched
        // targets.
        if (mLastDropTarget != null && mLastDropTarget != target) {
            mLastDropTarget.onDragExit(mDragObject);
        }
        boolean accepted = false;
        if (target != null) {
            // The target under the finger gets onDragExit before the drop, so its highlight is
            // cleared even when it rejects the drop.
            target.onDragExit(mDragObject);
            if (target.acceptDrop(mDragObject)) {
                target.onDrop(mDragObject);
                accepted = true;
            }
        }
        // The source learns the target (null when nothing is hit or the target is not a View) and
        // whether the drop was accepted.
        mDragObject.dragSource.onDropCompleted(target instanceof View ? (View) target : null,
                mDragObject, accepted, false);
    }

    private void endDrag() {
        if (mDragging) {
            mDragging = false;
            mLastDropTarget = null;
            for (DragListener listener : new ArrayList<DragListener>(mListeners)) {
                listener.onDragEnd();
            }
        }
    }

    private DropTarget findDropTarget(int x, int y) {
        Rect r = new Rect();
        int[] loc = new int[2];
        // Scans from the last target added, so a later target wins where two overlap. Disabled,
        // non-View and hidden targets are skipped.
        for (int i = mDropTargets.size() - 1; i >= 0; i--) {
            DropTarget target = mDropTargets.get(i);
            if (!target.isDropEnabled() || !(target instanceof View)) continue;
            View v = (View) target;
            if (!v.isShown()) continue;
            v.getLocationOnScreen(loc);
            // For example, a view at screen (0,100) sized 720x80 contains x 0..719 and y 100..179,
            // since Rect.contains excludes the right and bottom edges.
            r.set(loc[0], loc[1], loc[0] + v.getWidth(), loc[1] + v.getHeight());
            if (r.contains(x, y)) {
                return target;
            }
        }
        return null;
    }

    public void addDragListener(DragListener l) {
        mListeners.add(l);
    }

    public void removeDragListener(DragListener l) {
        mListeners.remove(l);
    }

    public void addDropTarget(DropTarget target) {
        mDropTargets.add(target);
    }

    public void removeDropTarget(DropTarget target) {
        mDropTargets.remove(target);
    }

    /** The target a fling deletes on; a fling ends the drag on it. */
    public void setFlingToDeleteDropTarget(DropTarget target) {
        mFlingToDeleteDropTarget = target;
    }

    public DropTarget getFlingToDeleteDropTarget() {
        return mFlingToDeleteDropTarget;
    }
}
