/*
 * Makes an animated vector drawable loop by restarting it each time an animation run ends.
 */
package com.payu.socketverification.util;

import android.graphics.drawable.Drawable;

import androidx.vectordrawable.graphics.drawable.Animatable2Compat;
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat;

/**
 * Restarts the loader animation whenever the callback fires.
 */
public final class LoaderAnimationCallback extends Animatable2Compat.AnimationCallback {

    public final AnimatedVectorDrawableCompat animatable;

    public LoaderAnimationCallback(AnimatedVectorDrawableCompat animatable) {
        this.animatable = animatable;
    }

    @Override
    public final void onAnimationEnd(Drawable drawable) {
        // Restarts the drawable given to the constructor rather than the one passed in, so the
        // loop continues until the callback is unregistered.
        animatable.start();
    }

}
