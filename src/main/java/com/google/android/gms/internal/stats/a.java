/*
 * Provides one shared Closeable instance, INSTANCE, whose close method does nothing.
 */
package com.google.android.gms.internal.stats;

import java.io.Closeable;

public final class a implements Closeable {
    public static final a INSTANCE = new a();

    @Override
    public final void close() {
    }
}
