/*
 * Stand-in for the one-tap sign-in SDK's entry point (com.obromex.android.sdk.oAuth.TcSdk), which
 * is not served by any registry. It reports the flow usable and ends every authorization request
 * as a user who declines the consent screen would.
 */
package com.obromex.android.sdk.oAuth;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Locale;

public final class TcSdk {
    private static TcSdk instance;
    private final TcSdkOptions options;

    private TcSdk(TcSdkOptions options) {
        this.options = options;
    }

    /** Sets up the shared instance with the given options, replacing any earlier one. */
    public static void init(@NonNull TcSdkOptions options) {
        instance = new TcSdk(options);
    }

    /** Returns the instance set up by init; throws IllegalStateException before init. */
    public static TcSdk getInstance() {
        if (instance == null) {
            throw new IllegalStateException("TcSdk.init was not called");
        }
        return instance;
    }

    /** Drops the shared instance; safe to call when init never ran. */
    public static void clear() {
        instance = null;
    }

    /** The stand-in offers the flow on every device. */
    public boolean isOAuthFlowUsable() {
        return true;
    }

    /** Accepted; no consent screen is drawn, so the locale is not used. */
    public void setLocale(@NonNull Locale locale) {
    }

    /** Accepted; no request leaves the device, so the state is not sent. */
    public void setOAuthState(@NonNull String state) {
    }

    /** Accepted; no request leaves the device, so the scopes are not sent. */
    public void setOAuthScopes(@NonNull String[] scopes) {
    }

    /** Accepted; no request leaves the device, so the challenge is not sent. */
    public void setCodeChallenge(@NonNull String codeChallenge) {
    }

    /**
     * Ends the request as a user who declines consent: the callback's onFailure gets
     * {@link TcOAuthError#USER_DECLINED} on the activity's UI thread.
     */
    public void getAuthorizationCode(@NonNull Activity activity) {
        TcOAuthCallback callback = options.callback;
        activity.runOnUiThread(() -> callback.onFailure(
                new TcOAuthError(TcOAuthError.USER_DECLINED, "User declined the sign-in")));
    }

    /** No consent screen is started here, so no result belongs to this stand-in. */
    public void onActivityResultObtained(@NonNull Activity activity, int requestCode, int resultCode,
                                         @Nullable Intent data) {
    }
}
