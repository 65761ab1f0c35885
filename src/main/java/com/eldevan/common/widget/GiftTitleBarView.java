/*
 * Builds a fixed-height title bar with a left back area, a centre slot and a right action area.
 * Sizes come from HeightManager's parent-mode top bar height, and text sizes come from
 * FontManagerImpl. Every constructor calls initView, which inflates and sizes all child views
 * once, so the setters can rely on the fields being set. The setters change what each slot shows
 * by switching visibility between sibling views, such as the title text versus the icon, or the
 * right icon versus the right text. Clicks go to an OnTitleListener or OnMiddleBtnListener, and do
 * nothing until one is registered.
 */
package com.eldevan.common.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.common.R;
import com.eldevan.common.imageloader.ImageLoader;
import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;

public class GiftTitleBarView extends LinearLayout {
    private View mView;//根View
    private LayoutInflater mInflater;
    private Context mContext;
    private HeightManager mHeightManager;

    private FrameLayout mLeftLayout;
    private RelativeLayout mMiddleLayout;
    private ImageView mRightRedPointImg;
    private LinearLayout mRightLayout;
    private RelativeLayout mTitleLayout;
    private FrameLayout mRightImgLayout;

    private TextView mRightText;
    private TextView mMiddleText;
    private ImageView mRightImg;
    private ImageView mLeftImg;
    private ImageView mMiddleImg;
    private TextView mLeftText;
    /**
     * Set to Parent in initView and never changed here; it selects which top bar height
     * HeightManager returns.
     */
    private HeightManager.LELE_MODE mLeLeMode;
    private Button mMiddleRightBtn;
    private Button mMiddleLeftBtn;
    /**
     * Pixel size of the centre title text; the two centre buttons use this value minus 15 px.
     */
    private int mTitleSize;
    /**
     * Always half of mLayoutHeight; every icon is given a square of this side.
     */
    private int mIconHeight;
    /**
     * Bar height in pixels. The left and right areas are squares of this side, and the centre
     * block is inset by it on both sides.
     */
    private int mLayoutHeight;
    private View mTitleBottomDivider;
    /**
     * May be null; each click handler checks it before calling.
     */
    private OnTitleListener mOnTitleListener;
    private OnMiddleBtnListener mMiddleButtonListener;

    public GiftTitleBarView(Context context) {
        super(context);
        initView(context);
    }

    public GiftTitleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public GiftTitleBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * Shared by all three constructors. Sizes are read first because every LayoutParams below
     * depends on them; for example, a 96 px top bar gives 48 px icons.
     */
    private void initView(Context context) {
        mContext = context;
        mLeLeMode = HeightManager.LELE_MODE.Parent;
        mHeightManager = HeightManager.getInstance(mContext);
        // The cast drops any fractional pixel, so 96.7 becomes 96.
        mLayoutHeight = (int) mHeightManager.getLeleTopbarHeight(mLeLeMode);
        mIconHeight = mLayoutHeight / 2;
        mTitleSize = FontManagerImpl.getInstance(mContext).getGeneralSizeNewsCenter(FontManagerImpl.TEXT_LEVEL_5);

        mInflater = LayoutInflater.from(context);
        // With this view as root, inflate attaches the layout's children to this LinearLayout and
        // returns this view, so the findViewById calls search those children.
        mView = mInflater.inflate(R.layout.gift_common_title, this);
        mTitleLayout = (RelativeLayout) mView.findViewById(R.id.gift_common_title_layout);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                mLayoutHeight);
        mTitleLayout.setLayoutParams(param);

        mLeftLayout = (FrameLayout) mView.findViewById(R.id.leftLayout);
        // The left area is a square of bar height, pinned to the parent's left edge.
        RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(mLayoutHeight, mLayoutHeight);
        layoutParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        mLeftLayout.setLayoutParams(layoutParam);

        mLeftImg = (ImageView) mView.findViewById(R.id.gift_common_title_back);
        FrameLayout.LayoutParams backParam = new FrameLayout.LayoutParams(mIconHeight, mIconHeight);
        backParam.gravity = Gravity.CENTER;
        mLeftImg.setLayoutParams(backParam);

