/*
 * Builds ObjectAnimators for views; the result is not started and has no duration set, so callers
 * configure and start it.
 */
package com.calnonor.qlauncher.utils;

import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Animators for the launcher's views.
 */
public class LauncherAnimUtils {
    public static ObjectAnimator ofFloat(View target, String propertyName, float... values) {
        ObjectAnimator anim = new ObjectAnimator();
        anim.setTarget(target);
        anim.setPropertyName(propertyName);
        anim.setFloatValues(values);
        return anim;
    }
}
