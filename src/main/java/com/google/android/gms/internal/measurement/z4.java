/*
 * Declares one boolean method, h, with no arguments, the same shape as y4.
 */
package com.google.android.gms.internal.measurement;

public interface z4 {
    boolean h();
}
