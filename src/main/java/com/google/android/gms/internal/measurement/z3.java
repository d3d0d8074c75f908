package com.google.android.gms.internal.measurement;

public interface z3 {
    A3 a(Class<?> cls);

    boolean b(Class<?> cls);
}
