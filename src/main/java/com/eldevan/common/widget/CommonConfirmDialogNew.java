/*
 * Builds a two-button confirmation dialog from the common_confirm_dialog_new layout, with a title,
 * content text, left and right buttons, a close icon and a toggleable checkbox row. The
 * constructor clears the check state, inflates and sizes the views, and then wires the clicks. The
 * text setters only store strings, which display() applies when it shows the dialog; updateContent
 * is the one text setter that also writes to the view at once. The two buttons and the close icon
 * each dismiss the dialog before calling their own listener. The checkbox never dismisses; it
 * flips the stored state, swaps its image and reports the new state.
 */
package com.eldevan.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.common.R;
import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;

public class CommonConfirmDialogNew extends Dialog {
    private Context mContext;
    private FontManagerImpl mFontManager;

    private TextView mTvTitle;
    private ImageView mImgCancel;
    private TextView mTvContent;
    private Button mBtnConfirm,mBtnCancel;

    private RelativeLayout mCheckboxView;
    private ImageView mCheckboxImg;
    private TextView mCheckboxTitle;
    private RelativeLayout.LayoutParams mIconParams;

    private String mTitleTip;
    private String mContent;
    private String mBtnRightStr,mBtnLeftStr;

    private onLeftBtnListener mLeftBtnListener;
    private onRightBtnListener mRightBtnListener;
    private OnCancelListener mCancelListener;
    private onCheckBoxListener mCheckboxListener;
    /**
     * Starts false and is changed only by checkbox clicks; display() does not reset it, so a
     * reused dialog keeps the last state.
     */
    private boolean bCheckState;
    private LinearLayout btnLayout;
    /**
     * Root of the inflated layout, kept so setBackgroundResource can restyle the whole dialog.
     */
    private View myView;

    public CommonConfirmDialogNew(final Context context) {
        super(context, R.style.MyDialog);
        mContext = context;
        bCheckState = false;
        findViews();
        setListener();
    }

    public void setBackgroundResource(int id){
        myView.setBackgroundResource(id);
    }

    public void setTitleTip(int id){
        mTitleTip = mContext.getResources().getString(id);
    }
    public void setTitleTip(String title){
        mTitleTip = title;
    }
    public void setTitleSize(float size)   { mTvTitle.setTextSize(size);     }

    public void setContent(int id){
        mContent = mContext.getResources().getString(id);
    }
    public void setContent(String content){
        mContent = content;
    }

    /**
     * Stores the text for later display() calls and, since the view exists from construction, also
     * updates the visible content at once.
     */
    public void updateContent(String content) {
        mContent = content;
        if (mTvContent != null) {
            mTvContent.setText(content);
        }
    }

    public void setContentColor(int color) { mTvContent.setTextColor(color); }

    public void setContentSize(float size) { mTvContent.setTextSize(size);   }

    public void setRightBtnStr(int id){
        mBtnRightStr = mContext.getResources().getString(id);
    }
    public void setRightBtnStr(String str){
        mBtnRightStr = str;
    }

    /**
     * Right-side setters act on mBtnConfirm (confirmDlg_done), and left-side setters act on
     * mBtnCancel (confirmDlg_cancel).
     */
    public void setRightBtnBackgroundResource(int id)  { mBtnConfirm.setBackgroundResource(id);}
    public void setRightBtnTextColor(int color)     { mBtnConfirm.setTextColor(color);}
    /**
     * Uses the TextView default unit (sp), whereas the sizes set in setTextSize are in pixels.
     */
    public void setRightBtnSize(float size)     { mBtnConfirm.setTextSize(size);  }

    public void setLeftBtnStr(int id){
        mBtnLeftStr = mContext.getResources().getString(id);
    }
    public void setLeftBtnStr(String str){
        mBtnLeftStr = str;
    }

    public void setLeftBtnBackgroundResource(int id)  { mBtnCancel.setBackgroundResource(id);}
    public void setLeftBtnTextColor(int color)     { mBtnCancel.setTextColor(color);}
    public void setBtnLeftSize(float size)     { mBtnCancel.setTextSize(size);  }


    public void setTitleColor(int color)   { mTvTitle.setTextColor(color);   }

    /**
     * Acts on the same right-hand button as setRightBtnBackgroundResource.
     */
    public void setButtonBackground(int id)  { mBtnConfirm.setBackgroundResource(id);}
    public void setContentVisibility(int visibility){ mTvContent.setVisibility(visibility);}
    public void setCancelImgVisibility(int visibility){ mImgCancel.setVisibility(visibility);}
    public void setCheckboxViewVisibility(int visibility){ mCheckboxView.setVisibility(visibility);}

