/*
 * Builds a one-button confirmation dialog from the common_confirm_dialog layout, with a title, a
 * content text, a confirm button and a close icon. The constructor inflates and sizes the views
 * and then wires their clicks. The title, content and button-text setters only store strings,
 * which display() copies onto the views, so they must be called before display(). Both the close
 * icon and the confirm button dismiss the dialog first and then call their listener, if one is
 * set.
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

public class CommonConfirmDialog extends Dialog {
    private Context mContext;
    private FontManagerImpl mFontManager;

    private TextView mTvTitle;
    private ImageView mImgCancel;
    private TextView mTvContent;
    private Button mBtnConfirm;

    private RelativeLayout.LayoutParams mIconParams;

    private String mTitleTip;
    private String mContent;
    private String mBtnStr;

    private OnConfirmListener mConfirmListener;
    private OnCancelListener mCancelListener;

    /**
     * findViews must run before setListener, because the click handlers are attached to the views
     * that findViews looks up.
     */
    public CommonConfirmDialog(final Context context) {
        super(context, R.style.MyDialog);
        mContext = context;
        findViews();
        setListener();
    }

    public void setTitleTip(int id){
        mTitleTip = mContext.getResources().getString(id);
    }
    public void setTitleTip(String title){
        mTitleTip = title;
    }
    public void setContent(int id){
        mContent = mContext.getResources().getString(id);
    }
    public void setContent(String content){
        mContent = content;
    }

    /**
     * Unlike setContent, this also writes the text straight into the view, so it can change the
     * content of a dialog that is already showing.
     */
    public void updateContent(String content) {
        mContent = content;
        if (mTvContent != null) {
            mTvContent.setText(content);
        }
    }
    public void setBtnStr(int id){
        mBtnStr = mContext.getResources().getString(id);
    }
    public void setBtnStr(String str){
        mBtnStr = str;
    }

    /**
     * These single-argument setTextSize calls use the TextView default unit (sp), while
     * setTextSize below uses raw pixels, so calling them after construction changes the unit as
     * well as the size.
     */
    public void setTitleColor(int color)   { mTvTitle.setTextColor(color);   }
    public void setTitleSize(float size)   { mTvTitle.setTextSize(size);     }

    public void setContentColor(int color) { mTvContent.setTextColor(color); }
    public void setContentSize(float size) { mTvContent.setTextSize(size);   }

    public void setBtnColor(int color)     { mBtnConfirm.setTextColor(color);}
    public void setBtnSize(float size)     { mBtnConfirm.setTextSize(size);  }

    public void setButtonBackground(int id)  { mBtnConfirm.setBackgroundResource(id);}

    public void setContentVisibility(int visibility){ mTvContent.setVisibility(visibility);}

    /**
     * Sizes are set here once per dialog; the close icon is a square whose side is 40% of the
     * shared button height, using integer math, e.g. 100 px gives 40 px.
     */
    private void findViews() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.common_confirm_dialog,null);
        setContentView(view);
        setCanceledOnTouchOutside(true);
        mFontManager = FontManagerImpl.getInstance(getContext());

        mTvTitle        = (TextView) view.findViewById(R.id.confirmDlg_title);
        mImgCancel      = (ImageView) view.findViewById(R.id.imgView_cancel);
        mIconParams     = (RelativeLayout.LayoutParams)mImgCancel.getLayoutParams();
        mIconParams.height = mIconParams.width = HeightManager.getInstance(mContext).getButtonHeight()*40/100;
        // Margin and padding are plain pixel counts, not density-scaled values.
        mIconParams.rightMargin = 5;
        mImgCancel.setPadding(5,5,5,5);

        mTvContent      = (TextView) view.findViewById(R.id.confirmDlg_content);
        mBtnConfirm     = (Button) view.findViewById(R.id.confirmDlg_btn);

        // This writes a static field on ViewManager, so the recomputed menu action height is also
        // visible to any other code that reads it.
        ViewManager.sMenuOptionActionH = ViewManager.getMenuOptionActionHeight(mContext);
        LinearLayout.LayoutParams btnParams = (LinearLayout.LayoutParams )mBtnConfirm.getLayoutParams();
        btnParams.height        = ViewManager.sMenuOptionActionH;
        mBtnConfirm.setLayoutParams(btnParams);
        setTextSize();
    }

    /**
     * All three sizes are given in pixels, and the content and button share the general dialog
     * size.
     */
    private void setTextSize(){
        mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontManager.getDialogTitleSize());
        mTvContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontManager.getDialogGeneralSize());
        mBtnConfirm.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontManager.getDialogGeneralSize());
    }

    private void setListener() {
        mImgCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (mCancelListener != null) {
                    mCancelListener.onCancel();
                }
            }
        });
        mBtnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (mConfirmListener != null) {
                    mConfirmListener.onConfirm();
                }
            }
        });
    }

    public void display() {
        // A null string leaves whatever text the layout or an earlier call put in the view.
        if (mTitleTip!=null) {
            mTvTitle.setText(mTitleTip);
        }
        if(mContent!=null) {
            mTvContent.setText(mContent);
        }
        if(mBtnStr!=null) {
            mBtnConfirm.setText(mBtnStr);
        }

        // The window is stretched to the full screen width, and its y offset is the screen height
        // minus the height value already held in the window attributes.
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = dm.widthPixels;
        params.y = dm.heightPixels - params.height;
        getWindow().setAttributes(params);
        // If show() throws BadTokenException, the trace is printed and display returns normally
        // without the dialog appearing.
        try {
            show();
        }catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        }

    }

    public void setOnConfirmListener(OnConfirmListener confirmListener) {
        mConfirmListener = confirmListener;
    }

    public void setOnCancelListener(OnCancelListener cancelListener) {
        mCancelListener = cancelListener;
    }

    public interface OnCancelListener {
        public void onCancel();
    }

    public interface OnConfirmListener {
        public void onConfirm();
    }
}
