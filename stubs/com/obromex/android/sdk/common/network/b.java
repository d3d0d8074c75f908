/*
 * Stand-in for the one-tap sign-in SDK's service factory (com.obromex.android.sdk.common.network.b),
 * which is not served by any registry.
 */
package com.obromex.android.sdk.common.network;

import androidx.annotation.NonNull;

import retrofit2.Retrofit;

public final class b {
    private b() {
    }

    /**
     * Builds the Retrofit service of the given type on baseUrl. The SDK variant and its version name
     * the caller's build; the services here declare no request that would carry them.
     */
    public static <T> T a(@NonNull String baseUrl, @NonNull Class<T> service, @NonNull String variant,
                          @NonNull String variantVersion) {
        return new Retrofit.Builder().baseUrl(baseUrl).build().create(service);
    }
}
