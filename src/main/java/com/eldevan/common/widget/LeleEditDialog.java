/*
 * Wraps a plain Dialog, shown as soon as it is built, whose window holds a title, a message or an
 * edit field, and cancel/confirm buttons, all sized from the same mode-dependent base height and
 * font as LeleDialog. initDialog creates and shows the window and computes the sizes; initView
 * then finds and sizes the views and wires the buttons. Either button closes the dialog on its own
 * only while no callback is registered for it. Setting a body message hides the edit field.
 */
package com.eldevan.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.common.R;
import com.eldevan.common.StorageUtils;
import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;

/**
 * 有编辑框的提示对话框
 */
public class LeleEditDialog {
	private Context mContext;
	private Window mWindow;
	private Dialog mDialog;
	private HeightManager.LELE_MODE mLeleMode;
	
	//dialog各部分的基准高度
	private int mHeight;
	//字体大小
	private int mFontSize;
	//屏幕宽度
	private int mScreenWidth;
		
	//Dialog的总根部布局
	private LinearLayout mDialogRoot;
	//顶部布局
	private RelativeLayout mDialogHeadLayout;
	private TextView mDialogHeadTitle;
	
	//body布局
	private TextView mDialogBodyMessage;
	private SearchEditText mEditText;
	
	//Dialog的底部按钮根布局
	private LinearLayout mDialogBottomLayout;
	//取消按钮
	private TextView mDialogCancel;
	//确定按钮
	private TextView mDialogConfirm;
	
	private View mDialogHorizontalDivide;
	private View mDialogVerticalDivide;
	
	//确定、取消按钮的回调
	private OnConfirmClickListener mConfirmListener;
	private OnCancelClickListener mCancelListener;

	public LeleEditDialog(Context context) {
		mContext = context;
		initDialog(mContext, false);
		initView();
	}
	
	public LeleEditDialog(Context context, boolean isWindow) {
		mContext = context;
		initDialog(mContext, isWindow);
		initView();
	}
	
	private void initDialog(Context context, boolean isWindow) {
		mDialog = new Dialog(mContext);
		// The window type is set before show() adds the window; a system alert window can appear
		// over other apps and needs the overlay permission.
		if (isWindow) {
			/**
			 * 设为系统对话框
			 */
			mDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		}
		// requestWindowFeature is only honoured before content is set and the dialog is shown, so
		// it comes first.
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.show();
		mDialog.setContentView(R.layout.lele_edit_dialog_layout);
		mWindow = mDialog.getWindow();
		// initView looks views up through mWindow, so this content must be set first.
		mWindow.setContentView(R.layout.lele_edit_dialog_layout);
		//设置动画
		mWindow.setWindowAnimations(R.style.activityAnimation);
		//点击外部关闭对话框
		mDialog.setCanceledOnTouchOutside(true);
		
		if (StorageUtils.getDefaultMode(mContext) == StorageUtils.MODE_YOUNG) {
			mLeleMode = HeightManager.LELE_MODE.Children;
		} else {
			mLeleMode = HeightManager.LELE_MODE.Parent;
		}
		
		mScreenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
		//dialog各部分的基准高度
		mHeight = (int) HeightManager.getInstance(context).getLeleMsgListHeight(mLeleMode);
		
		//字体大小设置
		mFontSize = FontManagerImpl.getInstance(mContext).getLeleListTitleSize(mLeleMode);
		// Same sizing as LeleDialog: body text is the mode's list title size plus 5px, and the
		// head adds 5 more.
		mFontSize = mFontSize + 5;
	}
	
