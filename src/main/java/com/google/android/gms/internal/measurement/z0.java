package com.google.android.gms.internal.measurement;

import android.app.Activity;
import android.os.RemoteException;

public final class z0 extends u0.a {
    public final Activity Q;
    public final String R;
    public final String S;
    public final u0 T;

    public z0(u0 outer, Activity activity, String screenName, String screenClass) {
        outer.super(true);
        Q = activity;
        R = screenName;
        S = screenClass;
        T = outer;
    }

    @Override
    public final void a() throws RemoteException {
        f0 screenService = T.h;
        com.google.android.gms.common.internal.o.i(screenService);
        Activity activity = Q;
        screenService.setCurrentScreen(new com.google.android.gms.dynamic.b<>(activity), R, S, M);
    }
}
