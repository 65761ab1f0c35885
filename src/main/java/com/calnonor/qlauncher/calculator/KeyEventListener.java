package com.calnonor.qlauncher.calculator;

import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

/** Routes button clicks, hardware keys and the long press on "=" (clear) to the keypad. */
class KeyEventListener implements View.OnClickListener, View.OnKeyListener, View.OnLongClickListener {
	private KeypadController keypad;
	private PanelSwitcher panelSwitcher;

	void setTargets(KeypadController keypad, PanelSwitcher panelSwitcher) {
		this.keypad = keypad;
		this.panelSwitcher = panelSwitcher;
	}

	public void onClick(View view) {
		keypad.onKey(((Button) view).getText().toString());
	}

	public boolean onLongClick(View view) {
		keypad.clear();
		return true;
	}

	public boolean onKey(View view, int keyCode, KeyEvent event) {
		if (event.getAction() != KeyEvent.ACTION_UP) {
			return false;
		}
		if (keyCode == KeyEvent.KEYCODE_DEL) {
			keypad.delete();
			return true;
		}
		if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_EQUALS) {
			keypad.onKey("=");
			return true;
		}
		int c = event.getUnicodeChar();
		if ((c >= '0' && c <= '9') || "+-*/.".indexOf(c) >= 0) {
			keypad.onKey(String.valueOf((char) c));
			return true;
		}
		return false;
	}
}
