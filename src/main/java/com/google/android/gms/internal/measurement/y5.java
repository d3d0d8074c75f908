package com.google.android.gms.internal.measurement;

public final class y5 implements com.google.common.base.f {
    public static final y5 N = new y5();
    public final com.google.common.base.g.c M;

    public y5() {
        A5 factory = new A5();
        M = new com.google.common.base.g.c<>(factory);
    }

    public static boolean a() {
        ((B5) N.get()).getClass();
        return true;
    }

    @Override
    public final Object get() {
        return (B5) M.M;
    }
}
