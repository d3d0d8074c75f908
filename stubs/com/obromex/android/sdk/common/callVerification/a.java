/*
 * Stand-in for the one-tap sign-in SDK's call-verification handler type
 * (com.obromex.android.sdk.common.callVerification.a), which is not served by any registry.
 */
package com.obromex.android.sdk.common.callVerification;

public interface a {
}
