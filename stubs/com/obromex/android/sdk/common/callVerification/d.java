/*
 * Stand-in for the one-tap sign-in SDK's call-verification listener type
 * (com.obromex.android.sdk.common.callVerification.d), which is not served by any registry.
 */
package com.obromex.android.sdk.common.callVerification;

public interface d {
}
