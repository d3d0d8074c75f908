/*
 * Stand-in for the one-tap sign-in SDK's result callback (com.obromex.android.sdk.oAuth.TcOAuthCallback),
 * which is not served by any registry.
 */
package com.obromex.android.sdk.oAuth;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface TcOAuthCallback {
    /** The user consented; the data carries the authorization code. */
    void onSuccess(@NonNull TcOAuthData data);

    /** The request ended without a code. */
    void onFailure(@NonNull TcOAuthError error);

    /** The user has to be verified another way before signing in. */
    void onVerificationRequired(@Nullable TcOAuthError error);
}
