/*
 * Builds a bottom-anchored, full-width list dialog from an Activity context and shows it as soon
 * as it is constructed. The constructor fills the shown dialog's window with common_menu_dialog,
 * sizes the cancel icon and prepares a DialogListAdapter. That adapter is attached to the list
 * only when setArrayList is called. Callers then set items, title, message and listeners on the
 * dialog that is already visible.
 */
package com.eldevan.common.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.common.R;
import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;

import java.util.ArrayList;

public class CommonMenuDialog {

	/**
	 * Same value as View.VISIBLE; setMessage uses it to make the message view appear.
	 */
	private static final int VISIBLE = 0;

	private Context mContext = null;

	private FontManagerImpl mFontManager = null;

	private AlertDialog mDialog;

	private ListView mListView;

	private ImageButton mCancleButton;

	private TextView mTitle;

	private TextView mMessage;

	private RelativeLayout.LayoutParams mIconParams;

	private DialogListAdapter mAdapter;

	/**
	 * The context must be an Activity, because setWindowForDialog, getWindow and getLayoutInflater
	 * cast it.
	 */
	public CommonMenuDialog(Context context) {
		this.mContext = context;
		
		mFontManager = FontManagerImpl.getInstance(context);
		mDialog = new AlertDialog.Builder(mContext).create();
		
		// Shown before setContentView, so the custom layout replaces the content AlertDialog
		// installs when first shown.
		mDialog.show();
		final Window window = mDialog.getWindow();
		window.setContentView(R.layout.common_menu_dialog);
		mTitle = (TextView) window.findViewById(R.id.commondialog_title);

		mCancleButton = (ImageButton) window
				.findViewById(R.id.commondialog_cancel);

		mIconParams = (RelativeLayout.LayoutParams) mCancleButton.getLayoutParams();
		int dialogW = HeightManager.getInstance(mContext).getButtonHeight();
		// The cancel icon is 40 percent of the shared button height in both dimensions; a button
		// height of 120 px gives a 48 px square.
		mIconParams.height = (40 * dialogW) / 100;
		mIconParams.width = (40 * dialogW) / 100;
		// The margin and padding are raw pixel values, not scaled for screen density.
		mIconParams.rightMargin = 5;
		mCancleButton.setPadding(5, 5, 5, 5);
		mListView = (ListView) window.findViewById(R.id.commondialog_list);
		mMessage = (TextView) window.findViewById(R.id.commondialog_message);
		
		// The adapter gets the dialog item text size up front but stays detached from the list
		// until setArrayList.
		mAdapter = new DialogListAdapter(this, mFontManager.getDialogGeneralSize());
		setWindowForDialog(mContext, getWindow());
		setTextSize();
	}
	
	private void setTextSize() {
		mTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, 
				mFontManager.getDialogTitleSize());
		mMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX, 
				mFontManager.getDialogGeneralSize());
	}
	
	/**
	 * Makes the dialog as wide as the Activity's display and pins it to the bottom edge.
	 */
	private void setWindowForDialog(Context context, Window window) {
		Window dialogWindow = mDialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = ((Activity) context).getWindowManager()
				.getDefaultDisplay().getWidth();
		dialogWindow.setAttributes(lp);
		dialogWindow.setGravity(Gravity.BOTTOM);
	}
	
	/**
	 * Loads items into the built-in adapter and attaches that adapter to the list.
	 */
	public void setArrayList(ArrayList<DialogItemData> arrayList) {
		mAdapter.setArrayList(arrayList);
		mListView.setAdapter(mAdapter);
	}

	/**
	 * Installs a caller's adapter in place of the built-in one; setItemTextSize still goes to the
	 * built-in adapter, and a later setArrayList swaps the built-in adapter back in.
	 */
	public void setAdapter(DialogListAdapter adapter) {
		mListView.setAdapter(adapter);
	}
	
	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		mListView.setOnItemClickListener(listener);
	}

	public void setTitle(int id) {
		mTitle.setText(id);
	}

	public void setTitleSize(int size) {
		mTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
	}

	public void setOnCancelClickListener(View.OnClickListener listener) {
		mCancleButton.setOnClickListener(listener);
	}

	public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
		mDialog.setOnDismissListener(listener);
	}

	public void setBackground(int id) {
		mCancleButton.setBackgroundResource(id);
	}

	public void dismiss() {
		mDialog.dismiss();
	}

	public void setMessage(int messageResId) {
		mMessage.setVisibility(VISIBLE);
		mMessage.setText(messageResId);
	}

	/** Shows the message view and sets its text. */
	public void setMessage(String content) {
		mMessage.setVisibility(VISIBLE);
		mMessage.setText(content);
	}
	
	public void setMessageSize(int size) {
		mMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
	}

	public void setItemTextSize(int size) {
		mAdapter.setItemTextSize(size);
	}

	public LayoutInflater getLayoutInflater() {
		return ((Activity) mContext).getLayoutInflater();
	}

	/**
	 * Returns the host Activity's window, not the dialog's window.
	 */
	public Window getWindow() {
		return ((Activity) mContext).getWindow();
	}

	public boolean isShowing() {
		return (mDialog == null) ? false : mDialog.isShowing();
	}
	
	public void setCancelable(boolean canceled) {
		mDialog.setCancelable(canceled);
	}
	
	public void setCanceledOnTouchOutside(boolean flag) {
		mDialog.setCanceledOnTouchOutside(flag);
	}
}