    /**
     * All view sizing happens here, once, before any setter can run.
     */
    private void findViews() {
        myView = LayoutInflater.from(mContext).inflate(R.layout.common_confirm_dialog_new,null);
        setContentView(myView);
        setCanceledOnTouchOutside(true);
        mFontManager = FontManagerImpl.getInstance(getContext());

        mTvTitle        = (TextView) myView.findViewById(R.id.confirmDlg_title);
        mBtnCancel      = (Button) myView.findViewById(R.id.confirmDlg_cancel);
        mImgCancel      = (ImageView) myView.findViewById(R.id.imgView_cancel);
        mIconParams     = (RelativeLayout.LayoutParams)mImgCancel.getLayoutParams();
        // The close icon is a square at 40% of the shared button height, using integer math, e.g.
        // 100 px gives 40 px; margin and padding are raw pixels.
        mIconParams.height = mIconParams.width = HeightManager.getInstance(mContext).getButtonHeight()*40/100;
        mIconParams.rightMargin = 5;
        mImgCancel.setPadding(5,5,5,5);

        mTvContent      = (TextView) myView.findViewById(R.id.confirmDlg_content);
        mBtnConfirm     = (Button) myView.findViewById(R.id.confirmDlg_done);

        btnLayout = (LinearLayout) myView.findViewById(R.id.btnLayout);
        // Stores the recomputed menu action height in a static ViewManager field read elsewhere,
        // and uses it as the height of the whole button row rather than of a single button.
        ViewManager.sMenuOptionActionH = ViewManager.getMenuOptionActionHeight(mContext);
        LinearLayout.LayoutParams btnParams = (LinearLayout.LayoutParams )btnLayout.getLayoutParams();
        btnParams.height        = ViewManager.sMenuOptionActionH;
        btnLayout.setLayoutParams(btnParams);

        mCheckboxView = (RelativeLayout) myView.findViewById(R.id.checkboxView);
        mCheckboxImg = (ImageView) myView.findViewById(R.id.checkboxImg);
        mCheckboxTitle = (TextView) myView.findViewById(R.id.checkboxText);
        int height = (int) HeightManager.getInstance(mContext).getLeleMsgListHeight(HeightManager.LELE_MODE.Children);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mCheckboxImg.getLayoutParams();
        // The checkbox image is a square at half of the children-mode message list height,
        // truncated to int, e.g. 150 px gives 75 px.
        params.height = params.width = (int)(height * 0.5);

        setTextSize();
    }

    /**
     * The title takes the general dialog size, and every other text is 10 px smaller, e.g. 40 px
     * gives 30 px; a general size of 10 px or less would leave those texts at zero or negative
     * size.
     */
    private void setTextSize(){
        mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontManager.getDialogGeneralSize());
        mTvContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontManager.getDialogGeneralSize()-10);
        mBtnConfirm.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontManager.getDialogGeneralSize()-10);
        mBtnCancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontManager.getDialogGeneralSize()-10);
        mCheckboxTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontManager.getDialogGeneralSize()-10);
    }

    private void setListener() {
        // The state is flipped before the image is chosen, so the listener always receives the
        // value now shown: true after the first click, false after the second.
        mCheckboxImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bCheckState = !bCheckState;
                if(bCheckState){
                    mCheckboxImg.setBackgroundResource(R.drawable.check_btn_true);
                }else{
                    mCheckboxImg.setBackgroundResource(R.drawable.check_btn_false);
                }
                if (mCheckboxListener != null) {
                    mCheckboxListener.onCheckBoxClick(bCheckState);
                }
            }
        });
        // Only this icon triggers OnCancelListener; the left button reports through
        // onLeftBtnListener instead.
        mImgCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (mCancelListener != null) {
                    mCancelListener.onCancel();
                }
            }
        });

        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed before the callback, so a listener that reopens or
                // changes this dialog runs after it has closed.
                dismiss();
                if (mLeftBtnListener != null) {
                    mLeftBtnListener.onLeftBtnClick();
                }
            }
        });

        mBtnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (mRightBtnListener != null) {
                    mRightBtnListener.onRightBtnClick();
                }
            }
        });
    }

    /**
     * A null stored string leaves the text already in that view untouched, so unset buttons keep
     * their layout text.
     */
    public void display() {
        if (mTitleTip!=null) {
            mTvTitle.setText(mTitleTip);
        }
        if(mContent!=null) {
            mTvContent.setText(mContent);
        }
        if(mBtnRightStr !=null) {
            mBtnConfirm.setText(mBtnRightStr);
        }
        if(mBtnLeftStr !=null) {
            mBtnCancel.setText(mBtnLeftStr);
        }
        // The window is stretched to the full screen width, and its y offset is the screen height
        // minus the height value currently in the window attributes.
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = dm.widthPixels;
        params.y = dm.heightPixels - params.height;
        getWindow().setAttributes(params);
        // A BadTokenException from show() is printed and swallowed, so callers get no signal that
        // the dialog did not appear.
        try {
            show();
        }catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        }

    }
    /**
     * At most one listener of each kind is kept, and a later call replaces the earlier one;
     * passing null turns that callback off, since every click handler checks for null.
     */
    public void setCheckBoxListener(onCheckBoxListener listener) {
        mCheckboxListener = listener;
    }
    public void setOnRightBtnListener(onRightBtnListener listener) {
        mRightBtnListener = listener;
    }
    public void setOnLeftBtnListener(onLeftBtnListener listener) {
        mLeftBtnListener = listener;
    }

    public void setOnCancelListener(OnCancelListener cancelListener) {
        mCancelListener = cancelListener;
    }

    public interface OnCancelListener {
        public void onCancel();
    }

    public interface onRightBtnListener {
        public void onRightBtnClick();
    }
    public interface onLeftBtnListener {
        public void onLeftBtnClick();
    }
    public interface onCheckBoxListener {
        public void onCheckBoxClick(boolean b);
    }
}
