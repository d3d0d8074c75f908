/*
 * Stand-in for the one-tap sign-in SDK's PKCE helper (obfuscated there as oAuth.b), which is not
 * served by any registry.
 */
package com.obromex.android.sdk.oAuth;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Pkce {
    private Pkce() {
    }

    /**
     * Returns the S256 code challenge of the verifier (RFC 7636): its SHA-256 digest in base64url
     * without padding, or null when SHA-256 is not available.
     */
    public static String codeChallenge(String codeVerifier) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest(codeVerifier.getBytes(StandardCharsets.US_ASCII));
            return Base64.encodeToString(digest, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }
}
