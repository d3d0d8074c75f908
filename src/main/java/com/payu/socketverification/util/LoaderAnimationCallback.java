package com.payu.socketverification.util;

import android.graphics.drawable.Drawable;

import androidx.vectordrawable.graphics.drawable.c;
import androidx.vectordrawable.graphics.drawable.d;

/**
 * Restarts the loader animation whenever the callback fires.
 */
public final class LoaderAnimationCallback extends c {

    public final d animatable;

    public LoaderAnimationCallback(d value) {
        this.animatable = value;
    }

    /**
     * The drawable argument is ignored. start() always goes to the object given at construction.
     */
    @Override
    public final void a(Drawable draw) {
        animatable.start();
    }

}
