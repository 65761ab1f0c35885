/*
 * A CheckBox subclass that draws its own sliding switch from five bitmaps and keeps its own
 * checked flag in place of CheckBox's state. setImageResource must run before the view is measured
 * or drawn; it scales the bitmaps and fixes the knob's on and off centres. Touches, setChecked and
 * the animation set a target centre, and the knob moves only through Handler messages. moveView
 * posts a centre, handleMessage turns it into a left edge and redraws, and startAnimation queues a
 * timed series of them. The flag and listener change in moveViewToTarget and startAnimation.
 */
package com.eldevan.common.widget.setting;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.CheckBox;

import com.eldevan.common.ui.HeightManager;

public class WiperSwitch extends CheckBox {

    /**
     * Integer division gives 16 ms per frame, not 16.67.
     */
    private static final int ANIMATION_FRAME_DURATION = 1000 / 60;
    private float mAnimatedVelocity;
    private int mAnimationStep;
    private RectF mSaveLayerRectF;
    private Paint mPaint;
    private PorterDuffXfermode mXfermode;

    private Bitmap mBtnNormal;
    private Bitmap mBtnPressed;
    private Bitmap mCurBtnPic;
    private Context context;

    /**
     * mBtnPos is the centre being aimed at. mLastBtnPos is the last centre applied by the handler,
     * and startAnimation starts from it.
     */
    private float mBtnPos, mLastBtnPos;
    private float mBtnOnPos;
    private float mBtnOffPos;
    private float mBtnWidth;
    private float mFirstDownX;
    private boolean mMoveEvent;
    private float mAnimationPosition;
    private float mRealPos;

    private OnCheckedChangeListener onCheckedChangeListener;
    private boolean isChecked;

    private float mMaskWidth, mMaskHeight;
    private int mAlpha;
    private float mExtendOffsetY;
    private Bitmap btnBottom, btnFrame, btnMask;

    public WiperSwitch(Context context) {
        super(context);
        init(context);
    }

    public WiperSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        mAlpha = 255;
        isChecked = false;
        mPaint = new Paint();
        mPaint.setColor(0xFFFFFFFF);

