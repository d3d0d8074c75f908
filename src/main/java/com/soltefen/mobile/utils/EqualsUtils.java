/*
 * Null-accepting equality: two nulls are equal, and a null never equals a value.
 */
package com.soltefen.mobile.utils;

import java.util.Objects;

/**
 * Equality that accepts null.
 */
public class EqualsUtils {

    public static boolean areEqual(Object a, Object b) {
        return Objects.equals(a, b);
    }
}
