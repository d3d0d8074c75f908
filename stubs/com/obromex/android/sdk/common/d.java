/*
 * Stand-in for the one-tap sign-in SDK's verification presenter (com.obromex.android.sdk.common.d),
 * which is not served by any registry. It holds what the OAuth client gives it.
 */
package com.obromex.android.sdk.common;

import androidx.annotation.NonNull;

import com.obromex.android.sdk.common.network.ProfileService;
import com.obromex.android.sdk.common.network.VerificationService;
import com.obromex.android.sdk.oAuth.TcOAuthCallback;

public final class d {
    public final com.obromex.android.sdk.common.c.a a;
    public final ProfileService b;
    public final VerificationService c;
    public final TcOAuthCallback d;
    public final com.obromex.android.sdk.common.otpVerification.a e;

    /** Keeps the client, its two services, the callback and the OTP reader. */
    public d(@NonNull com.obromex.android.sdk.common.c.a client, @NonNull ProfileService profileService,
             @NonNull VerificationService verificationService, @NonNull TcOAuthCallback callback,
             @NonNull com.obromex.android.sdk.common.otpVerification.a otpReader) {
        this.a = client;
        this.b = profileService;
        this.c = verificationService;
        this.d = callback;
        this.e = otpReader;
    }
}
