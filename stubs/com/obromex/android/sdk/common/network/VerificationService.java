/*
 * Stand-in for the one-tap sign-in SDK's OTP verification service (com.obromex.android.sdk.common.network.VerificationService),
 * which is not served by any registry. No request of it is called, so it declares none.
 */
package com.obromex.android.sdk.common.network;

public interface VerificationService {
}
