/*
 * Declares one boolean method, h, with no arguments, for implementing classes to answer.
 */
package com.google.android.gms.internal.measurement;

public interface y4 {
    boolean h();
}
