/*
 * Routes the soft keyboard's send action into the same send path the send button uses.
 */
package com.calnonor.qlauncher.subactivity;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/** The keyboard's send key in SendTextActivity sends like the send button. */
public class SendTextEditorActionListener implements TextView.OnEditorActionListener {
	private final SendTextActivity activity;

	public SendTextEditorActionListener(SendTextActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// True consumes the send action; other actions return false so the editor handles them as
		// usual.
		if (actionId == EditorInfo.IME_ACTION_SEND) {
			SendTextSendClick.send(activity);
			return true;
		}
		return false;
	}
}
