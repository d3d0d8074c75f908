/*
 * Stand-in for the one-tap sign-in SDK's success data (com.obromex.android.sdk.oAuth.TcOAuthData),
 * which is not served by any registry.
 */
package com.obromex.android.sdk.oAuth;

public final class TcOAuthData {
    private final String authorizationCode;

    public TcOAuthData(String authorizationCode) {
        this.authorizationCode = authorizationCode;
    }

    /** The code the backend exchanges, together with the code verifier, for the user's profile. */
    public String getAuthorizationCode() {
        return authorizationCode;
    }
}