        // 350 dp per second in pixels, rounded. At density 2 this is 700 px/s, or 700 * 16 / 1000
        // = 11.2 px per frame in startAnimation.
        float px = 350 * getResources().getDisplayMetrics().density;
        mAnimatedVelocity = (int) (px + 0.5f);
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the view. Field
     * initializers run only after the superclass constructor, so a setChecked call made during it
     * sees a null handler, and moveView's null check makes it post nothing.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                // Storing the delivered centre in mLastBtnPos lets a later animation start from
                // where the knob was last drawn, not from the target.
                mRealPos = getRealPos((Float) msg.obj);
                mLastBtnPos = (Float) msg.obj;
                invalidate();
            }
        }
    };

    @Override
    protected void onDraw(Canvas canvas) {
        // The mask is drawn into an offscreen layer first. SRC_IN then keeps only the part of the
        // sliding bottom bitmap that lands on the mask's opaque pixels. The frame and knob go on
        // top, and restore composites the layer.
        canvas.saveLayerAlpha(mSaveLayerRectF, mAlpha, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG |
                Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG |
                Canvas.CLIP_TO_LAYER_SAVE_FLAG);
        canvas.drawBitmap(btnMask, 0, mExtendOffsetY, mPaint);
        mPaint.setXfermode(mXfermode);
        canvas.drawBitmap(btnBottom, mRealPos, mExtendOffsetY, mPaint);
        mPaint.setXfermode(null);

        canvas.drawBitmap(btnFrame, 0, mExtendOffsetY, mPaint);
        canvas.drawBitmap(mCurBtnPic, mRealPos, mExtendOffsetY + 0.4f, mPaint);
        canvas.restore();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's measure specs and reports the scaled mask size. mExtendOffsetY
        // evaluates to 0, so the height is the mask height. Before setImageResource both sizes are
        // 0.
        setMeasuredDimension((int) mMaskWidth, (int) (mMaskHeight + mExtendOffsetY * 2));
    }

    public void setImageResource(int bottomId, int frameId, int maskId,
                                 int normalId, int pressedId) {
        Resources outResources = context.getResources();
        Matrix matrix = new Matrix();
        // One matrix, built from the bottom bitmap's height, scales all five bitmaps. A 120 px
        // item and a 60 px bottom give 120 * 0.35 / 60 = 0.7 for each, whatever their own heights.
        int listItemHeight = HeightManager.getInstance(context).getListItemHeight(false);
        Bitmap bitmap = BitmapFactory.decodeResource(outResources, bottomId);
        float scale1 = listItemHeight * 0.35f / bitmap.getHeight();
        matrix.postScale(scale1, scale1);
        btnBottom = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        bitmap.recycle();

        Bitmap bitmap1 = BitmapFactory.decodeResource(outResources, frameId);
        btnFrame = Bitmap.createBitmap(bitmap1, 0, 0, bitmap1.getWidth(), bitmap1.getHeight(), matrix, true);
        bitmap1.recycle();

        Bitmap bitmap2 = BitmapFactory.decodeResource(outResources, maskId);
        btnMask = Bitmap.createBitmap(bitmap2, 0, 0, bitmap2.getWidth(), bitmap2.getHeight(), matrix, true);
        bitmap2.recycle();

        Bitmap bitmap3 = BitmapFactory.decodeResource(outResources, normalId);
        mBtnNormal = Bitmap.createBitmap(bitmap3, 0, 0, bitmap3.getWidth(), bitmap3.getHeight(), matrix, true);
        bitmap3.recycle();

        Bitmap bitmap4 = BitmapFactory.decodeResource(outResources, pressedId);
        mBtnPressed = Bitmap.createBitmap(bitmap4, 0, 0, bitmap4.getWidth(), bitmap4.getHeight(), matrix, true);
        bitmap4.recycle();

        mMaskWidth = btnMask.getWidth();
        mMaskHeight = btnMask.getHeight();
        float px = 0 * getResources().getDisplayMetrics().density;
        mExtendOffsetY = (int) (px + 0.5f);
        mSaveLayerRectF = new RectF(-20.0f, mExtendOffsetY, mMaskWidth + 20.0f, mMaskHeight + mExtendOffsetY);
        mXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);

        mCurBtnPic = mBtnNormal;
        // The pressed bitmap's width also serves as the normal knob's width.
        mBtnWidth = mBtnPressed.getWidth();
        // Positions are knob centres; mRealPos is the knob's left edge. A mask of 100 and a knob
        // of 40 put the off centre at 20 (edge 0) and the on centre at 80 (edge 60).
        mBtnOnPos = mMaskWidth - mBtnWidth / 2;
        mBtnOffPos = mBtnWidth / 2;
        if (isChecked)
            mBtnPos = mBtnOnPos;
        else
            mBtnPos = mBtnOffPos;
        mRealPos = getRealPos(mBtnPos);
    }

    private float getRealPos(float pos) {
        return pos - mBtnWidth / 2;
    }

    public boolean isChecked() {
        return isChecked;
    }

    /**
     * Overrides CheckBox's setChecked without calling super. The knob moves at once, and the flag
     * and listener change only when the target differs from the current state.
     */
    public void setChecked(boolean checked) {
        this.setChecked(checked, false);
    }

    /**
     * param true animates from mLastBtnPos; false jumps straight to the target.
     */
    public void setChecked(boolean checked, boolean param) {
        if (checked)
            mBtnPos = mBtnOnPos;
        else
            mBtnPos = mBtnOffPos;

        if (param)
            startAnimation();
        else
            moveViewToTarget();
    }

    public void setOnCheckedChangeListener(
            OnCheckedChangeListener onCheckedChangeListener) {
        this.onCheckedChangeListener = onCheckedChangeListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled switch still consumes every touch, so the parent's touch handling does not
        // get it.
        if (!isEnabled()) {
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mMoveEvent = false;
                mFirstDownX = event.getX();
                mCurBtnPic = mBtnPressed;
                if (isChecked) {
                    mBtnPos = mBtnOnPos;
                } else {
                    mBtnPos = mBtnOffPos;
                }

                mLastBtnPos = mBtnPos;

                break;
            case MotionEvent.ACTION_MOVE:
                float deltaX = event.getX() - mFirstDownX;
                // Moves under 5 px neither move the knob nor mark a drag, so a small jitter still
                // counts as a tap on release.
                if (Math.abs(deltaX) < 5) {
                    break;
                }
                mMoveEvent = true;
                // The reference point moves to the current x at each step, so the deltas add up.
                // With off 20 and on 80, moves of +30 and +40 from 20 give 50, then 90 clamped to
                // 80.
                mFirstDownX = event.getX();
                mBtnPos += deltaX;
                if (mBtnPos < mBtnOffPos) {
                    mBtnPos = mBtnOffPos;
                }

                if (mBtnPos > mBtnOnPos) {
                    mBtnPos = mBtnOnPos;
                }
                // Reaching an end while dragging sets the flag and calls the listener at once,
                // before the finger lifts.
                moveViewToTarget();
                break;
            // Every action other than DOWN and MOVE, including CANCEL, lands here. After a drag
            // the knob snaps to an end; otherwise an UP toggles with animation and a CANCEL
            // keeps the state. Actions of other pointers are ignored.
            default:
                int action = event.getActionMasked();
                if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL) {
                    break;
                }
                mCurBtnPic = mBtnNormal;
                if (mMoveEvent) {
                    // The midpoint of the two centres decides the snap. With 20 and 80 it is 50,
                    // so a release at 49 goes off and one at 50 goes on.
                    float endPos = (mBtnOnPos - mBtnOffPos) / 2 + mBtnOffPos;
                    if (mBtnPos < endPos)
                        mBtnPos = mBtnOffPos;
                    else
                        mBtnPos = mBtnOnPos;
                    startAnimation();
                } else if (action == MotionEvent.ACTION_UP) {
                    setChecked(!isChecked, true);
                } else {
                    moveViewToTarget();
                }
                break;
        }
        return true;
    }

    private void moveView(float position) {
        moveView(position, false);
    }

    /**
     * With resetStatus, each call queues one more frame: the nth call after startAnimation zeroes
     * the counter posts at n * 16 ms. Without it, pending frames are removed and the position is
     * posted at once, which stops a running animation.
     */
    private void moveView(float position, boolean resetStatus) {
        if (this.handler != null) {
            if (resetStatus) {
                mAnimationStep++;
                this.handler.sendMessageDelayed(this.handler.obtainMessage(0, position),
                        (long) mAnimationStep * ANIMATION_FRAME_DURATION);
            } else {
                this.handler.removeMessages(0);
                this.handler.obtainMessage(0, position).sendToTarget();
            }
        }
    }

    /**
     * Posts each step one frame after the previous one, and sets the state and calls
     * the listener before any step is drawn. It returns at once when mLastBtnPos already equals
     * the target.
     */
    private void startAnimation() {
        if (mLastBtnPos == mBtnPos)
            return;

        // Direction comes from comparing the last drawn centre with the target. The loop stops
        // only when a step reaches or passes an end. From 20 toward 80 at 11.2 px per frame the
        // steps are 31.2, 42.4, 53.6, 64.8, 76.0, then 87.2 clamped to 80: six frames over 96 ms.
        float velocity = mAnimatedVelocity;
        if (mLastBtnPos > mBtnPos) {
            velocity = -mAnimatedVelocity;
        }

        if (this.handler != null) {
            this.handler.removeMessages(0);
        }
        mAnimationStep = 0;
        mAnimationPosition = mLastBtnPos;
        do {
            mAnimationPosition += (velocity * ANIMATION_FRAME_DURATION) / 1000;
            if (mAnimationPosition >= mBtnOnPos) {
                mAnimationPosition = mBtnOnPos;
                moveView(mAnimationPosition, true);
                if (!isChecked) {
                    isChecked = true;
                    if (onCheckedChangeListener != null) {
                        onCheckedChangeListener.onCheckedChanged(this, true);
                    }
                }
                return;
            }
            if (mAnimationPosition <= mBtnOffPos) {
                mAnimationPosition = mBtnOffPos;
                moveView(mAnimationPosition, true);
                if (isChecked) {
                    isChecked = false;
                    if (onCheckedChangeListener != null) {
                        onCheckedChangeListener.onCheckedChanged(this, false);
                    }
                }
                return;
            }
            moveView(mAnimationPosition, true);
        } while (true);
    }

    /**
     * Between the two ends, as during a drag, the flag stays as it was. Only landing exactly on an
     * end changes it and calls the listener.
     */
    private void moveViewToTarget() {
        moveView(mBtnPos);
        if (mBtnPos == mBtnOnPos) {
            if (!isChecked) {
                isChecked = true;
                if (onCheckedChangeListener != null) {
                    onCheckedChangeListener.onCheckedChanged(this, true);
                }
            }
        } else {
            if (mBtnPos == mBtnOffPos && isChecked) {
                isChecked = false;
                if (onCheckedChangeListener != null) {
                    onCheckedChangeListener.onCheckedChanged(this, false);
                }
            }
        }
    }

    /**
     * Disabling blocks only touch handling; setChecked, toggle and performClick still change the
     * state.
     */
    public void setEnableds(boolean enabled) {
        this.setEnabled(enabled);
    }

    /**
     * Toggles without animation and without calling super, so click listeners set on this switch
     * are not run.
     */
    @Override
    public boolean performClick() {
        setChecked(!isChecked);
        return true;
    }

    @Override
    public void toggle() {
        this.setChecked(!isChecked);
    }
}
