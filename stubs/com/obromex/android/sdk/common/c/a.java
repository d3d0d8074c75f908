/*
 * Stand-in for the one-tap sign-in SDK's client contract (com.obromex.android.sdk.common.c.a), which
 * is not served by any registry. The OAuth client implements it and hands itself to common.d.
 */
package com.obromex.android.sdk.common.c;

public interface a {
}
