/*
 * Keeps one Handler post outstanding and an absolute trigger time beside it. setAlarm only moves
 * the trigger time while a post is queued. run compares the trigger time with the clock, then
 * either reposts for the remainder or fires the listener. cancelAlarm works by zeroing that time,
 * so the queued post finds nothing to do.
 */
package com.calnonor.qlauncher;

import android.os.Handler;

/**
 * A one-shot timer: after setAlarm(ms) the listener's onAlarm runs once on this thread, unless
 * the alarm is cancelled or set again first.
 */
public class Alarm implements Runnable {
    private long mAlarmTriggerTime;
    private boolean mWaitingForCallback;
    private final Handler mHandler;
    private OnAlarmListener mAlarmListener;
    private boolean mAlarmPending = false;

    public Alarm() {
        mHandler = new Handler();
    }

    public void setOnAlarmListener(OnAlarmListener alarmListener) {
        mAlarmListener = alarmListener;
    }

    public void setAlarm(long millisecondsInFuture) {
        long currentTime = System.currentTimeMillis();
        mAlarmPending = true;
        mAlarmTriggerTime = currentTime + millisecondsInFuture;
        // A later setAlarm only moves mAlarmTriggerTime. An earlier time than the queued post's
        // still waits until that post runs.
        if (!mWaitingForCallback) {
            mHandler.postDelayed(this, mAlarmTriggerTime - currentTime);
            mWaitingForCallback = true;
        }
    }

    public void cancelAlarm() {
        // Zero means no alarm, and run checks for it. mWaitingForCallback stays set until the
        // queued post runs.
        mAlarmTriggerTime = 0;
        mAlarmPending = false;
    }

    public void run() {
        // Cleared first because the post that called run is gone. A repost below sets it again.
        mWaitingForCallback = false;
        if (mAlarmTriggerTime != 0) {
            long currentTime = System.currentTimeMillis();
            if (mAlarmTriggerTime > currentTime) {
                // The alarm was moved later: wait again.
                mHandler.postDelayed(this, Math.max(0, mAlarmTriggerTime - currentTime));
                mWaitingForCallback = true;
            } else {
                mAlarmPending = false;
                if (mAlarmListener != null) {
                    mAlarmListener.onAlarm(this);
                }
            }
        }
    }

    public boolean alarmPending() {
        return mAlarmPending;
    }
}