        mLeftText = (TextView) mView.findViewById(R.id.gift_common_title_left_text);
        mLeftText.setTextSize(TypedValue.COMPLEX_UNIT_PX, FontManagerImpl.getInstance(mContext).getGeneralSizeNewsCenter(FontManagerImpl.TEXT_LEVEL_3));
        // The listener is set on the whole left area, so a tap anywhere in it, not only on the
        // image, counts as back.
        mLeftLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnTitleListener != null) {
                    mOnTitleListener.onTitleBackClickListener();
                }
            }
        });
        mMiddleLayout = (RelativeLayout) mView.findViewById(R.id.middleLayout);
        RelativeLayout.LayoutParams middleParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, mLayoutHeight);
        middleParam.addRule(RelativeLayout.CENTER_IN_PARENT);
        // Margins equal to the bar height keep the centred block clear of the square left and
        // right areas.
        middleParam.leftMargin = mLayoutHeight;
        middleParam.rightMargin = mLayoutHeight;
        mMiddleLayout.setLayoutParams(middleParam);

        mMiddleImg = (ImageView) mView.findViewById(R.id.gift_common_title_middle_icon);
        RelativeLayout.LayoutParams middleImgParam = new RelativeLayout.LayoutParams(
                mIconHeight,
                mIconHeight);
        mMiddleImg.setLayoutParams(middleImgParam);

        mMiddleText = (TextView) mView.findViewById(R.id.gift_common_title_middle_text);
        mMiddleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTitleSize);

        mMiddleLeftBtn = (Button) mView.findViewById(R.id.middleLeftBtn);
        mMiddleRightBtn = (Button) mView.findViewById(R.id.middleRightBtn);
        // Both buttons share one size, 15 px below the title; a 45 px title gives 30 px button
        // text.
        mMiddleLeftBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTitleSize - 15);
        mMiddleRightBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTitleSize - 15);
        mMiddleRightBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mMiddleButtonListener != null) {
                    mMiddleButtonListener.onRightBtnClickListener();
                }
            }
        });
        mMiddleLeftBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mMiddleButtonListener != null) {
                    mMiddleButtonListener.onLeftBtnClickListener();
                }
            }
        });

        mRightLayout = (LinearLayout) mView.findViewById(R.id.rightLayout);
        mRightImg = (ImageView) mView.findViewById(R.id.gift_common_title_operation);
        FrameLayout.LayoutParams rightLayoutParam = new FrameLayout.LayoutParams(
                mIconHeight,
                mIconHeight);
        rightLayoutParam.gravity = Gravity.CENTER;
        mRightImg.setLayoutParams(rightLayoutParam);

        mRightRedPointImg = (ImageView) mView.findViewById(R.id.redPointImg);
        FrameLayout.LayoutParams redPointParam = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        redPointParam.gravity = Gravity.TOP | Gravity.RIGHT;
        // Puts the dot near the icon's top-right corner. (bar − icon) / 2 is the gap between the
        // centred icon and the area edge, and 16 px is then taken off it. With a 96 px bar and 48
        // px icon the margin is 24 − 16 = 8 px.
        redPointParam.topMargin = redPointParam.rightMargin = (mLayoutHeight - mIconHeight) / 2 - 16;
        mRightRedPointImg.setLayoutParams(redPointParam);

        mRightImgLayout = (FrameLayout) mView.findViewById(R.id.gift_common_title_operation_layout);
        // The right icon area is also a square of bar height, matching the left area.
        LinearLayout.LayoutParams rightImgLayoutParam = new LinearLayout.LayoutParams(mLayoutHeight, mLayoutHeight);
        mRightImgLayout.setLayoutParams(rightImgLayoutParam);
        // The icon area and the right text both call onTitleOperationClickListener, so either one
        // acts as the same operation.
        mRightImgLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnTitleListener != null) {
                    mOnTitleListener.onTitleOperationClickListener();
                }
            }
        });
        mTitleBottomDivider = mView.findViewById(R.id.gift_common_title_divider);
        mRightText = (TextView) mView.findViewById(R.id.gift_common_title_righttext);
        LinearLayout.LayoutParams rightTextParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // The right margin is a quarter of the bar height, 24 px for a 96 px bar.
        rightTextParam.rightMargin = mLayoutHeight / 4;
        rightTextParam.gravity = Gravity.CENTER_VERTICAL;
        mRightText.setLayoutParams(rightTextParam);
        mRightText.setTextSize(TypedValue.COMPLEX_UNIT_PX, FontManagerImpl.getInstance(mContext).getGeneralSizeNewsCenter(FontManagerImpl.TEXT_LEVEL_3));
        mRightText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnTitleListener != null) {
                    mOnTitleListener.onTitleOperationClickListener();
                }
            }
        });
    }

    /**
     * Takes a View visibility constant (VISIBLE, INVISIBLE or GONE) and applies it to the whole
     * left area.
     */
    public void setTitleBackLayoutVisibility(int visibility) {
        mLeftLayout.setVisibility(visibility);
    }

    public void setTitleOperationShow(boolean show) {
        // Hides with INVISIBLE rather than GONE, so the right area keeps its space in the row.
        mRightImgLayout.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    public void setTitleBottomDivider(int visiblity) {
        if (mTitleBottomDivider != null) {
            mTitleBottomDivider.setVisibility(visiblity);
        }
    }

    /**
     * The value is passed straight to setTextColor, so it must be a resolved colour value, not a
     * resource id.
     */
    public void setTitleMidTextColor(int colorId) {
        mMiddleText.setTextColor(colorId);
    }

    /**
     * Shows the centre text and hides the centre image and the left text; the String overload
     * below does the same.
     */
    public void setTitleMidText(int strId) {
        mLeftText.setVisibility(View.GONE);
        mMiddleImg.setVisibility(View.GONE);
        mMiddleText.setVisibility(View.VISIBLE);
        mMiddleText.setText(strId);
    }

    public void setTitleMidText(String text) {
        mLeftText.setVisibility(View.GONE);
        mMiddleImg.setVisibility(View.GONE);
        mMiddleText.setVisibility(View.VISIBLE);
        mMiddleText.setText(text);
    }

    /**
     * strId is a drawable resource applied as the background. width and height are pixels written
     * onto the RelativeLayout params object that initView gave the image.
     */
    public void setTitleMidImg(int strId, int width, int height) {
        mMiddleImg.setVisibility(View.VISIBLE);
        mMiddleText.setVisibility(View.GONE);
        mLeftText.setVisibility(View.GONE);
        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) mMiddleImg.getLayoutParams();
        param.width = width;
        param.height = height;
        mMiddleImg.setBackgroundResource(strId);
    }

    public void setTitleMidTextBold(boolean bold) {
        mMiddleText.getPaint().setFakeBoldText(bold);
    }

    /**
     * As with the centre text, the value goes straight to setTextColor and must be a colour value.
     */
    public void setTitleLeftTextColor(int colorId) {
        mLeftText.setTextColor(colorId);
    }

    /**
     * Hides the centre text and shows the left text, but leaves the back image and the square left
     * area as they are.
     */
    public void setTitleLeftText(int strId) {
        mMiddleText.setVisibility(View.GONE);
        mLeftText.setVisibility(View.VISIBLE);
        mLeftText.setText(strId);
    }

    /**
     * Unlike the int overload, this also hides the back image and replaces the left area's params
     * with content width at bar height, so the area grows to fit the text.
     */
    public void setTitleLeftText(String str) {
        mMiddleText.setVisibility(View.GONE);
        mLeftImg.setVisibility(View.GONE);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, mLayoutHeight);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        mLeftLayout.setLayoutParams(layoutParams);
        mLeftText.setVisibility(View.VISIBLE);
        mLeftText.setText(str);
    }

    /**
     * When isColor is true, res is read as a colour resource and resolved through Resources;
     * otherwise it is used as a drawable background resource.
     */
    public void setTitleBackground(int res, boolean isColor) {
        if (isColor) {
            Resources resources = getContext().getResources();
            mTitleLayout.setBackgroundColor(resources.getColor(res));
        } else {
            mTitleLayout.setBackgroundResource(res);
        }
    }

    public void setTitleBackImageRes(int resid) {
        mLeftImg.setBackgroundResource(resid);
    }

    public void setTitleOperaImageRes(int resid) {
        mRightImg.setBackgroundResource(resid);
    }

    /**
     * ImageLoader may return a drawable at once, and the callback may also deliver one later.
     * Either is applied as the right icon's background, and the red dot follows isRedPointShow.
     */
    public void setTitleOperaImageUrl(String url, boolean isRedPointShow) {
        Drawable cacheDrawable = ImageLoader.loadDrawable(url, mRightImg, new ImageLoader.ImageCallback() {
            @Override
            public void imageLoaded(Drawable imageDrawable, ImageView imageView, String tag) {
                if (imageDrawable != null) {
                    // Sets the image on the view handed to the callback; a null drawable leaves
                    // the placeholder set below.
                    imageView.setBackgroundDrawable(imageDrawable);
                }
            }
        });
        // When no drawable is returned straight away, icon_qiandao_normal is shown until the
        // callback supplies one.
        if (cacheDrawable != null) {
            mRightImg.setBackgroundDrawable(cacheDrawable);
        } else {
            mRightImg.setBackgroundResource(R.drawable.icon_qiandao_normal);
        }

        if (isRedPointShow) {
            mRightRedPointImg.setVisibility(View.VISIBLE);
        } else {
            mRightRedPointImg.setVisibility(View.GONE);
        }

    }

    /**
     * Same dot toggle as in setTitleOperaImageUrl, without touching the icon.
     */
    public void setTitleRedPotinShow(boolean show) {
        if (show) {
            mRightRedPointImg.setVisibility(View.VISIBLE);
        } else {
            mRightRedPointImg.setVisibility(View.GONE);
        }
    }

    public void setOnTitleListener(OnTitleListener titleListener) {
        mOnTitleListener = titleListener;
    }

    /**
     * The value is passed directly to setTextColor, so it must be a colour value.
     */
    public void seRightTextColor(int color) {
        mRightText.setTextColor(color);
    }

    /**
     * Removes the right icon area with GONE and shows the text instead. Here only
     * setTitleOperationShow(true) brings the icon area back.
     */
    public void setRightText(int strId) {
        mRightImgLayout.setVisibility(View.GONE);
        mRightText.setVisibility(View.VISIBLE);
        mRightText.setText(strId);
    }

    public void setRightTextStr(String text) {
        mRightImgLayout.setVisibility(View.GONE);
        mRightText.setVisibility(View.VISIBLE);
        mRightText.setText(text);
    }

    /**
     * Changes only the centre text size in pixels. The centre buttons keep the size initView gave
     * them from mTitleSize.
     */
    public void setTitleSize(int titleSize) {
        mMiddleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
    }

    /**
     * Replaces the centre text and image with the pair of buttons. leftId and rightId are string
     * resources.
     */
    public void setMiddleBtnTextByResid(int leftId, int rightId) {
        mMiddleText.setVisibility(View.GONE);
        mMiddleImg.setVisibility(View.GONE);
        mMiddleRightBtn.setVisibility(View.VISIBLE);
        mMiddleLeftBtn.setVisibility(View.VISIBLE);
        mMiddleRightBtn.setText(rightId);
        mMiddleLeftBtn.setText(leftId);
    }

    public void setMiddleBtnTextByStr(String leftStr, String rightStr) {
        mMiddleText.setVisibility(View.GONE);
        mMiddleImg.setVisibility(View.GONE);
        mMiddleRightBtn.setVisibility(View.VISIBLE);
        mMiddleLeftBtn.setVisibility(View.VISIBLE);
        mMiddleRightBtn.setText(rightStr);
        mMiddleLeftBtn.setText(leftStr);
    }

    /**
     * The selected side gets its corner's "xuanzhong" drawable and red text, and the other side
     * gets "weixuanzhong" and white text. This changes only the look; clicks still go to
     * mMiddleButtonListener.
     */
    public void setMiddleBtnState(boolean leftSelected) {
        if (leftSelected) {
            mMiddleLeftBtn.setBackgroundResource(R.drawable.button_leftcorner_xuanzhong);
            mMiddleRightBtn.setBackgroundResource(R.drawable.button_rightcorner_weixuanzhong);
            mMiddleLeftBtn.setTextColor(getResources().getColor(R.color.red));
            mMiddleRightBtn.setTextColor(getResources().getColor(R.color.white));
        } else {
            mMiddleLeftBtn.setBackgroundResource(R.drawable.button_leftcorner_weixuanzhong);
            mMiddleRightBtn.setBackgroundResource(R.drawable.button_rightcorner_xuanzhong);
            mMiddleLeftBtn.setTextColor(getResources().getColor(R.color.white));
            mMiddleRightBtn.setTextColor(getResources().getColor(R.color.red));
        }
    }

    public void setOnMiddleBtnListener(OnMiddleBtnListener middleBtnListener) {
        mMiddleButtonListener = middleBtnListener;
    }

    /**
     * Back comes from taps on the left area; operation comes from taps on either the right icon
     * area or the right text.
     */
    public interface OnTitleListener {
        public void onTitleBackClickListener();

        public void onTitleOperationClickListener();
    }

    /**
     * Called from the click handlers of the two centre buttons.
     */
    public interface OnMiddleBtnListener {
        public void onLeftBtnClickListener();

        public void onRightBtnClickListener();
    }
}
