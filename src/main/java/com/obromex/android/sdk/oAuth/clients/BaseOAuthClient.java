package com.obromex.android.sdk.oAuth.clients;

import android.content.Context;

import androidx.annotation.NonNull;

import com.obromex.android.sdk.oAuth.TcOAuthCallback;

import java.util.Locale;

/**
 * <p/>
 * Creates the foundation of the OAuth clients by saving the variables used in all OAuth clients.
 * </p>
 */
public abstract class BaseOAuthClient {
    @NonNull
    public final Context context;
    @NonNull
    public final String clientId;
    @NonNull
    public final TcOAuthCallback callback;
    public final int oAuthFlow;
    public String[] f;
    public String g;
    public String h;
    public Locale locale;

    /**
     * Stores the context, client id, callback and flow code that every subclass shares. The fields
     * f, g, h and locale start null until something assigns them.
     */
    public BaseOAuthClient(@NonNull Context context,
             @NonNull String clientId,
             @NonNull TcOAuthCallback callback, int oAuthFlow) {
        this.context = context;
        this.clientId = clientId;
        this.oAuthFlow = oAuthFlow;
        this.callback = callback;
    }
}
