/*
 * Handler subclass bound to the given Looper, so its messages run on that Looper's thread.
 */
package com.google.android.gms.internal.tasks;

import android.os.Handler;
import android.os.Looper;

public final class a extends Handler {
    public a(Looper looper) {
        super(looper);
    }
}
