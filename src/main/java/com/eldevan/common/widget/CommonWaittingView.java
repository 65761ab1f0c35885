/*
 * A non-fullscreen waiting indicator whose layout holds two alternatives: a horizontal row with a
 * spinner beside a message, and a vertical square with the spinner above the message. The
 * two-argument constructor reads the user mode, takes the view height from that mode's top bar
 * height, and calls initView(). initView() finds both sets of views, takes two thirds of the
 * screen width and applies the title font size. setOrientation then shows one alternative and
 * sizes it, and setMessageText writes to both message views.
 */
package com.eldevan.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.common.R;
import com.eldevan.common.StorageUtils;
import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.common.ui.HeightManager.LELE_MODE;

/**
 * desc : 通用的圆圈等待控件, 包括水平布局和垂直布局两个, 非全屏等待.
 */
public class CommonWaittingView extends LinearLayout {

    /**
     * For horizontal layout
     */
    private LinearLayout mHorizontalView;
    private ProgressBar mProgressBarHorizontal;
    private TextView mMessageTextHorizontal;
    private LayoutParams mParams;
    private LayoutParams mProgressBarHorizontalParams;
    private LayoutParams mWaittingTextParams;


    /**
     * For vertical layout
     */
    private RelativeLayout mVerticalView;
    private ProgressBar mProgressBarVertical;
    private TextView mMessageTextVertical;
    private LayoutParams mVerticalViewParams;

    private Context mContext = null;
    private int mViewWidth;
    private int mViewHeight;
    /**
     * Spinner side length in pixels, used in both orientations. The margins in setOrientation are
     * derived from it.
     */
    private int mProgressBarHorizontalSize = 65;
    private HeightManager mHeightManager;
    private LELE_MODE mUserMode;// 当前用户的模式，老人或儿童
    private int mFontSize;
    private FontManagerImpl mFontManager;

    public CommonWaittingView(Context context) {
        super(context);

        if (isInEditMode()) {
            return;
        }
    }

