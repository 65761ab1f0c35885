/*
 * On a D-pad left or right key-down, moves the focus one child back or forward in the child order
 * of the CellLayout found under the given view. Other keys and key-ups are passed on.
 */
package com.calnonor.qlauncher;

import android.view.KeyEvent;
import android.view.View;

/**
 * D-pad left/right moves the focus between the icons of the hotseat.
 */
class HotseatIconKeyEventListener implements View.OnKeyListener {
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return false;
        }
        int step;
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            step = -1;
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            step = 1;
        } else {
            return false;
        }
        CellLayout layout = (CellLayout) v.findViewById(R.id.layout);
        int count = layout.getChildCount();
        for (int i = 0; i < count; i++) {
            if (layout.getChildAt(i).isFocused()) {
                int next = i + step;
                // At either end the focus stays where it is but the key is still consumed.
                if (next >= 0 && next < count) {
                    layout.getChildAt(next).requestFocus();
                }
                return true;
            }
        }
        // When no child has focus, the first child gets it, and the key counts as handled only if
        // the focus request succeeds.
        return count > 0 && layout.getChildAt(0).requestFocus();
    }
}
