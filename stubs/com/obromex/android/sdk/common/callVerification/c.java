/*
 * Stand-in for the one-tap sign-in SDK's call-verification handler for API level 28 and above
 * (com.obromex.android.sdk.common.callVerification.c), which is not served by any registry.
 */
package com.obromex.android.sdk.common.callVerification;

import android.content.Context;

import androidx.annotation.NonNull;

public final class c implements a {
    public c(@NonNull Context context) {
    }
}
