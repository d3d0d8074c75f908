package com.soltefen.mobile.utils;

import java.util.Collection;

/**
 * Collection checks that accept null.
 */
public class CollectionHelper {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
