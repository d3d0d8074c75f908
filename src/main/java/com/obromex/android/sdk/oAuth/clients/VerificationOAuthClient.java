/*
 * Builds the client for OAuth flow code 2, which adds phone verification to the fields kept by the
 * base class. The constructor reads the SDK variant and variant version from string resources and
 * uses them to build two network service clients, one for profile calls and one for verification
 * calls. It passes this client, both service clients, the callback and an object built from the
 * context into the presenter field. It then picks the call-verification handler class by device
 * API level, and a separate method reports whether this process holds a given permission.
 */
package com.obromex.android.sdk.oAuth.clients;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;

import androidx.annotation.NonNull;

import com.obromex.android.sdk.common.callVerification.d;
import com.obromex.android.sdk.common.network.ProfileService;
import com.obromex.android.sdk.common.network.VerificationService;
import com.obromex.android.sdk.oAuth.TcOAuthCallback;

public final class VerificationOAuthClient extends BaseOAuthClient implements com.obromex.android.sdk.common.c.a {
    @NonNull
    public final com.obromex.android.sdk.common.d presenter;
    @NonNull
    public final com.obromex.android.sdk.common.callVerification.a callVerificationHandler;
    public Handler handler;
    public final boolean verificationEnabled;
    public d callVerificationListener;

    public VerificationOAuthClient(@NonNull Context context,
             @NonNull String clientId,
             @NonNull TcOAuthCallback callback,
             boolean verificationEnabled) {
        // Flow code 2 is the value the base class keeps in oAuthFlow for every instance of this
        // client.
        super(context, clientId, callback, 2);
        this.verificationEnabled = verificationEnabled;
        // The same variant and variant version pair goes to both service builders, so both request
        // clients carry identical values.
        String variant = context.getString(com.obromex.android.sdk.R.string.sdk_variant);
        String variantVersion = context.getString(com.obromex.android.sdk.R.string.sdk_variant_version);
        String baseUrl = "https://sdk-otp-verification-noneu.obromex.com/v1/otp/client/installation/";
        // Both service clients are built inline as arguments, so the presenter receives them
        // already configured.
        presenter = new com.obromex.android.sdk.common.d(this,
                com.obromex.android.sdk.common.network.b.a("https://outline.obromex.com/v1/", ProfileService.class,
                        variant, variantVersion),
                com.obromex.android.sdk.common.network.b.a(baseUrl, VerificationService.class,
                        variant, variantVersion),
                callback, new com.obromex.android.sdk.common.otpVerification.a(context));

        // The check is against the running device, not a build setting. For example, SDK_INT 29
        // stores class c in callVerificationHandler, and SDK_INT 27 stores class b.
        if (Build.VERSION.SDK_INT >= 28) {
            callVerificationHandler = new com.obromex.android.sdk.common.callVerification.c(context);
        } else {
            callVerificationHandler = new com.obromex.android.sdk.common.callVerification.b(context);
        }
    }

    /** Checks whether the given permission is granted to this process. */
    public final boolean a(String permission) {
        // The pid and uid are this process's own, so the result is about what this app holds. Only
        // PERMISSION_GRANTED yields true; a denied result yields false.
        return context.checkPermission(permission, android.os.Process.myPid(), android.os.Process.myUid())
                == PackageManager.PERMISSION_GRANTED;
    }

}