	private void initView() {
		mDialogRoot = (LinearLayout) mWindow.findViewById(R.id.dialog_root);
		
		//顶部布局
		mDialogHeadLayout = (RelativeLayout) mWindow.findViewById(R.id.dialog_head_layout);
		mDialogHeadTitle = (TextView) mWindow.findViewById(R.id.dialog_head_title);
		
		mDialogBodyMessage = (TextView) mWindow.findViewById(R.id.dialog_body_message);
		mDialogBodyMessage.setMinHeight(mHeight);
		
		mEditText = (SearchEditText) mWindow.findViewById(R.id.dialog_body_edit);
		// The edit field is 80 percent of the base height, e.g. 100 gives 80px.
		mEditText.setSearchEditTextHeiht((int) (mHeight*0.8), true);
		mEditText.setEditTextSize(mFontSize);
		mEditText.setRightBackground(R.drawable.search_edit_delete_black_selector);
		// Only the right-side clear button is kept.
		mEditText.setLeftBackgroundVisibility(View.GONE);
		mEditText.setEditTextColor(mContext.getResources().getColor(R.color.black));
		
		mDialogBottomLayout = (LinearLayout) mWindow.findViewById(R.id.dialog_bottom_layout);
		mDialogCancel = (TextView) mWindow.findViewById(R.id.dialog_cancel);
		mDialogConfirm = (TextView) mWindow.findViewById(R.id.dialog_confirm);
		
		mDialogHorizontalDivide = mWindow.findViewById(R.id.dialog_horizontal_divide);
		mDialogVerticalDivide = mWindow.findViewById(R.id.dialog_vertical_divide);
		
		//修改对话框宽度
		mDialogRoot.getLayoutParams().width = (int) (mScreenWidth*0.8);
		//设置head高度
		mDialogHeadLayout.getLayoutParams().height = mHeight + 5;
		//设置head字体
		mDialogHeadTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize+5);
		//修改body字体
		mDialogBodyMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);
		
		//设置bottom高度
		mDialogBottomLayout.getLayoutParams().height = mHeight;
		mDialogCancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);
		mDialogConfirm.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);
		
		mDialogCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mCancelListener == null) {
					// Without a callback, cancel releases the edit focus and dismisses.
					removeFocus();
					dialogHide();
					return;
				}
				
				// With a callback the dialog stays open; closing it, and releasing focus, is then
				// up to the callback through dialogHide and removeFocus.
				mCancelListener.dialogCancelClickListener();
			}
		});
		
		mDialogConfirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mConfirmListener == null) {
					removeFocus();
					dialogHide();
					return;
				}

				// Same rule as cancel: once a confirm callback is set, the dialog closes only if
				// that callback calls dialogHide, so it can keep the dialog open, e.g. after
				// reading getEditText.
				mConfirmListener.dialogConfirmClickListener();
			}
		});
	}
	
	/**
	 * 设置水平分隔线的可见性
	 * @param visibility
	 */
	public void setDialogHorizontalDivideVisibility(int visibility) {
		mDialogHorizontalDivide.setVisibility(visibility);
	}
	
	public void setDialogVerticalDivideVisibility(int visibility) {
		mDialogVerticalDivide.setVisibility(visibility);
	}
	
	/**
	 * 设置标题
	 * @param text
	 */
	public void setDialogHeadTitle(String text) {
		mDialogHeadLayout.setVisibility(View.VISIBLE);
		mDialogHeadTitle.setText(text);
	}
	
	public void setDialogHeadTitle(int resId) {
		mDialogHeadLayout.setVisibility(View.VISIBLE);
		mDialogHeadTitle.setText(resId);
	}
	
	/**
	 * 设置取消按钮的文字
	 * @param text 
	 */
	public void setDialoggCancelText(String text) {
		// Setting either button's text makes the whole bottom bar visible.
		mDialogBottomLayout.setVisibility(View.VISIBLE);
		mDialogCancel.setText(text);
	}
	
	public void setDialoggCancelText(int textId) {
		mDialogBottomLayout.setVisibility(View.VISIBLE);
		mDialogCancel.setText(textId);
	}
	
	/**
	 * 设置确定按钮的文字
	 * @param text
	 */
	public void setDialogConfirmText(String text) {
		mDialogBottomLayout.setVisibility(View.VISIBLE);
		mDialogConfirm.setText(text);
	}
	
	public void setDialogConfirmText(int textId) {
		mDialogBottomLayout.setVisibility(View.VISIBLE);
		mDialogConfirm.setText(textId);
	}
	
	/**
	 * 设置body的内容
	 * @param message
	 */
	public void setDialogBodyMessage(String message) {
		mDialogBodyMessage.setVisibility(View.VISIBLE);
		// Message and edit field are exclusive here: showing a message removes the field.
		mEditText.setVisibility(View.GONE);
		mDialogBodyMessage.setText(message);
	}
	
	public void setDialogBodyMessage(int resId) {
		mDialogBodyMessage.setVisibility(View.VISIBLE);
		mEditText.setVisibility(View.GONE);
		mDialogBodyMessage.setText(resId);
	}
	
	public void dialogShow() {
		// Like LeleDialog, this method only shows the dialog and never toggles it.
		mDialog.show();
	}
	
	public void dialogHide() {
		mDialog.dismiss();
	}
	
	public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
		mDialog.setOnDismissListener(listener);
	}
	
	/**
	 * 确定按钮点击的回调接口
	 *
	 */
	public interface OnConfirmClickListener {
		/**
		 * 确定按钮点击事件的回调
		 *
		 */
		abstract void dialogConfirmClickListener();
	}
	
	/**
	 * 取消按钮点击的回调接口
	 *
	 */
	public interface OnCancelClickListener {
		/**
		 * 取消按钮点击事件的回调
		 *
		 */
		abstract void dialogCancelClickListener();
	}
	
	/**
	 * 确定按钮点击事件的监听
	 * @param listener
	 */
	public void setOnConfirmClickListener(OnConfirmClickListener listener) {
		mConfirmListener = listener;
	}
	
	/**
	 * 取消按钮点击事件的监听
	 * @param listener
	 */
	public void setOnCancelClickListener(OnCancelClickListener listener) {
		mCancelListener = listener;
	}
	
	public void getFocus() {
		if (mEditText != null) {
			mEditText.getFocus();
		}
	}
	
	public void removeFocus() {
		if (mEditText != null) {
			// Called by both buttons before their default dismiss.
			mEditText.removeFocus();
		}
	}
	
	public void setHint(int resId) {
		if (mEditText != null) {
			mEditText.setHint(resId);
		}
	}
	
	public void setEditText(int resId) {
		mEditText.setEditText(resId);
	}
	
	public void setEditText(String text) {
		mEditText.setEditText(text);
	}
	
	public String getEditText() {
		if (mEditText != null) {
			// Returns a String copy of the field's current text.
			return mEditText.getEditText().toString();
		}
		
		return "";
	}
	
	public void setOnAfterTextChangedListener(SearchEditText.OnTextChangedListener listener) {
		mEditText.setOnAfterTextChangedListener(listener);
	}
	
	public void setEditInputType(int type) {
		mEditText.setEditInputType(type);
	}
}
