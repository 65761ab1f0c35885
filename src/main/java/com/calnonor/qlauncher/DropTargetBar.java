/*
 * Slides or fades a bar holding a ButtonDropTarget into view while an item is dragged.
 * onFinishInflate finds the bar, the target and the bar height, and setup must run after it: it
 * registers both this view and the target with the DragController and builds the single animator
 * for the chosen drop type. onDragStart plays that animator forward, and onDragEnd or
 * finishAnimations play it in reverse, each first asking CellManager whether the dragged item
 * needs the bar.
 */
package com.calnonor.qlauncher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;

import com.calnonor.qlauncher.utils.LauncherAnimUtils;

/**
 * Manages the in-app delete drop target
 */
public class DropTargetBar extends FrameLayout implements DragController.DragListener {

    public static final int DROP_TYPE_DELETE = 1;
    public static final int DROP_TYPE_REPLACE = 2;
    private ButtonDropTarget mDeleteDropTarget;
    private View mDropTargetBar;
    /**
     * One animator serves both directions: start() shows the bar and reverse() hides it, so setup
     * must have built it before any drag callback arrives.
     */
    private ObjectAnimator mDropTargetBarAnim;

    private boolean mDeferOnDragEnd = false;

    // Whether the bar slides in vertically instead of fading in
    private boolean mEnableDropDownDropTargets;

    // Drop target bar animation
    private static final AccelerateInterpolator sAccelerateInterpolator = new AccelerateInterpolator();
    private static final int sTransitionInDuration = 200;
    /**
     * Only returned by getTransitionOutDuration; the animator is given sTransitionInDuration, and
     * reverse() hides the bar with that same 200 ms.
     */
    private static final int sTransitionOutDuration = 175;
    private int mBarHeight;
    private int mType;
    /**
     * Info of a drag that CellManager said needs no bar, kept so the matching onDragEnd or
     * finishAnimations can skip the hide as well; reset to null there.
     */
    private Object mDragingInfo = null;
    
    public DropTargetBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DropTargetBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    /**
     * Uses mDeleteDropTarget, mDropTargetBar, mBarHeight and mEnableDropDownDropTargets set in
     * onFinishInflate, so it must be called after inflation.
     */
    public void setup(Launcher launcher, DragController dragController, int dropType) {
        mType = dropType;
        dragController.addDragListener(this);
        dragController.addDragListener(mDeleteDropTarget);
        dragController.addDropTarget(mDeleteDropTarget);
        mDeleteDropTarget.setLauncher(launcher);
        // Only the delete type becomes the fling-to-delete target and comes in from above
        // (negative offset); every other value, DROP_TYPE_REPLACE included, comes in from below
        // and puts the target in its replace mode.
        if (mType == DROP_TYPE_DELETE) {
            // Get the delete target specific properties
            dragController.setFlingToDeleteDropTarget(mDeleteDropTarget);

            if (mEnableDropDownDropTargets) {
                // Animate in from the top
                mDropTargetBar.setTranslationY(-mBarHeight);
                mDropTargetBarAnim = LauncherAnimUtils.ofFloat(mDropTargetBar,
                        "translationY", -mBarHeight, 0f);
            } else {
                // Fade in
                mDropTargetBar.setAlpha(0f);
                mDropTargetBarAnim = LauncherAnimUtils.ofFloat(mDropTargetBar,
                        "alpha", 0f, 1f);
            }
            setupAnimation(mDropTargetBarAnim, mDropTargetBar);
            mDeleteDropTarget.setIsReplaceFunction(false);
            mDropTargetBar.setBackgroundResource(R.drawable.droptargetbar_bg);
        } else {
            if (mEnableDropDownDropTargets) {
                // Animate in from the bottom
                mDropTargetBar.setTranslationY(mBarHeight);
                mDropTargetBarAnim = LauncherAnimUtils.ofFloat(mDropTargetBar,
                        "translationY", mBarHeight, 0f);
            } else {
                // Fade in
                mDropTargetBar.setAlpha(0f);
                mDropTargetBarAnim = LauncherAnimUtils.ofFloat(mDropTargetBar,
                        "alpha", 0f, 1f);
            }
            setupAnimation(mDropTargetBarAnim, mDropTargetBar);
            mDeleteDropTarget.setIsReplaceFunction(true);
            mDropTargetBar.setBackgroundResource(R.drawable.droptargetbar_bg_bottom);
        }
    }

    /** Enables hardware layers on the view before an animation starts.
     *
     * @param view the view to setup
     */
    private void prepareStartAnimation(View view) {
        // Enable the hw layers before the animation starts (will be disabled in the onAnimationEnd
        // callback below)
        view.setLayerType(LAYER_TYPE_HARDWARE, null);
    }

    /**
     * The end listener fires after start() and after reverse(), so the hardware layer set by
     * prepareStartAnimation is dropped in both directions.
     */
    private void setupAnimation(ObjectAnimator anim, final View v) {
        anim.setInterpolator(sAccelerateInterpolator);
        anim.setDuration(sTransitionInDuration);
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Disable the hw layers on animation end
                v.setLayerType(LAYER_TYPE_NONE, null);
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        mDropTargetBar = findViewById(R.id.drag_target_bar);
        mDeleteDropTarget = (ButtonDropTarget) mDropTargetBar.findViewById(R.id.delete_target_text);
        mBarHeight = getResources().getDimensionPixelSize(R.dimen.qsb_bar_height);
        mDeleteDropTarget.setSearchDropTargetBar(this);

        mEnableDropDownDropTargets =
            getResources().getBoolean(R.bool.config_useDropTargetDownTransition);
    }

    /**
     * Unlike onDragEnd it ignores mDeferOnDragEnd; it reverses the animator unless CellManager
     * rejects the stored info, in which case it only clears that info.
     */
    public void finishAnimations() {
        if(!CellManager.doesNeedShowDropbar(mDragingInfo)) {
            mDragingInfo = null;
            return;
        }
        prepareStartAnimation(mDropTargetBar);
        mDropTargetBarAnim.reverse();
    }

    public void onDragStart(DragSource source, Object info, int dragAction) {
        // Skipping stores the info instead of animating, so the end of this drag can test the same
        // object and skip the hide too.
        if(!CellManager.doesNeedShowDropbar(info)) {
            mDragingInfo = info;
            return;
        }
        prepareStartAnimation(mDropTargetBar);
        mDropTargetBarAnim.start();
    }

    public Object getDragInfo() {
        return mDragingInfo;
    }
    /* Skips the next DragListener.onDragEnd() callback. */
    public void deferOnDragEnd() {
        mDeferOnDragEnd = true;
    }

    /**
     * Called when a drag is finished, whether it is successful or not.
     */
    public void onDragEnd() {

        // A deferred end only consumes the flag: the bar stays shown and mDragingInfo is kept
        // until finishAnimations or a later onDragEnd.
        if(mDeferOnDragEnd) {
            mDeferOnDragEnd = false; 
        } else {
            if(!CellManager.doesNeedShowDropbar(mDragingInfo)) {
                mDragingInfo = null;
                return;
            } 

            prepareStartAnimation(mDropTargetBar);
            mDropTargetBarAnim.reverse();
        }
    }

    public int getTransitionInDuration() {
        return sTransitionInDuration;
    }

    public int getTransitionOutDuration() {
        return sTransitionOutDuration;
    }
}
