/*
 * Stand-in for the one-tap sign-in SDK's error (com.obromex.android.sdk.oAuth.TcOAuthError), which
 * is not served by any registry.
 */
package com.obromex.android.sdk.oAuth;

public final class TcOAuthError {
    /** The user turned the consent down. The app shows no toast for this code. */
    public static final int USER_DECLINED = 2;

    private final int errorCode;
    private final String errorMessage;

    public TcOAuthError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
