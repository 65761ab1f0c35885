/*
 * Declares transition callbacks: prepare, start and end each get the Launcher plus animated and
 * toWorkspace flags, step gets a float t, and getContent exposes a View.
 */
package com.calnonor.qlauncher;

import android.view.View;

interface LauncherTransitionable {
    View getContent();
    void onLauncherTransitionPrepare(Launcher l, boolean animated, boolean toWorkspace);
    void onLauncherTransitionStart(Launcher l, boolean animated, boolean toWorkspace);
    void onLauncherTransitionStep(Launcher l, float t);
    void onLauncherTransitionEnd(Launcher l, boolean animated, boolean toWorkspace);
}