    public CommonWaittingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mHeightManager = HeightManager.getInstance(mContext);
        // In the layout editor the constructor stops after fetching the HeightManager, so nothing
        // is inflated there.
        if (isInEditMode()) {
            return;
        }
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.common_layout_ing, this);
        
        mFontManager = FontManagerImpl.getInstance(getContext());
        // Overwritten in initView() by the title size for the stored mode.
        mFontSize = mFontManager.getLeleListTitleSize(LELE_MODE.Children);
        // Only MODE_YOUNG maps to Children; every other stored mode is treated as Parent.
        mUserMode = StorageUtils.getDefaultMode(getContext()) == StorageUtils.MODE_YOUNG ? LELE_MODE.Children : LELE_MODE.Parent;
        mViewHeight = (int)mHeightManager.getLeleTopbarHeight(mUserMode);
        
        initView();
    }

    @Override
    public void setOrientation(int orientation) {

        if (orientation == LinearLayout.VERTICAL) {
            mVerticalView.setVisibility(View.VISIBLE);
            mHorizontalView.setVisibility(View.GONE);
            // The vertical box is a square of half mViewWidth, and the height left around the 65
            // px spinner is split into thirds. On a 1080 px screen mViewWidth is 720 and the box
            // is 360, so each margin is (360 - 65) / 3 = 98 px. The thirds go above and below the
            // spinner and below the text.
            int circleProbarSize = (mViewWidth / 2 - mProgressBarHorizontalSize) / 3;
            mVerticalViewParams = new LayoutParams(mViewWidth / 2, mViewWidth / 2);
            mVerticalViewParams.gravity = Gravity.CENTER;
            RelativeLayout.LayoutParams circleProbarParams = new RelativeLayout.LayoutParams(
                    mProgressBarHorizontalSize, mProgressBarHorizontalSize);
            circleProbarParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            circleProbarParams.topMargin = circleProbarSize;
            circleProbarParams.bottomMargin = circleProbarSize;

            RelativeLayout.LayoutParams textViewParams = new RelativeLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            textViewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            textViewParams.bottomMargin = circleProbarSize;

            mVerticalView.setLayoutParams(mVerticalViewParams);
            mProgressBarVertical.setLayoutParams(circleProbarParams);
            mMessageTextVertical.setLayoutParams(textViewParams);

        } else {
            mVerticalView.setVisibility(View.GONE);
            mHorizontalView.setVisibility(View.VISIBLE);
            mParams = new LayoutParams(mViewWidth, LayoutParams.WRAP_CONTENT);
            mParams.gravity = Gravity.CENTER;
            mParams.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);

            // The vertical room left around the spinner is split evenly. With a 165 px view
            // height, (165 - 65) / 2 = 50 px goes to the top, bottom and left margins, and 25 px
            // to the right margin.
            int circleProbarSize = (mViewHeight - mProgressBarHorizontalSize) / 2;
            mProgressBarHorizontalParams = new LayoutParams(mProgressBarHorizontalSize,
                    mProgressBarHorizontalSize);

            mProgressBarHorizontalParams.bottomMargin = circleProbarSize;
            mProgressBarHorizontalParams.topMargin = circleProbarSize;
            mProgressBarHorizontalParams.leftMargin = circleProbarSize;
            mProgressBarHorizontalParams.rightMargin = circleProbarSize / 2;
            mProgressBarHorizontalParams.gravity = Gravity.CENTER_VERTICAL;

            mWaittingTextParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            mWaittingTextParams.gravity = Gravity.CENTER_VERTICAL;

            mHorizontalView.setLayoutParams(mParams);
            mProgressBarHorizontal.setLayoutParams(mProgressBarHorizontalParams);
            mMessageTextHorizontal.setLayoutParams(mWaittingTextParams);

        }
    }

    private void initView() {
        // getWidth() on the default display gives the screen width in pixels. The view then keeps
        // two thirds of it, so 1080 px becomes 720.
        mViewWidth = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getWidth();
        mViewWidth = 2 * mViewWidth / 3;

        mHorizontalView = (LinearLayout) findViewById(R.id.commonWaitingLayoutH);
        mProgressBarHorizontal = (ProgressBar) findViewById(R.id.commonWaitingProgressbarH);
        mMessageTextHorizontal = (TextView) findViewById(R.id.commonWaitingMessageH);

        mVerticalView = (RelativeLayout) findViewById(R.id.commonWaitingLayoutV);
        mProgressBarVertical = (ProgressBar) findViewById(R.id.commonWaitingProgressbarV);
        mMessageTextVertical = (TextView) findViewById(R.id.commonWaitingMessageV);
        
        HeightManager.LELE_MODE mode = LELE_MODE.Parent;
        // Replaces the Parent default with the stored mode, using the same mapping as the
        // constructor.
        mode = StorageUtils.getDefaultMode(mContext) == StorageUtils.MODE_YOUNG ? LELE_MODE.Children : LELE_MODE.Parent;
        // Also assigns mFontSize, replacing the list title size set in the constructor. Both
        // message views get this pixel size.
        int textSize = mFontSize = FontManagerImpl.getInstance(mContext).getLeleTitleSize(mode);
        mMessageTextVertical.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        mMessageTextHorizontal.setTextSize(TypedValue.COMPLEX_UNIT_PX,mFontSize);
       
    }

    /**
     * The null checks let this run on an instance whose views were never found, such as one built
     * in edit mode or with the one-argument constructor.
     */
    public void setMessageText(String text) {
        if (mMessageTextHorizontal != null) {
            mMessageTextHorizontal.setText(text);
        }
        if (mMessageTextVertical != null) {
            mMessageTextVertical.setText(text);
        }
    }

    public void setMessageText(int resId) {
        if (mMessageTextHorizontal != null) {
            mMessageTextHorizontal.setText(resId);
        }
        if (mMessageTextVertical != null) {
            mMessageTextVertical.setText(resId);
        }
    }
}
