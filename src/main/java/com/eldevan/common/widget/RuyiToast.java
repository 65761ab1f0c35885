/*
 * Builds and shows toasts with a custom view. Each static overload inflates a toast layout, puts
 * the text into its message view, sets placement and duration, and calls show() before returning.
 * The overloads differ only in layout, text source, placement and text size. No state is kept
 * between calls.
 */
package com.eldevan.common.widget;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.eldevan.common.R;

public class RuyiToast {

    public static Toast show(Context context, String text) {

        // With a null parent, the layout's root parent-dependent attributes are not applied, and
        // the Toast hosts the view itself.
        View layout = LayoutInflater.from(context).inflate(R.layout.common_toast, null);
        TextView tvMessage = (TextView) layout.findViewById(R.id.message);
        tvMessage.setText(text);

        // The returned Toast lets the caller cancel it before its duration ends.
        Toast toast = new Toast(context);
        toast.setGravity(Gravity.CENTER, 0, 10); // Place in the center
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();
        return toast;
    }

    /**
     * This overload uses a second layout placed at the top with a 2 px y-offset. The caller's
     * duration goes straight to setDuration, so it is expected to be Toast.LENGTH_SHORT or
     * Toast.LENGTH_LONG.
     */
    public static Toast show(Context context, String text, int duration){
        View layout = LayoutInflater.from(context).inflate(R.layout.common_toast_2, null);
        TextView tvMessage = (TextView) layout.findViewById(R.id.message);
        tvMessage.setText(text);

        Toast toast = new Toast(context);
        toast.setGravity(Gravity.TOP, 0, 2); // Place at the top
        toast.setDuration(duration);
        toast.setView(layout);
        toast.show();
        return toast;
    }

    public static Toast show(Context context, int resource) {

        View layout = LayoutInflater.from(context).inflate(R.layout.common_toast, null);
        TextView tvMessage = (TextView) layout.findViewById(R.id.message);
        // setText(int) resolves a string resource id, so resource must name an existing string.
        tvMessage.setText(resource);

        Toast toast = new Toast(context);
        toast.setGravity(Gravity.CENTER, 0, 10); // Place in the center
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();
        return toast;
    }


    /**
     * This overload returns void, so the caller gets no handle to cancel the toast.
     */
    public static void show(Context context, int resource, int pxSize) {

        View layout = LayoutInflater.from(context).inflate(R.layout.common_toast, null);
        TextView tvMessage = (TextView) layout.findViewById(R.id.message);
        tvMessage.setText(resource);
        // Sizes of 0 or 1 and negatives are skipped, keeping the layout's own size. For example,
        // 24 sets the message to 24 raw pixels.
        if (pxSize > 1) {
            tvMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX, pxSize);
        }
        Toast toast = new Toast(context);
        toast.setGravity(Gravity.CENTER, 0, 10); // Place in the center
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();
    }
   
}
