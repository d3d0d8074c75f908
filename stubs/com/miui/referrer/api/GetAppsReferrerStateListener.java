/*
 * Stand-in for the listener type of Xiaomi's GetApps install-referrer library, which no registry
 * serves. AppsFlyer's SDK names it in a class that a JVM checks on loading (a phone's runtime does
 * not); without the library's client the SDK leaves that referrer out, as on other phones.
 */
package com.miui.referrer.api;

public interface GetAppsReferrerStateListener {
}
