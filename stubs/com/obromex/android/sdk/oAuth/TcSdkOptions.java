/*
 * Stand-in for the one-tap sign-in SDK's options (com.obromex.android.sdk.oAuth.TcSdkOptions),
 * which is not served by any registry. Only the callback matters to the stand-in; the look of the
 * sign-in button is accepted and not kept, because no button is drawn.
 */
package com.obromex.android.sdk.oAuth;

import android.content.Context;

import androidx.annotation.NonNull;

public final class TcSdkOptions {
    @NonNull
    final TcOAuthCallback callback;

    TcSdkOptions(@NonNull TcOAuthCallback callback) {
        this.callback = callback;
    }

    /** Collects the options for {@link TcSdk#init}. */
    public static final class Builder {
        private final TcOAuthCallback callback;

        public Builder(@NonNull Context context, @NonNull TcOAuthCallback callback) {
            this.callback = callback;
        }

        public Builder sdkOptions(int options) {
            return this;
        }

        public Builder buttonColor(int color) {
            return this;
        }

        public Builder buttonTextColor(int color) {
            return this;
        }

        public Builder loginTextPrefix(int prefix) {
            return this;
        }

        public Builder ctaText(int ctaText) {
            return this;
        }

        public Builder buttonShapeOptions(int shape) {
            return this;
        }

        public Builder footerType(int footerType) {
            return this;
        }

        public Builder consentTitleOption(int option) {
            return this;
        }

        public TcSdkOptions build() {
            return new TcSdkOptions(callback);
        }
    }
}
