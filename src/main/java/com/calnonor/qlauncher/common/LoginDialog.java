/*
 * Shows a waiting dialog built from the common_layout_ing layout, with its message given either as
 * text or as a string resource id. The constructor shows the dialog at once, and a touch outside
 * does not close it. The instance then shows, dismisses or reports the visibility of that same
 * AlertDialog.
 */
package com.calnonor.qlauncher.common;

import android.app.AlertDialog;
import android.content.Context;
import android.util.TypedValue;
import android.widget.TextView;

import com.calnonor.qlauncher.R;

public class LoginDialog {

	public AlertDialog dialog;

	public LoginDialog(Context context, int textSize, String message) {
		dialog = new AlertDialog.Builder(context).create();
		// The layout is set after show(), once the dialog window exists, so findViewById below can
		// locate the message view.
		dialog.show();
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(R.layout.common_layout_ing);

		TextView commonWaitingMessage = (TextView) dialog
				.findViewById(R.id.commonWaitingMessageH);
		commonWaitingMessage.setPadding(10, 0, 0, 10);
		// textSize is read as raw pixels, not sp, so callers must pass a pixel size.
		commonWaitingMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		commonWaitingMessage.setText(message);
	}

	public LoginDialog(Context context, int textSize, int StringId) {

		dialog = new AlertDialog.Builder(context).create();
		dialog.show();
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(R.layout.common_layout_ing);

		TextView commonWaitingMessage = (TextView) dialog
				.findViewById(R.id.commonWaitingMessageH);
		commonWaitingMessage.setPadding(10, 0, 0, 10);
		commonWaitingMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		commonWaitingMessage.setText(StringId);
	}

	public void showDialog() {

		dialog.show();
	}

	public void hiddenDialog() {

		dialog.dismiss();
	}

	public boolean isShow() {

		return dialog.isShowing();
	}

}
