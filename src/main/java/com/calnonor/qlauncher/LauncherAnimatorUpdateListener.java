/*
 * Turns a Float-valued animator's value f into the pair (1 - f, f); for example, 0.25 is passed as
 * (0.75, 0.25).
 */
package com.calnonor.qlauncher;

import android.animation.ValueAnimator;

public abstract class LauncherAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float fraction = (Float) animation.getAnimatedValue();
        onAnimationUpdate(1.0f - fraction, fraction);
    }

    abstract void onAnimationUpdate(float reverseFraction, float fraction);
}
