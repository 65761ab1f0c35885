/*
 * A prompt dialog with a title, body text, close icon, confirm button and checkbox, sized from the
 * shared height and font managers. The constructor inflates the layout and wires both the close
 * icon and the confirm button to one listener. The text setters only store strings, and display()
 * copies the non-null ones into the views, stretches the window to screen width and shows it.
 * Closing through either control dismisses the dialog and passes the checkbox state to the
 * registered OnQuitListener.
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
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.common.R;
import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;

public class CommonPromptingDialog extends Dialog {
    private Context mContext;
    private FontManagerImpl mFontManager;
    private String mTitleTip;
    private String mContent;
    private String mBtnStr;
    private TextView mTvTitle;
    private ImageView mImgCancel;
    private TextView mTvContent;
    private CheckBox mCheckbox;
    private Button mBtnConfirm;

    private OnQuitListener mDontShowListener;
    
    private RelativeLayout.LayoutParams mIconParams;
    
    public CommonPromptingDialog(Context context) {
        super(context, R.style.MyDialog);
        mContext = context;
        // findViews must run before the listeners are attached, because it is what assigns
        // mImgCancel and mBtnConfirm.
        findViews();
        mImgCancel.setOnClickListener(mQuitClickListener);
        mBtnConfirm.setOnClickListener(mQuitClickListener);
    }

    /**
     * The text setters only store values, and display() copies them into the views, so a change
     * made after display() shows only when display() runs again.
     */
    public void setTitleTip(int resId) {
        mTitleTip = mContext.getResources().getString(resId);
    }

    public void setTitleTip(String titleTip) {
        mTitleTip = titleTip;
    }

    public void setContent(int resId) {
        mContent = mContext.getResources().getString(resId);
    }

    public void setContent(String content) {
        mContent = content;
    }

    public void setBtnStr(int resId) {
        mBtnStr = mContext.getResources().getString(resId);
    }

    public void setBtnStr(String str) {
        mBtnStr = str;
    }

    /**
     * Unlike the text setters, the size, colour and background setters act on the views at once.
     * This one uses TextView's default unit (sp) and replaces the pixel size applied in
     * setTextSize().
     */
    public void setTitleSize(float size) {
        mTvTitle.setTextSize(size);
    }

    public void setContentSize(float size) {
        mTvContent.setTextSize(size);
    }

    public void setBtnColor(int color) {
        mBtnConfirm.setTextColor(color);
    }

    public void setBtnSize(float size) {
        mBtnConfirm.setTextSize(size);
    }

    public void setButtonBackground(int resId) {
        mBtnConfirm.setBackgroundResource(resId);
    }

    public void setContentVisibility(int visibility){
        mTvContent.setVisibility(visibility);
    }

    private void findViews() {
        View dialogView = LayoutInflater.from(mContext).inflate(
                R.layout.common_prompt_dialog, null);
        setContentView(dialogView);
        setCanceledOnTouchOutside(true);
        
        mFontManager = FontManagerImpl.getInstance(getContext());

        mTvTitle = (TextView) dialogView.findViewById(R.id.promptDlg_title);
        mImgCancel = (ImageView) dialogView.findViewById(R.id.imgView_cancel);
        mIconParams = (RelativeLayout.LayoutParams) mImgCancel.getLayoutParams();
        // Multiplying before dividing keeps integer precision: a button height of 120 px gives a
        // square icon of 120 * 40 / 100 = 48 px.
        int iconSize = HeightManager.getInstance(mContext).getButtonHeight() * 40 / 100;
        // The layout params are changed in place. The margin and padding that follow are raw
        // pixels, not dp.
        mIconParams.width = mIconParams.height = iconSize;
        mIconParams.rightMargin = 5;
        mImgCancel.setPadding(5, 5, 5, 5);

        mTvContent = (TextView) dialogView.findViewById(R.id.promptDlg_content);
        mCheckbox = (CheckBox) dialogView.findViewById(R.id.promptDlg_checkbox);
        mBtnConfirm = (Button) dialogView.findViewById(R.id.promptDlg_btn);
        // Refreshes the static height held on ViewManager from this context before the button is
        // sized from it.
        ViewManager.sMenuOptionActionH = ViewManager
                .getMenuOptionActionHeight(mContext);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mBtnConfirm.getLayoutParams();
        lp.height = ViewManager.sMenuOptionActionH;
        mBtnConfirm.setLayoutParams(lp);
        setTextSize();
    }
    
    private void setTextSize(){
        // FontManagerImpl sizes are pixels, hence COMPLEX_UNIT_PX.
        mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontManager.getDialogTitleSize());
        mTvContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontManager.getDialogGeneralSize());
        mBtnConfirm.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontManager.getDialogGeneralSize());
        mCheckbox.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontManager.getGeneralHintSize());
    }

    public void display() {
        // The null checks keep the layout's own text for any string that was never set.
        if (mTitleTip != null) {
            mTvTitle.setText(mTitleTip);
        }
        if (mContent != null) {
            mTvContent.setText(mContent);
        }
        if (mBtnStr != null) {
            mBtnConfirm.setText(mBtnStr);
        }
        DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = metrics.widthPixels;
        int viewH = params.height;
        // Moves the window down by the screen height minus whatever height its attributes
        // currently hold.
        params.y = metrics.heightPixels - viewH;
        getWindow().setAttributes(params);
        // show() throws BadTokenException when the context's window token is no longer valid, such
        // as for a finished activity. Catching it lets display() return without showing the
        // dialog.
        try {
            show();
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        }
    }

    /**
     * One listener serves both the close icon and the confirm button. It dismisses the dialog
     * first and then reports whether the checkbox is ticked.
     */
    View.OnClickListener mQuitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
            if (null != mDontShowListener) {
                mDontShowListener.onQuit(mCheckbox.isChecked());
            }

        }
    };

    public void setOnQuitListener(OnQuitListener l) {
        mDontShowListener = l;
    }

    /**
     * Called from either close control with the checkbox state at that moment. Touching outside
     * also cancels the dialog, but that path does not reach this callback.
     */
    public interface OnQuitListener {
        public void onQuit(boolean checked);
    }
}
