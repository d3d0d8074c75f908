/*
 * Stand-in for the one-tap sign-in SDK's verification presenter (com.obromex.android.sdk.common.d),
 * which is not served by any registry. Nothing reads what the OAuth client gives it, so it keeps none.
 */
package com.obromex.android.sdk.common;

import androidx.annotation.NonNull;

import com.obromex.android.sdk.common.network.ProfileService;
import com.obromex.android.sdk.common.network.VerificationService;
import com.obromex.android.sdk.oAuth.TcOAuthCallback;

public final class d {
    /** Takes the client, its two services, the callback and the OTP reader. */
    public d(@NonNull com.obromex.android.sdk.common.c.a client, @NonNull ProfileService profileService,
             @NonNull VerificationService verificationService, @NonNull TcOAuthCallback callback,
             @NonNull com.obromex.android.sdk.common.otpVerification.a otpReader) {
    }
}
