/*
 * Stand-in for the one-tap sign-in SDK's call-verification handler for API levels below 28
 * (com.obromex.android.sdk.common.callVerification.b), which is not served by any registry.
 */
package com.obromex.android.sdk.common.callVerification;

import android.content.Context;

import androidx.annotation.NonNull;

public final class b implements a {
    public b(@NonNull Context context) {
    }
}
