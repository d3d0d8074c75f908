/*
 * Wraps an Android context to answer permission questions. hasPermission is true only when the
 * platform reports the permission as granted to the calling process or to the application itself.
 */
package com.soltefen.mobile.context;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * What the application is allowed to do.
 */
public class ContextInfo {

    public final Context context;

    public ContextInfo(Context context) {
        this.context = context;
    }

    public boolean hasPermission(String permission) {
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
