/*
 * Shows a non-cancelable dialog with a RatingBar, and each rating change updates a score label
 * through a plurals string. show() starts a 10-second countdown on mHandler. When it runs out, the
 * listener gets a rating of 0 and the dialog is dismissed. Pressing OK stops the countdown and
 * reports the bar's current rating. dismiss() and cancel() both stop the countdown, close the
 * dialog and call release(). release() nulls the dialog, views, context and listener, so a later
 * show() displays nothing.
 */
package com.zalnolio.smartsdk.utils;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

public class RatingDialog {
    private static final String TAG = "RatingDialog";
    private static final int MSG_DISMISS_DIALOG = 0;
    private Handler mHandler;
    private Dialog mDialog;
    private Context mContext;
    private RatingBar mRatingBar;
    private TextView mScoreText;
    private RatingBar.OnRatingBarChangeListener mRatingChangeListener;
    /**
     * Countdown length in milliseconds: 10 seconds before the dialog closes itself.
     */
    private static final int DELAY_DISMISS_TIME = 10 * 1000;
    private n mLogger = n.cy();

    public RatingDialog(Context context) {
        l.d(TAG, "RatingDialog init");
        // The no-argument Handler binds to the constructing thread's Looper. The constructor must
        // therefore run on a Looper thread such as the UI thread, or it throws.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_DISMISS_DIALOG:
                        l.d(TAG, "RatingDialog MSG_DISMISS_DIALOG");
                        if (mRatingChangeListener != null) {
                            // The timeout is reported as rating 0 with fromUser true, so the
                            // listener gets the same call shape as a real choice.
                            mRatingChangeListener.onRatingChanged(mRatingBar, 0F, true);
                        }
                        // Besides closing the dialog, this also releases, so this instance cannot
                        // be shown again.
                        dismiss();
                        break;
                    default:
                        break;
                }
            }
        };
        mContext = context;
        init(mContext);
    }

    /**
     * mHandler is kept, so later calls to cancel() or dismiss() still only remove messages and
     * skip the null dialog.
     */
    public void release() {
        l.d(TAG, "RatingDialog release");
        mRatingBar = null;
        mDialog = null;
        mScoreText = null;
        mRatingChangeListener = null;
        mContext = null;
    }

    /**
     * The themed AlertDialog.Builder constructor used below exists only from API 11. The
     * annotation only silences the lint check.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void init(Context context) {
        View ratingBar = View.inflate(context, c.a(mContext,
                "cc_ratingbar_dialog", "layout"), null);
        // If inflation yields null, the bar and score label stay null and the dialog is built with
        // no custom view.
        if (ratingBar != null) {
            mRatingBar = (RatingBar) ratingBar.findViewById(c.a(context,
                    "cc_ratingBar", "id"));
            mRatingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

                @Override
                public void onRatingChanged(RatingBar ratingBar, float rating,
                                            boolean fromUser) {
                    l.t("rating is " + rating);
                    l.d(TAG, "RatingDialog rating changed");
                    // The float rating is rounded to pick the plural form and fill in the number.
                    // For example, 3.5 becomes 4 and 2.4 becomes 2.
                    int rate = Math.round(rating);
                    String text = null;
                    // After release() mContext is null, so rating changes no longer touch the
                    // label.
                    if (mContext != null) {
                        text = mContext.getResources().getQuantityString(
                                c.a(mContext,
                                        "cc_rating_scores", "plurals"), rate,
                                rate);
                        setScoreText(text);
                    }
                }
            });
            mScoreText = (TextView) ratingBar.findViewById(c.a(context,
                    "cc_score_label", "id"));
        }

        // Being non-cancelable, the dialog is not closed by the back key or an outside touch. Only
        // OK, the timeout, or dismiss()/cancel() close it.
        mDialog = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT)
                .setTitle(c.a(mContext, "cc_satisfaction_for_service",
                        "string")).setView(ratingBar).setCancelable(false)
                .setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                l.d(TAG, "RatingDialog ok");
                                // Removing the pending timeout first stops the listener from being
                                // called a second time with rating 0 after the real rating.
                                mHandler.removeMessages(MSG_DISMISS_DIALOG);
                                if (mRatingChangeListener != null) {
                                    mRatingChangeListener.onRatingChanged(mRatingBar,
                                            mRatingBar.getRating(), true);
                                }
                            }
                        }).create();
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface arg0) {
                l.d(TAG, "RatingDialog dismiss");
            }
        });
    }

    public void setOnRatingBarChangeListener(
            RatingBar.OnRatingBarChangeListener listener) {
        // Reassigning the same listener object leaves the field unchanged.
        if (mRatingChangeListener != listener) {
            mRatingChangeListener = listener;
        }
        l.d(TAG, "RatingDialog set change listener");
    }

    public void setScoreText(String scoreName) {
        l.d(TAG, "RatingDialog set score");
        if (mScoreText != null) {
            mScoreText.setText(scoreName);
        }

    }

    public boolean isShowing() {
        l.d(TAG, "RatingDialog is showing");
        // False whenever the dialog was never built or has been released.
        return mDialog != null && mDialog.isShowing();
    }

    /**
     * Same sequence as dismiss(), but it closes through cancel(), which would also fire any cancel
     * listener on the dialog.
     */
    public void cancel() {
        l.d(TAG, "RatingDialog cancel");
        mHandler.removeMessages(MSG_DISMISS_DIALOG);
        if (mDialog != null) {
            mDialog.cancel();
        }
        release();
    }

    public void dismiss() {
        l.d(TAG, "RatingDialog dismiss");
        mHandler.removeMessages(MSG_DISMISS_DIALOG);
        if (mDialog != null) {
            mDialog.dismiss();
        }
        release();
    }

    public void show() {
        l.d(TAG, "RatingDialog show");
        // A dialog already on screen is closed and reopened. The countdown is restarted rather
        // than stacked, so calling show() twice still leaves one message, 10 seconds after the
        // second call.
        if (mDialog != null) {
            mDialog.dismiss();
        }
        // the dialog closes itself with a zero rating after the delay
        mHandler.removeMessages(MSG_DISMISS_DIALOG);
        mHandler.sendEmptyMessageDelayed(MSG_DISMISS_DIALOG, DELAY_DISMISS_TIME);
        if (mDialog != null) {
            mDialog.show();
        }
    }
}
