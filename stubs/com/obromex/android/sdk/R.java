/*
 * Stand-in for the one-tap sign-in SDK's resource class (obfuscated there as com.obromex.android.sdk.c
 * for strings). Its strings live in src/main/res/values/obromex.xml and share the app's ids, as the
 * build's R classes for library packages do.
 */
package com.obromex.android.sdk;

public final class R {
    public static final class string extends nortetor.app.R.string {
    }
}
