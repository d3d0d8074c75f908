/*
 * Stand-in for the one-tap sign-in SDK's OTP reader (com.obromex.android.sdk.common.otpVerification.a),
 * which is not served by any registry.
 */
package com.obromex.android.sdk.common.otpVerification;

import android.content.Context;

import androidx.annotation.NonNull;

public final class a {
    public a(@NonNull Context context) {
    }
}
