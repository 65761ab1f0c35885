/*
 * Declares one callback, onAlarm, which receives the Alarm instance involved.
 */
package com.calnonor.qlauncher;

interface OnAlarmListener {
    public void onAlarm(Alarm alarm);
}
