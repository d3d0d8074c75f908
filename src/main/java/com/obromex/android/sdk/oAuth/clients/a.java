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
public abstract class a {
    @NonNull
    public final Context a_4;
    @NonNull
    public final String d_3;
    @NonNull
    public final TcOAuthCallback b_3;
    public final int c_3;
    public String[] f;
    public String g;
    public String h;
    public Locale e_3;

    /**
     * Stores the context, client id, callback and flow code that every subclass shares. The fields
     * f, g, h and e_3 start null until something assigns them.
     */
    public a(@NonNull Context context,
             @NonNull String clientId,
             @NonNull TcOAuthCallback callback, int oAuthFlow) {
        this.a_4 = context;
        this.d_3 = clientId;
        this.c_3 = oAuthFlow;
        this.b_3 = callback;
    }
}
